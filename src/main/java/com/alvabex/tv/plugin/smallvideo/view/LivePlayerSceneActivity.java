/*
 * Entry activity for the live room: the base scene activity hosts SmallVideoLiveScene and is told
 * not to restore the scene from saved state.
 */
package com.alvabex.tv.plugin.smallvideo.view;

import android.os.Bundle;

import com.bytedance.scene.Scene;
import com.alvabex.tv.plugin.scene.TvSceneActivity;

/**
 * 直播间入口Activity
 */
public class LivePlayerSceneActivity extends TvSceneActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Class<? extends Scene> getSceneClass() {
        return SmallVideoLiveScene.class;
    }

    @Override
    protected boolean supportRestore() {
        return false;
    }
}
