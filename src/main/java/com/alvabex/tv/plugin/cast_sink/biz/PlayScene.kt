/*
 * Runs the screen-cast receiver's video playback screen: it inflates a layout holding a
 * SimpleMediaView, wires remote-control keys, lifecycle hooks, the window callback and a broadcast
 * receiver, and serves as the CastPlayerApi that SinkVideoPlayerControllerProxy drives after
 * attachScene. Control comes in from the controller proxy (seek, speed, resolution, danmaku), from
 * key presses and from player callbacks. The shared state is the nullable player, the
 * renderStarted flag and the main-looper handler. restartFirstFrameTimeout arms a timer that
 * onRenderStart cancels; if the timer fires first, playback may switch to player_type 2 and
 * restart. pause() tears everything down and finishes the activity, and onDestroyView undoes what
 * onCreateView set up.
 */
package com.alvabex.tv.plugin.cast_sink.biz

import android.arch.lifecycle.LifecycleOwner
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Toast
import com.alvabex.hostcommon.proxy.common.activity.AbsActivity
import com.alvabex.hostcommon.proxy.utils.DebugUtils
import com.alvabex.hostcommon.proxy.utils.ToastUtils
import com.alvabex.tv.aidl.cast.DanmakuSettingProxy
import com.alvabex.tv.aidl.cast.PlayInfoProxy
import com.alvabex.tv.aidl.cast.ResolutionInfoProxy
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.cast_sink.aidl_impl.HostSinkProxyImpl
import com.alvabex.tv.plugin.cast_sink.biz.engine.EngineFactoryHelper
import com.alvabex.tv.plugin.cast_sink.biz.event.CastSinkEventReporter
import com.alvabex.tv.plugin.cast_sink.biz.layers.CastVideoLayerType
import com.alvabex.tv.plugin.cast_sink.biz.layers.danmaku.DanmakuLayer
import com.alvabex.tv.plugin.cast_sink.biz.layers.danmaku.DanmakuReflectHelper
import com.alvabex.tv.plugin.cast_sink.biz.layers.danmaku.LiveMessageBridge
import com.alvabex.tv.plugin.cast_sink.biz.list.CastListPlayHelper
import com.alvabex.tv.plugin.cast_sink.biz.live.CastLiveView
import com.alvabex.tv.plugin.cast_sink.biz.live.LiveListener
import com.alvabex.tv.plugin.cast_sink.biz.live.cast.isM3u8Source
import com.alvabex.tv.plugin.cast_sink.biz.player.CastPlayerApi
import com.alvabex.tv.plugin.cast_sink.biz.utils.ActionThrottle
import com.alvabex.tv.plugin.cast_sink.biz.utils.ResolutionTipHelper
import com.alvabex.tv.plugin.cast_sink.biz.utils.ThreadHelper
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.projectcast.CastHostAbility
import com.alvabex.tv.plugin.scene.TvBaseScene
import com.alvabex.tv.plugin.video.video.AutoReleaseResumeLifeCycleVideoHandler
import com.ss.android.videoshop.api.IKeyEventCallback
import com.ss.android.videoshop.api.IVideoPlayListener
import com.ss.android.videoshop.api.VideoStateInquirer
import com.ss.android.videoshop.command.BaseLayerCommand
import com.ss.android.videoshop.context.FullScreenWindowCallbackWrapper
import com.ss.android.videoshop.context.VideoContext
import com.ss.android.videoshop.entity.PlayEntity
import com.ss.android.videoshop.event.CommonLayerEvent
import com.ss.android.videoshop.mediaview.SimpleMediaView
import com.ss.ttm.player.PlaybackParams
import com.ss.ttvideoengine.utils.Error
import org.json.JSONObject
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

/**
 * The scene holds the player view and the per-session flags, and answers the controller's queries
 * from the live player. Every query falls back to a fixed value when the player is null.
 */
class PlayScene : TvBaseScene(), CastPlayerApi {
    /**
     * Set in bindPlayerView and cleared in onDestroyView, so every use goes through a null-safe
     * call or an explicit null check.
     */
    private var player: SimpleMediaView? = null
    /**
     * Captured in pause() just before the player is released, then sent as "end_position" in the
     * business extra that finishCast passes to the host for content type two.
     */
    private var endPosition: Int? = null
    /**
     * False until the first onRenderStart; restartFirstFrameTimeout resets it. isPlaying returns
     * it, and the timeout runnable does nothing once it is true.
     */
    private var renderStarted = false

    /**
     * Resolves to a bridge or to null, and is evaluated on first access to liveMessageManager. It
     * is null when cast danmaku is disabled, or on a lower device whose setting is exactly 0. A
     * null setting or any nonzero value, for example 5, yields a bridge.
     */
    private val danmakuLayerLazy = lazy {
        if(DanmakuReflectHelper.isCastDanmakuEnabled){
            //低端机可通过配置关闭弹幕
            if (PlayerLocalDefaultSettings.isLowerDevice()){
                val integer = PluginSettings.inst().castDanmakuEnableOfLowerDevice.get()
                if (integer == null) {
                    return@lazy LiveMessageBridge()
                } else if (integer == 0) {
                    return@lazy null
                } else {
                    return@lazy LiveMessageBridge()
                }
            }else{
                return@lazy LiveMessageBridge()
            }
        }else{
            return@lazy null
        }
    }
    /**
     * Read once when the scene is built. Any throw gives false, and then a first-frame timeout
     * only reports the downgrade without switching players.
     */
    private val firstFrameToSystemMedia: Boolean = try {
        PluginSettings.inst().mCastLiveFirstFrameToSystemMedia.enable()
    } catch (e: Throwable) {
        false
    }
    /**
     * If reading the setting throws, 7000 ms is used. The value is the delay that
     * scheduleFirstFrameTimeout passes to postDelayed.
     */
    private val mCastLiveFirstFrameTime: Long? = try {
        PluginSettings.inst().mCastLiveFirstFrameTime.get()
    } catch (e: Throwable) {
        7000L
    }
    /**
     * Registered on the application context in onCreateView and unregistered in onDestroyView, so
     * it lives exactly as long as the view.
     */
    private var receiver: BroadcastReceiver? = null

    /**
     * initViews runs first, so the player exists before any broadcast can call pause() or
     * notifyDanmakuHidden().
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.cast_scene_layout, container, false)
        initViews(view)
        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (context == null || intent == null) {
                    return
                }
                // A stop-danmaku broadcast shows its reason (empty text if the extra is missing)
                // and then hides the danmaku layer and pauses message delivery.
                if (intent.action == "action_cast_stop_damaku") {
                    val stringExtra = intent.getStringExtra("stop_reason")
                    ToastUtils.showCenterToast(context, stringExtra ?: "")
                    notifyDanmakuHidden()
                } else if (intent.action == "action_cast_live_message"
                        && "WebcastOpenControlMessage" == intent.getStringExtra("message_type")
                        && 3 == intent.getIntExtra("action", 0)) {
                    // A WebcastOpenControlMessage whose action extra is 3 (absent counts as 0)
                    // ends the whole cast, the same way a confirmed double back press does.
                    pause()
                }
            }
        }
        if (receiver != null) {
            val context: Context = requireApplicationContext()
            val intentFilter = IntentFilter()
            intentFilter.addAction("action_cast_stop_damaku")
            intentFilter.addAction("action_cast_live_message")
            // From API 33 on, a runtime receiver must declare whether it is exported;
            // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from inside this app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
            } else {
                context.registerReceiver(receiver, intentFilter)
            }
        }
        return view
    }

    /**
     * Reverses onCreateView: it removes the receiver, cancels any pending timeout, drops the key
     * callback and player, restores the window callback and unbinds the list helper.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (receiver != null) {
            requireApplicationContext().unregisterReceiver(receiver)
        }
        // Cancels a pending first-frame timeout so that it cannot run against a player that is
        // gone.
        handler?.removeCallbacksAndMessages(null)
        player?.setKeyEventCallback(null)
        player = null
        if (activity != null && activity!!.window != null) {
            // An Activity implements Window.Callback, so this puts the activity itself back as the
            // callback and removes the FullScreenWindowCallbackWrapper installed by
            // wrapWindowCallback.
            activity!!.window.setCallback(activity as Window.Callback?)
        }
        CastListPlayHelper.bindContext(null)
    }

    /**
     * The player must be bound first, because attachScene, the lifecycle handler and
     * registerPlayListeners all reach it through this scene.
     */
    private fun initViews(view: View) {
        bindPlayerView(view)
        SinkVideoPlayerControllerProxy.getInstance().attachScene(this)
        registerLifecycleHandler()
        wrapWindowCallback()
        CastListPlayHelper.bindContext(getActivity())
    }

    /**
     * renderStarted is cleared first because scheduleFirstFrameTimeout returns without arming the
     * timer while it is true.
     */
    fun restartFirstFrameTimeout() {
        renderStarted = false
        scheduleFirstFrameTimeout()
    }

    private fun bindPlayerView(view: View) {
        player = view.findViewById(R.id.video_player)
        if (player != null) {
            // Up and down step through the cast list and send layer event 10019. Center double
            // click and long press are left empty.
            player?.setKeyEventCallback(object : IKeyEventCallback{
                override fun onKeyCodeClick(keyCode: Int) {
                    when (keyCode) {
                        KeyEvent.KEYCODE_DPAD_UP -> {
                            CastListPlayHelper.playPre()
                            player?.notifyEvent(CommonLayerEvent(10019))
                        }
                        KeyEvent.KEYCODE_DPAD_DOWN -> {
                            CastListPlayHelper.playNext()
                            player?.notifyEvent(CommonLayerEvent(10019))
                        }
                        // Back and escape are ignored while the progress or live-menu layer is
                        // showing, so those layers can handle them. Otherwise a first press shows
                        // a prompt, and a second press while ActionThrottle reports the 2000 ms
                        // interval not yet elapsed records exitType "tv_quit" and ends the cast.
                        KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_ESCAPE -> {
                            if (!isControlsHidden) {
                                return
                            }
                            val isDoublePress =
                                !ActionThrottle.isIntervalElapsed(2000L)
                            if (!isDoublePress) {
                                ToastUtils.showCenterToast(activity, "再按一次退出投屏")
                            } else {
                                SinkVideoPlayerControllerProxy.getInstance().exitType = "tv_quit"
                                pause()
                            }
                        }
                    }
                }

                override fun dispatchCenterDoubleClick() {

                }

                override fun onKeyCodeLongPress(keyCode: Int) {

                }

            })

        }
    }

    /**
     * True only when neither the progress layer nor the live-menu layer is showing. With a null
     * player both checks are false, so it also returns true.
     */
    private val isControlsHidden: Boolean
        get() {
            val progressLayer = player?.getLayer(CastVideoLayerType.LAYER_TYPE_PROGRESS.ordinal)
            val isProgressLayerShowing = player != null && progressLayer != null && progressLayer.isShowing
            if (isProgressLayerShowing) {
                return false
            }
            val liveMenuLayer = player?.getLayer(CastVideoLayerType.LAYER_TYPE_LIVE_MENU.ordinal)
            val isLiveMenuLayerShowing = player != null && liveMenuLayer != null && liveMenuLayer.isShowing
            return !isLiveMenuLayerShowing
        }

    /**
     * Stored by setPlayUrl and used only once, on the next lifecycle resume, in
     * applyPendingResolution.
     */
    private var pendingResolution: String? = null
    /**
     * Starts as null, which the resume check treats the same as false.
     */
    private var hasPendingResolution: Boolean? = null

    /**
     * Records the resolution and does nothing else yet. A null argument is ignored, so an earlier
     * pending value survives it.
     */
    override fun setPlayUrl(resolution: String?) {
        if(resolution!=null){
            hasPendingResolution = true
            pendingResolution = resolution
        }
    }

    /**
     * The flag and the value are cleared before any work, so a resolution is applied at most once.
     * If the 4K30 setting is off, the value is simply dropped. After 500 ms on the player view's
     * queue, it sets the target resolution, marks the tip as pending, notifies the remote sink on
     * a background thread and stops playback with that resolution. With a null player nothing is
     * posted and the request is lost.
     */
    private fun applyPendingResolution() {
        hasPendingResolution = false
        val res = pendingResolution ?: return
        pendingResolution = null
        if (!PlayerLocalDefaultSettings.isCastLandVideoOpen4K30()) return
        player?.postDelayed({
            SinkVideoPlayerControllerProxy.getInstance().getPlayInfo()?.targetResolution = res
            ResolutionTipHelper.instance.markPending()
            ThreadHelper.runInBackground {
                HostSinkProxyImpl.getAliveBdLinkSinkProxy()?.sendChangeResolution()
            }
            SinkVideoPlayerControllerProxy.getInstance().stopPlayback(res)
        }, 500)
    }

    /**
     * Returns null once the scene is detached from its activity.
     */
    override fun getContext(): Context? {
        return activity
    }

    /**
     * The lifecycle hooks are registered only when the activity has a VideoContext, but the play
     * listeners are registered either way.
     */
    private fun registerLifecycleHandler() {
        val videoContext: VideoContext? = VideoContext.getVideoContext(activity)
        if (videoContext != null) {
            videoContext.registerLifeCycleVideoHandler(lifecycle,
                object : AutoReleaseResumeLifeCycleVideoHandler(videoContext) {
                     // While the live menu is showing, the default resume handling is skipped, so
                     // opening the menu does not restart the player.
                     override fun onLifeCycleOnResume(
                        owner: LifecycleOwner,
                        videoContext: VideoContext
                    ) {
                        val liveMenuLayer =
                            player?.getLayer(CastVideoLayerType.LAYER_TYPE_LIVE_MENU.ordinal)
                        val liveMenuLayerShowing = player != null
                                && liveMenuLayer != null && liveMenuLayer.isShowing
                        if (liveMenuLayerShowing) {
                            return
                        }
                        // For example, with hasPendingResolution true and pendingResolution
                        // "1080p", the default resume is replaced by applyPendingResolution. If
                        // either condition fails, the normal resume runs.
                        if (hasPendingResolution != true || pendingResolution == null) {
                            super.onLifeCycleOnResume(owner, videoContext)
                        }else{
                            applyPendingResolution()
                        }
                    }

                    // Pause and start use the same live-menu guard, so the menu's own focus
                    // changes do not pause or restart playback.
                    override fun onLifeCycleOnPause(
                        owner: LifecycleOwner,
                        videoContext: VideoContext
                    ) {
                        val liveMenuLayer =
                            player?.getLayer(CastVideoLayerType.LAYER_TYPE_LIVE_MENU.ordinal)
                        val liveMenuLayerShowing = player != null && liveMenuLayer != null
                                && liveMenuLayer.isShowing
                        if (liveMenuLayerShowing) {
                            return
                        }
                        super.onLifeCycleOnPause(owner, videoContext)
                    }

                    override fun onLifeCycleOnStart(owner: LifecycleOwner?, context: VideoContext?) {
                        val liveMenuLayer =
                            player?.getLayer(CastVideoLayerType.LAYER_TYPE_LIVE_MENU.ordinal)
                        val liveMenuLayerShowing = player != null && liveMenuLayer != null
                                && liveMenuLayer.isShowing
                        if (liveMenuLayerShowing) {
                            return
                        }
                        super.onLifeCycleOnStart(owner, context)
                    }

                    // Only the default stop handling is skipped while the menu is showing. The
                    // player is still released on every stop unless it has already been released.
                    override fun onLifeCycleOnStop(owner: LifecycleOwner?, context: VideoContext?) {
                        val liveMenuLayer =
                            player?.getLayer(CastVideoLayerType.LAYER_TYPE_LIVE_MENU.ordinal)
                        val liveMenuLayerShowing = player != null && liveMenuLayer != null
                                && liveMenuLayer.isShowing
                        if (!liveMenuLayerShowing) super.onLifeCycleOnStop(owner, context)
                        if (player == null || !player!!.isReleased()) {
                            player?.release()
                        }
                    }
                })
        }
        registerPlayListeners()
    }

    /**
     * Sets restorePosition and stops the controller's timer; onResume restarts the timer.
     */
    override fun onPause() {
        super.onPause()
        SinkVideoPlayerControllerProxy.getInstance().restorePosition = true
        SinkVideoPlayerControllerProxy.getInstance().stopTimer()
    }

    override fun onResume() {
        super.onResume()
        SinkVideoPlayerControllerProxy.getInstance().resumeTimer()
    }

    /**
     * Wrapping happens only once: if a FullScreenWindowCallbackWrapper is already installed, it
     * returns. onDestroyView restores the activity as the callback.
     */
    private fun wrapWindowCallback() {
        if (activity != null && activity?.window != null && activity!!.window.callback != null) {
            val callback = activity!!.window.callback
            if (callback is FullScreenWindowCallbackWrapper) {
                return
            }
            val videoContext = VideoContext.getVideoContext(
                activity
            )
            activity!!.window.callback = FullScreenWindowCallbackWrapper(callback, videoContext)
        }
    }

    override fun getMediaView(): SimpleMediaView? {
            return player
        }

    override fun getLiveView(): CastLiveView? {
        return null
    }

    /**
     * Ends the cast. It cancels the timeout and pauses messages, captures the position before
     * release, finishes the activity, detaches the listeners before releasing the player, notifies
     * the host through finishCast, and finally resets the controller.
     */
    override fun pause() {
        handler?.removeCallbacksAndMessages(null)
        liveMessageManager?.pause()
        endPosition = player?.getCurrentPosition()
        activity?.finish()
        unregisterPlayListeners()
        player?.release()
        finishCast()
        SinkVideoPlayerControllerProxy.getInstance().stopAndReset()
    }

    /**
     * Returns 0 when no player is bound.
     */
    override fun getCurrentPosition(): Long {
        return if (player == null) 0 else player!!.getCurrentPosition().toLong()
    }

    /**
     * Only the video listener is attached; the live listener is ignored by this scene.
     */
    override fun addPlayListener(videoListener: IVideoPlayListener, liveListener: LiveListener) {
        if (player != null) {
            player?.registerVideoPlayListener(videoListener)
        }
    }

    override fun removePlayListener(videoListener: IVideoPlayListener, liveListener: LiveListener) {
        if (player != null) {
            player?.unregisterVideoPlayListener(videoListener)
        }
    }

    /**
     * Layer event 10007 carrying the position is always sent so the layers can update. The player
     * itself seeks only when ThreadHelper.isLiveUi() is false.
     */
    override fun seekTo(position: Long) {
        player?.notifyEvent(CommonLayerEvent(10007, position))
        if (!ThreadHelper.isLiveUi()) {
            player?.seekTo(position)
        }
    }

    /**
     * The speed switch is reported even when the speed does not change. An equal speed returns
     * early. With a null player, a fresh PlaybackParams is built, but setting it has no effect.
     */
    override fun setPlaybackSpeed(speed: Float) {
        CastSinkEventReporter.reportSwitchSpeed(SinkVideoPlayerControllerProxy.getInstance().getPlayInfo())
        val oldParams = player?.getPlayBackParams() ?: PlaybackParams()
        if (oldParams.getSpeed() == speed) {
            return
        }
        oldParams.setSpeed(speed)
        player?.setPlayBackParams(oldParams)
    }

    /**
     * Checks run in a fixed priority order and return codes 0 to 4. A null player returns 3; a
     * released player returns 2 with handleLoadEnd and 3 without it; a paused, unreleased player
     * returns 2; a playing or started player returns 1.
     */
    override fun getPlayerState(handlePlayEnd: Boolean, handleLoadEnd: Boolean): Int {
        return if (handlePlayEnd) {
            0
        } else if (player != null && player!!.isPlayCompleted()) {
            4
        } else if (handleLoadEnd && player != null && player!!.isReleased) {
            2
        } else if (player != null && player!!.isReleased) {
            3
        } else if (player != null && player!!.isPaused()) {
            2
        } else if (player != null && player!!.isPlaying()) {
            1
        } else if (player != null && player!!.isStarted) {
            1
        } else {
            3
        }
    }

    /**
     * True when handlePlayEnd is set, or when the player is completed, paused or playing. A player
     * that is only started, or no player at all, returns false.
     */
    override fun isAutoPlayEnabled(handlePlayEnd: Boolean): Boolean {
        if (handlePlayEnd) {
            return true
        }
        if (player != null && player!!.isPlayCompleted()) {
            return true
        }
        if (player != null && player!!.isPaused()) {
            return true
        }
        if (player != null && player!!.isPlaying()) {
            return true
        }
        if (player != null && player!!.isStarted) {
        }
        return false
    }

    /**
     * Returns 0 when no player is bound.
     */
    override fun getDuration(): Long {
        return if (player == null) 0L else player!!.getDuration().toLong()
    }

    /**
     * For content types one and two, it either relaunches the no-splash launch intent or notifies
     * the host that the cast ended. The trailing lambda is the alternative given to
     * ThreadHelper.runSafelyOrElse; it relaunches only when this activity is the task root. Other
     * content types take only that relaunch path.
     */
    private fun finishCast() {
        if (ThreadHelper.isContentTypeOne() || ThreadHelper.isContentTypeTwo()) {
            val finishHomeActivityInCast: Boolean = try {
                PluginSettings.inst().mFinishHomeActivityInCast.enable()
            } catch (e: Throwable) {
                false
            }
            ThreadHelper.runSafelyOrElse({
                // When the setting is on and this activity is the task root, it relaunches and
                // returns without notifying the host.
                if (finishHomeActivityInCast && activity != null && activity!!.isTaskRoot) {
                    val intent = AbsActivity.getLaunchIntentForNoSplash(activity)
                    if (intent != null && activity != null) {
                        activity!!.startActivity(intent)
                        return@runSafelyOrElse
                    }
                    return@runSafelyOrElse
                }
                if (ThreadHelper.isContentTypeOne()) {
                    PluginServiceLocator.obtainService(CastHostAbility::class.java).notifyCastEnd(1)
                } else if (ThreadHelper.isContentTypeTwo()) {
                    val extra = ThreadHelper.getBusinessExtra()
                    // If the extra is null, end_position is not added and notifyCastEnd receives
                    // null.
                    extra?.put("end_position", endPosition)
                    PluginServiceLocator.obtainService(CastHostAbility::class.java).notifyCastEnd(2, extra)
                }
            }) {
                if (activity != null && activity!!.isTaskRoot) {
                    val intent = AbsActivity.getLaunchIntentForNoSplash(activity)
                    if (intent != null && activity != null) {
                        activity!!.startActivity(intent)
                    }
                }
            }
        } else {
            // A task-root activity has nothing beneath it, so the launch intent is started to keep
            // an app screen after this one finishes.
            if (activity != null && activity!!.isTaskRoot) {
                val intent = AbsActivity.getLaunchIntentForNoSplash(activity)
                if (intent != null && activity != null) {
                    activity!!.startActivity(intent)
                }
            }
        }
    }

    /**
     * CastListPlayHelper is itself a listener, so list play follows player events. Both listeners
     * are removed in pause().
     */
    private fun registerPlayListeners() {
        player?.registerVideoPlayListener(playListener)
        player?.registerVideoPlayListener(CastListPlayHelper)
    }

    private fun unregisterPlayListeners() {
        player?.unregisterVideoPlayListener(playListener)
        player?.unregisterVideoPlayListener(CastListPlayHelper)
    }

    /**
     * Returns the first entry whose resolution equals targetResolution. It returns null for a null
     * info, a null list or no match.
     */
    override fun selectResolution(info: PlayInfoProxy?): ResolutionInfoProxy? {
        var clarityInfo: ResolutionInfoProxy? = null
        if (info != null && info.resolutionInfoList != null) {
            for (quality in info.resolutionInfoList) {
                if (info.targetResolution == quality!!.resolution) {
                    clarityInfo = quality
                    break
                }
            }
        }
        return clarityInfo
    }

    /**
     * Sends layer command 208 to the player's layer host, and stop() sends 207. Each also changes
     * the message bridge.
     */
    override fun resume() {
        liveMessageManager?.pause()
        if (player != null) {
            val layer = player?.layerHostMediaLayout
            layer?.execCommand(BaseLayerCommand(208))
        }
    }

    override fun stop() {
        liveMessageManager?.resume()
        if (player != null) {
            val layer = player?.layerHostMediaLayout
            layer?.execCommand(BaseLayerCommand(207))
        }
    }

    /**
     * Reports whether a first frame has rendered since the last restart, not the player's live
     * playing state.
     */
    override fun isPlaying(): Boolean {
        return renderStarted
    }

    /**
     * Pauses message delivery and sends layer event 10017, the same hide event applyDanmakuSetting
     * uses.
     */
    private fun notifyDanmakuHidden() {
        liveMessageManager?.pause()
        player?.layerHostMediaLayout?.notifyEvent(CommonLayerEvent(10017))
    }

    /**
     * A delay of 0 keeps the current message session.
     */
    override fun setDanmakuSetting(danmakuSetting: DanmakuSettingProxy?) {
        applyDanmakuSetting(danmakuSetting, 0)
    }

    /**
     * A positive delay resets sessionId to 0 and pauses, which forces a new session to start below
     * when the room id is positive. The delay value is not otherwise used. The show or hide result
     * is always reported to the remote sink on a background thread.
     */
    fun applyDanmakuSetting(danmakuSetting: DanmakuSettingProxy?, delay: Long) {
        if (delay > 0 ){
            liveMessageManager?.sessionId = 0;
            liveMessageManager?.pause()
        }
        // For example, a danmakuArea of 0, a null setting or a missing bridge hides danmaku.
        val showOrHide = danmakuSetting != null && danmakuSetting.danmakuArea != 0 && liveMessageManager != null
        liveMessageManager?.sendOnlyReceiverControlMessage(false)
        if (!showOrHide) {
            liveMessageManager?.pause()
            player?.layerHostMediaLayout?.notifyEvent(CommonLayerEvent(10017))
        } else {
            player?.layerHostMediaLayout?.notifyEvent(CommonLayerEvent(10016))
            val danmakuLayer = player?.layerHostMediaLayout?.getLayer(CastVideoLayerType.LAYER_TYPE_DANMAKU.ordinal) as DanmakuLayer?
            if (danmakuLayer != null) {
                danmakuLayer.applyDanmakuSetting(danmakuSetting)
            }
            val playProxy = SinkVideoPlayerControllerProxy.getInstance().getPlayInfo()
            // Uses room id 0 when there is no live info, and then no message session is started.
            val roomId = if(playProxy?.liveInfo == null) 0L else playProxy.liveInfo!!.roomId
            // For example, room 123 with sessionId 0 starts a new session and installs the
            // provider; a nonzero sessionId only resumes.
            val shouldStartMsgTask = roomId > 0 && (liveMessageManager?.sessionId ?: 0L) == 0L
            if (shouldStartMsgTask) {
                player?.context?.let { context ->
                    liveMessageManager?.startMessage(context, roomId)
                }
                // The bridge calls this handler reflectively. Only getDanmakuHelper is answered,
                // by initializing the danmaku layer and returning its danmakuObject; every other
                // method gets null.
                liveMessageManager?.setDanmakuHelperProvider(object : InvocationHandler{
                    override fun invoke(proxy: Any?, method: Method?, args: Array<out Any?>?): Any? {

                        var callName: String = method?.name ?: ""
                        if ("getDanmakuHelper" == callName) {
                            val layer = player?.layerHostMediaLayout?.getLayer(CastVideoLayerType.LAYER_TYPE_DANMAKU.ordinal) as DanmakuLayer?
                            layer?.initLayer()
                            return layer?.danmakuObject
                        }
                        return null
                    }
                })
            }else{
                liveMessageManager?.resume()
            }
        }
        ThreadHelper.runInBackground {
            HostSinkProxyImpl.getAliveBdLinkSinkProxy()?.danmakuSettingChangeResult(showOrHide)
        }
    }

    /**
     * The bridge is created on first access, even from pause() or resume().
     */
    private val liveMessageManager: LiveMessageBridge? by danmakuLayerLazy

    /**
     * If no frame has rendered, it reports a downgrade whose reason depends on whether the
     * bundle's player_type is 2. When fallback is enabled and the current player is not type 2, it
     * releases the player, marks the entity as type 2 without keeping position, installs the
     * engine factory, plays and re-arms the timer. A type-2 player that times out is not retried.
     */
    private val timeoutRunnableLazy = lazy {
        object : Runnable {
            override fun run() {
                if (renderStarted) {
                    return
                }
                val currentPlayer = player
                val playEntity = currentPlayer?.playEntity
                val isCurrentPlayerSystem =  currentPlayer != null
                        && playEntity != null && playEntity.bundle != null
                        && playEntity.bundle.getInt("player_type") == 2
                //首帧超时，等于降级
                CastSinkEventReporter.reportLiveDowngrade(
                    SinkVideoPlayerControllerProxy.getInstance().getPlayInfo(),
                    true, true,
                    if (isCurrentPlayerSystem) {"SYSTEM_FIRST_FRAME_TIME_OUT"} else {"CAST_FIRST_FRAME_TIME_OUT"}
                )
                if (firstFrameToSystemMedia) {
                    if (DebugUtils.isTestChannel()) {
                        ToastUtils.showCenterToast(applicationContext, if (isCurrentPlayerSystem) "系统播放器超时" else  "降级到系统播放器", Toast.LENGTH_LONG)
                    }
                    val fallbackEntity = player?.getPlayEntity()
                    if (player != null && fallbackEntity != null) {
                        if (isCurrentPlayerSystem) {
                            return
                        }
                        player?.release()
                        if (fallbackEntity.bundle == null) {
                            fallbackEntity.bundle = Bundle()
                        }
                        fallbackEntity.bundle.putInt("player_type", 2)
                        fallbackEntity.getPlaySettings().setKeepPosition(false)
                        player?.setPlayEntity(fallbackEntity)
                        player?.setVideoEngineFactory(EngineFactoryHelper.getEngineFactory(player?.context))
                        player?.play()
                        scheduleFirstFrameTimeout()
                    }
                }
            }
        }
    }

    private val mFirstFrameTimeoutRunnable: Runnable by timeoutRunnableLazy

    /**
     * Created lazily on the main looper in scheduleFirstFrameTimeout. Earlier null-safe removals
     * are simply no-ops.
     */
    private var handler: Handler? = null
    /**
     * Arms the timer only for m3u8 sources that have not rendered yet. Clearing the handler first
     * keeps at most one timeout pending.
     */
    private fun scheduleFirstFrameTimeout() {
        handler?.removeCallbacksAndMessages(null)
        if (!isM3u8Source(SinkVideoPlayerControllerProxy.getInstance().getPlayInfo())) {
            return
        }
        if (renderStarted) {
            return
        }
        if (handler == null) {
            handler = Handler(Looper.getMainLooper())
        }
        handler?.removeCallbacksAndMessages(null)
        handler?.postDelayed(mFirstFrameTimeoutRunnable, mCastLiveFirstFrameTime!!)
    }

    private val playListener = object : IVideoPlayListener.Stub() {
        override fun onRenderStart(stateInquirer: VideoStateInquirer?, playEntity: PlayEntity?) {
            // An entity flagged isPaused is paused on its first render, and the flag is cleared so
            // later renders play normally.
            playEntity?.bundle?.let {
                if(it.getBoolean("isPaused")){
                    it.putBoolean("isPaused",false)
                    player?.pause()
                }
            }
            // Reporting runs once per renderStarted cycle, so a later render after a seek or
            // resume does not report again.
            if (!renderStarted) {
                renderStarted = true
                //已出首帧，取消超时回调
                handler?.removeCallbacksAndMessages(null)
                val params = JSONObject()
                stateInquirer?.let {
                    try {
                        params.put("hit_cache_size", it.getHitCacheSize())
                        params.put("video_duration", it.getDuration())
                        val consumeMap = it.playConsumeMap
                        if (consumeMap != null && !consumeMap.isEmpty()) {
                            val timePlay = consumeMap["time_play"] ?: 0L
                            val timeEnginePlay = consumeMap["time_engine_play"] ?: 0L
                            val timeOnPrepared = consumeMap["time_onprepared"] ?: 0L
                            val timeRenderStart = consumeMap["time_render_start"] ?: 0L
                            // The values are gaps between consecutive stamps, and a missing key
                            // counts as 0. For example, time_play 100, time_engine_play 130,
                            // time_onprepared 400 and time_render_start 650 give 30, 270 and 250.
                            params.put("time_engine_play", timeEnginePlay-timePlay)
                            params.put("time_on_prepared", timeOnPrepared-timeEnginePlay)
                            params.put("time_render_start_inner", timeRenderStart-timeOnPrepared)
                            params.put("time_render_start_outter", SystemClock.elapsedRealtime()-timeRenderStart)
                        }
                    }catch (e:Exception){}
                }
                // Exceptions above are swallowed, so whatever params were filled in before the
                // failure are still reported.
                CastSinkEventReporter.reportFirstFrame(
                    SinkVideoPlayerControllerProxy.getInstance().getPlayInfo(),
                    false,
                    params
                )
                SinkVideoPlayerControllerProxy.getInstance().updatePlayQuality(false)

                val playInfo = SinkVideoPlayerControllerProxy.getInstance().getPlayInfo()
                // The camera-position toast needs play info, a non-empty tip and an attached
                // activity.
                val tip = playInfo?.liveInfo?.getChangeCameraPosName()
                if (playInfo != null && !tip.isNullOrEmpty() && activity != null) {
                    ToastUtils.showCenterToast(activity, activity!!.getString(R.string.change_camera_pos_tip, tip))
                }
            }
            super.onRenderStart(stateInquirer, playEntity)
        }

        // Cancels the first-frame timeout so no fallback starts after an error, then reports
        // failure code -100 to the remote sink on a background thread.
        override fun onError(stateInquirer: VideoStateInquirer?, playEntity: PlayEntity?, error: Error?) {
            super.onError(stateInquirer, playEntity, error)
            handler?.removeCallbacksAndMessages(null)
            ThreadHelper.runInBackground {
                HostSinkProxyImpl.getAliveBdLinkSinkProxy()?.sendCastPlayResult(false, -100);
            }
        }
    }

    companion object
}
