/*
 * Applies the Background state to the player: it optionally requests audio focus, marks the detail
 * info as background, applies the state's mute flag and lets the screen turn off.
 */
package com.bytedance.android.livesdk.player.statehandler

import com.bytedance.android.livesdk.player.LivePlayerHost
import com.bytedance.android.livesdk.player.PlayerState
import com.bytedance.android.livesdk.settings.LiveConfigSettingKeys

class BackgroundEffectHandler(
        private val playerContext: LivePlayerHost
) {
    fun handleEffect(
            effect: PlayerState
    ) {
        // Any other state is ignored, so this can be called with any state.
        if (effect !is PlayerState.Background) {
            return
        }
        playerContext.debugger.log("后台 handle $effect")
        if (LiveConfigSettingKeys.ENABLE_AUDIO_FOCUS_BACKGROUND.value) {
            playerContext.detailInfo?.requestAudioFocus(
                    playerContext.renderView?.context,
                    effect.muted
            )
        }
        playerContext.detailInfo?.setBackground(true)
        playerContext.ttPlayer?.run {
            setMute(effect.muted)
            setKeepScreenOn(false)
        }
    }
}
