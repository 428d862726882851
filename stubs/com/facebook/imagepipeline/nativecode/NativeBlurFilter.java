// Replacement for Fresco's NativeBlurFilter: there is no native library here, so the Java box blur does the work.
package com.facebook.imagepipeline.nativecode;

import android.graphics.Bitmap;

import com.facebook.imagepipeline.filter.IterativeBoxBlurFilter;

public final class NativeBlurFilter {

    private NativeBlurFilter() {
    }

    public static void iterativeBoxBlur(Bitmap bitmap, int iterations, int blurRadius) {
        IterativeBoxBlurFilter.boxBlurBitmapInPlace(bitmap, iterations, blurRadius);
    }
}
