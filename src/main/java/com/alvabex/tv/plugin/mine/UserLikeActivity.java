/*
 * Shows the liked-videos list scene, ties a video handler to this activity's lifecycle and reports
 * an app start tagged LIKE. On back press it goes through the quit-confirm flow when the open API
 * config marks "digg" as return-to-exit. Otherwise it uses normal back handling, and giant-APK
 * builds then also move the task to the back and finish.
 */
package com.alvabex.tv.plugin.mine;

import android.os.Bundle;

import com.bytedance.scene.Scene;
import com.alvabex.tv.plugin.app.framework.app.AppStartReport;
import com.alvabex.tv.plugin.app.framework.openapi.OpenApiManager;
import com.alvabex.tv.plugin.library.common.utility.QuitConfirmHelper;
import com.alvabex.tv.plugin.mine.functions.MineLikeFragment;
import com.alvabex.tv.plugin.scene.TvSceneActivity;
import com.alvabex.tv.plugin.utils.ChannelUtils;
import com.alvabex.tv.plugin.video.video.AutoReleaseResumeLifeCycleVideoHandler;
import com.ss.android.videoshop.context.VideoContext;

/**
 * 赞过列表页
 */
public final class UserLikeActivity extends TvSceneActivity {
    @Override
    protected Class<? extends Scene> getSceneClass() {
        return MineLikeFragment.class;
    }

    @Override
    protected boolean supportRestore() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerVideoHandler();
        AppStartReport.INSTANCE.reportAppStart(getIntent(), AppStartReport.AppStartSoucrce.LIKE);
    }

    private final void registerVideoHandler() {
        VideoContext videoContext = VideoContext.getVideoContext(this);
        // The handler is bound to getLifecycle(), so the video context follows this activity's
        // lifecycle without explicit calls here.
        videoContext.registerLifeCycleVideoHandler(getLifecycle(),
                new AutoReleaseResumeLifeCycleVideoHandler(videoContext));
    }

    @Override
    public void onBackPressed() {
        if (OpenApiManager.getInstance().isReturnExit("digg")) {
            // LikeExitAction does nothing until the helper calls onQuit, and only then is the
            // process killed.
            QuitConfirmHelper.INSTANCE.handleBackPress(this, new LikeExitAction());
        } else {
            super.onBackPressed();
            if (ChannelUtils.isGiantApk()) {
                moveTaskToBack(true);
                // super.onBackPressed may already have begun finishing the activity, so finish is
                // only called when that has not happened.
                if (!isFinishing()) {
                    finish();
                }
            }
        }
    }

}
