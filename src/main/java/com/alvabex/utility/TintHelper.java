package com.alvabex.utility;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

public class TintHelper {

    /** Tints a mutated copy of the drawable with the given colors; null stays null. */
    public static Drawable tintDrawable(Drawable original, ColorStateList colorStateList) {
        if (original == null) {
            return null;
        }
        Drawable drawable = original.mutate();
        drawable.setTintList(colorStateList);
        return drawable;
    }
}
