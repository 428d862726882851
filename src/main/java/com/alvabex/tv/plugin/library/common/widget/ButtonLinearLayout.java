/*
 * Gives a LinearLayout-based TV button the same focus and key-press scale animations as
 * ButtonFrameLayout, with no border or mw background drawing of its own. XML attributes go through
 * readAttributes into configure, which stores the scales and flags and sets the interpolators.
 * onFocusChanged, onKeyDown and onKeyUp then call zoomIn and zoomOut. Those two share the
 * scaleAnimator field, so each new animation cancels the previous one.
 */
package com.alvabex.tv.plugin.library.common.widget;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.animation.DecelerateInterpolator;

import com.bytedance.common.utility.UIUtils;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.library.common.ui.digg.ViewBackgrounds;
import com.alvabex.tv.plugin.ui.CornerStyle;
import com.alvabex.tv.plugin.ui.FocusDrawableUtilsKt;
import com.alvabex.tv.plugin.utils.KeyEventUtils;

public class ButtonLinearLayout extends ShadowLinearLayout {

    /**
     * Public fields may be set directly; the zoom methods read them each time they build an
     * animator.
     */
    public boolean showPressScaleAni;
    public float zoomOutScaleX;
    public float zoomOutScaleY;
    public float zoomInScaleX;
    public float zoomInScaleY;
    public boolean ignoreAni;
    public boolean useDefaultInterpolator;
    public boolean longPressVertical;
    public boolean longPressHorizontal;
    private TimeInterpolator zoomInInterpolator;
    private TimeInterpolator zoomOutInterpolator;
    /**
     * The most recently started animator in either direction.
     */
    private ObjectAnimator scaleAnimator;

    public ButtonLinearLayout(Context context) {
        this(context, null);
    }

    public ButtonLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ButtonLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // The numbers below are positions in the ButtonLinearLayout styleable array; each default
        // is used when the attribute is absent.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ButtonLinearLayout);

        float zoomOutScaleX = a.getFloat(21, 1);
        float zoomOutScaleY = a.getFloat(21, 1);

        float zoomInScaleX = a.getFloat(19, 1.1f);
        float zoomInScaleY = a.getFloat(20, 1.1f);

        boolean ignoreAni = a.getBoolean(7, false);
        boolean useDefaultInterpolator = a.getBoolean(18, true);
        int borderWidth = (int) UIUtils.dip2Px(context, a.getDimension(3, 0));
        int borderColor = a.getColor(2, Color.WHITE);
        int roundRadius = (int) UIUtils.dip2Px(context, a.getDimension(5, 0));
        boolean showPressScaleAni = a.getBoolean(16, true);
        boolean longPressHorizontal = a.getBoolean(8, false);
        boolean longPressVertical = a.getBoolean(10, false);
        a.recycle();

        configure(
                zoomOutScaleX, zoomOutScaleY,
                zoomInScaleX, zoomInScaleY,
                ignoreAni, useDefaultInterpolator,
                borderWidth, borderColor, roundRadius, showPressScaleAni,
                longPressHorizontal, longPressVertical
        );
    }

    public void configure(
            float zoomOutScaleX, float zoomOutScaleY,
            float zoomInScaleX, float zoomInScaleY,
            boolean ignoreAni, boolean useDefaultInterpolator,
            int borderWidth, int borderColor, int roundRadius, boolean showPressScaleAni,
            boolean longPressHorizontal, boolean longPressVertical) {
        this.zoomOutScaleX = zoomOutScaleX;
        this.zoomOutScaleY = zoomOutScaleY;
        this.zoomInScaleX = zoomInScaleX;
        this.zoomInScaleY = zoomInScaleY;
        this.ignoreAni = ignoreAni;
        this.useDefaultInterpolator = useDefaultInterpolator;
        this.showPressScaleAni = showPressScaleAni;
        this.longPressHorizontal = longPressHorizontal;
        this.longPressVertical = longPressVertical;
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        // When false, the interpolators stay null and each new animator keeps ObjectAnimator's
        // default.
        if (useDefaultInterpolator) {
            zoomInInterpolator = new DecelerateInterpolator(1.5f);
            zoomOutInterpolator = new DecelerateInterpolator(1.5f);
        }
        setClickable(true);
        setFocusableInTouchMode(true);

        // ignoreAni is checked only in onFocusChanged, so below API 18 key press animations still
        // run.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            this.ignoreAni = true;
        }
    }

    public void setShowPressScaleAni(boolean show) {
        showPressScaleAni = show;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Holding center or enter shrinks the view and key up restores it; this runs even when
        // ignoreAni is set.
        if (showPressScaleAni && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
            zoomOut(ScaleTrigger.PressTrigger.INSTANCE);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (showPressScaleAni && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
            zoomIn(ScaleTrigger.PressTrigger.INSTANCE);
        }

        // Releasing a long-pressed direction key on an enabled axis scales the view back up.
        if (isDirectionalLongPress(keyCode)) {
            zoomIn(ScaleTrigger.PressTrigger.INSTANCE);
        }
        return super.onKeyUp(keyCode, event);
    }

    //Is directional long press
    private boolean isDirectionalLongPress(int keyCode) {
        // True only when the key belongs to an enabled axis and KeyEventUtils reports a long press
        // for it.
        return ((longPressVertical && (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP))
                || (longPressHorizontal && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)))
                && KeyEventUtils.isLongPress(keyCode);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Without ignoreAni, focus gain scales up over 300ms and focus loss scales down over
        // 200ms.
        if (ignoreAni) {
            return;
        }
        if (gainFocus) {
            zoomIn(ScaleTrigger.FocusTrigger.INSTANCE);
        } else {
            zoomOut(ScaleTrigger.FocusTrigger.INSTANCE);
        }
        if (gainFocus) {
            postInvalidate();
        } else {
            postInvalidate();
        }
    }

    /**
     * A new animator is created on each call and the previous one is cancelled, so only the
     * latest animator drives the scale.
     */
    private void zoomIn(ScaleTrigger trigger) {
        // With a single value, the animator starts from the current scale, so cancelling midway
        // and reversing continues smoothly from there.
        PropertyValuesHolder y = PropertyValuesHolder.ofFloat("scaleY", this.zoomInScaleY);
        PropertyValuesHolder x = PropertyValuesHolder.ofFloat("scaleX", this.zoomInScaleX);
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(this, y, x);
        // The old animator is cancelled before being replaced, so two animators never set the
        // scale at once.
        if (scaleAnimator != null) {
            scaleAnimator.cancel();
        }
        scaleAnimator = anim;
        if (zoomInInterpolator != null) {
            anim.setInterpolator(zoomInInterpolator);
        }

        // Focus triggers take 300ms and press triggers 150ms.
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
    private void zoomOut(ScaleTrigger trigger) {
        PropertyValuesHolder y = PropertyValuesHolder.ofFloat("scaleY", this.zoomOutScaleY);
        PropertyValuesHolder x = PropertyValuesHolder.ofFloat("scaleX", this.zoomOutScaleX);
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(this, y, x);
        if (scaleAnimator != null) {
            scaleAnimator.cancel();
        }
        scaleAnimator = anim;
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
     * The next zoomIn reads these values, since it builds a fresh animator on every call.
     */
    public void setZoomInScale(float scaleX, float scaleY) {
        this.zoomInScaleX = scaleX;
        this.zoomInScaleY = scaleY;
    }

    /**
     * Suppresses only focus-triggered animations in this class.
     */
    public void setIgnoreAni(boolean ignoreAni) {
        this.ignoreAni = ignoreAni;
    }

    public void setUseDefaultInterpolator(boolean useDefaultInterpolator) {
        this.useDefaultInterpolator = useDefaultInterpolator;
        // With null interpolators, new animators use ObjectAnimator's default
        // accelerate-decelerate curve.
        zoomInInterpolator = useDefaultInterpolator ? new DecelerateInterpolator(1.5f) : null;
        zoomOutInterpolator = useDefaultInterpolator ? new DecelerateInterpolator(1.5f) : null;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    private boolean scaleApplied = false;

    public void setFocusBackground(float cornerRadius, CornerStyle cornerStyle) {
        // Replaces the background with a selector built from the radius, the corner style and the
        // black_30 color resource.
        ViewBackgrounds.setTvBackground(this, FocusDrawableUtilsKt.makeCustomButtonSelector(cornerRadius, cornerStyle, getResources().getColor(R.color.black_30)));
    }
}
