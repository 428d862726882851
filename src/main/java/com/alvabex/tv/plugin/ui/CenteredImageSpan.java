/*
 * Image span for text that draws its bitmap vertically centered on the text line and pads it with
 * horizontal margins, applying an adjustable alpha at draw time. A static helper rescales a bitmap
 * to exact dimensions.
 */
package com.alvabex.tv.plugin.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {
    private int mMarginLeft = 0;
    private int mMarginRight = 0;
    private int mAlpha = 255;

    public CenteredImageSpan(Context context, Bitmap b, int marginLeft, int marginRight) {
        super(context, b);
        this.mMarginLeft = marginLeft;
        this.mMarginRight = marginRight;
    }

    public void setAlpha(int alpha) {
        mAlpha = alpha;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        drawable.setAlpha(mAlpha);
        Paint.FontMetricsInt metricsInt = paint.getFontMetricsInt();
        // Centers the image on the midpoint between ascent and descent around baseline y. For
        // example, y=100, ascent=-30 and descent=8 give (108+70)/2=89, and a 20px-tall drawable is
        // shifted up by 10 so it starts at 79.
        int transY = (y + metricsInt.descent + y + metricsInt.ascent) / 2 - drawable.getBounds().bottom / 2;
        float transX = x + mMarginLeft;
        canvas.save();
        canvas.translate(transX, transY);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // The width reserves both margins, while draw shifts only by the left margin, so the right
        // margin stays blank after the image.
        return mMarginLeft + super.getSize(paint, text, start, end, fm) + mMarginRight;
    }

    /**
     * 图片缩放
     */
    public static Bitmap imageScale(Bitmap bitmap, int dstWidth, int dstHeight) {
        int originWidth = bitmap.getWidth();
        int originHeight = bitmap.getHeight();
        // Width and height are scaled independently, which can change the aspect ratio: scaling
        // 200x100 into 100x100 gives factors of 0.5 and 1.0.
        float scaleWidth = dstWidth / (float) originWidth;
        float scaleHeight = dstHeight / (float) originHeight;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, originWidth, originHeight, matrix, true);
    }
}
