/*
 * Turns left and right key presses into seeks on a player context. It first moves a target across
 * the progress bar and then commits one seek. A click, or each tick of a long press, runs
 * seekTargetProgress, which sizes a step from the duration, clamps the target to the video or to
 * the trial-watch window, redraws the bar through the callback and stores the target in
 * mOldProcessTime. Releasing the key posts MESSAGE_DO_SEEK after a configured delay, and
 * processSeek then clamps mOldProcessTime again and seeks. Player callbacks reach the helper
 * through WeakPlayListener, and the bar follows playback only while no gesture, pending commit or
 * in-flight seek exists.
 */
package com.alvabex.tv.plugin.video.video

import android.os.Message
import android.text.TextUtils
import android.view.KeyEvent
import com.bytedance.common.utility.Logger
import com.bytedance.common.utility.collection.WeakHandler
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.hostcommon.proxy.utils.ToastUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.longvideo.purchase.LongVideoReportParams
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.utility.AlbumAttributeUtils
import com.alvabex.tv.plugin.library.common.utility.StreamTypeUtils
import com.alvabex.tv.plugin.library.player.playback.PlayProgressHelper
import com.alvabex.tv.plugin.library.player.provider.PlayerProvider
import com.alvabex.tv.plugin.service.action.ActionComponents
import com.alvabex.tv.plugin.service.player.progress.VideoProgressController
import com.alvabex.tv.plugin.utils.ChannelUtils
import com.alvabex.utility.JsonUtils2
import com.ss.android.videoshop.api.IVideoPlayListener
import com.ss.android.videoshop.api.VideoStateInquirer
import com.ss.android.videoshop.context.VideoContext
import com.ss.android.videoshop.entity.PlayEntity
import com.ss.android.videoshop.event.CommonLayerEvent
import com.ss.android.videoshop.utils.TimeUtils
import java.lang.ref.WeakReference
import java.util.LinkedList
import java.util.Queue
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Serves as the weak handler's callback, used only for the delayed seek commit, and as the
 * progress controller that key handling calls.
 */
class VideoProgressHelper(private val videoContext: VideoContext) : WeakHandler.IHandler, VideoProgressController {

    /**
     * All times are in milliseconds. MIN_STEP is both the smallest seek step and the unit that
     * steps are rounded to.
     */
    companion object {
        private val TIME_SEEK_DELAY = 100
        private const val MESSAGE_DO_SEEK = 106
        private const val MIN_STEP = 1000
        private const val SINGLE_CLICK_STEP = 10 * 1000
        private const val DURATION_FIVE_MINUTES = 5 * 60 * 1000
        private const val DURATION_TWO_HOURS = 2 * 60 * 60 * 1000
        private const val LONG_PRESS_UPDATE_INTERVAL = 50L
        private const val CONTINUOUS_CLICK_INTERVAL = 400
    }

    /**
     * Supplies the bar position and draws updates. While it is null, key seeks compute nothing and
     * progress updates are dropped.
     */
    private var videoProgressCallback: IVideoProgressCallback? = null
    override fun setVideoProgressCallback(callback: IVideoProgressCallback?) { videoProgressCallback = callback }
    /**
     * Cleared when an overlay toast is shown, which stops the click and long-press counters below
     * from growing until clearCount runs.
     */
    private var mCanShowSpeedPlayToast = true
    private var mContinuousClickNum = 0
    private var mContinuousLongPressNum = 0
    private var mCurrentClickKeyCode = 0
    /**
     * Last position drawn on the bar. It is also the target that processSeek commits, so the whole
     * key gesture works on this value rather than on the player position.
     */
    private var mOldProcessTime = 0
    /**
     * Repeating long-press coroutine. At most one is kept, and it is cancelled by resetKeyCode or
     * by a new long press.
     */
    private var updateProgressJob: Job? = null
    /**
     * Holds this helper weakly and delivers only the delayed MESSAGE_DO_SEEK commit.
     */
    private val handler = WeakHandler(this)
    private var videoPlayListenerImpl = WeakPlayListener(videoContext, WeakReference(this))
    private var mSeekTimeStampQueue: Queue<Long> = LinkedList()
    /**
     * True from the moment the commit runs until the player reports seek completion. It keeps
     * playback updates from moving the bar back to the old position meanwhile.
     */
    private var isSeeking = false
    private var isClick = false
    /**
     * Set from outside during a touch seek; it only blocks playback-driven bar updates through
     * canUpdateProgress.
     */
    var isTouchModeSeek = false
    private var touchModeProgressTime = 0
    /**
     * When false, both processSeek and getMaxSeekPosition use a reserved range of 0, so a seek may
     * reach the very end.
     */
    private var isLimitMaxSeekPosition = true
    /**
     * Lets showOverProgressToast fire once per gesture; handleKeyCodeUp re-arms it.
     */
    private var mEnableShowOverProgressToast = true
    private var isLongPress = false
    override fun isLongPress(): Boolean = isLongPress

    /**
     * MainScope runs the long-press loop on the main dispatcher, so each tick reads and writes the
     * same fields as the key handlers.
     */
    private val mainScope: CoroutineScope by lazy {
        MainScope()
    }

    init {
        // Registered at construction; unRegister is the matching call that removes the listener.
        videoContext.registerVideoPlayListener(videoPlayListenerImpl)
    }

    /**
     * Stops any long-press loop and drops the callback, so later ticks or key events cannot draw
     * on a detached bar.
     */
    override fun unRegister() {
        resetKeyCode()
        videoContext.unregisterVideoPlayListener(videoPlayListenerImpl)
        videoProgressCallback = null
    }

    override fun handleKeyCodeClick(keyCode: Int) {
        // Switching direction ends any running long press before the new key is handled.
        if (mCurrentClickKeyCode != keyCode) {
            resetKeyCode()
        }
        val videoStateInquirer  = videoContext.videoStateInquirer ?: return
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            videoStateInquirer?.let {
                // Seeking is ignored in other player states, such as before preparation.
                if (it.isPlaying || it.isPaused) {
                    isClick = true
                    videoProgressCallback?.onSeekGestureStart()
                    videoContext.notifyEvent(CommonLayerEvent(10072))
                    mCurrentClickKeyCode = keyCode
                    // One step from the current bar position, not from the player position, so
                    // quick clicks add up before the single commit.
                    seekTargetProgress(keyCode)
                    // The count feeds tryShowSpeedPlayToast and stops growing once that toast has
                    // been shown.
                    if (mCanShowSpeedPlayToast) {
                        mContinuousClickNum++
                    }
                }
            }
        }
    }

    override fun handleKeyCodeLongPress(keyCode: Int) {
        val videoStateInquirer  = videoContext.videoStateInquirer ?: return
        if (videoStateInquirer != null) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                videoStateInquirer?.let {
                    if (it.isPlaying || it.isPaused) {
                        // Must be set before the loop starts so getTargetStep picks the long-press
                        // step size.
                        isLongPress = true
                        videoProgressCallback?.onLongPressSeekStart()
                        // A commit queued by an earlier key release is dropped, because the long
                        // press will move the target further.
                        handler.removeMessages(MESSAGE_DO_SEEK)
                        // Cancels any previous loop so only one loop moves the bar at a time.
                        if (updateProgressJob?.isActive == true) {
                            updateProgressJob?.cancel()
                        }
                        // Each 50 ms tick moves the bar one long-press step. For a 1 h video the
                        // step is 25000, so the bar runs about 500 s of video per real second.
                        updateProgressJob = mainScope.launch {
                            repeat(Int.MAX_VALUE) {
                                delay(LONG_PRESS_UPDATE_INTERVAL)
                                // Skips the step if the job was cancelled while delay was
                                // resuming.
                                if (isActive) {
                                    seekTargetProgress(keyCode)
                                }
                            }
                        }
                        if (mCanShowSpeedPlayToast) {
                            mContinuousLongPressNum++
                        }
                    }
                }
            } else {
                // Any other key during a long press ends the gesture without committing a seek.
                resetKeyCode()
            }
        }
    }

    override fun handleKeyCodeUp(keyCode: Int) {
        handleKeyCodeUp(keyCode, true)
    }

    private fun handleKeyCodeUp(keyCode: Int, notifyCallback:Boolean) {
        // A key-up with no click or long press in progress, such as the one following a trial
        // popup, does nothing.
        if(!isLongPress && !isClick) return
        val videoStateInquirer  = videoContext.videoStateInquirer ?: return
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            val videoState = videoStateInquirer ?: return
            if (videoState.isPlaying || videoState.isPaused) {
                // Drops and re-posts the commit, so rapid clicks keep pushing it back and only the
                // last target is sought once the keys go quiet.
                handler.removeMessages(MESSAGE_DO_SEEK)
                handler.sendEmptyMessageDelayed(MESSAGE_DO_SEEK, PluginSettings.inst().mSeekDelayTime.get().toLong())
            }
            resetKeyCode()
            videoContext.notifyEvent(CommonLayerEvent(10073))
            if (notifyCallback) {
                videoProgressCallback?.onSeekGestureEnd()
            }
        }
        // Re-arms the over-progress toast for the next gesture.
        mEnableShowOverProgressToast = true
    }

    private fun seekTargetProgress(keyCode: Int) {
        val videoProgressCallback = videoProgressCallback ?: return
        val isForward = keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
        val videoStateInquirer  = videoContext.videoStateInquirer ?: return
        val currentProgressBarPos = videoProgressCallback.getCurrentProgressBarPos()
        // Bar position and duration share the same millisecond scale, truncated to Int.
        val duration = videoStateInquirer.duration.toInt()
        // Nothing moves forward once the bar is at or past the duration. A left key can still
        // move a bar parked at the end back.
        if(isForward && currentProgressBarPos >= duration) return
        // Example: for a 10 min video (600000) a single click gives a 10000 step.
        val step = getTargetStep(duration)
        // Clamps to the range 0..duration. For example, with the bar at 595000 of 600000, forward
        // gives 600000; with the bar at 4000, backward gives 0.
        var targetProgress = if (isForward) {
            val maxForwardStep = duration - currentProgressBarPos
            if (maxForwardStep >= step) {
                currentProgressBarPos + step
            } else {
                duration
            }
        } else {
            if (currentProgressBarPos >= step) {
                currentProgressBarPos - step
            } else {
                0
            }
        }
        val streamBean = PlayProgressHelper.instance.getStreamBean(videoContext.playEntity)
        val isTrailWatch = PlayProgressHelper.instance.isTrailWatchPlay(streamBean)
        // Trial and pending-trial playback confine the target to the highlight window.
        if (streamBean != null && (isTrailWatch || PlayProgressHelper.instance.isPendingTrailWatch(streamBean))) {
            val hasVipAlbumAttributeBit18 = AlbumAttributeUtils.hasAttributeBit18(streamBean?.businessModel?.lv_attribute)
            //试看未拖动信息流 禁止超过视频试看时间
            val maxSeekPosition = getMaxSeekPosition()
            // Example: with a max of 117000 and a target of 125000, the target becomes 117000 and
            // the popup or toast is shown.
            if (targetProgress > maxSeekPosition) {
                if (streamBean.businessModel.canShowIadInFeed && !streamBean.businessModel.realTrailWatch) {
                    showTrailPopupLayer(isForward)
                } else {
                    showOverProgressToast(streamBean)
                }
                targetProgress = maxSeekPosition
            }
            //拖动信息流
            val targetTime = streamBean?.businessModel?.highlightStartTime
            // The lower edge of the window is highlightStartTime. A target before it is raised to
            // that start, and the popup or toast is shown only when the start is above 0.
            if (targetProgress < targetTime!!) {
                targetProgress = targetTime?.toInt() ?: 0
                //弹出信息流
                if (targetTime != null && targetTime > 0) {
                    if (streamBean.businessModel.canShowIadInFeed && !streamBean.businessModel.realTrailWatch) {
                        showTrailPopupLayer(isForward)
                    } else {
                        showOverProgressToast(streamBean)
                    }
                }
            }
        }
        // Runs even after the popup ended the gesture, so the clamped target is still drawn and
        // stored.
        seekTargetProgress(isForward, targetProgress, false)
    }

    private fun showOverProgressToast(streamBean: StreamBean?) {
        // Shown at most once until the next key-up re-arms it.
        if (!mEnableShowOverProgressToast) return
        val businessModel = streamBean?.businessModel
        // Picks the message by business model: feed-ad mode first, then the attribute bit, then
        // the purchase text.
        val msg =
                if (streamBean != null && businessModel != null && businessModel.canShowIadInFeed) {
                    AbsPluginApplication.getInst().resources.getString(R.string.iad_highlight_over_progress_tips)
                } else {
                    if (AlbumAttributeUtils.hasAttributeBit18(streamBean?.businessModel?.lv_attribute)) {
                        AbsPluginApplication.getInst().resources.getString(R.string.vip_highlight_over_progress_tips)
                    } else {
                        AbsPluginApplication.getInst().resources.getString(R.string.purchase_highlight_over_progress_tips)
                    }
                }
        ToastUtils.showCenterToast(videoContext.context, msg)
        mEnableShowOverProgressToast = false
    }

    private fun showTrailPopupLayer(isForward: Boolean) {
        // Without a player config no layer is created and the gesture continues unchanged.
        val playerService = PluginServiceLocator.obtainService(PlayerProvider::class.java)
        val iPlayerConfig = playerService?.getPlayerConfig() ?: return
        val trailLayerType = iPlayerConfig.getTrailWatchPopupType()
        // The layer is added only once and reused on later hits.
        if (videoContext.getLayer(trailLayerType) == null) {
            val videoLayer = iPlayerConfig.createTrailLayer() ?: return
            videoContext.addLayers(videoLayer)
        }
        videoContext.notifyEvent(CommonLayerEvent(10148))
        // Playback pauses under the popup. The gesture is then ended without onSeekGestureEnd, so
        // the callback does not treat it as a normal release.
        videoContext.pause()
        handleKeyCodeUp(if (isForward) KeyEvent.KEYCODE_DPAD_RIGHT else KeyEvent.KEYCODE_DPAD_LEFT, false)
    }

    private fun seekTargetProgress(isForward: Boolean, targetProgress: Int, isVoiceCommand: Boolean) {
        // Logs the move before the bar changes, so the event's start percent comes from the
        // current player position.
        recordAdjustProgressEvent(isForward, targetProgress, isVoiceCommand)
        // The forced update always redraws the bar and stores the target in mOldProcessTime,
        // which is what processSeek later commits.
        setPlayProgress(targetProgress, true)
        val streamBean: StreamBean? = videoContext.playEntity?.bundle?.get("streamBean") as? StreamBean
        // The direction picks one of two fixed action codes passed to the stream panel.
        val keyAction = if (isForward) 34 else 35
        PluginServiceLocator.obtainService(ActionComponents::class.java).getActionApi()?.showStreamPanel(videoContext.context, keyAction, streamBean)
    }

    override fun handleMsg(msg: Message) {
        when (msg.what) {
            MESSAGE_DO_SEEK -> {
                // Set before seeking so playback updates stay blocked until onVideoSeekComplete.
                isSeeking = true
                processSeek()
            }
        }
    }

    private fun processSeek() {
        val videoStateInquirer  = videoContext.videoStateInquirer ?: return
        // The end bound defaults to the player duration. Trial playback uses the highlight end
        // instead, and pending trial uses the highlight offset.
        var duration = videoStateInquirer.duration.toInt()
        val reservedRange = if (isLimitMaxSeekPosition) PluginSettings.inst().mVideoSeekBoundaryTime.get() else 0
        val streamBean = PlayProgressHelper.instance.getStreamBean(videoContext.playEntity)
        if (PlayProgressHelper.instance.isTrailWatchPlay(streamBean)) {
            duration = PlayProgressHelper.instance.getHighlightEndTime(streamBean).toInt()
        } else if (PlayProgressHelper.instance.isPendingTrailWatch(streamBean)) {
            duration = PlayProgressHelper.instance.getHighlightOffset(streamBean)
        }
        var time: Int = duration - reservedRange
        // Caps the target at end minus reserve only when that bound is at least 1. Example: end
        // 600000, reserve 5000, target 600000 gives 595000. If the reserve meets or exceeds the
        // end, the target is used unchanged.
        time = if (1 <= time && mOldProcessTime > time) time else mOldProcessTime
        if (PlayProgressHelper.instance.isTrailWatchPlay(streamBean)) {
            val targetTime = streamBean?.businessModel?.highlightStartTime ?: 0L
            // Trial playback also keeps the seek from landing before the highlight start.
            if (time < targetTime) {
                time = targetTime.toInt()
            }
        }
        // Redraws the bar at the clamped value so it matches where the player will land.
        setPlayProgress(time, true)
        videoContext.seekTo(time.toLong())
    }

    /**
     * Direct seek for callers outside the key flow; it skips the bar update and the reserved
     * range.
     */
    override fun doSeek(position: Long) {
        var position = position
        // Example: with a duration of 100000, a request for 120000 seeks to 95000.
        if (position > videoContext.duration) {
            position = videoContext.duration - 5000L
        }
        // Trial playback caps at the highlight end, after the duration check.
        if(PlayProgressHelper.instance.isTrailWatchPlay(PlayProgressHelper.instance.getStreamBean(videoContext.playEntity))){
            val highlightEndTime = PlayProgressHelper.instance.getHighlightEndTime(PlayProgressHelper.instance.getStreamBean(videoContext.playEntity))
            if (position > highlightEndTime) {
                position = highlightEndTime
            }
        }
        videoContext.seekTo(position)
    }

    override fun resetKeyCode() {
        // Leaves the click counters and mCurrentClickKeyCode untouched. Only gesture state is
        // cleared here.
        if (updateProgressJob?.isActive == true) {
            updateProgressJob?.cancel()
            updateProgressJob = null
        }
        isLongPress = false
        isClick = false
    }

    private fun clearCount() {
        // Called on pre-release, so the speed-play hint can be shown again for the next video.
        mContinuousClickNum = 0
        mContinuousLongPressNum = 0
        mCanShowSpeedPlayToast = true
    }

    fun tryShowSpeedPlayToast() {
        if (ChannelUtils.shouldSkipSpeedPlayToast()) {
            return
        }
        val needShowTryToast = PluginSettings.inst().mVideoSpeedPlay.enable() &&
                !PlayerLocalDefaultSettings.landVideoOSPlayer() &&
                !PlayerLocalDefaultSettings.landVideoSoftDecode() &&
                mCanShowSpeedPlayToast
        if (needShowTryToast) {
            // Needs more than 20 clicks or more than 5 long presses since the last clearCount.
            // After it is shown, counting stops until then.
            if (mContinuousClickNum > 20 || mContinuousLongPressNum > 5) {
                videoContext.notifyEvent(CommonLayerEvent(10021,  AbsPluginApplication.getInst().resources.getString(R.string.try_speed_play)))
                mCanShowSpeedPlayToast = false
            }
        }
    }

    override fun setPlayProgress(position: Int, force: Boolean) {
        // Without a state inquirer nothing is drawn and mOldProcessTime keeps its value.
        val inquirer = videoContext.videoStateInquirer ?: return
        val duration = inquirer.duration.toInt()
        // Unforced updates inside the same second are dropped. For example 12300 after 12900 is
        // skipped, while 13001 passes. Because of this, mOldProcessTime can lag the true target by
        // less than a second.
        if (force || mOldProcessTime / 1000 != position / 1000) {
            videoProgressCallback?.onUpdateProgress(position, duration)
            mOldProcessTime = position
        }
    }

    private fun getTargetStep(duration: Int): Int {
        // The step comes from the gesture type and the duration, then is floored and rounded
        // below.
        val originStep =
                if (isLongPress) {
                    getLongPressStep(duration)
                } else {
                    getSingleClickStep(duration)
                }
        // Example: a 30000 video clicked gives 2% = 600, which is raised to 1000. A 180000 video
        // gives 3600, which rounds to 4000.
        val step = if (originStep >= MIN_STEP) {
            originStep
        } else {
            MIN_STEP
        }
        //四舍五入
        return ((step + MIN_STEP / 2) / MIN_STEP) * MIN_STEP
    }

    /**
     * At 5 min and above the click step is a fixed 10000; below it, the step is 2% of the
     * duration.
     */
    private fun getSingleClickStep(duration: Int): Int {
        //视频小于5分钟时，单击步进为视频长度的2%
        if (duration < DURATION_FIVE_MINUTES) {
            return (2 * duration) / 100
        }
        return SINGLE_CLICK_STEP
    }

    private fun getLongPressStep(duration: Int): Int {
        // Long-press steps by duration: 0.5% at 2 h and above, 0.7% from 5 min, 1% below. Example:
        // 3600000 gives 25200, which rounds to 25000.
        if (duration >= DURATION_TWO_HOURS) {
            return (5 * duration) / 1000
        } else if (duration >= DURATION_FIVE_MINUTES) {
            return (7 * duration) / 1000
        }
        return duration / 100
    }
    override fun canUpdateProgress(): Boolean {
        // Playback is blocked from moving the bar while a long press runs, a commit waits, a seek
        // is in flight, or a touch seek is active.
        return !isLongPress && !handler.hasMessages(MESSAGE_DO_SEEK) && !isSeeking && !isTouchModeSeek
    }

    fun onProgressUpdate(inquirer: VideoStateInquirer?, entity: PlayEntity?, position: Int, duration: Int) {
        videoProgressCallback?.takeIf { canUpdateProgress() }?.let {
            // Compared against the bar, not mOldProcessTime, so a bar moved by other code is
            // respected.
            val diff = position - it.getCurrentProgressBarPos()
            //播放进度领先进度条且相差小于6秒时才更新进度
            if (diff >= 0 && abs(diff) < 6 * 1000) {
                // Only forward moves under 6 s are drawn. Example: with the bar at 30000, 33000 is
                // drawn, while 29000 or 40000 is ignored. The update is also unforced, so it is
                // drawn at most once per second.
                setPlayProgress(position, false)
            }
        }
    }

    fun onVideoCompleted(inquirer: VideoStateInquirer?, entity: PlayEntity?) {
        // Stores the duration without redrawing, so a later commit starts from the end; 0 when
        // there is no inquirer.
        val newProgressTime: Int = inquirer?.duration?.toInt() ?: 0
        mOldProcessTime = newProgressTime
    }

    fun onVideoPreRelease(inquirer: VideoStateInquirer?, entity: PlayEntity?) {
        // Runs before mOldProcessTime is zeroed, so it redraws 0 only if the old value lay outside
        // the first second.
        setPlayProgress(0, false)
        resetKeyCode()
        clearCount()
        mSeekTimeStampQueue.clear()
        mOldProcessTime = 0
        // Drops any queued commit so it cannot seek the video being released or the next one.
        handler.removeMessages(MESSAGE_DO_SEEK)
        isSeeking = false
    }

    fun onVideoSeekComplete(inquirer: VideoStateInquirer?, entity: PlayEntity?, success: Boolean) {
        // Fires on success or failure, letting playback updates move the bar again.
        isSeeking = false
    }

    private fun recordAdjustProgressEvent(isForward: Boolean, targetProgress: Int, isVoiceCommand: Boolean) {
        val playEntity = videoContext.playEntity
        // Logs only when the play entity carries a StreamBean; otherwise nothing is sent.
        if (playEntity != null && playEntity.bundle != null && playEntity.bundle.getSerializable("streamBean") != null && playEntity.bundle.getSerializable("streamBean") is StreamBean) {
            val streamBean = playEntity.bundle.getSerializable("streamBean") as StreamBean
            val inquirer  = videoContext.videoStateInquirer ?: return
            // The start percent uses the player position, while the end percent uses the key
            // target.
            val fromTime = inquirer.currentPosition
            val duration = inquirer.duration.toLong()
            val from = TimeUtils.timeToFloatPercent(fromTime.toLong(), duration)
            val to = TimeUtils.timeToFloatPercent(targetProgress.toLong(), duration)
            Logger.i("seekTo", "fromPercent = $from targetPercent = $to")
            // Type 2 items add category, rank and episode fields and, when log_pb_album is
            // present, a log_pb built from it.
            if (streamBean.businessModel.videoType == 2) {
                val params = JsonUtils2.buildJsonObject(
                        "position", "detail",
                        "enter_from", if (streamBean.businessModel.category_name == "related") "click_related" else "click_category",
                        "category_name", streamBean.businessModel.category_name,
                        "rank_in_block", streamBean.businessModel.rank_in_block.toString(),
                        "item_id", streamBean.businessModel.episode_id.toString(),
                        "direction", if (isForward) "forward" else "backward",
                        "from_percent", from.toString(),
                        "percent", to.toString(),
                        "is_fullscreen", if (inquirer.isFullScreen) "1" else "0",
                        "is_video_playing", if (inquirer.isPlaying) "1" else "0",
                        "highlight_id", streamBean.businessModel.episode_id.toString(),
                        "is_highlight", if (StreamTypeUtils.isSeriesEpisode(streamBean)) "1" else "2")

                // 补充日志信息
                try {
                    // A parse failure here is swallowed, so the event is still sent without
                    // log_pb.
                    if (!TextUtils.isEmpty(streamBean.businessModel.log_pb_album)) {
                        val logPbObj = JSONObject(streamBean.businessModel.log_pb_album)
                        val logPbParams = LongVideoReportParams.buildReportParams(streamBean.businessModel.mode, logPbObj, streamBean.log_pb.toJsonObject(), streamBean.businessModel.from_gid)
                        params.put("log_pb", logPbParams)
                    }
                } catch (e: Exception) {
                }
                AppLogCompat.onEventV3("adjust_progress", params)
            } else {
                Logger.i("seekTo", "fromPercent = $from targetPercent = $to")
                val params = JsonUtils2.buildJsonObject(
                        "position", "detail",
                        "item_id", streamBean.group_id.toString(),
                        "direction", if (isForward) "forward" else "backward",
                        "from_percent", from.toString(),
                        "percent", to.toString(),
                        "is_fullscreen", if (inquirer.isFullScreen) "1" else "0",
                        "is_video_playing", if (inquirer.isPlaying) "1" else "0",
                        "voice_command", isVoiceCommand.toString())
                // Failures adding log_pb are swallowed, and the event is sent with the fields
                // already set.
                try {
                    params.put("log_pb", streamBean.log_pb.toJsonObject())
                    if (streamBean.businessModel.videoType == 2) {
                        params.put("enter_from", if (streamBean.businessModel.category_name == "related") "click_related" else "click_category")
                        params.put("category_name", streamBean.businessModel.category_name)
                        params.put("rank_in_block", streamBean.businessModel.rank_in_block)
                    }
                } catch (e: Exception) {
                }
                AppLogCompat.onEventV3("adjust_progress", params)
            }
        }
    }

    /**
     * Holds the helper through a WeakReference so the player's listener list does not keep it
     * alive. Each callback calls the stub's default first, then forwards to the helper.
     */
    class WeakPlayListener(private val videoContext: VideoContext, private val helperRef: WeakReference<VideoProgressHelper>) : IVideoPlayListener.Stub() {

        override fun onProgressUpdate(inquirer: VideoStateInquirer?, entity: PlayEntity?, current: Int, duration: Int) {
            super.onProgressUpdate(inquirer, entity, current, duration)
            val helper = getHelper()
            helper?.onProgressUpdate(inquirer, entity, current, duration)
        }

        override fun onVideoCompleted(inquirer: VideoStateInquirer?, entity: PlayEntity?) {
            super.onVideoCompleted(inquirer, entity)
            val helper = getHelper()
            helper?.onVideoCompleted(inquirer, entity)
        }

        override fun onVideoPreRelease(inquirer: VideoStateInquirer?, entity: PlayEntity?) {
            super.onVideoPreRelease(inquirer, entity)
            val helper = getHelper()
            helper?.onVideoPreRelease(inquirer, entity)
        }

        override fun onVideoSeekComplete(inquirer: VideoStateInquirer?, entity: PlayEntity?, success: Boolean) {
            super.onVideoSeekComplete(inquirer, entity, success)
            val helper = getHelper()
            helper?.onVideoSeekComplete(inquirer, entity, success)
        }

        /**
         * Once the helper is collected, the first callback removes this listener, so it stops
         * forwarding.
         */
        private fun getHelper(): VideoProgressHelper? {
            return helperRef.get().also {
                if (it == null) {
                    videoContext.unregisterVideoPlayListener(this)
                }
            }
        }
    }

    override fun setLimitMaxSeekPosition(value: Boolean) {
        isLimitMaxSeekPosition = value
    }

    /**
     * Mirrors the end bound of processSeek but falls back to the player duration, or 1 without an
     * inquirer. Example: highlight end 120000 with a 3000 reserve gives 117000. If the reserve is
     * larger than the end, the full end is returned instead.
     */
    override fun getMaxSeekPosition(): Int {
        val reservedRange = if (isLimitMaxSeekPosition) PluginSettings.inst().mVideoSeekBoundaryTime.get() else 0
        var duration = 1
        val streamBean = PlayProgressHelper.instance.getStreamBean(videoContext.playEntity)
        if (PlayProgressHelper.instance.isTrailWatchPlay(streamBean)) {
            duration = PlayProgressHelper.instance.getHighlightEndTime(streamBean).toInt()
        } else if (PlayProgressHelper.instance.isPendingTrailWatch(streamBean)) {
            duration = PlayProgressHelper.instance.getHighlightOffset(streamBean)
        } else {
            duration = videoContext.videoStateInquirer?.duration?.toInt() ?: 1
        }
        val time = duration - reservedRange
        if (time > 0) return time
        return duration
    }

    override fun getLimitMaxSeek(): Boolean {
        return isLimitMaxSeekPosition
    }
}
