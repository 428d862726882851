package com.alvabex.tv.plugin.ui;

import android.graphics.drawable.Drawable;

import com.alvabex.tv.plugin.library.common.widget.ShadowDrawable;

/**
 * Focus shadows of the shadowed widgets, made by ShadowDrawable: all corners rounded, or only the
 * corners a CornerStyle names.
 */
public class FocusDrawableFactory {
    private final ShadowDrawable shadow = new ShadowDrawable();

    public Drawable createRoundShadow(int width, int height, float cornerRadius) {
        return shadow.createDrawable(width, height, cornerRadius);
    }

    public Drawable createCornerShadow(int width, int height, float rx, float ry, CornerStyle cornerStyle) {
        return shadow.createDrawable(width, height, rx, ry, cornerStyle);
    }

    public Drawable createShadowDrawable(int width, int height, float rx, float ry, CornerStyle cornerStyle) {
        return shadow.createDrawable(width, height, rx, ry, cornerStyle);
    }
}
