/*
 * Draws the image with rounded corners. onDraw renders it into an offscreen layer and then masks
 * that layer with a rounded-rectangle path. The radius comes from a styled attribute or
 * setCornerRadius and is copied into all eight entries of cornerRadii, so every corner uses the
 * same radius. onSizeChanged sets the bounds to the view size. Up to API 27 the rounded shape is
 * drawn with DST_IN, which keeps only the pixels inside it; on later versions the outside area is
 * computed as a path difference and erased with DST_OUT.
 */
package com.alvabex.tv.plugin.library.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.alvabex.tv.plugin.R;

import java.util.Arrays;

public class RoundImageView extends AppCompatImageView {

    private Context context;

    private int cornerRadius;

    private boolean antiAlias = true;

    private float[] cornerRadii;

    private RectF bounds;

    private Paint paint;

    private Path clipPath;

    private Xfermode xfermode;

    private Path invertPath;

    private int viewWidth;
    private int viewHeight;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView, 0, 0);
        for (int index = 0; index < ta.getIndexCount(); ++index) {
            int attr = ta.getIndex(index);
            // The attribute at index 1 of the styleable sets the radius in pixels, and index 0
            // sets the anti-alias flag. Attributes that are absent keep the defaults of 0 and
            // true.
            if (attr == 1) {
                cornerRadius = ta.getDimensionPixelSize(attr, cornerRadius);
            } else if (attr == 0) {
                antiAlias = ta.getBoolean(attr, true);
            }
        }
        ta.recycle();

        // Eight floats hold an x and y radius for each of the four corners, as Path.addRoundRect
        // expects.
        cornerRadii = new float[8];
        bounds = new RectF();

        paint = new Paint();
        clipPath = new Path();
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        } else {
            xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
            invertPath = new Path();
        }

        updateCornerRadii();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = w;
        viewHeight = h;

        updateBounds();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The layer isolates the image, so the xfermode changes only the image's pixels and not
        // what lies behind the view. canvas.restore composites the result.
        canvas.saveLayer(bounds, null, Canvas.ALL_SAVE_FLAG);
        super.onDraw(canvas);

        paint.reset();
        clipPath.reset();

        clipPath.addRoundRect(bounds, cornerRadii, Path.Direction.CCW);

        paint.setAntiAlias(antiAlias);
        paint.setStyle(Paint.Style.FILL);
        paint.setXfermode(xfermode);

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            canvas.drawPath(clipPath, paint);
        } else {
            invertPath.reset();
            invertPath.addRect(bounds, Path.Direction.CCW);
            // Example: for a 100x100 view with radius 10, invertPath is the square minus the
            // rounded rectangle, which leaves only the four corner slivers for DST_OUT to clear.
            invertPath.op(clipPath, Path.Op.DIFFERENCE);
            canvas.drawPath(invertPath, paint);
        }

        paint.setXfermode(null);
        canvas.restore();
    }

    private void updateBounds() {
        bounds.set(0,0,viewWidth,viewHeight);
    }

    private void updateCornerRadii() {
        // A radius of 0 or less squares the corners.
        Arrays.fill(cornerRadii, Math.max(cornerRadius, 0));
    }

    private void updateCorners(boolean resetRadius) {
        // Passing true forces square corners. invalidate then redraws with the new radii.
        if (resetRadius) {
            cornerRadius = 0;
        }
        updateCornerRadii();
        invalidate();
    }

    /**
     * A negative value is stored as given but drawn as 0.
     */
    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        updateCorners(false);
    }

}
