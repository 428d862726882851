// Replacement for Fresco's AnimationBackend: supplies and draws the frames of an animation.
package com.facebook.fresco.animation.backend;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public interface AnimationBackend {
    int LOOP_COUNT_INFINITE = 0;

    int getFrameCount();

    int getFrameDurationMs(int frameNumber);

    /** Number of loops to play; LOOP_COUNT_INFINITE plays for ever. */
    int getLoopCount();

    boolean drawFrame(Drawable parent, Canvas canvas, int frameNumber);

    void setAlpha(int alpha);

    void setColorFilter(ColorFilter colorFilter);

    void setBounds(Rect bounds);

    int getIntrinsicWidth();

    int getIntrinsicHeight();

    void clear();
}
