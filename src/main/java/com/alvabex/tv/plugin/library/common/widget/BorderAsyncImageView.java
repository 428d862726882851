/*
 * Extends the async image view to draw a border around itself while it is selected, and it becomes
 * selected whenever it gains focus. Border width and corner radius come from XML attributes, and
 * the stored radius adds half the stroke width to the requested radius. The border rectangle sits
 * outside the view by gap plus half the border width on each side. It is recomputed on size
 * changes and in each border setter. Before drawing, the view turns off child clipping on its
 * direct parent. In teenager mode a GradientBorderDrawer paints the border; otherwise a gradient
 * stroke paint draws a rounded rectangle.
 */
package com.alvabex.tv.plugin.library.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.library.common.ui.BorderGradients;
import com.alvabex.tv.plugin.library.common.ui.digg.GradientBorderDrawer;
import com.alvabex.tv.plugin.library.common.ui.tvview.MwBackgroundStyle;
import com.alvabex.tv.plugin.ui.VUIUtils;
import com.alvabex.tv.plugin.utils.ChannelUtils;

public class BorderAsyncImageView extends AsyncImageView implements MwBackgroundStyle {
    /**
     * In the view's own coordinates, extending past its edges by the gapBounds outset.
     */
    private final RectF borderBounds = new RectF();
    /**
     * Holds a per-side outset amount rather than a rectangle.
     */
    private final RectF    gapBounds = new RectF();
    private       Paint    strokePaint;
    /**
     * Created only if teenager mode is on during initAttributes; otherwise it stays null.
     */
    private       GradientBorderDrawer borderDrawer;
    private final RectF    drawRect = new RectF();
    private int            viewWidth;
    private int            viewHeight;
    private float          borderWidth = VUIUtils.dp2px(2.0F);
    /**
     * Overwritten by initAttributes, which every constructor calls.
     */
    private float          cornerRadius = VUIUtils.dp2px(6.0F) + borderWidth * 0.5F;
    private boolean        isNeedGrey;
    private boolean        isVip;
    private boolean        needIgnoreState;
    private float[]        radii;
    /**
     * Once true, updateClipToParent returns at once on later draws.
     */
    private boolean        clipAdjusted = false;
    // Scale applied to the view size when computing the border's draw bounds
    private float drawScale = 1.05f;

    // 边框绘制尺寸的偏移
    private float gap = 1;


    /**
     * This constructor passes no attributes, so the default attribute values are used.
     */
    public BorderAsyncImageView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public BorderAsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public BorderAsyncImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    /**
     * 初始化 xml 属性
     */
    public void initAttributes(Context context, AttributeSet attrs) {
        TypedArray mTypedArray = context
            .obtainStyledAttributes(attrs, R.styleable.BorderAsyncImageView);
        // 初始化各种属性
        borderWidth = mTypedArray.getDimension(2,
            VUIUtils.dp2px(2.0F));
        // For example, a 4px border with a 12px radius attribute gives a stored radius of 14.
        cornerRadius = borderWidth * 0.5f + mTypedArray
            .getDimension(1, 0);
        mTypedArray.recycle();

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(borderWidth);
        strokePaint.setStyle(Paint.Style.STROKE);
        // Size fields are still 0 here; onSizeChanged applies the gradient again with the real
        // size.
        BorderGradients.applyMwBorderGradient(strokePaint, viewWidth, 0, 0, viewHeight);

        // With gap 1 and a 4px border, each side extends 3px beyond the view.
        float extend = gap + borderWidth * 0.5f;
        gapBounds.set(extend, extend, extend, extend);

        if (ChannelUtils.isInTeenagerMode()) {
            // isVip and isNeedGrey are still false at construction, so the drawer starts unfocused
            // and non-VIP until the setters run.
            borderDrawer = new GradientBorderDrawer()
                .setCornerRadius(cornerRadius).setVip(isVip).setFocused(isNeedGrey)
                .setBorderWidth(borderWidth);
        }
    }

    public void updateBorderBounds() {
        // For a 100x60 view with a 3px outset this gives (-3, -3, 103, 63).
        float left = -gapBounds.left;
        float top = -gapBounds.top;
        float right = viewWidth + gapBounds.right;
        float bottom = viewHeight + gapBounds.bottom;
        borderBounds.set(left, top, right, bottom);

        if (borderDrawer != null) {
            borderDrawer.setBorderWidth(borderWidth).setCornerRadius(cornerRadius)
                .setBounds(borderBounds);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isSelected()) {
            drawBorder(canvas);
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // Selection is updated before super, so code notified by the super call already sees the
        // new selected state.
        if (gainFocus) {
            setSelected(true);
        } else {
            setSelected(false);
        }
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    private void drawBorder(Canvas canvas) {
        // A zero or negative width draws nothing and leaves parent clipping alone.
        if (borderWidth > 0) {
            updateClipToParent();
            drawRect.set(borderBounds);
            // Both checks are needed: the drawer exists only if teenager mode was on at init, and
            // the mode is read again on each draw.
            if (ChannelUtils.isInTeenagerMode() && borderDrawer != null) {
                borderDrawer.draw(canvas);
            } else {
                canvas.drawRoundRect(drawRect, cornerRadius, cornerRadius, strokePaint);
            }
        }
    }

    @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        viewWidth = w;
        viewHeight = h;

        // The gradient spans the new width and height, and the border bounds follow the new size.
        BorderGradients.applyMwBorderGradient(strokePaint, viewWidth, 0, 0, viewHeight);

        updateBorderBounds();
    }

    private void updateClipToParent() {
        if (clipAdjusted) {
            return;
        }
        final Rect drawBound = getDrawBound();
        boolean updateClip = true;
        if (getParent() != null && getParent() instanceof ViewGroup) {
            ViewGroup parentViewGroup = ((ViewGroup) getParent());
            // Disabling the parent's child clipping lets the outset border draw past this view's
            // bounds.
            parentViewGroup.setClipChildren(false);

            // For a parent that is not the content view, the scaled draw area is mapped into the
            // parent's coordinates and checked against the parent's size.
            if (!isAndroidContent(parentViewGroup)) {
                Rect parentViewRect = new Rect();
                parentViewRect.set(0, 0, parentViewGroup.getWidth(), parentViewGroup.getHeight());

                Rect childViewRect = new Rect(drawBound);
                parentViewGroup.offsetDescendantRectToMyCoords(this, childViewRect);
                if (parentViewRect.contains(childViewRect)) {
                    updateClip = false;
                } else {
                    drawBound.set(childViewRect);
                }
            }
        }
        // After the flag is set, the parent is no longer touched even if layout changes.
        if (updateClip) {
            clipAdjusted = true;
        }
    }

    private Rect getDrawBound() {
        // With the 1.05 scale, a 200x100 view gives 210x105 and offsets of 5 and 2.5, which
        // truncate to the rect (-5, -2, 205, 103).
        float newWidth = this.getWidth() * drawScale;
        float newHeight = this.getHeight() * drawScale;
        float offsetX = (newWidth - this.getWidth()) / 2;
        float offsetY = (newHeight - this.getHeight()) / 2;
        Rect drawBound = new Rect(0, 0, (int) newWidth, (int) newHeight);
        drawBound.offset((int) -offsetX, (int) -offsetY);
        try {
            View androidContent = getAndroidContentView();
            if (androidContent instanceof ViewGroup) {
                Rect androidContentBound = new Rect(0, 0, androidContent.getWidth(), androidContent.getHeight());
                ((ViewGroup) androidContent).offsetRectIntoDescendantCoords(this, androidContentBound);
                // intersect shrinks drawBound to the overlap with the content view; with no
                // overlap the rect is set empty.
                if (!drawBound.intersect(androidContentBound)) {
                    drawBound.setEmpty();
                }
            }
        } catch (Throwable ignore) {

        }
        return drawBound;
    }

    private static boolean isAndroidContent(View view) {
        return android.R.id.content == view.getId();
    }

    /**
     * Walks up the parent chain and returns null if no ancestor has the content id, for example
     * while detached.
     */
    private View getAndroidContentView() {
        ViewParent parent = getParent();
        while (parent instanceof View) {
            View parentView = (View) parent;
            if (isAndroidContent(parentView)) {
                return parentView;
            }
            parent = parent.getParent();
        }
        return null;
    }

    public void setBorderCornerRadius(int radius) {
        // Uses the same rule as the XML path: requested radius plus half the current border width.
        cornerRadius = radius + 0.5f * borderWidth;
        updateBorderBounds();
        invalidate();
    }

    public void setGap(float gap) {
        this.gap = gap;
        // Only the outset changes; the corner radius is left as it is.
        float extend = this.gap + borderWidth * 0.5f;
        gapBounds.set(extend, extend, extend, extend);
        updateBorderBounds();
        invalidate();
    }

    public void setBorderWidth(int borderWidth) {
        // Captured before the field is overwritten, so the radius can swap the old half width for
        // the new one.
        float oldHalfWidth = this.borderWidth * 0.5f;
        this.borderWidth = borderWidth;
        strokePaint.setStrokeWidth(borderWidth);

        float extend = gap + borderWidth * 0.5f;
        gapBounds.set(extend, extend, extend, extend);
        // A zero radius stays zero so square borders remain square; otherwise the half width in
        // the current radius is replaced by half the new width.
        cornerRadius += cornerRadius == 0.0f ? 0.0f : borderWidth * 0.5f - oldHalfWidth;
        updateBorderBounds();

        invalidate();
    }

    @Override public void setIsNeedGrey(boolean needGrey) {
        isNeedGrey = needGrey;
        if (borderDrawer != null) {
            // refresh is called after each state change so the drawer applies it.
            borderDrawer.setFocused(needGrey).refresh();
        }
    }

    @Override public void setIsVip(boolean isVip) {
        this.isVip = isVip;
        if (borderDrawer != null) {
            borderDrawer.setVip(isVip).refresh();
        }
    }

    @Override public void setNeedIgnoreState(boolean needIgnoreState) {
        // Only stored by this view.
        this.needIgnoreState = needIgnoreState;
    }

    @Override public void setMwRadii(float[] radii) {
        this.radii=radii;
    }

    @Override
    public void setMwBgGapWidth(float gapWidth) {

    }

    @Override
    public void setMwBgRadius(float radius) {

    }

    @Override
    public void setMwBgStyle(int style) {

    }
}
