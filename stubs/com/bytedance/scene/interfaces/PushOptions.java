// Replacement for the Scene navigation framework's PushOptions: the enter/exit animations of a push; animations are not played.
package com.bytedance.scene.interfaces;

import android.app.Activity;

import com.bytedance.scene.a.a.x30_d;

public class PushOptions {
    private final int mEnterAnimation;
    private final int mExitAnimation;
    private final x30_d mAnimationExecutor;

    protected PushOptions(int enterAnimation, int exitAnimation, x30_d animationExecutor) {
        mEnterAnimation = enterAnimation;
        mExitAnimation = exitAnimation;
        mAnimationExecutor = animationExecutor;
    }

    public int getEnterAnimation() {
        return mEnterAnimation;
    }

    public int getExitAnimation() {
        return mExitAnimation;
    }

    public x30_d getAnimationExecutor() {
        return mAnimationExecutor;
    }

    public static class Builder {
        int mEnterAnimation;
        int mExitAnimation;
        x30_d mAnimationExecutor;

        /**
         * The activity is ignored and the two ids are only stored, so no animation executor is
         * made from them, while the Scene library's builder turns these resource ids into an
         * executor.
         */
        public Builder setAnimation(Activity activity, int enterAnimation, int exitAnimation) {
            mEnterAnimation = enterAnimation;
            mExitAnimation = exitAnimation;
            return this;
        }

        public Builder setAnimation(x30_d animationExecutor) {
            mAnimationExecutor = animationExecutor;
            return this;
        }

        public PushOptions build() {
            return new PushOptions(mEnterAnimation, mExitAnimation, mAnimationExecutor);
        }
    }
}
