/*
 * Entry activity for single small-video playback: the base scene activity hosts
 * SmallVideoPlayScene and does not restore the scene from saved state.
 */
package com.alvabex.tv.plugin.smallvideo.view;

import android.os.Bundle;

import com.bytedance.scene.Scene;
import com.alvabex.tv.plugin.scene.TvSceneActivity;

/**
 * 小视频单视频播放页面入口
 */
public class SmallVideoPlaySceneActivity extends TvSceneActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Class<? extends Scene> getSceneClass() {
        return SmallVideoPlayScene.class;
    }

    @Override
    protected boolean supportRestore() {
        return false;
    }
}
