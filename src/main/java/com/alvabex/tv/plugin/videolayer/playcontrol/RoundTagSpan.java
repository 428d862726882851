/*
 * Replaces a text range with a fixed-size rounded tag: getSize reserves tagWidth pixels, and draw
 * paints a rounded rectangle centered vertically on the line's font box, then draws the range's
 * text at 12 sp, centered in it.
 */
package com.alvabex.tv.plugin.videolayer.playcontrol;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

import com.bytedance.common.utility.UIUtils;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.alvabex.tv.plugin.ui.VUIUtils;

public class RoundTagSpan extends ReplacementSpan {
    private int backgroundColor;
    private int textColor;
    private float tagHeight = VUIUtils.dp2px(18);
    private float tagWidth = VUIUtils.dp2px(32);

    public RoundTagSpan(int backgroundColor, int textColor) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // The width ignores the text and fm is left untouched, so the tag never changes the line
        // height.
        return (int) tagWidth;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        paint.setColor(backgroundColor);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Centers the tag in the box from y + ascent to y + descent; with ascent −30, descent 8
        // and height 18, tagY = y + 10 − 30 = y − 20, so both midpoints fall at y − 11.
        float tagY = y + (fm.descent - fm.ascent - tagHeight)/2.0f + fm.ascent;
        float cornerRadius = 4f;
        // The left edge is x, so the background lines up with the text below, which is centered
        // using x.
        RectF rectF = new RectF(x, tagY, x + tagWidth, tagY + tagHeight);
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);

        TextPaint textPaint = new TextPaint();
        textPaint.setColor(textColor);
        textPaint.setTextSize(UIUtils.sp2px(AbsPluginApplication.getInst(), 12));
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics tfm = textPaint.getFontMetrics();
        float textHeight = tfm.bottom - tfm.top;
        String text1 = text.subSequence(start, end).toString();
        // The baseline offset −top places the text's top-to-bottom box in the middle of the tag,
        // and CENTER alignment puts it at the tag's horizontal midpoint.
        canvas.drawText(text1, x + tagWidth/2, tagY + (tagHeight - textHeight)/2 - tfm.top, textPaint);
    }

    /**
     * getSize and draw both read this value, so it sets the reserved width and the drawn
     * background together.
     */
    public void setTagWidth(float tagWidth) {
        this.tagWidth = tagWidth;
    }
}
