/*
 * Shifts the baseline of the spanned text by a fixed pixel amount, applying the same offset both
 * when text is measured and when it is drawn.
 */
package com.ss.android.ad.splash.core.interact;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class BaselineShiftSpan extends MetricAffectingSpan {
    private int shift;

    public BaselineShiftSpan(int shift) {
        this.shift = shift;
    }

    @Override
    public void updateMeasureState(TextPaint p) {
        // Adds to any shift already on the paint instead of replacing it, so overlapping spans
        // stack their offsets.
        p.baselineShift += shift;
    }

    @Override
    public void updateDrawState(TextPaint p) {
        p.baselineShift += shift;
    }
}
