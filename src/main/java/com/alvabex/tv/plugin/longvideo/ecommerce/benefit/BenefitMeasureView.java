/*
 * Declares a view that holds benefit child views and reports whether it has any. It refreshes and
 * exposes a context plus a settable text paint for measuring.
 */
package com.alvabex.tv.plugin.longvideo.ecommerce.benefit;

import android.content.Context;
import android.text.TextPaint;
import android.view.View;

public interface BenefitMeasureView {
    void refresh();

    void addBenefitView(View view);

    boolean hasBenefits();

    Context getContext();

    TextPaint getTextPaint4Measure();

    void setTextPaint4Measure(TextPaint textPaint);
}
