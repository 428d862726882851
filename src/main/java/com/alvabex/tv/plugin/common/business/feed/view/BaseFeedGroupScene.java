/*
 * Base for feed group scenes. On destroy it marks itself destroyed and cancels any DestroyTask:
 * the task's runnable is removed from the main handler's queue, and the task is unregistered from
 * PrivacyConsentManager. DestroyTask wraps a Runnable as a Kotlin Function0 listener. When
 * invoked, it runs the runnable at once on the main thread, posts it there from any other thread,
 * and returns true.
 */
package com.alvabex.tv.plugin.common.business.feed.view;

import android.os.Looper;
import android.view.View;

import com.bytedance.scene.group.x30_f;
import com.alvabex.tv.plugin.common.business.feed.header.FeedHeaderView;
import com.alvabex.tv.plugin.library.common.utility.privacy.PrivacyConsentManager;
import com.alvabex.utility.GlobalHandler;

import kotlin.jvm.functions.Function0;

public abstract class BaseFeedGroupScene extends x30_f {
    protected boolean destroyed = false;

    protected DestroyTask destroyTask;

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.destroyed = true;

        // With no task set, both cleanups are skipped.
        if (destroyTask != null) {
            Runnable run = destroyTask.getRunnable();
            if (run != null) {
                // Needed because runOnMainThread may have posted the runnable from another thread,
                // and it would otherwise still run after the scene is destroyed.
                GlobalHandler.getMainHandler().removeCallbacks(run);
            }
            PrivacyConsentManager.INSTANCE.removeDidListener(destroyTask);
        }
    }

    /**
     * Returns null by default; subclasses that have a header or content view override these.
     */
    protected FeedHeaderView getFeedPresenter() {
        return null;
    }

    protected View getContentView() {
        return null;
    }

    /**
     * Runs the wrapped runnable on the main thread when invoked.
     */
    public static class DestroyTask implements Function0<Boolean> {


        private Runnable runnable;

        public Runnable getRunnable() {
            return runnable;
        }

        public DestroyTask(Runnable run) {
            this.runnable = run;
        }

        @Override
        public Boolean invoke() {
            return runOnMainThread();
        }

        public Boolean runOnMainThread() {
            if (runnable != null) {
                if (Looper.getMainLooper() != Looper.myLooper()) {
                    GlobalHandler.getMainHandler().post(runnable);
                } else {
                    runnable.run();
                }
            }
            // Returns true even when the runnable is null and nothing ran.
            return true;
        }
    }
}
