/*
 * Fresco postprocessor that shrinks a bitmap and blurs it, either with the RenderScript blur
 * intrinsic or with an iterative box blur in native or Java code. The two-argument process(Bitmap,
 * PlatformBitmapFactory) scales the source, allocates an ARGB_8888 output and hands both to
 * process(dest, source), which picks the blur path. Settings are read once per instance, while the
 * static renderScriptDisabled flag is shared by all instances, so one RenderScript failure
 * switches every later blur to the box blur.
 */
package com.alvabex.tv.plugin.library.common.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.bytedance.common.utility.Logger;
import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.filter.IterativeBoxBlurFilter;
import com.facebook.imagepipeline.nativecode.NativeBlurFilter;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.alvabex.tv.plugin.common.settings.PluginSettings;

import java.util.Locale;

import javax.annotation.Nullable;

public final class GaussBlurPostProcessor extends BasePostprocessor {
    private final int iterations;
    private final int radius;
    private final boolean useRenderScript;
    private final boolean useNativeBlur;
    private final Context context;
    private CacheKey cacheKey;
    public static boolean renderScriptDisabled;

    public GaussBlurPostProcessor(int iterations, int radius, Context context) {
        // JELLY_BEAN_MR1 is API 17, so RenderScript is only used from API 18 on.
        this.useRenderScript = PluginSettings.inst().mEnableRenderScriptGauss.enable() && Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1;
        this.useNativeBlur = PluginSettings.inst().mEnableNativeIterativeBoxBlur.enable();
        this.iterations = iterations;
        this.radius = radius;
        this.context = context;
    }

    public GaussBlurPostProcessor(int radius, Context context) {
        this((int) PluginSettings.inst().mBlurDefaultIterations.get(), radius, context);
    }

    public void process(Bitmap sourceBitmap) {
        // Blurs in place; the base class's two-bitmap process reaches this after copying the
        // source into the destination.
        if (this.useNativeBlur) {
            NativeBlurFilter.iterativeBoxBlur(sourceBitmap, this.iterations, this.radius);
        } else {
            IterativeBoxBlurFilter.boxBlurBitmapInPlace(sourceBitmap, this.iterations, this.radius);
        }

    }

    @Override
    public CloseableReference<Bitmap> process(Bitmap sourceBitmap, PlatformBitmapFactory bitmapFactory) {
        int srcWidth = sourceBitmap.getWidth();
        int srcHeight = sourceBitmap.getHeight();
        float scaleRatio;
        // Either side under a bound matches, so the smaller side picks the ratio: 150x300 scales
        // by 0.3 to 45x90, and 1920x1080 by 0.1 to 192x108.
        if (srcWidth < 100 || srcHeight < 100) {
            scaleRatio = 0.6F;
        } else if (srcWidth < 200 || srcHeight < 200) {
            scaleRatio = 0.3F;
        } else if (srcWidth < 400 || srcHeight < 400) {
            scaleRatio = 0.15F;
        } else {
            scaleRatio = 0.1F;
        }
        int scaledWidth = Math.round((float) srcWidth * scaleRatio);
        int scaledHeight = Math.round((float) srcHeight * scaleRatio);
        Bitmap scaledSourceBitmap = Bitmap.createScaledBitmap(sourceBitmap, scaledWidth, scaledHeight, false);
        Bitmap argbSourceBitmap = scaledSourceBitmap;
        // Converted to ARGB_8888 because the output bitmap and the RenderScript U8_4 element both
        // use four 8-bit channels.
        if (!scaledSourceBitmap.getConfig().equals(Bitmap.Config.ARGB_8888)) {
            argbSourceBitmap = scaledSourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }

        CloseableReference bitmapRef = bitmapFactory.createBitmapInternal(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);

        CloseableReference resultRef;
        try {
            Bitmap processedBitmap = (Bitmap) bitmapRef.get();
            this.process(processedBitmap, argbSourceBitmap);
            // The clone is what the caller owns; the finally releases the local reference, so on
            // success the bitmap lives on through the clone and on failure it is released.
            resultRef = CloseableReference.cloneOrNull(bitmapRef);
        } finally {
            CloseableReference.closeSafely(bitmapRef);
        }

        scaledSourceBitmap.recycle();
        return resultRef;
    }

    @Override
    public void process(Bitmap destBitmap, Bitmap sourceBitmap) {
        // ScriptIntrinsicBlur accepts radii above 0 up to 25, so other radii go straight to the
        // box blur.
        if (useRenderScript && !renderScriptDisabled && radius > 0 && radius <= 25) {
            RenderScript rs = null;
            try {
                rs = RenderScript.create(this.context);
                ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
                Allocation tmpIn = Allocation.createFromBitmap(rs, sourceBitmap);
                Allocation tmpOut = Allocation.createFromBitmap(rs, destBitmap);
                theIntrinsic.setRadius(this.radius);
                theIntrinsic.setInput(tmpIn);
                theIntrinsic.forEach(tmpOut);
                tmpOut.copyTo(destBitmap);
            } catch (Throwable e) {
                // Set before falling back, so no later call in any instance tries RenderScript
                // again.
                renderScriptDisabled = true;
                Logger.e("GaussBlurProcessorV2", "error when blur with render script");
                super.process(destBitmap, sourceBitmap);
            } finally {
                if (rs != null) {
                    // Destroyed on both the success and failure paths, releasing the RenderScript
                    // context created for this call.
                    rs.destroy();
                }
            }
        } else {
            super.process(destBitmap, sourceBitmap);
        }

    }

    @Override
    @Nullable
    public CacheKey getPostprocessorCacheKey() {
        // Built once and reused; the RenderScript key omits iterations because the intrinsic does
        // not use them, while radius 10 with 3 iterations gives "IterativeBoxBlur;3;10" on the box
        // path.
        if (cacheKey == null) {
            String key;
            if (this.useRenderScript) {
                key = String.format((Locale) null, "RSBlur;%d", this.radius);
            } else {
                key = String.format((Locale) null, "IterativeBoxBlur;%d;%d", this.iterations, this.radius);
            }
            this.cacheKey = new SimpleCacheKey(key);
        }

        return this.cacheKey;
    }

    @Override
    public String getName() {
        return "GaussBlurProcessorV2";
    }
}
