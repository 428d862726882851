/*
 * Draws a focus decoration around a relative layout: while the view holds focus, onDraw paints a
 * blurred rounded shadow, an optional filled background and a stroked rounded border, all on the
 * shared rectangle drawRect. The constructor reads the styled attributes and widens the padding by
 * border width plus shadow radius plus gap, so children sit inside the decoration. It also builds
 * the paints once. onSizeChanged and the four offset setters recompute drawRect from the view
 * size. onFocusChanged flips the focused flag and requests a redraw.
 */
package com.alvabex.tv.plugin.widget;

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

/**
 * 边框
 */
public class TvBorderRelativeLayout extends TvAnimatorRelativeLayout {

    /**
     * Created only when shadowRadius is positive; otherwise it stays null and onDraw skips the
     * shadow.
     */
    private Paint shadowPaint;
    private Paint borderPaint;
    private Paint bgPaint;

    /**
     * Single rounded rectangle used by the shadow, background and border; it is empty until the
     * first size change or offset setter fills it.
     */
    protected final RectF drawRect = new RectF();
    /**
     * Holds the same inset on all four sides, border width plus shadow radius, so its edges are
     * read as distances rather than as a real rectangle.
     */
    protected final RectF borderOffsetRect = new RectF();
    /**
     * Scratch copy of drawRect handed to drawRoundRect, reused across frames.
     */
    protected final RectF tempRect = new RectF();

    /**
     * Mirrors the state given to onFocusChanged; onDraw decorates only while it is true.
     */
    private boolean focused;

    /**
     * After construction this is the attribute radius plus borderWidth when the attribute is
     * non-zero; a zero radius stays zero so square corners stay square.
     */
    private float cornerRadius;

    private float borderWidth;
    private int borderColor;

    private float shadowRadius;
    private int shadowColor;

    /**
     * Part of the padding, and also the switch for the filled background: a positive gap draws it,
     * zero draws none.
     */
    private float gap;
    private int bgColor;


    /**
     * Per-side insets added on top of borderOffsetRect when computing drawRect; unlike the border
     * and gap they do not change the padding.
     */
    private float topOffset;
    private float bottomOffset;
    private float leftOffset;
    private float rightOffset;


    public TvBorderRelativeLayout(Context context) {
        this(context, null);
    }

    public TvBorderRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TvBorderRelativeLayout(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Zero baseline used as the default dimension and as the corner-radius test below.
        float dash = 0;
        // Attributes are read by position in the styleable array, so each index must match the
        // declared attribute order.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TvBorderRelativeLayout);
        cornerRadius = a.getDimension(5, dash);
        borderWidth = a.getDimension(3, dash);
        borderColor = a
                .getColor(2,
                        Color.WHITE);

        shadowRadius = a.getDimension(10, 0);
        shadowColor = a
                .getColor(9,
                        context.getResources().getColor(R.color.feed_shadow_color));

        gap = a.getDimension(6, 0F);
        bgColor = a
                .getColor(0,
                        context.getResources().getColor(R.color.feed_background_color));

        topOffset = a.getDimension(11, 0);
        bottomOffset = a.getDimension(4, 0);
        leftOffset  = a.getDimension(7, 0);
        rightOffset = a.getDimension(8, 0);

        // All attribute values are copied into fields above, so nothing reads the typed array
        // after it is recycled.
        a.recycle();

        // Focusable in touch mode as well, so focus, and with it the decoration, can be gained
        // without a D-pad.
        setFocusable(true);
        setFocusableInTouchMode(true);

        setClipToPadding(false);// padding 绘制的内容可显示
        setClipChildren(false);// 直接子布局可超出邦迪范围

        // Giving the layout a background keeps the ViewGroup from skipping its own drawing, so
        // onDraw still runs.
        if (this.getBackground() == null) {
            this.setBackgroundColor(context.getResources().getColor(R.color.transparent_color));
        }

        // Example: borderWidth 2 and shadowRadius 6 give offset 8; with gap 4 each padding side
        // grows by 12, truncated to int.
        float offset = borderWidth + shadowRadius + dash;
        borderOffsetRect.set(offset, offset, offset, offset);
        // Adds to any padding already set from XML instead of replacing it.
        setPadding(
                (int) (getPaddingLeft() + offset + gap),
                (int) (getPaddingTop() + offset + gap),
                (int) (getPaddingRight() + offset + gap),
                (int) (getPaddingBottom() + offset + gap)
        );
        // Example: radius 10 with border 2 becomes 12, while a radius of 0 stays 0.
        cornerRadius = cornerRadius + (cornerRadius != dash ? borderWidth : dash);

        initPaints();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Children are drawn after onDraw returns, so they paint over the decoration where they
        // overlap it.
        super.onDraw(canvas);

        // Shadow, background and border are drawn only while focused, after the children's onDraw.
        if (focused) {
            // Order matters: shadow, then background fill, then border stroke, so the stroke stays
            // visible on top of the fill.
            if (shadowPaint != null) {
                canvas.drawRoundRect(drawRect, cornerRadius, cornerRadius, shadowPaint);
            }
            drawBackground(canvas);
            drawBorder(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (w != oldw || h != oldh) {
            // Drawing area is the view inset by the border/shadow offset plus each side offset.
            // The offset setters recompute it from the current size.
            updateDrawRect(w, h);
        }
    }

    /**
     * Example: a 200x100 view with offset 8 and leftOffset 4 gives left 12, top 8, right 192,
     * bottom 92.
     */
    private void updateDrawRect(int w, int h) {
        drawRect.set(borderOffsetRect.left + leftOffset, borderOffsetRect.top + topOffset, w - borderOffsetRect.right - rightOffset, h - borderOffsetRect.bottom - bottomOffset);
    }

    private void initPaints() {
        // The shadow paint is created only for a positive radius.
        if (shadowRadius > 0) {
            shadowPaint = new Paint();
            shadowPaint.setColor(shadowColor);
            shadowPaint.setAntiAlias(true);
            // OUTER blur paints only outside the shape, so the halo spreads into the inset
            // reserved by shadowRadius.
            shadowPaint.setMaskFilter(new BlurMaskFilter(shadowRadius, BlurMaskFilter.Blur.OUTER));
        }

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
        // The stroke is centred on drawRect's edge, so half the border width lies outside it and
        // half inside.
        borderPaint.setStyle(Paint.Style.STROKE);

        bgPaint = new Paint();
        bgPaint.setColor(bgColor);
        bgPaint.setAntiAlias(true);
        bgPaint.setStrokeWidth(borderWidth);
        // Uses the same rectangle and radius as the border, so the fill sits exactly under the
        // stroke.
        bgPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Draws nothing when the border width is zero or negative.
     */
    private void drawBorder(Canvas canvas) {
        if (borderWidth > 0) {
            canvas.save();
            tempRect.set(drawRect);
            canvas.drawRoundRect(tempRect, cornerRadius, cornerRadius, borderPaint);
            canvas.restore();
        }
    }

    /**
     * The fill depends on gap, not on bgColor: with gap 0 no background is drawn even if a colour
     * was set.
     */
    private void drawBackground(Canvas canvas) {
        if (gap > 0) {
            canvas.save();
            tempRect.set(drawRect);
            canvas.drawRoundRect(tempRect, cornerRadius, cornerRadius, bgPaint);
            canvas.restore();
        }
    }

    /**
     * Both branches only store the new state and schedule a redraw; postInvalidate also works off
     * the UI thread.
     */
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

    /**
     * Changes only whether the background fill is drawn; the padding computed in the constructor
     * and drawRect stay as they are.
     */
    public void setGap(float gap) {
        this.gap = gap;
        postInvalidate();
    }

    /**
     * Each offset setter recomputes drawRect from the current width and height; before the first
     * layout those are 0, and onSizeChanged recomputes it once a size arrives.
     */
    public void setTopOffset(float topOffset) {
        this.topOffset = topOffset;
        updateDrawRect(getWidth(), getHeight());
        postInvalidate();
    }

    public void setBottomOffset(float bottomOffset) {
        this.bottomOffset = bottomOffset;
        updateDrawRect(getWidth(), getHeight());
        postInvalidate();
    }

    public void setLeftOffset(float leftOffset) {
        this.leftOffset = leftOffset;
        updateDrawRect(getWidth(), getHeight());
        postInvalidate();
    }

    public void setRightOffset(float rightOffset) {
        this.rightOffset = rightOffset;
        updateDrawRect(getWidth(), getHeight());
        postInvalidate();
    }
}
