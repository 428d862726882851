/*
 * Hosts `MineHistoryFragment`, without scene restore, under the page name "video_history". It
 * attaches the login view manager on each resume and offers its decor view as the fullscreen
 * container.
 */
package com.alvabex.tv.plugin.mine

import android.view.ViewGroup
import com.bytedance.scene.Scene
import com.alvabex.tv.plugin.application.core.service.manager.ServiceManager
import com.alvabex.tv.plugin.mine.functions.MineHistoryFragment
import com.alvabex.tv.plugin.scene.TvSceneActivity
import com.alvabex.tv.plugin.service.login.LoginService as AccountService
import com.alvabex.tv.plugin.service.fullscreen.FullscreenContainerProvider

class UserHistoryActivity : TvSceneActivity(), FullscreenContainerProvider {
    override fun getSceneClass(): Class<out Scene> {
        return MineHistoryFragment::class.java
    }

    override fun onResume() {
        super.onResume()
        // The observer is added on every resume, and this class never removes it.
        this.lifecycle.addObserver(
            ServiceManager.getService(AccountService::class.java).getGlobalViewManager()
        )
    }

    override fun supportRestore(): Boolean {
        return false
    }

    /**
     * Unlike `MineActivity`, this returns the decor view for every scene, whatever the
     * `fullscreen` flag.
     */
    override fun getContainer(fullscreen: Boolean): ViewGroup? {
        return window.decorView as ViewGroup
    }

    override fun getPageName(): String? {
        return "video_history"
    }
}
