/*
 * Hosts a BrowserScene as its only scene and reports each creation as an H5 app start. When a new
 * intent refreshes the existing scene, it reloads the page and clears history instead of building
 * a new scene. State restore is turned off.
 */
package com.alvabex.tv.plugin.browser.web;

import android.content.Intent;
import android.os.Bundle;

import com.bytedance.scene.Scene;
import com.alvabex.tv.plugin.app.framework.app.AppStartReport;
import com.alvabex.tv.plugin.scene.TvSceneActivity;

public class BrowserActivity extends TvSceneActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppStartReport.INSTANCE.reportAppStart(getIntent(), AppStartReport.AppStartSoucrce.H5);
    }

    @Override
    protected Class<? extends Scene> getSceneClass() {
        return BrowserScene.class;
    }

    @Override
    protected void onRefreshScene(Scene scene, Intent intent) {
        super.onRefreshScene(scene, intent);
        // The instanceof guard skips the reload if the base class hands over a scene of any other
        // type.
        if (scene instanceof BrowserScene) {
            ((BrowserScene) scene).reloadAndClearHistory();
        }
    }

    @Override
    protected boolean supportRestore() {
        return false;
    }
}
