/*
 * Carries out the Playing state: it requests audio focus, attaches the surface, applies the mute
 * and starts the player. Then, on the main thread, it watches the request's mute changes and
 * raises the event hub's playing flags. A request flagged as background is handed back to the
 * state machine as a Background event.
 */
package com.bytedance.android.livesdk.player.statehandler

import android.arch.lifecycle.Observer
import com.bytedance.android.live.core.utils.runOnMainThread
import com.bytedance.android.livesdk.player.Event
import com.bytedance.android.livesdk.player.LivePlayerHost
import com.bytedance.android.livesdk.player.PlayerState
import com.bytedance.android.livesdk.player.PlayerStateMachine
import com.bytedance.android.livesdkapi.depend.model.live.LiveMode
import com.bytedance.android.livesdkapi.roomplayer.RoomPlayRequest

class PlayEffectHandler(
        private val playerContext: LivePlayerHost,
        private val stateMachine: PlayerStateMachine
) {
    /**
     * The request that already has a mute observer, compared by identity.
     */
    private var observedRequest: RoomPlayRequest? = null
    fun handleEffect(
            effect: PlayerState
    ) {
        if (effect !is PlayerState.Playing) {
            return
        }
        playerContext.debugger.log("播放 handle $effect")
        // Without room parameters nothing happens: the player is not started and no events are
        // updated.
        playerContext.roomPlayerParams?.let {
            playerContext.debugger.log("播放 surface ${playerContext.renderView?.surfaceTexture}")
            playerContext.detailInfo?.requestAudioFocus(
                    playerContext.context,
                    effect.muted
            )
            playerContext.debugger.log("播放 handle real mute ${effect.muted}")
            playerContext.ttPlayer?.run {
                playerContext.surface?.apply {
                    setSurfaceDisplay(this)
                }
                setMute(effect.muted)
                start()
                // Keep-screen-on follows the request's muted flag and mode, not effect.muted.
                applyMute(it)
            }
            playerContext.detailInfo?.setBackground(false)
            // LiveData values and observers must be touched on the main thread.
            runOnMainThread(0L, true) {
                observeRequest(it)
                // only update the values when they actually change
                playerContext.eventHub.playing.takeIf { data -> data.value != true }?.value = true
                playerContext.eventHub.started.takeIf { data -> data.value != true }?.value = true
                playerContext.eventHub.stopped.takeIf { data -> data.value != false }?.value = false

            }
            // Playback has already started by the time the Background event is dispatched.
            if (playerContext.roomPlayerParams?.isBackground == true) {
                stateMachine.dispatch(Event.Background)
            }
        }
    }

    private fun observeRequest(
            request: RoomPlayRequest
    ) {
        // One observer bound to the host's lifecycle is added per request, so repeated Playing
        // states do not register again.
        if (observedRequest === request) {
            return
        }
        observedRequest = request
        // The host is the LifecycleOwner. Null emissions are skipped, and the current
        // request.muted is read instead of the emitted value.
        request.muteLiveData.observe(playerContext, Observer {
            it?.let { applyMute(request) }
        })
    }


    private fun applyMute(request: RoomPlayRequest) {
        playerContext.ttPlayer?.run {
            // Example: an unmuted request in a non-audio mode keeps the screen on; a muted one, or
            // AUDIO mode, lets it turn off.
            setKeepScreenOn(!request.muted && request.liveMode != LiveMode.AUDIO)
        }
    }
}
