/*
 * Draws a stroked, rounded border outside an AsyncImageView's own bounds while the view is
 * selected, and selection follows focus. readAttributes runs in every constructor. It sets the
 * stroke width, corner radius and paint, and creates a BorderDrawer when the channel enables one.
 * onSizeChanged and the setters keep outerBounds in step with these values; outerBounds is the
 * view rectangle grown on each side by gap plus half the stroke. Before drawing,
 * adjustClipToParent turns off clipping in the parent so the border can spill outside the view.
 */
package com.alvabex.tv.plugin.widget;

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
import com.alvabex.tv.plugin.commonui.border.BorderDrawer;
import com.alvabex.tv.plugin.commonui.tvview.MwBgStyleView;
import com.alvabex.tv.plugin.ui.VUIUtils;
import com.alvabex.tv.plugin.utils.ChannelUtils;
import com.alvabex.tv.plugin.utils.GradientPaintUtils;

/**
 * 选中时绘制边框的图片View
 */
public class BorderAsyncImageView extends AsyncImageView implements MwBgStyleView {

    public BorderAsyncImageView(Context context) {
        super(context);
        // Field initialisers have run by this point, after super() and before readAttributes, so
        // readAttributes overwrites their borderWidth and borderRadius.
        readAttributes(context, null);
    }


    public BorderAsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public BorderAsyncImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    /**
     * Zero until the first onSizeChanged. readAttributes therefore applies the gradient for a 0x0
     * size, and onSizeChanged applies it again once the real size is known.
     */
    private int viewWidth;
    private int viewHeight;
    private Paint borderPaint;
    private BorderDrawer borderDrawer;
    /**
     * The view rectangle grown by gapInsets. For a 200x100 view with insets of 3 it is (-3, -3,
     * 203, 103).
     */
    private final RectF outerBounds = new RectF();
    /**
     * Each side holds gap + borderWidth / 2; with gap 1 and a 4 px stroke, every side is 3.
     */
    private final RectF gapInsets = new RectF();
    private final RectF drawRect = new RectF();

    /**
     * Set only when adjustClipToParent finishes without returning early, and never reset.
     */
    private boolean clipAdjusted = false; //是否已调整父容器的裁剪
    /**
     * Used only by getDrawBound.
     */
    private float drawScale = 1.05f; //画笔额外伸出的缩放比例
    private float[] cornerRadii;

    private float borderWidth = VUIUtils.dp2px(2);
    private float borderRadius = VUIUtils.dp2px(6) + borderWidth * 0.5f; //外圆角
    private float gap = 1f;//  内间隔;
    private boolean isNeedGrey = false;
    private boolean isVip = false;
    private boolean ignoreState = false;

    // 读取xml中设置的属性
    public void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BorderAsyncImageView);
        borderWidth = a.getDimension(2, VUIUtils.dp2px(2));
        // The attribute radius defaults to 0, which replaces the 6 dp field value, and half the
        // stroke is added to it. A 12 px radius with a 4 px stroke gives 14.
        borderRadius = a.getDimension(1, 0) + borderWidth * 0.5f;
        a.recycle();
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setStyle(Paint.Style.STROKE);
        GradientPaintUtils.applyGradient(borderPaint, viewWidth, 0, 0, viewHeight);
        float gapOffset = gap + borderWidth * 0.5f;
        gapInsets.set(gapOffset, gapOffset, gapOffset, gapOffset);
        // The drawer is created only if the channel check passes during construction. It starts
        // with the isVip and isNeedGrey values held at that time.
        if (ChannelUtils.isBorderDrawerEnabled()) {
            borderDrawer = new BorderDrawer().setRadius(borderRadius).setVip(isVip).setNeedGrey(isNeedGrey).setBorderWidth(borderWidth);
        }
    }


    /**
     * Must run after viewWidth, viewHeight or gapInsets change; onSizeChanged and each setter that
     * changes them call it.
     */
    public void updateBounds() {
        outerBounds.set(-gapInsets.left, -gapInsets.top, viewWidth + gapInsets.right, viewHeight + gapInsets.bottom);
        if (borderDrawer != null) {
            borderDrawer.setBorderWidth(borderWidth).setRadius(borderRadius).setBounds(outerBounds);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The border is drawn over the image only while the view is selected.
        if (isSelected()) {
            drawBorder(canvas);
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // Selection mirrors focus, so a focused view draws its border. setSelected runs before the
        // superclass handles the focus change.
        if(focused){
            setSelected(true);
        }else {
            setSelected(false);
        }
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    private void drawBorder(Canvas canvas) {
        // A zero or negative stroke width draws nothing and leaves the parent's clipping as it is.
        if (borderWidth > 0) {
            adjustClipToParent();
            drawRect.set(outerBounds);

            // borderDrawer is null when the channel check failed during construction. In that case
            // the rounded rectangle is drawn with the gradient paint.
            if (ChannelUtils.isBorderDrawerEnabled() && borderDrawer != null) {
                borderDrawer.draw(canvas);
            } else {
                canvas.drawRoundRect(drawRect, borderRadius, borderRadius, borderPaint);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        viewWidth = w;
        viewHeight = h;
        GradientPaintUtils.applyGradient(borderPaint, viewWidth, 0, 0, viewHeight);
        updateBounds();
    }

    // 关闭父容器的裁剪，使边框可以画到自身范围之外
    private void adjustClipToParent() {
        // Once clipAdjusted is set, the parent is not inspected again.
        if (clipAdjusted)
            return;

        Rect drawBound = getDrawBound();
        if (getParent() != null && getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) getParent();
            // Clipping is turned off on the direct parent before the containment check, so it
            // stays off even when the method returns early.
            parent.setClipChildren(false);

            if (!isAndroidContent(parent)) {

                Rect parentRect = new Rect();
                parentRect.set(0, 0, parent.getWidth(), parent.getHeight());

                Rect descendRect = new Rect(drawBound);

                // Converts the scaled draw bound from this view's coordinates into the parent's.
                parent.offsetDescendantRectToMyCoords(this, descendRect);

                // If the grown border already fits inside the parent, clipAdjusted stays false and
                // the check runs again on the next border draw.
                if (parentRect.contains(descendRect)) {
                    return;
                } else {
                    drawBound.set(descendRect);
                }
            }


        }
        clipAdjusted = true;
    }

    private Rect getDrawBound() {
        // Grows the view by drawScale around its centre. A 200x100 view becomes 210x105, and the
        // offsets 5 and 2.5 are truncated to 5 and 2, giving (-5, -2, 205, 103).
        float viewScaleWidth = getWidth() * drawScale;
        float viewScaleHeight = getHeight() * drawScale;
        float xOffset = (viewScaleWidth - getWidth()) / 2;
        float yOffset = (viewScaleHeight - getHeight()) / 2;
        Rect displayRect = new Rect(0, 0, (int) (viewScaleWidth), (int) (viewScaleHeight));
        displayRect.offset((int) -xOffset, (int) -yOffset);
        try {
            // The android content view's area is mapped into this view's coordinates so the result
            // can be trimmed to it. If there is no content ancestor, or the mapping throws, the
            // untrimmed rectangle is returned.
            View androidContentView = getAndroidContentView();
            if (androidContentView instanceof ViewGroup) {
                Rect rect = new Rect(0, 0, androidContentView.getWidth(), androidContentView.getHeight());
                ((ViewGroup) androidContentView).offsetRectIntoDescendantCoords(this, rect);

                // intersect() changes displayRect in place. If the rectangle does not overlap the
                // content area, it is then emptied.
                if (!displayRect.intersect(rect)) {
                    displayRect.setEmpty();
                }

            }
        } catch (Throwable t) {

        }
        return displayRect;
    }

    private static boolean isAndroidContent(View container) {
        return android.R.id.content == container.getId();
    }

    private View getAndroidContentView() {

        ViewParent p = getParent();

        // Walks up the ancestors until one has the id android.R.id.content, and returns null if
        // the chain of View parents ends first.
        while (p instanceof View) {
            View view = (View) p;
            if (isAndroidContent(view)) {
                return view;
            }
            p = view.getParent();
        }
        return null;
    }

    @Override
    public void setMwBgStyle(int mwBgStyle) {

    }

    @Override
    public void setMwBgRadius(float radius) {

    }

    @Override
    public void setMwBgGapWidth(float gapWidth) {

    }

    public void setBorderCornerRadius(int cornerRaius) {
        // Example: a 10 px radius with a 4 px stroke stores 12.
        borderRadius = cornerRaius + borderWidth * 0.5f;
        updateBounds();
        invalidate();
    }

    public void setGap(float gap) {
        // The new gap goes to all four sides together with half the stroke. With gap 2 and a 4 px
        // stroke, each side becomes 4.
        this.gap = gap;
        float offset = this.gap + borderWidth * 0.5f;
        gapInsets.set(offset, offset, offset, offset);
        updateBounds();
        invalidate();
    }

    public void setBorderWidth(int borderWidth) {
        // Example: radius 14 and a 4 px stroke, new width 6. Each inset becomes gap + 3, and the
        // radius becomes 14 + 3 - 2 = 15.
        float oldHalfWidth = this.borderWidth * 0.5f;
        this.borderWidth = borderWidth;
        // borderPaint is created in readAttributes, which every constructor calls, so it is set by
        // the time this runs.
        borderPaint.setStrokeWidth(this.borderWidth);
        float offset = gap + this.borderWidth * 0.5f;
        gapInsets.set(offset, offset, offset, offset);
        // Half the old width in the radius is replaced by half the new width; a radius of 0 stays 0.
        borderRadius = borderRadius + (borderRadius != 0 ? this.borderWidth * 0.5f - oldHalfWidth : 0);
        updateBounds();
        invalidate();
    }

    @Override
    public void setIsNeedGrey(boolean isNeedGrey) {
        // The flag is always stored. It is pushed to the drawer with update() only when a drawer
        // exists.
        this.isNeedGrey = isNeedGrey;
        if (borderDrawer != null) borderDrawer.setNeedGrey(isNeedGrey).update();
    }

    @Override
    public void setIsVip(boolean isVip) {
        this.isVip = isVip;
        if (borderDrawer != null) borderDrawer.setVip(isVip).update();
    }

    @Override
    public void setNeedIgnoreState(boolean ignoreState) {
        this.ignoreState = ignoreState;
    }

    @Override
    public void setMwRadii(float[] radii) {
        this.cornerRadii = radii;
    }

}
