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

    /**
     * True once the player has been prepared, so a new stream needs a new player.
     */
    fun isReady(): Boolean
    fun setKeepScreenOn(keepScreenOn: Boolean)

    /**
     * The room's and stream's identity and format: kept by the player and handed to the core as
     * its extra params by configure().
     */
    fun setRoomId(roomId: String)
    fun setUserId(userId: String)
    fun setProfile(profile: String)
    fun setQuality(quality: String)
    fun setFormat(format: String)
    fun setResolution(resolution: String)
    fun setResolutionLabel(resolutionLabel: String)
    fun setCodec(codec: String)
    fun setFps(fps: Int)
    fun setTimeoutMs(timeoutMs: Int)
    fun setLogLevel(logLevel: Int)
    fun setAppId(appId: Int)
    fun setDeviceId(deviceId: String)
    fun setRegion(region: String)
    fun setCdnId(cdnId: Int)
    fun setSessionTag(sessionTag: String)
    fun setLiveTag(liveTag: String)
    fun setSessionUrl(sessionUrl: String, sessionUrlParams: String)
    fun setStreamUrlExtra(codec: String?, bitrate: Int, resolution: String?)
    fun configure()
}
