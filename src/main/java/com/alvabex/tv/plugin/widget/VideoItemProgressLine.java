/*
 * Draws a horizontal progress fill whose width is the view width times a fraction. setProgress
 * stores the fraction and invalidates; onDraw builds a rounded rectangle from the left edge and
 * clips it so only the part below topInset shows. Below full progress the clip also trims the
 * right edge by the corner radius, giving a square end; at exactly 1 the rounded right end shows.
 */
package com.alvabex.tv.plugin.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.ui.VUIUtils;

public class VideoItemProgressLine extends View {

    private Paint progressPaint;
    private float progress; // 0~1
    private int cornerRadius = VUIUtils.dp2px(4F);
    private RectF progressRect;
    /**
     * The top topInset pixels of the rounded rectangle are hidden by the clip in onDraw.
     */
    private int topInset = VUIUtils.dp2px(6.5F);

    public VideoItemProgressLine(Context context) {
        super(context);
        initPaint();
    }

    public VideoItemProgressLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public VideoItemProgressLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    private void initPaint() {
        progressPaint = new Paint();
        progressPaint.setColor(getResources().getColor(R.color.white_50));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        progressRect = new RectF();
        progressRect.set(0, 0, (getWidth() * progress), getHeight());

        canvas.save();
        // Example: width 300 and progress 0.5 give a rect ending at x 150; the clip stops at 150
        // minus cornerRadius, so the rounded right end is cut off square.
        if (progress < 1F) {
            canvas.clipRect(progressRect.left, progressRect.top + topInset, progressRect.right - cornerRadius, progressRect.bottom, Region.Op.INTERSECT);
            canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, progressPaint);
        } else if (progress == 1F) {
            canvas.clipRect(progressRect.left, progressRect.top + topInset, progressRect.right, progressRect.bottom, Region.Op.INTERSECT);
            canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, progressPaint);
        }
        canvas.restore();
    }
}
