/*
 * Hosts the playlist secondary page, whose scene is SecondaryPlayListScene. Playback is tied to
 * the lifecycle with the default handler, and this handler has no fullscreen back override. The
 * app start is reported on create. While resumed, the activity is the fullscreen container
 * provider. Back goes through a quit confirmation with a process-killing callback only when the
 * open API settings mark "secondarypage" as return-exit; otherwise the activity simply goes back.
 */
package com.alvabex.tv.plugin.feed.category.view.secondarypage

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup

import com.bytedance.scene.Scene
import com.alvabex.tv.plugin.app.framework.app.AppStartReport
import com.alvabex.tv.plugin.app.framework.openapi.OpenApiManager
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.business.base.CategoryHolder
import com.alvabex.tv.plugin.library.common.utility.QuitConfirmHelper
import com.alvabex.tv.plugin.scene.TvSceneActivity
import com.alvabex.tv.plugin.service.fullscreen.FullscreenContainerProvider
import com.alvabex.tv.plugin.service.fullscreen.FullscreenController
import com.alvabex.tv.plugin.service.login.LoginService
import com.alvabex.tv.plugin.utils.KillProcessEnum
import com.alvabex.tv.plugin.utils.ProcessUtils
import com.alvabex.tv.plugin.video.video.AutoReleaseResumeLifeCycleVideoHandler
import com.ss.android.videoshop.context.VideoContext

class SecondaryPlayListActivity : TvSceneActivity(), CategoryHolder, FullscreenContainerProvider {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val videoContext = VideoContext.getVideoContext(this)
        videoContext.registerLifeCycleVideoHandler(lifecycle,
                AutoReleaseResumeLifeCycleVideoHandler(videoContext))
        AppStartReport.reportAppStart(intent, AppStartReport.AppStartSoucrce.SECOND_PLAYLIST)
    }

    override fun getSceneClass() = SecondaryPlayListScene::class.java

    override fun onResume() {
        super.onResume()
        PluginServiceLocator.obtainService(
                FullscreenController::class.java
        ).setContainerProvider(this)
        // The global view manager is added as an observer on every resume and is not removed in
        // onPause.
        lifecycle?.addObserver(
                PluginServiceLocator.obtainService(LoginService::class.java).globalViewManager)
    }

    override fun onPause() {
        super.onPause()
        PluginServiceLocator.obtainService(
                FullscreenController::class.java
        ).removeContainerProvider(this)
    }

    /**
     * The decor view is returned for both fullscreen and normal requests.
     */
    override fun getContainer(isFullScreen: Boolean): ViewGroup {
        return window.decorView as ViewGroup
    }

    override fun getCategoryName(): String? {
        // The playlist id serves as the category name; it is null when the scene is not a
        // SecondaryPlayListScene.
        return (currentScene as? SecondaryPlayListScene)?.getPlayListId()
    }

    override fun onBackPressed() {
        if (OpenApiManager.getInstance().isReturnExit("secondarypage")) {
            // This path never calls super.onBackPressed; the callback given to the helper kills
            // the process in onQuit.
            QuitConfirmHelper.handleBackPress(this, KillProcessCallback())
        } else {
            super.onBackPressed()
        }
    }

    override fun onRefreshScene(scene: Scene, intent: Intent) {
        super.onRefreshScene(scene, intent)
        (scene as SecondaryPlayListScene).handleIntent(intent)
    }

    override fun supportRestore() = false

    override fun getPageName() = "second_page_feed"

    // Kills the process once leaving has been confirmed
    class KillProcessCallback internal constructor() : QuitConfirmHelper.QuitListener {
        override fun onQuit() {
            ProcessUtils.killProcessSafely(KillProcessEnum.SecondaryPlayListActivityKill)
        }
    }
}
