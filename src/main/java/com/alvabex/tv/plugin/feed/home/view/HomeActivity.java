package com.alvabex.tv.plugin.feed.home.view;

import android.content.Intent;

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

    /**
     * A new intent naming a category, a video or a mode switch reloads home, as HomeSceneHost.onNewIntent does.
     */
    @Override
    protected void onRefreshScene(Scene currentScene, Intent targetIntent) {
        if (HomeSceneHost.reloadsHome(targetIntent)) {
            ((HomeScene) currentScene).reloadFromIntent();
        }
    }
}
