/*
 * A TV text view that gives two-state focus feedback. It animates its scale up to the zoom-in
 * factors when it gains focus, or when it is activated if activateAni is set, and back to the
 * zoom-out factors when it loses focus or activation. With showPressScaleAni it also shrinks on an
 * Enter or D-pad center press and grows back on release. Both zoom animators are built lazily,
 * cached, and cancel each other, so only one runs at a time. When bgStyle is non-zero, a
 * RoundedCornerPainter draws a rounded background under the text while focused or when a flag
 * forces it. Below Android 4.3 animation is switched off and invalidation is widened to the scaled
 * area and the root view.
 */
package com.alvabex.tv.plugin.library.common.widget;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;

import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.library.common.ui.digg.RoundedCornerPainter;
import com.alvabex.tv.plugin.library.common.ui.tvview.MwBackgroundStyle;
import com.alvabex.tv.plugin.ui.ResourcesKt;
import com.alvabex.tv.plugin.utils.ChannelUtils;

/**
 * Tv auto scale TextView, to implement element two-state feedback mechanism.
 */
public class TvAutoScaleTextView extends AppCompatTextView implements MwBackgroundStyle {

    private float zoomInScaleX;
    private float zoomInScaleY;
    private float zoomOutScaleX;
    private float zoomOutScaleY;
    /**
     * Built on first use by getZoomInAnimator and getZoomOutAnimator, then reused for every later
     * zoom.
     */
    private ObjectAnimator zoomInAnimator;
    private ObjectAnimator zoomOutAnimator;
    /**
     * Null unless useDefaultInterpolator was true in applyConfig; with null the animator keeps its
     * own default interpolator.
     */
    private TimeInterpolator zoomInInterpolator;
    private TimeInterpolator zoomOutInterpolator;
    private boolean ignoreAni;
    private boolean useDefaultInterpolator;
    private boolean showPressScaleAni;
    private boolean focusBold = false;
    private boolean activateBold = false;
    private boolean activateAni = false;//是否开启activated状态的动画
    // 背景样式
    protected int bgStyle;
    /**
     * Last size seen in onSizeChanged, used as the painter bounds.
     */
    protected int viewWidth;
    protected int viewHeight;
    protected float bgRadius = ResourcesKt.getResDimension(R.dimen.ui_corner_radius_normal);
    private float bgGapWidth = ResourcesKt.getResDimension(R.dimen.mw_bg_gap_width);
    /**
     * Created only in applyConfig and only while teenager mode is reported; while null,
     * drawFocusBackground and every background setter do nothing to the drawing.
     */
    private RoundedCornerPainter drawableBuilder;
    private boolean ignoreBgStateFocus;
    private boolean isNeedGrey = false;
    private boolean isVip = false;
    private boolean needIgnoreState = false;
    private float radii[];

    public TvAutoScaleTextView(Context context) {
        this(context, null);
    }

    public TvAutoScaleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TvAutoScaleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // XML attributes go through applyConfig, so configuring from XML and from code share one
        // path.
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TvAutoScaleTextView);
        // Defaults are a rest scale of 1.0 and a focused scale of 1.05, so an unconfigured view
        // grows by 5% on focus.
        float mZoomOutScaleX = array.getFloat(R.styleable.TvAutoScaleTextView_zoomOutScaleX, 1.0f);
        float mZoomOutScaleY = array.getFloat(R.styleable.TvAutoScaleTextView_zoomOutScaleY, 1.0f);
        float mZoomInScaleX = array.getFloat(R.styleable.TvAutoScaleTextView_zoomInScaleX, 1.05f);
        float mZoomInScaleY = array.getFloat(R.styleable.TvAutoScaleTextView_zoomInScaleY, 1.05f);
        boolean mIgnoreAni = array.getBoolean(R.styleable.TvAutoScaleTextView_ignoreAni, false);
        boolean mUseDefaultInterpolator = array.getBoolean(R.styleable.TvAutoScaleTextView_useDefaultInterpolator, true);
        // Radius and gap fall back to the values the field initializers loaded from resources.
        float mBgRadius = array.getDimension(R.styleable.TvAutoScaleTextView_bgRadius, bgRadius);
        int mBgStyle = array.getInt(R.styleable.TvAutoScaleTextView_bgStyle, 0);
        float mBgGapWidth = array.getDimension(R.styleable.TvAutoScaleTextView_bgGapWidth, bgGapWidth);
        boolean mIgnoreBgStateFocus = array.getBoolean(R.styleable.TvAutoScaleTextView_ignoreBgStateFocus, false);
        array.recycle();
        applyConfig(mZoomOutScaleX, mZoomOutScaleY, mZoomInScaleX, mZoomInScaleY, mIgnoreAni, mUseDefaultInterpolator,
                mBgRadius, mBgStyle, mBgGapWidth, mIgnoreBgStateFocus);
    }

    /**
     * Stores the scale targets and background settings, makes the view clickable and focusable in
     * touch mode, and builds the background painter. The painter is created only when
     * ChannelUtils.isInTeenagerMode() is true at call time, and it takes isVip and isNeedGrey as
     * they are at that moment.
     */
    public void applyConfig(float zoomOutScaleX, float zoomOutScaleY, float zoomInScaleX, float zoomInScaleY,
                            boolean ignoreAni, boolean useDefaultInterpolator,
                            float bgRadius, int bgStyle, float bgGapWidth, boolean ignoreBgStateFocus) {
        this.zoomOutScaleX = zoomOutScaleX;
        this.zoomOutScaleY = zoomOutScaleY;
        this.zoomInScaleX = zoomInScaleX;
        this.zoomInScaleY = zoomInScaleY;

        this.ignoreAni = ignoreAni;
        this.useDefaultInterpolator = useDefaultInterpolator;
        if (useDefaultInterpolator) {
            zoomInInterpolator = new DecelerateInterpolator(1.5f);
            zoomOutInterpolator = new DecelerateInterpolator(1.5f);
        }
        // Animation is forced off below Android 4.3 whatever the ignoreAni argument says;
        // invalidate() uses the same version check to repaint the scaled area instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            this.ignoreAni = true;
        }

        this.bgRadius = bgRadius;
        this.bgStyle = bgStyle;
        this.bgGapWidth = bgGapWidth;
        this.ignoreBgStateFocus = ignoreBgStateFocus;
        setClickable(true);
        setFocusableInTouchMode(true);

        if (ChannelUtils.isInTeenagerMode()) {
            this.drawableBuilder = new RoundedCornerPainter()
                    .setGap(bgGapWidth)
                    .setStyle(bgStyle)
                    .setPlainRound(isVip)
                    .setOverlay(isNeedGrey)
                    .setRadius(bgRadius);
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Focus gain zooms in and focus loss zooms out with the slower idle durations, 300 ms in
        // and 200 ms out.
        if (!this.ignoreAni) {
            if (gainFocus) {
                animateZoomIn(SealedTag.IdleTag.INSTANCE);
            } else {
                animateZoomOut(SealedTag.IdleTag.INSTANCE);
            }
        }
        // Bold follows focus only when focusBold is set; otherwise the paint's bold flag is left
        // as it is.
        if (focusBold) {
            getPaint().setFakeBoldText(gainFocus);
        }
        // Only below 4.3, where the invalidate() override also repaints the zoom-in area and the
        // root view.
        if (needsLegacyInvalidate()) {
            invalidate();
        }
    }

    @Override
    public void setActivated(boolean activated) {
        super.setActivated(activated);
        // When activateAni is set, activation drives the same zoom as focus, so a selected but
        // unfocused item can stay enlarged.
        if (activateAni) {
            if (activated) {
                animateZoomIn(SealedTag.IdleTag.INSTANCE);
            } else {
                animateZoomOut(SealedTag.IdleTag.INSTANCE);
            }
        }
        if (activateBold) {
            getPaint().setFakeBoldText(activated);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Press feedback shrinks on key down and restores on key up, both with the 150 ms active
        // duration. Repeated key-down events are absorbed by animateZoomOut's early returns while
        // the shrink runs or once the rest scale is reached. The event is still passed on to
        // super.
        if (showPressScaleAni && (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
            animateZoomOut(SealedTag.ActiveTag.INSTANCE);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (showPressScaleAni && (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
            animateZoomIn(SealedTag.ActiveTag.INSTANCE);
        }
        return super.onKeyUp(keyCode, event);
    }

    private ObjectAnimator getZoomInAnimator() {
        if (zoomInAnimator == null) {
            // Each holder gives only an end value, so both scales animate from whatever scale the
            // view has at start. A zoom-in that interrupts a zoom-out therefore continues from the
            // midway scale.
            zoomInAnimator = ObjectAnimator.ofPropertyValuesHolder(this,
                    PropertyValuesHolder.ofFloat("scaleY", zoomInScaleY),
                    PropertyValuesHolder.ofFloat("scaleX", zoomInScaleX));
            if (zoomInInterpolator != null) {
                zoomInAnimator.setInterpolator(zoomInInterpolator);
            }
        }
        return zoomInAnimator;
    }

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
     * animate zoom in
     */
    public void animateZoomIn(SealedTag tag) {
        // A zoom-in that is already running is left alone, so repeated focus or key events do not
        // restart it.
        if (zoomInAnimator != null && zoomInAnimator.isRunning()) {
            return;
        }

        // The opposite animation is cancelled first so the two never fight over scaleX and scaleY.
        if (zoomOutAnimator != null && zoomOutAnimator.isRunning()) {
            zoomOutAnimator.cancel();
        }

        // Nothing to do when the view is already at the target, for example setActivated(true) on
        // a view that focus has already enlarged.
        if (getScaleX() == this.zoomInScaleX && getScaleY() == this.zoomInScaleY) {
            return;
        }

        ObjectAnimator animator = getZoomInAnimator();

        // Focus and activation changes pass IdleTag and get 300 ms; key presses pass ActiveTag and
        // get 150 ms.
        if (tag instanceof SealedTag.IdleTag) {
            animator.setDuration(300);
        } else {
            animator.setDuration(150);
        }

        animator.start();
    }

    /**
     * animate zoom out
     */
    public void animateZoomOut(SealedTag tag) {
        // Mirrors animateZoomIn: skip if already shrinking, cancel a running zoom-in, and skip if
        // already at the rest scale.
        if (zoomOutAnimator != null && zoomOutAnimator.isRunning()) {
            return;
        }

        if (zoomInAnimator != null && zoomInAnimator.isRunning()) {
            zoomInAnimator.cancel();
        }

        if (getScaleX() == this.zoomOutScaleX && getScaleY() == this.zoomOutScaleY) {
            return;
        }

        ObjectAnimator animator = getZoomOutAnimator();
        // An idle zoom-out takes 200 ms and a press takes 150 ms.
        if (tag instanceof SealedTag.IdleTag) {
            animator.setDuration(200);
        } else {
            animator.setDuration(150);
        }
        animator.start();
    }

    /**
     * Computes the area the view covers when fully zoomed in, in its own coordinates, clipped to
     * the activity content view. Example: 200x100 at 1.05 gives 210x105 with deltas 5 and 2.5, so
     * the rect becomes (-5, -2, 205, 103), because the int cast truncates -2.5 to -2.
     */
    private Rect getDrawBound() {
        float scaledWidth = getWidth() * this.zoomInScaleX;
        float scaledHeight = getHeight() * this.zoomInScaleY;
        float deltaX = (scaledWidth - getWidth()) / 2;
        float deltaY = (scaledHeight - getHeight()) / 2;
        Rect bound = new Rect(0, 0, (int) scaledWidth, (int) scaledHeight);
        bound.offset((int) -deltaX, (int) -deltaY);

        // Any failure while walking or mapping leaves the unclipped zoomed rect in place.
        try {
            View androidContent = getAndroidContentView();
            if (androidContent instanceof ViewGroup) {
                // The content view's full rect is mapped into this view's coordinates; if the
                // zoomed area does not overlap it at all, the bound is emptied.
                Rect content = new Rect(0, 0, androidContent.getWidth(), androidContent.getHeight());
                ((ViewGroup) androidContent).offsetRectIntoDescendantCoords(this, content);

                if (!bound.intersect(content)) {
                    bound.setEmpty();
                }
            }
        } catch (Throwable ignored) {

        }

        return bound;
    }

    /**
     * Walks up the parent chain to the view whose id is android.R.id.content; returns null when
     * the view is detached or has no such ancestor.
     */
    private View getAndroidContentView() {
        ViewParent parent = getParent();
        while (parent instanceof View) {
            View parentView = (View) parent;
            if (isAndroidContentView(parentView)) {
                return parentView;
            }
            parent = parent.getParent();
        }
        return null;
    }

    private static boolean isAndroidContentView(View view) {
        return android.R.id.content == view.getId();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh) {
            this.viewWidth = w;
            this.viewHeight = h;

            // Painter bounds follow the unscaled view size; the view's scale transform enlarges
            // the drawn background together with the text.
            if (drawableBuilder != null) {
                drawableBuilder.setBounds(new RectF(0, 0, viewWidth, viewHeight));
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The background is painted before the text so the text stays on top.
        drawFocusBackground(canvas);
        super.onDraw(canvas);
    }

    /**
     * 根据焦点状态绘制背景样式
     */
    private void drawFocusBackground(Canvas canvas) {
        // Drawn only for a non-zero style, and only while this view has focus unless
        // ignoreBgStateFocus or needIgnoreState forces it on.
        if (bgStyle != 0&&(hasFocus() || ignoreBgStateFocus || needIgnoreState)) {
            if (drawableBuilder != null) {
                drawableBuilder.draw(canvas);
            }
        }
    }

    @Override
    public void invalidate() {
        if (needsLegacyInvalidate()) {
            // The dirty rect is the zoom-in area joined with the view's own bounds, so an emptied
            // bound still repaints the view itself; the root view is invalidated as well.
            Rect bound = getDrawBound();
            bound.union(0, 0, getWidth(), getHeight());
            super.invalidate(bound);

            View rootView = getRootView();
            if (rootView != null && rootView != this) {
                rootView.invalidate();
            }
        } else {
            super.invalidate();
        }
    }

    /**
     * 只在系统4.3之前的版本上刷新放大区域及根view
     */
    private static boolean needsLegacyInvalidate() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public void setZoomInScale(float x, float y) {
        this.zoomInScaleX = x;
        this.zoomInScaleY = y;
    }

    public void setIgnoreAni(boolean ignoreAni) {
        this.ignoreAni = ignoreAni;
    }

    public void setUseDefaultInterpolator(boolean useDefaultInterpolator) {
        this.useDefaultInterpolator = useDefaultInterpolator;
    }

    public void setShowPressScaleAni(boolean showPressScaleAni) {
        this.showPressScaleAni = showPressScaleAni;
    }

    public void setFocusBold(boolean focusBold) {
        this.focusBold = focusBold;
    }

    public void setActivateAni(boolean activateAni) {
        this.activateAni = activateAni;
    }

    public void setActivateBold(boolean activateBold) {
        this.activateBold = activateBold;
    }


    public void setBgGapWidth(float bgGapWidth) {
        this.bgGapWidth = bgGapWidth;
    }

    public void setIgnoreBgStateFocus(boolean ignoreBgStateFocus) {
        this.ignoreBgStateFocus = ignoreBgStateFocus;
    }

    @Override
    public void setIsNeedGrey(boolean needGrey) {
        // Each MwBackgroundStyle setter stores the value and, when a painter exists, pushes it and
        // calls build(); with no painter only the field changes.
        isNeedGrey = needGrey;
        if (drawableBuilder != null) {
            drawableBuilder
                    .setOverlay(isNeedGrey)
                    .build();
        }
    }

    @Override
    public void setMwBgStyle(int bgStyle) {
        this.bgStyle = bgStyle;
        if (drawableBuilder != null) {
            drawableBuilder.setStyle(this.bgStyle).build();
        }
    }

    @Override
    public void setMwBgRadius(float radius) {
        this.bgRadius = radius;
        if (drawableBuilder != null) {
            drawableBuilder.setRadius(this.bgRadius).build();
        }
    }

    @Override
    public void setMwBgGapWidth(float gap) {
        this.bgGapWidth = gap;
        if (drawableBuilder != null) {
            drawableBuilder.setGap(bgGapWidth).build();
        }
    }

    @Override
    public void setIsVip(boolean needVip) {
        this.isVip = needVip;
        if (drawableBuilder != null) {
            drawableBuilder.setPlainRound(this.isVip).build();
        }
    }

    @Override
    public void setNeedIgnoreState(boolean needIgnoreState) {
        // Lets drawFocusBackground paint without focus; the change shows on the next draw.
        this.needIgnoreState = needIgnoreState;
    }

    @Override
    public void setMwRadii(float[] radii) {
        this.radii = radii;
        // A null array is stored but not sent to the painter.
        if (drawableBuilder != null && this.radii != null) {
            drawableBuilder.setCornerRadii(this.radii).build();
        }
    }
}
