/*
 * Runs a looping slide-and-fade on one view held through a weak reference. An AnimatorSet is built
 * once on first use: it moves translationY to a fixed distance while fading in, then fades out.
 * Each end snaps the view's Y back and restarts the set after a delay. startAnimation and
 * cancelAnimation share that set and its listeners.
 */
package com.alvabex.tv.plugin.library.common.ui.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.alvabex.tv.plugin.ui.VUIUtils;

import java.lang.ref.WeakReference;

public class SlideFadeAnimator {
    WeakReference<View> viewRef;
    AnimatorSet animatorSet;
    /**
     * Read only when the set is first built, so setTranslationDistance after the first start or
     * cancel has no effect.
     */
    private int translationDistance = VUIUtils.dp2px(232.0f);

    public SlideFadeAnimator(final View view) {
        viewRef = new WeakReference<View>(view);
    }

    public void setTranslationDistance(int translationDistance) {
        this.translationDistance = translationDistance;
    }

    public boolean isAnimating() {
        return animatorSet != null && animatorSet.isRunning();
    }

    /**
     * If the view is already gone when this first runs, an empty set is cached and later starts
     * animate nothing.
     */
    private AnimatorSet ensureAnimatorSet() {
        if (animatorSet != null) {
            return animatorSet;
        }
        animatorSet = new AnimatorSet();
        View view = viewRef != null ? viewRef.get() : null;
        if (view != null) {
            ObjectAnimator translationAnimation = ObjectAnimator.ofFloat(view, "translationY", translationDistance);
            ObjectAnimator fadeInAnimation = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
            ObjectAnimator fadeOutAnimation = ObjectAnimator.ofFloat(view, "alpha", 1, 0);

            translationAnimation.setDuration(850);
            fadeInAnimation.setDuration(300);
            fadeOutAnimation.setDuration(300);

            animatorSet.setInterpolator(new EaseInterpolator(EaseInterpolator.OUT));
            // Translation and fade-in start together 150 ms in, and fade-out follows the 850 ms
            // translation, so one pass lasts 150 + 850 + 300 = 1300 ms.
            animatorSet.play(translationAnimation).with(fadeInAnimation).after(150);
            animatorSet.play(fadeOutAnimation).after(translationAnimation);
            animatorSet.play(translationAnimation);
        }

        return animatorSet;
    }

    public void startAnimation() {
        ensureAnimatorSet().addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (null != viewRef && null != viewRef.get()) {
                    viewRef.get().setAlpha(0);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (null != viewRef && null != viewRef.get()) {
                    viewRef.get().setY(VUIUtils.dp2px(128.5f));
                    // Each end restarts the same set after 1500 ms, so the loop runs until
                    // cancelAnimation removes this listener.
                    animatorSet.setStartDelay(1500);
                    animatorSet.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (null != viewRef && null != viewRef.get()) {
                    viewRef.get().setY(VUIUtils.dp2px(128.5f));
                }
            }
        });
        ensureAnimatorSet().start();
    }

    public void cancelAnimation() {
        // Listeners go first because cancel also reports an end, which would otherwise restart the
        // loop.
        ensureAnimatorSet().removeAllListeners();
        ensureAnimatorSet().cancel();
        // Clears the 1500 ms delay left by the loop so the next start begins at once.
        ensureAnimatorSet().setStartDelay(0);
    }

}
