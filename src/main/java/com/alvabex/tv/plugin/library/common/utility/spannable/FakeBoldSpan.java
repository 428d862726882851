package com.alvabex.tv.plugin.library.common.utility.spannable;

import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class FakeBoldSpan extends MetricAffectingSpan {
    @Override
    public void updateMeasureState(TextPaint paint) {
        applyFakeBold(paint);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyFakeBold(ds);
    }

    private void applyFakeBold(Paint paint) {
        if (paint != null) {
            paint.setFakeBoldText(true);
        }
    }
}
