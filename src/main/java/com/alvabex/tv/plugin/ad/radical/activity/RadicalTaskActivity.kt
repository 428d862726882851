/*
 * Hosts the radical ad task scene as a TV scene activity and ties its lifecycle to
 * RadicalAdManager. On each resume it asks to finish if an ad run is active and either showing or
 * the player is fullscreen, starts the manager unless a run is pending, and registers the login
 * lifecycle observer. onDestroy marks the manager destroyed, clears its stream, stops it only when
 * nothing is pending or showing, and removes that observer. Back presses either take the normal
 * route or end the whole process.
 */
package com.alvabex.tv.plugin.ad.radical.activity

import android.os.Bundle
import android.os.PersistableBundle
import android.view.ViewGroup
import com.bytedance.scene.Scene
import com.alvabex.tv.plugin.ad.radical.RadicalAdManager
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.scene.TvSceneActivity
import com.alvabex.tv.plugin.service.common.PlayerOverlayHost
import com.alvabex.tv.plugin.service.login.LoginService
import com.alvabex.tv.plugin.service.fullscreen.FullscreenContainerProvider
import com.alvabex.tv.plugin.utils.KillProcessEnum
import com.alvabex.tv.plugin.utils.ProcessUtils

class RadicalTaskActivity : TvSceneActivity(), FullscreenContainerProvider {

    override fun getSceneClass(): Class<out Scene> {
        return RadicalTaskScene::class.java
    }

    override fun getPageName(): String {
        return "radical_task"
    }

    override fun supportRestore(): Boolean {
        return false
    }

    /**
     * Ignores refresh and hands out the window's decor view. It returns null when there is no
     * window or the decor view is not a ViewGroup.
     */
    override fun getContainer(refresh: Boolean): ViewGroup? {
        return window?.decorView as? ViewGroup
    }

    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)
    }

    override fun onResume() {
        val playerOverlayHost = PluginServiceLocator.obtainService(PlayerOverlayHost::class.java)
        val isFullScreen = playerOverlayHost.isFullScreen()
        // finish() is only requested here, so the rest of onResume still runs: the manager may
        // still be started and the observer still added.
        if (RadicalAdManager.isActive() && (RadicalAdManager.isShowing() || isFullScreen)) {
            finish()
        }
        super.onResume()
        if (!RadicalAdManager.isPending()) {
            RadicalAdManager.start()
        }
        lifecycle.addObserver(PluginServiceLocator.obtainService(LoginService::class.java).lifecycleObserver)
    }

    override fun onDestroy() {
        super.onDestroy()
        RadicalAdManager.setDestroyed(true)
        RadicalAdManager.setStream(null)
        if (!RadicalAdManager.isPending() && !RadicalAdManager.isShowing()) {
            RadicalAdManager.stop()
        }
        lifecycle.removeObserver(PluginServiceLocator.obtainService(LoginService::class.java).lifecycleObserver)
    }

    /**
     * Does nothing when the current scene is not a RadicalTaskScene, and the same holds for
     * refreshScene.
     */
    fun updateScene(isLogin: Boolean) {
        (currentScene as? RadicalTaskScene)?.refreshView(isLogin)
    }

    fun refreshScene() {
        (currentScene as? RadicalTaskScene)?.checkVipStatus()
    }

    /**
     * When the manager forbids a normal back, only the task scene with nothing pending, nothing
     * showing and no fullscreen player ends the process. Every other case falls back to the normal
     * back handling.
     */
    override fun onBackPressed() {
        if (RadicalAdManager.isBackAllowed()) {
            super.onBackPressed()
        } else {
            val playerOverlayHost = PluginServiceLocator.obtainService(PlayerOverlayHost::class.java)
            val isFullScreen = playerOverlayHost.isFullScreen()
            if (currentScene is RadicalTaskScene) {
                // 任务页上没有进行中的流程时，返回直接结束进程
                if (!RadicalAdManager.isPending() && !RadicalAdManager.isShowing() && !isFullScreen) {
                    ProcessUtils.killProcessSafely(KillProcessEnum.RadicalTaskActivityKill)
                } else {
                    super.onBackPressed()
                }
            } else {
                super.onBackPressed()
            }
        }
    }
}
