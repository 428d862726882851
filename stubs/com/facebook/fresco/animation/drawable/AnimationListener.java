// Replacement for Fresco's AnimationListener: told as an AnimatedDrawable2 starts, repeats, draws a frame and stops.
package com.facebook.fresco.animation.drawable;

public interface AnimationListener {
    void onAnimationStart(AnimatedDrawable2 drawable);

    void onAnimationStop(AnimatedDrawable2 drawable);

    void onAnimationReset(AnimatedDrawable2 drawable);

    void onAnimationRepeat(AnimatedDrawable2 drawable);

    void onAnimationFrame(AnimatedDrawable2 drawable, int frameNumber);
}
