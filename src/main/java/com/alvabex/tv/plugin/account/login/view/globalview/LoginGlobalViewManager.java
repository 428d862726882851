/*
 * Singleton that tracks which lifecycle owner implementing FullscreenContainerProvider is
 * currently resumed, and fills a global login view into that page's container. pageResume and
 * pagePause keep currentPage on the last resumed provider. A pause clears it only when it comes
 * from that same page, so a late pause from an older page cannot wipe a newer one. showView checks
 * its input, picks a container and an activity, then hands off to the inherited five-argument
 * showView.
 */
package com.alvabex.tv.plugin.account.login.view.globalview;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.alvabex.tv.plugin.common.business.login.globalview.BaseLoginGlobalViewManager;
import com.alvabex.tv.plugin.common.business.login.globalview.GlobalLoginView;
import com.alvabex.tv.plugin.service.fullscreen.FullscreenContainerProvider;

import org.json.JSONObject;

/**
 * 全局View填充管理器
 */
public class LoginGlobalViewManager extends BaseLoginGlobalViewManager implements LifecycleObserver {


    /**
     * Does nothing without a resumed page, a non-empty enterMethod and non-null params. An
     * explicit view replaces the page's own container.
     */
    public void showView(String enterMethod, JSONObject param, GlobalLoginView gView, ViewGroup view) {
        if (currentPage == null || TextUtils.isEmpty(enterMethod) || param == null) {
            return;
        }

        ViewGroup selectedView = currentPage.getContainer(true);
        if (view != null) {
            selectedView = view;
        }

        if (selectedView == null) {
            return;
        }
        Context context = selectedView.getContext();

        Activity activity = null;

        // The activity comes from the page itself when the page is an Activity, otherwise from the
        // container's context; with neither, nothing is shown.
        if (currentPage instanceof Activity) {
            activity = (Activity) currentPage;
        } else if( context instanceof Activity) {
            activity = (Activity) context;
        } else {
            return;
        }

        showView(enterMethod, param, activity, selectedView, gView);
    }

    /**
     * Private so that the static instance is the only one.
     */
    private LoginGlobalViewManager() { }

    public static LoginGlobalViewManager getInstance() {
        return sInstance;
    }

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void pageResume(LifecycleOwner activity) {
        if (activity instanceof FullscreenContainerProvider) {
            // Resuming the page that is already current changes nothing.
            if (currentPage == activity) {
                return;
            }
            currentPage = (FullscreenContainerProvider) activity;
            String message = "pageResume " + activity;
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void pagePause(LifecycleOwner activity) {
        if (activity instanceof FullscreenContainerProvider) {
            // Only the current page's pause clears it. A pause from another page leaves the newer
            // page in place.
            if (currentPage == activity) {
                currentPage = null;
                String message = "pagePause " + activity;
            }
        }
    }

    private FullscreenContainerProvider currentPage;
    private final static LoginGlobalViewManager sInstance = new LoginGlobalViewManager();
}
