/*
 * A focusable layout that paints focus decorations around itself: a shadow drawable under
 * everything, a rounded stroke border placed outside its bounds, an optional background, and a
 * small arrow bitmap. Styled attributes are read once at construction and passed through
 * applyShadowConfig into fields, the border paint and, in teenager mode, two helper drawers.
 * onSizeChanged caches the size and rebuilds the border rectangle and gradient; draw paints the
 * shadow before the normal pass, and onDraw adds the background and then either the border or the
 * arrow. Because these decorations reach past the view's edges, updateClipChildren turns off the
 * parent's clipping, and invalidate widens the dirty area on old platforms. The shadow is built
 * lazily from the cached size, when focus is gained or through setShadowVisible, and only while
 * the shadow setting is enabled.
 */
package com.alvabex.tv.plugin.library.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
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

import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.library.common.ui.BorderGradients;
import com.alvabex.tv.plugin.library.common.ui.digg.GradientBorderDrawer;
import com.alvabex.tv.plugin.library.common.ui.digg.RoundedCornerPainter;
import com.alvabex.tv.plugin.library.common.ui.tvview.MwBackgroundStyle;
import com.alvabex.tv.plugin.ui.ResourcesKt;
import com.alvabex.tv.plugin.ui.VUIUtils;
import com.alvabex.tv.plugin.utils.ChannelUtils;

/**
 * 带阴影的约束布局
 */
public class ShadowConstrainLayout extends FocusScaleLayout implements MwBackgroundStyle, ChannelUiTarget, FocusShadowConfig {

    /**
     * Growth factor that getDrawBound applies to estimate how far focus drawing can spread past
     * the view.
     */
    public float maxScale = 1.1f;
    /**
     * Only its padding is used here, to enlarge the bound in getDrawBound; its state is kept in
     * sync with this view.
     */
    public Drawable ninePatch = null;
    /**
     * Reused by getDrawBound so each call does not allocate a new Rect for the padding.
     */
    private final Rect paddingRect = new Rect();
    /**
     * When true, updateClipChildren calls setClipChildren(false) on the direct parent.
     */
    public boolean clipChildren = true;
    /** Whether the parent may be adjusted so focus decorations can draw outside this view **/
    public boolean clipEnabled = true;
    /**
     * Set once updateClipChildren has finished for the current parent, and cleared on detach so a
     * re-attached view checks its new parent again.
     */
    private boolean clipApplied = false;
    /** Properties(borderWidth, gapWidth, inset)**/
    public float borderWidth;
    public float gapWidth;
    public float insetTop;
    public float insetBottom;
    public float insetLeft;
    public float insetRight;
    public float roundRadius;
    /**
     * Rectangle the border is drawn along, in this view's coordinates; it can extend past 0..width
     * and 0..height.
     */
    protected final RectF borderRect = new RectF();
    /**
     * Used as four per-side outward offsets rather than as a rectangle; each side equals gapWidth
     * plus half of borderWidth.
     */
    protected final RectF strokeRect = new RectF();
    protected final RectF drawRect = new RectF();
    /**
     * A value of -1 selects gradient mode. Color.WHITE is 0xFFFFFFFF, which as an int is -1, so a
     * white color also selects the gradient.
     */
    public int borderColor;

    private float[] radii ;

    /**
     * -1 means no custom gradient pair. The attribute defaults are Color.WHITE, which equals -1,
     * so they also count as unset.
     */
    private int gradientStartColor = -1;
    private int gradientEndColor = -1;
    private Paint borderPaint;
    protected float mwBgRadius = ResourcesKt.getResDimension(R.dimen.ui_corner_radius_normal);
    private float mwBgGapWidth = ResourcesKt.getResDimension(R.dimen.mw_bg_gap_width);
    /**
     * One dp in pixels; readAttributes uses it as the default gap width.
     */
    public static final int defaultBorderWidth = VUIUtils.dp2px(1.0f);
    /**
     * Zero means onDraw draws no background.
     */
    protected int mwBgStyle;
    public boolean needGrey = false;
    /**
     * Both drawers are created only in teenager mode, so they stay null otherwise and every setter
     * checks for null.
     */
    private RoundedCornerPainter mwBgDrawer;
    private GradientBorderDrawer mwBorderDrawer;
    /**
     * Cached by onSizeChanged; zero until the first size change, so gradients and the border
     * rectangle depend on layout having happened.
     */
    private int viewWidth;
    private int viewHeight;

    protected Drawable shadowDrawable;
    protected ShadowDrawable shadowFactory;
    protected boolean showShadow = false;
    protected boolean alwaysShowShadow = false;
    /**
     * Set when the size changes or a shadow is requested; cleared when a build is attempted, even
     * if shadowSkipped prevents the build.
     */
    private boolean shadowDirty;
    protected boolean shadowSkipped = false;
    protected boolean needEcommerceArrow = false;
    private Bitmap arrowBitmap = ResourcesKt.getBitmap(R.drawable.ecommerce_arrow);
    private Bitmap arrowFocusBitmap = ResourcesKt.getBitmap(R.drawable.ecommerce_arrow_focus);
    private boolean isVip = false;
    /**
     * When true, the background is drawn even without focus.
     */
    private boolean ignoreState = false;
    private boolean needSelectedBorder = false;

    public ShadowConstrainLayout(Context context) {
        super(context);
        initAttributes(context, null, 0, 0);
    }

    public ShadowConstrainLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0, 0);
    }

    public ShadowConstrainLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr, 0);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        /** Read custom attributes**/
        readAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // The literal indices below must match the attribute order in the ShadowConstrainLayout
        // styleable; if that order changes, each index reads a different attribute.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShadowConstrainLayout, defStyleAttr, defStyleRes);
        Drawable ninePatch = a.getDrawable(14);
        float maxScale = a.getFloat(13, 1.1f);
        boolean clipEnabled = a.getBoolean(0, true);
        boolean clipChildren = a.getBoolean(8, true);
        int borderColor = a.getColor(3, Color.WHITE);
        float roundRadius = a.getDimension(9, 0);
        float mwBgRadius = a.getDimension(1, this.mwBgRadius);
        int mwBgStyle = a.getInt(2, 0);
        float borderWidth = a.getDimension(6, 0);
        float gapWidth = a.getDimension(11, defaultBorderWidth);
        float insetTop = a.getDimension(16, 0);
        float insetBottom = a.getDimension(7, 0);
        float insetLeft = a.getDimension(12, 0);
        float insetRight = a.getDimension(15, 0);
        gradientStartColor = a.getColor(5, Color.WHITE);
        gradientEndColor = a.getColor(4, Color.WHITE);
        // Recycled before applyShadowConfig runs, so nothing after this point reads the
        // TypedArray.
        a.recycle();

        applyShadowConfig(ninePatch, maxScale,
                clipEnabled, clipChildren,borderColor, roundRadius,
                borderWidth, gapWidth, insetTop, insetBottom, insetLeft, insetRight, mwBgRadius, mwBgStyle);

    }

    /**
     * Public so callers can reapply a full configuration. The gradient colors are not parameters,
     * so they keep their current values.
     */
    public void applyShadowConfig(Drawable ninePatch, float maxScale,
                                  boolean clipEnabled, boolean clipChildren,
                                  int borderColor,
                                  float roundRadius,
                                  float borderWidth,
                                  float gapWidth,
                                  float insetTop, float insetBottom, float insetLeft, float insetRight,
                                  float mwBgRadius,
                                  int mwBgStyle
                                  ) {
        this.ninePatch = ninePatch;
        this.maxScale = maxScale;
        this.clipEnabled = clipEnabled;
        this.clipChildren = clipChildren;
        this.borderColor = borderColor;
        this.roundRadius = roundRadius;
        this.borderWidth = borderWidth;
        this.gapWidth = gapWidth;
        this.insetTop = insetTop;
        this.insetBottom = insetBottom;
        this.insetLeft = insetLeft;
        this.insetRight = insetRight;

        if (isOldSdk()) {
            setIgnoreScaleAni(false);
        }

        // ViewGroups skip onDraw by default; without this call neither the border nor the
        // background would be painted.
        setWillNotDraw(false);
        // The stroke is centred on borderRect, so offsetting each side by gap plus half the width
        // leaves exactly gapWidth between the view's edge and the stroke's inner edge. For
        // example, gap 2 and border 4 give an offset of 4; the stroke then spans -6 to -2, which
        // leaves a 2px gap.
        float dp = this.gapWidth + this.borderWidth * 0.5f;
        strokeRect.set(dp, dp, dp, dp);
        this.mwBgRadius = mwBgRadius;
        this.mwBgStyle = mwBgStyle;
        // A nonzero radius grows by half the border width so the stroke's centre line follows the
        // enlarged outline: radius 8 with border 4 becomes 10. A zero radius stays square.
        this.roundRadius = this.roundRadius + (this.roundRadius != 0 ? this.borderWidth * 0.5f : 0);

        setupBorderPaint();
        // The drawers take the current isVip and needGrey values, which are still false during
        // construction.
        if (ChannelUtils.isInTeenagerMode()) {
            mwBgDrawer = new RoundedCornerPainter()
                    .setGap(mwBgGapWidth)
                    .setStyle(mwBgStyle)
                    .setPlainRound(isVip)
                    .setOverlay(needGrey)
                    .setRadius(mwBgRadius);
            mwBorderDrawer = new GradientBorderDrawer()
                    .setCornerRadius(this.roundRadius)
                    .setVip(isVip)
                    .setFocused(needGrey)
                    .setBorderWidth(borderWidth);
        }
    }

    /**
     * For the -1 sentinel no color is set; the gradient shader is attached later, once the size is
     * known.
     */
    private void setupBorderPaint() {
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        if (borderColor != -1) {
            borderPaint.setColor(borderColor);
        }
        borderPaint.setStrokeWidth(this.borderWidth);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Unlike applyShadowConfig, this adds half the border width even when the radius is zero. The
     * teenager-mode drawer receives the new radius only at the next updateBorderRect.
     */
    @Override
    public void setRoundRadius(int roundCore) {
        this.roundRadius = roundCore + this.borderWidth * 0.5f;
        invalidate();
    }

    /**
     * Recomputes the outward offsets and the rectangle the same way applyShadowConfig does, so the
     * gap between view and stroke is kept.
     */
    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;

        borderPaint.setStrokeWidth(this.borderWidth);
        float dp = this.gapWidth + this.borderWidth * 0.5f;
        strokeRect.set(dp, dp, dp, dp);
        updateBorderRect();
        invalidate();
    }

    @Override
    public float getGapWidth() {
        return gapWidth;
    }

    @Override
    public void setBorderColor(int borderColor) {
        // A solid color cancels any gradient pair, so a later onSizeChanged will not restore it.
        borderPaint.setColor(borderColor);
        this.borderColor = borderColor;
        gradientStartColor = -1;
        gradientEndColor = -1;

        // With -1 the shared gradient is applied using the cached size, which is still zero before
        // the first layout.
        if (this.borderColor == -1) {
            BorderGradients.applyMwBorderGradient(borderPaint, viewWidth, 0, 0, viewHeight);
        } else {
            borderPaint.setShader(null);
        }

        invalidate();
    }

    /**
     * Stores a bottom-left to top-right gradient. If the size is not known yet, the shader is
     * created later by onSizeChanged from the stored colors.
     */
    @Override
    public void setBorderColor(int colorStart, int colorEnd) {
        this.borderColor = -1;
        this.gradientStartColor = colorStart;
        this.gradientEndColor = colorEnd;

        if (viewWidth > 0 && viewHeight > 0) {
            borderPaint.setShader(new LinearGradient(0, viewHeight, viewWidth, 0, colorStart, colorEnd, Shader.TileMode.CLAMP));
        }
        invalidate();
    }

    public void setArrowResId(int arrowResId) {
        arrowBitmap = ResourcesKt.getBitmap(arrowResId);
    }

    public void setNeedEcommerceArrow(boolean needEcommerceArrow) {
        this.needEcommerceArrow = needEcommerceArrow;
    }

    /**
     * Expands the view bounds outward by strokeRect and pulls each side back by its inset. With
     * width 200, an offset of 3 and no insets, left is -3 and right is 203.
     */
    public void updateBorderRect() {
        borderRect.set(-strokeRect.left + insetLeft,
                -strokeRect.top + insetTop,
                viewWidth + strokeRect.right - insetRight,
                viewHeight + strokeRect.bottom - insetBottom);
        if (mwBorderDrawer != null) {
            mwBorderDrawer.setBorderWidth(borderWidth)
                    .setCornerRadius(roundRadius)
                    .setBounds(borderRect);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // An unchanged size keeps the current shadow and rectangles.
        if (w == oldw && h == oldh) {
            return;
        }
        shadowDirty = true;

        viewWidth = w;
        viewHeight = h;

        if (mwBgDrawer != null) {
            mwBgDrawer.setBounds(new RectF(0, 0, viewWidth, viewHeight));
        }
        updateBorderRect();

        // In teenager mode mwBorderDrawer paints the border, so the paint's shader is left alone.
        if (!ChannelUtils.isInTeenagerMode()) {
            if (gradientStartColor != -1 && gradientEndColor != -1) {
                borderPaint.setShader(new LinearGradient(0, viewHeight, viewWidth, 0, gradientStartColor, gradientEndColor, Shader.TileMode.CLAMP));
            } else {
                if (borderColor == -1) {
                    BorderGradients.applyMwBorderGradient(borderPaint, viewWidth, 0, 0, viewHeight);
                }
            }
        }
    }

    /**
     * The drawable takes the current drawable state at once instead of waiting for the next state
     * change.
     */
    public void setNinePatch(int resId) {
        Drawable d = getResources().getDrawable(resId);
        if (d != null) {
            ninePatch = d;
            if (ninePatch.isStateful()) {
                ninePatch.setState(getDrawableState());
            }
            invalidate();
        }
    }

    public void setNinePatch(Drawable drawable) {
        if (drawable != null) {
            ninePatch = drawable;
            if (ninePatch.isStateful()) {
                ninePatch.setState(getDrawableState());
            }
            invalidate();
        }
    }

    /**
     * The shadow is drawn before super.draw so the background and children paint over it.
     */
    @Override
    public void draw(Canvas canvas) {
        drawShadow(canvas);
        super.draw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The background shows only with a nonzero style, while focus is inside this view or
        // ignoreState is set.
        if (mwBgStyle != 0 && (hasFocus() || ignoreState)) {
            if (mwBgDrawer != null) {
                mwBgDrawer.draw(canvas);
            }
        }

        super.onDraw(canvas);

        // A positive width is required. A selected but unfocused view gets the border only when
        // needSelectedBorder is set; every other case draws the unfocused arrow instead.
        if ((hasFocus() || (isSelected() && needSelectedBorder)) && borderWidth > 0) {
            drawFocusBorder(canvas);
        } else {
            drawArrow(canvas);
        }
    }

    /**
     * Clipping is released first so the parent does not cut off the stroke where it lies outside
     * the view's bounds.
     */
    private void drawFocusBorder(Canvas canvas) {
        updateClipChildren();
        drawRect.set(borderRect);
        if (ChannelUtils.isInTeenagerMode() && mwBorderDrawer != null) {
            mwBorderDrawer.draw(canvas);
        } else {
            canvas.drawRoundRect(drawRect, roundRadius, roundRadius, borderPaint);
        }
        if (needEcommerceArrow) {
            // Places the focused arrow two bitmap widths in from the border's right edge, just
            // below the outer bottom of the stroke.
            canvas.drawBitmap(arrowFocusBitmap, drawRect.right - arrowFocusBitmap.getWidth() * 2, drawRect.bottom + borderWidth / 2, new Paint());
        }
    }

    private void drawArrow(Canvas canvas) {
        if (needEcommerceArrow) {
            // The top edge is at viewHeight, so the arrow lies wholly below the view's own bounds
            // and shows only where the parent does not clip.
            canvas.drawBitmap(arrowBitmap, (float) (viewWidth - arrowBitmap.getWidth() * 1.75), viewHeight, new Paint());
        }
    }

    @Override
    public void refreshDrawableState() {
        super.refreshDrawableState();
        int[] drawableState = getDrawableState();
        if (ninePatch != null && ninePatch.isStateful()) {
            // Invalidates only when setState reports that the drawable changed.
            if (ninePatch.setState(drawableState)) {
                invalidate();
            }
        }
    }

    /**
     * 获取drawable范围
     */
    private Rect getDrawBound() {
        // Scales the size, plus any padding, about the centre. A 100x50 view with no ninePatch and
        // scale 1.1 gives 110x55 with dx 5 and dy 2.5; int truncation then yields (-5, -2, 105,
        // 53).
        float w, h;
        if (ninePatch != null) {
            ninePatch.getPadding(paddingRect);
            w = (paddingRect.left + paddingRect.right + getWidth()) * maxScale;
            h = (paddingRect.bottom + paddingRect.top + getHeight()) * maxScale;
        } else {
            w = getWidth() * maxScale;
            h = getHeight() * maxScale;
        }
        float dx = (w - getWidth()) / 2;
        float dy = (h - getHeight()) / 2;
        Rect r = new Rect(0, 0, (int)w, (int)h);
        r.offset((int)-dx, (int)-dy);

        //Avoid overlapping with AndroidContentView
        try {
            View androidContentView = getAndroidContentView();
            if (androidContentView instanceof ViewGroup) {
                // The content view's area is mapped into this view's coordinates so the two
                // rectangles can be compared.
                Rect rect = new Rect(0, 0, androidContentView.getWidth(), androidContentView.getHeight());
                ((ViewGroup) androidContentView).offsetRectIntoDescendantCoords(this, rect);
                // The bound is clipped to the content view, and emptied when it lies wholly
                // outside it. Note that intersect shrinks r to the overlap.
                if (!r.intersect(rect)) {
                    r.setEmpty();
                }
            }
        } catch (Throwable ignored) {
        }
        return r;
    }

    /**
     * Only the direct parent's clipping is changed. The work is done at most once per attachment,
     * once clipApplied is set.
     */
    private void updateClipChildren() {
        if (!clipEnabled || clipApplied) {
            return;
        }
        Rect bound = getDrawBound();
        if (getParent() != null && getParent() instanceof ViewGroup) {
            ViewGroup pp = (ViewGroup) getParent();
            if (clipChildren) {
                pp.setClipChildren(false);
            }
            // The content view itself is exempt from the fit check below, so reaching it marks the
            // work as done at once.
            if (!isAndroidContentView(pp)) {
                Rect r = new Rect();
                r.set(0, 0, pp.getWidth(), pp.getHeight());
                Rect rect = new Rect(bound);
                pp.offsetDescendantRectToMyCoords(this, rect);
                // Not marked as applied while the enlarged bounds still fit inside the parent
                if(r.contains(rect)) {
                    return;
                }
                bound.set(rect);
            }
        }
        clipApplied = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clipApplied = false;
    }

    private static boolean isAndroidContentView(View view) {
        return android.R.id.content == view.getId();
    }

    /**
     * Walks up the ancestors to the view whose id is android.R.id.content; returns null when there
     * is none, for instance while detached.
     */
    private View getAndroidContentView() {
        ViewParent viewParent = getParent();
        while (viewParent instanceof View)  {
            View v = (View) viewParent;
            if (isAndroidContentView(v)) {
                return v;
            }
            viewParent = v.getParent();
        }
        return null;
    }

    /**
     * Before API 18, invalidating only the view's own bounds would leave focus drawing outside it
     * on screen.
     */
    @Override
    public void invalidate() {
        // On older platforms also invalidate the enlarged drawing area and the root view
        if (isOldSdk()) {
            Rect r = getDrawBound();
            // Always covers the view's own area, even when the content-view clip has emptied the
            // enlarged bound.
            r.union(0, 0, getWidth(), getHeight());

            super.invalidate(r);
            View rootView = getRootView();
            if (rootView != null && rootView != this) {
                rootView.invalidate();
            }
        } else {
            super.invalidate();
        }
    }

    protected static boolean isOldSdk() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /**
     * Uses the cached size and needs showShadow; a rebuild happens only after a size change or an
     * explicit request has marked the shadow dirty.
     */
    public void refreshShadow() {
        if (showShadow && shadowDirty && PluginSettings.inst().mEnableShadow.enable()) {
            shadowDirty = false;
            if (shadowFactory == null) {
                shadowFactory = new ShadowDrawable();
            }
            if (!shadowSkipped) {
                shadowDrawable = shadowFactory.createDrawable(viewWidth, viewHeight, roundRadius);
            }
        }
    }

    /**
     * Like refreshShadow, but uses the given size and ignores showShadow, for callers that show
     * the shadow without focus.
     */
    private void createShadow(int w, int h) {
        if (shadowDirty && PluginSettings.inst().mEnableShadow.enable()) {
            shadowDirty = false;
            if (shadowFactory == null) {
                shadowFactory = new ShadowDrawable();
            }
            if (!shadowSkipped) {
                shadowDrawable = shadowFactory.createDrawable(w, h, roundRadius);
            }
        }
    }

    /**
     * Draws only when the shadow is always on, or when it is enabled and focus is inside this
     * view, and only if one has been built and the setting is enabled.
     */
    public void drawShadow(Canvas canvas) {
        if ((alwaysShowShadow || (showShadow && hasFocus())) && shadowDrawable != null && PluginSettings.inst().mEnableShadow.enable()) {
            updateClipChildren();
            shadowDrawable.draw(canvas);
        }
    }

    @Override
    public void setShowShadow(boolean showShadow) {
        this.showShadow = showShadow;
    }

    /**
     * Showing sets both flags and builds at the given size. Hiding clears both and drops the
     * drawable, so focus alone will not bring it back.
     */
    public void setShadowVisible(boolean show, int w, int h) {
        setShowShadow(show);
        alwaysShowShadow = show;
        if (show) {
            shadowDirty = true;
            createShadow(w, h);
        } else {
            shadowDrawable = null;
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Losing focus keeps the drawable; drawShadow simply stops drawing it because hasFocus is
        // false.
        if (gainFocus) {
            refreshShadow();
        }
    }

    /**
     * These setters store the value and rebuild the teenager-mode background; none of them calls
     * invalidate, so the change appears at the next draw.
     */
    @Override
    public void setMwBgStyle(int mwBgStyle) {
        this.mwBgStyle = mwBgStyle;
        if (mwBgDrawer != null) {
            mwBgDrawer.setStyle(mwBgStyle).build();
        }
    }

    @Override
    public void setMwBgRadius(float mwBgRadius) {
        this.mwBgRadius = mwBgRadius;
        if (mwBgDrawer != null)
        {
            mwBgDrawer.setRadius(mwBgRadius).build();
        }
    }

    @Override
    public void setMwBgGapWidth(float mwBgGapWidth) {
        this.mwBgGapWidth = mwBgGapWidth;
        if (mwBgDrawer != null) {
            mwBgDrawer.setGap(mwBgGapWidth).build();
        }
    }

    @Override
    public void setIsVip(boolean isVip) {
        this.isVip = isVip;
        if (mwBgDrawer != null) {
            mwBgDrawer.setPlainRound(isVip).build();
        }
        if (mwBorderDrawer != null) {
            mwBorderDrawer.setVip(isVip).refresh();
        }
    }

    @Override
    public void setIsNeedGrey(boolean needGrey) {
        this.needGrey = needGrey;
        if (mwBgDrawer != null) {
            mwBgDrawer.setOverlay(needGrey).build();
        }
        if (mwBorderDrawer != null) {
            mwBorderDrawer.setFocused(needGrey).refresh();
        }
    }

    @Override
    public void setNeedIgnoreState(boolean needIgnoreState) {
        ignoreState = needIgnoreState;
    }

    @Override
    public void setMwRadii(float[] radii) {
        this.radii = radii;
        // A null array is stored but not passed to the drawer, so the drawer keeps its previous
        // corners.
        if (mwBgDrawer != null && this.radii != null) {
            mwBgDrawer.setCornerRadii(radii).build();
        }
    }

    /**
     * Affects only later getDrawBound calls; parent clipping that was already applied is not
     * evaluated again.
     */
    public void setMaximumScale(float maximumScale) {
        this.maxScale = maximumScale;
    }

    public void setNeedSelectedBorder(boolean needSelectedBorder) {
        this.needSelectedBorder = needSelectedBorder;
    }
}
