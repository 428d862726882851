/*
 * Hosts the hot-list secondary page, a scene activity whose current scene is expected to be a
 * SecondaryPageFragment. On create it ties video playback to the activity lifecycle and reports
 * the app start. While resumed, it registers itself with the fullscreen controller as the
 * container provider, and it removes itself on pause. Back presses, fullscreen back presses and
 * intent refreshes go to the fragment first, and the fragment's toast text serves as the category
 * name.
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
import com.alvabex.tv.plugin.scene.TvSceneActivity
import com.alvabex.tv.plugin.service.fullscreen.FullscreenContainerProvider
import com.alvabex.tv.plugin.service.fullscreen.FullscreenController
import com.alvabex.tv.plugin.service.login.LoginService
import com.alvabex.tv.plugin.utils.KillProcessEnum
import com.alvabex.tv.plugin.utils.ProcessUtils
import com.alvabex.tv.plugin.video.video.AutoReleaseResumeLifeCycleVideoHandler
import com.ss.android.videoshop.context.VideoContext

class SecondaryHotActivity : TvSceneActivity(), CategoryHolder, FullscreenContainerProvider {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val videoContext: VideoContext = VideoContext.getVideoContext(this)
        videoContext.registerLifeCycleVideoHandler(lifecycle,
            object : AutoReleaseResumeLifeCycleVideoHandler(videoContext) {
                // In fullscreen, back is consumed when the fragment's billboard adapter refresh
                // returns true; otherwise the default fullscreen back handling decides.
                override fun onBackPressedWhenFullScreen(videoContext: VideoContext): Boolean {
                    return (currentScene as? SecondaryPageFragment)?.refreshBillboardAdapter() == true
                            || super.onBackPressedWhenFullScreen(videoContext)
                }
            })

        AppStartReport.reportAppStart(intent, AppStartReport.AppStartSoucrce.SECOND_HOT)
    }

    override fun onResume() {
        super.onResume()
        PluginServiceLocator.obtainService(
            FullscreenController::class.java
        ).setContainerProvider(this)
        // The login service's global view manager is added as a lifecycle observer on every
        // resume, and onPause does not remove it.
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
     * The window's decor view is returned whether or not fullscreen is requested.
     */
    override fun getContainer(isFullScreen: Boolean): ViewGroup {
        return window.decorView as ViewGroup
    }

    /**
     * This is null when the current scene is not a SecondaryPageFragment.
     */
    override fun getCategoryName() = (currentScene as? SecondaryPageFragment)?.toastText

    override fun getSceneClass() = SecondaryPageFragment::class.java

    override fun onBackPressed() {
        val scene = currentScene as? SecondaryPageFragment
        // The activity goes back only when focusStreamList returns false. A true result, or a
        // scene of another type (null compared with false), swallows the press.
        if (scene?.focusStreamList() == false) {
            super.onBackPressed()
            // After the normal back, the process is killed when the open API settings mark
            // "hotpage" as return-exit.
            if (OpenApiManager.getInstance().isReturnExit("hotpage")) {
                ProcessUtils.killProcessSafely(KillProcessEnum.SecondaryHotActivityKill)
            }
        }
    }

    override fun onRefreshScene(scene: Scene, intent: Intent) {
        super.onRefreshScene(scene, intent)
        (scene as SecondaryPageFragment).loadIntentExtras().also {
            scene.refreshFeed(scene.getBillboardRefreshType())
        }
    }

    override fun supportRestore() = false

    override fun getPageName() = "second_page_hot"
}
