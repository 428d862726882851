/*
 * Sealed set of player states: idle, preparing with per-step readiness flags, playing or
 * background each carrying a mute flag, and stopped.
 */
package com.bytedance.android.livesdk.player

import android.content.Context

/**
 * @Description 状态
 */
sealed class PlayerState {
    object IdleState : PlayerState()

    /**
     * render view,surfaces信息等处于这个状态
     */
    data class Preparing(
        val renderViewBound: Boolean = false,
        val surfaceReady: Boolean = false,
        val playerPrepared: Boolean = false,
        val firstFrame: Boolean = false,
        val reset: Boolean = false,
        val preCreateSurface: Boolean = false,
        var activity: Context? = null
    ) :
        PlayerState()

    /**
     * The effect handlers apply muted through setMute and audio focus requests.
     */
    data class Playing(val muted: Boolean = false) : PlayerState()

    data class Background(val muted: Boolean = false) : PlayerState()

    object StoppedState : PlayerState()
}
