/*
 * Moves a PointF along a cubic Bézier curve from the animator's start value to its end value, bent
 * by the two control points fixed at construction.
 */
package com.alvabex.tv.plugin.videolayer.invalidwatch;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

public class BezierPointEvaluator implements TypeEvaluator {

    private PointF control1;
    private PointF control2;
    /**
     * The same result instance is returned on every call, so a caller that keeps the point sees it
     * change with the next evaluation.
     */
    PointF result = new PointF();
    @Override
    public Object evaluate(float fraction, Object startValue,
                           Object endValue) {
        return interpolate(fraction, (PointF) startValue, (PointF) endValue);
    }

    public BezierPointEvaluator(PointF firstControl, PointF secondControl) {
        control1 = firstControl;
        control2 = secondControl;
    }

    // 这里面都是做一些贝塞尔曲线的数学运算,计算出XY,
    public PointF interpolate(float fraction, PointF startPointF, PointF endPointF) {

        // At fraction 0 only the start term has weight 1 and at fraction 1 only the end term; at
        // 0.5 the four weights are 1/8, 3/8, 3/8 and 1/8.
        float inv = 1f - fraction;
        float t2 = fraction * fraction;
        float t3 = t2 * fraction;
        float inv2 = inv * inv;
        float inv3 = inv2 * inv;

        result.x = inv3 * startPointF.x + 3 * inv2 * fraction * control1.x + 3 * inv *
                t2 * control2.x + t3 * endPointF.x;
        result.y = inv3 * startPointF.y + 3 * inv2 * fraction * control1.y + 3 * inv *
                t2 * control2.y + t3 * endPointF.y;

        return result;
    }

}
