// Stand-in for the splash ad SDK's UI helpers.
package com.ss.android.ad.splash.utils;

import android.content.Context;

public class UIUtils2 {
    public static float dpToPx(Context context, float dp) {
        if (context == null) {
            return dp;
        }
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
