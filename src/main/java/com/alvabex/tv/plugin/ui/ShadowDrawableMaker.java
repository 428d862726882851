package com.alvabex.tv.plugin.ui;

import android.graphics.drawable.Drawable;

import com.alvabex.tv.plugin.library.common.widget.ShadowDrawable;

/**
 * Makes the focus shadow of a view of the given size and corner radii (see ShadowDrawable).
 */
public class ShadowDrawableMaker {
    private final ShadowDrawable shadow = new ShadowDrawable();

    public Drawable makeShadow(int width, int height, float rx, float ry) {
        return shadow.createDrawable(width, height, rx, ry);
    }
}
