/*
 * Builds ObjectAnimators that scale a view's scaleX and scaleY to the given targets with an
 * OvershootInterpolator, so the scale passes the target before settling. The animators are
 * returned unstarted, and callers set the duration and call start. createBounceScale currently
 * builds the same animator as createOvershootScale.
 */
package com.alvabex.tv.plugin.smallvideo.utils;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.OvershootInterpolator;

public class AnimatorUtils {

    public static ObjectAnimator createOvershootScale(View view, float scaleX, float scaleY) {
        // Only end values are given, so the animation starts from the view's current scale.
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", scaleX),
                PropertyValuesHolder.ofFloat("scaleY", scaleY));
        OvershootInterpolator interpolator = new OvershootInterpolator();
        anim.setInterpolator(interpolator);
        return anim;
    }

    public static ObjectAnimator createBounceScale(View view, float scaleX, float scaleY) {
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", scaleX),
                PropertyValuesHolder.ofFloat("scaleY", scaleY));
        OvershootInterpolator interpolator = new OvershootInterpolator();
        anim.setInterpolator(interpolator);
        return anim;
    }

    public static ObjectAnimator resetScale(View view) {
        // Animates back to natural size 1 by 1 with the same overshoot curve.
        return createBounceScale(view, 1f, 1f);
    }
}
