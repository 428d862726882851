/*
 * Static helpers that build Android property animators and legacy view animations. The alpha and
 * translation helpers keep one reusable ObjectAnimator per view and property in keyed view tags.
 * Each call reconfigures that animator and returns it unstarted, so the caller must call start().
 * The scale show/hide, rotate and bounce helpers start their animation at once, and the show/hide
 * ones also switch the view's visibility. All overloads without a duration use DEFAULT_DURATION
 * and the shared decelerate interpolator.
 */
package com.alvabex.tv.plugin.library.common.utility;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.RectF;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;

import com.bytedance.common.utility.UIUtils;
import com.alvabex.tv.plugin.R;

@SuppressWarnings("unused")
public class AnimationUtils {
    /**
     * Milliseconds used by every fade and translation overload that takes no duration, and by the
     * from-current fades.
     */
    public static final long DEFAULT_DURATION = 260L;

    /**
     * One stateless interpolator instance shared by the alpha, translation and animated scale
     * helpers; sharing works because it holds no per-animation state.
     */
    private static final Interpolator sInterpolator = new DecelerateInterpolator();

    private static final String KEY_CIRCULAR_REVEAL_ANIM_INFO = "circular_reveal_anim_info";

    private AnimationUtils() {
    }

    /**
     * Fade in a give {@link View}.
     *
     * @param view     the view to be animated.
     */
    public static Animator animateFadeIn(final View view) {
        // Passes a null listener, so the fade runs from 0 to 1 over the default 260 ms with no
        // callbacks.
        return animateFadeIn(view, null);
    }

    public static Animator animateFadeIn(final View view, final long duration) {
        // Uses a full 0-to-1 fade, whatever alpha the view has now, with no listener.
        return animateAlpha(view, 0f, 1f, duration, null);
    }

    public static Animator animateFadeIn(final View view,
                                         final Animator.AnimatorListener listener) {
        return animateAlpha(view, 0f, 1f, DEFAULT_DURATION, listener);
    }

    /**
     * Fade in a give {@link View} from it's current visibility state to
     * Visibility.VISIBLE,.
     */
    public static Animator animateFadeInFromCurrent(final View view) {
        // Starts from the view's present alpha, so a partly faded view continues without jumping.
        // For example, alpha 0.4 animates 0.4 to 1 over the same 260 ms that a full fade takes.
        final float currentAlpha;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            currentAlpha = view.getAlpha();
        } else {
            currentAlpha = view.getAlpha();
        }

        return animateAlpha(view, currentAlpha, 1f, DEFAULT_DURATION, null);
    }

    public static Animator animateFadeOut(final View view) {
        return animateFadeOut(view, null);
    }

    public static Animator animateFadeOut(final View view, final long duration) {
        return animateAlpha(view, 1f, 0f, duration, null);
    }

    public static Animator animateFadeOut(final View view, final Animator.AnimatorListener listener) {
        return animateAlpha(view, 1f, 0f, DEFAULT_DURATION, listener);
    }

    /**
     * Mirror of animateFadeInFromCurrent: animates from the view's present alpha down to 0 over
     * the default duration.
     */
    public static Animator animateFadeOutFromCurrent(View view) {
        final float currentAlpha;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            currentAlpha = view.getAlpha();
        } else {
            currentAlpha = view.getAlpha();
        }
        return animateAlpha(view, currentAlpha, 0f, DEFAULT_DURATION, null);
    }

    /**
     * Animate the alpha of a {@link View}.
     */
    public static Animator animateAlpha(final View view, final float fromAlpha, final float toAlpha,
                                        final long duration, final Animator.AnimatorListener listener) {
        // The animator lives in a keyed tag slot on the view, so repeated fades on one view reuse
        // and retarget a single animator. Otherwise two alpha animators could run against each
        // other. The start delay is reset because a caller may have set one on the shared instance
        // earlier.
        ObjectAnimator objectAnimator = (ObjectAnimator) view.getTag(R.id.view_animation_alpha_tag);
        if (objectAnimator == null) {
            objectAnimator = ObjectAnimator.ofFloat(view, "alpha", fromAlpha, toAlpha);
            view.setTag(R.id.view_animation_alpha_tag, objectAnimator);
        } else {
            objectAnimator.setStartDelay(0L);
        }
        // Listeners are removed before the running animation is cancelled, so earlier callers get
        // no cancel or end event from this restart. This order differs from the translation
        // helpers.
        objectAnimator.removeAllListeners();
        if (objectAnimator.isRunning()) {
            objectAnimator.cancel();
        }
        if (listener != null) {
            objectAnimator.addListener(listener);
        }
        // The values must be set again because a reused animator still holds the previous call's
        // range.
        objectAnimator.setFloatValues(fromAlpha, toAlpha);
        objectAnimator.setInterpolator(sInterpolator);
        objectAnimator.setDuration(duration);
        return objectAnimator;
    }

    /**
     * Animate the translation X of a {@link View}.
     */
    public static Animator animateTransX(final View view, final int startX, final int endX) {
        // Delegates with the default 260 ms duration.
        return animateTransX(view, startX, endX, DEFAULT_DURATION);
    }

    public static Animator animateTransX(final View view, final int startX, final int endX,
                                         final long duration) {
        ObjectAnimator objectAnimator = (ObjectAnimator) view.getTag(R.id.view_animation_transX_tag);
        if (objectAnimator == null) {
            objectAnimator = ObjectAnimator.ofFloat(view, "translationX", startX, endX);
            view.setTag(R.id.view_animation_transX_tag, objectAnimator);
        } else {
            objectAnimator.setStartDelay(0L);
        }
        // A running animator is cancelled first, so earlier callers' listeners hear it end; the
        // listeners are then always dropped, so none of them fires for this call.
        if (objectAnimator.isRunning()) {
            objectAnimator.cancel();
        }
        objectAnimator.removeAllListeners();
        objectAnimator.setFloatValues(startX, endX);
        objectAnimator.setInterpolator(sInterpolator);
        objectAnimator.setDuration(duration);
        return objectAnimator;
    }

    /**
     * Animate the translation Y of a {@link View}.
     */
    public static Animator animateTransY(final View view, final int startY, final int endY) {
        // Delegates with the default 260 ms duration.
        return animateTransY(view, startY, endY, DEFAULT_DURATION);
    }

    public static Animator animateTransY(final View view, final int startY, final int endY,
                                         final long duration) {
        // Uses its own keyed tag, separate from the alpha and X slots, so a vertical slide can run
        // alongside a fade or a horizontal slide on the same view.
        ObjectAnimator objectAnimator = (ObjectAnimator) view.getTag(R.id.view_animation_transY_tag);
        if (objectAnimator == null) {
            objectAnimator = ObjectAnimator.ofFloat(view, "translationY", startY, endY);
            view.setTag(R.id.view_animation_transY_tag, objectAnimator);
        } else {
            objectAnimator.setStartDelay(0L);
        }
        // A running slide is cancelled before listeners are dropped, so earlier listeners still
        // receive the cancel and end events.
        if (objectAnimator.isRunning()) {
            objectAnimator.cancel();
        }
        objectAnimator.removeAllListeners();
        objectAnimator.setFloatValues(startY, endY);
        objectAnimator.setInterpolator(sInterpolator);
        objectAnimator.setDuration(duration);
        return objectAnimator;
    }


    public static Animator animateShake(final View view) {
        // The target offset is 5 dp converted to pixels, so on a density of 2.0 it is -10 px. The
        // interpolator scales it between -1 and +1 times that offset.
        ObjectAnimator shakeAnimator = ObjectAnimator.ofFloat(view, "translationX", 0,
                -(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
                        view.getResources().getDisplayMetrics()));
        // the cycle interpolator swings the view back and forth 5 times
        shakeAnimator.setInterpolator(new CycleInterpolator(5));
        // With 5 cycles in 600 ms, each left-right swing takes 120 ms, and the cycle ends back at
        // translation 0. The animator is returned unstarted.
        shakeAnimator.setDuration(600);
        return shakeAnimator;
    }

    /**
     * Treats the view's plain (unkeyed) tag as an Animator. The keyed tags written by animateAlpha
     * and animateTransX/Y are separate slots and are not checked here.
     */
    public static boolean isAnimating(final View v) {
        return (v.getTag() != null) && ((Animator) v.getTag()).isRunning();
    }

    /**
     * Cancels only an animator that is running, found through the same plain tag that isAnimating
     * reads.
     */
    public static void cancelAnimation(final View v) {
        if (isAnimating(v)) {
            ((Animator) v.getTag()).cancel();
        }
    }

    /**
     * 从显示状态、缩小消失
     */
    public static void scaleHide(final View view, int duration) {
        // Pivot 0.5 shrinks the view toward its centre.
        scaleHide(view, duration, 0.5f);
    }

    /**
     * A null view is ignored. The pivot is a fraction of the view's own size, so 0 is the top-left
     * corner and 1 the bottom-right.
     */
    public static void scaleHide(final View view, final int duration, final float pivot) {
        if (view == null) {
            return;
        }
        ScaleAnimation visHiddenAni = new ScaleAnimation(1, 0, 1, 0,
                ScaleAnimation.RELATIVE_TO_SELF, pivot, ScaleAnimation.RELATIVE_TO_SELF,
                pivot);
        visHiddenAni.setDuration(duration);
        // The view is forced visible at start so a GONE view can still play the shrink. At the end
        // it is set GONE, because a view animation does not leave the view at scale 0.
        visHiddenAni.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                UIUtils.setViewVisibility(view, View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                UIUtils.setViewVisibility(view, View.GONE);
            }
        });
        // Clearing first stops any legacy animation already on the view so the new one starts from
        // scale 1.
        view.clearAnimation();
        view.startAnimation(visHiddenAni);
    }

    /**
     * With animate true this uses property animators that actually change scaleX/scaleY. With
     * animate false it falls back to the legacy ScaleAnimation overload.
     */
    public static void scaleHide(final View view, final int duration, final float pivot, boolean animate) {
        if (animate) {
            UIUtils.setViewVisibility(view, View.VISIBLE);
            ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 0.0f);
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 0.0f);
            // The visibility listener sits on the X animator only. Both animators run together, so
            // its end or cancel marks the end of the hide.
            animatorX.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    UIUtils.setViewVisibility(view, View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    UIUtils.setViewVisibility(view, View.GONE);
                }
            });

            // Here the pivot is given straight to setPivotX/Y, which take pixels, not the fraction
            // the legacy overload uses.
            view.setPivotX(pivot);
            view.setPivotY(pivot);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setInterpolator(sInterpolator);
            animatorSet.playTogether(animatorX, animatorY);
            animatorSet.start();
        } else {
            scaleHide(view, duration, pivot);
        }
    }

    /**
     * 从隐藏状态，放大显示
     */
    public static void scaleShow(View view, int duration) {
        // Pivot 0.5 grows the view from its centre.
        scaleShow(view, duration, 0.5f);
    }

    /**
     * Mirror of the animated scaleHide. The view is made visible first, then scaleX and scaleY
     * grow together from 0 to 1 with no end listener, leaving the view at full size.
     */
    public static void scaleShow(final View view, final int duration, final float pivot, boolean animate) {
        if (animate) {
            UIUtils.setViewVisibility(view, View.VISIBLE);
            ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "scaleX", 0.0f, 1.0f);
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, "scaleY", 0.0f, 1.0f);

            view.setPivotX(pivot);
            view.setPivotY(pivot);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setInterpolator(sInterpolator);
            animatorSet.playTogether(animatorX, animatorY);
            animatorSet.start();
        } else {
            scaleShow(view, duration, pivot);
        }
    }

    /**
     * Visibility is set before the animation starts so the first frame shows the view at scale 0
     * growing outward. A null view is ignored.
     */
    public static void scaleShow(final View view, final int duration, final float pivot) {
        if (view == null) {
            return;
        }
        UIUtils.setViewVisibility(view, View.VISIBLE);
        ScaleAnimation visHiddenAni = new ScaleAnimation(0, 1, 0, 1,
                ScaleAnimation.RELATIVE_TO_SELF, pivot, ScaleAnimation.RELATIVE_TO_SELF,
                pivot);
        visHiddenAni.setDuration(duration);
        view.clearAnimation();
        view.startAnimation(visHiddenAni);
    }

    /**
     * Returns the distance from the point to the rectangle corner farthest from it, or 0 for a
     * null rectangle. For the point (0,0) and rect left 10, top 10, right 30, bottom 40, the right
     * and bottom edges are farther, giving corner (30,40) and distance 50.
     */
    private static double maxDistance(float x, float y, RectF rect) {
        if (rect == null) {
            return 0;
        }
        float px = Math.abs(x - rect.right) > Math.abs(x - rect.left) ? rect.right : rect.left;
        float py = Math.abs(y - rect.bottom) > Math.abs(y - rect.top) ? rect.bottom : rect.top;

        return Math.sqrt(Math.pow(Math.abs(x - px), 2) + Math.pow(Math.abs(y - py), 2));
    }

    /**
     * isStarted also covers animators still waiting out a start delay. Listeners are removed only
     * after cancel, so they still receive this cancellation.
     */
    public static void cancelAnimator(Animator animator) {
        if (animator == null) {
            return;
        }
        if (animator.isStarted()) {
            animator.cancel();
        }
        animator.removeAllListeners();
    }

    /**
     * Linear blend where p = 0 gives a and p = 1 gives b. For example, lerp(10, 20, 0.25) = 12.5.
     */
    public static float lerp(float a, float b, float p) {
        return a + p * (b - a);
    }

    /**
     * The integer form rounds the offset. lerp(0, 10, 0.25) gives 2.5, which Math.round turns into
     * 3.
     */
    public static int lerp(int a, int b, float p) {
        return a + Math.round(p * (b - a));
    }

    public static void playRotateAnimation(final View triggerView, final Animator.AnimatorListener onTriggerListener) {
        AnimatorSet rotate = new AnimatorSet();
        // Rotates from -20 through -10 to 0 degrees about the bottom-left corner, since the pivot
        // is x 0 and y = view height.
        ObjectAnimator rotateSub = ObjectAnimator.ofFloat(triggerView, "rotation", -20f, -10f, 0f);
        triggerView.setPivotX(0);
        triggerView.setPivotY(triggerView.getHeight());
        rotate.setDuration(556);
        rotate.setInterpolator(new FastOutSlowInInterpolator());
        rotate.play(rotateSub);
        rotate.start();
        // The listener is attached after start() has been called.
        if (onTriggerListener != null) {
            rotate.addListener(onTriggerListener);
        }
    }

    public static void playScaleAnimation(final View triggerView, final Animator.AnimatorListener onTriggerListener) {
        AnimatorSet scale = new AnimatorSet();
        // The keyframes are spaced evenly over 667 ms with linear timing, so each of the four
        // steps (shrink to 0.85, grow to 1.15, settle to 0.95, return to 1) takes about 167 ms.
        ObjectAnimator scaleXAni = ObjectAnimator.ofFloat(triggerView, "scaleX", 1.0f, 0.85f,
                1.15f, 0.95f, 1.0f);
        ObjectAnimator scaleYAni = ObjectAnimator.ofFloat(triggerView, "scaleY", 1.0f, 0.85f,
                1.15f, 0.95f, 1.0f);
        scale.setDuration(667);
        scale.setInterpolator(new LinearInterpolator());
        scale.play(scaleXAni).with(scaleYAni);
        scale.start();
        if (onTriggerListener != null) {
            scale.addListener(onTriggerListener);
        }
    }

    /**
     * With a single value per property, the animation runs from the view's current scale to the
     * given one. The overshoot makes it pass the target briefly. No duration is set, so the
     * animator's default applies, and the animator is returned unstarted.
     */
    public static ObjectAnimator generateZoomInAni(View view, float scaleX, float scaleY) {
        ObjectAnimator zoomIn = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("scaleX", scaleX),
                PropertyValuesHolder.ofFloat("scaleY", scaleY));
        zoomIn.setInterpolator(new OvershootInterpolator());
        return zoomIn;
    }

    /**
     * Built the same way as generateZoomInAni; only the caller's choice of target scale makes it a
     * zoom out.
     */
    public static ObjectAnimator generateZoomOutAni(View view, float scaleX, float scaleY) {
        ObjectAnimator zoomOut = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("scaleX", scaleX),
                PropertyValuesHolder.ofFloat("scaleY", scaleY));
        zoomOut.setInterpolator(new OvershootInterpolator());
        return zoomOut;
    }

}
