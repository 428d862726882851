/*
 * Shows the collection list scene, ties a video handler to this activity's lifecycle and reports
 * an app start tagged COLLECTION. On back press it goes through the quit-confirm flow when the
 * open API config marks "collection" as return-to-exit. Otherwise it falls back to normal back
 * handling, after which giant-APK builds also send the task to the background and finish.
 */
package com.alvabex.tv.plugin.mine;

import android.os.Bundle;

import com.bytedance.scene.Scene;
import com.alvabex.tv.plugin.app.framework.app.AppStartReport;
import com.alvabex.tv.plugin.app.framework.openapi.OpenApiManager;
import com.alvabex.tv.plugin.library.common.utility.QuitConfirmHelper;
import com.alvabex.tv.plugin.mine.functions.CollectionSceneFragment;
import com.alvabex.tv.plugin.scene.TvSceneActivity;
import com.alvabex.tv.plugin.utils.ChannelUtils;
import com.alvabex.tv.plugin.video.video.AutoReleaseResumeLifeCycleVideoHandler;
import com.ss.android.videoshop.context.VideoContext;

/**
 * 收藏列表页
 */
public final class UserCollectionActivity extends TvSceneActivity {
    @Override
    protected Class<? extends Scene> getSceneClass() {
        return CollectionSceneFragment.class;
    }

    @Override
    protected boolean supportRestore() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is bound to getLifecycle(), so the video context is driven by this
        // activity's lifecycle rather than by explicit calls here.
        registerVideoHandler();
        AppStartReport.INSTANCE.reportAppStart(getIntent(), AppStartReport.AppStartSoucrce.COLLECTION);
    }

    private final void registerVideoHandler() {
        VideoContext videoContext = VideoContext.getVideoContext(this);
        videoContext.registerLifeCycleVideoHandler(getLifecycle(),
                new AutoReleaseResumeLifeCycleVideoHandler(videoContext));
    }

    @Override
    public void onBackPressed() {
        if (OpenApiManager.getInstance().isReturnExit("collection")) {
            // CollectionExitAction does nothing until the helper calls onQuit, and only then is
            // the process killed.
            QuitConfirmHelper.INSTANCE.handleBackPress(this, new CollectionExitAction());
        } else {
            super.onBackPressed();
            if (ChannelUtils.isGiantApk()) {
                moveTaskToBack(true);
                // super.onBackPressed may already have started finishing the activity, and the
                // isFinishing check avoids calling finish a second time.
                if (!isFinishing()) {
                    finish();
                }
            }
        }
    }

}
