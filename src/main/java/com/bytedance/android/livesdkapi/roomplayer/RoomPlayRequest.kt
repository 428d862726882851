/*
 * Describes one room's live playback request: stream URLs, player switches and a few observable
 * states, assembled only through the nested PlayerConfigBuilder. Callers chain with* calls on the
 * builder and end with build(), which hands the builder's current values to the private
 * constructor. After construction, setMute keeps the muted property and muteLiveData in step for
 * observers. matchesRequest decides whether another request targets the same stream. It compares
 * stream URLs, or, when this one's streamUrl is blank, the host and path of both cached play URLs,
 * with resolveHost supplying each host.
 */
package com.bytedance.android.livesdkapi.roomplayer

import android.arch.lifecycle.MutableLiveData
import android.net.Uri
import android.os.Build
import com.bytedance.android.livesdkapi.depend.model.live.LiveMode
import com.bytedance.android.livesdkapi.depend.model.live.StreamUrlExtra
import com.bytedance.common.utility.StringUtils
import com.alvabex.tv.plugin.library.common.utility.hook.UriHostHook
import com.alvabex.tv.plugin.utils.ChannelUtils
import org.json.JSONObject

/**
 * The constructor is private, so instances come only from PlayerConfigBuilder.build(). playing and
 * muted (through setMute) are the only constructor properties that can change after construction.
 */
class RoomPlayRequest private constructor(
    val streamUrl: String,
    val rtmpUrl: String,
    val liveMode: LiveMode,
    val enterLiveSource: String,
    val enterType: String,
    val autoPlay: Boolean,
    val hardwareDecode: Boolean,
    val lowLatency: Boolean,
    var playing: Boolean,
    muted: Boolean,
    val enableSei: Boolean,
    val enableDualStream: Boolean,
    val enableAbr: Boolean,
    val enableP2p: Boolean,
    val bitrate:Int,
    val enableCache: Boolean,
    val enableHevc: Boolean,
    private val videoWidth: Int,
    private val videoHeight: Int,
    val protocol: String,
    val enableFast: Boolean,
    val enableLowDelay: Boolean,
    val enableDebug: Boolean,
    val enableStatsReport: Boolean,
    val retryCount: Int,
    val renderType: RenderType,
    val enableTextureRender: Boolean,
    val cdnIndex: Int,
    val enableHttp2: Boolean,
    val enableQuic: Boolean,
    val timeoutSeconds: Int,
    val enableWarmup: Boolean,
    val enableAudioBuffer: Boolean,
    val enableKeepAlive: Boolean,
    val enableRetry: Boolean,
    val prefetchSeconds: Int,
    val cacheSize: Int,
    val isSharePlayer: Boolean,
    val scene: Int
) {

    /**
     * Read by the player; no builder call sets them, so they keep these values.
     */
    val isReusePlayer: Boolean = false
    val isBackground: Boolean = false
    val isMonitorSync: Boolean = false
    val seekable: Boolean = false
    val roomId: String = ""
    val anchorId: String = ""
    val userId: String = ""
    val streamId: String = ""
    val sessionId: String = ""
    val sessionUrl: String = ""
    val sessionUrlParams: String = ""
    val sessionTag: String = ""
    val profile: String = ""
    val resolutionLabel: String = ""
    val codec: String = ""
    val fps: Int = 0
    val appId: Int = 0
    val deviceId: String = ""
    val region: String = ""
    val logLevel: Int = 0

    /**
     * Initialized from the constructor argument of the same name; with the setter private, setMute
     * is the only writer, which keeps this value equal to muteLiveData.
     */
    var muted = muted
        private set

    /**
     * Follows muted; the player observes it to let the screen sleep while muted.
     */
    val muteLiveData = MutableLiveData<Boolean>().apply { value = muted }

    /**
     * Sets value directly, so it is called on the main thread.
     */
    fun setMute(muted: Boolean) {
        this.muted = muted
        // Assigned after the field, so an observer woken by this change that reads muted already
        // sees the new value; setting value rather than posting notifies active observers before
        // setMute returns.
        muteLiveData.value = muted
    }

    /**
     * Starts true; nothing in this class writes it again, but as a public MutableLiveData any
     * holder of the request can set it.
     */
    val readyState = MutableLiveData<Boolean>().apply { value = true }
    private val loadingState = MutableLiveData<Boolean>().apply { value = false }

    var cacheHit = false
        private set
    /**
     * When streamUrl is blank, matchesRequest compares the host and path of this URL on both
     * requests.
     */
    var cachedPlayUrl: String? = null
        private set
    var cachedFlvUrl: String? = null
        private set
    var streamUrlExtra: StreamUrlExtra.Builder? = null
        private set

    companion object {
        /**
         * Gives the host used by matchesRequest. When ChannelUtils.isHebei() is false, or on
         * Android Q (API 29) and later, it is plain uri.host; only below Q with isHebei() true
         * does it read the host through reflection, falling back to uri.host whenever that fails.
         */
        private fun resolveHost(uri: Uri): String? {
            if (!ChannelUtils.isHebei()) {
                return uri.host
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                return uri.host
            } else {
                try {
                    // Read the cached host field directly and resolve it when it is not cached yet
                    val field = uri.javaClass.superclass.getDeclaredField("host")
                    field.isAccessible = true
                    var obj = field.get(uri) as String?
                    if ("NOT CACHED" == obj) {
                        obj = UriHostHook.getHost(uri)
                        field[uri] = obj
                    }
                    return obj
                } catch (e: java.lang.Exception) {
                    return uri.host
                }
            }
        }
    }


    /**
     * Parses url as a JSON object and returns its data object serialized again; a URL that is not
     * JSON, or JSON without an object under data, gives null.
     */
    private fun extractDataJson(url: String): String? {
        return try {
            JSONObject(url).optJSONObject("data")?.toString()
        } catch (e: Exception) {
            null
        }
    }

    /**
     * With a non-blank streamUrl the result is exact string equality or, failing that, equality of
     * the serialized data objects, so {"data":{"a":1},"t":5} and {"data":{"a":1},"t":6} match
     * through {"a":1}. With a blank streamUrl the other request's streamUrl is not looked at; only
     * the host and path of the two cachedPlayUrl values are compared.
     */
    fun matchesRequest(liveRequest: RoomPlayRequest): Boolean {
        return if (streamUrl.isNotBlank())
            // The data check runs only when the strings differ, and a null data part on this side
            // yields false before the other URL is parsed.
            streamUrl == liveRequest.streamUrl || extractDataJson(streamUrl).let { it != null && it == extractDataJson(liveRequest.streamUrl) }
        else try {
            val cachedUri = Uri.parse(cachedPlayUrl)
            val dirtyUrl = Uri.parse(liveRequest.cachedPlayUrl)
            // Host and path are joined with Kotlin's nullable string plus, so a missing part turns
            // into the text null: host a.com and path /live/1.flv give a.com/live/1.flv, and two
            // URLs with no host but the same path both give null/live/1.flv and compare equal.
            // Query and fragment are left out, so URLs differing only there count as the same.
            val cacheUrl = cachedUri?.let { resolveHost(it) } + cachedUri?.path
            val dirtyUrlStr = dirtyUrl?.let { resolveHost(it) } + dirtyUrl?.path
            StringUtils.equal(cacheUrl, dirtyUrlStr)
        } catch (e: Exception) {
            // Any exception while parsing or comparing the cached URLs makes the two requests
            // count as matching.
            true
        }
    }


    /**
     * Each with* method stores its arguments and returns this same builder, so calls chain and a
     * later call for one option overwrites the earlier value. Options never set keep the defaults
     * declared below, and build() may run any number of times, each time making a new request from
     * the current values.
     */
    class PlayerConfigBuilder {
        private var data: String = ""
        private var resolution: String = ""
        private var streamType: LiveMode = LiveMode.VIDEO
        private var enterLiveSource: String = ""
        private var enterType: String = ""
        private var autoPlay: Boolean = false

        /**
         * Starts true, as do enableCache and enableSwitchMainAndBackupUrl, so a request built
         * without withHardwareDecode carries hardwareDecode = true.
         */
        private var hardwareDecode: Boolean = true

        private var lowLatency: Boolean = false

        private var enableKeepAlive: Boolean = false

        private var enableRetry: Boolean = false

        private var enableCache: Boolean = true

        private var muted: Boolean = false

        private var enableSei: Boolean = false

        private var enableDualStream: Boolean = false

        private var enableAbr: Boolean = false

        private var playing: Boolean = false

        private var bitrate = 0

        private var enableHevc = false

        private var enableP2p: Boolean = false

        private var protocolPrimaryPort: Int = 0

        private var protocolBackupPort: Int = 0

        private var protocol: String = ""

        private var enableTextureRender: Boolean = false
        private var enableLowDelay: Boolean = false
        private var cacheSize: Int = 0

        /**
         * Default whose type is 3; withRenderType can switch it to IsNativeRender.
         */
        private var renderType: RenderType = RenderType.IsNOSettingRender

        private var enableFast: Boolean = false

        private var retryLimit: Int = 0

        private var enableDebug: Boolean = false

        private var enableStatsReport: Boolean = false

        /**
         * Starts at 10, not 0, and is passed unchanged to the request's cdnIndex.
         */
        private var cdnIndex: Int = 10

        private var enableHttp2: Boolean = false

        private var enableQuic: Boolean = false

        private var enableWarmup: Boolean = false

        private var enableAudioBuffer: Boolean = false

        private var timeoutSeconds: Int = 0

        private var prefetchSeconds: Int = 0

        /**
         * The pure-live preview's player options: kept by the builder, not carried by the built
         * request, but for castLive and sceneInt (its isSharePlayer and scene).
         */
        private var initFlag = false
        private var asyncMediaCodec = false
        private var forbiddenDummySurface = false
        private var enablePixelAlign = false
        private var castLive = false
        private var shift = 0
        private var enableSwitchMainAndBackupUrl = true
        private var enableCalibrationAudioType = false
        private var enableCalibrationAudioPts = false
        private var enableQueryWinsize = false
        private var lowerDevice = false
        private var sceneInt = 0
        private var enableSingleMediaCodec = false
        private var playerThreadPriority = 10
        private var enableStartPlaySync = false
        private var enableChangeBufferSpeed = false
        private var recBufferThresh = 0
        private var enableCodecFramesDrop = false
        private var enableDropWhenVoIsInDropsSate = false
        private var enableDropWhenAVOutSyncing = false
        private var enlargeAudioTrackBufferSize = false
        private var minAudioTrackDurationUs = 0
        private var maxAudioTrackDurationUs = 0

        /**
         * Becomes streamUrl on the request; left blank, it makes matchesRequest compare cached
         * play URLs instead of stream URLs, and a JSON object here lets its data part be matched.
         */
        fun withData(data: String) = apply { this.data = data }
        fun withResolution(resolution: String) = apply { this.resolution = resolution }
        fun withStreamType(streamType: LiveMode) = apply { this.streamType = streamType }
        fun withEnterLiveSource(enterLiveSource: String) = apply { this.enterLiveSource = enterLiveSource }
        fun withEnterType(enterType: String) = apply { this.enterType = enterType }
        fun withEnableCache(enableCache: Boolean) = apply { this.enableCache = enableCache }
        /**
         * Seeds both the built request's muted property and its muteLiveData; after build(), only
         * setMute changes them.
         */
        fun withMuted(muted: Boolean) = apply { this.muted = muted }
        fun withEnableSei(enableSei: Boolean) = apply { this.enableSei = enableSei }
        fun withEnableAbr(enableAbr: Boolean) = apply { this.enableAbr = enableAbr }
        fun withEnableP2p(enableP2p: Boolean) = apply { this.enableP2p = enableP2p }
        fun withEnableDualStream(enableDualStream: Boolean) = apply { this.enableDualStream = enableDualStream }
        fun withPlaying(playing: Boolean) = apply { this.playing = playing }
        fun withBitrate(bitrate: Int) = apply { this.bitrate = bitrate }
        fun withProtocol(protocolPrimaryPort: Int,protocolBackupPort: Int,protocol: String, ) = apply {
            this.protocolPrimaryPort = protocolPrimaryPort
            this.protocolBackupPort = protocolBackupPort
            this.protocol = protocol
        }

        fun withPlaybackFlags(enableFast: Boolean, enableLowDelay: Boolean, enableDebug: Boolean) = apply {
            this.enableFast = enableFast
            this.enableLowDelay = enableLowDelay
            this.enableDebug = enableDebug
        }

        fun withCacheSize(cacheSize: Int) = apply { this.cacheSize = cacheSize }
        fun withRenderType(renderType: RenderType) = apply { this.renderType = renderType }
        /**
         * Reaches the request as retryCount.
         */
        fun withRetryLimit(retryLimit: Int) = apply { this.retryLimit = retryLimit }
        fun withEnableStatsReport(enableStatsReport: Boolean) = apply { this.enableStatsReport = enableStatsReport }
        fun withCdnIndex(cdnIndex: Int) = apply { this.cdnIndex = cdnIndex }
        fun withTimeoutSeconds(timeoutSeconds: Int) = apply { this.timeoutSeconds = timeoutSeconds }
        fun withPrefetchSeconds(prefetchSeconds: Int) = apply { this.prefetchSeconds = prefetchSeconds }
        fun withEnableTextureRender(enableTextureRender: Boolean) = apply { this.enableTextureRender = enableTextureRender }
        fun withEnableHttp2(enableHttp2: Boolean) = apply { this.enableHttp2 = enableHttp2 }
        fun withEnableQuic(enableQuic: Boolean) = apply { this.enableQuic = enableQuic }
        fun withEnableWarmup(enableWarmup: Boolean) = apply { this.enableWarmup = enableWarmup }
        fun withEnableAudioBuffer(enableAudioBuffer: Boolean) = apply { this.enableAudioBuffer = enableAudioBuffer }
        fun withEnableHevc(enableHevc: Boolean) = apply { this.enableHevc = enableHevc }
        fun withKeepAlive(enableKeepAlive: Boolean) = apply { this.enableKeepAlive = enableKeepAlive }
        fun withRetry(enableRetry: Boolean) = apply { this.enableRetry = enableRetry }
        fun withHardwareDecode(hardwareDecode: Boolean) = apply { this.hardwareDecode = hardwareDecode }
        fun withInitFlag(initFlag: Boolean) = apply { this.initFlag = initFlag }
        fun withAsyncMediaCodec(asyncMediaCodec: Boolean) = apply { this.asyncMediaCodec = asyncMediaCodec }
        fun withForbiddenDummySurface(forbiddenDummySurface: Boolean) = apply { this.forbiddenDummySurface = forbiddenDummySurface }
        fun withEnablePixelAlign(enablePixelAlign: Boolean) = apply { this.enablePixelAlign = enablePixelAlign }
        fun withCastLive(castLive: Boolean) = apply { this.castLive = castLive }
        fun withShift(shift: Int) = apply { this.shift = shift }
        fun withEnableSwitchMainAndBackupUrl(enable: Boolean) = apply { this.enableSwitchMainAndBackupUrl = enable }
        fun withCalibration(audioType: Boolean, audioPts: Boolean, queryWinsize: Boolean) = apply {
            this.enableCalibrationAudioType = audioType
            this.enableCalibrationAudioPts = audioPts
            this.enableQueryWinsize = queryWinsize
        }

        fun withLowerDevice(lowerDevice: Boolean) = apply { this.lowerDevice = lowerDevice }
        /**
         * Reaches the request as scene; 0 is what build() passes when this is never called.
         */
        fun withSceneInt(sceneInt: Int) = apply { this.sceneInt = sceneInt }
        fun withEnableSingleMediaCodec(enable: Boolean) = apply { this.enableSingleMediaCodec = enable }
        fun withPlayerThreadPriority(priority: Int) = apply { this.playerThreadPriority = priority }
        fun withEnableStartPlaySync(enable: Boolean) = apply { this.enableStartPlaySync = enable }
        fun withEnableChangeBufferSpeed(enable: Boolean) = apply { this.enableChangeBufferSpeed = enable }
        fun withRecBufferThresh(thresh: Int) = apply { this.recBufferThresh = thresh }
        fun withEnableCodecFramesDrop(enable: Boolean) = apply { this.enableCodecFramesDrop = enable }
        fun withEnableDropWhenVoIsInDropsSate(enable: Boolean) = apply { this.enableDropWhenVoIsInDropsSate = enable }
        fun withEnableDropWhenAVOutSyncing(enable: Boolean) = apply { this.enableDropWhenAVOutSyncing = enable }
        fun withEnlargeAudioTrackBufferSize(enable: Boolean) = apply { this.enlargeAudioTrackBufferSize = enable }
        fun withMinAudioTrackDurationUs(us: Int) = apply { this.minAudioTrackDurationUs = us }
        fun withMaxAudioTrackDurationUs(us: Int) = apply { this.maxAudioTrackDurationUs = us }

        /**
         * Passes the builder's current values to the private constructor by parameter name. The
         * builder is not reset, so building again from the same builder after more with* calls
         * carries every earlier setting into the next request as well.
         */
        fun build() = RoomPlayRequest(
            streamUrl = data,
            rtmpUrl = resolution,
            liveMode = streamType,
            enterLiveSource = enterLiveSource,
            enterType = enterType,
            autoPlay = autoPlay,
            hardwareDecode = hardwareDecode,
            lowLatency = lowLatency,
            playing = playing,
            muted = muted,
            enableSei = enableSei,
            enableDualStream = enableDualStream,
            enableAbr = enableAbr,
            enableP2p = enableP2p,
            bitrate = bitrate,
            enableCache = enableCache,
            enableHevc = enableHevc,
            videoWidth = protocolPrimaryPort,
            videoHeight = protocolBackupPort,
            protocol = protocol,
            enableFast = enableFast,
            enableLowDelay = enableLowDelay,
            enableDebug = enableDebug,
            enableStatsReport = enableStatsReport,
            retryCount = retryLimit,
            renderType = renderType,
            enableTextureRender = enableTextureRender,
            cdnIndex = cdnIndex,
            enableHttp2 = enableHttp2,
            enableQuic = enableQuic,
            timeoutSeconds = timeoutSeconds,
            enableWarmup = enableWarmup,
            enableAudioBuffer = enableAudioBuffer,
            enableKeepAlive = enableKeepAlive,
            enableRetry = enableRetry,
            prefetchSeconds = prefetchSeconds,
            cacheSize = cacheSize,
            isSharePlayer = castLive,
            scene = sceneInt
        )
    }


}
