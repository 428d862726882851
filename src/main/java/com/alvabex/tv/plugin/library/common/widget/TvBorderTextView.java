/*
 * A TvAutoScaleTextView that, while focused and with a positive border width, strokes a rounded
 * border just outside its bounds, on top of the text. For each new size a gradient from
 * BorderGradients is set on the paint. Its border attributes come from the TvBorderRelativeLayout
 * styleable.
 */
package com.alvabex.tv.plugin.library.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.library.common.ui.BorderGradients;
import com.alvabex.tv.plugin.ui.ResourcesKt;

/**
 * 边框、渐变、动画
 */

public class TvBorderTextView extends TvAutoScaleTextView {

    private Paint borderPaint;
    /**
     * Holds half the border width in all four fields as insets, not as a rectangle.
     */
    protected final RectF borderRect = new RectF();
    protected final RectF drawRect = new RectF();
    private float borderWidth;
    private int borderColor;
    private float cornerRadius;

    public TvBorderTextView(Context context) {
        this(context, null);
    }

    public TvBorderTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TvBorderTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TvBorderRelativeLayout);
        borderWidth = array.getDimension(R.styleable.TvBorderRelativeLayout_borderWidth, ResourcesKt.getResDimension(R.dimen.default_border_width));
        borderColor = array.getColor(R.styleable.TvBorderRelativeLayout_borderColor, Color.TRANSPARENT);
        cornerRadius = array.getDimension(R.styleable.TvBorderRelativeLayout_cornerRadius, ResourcesKt.getResDimension(R.dimen.item_cornor));
        array.recycle();

        // The stroke is centred on drawRect, which sits half a stroke outside the view, so the
        // stroke's inner edge meets the view edge; the radius grows by the same half width. For
        // example, width 4 and radius 8 give drawRect (-2, -2, w + 2, h + 2) and radius 10.
        float startOffset = borderWidth * 0.5f;
        borderRect.set(startOffset, startOffset, startOffset, startOffset);

        cornerRadius += startOffset;

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        // With the default transparent attribute the paint's color is left unset.
        if (borderColor != Color.TRANSPARENT) {
            borderPaint.setColor(borderColor);
        }
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setStyle(Paint.Style.STROKE);

        setFocusableInTouchMode(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The border is painted after the text so it lies over it.
        super.onDraw(canvas);
        if (borderWidth > 0 && this.hasFocus()) {
            drawFocusBackground(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (w != oldw || h != oldh) {
            updateBorderRect(w, h);
            BorderGradients.applyMwBorderGradient(borderPaint, w, 0, 0, h);
        }
    }

    private void updateBorderRect(int w, int h) {
        // left, top
        float startOffsetX = -borderRect.left;
        float startOffsetY = -borderRect.top;

        // right, bottom
        float endOffsetX = borderRect.right;
        float endOffsetY = borderRect.bottom;

        drawRect.set(startOffsetX, startOffsetY, w + endOffsetX, h + endOffsetY);
    }

    private void drawFocusBackground(Canvas canvas) {
        canvas.save();
        canvas.drawRoundRect(drawRect, cornerRadius, cornerRadius, borderPaint);
        canvas.restore();
    }

    public void setBorderWidth(float borderWidth) {
        // The old half width is taken off the radius before the new one is added, so the
        // configured base radius is kept.
        cornerRadius -= this.borderWidth * 0.5f;

        this.borderWidth = borderWidth;
        float startOffset = this.borderWidth * 0.5f;
        borderRect.set(startOffset, startOffset, startOffset, startOffset);

        cornerRadius += startOffset;
        borderPaint.setStrokeWidth(this.borderWidth);
    }
}
