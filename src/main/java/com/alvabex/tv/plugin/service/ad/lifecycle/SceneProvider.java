/*
 * Supplies a Scene and is told when it is ready; passed to AdService.createController.
 */
package com.alvabex.tv.plugin.service.ad.lifecycle;

import com.bytedance.scene.Scene;

public interface SceneProvider {
    void onSceneReady();

    Scene getScene();
}
