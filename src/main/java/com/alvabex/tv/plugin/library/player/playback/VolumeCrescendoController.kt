/*
 * Lowers the music stream volume when playback starts, then raises it one level at a time back to
 * where it was. start runs a CrescendoTask on its own thread, whose Looper and WeakHandler deliver
 * delayed step messages until the original level is reached or the volume is changed elsewhere.
 * The disabled flag and audioManager live on the object and are shared with the task; stop sets
 * disabled, which each step checks, and restoreVolume cancels a running ramp by putting the
 * original volume back.
 */
package com.alvabex.tv.plugin.library.player.playback

import android.content.Context
import android.media.AudioManager
import android.os.Build
import android.os.Looper
import android.os.Message
import com.bytedance.common.utility.collection.WeakHandler
import com.bytedance.common.utility.concurrent.ThreadPlus
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings
import com.alvabex.tv.plugin.common.settings.PluginSettings

object VolumeCrescendoController {
    @JvmField val instance = this
    private var audioManager: AudioManager? = null
    @Volatile
    private var disabled = !PluginSettings.inst().mVideoVolumeCrescendo.enable() || PlayerLocalDefaultSettings.isLowerDevice()
    private var canStart = true
    private var crescendoTask: CrescendoTask? = null

    fun start() {
        if (!disabled && canStart) {
            // Cleared first and never reset, so at most one ramp is started, even when the
            // open-API check below ends it at once.
            canStart = false
            if (AppLogCompat.sIsFromOpenApi) {
                stop()
                return
            }
            crescendoTask = CrescendoTask()
            ThreadPlus(crescendoTask, "volume_crescendo", true).start()
        }
    }

        fun stop() {
        disabled = true
        crescendoTask = null
    }

        fun getCurrentVolume(): Int {
        return audioManager?.getStreamVolume(AudioManager.STREAM_MUSIC) ?: 0
    }

        fun restoreVolume() {
        if (disabled) {
            return
        }
        crescendoTask?.cancel()
        stop()
    }

    /** 在独立线程中把音量从低值逐级升回原音量 */
    class CrescendoTask : WeakHandler.IHandler, Runnable {

        /**
         * The setting is multiplied by 1000 to give the whole ramp in milliseconds, read when the
         * task is built.
         */
        private val totalDuration = (PluginSettings.inst().mVideoVolumeCrescendo.get() as Number).toInt() * 1000

        private val stepMessageId = 1

        private var originalVolume = 0
        private var targetVolume = 0
        private var stepDelay = 0
        @Volatile
        private var handler: WeakHandler? = null

        override fun handleMsg(msg: Message?) {
            if (msg == null || msg.what != stepMessageId) {
                return
            }
            val currentVolume = getCurrentVolume()
            // 音量被外部改动或已恢复到原音量时结束
            if (currentVolume != targetVolume || currentVolume >= originalVolume) {
                stop()
                Looper.myLooper()?.quit()
                return
            }
            // Locked on the task so a step cannot interleave with cancel, which restores the
            // volume and quits the loop from another thread.
            synchronized(this) {
                if (!disabled) {
                    applyVolume(currentVolume + 1)

                    handler?.sendEmptyMessageDelayed(stepMessageId, stepDelay.toLong())
                } else {
                    Looper.myLooper()?.quit()
                }
            }
        }

        override fun run() {
            Looper.prepare()
            initAudioManager(AbsPluginApplication.getInst().applicationContext)

            originalVolume = getCurrentVolume()
            val minAutoVolume = 3
            // Below three levels, or with no AudioManager, no ramp runs and the volume is left
            // alone.
            if (audioManager == null || originalVolume < minAutoVolume) {
                stop()
            } else {
                applyVolume(getVolumeStepSize())

                // With a 3000 ms ramp and original volume 10 on API 24 or later, the volume drops
                // to 1 and each of the 9 steps waits 3000 / 9 = 333 ms; before API 24 it drops to
                // 0 and waits 3000 / 10 = 300 ms.
                stepDelay = totalDuration / (originalVolume - getVolumeStepSize())
                // Made after Looper.prepare on this worker thread, so steps run here and
                // Looper.loop blocks until a step or cancel quits the looper.
                handler = WeakHandler(this)
                handler?.sendEmptyMessageDelayed(stepMessageId, stepDelay.toLong())
                Looper.loop()
            }
        }

        fun cancel() {
            // Puts the volume back to where it was before the ramp, then drops any pending step
            // and ends the worker's loop.
            synchronized(this) {
                disabled = true
                if (getCurrentVolume() != originalVolume) {
                    applyVolume(originalVolume)
                }
                handler?.removeMessages(stepMessageId)
                handler?.looper?.quit()
            }
        }

        private fun initAudioManager(context: Context) {
            try {
                audioManager = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
            } catch (e: Exception) {

            }
        }

        private fun applyVolume(volume: Int) {
            targetVolume = volume
            audioManager?.setStreamVolume(AudioManager.STREAM_MUSIC, targetVolume, 0)
        }

        private fun getVolumeStepSize(): Int {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                1
            } else 0
        }
    }
}
