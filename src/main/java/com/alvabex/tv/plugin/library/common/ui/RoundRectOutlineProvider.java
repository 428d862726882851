/*
 * Supplies a rounded-rectangle outline covering the whole view, with the corner radius capped by
 * the view's size.
 */
package com.alvabex.tv.plugin.library.common.ui;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import kotlin.ranges.RangesKt;

public final class RoundRectOutlineProvider extends ViewOutlineProvider {
    private float cornerRadius;

    public final void setCornerRadius(float cornerRadius) {
        // Negative values, and NaN, which fails the comparison, become 0.
        this.cornerRadius = cornerRadius >= 0 ? cornerRadius : 0F;
    }


    @Override
    public void getOutline(View view, Outline outline) {
        int width;
        int height;
        if (view != null) {
            width = view.getWidth();
        } else {
            width = 0;
        }

        if (view != null) {
            height = view.getHeight();
        } else {
            height = 0;
        }

        // Half the shorter side plus one: a 100x41 view gives 41/2+1 = 21, so a radius of 30 is
        // cut to 21. A null view gives 0x0 and a cap of 1.
        int maxRadius = RangesKt.coerceAtMost(width, height) / 2 + 1;
        if (outline != null) {
            outline.setRoundRect(0, 0, width, height, RangesKt.coerceAtMost(this.cornerRadius,
                    (float) maxRadius));
        }

    }
}
