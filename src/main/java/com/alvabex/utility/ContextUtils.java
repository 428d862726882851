/*
 * Small Android context helpers: an API-level check, a walk from any Context to the Activity
 * behind it, and drawable tinting handed on to TintHelper.
 */
package com.alvabex.utility;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;

public class ContextUtils {

    private static int cachedValue = -1;

    /**
     * True from API 21 (Lollipop) upward; DrawableLoader uses it to choose its loading path.
     */
    public static boolean isLollipopOrLater() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return true;
        }
        return false;
    }

    /* get Activity From Context*/
    public static Activity getActivity(Context context) {
        if (context == null) {
            return null;
        }
        // Activity is tested before the generic wrapper case because an Activity is itself a
        // ContextWrapper, and the recursion unwraps base contexts until one matches or the chain
        // ends, giving null.
        if (Activity.class.isInstance(context)) {
            return (Activity) context;
        }
        if (TeenagerResult.class.isInstance(context)) {
            return ((TeenagerResult) context).getActivity();
        }
        if (ContextWrapper.class.isInstance(context)) {
            return getActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }


    /**
     * Tint given drawable by given color state list.
     *
     * @return Tinted drawable.
     */
    public static Drawable tintDrawable(Drawable original, ColorStateList colorStateList) {
        return TintHelper.tintDrawable(original, colorStateList);
    }
}
