/*
 * Exposes the OK panel's shared state to the key-handling and panel-service interfaces, by reading
 * and writing static fields of OkPanelManager and OkPanelScene. No instance state is kept, so
 * every instance sees and changes the same values. Key events pass straight through to
 * OkPanelManager.onKeyEvent.
 */
package com.alvabex.tv.plugin.okpanel;

import android.view.KeyEvent;

import com.bytedance.scene.Scene;
import com.alvabex.tv.plugin.service.login2.SceneKeyHandler;
import com.alvabex.tv.plugin.tvbase.common.ui.dialog.base.OkPanelService;

public final class OkPanelServiceImpl implements SceneKeyHandler, OkPanelService {

    @Override
    public boolean shouldInterceptKeyEvent(Scene scene) {
        if (scene == null) {
            return false;
        }
        return scene instanceof OkPanelScene;
    }

    @Override
    public boolean isVisible() {
        OkPanelScene scene = OkPanelManager.okPanelScene;
        return scene == null ? false : scene.isVisible();
    }

    @Override
    public void setVisible(boolean visible) {
        OkPanelManager.ignoreKeyUp = visible;
    }

    @Override
    public boolean isEnabled() {
        // Reading the click flag clears it, so one click is reported true once and later calls
        // return false until the flag is set again.
        if (OkPanelManager.clicked) {
            OkPanelManager.clicked = false;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        return keyEvent == null ? false : OkPanelManager.onKeyEvent(keyEvent);
    }

    @Override
    public void setTabTitle(final String title) {
        OkPanelManager.categoryName = title;
    }

    @Override
    public void setEnabled(boolean visible) {
        // This and setPanelBlocked write the same field, so whichever runs last decides its value.
        OkPanelManager.useActivityMode = visible;
    }

    @Override
    public void reset() {
        OkPanelScene.markNavigatingBack();
    }

    @Override
    public boolean isAttached() {
        return OkPanelManager.navigatingBack;
    }

    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        return dispatchKeyEvent(event);
    }

    @Override
    public void setPanelBlocked(boolean blocked) {
        OkPanelManager.useActivityMode = blocked;
    }
}
