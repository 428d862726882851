/*
 * A focusable relative layout that, while focused, paints an outer blurred shadow, a filled
 * rounded rectangle and a rounded stroke border behind its children. The constructor reads the
 * border, shadow, gap and offset attributes. It widens the padding by border width plus shadow
 * radius plus gap so the children sit inside the decoration, and it turns off child and padding
 * clipping. onSizeChanged and the offset setters keep borderRect in step with the size, and
 * onFocusChanged toggles the focused flag and requests a redraw.
 */
package com.alvabex.tv.plugin.library.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.widget.TvAnimatorRelativeLayout;

/**
 * Border View: 1. 支持焦点时显示边框
 */
public class TvBorderRelativeLayout extends TvAnimatorRelativeLayout {

    /**
     * The rectangle the shadow, fill and border are drawn in, recomputed from the size, the insets
     * and the offsets.
     */
    protected final RectF borderRect = new RectF();
    /**
     * Used as four insets (left, top, right, bottom), each equal to border width plus shadow
     * radius, not as a real rectangle.
     */
    protected final RectF paddingRect = new RectF();
    /**
     * Scratch copy of borderRect reused by the draw helpers so drawing allocates nothing.
     */
    protected final RectF tmpRect = new RectF();

    // 边框半径
    private float cornerRadius;
    // 边框线宽
    private float borderWidth;
    // 边框颜色
    private int borderColor;
    // 阴影模糊半径
    private float shadowRadius;
    // 阴影颜色
    private int shadowColor;
    // 内填充区域
    private float gap;
    // 填充颜色
    private int backgroundColor;
    // 边框上偏移
    private float topOffset;
    // 边框下偏移
    private float bottomOffset;
    // 边框左偏移
    private float leftOffset;
    // 边框右偏移
    private float rightOffset;
    // 画笔
    private Paint shadowPaint;
    private Paint borderPaint;
    private Paint backgroundPaint;

    /**
     * Mirrors the last onFocusChanged result; onDraw paints the decoration only while it is true.
     */
    private boolean focused;

    public TvBorderRelativeLayout(Context context) {
        this(context, null);
    }

    public TvBorderRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TvBorderRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TvBorderRelativeLayout);

        cornerRadius = array.getDimension(R.styleable.TvBorderRelativeLayout_cornerRadius, 0);
        borderWidth = array.getDimension(R.styleable.TvBorderRelativeLayout_borderWidth, 0);
        borderColor = array.getColor(R.styleable.TvBorderRelativeLayout_borderColor, Color.WHITE);

        shadowRadius = array.getDimension(R.styleable.TvBorderRelativeLayout_shadowRadius, 0.f);
        shadowColor = array.getColor(R.styleable.TvBorderRelativeLayout_shadowColor, context.getResources().getColor(R.color.feed_shadow_color));

        gap = array.getDimension(R.styleable.TvBorderRelativeLayout_gap, 0.f);
        backgroundColor = array.getColor(R.styleable.TvBorderRelativeLayout_backgroundColor, context.getResources().getColor(R.color.feed_background_color));

        topOffset = array.getDimension(R.styleable.TvBorderRelativeLayout_topOffset, 0.f);
        bottomOffset = array.getDimension(R.styleable.TvBorderRelativeLayout_bottomOffset, 0.f);
        leftOffset = array.getDimension(R.styleable.TvBorderRelativeLayout_leftOffset, 0.f);
        rightOffset = array.getDimension(R.styleable.TvBorderRelativeLayout_rightOffset, 0.f);

        array.recycle();

        setFocusable(true);
        setFocusableInTouchMode(true);

        // Turned off so that drawing outside the padding area and the children's bounds is not cut
        // off.
        setClipToPadding(false);
        setClipChildren(false);

        // A transparent background is set when none is given, so the layout has a background
        // drawable; a ViewGroup without one normally skips onDraw.
        if (getBackground() == null) {
            setBackgroundColor(context.getResources().getColor(R.color.transparent_color));
        }

        // Padding grows by the inset plus the gap, while borderRect is inset only by border plus
        // shadow. For example, border 2, shadow 4 and gap 3 add 9 px of padding per side but inset
        // borderRect by 6 px, so the fill covers the gap around the children.
        float offset = borderWidth + shadowRadius;
        paddingRect.set(offset, offset, offset, offset);
        setPadding((int) (getPaddingLeft() + offset + gap), (int) (getPaddingTop() + offset + gap),
                (int) (getPaddingRight() + offset + gap), (int) (getPaddingBottom() + offset + gap));

        // A non-zero radius is widened by the border width, for example 8 becomes 10 with a 2 px
        // border; a radius of 0 stays square.
        cornerRadius += cornerRadius != 0 ? borderWidth : 0;
        initPaints();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The shadow, fill and border are drawn only while focused. They are drawn after super.onDraw, and
        // because ViewGroups draw their children later, the children appear on top of the fill.
        if (focused) {
            if (shadowPaint != null) {
                canvas.drawRoundRect(borderRect, cornerRadius, cornerRadius, shadowPaint);
            }
            drawFillBackground(canvas);
            drawBorder(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Example: with a 1080x600 view, 6px insets and no offsets, borderRect is (6, 6, 1074,
        // 594). The offset setters recompute this rect from the current size.
        if (w != oldw || h != oldh) {
            updateBorderRect(w, h);
        }
    }

    private void updateBorderRect(int w, int h) {
        borderRect.set(paddingRect.left + leftOffset,
                paddingRect.top + topOffset,
                w - paddingRect.right - rightOffset,
                h - paddingRect.bottom - bottomOffset);
    }

    private void initPaints() {
        // The shadow paint exists only for a positive shadow radius; the OUTER blur paints only
        // outside the rectangle's edge.
        if (shadowRadius > 0) {
            shadowPaint = new Paint();
            shadowPaint.setColor(shadowColor);
            shadowPaint.setAntiAlias(true);
            // outer
            shadowPaint.setMaskFilter(new BlurMaskFilter(shadowRadius, BlurMaskFilter.Blur.OUTER));
        }

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setStyle(Paint.Style.STROKE);

        backgroundPaint = new Paint();
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStrokeWidth(borderWidth);
        backgroundPaint.setStyle(Paint.Style.FILL);
    }

    private void drawBorder(Canvas canvas) {
        // Stroked only for a positive border width.
        if (borderWidth > 0) {
            canvas.save();
            tmpRect.set(borderRect);
            canvas.drawRoundRect(tmpRect, cornerRadius, cornerRadius, borderPaint);
            canvas.restore();
        }
    }

    private void drawFillBackground(Canvas canvas) {
        // The fill is drawn only when a gap was configured; without a gap the focused decoration
        // is just the shadow and the border.
        if (gap > 0) {
            canvas.save();
            tmpRect.set(borderRect);
            canvas.drawRoundRect(tmpRect, cornerRadius, cornerRadius, backgroundPaint);
            canvas.restore();
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            focused = true;
            postInvalidate();
        } else {
            focused = false;
            postInvalidate();
        }
    }

    public void setGap(float gap) {
        this.gap = gap;
        postInvalidate();
    }

    /**
     * Each offset setter moves one edge of borderRect inward by the offset and redraws. Before
     * layout the width and height are 0, and onSizeChanged recomputes the rect later.
     */
    public void setTopOffset(float topOffset) {
        this.topOffset = topOffset;
        updateBorderRect(getWidth(), getHeight());
        postInvalidate();
    }

    public void setBottomOffset(float bottomOffset) {
        this.bottomOffset = bottomOffset;
        updateBorderRect(getWidth(), getHeight());
        postInvalidate();
    }

    public void setLeftOffset(float leftOffset) {
        this.leftOffset = leftOffset;
        updateBorderRect(getWidth(), getHeight());
        postInvalidate();
    }

    public void setRightOffset(float rightOffset) {
        this.rightOffset = rightOffset;
        updateBorderRect(getWidth(), getHeight());
        postInvalidate();
    }
}
