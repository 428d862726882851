/*
 * Loads a drawable resource by id, filling in the application context when none is given, and
 * using ContextCompat on API 21 and later or AppCompat's drawable manager before that.
 */
package com.alvabex.utility;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatDrawableManager;

import com.bytedance.common.utility.Logger;

/**
 * An unified api to load drawable
 */
final public class DrawableLoader {


    /**
     * Load the Drawable with consideration on old systems.
     *
     * @param context Can be null
     */
    public static Drawable getDrawable(Context context, int resId) {
        // 0 is never a valid resource id, so it yields null without touching either loader.
        if (resId == 0) {
            return null;
        }

        context = resolveContext(context);
        if (ContextUtils.isLollipopOrLater()) {
            return ContextCompat.getDrawable(context, resId);
        }

        // On older systems a loading failure returns null instead of propagating; when
        // Logger.debug() is true the error is also passed to Logger.throwException.
        try {
            return AppCompatDrawableManager.get().getDrawable(context, resId);
        } catch (Throwable e) {
            if (Logger.debug()) {
                Logger.throwException(e);
            }
            return null;
        }
    }

    private static Context resolveContext(Context context) {
        return (context == null ? GlobalContext.getApplication() : context);
    }
}
