/*
 * Full-screen dialog base that plays an enter animation on show and an exit animation on dismiss,
 * delaying the real dismissal until the exit animation ends. Subclasses supply the layout and the
 * view to animate, and onCreate sizes the window to its parent before calling init. Enter and exit
 * animations are built on first use from the AnimType chosen at construction and cached in soft
 * references, so they may be rebuilt if that memory is reclaimed. Animations stay off while
 * disableAnimation is true, its default, so show and dismiss then act at once.
 */
package com.alvabex.tv.plugin.tvbase.common.ui.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.view.KeyEvent;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.alvabex.tv.plugin.daydream.DayDreamManager;
import com.alvabex.tv.plugin.ui.VUIUtils;
import com.alvabex.tv.plugin.utils.KeyEventUtils;

import java.lang.ref.SoftReference;
import java.util.List;

/**
 * 沉浸式带动画资源的Dialog
 *
 */
public abstract class AbsAnimationDialog extends ImmersiveDialog implements WeakHandler.IHandler {

    /**
     * Dim behind the window while shown; NONE_DIM clears it on dismiss.
     */
    private final static float DEFAULT_DIM = 0.8f;

    private final static float NONE_DIM = 0.0f;

    /**
     * Delivers messages to handleMsg, with this dialog as its handler target.
     */
    protected final WeakHandler mHandler;

    private final AnimType mAnimType;

    /**
     * Cached enter set and exit animation; as soft references either can be cleared under memory
     * pressure and is then rebuilt on next use.
     */
    private SoftReference<AnimatorSet> mEnterAnimationRef;

    private SoftReference<Animation> mExitAnimationRef;
    /**
     * Defaults to true, which skips both animations: show plays nothing and dismiss closes the
     * dialog directly. Set false to animate.
     */
    public boolean disableAnimation = true;

    protected AbsAnimationDialog(Context context) {
        this(context, AnimType.SCALE);
    }

    /**
     * Looks up a view with the return type inferred from the call site, so callers need no cast.
     */
    protected final <T extends View> T $(int id) {
        return findViewById(id);
    }

    /**
     * Adds the flags, except that FLAG_KEEP_SCREEN_ON on its own is only logged while dream mode
     * is open. The check is equality, so a mask combining that flag with others is added as is.
     */
    private static void setKeepScreenOnSafely(Window window, int flags) {
        if (DayDreamManager.dreamOpen && flags == WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) {
            DayDreamManager.println("harmony sdk donot set Window.addFlags(FLAG_KEEP_SCREEN_ON):" + window);
        } else {
            window.addFlags(flags);
        }
    }

    protected static void $click(View view, View.OnClickListener listener) {
        view.setOnClickListener(listener);
    }

    protected AbsAnimationDialog(Context context, AnimType animType) {
        super(context);
        this.mHandler = new WeakHandler(this);
        this.mAnimType = animType;
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // The super result is returned unchanged; KeyEventUtils only sees the event after the
        // dialog has handled it.
        boolean result = super.onKeyDown(keyCode, event);
        KeyEventUtils.onKeyDown(event);
        return result;

    }

    @Override
    public boolean onKeyUp(int keyCode, @NonNull KeyEvent event) {
        boolean result = super.onKeyUp(keyCode, event);
        KeyEventUtils.onKeyUp(event);
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content is set before the window is adjusted, and init runs last, so subclasses can rely
        // on the content views existing.
        setContentView(getLayout());
        Window window = getWindow();
        if (window != null && window.getDecorView() != null) {
            window.getDecorView().setBackground(null);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.getDecorView().setPadding(0, 0, 0, 0);
            // Zero turns off the window's own animations, so only this class's view animations
            // run.
            window.setWindowAnimations(0);
        }
        init();
    }

    protected void init() {
        if (getWindow() != null) {
            // FLAG_FULLSCREEN is not FLAG_KEEP_SCREEN_ON, so the helper adds it every time.
            setKeepScreenOnSafely(getWindow(), WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * No-op default for messages sent through mHandler; subclasses override it to react.
     */
    @Override
    public void handleMsg(Message msg) {
    }

    @LayoutRes
    protected abstract int getLayout();

    /**
     * View that both animations act on; returning null skips the enter animation and makes dismiss
     * close at once.
     */
    protected abstract View getAnimationView();

    /**
     * 清理所有动画
     */
    private void clearAllAnimation() {
        // Cancels the cached enter set only while it runs, leaving a finished or never-started set
        // alone.
        AnimatorSet enterAnimationSet = VUIUtils.deDef(mEnterAnimationRef);
        if (enterAnimationSet != null) {
            if (enterAnimationSet.isRunning()) {
                enterAnimationSet.cancel();
            }
        }
        Animation exitAnimation = VUIUtils.deDef(mExitAnimationRef);
        if (exitAnimation != null) {
            // Cancels only an exit animation that has not yet ended.
            if (!exitAnimation.hasEnded()) {
                exitAnimation.cancel();
            }
        }
    }

    /**
     * 执行进场动画
     */
    private boolean startEnterAnimation() {
        // Returns true only when an animation was started; show ignores the result.
        if (this.disableAnimation) {
            return false;
        }
        View view = getAnimationView();
        if (view == null) {
            return false;
        }
        AnimatorSet enterAnimationSet = VUIUtils.deDef(mEnterAnimationRef);
        if (enterAnimationSet == null) {
            // The start offset is 343 dp converted to pixels with the plugin application context,
            // applied as a negative translationY that ends at 0.
            if (mAnimType == AnimType.SLIDE_VERTICAL) {
                enterAnimationSet = new AnimatorSet();
                //从上向下滑入:0.4s
                ObjectAnimator enterAnimation = ObjectAnimator.ofFloat(view, "translationY", -UIUtils.dip2Px(AbsPluginApplication.getInst(), 343F), 0);
                enterAnimation.setDuration(400);
                Interpolator enterInterpolator = PathInterpolatorCompat.create(0.48f, 0.04f, 0.52f, 0.96f);
                enterAnimation.setInterpolator(enterInterpolator);
                enterAnimationSet.playTogether(enterAnimation);
            } else if (mAnimType == AnimType.SCALE) {
                enterAnimationSet = new AnimatorSet();
                //伸展放大:0.2s
                PropertyValuesHolder enterScaleXAnimationValue1 = PropertyValuesHolder.ofFloat("scaleX", 0, 1.1f);
                PropertyValuesHolder enterScaleYAnimationValue1 = PropertyValuesHolder.ofFloat("scaleY", 0, 1.1f);
                Interpolator enterInterpolator1 = PathInterpolatorCompat.create(0.4f, 0.8f, 0.74f, 1.0f);
                ObjectAnimator enterAnimation1 = ObjectAnimator.ofPropertyValuesHolder(view, enterScaleXAnimationValue1, enterScaleYAnimationValue1);
                enterAnimation1.setInterpolator(enterInterpolator1);
                enterAnimation1.setDuration(200);
                //回弹:0.2s
                PropertyValuesHolder enterScaleXAnimationValue2 = PropertyValuesHolder.ofFloat("scaleX", 1.1f, 1);
                PropertyValuesHolder enterScaleYAnimationValue2 = PropertyValuesHolder.ofFloat("scaleY", 1.1f, 1);
                Interpolator enterInterpolator2 = PathInterpolatorCompat.create(0.48f, 0.04f, 0.52f, 0.96f);
                ObjectAnimator enterAnimation2 = ObjectAnimator.ofPropertyValuesHolder(view, enterScaleXAnimationValue2, enterScaleYAnimationValue2);
                enterAnimation2.setInterpolator(enterInterpolator2);
                enterAnimation2.setDuration(200);
                // play().before() chains the steps, so the overshoot to 1.1 finishes before the
                // settle to 1 begins: 400 ms in total.
                enterAnimationSet.play(enterAnimation1).before(enterAnimation2);
            } else {
                //其他类型暂不支持
                return false;
            }
            // Cached only after a set was built; the unsupported-type path returns before this
            // point.
            mEnterAnimationRef = new SoftReference<>(enterAnimationSet);
        }
        // Stops an unfinished exit animation, and this set too if it is running, before starting
        // it again.
        clearAllAnimation();
        enterAnimationSet.start();
        return true;
    }

    /**
     * 执行退场动画
     */
    private boolean startExitAnimation() {
        // With animations off, this goes straight to the parent dismiss; calling this class's
        // dismiss would re-enter here.
        if (this.disableAnimation) {
            super.dismiss();
            return true;
        }
        View view = getAnimationView();
        if (view == null) {
            // Without an animation view the dialog closes at once.
            super.dismiss();
            return false;
        }
        // Reuses the cached exit animation together with its listener; only a missing one is
        // rebuilt below.
        Animation exitAnimation = VUIUtils.deDef(mExitAnimationRef);
        if (exitAnimation == null) {
            // Every type but SLIDE_VERTICAL, including SLIDE_HORIZONTAL, uses the shrink-to-centre
            // animation.
            if (mAnimType == AnimType.SLIDE_VERTICAL) {
                //滑动消失:0.2s
                exitAnimation = AnimationUtils.loadAnimation(mContext, R.anim.fragment_slide_up_out);
            } else {
                //缩小消失:0.2s
                exitAnimation = new ScaleAnimation(
                        1, 0f, //x轴缩放
                        1, 0f, //y轴缩放
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f
                );
            }
            // The interpolator and the 200 ms duration apply to both branches, replacing any set
            // by the loaded resource.
            Interpolator exitInterpolator = PathInterpolatorCompat.create(0.26f, 0.0f, 0.6f, 0.2f);
            exitAnimation.setInterpolator(exitInterpolator);
            exitAnimation.setDuration(200);
            exitAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The real dismissal happens here through the parent dismiss, so this class's
                    // dismiss and its exit animation are not run again.
                    AbsAnimationDialog.super.dismiss();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // Keeps the view at its end state, so it does not snap back to full size before the
            // window is removed.
            exitAnimation.setFillAfter(true);
            exitAnimation.setFillEnabled(true);

            mExitAnimationRef = new SoftReference<>(exitAnimation);
        }
        clearAllAnimation();
        // The dialog stays open until onAnimationEnd fires.
        view.startAnimation(exitAnimation);
        return true;
    }

    @Override
    public void show() {
        // The parent show runs first; the dim and the enter animation are then applied to the
        // shown window.
        super.show();
        //修改dim
        setWindowDim(DEFAULT_DIM);
        startEnterAnimation();
    }

    @Override
    public void dismiss() {
        //消除dim
        setWindowDim(NONE_DIM);
        // Dim is cleared at once; the window itself closes when the exit animation ends, or
        // directly when animations are off or there is no animation view.
        startExitAnimation();
    }

    /**
     * 不走动画直接关闭
     */
    public void dismissWithoutAnimation() {
        // Cancels any running animation, then closes through the parent dismiss, skipping both the
        // exit animation and the dim change.
        clearAllAnimation();
        super.dismiss();
    }

    private void setWindowDim(float dim) {
        // An IllegalArgumentException from the window update is dropped, so a failed dim change
        // never stops show or dismiss.
        try {
            Window window = getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.dimAmount = dim;
                // Writing the attributes back is what applies the new dimAmount to the window.
                window.setAttributes(lp);
            }
        } catch (IllegalArgumentException e) {
            //忽略该异常
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Override
    public void onProvideKeyboardShortcuts(
            List<KeyboardShortcutGroup> data, @Nullable Menu menu, int deviceId) { }

    /**
     * SLIDE_HORIZONTAL has no enter animation and exits with the scale animation.
     */
    protected enum AnimType {
        SCALE,
        SLIDE_VERTICAL,
        SLIDE_HORIZONTAL
    }
}
