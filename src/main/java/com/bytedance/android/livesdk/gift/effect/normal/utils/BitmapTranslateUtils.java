/*
 * Declares only a private CenterType enum with vertical and horizontal values.
 */
package com.bytedance.android.livesdk.gift.effect.normal.utils;

public class BitmapTranslateUtils {
    private enum CenterType {
        VERTICAL,
        HORIZONTAL
    }
}
