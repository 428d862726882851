package com.alvabex.tv.plugin.service.dialog;

import com.bytedance.scene.Scene;

public interface DialogService {

    /** True while one of the app's dialogs is showing. */
    boolean isShowing();

    /** True when the scene is one of the app's dialog scenes. */
    boolean isDialogScene(Scene scene);
}
