/*
 * An image view that spins its drawable around its center without an animator: each draw rotates
 * the canvas, advances the angle and requests the next frame. onLayout keeps the pivot centered,
 * and the style attribute picks the drawable.
 */
package com.alvabex.tv.plugin.library.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.alvabex.tv.plugin.R;

public class TVLoadingView extends AppCompatImageView {

    private float rotationAngle = 0;
    private float mPivotX = 0;
    private float mPivotY = 0;

    public TVLoadingView(Context context) {
        super(context);
        applyAttributes(context, null);
    }

    public TVLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Pivot in local coordinates; a 60x60 view rotates about (30, 30).
        mPivotX = (right - left) / 2.0f;
        mPivotY = (bottom - top) / 2.0f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float px = mPivotX;
        float py = mPivotY;
        // Translate, rotate, translate back turns the drawing about the pivot rather than the
        // top-left corner; restoreToCount undoes it for later drawing.
        int sc = canvas.save();
        canvas.translate(px, py);
        canvas.rotate(rotationAngle);
        canvas.translate(-px, -py);
        super.onDraw(canvas);
        canvas.restoreToCount(sc);
        // About 7.5 degrees per frame, roughly 48 frames per turn; subtracting 360 keeps the angle
        // bounded, and postInvalidate below keeps frames coming.
        rotationAngle += 7.4999995f;
        if (rotationAngle > 360) {
            rotationAngle -= 360;
        }
        postInvalidate();
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        int style = 0;
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TVLoadingView);
            style = ta.getInteger(0, 0);
            ta.recycle();
        }
        // Style 1 picks the black drawable; any other value, or no attributes as with the
        // one-argument constructor, picks the default one.
        if (style == 1) {
            setImageResource(R.drawable.progress_circle_black);
        } else {
            setImageResource(R.drawable.progress_circle);
        }
    }
}
