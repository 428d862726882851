// Replacement for the Scene navigation framework's SceneViewModelProviders under its shrunk name.
package com.bytedance.scene;

import android.arch.lifecycle.ViewModelProvider;

public class x30_i {
    /** of(scene) */
    public static ViewModelProvider a(Scene scene) {
        return SceneViewModelProviders.of(scene);
    }
}
