package com.bytedance.android.livesdk.player

import android.graphics.Point
import android.view.Surface
import android.view.SurfaceHolder
import com.bytedance.android.livesdkapi.roomplayer.RenderType

/**
 * A live stream player: source, playback, output and the options the room sets on it.
 */
interface ITTLivePlayer {

    enum class StreamType {
        VIDEO,
        AUDIO,
        OBS,
        SCREENSHOT
    }

    /**
     * Keys of the extra values passed with a stream url.
     */
    enum class Keys(private val value: String) {
        sceneKey("scene");

        fun key(): String = value
    }

    /**
     * The header whose value goes with the url source (the host to send the request to).
     */
    object HeaderKeys {
        @JvmStatic
        fun headerKey(): String = "Host"
    }

    fun setDataSource(url: String, headers: MutableMap<String, String>, streamType: ITTLivePlayer.StreamType)
    fun setDataSource(pullStreamData: String, defaultResolution: String)
    fun prepareAsync()
    fun start()
    fun pause()
    fun stop()
    fun release()
    fun releaseAsync()
    fun seekTo(position: Int)
    fun setMute(muted: Boolean)
    fun setSurfaceDisplay(surface: Surface?)
    fun setDisplay(holder: SurfaceHolder?)
    fun switchResolution(resolutionKey: String)
    fun setSeiOpen(enabled: Boolean)
    fun setForceHardwareDecode(enabled: Boolean)
    fun setHardwareDecodeEnabled(enabled: Boolean)
    fun setLowLatencyEnabled(enabled: Boolean)
    fun setJitterBufferEnabled(enabled: Boolean)
    fun setFastOpenEnabled(enabled: Boolean)
    fun setVolumeNormalize(enabled: Boolean)
    fun setMirrorEnabled(enabled: Boolean)
    fun setRenderType(renderType: RenderType)
    fun setDropFrameEnabled(enabled: Boolean)
    fun setLoopEnabled(enabled: Boolean)
    fun setCustomBufferEnabled(enabled: Boolean)
    fun setCustomBufferSize(size: Int)
    fun setLowDelayEnabled(enabled: Boolean)
    fun setSuperResolutionEnabled(enabled: Boolean)
    fun setHdrEnabled(enabled: Boolean)
    fun setAbrEnabled(enabled: Boolean)
    fun setMaxBitrate(bitrate: Int)
    fun setMinBitrate(bitrate: Int)
    fun enableSuperResolution(isAudioOnly: Boolean, isLowLatency: Boolean, bitrate: Int)
    fun setPreloadEnabled(enabled: Boolean)
    fun setAudioOnly(enabled: Boolean)
    fun setPlayerOption(key: String)
    fun setLiveParams(playUrl: String?, backupUrl: String?)
    fun isPlaying(): Boolean
    fun isBuffering(): Boolean
    fun getVideoSize(): Point
}
