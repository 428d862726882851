/*
 * Draws a span of text with a two-color linear gradient, either left to right or top to bottom.
 * getSize measures the text and stores its width in textWidth, and draw reads that width for the
 * horizontal gradient. draw therefore depends on getSize having run first for the same text.
 */
package com.alvabex.tv.plugin.cast_sink.biz.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.style.ReplacementSpan;

public class GradientTextSpan extends ReplacementSpan {
    /**
     * Width from the last getSize call; it stays 0 until getSize has run.
     */
    private int textWidth;

    private int startColor = Color.BLUE;
    private int endColor = Color.RED;
    private boolean horizontal = true;

    public GradientTextSpan(int startColor, int endColor, boolean horizontal) {
        this.startColor = startColor;
        this.endColor = endColor;
        this.horizontal = horizontal;
    }

    public GradientTextSpan() {
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        textWidth = (int) paint.measureText(text, start, end);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Copies the paint's own font metrics so the span keeps the font's normal line height; the
        // float values are truncated toward zero.
        if (fm != null) {
            fm.ascent = (int) fontMetrics.ascent;
            fm.bottom = (int) fontMetrics.bottom;
            fm.descent = (int) fontMetrics.descent;
            fm.leading = (int) fontMetrics.leading;
            fm.top = (int) fontMetrics.top;
        }

        return textWidth;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Shader shader = null;
        if (horizontal) {
            shader = new LinearGradient(0, 0, textWidth, 0, startColor, endColor, Shader.TileMode.REPEAT);
        } else {
            // The vertical gradient length is the font height, descent minus the negative ascent;
            // REPEAT tiles the colors past that length.
            float length = paint.descent() - paint.ascent();
            shader = new LinearGradient(0, 0, 0, length, startColor, endColor, Shader.TileMode.REPEAT);
        }
        paint.setShader(shader);
        canvas.drawText(text, start, end, x, y, paint);
    }
}
