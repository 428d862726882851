package com.alvabex.tv.plugin.tvbase.base.animation;

import android.view.animation.Animation;

/**
 * An Animation.AnimationListener that ignores every callback; subclasses override the ones they
 * need.
 */
public abstract class AnimationListenerAdapter implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
