/*
 * Hosts `MineScene` and its child scenes, and ties the shared video context, fullscreen controller
 * and login view manager to the activity lifecycle. While resumed, it provides the fullscreen
 * container: the decor view, but only when one of five known scenes is on top. A new intent
 * returns navigation to the root scene and refocuses it. Storage permission results with request
 * code 10002 go to `StoragePermissionHelper`, whose dialog is removed on destroy.
 */
package com.alvabex.tv.plugin.mine

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import com.bytedance.scene.Scene
import com.alvabex.tv.plugin.application.core.service.manager.ServiceManager
import com.alvabex.tv.plugin.common.business.base.CategoryHolder
import com.alvabex.tv.plugin.library.common.utility.StoragePermissionHelper
import com.alvabex.tv.plugin.mine.functions.MineCategoryScene as BaseMineScene
import com.alvabex.tv.plugin.mine.functions.CollectionSceneFragment
import com.alvabex.tv.plugin.mine.functions.LongVideoPurchaseScene
import com.alvabex.tv.plugin.mine.functions.MineLikeFragment
import com.alvabex.tv.plugin.scene.TvSceneActivity
import com.alvabex.tv.plugin.service.login.LoginService as AccountService
import com.alvabex.tv.plugin.service.fullscreen.FullscreenContainerProvider
import com.alvabex.tv.plugin.service.fullscreen.FullscreenController
import com.alvabex.tv.plugin.service.player.TvStreamScene
import com.alvabex.tv.plugin.video.video.AutoReleaseResumeLifeCycleVideoHandler
import com.ss.android.videoshop.context.VideoContext

class MineActivity : TvSceneActivity(), CategoryHolder, FullscreenContainerProvider {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The video handler follows this activity's lifecycle from creation on.
        registerVideoHandler()
    }

    override fun getSceneClass(): Class<out Scene> {
        return MineScene::class.java
    }

    private fun registerVideoHandler() {
        val videoContext = VideoContext.getVideoContext(this)
        videoContext.registerLifeCycleVideoHandler(
            lifecycle,
            AutoReleaseResumeLifeCycleVideoHandler(videoContext)
        )
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val delegate = getmDelegate()
        // Read before popping: a `TvStreamScene` on top is told `onLoadComplete` before it leaves
        // the stack.
        var currentScene = delegate?.navigationScene?.currentScene
        if (currentScene is TvStreamScene) {
            currentScene.onLoadComplete()
        }
        getmDelegate()?.navigationScene?.popToRoot()
        // Read again because `popToRoot` changed the top scene; only a `MineScene` root gets its
        // default focus back.
        currentScene = getmDelegate()?.navigationScene?.currentScene
        if (currentScene is MineScene) {
            currentScene.requestDefaultFocus()
        }
    }


    override fun onResume() {
        super.onResume()
        val controller =
            ServiceManager.getService(FullscreenController::class.java)
        // Registered on resume and removed on pause, so the controller uses this activity only
        // while it is in the foreground.
        controller.setContainerProvider(this)
        // The observer is added on every resume, not only once.
        lifecycle?.addObserver(
            ServiceManager.getService(AccountService::class.java).getGlobalViewManager()
        )
    }

    override fun onPause() {
        super.onPause()
        val controller =
            ServiceManager.getService(FullscreenController::class.java)
        controller.removeContainerProvider(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        StoragePermissionHelper.removePermissionDialog()
        val videoContext = VideoContext.getVideoContext(this)
        // Safe calls: if no video context is returned, both steps are skipped.
        videoContext?.onLifeCycleOnDestroy(this)
        videoContext?.releaseContextRef()
    }

    override fun supportRestore(): Boolean {
        return false
    }

    /**
     * The `fullscreen` flag is not consulted. The decor view is returned for any of the five
     * listed top scenes, and null for any other scene or an empty stack.
     */
    override fun getContainer(fullscreen: Boolean): ViewGroup? {
        val delegate = getmDelegate()
        val currentScene = delegate?.navigationScene?.currentScene
        if (currentScene is MineScene || currentScene is LongVideoPurchaseScene
            || currentScene is CollectionSceneFragment || currentScene is MineLikeFragment || currentScene is TvStreamScene
        ) {
            return window.decorView as ViewGroup
        }
        return null
    }

    override fun getCategoryName(): String {
        // A `BaseMineScene` on top supplies its own category; anything else counts as "mine".
        return if (getCurrentScene() is BaseMineScene) {
            (getCurrentScene() as BaseMineScene).getCategoryName()
        } else {
            "mine"
        }
    }

    override fun getPageName(): String? {
        return "mine"
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Only request code 10002 is forwarded; other codes are dropped, and `super` is not
        // called.
        if (requestCode == 10002) {
            StoragePermissionHelper.onRequestPermissionsResult(requestCode, permissions as Array<String?>, grantResults)
        }
    }
}
