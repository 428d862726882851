/*
 * Hosts the QR-code unbind scene in a TV scene activity, and returns false from supportRestore to
 * opt out of restoring it.
 */
package com.alvabex.tv.plugin.mine;

import com.bytedance.scene.Scene;
import com.alvabex.tv.plugin.mine.functions.DyUnbindQrCodeScene;
import com.alvabex.tv.plugin.scene.TvSceneActivity;

/**
 * 解除抖音绑定
 */
public final class ReleaseDyActivity extends TvSceneActivity {
    @Override
    protected Class<? extends Scene> getSceneClass() {
        return DyUnbindQrCodeScene.class;
    }

    @Override
    protected boolean supportRestore() {
        return false;
    }
}
