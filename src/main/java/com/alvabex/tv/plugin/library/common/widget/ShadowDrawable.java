/*
 * Creates shadow drawables for a given size and corner radii. The public methods differ only in
 * defaults: one radius for both axes, and all corners when no corner style is given. The blur
 * width comes from the shorter side, and the style value picks which corners get the radii. The
 * inner Shadow fills that rounded path through a blur mask and sets its bounds past the shape by
 * the blur width on every side.
 */
package com.alvabex.tv.plugin.library.common.widget;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.alvabex.tv.plugin.ui.CornerStyle;

/**
 * Makes the soft shadow drawn around a focused view: a blurred dark shape of the view's size with
 * its corner radii (rx, ry) on the corners the corner style rounds. The drawable spreads past the
 * view's bounds by the blur width, so the view draws it before its own content.
 */
public class ShadowDrawable {

    private static final int SHADOW_COLOR = 0x66000000;
    private static final float BLUR_RATIO = 0.08f;
    private static final float MIN_BLUR = 8f;
    private static final float MAX_BLUR = 40f;

    public Drawable createDrawable(int width, int height, float cornerRadius) {
        return createDrawable(width, height, cornerRadius, cornerRadius, CornerStyle.ALL.INSTANCE);
    }

    public Drawable createDrawable(int width, int height, float rx, float ry) {
        return createDrawable(width, height, rx, ry, CornerStyle.ALL.INSTANCE);
    }

    public Drawable createDrawable(int width, int height, float rx, float ry, CornerStyle cornerStyle) {
        // Blur is 8% of the shorter side, held between 8 and 40: 200 by 100 gives 8, 500 by 300
        // gives 24, 1000 by 800 gives 64, cut to 40.
        float blur = Math.max(MIN_BLUR, Math.min(MAX_BLUR, Math.min(width, height) * BLUR_RATIO));
        // A null style is passed as 0, which falls to the default case and rounds all four
        // corners.
        return new Shadow(width, height, rx, ry, cornerStyle == null ? 0 : cornerStyle.getStyle(), blur);
    }

    /** Which corners (top-left, top-right, bottom-right, bottom-left) a CornerStyle rounds. */
    private static boolean[] roundedCorners(int style) {
        // Any value not listed, 0 included, rounds every corner.
        switch (style) {
            case 1: // Top
                return new boolean[]{true, true, false, false};
            case 2: // Bottom
                return new boolean[]{false, false, true, true};
            case 3: // Left
                return new boolean[]{true, false, false, true};
            case 4: // Right
                return new boolean[]{false, true, true, false};
            case 6: // TopLeft
                return new boolean[]{true, false, false, false};
            case 7: // BottomLeft
                return new boolean[]{false, false, false, true};
            case 8: // TopRight
                return new boolean[]{false, true, false, false};
            case 9: // BottomRight
                return new boolean[]{false, false, true, false};
            default: // ALL, Horizontal
                return new boolean[]{true, true, true, true};
        }
    }

    private static final class Shadow extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private final float blur;

        Shadow(int width, int height, float rx, float ry, int style, float blur) {
            this.blur = blur;
            paint.setColor(SHADOW_COLOR);
            paint.setStyle(Paint.Style.FILL);
            paint.setMaskFilter(new BlurMaskFilter(blur, BlurMaskFilter.Blur.NORMAL));
            boolean[] rounded = roundedCorners(style);
            // Path.addRoundRect takes x and y radius pairs for top-left, top-right, bottom-right
            // and bottom-left, the order of the rounded flags, so slot i*2 is corner i's x radius
            // and i*2+1 its y radius.
            float[] radii = new float[8];
            for (int i = 0; i < 4; i++) {
                radii[i * 2] = rounded[i] ? rx : 0f;
                radii[i * 2 + 1] = rounded[i] ? ry : 0f;
            }
            // Negative sizes collapse to an empty rectangle at the origin.
            path.addRoundRect(new RectF(0, 0, Math.max(width, 0), Math.max(height, 0)), radii, Path.Direction.CW);
            // The bounds reach the blur width past each side of the shape: 200 by 100 with blur 8
            // gives -8,-8 to 208,108.
            setBounds((int) -blur, (int) -blur, (int) (width + blur), (int) (height + blur));
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            // Scales the shadow's own alpha rather than replacing it: 255 keeps 102, and 128 gives
            // 128 * 102 / 255 = 51.
            paint.setAlpha(alpha * Color.alpha(SHADOW_COLOR) / 255);
            invalidateSelf();
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
            invalidateSelf();
        }

        @Override
        public int getOpacity() {
            // Blurred edges are partly transparent, so the drawable reports itself translucent.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
