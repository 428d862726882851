// Replacement for the Scene navigation framework's utility class (shrunk name).
package com.bytedance.scene.utlity;

import android.app.Activity;

public class x30_j {
    /** True while the activity is neither finishing nor destroyed. */
    public static boolean a(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
