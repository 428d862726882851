/*
 * Implements a focusable TV button container. It scales up on focus, shrinks while the center or
 * enter key is held, and strokes a rounded border around itself. It can also paint a shadow and,
 * in teenager mode, a painted background and a gradient border. XML attributes go through
 * readAttributes into configure, which stores them, derives gapRect and a half-border-adjusted
 * roundRadius, and builds the stroke paint. onSizeChanged then records viewWidth and viewHeight,
 * marks the shadow dirty, recomputes borderRect and refreshes the border shader. Focus changes
 * rebuild the shadow, invalidate and start the zoom animators; drawing goes shadow, mw background,
 * own content, then border.
 */
package com.alvabex.tv.plugin.library.common.widget;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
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
import android.view.KeyEvent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.bytedance.common.utility.Logger;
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
import com.alvabex.tv.plugin.utils.KeyEventUtils;

public class ButtonFrameLayout extends ShadowFrameLayout implements MwBackgroundStyle, ChannelUiTarget,
        FocusShadowConfig {

    /**
     * Default gap width of one dp in pixels, computed once when the class loads.
     */
    public static final int defaultBorderWidth = VUIUtils.dp2px(1.0f);

    private boolean pressScaleAnim;
    private boolean ignoreAni;
    private boolean useDefaultInterpolator;
    private boolean longPressHorizontal;
    private boolean longPressVertical;

    private float insetLeft, insetTop, insetRight, insetBottom;

    private float zoomOutScaleX;
    private float zoomOutScaleY;
    private float zoomInScaleX;
    private float zoomInScaleY;
    private ObjectAnimator zoomInAnimator;
    private ObjectAnimator zoomOutAnimator;
    private TimeInterpolator zoomInInterpolator;
    private TimeInterpolator zoomOutInterpolator;
    private Paint strokePaint;
    /**
     * Stroke width in pixels; a value of zero or below makes drawBorder draw nothing.
     */
    private float borderWidth = 0;
    /**
     * Space kept between the view edge and the inner edge of the stroke.
     */
    private float gapWidth;
    private float[] radii;
    /**
     * Color.WHITE and -2 select a gradient shader in setBorderColor and onSizeChanged instead of a
     * solid stroke color.
     */
    private int borderColor;
    /**
     * Two-color border gradient; onSizeChanged reapplies it only when neither end is WHITE.
     */
    private int gradientStartColor = Color.WHITE;
    private int gradientEndColor = Color.WHITE;
    /**
     * Border corner radius; when nonzero it includes half the border width, because the stroke is
     * centered on borderRect.
     */
    protected float roundRadius = 0;
    /**
     * Corner radius of the mw background, kept apart from the border's roundRadius.
     */
    protected float cornerRadius = ResourcesKt.getResDimension(R.dimen.ui_corner_radius_normal);//for mw
    private float mwBgGapWidth = ResourcesKt.getResDimension(R.dimen.mw_bg_gap_width);//for mw
    /**
     * One outset used on all four sides: gapWidth plus half the border width.
     */
    protected final RectF gapRect = new RectF();
    protected final RectF borderRect = new RectF();
    private boolean focused = false;
    /**
     * Bounds last handed to mwBorderDrawer, so the drawer is reconfigured only when borderRect
     * actually moves.
     */
    protected final RectF cachedBorderRect = new RectF();
    // mw style background render
    protected int mwBgStyle;
    /**
     * mwBgBuilder and mwBorderDrawer exist only if teenager mode was on when configure last ran,
     * so every mw setter null-checks them.
     */
    private RoundedCornerPainter mwBgBuilder;
    private GradientBorderDrawer mwBorderDrawer;
    /**
     * viewWidth and viewHeight are set in onSizeChanged and stay zero until the first layout.
     */
    protected int viewWidth;
    protected int viewHeight;
    //shadow
    protected Drawable shadowDrawable;
    protected ShadowDrawable shadowDrawer;
    // indicate whether to re-create shadow drawable
    protected boolean shadowDirty;
    protected CornerStyle cornerStyle = CornerStyle.ALL.INSTANCE;
    protected boolean showShadow = false;
    /**
     * Stops updateShadow from creating a drawable, though that method still clears shadowDirty.
     */
    protected boolean shadowDisabled = false;
    public boolean grey = false;
    private boolean vip = false;
    private boolean ignoreState = false;
    /**
     * When true, focus changes start no zoom animation; the key press and long-press paths are not
     * affected.
     */
    protected boolean showScaleAnimInOtherState = false;

    public void setShowPressScaleAni(boolean show) {
        pressScaleAnim = show;
    }

    public ButtonFrameLayout(Context context) {
        this(context, null);
    }

    public ButtonFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ButtonFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // The numbers below are positions in the ButtonFrameLayout styleable array; each default
        // is used when the attribute is absent.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ButtonFrameLayout);

        float zoomOutScaleX = a.getFloat(23, 1);
        float zoomOutScaleY = a.getFloat(24, 1);

        float zoomInScaleX = a.getFloat(21, 1.05f);
        float zoomInScaleY = a.getFloat(22, 1.05f);

        boolean ignoreAni = a.getBoolean(9, false);
        boolean useDefaultInterpolator = a.getBoolean(20, true);
        float borderWidth = a.getDimension(5, 0);
        int borderColor = a.getColor(4, Color.WHITE);
        float roundRadius = a.getDimension(7, 0);
        float cornerRadius = a.getDimension(1, this.cornerRadius);
        int mwBgStyle = a.getInt(2, 0);
        float gapWidth = a.getDimension(8, defaultBorderWidth);
        boolean showPressScaleAni = a.getBoolean(18, true);
        boolean longPressHorizontal = a.getBoolean(10, false);
        boolean longPressVertical = a.getBoolean(12, false);
        float topInset = a.getDimension(19, 0);
        float bottomInset = a.getDimension(6, 0);
        float leftInset = a.getDimension(13, 0);
        float rightInset = a.getDimension(14, 0);
        // Recycled before configure runs, since a TypedArray must not be read after recycle.
        a.recycle();

        configure(
                zoomOutScaleX, zoomOutScaleY,
                zoomInScaleX, zoomInScaleY,
                ignoreAni, useDefaultInterpolator,
                borderWidth, borderColor, roundRadius, gapWidth, showPressScaleAni,
                longPressHorizontal, longPressVertical, topInset, bottomInset, leftInset, rightInset, cornerRadius, mwBgStyle);
    }

    public void configure(
            float zoomOutScaleX, float zoomOutScaleY,
            float zoomInScaleX, float zoomInScaleY,
            boolean ignoreAni, boolean useDefaultInterpolator,
            float borderWidth, int borderColor, float roundRadius, float gapWidth, boolean showPressScaleAni,
            boolean longPressHorizontal, boolean longPressVertical,
            float topInset, float bottomInset, float leftInset, float rightInset,
            float cornerRadius,
            int mwBgStyle) {
        this.zoomOutScaleX = zoomOutScaleX;
        this.zoomOutScaleY = zoomOutScaleY;
        this.zoomInScaleX = zoomInScaleX;
        this.zoomInScaleY = zoomInScaleY;
        this.ignoreAni = ignoreAni;
        this.useDefaultInterpolator = useDefaultInterpolator;
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
        this.cornerRadius = cornerRadius;
        this.mwBgStyle = mwBgStyle;
        this.roundRadius = roundRadius;
        this.gapWidth = gapWidth;
        this.pressScaleAnim = showPressScaleAni;
        this.longPressHorizontal = longPressHorizontal;
        this.longPressVertical = longPressVertical;
        this.insetTop = topInset;
        this.insetBottom = bottomInset;
        this.insetLeft = leftInset;
        this.insetRight = rightInset;

        // Example: gapWidth 1 and borderWidth 2 give gapHalf 2, so borderRect lies 2px outside
        // each edge and the centered stroke covers 1 to 3px outside, leaving a 1px gap.
        float gapHalf = gapWidth + borderWidth * 0.5f;
        gapRect.set(gapHalf, gapHalf, gapHalf, gapHalf);

        // Example: radius 8 with width 2 becomes 9, so the stroke's curve is centered like its
        // straight edges; a zero radius stays square.
        this.roundRadius += roundRadius != 0 ? borderWidth * 0.5f : 0;

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        // For WHITE the paint keeps its default color, because the gradient shader set in
        // onSizeChanged supplies the color instead.
        if (borderColor != Color.WHITE) {
            strokePaint.setColor(this.borderColor);
        }
        strokePaint.setStrokeWidth(this.borderWidth);
        strokePaint.setStyle(Paint.Style.STROKE);

        // Clickable and focusable in touch mode, so the view can take focus and receive the key
        // events that drive the animations.
        setClickable(true);
        setFocusableInTouchMode(true);
        // When false, the interpolators stay null and the animators keep ObjectAnimator's default.
        if (useDefaultInterpolator) {
            zoomInInterpolator = new DecelerateInterpolator(1.5f);
            zoomOutInterpolator = new DecelerateInterpolator(1.5f);
        }
        // Below API 18, every zoom animation is switched off regardless of the attribute.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            this.ignoreAni = true;
        }

        // Teenager mode is sampled only here; if it is off, the mw helpers stay null and the mw
        // setters only store their values.
        if (ChannelUtils.isInTeenagerMode()) {
            // Built from the current vip and grey flags, which are still false when configure runs
            // from the constructor.
            mwBgBuilder = new RoundedCornerPainter()
                    .setGap(this.mwBgGapWidth)
                    .setStyle(this.mwBgStyle)
                    .setPlainRound(vip)
                    .setOverlay(grey)
                    .setRadius(this.cornerRadius);
            mwBorderDrawer = new GradientBorderDrawer()
                    .setCornerRadius(this.roundRadius)
                    .setVip(vip)
                    .setFocused(grey)
                    .setBorderWidth(this.borderWidth);
        }
    }

    @Override
    public void setBorderColor(int borderColor) {
        strokePaint.setColor(borderColor);
        this.borderColor = borderColor;
        gradientStartColor = Color.WHITE;
        gradientEndColor = Color.WHITE;
        if (this.borderColor == Color.WHITE) {
            BorderGradients.applyMwBorderGradient(strokePaint, viewWidth, 0, 0, viewHeight);
        } else if (this.borderColor == -2) {
            BorderGradients.applyVipBorderGradient(strokePaint, viewWidth, 0, 0, viewHeight);
        } else {
            strokePaint.setShader(null);
        }
        invalidate();
    }

    @Override
    public void setBorderColor(int gradientStartColor, int gradientEndColor) {
        // Setting borderColor to WHITE routes onSizeChanged into its gradient branch. The gradient
        // runs from bottom-left to top-right, and if the view is not measured yet the shader waits
        // for onSizeChanged.
        borderColor = Color.WHITE;
        this.gradientStartColor = gradientStartColor;
        this.gradientEndColor = gradientEndColor;
        if (viewWidth > 0 && viewHeight > 0) {
            strokePaint.setShader(
                    new LinearGradient(
                            0,
                            viewHeight,
                            viewWidth,
                            0,
                            gradientStartColor, gradientEndColor, Shader.TileMode.CLAMP
                    ));
        }
        invalidate();
    }

    public void setBorderWidth(int borderWidth) {
        // The old half-width is captured before the overwrite so it can be swapped out below.
        // Example: width 2 to 4 with roundRadius 9 gives 9 - 1 + 2 = 10.
        float oldHalf = this.borderWidth * 0.5f;
        this.borderWidth = borderWidth;
        strokePaint.setStrokeWidth(this.borderWidth);
        float gapHalf = this.gapWidth + borderWidth * 0.5f;
        gapRect.set(gapHalf, gapHalf, gapHalf, gapHalf);
        // This replaces the half-width already folded into roundRadius with half the new width.
        this.roundRadius += roundRadius != 0 ? borderWidth * 0.5f - oldHalf : 0;
        // Recomputing borderRect also pushes the new width and radius to mwBorderDrawer, because
        // the changed gapRect moves the rect.
        updateBorderRect();
        invalidate();
    }

    /**
     * Changes only the outset around the view; roundRadius and the stroke width stay as they are.
     */
    public void setGapWidth(float gapWidth) {
        this.gapWidth = gapWidth;
        float gapHalf = this.gapWidth + borderWidth * 0.5f;
        gapRect.set(gapHalf, gapHalf, gapHalf, gapHalf);

        updateBorderRect();
        invalidate();
    }

    @Override
    public float getGapWidth() {
        return this.gapWidth;
    }

    @Override
    public void setRoundRadius(int radius) {
        // Adds half the border width even when radius is 0 (0 with width 2 gives 1), unlike
        // configure; the mw border drawer is refreshed right away.
        this.roundRadius = radius + borderWidth * 0.5f;
        if (mwBorderDrawer != null) {
            mwBorderDrawer.setCornerRadius(this.roundRadius).refresh();
        }
        invalidate();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Holding center or enter shrinks the view to the zoom-out scale and onKeyUp restores it;
        // the event still goes to super, so click handling proceeds.
        if (pressScaleAnim && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
            zoomOut(ScaleTrigger.PressTrigger.INSTANCE);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (pressScaleAnim && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
            zoomIn(ScaleTrigger.PressTrigger.INSTANCE);
        }

        // Releasing a long-pressed direction key on an enabled axis scales back up; key down on
        // those keys does not shrink the view here.
        if (shouldHandleLongPress(keyCode)) {
            zoomIn(ScaleTrigger.PressTrigger.INSTANCE);
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * True only when the key belongs to an enabled axis and KeyEventUtils reports a long press for
     * it.
     */
    private boolean shouldHandleLongPress(int keyCode) {
        return ((longPressVertical && (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP))
                || (longPressHorizontal && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)))
                && KeyEventUtils.isLongPress(keyCode);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // This flag decides whether onDraw strokes the border.
        focused = gainFocus;
        if (gainFocus) {
            // Rebuilds only when shadowDirty is set, that is, after a size change.
            updateShadow();
        }
        // Redraws so the border and shadow appear or disappear with focus.
        postInvalidate();
        if (!ignoreAni && !showScaleAnimInOtherState) {
            if (gainFocus) {
                zoomIn(ScaleTrigger.FocusTrigger.INSTANCE);
            } else {
                zoomOut(ScaleTrigger.FocusTrigger.INSTANCE);
            }
        }
    }

    /**
     * The animator is built lazily and reused. Its target scales are updated by setZoomInScale.
     */
    private ObjectAnimator getZoomInAnimator() {
        if (zoomInAnimator == null) {
            // With a single value, the animator reads the current scale when it starts, so it
            // animates from wherever the view is.
            PropertyValuesHolder y = PropertyValuesHolder.ofFloat("scaleY", this.zoomInScaleY);
            PropertyValuesHolder x = PropertyValuesHolder.ofFloat("scaleX", this.zoomInScaleX);
            zoomInAnimator = ObjectAnimator.ofPropertyValuesHolder(this, y, x);
            if (zoomInInterpolator != null) {
                zoomInAnimator.setInterpolator(zoomInInterpolator);
            }
        }
        return zoomInAnimator;
    }

    /**
     * Lazily built and reused like getZoomInAnimator, targeting the zoom-out scales.
     */
    private ObjectAnimator getZoomOutAnimator() {
        if (zoomOutAnimator == null) {
            PropertyValuesHolder y = PropertyValuesHolder.ofFloat("scaleY", this.zoomOutScaleY);
            PropertyValuesHolder x = PropertyValuesHolder.ofFloat("scaleX", this.zoomOutScaleX);
            zoomOutAnimator = ObjectAnimator.ofPropertyValuesHolder(this, y, x);
            if (zoomOutInterpolator != null) {
                zoomOutAnimator.setInterpolator(zoomOutInterpolator);
            }
        }
        return zoomOutAnimator;
    }

    /**
     * Does not restart a running zoom in, and cancels a running zoom out so the two never fight.
     * Focus triggers take 300ms and press triggers 150ms.
     */
    public void zoomIn(ScaleTrigger trigger) {
        if (ignoreAni) {
            return;
        }
        if (zoomInAnimator != null && zoomInAnimator.isRunning()) {
            return;
        }
        if (zoomOutAnimator != null && zoomOutAnimator.isRunning()) {
            zoomOutAnimator.cancel();
        }

        // Exact float comparison; for example, a second focus gain after a completed zoom in
        // starts nothing.
        if (getScaleX() == zoomInScaleX && getScaleY() == zoomInScaleY) {
            return;
        }

        ObjectAnimator anim = getZoomInAnimator();
        // Reapplied on each start so that setUseDefaultInterpolator changes reach the cached
        // animator.
        if (zoomInInterpolator != null) {
            anim.setInterpolator(zoomInInterpolator);
        }

        if (trigger instanceof ScaleTrigger.FocusTrigger) {
            anim.setDuration(300);
        } else {
            anim.setDuration(150);
        }
        anim.start();
    }

    /**
     * Mirror of zoomIn toward the zoom-out scales; focus triggers take 200ms and press triggers
     * 150ms.
     */
    public void zoomOut(ScaleTrigger trigger) {
        if (ignoreAni) {
            return;
        }
        if (zoomOutAnimator != null && zoomOutAnimator.isRunning()) {
            return;
        }
        if (zoomInAnimator != null && zoomInAnimator.isRunning()) {
            zoomInAnimator.cancel();
        }
        if (getScaleX() == zoomOutScaleX && getScaleY() == zoomOutScaleY) {
            return;
        }

        ObjectAnimator anim = getZoomOutAnimator();
        if (zoomOutInterpolator != null) {
            anim.setInterpolator(zoomOutInterpolator);
        }
        if (trigger instanceof ScaleTrigger.FocusTrigger) {
            anim.setDuration(200);
        } else {
            anim.setDuration(150);
        }
        anim.start();
    }

    /**
     * Stores the scales that zoomIn compares against and rewrites the cached animator's values if
     * it exists; otherwise getZoomInAnimator picks them up when it builds.
     */
    public void setZoomInScale(float scaleX, float scaleY) {
        this.zoomInScaleX = scaleX;
        this.zoomInScaleY = scaleY;
        if (zoomInAnimator != null) {
            zoomInAnimator.setValues(PropertyValuesHolder.ofFloat("scaleY", scaleY),
                    PropertyValuesHolder.ofFloat("scaleX", scaleX));
        }
    }

    public void setZoomOutScale(float scaleX, float scaleY) {
        this.zoomOutScaleX = scaleX;
        this.zoomOutScaleY = scaleY;
        if (zoomOutAnimator != null) {
            zoomOutAnimator.setValues(PropertyValuesHolder.ofFloat("scaleY", scaleY),
                    PropertyValuesHolder.ofFloat("scaleX", scaleX));
        }
    }

    /**
     * Read only when zoomIn or zoomOut starts or focus changes; an animation already running is
     * not stopped.
     */
    public void setIgnoreAni(boolean ignoreAni) {
        this.ignoreAni = ignoreAni;
    }

    /**
     * When false, the null interpolators make zoomIn and zoomOut skip setInterpolator, so the
     * AccelerateDecelerateInterpolator set here stays. Animators built later keep ObjectAnimator's
     * default, which also accelerates and decelerates.
     */
    public void setUseDefaultInterpolator(boolean useDefaultInterpolator) {
        this.useDefaultInterpolator = useDefaultInterpolator;
        zoomInInterpolator = useDefaultInterpolator ? new DecelerateInterpolator(1.5f) : null;
        zoomOutInterpolator = useDefaultInterpolator ? new DecelerateInterpolator(1.5f) : null;
        if (!useDefaultInterpolator && zoomInAnimator != null) {
            zoomInAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        }
        if (!useDefaultInterpolator && zoomOutAnimator != null) {
            zoomOutAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The shadow is drawn before super.draw so it sits under the background and content.
        drawShadow(canvas);
        super.draw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Needs a nonzero style and either focus within this view or its descendants, or
        // ignoreState; it is drawn before super.onDraw so content paints over it.
        if (mwBgStyle != 0 && (hasFocus() || ignoreState) && mwBgBuilder != null) {
            mwBgBuilder.draw(canvas);
        }
        super.onDraw(canvas);
        // drawBorderWithoutFocus lets the border show while unfocused; the border is drawn in
        // onDraw, so child views dispatched afterwards paint over it.
        if (focused || drawBorderWithoutFocus) {
            drawBorder(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // An unchanged size skips all of the work below.
        if (w != oldw || h != oldh) {
            // A shadow built for the old size is stale; updateShadow rebuilds it on the next focus
            // gain.
            shadowDirty = true;
            viewWidth = w;
            viewHeight = h;
            if (mwBgBuilder != null) {
                Logger.e("MW", "onSizeChange + mwBgHelper.setRectFmWidth:" + viewWidth + "mHeight:" + viewHeight);
                mwBgBuilder.setBounds(new RectF(0, 0, viewWidth, viewHeight));
            }
            // borderRect depends on viewWidth and viewHeight, so it must be recomputed after they
            // are set.
            updateBorderRect();
            // In teenager mode the mw border drawer paints the border, so the stroke shader is not
            // touched.
            if (ChannelUtils.isInTeenagerMode()) {
                return;
            }
            // Order of choice: the two-color gradient if both ends are non-white, then the mw
            // gradient for WHITE, the VIP gradient for -2, and any other color keeps its solid
            // stroke.
            if (gradientStartColor != Color.WHITE && gradientEndColor != Color.WHITE) {
                strokePaint.setShader(
                        new LinearGradient(
                                0,
                                viewHeight,
                                viewWidth,
                                0,
                                gradientStartColor, gradientEndColor, Shader.TileMode.CLAMP
                        ));
            } else {
                if (this.borderColor == Color.WHITE) {
                    BorderGradients.applyMwBorderGradient(strokePaint, viewWidth, 0, 0, viewHeight);
                } else if (this.borderColor == -2) {
                    BorderGradients.applyVipBorderGradient(strokePaint, viewWidth, 0, 0, viewHeight);
                }
            }
        }
    }

    /**
     * Example: a 100x40 view with gapRect 2 and no insets gives (-2, -2, 102, 42); insets pull
     * each edge back inward.
     */
    public void updateBorderRect() {
        borderRect.set(
                0 - gapRect.left + insetLeft,
                0 - gapRect.top + insetTop,
                viewWidth + gapRect.right - insetRight,
                viewHeight + gapRect.bottom - insetBottom);
        // RectF.equals compares coordinates, so the drawer is reconfigured only when the bounds
        // change.
        if (mwBorderDrawer != null && !(cachedBorderRect.equals(borderRect))) {
            cachedBorderRect.set(borderRect);
            mwBorderDrawer.setBorderWidth(borderWidth)
                    .setCornerRadius(roundRadius)
                    .setBounds(cachedBorderRect);
        }
    }

    private void drawBorder(Canvas canvas) {
        if (borderWidth <= 0) {
            return;
        }
        // Saving and restoring keeps any state the drawer changes from leaking into later drawing.
        canvas.save();
        // Teenager mode is checked again at draw time, and the stroke path is the fallback when
        // the drawer is missing.
        if (ChannelUtils.isInTeenagerMode() && mwBorderDrawer != null) {
            mwBorderDrawer.draw(canvas);
        } else {
            canvas.drawRoundRect(borderRect, roundRadius, roundRadius, strokePaint);
        }
        canvas.restore();
    }

    public void updateShadow() {
        // Needs showShadow, a pending size change and the global shadow setting. Clearing the flag
        // first means at most one build per size change.
        if (!showShadow || !shadowDirty || !PluginSettings.inst().mEnableShadow.enable()) {
            return;
        }
        shadowDirty = false;
        if (shadowDrawer == null) {
            // The ShadowDrawable is created once and reused for later rebuilds.
            shadowDrawer = new ShadowDrawable();
        }

        if (!shadowDisabled) {
            // CornerStyle.ALL passes 0 as the fourth argument, while other styles pass
            // roundRadius.
            shadowDrawable =
                    shadowDrawer.createDrawable(viewWidth, viewHeight,
                            roundRadius, (cornerStyle instanceof CornerStyle.ALL)
                                    ? 0 : roundRadius, cornerStyle);
        }
    }

    public void drawShadow(Canvas canvas) {
        // Draws only while focus is within this view and a drawable exists; the setting is
        // rechecked each frame, so switching it off hides an existing shadow.
        if (!showShadow || !hasFocus() || shadowDrawable == null) {
            return;
        }
        if (!PluginSettings.inst().mEnableShadow.enable()) {
            return;
        }
        applyShadowBounds();
        shadowDrawable.draw(canvas);
    }

    @Override
    public void setShowShadow(boolean showShadow) {
        // Only sets the flag; the shadow is built on the next focus gain if shadowDirty is set.
        this.showShadow = showShadow;
    }

    public void setShowScaleAnimInOtherState(boolean showScaleAnimInOtherState) {
        this.showScaleAnimInOtherState = showScaleAnimInOtherState;
    }

    public void setCornerStyle(CornerStyle cornerStyle) {
        // Read only when updateShadow next builds the shadow.
        this.cornerStyle = cornerStyle;
    }

    @Override
    public void setMwBgStyle(int style) {
        // The style is stored even without a builder; in teenager mode the builder is rebuilt
        // right away.
        this.mwBgStyle = style;
        if (this.mwBgBuilder == null) {
            return;
        }
        this.mwBgBuilder.setStyle(this.mwBgStyle).build();
    }

    @Override
    public void setMwBgRadius(float radius) {
        // Same pattern as setMwBgStyle: store the value, then rebuild the builder when it exists.
        this.cornerRadius = radius;
        if (this.mwBgBuilder == null) {
            return;
        }
        this.mwBgBuilder.setRadius(this.cornerRadius).build();
    }

    @Override
    public void setMwBgGapWidth(float gapWidth) {
        // Gap of the mw background, kept apart from the border's gapWidth.
        this.mwBgGapWidth = gapWidth;
        if (this.mwBgBuilder == null) {
            return;
        }
        this.mwBgBuilder.setGap(mwBgGapWidth).build();
    }

    @Override
    public void setIsVip(boolean vip) {
        // vip feeds the builder's setPlainRound and the border drawer's setVip.
        this.vip = vip;
        if (this.mwBgBuilder != null) {
            this.mwBgBuilder.setPlainRound(vip).build();
        }
        if (this.mwBorderDrawer != null) {
            this.mwBorderDrawer.setVip(vip).refresh();
        }
    }

    @Override
    public void setIsNeedGrey(boolean grey) {
        // grey feeds the builder's setOverlay and the border drawer's setFocused.
        this.grey = grey;
        if (this.mwBgBuilder != null) {
            this.mwBgBuilder.setOverlay(grey).build();
        }
        if (this.mwBorderDrawer != null) {
            this.mwBorderDrawer.setFocused(grey).refresh();
        }
    }

    @Override
    public void setNeedIgnoreState(boolean ignore) {
        // ignoreState lets onDraw paint the mw background even without focus.
        this.ignoreState = ignore;
    }

    @Override
    public void setMwRadii(float[] radii) {
        this.radii = radii;
        // A null array is stored but never forwarded, so the builder keeps its earlier radii.
        if (this.mwBgBuilder != null && this.radii != null) {
            this.mwBgBuilder.setCornerRadii(radii).build();
        }
    }
}
