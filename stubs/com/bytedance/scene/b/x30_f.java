// Replacement for the Scene navigation framework's PushOptions under its shrunk name, with its shrunk builder.
package com.bytedance.scene.b;

import android.app.Activity;

import com.bytedance.scene.a.a.x30_d;
import com.bytedance.scene.interfaces.PushOptions;

public class x30_f extends PushOptions {
    x30_f(int enterAnimation, int exitAnimation, x30_d animationExecutor) {
        super(enterAnimation, exitAnimation, animationExecutor);
    }

    /** Builder */
    public static class x30_a {
        private final PushOptions.Builder mBuilder = new PushOptions.Builder();

        /** setAnimation(activity, enter, exit) */
        public x30_a a(Activity activity, int enterAnimation, int exitAnimation) {
            mBuilder.setAnimation(activity, enterAnimation, exitAnimation);
            return this;
        }

        /** setAnimation(executor) */
        public x30_a a(x30_d animationExecutor) {
            mBuilder.setAnimation(animationExecutor);
            return this;
        }

        /** build */
        public x30_f a() {
            PushOptions options = mBuilder.build();
            return new x30_f(options.getEnterAnimation(), options.getExitAnimation(), options.getAnimationExecutor());
        }
    }
}
