// Replacement for the Android support library's SpringAnimation: drives a view property with a spring on Choreographer frames.
package android.support.animation;

import android.view.Choreographer;
import android.view.View;

public final class SpringAnimation {
    public abstract static class ViewProperty {
        final float mMinVisibleChange;

        ViewProperty(float minVisibleChange) {
            mMinVisibleChange = minVisibleChange;
        }

        public abstract void setValue(View view, float value);

        public abstract float getValue(View view);
    }

    public static final ViewProperty SCALE_X = new ViewProperty(1f / 500) {
        @Override
        public void setValue(View view, float value) {
            view.setScaleX(value);
        }

        @Override
        public float getValue(View view) {
            return view.getScaleX();
        }
    };

    public static final ViewProperty SCALE_Y = new ViewProperty(1f / 500) {
        @Override
        public void setValue(View view, float value) {
            view.setScaleY(value);
        }

        @Override
        public float getValue(View view) {
            return view.getScaleY();
        }
    };

    private final View mTarget;
    private final ViewProperty mProperty;
    private final SpringForce mSpring;
    private float mVelocity;
    private float mValue;
    private boolean mRunning;
    private long mLastFrameNanos;

    private final Choreographer.FrameCallback mFrameCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            if (!mRunning) {
                return;
            }
            // The first frame advances the spring by an assumed 16 ms. The support library's first
            // frame only records its time and applies the start value.
            long deltaMs = mLastFrameNanos == 0 ? 16 : Math.max(1, (frameTimeNanos - mLastFrameNanos) / 1_000_000);
            mLastFrameNanos = frameTimeNanos;
            mSpring.update(mValue, mVelocity, deltaMs);
            mValue = (float) mSpring.mLastValue;
            mVelocity = (float) mSpring.mLastVelocity;
            float threshold = mProperty.mMinVisibleChange * 0.75f;
            boolean atEquilibrium = Math.abs(mValue - mSpring.getFinalPosition()) < threshold
                    && Math.abs(mVelocity) < threshold * 62.5f;
            if (atEquilibrium) {
                mValue = mSpring.getFinalPosition();
                mVelocity = 0;
                mRunning = false;
            }
            mProperty.setValue(mTarget, mValue);
            if (mRunning) {
                Choreographer.getInstance().postFrameCallback(this);
            }
        }
    };

    public SpringAnimation(View view, ViewProperty property, float finalPosition) {
        mTarget = view;
        mProperty = property;
        mSpring = new SpringForce(finalPosition);
    }

    public SpringForce getSpring() {
        return mSpring;
    }


    public SpringAnimation setStartVelocity(float startVelocity) {
        mVelocity = startVelocity;
        return this;
    }

    /**
     * There is no main-thread check here, unlike the support library, which throws when an
     * animation is started off the main thread.
     */
    public void start() {
        if (mRunning) {
            return;
        }
        mRunning = true;
        mValue = mProperty.getValue(mTarget);
        mLastFrameNanos = 0;
        Choreographer.getInstance().postFrameCallback(mFrameCallback);
    }

}
