/*
 * Defines player states. Preparing tracks four readiness flags, all false by default, and
 * Background and Playing record whether audio is muted. Data classes compare by value, and copy
 * can change a single flag.
 */
package com.bytedance.android.livesdk.player

sealed class State {

    object Stopped : State()

    object Released : State()

    data class Preparing @JvmOverloads constructor(
        val renderViewBound: Boolean = false,
        val surfaceReady: Boolean = false,
        val playerPrepared: Boolean = false,
        val firstFrame: Boolean = false
    ) : State()

    data class Background @JvmOverloads constructor(
        val muted: Boolean = false
    ) : State()

    data class Playing @JvmOverloads constructor(
        val muted: Boolean = false
    ) : State()
}
