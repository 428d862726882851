/*
 * Maps an animation's elapsed fraction to an eased fraction along a cubic Bézier curve fixed at
 * (0,0) and (1,1), whose two inner control points come from the caller. getInterpolation first
 * solves for the curve parameter t whose x equals the input, using Newton steps and then bisection
 * if needed. It then evaluates y at that t, so x and y share the same de Casteljau evaluation with
 * different control values.
 */
package com.bytedance.sdk.ttlynx.container.popup.anim;

import android.graphics.PointF;
import android.view.animation.Interpolator;

public class CubicBezierInterpolator implements Interpolator {
    protected PointF endPoint;
    protected PointF startPoint;
    protected PointF coefficientA;
    protected PointF coefficientB;
    protected PointF coefficientC;

    /**
     * Only the x of each control point must lie in [0, 1]; y may fall outside, which lets the
     * curve overshoot or undershoot.
     */
    public CubicBezierInterpolator(PointF startPoint, PointF endPoint) {
        if (!isPointLegal(startPoint)) {
            throw new RuntimeException("startX should be in [0, 1]");
        }
        if (!isPointLegal(endPoint)) {
            throw new RuntimeException("endX should be in [0, 1]");
        }
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        coefficientA = new PointF();
        coefficientB = new PointF();
        coefficientC = new PointF();
    }

    public CubicBezierInterpolator(float x1, float y1, float x2, float y2) {
        this(new PointF(x1, y1), new PointF(x2, y2));
    }

    public CubicBezierInterpolator(double x1, double y1, double x2, double y2) {
        this(new PointF((float) x1, (float) y1), new PointF((float) x2, (float) y2));
    }

    private boolean isPointLegal(PointF point) {
        return point.x >= 0 && point.x <= 1;
    }

    @Override
    public float getInterpolation(float input) {
        float t = getTForXValue(input);
        return getY(t);
    }

    private float getX(float t) {
        return getCoordinate(t, startPoint.x, endPoint.x);
    }

    private float getY(float t) {
        return getCoordinate(t, startPoint.y, endPoint.y);
    }

    private float getCoordinate(float t, float p1, float p2) {
        // End parameters return exactly 0 or 1, matching the fixed curve endpoints without
        // floating-point drift.
        if (t == 0 || t == 1) {
            return t;
        } else {
            // De Casteljau evaluation on the control values 0, p1, p2 and 1. For example, t=0.5,
            // p1=0.25 and p2=0.75 give 0.125, 0.5 and 0.875, then 0.3125 and 0.6875, then 0.5.
            float p00 = linearInterpolate(0, p1, t);
            float p01 = linearInterpolate(p1, p2, t);
            float p02 = linearInterpolate(p2, 1, t);
            return linearInterpolate(linearInterpolate(p00, p01, t), linearInterpolate(p01, p02, t), t);
        }
    }

    private float getTForXValue(float xVal) {
        // Inputs outside (0, 1) are clamped to the curve ends, so the interpolator never
        // extrapolates.
        if (xVal <= 0) {
            return 0;
        } else if (xVal >= 1) {
            return 1;
        }

        int newtonMaxTries = 8;
        // Newton's method starts from t = x and estimates the slope with a forward difference of
        // 1e-6. Each step also narrows the bracket [lowerBoundT, upperBoundT]. Bisection uses that
        // bracket when 8 tries do not converge or the slope is nearly flat.
        float t = xVal;
        float lowerBoundT = 0;
        float upperBoundT = 1;
        float solveRst = 0;
        for (int i = 0; i < newtonMaxTries; i++) {
            solveRst = getX(t);
            double numericalDerivative = (getX(t + 1e-6f) - solveRst) / 1e-6f;
            float xDiff = solveRst - xVal;
            if (Math.abs(xDiff) < 1e-6f) {
                return t;
            } else if (Math.abs(numericalDerivative) < 1e-6f) {
                break;
            } else {
                if (solveRst < xVal) {
                    lowerBoundT = t;
                } else {
                    upperBoundT = t;
                }
                t = (float) (t - (xDiff / numericalDerivative));
            }
        }

        // Bisection moves t halfway toward the bracket side that holds the target, at most 8
        // times. It returns the last t even if the error is still above 1e-6.
        solveRst = getX(t);
        int binarySearchTries = 0;
        while (Math.abs(solveRst - xVal) > 1e-6f && binarySearchTries < 8) {
            if (solveRst < xVal) {
                lowerBoundT = t;
                t = (t + upperBoundT) / 2;
            } else {
                upperBoundT = t;
                t = (t + lowerBoundT) / 2;
            }
            solveRst = getX(t);
            binarySearchTries++;
        }
        return t;
    }

    private float linearInterpolate(float minValue, float maxValue, float t) {
        return minValue + (maxValue - minValue) * t;
    }
}
