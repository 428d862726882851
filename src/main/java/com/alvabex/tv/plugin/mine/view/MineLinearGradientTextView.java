/*
 * A text view that can paint its text with a horizontal two-color gradient. setGradientColors
 * stores the colors and drops the old shader, and onDraw then builds a new one when the colors
 * differ. setTextColor returns to a solid color by setting both colors to zero.
 */
package com.alvabex.tv.plugin.mine.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;

public class MineLinearGradientTextView extends AppCompatTextView {

    private int startColor;
    private int endColor;

    public MineLinearGradientTextView(Context context) {
        super(context);
    }

    public MineLinearGradientTextView(Context context,
                                      AttributeSet attrs) {
        super(context, attrs);
    }

    public MineLinearGradientTextView(Context context,
                                      AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Package-private. Passing the current pair again does nothing and posts no redraw.
     * postInvalidate lets callers use it off the UI thread.
     */
    void setGradientColors(int startColor, int endColor) {
        if (this.startColor == startColor && this.endColor == endColor) {
            return;
        }
        this.startColor = startColor;
        this.endColor = endColor;
        final TextPaint textPaint = getPaint();
        if (textPaint != null && textPaint.getShader() != null) {
            textPaint.setShader(null);
        }
        postInvalidate();
    }

    @Override
    public void setTextColor(int color) {
        // Zeroing both makes them equal, so the next onDraw removes any gradient and the plain
        // color shows.
        startColor = 0;
        endColor = 0;
        super.setTextColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final TextPaint textPaint = getPaint();
        if (textPaint != null) {
            // The shader spans the view width at draw time. The else branch clears it only when
            // the colors are equal, so an existing shader is kept across draws.
            if (startColor != endColor && textPaint.getShader() == null) {
                // For example, red to blue on a view 300 px wide fades across x 0 to 300, and
                // CLAMP fills anything beyond with the end colors.
                textPaint.setShader(new LinearGradient(0, 0, getWidth(), 0, startColor, endColor, Shader.TileMode.CLAMP));
            } else if (startColor == endColor) {
                textPaint.setShader(null);
            }
        }
        super.onDraw(canvas);
    }
}
