// Replacement for Fresco's RoundingParams: corner radii (top-left, top-right, bottom-right, bottom-left) or a circle.
package com.facebook.drawee.generic;

import java.util.Arrays;

public class RoundingParams {
    private boolean roundAsCircle;
    private float[] cornersRadii;

    public static RoundingParams asCircle() {
        return new RoundingParams().setRoundAsCircle(true);
    }

    public RoundingParams setRoundAsCircle(boolean roundAsCircle) {
        this.roundAsCircle = roundAsCircle;
        return this;
    }

    public boolean getRoundAsCircle() {
        return roundAsCircle;
    }

    public RoundingParams setCornersRadius(float radius) {
        Arrays.fill(radii(), radius);
        return this;
    }

    public RoundingParams setCornersRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        float[] r = radii();
        r[0] = r[1] = topLeft;
        r[2] = r[3] = topRight;
        r[4] = r[5] = bottomRight;
        r[6] = r[7] = bottomLeft;
        return this;
    }

    /**
     * Eight values, an x and a y radius for each corner clockwise from the top left; null when
     * no radius was set.
     */
    public float[] getCornersRadii() {
        return cornersRadii;
    }

    private float[] radii() {
        if (cornersRadii == null) {
            cornersRadii = new float[8];
        }
        return cornersRadii;
    }
}
