// Replacement for Fresco's AnimatedDrawable2: plays its backend's frames by their durations for the backend's loop count, then stops and tells its listener.
package com.facebook.fresco.animation.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import com.facebook.fresco.animation.backend.AnimationBackend;

public class AnimatedDrawable2 extends Drawable implements Animatable {
    private AnimationBackend animationBackend;
    private AnimationListener animationListener = new BaseAnimationListener();
    private boolean running;
    private int frame;
    private int loop;

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            advance();
        }
    };

    public AnimatedDrawable2(AnimationBackend animationBackend) {
        this.animationBackend = animationBackend;
    }

    public AnimationBackend getAnimationBackend() {
        return animationBackend;
    }

    public void setAnimationBackend(AnimationBackend animationBackend) {
        // Only the bounds pass to a new backend; Fresco's drawable also reapplies the alpha and
        // color filter set earlier, which this stub does not keep.
        this.animationBackend = animationBackend;
        if (animationBackend != null) {
            animationBackend.setBounds(getBounds());
        }
        invalidateSelf();
    }

    public void setAnimationListener(AnimationListener listener) {
        animationListener = listener != null ? listener : new BaseAnimationListener();
    }

    @Override
    public void start() {
        if (running || animationBackend == null || animationBackend.getFrameCount() <= 1) {
            return;
        }
        running = true;
        frame = 0;
        loop = 0;
        animationListener.onAnimationStart(this);
        invalidateSelf();
        scheduleNext();
    }

    @Override
    public void stop() {
        if (!running) {
            return;
        }
        running = false;
        unscheduleSelf(nextFrame);
        animationListener.onAnimationStop(this);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    private void scheduleNext() {
        scheduleSelf(nextFrame, SystemClock.uptimeMillis() + Math.max(10, animationBackend.getFrameDurationMs(frame)));
    }

    /**
     * Each tick moves exactly one frame, so a late tick delays every later frame; Fresco's
     * drawable picks the frame from the time elapsed since start and can skip frames to keep up.
     */
    private void advance() {
        if (!running || animationBackend == null) {
            return;
        }
        frame++;
        if (frame >= animationBackend.getFrameCount()) {
            loop++;
            int loops = animationBackend.getLoopCount();
            if (loops != AnimationBackend.LOOP_COUNT_INFINITE && loop >= loops) {
                frame = animationBackend.getFrameCount() - 1;
                invalidateSelf();
                stop();
                return;
            }
            frame = 0;
            animationListener.onAnimationRepeat(this);
        }
        invalidateSelf();
        scheduleNext();
    }

    @Override
    public void draw(Canvas canvas) {
        if (animationBackend != null && animationBackend.drawFrame(this, canvas, frame)) {
            animationListener.onAnimationFrame(this, frame);
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (animationBackend != null) {
            animationBackend.setBounds(bounds);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        if (animationBackend != null) {
            animationBackend.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (animationBackend != null) {
            animationBackend.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return animationBackend == null ? -1 : animationBackend.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return animationBackend == null ? -1 : animationBackend.getIntrinsicHeight();
    }
}
