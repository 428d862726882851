// Replacement for Fresco's ImageDecodeOptions: the bitmap config used when decoding.
package com.facebook.imagepipeline.common;

import android.graphics.Bitmap;

public class ImageDecodeOptions {
    private static final ImageDecodeOptions DEFAULTS = new ImageDecodeOptionsBuilder().build();

    public final Bitmap.Config bitmapConfig;

    ImageDecodeOptions(ImageDecodeOptionsBuilder builder) {
        this.bitmapConfig = builder.getBitmapConfig();
    }

    public static ImageDecodeOptions defaults() {
        return DEFAULTS;
    }
}
