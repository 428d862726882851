/*
 * A LinearLayout that paints a focus border, an optional styled background and a focus shadow that
 * may extend past its own bounds. Attributes read at construction go through configure, which sets
 * the border geometry (gapRect, cornerRadius) and the paint. onSizeChanged records the size,
 * recomputes borderRect through updateBounds and rebuilds the gradient shader. draw paints the
 * shadow before super.draw, whose onDraw paints the background drawer and then the border. When
 * ChannelUtils.useMwStyle() holds at configure time, BorderDrawer and MwBackgroundDrawer take over
 * the painting, and the setters forward their values to them.
 */
package com.alvabex.tv.plugin.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.commonui.drawer.MwBackgroundDrawer;
import com.alvabex.tv.plugin.commonui.drawer.BorderDrawer;
import com.alvabex.tv.plugin.commonui.tvview.MwBgStyleView;
import com.alvabex.tv.plugin.ui.CornerStyle;
import com.alvabex.tv.plugin.ui.FocusDrawableFactory;
import com.alvabex.tv.plugin.ui.ResourcesKt;
import com.alvabex.tv.plugin.ui.VUIUtils;
import com.alvabex.tv.plugin.utils.GradientPaintUtils;
import com.alvabex.tv.plugin.utils.ChannelUtils;

public class ShadowLinearLayout extends LinearLayout implements MwBgStyleView, BorderView, ShadowView {
    /**
     * Default gap width of 1dp, used when the gap attribute is absent.
     */
    public static final int defaultShadowWidth = VUIUtils.dp2px(1f);
    public float shadowInsetTop;
    public float shadowInsetLeft;
    public float shadowInsetRight;
    public float scale;
    public Drawable ninePatch = null;
    protected Drawable shadowDrawable;
    public boolean allowOutsideDraw;
    public boolean clipChildren;
    /**
     * Reused scratch rect that receives the nine-patch padding in getDrawBound.
     */
    private final Rect paddingRect = new Rect();
    /**
     * Set by adjustDrawBound once the check has passed, and cleared on detach so the check runs
     * again after reattaching.
     */
    private boolean boundAdjusted;
    // 圆角属性mwcorner
    private MwBackgroundDrawer mwBgDrawer;
    private BorderDrawer mwCornerDrawer;
    protected float mwBgRadius = ResourcesKt.getResDimension(R.dimen.ui_corner_radius_normal);
    protected int mwBgStyle = 0;
    private float mwBgGapWidth = ResourcesKt.getResDimension(R.dimen.mw_bg_gap_width);
    /**
     * Border outline in this view's coordinates: the view rect pushed outward by gapRect and
     * pulled inward by the shadow insets.
     */
    protected final RectF borderRect = new RectF();
    /**
     * gap宽度
     */
    public float gapWidth;
    /**
     * border宽度
     */
    public float borderWidth;

    /**
     * 圆角
     */
    public float cornerRadius;
    /**
     * Holds the same outset on every side, gapWidth plus half of borderWidth, so the centred
     * stroke clears the gap. For example, gap 3 and border 4 give 5.
     */
    protected final RectF gapRect = new RectF();
    protected final RectF drawRect = new RectF();
    protected FocusDrawableFactory shadowFactory;
    /**
     * borderColor
     */
    public int borderColor = Color.WHITE;


    /**
     * The value -1 means no two-color gradient. Color.WHITE is also -1, so these defaults mean no
     * gradient.
     */
    private int gradientStartColor = Color.WHITE;
    private int gradientEndColor = Color.WHITE;

    /**
     * Size cached by onSizeChanged. It stays 0 until the first layout, so bounds and shaders built
     * earlier are degenerate.
     */
    private int viewWidth, viewHeight;
    public boolean needGrey = false;
    private Paint borderPaint;
    public boolean drawBorderWithoutFocus;
    /**
     * 是否需要画阴影
     */
    protected boolean showShadow = false;
    private boolean isVip = false;
    private boolean ignoreState = false;

    /**
     * Set when the size changes and cleared by buildShadow, so the shadow is rebuilt only after a
     * resize.
     */
    private boolean shadowDirty;

    protected CornerStyle cornerStyle = CornerStyle.ALL.INSTANCE;

    public float shadowInsetBottom;

    /**
     * Kept only so it can be forwarded to the background drawer; a null value is stored but not
     * forwarded.
     */
    private float[] mwRadii;

    public ShadowLinearLayout(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public ShadowLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public ShadowLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        readAttributes(context, attrs, defStyle, defStyleRes);
    }

    /**
     * Reads the styleable by raw index. Defaults are scale 1.05, allowOutsideDraw and clipChildren
     * true, and gap defaultShadowWidth. The array is recycled before configure runs.
     */
    private void readAttributes(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ShadowLinearLayout, defStyle, defStyleRes);
        Drawable drawable = ta.getDrawable(11);
        float scale = ta.getFloat(10, 1.05f);
        boolean allowOutsideDraw = ta.getBoolean(0, true);
        boolean clipChildren = ta.getBoolean(5, true);
        int borderColor = ta.getColor(2, Color.WHITE);
        float mwRadius = ta.getDimension(6, 0);
        float borderWidth = ta.getDimension(3, 0);
        float gapWidth = ta.getDimension(8, defaultShadowWidth);
        float shadowInsetTop = ta.getDimension(13, 0);
        float shadowInsetBottom = ta.getDimension(4, 0);
        float shadowInsetLeft = ta.getDimension(9, 0);
        float shadowInsetRight = ta.getDimension(12, 0);
        ta.recycle();

        configure(drawable, scale, allowOutsideDraw, clipChildren, borderColor, mwRadius, borderWidth, gapWidth,
                shadowInsetTop, shadowInsetBottom, shadowInsetLeft, shadowInsetRight);
    }

    /**
     * Overwrites all border and shadow geometry and resets drawBorderWithoutFocus to false. Each
     * call builds a new Paint and, in mw style, new drawers that take the current style, vip, grey
     * and radius fields.
     */
    public void configure(Drawable drawable, float scale,
                          boolean allowOutsideDraw,
                          boolean clipChildren,
                          int borderColor,
                          float mwRadius,
                          float borderWidth,
                          float gapWidth,
                          float shadowInsetTop,
                          float shadowInsetBottom,
                          float shadowInsetLeft,
                          float shadowInsetRight) {
        this.ninePatch = drawable;
        this.scale = scale;
        this.allowOutsideDraw = allowOutsideDraw;
        this.clipChildren = clipChildren;
        this.borderColor = borderColor;
        this.cornerRadius = mwRadius;
        this.borderWidth = borderWidth;
        this.gapWidth = gapWidth;
        this.shadowInsetTop = shadowInsetTop;
        this.shadowInsetBottom = shadowInsetBottom;
        this.shadowInsetLeft = shadowInsetLeft;
        this.shadowInsetRight = shadowInsetRight;
        this.drawBorderWithoutFocus = false;
        // ViewGroups skip onDraw by default; without this line onDraw would never run and neither
        // the background drawer nor the border would paint.
        setWillNotDraw(false);
        if (ninePatch != null) {
            invalidate();
        }
        //设置gap
        float gapHalfWidth = gapWidth + (0.5f * borderWidth);
        gapRect.set(gapHalfWidth, gapHalfWidth, gapHalfWidth, gapHalfWidth);
        //修正圆角
        this.cornerRadius += (this.cornerRadius == 0 ? 0 : (borderWidth * 0.5f));
        initPaint();
        // The drawers exist only if mw style is active at this point; otherwise they stay null and
        // the mw setters just store their values.
        if (ChannelUtils.useMwStyle()) {
            mwBgDrawer = new MwBackgroundDrawer().setGapWidth(mwBgGapWidth).setStyle(mwBgStyle).setIsVip(isVip)
                    .setNeedGrey(needGrey).setRadius(mwBgRadius);
            mwCornerDrawer = new BorderDrawer().setRadius(cornerRadius).setIsVip(isVip).setNeedGrey(needGrey)
                    .setBorderWidth(this.borderWidth);
        }
    }

    /**
     * Because Color.WHITE equals -1, a white border color leaves the paint's default color in
     * place and is treated as the gradient case in onSizeChanged.
     */
    private void initPaint() {
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        if (borderColor != -1) {
            borderPaint.setColor(borderColor);
        }
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        borderColor = color;

        // 取消渐变, 避免大小变化是又设置成了渐变
        gradientStartColor = -1;
        gradientEndColor = -1;
        if (this.borderColor == -1) {
            GradientPaintUtils.applyGradient(borderPaint, viewWidth, 0, 0, viewHeight);
        } else {
            // 取消渐变
            borderPaint.setShader(null);
        }
        invalidate();
    }

    @Override
    public void setBorderColor(int color1, int color2) {
        // Setting borderColor to -1 routes onSizeChanged to this pair, which it checks before the
        // single -1 case. The gradient runs from bottom-left to top-right.
        borderColor = -1;
        gradientStartColor = color1;
        gradientEndColor = color2;
        // Before the first layout the size is 0, so the shader is deferred to onSizeChanged, which
        // builds it from the stored colors. Like the other setters, this one invalidates.
        if (viewWidth > 0 && viewHeight > 0) {
            borderPaint.setShader(new LinearGradient(0f, viewHeight, viewWidth, 0f, color1,
                    color2, Shader.TileMode.CLAMP));
        }
        invalidate();
    }

    @Override
    public void setRoundRadius(int roundRadius) {
        // Unlike configure, this adds half the border width even when the radius is 0. For
        // example, 0 with border 4 gives 2.
        cornerRadius = roundRadius + (0.5f * borderWidth);
        invalidate();
    }


    /**
     * The radius moves by half the change in width, so it tracks the stroke. For example, radius
     * 10 with a border going from 4 to 6 becomes 11, while radius 0 stays 0. updateBounds then
     * moves borderRect to the new gap.
     */
    public void setBorderWidth(int borderWidth) {
        float oldBorderWidth = this.borderWidth;
        this.borderWidth = borderWidth;
        borderPaint.setStrokeWidth(this.borderWidth);
        //修正gap
        float gapHalfWidth = gapWidth + (0.5f * this.borderWidth);
        gapRect.set(gapHalfWidth, gapHalfWidth, gapHalfWidth, gapHalfWidth);
        //修正圆角
        this.cornerRadius += (this.cornerRadius == 0 ? 0 : ((this.borderWidth - oldBorderWidth) * 0.5f));
        updateBounds();
        invalidate();
    }

    public void setGapWidth(float gapWidth) {
        this.gapWidth = gapWidth;
        //修正gap
        float gapHalfWidth = this.gapWidth + (0.5f * borderWidth);
        gapRect.set(gapHalfWidth, gapHalfWidth, gapHalfWidth, gapHalfWidth);
        updateBounds();
        invalidate();
    }

    @Override
    public float getGapWidth() {
        return gapWidth;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Work runs only on a real size change. The shadow is marked dirty so the next focus gain
        // rebuilds it at the new size.
        if (w != oldw || h != oldh) {
            shadowDirty = true;
            viewWidth = w;
            viewHeight = h;
            updateBounds();
            if (mwBgDrawer != null) {
                mwBgDrawer.setBounds(new RectF(0, 0, viewWidth, viewHeight));
            }
            // Shaders are rebuilt only outside mw style, where borderPaint is actually used. A
            // stored color pair takes precedence over the single -1 gradient.
            if (!ChannelUtils.useMwStyle()) {
                if (gradientStartColor != -1 && gradientEndColor != -1) {
                    Shader mGradient = new LinearGradient(0f, viewHeight, viewWidth, 0f, gradientStartColor,
                            gradientEndColor, Shader.TileMode.CLAMP);
                    borderPaint.setShader(mGradient);
                } else if (borderColor == -1) {
                    GradientPaintUtils.applyGradient(borderPaint, viewWidth, 0, 0, viewHeight);
                }
            }
        }
    }

    public void updateBounds() {
        // For example, a 100x40 view with half-gap 5 and no insets gives (-5,-5,105,45). Each
        // inset moves only its own edge inward.
        borderRect.set(-gapRect.left + shadowInsetLeft, -gapRect.top + shadowInsetTop, viewWidth
                + gapRect.right- shadowInsetRight, viewHeight + gapRect.bottom - shadowInsetBottom);
        if (mwCornerDrawer != null) {
            mwCornerDrawer.setBorderWidth(borderWidth).setRadius(cornerRadius).setBounds(borderRect);
        }
    }

    /**
     * Nothing is drawn at zero width. The drawer path needs both mw style now and a drawer from
     * configure; otherwise the plain rounded rect is stroked with borderPaint.
     */
    private void drawBorder(Canvas canvas) {
        if (borderWidth > 0) {
            canvas.save();
            drawRect.set(borderRect);
            if (ChannelUtils.useMwStyle() && mwCornerDrawer != null) {
                mwCornerDrawer.draw(canvas);
            } else {
                canvas.drawRoundRect(drawRect, cornerRadius, cornerRadius, borderPaint);
            }
            canvas.restore();
        }
    }

    public void setNinePatch(int id) {
        // A stateful drawable gets the current state at once, so it does not show its default
        // state until the next refresh.
        Drawable drawable = getResources().getDrawable(id);
        if (drawable != null) {
            this.ninePatch = drawable;
            if (drawable.isStateful()) {
                drawable.setState(getDrawableState());
            }
            invalidate();
        }
    }

    public void setNinePatch(Drawable drawable) {
        if (drawable != null) {
            this.ninePatch = drawable;
            if (drawable.isStateful()) {
                drawable.setState(getDrawableState());
            }
            invalidate();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        drawShadow(canvas);
        super.draw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The mw background paints only for a non-zero style, and only with focus unless
        // ignoreState is set.
        if ((mwBgStyle != 0) && (hasFocus() || ignoreState)) {
            if (mwBgDrawer != null) {
                mwBgDrawer.draw(canvas);
            }
        }
        super.onDraw(canvas);
        // The border is drawn in onDraw, before the children are dispatched, so the children paint
        // over it.
        if (isFocusedOrParentFocused() || drawBorderWithoutFocus) {
            drawBorder(canvas);
        }
    }

    public void setDrawBorderWithoutFocus(boolean drawBorderWithoutFocus) {
        this.drawBorderWithoutFocus = drawBorderWithoutFocus;
    }

    /**
     * hasFocus covers this view and any descendant. A focused parent counts only when
     * duplicateParentState is enabled.
     */
    private boolean isFocusedOrParentFocused() {
        if (hasFocus()) {
            return true;
        }
        if (!isDuplicateParentStateEnabled()) {
            return false;
        }
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            return ((ViewGroup) parent).hasFocus();
        }
        return false;
    }



    @Override
    public void refreshDrawableState() {
        super.refreshDrawableState();
        final int[] myDrawableState = getDrawableState();
        Drawable d;
        d = ninePatch;
        if ((d != null) && d.isStateful() && d.setState(myDrawableState)) {
            invalidate();
        }
    }

    /**
     * Scales the size, enlarged by any nine-patch padding, and centres the result on the view. For
     * example, 100x40 at 1.05 gives 105x42 with dw 2.5 and dh 1, truncated to the rect
     * (-2,-1,103,41). The result is then clipped to the android content view mapped into this
     * view's coordinates. Any exception is swallowed, leaving the unclipped rect.
     */
    private Rect getDrawBound() {
        float widthWithPadding;
        float heightWithPadding;
        Drawable d = ninePatch;
        if (d != null) {
            d.getPadding(paddingRect);
            widthWithPadding = (paddingRect.left + paddingRect.right + getWidth()) * scale;
            heightWithPadding = (paddingRect.bottom + paddingRect.top + getHeight()) * scale;
        } else {
            widthWithPadding = getWidth() * scale;
            heightWithPadding = getHeight() * scale;
        }
        float dw = (widthWithPadding - getWidth()) / 2;
        float dh = (heightWithPadding - getHeight()) / 2;
        Rect rect = new Rect(0, 0, (int) widthWithPadding, (int) heightWithPadding);
        rect.offset(-(int) dw, -(int) dh);
        try {
            View androidContentView = getAndroidContentView();
            if (androidContentView instanceof ViewGroup) {
                Rect contentBound = new Rect(0, 0, androidContentView.getWidth(), androidContentView.getHeight());
                ((ViewGroup) androidContentView).offsetRectIntoDescendantCoords(this, contentBound);
                // Rect.intersect clips rect to the content bounds and returns false when they
                // do not overlap; the rect is then emptied.
                if (!rect.intersect(contentBound)) {
                    rect.setEmpty();
                }
            }
        } catch (Throwable e) {
        }
        return rect;
    }

    /**
     * Runs only when outside drawing is allowed and only once per attachment. It turns off the
     * parent's child clipping when clipChildren is set. If the enlarged bound already fits inside
     * a non-content parent, it returns without setting boundAdjusted, so the check repeats on a
     * later draw.
     */
    private void adjustDrawBound() {
        if (!allowOutsideDraw) {
            return;
        }
        if (boundAdjusted) {
            return;
        }
        Rect drawBound = getDrawBound();
        if (getParent() != null && getParent() instanceof ViewGroup) {
            ViewGroup parentView = (ViewGroup) getParent();
            if (clipChildren) {
                parentView.setClipChildren(false);
            }
            if (!isAndroidContent(parentView)) {
                Rect parentBound = new Rect();
                parentBound.set(0, 0, parentView.getWidth(), parentView.getHeight());
                Rect diff = new Rect(drawBound);
                parentView.offsetDescendantRectToMyCoords(this, diff);
                if (parentBound.contains(diff)) {
                    return;
                }
                drawBound.set(diff);
            }
        }
        boundAdjusted = true;
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        boundAdjusted = false;
    }

    private static boolean isAndroidContent(View view) {
        return android.R.id.content == view.getId();
    }

    /**
     * Walks up the ancestors to the view whose id is android.R.id.content. It returns null if the
     * chain ends first, for example when the view is detached.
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

    @Override
    public void invalidate() {
        if (isBelowApi18()) {
            Rect drawBound = getDrawBound();
            drawBound.union(0, 0, getWidth(), getHeight());
            super.invalidate(drawBound);
            View rootView = getRootView();
            if (rootView != null && rootView != this) {
                rootView.invalidate();
            }
        } else {
            super.invalidate();
        }
    }

    protected static boolean isBelowApi18() {
        return Build.VERSION.SDK_INT < 18;
    }

    /**
     * Requires the shadow flag, focus on this view or its parent, a built drawable and the global
     * shadow setting. The drawable is painted with whatever bounds the factory gave it.
     */
    public void drawShadow(Canvas canvas) {
        if (showShadow && isFocusedOrParentFocused() && shadowDrawable != null && PluginSettings.inst().mEnableShadow.enable()) {
            adjustDrawBound();
            shadowDrawable.draw(canvas);
        }
    }

    /**
     * Rebuilds only after a size change. The factory is created on first use and reused. The ALL
     * corner style uses cornerRadius; any other style uses half the height for both radii, which
     * rounds the ends fully.
     */
    public void buildShadow() {
        if (showShadow && shadowDirty && PluginSettings.inst().mEnableShadow.enable()) {
            shadowDirty = false;
            if (shadowFactory == null) {
                shadowFactory = new FocusDrawableFactory();
            }
            if (cornerStyle instanceof CornerStyle.ALL) {
                shadowDrawable = shadowFactory.createRoundShadow(viewWidth, viewHeight, cornerRadius);
            } else {
                shadowDrawable = shadowFactory.createCornerShadow(viewWidth, viewHeight, viewHeight / 2f, viewHeight / 2f, cornerStyle);
            }
        }
    }

    @Override
    public void setShowShadow(boolean showShadow) {
        this.showShadow = showShadow;
    }

    public void setCornerStyle(CornerStyle cornerStyle) {
        this.cornerStyle = cornerStyle;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            buildShadow();
        }
    }


    @Override
    public void setMwBgStyle(int style) {
        this.mwBgStyle = style;
        if (mwBgDrawer != null) {
            mwBgDrawer.setStyle(mwBgStyle).refresh();
        }
    }

    @Override
    public void setMwBgRadius(float radius) {
        this.mwBgRadius = radius;
        if (mwBgDrawer != null) {
            mwBgDrawer.setRadius(mwBgRadius).refresh();
        }
    }

    @Override
    public void setMwBgGapWidth(float gapWidth) {
        this.mwBgGapWidth = gapWidth;
        if (mwBgDrawer != null) {
            mwBgDrawer.setGapWidth(mwBgGapWidth).refresh();
        }
    }

    @Override
    public void setIsVip(boolean isVip) {
        this.isVip = isVip;
        if (mwBgDrawer != null) {
            mwBgDrawer.setIsVip(isVip).refresh();
        }

        if (mwCornerDrawer != null) {
            mwCornerDrawer.setIsVip(isVip).refresh();
        }
    }

    @Override
    public void setIsNeedGrey(boolean isNeedGrey) {
        this.needGrey = isNeedGrey;
        if (mwBgDrawer != null) {
            mwBgDrawer.setNeedGrey(needGrey).refresh();
        }
        if (mwCornerDrawer != null) {
            mwCornerDrawer.setNeedGrey(needGrey).refresh();
        }
    }

    @Override
    public void setNeedIgnoreState(boolean ignoreState) {
        this.ignoreState = ignoreState;
    }

    @Override
    public void setMwRadii(float[] radius) {
        this.mwRadii = radius;
        if (mwBgDrawer != null && mwRadii != null) {
            mwBgDrawer.setRadii(radius).refresh();
        }
    }
}
