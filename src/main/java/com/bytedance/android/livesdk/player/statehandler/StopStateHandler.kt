/*
 * Handles the idle state with a lighter teardown than release. It frees the detail info and the
 * player but keeps the render view and surface. On the main thread it resets the first-frame and
 * pause flags and sets start to true. Unlike release, it leaves the stop flag and the lifecycle
 * alone.
 */
package com.bytedance.android.livesdk.player.statehandler

import com.bytedance.android.live.core.utils.runOnMainThread
import com.bytedance.android.livesdk.player.LivePlayerHost
import com.bytedance.android.livesdk.player.PlayerState

/**
 * 停止状态处理
 */
class StopStateHandler(private val playerContext: LivePlayerHost) {

    fun handle(effect: PlayerState) {
        if (effect !is PlayerState.IdleState)
            return

        playerContext.debugger.log(("停止 handle"))
        playerContext.isActive = true

        playerContext.detailInfo?.release()
        playerContext.detailInfo = null

        playerContext.ttPlayer?.run {
            // render view on release lifecycle
            setSurfaceDisplay(null)
            release()
        }
        playerContext.ttPlayer = null

        //主线程销毁
        runOnMainThread(forcePost = true, action = {

            playerContext.eventHub.run {
                firstFrame.value = false
                pauseState.value = false
                startState.takeUnless { it.value == true }?.value = true
            }
        })
    }
}
