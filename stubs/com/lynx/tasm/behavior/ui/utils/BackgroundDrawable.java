// Stand-in for the Lynx renderer's BackgroundDrawable: a background of one colour plus optional layers.
package com.lynx.tasm.behavior.ui.utils;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import com.lynx.tasm.behavior.ui.background.BackgroundLayerManager;

public class BackgroundDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final BackgroundLayerManager mBackgroundLayerManager = new BackgroundLayerManager();
    private int color;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        paint.setColor(color);
        invalidateSelf();
    }

    public BackgroundLayerManager getLayerManager() {
        return mBackgroundLayerManager;
    }

    @Override
    public void draw(Canvas canvas) {
        // Fills the bounds with the colour only; this stub never draws the layer manager's layers,
        // unlike Lynx, which paints them.
        canvas.drawRect(getBounds(), paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
