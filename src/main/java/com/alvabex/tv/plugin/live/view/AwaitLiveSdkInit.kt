/*
 * Turns the callback-based LiveSDKManager initialization into a suspending call.
 */
package com.alvabex.tv.plugin.live.view

import com.alvabex.tv.plugin.LiveSDKManager
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

internal suspend fun awaitLiveSdkInit() {
    suspendCoroutine<Unit> {
        LiveSDKManager.initLiveSDK(object : LiveSDKManager.InitListener {
            override fun onInitFinish() {
                // The caller stays suspended until this fires; a second resume throws.
                it.resume(Unit)
            }
        })
    }
}
