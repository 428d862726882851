/*
 * Collects playback settings through chained setters and hands itself to LivePlayer in build.
 * LivePlayer keeps this builder as its config and reads the getters later, in applyConfig and in
 * its event callbacks, so changes made after build still take effect there. setRoomId must be
 * called before build, since the LivePlayer constructor reads the lateinit room id.
 */
package com.bytedance.purelive.player

import android.content.Context
import com.bytedance.purelive.player.ttplayer.LiveMode
import com.bytedance.purelive.player.ttplayer.RenderType

/**
 * 播放器配置构造类
 */
class PlayerBuilder(private val context: Context) {

    /**
     * Has no default; reading it before setRoomId throws UninitializedPropertyAccessException.
     */
    private lateinit var roomId: String
    /**
     * When true it overrides scene for event tagging and forces live_cast.
     */
    private var cast = false
    /**
     * LivePlayer tags events as live_video for 0, live_cast for 1 and live_ecommerce for 2; any
     * other value falls back to live_video.
     */
    private var scene = 0
    private var enabled = true
    private var liveMode = LiveMode.VIDEO
    private var audioEnabled = false
    private var resumeOnError = true
    private var hardwareDecode = false
    private var fastStart = true
    private var debug = false
    /**
     * Gates two things in LivePlayer: the SEI switch in applyConfig and whether c(message) reaches
     * the callback.
     */
    private var eventReport = false
    /**
     * Also decides whether LivePlayer posts a copy of each player event to its callback.
     */
    private var lowLatency = false
    private var bufferMode: Int = 0
    /**
     * The default sentinel makes applyConfig skip sending the render type option at all.
     */
    private var renderType = RenderType.IsNOSettingRender
    private var keepAlive = false
    /**
     * Used only when the LivePlayer constructor creates TTPlayerFactory, so it must be set before
     * build; later changes have no effect.
     */
    private var cacheSize = 10
    private var preload = false
    private var dualChannel = false
    /**
     * Sent to the player only when dualChannel is true.
     */
    private var qualityLevel = 0
    private var dualAudio = false
    private var syncPlay = false
    private var reconnect = false
    private var lowPower = false
    /**
     * Sent unchanged, so 0 reaches the player when these bitrates are never set.
     */
    private var maxBitrate = 0
    private var minBitrate = 0

    private var hdrEnabled = false
    private var loopPlayback = false

    fun getContext(): Context {
        return context
    }

    fun getRoomId(): String {
        return roomId
    }

    fun getCast(): Boolean {
        return cast
    }

    fun getScene(): Int {
        return scene
    }

    fun getAudioEnabled(): Boolean {
        return audioEnabled
    }

    fun getResumeOnError(): Boolean {
        return resumeOnError
    }

    fun getHardwareDecode(): Boolean {
        return hardwareDecode
    }

    fun getFastStart(): Boolean {
        return fastStart
    }

    fun getDebug(): Boolean {
        return debug
    }

    fun getEventReport(): Boolean {
        return eventReport
    }

    fun getLowLatency(): Boolean {
        return lowLatency
    }

    fun getBufferMode(): Int {
        return bufferMode
    }

    fun getRenderType(): RenderType {
        return renderType
    }

    fun getKeepAlive(): Boolean {
        return keepAlive
    }

    fun getCacheSize(): Int {
        return cacheSize
    }

    fun getPreload(): Boolean {
        return preload
    }

    fun getDualChannel(): Boolean {
        return dualChannel
    }

    fun getQualityLevel(): Int {
        return qualityLevel
    }

    fun getDualAudio(): Boolean {
        return dualAudio
    }

    fun getSyncPlay(): Boolean {
        return syncPlay
    }

    fun getReconnect(): Boolean {
        return reconnect
    }

    fun getLowPower(): Boolean {
        return lowPower
    }

    fun getMaxBitrate(): Int {
        return maxBitrate
    }

    fun getMinBitrate(): Int {
        return minBitrate
    }

    /**
     * Each setter returns this builder through apply so calls chain, e.g.
     * PlayerBuilder(ctx).setRoomId(id).setScene(2).build().
     */
    fun setRoomId(roomId: String) = apply { this.roomId = roomId }
    fun setResumeOnError(resumeOnError: Boolean) = apply { this.resumeOnError = resumeOnError }
    fun setHardwareDecode(hardwareDecode: Boolean) = apply { this.hardwareDecode = hardwareDecode }
    fun setFastStart(fastStart: Boolean) = apply { this.fastStart = fastStart }
    fun setDebug(debug: Boolean) = apply { this.debug = debug }
    fun setEventReport(eventReport: Boolean) = apply { this.eventReport = eventReport }
    fun setLowLatency(lowLatency: Boolean) = apply { this.lowLatency = lowLatency }
    fun setCast(cast: Boolean) = apply { this.cast = cast }
    fun setAudioEnabled(audioEnabled: Boolean) = apply { this.audioEnabled = audioEnabled }
    fun setScene(scene: Int) = apply { this.scene = scene }
    fun setRenderType(renderType: RenderType) = apply { this.renderType = renderType }
    fun setKeepAlive(keepAlive: Boolean) = apply { this.keepAlive = keepAlive }
    fun setCacheSize(cacheSize: Int) = apply { this.cacheSize = cacheSize }
    fun setPreload(preload: Boolean) = apply { this.preload = preload }
    fun setDualChannel(dualChannel: Boolean) = apply { this.dualChannel = dualChannel }
    fun setQualityLevel(qualityLevel: Int) = apply { this.qualityLevel = qualityLevel }
    fun setDualAudio(dualAudio: Boolean) = apply { this.dualAudio = dualAudio }
    fun setHdrEnabled(hdrEnabled: Boolean) = apply { this.hdrEnabled = hdrEnabled }
    fun setLoopPlayback(loopPlayback: Boolean) = apply { this.loopPlayback = loopPlayback }
    fun setSyncPlay(syncPlay: Boolean) = apply { this.syncPlay = syncPlay }
    fun setReconnect(reconnect: Boolean) = apply { this.reconnect = reconnect }
    fun setLowPower(lowPower: Boolean) = apply { this.lowPower = lowPower }
    fun setMaxBitrate(maxBitrate: Int) = apply { this.maxBitrate = maxBitrate }
    fun setMinBitrate(minBitrate: Int) = apply { this.minBitrate = minBitrate }

    /**
     * Each call creates a new LivePlayer with its own player instance, and every one of them
     * shares this builder as its config.
     */
    fun build(): LivePlayer {
        return LivePlayer(this)
    }

}
