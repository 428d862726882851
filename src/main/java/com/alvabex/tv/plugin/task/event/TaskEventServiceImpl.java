/*
 * Maps the FullscreenController interface onto the TaskEventManager singleton, with each method
 * fetching the current instance and forwarding one call. After an account change, the next call
 * lands on a freshly built manager. Provider set and remove map to page resume and pause, which
 * start and stop polling.
 */
package com.alvabex.tv.plugin.task.event;

import android.app.Activity;
import android.view.View;

import com.alvabex.tv.plugin.service.fullscreen.FullscreenCallback;
import com.alvabex.tv.plugin.service.fullscreen.FullscreenContainerProvider;
import com.alvabex.tv.plugin.service.fullscreen.FullscreenController;

/**
 * Forwards the fullscreen controller calls to {@link TaskEventManager}.
 */
public class TaskEventServiceImpl implements FullscreenController {

    @Override
    public void setContainerProvider(FullscreenContainerProvider provider) {
        TaskEventManager.getInstance().onPageResume(provider);
    }

    @Override
    public void removeContainerProvider(FullscreenContainerProvider provider) {
        TaskEventManager.getInstance().onPagePause(provider);
    }

    @Override
    public void attach(Activity activity, View view) {
        // Only records the view as last focused while the notice is visible; nothing is dismissed.
        TaskEventManager.getInstance().dismissView(activity, view);
    }

    @Override
    public boolean isShowing() {
        return TaskEventManager.getInstance().isLayoutVisible();
    }

    @Override
    public void addListener(FullscreenCallback callback) {
        TaskEventManager.getInstance().addPageListener(callback);
    }

    @Override
    public void dismiss() {
        TaskEventManager.getInstance().hideNotice();
    }
}
