/*
 * Hosts the account management scene in a TV scene activity, and returns false from supportRestore
 * to opt out of restoring it.
 */
package com.alvabex.tv.plugin.mine;

import com.bytedance.scene.Scene;
import com.alvabex.tv.plugin.mine.functions.AccountManageScene;
import com.alvabex.tv.plugin.scene.TvSceneActivity;

/**
 * 账号管理
 */
public final class AccountManageActivity extends TvSceneActivity {
    @Override
    protected Class<? extends Scene> getSceneClass() {
        return AccountManageScene.class;
    }

    @Override
    protected boolean supportRestore() {
        return false;
    }
}
