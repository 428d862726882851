/*
 * Rotates a view around the vertical axis through its centre, with the angle moving linearly in
 * interpolated time from the start to the end angle. initialize fixes the pivot from the view size
 * before applyTransformation builds each frame's matrix with one shared Camera.
 */
package com.alvabex.tv.plugin.feed.widget;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;

public class FlipAnimation  extends Animation {

    /**
     * Reused for every frame; save and restore around each rotation keep angles from adding up
     * across frames.
     */
    Camera camera = new Camera();
    int pivotX;
    int pivotY;
    int startDegrees;
    int endDegrees;

    public FlipAnimation(Interpolator interpolator, long duration, int startDegrees,
                         int endDegrees) {
        setInterpolator(interpolator);
        setDuration(duration);
        this.startDegrees = startDegrees;
        this.endDegrees = endDegrees;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);

        // the pivots are derived from the width and the height
        pivotX = width / 2;
        // Example: width 200 and height 100 give pivot (100, 50), the centre of the view.
        pivotY = height / 2;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        Matrix matrix = transformation.getMatrix();
        // Example: start 0 and end 90 at interpolated time 0.5 give 45 degrees.
        float degrees = startDegrees + (endDegrees - startDegrees) * interpolatedTime;
        camera.save();
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();
        // Moving the pivot to the origin before the rotation and back after it makes the view turn
        // around its centre, not its top-left corner.
        matrix.preTranslate(-pivotX, -pivotY);
        matrix.postTranslate(pivotX, pivotY);
    }

}
