/*
 * Acts as the player's event-only layer. It installs a forced key listener on the VideoContext
 * that feeds the OK panel service, the debug reporter and the anti-addiction timer, and it turns
 * numbered video events into play-record broadcasts, session tracking, stat reports, watch history
 * and login guides. Per-play state is kept in fields: initPlay and hasSentBroadcastStart, the
 * navigation info in mVideoPlayEvent, the voice-command pair, the trail-watch accumulators and one
 * coroutine job that samples watched time. Event 100 arms a play and clears flags, 101 and 102
 * reset them, and 115 finishes the play and stops the timer. onUnregister removes the key listener
 * and stops the job.
 */
package com.alvabex.tv.plugin.video.videolayers.event

import android.content.Context
import android.util.Pair
import android.util.SparseArray
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.bytedance.sdk.account.impl.BDAccountDelegate
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.hostcommon.proxy.utils.HostBuildUtils
import com.alvabex.tv.plugin.action.ActionUtils
import com.alvabex.tv.plugin.action.broadcast.PlayActionRegistry
import com.alvabex.tv.plugin.ad.topview.TopViewAdHelper
import com.alvabex.tv.plugin.antiaddiction.settings.AntiAddictionSettings
import com.alvabex.tv.plugin.antiaddiction.utils.AntiAddictionWatchTimer
import com.alvabex.tv.plugin.application.core.service.locator.ServiceLocator
import com.alvabex.tv.plugin.auth.PlayStatReporter
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.common.settings.ResolutionSettings
import com.alvabex.tv.plugin.account.login.utils.LoginGuideHelper
import com.alvabex.tv.plugin.repository.CategoryRecordRepository
import com.alvabex.tv.plugin.repository.WatchRecordRepository
import com.alvabex.tv.plugin.tvbase.modules.ad.FeedAdTrackService
import com.alvabex.tv.plugin.tvbase.modules.okpanel.OkPanelService
import com.alvabex.tv.plugin.utils.DebugInfoReporter
import com.alvabex.tv.plugin.utils.PlaybackSessionReset
import com.alvabex.tv.plugin.utils.PlaySessionTracker
import com.alvabex.tv.plugin.video.video.VideoPlaybackController
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType
import com.alvabex.tv.plugin.video.videolayers.longvideo.LongVideoLayerStateInquirer
import com.alvabex.utility.JsonObjectBuilder
import com.ss.android.videoshop.api.VideoStateInquirer
import com.ss.android.videoshop.command.BaseLayerCommand
import com.ss.android.videoshop.context.FullScreenWindowCallbackWrapper
import com.ss.android.videoshop.context.VideoContext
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
import kotlin.math.roundToLong

/**
 * 需要统一处理的事件，放这里；其他事件放在各自对应的 Layer
 */
class EventLayer : BaseVideoLateInitLayer() {
    /**
     * Makes broadcast type 32 go out at most once per play; events 100, 101 and 102 set it back to
     * false so the next play can send it again.
     */
    private var hasSentBroadcastStart = false

    /**
     * Set on event 100 so that the first event 105 after it only clears this flag and skips the
     * broadcast, finish and voice-reset steps; 101 also clears it.
     */
    private var initPlay = false
    /**
     * Looked up lazily on the first key event while the OK panel setting is on; if the lookup
     * yields null, it is tried again on the next key.
     */
    private var mOkPanelService: OkPanelService? = null
    /**
     * Scope for the watch-time sampling loop; only the single job in recordWatchTimeJob is
     * cancelled, through stopRecordWatchedDuration.
     */
    private val mainScope = MainScope()
    /**
     * At most one sampling loop exists, because startRecordWatchedDuration stops any earlier job
     * before it launches a new one.
     */
    private var recordWatchTimeJob: Job? = null
    /**
     * Baseline for the watch-time delta in recordWatchedDuration; a forced record at release sets
     * it back to 0 so the next play counts from zero.
     */
    private var lastWatchedDuration = 0L
    /**
     * Navigation info taken from event 10055 or from the bundle keys dir/fromGid/toGid on event
     * 100, and passed to sendVideoPlay and sendVideoOver; it is cleared at the end of event 100
     * and when leaving full screen for a non-immersive bean.
     */
    private var mVideoPlayEvent: GidNavigationInfo? = null
    private var mEventHelper = PlayEventHelper()
    private var mUploadHistoryManager = WatchHistoryUploader()
    private var videoContext: VideoContext? = null
    /**
     * Set to true after a release; while it is true, event 100 restores mVoiceCommand from
     * mPreVoiceCommand before sending the play event.
     */
    var videoPlayOverFlag = false
    /**
     * -1 means no command; event 10121 sets it, and resetVoiceCommand puts it back to -1 only when
     * the passed value is positive.
     */
    var mVoiceCommand = -1
    /**
     * Snapshot of mVoiceCommand taken at release, so the command survives the reset and can be
     * reused by the next play start.
     */
    var mPreVoiceCommand = -1

    /**
     * Event types returned from getSupportEvents; the when in handleVideoEvent only sees types
     * that appear in this list.
     */
    private val supportEvents = object : ArrayList<Int>() {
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
        }
    }

    /**
     * Besides the base registration, hooks a listener on the VideoContext that sees every
     * dispatched key before normal handling; onUnregister removes it.
     */
    override fun onRegister(host: ILayerHost) {
        super.onRegister(host)
        videoContext = VideoContext.getVideoContext(context)
        videoContext?.let {
            it.setForceDispatchListener(object : FullScreenWindowCallbackWrapper.IKeyEventListener {
                override fun dispatchKeyEvent(event: KeyEvent): Boolean {
                    // The OK panel is only consulted while its setting is enabled, and it is kept
                    // out of the way during ads by the is_playing_ad bundle flag.
                    if (PluginSettings.inst().mEnableOkPanel.enable()) {
                        val videoContext = VideoContext.getVideoContext(context)
                        val simpleMediaView = videoContext?.simpleMediaView
                        val bundle = simpleMediaView?.playEntity?.bundle
                        //是否在播放广告
                        val isPlayingAd = bundle?.getBoolean("is_playing_ad") ?: false
                        if (mOkPanelService == null) {
                            mOkPanelService = ServiceLocator.getService<OkPanelService>(
                                OkPanelService::class.java
                            )
                        }
                        // The panel is marked showing and given the category only when no ad is
                        // playing and the service reports that it handled the key.
                        if (!isPlayingAd && mOkPanelService?.handleKeyEvent(event) == true) {
                            mOkPanelService?.setShowing(true)
                            mOkPanelService?.setCategoryName(streamBean?.businessModel?.category_name)
                        }

                    }
                    DebugInfoReporter.onKeyEvent(event)
                    // Only ACTION_DOWN counts as activity for the anti-addiction timer, so one
                    // press with its UP event is counted once.
                    if (event.action == KeyEvent.ACTION_DOWN) {
                        AntiAddictionWatchTimer.onKeyDown()
                    }
                    // Returns true for every key, whatever the panel, the reporter or the timer
                    // did with it.
                    return true
                }
            })
        }
    }

    /**
     * Returns null because the layer draws nothing; it exists only to handle events.
     */
    override fun onCreateView(
        context: Context,
        inflater: LayoutInflater
    ): List<Pair<View, RelativeLayout.LayoutParams>>? {
        return null
    }

    /**
     * Takes its z-order from the ordinal of the event layer type.
     */
    override fun getZIndex() = IVideoLayerType.LAYER_TYPE_EVENT.ordinal

    override fun getSupportEvents(): ArrayList<Int> {
        return supportEvents
    }

    /**
     * Each branch does its side effects and then falls through to super.handleVideoEvent, whose
     * result is returned. The exceptions are events 115 and 100 while the bundle says an ad is
     * playing: those return false before super is called.
     */
    override fun handleVideoEvent(event: IVideoLayerEvent): Boolean {
        when (event.type) {
            105 -> {
                // The first 105 after a play start is treated as a no-op; later ones send
                // broadcast 36, finish with a false flag and reset the voice command.
                if (initPlay) {
                    initPlay = false
                } else {
                    trySendPlayRecordBroadcast(36, streamBean)
                    mEventHelper.onPlayFinish(playEntity, videoStateInquirer, false, mVoiceCommand)
                    resetVoiceCommand(mVoiceCommand)
                }
                // The async setting picks trackAsync or track with the same arguments; every
                // tracking call in this method follows this pattern.
                if(PluginSettings.inst().mEventLayerHandleVideoEventAsync.enable()){
                    PlaySessionTracker.trackAsync(playEntity, videoStateInquirer,
                            1, 3, 1)
                }else{
                    PlaySessionTracker.track(playEntity, videoStateInquirer,
                            1, 3, 1)
                }
                // Position is converted from milliseconds to whole seconds with rounding, e.g.
                // 12,600 ms gives 12.6, which becomes 13; a null duration is sent as 0.
                PlayStatReporter.report(videoId, streamBean?.title, streamBean?.video_duration
                    ?: 0L, videoStateInquirer.currentPosition.toDouble().div(1000).roundToLong(), 3)
            }
            106 -> {
                trySendPlayRecordBroadcast(31, streamBean)
                // History is uploaded before onPlayFinish runs with the true flag, and then the
                // voice command is reset.
                mUploadHistoryManager.uploadHistory(streamBean, videoStateInquirer)
                mEventHelper.onPlayFinish(playEntity, videoStateInquirer, true, mVoiceCommand)
                resetVoiceCommand(mVoiceCommand)
                if(PluginSettings.inst().mEventLayerHandleVideoEventAsync.enable()){
                    PlaySessionTracker.trackAsync(
                            playEntity, videoStateInquirer,
                            1, 2, 1
                    )
                }else{
                    PlaySessionTracker.track(
                            playEntity, videoStateInquirer,
                            1, 2, 1
                    )
                }
                // The outer test passes when there is no ad info or hideBriefCard is true, but the
                // inner let needs non-null ad info. So the ad click event and track URLs are sent
                // only for an ecommerce or normal feed ad whose hideBriefCard is true.
                streamBean?.let { bean ->
                    val feedAdInfoBean = bean.feedAdInfoBean
                    if (bean == null || feedAdInfoBean == null || feedAdInfoBean.hideBriefCard) {
                        // 只有电商广告 和 普通Feed广告 才发送播完打点
                        if (bean != null && (bean.isEcommerceAd || bean.isNormalFeedAd)) {
                            streamBean?.feedAdInfoBean?.let { adBean ->
                                val jsonObject = JsonObjectBuilder.build(
                                    "refer", "button",
                                    "category", "umeng",
                                    "tag", "draw_ad",
                                    "log_extra", adBean.logExtra ?: ""
                                ).apply {
                                    // A missing adId is logged as 0.
                                    put("value", adBean.adId ?: 0)
                                    put("duration", videoStateInquirer.watchedDuration)
                                    // Percent is position over duration as a float percent,
                                    // truncated to Int, e.g. 45,000 of 60,000 gives 75.
                                    put(
                                        "percent",
                                        TimeUtils.timeToFloatPercent(
                                            videoStateInquirer.currentPosition.toLong(),
                                            videoStateInquirer.duration.toLong()
                                        ).toInt()
                                    )
                                }
                                AppLogCompat.onEventV3("realtime_click", jsonObject)
                                val feedAdTrackService =
                                        ServiceLocator.getService<FeedAdTrackService>(FeedAdTrackService::class.java)
                                // The ad id is parsed to Long for the tracker; a null or
                                // non-numeric id becomes 0.
                                feedAdTrackService?.sendTrackUrls(
                                    "click",
                                    adBean.clickTrackUrlList,
                                    adBean.adId?.toLongOrNull() ?: 0L,
                                    adBean.logExtra
                                )
                            }
                        }
                    }
                }

                PlayStatReporter.report(videoId, streamBean?.title, streamBean?.video_duration
                    ?: 0L, videoStateInquirer.currentPosition.toDouble().div(1000).roundToLong(), 2)
            }
            112 -> {
                // The login guide is only attempted when login is enabled in the host build and
                // accountService.a() returns false.
                if (HostBuildUtils.isEnableLogin()) {
                    val accountService =
                            BDAccountDelegate.instance(AbsPluginApplication.getInst() as Context)
                    if (!accountService.a()) {
                        tryAskLoginWhenRenderStart(streamBean, videoStateInquirer)
                    }
                }
                if(PluginSettings.inst().mEventLayerHandleVideoEventAsync.enable()) {
                    PlaySessionTracker.trackAsync(
                            playEntity, videoStateInquirer,
                            1, 1, 1
                    )
                }else{
                    PlaySessionTracker.track(
                            playEntity, videoStateInquirer,
                            1, 1, 1
                    )
                }
                // The anti-addiction sampling loop starts here, after the session is tracked; it
                // runs until release, unregister or the setting is switched off.
                startRecordWatchedDuration()
                PlayStatReporter.report(videoId, streamBean?.title, streamBean?.video_duration
                    ?: 0L, videoStateInquirer.currentPosition.toDouble().div(1000).roundToLong(), 1)
            }
            113, 116, 119 -> {
                // Types 113, 116 and 119 share one path; its stat report uses the episode title
                // instead of the stream title.
                PlaybackSessionReset.reset()
                PlayStatReporter.report(videoId, streamBean?.businessModel?.episode?.title, streamBean?.video_duration
                    ?: 0L, videoStateInquirer.currentPosition.toDouble().div(1000).roundToLong(), 6)
            }
            115 -> {
                // Only a PreReleaseEvent is handled; other events carrying this type do nothing
                // here before reaching super.
                if (event is PreReleaseEvent) {
                    val vEvent = event
                    val entity = vEvent.playEntity

                    // During an ad, release returns false at once, skipping history, tracking, the
                    // watch timer and super.
                    if (playEntity?.bundle != null) {
                        if (playEntity?.bundle?.getBoolean("is_playing_ad") == true) return false
                    }
                    if (PluginSettings.inst().mEventLayerHandleVideoEventAsync.enable()) {
                        mEventHelper.onPreReleaseAsync(vEvent.playEntity, videoStateInquirer)
                        // The async path zeroes the accumulated trail duration when the current
                        // video id differs from the last trail video; the sync path passes the
                        // stored value as it is.
                        if(mLastTrailWatchVideoId != videoId){
                            mLastTrailWatchVideoWatchedDuration = 0
                        }
                        mEventHelper.sendVideoOverAsync(
                                vEvent.playEntity, videoStateInquirer,
                                mVideoPlayEvent, mVoiceCommand, mLastTrailWatchVideoWatchedDuration
                        )
                        // Both paths mark the play as over and save the voice command before
                        // clearing it, so the next event 100 can restore it.
                        videoPlayOverFlag = true
                        mPreVoiceCommand = mVoiceCommand
                        resetVoiceCommand(mPreVoiceCommand)
                    } else {
                        mEventHelper.onPreRelease(vEvent.playEntity, videoStateInquirer)
                        mEventHelper.sendVideoOver(
                                vEvent.playEntity, videoStateInquirer,
                                mVideoPlayEvent, mVoiceCommand, mLastTrailWatchVideoWatchedDuration
                        )
                        videoPlayOverFlag = true
                        mPreVoiceCommand = mVoiceCommand
                        resetVoiceCommand(mPreVoiceCommand)
                    }

                    // The bean comes from the released entity in the event, not from the layer's
                    // current playEntity.
                    val bean = entity?.bundle?.getSerializable("streamBean") as? StreamBean
                    trySendPlayRecordBroadcast(37, bean)
                    mUploadHistoryManager.uploadHistory(bean, videoStateInquirer)
                    mUploadHistoryManager.onRelease(bean, videoStateInquirer)

                    // Category watch time is recorded for every release that has a bean and an
                    // inquirer; the watch record itself is added only when watchedDuration reaches
                    // the configured minimum, e.g. with a minimum of 5000, 4999 is skipped and
                    // 5000 is kept.
                    videoStateInquirer?.let { inquirer ->
                        bean?.let { streamBeanModel ->
                            CategoryRecordRepository.recordWatch(
                                streamBeanModel.businessModel.category_name,
                                entity?.bundle?.getBoolean("autoPlay", false) ?: false,
                                inquirer.watchedDuration
                            )

                            val watchDuration = inquirer.watchedDuration
                            //观看时长达到配置值时记录
                            if (watchDuration >= PluginSettings.inst().mVideoPlayRecordMinTime.get()) {
                                WatchRecordRepository.getInstance().addRecord(streamBeanModel)
                            }
                        }
                    }

                    VideoPlaybackController.getInstance().onPlayRelease()

                    if(PluginSettings.inst().mEventLayerHandleVideoEventAsync.enable()){
                        PlaySessionTracker.trackAsync(
                                vEvent.playEntity, videoStateInquirer,
                                1, 4, 1
                        )
                    }else{
                        PlaySessionTracker.track(
                                vEvent.playEntity, videoStateInquirer,
                                1, 4, 1
                        )
                    }
                    // The loop is stopped first, then a forced sample adds the last delta and sets
                    // the baseline back to 0 for the next play.
                    stopRecordWatchedDuration()
                    recordWatchedDuration(true)
                    PlayStatReporter.report(videoId, streamBean?.title, streamBean?.video_duration
                        ?: 0L, videoStateInquirer.currentPosition.toDouble().div(1000).roundToLong(), 5)
                }
            }
            200 -> {
                // Progress updates drive the one-time start broadcast and the history uploader's
                // progress handling.
                sendBroadcastStartIfNeed()
                mUploadHistoryManager.onProgressUpdate(streamBean, videoStateInquirer)
            }
            300 -> {
                val isFullScreen = (event as FullScreenChangeEvent).isFullScreen
                if (isFullScreen) {
                    mEventHelper.onFullScreenChange(playEntity, isFullScreen, mVoiceCommand, this@EventLayer)
                } else {
                    // Leaving full screen clears the navigation info only when the bundle holds a
                    // StreamBean that is not immersive-page play; with no bean, it is kept.
                    if (playEntity?.bundle?.getSerializable("streamBean") != null) {
                        val bean = playEntity?.bundle?.getSerializable("streamBean") as? StreamBean
                        if (bean?.isImmersivePagePlay == false){
                            mVideoPlayEvent = null
                        }
                    }
                    mEventHelper.onFullScreenChange(playEntity, isFullScreen, mVoiceCommand, this@EventLayer)
                }
            }
            // Click events are reduced to their key code; the centre and enter handling is in
            // handleKeyCode.
            601 -> {
                if (event is KeyCodeClickEvent) {
                    handleKeyCode(event.keyCode)
                }
            }
            604 -> {
                VideoPlaybackController.getInstance().onKeyEvent()

                // While a video plays in full screen, DPAD_UP and DPAD_DOWN do not count as user
                // operation; any other key, or any key when not full screen or not playing, calls
                // onUserOperate.
                val keyCodeDownEvent = event as? KeyCodeDownEvent
                if (keyCodeDownEvent != null) {
                    if (videoStateInquirer.isPlaying) {
                        if (!videoStateInquirer.isFullScreen || keyCodeDownEvent.keyCode != KeyEvent.KEYCODE_DPAD_UP && keyCodeDownEvent.keyCode != KeyEvent.KEYCODE_DPAD_DOWN) {
                            VideoPlaybackController.getInstance().onUserOperate()
                        }
                    } else {
                        VideoPlaybackController.getInstance().onUserOperate()
                    }
                }

                AntiAddictionWatchTimer.onKeyDown()
            }
            10055 -> {
                // The event itself is the navigation info; any other event type with this number
                // leaves mVideoPlayEvent unchanged.
                val mNavigationInfo = event as? GidNavigationInfo
                mNavigationInfo?.let {
                    mVideoPlayEvent = it
                }
            }

            10085 -> {
                // Re-issued to the host as a layer command with the same number.
                execCommand(BaseLayerCommand(10085))
            }

            10121 -> {
                // params must be an Int here; it becomes the current voice command.
                mVoiceCommand = event.params as Int
            }

            // A new play resets the start broadcast and the upload flag, and arms initPlay for the
            // next 105.
            100 -> {
                initPlay = true
                hasSentBroadcastStart = false
                mUploadHistoryManager.setHasUploaded(false)
                playEntity?.bundle?.let { bundle ->
                    if (bundle.get("is_playing_ad") == true) {
                        mEventHelper.onAdPlay()
                        return false
                    }
                    if (bundle.get("autoPlay") == true) {
                        VideoPlaybackController.getInstance().onAutoPlay()
                    }
                    // Navigation info is built only when all three keys are present; dir must be a
                    // String and the gids Long values or null.
                    if (bundle.get("dir") != null && bundle.get("fromGid") != null && bundle.get("toGid") != null) {
                        val dir = bundle.get("dir") as String
                        val fromGid = bundle.get("fromGid") as Long?
                        val toGid = bundle.get("toGid") as Long?
                        mVideoPlayEvent = GidNavigationInfo(dir, fromGid, toGid)
                    }
                }
                // Play-start handling needs the bundle's streamBean value to be a StreamBean;
                // otherwise only the flags set above change.
                if (playEntity?.bundle != null) {
                    if (playEntity.bundle.getSerializable("streamBean") != null) {
                        if (playEntity.bundle.getSerializable("streamBean") is StreamBean) {
                            if (PluginSettings.inst().mEventLayerHandleVideoEventAsync.enable()) {
                                mEventHelper.onPlayStartAsync(playEntity, videoStateInquirer)
                                // After a release, the voice command saved there is reused, so a
                                // command given during the previous video is attached to this play
                                // event.
                                if (videoPlayOverFlag) {
                                    mVoiceCommand = mPreVoiceCommand
                                }
                                mEventHelper.sendVideoPlayAsync(
                                        playEntity, videoStateInquirer,
                                        mVideoPlayEvent, mVoiceCommand
                                )
                                resetVoiceCommand(mVoiceCommand)
                            } else {
                                mEventHelper.onPlayStart(playEntity, videoStateInquirer)
                                if (videoPlayOverFlag) {
                                    mVoiceCommand = mPreVoiceCommand
                                }
                                mEventHelper.sendVideoPlay(
                                        playEntity, videoStateInquirer,
                                        mVideoPlayEvent, mVoiceCommand
                                )
                                resetVoiceCommand(mVoiceCommand)
                            }
                        }
                    }
                }
                // Cleared so the navigation info is attached to one play event only.
                mVideoPlayEvent = null
            }

            // Resets every per-play flag, including the trail-watch accumulator and its video id.
            101 -> {
                initPlay = false
                hasSentBroadcastStart = false
                mUploadHistoryManager.setHasUploaded(false)
                mLastTrailWatchVideoWatchedDuration = 0
                mLastTrailWatchVideoId = ""
            }

            102 -> {
                // Sends broadcast 38 and re-arms the start broadcast before tracking and
                // reporting; then the trail watch time is accumulated.
                trySendPlayRecordBroadcast(38, streamBean)
                hasSentBroadcastStart = false
                if(PluginSettings.inst().mEventLayerHandleVideoEventAsync.enable()){
                    PlaySessionTracker.trackAsync(playEntity, videoStateInquirer,
                            1, 4, 1)
                }else{
                    PlaySessionTracker.track(playEntity, videoStateInquirer,
                            1, 4, 1)
                }
                PlayStatReporter.report(videoId, streamBean?.title, streamBean?.video_duration
                    ?: 0L, videoStateInquirer.currentPosition.toDouble().div(1000).roundToLong(), 4)
                recordCurTrailVideoWatchedDuration()
            }
        }
        return super.handleVideoEvent(event)
    }

    private var mLastTrailWatchVideoId: String = ""
    private var mLastTrailWatchVideoWatchedDuration = 0
    /**
     * Adds up watch time across consecutive plays of the same trail video, e.g. 30 then 20 gives
     * 50; a new id starts again from its own value. A bean marked as not trail-watch clears both
     * fields, while a missing bean or model falls through to the id check.
     */
    private fun recordCurTrailVideoWatchedDuration(){
        if(streamBean?.businessModel?.isTrailWatch == false){
            mLastTrailWatchVideoId = ""
            mLastTrailWatchVideoWatchedDuration = 0
            return
        }
        if(videoId == "" || videoStateInquirer == null) return
        if(mLastTrailWatchVideoId == videoId){
            mLastTrailWatchVideoWatchedDuration += videoStateInquirer!!.watchedDuration
        }else{
            mLastTrailWatchVideoId = videoId
            mLastTrailWatchVideoWatchedDuration = videoStateInquirer!!.watchedDuration
        }
    }

    /**
     * The argument only decides whether to act, and the field is always what gets cleared:
     * resetVoiceCommand(3) sets mVoiceCommand to -1, while resetVoiceCommand(-1) does nothing.
     */
    fun resetVoiceCommand(voiceCommand: Int) {
        if (voiceCommand > 0) {
            mVoiceCommand = -1
        }
    }

    private fun handleKeyCode(keyCode: Int) {
        // Only centre and enter are handled, and only while the purchase view of the long-video
        // layer is not showing.
        if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) && !isPurchaseViewHandleKeyEvent()) {
            // A top-view ad, or a feed ad whose brief card is visible, leaves the key to other
            // handling.
            if (TopViewAdHelper.isTopViewEnabled() && streamBean?.isTopview == true) {
                return
            }
            if (streamBean?.feedAdInfoBean?.hideBriefCard == false) {
                return
            }
            // Playing with neither the follow layer nor the purchase guide showing sends command
            // 208. When paused, command 207 plus event 10003 are sent, but only for
            // longvideo-tagged or custom-channel entities in full screen.
            videoStateInquirer?.let { inquirer ->
                if (inquirer.isPlaying && shouldPauseVideo()) {
                    execCommand(BaseLayerCommand(208))
                } else if (inquirer.isPaused && playEntity != null) {
                    if ((playEntity.tag == "longvideo" || isCustomChannel()) && inquirer.isFullScreen) {
                        execCommand(BaseLayerCommand(207))
                        notifyEvent(CommonLayerEvent(10003))
                    }
                }
            }
        }
    }

    /**
     * false when no host or no long-video state inquirer is present.
     */
    private fun isPurchaseViewHandleKeyEvent() =
            host?.getLayerStateInquirer(LongVideoLayerStateInquirer::class.java)?.isPurchaseViewShowing() ?: false

    /**
     * Reads is_custom_channel from the bundle, defaulting to false.
     */
    private fun isCustomChannel() =
            playEntity?.bundle?.getBoolean("is_custom_channel", false) ?: false

    /**
     * Sends broadcast 32 once watchedDuration reaches the broadcaster's threshold for this bean,
     * e.g. with a threshold of 3000, 2500 waits and 3100 sends it and sets the flag.
     */
    private fun sendBroadcastStartIfNeed() {
        if (!hasSentBroadcastStart) {
            videoStateInquirer?.watchedDuration?.let {
                val playRecordBroadcaster = PlayActionRegistry.getBroadcaster()
                if (playRecordBroadcaster != null && it >= playRecordBroadcaster.getStartThreshold(streamBean)) {
                    hasSentBroadcastStart = true
                    trySendPlayRecordBroadcast(32, streamBean)
                }
            }
        }
    }

    /**
     * Does nothing when no broadcaster is registered.
     */
    private fun trySendPlayRecordBroadcast(type: Int, streamBean: StreamBean?) {
        PlayActionRegistry.getBroadcaster()?.sendBroadcast(context, type, streamBean)
    }

    /**
     * Reread from the current playEntity's bundle on each access, so it follows whatever entity is
     * playing and is null when the value is not a StreamBean.
     */
    private val streamBean: StreamBean?
        get() = playEntity?.bundle?.get("streamBean") as? StreamBean

    /**
     * Pausing is allowed only when neither the follow layer nor the purchase guide layer is
     * showing.
     */
    private fun shouldPauseVideo() = !isLayerShowing(intArrayOf(IVideoLayerType.LAYER_TYPE_FOLLOW.ordinal))
            && !isLayerShowing(intArrayOf(IVideoLayerType.LAYER_TYPE_PURCHASE_GUIDE.ordinal))

    /**
     * 渲染开始时，按条件尝试弹出登录引导
     */
    fun tryAskLoginWhenRenderStart(bean: StreamBean?, inquirer: VideoStateInquirer?) {
        // Gives up unless login is enabled and the bean plays on the immersive page. Ads, QC live
        // videos and QC live are excluded below.
        if (!HostBuildUtils.isEnableLogin()) {
            return
        }
        val loginGuideHelper = LoginGuideHelper.getInstance()
        if (bean == null || !bean.isImmersivePagePlay) {
            return
        }
        bean?.let { streamBean ->
            inquirer?.let { inquirer ->
                if (!streamBean.isEcommerceAd && !streamBean.isNormalFeedAd && !streamBean.isQCLiveVideo && !streamBean.isQCLive) {
                    // When the current result is of type hd_guide, that guide is shown. Otherwise,
                    // the first cached result keyed play_over_st, play_over_vv or play_skip is
                    // shown and the method returns. The loop stops instead once the auto-play
                    // count reaches the configured limit.
                    if (loginGuideHelper.getCurrentResult() != null && "hd_guide" == loginGuideHelper.getGuideType(
                            loginGuideHelper.getCurrentResult()
                        )
                    ) {
                        loginGuideHelper.showHdGuide()
                    } else {
                        for ((key, value) in loginGuideHelper.cacheRes) {
                            if (key == "play_over_st" || key == "play_over_vv" || key == "play_skip") {
                                if (VideoPlaybackController.getInstance()
                                        .getAutoPlayCount() >= PluginSettings.inst().mAutoPlayNVideosNotShowLoginGuide.get()
                                ) {
                                    break
                                }
                                loginGuideHelper.showGuide(value)
                                return
                            }
                        }
                    }
                    // Reached after an hd guide or when no cached guide was shown; the QR login
                    // page opens only when the flag is "1", an HD guide is allowed for the bean
                    // and the resolution rule passes.
                    if ("1" == NextEpisodeLayerBase.getLoginGuideFlag(
                            bean,
                            inquirer
                        )
                        && (ActionUtils.canShowHdGuide(bean) || (ActionUtils.canShowImmersiveHdGuide(bean) && bean.isImmersivePagePlay))
                        && judgeResolutionLoginRule(inquirer)
                    ) {
                        loginGuideHelper.showLoginPage(
                            "qr_code_login",
                            "hd_guide"
                        )
                    }
                }
            }
        }
    }

    /**
     * Returns true only when login is enabled and accountService.a() is false, no top-view ad is
     * showing, the bean is not an ecommerce, feed or live ad, and the inquirer has video infos.
     */
    private fun judgeResolutionLoginRule(inquirer: VideoStateInquirer?): Boolean {
        if (HostBuildUtils.isEnableLogin()) {
            val accountService =
                    BDAccountDelegate.instance(AbsPluginApplication.getInst() as Context)
            if (!accountService.a()) {
                if (TopViewAdHelper.isTopViewShowing()) {
                    return false
                }
                if (streamBean?.isEcommerceAd == true || streamBean?.isFeedAd == true || streamBean?.isLiveAd == true) {
                    return false
                }
                val videoInfos: SparseArray<VideoInfo> = inquirer?.videoInfos ?: return false

                //如果视频没有比1080p更高清的版本,则不出高清引导
                generateResolutionData(videoInfos).forEach {
                    // Any supported resolution of ExtremelyHigh or FourK is enough to return true.
                    if (it.resolution == Resolution.ExtremelyHigh || it.resolution == Resolution.FourK) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Walks the SparseArray from the last index to the first, so the list comes out in reverse
     * index order, keeping only non-null entries whose resolution is supported. A null or empty
     * input gives an empty list.
     */
    fun generateResolutionData(videoInfos: SparseArray<VideoInfo>?): ArrayList<VideoInfo> {
        val videoInfoList = ArrayList<VideoInfo>()
        if (videoInfos != null && videoInfos.size() > 0) {
            for (i in videoInfos.size() - 1 downTo 0) {
                val temp = videoInfos.valueAt(i)
                if (temp != null && ResolutionSettings.getSupportedResolutions().contains(temp.resolution)) {
                    videoInfoList.add(temp)
                }
            }
        }
        return videoInfoList
    }

    /**
     * Stops the sampling loop and takes the key listener off the VideoContext, so no key reaches
     * this layer after unregistration.
     */
    override fun onUnregister(host: ILayerHost) {
        super.onUnregister(host)
        stopRecordWatchedDuration()
        videoContext?.let { videoContext ->
            videoContext?.setForceDispatchListener(null)
            this.videoContext = null
        }
    }

    /**
     * Does nothing while anti-addiction is disabled. Otherwise it notifies the timer, replaces any
     * running loop and samples watched time after each upload interval, e.g. every 60,000 ms if
     * that is the setting.
     */
    private fun startRecordWatchedDuration() {
        if (!AntiAddictionSettings.antiAddictionEnable.enable()) return
        AntiAddictionWatchTimer.onPlayStart()
        AntiAddictionWatchTimer.getLogTag()
        stopRecordWatchedDuration()
        recordWatchTimeJob = mainScope.launch {
            while (isActive) {
                AntiAddictionWatchTimer.getLogTag()
                val delayMessage = "startRecordWatchedDuration: delay = ${AntiAddictionWatchTimer.getDelay()}"
                delay(AntiAddictionSettings.uploadTimeInterval.get().toLong())
                recordWatchedDuration()
            }
        }
    }

    /**
     * Adds only the growth since the last sample, e.g. last 10,000 and now 25,000 adds 15,000. A
     * drop, such as after a new entity, adds nothing but still moves the baseline down. Disabling
     * the setting stops the loop on the next sample.
     */
    private fun recordWatchedDuration(force: Boolean = false) {
        if (!AntiAddictionSettings.antiAddictionEnable.enable()) {
            stopRecordWatchedDuration()
            return
        }
        val watchedDuration = videoStateInquirer?.watchedDuration?.toLong() ?: 0L
        val uploadTime = watchedDuration - lastWatchedDuration
        AntiAddictionWatchTimer.getLogTag()
        val recordMessage = "recordWatchedDuration: watchedDuration = $watchedDuration, lastWatchedDuration = $lastWatchedDuration, uploadTime = $uploadTime"
        lastWatchedDuration = watchedDuration
        if (uploadTime > 0) {
            AntiAddictionWatchTimer.addWatchTime(uploadTime)
        }
        if (force) {
            lastWatchedDuration = 0L
        }
    }

    /**
     * Cancels the job if it is still active and always drops the reference, so a later start
     * begins clean.
     */
    private fun stopRecordWatchedDuration() {
        recordWatchTimeJob?.let {
            if (it.isActive) it.cancel()
            recordWatchTimeJob = null
        }
    }

    /**
     * For videoType 2, the id is the episode_id as a string; otherwise it is the entity's videoId,
     * or "" when that is null.
     */
    private val videoId: String
        get() {
            return if (streamBean?.businessModel?.videoType == 2) {
                streamBean?.businessModel?.episode_id.toString()
            } else {
                playEntity.videoId ?: ""
            }
        }
}
