/*
 * Adds a rounded border around the scaling text view, drawn only while the view has focus. The
 * border rectangle reaches half the stroke width past each edge, so the stroke's inner edge lines
 * up with the view bounds, and the corner radius grows by the same half width. The border
 * rectangle and the paint's gradient are both recomputed from the size in onSizeChanged.
 */
package com.alvabex.tv.plugin.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.ui.ResourcesKt;
import com.alvabex.tv.plugin.utils.GradientPaintUtils;

/**
 * 边框
 */
public class TvBorderTextView extends TvAutoScaleTextView {

    private Paint borderPaint;

    /**
     * drawRect holds only the half-stroke offset on every side; borderRect is the real rectangle
     * that gets stroked.
     */
    protected final RectF drawRect = new RectF();
    protected final RectF borderRect = new RectF();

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

        // Reads the border layout's styleable, so the same attribute indices apply here.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TvBorderRelativeLayout);
        final float defaultBorderWidth = ResourcesKt.getResDimension(R.dimen.default_border_width);
        borderWidth = a.getDimension(3,
                defaultBorderWidth);
        borderColor = a
                .getColor(2, 0);
        final float defaultCornerRadius = ResourcesKt.getResDimension(R.dimen.item_cornor);
        cornerRadius = a.getDimension(5,
                defaultCornerRadius);
        a.recycle();

        // Example: border width 4 gives offset 2 on every side and adds 2 to the corner radius.
        float offset = borderWidth * 0.5F;
        drawRect.set(offset, offset, offset, offset);
        cornerRadius = cornerRadius + offset;

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        // A colour of 0 is treated as unset, and the paint keeps its default colour.
        if (borderColor != 0) {
            borderPaint.setColor(borderColor);
        }
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setStyle(Paint.Style.STROKE);
        setFocusableInTouchMode(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Drawn after the text, so the border sits on top; a zero width draws nothing.
        if (borderWidth > 0 && hasFocus()) {
            drawBackground(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (w != oldw || h != oldh) {
            updateBorderBounds(w, h);
            GradientPaintUtils.setGradient(borderPaint, w, 0, 0, h);
        }
    }

    /**
     * Example: a 100x40 view with offset 2 gives a border rect from -2,-2 to 102,42.
     */
    private void updateBorderBounds(int w, int h) {
        borderRect.set(-drawRect.left, -drawRect.top, w + drawRect.right, h + drawRect.bottom);
    }

    private void drawBackground(Canvas canvas) {
        canvas.save();
        canvas.drawRoundRect(borderRect, cornerRadius, cornerRadius, borderPaint);
        canvas.restore();
    }

    /**
     * Backs the old half-width out of the radius before adding the new one, so repeated calls do
     * not pile up: radius 14 at width 4 becomes 12, then 15 at width 6. borderRect is not
     * recomputed and no redraw is requested, so the new offset shows after the next size change.
     */
    public void setBorderWidth(float borderWidth) {
        this.cornerRadius = this.cornerRadius - this.borderWidth * 0.5F;
        this.borderWidth = borderWidth;
        float offset = this.borderWidth * 0.5F;
        drawRect.set(offset, offset, offset, offset);
        cornerRadius = cornerRadius + offset;
        this.borderPaint.setStrokeWidth(this.borderWidth);
    }
}
