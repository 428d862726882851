// Replacement for Fresco's ImageDecodeOptionsBuilder.
package com.facebook.imagepipeline.common;

import android.graphics.Bitmap;

public class ImageDecodeOptionsBuilder {
    private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

    public ImageDecodeOptionsBuilder setBitmapConfig(Bitmap.Config bitmapConfig) {
        this.bitmapConfig = bitmapConfig;
        return this;
    }

    public Bitmap.Config getBitmapConfig() {
        return bitmapConfig;
    }

    public ImageDecodeOptions build() {
        return new ImageDecodeOptions(this);
    }
}
