/*
 * Loads the native library extractor on first use of the class, and that library implements
 * checkMp4FileFormat.
 */
package com.lanvezo.app.media.OPQMedia.fileExtractor;

import android.content.Context;

public class NativeExtractor {
    static {
        System.loadLibrary("extractor");
    }

    public static native boolean checkMp4FileFormat(String strPath, Context context);
}
