/*
 * Runs the cast-sink live stream screen. It inflates the layout, binds the CastLiveView, registers
 * a broadcast receiver for danmaku-stop and live-control messages, and wraps the window callback
 * so key events reach the view. It implements CastPlayerApi by calling the live view and the
 * shared SinkVideoPlayerControllerProxy, whose play info decides seek, duration and resolution
 * answers. A quality key passed to setPlayUrl is only stored here and is acted on in the next
 * onResume. onDestroyView unregisters the receiver and drops the view reference, after which
 * view-based calls do nothing or return defaults.
 */
package com.alvabex.tv.plugin.cast_sink.biz.live

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import com.alvabex.tv.plugin.cast_sink.biz.SinkVideoPlayerControllerProxy
import com.alvabex.tv.plugin.cast_sink.biz.layers.CastVideoLayerType
import com.alvabex.tv.plugin.cast_sink.biz.player.CastPlayerApi
import com.alvabex.tv.plugin.cast_sink.biz.utils.ActionThrottle
import com.alvabex.tv.plugin.cast_sink.biz.utils.ResolutionTipHelper
import com.alvabex.tv.plugin.cast_sink.biz.utils.ThreadHelper
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.projectcast.CastHostAbility
import com.alvabex.tv.plugin.scene.TvBaseScene
import com.ss.android.videoshop.api.IKeyEventCallback
import com.ss.android.videoshop.api.IVideoPlayListener
import com.ss.android.videoshop.mediaview.SimpleMediaView

class CastLiveScene : TvBaseScene(), CastPlayerApi {

    /**
     * Set by bindLivePlayer and cleared in onDestroyView. Every use goes through a safe call, so
     * calls made outside the view's lifetime do nothing or fall back to defaults.
     */
    private var liveView: CastLiveView? = null
    /**
     * Together with pendingTargetKey, this holds a quality key from setPlayUrl that onResume
     * consumes once.
     */
    private var pendingQuality = false
    private var pendingTargetKey: String? = null
    private var messageReceiver: BroadcastReceiver? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, bundle: Bundle?): View {
        val view = inflater.inflate(R.layout.cast_live_scene_layout, container, false)
        setupView(view)
        // Registered on the application context rather than the activity, so it has to be
        // unregistered on that same context in onDestroyView.
        messageReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                val ctx = context ?: return
                val stopIntent = intent ?: return
                when (stopIntent.action) {
                    "action_cast_stop_damaku" -> {
                        // A missing stop_reason still shows a toast, with empty text.
                        ToastUtils.showCenterToast(ctx, stopIntent.getStringExtra("stop_reason") ?: "")
                        liveView?.clearDanmaku()
                    }
                    "action_cast_live_message" -> if (intent.getStringExtra("message_type") == "WebcastOpenControlMessage") {
                        // Only WebcastOpenControlMessage is handled. Action 1 sets anchorLeaving,
                        // 2 clears it and 3 finishes the room. Any other value, including the
                        // default 0 when the extra is absent, is ignored.
                        when (intent.getIntExtra("action", 0)) {
                            1 -> liveView?.anchorLeaving = true
                            2 -> liveView?.anchorLeaving = false
                            3 -> liveView?.let {
                                it.onRoomFinished()
                                if (DebugUtils.isDebugMode()) {
                                    ToastUtils.showCenterToast(it.context, "room end from message sdk ok")
                                }
                            }
                        }
                    }
                }
            }
        }.also { receiver ->
            requireApplicationContext().registerReceiver(
                receiver,
                IntentFilter().apply {
                    addAction("action_cast_stop_damaku")
                    addAction("action_cast_live_message")
                },
            )
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The view is stopped and its key callback dropped before the reference is released, so no
        // late key event reaches a detached view.
        messageReceiver?.let { requireApplicationContext().unregisterReceiver(it) }
        liveView?.stopLiveRoom()
        liveView?.keyEventCallback = null
        liveView = null
    }

    private fun setupView(view: View) {
        bindLivePlayer(view)
        // Hands this scene to the shared controller, whose play info the methods below read.
        SinkVideoPlayerControllerProxy.getInstance().attachScene(this)
        installWindowCallback()
    }

    private fun bindLivePlayer(view: View) {
        liveView = view.findViewById<CastLiveView>(R.id.live_player)?.apply {
            visibility = View.VISIBLE
        }
        liveView?.keyEventCallback = object : IKeyEventCallback {
            override fun onKeyCodeLongPress(i: Int) {}

            override fun onKeyCodeClick(keyCode: Int) {
                // Back and Escape count only while the live menu is hidden; otherwise the menu
                // consumes the key.
                if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
                    if (!isLiveMenuHidden()) return
                    // If ActionThrottle reports that 2000 ms have passed, the press only shows a
                    // hint toast. A press inside that window marks the exit as tv_quit and calls
                    // pause(), which tears the scene down.
                    if (ActionThrottle.isIntervalElapsed(2000)) {
                        ToastUtils.showCenterToast(activity, "再按一次退出投屏")
                    } else {
                        SinkVideoPlayerControllerProxy.getInstance().exitType = "tv_quit"
                        pause()
                    }
                }
            }

            override fun dispatchCenterDoubleClick() {}
        }
    }

    private fun installWindowCallback() {
        val act = activity ?: return
        val window = act.window ?: return
        // Without an existing callback there is nothing to wrap, so nothing is installed. A second
        // setupView wraps the original callback again for the new view, not the wrapper.
        val existing = window.callback ?: return
        val original = if (existing is CastLiveWindowCallback) existing.wrapped else existing
        liveView?.let { window.callback = CastLiveWindowCallback(it, original) }
    }

    override fun setPlayUrl(playUrl: String?) {
        if (playUrl != null) {
            // A null URL leaves any earlier pending key in place.
            pendingQuality = true
            pendingTargetKey = playUrl
        }
    }

    override fun getContext(): Context? = activity

    override fun onResume() {
        super.onResume()
        if (pendingQuality && pendingTargetKey != null) {
            pendingQuality = false
            // Both fields are cleared before the setting check, so when 4K30 is off the requested
            // key is discarded and the normal resume below runs.
            val targetKey = pendingTargetKey ?: return
            pendingTargetKey = null
            // With 4K30 on, the key becomes the target in play info, the sender is asked to change
            // resolution inside ThreadHelper.runSafely, a tip is marked pending and playback
            // stops. The early return skips resuming the view and restarting the timer.
            if (PlayerLocalDefaultSettings.isCastLandVideoOpen4K30()) {
                SinkVideoPlayerControllerProxy.getInstance()
                    .getPlayInfo()?.liveInfo?.targetQualityKey = targetKey
                SinkVideoPlayerControllerProxy.getInstance()
                    .getPlayInfo()?.targetResolution = targetKey
                ThreadHelper.runSafely {
                    HostSinkProxyImpl.getAliveBdLinkSinkProxy()?.sendChangeResolution()
                }
                ResolutionTipHelper.instance.markPending()
                SinkVideoPlayerControllerProxy.getInstance().stopPlayback(targetKey)
                return
            }
        }
        liveView?.let {
            // Only a paused view with no menu shown and a play entity set is resumed, so a view
            // paused with its menu open stays paused.
            if (it.isPaused && !it.isLiveMenuShown && it.mLivePlayEntity != null) {
                it.resume(true)
            }
        }
        SinkVideoPlayerControllerProxy.getInstance().resumeTimer()
    }

    override fun onPause() {
        super.onPause()
        // Flags the controller to restore the position, then pauses the view and stops the timer.
        // onResume restarts the timer.
        SinkVideoPlayerControllerProxy.getInstance().restorePosition = true
        liveView?.pause()
        SinkVideoPlayerControllerProxy.getInstance().stopTimer()
    }

    override fun getLiveView(): CastLiveView? = liveView

    override fun pause() {
        // Teardown order: finish the activity, reset the controller, stop the live room, then let
        // finishScene decide between relaunching the app and notifying the host.
        activity?.finish()
        SinkVideoPlayerControllerProxy.getInstance().stopAndReset()
        liveView?.stopLiveRoom()
        finishScene()
    }

    override fun addPlayListener(videoListener: IVideoPlayListener, liveListener: LiveListener) {
        liveView?.setPlayListener(liveListener)
    }

    override fun removePlayListener(videoListener: IVideoPlayListener, liveListener: LiveListener) {
        liveView?.clearPlayListener(liveListener)
    }

    override fun seekTo(position: Long) {
        val lv = liveView ?: return
        val enableSeek = SinkVideoPlayerControllerProxy.getInstance()
            .getPlayInfo()?.liveInfo?.enableSeek
        // Time shifting happens only when the sender's live info enables seek. Debug builds show a
        // toast in either case.
        if (enableSeek == true) {
            lv.updatePlayTime(position)
            if (DebugUtils.isDebugMode()) {
                ToastUtils.showCenterToast(lv.context, "流时移 seekTo $position", Toast.LENGTH_LONG)
            }
        } else if (DebugUtils.isDebugMode()) {
            ToastUtils.showCenterToast(lv.context, "发送端 enable_seek = false,不支持流时移", Toast.LENGTH_LONG)
        }
        // Position 0 always shows the back-to-live toast, even when seek is disabled.
        if (position == 0L) {
            ToastUtils.showCenterToast(lv.context, R.string.go_to_live_real_time)
        }
    }

    override fun getPlayerState(paused: Boolean, stopped: Boolean): Int {
        val lv = liveView
        // The checks are ordered and the first match wins. Example: paused=false, stopped=true,
        // isStopped=false, isStoppedFlag=true gives 2, and the same with stopped=false gives 3. A
        // null liveView falls through to 3.
        return when {
            paused         -> 0
            lv?.isStopped ?: false    -> 4
            stopped && lv?.isStoppedFlag ?: false -> 2
            lv?.isStoppedFlag ?: false -> 3
            lv?.isPaused ?: false     -> 2
            lv?.isPlayerResumed ?: false -> 1
            lv?.isPlayStarted ?: false -> 1
            else           -> 3
        }
    }

    override fun isAutoPlayEnabled(flag: Boolean): Boolean =
        SinkVideoPlayerControllerProxy.getInstance().getPlayInfo()?.liveInfo?.enableSeek == true

    override fun getDuration(): Long {
        val playInfo = SinkVideoPlayerControllerProxy.getInstance().getPlayInfo()
        // Returns 0 when there is no live info, when seek is disabled or when the view is gone;
        // getCurrentPosition follows the same rule.
        val liveInfo = playInfo?.liveInfo ?: return 0L
        return if (liveInfo.enableSeek) liveView?.duration ?: 0L else 0L
    }

    /**
     * Picks the first entry whose resolution equals targetResolution. Returns null when playInfo,
     * its list or a match is absent.
     */
    override fun selectResolution(playInfo: PlayInfoProxy?): ResolutionInfoProxy? =
        playInfo?.resolutionInfoList?.firstOrNull { playInfo.targetResolution == it.resolution }

    override fun resume() {
        liveView?.pause()
    }

    override fun setPlaybackSpeed(playbackSpeed: Float) {}

    override fun stop() {
        liveView?.resume()
    }

    override fun getCurrentPosition(): Long {
        val playInfo = SinkVideoPlayerControllerProxy.getInstance().getPlayInfo()
        val liveInfo = playInfo?.liveInfo ?: return 0L
        return if (liveInfo.enableSeek) liveView?.currentTime ?: 0L else 0L
    }

    /**
     * Reports playing once the first frame has rendered, whatever the pause state.
     */
    override fun isPlaying(): Boolean = liveView?.isFirstFrameRendered ?: false

    override fun getMediaView(): SimpleMediaView? = null

    override fun setDanmakuSetting(setting: DanmakuSettingProxy?) {
        liveView?.updateDanmaku(setting, 0L)
    }

    private fun finishScene() {
        // For this content type, a failure while reading the setting counts as disabled. When the
        // setting is enabled and this activity is the task root, the app is relaunched without a
        // splash; otherwise the host is told that casting ended. If that block throws, the
        // fallback still relaunches when this is the task root.
        if (ThreadHelper.isContentTypeOne()) {
            val finishActivity = try {
                PluginSettings.inst().mFinishHomeActivityInCast.enable()
            } catch (_: Throwable) {
                false
            }
            ThreadHelper.runSafelyOrElse(
                block = {
                    if (finishActivity && activity?.isTaskRoot == true) {
                        val intent = AbsActivity.getLaunchIntentForNoSplash(activity)
                        if (intent != null) {
                            activity?.startActivity(intent)
                        }
                    } else {
                        PluginServiceLocator.obtainService(CastHostAbility::class.java).notifyCastEnd(1)
                    }
                },
                exceptionBlock = {
                    if (activity?.isTaskRoot == true) {
                        val intent = AbsActivity.getLaunchIntentForNoSplash(activity)
                        if (intent != null) {
                            activity?.startActivity(intent)
                        }
                    }
                },
            )
        } else if (activity?.isTaskRoot == true) {
            val intent = AbsActivity.getLaunchIntentForNoSplash(activity)
            if (intent != null) {
                activity?.startActivity(intent)
            }
        }
    }

    private fun isLiveMenuHidden(): Boolean {
        // No layer host or no menu layer counts as hidden, so Back can still exit.
        val layerHost = liveView?.layerHost ?: return true
        val layer = layerHost.getLayer(CastVideoLayerType.LAYER_TYPE_LIVE_MENU.ordinal)
        return layer == null || !layer.isShowing
    }
}
