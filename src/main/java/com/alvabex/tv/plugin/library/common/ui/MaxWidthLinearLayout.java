/*
 * Caps a LinearLayout's width by rewriting the width measure spec before the normal measure pass;
 * setting a new cap triggers a fresh layout.
 */
package com.alvabex.tv.plugin.library.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A LinearLayout never wider than its maximum width (0 means no maximum).
 */
public class MaxWidthLinearLayout extends LinearLayout {

    private int maxWidth;

    public MaxWidthLinearLayout(Context context) {
        super(context);
    }

    public MaxWidthLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxWidthLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    /**
     * Drops the fraction and turns negatives into 0, which removes the cap: 320.7 becomes 320, -5
     * becomes 0. Layout is only requested when the stored value actually changes.
     */
    public void setMaxWidth(float maxWidth) {
        int value = Math.max(0, (int) maxWidth);
        if (value != this.maxWidth) {
            this.maxWidth = value;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxWidth > 0) {
            int size = View.MeasureSpec.getSize(widthMeasureSpec);
            int mode = View.MeasureSpec.getMode(widthMeasureSpec);
            // An UNSPECIFIED parent offers no bound, so the cap is always applied; otherwise only
            // when the offered size exceeds it, e.g. AT_MOST 800 with a cap of 600 becomes 600,
            // while AT_MOST 500 is left alone.
            if (mode == View.MeasureSpec.UNSPECIFIED || size > maxWidth) {
                // EXACTLY stays EXACTLY so a fixed-width parent gets exactly the cap; UNSPECIFIED
                // and AT_MOST both become AT_MOST, so children may still measure narrower.
                int newMode = mode == View.MeasureSpec.EXACTLY ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST;
                widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxWidth, newMode);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
