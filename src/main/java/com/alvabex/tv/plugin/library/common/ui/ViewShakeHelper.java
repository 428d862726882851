/*
 * Shakes a view back and forth on one axis, triggered by arrow keys the caller selects. Two static
 * ObjectAnimators, one per axis, are created lazily and reused for every view by retargeting,
 * sharing one listener that weakly remembers the last target. Starting one axis cancels the other
 * if it is shaking the same view. Nothing animates when DeviceUtils.checkLowDevice() returns true.
 */
package com.alvabex.tv.plugin.library.common.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.alvabex.tv.plugin.app.framework.settings.DeviceUtils;
import com.alvabex.utility.GlobalHandler;

import java.lang.ref.WeakReference;

public class ViewShakeHelper {

    private static ObjectAnimator shakeXAnimator;
    private static ObjectAnimator shakeYAnimator;

    /**
     * One listener is added to both animators; its target is overwritten on each request, even
     * when the animator is already running and the request is dropped.
     */
    private static ShakeAnimatorListener animatorListener;

    public static void shakeHorizontal(View view) {
        if (view == null) {
            return;
        }

        if (DeviceUtils.checkLowDevice()) {
            return;
        }

        if (shakeXAnimator != null) {
            shakeXAnimator.setTarget(view);
        } else {
            // Keyframes 0, 8, 0, -8, 0 px over 150 ms, repeated once, so a shake lasts 300 ms and
            // ends at rest.
            shakeXAnimator = ObjectAnimator.ofFloat(view, "translationX", new float[]{0.0F, 8.0F, 0.0F, -8.0F, 0.0F});
            shakeXAnimator.setInterpolator(new LinearInterpolator());
            shakeXAnimator.setRepeatCount(1);
            shakeXAnimator.setDuration(150L);
            if (animatorListener == null) {
                animatorListener = new ShakeAnimatorListener();
            }
            shakeXAnimator.addListener(animatorListener);
        }
        animatorListener.setTargetView(view);

        // A request arriving while this axis is still shaking is dropped rather than restarted.
        if (shakeXAnimator != null && !shakeXAnimator.isRunning()) {
            // Cancelling the other axis on the same view and zeroing both translations keeps it
            // from staying offset mid-shake.
            if (shakeYAnimator != null && shakeYAnimator.getTarget() == view && shakeYAnimator.isRunning()) {
                shakeYAnimator.cancel();
                view.setTranslationX(0.0F);
                view.setTranslationY(0.0F);
            }

            shakeXAnimator.start();
        }


    }

    /**
     * Mirrors shakeHorizontal on translationY, cancelling a running horizontal shake of the same
     * view first.
     */
    public static void shakeVertical(View view) {
        if (view == null) {
            return;
        }

        if (DeviceUtils.checkLowDevice()) {
            return;
        }

        if (shakeYAnimator != null) {
            shakeYAnimator.setTarget(view);
        } else {
            shakeYAnimator = ObjectAnimator.ofFloat(view, "translationY", new float[]{0.0F, 8.0F, 0.0F, -8.0F, 0.0F});
            shakeYAnimator.setInterpolator(new LinearInterpolator());
            shakeYAnimator.setRepeatCount(1);
            shakeYAnimator.setDuration(150L);
            if (animatorListener == null) {
                animatorListener = new ShakeAnimatorListener();
            }
            shakeYAnimator.addListener(animatorListener);
        }

        animatorListener.setTargetView(view);

        if (shakeYAnimator != null && !shakeYAnimator.isRunning()) {
            if (shakeXAnimator != null && shakeXAnimator.getTarget() == view && shakeXAnimator.isRunning()) {
                shakeXAnimator.cancel();
                view.setTranslationX(0.0F);
                view.setTranslationY(0.0F);
            }

            shakeYAnimator.start();
        }
    }

    public static void clearKeyListener(View view) {
        if (view == null) {
            return;
        }

        // Removes any key listener on the view, not only one set by setDirectionalKeyListener.
        view.setOnKeyListener(null);
    }

    /**
     * Replaces the view's key listener; each true flag makes presses in that direction shake the
     * view.
     */
    public static void setDirectionalKeyListener(View view, boolean top, boolean bottom, boolean left, boolean right) {
        if (view == null) {
            return;
        }

        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down events are handled; a matching press is consumed so the default
                // key handling does not run, while key-up and other keys return false.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (left && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        shakeHorizontal(v);
                        return true;
                    }

                    if (top && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        shakeVertical(v);
                        return true;
                    }
                    if (right && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        shakeHorizontal(v);
                        return true;
                    }
                    if (bottom && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        shakeVertical(v);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * L版本以下在动画结束后要清空 target（只有动画结束和被 cancel 才能触发清空）
     */
    static class ShakeAnimatorListener extends AnimatorListenerAdapter {
        /**
         * Weak so the shared static listener does not keep the last shaken view alive.
         */
        private WeakReference<View> targetView;

        @Override
        public void onAnimationCancel(Animator animation) {
            super.onAnimationCancel(animation);
            // A cancel can stop mid-keyframe, so the translation is reset to zero here; a normal
            // end already lands on 0.
            if (targetView != null) {
                View view = targetView.get();
                if (view != null) {
                    view.setTranslationX(0.0F);
                    view.setTranslationY(0.0F);
                }
            }
            clearAnimatorTarget(animation);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            clearAnimatorTarget(animation);
        }

        public void setTargetView(View view) {
            targetView = new WeakReference<>(view);
        }

        /**
         * Returns at once on Lollipop and later; before that it posts to the main handler so the
         * check runs after this callback, clearing the target only if the animator has not been
         * restarted meanwhile.
         */
        private static void clearAnimatorTarget(final Animator finishedAnimator) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                return;
            }

            GlobalHandler.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (finishedAnimator != null && !finishedAnimator.isRunning()) {
                        finishedAnimator.setTarget(null);
                    }
                }
            });

        }
    }
}
