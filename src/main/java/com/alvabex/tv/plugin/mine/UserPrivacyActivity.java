/*
 * Hosts the agreement scene for the privacy policy in a TV scene activity, and returns false from
 * supportRestore to opt out of restoring it.
 */
package com.alvabex.tv.plugin.mine;

import com.bytedance.scene.Scene;
import com.alvabex.tv.plugin.mine.functions.AgreementScene;
import com.alvabex.tv.plugin.scene.TvSceneActivity;

/**
 * 隐私政策协议页面
 */
public final class UserPrivacyActivity extends TvSceneActivity {
    @Override
    protected Class<? extends Scene> getSceneClass() {
        return AgreementScene.class;
    }

    @Override
    protected boolean supportRestore() {
        return false;
    }
}
