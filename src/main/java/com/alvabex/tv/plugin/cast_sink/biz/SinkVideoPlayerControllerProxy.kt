/*
 * Turns incoming cast play commands into playback on the current scene. It picks a resolution,
 * chooses between the live view path (a LiveCastState) and the normal media view path, and either
 * resumes, reuses the running CastActivity or starts it again. A scene is bound with attachScene
 * and unbound with detachScene or stopAndReset. play() stores the PlayInfoController that
 * playInternal() then reads. Player callbacks from IVideoPlayListener and LiveListener update the
 * shared loading, pending-stop and timer fields that getPlayState(), getElapsedTime() and
 * reportPlayStat() read, so every caller shares one current play info, one scene and one set of
 * flags.
 */
package com.alvabex.tv.plugin.cast_sink.biz

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import android.widget.Toast
import com.alvabex.hostcommon.proxy.utils.ActivityStack
import com.alvabex.hostcommon.proxy.utils.DebugUtils
import com.alvabex.hostcommon.proxy.utils.ToastUtils
import com.alvabex.tv.aidl.cast.DanmakuSettingProxy
import com.alvabex.tv.aidl.cast.PlayInfoProxy
import com.alvabex.tv.aidl.cast.ResolutionInfoProxy
import com.alvabex.tv.plugin.app.framework.utils.GsonProvider
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.cast_sink.aidl_impl.HostSinkProxyImpl
import com.alvabex.tv.plugin.cast_sink.biz.engine.EngineFactoryHelper
import com.alvabex.tv.plugin.cast_sink.biz.event.CastSinkEventReporter
import com.alvabex.tv.plugin.cast_sink.biz.list.CastListPlayHelper
import com.alvabex.tv.plugin.cast_sink.biz.live.CastLiveView
import com.alvabex.tv.plugin.cast_sink.biz.live.LiveListener
import com.alvabex.tv.plugin.cast_sink.biz.live.cast.LiveCastState
import com.alvabex.tv.plugin.cast_sink.biz.live.cast.buildPlayParams
import com.alvabex.tv.plugin.cast_sink.biz.live.cast.LiveResolutionFallback.findLowerResolutionKey
import com.alvabex.tv.plugin.cast_sink.biz.live.cast.isLiveDisabledBySettings
import com.alvabex.tv.plugin.cast_sink.biz.live.cast.isM3u8Source
import com.alvabex.tv.plugin.cast_sink.biz.live.strategy.LiveQualityStrategy
import com.alvabex.tv.plugin.cast_sink.biz.live.strategy.LiveQualitySwitcher
import com.alvabex.tv.plugin.cast_sink.biz.playinfo.PlayInfoController
import com.alvabex.tv.plugin.cast_sink.biz.player.CastPlayerApi
import com.alvabex.tv.plugin.cast_sink.biz.player.PlayerController
import com.alvabex.tv.plugin.cast_sink.biz.playquality.markBeforePlayInternal
import com.alvabex.tv.plugin.cast_sink.biz.playquality.markCheckOpenVideo
import com.alvabex.tv.plugin.cast_sink.biz.playquality.markCheckoutPlayInfoSame
import com.alvabex.tv.plugin.cast_sink.biz.playquality.markFirstFrame
import com.alvabex.tv.plugin.cast_sink.biz.playquality.markPlayInternal
import com.alvabex.tv.plugin.cast_sink.biz.playquality.uploadEvent
import com.alvabex.tv.plugin.cast_sink.biz.playquality.uploadPlayError
import com.alvabex.tv.plugin.cast_sink.biz.playquality.withLiveDowngradeType
import com.alvabex.tv.plugin.cast_sink.biz.pre.PreDrawManager
import com.alvabex.tv.plugin.cast_sink.biz.pre.PreloadManager
import com.alvabex.tv.plugin.cast_sink.biz.settings.CastSettings
import com.alvabex.tv.plugin.cast_sink.biz.utils.ResolutionTipHelper
import com.alvabex.tv.plugin.cast_sink.biz.utils.ThreadHelper
import com.alvabex.tv.plugin.cast_sink.biz.volume.VolumeController
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.widget.ChannelStyleUtils
import com.alvabex.tv.plugin.library.common.widget.dialog.CommonInfoDialog
import com.alvabex.tv.plugin.projectcast.CastHostAbility
import com.ss.android.videoshop.api.IVideoPlayListener
import com.ss.android.videoshop.api.VideoStateInquirer
import com.ss.android.videoshop.context.VideoContext
import com.ss.android.videoshop.entity.PlayEntity
import org.json.JSONObject
import kotlin.math.abs

/**
 * A single object for the whole process. attachScene registers it through addPlayListener(this,
 * this), so the scene's player callbacks and live callbacks both arrive here and change the same
 * fields.
 */
@Suppress("PrivatePropertyName", "FunctionName")
object SinkVideoPlayerControllerProxy : IVideoPlayListener.Stub(), PlayerController, LiveListener {
    /**
     * The JvmName rename keeps the property getter from clashing with the getInstance() function
     * below on the JVM, since both would otherwise compile to getInstance().
     */
    @get:JvmName("instanceRef")
    val instance get() = this
    fun getInstance() = this

    /**
     * Holder of the command now playing. getCurrentPlayInfo() reads its playInfoProxy, and each
     * mark step replaces its playQuality with the returned copy before that copy is uploaded.
     */
    private var currentPlayInfo: PlayInfoController? = null
    /**
     * Set only by attachScene and cleared by detachScene and stopAndReset; playInternal returns at
     * once while this is null.
     */
    private var currentScene: CastPlayerApi? = null

    /**
     * Refreshed by getPlayPosition() only while isSceneReady() is true, otherwise the last value
     * is returned; play() resets it to 0 for each new item.
     */
    private var cachedPosition = 0L
    /**
     * Refreshed by getCachedDuration() from the scene's currentPosition while the scene is ready;
     * onEngineInitPlay uses it as the point to jump back to when restorePosition is set.
     */
    private var cachedDuration = 0L
    private var isLoading = false               // true from 'play command' until 'video start rendering'
    private var lastSceneId = 0                 // scene id of last playInfo
    private var playStopPending = false          // One-shot flag: cleared by first getPlayState() read
    private var playedElapsed = 0L               // cumulative real playback duration (ms), excluding pause
    private var playStartTime = 0L               // current period start timestamp (SystemClock.elapsedRealtime), 0 means paused
    var restorePosition = false                 // need to restore playback position on engine init
    @Volatile private var livePlayActive = false                // true once CastActivity has been started
    /**
     * Null until startCastActivity or fallbackToNormalPlayer runs. It is true when the live entry
     * was enabled at launch and false after a fall back to the normal player; play() compares it
     * with a freshly resolved entry to decide whether the running activity can be reused.
     */
    private var liveFlag: Boolean? = null

    /**
     * Set by preloadPlayInfo on the live path; play() keeps livePlayEntity only when the new item
     * matches this one, then clears it in every case.
     */
    private var preloadedPlayInfo: PlayInfoProxy? = null
    /**
     * Set true by play() and false by exit(); getElapsedTime() returns -1 while it is false.
     */
    private var inPlaybackSession = false

    /**
     * Runs the delayed exit. play() removes every callback and message on it, so a new play
     * command cancels an exit that is still waiting.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Read once, on first use, for the life of the process; later changes to the setting are not
     * seen.
     */
    private val useLivePlayer: Boolean by lazy { CastSettings.castUseLivePlayer }
    /**
     * Cached live parameters for the current item. They are built lazily by resolveLiveEntry or
     * stored by preloadPlayInfo, and dropped by stopPlayback and by play() when the preload does
     * not match.
     */
    private var livePlayEntity: LiveCastState? = null

    // 系统设置开关：是否启用点播直播画面播放 feature
    private val castUseLivePlayerExp = PluginSettings.inst().mCastUseLivePlayerExp.enable()

    /**
     * Found from the media view's Android context, so it is null whenever there is no scene or the
     * scene has no media view.
     */
    private val videoContext: VideoContext?
        get() {
            val view = currentScene?.mediaView ?: return null
            val context = view.context ?: return null
            return VideoContext.findVideoContext(context)
        }

    /**
     * Reports are sent before the scene is stored, so they describe the play info already held.
     * playInternal() then starts the current item at once if play() ran before the scene existed.
     */
    fun attachScene(scene: CastPlayerApi?) {
        CastSinkEventReporter.reportConnectLink(getCurrentPlayInfo())
        CastSinkEventReporter.reportNaturalPersonLink(true, getCurrentPlayInfo())

        currentScene = scene
        scene?.addPlayListener(this, this)
        playInternal()
    }

    /**
     * Full teardown: like detachScene, but it also clears livePlayActive, liveFlag and
     * currentPlayInfo, so the next play() cannot reuse the activity or treat the item as
     * unchanged. reportPlayStat runs first because it reads the timer, scene and liveFlag that are
     * reset below.
     */
    fun stopAndReset() {
        CastSinkEventReporter.reportDisconnectLink(getCurrentPlayInfo())
        reportPlayStat()
        CastSinkEventReporter.reportNaturalPersonLink(false, getCurrentPlayInfo())

        currentScene?.removePlayListener(this, this)
        currentScene = null

        cachedDuration = 0L
        isLoading = false
        playStopPending = false
        restorePosition = false
        playedElapsed = 0L
        playStartTime = 0L
        livePlayActive = false
        liveFlag = null
        currentPlayInfo = null
    }

    /**
     * Keeps currentPlayInfo, livePlayActive and liveFlag, so a later play() of the same proxy is
     * still seen as unchanged and the activity can be reused.
     */
    fun detachScene() {
        CastSinkEventReporter.reportDisconnectLink(getCurrentPlayInfo())
        reportPlayStat()
        CastSinkEventReporter.reportNaturalPersonLink(false, getCurrentPlayInfo())

        currentScene?.removePlayListener(this, this)
        currentScene = null

        cachedDuration = 0L
        isLoading = false
        playStopPending = false
        restorePosition = false
        playedElapsed = 0L
        playStartTime = 0L
    }

    fun updateTitle(title: String?) {
        currentScene?.setPlayUrl(title)
    }

    /**
     * @param reserveQuality 消费方希望换到的清晰度
     */
    fun switchLiveQuality(reserveQuality: String?): Boolean {
        // The switch is only possible while a live view exists and the activity was started with
        // the live entry enabled (liveFlag true); otherwise false is returned and nothing changes.
        val view = currentScene?.liveView ?: return false
        if (!livePlayActive || liveFlag != true) return false
        // findLowerResolutionKey may map the requested key to another entry of qualityInfoList;
        // when it returns null the requested key is used as it is.
        val targetQuality = findLowerResolutionKey(getCurrentPlayInfo()?.liveInfo?.qualityInfoList, reserveQuality)
            ?: reserveQuality
        val target = getCurrentPlayInfo()?.liveInfo?.findTargetQuality(targetQuality)

        return view.switchQuality(target, true)
    }

    override fun seekTo(position: Long) {
        currentScene?.seekTo(position)
    }

    override fun setVolume(volume: Float) {
        currentScene?.setPlaybackSpeed(volume)
    }

    /**
     * One-shot: the first read after stopPlayback returns 0 and clears the flag, and later reads
     * ask the scene. With no scene the result is 3, the value pauseTimer and getElapsedTime treat
     * as not playing.
     */
    override fun getPlayState(): Int {
        if (playStopPending) {
            playStopPending = false
            return 0
        }
        return currentScene?.getPlayerState(isLoading, livePlayActive) ?: 3
    }

    /**
     * For videoType 2 with an enabled live entry, DNS is prefetched and the entry is warmed by
     * PreDrawManager and kept for play(); every other item goes to PreloadManager.
     */
    override fun preloadPlayInfo(playInfo: PlayInfoProxy, count: Int) {
        val liveEntry = createLiveEntry(playInfo)
        if (playInfo.videoType == 2
            && liveEntry != null && liveEntry.enabled
        ) {
            val urlConfig = playInfo.getUrlByResolution()
            val roomId = playInfo.liveInfo?.roomId
            PreDrawManager.prefetchDns(urlConfig, roomId)
            livePlayEntity = liveEntry
            preloadedPlayInfo = playInfo
            PreDrawManager.instance.preloadVideo(liveEntry, count)
        } else {
            PreloadManager.instance.onPlayInfo(count, playInfo)
        }
    }

    @Suppress("VariableNaming")
    override fun play(playInfo: PlayInfoController, skipContinuousPlay: Boolean) {
        val playInfoProxy = playInfo.playInfoProxy

        // skip play info whose from == 1
        val extra = playInfoProxy.extraPlayInfo
        if (extra != null && extra.from == 1) return

        // Cancels any delayed exit posted by exit() so it cannot pause the item that is about to
        // start.
        mainHandler.removeCallbacksAndMessages(null)
        inPlaybackSession = true
        ResolutionTipHelper.instance.clearPending()
        restorePosition = false

        playInfo.playQuality?.uploadEvent()

        // The same proxy is treated as unchanged only outside the live UI; in the live UI a repeat
        // command always takes the full restart path below.
        val checkPlayInfoSame = (playInfoProxy == getCurrentPlayInfo()) && !ThreadHelper.isLiveUi()
        CastDebugLogger.debug(
            TAG,
            "play(). checkPlayInfoSame=$checkPlayInfoSame\n" +
                    "old.videoId=${currentPlayInfo?.playInfoProxy?.videoId}, new.videoId=${playInfoProxy.videoId}\n" +
                    "old.title=${currentPlayInfo?.playInfoProxy?.title}, new.title=${playInfoProxy.title}\n" +
                    "old.videoId=${currentPlayInfo?.playInfoProxy?.targetResolution}, new.videoId=${playInfoProxy.targetResolution}"
        )
        playInfo.playQuality = playInfo.playQuality?.markCheckoutPlayInfoSame(checkPlayInfoSame)
        playInfo.playQuality?.uploadEvent()

        // For an unchanged item nothing is reloaded: a backgrounded app brings CastActivity
        // forward, otherwise a paused media view is resumed.
        if (checkPlayInfoSame) {
            if (ActivityStack.isAppBackGround()) {
                startCastActivity()
            } else if (currentScene?.mediaView?.isPaused() == true) {
                currentScene?.mediaView?.play()
            }
            return
        }

        // starting playing new playInfo
        CastSinkEventReporter.markCastStart()

        // Statistics for the previous item are sent before currentPlayInfo is replaced, since
        // reportPlayStat reads the current play info.
        if (getCurrentPlayInfo() != null && getCurrentPlayInfo() != playInfo.playInfoProxy) {
            reportPlayStat()
        }
        currentPlayInfo = playInfo
        getCurrentPlayInfo()?.let { CastListPlayHelper.startPlayList(it, skipContinuousPlay) }

        cachedPosition = 0L
        cachedDuration = 0L
        // A live entry prepared by preloadPlayInfo survives only if it was built for this item;
        // otherwise resolveLiveEntry builds a new one.
        if (!PreDrawManager.isSamePlayInfo(preloadedPlayInfo, playInfo.playInfoProxy)) {
            livePlayEntity = null
        }
        preloadedPlayInfo = null
        isLoading = true
        // The activity is reused only when it is already running and its mode matches this item.
        // For example, liveFlag true with an enabled entry reuses it, while liveFlag true with a
        // disabled entry starts CastActivity again. On reuse playInternal() runs only if a scene
        // is attached.
        @Suppress("LiftReturnOrAssignment")
        if (livePlayActive && liveFlag != null
            && liveFlag == (resolveLiveEntry("")?.enabled == true)
        ) {
            if (ActivityStack.isAppBackGround()) {
                startCastActivity()
            }
            // 复用
            playInfo.playQuality = playInfo.playQuality?.markCheckOpenVideo(true, true, liveFlag == true)
            playInfo.playQuality?.uploadEvent()
            if (currentScene != null) {
                playInternal()
            }
        } else {
            // The mark records whether an activity was already running and whether it was in
            // normal mode before the relaunch.
            if (livePlayActive) {
                playInfo.playQuality = playInfo.playQuality?.markCheckOpenVideo(true, false, liveFlag == false)
            } else {
                playInfo.playQuality = playInfo.playQuality?.markCheckOpenVideo(false, false, false)
            }
            playInfo.playQuality?.uploadEvent()
            startCastActivity()
        }
        CastSinkEventReporter.reportVideoPlay(playInfo.playInfoProxy, liveFlag == true)

        // The host is told which of the two content types started, with the business extra passed
        // only for the second.
        if (ThreadHelper.isContentTypeOne() || ThreadHelper.isContentTypeTwo()) {
            ThreadHelper.runSafely {
                if (ThreadHelper.isContentTypeOne()) {
                    PluginServiceLocator.obtainService(CastHostAbility::class.java).notifyCastStart(1)
                } else if (ThreadHelper.isContentTypeTwo()) {
                    PluginServiceLocator.obtainService(CastHostAbility::class.java)
                        .notifyCastStart(2, ThreadHelper.getBusinessExtra())
                }
            }
        }
    }

    /**
     * Returns null unless the item is videoType 2 and both the lazy setting and the system switch
     * are on; the entry's own enabled flag decides the rest.
     */
    private fun createLiveEntry(info: PlayInfoProxy): LiveCastState? {
        return if (info.videoType == 2
            && useLivePlayer && castUseLivePlayerExp
        ) {
            buildPlayParams(info, info.targetResolution)
        } else {
            null
        }
    }

    /**
     * Builds livePlayEntity at most once per item and then returns the cached one. An empty
     * resolution falls back to targetResolution, and it returns null for any item other than
     * videoType 2 or when useLivePlayer is off.
     */
    private fun resolveLiveEntry(resolution: String): LiveCastState? {
        return if (useLivePlayer && getCurrentPlayInfo()?.videoType == 2) {
            if (livePlayEntity == null && castUseLivePlayerExp) {
                livePlayEntity = buildPlayParams(getCurrentPlayInfo(), resolution.ifEmpty {
                    getCurrentPlayInfo()?.targetResolution ?: ""
                })
            }
            livePlayEntity
        } else {
            CastDebugLogger.info(
                "useLivePlayer", "use video player settings: $useLivePlayer, " +
                        "$castUseLivePlayerExp videoType: ${getCurrentPlayInfo()?.videoType}"
            )
            null
        }
    }

    /**
     * An empty resolution means automatic choice and restarts from the item's startPosition; a
     * named one keeps the media view's current position, so a quality switch continues from the
     * same point.
     */
    private fun playInternal(resolution: String? = "") {
        if (currentScene == null) return

        // A null resolution counts as a chosen one here, because "" != null, yet TextUtils.isEmpty
        // below still sends it down the automatic branch.
        currentPlayInfo?.playQuality = currentPlayInfo?.playQuality?.markBeforePlayInternal("" != resolution)
            ?.withLiveDowngradeType(-1)
        currentPlayInfo?.playQuality?.uploadEvent()
        isLoading = true

        var resolutionParam: String? = resolution
        var currentPosition = currentScene?.mediaView?.currentPosition ?: 0
        // CastListPlayHelper.currentVideoId holds the resolution last chosen by stopPlayback
        // outside the live UI. When it is set, pickResolution finds the best entry not above it;
        // when it is empty, targetResolution is used.
        if (TextUtils.isEmpty(resolutionParam)) {
            // auto resolution
            val key = CastListPlayHelper.currentVideoId
            resolutionParam = if (key.isEmpty()) {
                getCurrentPlayInfo()?.targetResolution ?: ""
            } else {
                pickResolution(getCurrentPlayInfo(), key)
            }
            currentPosition = getCurrentPlayInfo()?.startPosition?.toInt() ?: 0
        }
        // No usable resolution ends the session with error -50001 and an "error_quit" exit.
        if (TextUtils.isEmpty(resolutionParam)) {
            currentPlayInfo?.playQuality?.uploadPlayError(-50001)
            exit("error_quit")
            return
        }

        val liveView = currentScene?.liveView
        if (liveView != null) {
            // liveView is initialized, try to use it for live play
            val liveEntity = resolveLiveEntry(resolutionParam ?: "")
            // The live path replaces whatever room the live view is showing and reports success to
            // the sink proxy with its first argument true; the media view path below is skipped.
            if (liveEntity != null && liveEntity.enabled) {
                liveView.stopLiveRoom()
                liveView.applyLiveEntry(liveEntity)

                currentPlayInfo?.playQuality = currentPlayInfo?.playQuality?.markPlayInternal(true)
                currentPlayInfo?.playQuality?.uploadEvent()

                ThreadHelper.runInBackground { HostSinkProxyImpl.getAliveBdLinkSinkProxy()?.sendCastPlayResult(true, 0) }
                return
            } else if (currentScene?.mediaView == null) {
                currentPlayInfo?.playQuality?.uploadPlayError(-50002)
            }
        }

        val resolutionInfo = getCurrentPlayInfo()?.resolutionInfoList
            ?.firstOrNull { it.resolution == resolutionParam }
        // A resolution missing from resolutionInfoList returns silently, leaving isLoading true.
        if (resolutionInfo == null) {
            return
        }

        val url = resolutionInfo.url
        if (TextUtils.isEmpty(url)) {
            currentPlayInfo?.playQuality?.uploadPlayError(-50003)
            return
        }

        // The chosen resolution is written back, so later automatic picks and getCurrentResolution
        // see it.
        getCurrentPlayInfo()?.targetResolution = resolutionParam ?: ""
        val entity = CastPlayerHelper.createPlayEntity().apply {
            videoId = getCurrentPlayInfo()?.videoId
            videoUrl = url
            startPosition = currentPosition.toLong()
        }
        (entity.bundle ?: Bundle()).apply {
            putString("title", getCurrentPlayInfo()?.title)
            val uiType = getCurrentPlayInfo()?.playConfig?.uiType ?: 1
            putInt("ui_type", uiType)
            val playerType = if (isIosDlnaLive()) {
                // iOS 端 DLNA 直播源固定使用播放器类型 2
                2
            } else {
                getCurrentPlayInfo()?.playConfig?.playerType ?: -1
            }
            putInt("player_type", playerType)

            // release media view when the player type changes
            currentScene?.mediaView?.apply {
                // The previous entity's bundle still holds the old player type here. The view is
                // released when the type changes, and always for type 2, so that type never reuses
                // a prepared player.
                val lastPlayerType = playEntity?.bundle?.getInt("player_type") ?: -1
                if (lastPlayerType != playerType) {
                    release()
                } else if (playerType == 2) {
                    release()
                }
            }
            val appId = getCurrentPlayInfo()?.eventInfo?.sourceAppId ?: 0
            val sceneId = getCurrentPlayInfo()?.eventInfo?.sceneId ?: 0
            putInt("is_cast_live", 1)
            putInt("source_app_id", appId)
            putInt("scene_id", sceneId)
            putString("cast_protocal", getCurrentPlayInfo()?.eventInfo?.protocol ?: "")

            // put bundle to entity
            entity.bundle = this
            entity.tag = "cast"
            // subTag is set only when both ids are positive; for example appId 5 and sceneId 12
            // give "5_12".
            if (appId > 0 && sceneId > 0) {
                entity.subTag = "${appId}_$sceneId"
            }

            // scene changes, release current mediaView
            CastDebugLogger.debug(TAG, "playInternal(): lastSceneId=$lastSceneId, newSceneId=$sceneId")
            // A change of scene id releases the media view before preparePlay gets it.
            if (sceneId != lastSceneId) {
                currentScene?.mediaView?.release()
            }
            lastSceneId = sceneId
        }

        // background color
        val bgData = getCurrentPlayInfo()?.extraPlayInfo?.coverInfo
        // The colour is parsed and applied inside runSafely, so a malformed string does not
        // interrupt starting playback.
        if (bgData?.bgColor?.isNotEmpty() == true) {
            val bgColor = getCurrentPlayInfo()?.extraPlayInfo?.coverInfo?.bgColor
            if (bgColor != null) {
                ThreadHelper.runSafely {
                    currentScene?.mediaView?.layerHostMediaLayout?.background =
                        ColorDrawable(ChannelStyleUtils.parseColorString(bgColor))
                }
            }
        }

        // 高斯模糊
        getCurrentPlayInfo()?.extraPlayInfo?.coverInfo?.blurUrl?.takeIf { it.isNotEmpty() }?.also {
            getCurrentPlayInfo()?.extraPlayInfo?.coverInfo?.also { coverInfo ->
                ThreadHelper.runSafely {
                    val blurData = JSONObject()
                    blurData.put("blur_url", coverInfo.blurUrl)
                    blurData.put("width", coverInfo.width)
                    blurData.put("height", coverInfo.height)
                    PluginServiceLocator.obtainService(CastHostAbility::class.java)?.setGaussImageBackground(
                        currentScene?.mediaView?.layerHostMediaLayout, blurData
                    )
                }
            }
        }

        // The result of preparePlay decides both the first-frame timeout restart and whether
        // loading ends here; the media view check only decides which quality event is uploaded.
        val play = CastPlayerHelper.preparePlay(currentScene?.mediaView, entity)
        if (currentScene?.mediaView != null) {
            currentPlayInfo?.playQuality = currentPlayInfo?.playQuality?.markPlayInternal(false)
            currentPlayInfo?.playQuality?.uploadEvent()
        } else {
            currentPlayInfo?.playQuality?.uploadPlayError(-50004)
        }

        // A fresh play (not a resume of the same entity) restarts the PlayScene's first-frame
        // timeout.
        if (!play) {
            val scene = currentScene
            if (scene is PlayScene) {
                scene.restartFirstFrameTimeout()
            }
        }
        ThreadHelper.runInBackground {
            HostSinkProxyImpl.getAliveBdLinkSinkProxy()?.sendCastPlayResult(false, 0)
        }

        // Danmaku settings are applied only in the live UI and only to a PlayScene, with room id 0
        // when there is no live info.
        if (ThreadHelper.isLiveUi()) {
            val scene = currentScene
            if (scene is PlayScene) {
                val setting = getDanmakuSetting()
                scene.applyDanmakuSetting(setting, getCurrentPlayInfo()?.liveInfo?.roomId ?: 0L)
            }
        }

        // When preparePlay returns true, isLoading is cleared here; otherwise it stays true until
        // onRenderStart or onPlayStart.
        if (play) {
            isLoading = false
        }
    }

    /**
     * In debug builds with the mock switch on, the area, font size and alpha come from local
     * settings. Otherwise the item's own setting is used, or a default DanmakuSettingProxy when it
     * is missing.
     */
    private fun getDanmakuSetting(): DanmakuSettingProxy {
        return if (DebugUtils.isDebugMode()) {
            if (PluginSettings.inst().castDanmakuEnableMock.enable()) {
                DanmakuSettingProxy().apply {
                    this.danmakuArea = PluginSettings.inst().castDanmakuArea.get()
                    this.fontSize = PluginSettings.inst().castDanmakuFontSize.get()
                    this.fontAlpha = PluginSettings.inst().castDanmakuFontAlpha.get()
                }
            } else {
                getCurrentPlayInfo()?.playConfig?.danmakuSetting ?: DanmakuSettingProxy()
            }
        } else {
            getCurrentPlayInfo()?.playConfig?.danmakuSetting ?: DanmakuSettingProxy()
        }
    }

    /**
     * With a positive castDelayFinishView (ms) the pause and exitType update are posted that much
     * later, and a play() in between cancels them; with 0 or less they happen at once.
     */
    fun exit(exitType: String) {
        if (CastSettings.castDelayFinishView > 0) {
            mainHandler.postDelayed({
                this.exitType = exitType
                currentScene?.pause()
                inPlaybackSession = false
            }, CastSettings.castDelayFinishView.toLong())
        } else {
            this.exitType = exitType
            currentScene?.pause()
            inPlaybackSession = false
        }
    }

    /**
     * Leaves livePlayActive true and liveFlag false, so the next play() reuses the activity only
     * if the new item's live entry is disabled. The downgrade type is stored only if a playQuality
     * exists.
     */
    fun fallbackToNormalPlayer(livePlayDownGradeType: Int) {
        livePlayActive = true
        liveFlag = false

        currentPlayInfo?.playQuality?.let {
            currentPlayInfo?.playQuality = it.withLiveDowngradeType(livePlayDownGradeType)
        }
    }

    /**
     * Synchronized because play() and the soft-decode confirm path can both reach it and they
     * change livePlayActive, liveFlag and livePlayEntity together.
     */
    @Synchronized
    private fun startCastActivity() {
        livePlayActive = true

        val liveEntity = resolveLiveEntry("")
        liveFlag = liveEntity?.enabled == true

        // A videoType 2 item that ends up without an enabled live entry is reported as a
        // downgrade. Empty stream data gives INPUT_DATA_NULL; otherwise the reason depends on
        // whether both settings are on.
        if (getCurrentPlayInfo()?.videoType == 2 && (liveEntity == null || !liveEntity.enabled)) {
            CastSinkEventReporter.reportLiveDowngrade(
                proxy = getCurrentPlayInfo(),
                settingsUse = useLivePlayer,
                settingsUseExp = castUseLivePlayerExp,
                reason = if (!getCurrentPlayInfo()?.liveInfo?.streamData.isNullOrEmpty()) {
                    if (useLivePlayer && castUseLivePlayerExp) "RESULT_STREAM_NULL" else "SETTINGS_CLOSED"
                } else {
                    "INPUT_DATA_NULL"
                }
            )

            CastDebugLogger.info("useLivePlayer", "userLivePlayer: ${GsonProvider.getGson().toJson(liveEntity)}")
            CastDebugLogger.info("useLivePlayer", "LivePlayEntity: ${GsonProvider.getGson().toJson(livePlayEntity)}")
            CastDebugLogger.info("useLivePlayer", "playInfo: ${GsonProvider.getGson().toJson(getCurrentPlayInfo())}")
            if (DebugUtils.isTestChannel()) {
                val reason = if (!getCurrentPlayInfo()?.liveInfo?.streamData.isNullOrEmpty()) {
                    if (useLivePlayer && castUseLivePlayerExp) "result_stream_null" else "settings_closed"
                } else {
                    "input_data_null"
                }
                Toast.makeText(
                    AbsPluginApplication.getInst().applicationContext,
                    "降级到点播: $reason",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
        // play_type_key tells the activity which mode to start in (1 live entry, 0 normal), and
        // REORDER_TO_FRONT brings a running instance forward instead of stacking a new one.
        val intent = Intent(AbsPluginApplication.getInst(), CastActivity::class.java)
        intent.putExtra(
            "play_type_key",
            if (liveEntity?.enabled == true) 1 else 0
        )
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        AbsPluginApplication.getInst().startActivity(intent)
    }

    /**
     * Readiness is decided by the scene from the loading flag; with no scene it is false, so the
     * cached getters return their last values.
     */
    private fun isSceneReady(): Boolean {
        return currentScene?.isAutoPlayEnabled(isLoading) ?: false
    }

    override fun getPlayPosition(): Long {
        if (isSceneReady()) {
            cachedPosition = currentScene?.duration ?: 0L
        }
        return cachedPosition
    }

    override fun getPlayInfo(): PlayInfoProxy? {
        return getCurrentPlayInfo()
    }

    fun getPlayInfoHolder(): PlayInfoController? {
        return currentPlayInfo
    }

    /**
     * The first-frame mark is stored and uploaded in one step; with no playQuality nothing
     * happens.
     */
    fun updatePlayQuality(firstFrame: Boolean) {
        currentPlayInfo?.playQuality = currentPlayInfo?.playQuality?.markFirstFrame(firstFrame).also {
            it?.uploadEvent()
        }
    }

    override fun getCurrentResolution(): ResolutionInfoProxy? {
        return currentScene?.selectResolution(getCurrentPlayInfo())
    }

    @Suppress("FunctionName")
    override fun stopPlayback(resolution: String?) {
        // Dropping the cached live entry makes resolveLiveEntry build a new one for the requested
        // resolution.
        livePlayEntity = null
        // The next getPlayState() read returns 0 once; because pauseTimer also calls getPlayState,
        // a timer pause can be the call that consumes it.
        playStopPending = true
        if (ThreadHelper.isLiveUi()) {
            LiveQualityStrategy.instance.recordManualAdjust()
        }

        // Runs the normal start path with the requested resolution. An empty or null value means
        // automatic choice and a restart from startPosition.
        playInternal(resolution)
        CastSinkEventReporter.reportSwitchResolution(getCurrentPlayInfo(), resolution ?: "")

        // LiveUI不设置videoId
        if (!ThreadHelper.isLiveUi() && resolution != null) {
            CastListPlayHelper.currentVideoId = resolution
        }
    }

    override fun restart() {
        seekTo(0L)
    }

    override fun pauseScene() {
        currentScene?.resume()
    }

    override fun volumeUp() {
        VolumeController.getInstance(AbsPluginApplication.getInst())?.volumeUp()
    }

    override fun volumeDown() {
        VolumeController.getInstance(AbsPluginApplication.getInst())?.volumeDown()
    }

    override fun setVolumePercent(volumePercent: Int) {
        val controller = VolumeController.getInstance(AbsPluginApplication.getInst())
        controller?.apply {
            when (volumePercent) {
                0 -> setVolume(0)
                100 -> setVolume(getMaxVolume())
                else -> {
                    val maxVolume = controller.getMaxVolume()
                    // The percent is scaled and rounded half up; for example 37 with a maximum of
                    // 15 gives 0.37 × 15 + 0.5 = 6.05, so volume 6. Only 0 and 100 skip the
                    // calculation.
                    val newVolume = (volumePercent.toDouble() / 100 * maxVolume + 0.5).toInt()
                    setVolume(newVolume)
                }
            }
        }
    }

    override fun setDanmakuSetting(fromInfo: PlayInfoProxy?) {
        // The current item takes the sender's danmaku setting, or a default one when the sender
        // has none, while the scene receives the sender's value as it is, which may be null.
        getCurrentPlayInfo()?.playConfig?.danmakuSetting = fromInfo?.playConfig?.danmakuSetting ?: DanmakuSettingProxy()
        currentScene?.setDanmakuSetting(fromInfo?.playConfig?.danmakuSetting)
    }

    /**
     * Guards against a second dialog while one is open; both dialog buttons reset it.
     */
    private var liveSwitchPrompted = false
    override fun promptLiveSwitch() {
        val playInfo = currentPlayInfo?.playInfoProxy
        val roomId = playInfo?.liveInfo?.roomId ?: -1L
        // A dialog is shown only for a positive room id and when the scene can provide a context.
        if (roomId > 0 && !liveSwitchPrompted) {
            val context = currentScene?.context
            if (context != null) {
                val dialog = CommonInfoDialog(
                    context = context,
                    confirmText = "确认"
                )
                dialog.show()
                dialog.setInfoText("切换使用软解播放器投屏")
                dialog.setConfirmListener(object : CommonInfoDialog.ConfirmListener {
                    override fun onConfirm() {
                        CastLiveView.softDecodeRoomIds.add(roomId)
                        if (currentPlayInfo != null) {
                            ToastUtils.showCenterToast(context, "软解切换成功")
                            // This replay takes the full restart path only in the live UI;
                            // elsewhere play() sees the same proxy and only resumes or brings the
                            // activity forward.
                            play(currentPlayInfo!!, false)
                            ThreadHelper.runInBackground {
                                HostSinkProxyImpl.getAliveBdLinkSinkProxy()?.sendSwitchSoftDecodeResult(1)
                            }
                        } else {
                            HostSinkProxyImpl.getAliveBdLinkSinkProxy()?.sendSwitchSoftDecodeResult(0)
                        }
                        liveSwitchPrompted = false
                    }

                    override fun onCancel() {
                        HostSinkProxyImpl.getAliveBdLinkSinkProxy()?.sendSwitchSoftDecodeResult(0)
                        liveSwitchPrompted = false
                    }

                })
                liveSwitchPrompted = true
            }
        }
    }

    override fun retry() {
        currentScene?.stop()
    }

    override fun getCachedDuration(): Long {
        if (isSceneReady()) {
            cachedDuration = currentScene?.currentPosition ?: 0L
        }
        return cachedDuration
    }

    override fun quitOnMobile() {
        exit("mobile_quit")
        playedElapsed = 0L
        playStartTime = 0L
    }

    override fun onEngineInitPlay(inquirer: VideoStateInquirer?, videoModel: PlayEntity?) {
        super.onEngineInitPlay(inquirer, videoModel)

        // 这里需要跳到恢复点继续播
        val offset = (inquirer?.currentPosition ?: 0) - cachedDuration
        val ma = abs(offset)
        // The jump is made only when a restore was asked for, a point was cached and it is more
        // than 2 s away. For example, an engine at 0 with cachedDuration 65000 gives offset 65000,
        // so playback starts at 65000 and the flag is cleared; at 64000 the offset is 1000 and
        // nothing changes.
        if (restorePosition && cachedDuration > 0 && ma > 2000) {
            videoModel?.startPosition = cachedDuration
            restorePosition = false
        }
    }

    override fun onRenderStart(videoStateInquirer: VideoStateInquirer?, playEntity: PlayEntity?) {
        super.onRenderStart(videoStateInquirer, playEntity)
        // Rendering ends the loading phase and lets a resolution tip held back during the switch
        // be shown.
        isLoading = false
        ResolutionTipHelper.instance.showPendingResolutionTip()
    }

    override fun onPrepared(videoStateInquirer: VideoStateInquirer?, playEntity: PlayEntity?) {
        super.onPrepared(videoStateInquirer, playEntity)

        // correct aspect ratio for video
        val videoEngine = EngineFactoryHelper.getVideoEngine(AbsPluginApplication.getInst().applicationContext)
        videoEngine?.apply {
            val videoWidth = this.videoWidth
            val videoHeight = this.videoHeight
            // The layout is resized only when the engine reports both dimensions as positive.
            if (videoHeight > 0 && videoWidth > 0) {
                currentScene?.mediaView?.layerHostMediaLayout?.setVideoSize(videoWidth, videoHeight)
            }
        }
    }

    /**
     * uiType 3 loops by playing again, so a looping item never exits or advances.
     */
    override fun onVideoCompleted(inquirer: VideoStateInquirer?, playEntity: PlayEntity?) {
        super.onVideoCompleted(inquirer, playEntity)
        if (getPlayInfo()?.playConfig?.uiType == 3) {
            // 循环播放
            currentScene?.mediaView?.play()
            return
        }
        // With continuous play on, exit is left to the play list helper and the session stays
        // open.
        if (!CastListPlayHelper.isContinuousPlayOn()) {
            exit("auto_quit")
        }
    }

    override fun onVideoPlay(videoModel: VideoStateInquirer?, videoPlayInfo: PlayEntity?) {
        super.onVideoPlay(videoModel, videoPlayInfo)
        startTimer()
    }

    override fun onVideoPause(videoModel: VideoStateInquirer?, videoPlayInfo: PlayEntity?) {
        super.onVideoPause(videoModel, videoPlayInfo)
        pauseTimer()
    }

    override fun onError(stateInquirer: VideoStateInquirer?, playEntity: PlayEntity?, error: com.ss.ttvideoengine.utils.Error?) {
        super.onError(stateInquirer, playEntity, error)
        // The same three flags are cleared in onDataChanged. The error is reported with its last
        // argument false, where onDataChanged passes true.
        isLoading = false
        playStopPending = false
        restorePosition = false
        val code = error?.code ?: -1
        val internalCode = error?.internalCode ?: -1
        val description = error?.description ?: " "
        val videoUrl = playEntity?.videoUrl ?: ""

        val info = getCurrentPlayInfo()
        val isBDLinkDevice = info?.eventInfo?.isBDLinkDevice == true
        val sourceAppId = getCurrentPlayInfo()?.eventInfo?.sourceAppId ?: 0
        val videoType = getCurrentPlayInfo()?.videoType ?: 0

        CastSinkEventReporter.reportPlayError(
            code,
            internalCode,
            description,
            videoUrl,
            isBDLinkDevice, sourceAppId, videoType,
            false
        )
    }

    override fun onPlayStart() {
        isLoading = false
        startTimer()
    }

    /**
     * 播放结束
     */
    override fun onPlayStop() {
        exit("auto_quit")
    }

    /**
     * 直播播放出错，上报错误。
     *
     * @param errorMsg 错误信息
     * @param url      播放链接
     */
    override fun onDataChanged(errorMsg: String, url: String) {
        isLoading = false
        playStopPending = false
        restorePosition = false

        val info = getCurrentPlayInfo()
        // The reported URL is the item's URL for its resolution, and the code is -1 in both places
        // because the live callback gives no numeric code.
        val videoUrl = info?.getUrlByResolution() ?: ""
        val isBDLinkDevice = getCurrentPlayInfo()?.eventInfo?.isBDLinkDevice == true
        val sourceAppId = getCurrentPlayInfo()?.eventInfo?.sourceAppId ?: 0
        val videoType = getCurrentPlayInfo()?.videoType ?: 0
        CastSinkEventReporter.reportPlayError(
            -1,
            -1,
            errorMsg,
            videoUrl,
            isBDLinkDevice,
            sourceAppId, videoType,
            true
        )
    }

    override fun setPlayListIndex(index: Int) {
        CastListPlayHelper.setContinuousPlay(index)
    }

    override fun setPlayList(playList: List<PlayInfoProxy>, index: Int) {
        CastListPlayHelper.updatePlayList(playList, index)
    }

    private fun getCurrentPlayInfo(): PlayInfoProxy? {
        return currentPlayInfo?.playInfoProxy
    }

    fun pauseTimer() {
        // An open period is added to playedElapsed and closed by setting the start to 0. Nothing
        // is added while no period is open or while getPlayState() returns 3.
        if (playStartTime > 0 && getPlayState() != 3) {
            playedElapsed += SystemClock.elapsedRealtime() - playStartTime
            playStartTime = 0
        }
    }

    fun startTimer() {
        playStartTime = SystemClock.elapsedRealtime()
    }

    fun getElapsedTime(): Long {
        // For example, 30000 ms already stored plus a period started 5000 ms ago gives 35000;
        // outside a session or in state 3 the result is -1.
        if (!inPlaybackSession || getPlayState() == 3) return -1
        return if (playStartTime > 0) {
            playedElapsed + (SystemClock.elapsedRealtime() - playStartTime)
        } else {
            playedElapsed
        }
    }

    /**
     * Stopping only closes the open period; playedElapsed is cleared only by detachScene,
     * stopAndReset and quitOnMobile.
     */
    fun stopTimer() = pauseTimer()

    fun resumeTimer() {
        // paused -> playing
        if (getPlayState() == 1) {
            startTimer()
        }
    }

    private fun reportPlayStat() {
        pauseTimer()
        // Both values are whole seconds from integer division. When there is no video context, -1
        // / 1000 gives 0, not -1.
        val stopPosition = playedElapsed / 1000
        val duration = (videoContext?.getDuration() ?: -1) / 1000L

        CastSinkEventReporter.reportVideoOver(
            stopPosition, duration,
            getCurrentPlayInfo(),
            liveFlag,
            currentScene?.isPlaying,
            exitType
        )
    }

    /**
     * Written by exit() and read by reportPlayStat; no reset path restores "unknown_quit", so a
     * report can carry the previous session's reason.
     */
    var exitType = "unknown_quit"

    private fun isIosDlnaLive(): Boolean {
        // && binds tighter than ||, so this is true either for an m3u8 source with live play
        // turned off by settings, or for a DLNA item whose lowercased URL matches both patterns;
        // each .* pattern must match the whole string.
        return (isLiveDisabledBySettings() && isM3u8Source(getCurrentPlayInfo())) ||
                getCurrentPlayInfo()?.extraPlayInfo?.isDLNADevice == true &&
                getCurrentPlayInfo()?.getUrlByResolution()?.toLowerCase()?.matches(".*live-bvc.*|.*bili_room_id.*".toRegex()) == true &&
                getCurrentPlayInfo()?.getUrlByResolution()?.toLowerCase()?.matches(".*platform=ios.*".toRegex()) == true
    }

    /**
     * Drops the last character and parses the rest; for example "720p" gives 720, while "auto"
     * gives "aut", which fails and returns 0.
     */
    private fun parseResolution(resolution: String): Int {
        return resolution.subSequence(0, resolution.length - 1).toString().toIntOrNull() ?: run {
            CastDebugLogger.debug(TAG, "getIntResolution(). failed, resolution=$resolution")
            0
        }
    }

    /**
     * Used only for the automatic choice in playInternal. The result is never null but can be
     * empty when the play info is null.
     */
    private fun pickResolution(playInfoProxy: PlayInfoProxy?, expectResolution: String): String? {
        var result: String? = ""
        playInfoProxy?.apply {
            var findResolution = true
            val expectInt = parseResolution(expectResolution)
            // An unreadable expected value keeps the item's targetResolution.
            if (expectInt == 0) {
                result = targetResolution
                findResolution = false
            }
            if (findResolution) {
                // Takes the first entry in list order whose value is not above the expected one,
                // skipping unreadable entries. For example, expecting "600p" from [1080p, 720p,
                // 480p] gives "480p".
                for (resolTemp in resolutionInfoList) {
                    val current = parseResolution(resolTemp.resolution)
                    if (current == 0) continue
                    if (expectInt >= current) {
                        result = resolTemp.resolution
                        findResolution = false
                        break
                    }
                }
            }
            // When every entry is higher or unreadable, the last entry is used; expecting "360p"
            // from the list above gives "480p". This needs a non-empty resolutionInfoList, since
            // last() throws on an empty one.
            if (findResolution) {
                result = resolutionInfoList.last().resolution
            }
        }

        return result
    }

    private const val TAG = "SinkVideoPlayerControllerProxy"
}
