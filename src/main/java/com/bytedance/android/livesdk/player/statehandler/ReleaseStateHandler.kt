/*
 * Tears down a player when it reaches the stopped state. It drops the detail info, detaches and
 * releases the player, unhooks the render view's surface listeners and callback, and releases the
 * surface. Then, on the main thread, it resets the event hub flags and ends the lifecycle. Each
 * reference it frees is also set to null on the context, so a second call finds nothing left to
 * release.
 */
package com.bytedance.android.livesdk.player.statehandler

import android.arch.lifecycle.Lifecycle
import com.bytedance.android.live.core.utils.runOnMainThread
import com.bytedance.android.livesdk.player.LivePlayerHost
import com.bytedance.android.livesdk.player.PlayerState
import com.bytedance.android.livesdkapi.view.SurfaceRenderView
import com.bytedance.android.livesdkapi.view.TextureRenderHolder
import com.bytedance.android.livesdkapi.view.TextureRenderView

class ReleaseStateHandler(private val playerContext: LivePlayerHost) {

    fun handle(effect: PlayerState) {
        // Only the stopped state is handled; any other state returns without touching the context.
        if (effect !is PlayerState.StoppedState)
            return

        playerContext.debugger.log(("释放 handle"))
        playerContext.isActive = true
        playerContext.detailInfo?.release(playerContext.context)
        playerContext.detailInfo = null

        // The display is detached before release so the player no longer holds the render target.
        playerContext.ttPlayer?.run {
            // render view on release lifecycle
            setSurfaceDisplay(null)
            release()
        }
        playerContext.ttPlayer = null

        (playerContext.renderView as? TextureRenderView)?.setSurfaceTextureListener(null)
        (playerContext.renderView as? TextureRenderHolder)?.setSurfaceTextureListener(null)
        (playerContext.renderView as? SurfaceRenderView)?.holder?.removeCallback(playerContext.surfaceCallback)
        // The listeners and callback are removed before these fields are cleared, because removing
        // the callback needs both the render view and surfaceCallback still set.
        playerContext.renderView = null

        playerContext.surface?.release()
        playerContext.surface = null
        playerContext.surfaceTexture = null
        playerContext.surfaceCallback = null

        //主线程销毁
        runOnMainThread(forcePost = true, action = {

            playerContext.eventHub.run {
                // The flag resets and the lifecycle change run in an action posted to the main
                // thread.
                firstFrame.value = false
                pauseState.value = false
                // Start and stop are written only when they are not already true, so an existing
                // true is not written again.
                startState.takeUnless { it.value == true }?.value = true
                stopState.takeUnless { it.value == true }?.value = true
            }

            playerContext.lifecycleRegistry.takeIf { it.currentState != Lifecycle.State.INITIALIZED }
                ?.markState(Lifecycle.State.DESTROYED)
        })
    }
}
