/*
 * Activity that hosts InterestScene as its single scene and reports that it does not support
 * restoring state.
 */
package com.alvabex.tv.plugin.mine;

import com.bytedance.scene.Scene;
import com.alvabex.tv.plugin.mine.functions.InterestScene;
import com.alvabex.tv.plugin.scene.TvSceneActivity;

public final class UserInterestActivity extends TvSceneActivity {

    @Override
    protected Class<? extends Scene> getSceneClass() {
        return InterestScene.class;
    }

    @Override
    protected boolean supportRestore() {
        return false;
    }
}
