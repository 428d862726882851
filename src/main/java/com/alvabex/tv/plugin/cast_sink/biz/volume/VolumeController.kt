/*
 * Lazily created singleton that wraps AudioManager for the music stream; the adjust and set calls
 * go through runSafely and show the system volume UI, while getMaxVolume is unguarded.
 */
package com.alvabex.tv.plugin.cast_sink.biz.volume

import android.content.Context
import android.media.AudioManager
import com.alvabex.tv.plugin.cast_sink.biz.utils.ThreadHelper.runSafely

class VolumeController private constructor(private val audioManager: AudioManager) {


    companion object {

        @Volatile
        private var instance: VolumeController? = null


        /**
         * Uses double-checked creation. A null context returns whatever instance exists, which may
         * be null. If the service is not an AudioManager, instance stays null and a later call
         * tries again.
         */
        fun getInstance(context: Context?): VolumeController? {
            if (instance == null && context != null) {
                @Suppress("SynchronizeOnThis")
                synchronized(VolumeController::class.java) {
                    if (instance == null) {
                        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
                        if (audioManager != null) {
                            instance = VolumeController(audioManager)
                        }
                    }
                    return instance
                }
            }
            return instance
        }
    }

    /**
     * Raises the music stream by one step.
     */
    fun volumeUp() {
        runSafely {
            audioManager.adjustStreamVolume(
                AudioManager.STREAM_MUSIC,
                AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI
            )
        }
    }

    fun volumeDown() {
        runSafely {
            audioManager.adjustStreamVolume(
                AudioManager.STREAM_MUSIC,
                AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI
            )
        }
    }

    fun getMaxVolume(): Int {
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
    }

    /**
     * The volume is passed through unchecked; getMaxVolume gives the stream's upper bound, so
     * callers should scale their value to it.
     */
    fun setVolume(volume: Int) {
        runSafely {
            audioManager.setStreamVolume(
                AudioManager.STREAM_MUSIC,
                volume, AudioManager.FLAG_SHOW_UI
            )
        }
    }

}
