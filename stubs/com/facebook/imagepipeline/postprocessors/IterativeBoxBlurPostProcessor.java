// Replacement for Fresco's IterativeBoxBlurPostProcessor: blurs the decoded copy with the iterative box blur.
package com.facebook.imagepipeline.postprocessors;

import android.graphics.Bitmap;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.imagepipeline.filter.IterativeBoxBlurFilter;
import com.facebook.imagepipeline.request.BasePostprocessor;

public class IterativeBoxBlurPostProcessor extends BasePostprocessor {
    private static final int DEFAULT_ITERATIONS = 3;

    private final int iterations;
    private final int blurRadius;
    private CacheKey cacheKey;

    public IterativeBoxBlurPostProcessor(int blurRadius) {
        this(DEFAULT_ITERATIONS, blurRadius);
    }

    public IterativeBoxBlurPostProcessor(int iterations, int blurRadius) {
        if (iterations <= 0 || blurRadius <= 0) {
            throw new IllegalArgumentException("iterations and blurRadius must be positive");
        }
        this.iterations = iterations;
        this.blurRadius = blurRadius;
    }

    @Override
    public void process(Bitmap bitmap) {
        // Fresco's postprocessor hands the bitmap to the native blur here, but this stub runs the
        // Java box blur instead.
        IterativeBoxBlurFilter.boxBlurBitmapInPlace(bitmap, iterations, blurRadius);
    }

    @Override
    public String getName() {
        return "IterativeBoxBlurPostProcessor";
    }

    @Override
    public CacheKey getPostprocessorCacheKey() {
        if (cacheKey == null) {
            cacheKey = new SimpleCacheKey("i" + iterations + "r" + blurRadius);
        }
        return cacheKey;
    }
}
