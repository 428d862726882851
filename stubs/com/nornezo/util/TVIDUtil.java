// Stand-in for the Wasu video SDK's TV id helper: the configured TV id, or the Android id when none is configured.
package com.nornezo.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

public class TVIDUtil {
    public static String obtainTVID(Context context, String configured) {
        if (!TextUtils.isEmpty(configured) || context == null) {
            return configured;
        }
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
