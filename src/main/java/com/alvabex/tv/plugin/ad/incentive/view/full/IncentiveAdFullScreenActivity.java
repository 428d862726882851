/*
 * Full-screen activity that shows IncentiveAdFullscreenScene through the TvSceneActivity base and
 * turns off restoring the scene from saved state.
 */
package com.alvabex.tv.plugin.ad.incentive.view.full;

import android.os.Bundle;

import com.bytedance.scene.Scene;
import com.alvabex.tv.plugin.scene.TvSceneActivity;

public class IncentiveAdFullScreenActivity extends TvSceneActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Class<? extends Scene> getSceneClass() {
        return IncentiveAdFullscreenScene.class;
    }

    @Override
    protected boolean supportRestore() {
        return false;
    }
}
