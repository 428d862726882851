/*
 * Callable that shows the system volume UI for the music stream without changing its level.
 */
package com.alvabex.tv.plugin.cast_sink.biz.volume

import android.media.AudioManager

internal class VolumeAdjustZero(private val audioManager: AudioManager) : Function0<Unit> {
    override fun invoke() {
        audioManager.adjustStreamVolume(
            AudioManager.STREAM_MUSIC,
            AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI
        )
    }
}
