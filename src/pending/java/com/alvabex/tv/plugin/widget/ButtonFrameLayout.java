/*
 * A focusable, clickable TV button container. It scales itself up when it gains focus and back
 * down when it loses focus or a key is pressed, and it can draw a stroked border and a shadow
 * around its bounds. The constructor reads the style attributes and hands them to configure.
 * configure stores them, derives borderMargin and the effective roundRadius, builds borderPaint,
 * and creates the MwBackgroundDrawer and BorderDrawer helpers only when
 * ChannelUtils.isMwEnabled(). onSizeChanged records the size and calls updateBorderRect, whose
 * rectangle drawBorder strokes. The width, gap and radius setters must keep that derived state and
 * the helpers in step. The zoom animators are created lazily and reused, and each zoom call
 * cancels the opposite one.
 */
package com.alvabex.tv.plugin.widget;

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
import com.alvabex.tv.plugin.commonui.helper.BorderDrawer;
import com.alvabex.tv.plugin.commonui.helper.MwBackgroundDrawer;
import com.alvabex.tv.plugin.commonui.tvview.MwBgStyleView;
import com.alvabex.tv.plugin.ui.CornerStyle;
import com.alvabex.tv.plugin.ui.FocusDrawableFactory;
import com.alvabex.tv.plugin.ui.ResourcesKt;
import com.alvabex.tv.plugin.ui.ScaleAnimationType;
import com.alvabex.tv.plugin.ui.VUIUtils;
import com.alvabex.tv.plugin.utils.ChannelUtils;
import com.alvabex.tv.plugin.utils.GradientPaintUtils;
import com.alvabex.tv.plugin.utils.KeyEventUtils;

public class ButtonFrameLayout extends ShadowFrameLayout implements MwBgStyleView, BorderView, ShadowView {

    /**
     * One dp in pixels. It is the gap between the view edge and the border when the gap attribute
     * is absent.
     */
    public static final int defaultStrokeWidth = VUIUtils.dp2px(1.0F);

    private float borderWidth = 0;
    /**
     * Start and end colours of a two-colour border gradient. -1 in both means none is set.
     * onSizeChanged rebuilds that gradient only when both differ from -1.
     */
    private int gradientStartColor = -1;
    private int gradientEndColor = -1;
    /**
     * Holds the configured radius plus half the border width. configure adds the half stroke only
     * for a non-zero radius. drawBorder, the border helper and the shadow all read this value.
     */
    protected float roundRadius = 0;
    protected float mwBgRadius = ResourcesKt.getResDimension(R.dimen.ui_corner_radius_normal);
    private float mwBgGapWidth = ResourcesKt.getResDimension(R.dimen.mw_bg_gap_width);
    private float zoomInScaleX;
    private float zoomInScaleY;
    /**
     * How far the border rectangle reaches beyond each view edge: gapWidth plus half the stroke,
     * the same on all four sides.
     */
    protected final RectF borderMargin = new RectF();
    protected final RectF borderRect = new RectF();
    private float gapWidth;
    private boolean ignoreAni;
    private boolean useDefaultInterpolator;
    private boolean focused = false;
    private ObjectAnimator zoomInAnimator;
    private ObjectAnimator zoomOutAnimator;
    private Paint borderPaint;
    /**
     * The last rectangle handed to mwBorderHelper. updateBorderRect compares against it so the
     * helper is only updated when the rectangle really changes.
     */
    protected final RectF lastBorderRect = new RectF();
    private float zoomOutScaleX;
    private float zoomOutScaleY;
    protected CornerStyle cornerStyle = CornerStyle.ALL.INSTANCE;
    private TimeInterpolator zoomInInterpolator;
    private TimeInterpolator zoomOutInterpolator;
    protected boolean showShadow = false;
    protected boolean shadowLocked = false;
    public boolean needGrey = false;
    private boolean showPressScaleAni;
    private MwBackgroundDrawer mwBgHelper;
    private BorderDrawer mwBorderHelper;
    private boolean vip = false;
    private boolean needIgnoreState = false;
    protected boolean showScaleAnimInOtherState = false;
    protected int mwBgStyle;
    private boolean vertLongPress;
    private boolean horizLongPress;
    protected int viewWidth;
    protected int viewHeight;
    protected Drawable shadowDrawable;
    /**
     * Set on every real size change and cleared by updateShadow when it regenerates the shadow
     * drawable.
     */
    protected boolean shadowDirty;
    protected FocusDrawableFactory shadowHelper;
    private int borderColor;
    private float[] mwRadii;
    private float insetTop;
    private float insetBottom;
    private float insetLeft;
    private float insetRight;

    public ButtonFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }


    public void setShowPressScaleAni(boolean showPressScaleAni) {
        this.showPressScaleAni = showPressScaleAni;
    }

    public ButtonFrameLayout(Context context) {
        this(context, null);
    }


    public ButtonFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads the ButtonFrameLayout styleable and passes every value to configure. Defaults are a
     * zoom-out scale of 1.0, a zoom-in scale of 1.05, press animation and the default interpolator
     * on, and a gap of one dp. The array is recycled before configure runs.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ButtonFrameLayout);

        float zoomOutScaleX = array.getFloat(23, 1.0f);
        float zoomOutScaleY = array.getFloat(24, 1.0f);
        float zoomInScaleX = array.getFloat(21, 1.05f);
        float zoomInScaleY = array.getFloat(22, 1.05f);
        boolean ignoreAni = array.getBoolean(9, false);
        boolean useDefaultInterpolator = array.getBoolean(20, true);
        float borderWidth = array.getDimension(5, 0);
        int borderColor = array.getColor(4, Color.WHITE);
        float roundRadius = array.getDimension(7, 0);
        // Falls back to the resource-based initial value of the field. Field initialisers have
        // already run before the constructor body calls this.
        float mwBgRadius = array.getDimension(1, this.mwBgRadius);
        int mwBgStyle = array.getInt(2, 0);
        float gapWidth = array.getDimension(8, defaultStrokeWidth);
        boolean showPressScaleAni = array.getBoolean(18, true);
        boolean horizLongPress = array.getBoolean(10, false);
        boolean vertLongPress = array.getBoolean(12, false);
        float insetTop = array.getDimension(19, 0);
        float insetBottom = array.getDimension(6, 0);
        float insetLeft = array.getDimension(13, 0);
        float insetRight = array.getDimension(14, 0);
        array.recycle();

        configure(zoomOutScaleX, zoomOutScaleY, zoomInScaleX, zoomInScaleY,
                ignoreAni, useDefaultInterpolator, borderWidth, borderColor,
                roundRadius, gapWidth, showPressScaleAni, horizLongPress, vertLongPress,
                insetTop, insetBottom, insetLeft, insetRight,
                mwBgRadius, mwBgStyle);
    }

    /**
     * Can be called again after construction. Each call overwrites every option and creates a new
     * borderPaint and new helpers, so a shader or colour set earlier through setBorderColor is
     * dropped.
     */
    public void configure(float zoomOutScaleX, float zoomOutScaleY, float zoomInScaleX, float zoomInScaleY,
                          boolean ignoreAni, boolean useDefaultInterpolator,
                          float borderWidth, int borderColor, float roundRadius, float gapWidth,
                          boolean showPressScaleAni, boolean horizLongPress, boolean vertLongPress,
                          float insetTop,float insetBottom, float insetLeft, float insetRight, float mwBgRadius, int mwBgStyle) {

        this.zoomOutScaleX = zoomOutScaleX;
        this.zoomOutScaleY = zoomOutScaleY;
        this.zoomInScaleX = zoomInScaleX;
        this.zoomInScaleY = zoomInScaleY;
        this.ignoreAni = ignoreAni;
        this.useDefaultInterpolator = useDefaultInterpolator;
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
        this.mwBgRadius = mwBgRadius;
        this.mwBgStyle = mwBgStyle;
        this.roundRadius = roundRadius;
        this.gapWidth = gapWidth;
        this.showPressScaleAni = showPressScaleAni;
        this.horizLongPress = horizLongPress;
        this.vertLongPress = vertLongPress;
        this.insetTop = insetTop;
        this.insetBottom = insetBottom;
        this.insetLeft = insetLeft;
        this.insetRight = insetRight;

        // Example: gapWidth 1 and borderWidth 4 give a margin of 3 on each side. The stroke centre
        // then sits 3 px outside the view.
        float volume = this.gapWidth + this.borderWidth * 0.5f;
        borderMargin.set(volume, volume, volume, volume);

        volume = this.roundRadius;
        // A radius of 0 stays 0. Otherwise a radius of 8 with borderWidth 4 becomes 10.
        this.roundRadius = volume + (volume != 0 ? this.borderWidth * 0.5f : 0);

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        // A colour of -1 leaves the paint at its default colour here. setBorderColor or
        // onSizeChanged may later attach a gradient shader for that value.
        if (this.borderColor != -1) {
            borderPaint.setColor(this.borderColor);
        }
        borderPaint.setStrokeWidth(this.borderWidth);
        borderPaint.setStyle(Paint.Style.STROKE);

        // The view must be clickable and focusable in touch mode to take focus and receive the key
        // events that drive the zoom.
        setClickable(true);
        setFocusableInTouchMode(true);

        // When false, new interpolators are not created. The fields stay null, or keep earlier
        // values on a repeated call, and a null interpolator leaves the animators on
        // ObjectAnimator's own default.
        if (useDefaultInterpolator) {
            zoomInInterpolator = new DecelerateInterpolator(1.5f);
            zoomOutInterpolator = new DecelerateInterpolator(1.5f);
        }

        // Below Android 4.3 scale animation is switched off whatever the attribute says.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            this.ignoreAni = true;
        }

        // Without the mw feature both helpers stay null. Every method that uses them checks for
        // null and falls back to plain drawing.
        if (!ChannelUtils.isMwEnabled()){
            return;
        }
        // The helpers take vip and needGrey at their current values. Later changes reach them
        // through setIsVip and setIsNeedGrey.
        mwBgHelper = new MwBackgroundDrawer()
                .setGapWidth(mwBgGapWidth)
                .setStyle(this.mwBgStyle)
                .setVip(vip)
                .setNeedGrey(needGrey)
                .setRadius(this.mwBgRadius);

        mwBorderHelper = new BorderDrawer()
                .setRadius(this.roundRadius)
                .setVip(vip)
                .setNeedGrey(needGrey)
                .setBorderWidth(this.borderWidth);
    }

    @Override
    public void setBorderColor(int borderColor) {
        // A solid colour clears any two-colour gradient. A value of -1 or -2 instead installs a
        // diagonal gradient sized from viewWidth and viewHeight, and those are 0 before the first
        // size change.
        borderPaint.setColor(borderColor);
        this.borderColor = borderColor;
        gradientStartColor = -1;
        gradientEndColor = -1;

        if (this.borderColor == -1) {
            GradientPaintUtils.applyLinearGradient(borderPaint, viewWidth, 0, 0, viewHeight);
        } else if (this.borderColor == -2) {
            GradientPaintUtils.applyReverseGradient(borderPaint, viewWidth, 0, 0, viewHeight);
        }else {
            borderPaint.setShader(null);
        }

        invalidate();
    }

    @Override
    public void setBorderColor(int gradientStartColor, int gradientEndColor) {
        // borderColor -1 together with both gradient colours set marks the custom gradient, which
        // onSizeChanged checks first.
        borderColor = -1;
        this.gradientStartColor = gradientStartColor;
        this.gradientEndColor = gradientEndColor;
        // Before layout the size is zero, so the shader is not built here and is left for
        // onSizeChanged.
        if (viewWidth > 0 && viewHeight > 0) {
            // The gradient runs from the bottom-left corner to the top-right corner.
            borderPaint.setShader(new LinearGradient(0, viewHeight, viewWidth, 0,
                    gradientStartColor, gradientEndColor, Shader.TileMode.CLAMP));
        }
        invalidate();
    }

    /**
     * Resets the margin from the new stroke and replaces the half stroke folded into roundRadius.
     */
    public void setBorderWidth(int borderWidth) {
        float oldHalf = this.borderWidth * 0.5f;
        this.borderWidth = borderWidth;
        borderPaint.setStrokeWidth(this.borderWidth);

        float volume = gapWidth + this.borderWidth * 0.5f;
        borderMargin.set(volume, volume, volume, volume);
        volume = roundRadius;
        // Only the half-stroke part of the radius is swapped. Example: a radius of 10, built from
        // 8 plus half of 4, becomes 10 + 3 - 2 = 11 with a new width of 6. A zero radius stays 0.
        roundRadius = volume + (volume != 0 ? this.borderWidth * 0.5f - oldHalf : 0);
        // borderRect depends on the new margin, so it is recomputed at once.
        updateBorderRect();
        invalidate();
    }

    /**
     * Changes only the margin. roundRadius carries half the stroke but not the gap, so it is left
     * as it is.
     */
    public void setGapWidth(float gapWidth) {
        this.gapWidth = gapWidth;
        float volume = gapWidth + borderWidth * 0.5f;
        borderMargin.set(volume, volume, volume, volume);
        updateBorderRect();
        invalidate();
    }

    @Override
    public float getGapWidth() {
        return gapWidth;
    }

    /**
     * Unlike configure, this adds half the stroke even when the radius is 0.
     */
    @Override
    public void setRoundRadius(int roundRadius) {
        // Example: radius 8 with borderWidth 4 gives 10. The border helper is updated here
        // directly rather than through updateBorderRect.
        this.roundRadius = roundRadius + borderWidth * 0.5f;
        if (mwBorderHelper != null) {
            mwBorderHelper.setRadius(this.roundRadius)
                    .update();
        }
        invalidate();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key down on ENTER or DPAD_CENTER shrinks the view to the zoom-out scale as press
        // feedback. onKeyUp restores the zoom-in scale.
        if (showPressScaleAni && (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
            animateZoomOut(ScaleAnimationType.Press.INSTANCE);
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (showPressScaleAni && (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
            animateZoomIn(ScaleAnimationType.Press.INSTANCE);
        }

        // Releasing a direction key after a long press, on an axis enabled by vertLongPress or
        // horizLongPress, also restores the zoom-in scale.
        if (isLongPressDirectionKey(keyCode)) {
            animateZoomIn(ScaleAnimationType.Press.INSTANCE);
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * Only directions on an enabled axis qualify. KeyEventUtils decides whether the key is in a
     * long press.
     */
    private boolean isLongPressDirectionKey(int keyCode) {
        if ((vertLongPress &&
                (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP))
                ||
                (horizLongPress &&
                        (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT))) {
            return KeyEventUtils.isLongPress(keyCode);
        }

        return false;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        // focused decides whether onDraw strokes the border. The shadow is only rebuilt on gaining
        // focus, and only when the size changed since the last build.
        this.focused = gainFocus;
        if (focused) {
            updateShadow();
        }
        postInvalidate();

        // With showScaleAnimInOtherState set, focus changes leave the scale alone, though key
        // presses can still animate it.
        if (ignoreAni || showScaleAnimInOtherState) {
            return;
        }

        if (gainFocus) {
            animateZoomIn(ScaleAnimationType.Focus.INSTANCE);
        } else {
            animateZoomOut(ScaleAnimationType.Focus.INSTANCE);
        }
    }

    /**
     * Created once and reused. Its target scales are updated by setZoomInScale.
     */
    private ObjectAnimator getZoomInAnimator() {
        if (zoomInAnimator == null) {
            // Only end values are given, so each start animates from the view's current scale.
            zoomInAnimator = ObjectAnimator.ofPropertyValuesHolder(this,
                    PropertyValuesHolder.ofFloat("scaleY", zoomInScaleY),
                    PropertyValuesHolder.ofFloat("scaleX", zoomInScaleX));
            if (zoomInInterpolator != null) {
                zoomInAnimator.setInterpolator(zoomInInterpolator);
            }

        }
        return zoomInAnimator;
    }

    /**
     * Built lazily and reused in the same way as the zoom-in animator. setZoomOutScale updates its
     * targets.
     */
    private ObjectAnimator getZoomOutAnimator() {
        if (zoomOutAnimator == null) {
            zoomOutAnimator = ObjectAnimator.ofPropertyValuesHolder(this,
                    PropertyValuesHolder.ofFloat("scaleY", zoomOutScaleY),
                    PropertyValuesHolder.ofFloat("scaleX", zoomOutScaleX));
            if (zoomOutInterpolator != null) {
                zoomOutAnimator.setInterpolator(zoomOutInterpolator);
            }
        }
        return zoomOutAnimator;
    }

    /**
     * A zoom-in that is already running is left to finish. A running zoom-out is cancelled so the
     * two never drive scaleX and scaleY at once. Nothing starts if the view is already exactly at
     * the target scale. Focus uses 300 ms and presses use 150 ms.
     */
    public void animateZoomIn(ScaleAnimationType type) {
        if (ignoreAni) {
            return;
        }

        if (zoomInAnimator != null && zoomInAnimator.isRunning()) {
            return;
        } else if (zoomOutAnimator != null && zoomOutAnimator.isRunning()) {
            zoomOutAnimator.cancel();
        }

        if (getScaleX() == zoomInScaleX && getScaleY() == zoomInScaleY) {
            return;
        }

        ObjectAnimator animator = getZoomInAnimator();
        // Reapplied on every start so an interpolator replaced through setUseDefaultInterpolator
        // reaches the existing animator.
        if (zoomInInterpolator != null) {
            animator.setInterpolator(zoomInInterpolator);
        }
        if (type instanceof ScaleAnimationType.Focus) {
            animator.setDuration(300L);
        } else {
            animator.setDuration(150L);
        }
        animator.start();
    }

    /**
     * Mirror of animateZoomIn. A running zoom-out continues, a running zoom-in is cancelled, and
     * the shrink takes 200 ms for focus loss and 150 ms for a press.
     */
    public void animateZoomOut(ScaleAnimationType type) {
        if (ignoreAni) {
            return;
        }

        if (zoomOutAnimator != null && zoomOutAnimator.isRunning()) {
            return;
        } else if (zoomInAnimator != null && zoomInAnimator.isRunning()) {
            zoomInAnimator.cancel();
        }

        if (getScaleX() == zoomOutScaleX && getScaleY() == zoomOutScaleY) {
            return;
        }

        ObjectAnimator animator = getZoomOutAnimator();
        if (zoomOutInterpolator != null) {
            animator.setInterpolator(zoomOutInterpolator);
        }

        if (type instanceof ScaleAnimationType.Focus) {
            animator.setDuration(200L);
        } else {
            animator.setDuration(150L);
        }

        animator.start();
    }

    /**
     * Also rewrites the targets of the reused animator if it exists, so the next zoom-in uses the
     * new scale.
     */
    public void setZoomInScale(float zoomInScaleX, float zoomInScaleY) {
        this.zoomInScaleX = zoomInScaleX;
        this.zoomInScaleY = zoomInScaleY;
        if (zoomInAnimator != null) {
            zoomInAnimator.setValues(PropertyValuesHolder.ofFloat("scaleY", zoomInScaleY),
                    PropertyValuesHolder.ofFloat("scaleX", zoomInScaleX));
        }
    }

    public void setZoomOutScale(float zoomOutScaleX, float zoomOutScaleY) {
        this.zoomOutScaleX = zoomOutScaleX;
        this.zoomOutScaleY = zoomOutScaleY;
        if (zoomOutAnimator != null) {
            zoomOutAnimator.setValues(PropertyValuesHolder.ofFloat("scaleY", zoomOutScaleY),
                    PropertyValuesHolder.ofFloat("scaleX", zoomOutScaleX));
        }
    }

    /**
     * The Android version check in configure is not repeated here.
     */
    public void setIgnoreAni(boolean ignoreAni) {
        this.ignoreAni = ignoreAni;
    }

    /**
     * When switched off, any animator already created gets AccelerateDecelerateInterpolator. The
     * zoom methods only apply a non-null interpolator, so without this the animators would keep
     * the decelerating one.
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
        // The shadow is drawn before super.draw, so the view's own drawing paints over it.
        drawShadow(canvas);

        super.draw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The mw background needs a non-zero style, focus on this view or a descendant (or
        // needIgnoreState), and a helper. It is drawn before super.onDraw, and the border after
        // it.
        if (mwBgStyle != 0 &&
                (this.hasFocus() || needIgnoreState) &&
                mwBgHelper != null) {
            mwBgHelper.draw(canvas);
        }
        super.onDraw(canvas);

        // focused tracks focus on this view itself, unlike hasFocus above. drawBorderWithoutFocus
        // lets the border show anyway.
        if (focused || drawBorderWithoutFocus) {
            drawBorder(canvas);
        }

    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);

        // Callbacks with an unchanged size return here, so shadowDirty is not set and the shadow
        // is not rebuilt.
        if (width == oldWidth && height == oldHeight) {
            return;
        }

        shadowDirty = true;
        viewWidth = width;
        viewHeight = height;

        if (mwBgHelper != null) {
            Logger.e("MW", "onSizeChange + mwBgHelper.setRectFmWidth:" + viewWidth + "mHeight:" + viewHeight);
            mwBgHelper.setRect(new RectF(0, 0, viewWidth, viewHeight));
        }
        updateBorderRect();

        // With the mw feature on, drawBorder uses the border helper, so the paint's gradient is
        // not rebuilt.
        if (ChannelUtils.isMwEnabled()) {
            return;
        }

        // Order of checks: a two-colour gradient from setBorderColor(int, int) first, then -1 or
        // -2. A solid colour leaves the paint unchanged.
        if (gradientStartColor != -1 && gradientEndColor != -1) {
            borderPaint.setShader(new LinearGradient(0, viewHeight, viewWidth, 0, gradientStartColor, gradientEndColor, Shader.TileMode.CLAMP));
        } else if (borderColor == -1) {
            GradientPaintUtils.applyLinearGradient(borderPaint, viewWidth, 0, 0, viewHeight);
        } else if (borderColor == -2) {
            GradientPaintUtils.applyReverseGradient(borderPaint, viewWidth, 0, 0, viewHeight);
        }
    }

    /**
     * Grows the view bounds by borderMargin and shrinks them by the insets. Example: a 100x40 view
     * with margin 3 and no insets gives (-3, -3, 103, 43). onSizeChanged and the width and gap
     * setters call it.
     */
    public void updateBorderRect() {
        borderRect.set(-borderMargin.left + insetLeft, -borderMargin.top + insetTop, viewWidth +
                borderMargin.right - insetRight, viewHeight +
                borderMargin.bottom - insetBottom);
        // The helper is only updated when the rectangle differs from the last one it received.
        if (mwBorderHelper != null && !lastBorderRect.equals(borderRect)) {
            lastBorderRect.set(borderRect);
            mwBorderHelper.setBorderWidth(borderWidth)
                    .setRadius(roundRadius)
                    .setRect(lastBorderRect);
        }
    }

    /**
     * A width of zero or less draws nothing, whatever the colour. Otherwise the mw helper draws
     * the border when present, or borderRect is stroked with roundRadius on both axes.
     */
    private void drawBorder(Canvas canvas) {
        if (borderWidth <= 0) {
            return;
        }

        canvas.save();
        float matrix;
        if (ChannelUtils.isMwEnabled() && mwBorderHelper != null) {
            mwBorderHelper.draw(canvas);
        } else {
            matrix = roundRadius;
            canvas.drawRoundRect(borderRect, matrix, matrix, borderPaint);
        }
        canvas.restore();
    }

    /**
     * Rebuilds the shadow only when showShadow is on, the size changed since the last build and
     * the shadow setting is enabled. shadowDirty is cleared before the lock check, so while
     * shadowLocked is set the current drawable is kept and counted as up to date.
     */
    public void updateShadow() {
        if (!showShadow) {
            return;
        }

        if (!shadowDirty || !PluginSettings.inst().mEnableShadow.enable()) {
            return;
        }
        shadowDirty = false;

        if (shadowHelper == null) {
            shadowHelper = new FocusDrawableFactory();
        }

        if (!shadowLocked) {
            // For CornerStyle.ALL the fourth argument is 0. For other styles it is roundRadius.
            shadowDrawable = shadowHelper.createShadowDrawable(viewWidth, viewHeight, roundRadius, cornerStyle instanceof CornerStyle.ALL ? 0 : roundRadius, cornerStyle);
        }
    }

    public void drawShadow(Canvas canvas) {
        if (!showShadow) {
            return;
        }

        // Drawn only while this view or a descendant has focus, a drawable exists and the setting
        // is enabled. refreshShadow runs before every such draw.
        if (hasFocus() && shadowDrawable != null && PluginSettings.inst().mEnableShadow.enable()) {
            refreshShadow();
            shadowDrawable.draw(canvas);
        }
    }

    @Override
    public void setShowShadow(boolean showShadow) {
        this.showShadow = showShadow;
    }

    public void setShowScaleAnimInOtherState(boolean showScaleAnimInOtherState) {
        this.showScaleAnimInOtherState = showScaleAnimInOtherState;
    }


    /**
     * Used only when updateShadow next builds a shadow. Nothing is rebuilt or redrawn here.
     */
    public void setCornerStyle(CornerStyle cornerStyle) {
        this.cornerStyle = cornerStyle;
    }

    @Override
    public void setMwBgStyle(int mwBgStyle) {
        // Stored even without the helper, because onDraw checks mwBgStyle against 0 before
        // painting the background.
        this.mwBgStyle = mwBgStyle;

        if (mwBgHelper != null) {
            mwBgHelper.setStyle(this.mwBgStyle)
                    .update();
        }
    }

    @Override
    public void setMwBgRadius(float mwBgRadius) {
        this.mwBgRadius = mwBgRadius;
        if (mwBgHelper != null) {
            mwBgHelper.setRadius(this.mwBgRadius)
                    .update();
        }
    }

    @Override
    public void setMwBgGapWidth(float mwBgGapWidth) {
        this.mwBgGapWidth = mwBgGapWidth;
        if (mwBgHelper != null) {
            mwBgHelper.setGapWidth(this.mwBgGapWidth)
                    .update();
        }
    }

    @Override
    public void setIsVip(boolean vip) {
        // Both helpers are refreshed when they exist; otherwise only the field changes. configure
        // passes the value to the helpers only if it runs after this call.
        this.vip = vip;

        if (mwBgHelper != null) {
            mwBgHelper.setVip(this.vip)
                    .update();
        }

        if (mwBorderHelper != null) {
            mwBorderHelper.setVip(this.vip)
                    .update();
        }
    }

    @Override
    public void setIsNeedGrey(boolean needGrey) {
        this.needGrey = needGrey;

        if (mwBgHelper != null) {
            mwBgHelper.setNeedGrey(this.needGrey)
                    .update();
        }

        if (mwBorderHelper != null) {
            mwBorderHelper.setNeedGrey(this.needGrey)
                    .update();
        }
    }

    @Override
    public void setNeedIgnoreState(boolean needIgnoreState) {
        // When set, onDraw paints the mw background even without focus.
        this.needIgnoreState = needIgnoreState;
    }

    @Override
    public void setMwRadii(float[] radii) {
        this.mwRadii = radii;

        // A null array is stored but not passed on, so the helper keeps its previous radii.
        if (mwBgHelper == null || mwRadii == null) {
            return;
        }

        mwBgHelper.setRadii(radii).update();
    }
}
