/*
 * Declares what a handler must provide to take key presses, data, and scene and activity
 * callbacks, and to clear and release its state.
 */
package com.alvabex.tv.plugin.library.common.ui.layout;

import android.app.Activity;
import android.view.KeyEvent;

import com.bytedance.scene.Scene;

public interface SceneBackHandler {
    boolean onKeyDown(KeyEvent keyEvent);

    void setData(Object data);

    boolean shouldHandleScene(Scene scene);

    boolean isSceneActive();

    boolean isActivityHandled(Activity activity);

    void onActivityPause(Activity activity);

    void clearState();

    void release();
}
