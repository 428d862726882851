/*
 * Activity that hosts a single InteractivePageScene and links it to video playback, the fullscreen
 * controller and the login service. onCreate binds an auto-releasing video handler to the activity
 * lifecycle and reports the app start. Between onResume and onPause the activity is registered as
 * the fullscreen container provider. Back presses, refreshed intents and category-name queries are
 * passed on to the current scene.
 */
package com.alvabex.tv.plugin.author.view.interact

import android.arch.lifecycle.LifecycleObserver
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import com.bytedance.scene.Scene
import com.alvabex.tv.plugin.app.framework.app.AppStartReport
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.business.base.CategoryHolder
import com.alvabex.tv.plugin.scene.TvSceneActivity
import com.alvabex.tv.plugin.service.login.LoginService
import com.alvabex.tv.plugin.service.fullscreen.FullscreenContainerProvider
import com.alvabex.tv.plugin.service.fullscreen.FullscreenController
import com.alvabex.tv.plugin.video.video.AutoReleaseResumeLifeCycleVideoHandler
import com.ss.android.videoshop.api.LifeCycleVideoHandler
import com.ss.android.videoshop.context.VideoContext

class InteractivePageActivity : TvSceneActivity(), CategoryHolder, FullscreenContainerProvider {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        registerVideoHandler()
        AppStartReport.reportAppStart(intent, AppStartReport.AppStartSoucrce.AUTHOR_PAGE)
    }

    override fun onResume() {
        super.onResume()
        // Paired with removeContainerProvider in onPause, so the controller only uses this
        // activity while it is resumed.
        PluginServiceLocator.obtainService(FullscreenController::class.java).setContainerProvider(this)

        lifecycle.addObserver(PluginServiceLocator.obtainService(LoginService::class.java).getGlobalViewManager() as LifecycleObserver)
    }

    private fun registerVideoHandler() {
        val videoContext = VideoContext.getVideoContext(this)
        videoContext.registerLifeCycleVideoHandler(lifecycle, AutoReleaseResumeLifeCycleVideoHandler(videoContext) as LifeCycleVideoHandler)
    }

    override fun onPause() {
        super.onPause()
        PluginServiceLocator.obtainService(FullscreenController::class.java).removeContainerProvider(this)
    }

    override fun onBackPressed() {
        val scene = currentScene
        // The default back action runs only when the scene reports an empty list. If the current
        // scene is not an InteractivePageScene, both safe casts yield null and the press is
        // consumed without effect.
        if ((scene as? InteractivePageScene)?.isListEmpty() == true) {
            super.onBackPressed()
        } else {
            (currentScene as? InteractivePageScene)?.slideInPanels(false)
        }
    }

    override fun onRefreshScene(scene: Scene, intent: Intent) {
        super.onRefreshScene(scene, intent)
        // The new intent reaches the scene only if the scene implements InteractActionHandler.
        val handle = currentScene
        (handle as? InteractActionHandler)?.handleIntent(intent)
    }

    override fun getSceneClass(): Class<out Scene> {
        return InteractivePageScene::class.java
    }

    /**
     * Non-null variant of getCategoryName for callers that need a String.
     */
    fun getCurrentCategoryName(): String {
        return (currentScene as? InteractivePageScene)?.getCategoryName() ?: ""
    }

    override fun supportRestore(): Boolean {
        return false
    }

    /**
     * The window's decor view is returned whether or not fullscreen is requested.
     */
    override fun getContainer(isFullscreen: Boolean): ViewGroup? {
        return window.decorView as? ViewGroup
    }

    override fun getCategoryName(): String? {
        return (currentScene as? InteractivePageScene)?.getCategoryName()
    }
}
