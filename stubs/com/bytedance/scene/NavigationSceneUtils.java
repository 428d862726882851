// Replacement for the Scene navigation framework's NavigationSceneUtils (the same set-up as NavigationSceneUtility).
package com.bytedance.scene;

import android.app.Activity;
import android.os.Bundle;

public final class NavigationSceneUtils {
    private NavigationSceneUtils() {
    }

    public static SceneDelegate setupWithActivity(Activity activity, Bundle savedInstanceState,
                                                  Class<? extends Scene> rootSceneClazz, boolean supportRestore) {
        return NavigationSceneUtility.setupWithActivity(activity, savedInstanceState, rootSceneClazz, supportRestore);
    }
}
