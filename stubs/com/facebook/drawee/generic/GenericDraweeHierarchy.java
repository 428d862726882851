// Replacement for Fresco's GenericDraweeHierarchy: one drawable that shows the placeholder, the actual image (fading in, placed by its scale type and focus point) or the failure image, the overlay on top, clipped to the rounding.
package com.facebook.drawee.generic;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.interfaces.SettableDraweeHierarchy;

public class GenericDraweeHierarchy implements SettableDraweeHierarchy {
    private final Resources resources;
    private final RootDrawable root = new RootDrawable();

    private Drawable placeholderImage;
    private ScalingUtils.ScaleType placeholderScaleType = ScalingUtils.ScaleType.CENTER_INSIDE;
    private Drawable failureImage;
    private ScalingUtils.ScaleType failureScaleType = ScalingUtils.ScaleType.CENTER_INSIDE;
    private Drawable overlayImage;
    private ScalingUtils.ScaleType actualImageScaleType = ScalingUtils.ScaleType.CENTER_CROP;
    private final PointF actualImageFocusPoint = new PointF(0.5f, 0.5f);
    private RoundingParams roundingParams;
    private int fadeDuration;

    private Drawable actualImage;
    private boolean failed;
    private long fadeStart = -1;

    GenericDraweeHierarchy(GenericDraweeHierarchyBuilder builder) {
        resources = builder.getResources();
        fadeDuration = builder.getFadeDuration();
    }

    @Override
    public Drawable getTopLevelDrawable() {
        return root;
    }

    @Override
    public void reset() {
        actualImage = null;
        failed = false;
        fadeStart = -1;
        root.invalidateSelf();
    }

    @Override
    public void setImage(Drawable drawable, boolean immediate) {
        if (actualImage != null && actualImage != drawable) {
            actualImage.setCallback(null);
        }
        actualImage = drawable;
        failed = false;
        if (drawable != null) {
            drawable.setCallback(root);
        }
        fadeStart = immediate || fadeDuration <= 0 ? -1 : SystemClock.uptimeMillis();
        root.invalidateSelf();
    }

    @Override
    public void setFailure(Throwable throwable) {
        actualImage = null;
        failed = true;
        fadeStart = -1;
        root.invalidateSelf();
    }

    public void setPlaceholderImage(int resourceId) {
        setPlaceholderImage(resources.getDrawable(resourceId, null));
    }

    public void setPlaceholderImage(Drawable drawable) {
        placeholderImage = adopt(placeholderImage, drawable);
        root.invalidateSelf();
    }

    public void setPlaceholderImage(Drawable drawable, ScalingUtils.ScaleType scaleType) {
        placeholderScaleType = scaleType;
        setPlaceholderImage(drawable);
    }

    public void setFailureImage(Drawable drawable) {
        failureImage = adopt(failureImage, drawable);
        root.invalidateSelf();
    }

    public void setFailureImage(Drawable drawable, ScalingUtils.ScaleType scaleType) {
        failureScaleType = scaleType;
        setFailureImage(drawable);
    }

    public void setOverlayImage(Drawable drawable) {
        overlayImage = adopt(overlayImage, drawable);
        root.invalidateSelf();
    }

    public void setActualImageScaleType(ScalingUtils.ScaleType scaleType) {
        actualImageScaleType = scaleType;
        root.invalidateSelf();
    }

    public ScalingUtils.ScaleType getActualImageScaleType() {
        return actualImageScaleType;
    }

    public void setActualImageFocusPoint(PointF focusPoint) {
        actualImageFocusPoint.set(focusPoint);
        root.invalidateSelf();
    }

    public void setRoundingParams(RoundingParams roundingParams) {
        this.roundingParams = roundingParams;
        root.invalidateSelf();
    }

    public RoundingParams getRoundingParams() {
        return roundingParams;
    }

    public void setFadeDuration(int durationMs) {
        fadeDuration = durationMs;
    }

    public int getFadeDuration() {
        return fadeDuration;
    }

    private Drawable adopt(Drawable old, Drawable drawable) {
        if (old != null && old != drawable && old.getCallback() == root) {
            old.setCallback(null);
        }
        if (drawable != null) {
            drawable.setCallback(root);
        }
        return drawable;
    }

    /**
     * Draws the layers in view bounds; its intrinsic size is unknown so the view sizes it.
     */
    private final class RootDrawable extends Drawable implements Drawable.Callback {
        private final Matrix matrix = new Matrix();
        private final Path clip = new Path();
        private final RectF rectF = new RectF();
        private int alpha = 255;

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            if (bounds.isEmpty()) {
                return;
            }
            int save = canvas.save();
            RoundingParams rounding = roundingParams;
            if (rounding != null) {
                clip.reset();
                rectF.set(bounds);
                if (rounding.getRoundAsCircle()) {
                    clip.addCircle(rectF.centerX(), rectF.centerY(), Math.min(rectF.width(), rectF.height()) / 2f, Path.Direction.CW);
                } else if (rounding.getCornersRadii() != null) {
                    clip.addRoundRect(rectF, rounding.getCornersRadii(), Path.Direction.CW);
                } else {
                    clip.addRect(rectF, Path.Direction.CW);
                }
                canvas.clipPath(clip);
            }
            if (actualImage == null) {
                if (failed && failureImage != null) {
                    drawLayer(canvas, failureImage, failureScaleType, 0.5f, 0.5f, alpha);
                } else if (placeholderImage != null) {
                    drawLayer(canvas, placeholderImage, placeholderScaleType, 0.5f, 0.5f, alpha);
                }
            } else {
                int imageAlpha = alpha;
                if (fadeStart >= 0) {
                    float progress = (SystemClock.uptimeMillis() - fadeStart) / (float) fadeDuration;
                    if (progress < 1f) {
                        if (placeholderImage != null) {
                            // The placeholder stays fully opaque under the fading image here,
                            // while Fresco's fade drawable fades it out as the image fades in.
                            drawLayer(canvas, placeholderImage, placeholderScaleType, 0.5f, 0.5f, alpha);
                        }
                        imageAlpha = (int) (alpha * Math.max(0f, progress));
                        invalidateSelf();
                    } else {
                        fadeStart = -1;
                    }
                }
                drawLayer(canvas, actualImage, actualImageScaleType, actualImageFocusPoint.x, actualImageFocusPoint.y, imageAlpha);
            }
            if (overlayImage != null) {
                overlayImage.setBounds(bounds);
                overlayImage.draw(canvas);
            }
            canvas.restoreToCount(save);
        }

        private void drawLayer(Canvas canvas, Drawable drawable, ScalingUtils.ScaleType scaleType,
                               float focusX, float focusY, int layerAlpha) {
            Rect bounds = getBounds();
            int w = drawable.getIntrinsicWidth();
            int h = drawable.getIntrinsicHeight();
            int oldAlpha = drawable.getAlpha();
            drawable.setAlpha(layerAlpha);
            if (w <= 0 || h <= 0 || scaleType == null) {
                drawable.setBounds(bounds);
                drawable.draw(canvas);
            } else {
                drawable.setBounds(0, 0, w, h);
                scaleType.getTransform(matrix, bounds, w, h, focusX, focusY);
                int save = canvas.save();
                canvas.clipRect(bounds);
                canvas.concat(matrix);
                drawable.draw(canvas);
                canvas.restoreToCount(save);
            }
            drawable.setAlpha(oldAlpha);
        }

        @Override
        public void setAlpha(int alpha) {
            this.alpha = alpha;
            invalidateSelf();
        }

        @Override
        public int getAlpha() {
            return alpha;
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public int getIntrinsicWidth() {
            return -1;
        }

        @Override
        public int getIntrinsicHeight() {
            return -1;
        }

        @Override
        public void invalidateDrawable(Drawable who) {
            invalidateSelf();
        }

        @Override
        public void scheduleDrawable(Drawable who, Runnable what, long when) {
            scheduleSelf(what, when);
        }

        @Override
        public void unscheduleDrawable(Drawable who, Runnable what) {
            unscheduleSelf(what);
        }
    }
}
