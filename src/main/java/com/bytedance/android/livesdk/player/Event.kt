/*
 * Defines the player's events: Prepare events mark steps toward playback, with names matching the
 * flags of State.Preparing, and the others drive start, foreground, background, stop, release and
 * mute.
 */
package com.bytedance.android.livesdk.player

import android.content.Context

sealed class Event {

    sealed class Prepare : Event() {

        object Reset : Prepare()

        object RenderViewBound : Prepare()

        object PlayerPrepared : Prepare()

        object SurfaceReady : Prepare()

        object FirstFrame : Prepare()

        /**
         * Carries a Context, so holding this event keeps that Context reachable.
         */
        class PreCreateSurface(val activity: Context) : Prepare()
    }

    data class Start @JvmOverloads constructor(
        val muted: Boolean = false
    ) : Event()

    object Foreground : Event()

    object Background : Event()

    object Stop : Event()

    object Release : Event()

    object Mute : Event()

    object UnMute : Event()

}
