// Stand-in for Lottie's LottieDrawable (an animation renderer): runs the composition's timeline, calls the animator listeners and reports frames to the performance tracker, but draws no layers.
package com.airbnb.lottie;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.animation.LinearInterpolator;

import java.lang.ref.WeakReference;

public class LottieDrawable extends Drawable implements Animatable {
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private LottieComposition composition;
    private WeakReference<LottieAnimationView> animationView;
    private boolean playWhenReady;
    private boolean performanceTrackingEnabled;
    private int poolByteCount;
    private int alpha = 255;

    public LottieDrawable() {
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                invalidateSelf();
            }
        });
    }

    void setAnimationView(LottieAnimationView view) {
        animationView = new WeakReference<>(view);
    }

    public LottieAnimationView getAnimationView() {
        return animationView == null ? null : animationView.get();
    }

    /**
     * Returns false when the composition is already set.
     */
    public boolean setComposition(LottieComposition composition) {
        if (this.composition == composition) {
            return false;
        }
        this.composition = composition;
        composition.setPerformanceTrackingEnabled(performanceTrackingEnabled);
        animator.setDuration((long) composition.getDuration());
        if (playWhenReady) {
            playWhenReady = false;
            playAnimation();
        }
        invalidateSelf();
        return true;
    }

    public LottieComposition getComposition() {
        return composition;
    }

    public void setPerformanceTrackingEnabled(boolean enabled) {
        performanceTrackingEnabled = enabled;
        if (composition != null) {
            composition.setPerformanceTrackingEnabled(enabled);
        }
    }

    public PerformanceTracker getPerformanceTracker() {
        return composition == null ? null : composition.getPerformanceTracker();
    }

    /** Before a composition is set, play waits and starts once it is. */
    public void playAnimation() {
        if (composition == null) {
            playWhenReady = true;
            return;
        }
        animator.start();
    }

    public void resumeAnimation() {
        if (composition == null) {
            playWhenReady = true;
            return;
        }
        if (animator.isPaused()) {
            animator.resume();
        } else if (!animator.isRunning()) {
            animator.start();
            animator.setCurrentFraction(getProgress());
        }
    }

    public void pauseAnimation() {
        playWhenReady = false;
        animator.pause();
    }

    public void cancelAnimation() {
        playWhenReady = false;
        animator.cancel();
    }

    public boolean isAnimating() {
        return animator.isRunning() && !animator.isPaused();
    }

    public void setRepeatCount(int count) {
        animator.setRepeatCount(count);
    }

    public int getRepeatCount() {
        return animator.getRepeatCount();
    }

    public void setProgress(float progress) {
        animator.setCurrentFraction(Math.max(0f, Math.min(1f, progress)));
        invalidateSelf();
    }

    public float getProgress() {
        Object value = animator.getAnimatedValue();
        return value instanceof Float ? (Float) value : 0f;
    }

    public void addAnimatorListener(Animator.AnimatorListener listener) {
        animator.addListener(listener);
    }

    public void removeAnimatorListener(Animator.AnimatorListener listener) {
        animator.removeListener(listener);
    }

    /** Width of an offscreen frame bitmap: the drawable's bounds, else the composition's size. */
    public int getBitmapWidth() {
        return !getBounds().isEmpty() ? getBounds().width() : getIntrinsicWidth();
    }

    public int getBitmapHeight() {
        return !getBounds().isEmpty() ? getBounds().height() : getIntrinsicHeight();
    }

    public void setPoolByteCount(int poolByteCount) {
        this.poolByteCount = poolByteCount;
    }

    public int getPoolByteCount() {
        return poolByteCount;
    }

    /** Draws the current frame; the layers are not rendered here, only the frame is reported. */
    public void drawFrame(Canvas canvas) {
        // Unlike Lottie, nothing is drawn on the canvas; the time passed to the tracker covers
        // only the two clock reads, not any rendering.
        long start = SystemClock.elapsedRealtimeNanos();
        if (composition != null && performanceTrackingEnabled) {
            composition.getPerformanceTracker().recordRenderTime((SystemClock.elapsedRealtimeNanos() - start) / 1e6f);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        drawFrame(canvas);
    }

    @Override
    public void start() {
        playAnimation();
    }

    @Override
    public void stop() {
        cancelAnimation();
    }

    @Override
    public boolean isRunning() {
        return isAnimating();
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        // No scale is applied here, unlike Lottie, which multiplies the composition's size by the
        // drawable's scale; the same holds for the height.
        return composition == null ? -1 : composition.getBounds().width();
    }

    @Override
    public int getIntrinsicHeight() {
        return composition == null ? -1 : composition.getBounds().height();
    }
}
