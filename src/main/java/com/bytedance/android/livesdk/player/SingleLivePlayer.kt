/*
 * Runs a LivePlayerCore on its own HandlerThread, so every core call happens on one worker thread.
 * Most public commands wrap their arguments in a Message tagged with this instance's hash code.
 * handleMessage dispatches each message by its code to a private method that calls the core, in
 * the order the messages were queued. Flag setters only store fields; the prepare and start
 * handlers read those fields later and turn them into numbered core options. Identity values build
 * up in liveInfo until configure() sends them, and release quits the thread, after which new
 * commands are dropped.
 */
package com.bytedance.android.livesdk.player

import android.graphics.Point
import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.os.Process
import android.view.Surface
import android.view.SurfaceHolder
import com.bytedance.android.live.context.ContextProvider
import com.bytedance.android.livehostapi.LiveSdkContext
import com.bytedance.android.livesdk.player.model.PlayerFlags
import com.bytedance.android.livesdk.player.model.StreamInfo
import com.bytedance.android.livesdk.player.model.StreamRequest
import com.bytedance.android.livesdk.player.model.StreamToken
import com.bytedance.android.livesdk.settings.LiveSettingKeys
import com.bytedance.android.livesdk.utils.LogUtils2
import com.bytedance.android.livesdkapi.roomplayer.RenderType
import com.bytedance.common.utility.StringUtils
import com.ss.videoarch.liveplayer.LivePlayerCore
import com.ss.videoarch.liveplayer.playback.PlayerUrlSource
import org.json.JSONObject

/**
 * Acts as the callback for its own worker Handler, so handleMessage always runs on playerThread.
 */
class SingleLivePlayer(builder: PlayerBuilder) : Handler.Callback, ITTLivePlayer {

    /**
     * Stays null until the attach message is handled on the worker thread. Every use goes through
     * ?., so a command that arrives with no core does nothing.
     */
    private var player: LivePlayerCore? = null

    /**
     * The setters below store these values without sending a message. configureAndPrepare and
     * configureAndStart read them on the worker thread, so a change takes effect at the next
     * prepare or start; hardwareDecodeEnabled is also read by applyDecodeOutput.
     */
    private var forceHardwareDecode: Boolean = false
    private var hardwareDecodeEnabled: Boolean = false
    private var lowLatencyEnabled: Boolean = false
    private var jitterBufferEnabled: Boolean = false
    private var mirrorEnabled: Boolean = false
    private var dropFrameEnabled: Boolean = false
    private var loopEnabled: Boolean = false
    private var customBufferEnabled: Boolean = false
    /**
     * Sent as option 109 only when customBufferEnabled is true, and only by configureAndPrepare.
     */
    private var customBufferSize: Int = 0
    private var lowDelayEnabled: Boolean = false
    private var superResolutionEnabled: Boolean = false
    private var hdrEnabled: Boolean = false
    private var audioPassthrough: Boolean = false
    private var volumeNormalize: Boolean = false
    private var abrEnabled: Boolean = false
    /**
     * maxBitrate and minBitrate go unchanged to options 115 and 116, and only in
     * configureAndPrepare, so the default 0 is sent as 0.
     */
    private var maxBitrate: Int = 0
    private var minBitrate: Int = 0
    /**
     * Lets updateScreenOn apply the SurfaceHolder's screen flag on the main thread, whatever
     * thread the caller is on.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private var keepScreenOn: Boolean = false
    /**
     * Kept on the caller's side so that setDisplay and setKeepScreenOn can both reapply the screen
     * flag to the latest holder.
     */
    private var surfaceHolder: SurfaceHolder? = null
    /**
     * Set on the worker thread once prepareAsync or play has been called on the core, and read by
     * isReady from other threads. Nothing in this class sets it back to false.
     */
    @Volatile
    private var ready = false

    /**
     * The identity and format values set on this player, sent to the core as one JSON object by
     * configure().
     */
    private val liveInfo = JSONObject()

    /**
     * Created and started in init; quitThread stops it.
     */
    private var playerThread: HandlerThread?
    private var ownsThread = false
    /**
     * Posts to playerThread's looper with this class as callback; postMessage rebuilds it if it is
     * null.
     */
    private var workerHandler: Handler? = null
    /**
     * With the default IsNOSettingRender, the prepare and start handlers leave option 5 unset.
     */
    private var renderType: RenderType

    /**
     * The thread must be started before its looper is read for the Handler. The attach message is
     * queued before any caller can send another, and the looper runs messages in order, so the
     * core exists before later commands run.
     */
    init {
        // The builder's value selects the worker thread priority
        playerThread = when (builder.maxRetries) {
            -16 -> HandlerThread(THREAD_NAME, -16)
            0 -> HandlerThread(THREAD_NAME, Process.THREAD_PRIORITY_DEFAULT)
            else -> HandlerThread(THREAD_NAME, Process.THREAD_PRIORITY_BACKGROUND)
        }
        playerThread?.start()
        // Lets quitThread stop the thread on release.
        ownsThread = true
        workerHandler = Handler(playerThread?.looper, this)
        logDebug("TTLivePlayer", "init: ")
        sendMessage(createMessage(MSG_ATTACH_CORE, builder))
        renderType = RenderType.IsNOSettingRender
        // Seeds liveInfo with the builder's two ids; put returns the same JSONObject, so the calls
        // chain.
        liveInfo.put("stream_id", builder.streamId).put("session_id", builder.streamSessionId)
    }

    /**
     * Takes a Message from the global pool; sendMessage fills arg1 afterwards.
     */
    private fun createMessage(what: Int, obj: Any?): Message {
        val message = Message.obtain()
        message.what = what
        message.obj = obj
        return message
    }

    /**
     * The worker thread hands the StreamRequest to applyDataSource, which decides between a file
     * source and a URL source.
     */
    override fun setDataSource(url: String, headers: MutableMap<String, String>, streamType: ITTLivePlayer.StreamType) {
        logDebug("TTLivePlayer", "setDataSource: with url")
        sendMessage(createMessage(MSG_SET_STREAM_REQUEST, StreamRequest(url, headers, streamType)))
    }

    /**
     * Handled by applyPullStreamSource, which sets the resolution option only for a non-empty
     * value.
     */
    override fun setDataSource(pullStreamData: String, defaultResolution: String) {
        logDebug("TTLivePlayer", "setDataSource: with pull stream data")
        sendMessage(createMessage(MSG_SET_STREAM_INFO, StreamInfo(pullStreamData, defaultResolution)))
    }

    /**
     * configureAndPrepare reads the flag fields when this message is handled, not when it is sent.
     */
    override fun prepareAsync() {
        logDebug("TTLivePlayer", "prepareAsync: ")
        sendMessage(createMessage(MSG_PREPARE_ASYNC, null))
    }

    /**
     * configureAndStart applies the flags and then calls play on the core.
     */
    override fun start() {
        logDebug("TTLivePlayer", "start: ")
        sendMessage(createMessage(MSG_START, null))
    }

    override fun pause() {
        logDebug("TTLivePlayer", "pause: ")
        sendMessage(createMessage(MSG_PAUSE, null))
    }

    override fun stop() {
        logDebug("TTLivePlayer", "stop: ")
        sendMessage(createMessage(MSG_STOP, null))
    }

    /**
     * releaseCore releases the core and quits the thread. Quitting the looper discards messages
     * still pending, and postMessage drops later ones.
     */
    override fun release() {
        logDebug("TTLivePlayer", "release: ")
        sendMessage(createMessage(MSG_RELEASE, null))
    }

    override fun releaseAsync() {
        logDebug("TTLivePlayer", "releaseAsync: ")
        sendMessage(createMessage(MSG_RELEASE_ASYNC, null))
    }

    override fun seekTo(position: Int) {
        logDebug("TTLivePlayer", "seekTo: $position")
        sendMessage(createMessage(MSG_SEEK_TO, position))
    }

    override fun setMute(muted: Boolean) {
        logDebug("TTLivePlayer", "setMute: $muted")
        sendMessage(createMessage(MSG_SET_MUTE, muted))
    }

    /**
     * A null surface is passed through to the core.
     */
    override fun setSurfaceDisplay(surface: Surface?) {
        logDebug("TTLivePlayer", "setSurfaceDisplay: $surface")
        sendMessage(createMessage(MSG_SET_SURFACE, surface))
    }

    /**
     * Updates the screen flag on the caller's side before the core gets the holder on the worker
     * thread.
     */
    override fun setDisplay(holder: SurfaceHolder?) {
        logDebug("TTLivePlayer", "setDisplay: ")
        surfaceHolder = holder
        updateScreenOn()
        sendMessage(createMessage(MSG_SET_SURFACE_HOLDER, holder))
    }

    /**
     * Held through the SurfaceHolder given to setDisplay, on the main thread; a player drawing on
     * a plain Surface leaves the screen to its view.
     */
    override fun setKeepScreenOn(keepScreenOn: Boolean) {
        this.keepScreenOn = keepScreenOn
        updateScreenOn()
    }

    /**
     * Returns early without a holder. The holder and flag are copied to locals so the posted
     * lambda uses the values from this call even if the fields change before it runs.
     */
    private fun updateScreenOn() {
        val holder = surfaceHolder ?: return
        val on = keepScreenOn
        mainHandler.post { holder.setKeepScreenOn(on) }
    }

    override fun isReady(): Boolean = ready

    /**
     * These setters change liveInfo directly on the caller's thread and send nothing; configure()
     * must run afterwards. Setting a key again overwrites its earlier value.
     */
    override fun setRoomId(roomId: String) { liveInfo.put("room_id", roomId) }
    override fun setUserId(userId: String) { liveInfo.put("user_id", userId) }
    override fun setProfile(profile: String) { liveInfo.put("profile", profile) }
    override fun setQuality(quality: String) { liveInfo.put("quality", quality) }
    override fun setFormat(format: String) { liveInfo.put("format", format) }
    override fun setResolution(resolution: String) { liveInfo.put("resolution", resolution) }
    override fun setResolutionLabel(resolutionLabel: String) { liveInfo.put("resolution_label", resolutionLabel) }
    override fun setCodec(codec: String) { liveInfo.put("codec", codec) }
    override fun setFps(fps: Int) { liveInfo.put("fps", fps) }
    override fun setTimeoutMs(timeoutMs: Int) { liveInfo.put("timeout_ms", timeoutMs) }
    override fun setLogLevel(logLevel: Int) { liveInfo.put("log_level", logLevel) }
    override fun setAppId(appId: Int) { liveInfo.put("app_id", appId) }
    override fun setDeviceId(deviceId: String) { liveInfo.put("device_id", deviceId) }
    override fun setRegion(region: String) { liveInfo.put("region", region) }
    override fun setCdnId(cdnId: Int) { liveInfo.put("cdn_id", cdnId) }
    override fun setSessionTag(sessionTag: String) { liveInfo.put("session_tag", sessionTag) }
    override fun setLiveTag(liveTag: String) { liveInfo.put("live_tag", liveTag) }

    override fun setSessionUrl(sessionUrl: String, sessionUrlParams: String) {
        liveInfo.put("session_url", sessionUrl).put("session_url_params", sessionUrlParams)
    }

    override fun setStreamUrlExtra(codec: String?, bitrate: Int, resolution: String?) {
        // With org.json, a null codec or resolution removes that key instead of storing null.
        liveInfo.put("extra_codec", codec).put("extra_bitrate", bitrate).put("extra_resolution", resolution)
    }

    /**
     * liveInfo is turned into a string now, so setters called after this need another configure()
     * to reach the core.
     */
    override fun configure() {
        sendMessage(createMessage(MSG_SET_EXTRA_PARAMS, liveInfo.toString()))
    }

    /**
     * Handled by applyDecodeOutput, which writes option 33 from hardwareDecodeEnabled before
     * passing the string.
     */
    override fun switchResolution(resolutionKey: String) {
        logDebug("TTLivePlayer", "switchResolution: ")
        sendMessage(createMessage(MSG_SWITCH_RESOLUTION, resolutionKey))
    }

    /**
     * Handled by applyFastOpen, which only acts when the value is false.
     */
    override fun setSeiOpen(enabled: Boolean) {
        logDebug("TTLivePlayer", "setSeiOpen: ")
        sendMessage(createMessage(MSG_SET_SEI_OPEN, enabled))
    }

    /**
     * When true, both hardware-decode blocks in the prepare and start handlers run whatever the
     * remote settings say.
     */
    override fun setForceHardwareDecode(enabled: Boolean) {
        forceHardwareDecode = enabled
    }

    override fun setHardwareDecodeEnabled(enabled: Boolean) {
        hardwareDecodeEnabled = enabled
    }

    override fun setLowLatencyEnabled(enabled: Boolean) {
        lowLatencyEnabled = enabled
    }

    override fun setJitterBufferEnabled(enabled: Boolean) {
        jitterBufferEnabled = enabled
    }

    override fun setFastOpenEnabled(enabled: Boolean) {
        audioPassthrough = enabled
    }

    override fun setVolumeNormalize(enabled: Boolean) {
        volumeNormalize = enabled
    }

    override fun setMirrorEnabled(enabled: Boolean) {
        mirrorEnabled = enabled
    }

    /**
     * Read at the next prepare or start; IsNOSettingRender means option 5 is not sent.
     */
    override fun setRenderType(renderType: RenderType) {
        this.renderType = renderType
    }

    override fun setDropFrameEnabled(enabled: Boolean) {
        dropFrameEnabled = enabled
    }

    override fun setLoopEnabled(enabled: Boolean) {
        loopEnabled = enabled
    }

    override fun setCustomBufferEnabled(enabled: Boolean) {
        customBufferEnabled = enabled
    }

    override fun setCustomBufferSize(size: Int) {
        customBufferSize = size
    }

    override fun setLowDelayEnabled(enabled: Boolean) {
        lowDelayEnabled = enabled
    }

    override fun setSuperResolutionEnabled(enabled: Boolean) {
        superResolutionEnabled = enabled
    }

    override fun setHdrEnabled(enabled: Boolean) {
        hdrEnabled = enabled
    }

    override fun setAbrEnabled(enabled: Boolean) {
        abrEnabled = enabled
    }

    override fun setMaxBitrate(bitrate: Int) {
        maxBitrate = bitrate
    }

    override fun setMinBitrate(bitrate: Int) {
        minBitrate = bitrate
    }

    override fun enableSuperResolution(isAudioOnly: Boolean, isLowLatency: Boolean, bitrate: Int) {
        sendMessage(createMessage(MSG_ENABLE_SUPER_RESOLUTION, PlayerFlags(isAudioOnly, isLowLatency, bitrate)))
    }

    /**
     * Becomes option 76 as 1 or 0.
     */
    override fun setPreloadEnabled(enabled: Boolean) {
        sendMessage(createMessage(MSG_SET_PRELOAD_ENABLED, enabled))
    }

    override fun setAudioOnly(enabled: Boolean) {
        sendMessage(createMessage(MSG_SET_AUDIO_ONLY, enabled))
    }

    /**
     * The string reaches the core's setUserAgent on the worker thread.
     */
    override fun setPlayerOption(key: String) {
        sendMessage(createMessage(MSG_SET_PLAYER_OPTION, key))
    }

    /**
     * Handled by applyLiveParams, which writes both strings, null included, to options 63 and 64.
     */
    override fun setLiveParams(playUrl: String?, backupUrl: String?) {
        sendMessage(createMessage(MSG_SET_LIVE_PARAMS, StreamToken(playUrl, backupUrl)))
    }

    private fun sendMessage(message: Message) {
        // Tag the message with this instance so other players sharing the looper ignore it
        message.arg1 = hashCode()
        postMessage(message, 0L)
    }

    /**
     * Drops the message silently when there is no thread, the thread has ended, or it has been
     * interrupted, which is the case once quitThread has run. delayMs is always 0 from
     * sendMessage.
     */
    private fun postMessage(message: Message, delayMs: Long) {
        val thread = playerThread
        if (thread != null && thread.isAlive && !thread.isInterrupted) {
            if (workerHandler == null) {
                workerHandler = Handler(thread.looper, this)
            }
            val handler = workerHandler
            if (handler != null) {
                handler.sendMessageDelayed(message, delayMs)
            }
        }
    }

    /**
     * Returns false for messages tagged by another instance, so the Handler falls back to its own
     * handling. Every other message, including an unknown code, is consumed.
     */
    override fun handleMessage(msg: Message): Boolean {
        if (msg.arg1 != hashCode()) {
            return false
        }
        when (msg.what) {
            // The type check skips attachment when the message carries no PlayerBuilder.
            MSG_ATTACH_CORE -> if (msg.obj is PlayerBuilder) {
                attachCore(msg.obj as PlayerBuilder)
            }
            MSG_DETACH_CORE -> detachCore()
            MSG_SET_STREAM_REQUEST -> {
                // The public methods put the matching type in obj; with a wrong type or null,
                // these `as` casts throw on the worker thread.
                val request = msg.obj as StreamRequest
                applyDataSource(request.streamId, request.headers, request.streamType)
            }
            MSG_SET_STREAM_INFO -> {
                val info = msg.obj as StreamInfo
                applyPullStreamSource(info.streamUrl, info.streamKey)
            }
            MSG_PREPARE_ASYNC -> configureAndPrepare()
            MSG_START -> configureAndStart()
            MSG_STOP -> stopCore()
            MSG_PAUSE -> pauseCore()
            MSG_RELEASE -> releaseCore()
            MSG_RELEASE_ASYNC -> releaseAsyncCore()
            // as? turns a missing or non-Surface object into null, and the core then gets null.
            MSG_SET_SURFACE -> applySurface(msg.obj as? Surface)
            MSG_SET_SURFACE_HOLDER -> applySurfaceHolder(msg.obj as? SurfaceHolder)
            MSG_SET_MUTE -> applyMute(msg.obj as Boolean)
            MSG_SET_AUDIO_MUTE -> applyAudioMute(msg.obj as Boolean)
            MSG_SET_PLAYBACK_SPEED -> applyPlaybackSpeed(msg.obj as Float)
            MSG_SET_VOLUME -> applyVolume(msg.obj as Float)
            MSG_SEEK_TO -> applySeiInterval(msg.obj as Int)
            MSG_SET_SEI_OPEN -> applyFastOpen(msg.obj as Boolean)
            MSG_SET_PRELOAD_ENABLED -> applyPreload(msg.obj as Boolean)
            MSG_SWITCH_RESOLUTION -> applyDecodeOutput(msg.obj as String)
            MSG_ENABLE_SUPER_RESOLUTION -> applySuperResolutionOption(msg.obj as PlayerFlags)
            MSG_ERROR_STOP -> ignoreCommand(msg.obj as Int)
            MSG_SET_AUDIO_ONLY -> applyAudioOnly(msg.obj as Boolean)
            MSG_SET_PLAYER_OPTION -> setUserAgent(msg.obj as String)
            MSG_SET_LIVE_PARAMS -> applyLiveParams(msg.obj as StreamToken)
            MSG_SET_EXTRA_PARAMS -> player?.setExtraParams(msg.obj as String)
        }
        return true
    }

    /**
     * Option 44 is set to 0 right after creation, before any source or flag reaches the core.
     */
    private fun attachCore(builder: PlayerBuilder) {
        player = builder.createPlayer()
        player?.setIntOption(44, 0)
    }

    private fun detachCore() {
        player?.detach()
    }

    private fun applyDataSource(url: String?, headers: Map<String, String>?, streamType: ITTLivePlayer.StreamType?) {
        if (url != null) {
            // Paths without a scheme are treated as local files
            if (url.indexOf("://") <= 0) {
                val uri = Uri.parse("file://$url")
                player?.setFileSource(uri.toString())
            } else {
                val uri = Uri.parse(url)
                // The header is looked up under HeaderKeys.headerKey(). Null headers give "", and
                // a missing key gives null.
                val headerValue = if (headers != null) {
                    headers[ITTLivePlayer.HeaderKeys.headerKey()]
                } else ""
                val sources = arrayOf<PlayerUrlSource>(PlayerUrlSource(uri.toString(), null, headerValue))
                player?.setUrlSources(sources)
            }
        }
    }

    /**
     * The url is passed even when null; option 43 is written only when StringUtils.isEmpty is
     * false for the resolution.
     */
    private fun applyPullStreamSource(url: String?, resolution: String?) {
        player?.setDataSource(url)
        if (!StringUtils.isEmpty(resolution)) {
            player?.setStringOption(43, resolution)
        }
    }

    /**
     * Every option is written before prepareAsync, so the core has the whole configuration when it
     * starts preparing. Each boolean is sent as 1 or 0.
     */
    private fun configureAndPrepare() {
        player?.setIntOption(2, 0)
        player?.setIntOption(101, if (lowLatencyEnabled) 1 else 0)
        player?.setIntOption(102, if (jitterBufferEnabled) 1 else 0)
        player?.setIntOption(105, if (mirrorEnabled) 1 else 0)
        if (renderType != RenderType.IsNOSettingRender) {
            player?.setIntOption(5, renderType.type)
        }
        player?.setIntOption(106, if (dropFrameEnabled) 1 else 0)
        player?.setIntOption(107, if (loopEnabled) 1 else 0)
        player?.setIntOption(108, if (customBufferEnabled) 1 else 0)
        if (customBufferEnabled) {
            player?.setIntOption(109, customBufferSize)
        }
        player?.setIntOption(111, if (lowDelayEnabled) 1 else 0)
        // When lowDelayEnabled is true, options 112 and 113 both get 1. When it is false, only 111
        // is written (as 0), and 112 and 113 keep any earlier value.
        val lowDelayValue = if (lowDelayEnabled) 1 else 0
        if (lowDelayValue != 0) {
            player?.setIntOption(112, lowDelayValue)
            player?.setIntOption(113, if (lowDelayEnabled) 1 else 0)
        }
        player?.setIntOption(103, if (audioPassthrough) 1 else 0)
        player?.setIntOption(104, if (volumeNormalize) 1 else 0)
        player?.setIntOption(114, if (abrEnabled) 1 else 0)
        player?.setIntOption(115, maxBitrate)
        player?.setIntOption(116, minBitrate)
        // Each !! throws NullPointerException on the worker thread if that setting has no value.
        if (LiveSettingKeys.LIVE_NET_ADAPTIVE_ENABLE.value) {
            player?.setIntOption(18, 0)
            player?.setFloatOption(19, LiveSettingKeys.LIVE_NET_ADAPTIVE_HURRY_SPEED.value!!.toFloat())
            player?.setIntOption(17, LiveSettingKeys.LIVE_NET_ADAPTIVE_HURRY_TIME.value!!.toInt())
            player?.setFloatOption(20, LiveSettingKeys.LIVE_NET_ADAPTIVE_SLOW_SPEED.value!!.toFloat())
            player?.setIntOption(21, LiveSettingKeys.LIVE_NET_ADAPTIVE_SLOW_TIME.value!!.toInt())
        }
        // For example, with the setting at 0 and forceHardwareDecode false, the block is skipped.
        // With force true, 35 becomes 1, 33 follows hardwareDecodeEnabled, and 34 becomes 0.
        val h264Setting = LiveSettingKeys.LIVE_HARDWARD_DECODE_H264_ENABLE.value
        if (h264Setting == 1 || forceHardwareDecode) {
            player?.setIntOption(35, 1)
            if (hardwareDecodeEnabled) {
                player?.setIntOption(33, 1)
            } else {
                player?.setIntOption(33, 0)
            }
            player?.setIntOption(34, 0)
        }
        // If both blocks run, option 33 is written twice with the same value.
        val byteVc1Setting = LiveSettingKeys.LIVE_HARDWARD_DECODE_BYTEVC1_ENABLE.value
        if (byteVc1Setting == 1 || forceHardwareDecode) {
            player?.setIntOption(36, 1)
            if (hardwareDecodeEnabled) {
                player?.setIntOption(33, 1)
            } else {
                player?.setIntOption(33, 0)
            }
        }
        // Only a value of exactly 1 writes the option; any other value leaves it as it was.
        val fastOpenDisabled = LiveSettingKeys.LIVE_SDK_FAST_OPEN_DISABLE.value
        if (fastOpenDisabled == 1) {
            player?.setIntOption(40, 0)
        }
        val sdkNtpEnabled = LiveSettingKeys.LIVE_SDK_NTP_ENABLE.value
        if (sdkNtpEnabled == 1) {
            player?.setIntOption(42, 1)
        }
        // externalCacheDir can be null, for example with no external storage mounted, and then
        // option 72 is skipped. Any exception is ignored so that prepare still goes ahead.
        try {
            val app = ContextProvider.getApplication()
            val cacheDir = app.externalCacheDir
            if (cacheDir != null) {
                player?.setStringOption(72, cacheDir.absolutePath)
            }
        } catch (ignored: Exception) {
        }
        player?.setIntOption(9, 2)
        player?.prepareAsync()
        // Set after prepareAsync returns, not when the core reports it has prepared.
        ready = true
    }

    /**
     * Applies a smaller set of flags than configureAndPrepare: options 2, 107 to 116, 40 and 42
     * are not written here. Unlike prepare, it ends by telling the core to play.
     */
    private fun configureAndStart() {
        // Here option 33 is written only by the H.264 branch; the ByteVC1 branch sets only 36. The
        // cache directory comes from LiveSdkContext instead of ContextProvider.
        player?.setIntOption(101, if (lowLatencyEnabled) 1 else 0)
        player?.setIntOption(102, if (jitterBufferEnabled) 1 else 0)
        player?.setIntOption(103, if (audioPassthrough) 1 else 0)
        player?.setIntOption(104, if (volumeNormalize) 1 else 0)
        player?.setIntOption(105, if (mirrorEnabled) 1 else 0)
        if (renderType != RenderType.IsNOSettingRender) {
            player?.setIntOption(5, renderType.type)
        }
        player?.setIntOption(106, if (dropFrameEnabled) 1 else 0)
        if (LiveSettingKeys.LIVE_NET_ADAPTIVE_ENABLE.value) {
            player?.setIntOption(18, 0)
            player?.setFloatOption(19, LiveSettingKeys.LIVE_NET_ADAPTIVE_HURRY_SPEED.value!!.toFloat())
            player?.setIntOption(17, LiveSettingKeys.LIVE_NET_ADAPTIVE_HURRY_TIME.value!!.toInt())
            player?.setFloatOption(20, LiveSettingKeys.LIVE_NET_ADAPTIVE_SLOW_SPEED.value!!.toFloat())
            player?.setIntOption(21, LiveSettingKeys.LIVE_NET_ADAPTIVE_SLOW_TIME.value!!.toInt())
        }
        val h264Setting = LiveSettingKeys.LIVE_HARDWARD_DECODE_H264_ENABLE.value
        if (h264Setting == 1 || forceHardwareDecode) {
            player?.setIntOption(35, 1)
            if (hardwareDecodeEnabled) {
                player?.setIntOption(33, 1)
            } else {
                player?.setIntOption(33, 0)
            }
            player?.setIntOption(34, 0)
        }
        val byteVc1Setting = LiveSettingKeys.LIVE_HARDWARD_DECODE_BYTEVC1_ENABLE.value
        if (byteVc1Setting == 1 || forceHardwareDecode) {
            player?.setIntOption(36, 1)
        }
        try {
            val app = LiveSdkContext.getContext()
            val cacheDir = app.externalCacheDir
            if (cacheDir != null) {
                player?.setStringOption(72, cacheDir.absolutePath)
            }
        } catch (ignored: Exception) {
        }
        player?.setIntOption(9, 2)
        player?.play()
        ready = true
    }

    private fun pauseCore() {
        player?.pause()
    }

    private fun stopCore() {
        player?.stop()
    }

    /**
     * The core is released first, while the thread that owns it is still running.
     */
    private fun releaseCore() {
        player?.release()
        quitThread()
    }

    private fun releaseAsyncCore() {
        player?.releaseAsync()
        quitThread()
    }

    /**
     * quit discards pending messages and ends the looper, and interrupt makes postMessage reject
     * new ones. ownsThread is set to true in init, so this always runs.
     */
    private fun quitThread() {
        if (ownsThread) {
            playerThread?.quit()
            playerThread?.interrupt()
        }
    }

    private fun applyMute(muted: Boolean) {
        player?.setMute(muted)
    }

    private fun applyAudioMute(muted: Boolean) {
        player?.setAudioMute(muted)
    }

    private fun applySurface(surface: Surface?) {
        player?.setSurface(surface)
    }

    private fun applySurfaceHolder(holder: SurfaceHolder?) {
        player?.setDisplay(holder)
    }

    private fun applyPlaybackSpeed(speed: Float) {
        player?.setSpeed(speed)
    }

    private fun applyVolume(volume: Float) {
        player?.setVolume(volume)
    }

    /**
     * Only false writes option 41 as 0; true leaves the option as it was.
     */
    private fun applyFastOpen(enabled: Boolean) {
        if (!enabled) {
            player?.setIntOption(41, 0)
        }
    }

    private fun applyPreload(enabled: Boolean) {
        player?.setIntOption(76, if (enabled) 1 else 0)
    }

    /**
     * Option 33 is written from the current hardwareDecodeEnabled before the string reaches
     * setDecodeOutput.
     */
    private fun applyDecodeOutput(url: String?) {
        if (hardwareDecodeEnabled) {
            player?.setIntOption(33, 1)
        } else {
            player?.setIntOption(33, 0)
        }
        player?.setDecodeOutput(url)
    }

    /**
     * The int is written unchanged as option 77.
     */
    private fun applySeiInterval(interval: Int) {
        player?.setIntOption(77, interval)
    }

    /**
     * Reads the core on the caller's thread through a local copy, and gives false before a core is
     * attached.
     */
    override fun isPlaying(): Boolean {
        val core = player
        return core?.isPlaying() ?: false
    }

    override fun isBuffering(): Boolean {
        val core = player
        return core?.isBuffering() ?: false
    }

    /**
     * Gives (0, 0) when no core is attached.
     */
    override fun getVideoSize(): Point {
        val core = player
        return if (core != null) Point(core.videoWidth(), core.videoHeight()) else Point(0, 0)
    }

    private fun applyAudioOnly(audioOnly: Boolean) {
        player?.setAudioOnly(audioOnly)
    }

    private fun setUserAgent(agent: String?) {
        player?.setUserAgent(agent)
    }

    private fun applyLiveParams(token: StreamToken) {
        player?.setStringOption(63, token.playUrl)
        player?.setStringOption(64, token.backupUrl)
    }

    /**
     * The hash code printed here is the same value sendMessage puts in arg1, which ties log lines
     * to this instance's messages.
     */
    private fun logDebug(tag: String, info: String) {
        LogUtils2.log(tag, "hashCode = " + hashCode() + ", this = " + this + ", info = " + info)
    }

    private fun ignoreCommand(arg: Int) {
    }

    fun applySuperResolutionOption(flags: PlayerFlags) {
    }

    /**
     * These codes are the Message `what` values that handleMessage switches on. Each must be
     * distinct, since a repeated code would send messages to the wrong branch.
     */
    companion object {
        private const val THREAD_NAME = "single-live-player-thread"

        private const val MSG_SET_STREAM_INFO = 1
        private const val MSG_SET_STREAM_REQUEST = 2
        private const val MSG_START = 3
        private const val MSG_PREPARE_ASYNC = 4
        private const val MSG_SET_SURFACE = 5
        private const val MSG_SET_SURFACE_HOLDER = 6
        private const val MSG_SET_MUTE = 7
        private const val MSG_SET_PLAYBACK_SPEED = 8
        private const val MSG_SET_SEI_OPEN = 9
        private const val MSG_SWITCH_RESOLUTION = 10
        private const val MSG_PAUSE = 11
        private const val MSG_STOP = 12
        private const val MSG_RELEASE = 13
        private const val MSG_RELEASE_ASYNC = 14
        private const val MSG_DETACH_CORE = 15
        private const val MSG_ENABLE_SUPER_RESOLUTION = 16
        private const val MSG_ERROR_STOP = 17
        private const val MSG_ATTACH_CORE = 18
        private const val MSG_SET_AUDIO_ONLY = 19
        private const val MSG_SET_PLAYER_OPTION = 20
        private const val MSG_SET_LIVE_PARAMS = 21
        private const val MSG_SET_VOLUME = 22
        private const val MSG_SET_AUDIO_MUTE = 23
        private const val MSG_SEEK_TO = 24
        private const val MSG_SET_EXTRA_PARAMS = 25
        private const val MSG_SET_PRELOAD_ENABLED = 161
    }
}
