// Replacement for the Android support library's FastOutSlowInInterpolator: the (0.4, 0, 0.2, 1) cubic curve.
package android.support.v4.view.animation;

import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

public class FastOutSlowInInterpolator implements Interpolator {
    private final Interpolator mCurve = new PathInterpolator(0.4f, 0f, 0.2f, 1f);

    public FastOutSlowInInterpolator() {
    }

    @Override
    public float getInterpolation(float input) {
        // Evaluates the exact curve on each call, whereas the library class reads a precomputed
        // lookup table.
        return mCurve.getInterpolation(input);
    }
}
