package com.alvabex.tv.plugin.tvbase.scene;

import com.bytedance.scene.Scene;

/**
 * 提供 Scene 的能力接口
 */
public interface SceneProvider {

    /**
     * 获取当前 Scene
     *
     * @return Scene
     */
    Scene getCurrentScene();
}
