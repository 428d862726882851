/*
 * Adapts the SceneKeyHandler service from the locator to the SceneBackHandler contract.
 * Visibility, key dispatch, tab title, interception and reset all delegate to it, and each returns
 * false or does nothing when the locator gave null. Activity pause, release and the activity check
 * use other services or a type test instead.
 */
package com.alvabex.tv.plugin.application.service;

import android.app.Activity;
import android.view.KeyEvent;

import com.bytedance.scene.Scene;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.common.business.base.CategoryHolder;
import com.alvabex.tv.plugin.library.common.ui.layout.SceneBackHandler;
import com.alvabex.tv.plugin.service.antiaddiction.AntiAddictionComponents;
import com.alvabex.tv.plugin.service.interaction.InteractionHandler;
import com.alvabex.tv.plugin.service.login2.SceneKeyHandler;
import com.alvabex.tv.plugin.service.playback.ExtendedFeedView;

public class SplashUiDelegate implements SceneBackHandler {

    /**
     * Looked up once at construction; every use is guarded against null.
     */
    private final SceneKeyHandler service;

    public SplashUiDelegate() {
        service = PluginServiceLocator.obtainService(SceneKeyHandler.class);
    }

    @Override
    public boolean isSceneActive() {
        return service != null && service.isVisible();
    }

    @Override
    public boolean onKeyDown(KeyEvent event) {
        return service != null && service.dispatchKeyEvent(event);
    }

    @Override
    public void setData(Object data) {
        // Only CategoryHolder data sets a title; any other value is ignored.
        if (service != null && data instanceof CategoryHolder) {
            service.setTabTitle(((CategoryHolder) data).getCategoryName());
        }
    }

    @Override
    public boolean shouldHandleScene(Scene curScene) {
        return service != null && service.shouldInterceptKeyEvent(curScene);
    }

    @Override
    public void clearState() {
        if (service != null) {
            service.reset();
        }
    }

    @Override
    public void onActivityPause(Activity activity) {
        // Looked up on each pause, so it picks up whatever service the locator holds at that
        // moment.
        InteractionHandler interactionHandler = PluginServiceLocator.obtainService(InteractionHandler.class);
        if (interactionHandler != null) {
            interactionHandler.setActivity(activity);
        }
    }

    @Override
    public void release() {
        // Release resumes play in the anti-addiction controller rather than resetting the key
        // handler.
        PluginServiceLocator.obtainService(AntiAddictionComponents.class).getController().onPlayResume();
    }

    @Override
    public boolean isActivityHandled(Activity activity) {
        return activity instanceof ExtendedFeedView;
    }
}
