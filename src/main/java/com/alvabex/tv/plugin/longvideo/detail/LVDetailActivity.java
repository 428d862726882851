package com.alvabex.tv.plugin.longvideo.detail;

import android.content.Intent;

import com.bytedance.scene.Scene;
import com.alvabex.tv.plugin.longvideo.detail.view.DetailScene;
import com.alvabex.tv.plugin.scene.TvSceneActivity;

/**
 * The long-video detail page: hosts DetailScene, which reads the extras that DetailIntentBuilder
 * puts in.
 */
public class LVDetailActivity extends TvSceneActivity {

    @Override
    protected Class<? extends Scene> getSceneClass() {
        return DetailScene.class;
    }

    @Override
    protected boolean supportRestore() {
        return false;
    }

    /**
     * A detail opened again from inside the page replaces the shown album instead of stacking a
     * second page.
     */
    @Override
    protected void onRefreshScene(Scene currentScene, Intent targetIntent) {
        if (currentScene instanceof DetailScene) {
            ((DetailScene) currentScene).handleNewIntent(targetIntent);
        }
    }
}
