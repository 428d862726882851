/*
 * Hosts SecondaryPageScene as the activity's scene and wires it into shared plugin services. On
 * create it ties a video handler to the activity lifecycle and reports the app start. While
 * resumed it is the fullscreen container provider, and it attaches the login service's global view
 * manager as a lifecycle observer. A back press may also end the process when the open API config
 * asks for it.
 */
package com.alvabex.tv.plugin.longvideo.feed.secondarypage

import android.arch.lifecycle.LifecycleObserver
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import com.bytedance.scene.Scene
import com.alvabex.tv.plugin.app.framework.app.AppStartReport
import com.alvabex.tv.plugin.app.framework.openapi.OpenApiManager
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.business.base.CategoryHolder
import com.alvabex.tv.plugin.scene.TvSceneActivity
import com.alvabex.tv.plugin.service.login.LoginService
import com.alvabex.tv.plugin.service.fullscreen.FullscreenContainerProvider
import com.alvabex.tv.plugin.service.fullscreen.FullscreenController
import com.alvabex.tv.plugin.utils.KillProcessEnum
import com.alvabex.tv.plugin.utils.ProcessUtils
import com.alvabex.tv.plugin.video.video.AutoReleaseResumeLifeCycleVideoHandler
import com.ss.android.videoshop.context.VideoContext

class SecondaryLvActivity : TvSceneActivity(), CategoryHolder,
    FullscreenContainerProvider {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses the VideoContext bound to this activity, so the handler follows this activity's
        // lifecycle rather than another screen's.
        registerVideoHandler()
        AppStartReport.reportAppStart(intent, AppStartReport.AppStartSoucrce.LV_SECOND_PLAYLIST)
    }

    private fun registerVideoHandler() {
        val videoContext = VideoContext.getVideoContext(this)
        videoContext.registerLifeCycleVideoHandler(
            lifecycle,
            AutoReleaseResumeLifeCycleVideoHandler(videoContext)
        )
    }

    override fun getSceneClass(): Class<out Scene> = SecondaryPageScene::class.java
    /**
     * A new intent reaches the scene only when the current scene is a SecondaryPageScene; any
     * other scene type is ignored by the safe cast.
     */
    override fun onRefreshScene(scene: Scene, intent: Intent) {
        (scene as? SecondaryPageScene)?.onIntentUpdated(intent)
    }

    /**
     * Returning false means the scene is not restored from saved state.
     */
    override fun supportRestore(): Boolean = false

    override fun onResume() {
        super.onResume()
        PluginServiceLocator.obtainService(FullscreenController::class.java).setContainerProvider(this)
        // The cast throws ClassCastException if the global view manager does not implement
        // LifecycleObserver.
        lifecycle?.addObserver(PluginServiceLocator.obtainService(LoginService::class.java).getGlobalViewManager() as LifecycleObserver)
    }

    override fun onPause() {
        super.onPause()
        // Pairs with onResume, so the controller only holds this activity while it is in the
        // foreground.
        PluginServiceLocator.obtainService(FullscreenController::class.java).removeContainerProvider(this)
    }

    override fun getContainer(parentFirst: Boolean): ViewGroup? {
        // Fullscreen views always go into the window's decor view, whatever parentFirst is.
        return window.decorView as ViewGroup?
    }

    fun getBlockName(): String {
        return "second_page_block"
    }

    override fun getCategoryName(): String? {
        // Null when the current scene is not a SecondaryPageScene.
        return (currentScene as? SecondaryPageScene)?.category
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Super handles the back press first; only then does the "secondarypage" key decide
        // whether the process is killed.
        if (OpenApiManager.getInstance().isReturnExit("secondarypage")) {
            ProcessUtils.killProcessSafely(KillProcessEnum.SecondaryLvActivityKill)
        }
    }
}
