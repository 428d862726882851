// Replacement for Fresco's BasePostprocessor: copies the source into a new bitmap, then lets process(Bitmap) change it in place.
package com.facebook.imagepipeline.request;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.facebook.cache.common.CacheKey;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;

public abstract class BasePostprocessor implements Postprocessor {

    @Override
    public String getName() {
        return "Unknown postprocessor";
    }

    @Override
    public CloseableReference<Bitmap> process(Bitmap sourceBitmap, PlatformBitmapFactory bitmapFactory) {
        Bitmap.Config config = sourceBitmap.getConfig() != null ? sourceBitmap.getConfig() : Bitmap.Config.ARGB_8888;
        CloseableReference<Bitmap> destRef = bitmapFactory.createBitmapInternal(sourceBitmap.getWidth(), sourceBitmap.getHeight(), config);
        try {
            process(destRef.get(), sourceBitmap);
            return CloseableReference.cloneOrNull(destRef);
        } finally {
            CloseableReference.closeSafely(destRef);
        }
    }

    public void process(Bitmap destBitmap, Bitmap sourceBitmap) {
        if (destBitmap.getWidth() == sourceBitmap.getWidth() && destBitmap.getHeight() == sourceBitmap.getHeight()
                && destBitmap.getConfig() == sourceBitmap.getConfig()) {
            int[] pixels = new int[sourceBitmap.getWidth() * sourceBitmap.getHeight()];
            sourceBitmap.getPixels(pixels, 0, sourceBitmap.getWidth(), 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
            destBitmap.setPixels(pixels, 0, destBitmap.getWidth(), 0, 0, destBitmap.getWidth(), destBitmap.getHeight());
        } else {
            new Canvas(destBitmap).drawBitmap(sourceBitmap, null,
                    new android.graphics.Rect(0, 0, destBitmap.getWidth(), destBitmap.getHeight()), new Paint(Paint.FILTER_BITMAP_FLAG));
        }
        process(destBitmap);
    }

    public void process(Bitmap bitmap) {
    }

    @Override
    public CacheKey getPostprocessorCacheKey() {
        return null;
    }
}
