/*
 * Bridges a category feed scene to the home scene held by CategoryGuideManager. The content view
 * and the header presenter both come from the home scene's feed data provider, and each is null
 * when the home scene or its provider is absent. On resume it closes the scene-switch timing for
 * the current category and by default dismisses the home scene's teenager loading. On destroy it
 * cancels pendingTask both on the main handler and in PrivacyConsentManager.
 */
package com.alvabex.tv.plugin.feed.category.view;

import android.os.Looper;
import android.view.View;

import com.alvabex.tv.plugin.common.business.feed.header.FeedHeaderView;
import com.alvabex.tv.plugin.common.business.feed.view.BaseFeedGroupScene;
import com.alvabex.tv.plugin.feed.home.tab.HomeTab;
import com.alvabex.tv.plugin.feed.home.view.CategoryGuideManager;
import com.alvabex.tv.plugin.feed.home.view.HomeScene;
import com.alvabex.tv.plugin.library.common.utility.PerformanceTimer;
import com.alvabex.tv.plugin.library.common.utility.privacy.PrivacyConsentManager;
import com.alvabex.utility.GlobalHandler;

import kotlin.jvm.functions.Function0;

public abstract class CategoryFeedFragment extends BaseFeedGroupScene {

    /**
     * Flipped to true in onDestroy and never cleared here.
     */
    protected boolean destroyed2 = false;

    /**
     * When non-null at destroy time, its runnable is removed from the main handler queue and the
     * task itself is unregistered from PrivacyConsentManager, so it cannot fire after the scene is
     * gone.
     */
    protected MainThreadTask pendingTask;

    public CategoryFeedFragment() {
        super();
    }

    @Override
    protected View getContentView() {
        HomeScene homeScene = CategoryGuideManager.INSTANCE.getHomeScene();
        if (homeScene != null && homeScene.getFeedDataProvider() != null) {
            return homeScene.getFeedDataProvider().getTabLayoutView();
        }
        return null;
    }

    @Override
    protected FeedHeaderView getFeedPresenter() {
        FeedHeaderView feedHeaderView = null;
        // Any exception while reaching the provider is swallowed and null is returned, the same
        // result as a missing home scene.
        try {
            HomeScene homeScene = CategoryGuideManager.INSTANCE.getHomeScene();
            if (homeScene != null && homeScene.getFeedDataProvider() != null) {
                feedHeaderView = homeScene.getFeedDataProvider();
            }
        } catch (Exception e) {

        }
        return feedHeaderView;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            PerformanceTimer.endSceneSwitch(HomeTab.getCurrentCategoryName());

            // Subclasses that return false skip dismissing the teenager loading; the timer call
            // above still runs.
            if (shouldRefreshOnResume()) {
                HomeScene homeScene = CategoryGuideManager.INSTANCE.getHomeScene();
                if (homeScene != null) {
                    homeScene.dismissTeenagerLoading();
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        destroyed2 = true;

        if (pendingTask != null) {
            Runnable runnable = pendingTask.getRunnable();
            if (runnable != null) {
                GlobalHandler.getMainHandler().removeCallbacks(runnable);
            }
            PrivacyConsentManager.INSTANCE.removeDidListener(pendingTask);
        }
    }

    /**
     * Only ends the scene request timing; nothing else is cleared here.
     */
    public void flushCache() {
        PerformanceTimer.endSceneRequest();
    }

    protected boolean shouldRefreshOnResume() {
        return true;
    }

    /**
     * Runs the wrapped runnable on the main thread, posting it when invoked from another thread.
     */
    protected static class MainThreadTask implements Function0<Boolean> {

        @Override
        public Boolean invoke() {
            return runOnMainThread();
        }

        public Runnable getRunnable() {
            return runnable;
        }

        private Runnable runnable;

        public MainThreadTask(Runnable runnable) {
            this.runnable = runnable;
        }

        public Boolean runOnMainThread() {
            if (runnable != null) {
                // Off the main thread the runnable is only queued and runs later; on it the
                // runnable runs synchronously before this returns. A null runnable does nothing,
                // and true is returned in every case.
                if (Looper.getMainLooper() != Looper.myLooper()) {
                    GlobalHandler.getMainHandler().post(runnable);
                } else {
                    runnable.run();
                }
            }

            return true;
        }
    }

}
