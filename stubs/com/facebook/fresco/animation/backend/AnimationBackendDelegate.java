// Replacement for Fresco's AnimationBackendDelegate: passes every call on to another backend.
package com.facebook.fresco.animation.backend;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class AnimationBackendDelegate<T extends AnimationBackend> implements AnimationBackend {
    private T animationBackend;

    public AnimationBackendDelegate(T animationBackend) {
        this.animationBackend = animationBackend;
    }

    @Override
    public int getFrameCount() {
        return animationBackend == null ? 0 : animationBackend.getFrameCount();
    }

    @Override
    public int getFrameDurationMs(int frameNumber) {
        return animationBackend == null ? 0 : animationBackend.getFrameDurationMs(frameNumber);
    }

    @Override
    public int getLoopCount() {
        return animationBackend == null ? LOOP_COUNT_INFINITE : animationBackend.getLoopCount();
    }

    @Override
    public boolean drawFrame(Drawable parent, Canvas canvas, int frameNumber) {
        return animationBackend != null && animationBackend.drawFrame(parent, canvas, frameNumber);
    }

    @Override
    public void setAlpha(int alpha) {
        // With no backend the value is dropped; Fresco's delegate keeps alpha, color filter and
        // bounds and applies them to a backend set later, through a setter this stub lacks.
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
    public void setBounds(Rect bounds) {
        if (animationBackend != null) {
            animationBackend.setBounds(bounds);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return animationBackend == null ? -1 : animationBackend.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return animationBackend == null ? -1 : animationBackend.getIntrinsicHeight();
    }

    @Override
    public void clear() {
        if (animationBackend != null) {
            animationBackend.clear();
        }
    }
}
