/*
 * Hosts RadicalScene as a task page and ties its lifetime to the trial state kept in
 * RadicalManager.RadicalTrialHelper. On each resume it finishes once a trial has started and free
 * rights or VIP status exist, starts the task if it is not completed, and attaches the login
 * service's lifecycle observer. onDestroy marks the page closed, stops an unfinished task when
 * there are no free rights, and detaches the same observer. Back presses pass through the same
 * helper, and the two dialog methods forward to the current scene only when it is a RadicalScene.
 */
package com.alvabex.tv.plugin.radical.activity

import android.os.Bundle
import android.os.PersistableBundle
import android.view.ViewGroup
import com.bytedance.scene.Scene
import com.alvabex.tv.plugin.application.framework.service.locator.ServiceLocator
import com.alvabex.tv.plugin.page.PageHost
import com.alvabex.tv.plugin.radical.RadicalManager
import com.alvabex.tv.plugin.scene.TvSceneActivity
import com.alvabex.tv.plugin.service.login.LoginService as CountService
import com.alvabex.tv.plugin.service.pluginbase.VipService
import com.alvabex.tv.plugin.utils.KillProcessEnum
import com.alvabex.tv.plugin.utils.ProcessUtils

class RadicalTaskActivity : TvSceneActivity(),PageHost {

    override fun getSceneClass(): Class<out Scene> {
        return RadicalScene::class.java
    }

    override fun supportRestore(): Boolean {
        return false
    }



    /**
     * The window's decor view is used as the page root whatever isFullscreen is; the result is
     * null when there is no window or the decor view is not a ViewGroup.
     */
    override fun getRootView(isFullscreen: Boolean): ViewGroup? {
        return window?.decorView as? ViewGroup
    }
    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)
    }

    override fun onResume() {
        val vipService = ServiceLocator.getService(VipService::class.java)
        val isVip = vipService.isVip()
        // finish() does not return from this method, so super.onResume(), the task start and the
        // observer registration below still run on this pass.
        if(RadicalManager.RadicalTrialHelper.hasTrialStarted() && (RadicalManager.RadicalTrialHelper.hasFreeRights()|| isVip)){
           finish()
        }
        super.onResume()
        if(!RadicalManager.RadicalTrialHelper.isTaskCompleted()){
            RadicalManager.RadicalTrialHelper.startTask()
        }
        // Added on every resume but removed once in onDestroy, so removal matches only when
        // getLifecycleObserver returns the same instance each time.
        lifecycle.addObserver(ServiceLocator.getService(CountService::class.java).getLifecycleObserver())
    }

    override fun onDestroy() {
        super.onDestroy()
        // The closed flag is set before the stop check, so it is recorded even when the task keeps
        // running because it completed or free rights exist.
        RadicalManager.RadicalTrialHelper.setTaskPageClosed(true)
        if(!RadicalManager.RadicalTrialHelper.isTaskCompleted() && !RadicalManager.RadicalTrialHelper.hasFreeRights()){
            RadicalManager.RadicalTrialHelper.stopTask()
        }
        lifecycle.removeObserver(ServiceLocator.getService(CountService::class.java).getLifecycleObserver())
    }

    fun setDialogDismissed(isDismissed: Boolean) {
        val scene = currentScene
        if (scene is RadicalScene) {
            scene.setDialogDismissed(isDismissed)
        }
    }

    fun confirmCurrentDialog() {
        val scene = currentScene
        if (scene is RadicalScene) {
            scene.confirmCurrentDialog()
        }
    }

    override fun onBackPressed() {
       // With back enabled, normal back handling always runs. Otherwise a RadicalScene page goes
       // back only after task completion, free rights or VIP, and in every other state the process
       // is ended through ProcessUtils. Pages without a RadicalScene always go back normally.
       val enableBalckBtn = RadicalManager.RadicalTrialHelper.isBackEnabled()
        if(enableBalckBtn){
            super.onBackPressed()
        }else{
            val vipService = ServiceLocator.getService(VipService::class.java)
            val isVip = vipService.isVip()
            val scene = currentScene
            if (scene is RadicalScene) {
                if(RadicalManager.RadicalTrialHelper.isTaskCompleted() || RadicalManager.RadicalTrialHelper.hasFreeRights() || isVip){
                    super.onBackPressed()
                }else{
                    // 点击返回退出
                    ProcessUtils.killProcessSafely(KillProcessEnum.RadicalTaskActivityKill)
                }
            }else{
                super.onBackPressed()
            }
        }
    }

    override fun getPageName(): String {
        return "radical_task"
    }

}
