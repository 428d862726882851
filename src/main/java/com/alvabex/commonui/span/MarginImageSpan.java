/*
 * Image span whose width is the drawable's width plus left and right margins, and which shifts the
 * drawable right by the left margin when drawn. getSize sets the line metrics so the image's
 * midline sits a quarter of the font height above the baseline, while draw centres the image
 * between ascent and descent.
 */
package com.alvabex.commonui.span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 *  支持margin的图片span
 */
public class MarginImageSpan extends DrawableImageSpan {
    private int mLeftMargin = 0;
    private int mRightMargin = 0;

    public MarginImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    public MarginImageSpan(Drawable b) {
        super(b);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm_int) {
        int totalSize = 0;
        Drawable d = getDrawable();
        if (d != null) {
            Rect rect = d.getBounds();
            if (fm_int != null) {
                Paint.FontMetricsInt fm = paint.getFontMetricsInt();
                // font height = bottom - top
                int fm_height = fm.bottom - fm.top;
                // image height
                int i_height = rect.bottom - rect.top;
                // 图片中线相对基线上移字体高度的1/4
                int h2 = i_height / 2;
                int fml4 = fm_height / 4;
                // Example: an image 40 high with font top -30 and bottom 8 gives fm_height 38, h2
                // 20, fml4 9 and dh 11. Top and ascent become -29, bottom and descent 11, so the
                // box is centred 9 above the baseline.
                int dh = h2 - fml4;
                fm_int.top = fm_int.ascent = -(h2 + fml4);
                fm_int.bottom = dh;
                fm_int.descent = dh;
            }
            // With no drawable the span takes no width; the right margin only reserves space and
            // is never drawn.
            totalSize = rect.width() + mLeftMargin + mRightMargin;
        }
        return totalSize;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable d = getDrawable();
        if (d != null) {
            // save is paired with a restore in finally. Drawing errors are dropped, so the span
            // is just skipped.
            int saveCount = canvas.save();
            try {
                Paint.FontMetricsInt fm = paint.getFontMetricsInt();
                // Example: y 100, ascent -28, descent 7 and image height 20 give 100 - 28 + 7 =
                // 79, so the image spans 79 to 99.
                int trans = y + fm.ascent + (fm.descent - fm.ascent - d.getBounds().height()) / 2;
                canvas.translate(x + mLeftMargin, trans);
                d.draw(canvas);
            } catch (Throwable e) {
            } finally {
                canvas.restoreToCount(saveCount);
            }
        }
    }

    public void setLeftMargin(int margin) {
        mLeftMargin = margin;
    }

    public void setRightMargin(int margin) {
        mRightMargin = margin;
    }
}
