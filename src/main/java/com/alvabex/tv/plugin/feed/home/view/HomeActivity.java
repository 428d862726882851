package com.alvabex.tv.plugin.feed.home.view;

import com.bytedance.scene.Scene;
import com.alvabex.tv.plugin.scene.TvSceneActivity;

/**
 * 首页入口，承载 HomeScene
 */
public class HomeActivity extends TvSceneActivity {

    @Override
    protected Class<? extends Scene> getSceneClass() {
        return HomeScene.class;
    }

    @Override
    protected boolean supportRestore() {
        return false;
    }
}
