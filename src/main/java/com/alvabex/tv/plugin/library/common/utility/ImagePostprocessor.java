package com.alvabex.tv.plugin.library.common.utility;

import android.graphics.Bitmap;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.imagepipeline.filter.IterativeBoxBlurFilter;
import com.facebook.imagepipeline.request.BasePostprocessor;

import java.util.Locale;

/**
 * Blurs a decoded image before it is shown; the value given is the blur radius in pixels (0 or less
 * keeps the image as it is). Images with the same radius share their cache entries.
 */
public class ImagePostprocessor extends BasePostprocessor {

    private static final int ITERATIONS = 3;
    private static final int MAX_RADIUS = 25;

    private final int radius;
    private CacheKey cacheKey;

    public ImagePostprocessor(int radius) {
        this.radius = Math.min(radius, MAX_RADIUS);
    }

    @Override
    public void process(Bitmap bitmap) {
        if (radius <= 0 || bitmap == null || !bitmap.isMutable()) {
            return;
        }
        IterativeBoxBlurFilter.boxBlurBitmapInPlace(bitmap, ITERATIONS, radius);
    }

    @Override
    public String getName() {
        return "ImagePostprocessor";
    }

    @Override
    public CacheKey getPostprocessorCacheKey() {
        if (cacheKey == null) {
            cacheKey = new SimpleCacheKey(String.format(Locale.US, "blur:r%d:i%d", radius, ITERATIONS));
        }
        return cacheKey;
    }
}
