/*
 * Draws a filled rectangle over the background for the played part, painted with a horizontal
 * LinearGradient spanning the whole width, so a point's colour depends on its position, not on the
 * progress. The shader is created lazily in onDraw and rebuilt only after the size or the colours
 * change.
 */
package com.alvabex.tv.plugin.library.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * A thin progress line: the view's background is the track, and the played part (progress in
 * percent, 0 to 100) is filled from the left with a gradient between two colours.
 */
public class TvProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int startColor = 0xE6FFFFFF;
    private int endColor = 0xE6FFFFFF;
    private float progress;
    /**
     * Set by size or colour changes; onDraw builds a new shader only while this is true.
     */
    private boolean shaderDirty = true;

    public TvProgressBar(Context context) {
        this(context, null);
    }

    public TvProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setGradientColors(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
        shaderDirty = true;
        invalidate();
    }

    /** Sets the played part in percent; values outside 0..100 are clamped. */
    public void setProgress(float progress) {
        float clamped = Math.max(0f, Math.min(100f, progress));
        // An equal value skips the redraw.
        if (clamped != this.progress) {
            this.progress = clamped;
            invalidate();
        }
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        shaderDirty = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // Nothing is drawn, and no shader is built, until there is a size and some progress.
        if (width <= 0 || height <= 0 || progress <= 0f) {
            return;
        }
        if (shaderDirty) {
            paint.setShader(new LinearGradient(0, 0, width, 0, startColor, endColor, Shader.TileMode.CLAMP));
            shaderDirty = false;
        }
        // The fill covers the progress share of the width: 25 on a 300-pixel bar fills 0 to 75.
        canvas.drawRect(0, 0, width * progress / 100f, height, paint);
    }
}
