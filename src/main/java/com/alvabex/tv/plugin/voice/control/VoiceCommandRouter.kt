/*
 * Takes voice command strings and first offers each one to the current scene's EventHandler.
 * Commands the handler does not take fall back to injected navigation keys or to operations on the
 * player's VideoContext. Switches to ExtremelyHighPlus or FourK, and some upward switches, go
 * through a gate that may show a 4K device test dialog, a login view or a cashier before the
 * resolution changes. A switch that has to wait is kept in afterLoginCallback or afterVipCallback,
 * which AccountEventListener and VipStatusListener run later. All of this shares the mutable
 * fields of this singleton, and handleVoiceCommand does its work on the UI thread.
 */
package com.alvabex.tv.plugin.voice.control

import android.app.Activity
import android.app.Instrumentation
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.ViewGroup
import com.bytedance.article.common.monitor.stack.ExceptionMonitor
import com.bytedance.common.utility.Logger
import com.bytedance.common.utility.concurrent.ThreadPlus
import com.bytedance.sdk.account.impl.BDAccountDelegate
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.hostcommon.proxy.utils.ActivityStack
import com.alvabex.hostcommon.proxy.utils.HostBuildUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.app.framework.serversetting.ServerSettingManager
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.event.EventHandler
import com.alvabex.tv.plugin.common.business.vip.listener.UserVipStatusListener
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlLayer
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.ResolutionOption
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.benchmark.DetectDialog
import com.alvabex.tv.plugin.library.player.VideoPlayHelper
import com.alvabex.tv.plugin.library.player.playback.PlaybackSpeedManager
import com.alvabex.tv.plugin.library.player.resolution.ResolutionUtils
import com.alvabex.tv.plugin.service.action.ActionComponents
import com.alvabex.tv.plugin.service.action.StreamActionService
import com.alvabex.tv.plugin.service.common.PlayerOverlayHost
import com.alvabex.tv.plugin.service.login.LoginService
import com.alvabex.tv.plugin.service.mine.IMineService
import com.alvabex.tv.plugin.service.mine.benchmark.MineValueCallback
import com.alvabex.tv.plugin.service.playback.FeedView
import com.alvabex.tv.plugin.service.player.StreamSceneFactory
import com.alvabex.tv.plugin.service.playercomponent.PlayerComponentFactory
import com.alvabex.tv.plugin.teenager.protocol.TeenagerService
import com.alvabex.tv.plugin.tvbase.scene.SceneProvider
import com.alvabex.tv.plugin.utils.ChannelUtils
import com.alvabex.tv.plugin.utils.SharedPrefHelper
import com.alvabex.utility.GlobalHandler
import com.alvabex.utility.JsonUtils2
import com.ss.android.videoshop.command.BaseLayerCommand
import com.ss.android.videoshop.context.VideoContext
import com.ss.android.videoshop.event.CommonLayerEvent
import com.ss.android.videoshop.event.ProgressChangeEvent
import com.ss.android.videoshop.mediaview.SimpleMediaView
import com.ss.ttm.player.PlaybackParams
import com.ss.ttvideoengine.Resolution
import java.lang.ref.WeakReference
import org.json.JSONObject

object VoiceCommandRouter {
    /**
     * The log tag is internal so the listener objects in this package log under the same tag.
     */
    internal val TAG = "VoiceControlCenter"
    /**
     * This is looked up once when the object is initialized and can be null, so showCashier,
     * addVipStatusListener and isUserVip look it up again whenever it is null.
     */
    internal var vipService: PlayerOverlayHost? = PluginServiceLocator.obtainService(PlayerOverlayHost::class.java)
    /**
     * Holds the listener that vipListenerRef wraps; addVipStatusListener sets it on first use.
     */
    private var vipListener: UserVipStatusListener? = null
    /**
     * One WeakReference instance is registered, removed and registered again with vipService;
     * VipStatusListener removes it using this same reference.
     */
    internal var vipListenerRef: WeakReference<UserVipStatusListener>? = null

    /**
     * Shared with BenchmarkResultListener, which calls startBenchMark on it when a result arrives.
     */
    internal val benchMarkManager = PluginServiceLocator.obtainService(IMineService::class.java).benchMarkManager
    /**
     * The cached test dialog, kept together with the activity it was built for (next field); both
     * confirm and dismiss reset it to null.
     */
    private var detectDialog: DetectDialog? = null
    private var detectDialogActivity: WeakReference<Activity>? = null
    /**
     * Set to BenchmarkResultListener the first time the test is confirmed, then handed to
     * benchMarkManager.
     */
    private var benchMarkCallback: MineValueCallback? = null
    private val actionService: StreamActionService = PluginServiceLocator.obtainService(ActionComponents::class.java).streamActionService
    private val layerService = PluginServiceLocator.obtainService(PlayerComponentFactory::class.java).statsProvider
    /**
     * AccountEventListener runs this on account event type 0 and does not clear it. Every callback
     * stored in it, including ResolutionAfterLoginFourK, sets it back to null itself.
     */
    internal var afterLoginCallback: (() -> Unit)? = null
    /**
     * Set by addVipStatusListener; VipStatusListener runs it and clears it once the user becomes
     * VIP. Each call to addVipStatusListener replaces it, so only the latest intended resolution
     * is kept.
     */
    internal var afterVipCallback: (() -> Unit)? = null
    private val accountListener = AccountEventListener

    /**
     * Hands AccountEventListener to the account delegate; in this code, AccountEventListener is
     * the only thing that runs afterLoginCallback.
     */
    fun registerAccountListener() {
        BDAccountDelegate.instance(AbsPluginApplication.getInst()).a(accountListener)
    }

    /**
     * Commands are dropped while the teenager dialog is showing or the lock is on. If no activity
     * is passed and the activity stack is empty, the call returns with no effect.
     */
    fun handleVoiceCommand(activity: Activity?, command: String?, bundle: Bundle?, callback: VoiceControlCallback?) {
        val teenagerService = PluginServiceLocator.obtainService(TeenagerService::class.java)
        if (teenagerService.dialogController.isShowing() || teenagerService.lockController.isLocked()) return
        val context = activity ?: ActivityStack.getTopActivity() ?: return
        // The work is posted to the UI thread, so the command runs after this method returns and
        // all player and view calls happen on that thread.
        context.runOnUiThread {
            try {
                val videoContext = VideoContext.findVideoContext(context)
                val scene = (context as? SceneProvider)?.currentScene
                val handler = scene as? EventHandler
                // The scene handler gets two chances: handleCommand decides whether navigation
                // runs, and handleEvent decides whether player operations run. The two fallbacks
                // match different command strings, so at most one of them acts on a given command.
                // Their return values are ignored.
                if (handler == null || !handler.handleCommand(command, bundle)) {
                    handleNavigationOperation(command, bundle, callback, videoContext)
                }
                if (handler == null || !handler.handleEvent(command, bundle)) {
                    handlePlayerOperation(command, bundle, callback, videoContext)
                }
            } catch (t: Throwable) {
                // Any Throwable is reported to ExceptionMonitor under the tag XiaoAi and goes no
                // further, so a bad command cannot crash the UI thread.
                ExceptionMonitor.ensureNotReachHere(t, "XiaoAi")
            }
        }
    }

    /**
     * Reads a Boolean tag on the media view. A missing view, a missing tag or a tag that is not a
     * Boolean all give false, so play is allowed by default.
     */
    private fun isPlaybackDisabledByVoice(videoContext: VideoContext?): Boolean =
        videoContext?.simpleMediaView?.getTag(R.id.disable_play_when_use_voice) as? Boolean
            ?: false

    /**
     * Returns true when the command is handled. It returns false for unknown commands, for a seek
     * with no VideoContext, and for resolution_highest when no resolution is available. The
     * callback runs only when the end of the method is reached.
     */
    private fun handlePlayerOperation(command: String?, bundle: Bundle?, callback: VoiceControlCallback?, videoContext: VideoContext?): Boolean {
        // While the play entity's bundle has is_playing_ad set, every player command is taken as
        // handled and returns true, without acting and without the callback.
        if (videoContext?.playEntity?.bundle?.getBoolean("is_playing_ad") == true) return true

        when (command) {
            "operation_request_full_screen" -> {
                videoContext?.enterFullScreen()
                // After entering full screen, the feed's controls are hidden, if that service is
                // available.
                PluginServiceLocator.obtainService(FeedView::class.java)?.hideControls()
            }
            "operation_request_small_screen" -> videoContext?.exitFullScreen()
            "operation_request_play" -> {
                if (!isPlaybackDisabledByVoice(videoContext)) videoContext?.play()
            }
            "operation_request_pause" -> {
                // A pause is sent only while the player is playing, so pausing an already paused
                // video does nothing.
                if (videoContext?.isPlaying == true) videoContext.pause()
            }
            "operation_request_resume" -> {
                if (!isPlaybackDisabledByVoice(videoContext)) videoContext?.play()
            }
            "operation_request_start_over" -> {
                // Start over seeks to 0 before playing; both steps are skipped when voice play is
                // disabled on the view.
                if (!isPlaybackDisabledByVoice(videoContext)) {
                    videoContext?.seekTo(0)
                    videoContext?.play()
                }
            }
            "operation_request_play_rate" -> {
                // The speed is clamped to the range from 0.75 up to maxSpeed. The setting is
                // divided by 100 and raised to at least 1.5. For example, a setting of 120 gives
                // 1.2, which becomes 1.5; a request of 2.0 then plays at 1.5, 0.5 plays at 0.75,
                // and 1.25 stays 1.25. With a null bundle the speed is 1. With a bundle that lacks
                // the speed key, getFloat returns 0, which is clamped to 0.75.
                videoContext?.simpleMediaView?.let { view ->
                    val speed = bundle?.getFloat("speed") ?: 1f
                    var maxSpeed = PluginSettings.inst().mMaxVideoSpeed.get().toFloat() / 100f
                    if (maxSpeed < 1.5f) maxSpeed = 1.5f
                    val newPlaybackParams = view.playBackParams ?: PlaybackParams()
                    when {
                        // Each branch sets the same four things: the playback params, the global
                        // track speed, layer command 217 and the play-control view. All four must
                        // change together or the player and the UI will disagree about the speed.
                        speed < maxSpeed && speed >= 0.75f -> {
                            newPlaybackParams.setSpeed(speed)
                            PlaybackSpeedManager.setGlobalTrackSpeed(speed)
                            view.layerHostMediaLayout.execCommand(BaseLayerCommand(217, speed))
                            (videoContext.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal) as? PlayControlLayer)?.playControlView?.setCurSpeed(speed)
                        }
                        speed >= maxSpeed -> {
                            newPlaybackParams.setSpeed(maxSpeed)
                            PlaybackSpeedManager.setGlobalTrackSpeed(maxSpeed)
                            view.layerHostMediaLayout.execCommand(BaseLayerCommand(217, maxSpeed))
                            (videoContext.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal) as? PlayControlLayer)?.playControlView?.setCurSpeed(maxSpeed)
                        }
                        // Because maxSpeed is always at least 1.5, a speed of exactly 0.75 is
                        // caught by the first branch, so only speeds below 0.75 reach this one.
                        speed <= 0.75f -> {
                            newPlaybackParams.setSpeed(0.75f)
                            PlaybackSpeedManager.setGlobalTrackSpeed(0.75f)
                            view.layerHostMediaLayout.execCommand(BaseLayerCommand(217, 0.75f))
                            (videoContext.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal) as? PlayControlLayer)?.playControlView?.setCurSpeed(0.75f)
                        }
                    }
                    // The params are written back after the branch, so the speed chosen there
                    // takes effect on the view; if the view had no params, a new PlaybackParams
                    // object is used.
                    view.playBackParams = newPlaybackParams
                }
            }
            "operation_request_seek" -> {
                // A seek needs a VideoContext for the current position and the progress
                // controller, so without one the command is reported as not handled.
                if (videoContext == null) return false
                // A missing key makes Bundle.getInt return 0, which means that field is not used;
                // seek_time falls back to -1 in the same way. The checks run in order: rel_pos,
                // then abs_pos, then seek_time.
                val relPos = bundle?.getInt("rel_pos") ?: 0
                val absPos = bundle?.getInt("abs_pos") ?: 0
                val seekTime = bundle?.getLong("seek_time") ?: -1L
                val provider = PluginServiceLocator.obtainService(StreamSceneFactory::class.java).createProgressController(videoContext)

                var targetPosition = 0L
                when {
                    relPos != 0 -> {
                        val pos = videoContext.currentPosition.toLong() + relPos
                        // A relative seek that would go below zero seeks to 0 instead. For
                        // example, at position 10000 with rel_pos -15000 the sum is -5000, so
                        // targetPosition stays 0.
                        if (pos >= 0) targetPosition = pos
                        provider.doSeek(targetPosition)
                    }
                    absPos != 0 -> {
                        targetPosition = absPos.toLong()
                        provider.doSeek(targetPosition)
                    }
                    // A seek_time of 0 is valid and seeks to the start, unlike rel_pos and
                    // abs_pos, where 0 means the field is not set.
                    seekTime >= 0 -> {
                        targetPosition = seekTime
                        provider.doSeek(targetPosition)
                    }
                }

                // The progress event is sent even when no seek field applied; in that case its
                // position is 0.
                val event = ProgressChangeEvent().apply {
                    duration = videoContext.duration
                    position = targetPosition.toInt()
                }
                videoContext.notifyEvent(event)
                // The seek_type value is passed to the stats provider; if the key is missing it is
                // 0.
                bundle?.let { layerService.onPlayControl(it.getInt("seek_type")) }
            }
            "operation_request_resolution_switch" -> {
                val resolution = bundle?.getString("resolution")
                when (resolution) {
                    "resolution_high" -> videoContext?.setResolution(Resolution.High, true)
                    "resolution_lower" -> getAdjacentResolution(videoContext, false)?.let {
                        videoContext?.setResolution(it, true)
                    }
                    "resolution_higher" -> getAdjacentResolution(videoContext, true)?.let {
                        proceedLimitedResolution(videoContext, it)
                    }
                    "resolution_lowest" -> {
                        // Takes index 0 of the filtered list, in the order
                        // fillAvailableResolutions adds the entries.
                        val list = ArrayList<Resolution>().also { videoContext?.let { ctx -> fillAvailableResolutions(ctx, it) } }
                        videoContext?.setResolution(list.getOrNull(0), true)
                    }
                    "resolution_highest" -> if (videoContext != null) {
                        val list = ArrayList<Resolution>().also { videoContext?.let { ctx -> fillAvailableResolutions(ctx, it) } }
                        // Takes the last available entry and sends it through the gate. With an
                        // empty list the command returns false and the callback is skipped.
                        list.getOrNull(list.size - 1)?.let { proceedLimitedResolution(videoContext, it) } ?: return false
                    }
                    "resolution_super" -> videoContext?.setResolution(Resolution.SuperHigh, true)
                    "resolution_bd" -> {
                        val list = ArrayList<Resolution>().also { videoContext?.let { ctx -> fillAvailableResolutions(ctx, it) } }
                        // ExtremelyHigh is requested only if the current video offers it;
                        // otherwise nothing happens, but the command still counts as handled.
                        if (list.contains(Resolution.ExtremelyHigh)) {
                            proceedLimitedResolution(videoContext, Resolution.ExtremelyHigh)
                        }
                    }
                    "resolution_4k" -> {
                        val list = ArrayList<Resolution>().also { videoContext?.let { ctx -> fillAvailableResolutions(ctx, it) } }
                        if (list.contains(Resolution.FourK)) {
                            proceedLimitedResolution(videoContext, Resolution.FourK)
                        }
                    }
                }
                // A non-empty resolution_value is sent as a play-control event whichever
                // resolution branch ran, including when none matched.
                val altValue = bundle?.getString("resolution_value")
                if (!TextUtils.isEmpty(altValue)) {
                    layerService.sendPlayControlEvent(altValue, 3, 12)
                }
            }
            "skipBeginingEnding" -> {
                // Turns skipping on both in memory and in the player_config preferences, so it
                // still applies after a restart.
                VideoPlayHelper.skipStartEnable = true
                SharedPrefHelper.getInstance().putBoolean("player_config", "skip_start_end_enable", true)
                layerService.sendPlayControlEvent("auto_skip", 1, 14)
            }
            else -> return false
        }
        // Runs only for handled commands; the early returns above skip it.
        callback?.onCommand(command, bundle, videoContext)
        return true
    }

    /**
     * Used once login has finished. When the server VIP setting is on, a user who is not VIP gets
     * no switch at all. If FourK is requested and the 4K test has not passed, the entry after
     * FourK is used instead: with [High, FourK, SuperHigh] that is SuperHigh, and if FourK is last
     * or absent nothing is switched.
     */
    internal fun checkVipStatusAndChangeResolution(intendedResolution: Resolution) {
        Logger.e(TAG, "checkVipStatusAndChangeResolution")
        val videoContext = VideoContext.getVideoContext(ActivityStack.getTopActivity())
        if (checkServerVipSetting()) {
            if (isUserVip()) {
                if (intendedResolution == Resolution.FourK && !isFourKTestPassed()) {
                    getNextFourKResolution()?.let { videoContext.setResolution(it, true) }
                } else {
                    videoContext?.setResolution(intendedResolution, true)
                }
            }
        } else {
            if (intendedResolution == Resolution.FourK && !isFourKTestPassed()) {
                getNextFourKResolution()?.let { videoContext.setResolution(it, true) }
            } else {
                videoContext?.setResolution(intendedResolution, true)
            }
        }
    }

    private fun initBenchMarkCallback() {
        benchMarkCallback = BenchmarkResultListener
    }

    /**
     * Builds the available resolutions for the top activity's player, not for a VideoContext
     * passed in by a caller.
     */
    private fun collectAvailableResolutions(): ArrayList<Resolution> {
        val videoContext = VideoContext.getVideoContext(ActivityStack.getTopActivity())
        return ArrayList<Resolution>().also { fillAvailableResolutions(videoContext, it) }
    }

    /**
     * Returns the entry right after FourK. It returns null if FourK is missing or is the last
     * entry; for example, [SuperHigh, ExtremelyHigh, FourK] gives null.
     */
    private fun getNextFourKResolution(): Resolution? {
        val list = collectAvailableResolutions()
        val index = list.indexOf(Resolution.FourK)
        return if (index != -1 && index + 1 < list.size) list[index + 1] else null
    }

    /**
     * Returns false on every path, including after an action has run. An Exception thrown by an
     * action is caught and dropped.
     */
    fun handleStreamOperation(command: String?, bean: StreamBean?): Boolean {
        if (bean == null || command == null) return false
        try {
            when (command) {
                "operation_request_subscribe", "operation_request_unsubscribe" -> {
                    // Subscribe and unsubscribe share one call, and so do fav and cancel fav;
                    // which one happens depends on the action service and the bean's state, not on
                    // the command string.
                    PluginServiceLocator.obtainService(ActionComponents::class.java).streamActionService
                        .doStreamActionWithListener(bean, null, JSONObject(), true, true, null)
                }
                "operation_request_fav", "operation_request_cancel_fav" -> {
                    actionService.doCollectionActionSimple(bean, null, false, "")
                }
                "operation_request_like" -> {
                    // Like runs only when the bean is not collected, and cancel like only when it
                    // is, so repeating the same command has no further effect.
                    if (!actionService.isStreamCollected(bean)) {
                        actionService.sendStreamJsonFlags(bean, JSONObject(), true, true)
                    }
                }
                "operation_request_cancel_like" -> {
                    if (actionService.isStreamCollected(bean)) {
                        actionService.doStreamAction(bean, null, JSONObject(), true, true)
                    }
                }
            }
        } catch (e: Exception) {
        }
        return false
    }

    /**
     * Sends a layer event whose Boolean is true for the positive command and false for its cancel
     * form. The return value is false in every case.
     */
    fun notifyFavLikeEvent(command: String?, mediaView: SimpleMediaView?): Boolean {
        if (command == null) return false
        try {
            when (command) {
                "operation_request_fav", "operation_request_cancel_fav" -> {
                    mediaView?.notifyEvent(CommonLayerEvent(10056, command == "operation_request_fav"))
                }
                "operation_request_subscribe", "operation_request_unsubscribe" -> {
                    mediaView?.notifyEvent(CommonLayerEvent(10057, command == "operation_request_subscribe"))
                }
                "operation_request_like", "operation_request_cancel_like" -> {
                    mediaView?.notifyEvent(CommonLayerEvent(10045, command == "operation_request_like"))
                }
            }
        } catch (e: Exception) {
        }
        return false
    }

    /**
     * Appends to output and does not clear it first. It adds only resolutions that the video infos
     * contain and that ResolutionUtils supports, in the infos' index order. If the inquirer or the
     * infos are null, output is left unchanged.
     */
    private fun fillAvailableResolutions(videoContext: VideoContext, output: ArrayList<Resolution>) {
        val inquirer = videoContext.videoStateInquirer ?: return
        val videoInfos = inquirer.getVideoInfos() ?: return
        for (i in 0 until videoInfos.size()) {
            val resolution = videoInfos.valueAt(i)?.resolution
            if (resolution != null && ResolutionUtils.getSupportedResolutions().contains(resolution)) {
                output.add(resolution)
            }
        }
    }

    /**
     * With list [A, B, C] and current B, higher gives C and lower gives A. If the current
     * resolution is not in the list, the index is -1, so higher gives the first entry and lower
     * gives null.
     */
    private fun getAdjacentResolution(videoContext: VideoContext?, higher: Boolean): Resolution? {
        val list = ArrayList<Resolution>().also { videoContext?.let { ctx -> fillAvailableResolutions(ctx, it) } }
        val index = list.indexOf(videoContext?.videoStateInquirer?.getResolution())
        return if (higher) {
            if (index + 1 < list.size) list[index + 1] else null
        } else {
            if (index - 1 >= 0) list[index - 1] else null
        }
    }

    /**
     * Resolutions that are not limited switch directly, or first wait for login when
     * needsLoginForResolution is true. For FourK and ExtremelyHighPlus, the untested 4K prompt
     * comes first, then the check for login being disabled, then the server VIP gate.
     */
    private fun proceedLimitedResolution(videoContext: VideoContext?, resolution: Resolution) {
        // Logs the call stack of every call, which shows which command path asked for the switch.
        Logger.e(TAG, Log.getStackTraceString(Exception()))
        Logger.e(TAG, "proceedLimitedResolution , Resolution = $resolution")
        if (!isLimitedResolution(resolution)) {
            if (resolution.needsLoginForResolution()) {
                // The callback clears itself after posting the switch 300 ms later, so a later
                // account event does not replay it.
                afterLoginCallback = {
                    GlobalHandler.getMainHandler().postDelayed({
                        videoContext?.setResolution(resolution, true)
                    }, 300)
                    afterLoginCallback = null
                }
                showLoginView(resolution)
            } else {
                videoContext?.setResolution(resolution, true)
            }
            return
        }

        // The VIP-gated branches below switch on the top activity's VideoContext, while the
        // earlier branches use the one passed in.
        val ctx = VideoContext.getVideoContext(ActivityStack.getTopActivity())
        if (resolution == Resolution.FourK) {
            Logger.e(TAG, "PluginSettings.inst().mEnablePlayTest.enable() && PlayerLocalDefaultSettings.getTestResult4K() == PlayerLocalDefaultSettings.RESULT_UNKNOWN = ${PluginSettings.inst().mEnablePlayTest.enable() && PlayerLocalDefaultSettings.getTestResult4K() == PlayerLocalDefaultSettings.RESULT_UNKNOWN}")
        }

        // A result of RESULT_UNKNOWN means 4K has not been tested yet, so the test prompt is shown
        // instead of switching.
        if (resolution == Resolution.FourK && PluginSettings.inst().mEnablePlayTest.enable() && PlayerLocalDefaultSettings.getTestResult4K() == PlayerLocalDefaultSettings.RESULT_UNKNOWN) {
            showClarityTestDialog()
            return
        }

        // When login is disabled, the VIP gate and the check on the 4K test result are both
        // skipped.
        if (!HostBuildUtils.isEnableLogin()) {
            videoContext?.setResolution(resolution, true)
            return
        }

        // With the server VIP setting on, the switch needs both a() and VIP status; any other case
        // registers the VIP listener and shows the cashier.
        if (checkServerVipSetting()) {
            if (BDAccountDelegate.instance(AbsPluginApplication.getInst()).a() && isUserVip()) {
                if (resolution == Resolution.FourK && !isFourKTestPassed()) {
                    getNextFourKResolution()?.let { ctx.setResolution(it, true) }
                } else {
                    ctx?.setResolution(resolution, true)
                }
            } else {
                addVipStatusListener(resolution)
                showCashier(resolution)
            }
        } else {
            // With the setting off, only a() is checked. Otherwise the switch is deferred to
            // checkVipStatusAndChangeResolution and the login view opens; showLoginView also sets
            // afterVipCallback.
            if (BDAccountDelegate.instance(AbsPluginApplication.getInst()).a()) {
                if (resolution == Resolution.FourK && !isFourKTestPassed()) {
                    getNextFourKResolution()?.let { ctx.setResolution(it, true) }
                } else {
                    ctx?.setResolution(resolution, true)
                }
            } else {
                afterLoginCallback = {
                    Logger.e(TAG, "afterLoginFunc")
                    checkVipStatusAndChangeResolution(resolution)
                    afterLoginCallback = null
                }
                showLoginView(resolution)
            }
        }
    }

    /**
     * Marks the benchmark as loading and pauses the player found through the application context
     * before the prompt is shown.
     */
    private fun showClarityTestDialog() {
        benchMarkManager.setLoading(true)
        VideoContext.findVideoContext(AbsPluginApplication.getInst())?.let { ctx ->
            ctx.simpleMediaView?.let { view ->
                if (view.isPlaying) ctx.simpleMediaView?.pause()
            }
        }
        AppLogCompat.onEventV3("switch_clarity_test_popup_show")

        // One dialog instance is reused while the top activity stays the same; a new one is
        // created for a different activity.
        val topActivity = ActivityStack.getTopActivity()
        // Compares the activities by identity, so a dialog is never reused across a different top
        // activity. The cached dialog is cleared on confirm and on dismiss, so a new prompt builds
        // a new dialog.
        if (detectDialog == null || detectDialogActivity?.get() !== topActivity) {
            detectDialog = DetectDialog(topActivity)
            detectDialogActivity = WeakReference(topActivity)
        }
        detectDialog?.show()
        detectDialog?.setDialogTexts("播放能力检测", "4K清晰度播放依赖设备能力，请通过检测确认设备是否支持", "开始检测", "取消")
        detectDialog?.setConfirmListener(object : DetectDialog.DetectListener {
            // Clears the cached dialog and the loading flag, attaches BenchmarkResultListener, and
            // then starts the benchmark screen. It uses detect_type 1, the same type value that
            // BenchmarkResultListener acts on.
            override fun onConfirm() {
                detectDialog = null
                benchMarkManager.setLoading(false)
                AppLogCompat.onEventV3("switch_clarity_test_popup_click",
                    JSONObject().also { JsonUtils2.putPairs(it, "button_name", "confirm") })

                if (benchMarkCallback == null) initBenchMarkCallback()
                benchMarkManager.setListener(benchMarkCallback)

                val intent = Intent(AbsPluginApplication.getInst(),
                    PluginServiceLocator.obtainService(IMineService::class.java).benchMarkActivityClass)
                intent.putExtra("detect_type", 1)
                intent.putExtra("detect_from", "switch_clarity")
                // The activity is started from the application context, which Android allows only
                // with FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                AbsPluginApplication.getInst().startActivity(intent)
            }

            // Cancelling the prompt resumes the player that was paused when it opened.
            override fun onDismiss(dismissed: Boolean) {
                detectDialog = null
                benchMarkManager.setLoading(false)
                AppLogCompat.onEventV3("switch_clarity_test_popup_click",
                    JSONObject().also { JsonUtils2.putPairs(it, "button_name", "cancel") })
                VideoContext.findVideoContext(AbsPluginApplication.getInst())?.simpleMediaView?.play()
            }
        })
    }

    /**
     * In full screen or an immersive stream page, the checkout layer is added if it is missing,
     * and an event carrying a ResolutionOption with the target resolution is sent to it. Otherwise
     * an episode view is created. If no overlay host service can be found, the method returns
     * without showing anything.
     */
    internal fun showCashier(intendedResolution: Resolution) {
        Logger.e(TAG, "展示收银台")
        val videoContext = VideoContext.getVideoContext(ActivityStack.getTopActivity())
        if (vipService == null) {
            vipService = PluginServiceLocator.obtainService(PlayerOverlayHost::class.java)
        }
        vipService ?: return

        var view: ViewGroup? = null
        if (videoContext?.isFullScreen == true || getCurrentStreamBean()?.isImmersivePagePlay == true) {
            Logger.e(TAG, "isFullScreen")
            val existingLayer = videoContext?.getLayer(IVideoLayerType.LAYER_TYPE_CHECKOUT_COUNTER.ordinal)
            if (existingLayer == null) {
                videoContext?.addLayers(vipService!!.videoLayer)
            }
            val option = ResolutionOption(1, "xiaoai")
            option.setResolution(intendedResolution)
            videoContext?.simpleMediaView?.notifyEvent(CommonLayerEvent(10102, option))
        } else {
            Logger.e(TAG, "!isFullScreen")
            view = vipService?.createEpisodeView(AbsPluginApplication.getInst(), 1, "xiaoai", null, null)
            vipService?.removeView(view)

            // A local copy is taken for the delayed lambda; focus is requested 500 ms later.
            val cachedView = view
            GlobalHandler.getMainHandler().postDelayed({ cachedView?.requestFocus() }, 500)
        }
    }

    /**
     * Registers the VIP listener before opening login, so a user who becomes VIP during this flow
     * still gets the resolution switch. enter_from maps ExtremelyHigh, ExtremelyHighPlus and FourK
     * to clarity labels; any other resolution sends an empty string.
     */
    internal fun showLoginView(intendedResolution: Resolution) {
        Logger.e(TAG, "showLoginView")
        addVipStatusListener(intendedResolution)
        val loginService = PluginServiceLocator.obtainService(LoginService::class.java)
        val topActivity = ActivityStack.getTopActivity()
        val params = JSONObject().apply {
            put("from", "fullscreen")
            put("enter_from", when (intendedResolution) {
                Resolution.ExtremelyHigh -> "clarity_1080"
                Resolution.ExtremelyHighPlus -> "clarity_1080_plus"
                Resolution.FourK -> "clarity_4K"
                else -> ""
            })
            put("enter_method", "clarity")
        }
        loginService.startLoginInView(topActivity, params, true, null, null)
    }

    /**
     * Builds the weak reference only once. On later calls the same reference is removed and then
     * registered again, instead of a new one being created.
     */
    internal fun addVipStatusListener(intendedResolution: Resolution) {
        if (vipListener == null) {
            vipListener = VipStatusListener
        }
        if (vipService == null) {
            vipService = PluginServiceLocator.obtainService(PlayerOverlayHost::class.java)
        }
        Logger.e(TAG, "addVipStatusListener , 添加会员状态监听")
        if (vipListenerRef == null) {
            vipListenerRef = WeakReference<UserVipStatusListener>(vipListener)
        } else {
            vipService?.removeVipStateListener(vipListenerRef)
        }
        vipService?.setVipStateListener(vipListenerRef)

        // Replaces any earlier callback. The switch runs 5000 ms after VIP status is detected, on
        // whichever player is at the top at that moment.
        afterVipCallback = {
            Logger.e(TAG, "afterVipFun invoke")
            GlobalHandler.getMainHandler().postDelayed({
                val ctx = VideoContext.getVideoContext(ActivityStack.getTopActivity())
                Logger.e(TAG, "afterVipFun invoke ,post 5s 切换清晰度 , resolution = $intendedResolution, videoContext == null? $ctx")
                ctx?.setResolution(intendedResolution, true)
            }, 5000)
        }
    }

    /**
     * Reads the Serializable stored under streamBean in the play entity's bundle; a missing or
     * wrongly typed value gives null.
     */
    private fun getCurrentStreamBean(): StreamBean? {
        val videoContext = VideoContext.getVideoContext(ActivityStack.getTopActivity())
        return videoContext?.playEntity?.bundle?.getSerializable("streamBean") as? StreamBean
    }

    /**
     * Gives false when the service or its vip info is unavailable.
     */
    internal fun isUserVip(): Boolean {
        if (vipService == null) {
            vipService = PluginServiceLocator.obtainService(PlayerOverlayHost::class.java)
        }
        return vipService?.vipInfo?.let { it.userVipInfo.isVip } ?: false
    }

    /**
     * Passes only when the play test is enabled and the stored 4K result is RESULT_SUPPORT.
     */
    private fun isFourKTestPassed(): Boolean =
        PluginSettings.inst().mEnablePlayTest.enable() &&
            PlayerLocalDefaultSettings.getTestResult4K() == PlayerLocalDefaultSettings.RESULT_SUPPORT

    /**
     * True only when the channel is not IPTV, login is enabled, a server setting exists, and
     * either the lvideo VIP flag or the pay flag is set.
     */
    internal fun checkServerVipSetting(): Boolean =
        !ChannelUtils.isIptv() &&
            HostBuildUtils.isEnableLogin() &&
            ServerSettingManager.getInstance().getServerSetting() != null &&
            (ServerSettingManager.getInstance().getServerSetting().getCommonSettings().mSupportLvideoVip ||
                ServerSettingManager.getInstance().getServerSetting().getCommonSettings().mSupportLvideoPay)

    /**
     * ExtremelyHigh is not limited, but needsLoginForResolution still covers it.
     */
    private fun isLimitedResolution(resolution: Resolution): Boolean =
        resolution == Resolution.ExtremelyHighPlus || resolution == Resolution.FourK

    /**
     * True for ExtremelyHigh, ExtremelyHighPlus and FourK, when login is enabled and a() is false.
     */
    private fun Resolution.needsLoginForResolution(): Boolean =
        (this == Resolution.ExtremelyHigh || this == Resolution.FourK || this == Resolution.ExtremelyHighPlus) &&
            HostBuildUtils.isEnableLogin() &&
            !BDAccountDelegate.instance(AbsPluginApplication.getInst()).a()

    /**
     * The key is sent after the callback has run, because sendKeyEvent delays it. For next and
     * prev, layer event 10088 is sent before the key.
     */
    private fun handleNavigationOperation(command: String?, bundle: Bundle?, callback: VoiceControlCallback?, videoContext: VideoContext?): Boolean {
        when (command) {
            "operation_request_back", "operation_request_exit" -> sendKeyEvent(KeyEvent.KEYCODE_BACK)
            "operation_request_confirm" -> sendKeyEvent(KeyEvent.KEYCODE_ENTER)
            "operation_request_next" -> {
                videoContext?.notifyEvent(CommonLayerEvent(10088))
                sendKeyEvent(KeyEvent.KEYCODE_DPAD_DOWN)
            }
            "operation_request_prev" -> {
                videoContext?.notifyEvent(CommonLayerEvent(10088))
                sendKeyEvent(KeyEvent.KEYCODE_DPAD_UP)
            }
            else -> return false
        }
        callback?.onCommand(command, bundle, videoContext)
        return true
    }

    // Injects the key press from a worker thread after a one second delay.
    private fun sendKeyEvent(keyCode: Int) {
        // Instrumentation.sendKeyDownUpSync cannot run on the main thread, so the injection goes
        // through ThreadPlus.
        ThreadPlus.submitRunnable {
            val instrumentation = Instrumentation()
            Thread.sleep(1000)
            instrumentation.sendKeyDownUpSync(keyCode)
        }
    }
}
