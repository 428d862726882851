/*
 * Activity that hosts TeenagerModeScene through TvSceneActivity. onCreate adds nothing beyond the
 * superclass.
 */
package com.alvabex.tv.plugin.teenager.specific;

import android.os.Bundle;

import com.bytedance.scene.Scene;
import com.alvabex.tv.plugin.scene.TvSceneActivity;

public final class TeenagerPasswordActivity extends TvSceneActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected Class<? extends Scene> getSceneClass() {
        return TeenagerModeScene.class;
    }

    /**
     * Answers false to the base class's restore query for this activity.
     */
    @Override
    protected boolean supportRestore() {
        return false;
    }
}
