/*
 * Shows MobileLoginScene as a login screen, but closes at once when BDAccountDelegate's a()
 * returns true or the host build has login turned off. It also reports no support for restore.
 */
package com.alvabex.tv.plugin.account.login.view

import android.os.Bundle
import com.bytedance.scene.Scene
import com.bytedance.sdk.account.impl.BDAccountDelegate
import com.alvabex.hostcommon.proxy.utils.HostBuildUtils
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.scene.TvSceneActivity

class MobileLoginActivity : TvSceneActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val account =
                BDAccountDelegate.instance(AbsPluginApplication.getInst())
        if (account.a() || !HostBuildUtils.isEnableLogin()) {
            // finish() only schedules the close, so onCreate goes on past this line.
            finish()
        }
    }

    override fun supportRestore(): Boolean {
        return false
    }

    override fun getSceneClass(): Class<out Scene> {
        return MobileLoginScene::class.java
    }
}
