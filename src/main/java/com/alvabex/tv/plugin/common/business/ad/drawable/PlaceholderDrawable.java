/*
 * Draws a placeholder for a failed image load: a filled rounded-rectangle path with a centered
 * localized failure message on top. Static factories choose fill color, text color, text size,
 * corner radius and corner style, and create applies them through the setters. The path is built
 * in updatePath only when the bounds change. Corner settings therefore take effect only if they
 * are set before the bounds are assigned.
 */
package com.alvabex.tv.plugin.common.business.ad.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.ui.ResourcesKt;
import com.alvabex.tv.plugin.ui.VUIUtils;

public class PlaceholderDrawable extends Drawable {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Centered alignment makes the x passed to drawText the middle of the text.
     */
    private final TextPaint textPaint = new TextPaint();

    /**
     * Copy of the last non-empty bounds; the path and the text position are computed from it.
     */
    private final RectF contentRect = new RectF();
    private final Path clipPath = new Path();

    /**
     * Corner radius in pixels, applied by updatePath on the next bounds change.
     */
    private int radius;
    private int cornerStyle;

    public PlaceholderDrawable() {
        fillPaint.setStyle(Paint.Style.FILL);

        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // Null or empty bounds are ignored, leaving the previous rectangle and path in place.
        if (bounds != null && !bounds.isEmpty()) {
            contentRect.set(bounds);
            updatePath();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(clipPath, fillPaint);
        // The baseline is the vertical middle minus half the negative ascent, which lowers it to
        // roughly center the text; e.g. height 100 and ascent -20 give y = 50 + 10 = 60.
        canvas.drawText(
                ResourcesKt.getString(R.string.image_load_failed),
                contentRect.width() / 2,
                contentRect.height() / 2 - textPaint.ascent() / 2,
                textPaint
        );
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and the color filter apply to the fill only; the text paint is left unchanged.
        fillPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        fillPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public void setFillColor(int color) {
        fillPaint.setColor(color);
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
    }

    public void setTextSize(int sizeInPx) {
        textPaint.setTextSize(sizeInPx);
    }

    /**
     * Only stored here; the path is not rebuilt until onBoundsChange runs.
     */
    public void setCorners(int radius, int cornerStyle) {
        this.radius = radius;
        this.cornerStyle = cornerStyle;
    }

    private void updatePath() {
        // Reset first so each bounds change replaces the old shape rather than adding to it.
        clipPath.reset();

        if (!contentRect.isEmpty()) {
            // Style 1 rounds only the top-left and bottom-left corners; otherwise all four are rounded
            if (cornerStyle == 1) {
                clipPath.addRoundRect(contentRect,
                        new float[]{radius, radius, 0, 0, 0, 0, radius, radius},
                        Path.Direction.CW
                );
            } else {
                clipPath.addRoundRect(contentRect,
                        new float[]{radius, radius, radius, radius, radius, radius, radius, radius},
                        Path.Direction.CW
                );
            }
        }
    }


    /**
     * Faint white fill, 14dp text and a 2dp radius on all four corners.
     */
    public static PlaceholderDrawable createDefault() {
        return create(
                ResourcesKt.getResColor(R.color.ui_white_6),
                ResourcesKt.getResColor(R.color.ui_white_30),
                VUIUtils.dp2px(14.0F),
                VUIUtils.dp2px(2.0F),
                0
        );
    }

    /**
     * Failed-image background fill with a 4dp radius on all corners.
     */
    public static PlaceholderDrawable createCompact() {
        return create(
                ResourcesKt.getResColor(R.color.image_load_failed_bg),
                ResourcesKt.getResColor(R.color.ui_white_30),
                VUIUtils.dp2px(14.0F),
                VUIUtils.dp2px(4.0F),
                0
        );
    }

    /**
     * Corner style 1 with a 2dp radius, so only the corners that style selects are rounded.
     */
    public static PlaceholderDrawable createTopCorners() {
        return create(
                ResourcesKt.getResColor(R.color.image_load_failed_bg),
                ResourcesKt.getResColor(R.color.ui_white_30),
                VUIUtils.dp2px(14.0F),
                VUIUtils.dp2px(2.0F),
                1
        );
    }

    public static PlaceholderDrawable createCompactTopCorners() {
        return create(
                ResourcesKt.getResColor(R.color.image_load_failed_bg),
                ResourcesKt.getResColor(R.color.ui_white_30),
                VUIUtils.dp2px(14.0F),
                VUIUtils.dp2px(4.0F),
                1
        );
    }

    /**
     * Sets every attribute before the drawable has bounds, so the first onBoundsChange builds the
     * path with these corners.
     */
    private static PlaceholderDrawable create(
            int fillColor,
            int textColor,
            int textSize,
            int radius,
            int cornerStyle
    ) {
        PlaceholderDrawable drawable = new PlaceholderDrawable();
        drawable.setFillColor(fillColor);
        drawable.setTextColor(textColor);
        drawable.setTextSize(textSize);
        drawable.setCorners(radius, cornerStyle);
        return drawable;
    }
}
