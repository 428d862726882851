/*
 * Draws a light bitmap that sweeps diagonally across the padded content area while a ValueAnimator
 * runs from 0 to 1. startAnimation restarts the animator and marks its duration to be rescaled,
 * and onAnimationUpdate stores the progress and invalidates. onDraw clips to the content area
 * (rounded once setCornerRadius was called), scales by the view's size and shifts the bitmap by
 * progress. All of it is skipped unless enableAnim, read from plugin settings at construction, is
 * true and the API level is at least JELLY_BEAN_MR2.
 */
package com.alvabex.tv.plugin.library.common.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.common.settings.PluginSettings;

public class FocusLightView extends View implements ValueAnimator.AnimatorUpdateListener {

    private Drawable light = null;

    /**
     * Counts updates since the last redraw, so that only every second frame redraws.
     */
    private int frameCount = 0;
    private Paint paint;
    private ValueAnimator animator;
    /**
     * Last drawn fraction; the light is drawn only while it is strictly between 0 and 1.
     */
    private float progress = 0;
    /**
     * Set by startAnimation so that the next draw rescales the duration from the view's actual
     * size.
     */
    private boolean durationPending = false;
    /**
     * rect, radii and path stay null until setCornerRadius, and all three must exist for the
     * rounded clip.
     */
    private RectF rect;
    private float[] radii;
    private Path path;
    private int cornerRadius;
    private boolean enableAnim = PluginSettings.inst().mEnableShining.enable();


    public FocusLightView(Context context) {
        this(context, null, 0);
    }

    public FocusLightView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusLightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (light == null) {
            light = getResources().getDrawable(R.drawable.common_light);
        }

        animator = ValueAnimator.ofFloat(0, 1.0f);
        animator.setDuration(1200);
        animator.addUpdateListener(this);
        paint = new Paint();
        paint.setAntiAlias(true);
        // ADD brightens the pixels under the light instead of covering them, here at alpha 120.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
        paint.setAlpha(120);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!canAnimate()) {
            return;
        }
        if (light instanceof BitmapDrawable) {
            if (progress > 0 && progress < 1) {
                canvas.save();
                if (path != null && radii != null && rect != null) {
                    rect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
                    path.reset();
                    path.addRoundRect(rect, radii, Path.Direction.CW);
                    canvas.clipPath(path);
                } else {
                    canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
                }
                int renderWidth = getWidth() - getPaddingLeft() - getPaddingRight();
                int renderHeight = getHeight() - getPaddingTop() - getPaddingBottom();
                // An empty content area undoes the save made above and draws nothing.
                if (renderWidth <= 0 || renderHeight <= 0) {
                    canvas.restore();
                    return;
                }
                // Ratio of the content diagonal to the diagonal of a 240 by 360 reference. For a
                // 480 by 720 content area it is 2, so the duration becomes 2400 ms and the canvas
                // is scaled by 4. A 240 by 360 area keeps 1200 ms and is scaled by 2.
                float ratio = (float) (Math.sqrt(renderWidth * renderWidth + renderHeight * renderHeight) / Math.sqrt(240 * 240 + 360 * 360));
                if (durationPending) {
                    animator.setDuration((long) (1200 * ratio));
                    durationPending = false;
                }
                ratio *= 2;
                canvas.scale(ratio, ratio);
                // The sweep follows the longer side. When width is at least height, x runs from
                // padLeft minus the bitmap width at progress 0 to padLeft plus renderWidth at 1,
                // and y moves in proportion to height over width. Otherwise x and y swap roles.
                // All offsets are in the scaled coordinate space.
                if (renderWidth >= renderHeight) {
                    canvas.translate(-light.getIntrinsicWidth() +
                                    getPaddingLeft() + (renderWidth + light.getIntrinsicWidth()) * progress,
                            -light.getIntrinsicHeight() / 2 - light.getIntrinsicWidth() / 2 * renderHeight / renderWidth +
                                    getPaddingTop() + (renderHeight + light.getIntrinsicWidth() * renderHeight / renderWidth) * progress
                    );
                } else {
                    canvas.translate(-light.getIntrinsicWidth() / 2 - light.getIntrinsicHeight() / 2 * renderWidth / renderHeight +
                                    getPaddingLeft() + (renderWidth + light.getIntrinsicHeight() * renderWidth / renderHeight) * progress,
                            -light.getIntrinsicHeight() + getPaddingTop() + (renderHeight + light.getIntrinsicHeight()) * progress
                    );
                }
                Bitmap bitmap = ((BitmapDrawable) light).getBitmap();
                canvas.drawBitmap(bitmap, 0, 0, paint);
                canvas.restore();
            }
        }
    }

    /**
     * Only every second update and the final one redraw, which halves invalidations. progress keeps its previous
     * value on odd frames.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        frameCount++;
        if (frameCount % 2 != 0 && animation.getAnimatedFraction() < 1f) {
            return;
        }
        progress = (float) animation.getAnimatedValue();
        invalidate();
        frameCount = 0;
    }

    public void startAnimation() {
        if (!canAnimate()) {
            return;
        }
        // Cancelling first drops any sweep in progress, so the new one starts from 0.
        animator.cancel();
        animator.start();
        durationPending = true;
    }

    public void endAnimation() {
        if (!canAnimate()) {
            return;
        }
        // end() jumps to the final value, so the last update sets progress to 1, which onDraw
        // treats as nothing to draw.
        animator.end();
    }

    public void setEnableAnim(boolean enableAnim) {
        this.enableAnim = enableAnim;
    }

    private boolean canAnimate() {
        return enableAnim && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /**
     * radii is built from the radius given on the first call, and later calls keep that array;
     * path and rect are created once and reused.
     */
    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        if (path == null) {
            path = new Path();
        }
        if (radii == null) {
            radii = new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                    cornerRadius, cornerRadius, cornerRadius, cornerRadius};
        }
        if (rect == null) {
            rect = new RectF();
        }
    }
}
