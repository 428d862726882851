// Replacement for the Scene navigation framework's NavigationSceneUtility: puts a NavigationScene with the given root scene into an Activity's content view.
package com.bytedance.scene;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.scene.navigation.NavigationScene;

public final class NavigationSceneUtility {
    private NavigationSceneUtility() {
    }

    /**
     * Called from the Activity's onCreate. The scenes are created at once and then follow the
     * Activity's start/resume/pause/stop/destroy. Saved state is not restored.
     */
    public static SceneDelegate setupWithActivity(Activity activity, Bundle savedInstanceState,
                                                  Class<? extends Scene> rootSceneClazz, boolean supportRestore) {
        if (activity == null || rootSceneClazz == null) {
            throw new IllegalArgumentException("activity and root scene class can't be null");
        }
        activity.getWindow().getDecorView();
        ViewGroup container = activity.findViewById(android.R.id.content);
        if (container == null) {
            throw new IllegalStateException("Activity has no content view");
        }
        NavigationScene navigationScene = new NavigationScene(rootSceneClazz, null);
        navigationScene.dispatchAttachActivity(activity);
        navigationScene.dispatchAttachScene(null, null);
        navigationScene.dispatchCreate(null);
        navigationScene.dispatchCreateView(container, null);
        container.addView(navigationScene.getView(), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        navigationScene.moveState(Scene.ACTIVITY_CREATED);
        return new SceneDelegate(activity, container, navigationScene);
    }
}
