// Replacement for the Scene navigation framework's SceneViewModelProviders: view models kept in a scene's own store.
package com.bytedance.scene;

import android.arch.lifecycle.ViewModelProvider;

public class SceneViewModelProviders {
    public static ViewModelProvider of(Scene scene) {
        if (scene.getActivity() == null) {
            throw new IllegalStateException("Can't create ViewModelProvider for a detached scene");
        }
        return new ViewModelProvider(scene.getViewModelStore(), new ViewModelProvider.NewInstanceFactory());
    }
}
