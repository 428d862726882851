// Replacement for Fresco's IterativeBoxBlurFilter: repeated horizontal and vertical box blurs over the bitmap's pixels, in Java.
package com.facebook.imagepipeline.filter;

import android.graphics.Bitmap;

public final class IterativeBoxBlurFilter {

    private IterativeBoxBlurFilter() {
    }

    /**
     * Blurs a mutable bitmap in place; a few iterations of a box blur approach a Gaussian blur.
     */
    public static void boxBlurBitmapInPlace(Bitmap bitmap, int iterations, int blurRadius) {
        // A null bitmap, or an iteration count or radius of zero or less, returns here without any
        // change, where Fresco's filter throws. Fresco also rejects a radius above its blur limit,
        // which this stub does not check.
        if (bitmap == null || !bitmap.isMutable() || iterations <= 0 || blurRadius <= 0) {
            if (bitmap != null && !bitmap.isMutable()) {
                throw new IllegalArgumentException("bitmap must be mutable");
            }
            return;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] line = new int[Math.max(w, h)];
        int[] out = new int[Math.max(w, h)];
        for (int it = 0; it < iterations; it++) {
            for (int y = 0; y < h; y++) {
                System.arraycopy(pixels, y * w, line, 0, w);
                blurLine(line, out, w, blurRadius);
                System.arraycopy(out, 0, pixels, y * w, w);
            }
            for (int x = 0; x < w; x++) {
                for (int y = 0; y < h; y++) {
                    line[y] = pixels[y * w + x];
                }
                blurLine(line, out, h, blurRadius);
                for (int y = 0; y < h; y++) {
                    pixels[y * w + x] = out[y];
                }
            }
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    /**
     * Each output pixel is the mean of the 2r+1 neighbours, edges clamped to the first or last pixel.
     */
    private static void blurLine(int[] in, int[] out, int length, int radius) {
        int div = 2 * radius + 1;
        int a = 0, r = 0, g = 0, b = 0;
        for (int i = -radius; i <= radius; i++) {
            int p = in[clamp(i, length)];
            a += p >>> 24;
            r += (p >> 16) & 0xff;
            g += (p >> 8) & 0xff;
            b += p & 0xff;
        }
        for (int i = 0; i < length; i++) {
            out[i] = ((a / div) << 24) | ((r / div) << 16) | ((g / div) << 8) | (b / div);
            int outgoing = in[clamp(i - radius, length)];
            int incoming = in[clamp(i + radius + 1, length)];
            a += (incoming >>> 24) - (outgoing >>> 24);
            r += ((incoming >> 16) & 0xff) - ((outgoing >> 16) & 0xff);
            g += ((incoming >> 8) & 0xff) - ((outgoing >> 8) & 0xff);
            b += (incoming & 0xff) - (outgoing & 0xff);
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }
}
