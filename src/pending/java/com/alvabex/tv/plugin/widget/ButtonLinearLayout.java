/*
 * A LinearLayout button that scales up on focus and back down on focus loss. It also shrinks while
 * ENTER or DPAD_CENTER is held and grows again on release, and draws no border of its own. The
 * constructor reads the style attributes and applies them through configure. Each zoom call builds
 * a new ObjectAnimator and cancels the one held in scaleAnimator, so the latest request always
 * wins. Nothing checks whether the view is already at the target scale.
 */
package com.alvabex.tv.plugin.widget;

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
import com.alvabex.tv.plugin.commonui.helper.BackgroundSetter;
import com.alvabex.tv.plugin.ui.CornerStyle;
import com.alvabex.tv.plugin.ui.FocusDrawableUtilsKt;
import com.alvabex.tv.plugin.ui.ScaleAnimationType;
import com.alvabex.tv.plugin.utils.KeyEventUtils;

public class ButtonLinearLayout extends ShadowLinearLayout {

    /**
     * Public fields that the zoom methods read on every call, so a change affects the next
     * animation.
     */
    public float zoomOutScaleX;
    public float zoomOutScaleY;
    public float zoomInScaleX;
    public float zoomInScaleY;
    public boolean ignoreAni;
    public boolean useDefaultInterpolator;
    private TimeInterpolator zoomOutInterpolator;
    private TimeInterpolator zoomInInterpolator;
    private ObjectAnimator scaleAnimator;
    private boolean animationFlag = false;
    public boolean showPressScaleAni;
    public boolean vertLongPress;
    public boolean horizLongPress;

    public ButtonLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    public ButtonLinearLayout(Context context) {
        this(context, null);
    }

    public ButtonLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads the styleable with defaults of 1.0 for zoom-out and 1.1 for zoom-in scale, and with
     * press animation and the default interpolator on. The array is recycled before configure
     * runs.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ButtonLinearLayout);

        float zoomOutScaleX = array.getFloat(21, 1.0f);
        float zoomOutScaleY = array.getFloat(21, 1.0f);
        float zoomInScaleX = array.getFloat(19, 1.1f);
        float zoomInScaleY = array.getFloat(20, 1.1f);
        boolean ignoreAni = array.getBoolean(7, false);
        boolean useDefaultInterpolator = array.getBoolean(18, true);
        int borderWidth = (int) UIUtils.dip2Px(context, array.getDimension(3, 0));
        int borderColor = array.getColor(2, Color.WHITE);
        int padding = (int) UIUtils.dip2Px(context, array.getDimension(5, 0));
        boolean showPressScaleAni = array.getBoolean(16, true);
        boolean horizLongPress = array.getBoolean(8, false);
        boolean vertLongPress = array.getBoolean(10, false);
        array.recycle();

        configure(zoomOutScaleX, zoomOutScaleY, zoomInScaleX, zoomInScaleY,
                ignoreAni, useDefaultInterpolator, borderWidth, borderColor, padding, showPressScaleAni, horizLongPress, vertLongPress);
    }

    public void configure(float zoomOutScaleX, float zoomOutScaleY, float zoomInScaleX, float zoomInScaleY,
                          boolean ignoreAni, boolean useDefaultInterpolator,
                          int borderWidth, int borderColor, int padding, boolean showPressScaleAni, boolean horizLongPress, boolean vertLongPress) {

        this.zoomOutScaleX = zoomOutScaleX;
        this.zoomOutScaleY = zoomOutScaleY;
        this.zoomInScaleX = zoomInScaleX;
        this.zoomInScaleY = zoomInScaleY;
        this.ignoreAni = ignoreAni;
        this.useDefaultInterpolator = useDefaultInterpolator;
        this.showPressScaleAni = showPressScaleAni;
        this.horizLongPress = horizLongPress;
        this.vertLongPress = vertLongPress;

        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());

        // When false, the interpolators stay null and the animators fall back to ObjectAnimator's
        // own default.
        if (useDefaultInterpolator) {
            zoomInInterpolator = new DecelerateInterpolator(1.5f);
            zoomOutInterpolator = new DecelerateInterpolator(1.5f);
        }

        setClickable(true);
        setFocusableInTouchMode(true);

        // 4.3 以下直接不做动画
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            this.ignoreAni = true;
        }
    }

    public void setShowPressScaleAni(boolean showPressScaleAni) {
        this.showPressScaleAni = showPressScaleAni;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key down shrinks the view to the zoom-out scale and key up restores the zoom-in scale,
        // each over 150 ms.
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

        // A direction key released after a long press, on an axis enabled by vertLongPress or
        // horizLongPress, also restores the zoom-in scale.
        if (isLongPressDirectionKey(keyCode)) {
            animateZoomIn(ScaleAnimationType.Press.INSTANCE);
        }

        return super.onKeyUp(keyCode, event);
    }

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

        // ignoreAni blocks only focus animation here. The key handlers call the zoom methods
        // without checking it.
        if (ignoreAni) {
            return;
        }
        if (gainFocus) {
            animateZoomIn(ScaleAnimationType.Focus.INSTANCE);
        } else {
            animateZoomOut(ScaleAnimationType.Focus.INSTANCE);
        }

        if (gainFocus) {
            postInvalidate();
        } else {
            postInvalidate();
        }
    }

    /**
     * A new animator is built on each call and the previous one is cancelled, so only the latest
     * animator drives the scale.
     */
    private void animateZoomIn(ScaleAnimationType type) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat("scaleY", zoomInScaleY),
                PropertyValuesHolder.ofFloat("scaleX", zoomInScaleX));
        if (scaleAnimator != null) {
            scaleAnimator.cancel();
        }
        scaleAnimator = animator;
        if (zoomInInterpolator != null) {
            animator.setInterpolator(zoomInInterpolator);
        }
        // A focus zoom-in takes 300 ms and a press zoom-in takes 150 ms.
        if (type instanceof ScaleAnimationType.Focus) {
            animator.setDuration(300);
        } else {
            animator.setDuration(150);
        }
        animator.start();
    }

    /**
     * Same replacement scheme as animateZoomIn. The new animator starts from the current scale, so
     * a cancelled zoom-in reverses from wherever it stopped. Focus loss takes 200 ms and a press
     * takes 150 ms.
     */
    private void animateZoomOut(ScaleAnimationType type) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat("scaleY", zoomOutScaleY),
                PropertyValuesHolder.ofFloat("scaleX", zoomOutScaleX));
        if (scaleAnimator != null) {
            scaleAnimator.cancel();
        }
        scaleAnimator = animator;
        if (zoomOutInterpolator != null) {
            animator.setInterpolator(zoomOutInterpolator);
        }

        if (type instanceof ScaleAnimationType.Focus) {
            animator.setDuration(200);
        } else {
            animator.setDuration(150);
        }
        animator.start();
    }

    /**
     * Only the next zoom-in sees the new values, since each animator is built fresh from these
     * fields.
     */
    public void setZoomInScale(float zoomInScaleX, float zoomInScaleY) {
        this.zoomInScaleX = zoomInScaleX;
        this.zoomInScaleY = zoomInScaleY;
    }

    public void setIgnoreAni(boolean ignoreAni) {
        this.ignoreAni = ignoreAni;
    }

    /**
     * Nothing needs reapplying to existing animators, because every zoom creates its own animator
     * from these fields.
     */
    public void setUseDefaultInterpolator(boolean useDefaultInterpolator) {
        this.useDefaultInterpolator = useDefaultInterpolator;
        zoomInInterpolator = useDefaultInterpolator ? new DecelerateInterpolator(1.5f) : null;
        zoomOutInterpolator = useDefaultInterpolator ? new DecelerateInterpolator(1.5f) : null;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Replaces the background with a selector built from the radius, the corner style and the
     * black_30 colour resource.
     */
    public void setFocusSelector(float radius, CornerStyle cornerStyle) {
        BackgroundSetter.setBackground(this,
                FocusDrawableUtilsKt.makeCustomButtonSelector(radius, cornerStyle, getResources().getColor(R.color.black_30)));
    }
}
