// Replacement for Fresco's PlatformBitmapFactory: makes new mutable bitmaps for postprocessors.
package com.facebook.imagepipeline.bitmaps;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;

public class PlatformBitmapFactory {

    public CloseableReference<Bitmap> createBitmap(int width, int height, Bitmap.Config bitmapConfig) {
        return createBitmapInternal(width, height, bitmapConfig);
    }

    public CloseableReference<Bitmap> createBitmapInternal(int width, int height, Bitmap.Config bitmapConfig) {
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("width and height must be positive");
        }
        return CloseableReference.of(Bitmap.createBitmap(width, height, bitmapConfig == null ? Bitmap.Config.ARGB_8888 : bitmapConfig));
    }
}
