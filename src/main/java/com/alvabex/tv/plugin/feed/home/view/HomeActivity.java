package com.alvabex.tv.plugin.feed.home.view;

import android.content.Intent;
import android.os.Bundle;

import com.bytedance.scene.Scene;
import com.alvabex.tv.plugin.scene.TvSceneActivity;
import com.alvabex.tv.plugin.video.video.AutoReleaseResumeLifeCycleVideoHandler;
import com.ss.android.videoshop.context.VideoContext;

/**
 * 首页入口，承载 HomeScene
 */
public class HomeActivity extends TvSceneActivity {

    /**
     * The player follows home's lifecycle and BACK leaves full screen, as HomeSceneHost.registerVideoListeners sets up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoContext videoContext = VideoContext.getVideoContext(this);
        videoContext.registerLifeCycleVideoHandler(getLifecycle(), new AutoReleaseResumeLifeCycleVideoHandler(videoContext));
    }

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
