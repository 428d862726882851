/*
 * Draws a focus frame around a LinearLayout: a rounded border, an optional pre-built shadow
 * drawable behind the view, and, in teenager mode, a styled background outline. Styled attributes
 * feed setShadowConfig, which stores the border, gap and shadow insets and builds the two outline
 * painters only in teenager mode. onSizeChanged records the size, recomputes contentRect and the
 * border gradient, and marks the shadow stale. The next focus gain then rebuilds the shadow
 * through the factory. draw paints the shadow first, and onDraw paints the background outline and
 * the border.
 */
package com.alvabex.tv.plugin.library.common.widget;

import android.content.Context;
import android.content.res.Resources;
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
import com.alvabex.tv.plugin.library.common.ui.BorderGradients;
import com.alvabex.tv.plugin.library.common.ui.digg.GradientBorderDrawer;
import com.alvabex.tv.plugin.library.common.ui.digg.RoundedCornerPainter;
import com.alvabex.tv.plugin.library.common.ui.tvview.MwBackgroundStyle;
import com.alvabex.tv.plugin.ui.CornerStyle;
import com.alvabex.tv.plugin.ui.ResourcesKt;
import com.alvabex.tv.plugin.ui.VUIUtils;
import com.alvabex.tv.plugin.utils.ChannelUtils;

public class ShadowLinearLayout extends LinearLayout implements MwBackgroundStyle, ChannelUiTarget, FocusShadowConfig {

    /**
     * Default gap width in pixels: one density-independent pixel, converted when the class loads.
     */
    public static final int defaultBorderWidth = VUIUtils.dp2px(/*dp=*/1f);
    /**
     * Optional drawable whose padding enlarges the shadow bounds in getDrawBound; its state
     * follows this view's drawable state.
     */
    public Drawable ninePatch = null;
    private final Rect paddingRect = new Rect();
    protected float mwBgRadius = ResourcesKt.getResDimension(R.dimen.ui_corner_radius_normal);
    /**
     * Zero keeps onDraw from painting the background outline.
     */
    protected int mwBgStyle = 0;
    private float mwBgGapWidth = ResourcesKt.getResDimension(R.dimen.mw_bg_gap_width);
    protected boolean showShadow = false;

    private boolean ignoreState = false;

    protected CornerStyle cornerStyle = CornerStyle.ALL.INSTANCE;
    private boolean clipApplied;
    /**
     * Factor by which getDrawBound scales the view size (plus any nine-patch padding); the
     * attribute default is 1.05.
     */
    public float shadowScale;

    private float[] mwRadii;

    public boolean clipToParent;
    public boolean clipChildren;

    /**
     * Border rectangle in this view's coordinates: pushed outward by gapRect and pulled back
     * inward by the per-side shadow insets.
     */
    protected final RectF contentRect = new RectF();
    /**
     * Used only as four equal outward insets, each gapWidth plus half the border width, so the
     * stroke's inner edge sits gapWidth outside the view.
     */
    protected final RectF gapRect = new RectF();

    protected Drawable shadowDrawable;
    private RoundedCornerPainter backgroundOutline;
    private GradientBorderDrawer roundRectOutline;
    protected ShadowDrawable shadowDrawableFactory;
    /**
     * Set on a size change and cleared when the shadow drawable is rebuilt, so focus changes
     * without a resize reuse the old drawable.
     */
    private boolean shadowDirty;
    /**
     * Last size seen by onSizeChanged; zero until the first layout, and the gradient and shadow
     * code read these rather than getWidth.
     */
    private int width, height;

    public ShadowLinearLayout(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public ShadowLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public ShadowLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        readStyledAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Reads values by index from the ShadowLinearLayout styleable, with defaults of scale 1.05,
     * both clip flags true, a white border, zero radius and border width, and a one-dp gap.
     */
    private void readStyledAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        final TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.ShadowLinearLayout, defStyleAttr, defStyleRes);

        Drawable ninePatch = a.getDrawable(11);
        float shadowScale = a.getFloat(10, 1.05f);
        boolean clipToParent = a.getBoolean(0, true);
        boolean clipChildren = a.getBoolean(5, true);

        int borderColor = a.getColor(2, Color.WHITE);
        float cornerRadius = a.getDimension(6, 0);
        float borderWidth = a.getDimension(3, 0);
        float gapWidth = a.getDimension(8, defaultBorderWidth);

        float shadowTop = a.getDimension(13, 0);
        float shadowBottom = a.getDimension(4, 0);
        float shadowLeft = a.getDimension(9, 0);
        float shadowRight = a.getDimension(12, 0);

        a.recycle();

        setShadowConfig(ninePatch, shadowScale, clipToParent, clipChildren, borderColor, cornerRadius, borderWidth, gapWidth,
                shadowTop, shadowBottom, shadowLeft, shadowRight);

    }

    /**
     * @param ninePatch    阴影的样式
     * @param shadowScale  阴影绘制时本身尺寸占view的百分比
     * @param clipToParent 当阴影绘制的大小超过父容器的大小的时候是否强制裁剪
     * @param borderColor  边框颜色
     * @param cornerRadius 圆角矩形圆角半径，如果要实现圆形请传入View高度/2
     * @param borderWidth  边框宽度
     */
    public void setShadowConfig(Drawable ninePatch, float shadowScale, boolean clipToParent, boolean clipChildren,
                                int borderColor, float cornerRadius, float borderWidth, float gapWidth,
                                float shadowTop, float shadowBottom, float shadowLeft, float shadowRight) {
        this.ninePatch = ninePatch;
        this.shadowScale = shadowScale;
        this.clipToParent = clipToParent;
        this.clipChildren = clipChildren;
        this.borderColor = borderColor;
        this.cornerRadius = cornerRadius;
        this.borderWidth = borderWidth;
        this.gapWidth = gapWidth;

        this.shadowTop = shadowTop;
        this.shadowBottom = shadowBottom;
        this.shadowLeft = shadowLeft;
        this.shadowRight = shadowRight;

        // Every reconfiguration resets the border to focus-only drawing.
        this.drawBorderWithoutFocus = false;

        // ViewGroups skip onDraw by default; clearing this flag lets onDraw paint the outline and
        // the border.
        setWillNotDraw(false);

        if (this.ninePatch != null) {
            invalidate();
        }

        // Example: gapWidth 1 and borderWidth 2 give an inset of 2 on every side.
        float inset = gapWidth + borderWidth * 0.5f;
        gapRect.set(inset, inset, inset, inset);
        // A non-zero radius grows by half the border width, because the stroke is centred on
        // contentRect; radius 8 with border 2 becomes 9. A zero radius stays square.
        this.cornerRadius += (this.cornerRadius != 0 ? this.borderWidth * 0.5f : 0);

        // Must follow the assignments above, since initPaint reads borderColor and borderWidth.
        initPaint();

        // The outline painters are built only when teenager mode is on here; if they were never
        // built they stay null, and the Mw setters below only store their values.
        if (ChannelUtils.isInTeenagerMode()) {
            backgroundOutline =
                    new RoundedCornerPainter()
                            .setGap(mwBgGapWidth)
                            .setStyle(mwBgStyle)
                            .setPlainRound(isVip)
                            .setOverlay(needGrey)
                            .setRadius(mwBgRadius);
            roundRectOutline =
                    new GradientBorderDrawer()
                            .setCornerRadius(this.cornerRadius)
                            .setVip(isVip)
                            .setFocused(needGrey)
                            .setBorderWidth(borderWidth);
        }
    }

    /**
     * Builds a fresh stroke paint. A borderColor of -1 keeps the paint's default colour;
     * onSizeChanged later adds the gradient shader.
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

    /**
     * Clears any two-colour gradient. A value of -1 applies the shared MW gradient sized to the
     * current width and height, which are zero before layout and rebuilt in onSizeChanged. Any
     * other colour removes the shader so the solid colour shows.
     */
    @Override
    public void setBorderColor(int borderColor) {
        borderPaint.setColor(borderColor);
        this.borderColor = borderColor;
        gradientStartColor = -1;
        gradientEndColor = -1;
        if (this.borderColor == -1) {
            BorderGradients.applyMwBorderGradient(borderPaint, width, 0, 0, height);
        } else {
            borderPaint.setShader(null);
        }
        invalidate();
    }

    /**
     * Sets a two-colour diagonal gradient running from bottom-left to top-right. Before layout the
     * shader is deferred to onSizeChanged, which checks these two fields first.
     */
    @Override
    public void setBorderColor(int gradientStartColor, int gradientEndColor) {
        this.borderColor = -1;
        this.gradientStartColor = gradientStartColor;
        this.gradientEndColor = gradientEndColor;
        if (width > 0 && height > 0) {
            borderPaint.setShader(new LinearGradient(0, height, width, 0, gradientStartColor, gradientEndColor, Shader.TileMode.CLAMP));
        }
        invalidate();
    }

    /**
     * Replaces the radius instead of adding to it, again adding half the border width: 8 with
     * border 2 gives 9. The teenager-mode drawer picks the new radius up only at the next
     * updateContentRect.
     */
    @Override
    public void setRoundRadius(int radius) {
        this.cornerRadius = radius + borderWidth * 0.5f;
        invalidate();
    }

    /**
     * Shifts a non-zero radius by half the change in width, which keeps the setShadowConfig rule:
     * radius 9 at border 2 becomes 10 at border 4.
     */
    public void setBorderWidth(int borderWidth) {
        float oldBorderWidth = this.borderWidth;
        this.borderWidth = borderWidth;
        borderPaint.setStrokeWidth(this.borderWidth);

        float inset = gapWidth + borderWidth * 0.5f;
        gapRect.set(inset, inset, inset, inset);
        this.cornerRadius += (this.cornerRadius != 0 ? (this.borderWidth - oldBorderWidth) * 0.5f : 0);

        updateContentRect();
        invalidate();
    }

    /**
     * Changes only the inset; the corner radius does not depend on the gap.
     */
    public void setGapWidth(float gapWidth) {
        this.gapWidth = gapWidth;

        float inset = gapWidth + borderWidth * 0.5f;
        gapRect.set(inset, inset, inset, inset);

        updateContentRect();
        invalidate();
    }

    @Override
    public float getGapWidth() {
        return gapWidth;
    }

    /**
     * Acts only on a real size change. It marks the shadow for rebuild, refits the rects and the
     * outline bounds, and outside teenager mode rebuilds the gradient shader for the new size.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh) {
            shadowDirty = true;
            width = w;
            height = h;

            updateContentRect();
            if (backgroundOutline != null) {
                backgroundOutline.setBounds(new RectF(0f, 0f, width, height));
            }

            if (!ChannelUtils.isInTeenagerMode()) {
                // A two-colour gradient takes priority over the -1 MW gradient; a solid colour
                // needs no shader.
                if (gradientStartColor != -1 && gradientEndColor != -1) {
                    borderPaint.setShader(new LinearGradient(0, height, width, 0, gradientStartColor, gradientEndColor, Shader.TileMode.CLAMP));
                } else if (borderColor == -1) {
                    BorderGradients.applyMwBorderGradient(borderPaint, width, 0, 0, height);
                }
            }
        }
    }

    private Paint borderPaint;

    /**
     * -1 means no two-colour gradient; onSizeChanged uses them only when both differ from -1.
     */
    private int gradientStartColor = -1, gradientEndColor = -1;

    /**
     * -1 is the marker for a gradient border. As an int it is also opaque white, the attribute
     * default, so a default border takes the gradient path.
     */
    public int borderColor = -1;
    public float cornerRadius;
    public float borderWidth;
    public float gapWidth;
    public float shadowTop, shadowBottom, shadowLeft, shadowRight;
    public boolean needGrey = false;

    /**
     * Example: a 100x50 view with inset 2 and no shadow insets gives (-2, -2, 102, 52); each
     * shadow inset pulls its side back in. Also resizes the teenager-mode border drawer.
     */
    public void updateContentRect() {
        contentRect.set(
                -gapRect.left + shadowLeft,
                -gapRect.top + shadowTop,
                width + gapRect.right - shadowRight,
                height + gapRect.bottom - shadowBottom
        );
        if (roundRectOutline != null) {
            roundRectOutline.setBorderWidth(borderWidth).setCornerRadius(cornerRadius).setBounds(contentRect);
        }
    }

    protected final RectF drawRect = new RectF();

    /**
     * Draws nothing for a zero or negative width. In teenager mode the gradient drawer replaces
     * the plain stroked round rect.
     */
    private void drawBorder(Canvas canvas) {
        if (borderWidth > 0) {
            canvas.save();
            drawRect.set(contentRect);
            if (ChannelUtils.isInTeenagerMode() && roundRectOutline != null) {
                roundRectOutline.draw(canvas);
            } else {
                canvas.drawRoundRect(drawRect, cornerRadius, cornerRadius, borderPaint);
            }
            canvas.restore();
        }
    }

    /**
     * A null result is ignored. A stateful drawable gets this view's current state before the
     * redraw.
     */
    public void setNinePatch(int ninePatchId) {
        Resources resources = getResources();
        Drawable drawable = resources.getDrawable(ninePatchId);

        if (drawable != null) {
            ninePatch = drawable;

            if (ninePatch.isStateful()) {
                ninePatch.setState(getDrawableState());
            }

            invalidate();
        }
    }

    /**
     * Null is ignored and keeps the current drawable, so this setter cannot clear it.
     */
    public void setNinePatch(Drawable ninePatch) {
        if (ninePatch != null) {
            this.ninePatch = ninePatch;

            if (ninePatch.isStateful()) {
                ninePatch.setState(getDrawableState());
            }

            invalidate();
        }
    }

    /**
     * Paints the shadow before the view's own drawing, so the background and children cover it.
     */
    @Override
    public void draw(Canvas canvas) {
        drawShadow(canvas);
        super.draw(canvas);
    }

    /**
     * The background outline goes under the view's own content and the border over it, while
     * children are drawn after onDraw returns. The outline needs a non-zero style plus either
     * focus within this view or ignoreState. The border needs focus here or in a duplicate-state
     * parent, or drawBorderWithoutFocus.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (mwBgStyle != 0 && (this.hasFocus() || ignoreState) && backgroundOutline != null) {
            backgroundOutline.draw(canvas);
        }
        super.onDraw(canvas);
        if (isFocusedOrParentFocused() || drawBorderWithoutFocus) {
            drawBorder(canvas);
        }
    }

    public boolean drawBorderWithoutFocus;

    public void setDrawBorderWithoutFocus(boolean drawBorderWithoutFocus) {
        this.drawBorderWithoutFocus = drawBorderWithoutFocus;
    }

    /**
     * hasFocus counts focus on this view or any descendant. With duplicateParentState the direct
     * parent's focus also counts, so a child lights up with its focused container.
     */
    private boolean isFocusedOrParentFocused() {
        if (hasFocus()) {
            return true;
        }
        if (isDuplicateParentStateEnabled()) {
            final ViewParent parent = getParent();
            if (parent instanceof ViewGroup) {
                return ((ViewGroup) parent).hasFocus();
            }
        }
        return false;
    }

    /**
     * Keeps the nine-patch in step with the view's state, redrawing only when setState reports a
     * change.
     */
    @Override
    public void refreshDrawableState() {
        super.refreshDrawableState();
        final int[] state = getDrawableState();
        if (ninePatch != null && ninePatch.isStateful()) {
            if (ninePatch.setState(state)) {
                invalidate();
            }
        }
    }

    /**
     * Scales the view size (plus nine-patch padding) by shadowScale and centres the result on the
     * view. For 100x50 at 1.05 this gives 105x52.5, with offsets 2.5 and 1.25 truncated to 2 and
     * 1, so the rect is (-2, -1, 103, 51). That rect is then clipped to the content view mapped
     * into this view's coordinates, and emptied when they do not overlap. Any exception in that
     * step leaves it unclipped.
     */
    private Rect getDrawBound() {
        final float w;
        final float h;

        if (ninePatch != null) {
            ninePatch.getPadding(paddingRect);
            w = (paddingRect.left + paddingRect.right + this.getWidth()) * shadowScale;
            h = (paddingRect.bottom + paddingRect.top + this.getHeight()) * shadowScale;
        } else {
            w = this.getWidth() * shadowScale;
            h = this.getHeight() * shadowScale;
        }

        float dw = (w - this.getWidth()) / 2.0f;
        float dh = (h - this.getHeight()) / 2.0f;

        Rect columbaSelectItemRect = new Rect(0, 0, (int) w, (int) h);
        columbaSelectItemRect.offset((int) -dw, (int) -dh);

        try {
            View androidContentView = this.getAndroidContentView();
            if (androidContentView instanceof ViewGroup) {
                Rect viewRectOfAndroidContentView = new Rect(0, 0, androidContentView.getWidth(), androidContentView.getHeight());
                ((ViewGroup) androidContentView).offsetRectIntoDescendantCoords(this, viewRectOfAndroidContentView);
                if (!columbaSelectItemRect.intersect(viewRectOfAndroidContentView)) {
                    columbaSelectItemRect.setEmpty();
                }
            }
        } catch (Throwable ignored) {
        }

        return columbaSelectItemRect;
    }

    /**
     * 必要时关闭父布局的 clipChildren，只处理一次
     */
    private void clipToParentBounds() {
        // 只有当需要裁剪并且未裁剪过
        if (!this.clipToParent || this.clipApplied) {
            return;
        }

        // The check runs until clipApplied is set, and detach resets it. With a null parent, a
        // non-ViewGroup parent or the content view as parent, the flag is set at once. Otherwise
        // it is set only when the enlarged bounds, mapped into the parent, spill outside it, so a
        // fitting shadow is checked again on the next draw.
        Rect bounds = getDrawBound();

        final ViewParent parent = getParent();
        if (parent != null) {
            if (parent instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) parent;

                // 消除父布局裁剪自身绘制
                if (this.clipChildren) {
                    viewGroup.setClipChildren(false);
                }

                if (!isContentView(viewGroup)) {
                    Rect parentBounds = new Rect();
                    parentBounds.set(0, 0, viewGroup.getWidth(), viewGroup.getHeight());
                    Rect viewRect = new Rect(bounds);
                    viewGroup.offsetDescendantRectToMyCoords(this, viewRect);

                    if (!parentBounds.contains(viewRect)) {
                        bounds.set(viewRect);
                    } else {
                        // 如果View没有超出父粘性边界，则直接返回。
                        return;
                    }
                }
            }
        }

        this.clipApplied = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // 重置已经处理过的数值
        this.clipApplied = false;
    }

    private static boolean isContentView(View view) {
        return android.R.id.content == view.getId();
    }

    /**
     * Walks up the parents to the first view whose id is android.R.id.content; returns null when
     * the view is detached or not under it.
     */
    private View getAndroidContentView() {
        ViewParent parent = this.getParent();
        while (parent instanceof View) {
            View view = (View) parent;
            if (isContentView(view)) {
                return view;
            }
            parent = view.getParent();
        }
        return null;
    }

    /**
     * Below API 18 this invalidates the union of the shadow bounds and the view rect, then the
     * whole root view; newer versions use the plain invalidate.
     */
    @Override
    public void invalidate() {
        if (isBelowApi18()) {
            Rect bounds = getDrawBound();

            // 重绘需要绘制的区域
            bounds.union(0, 0, getWidth(), getHeight());
            super.invalidate(bounds);

            View rootView = this.getRootView();
            if (rootView != null && rootView != this) {
                rootView.invalidate();
            }
        } else {
            super.invalidate();
        }
    }

    protected static boolean isBelowApi18() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /**
     * Needs showShadow, focus, a built drawable and the global shadow setting. Only
     * updateShadowDrawable builds the drawable, so nothing shows before the first focus gain after
     * a resize.
     */
    public void drawShadow(Canvas canvas) {
        if (showShadow && isFocusedOrParentFocused() && shadowDrawable != null && PluginSettings.inst().mEnableShadow.enable()) {
            clipToParentBounds();
            shadowDrawable.draw(canvas);
        }
    }

    /**
     * Skips the rebuild unless the size changed since the last one, and creates the factory once
     * and reuses it. CornerStyle.ALL uses cornerRadius; any other style passes half the height as
     * both radii together with the style.
     */
    public void updateShadowDrawable() {
        if (showShadow && shadowDirty && PluginSettings.inst().mEnableShadow.enable()) {
            shadowDirty = false;
            if (shadowDrawableFactory == null) {
                shadowDrawableFactory = new ShadowDrawable();
            }
            if (cornerStyle instanceof CornerStyle.ALL) {
                shadowDrawable = shadowDrawableFactory.createDrawable(width, height, cornerRadius);
            } else {
                shadowDrawable = shadowDrawableFactory.createDrawable(width, height, height / 2f, height / 2f, cornerStyle);
            }

        }
    }

    /**
     * Neither rebuilds nor redraws; the shadow appears at the next focus gain that finds it stale.
     */
    @Override
    public void setShowShadow(boolean showShadow) {
        this.showShadow = showShadow;
    }

    /**
     * Takes effect only when updateShadowDrawable next rebuilds.
     */
    public void setCornerStyle(CornerStyle cornerStyle) {
        this.cornerStyle = cornerStyle;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            this.updateShadowDrawable();
        }
    }

    /**
     * Each Mw setter stores its value and, only if the teenager-mode painter exists, pushes the
     * value and rebuilds the painter; none of them calls invalidate.
     */
    @Override
    public void setMwBgStyle(int style) {
        this.mwBgStyle = style;
        if (backgroundOutline != null) {
            backgroundOutline.setStyle(mwBgStyle).build();
        }
    }

    @Override
    public void setMwBgRadius(float radius) {
        this.mwBgRadius = radius;
        if (backgroundOutline != null) {
            backgroundOutline.setRadius(mwBgRadius).build();
        }
    }

    @Override
    public void setMwBgGapWidth(float gapWidth) {
        this.mwBgGapWidth = gapWidth;
        if (backgroundOutline != null) {
            backgroundOutline.setGap(mwBgGapWidth).build();
        }
    }

    /**
     * Updates both painters: plain rounding for the background outline and VIP styling for the
     * border drawer.
     */
    @Override
    public void setIsVip(boolean isVip) {
        this.isVip = isVip;
        if (backgroundOutline != null) {
            backgroundOutline.setPlainRound(this.isVip).build();
        }
        if (roundRectOutline != null) {
            roundRectOutline.setVip(this.isVip).refresh();
        }
    }

    /**
     * needGrey drives both the background overlay and the border drawer's focused flag.
     */
    @Override
    public void setIsNeedGrey(boolean needGrey) {
        this.needGrey = needGrey;
        if (backgroundOutline != null) {
            backgroundOutline.setOverlay(this.needGrey).build();
        }
        if (roundRectOutline != null) {
            roundRectOutline.setFocused(this.needGrey).refresh();
        }
    }

    private boolean isVip = false;

    /**
     * When true, onDraw paints the background outline even without focus.
     */
    @Override
    public void setNeedIgnoreState(boolean ignoreState) {
        this.ignoreState = ignoreState;
    }

    /**
     * A null array is stored but not forwarded, so the painter keeps its previous radii.
     */
    @Override
    public void setMwRadii(float[] mwRadii) {
        this.mwRadii = mwRadii;
        if (backgroundOutline != null && this.mwRadii != null) {
            backgroundOutline.setCornerRadii(mwRadii).build();
        }
    }

}
