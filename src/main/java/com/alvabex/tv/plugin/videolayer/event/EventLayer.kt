/*
 * Turns player events into reports, history uploads, auth reports, stream-panel calls, login
 * prompts, ad playback-controller calls and anti-addiction time tracking, without drawing any
 * view. The services it needs are fetched once from PluginServiceLocator when the layer is built.
 * handleVideoEvent switches on the event code and shares per-play state between branches. One
 * branch sets a value and a later one reads or resets it: 10055 and 100 fill mVideoPlayEvent,
 * which 100 reads and then clears, 10121 sets the voice command for the next report, and 102 adds
 * up trail-watch time that 115 reports. onRegister installs a key listener on the VideoContext and
 * onUnregister removes it, while the anti-addiction polling coroutine runs from event 112 until
 * 115 or unregistering.
 */
package com.alvabex.tv.plugin.videolayer.event

import android.content.Context
import android.text.TextUtils
import android.util.Pair
import android.util.SparseArray
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.bytedance.sdk.account.impl.BDAccountDelegate
import com.bytedance.sdk.account.induce.InduceResult
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.hostcommon.proxy.utils.HostBuildUtils
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.ad.topview.TopviewAdPresenter
import com.alvabex.tv.plugin.common.business.longvideo.report.LongVideoReporter
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.utility.AlbumAttributeUtils
import com.alvabex.tv.plugin.library.common.utility.LogFeedbackUploader
import com.alvabex.tv.plugin.library.common.utility.PlayCounter
import com.alvabex.tv.plugin.library.common.utility.ProxyDetector
import com.alvabex.tv.plugin.library.common.utility.StreamTypeUtils
import com.alvabex.tv.plugin.library.player.event.CacheDirEvent
import com.alvabex.tv.plugin.library.player.resolution.ResolutionUtils
import com.alvabex.tv.plugin.service.action.ActionComponents
import com.alvabex.tv.plugin.service.action.StreamActionHandler as IActionService
import com.alvabex.tv.plugin.service.ad.AdService
import com.alvabex.tv.plugin.service.ad.playback.PlaybackController as IAdPlaybackController
import com.alvabex.tv.plugin.service.antiaddiction.AntiAddictionComponents
import com.alvabex.tv.plugin.service.antiaddiction.AntiAddictionController as IAntiAddictionController
import com.alvabex.tv.plugin.service.auth.AuthService
import com.alvabex.tv.plugin.service.login.LoginService
import com.alvabex.tv.plugin.service.login2.SceneKeyHandler
import com.alvabex.tv.plugin.service.longvideo.LongVideoService
import com.alvabex.tv.plugin.videolayer.history.WatchHistoryUploader
import com.alvabex.utility.JsonUtils2
import com.ss.android.videoshop.api.VideoStateInquirer
import com.ss.android.videoshop.command.BaseLayerCommand
import com.ss.android.videoshop.context.VideoContext
import com.ss.android.videoshop.entity.PlayEntity
import com.ss.android.videoshop.event.CommonLayerEvent
import com.ss.android.videoshop.event.FullScreenChangeEvent
import com.ss.android.videoshop.event.IVideoLayerEvent
import com.ss.android.videoshop.event.KeyCodeClickEvent
import com.ss.android.videoshop.event.KeyCodeDownEvent
import com.ss.android.videoshop.event.PreReleaseEvent
import com.ss.android.videoshop.layer.ILayerHost
import com.ss.android.videoshop.layer.stub.BaseVideoLateInitLayer
import com.ss.android.videoshop.utils.TimeUtils
import com.ss.ttvideoengine.Resolution
import com.ss.ttvideoengine.model.VideoInfo
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Sits at the LAYER_TYPE_EVENT ordinal in the layer stack, and onCreateView returns null, so it
 * contributes no views.
 */
class EventLayer : BaseVideoLateInitLayer() {
    /**
     * Anti-addiction polling job. startRecordWatchedDuration cancels any earlier job before
     * launching a new one, so at most one runs at a time.
     */
    private var recordWatchTimeJob: Job? = null
    /**
     * MainScope runs launched work on the main dispatcher, so the polling loop reads player state
     * on the same thread that delivers events.
     */
    private val mainScope = MainScope()
    /**
     * Kept so onUnregister can clear the force-dispatch listener set on the same context.
     */
    private var videoContext: VideoContext? = null
    /**
     * Set by 100 and cleared by the first 105 after it, so that 105 skips the pause/resume
     * broadcast and report. Event 101 also clears it.
     */
    private var initPlay = false
    private var mEventHelper: DetailEnterReporter = DetailEnterReporter()
    private var mUploadHistoryManager: WatchHistoryUploader = WatchHistoryUploader()
    /**
     * Direction and gid info for the play report. It is filled from the bundle keys at 100 or from
     * a 10055 event, passed to reportPlay, and nulled at the end of 100. Leaving fullscreen on a
     * non-immersive stream also nulls it.
     */
    private var mVideoPlayEvent: CacheDirEvent? = null
    /**
     * Can be null when ActionComponents has no action api, and every use checks for null first.
     */
    private val mActionBroadcastHelper: IActionService?
    private var mOkPanelService: SceneKeyHandler? = null
    /**
     * Supplies the on/off switch (getIntSettingItem) and the polling interval (getLongSettingItem)
     * for watch-time tracking.
     */
    private val mAntiAddictionService: AntiAddictionComponents
    private val mAntiAddictionHelper: IAntiAddictionController
    /**
     * getSupportEvents hands this list to the layer host. Every code here except 10003 has a
     * branch in handleVideoEvent, and 10003 is the code handleKeyCode sends itself through
     * notifyEvent.
     */
    private val supportEvents: ArrayList<Int> = object : ArrayList<Int>() {
        init {
            add(10055)
            add(300)
            add(100)
            add(115)
            add(101)
            add(601)
            add(604)
            add(10003)
            add(10121)
            add(106)
            add(105)
            add(102)
            add(200)
            add(10085)
            add(112)
            add(113)
            add(116)
            add(119)
            add(10150)
        }
    }
    /**
     * Watched-duration baseline in ms for the anti-addiction delta. recordWatchedDuration(true) at
     * 115 resets it to 0 for the next play.
     */
    private var lastWatchedDuration = 0L
    private val mTopViewController: TopviewAdPresenter
    private val mAdService: AdService
    private val mRadicalTimeManager: IAdPlaybackController
    /**
     * Set at 115. After that, each 100 that reaches the play report copies mPreVoiceCommand back
     * into mVoiceCommand, so the command in force when the last play ended carries over to the
     * next report.
     */
    var videoPlayOverFlag = false
    /**
     * 遥控器语音指令
     */
    var mVoiceCommand = -1

    /**
     * 保存前一个播放事件的遥控器语音信息
     */
    var mPreVoiceCommand = -1

    /**
     * Each reportAuth call here passes the position in whole seconds plus a branch-specific code
     * from 1 to 6.
     */
    private val mAuthService: AuthService = PluginServiceLocator.obtainService(AuthService::class.java)
    /**
     * Together with the next field, this adds up watched time across repeated 102 events for one
     * trail-watch video. 101 and non-trail streams reset both.
     */
    private var mLastTrailWatchVideoId = "" //正在记录征途内容视频id
    private var mLastTrailWatchVideoWatchedDuration = 0

    override fun getZIndex(): Int {
        return IVideoLayerType.LAYER_TYPE_EVENT.ordinal
    }

    override fun getSupportEvents(): ArrayList<Int> {
        return supportEvents
    }

    /**
     * Installs a listener for key events on the VideoContext. When the OK panel setting is on and
     * no ad is playing, SceneKeyHandler is offered the key first. Every key then goes to
     * LogFeedbackUploader, and a key-down resumes the anti-addiction controller.
     */
    override fun onRegister(host: ILayerHost) {
        super.onRegister(host)
        val videoContext = VideoContext.getVideoContext(context)
        this.videoContext = videoContext
        if (videoContext != null) {
            videoContext.setForceDispatchListener { event ->
                if (PluginSettings.inst().mEnableOkPanel.enable()) {
                    // Looked up again on each key so the check uses the entity playing at key
                    // time, not the one present at registration.
                    val videoContext = VideoContext.getVideoContext(context)
                    val videoView = videoContext?.simpleMediaView
                    val bundle = videoView?.playEntity?.bundle
                    val isPlayingAdObj = bundle?.getBoolean("is_playing_ad") ?: false
                    val isPlayingAd = isPlayingAdObj
                    // Fetched lazily and cached once non-null, so later keys reuse the same
                    // handler.
                    if (mOkPanelService == null) {
                        mOkPanelService = PluginServiceLocator.obtainService(SceneKeyHandler::class.java)
                    }
                    // The panel is shown and titled with the category name only when the handler
                    // reports that it took the key.
                    if (!isPlayingAd && mOkPanelService != null
                            && mOkPanelService!!.dispatchKeyEvent(event)) {
                        mOkPanelService?.setVisible(true)
                        mOkPanelService?.setTabTitle(streamBean?.businessModel?.category_name)
                    }
                }
                LogFeedbackUploader.handleKeyEvent(event)
                if (event.action == KeyEvent.ACTION_DOWN) {
                    mAntiAddictionHelper.onPlayResume()
                }
                // The listener returns true on every path.
                true
            }
        }
    }

    /**
     * Only the ad branches of 100 and 115 return false early, and both skip super. Every other
     * path falls through to super.handleVideoEvent.
     */
    override fun handleVideoEvent(event: IVideoLayerEvent): Boolean {
        when (event.type) {
            // The per-play flags and the history-upload flag are reset before the ad check, so an
            // ad start resets them too.
            100 -> {
                initPlay = true
                hasSentBroadcastStart = false
                mUploadHistoryManager.setHasUploaded(false)
                val pe = playEntity
                if (pe != null) {
                    val bundle = pe.bundle
                    if (bundle != null) {
                        // Bundle.get returns Any?, so only a stored Boolean true matches this
                        // comparison.
                        val isPlayingAd = bundle["is_playing_ad"]
                        if (isPlayingAd == true) {
                            mEventHelper.refreshReportTime()
                            return false
                        }
                        val autoPlay = bundle["autoPlay"]
                        if (autoPlay == true) {
                            PlayCounter.getInstance().resume()
                        }
                        // All three keys must be present. The casts expect dir to be a String and
                        // the gids to be Long, and a value of another type makes the cast throw.
                        if (bundle["dir"] != null && bundle["fromGid"] != null && bundle["toGid"] != null) {
                            val dir = bundle["dir"] as String
                            val fromGid = bundle["fromGid"] as Long?
                            val toGid = bundle["toGid"] as Long?
                            mVideoPlayEvent = CacheDirEvent(dir, fromGid, toGid)
                        }
                    }
                }
                if (playEntity?.bundle != null) {
                    if (playEntity.bundle.getSerializable("streamBean") != null) {
                        if (playEntity.bundle.getSerializable("streamBean") is StreamBean) {
                            // The setting chooses between the record* methods and the report*
                            // methods. Both paths restore the voice command and then clear it in
                            // the same order.
                            if (PluginSettings.inst().mEventLayerHandleVideoEventAsync.enable()) {
                                mEventHelper.recordStartEvent(playEntity, videoStateInquirer)
                                if (videoPlayOverFlag) {
                                    mVoiceCommand = mPreVoiceCommand
                                }
                                mEventHelper.recordPlayStart(playEntity, videoStateInquirer, mVideoPlayEvent, mVoiceCommand)
                                // A positive command is used for one report only. For example,
                                // mVoiceCommand 5 becomes -1, while -1 stays -1.
                                resetVoiceCommand(mVoiceCommand)
                            } else {
                                mEventHelper.reportDetailEnter(playEntity, videoStateInquirer)
                                if (videoPlayOverFlag) {
                                    mVoiceCommand = mPreVoiceCommand
                                }
                                mEventHelper.reportPlay(playEntity, videoStateInquirer, mVideoPlayEvent, mVoiceCommand)
                                resetVoiceCommand(mVoiceCommand)
                            }
                        }
                    }
                }
                // Cleared so the direction info applies to this one start. Later 115 or 10150
                // reports see null unless a new 10055 arrives.
                mVideoPlayEvent = null
                // true marks a start, so the ad playback controller is handed the stream.
                incentiveTicketCountControl(playEntity, true)
            }
            105 -> {
                if (initPlay) {
                    initPlay = false
                } else {
                    // This is the first 105 after 101, or a later 105 after 100. It broadcasts
                    // state 36 and reports a pause/resume with false.
                    trySendPlayRecordBroadcast(36, streamBean)
                    mEventHelper.reportPlayPauseEvent(playEntity, videoStateInquirer, false, mVoiceCommand)
                    resetVoiceCommand(mVoiceCommand)
                }
                mAuthService.reportAuth(videoId, streamBean?.title, streamBean?.video_duration
                        ?: 0, videoStateInquirer.currentPosition / 1000L, 3)
            }
            106 -> {
                // Broadcasts state 31, saves watch history, and reports a pause/resume with true.
                trySendPlayRecordBroadcast(31, streamBean)
                mUploadHistoryManager.reportWatchHistory(streamBean, videoStateInquirer)
                mEventHelper.reportPlayPauseEvent(playEntity, videoStateInquirer, true, mVoiceCommand)
                resetVoiceCommand(mVoiceCommand)
                val entityAd = streamBean
                val feedAdInfo = entityAd?.feedAdInfoBean
                // Combined with the null check below, only feed or e-commerce ads whose info bean
                // sets hideBriefCard log realtime_click and report the click-track urls.
                if ((feedAdInfo == null || feedAdInfo.hideBriefCard)
                        && (streamBean?.isEcommerceAd == true || streamBean?.isNormalFeedAd == true)) {
                    val feedAdInfoBean = streamBean?.feedAdInfoBean
                    if (feedAdInfoBean != null) {
                        val jsonObject = JsonUtils2.toJsonObject(arrayOf("refer", "button", "category", "umeng", "tag", "draw_ad",
                                "log_extra", feedAdInfoBean.logExtra ?: ""))
                        val adId = feedAdInfoBean.adId
                        jsonObject.put("value", adId ?: 0)
                        jsonObject.put("duration", videoStateInquirer.watchedDuration)
                        // timeToFloatPercent gives a float percent, which is truncated to an Int.
                        // For example, 30000 of 120000 ms gives 25.
                        jsonObject.put("percent", TimeUtils.timeToFloatPercent(
                                videoStateInquirer.currentPosition, videoStateInquirer.duration).toInt())
                        AppLogCompat.onEventV3("realtime_click", jsonObject)
                        if (mAdService != null) {
                            val eventTrackUrlList = feedAdInfoBean.clickTrackUrlList
                            // A null or non-numeric adId string becomes 0.
                            val adIdLong = adId?.toLongOrNull() ?: 0L
                            mAdService.reportAdEvent("click", eventTrackUrlList,
                                    adIdLong, feedAdInfoBean.logExtra)
                        }
                    }
                }

                mAuthService.reportAuth(videoId, streamBean?.title, streamBean?.video_duration
                        ?: 0, videoStateInquirer.currentPosition / 1000L, 2)
            }
            // Clearing hasSentBroadcastStart lets the next 200 send state 32 again. This branch
            // also adds the trail-watch time seen so far.
            102 -> {
                trySendPlayRecordBroadcast(38, streamBean)
                hasSentBroadcastStart = false

                mAuthService.reportAuth(videoId, streamBean?.title, streamBean?.video_duration
                        ?: 0, videoStateInquirer.currentPosition / 1000L, 4)
                recordCurTrailVideoWatchedDuration()
            }
            200 -> {
                // 200 also triggers a history upload. The start broadcast goes out only once per
                // play, through the hasSentBroadcastStart flag.
                sendBroadcastStartIfNeed()
                mUploadHistoryManager.uploadHistory(streamBean, videoStateInquirer)
            }
            // Resets all per-play state, including trail-watch tracking, so nothing carries into
            // the next stream.
            101 -> {
                initPlay = false
                hasSentBroadcastStart = false
                mUploadHistoryManager.setHasUploaded(false)
                mLastTrailWatchVideoWatchedDuration = 0
                mLastTrailWatchVideoId = ""
            }
            // Runs only for a PreReleaseEvent. During ads it stops polling and returns false
            // without reporting.
            115 -> if (event is PreReleaseEvent) {
                if (playEntity?.bundle?.getBoolean("is_playing_ad") == true) {
                    stopRecordWatchedDuration()
                    return false
                }
                if (PluginSettings.inst().mEventLayerHandleVideoEventAsync.enable()) {
                    mEventHelper.recordStayOverEvent(event.playEntity, videoStateInquirer)
                    // The accumulated trail time is reported only if it belongs to this video id,
                    // otherwise 0 is sent.
                    if (mLastTrailWatchVideoId != videoId) {
                        mLastTrailWatchVideoWatchedDuration = 0
                    }
                    mEventHelper.recordPlayOverEvent(event.playEntity, videoStateInquirer, mVideoPlayEvent, mVoiceCommand, mLastTrailWatchVideoWatchedDuration)
                    videoPlayOverFlag = true
                    // The finished play's command is saved for the next 100 and then cleared from
                    // mVoiceCommand, if it is positive.
                    mPreVoiceCommand = mVoiceCommand
                    resetVoiceCommand(mPreVoiceCommand)
                } else {
                    mEventHelper.recordStayEvent(event.playEntity, videoStateInquirer)
                    mEventHelper.reportVideoOver(event.playEntity, videoStateInquirer, mVideoPlayEvent, mVoiceCommand, mLastTrailWatchVideoWatchedDuration)
                    videoPlayOverFlag = true
                    mPreVoiceCommand = mVoiceCommand
                    resetVoiceCommand(mPreVoiceCommand)
                }
                // The bean is read from the event's entity, which may differ from the layer's
                // current playEntity.
                val bean = event.playEntity?.bundle?.getSerializable("streamBean") as? StreamBean
                trySendPlayRecordBroadcast(37, bean)
                mUploadHistoryManager.reportWatchHistory(bean, videoStateInquirer)
                mUploadHistoryManager.uploadHistory(bean, videoStateInquirer)
                if (videoStateInquirer != null && bean != null) {
                    val watchedDuration = videoStateInquirer?.watchedDuration ?: 0
                    // For example, with a minimum of 60000 and 45000 watched, no play record is
                    // sent.
                    if (watchedDuration >= PluginSettings.inst().mVideoPlayRecordMinTime.get()) {
                        LongVideoReporter.getInstance().reportPlayRecord(bean)
                    }
                }
                PlayCounter.getInstance().stop()
                // The job is cancelled before the final delta, so the loop cannot add time after
                // the baseline has been reset to 0.
                stopRecordWatchedDuration()
                recordWatchedDuration(true)
                mAuthService.reportAuth(videoId, streamBean?.title, streamBean?.video_duration
                        ?: 0, videoStateInquirer.currentPosition / 1000L, 5)
                // false marks an end, so the controller is given null and pausePlayback may run.
                incentiveTicketCountControl(event.playEntity, false)
            }
            300 -> {
                // The event is cast without a check, so code 300 must always arrive as a
                // FullScreenChangeEvent.
                if ((event as FullScreenChangeEvent).isFullScreen) {
                    mEventHelper.reportFullscreenEvent(playEntity, true, mVoiceCommand, this)
                } else {
                    //从全屏到小屏
                    // 退出全屏时 如果当前不是沉浸式播放 则清空mVideoPlayEvent
                    if (playEntity?.bundle?.getSerializable("streamBean") != null) {
                        val bean = playEntity?.bundle?.getSerializable("streamBean") as? StreamBean
                        if (bean != null && !bean.isImmersivePagePlay()) {
                            mVideoPlayEvent = null
                        }
                    }
                    mEventHelper.reportFullscreenEvent(playEntity, false, mVoiceCommand, this)
                }
            }
            601 -> if (event is KeyCodeClickEvent) {
                val keyCodeClickEvent = event
                handleKeyCode(keyCodeClickEvent.keyCode)
            }
            // Any key-down pauses the play counter. Its timestamp restarts unless the video is
            // playing in fullscreen and the key is DPAD up or down.
            604 -> {
                PlayCounter.getInstance().pause()
                val keyCodeDown: KeyCodeDownEvent? = if (event is KeyCodeDownEvent) event else null
                if (keyCodeDown != null) {
                    if (videoStateInquirer == null || !videoStateInquirer.isPlaying || !videoStateInquirer.isFullScreen || keyCodeDown.keyCode != KeyEvent.KEYCODE_DPAD_UP && keyCodeDown.keyCode != KeyEvent.KEYCODE_DPAD_DOWN) {
                        PlayCounter.getInstance().restartTimestamp()
                    }
                }
                mAntiAddictionHelper.onPlayResume()
            }
            113, 116, 119 -> {
                ProxyDetector.showProxyToastIfNeeded()
                // This reports the episode title, unlike the other reportAuth calls, which use the
                // stream title.
                mAuthService.reportAuth(videoId, streamBean?.businessModel?.episode?.title, streamBean?.video_duration
                        ?: 0, videoStateInquirer.currentPosition / 1000L, 6)
            }
            // Forwarded to the host as a layer command with the same code.
            10085 -> execCommand(BaseLayerCommand(10085))
            10055 -> {
                val cacheDirEvent: CacheDirEvent? = if (event is CacheDirEvent) event else null
                if (cacheDirEvent != null) {
                    mVideoPlayEvent = cacheDirEvent
                }
            }
            10121 -> {
                // params must be an Int, or the cast throws. The value stays until a report clears
                // it, or until the next 115 moves it to mPreVoiceCommand.
                mVoiceCommand = event.params as Int
            }
            112 -> {
                // The login prompt is tried only when login is enabled and accountService.a()
                // returns false. Polling starts in both cases.
                if (HostBuildUtils.isEnableLogin()) {
                    val accountService = BDAccountDelegate.instance(AbsPluginApplication.getInst())
                    if (!accountService.a()) {
                        tryAskLoginWhenRenderStart(streamBean, videoStateInquirer)
                    }
                }
                startRecordWatchedDuration()
                mAuthService.reportAuth(videoId, streamBean?.title, streamBean?.video_duration
                        ?: 0, videoStateInquirer.currentPosition / 1000L, 1)
            }
            // Ends the current report and copies the real trail and VIP play-control values into
            // the business model. It then reports detail enter and play again, without clearing
            // the voice command.
            10150 -> {
                mEventHelper.recordStayEvent(playEntity, videoStateInquirer)
                mEventHelper.reportVideoOver(playEntity, videoStateInquirer, mVideoPlayEvent, mVoiceCommand, mLastTrailWatchVideoWatchedDuration)
                val pe = playEntity
                val bundle = pe?.bundle
                val serializable = bundle?.getSerializable("streamBean")
                val bean = serializable as? StreamBean
                if (bean != null) {
                    bean.businessModel.isTrailWatch = bean.businessModel.realTrailWatch
                    bean.businessModel.lv_vip_play_control = bean.businessModel.real_lv_vip_play_control
                    mEventHelper.reportDetailEnter(playEntity, videoStateInquirer)
                    mEventHelper.reportPlay(playEntity, videoStateInquirer, mVideoPlayEvent, mVoiceCommand)
                }
            }
        }
        return super.handleVideoEvent(event)
    }

    /**
     * Non-trail streams clear the tracking. Otherwise, the same id adds watchedDuration and a new
     * id restarts the total. For example, 30000 and then 20000 on one id gives 50000. A null
     * businessModel skips the reset and still records.
     */
    private fun recordCurTrailVideoWatchedDuration() {
        val sb = streamBean
        if (sb != null && sb.businessModel != null &&
                !sb.businessModel.isTrailWatch) {
            mLastTrailWatchVideoId = "" //清空正在记录征途内容视频id
            mLastTrailWatchVideoWatchedDuration = 0 //清空征途内容视频已看时长
            return
        }
        if (!TextUtils.isEmpty(videoId) && videoStateInquirer != null) {
            if (mLastTrailWatchVideoId == videoId) {
                mLastTrailWatchVideoWatchedDuration +=  //累加同一集视频观看时长
                        videoStateInquirer.watchedDuration
            } else {
                mLastTrailWatchVideoId = videoId //重新记录观看视频Id
                mLastTrailWatchVideoWatchedDuration = //记录新视频观看时长
                        videoStateInquirer.watchedDuration
            }
        }
    }

    /**
     * Only positive commands count as set, so 0 and -1 are left unchanged.
     */
    fun resetVoiceCommand(command: Int) {
        if (command > 0) {
            mVoiceCommand = -1
        }
    }

    /**
     * Acts only on center and enter keys. It stops early if the purchase view takes the key, a
     * dismissed topview is playing, or an ad brief card is visible. A playing video gets command
     * 208 unless the follow layer is showing. A paused longvideo or custom-channel video in
     * fullscreen gets 207 plus event 10003.
     */
    private fun handleKeyCode(keyCode: Int) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            if (isPurchaseViewHandleKeyEvent) {
                return
            }
            if (mTopViewController.dismissed && streamBean?.isTopview == true) {
                return
            }
            if (streamBean != null && streamBean?.feedAdInfoBean != null && !streamBean?.feedAdInfoBean!!.hideBriefCard) {
                return
            }
            if (videoStateInquirer != null) {
                if (videoStateInquirer.isPlaying && shouldPauseVideo()) {
                    execCommand(BaseLayerCommand(208))
                } else if (videoStateInquirer.isPaused && playEntity != null) {
                    if ("longvideo" == playEntity.tag || isCustomChannel) {
                        if (videoStateInquirer.isFullScreen) { // 全屏
                            execCommand(BaseLayerCommand(207))
                            notifyEvent(CommonLayerEvent(10003))
                        }
                    }
                }
            }
        }
    }

    /**
     * 购买页面是否需要处理按键事件
     */
    private val isPurchaseViewHandleKeyEvent: Boolean
        /**
         * The service is asked again on every read, using this layer's host.
         */
        private get() = PluginServiceLocator.obtainService(LongVideoService::class.java).bindLayerHost(host)

    private val isCustomChannel: Boolean
        /**
         * A missing bundle or key counts as false.
         */
        private get() = playEntity != null && (playEntity.bundle?.getBoolean("is_custom_channel", false) ?: false)

    private var hasSentBroadcastStart = false

    /**
     * Read fresh from the current entity on each access, so every branch sees the bean of the
     * entity playing at that moment.
     */
    private val streamBean: StreamBean?
        get() = playEntity?.bundle?.get("streamBean") as? StreamBean

    private val videoId: String
        get() {
            val e = streamBean
            // For videoType 2 the episode id is used. Otherwise the entity's videoId is used, or
            // "" when it is missing.
            return if (e?.businessModel != null && e.businessModel != null && e.businessModel.videoType == 2) {
                streamBean?.businessModel?.episode_id.toString()
            } else this.playEntity.videoId ?: ""
        }

    /**
     * Sends state 32 at most once per play, and only after the watched time reaches the service's
     * recorded time for the stream. For example, with a threshold of 10000, a 200 event at 8000
     * does nothing and one at 10500 sends.
     */
    private fun sendBroadcastStartIfNeed() {
        if (!hasSentBroadcastStart && videoStateInquirer != null) {
            val watchedDuration = videoStateInquirer.watchedDuration
            if (mActionBroadcastHelper != null && watchedDuration >= mActionBroadcastHelper.getRecordedTime(streamBean)) {
                hasSentBroadcastStart = true
                trySendPlayRecordBroadcast(32, streamBean)
            }
        }
    }

    private fun shouldPauseVideo(): Boolean {
        // The pause is held back only while the follow layer is showing.
        return !isLayerShowing(IVideoLayerType.LAYER_TYPE_FOLLOW.ordinal)
    }

    private fun trySendPlayRecordBroadcast(state: Int, sb: StreamBean?) {
        // Does nothing when no action api exists.
        if (mActionBroadcastHelper != null) {
            mActionBroadcastHelper.showStreamPanel(context, state, sb)
        }
    }

    /**
     * 视频开始播放时如果不是当前账户登录状态，是否需要请求二维码
     */
    fun tryAskLoginWhenRenderStart(sb: StreamBean?, videoStateInquirer: VideoStateInquirer?) {
        // Only immersive, non-ad, non-live beans with a state inquirer pass these guards.
        if (!HostBuildUtils.isEnableLogin()) {
            return
        }
        if (sb != null && !sb.isImmersivePagePlay()) {
            return
        }
        if (sb == null || videoStateInquirer == null || sb.isEcommerceAd || sb.isNormalFeedAd || sb.isQCLiveVideo || sb.isQCLive) {
            return
        }
        val service: LoginService? = PluginServiceLocator.obtainService(LoginService::class.java)
        // A pending induce result with scene hd_guide is completed right away. The method then
        // still falls through to the resolution check below.
        if (service?.induceResult != null && "hd_guide" == getScene(service.induceResult)) {
            service.onLoginSuccess()
        } else {
            val cache: Map<String, InduceResult> = service?.getInduceCache() ?: emptyMap()
            if (cache.size > 0) {
                for ((key, value) in cache) {
                    if ("play_over_st" == key || "play_over_vv" == key || "play_skip" == key) {
                        // The first play_over_st, play_over_vv or play_skip entry decides. If the
                        // counter is below the setting, for example 2 of 3, it is handled and the
                        // method returns. At 3 or more, the loop stops and the resolution check
                        // runs.
                        if (PlayCounter.getInstance()
                                        .getCount() >= PluginSettings.inst()
                                        .mAutoPlayNVideosNotShowLoginGuide.get()) {
                            break
                        }
                        service?.handleInduceResult(value)
                        return
                    }
                }
            }
        }
        // 剧集2种分辨率判断
        if ("1" == EventParamUtils.getFullScreenFlag(sb, videoStateInquirer) &&
                (StreamTypeUtils.isVideo(sb) || StreamTypeUtils.isLongVideo(sb) && sb.isImmersivePagePlay()) &&
                judgeResolutionLoginRule(videoStateInquirer) && service != null) {
            service.queryInduce("qr_code_login", "hd_guide")
        }
    }

    /**
     * 根据induce对象获取引导场景
     */
    private fun getScene(inductResult: InduceResult?): String {
        // Returns "" when there is no extra info or no enter_from key.
        return if (inductResult?.extraInfo != null) {
            inductResult.extraInfo.optString("enter_from", "")
        } else ""
    }

    /**
     * Returns true only when login is enabled, accountService.a() is false, no topview or feed,
     * e-commerce or live ad is showing, and a supported stream offers ExtremelyHigh or FourK.
     */
    private fun judgeResolutionLoginRule(videoStateInquirer: VideoStateInquirer?): Boolean {
        if (!HostBuildUtils.isEnableLogin()) {
            return false
        }
        val accountService = BDAccountDelegate.instance(AbsPluginApplication.getInst())
        if (accountService.a()) {
            return false
        }
        // topview广告展示时不展示
        if (mTopViewController.shown) {
            return false
        }
        // 如果是feed广告(包含电商广告) 不展示
        val isFeedAd = streamBean?.isEcommerceAd == true || streamBean?.isFeedAd == true || streamBean?.isLiveAd == true
        if (isFeedAd) {
            return false
        }
        if (videoStateInquirer?.videoInfos == null) {
            return false
        }
        val videoInfoList = generateResolutionData(videoStateInquirer.videoInfos)
        if (videoInfoList.isEmpty()) {
            return false
        }
        var isExit = false
        for (videoInfo in videoInfoList) {
            if (videoInfo == null) {
                continue
            }
            if (Resolution.ExtremelyHigh == videoInfo.resolution || Resolution.FourK == videoInfo.resolution) {
                isExit = true
                break
            }
        }
        return isExit
    }

    /**
     * Walks from the last index down to 0, so the list is in reverse key order, and keeps only
     * non-null infos whose resolution ResolutionUtils supports. Null or empty input gives an empty
     * list.
     */
    private fun generateResolutionData(videoInfoArray: SparseArray<VideoInfo>?): ArrayList<VideoInfo> {
        val resolutionData = ArrayList<VideoInfo>()
        if (videoInfoArray != null && videoInfoArray.size() > 0) {
            for (i in videoInfoArray.size() - 1 downTo 0) {
                val videoInfo = videoInfoArray.valueAt(i)
                if (videoInfo != null) {
                    if (ResolutionUtils.getSupportedResolutions().contains(videoInfo.resolution)) {
                        resolutionData.add(videoInfo)
                    }
                }
            }
        }
        return resolutionData
    }

    /**
     * Stops polling and removes the key listener, so no key events reach this layer after it
     * leaves the host.
     */
    override fun onUnregister(host: ILayerHost) {
        super.onUnregister(host)
        stopRecordWatchedDuration()
        if (videoContext != null) {
            if (videoContext != null) {
                videoContext!!.setForceDispatchListener(null)
            }
            videoContext = null
        }
    }

    private fun startRecordWatchedDuration() {
        // Nothing runs while the anti-addiction switch is off.
        if (mAntiAddictionService.getIntSettingItem().enable()) {
            mAntiAddictionHelper.showTimeoutDialog()
            val statusText = mAntiAddictionHelper.getStatusText()
            // Any earlier job is cancelled so two loops never add the same time twice.
            stopRecordWatchedDuration()
            recordWatchTimeJob = mainScope.launch {
                while (isActive) {
                    val statusText = mAntiAddictionHelper.getStatusText()
                    val remainingTime = mAntiAddictionHelper.getRemainingTime()
                    // The interval is read on each pass, so a changed setting takes effect on the
                    // next wait.
                    val pollingMS = mAntiAddictionService.getLongSettingItem().get()
                    delay(pollingMS)
                    recordWatchedDuration()
                }
            }
        }
    }

    /**
     * Passes the watched time gained since the last call to the controller. For example, a
     * baseline of 60000 and a current 90000 give 30000, and the baseline becomes 90000. A zero or
     * negative delta, as when a new video starts lower, sends nothing but still moves the
     * baseline. Turning the switch off stops the job.
     */
    private fun recordWatchedDuration(onComplete: Boolean = false) {
        if (!mAntiAddictionService.getIntSettingItem().enable()) {
            stopRecordWatchedDuration()
            return
        }
        val watchedDuration = videoStateInquirer?.watchedDuration?.toLong() ?: 0
        val uploadTime = watchedDuration - lastWatchedDuration
        val statusText = mAntiAddictionHelper.getStatusText()
        lastWatchedDuration = watchedDuration
        if (uploadTime > 0) {
            mAntiAddictionHelper.setRemainingTime(uploadTime)
        }
        // At play end the baseline goes back to 0, because the next stream's watched duration
        // counts from its own start.
        if (onComplete) {
            lastWatchedDuration = 0
        }
    }

    private fun stopRecordWatchedDuration() {
        if (recordWatchTimeJob != null) {
            // The job is cancelled only if it is still active, and the reference is dropped either
            // way.
            if (recordWatchTimeJob!!.isActive) {
                recordWatchTimeJob!!.cancel()
            }
            recordWatchTimeJob = null
        }
    }

    /**
     * Returns early if the ad is not ready or there is no bean. A start hands the bean to the
     * playback controller and an end hands it null. After that, it returns if the controller is
     * paused, if neither attribute field has bit 2, or if the stream is trail-watch. Only then
     * does a start call setLandscape(true) and an end call pausePlayback.
     */
    private fun incentiveTicketCountControl(entity: PlayEntity?, state: Boolean) {
        if (!mAdService.isAdReady) {
            return
        }
        val bean = entity?.bundle?.getSerializable("streamBean") as? StreamBean
        if (bean == null) {
            return
        }
        if (state) {
            mRadicalTimeManager.playStream(bean)
        } else {
            mRadicalTimeManager.playStream(null)
        }
        if (mRadicalTimeManager.isPaused) {
            return
        }
        if (!AlbumAttributeUtils.hasAttributeBit2(bean.businessModel.lv_attribute) &&
                !AlbumAttributeUtils.hasAttributeBit2(bean.businessModel.lv_album_attribute)) {
            return
        }
        //非征途内容需要控制
        if (bean.businessModel.isTrailWatch) {
            return
        }
        if (state) {
            mRadicalTimeManager.setLandscape(true)
        } else {
            mRadicalTimeManager.pausePlayback()
        }
    }

    override fun onCreateView(context: Context, inflater: LayoutInflater): List<Pair<View, RelativeLayout.LayoutParams>>? {
        // No views are created, so the layer only handles events.
        return null
    }

    /**
     * Runs after the property initializers above, so mAuthService already exists. AdService is
     * obtained before its topview and playback controllers are read from it.
     */
    init {
        mActionBroadcastHelper = PluginServiceLocator.obtainService(ActionComponents::class.java).actionApi
        mAntiAddictionService = PluginServiceLocator.obtainService(AntiAddictionComponents::class.java)
        mAntiAddictionHelper = mAntiAddictionService.getController()
        mAdService = PluginServiceLocator.obtainService(AdService::class.java)
        mTopViewController = mAdService.topviewAd
        mRadicalTimeManager = mAdService.playbackController
    }
}
