/*
 * Shows short text toasts over video playback and, under several conditions, a guide that invites
 * the user to try a 4K playback test. Player events enter through handleVideoEvent, which sends
 * them either to the two text views of a ToastLayout or, when the pop-view-manager setting is on,
 * to ToastUtils.showCenterToast. Timed hiding and the delayed 4K guide run through handler
 * messages 100011 to 100014 in handleMsg. hideToast clears every pending message at once. The play
 * entity's bundle supplies the render-start tip and the StreamBean that marks immersive page play.
 */
package com.alvabex.tv.plugin.videolayer.toast

import android.content.Context
import android.os.Message
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.RelativeLayout
import com.bytedance.common.utility.Logger
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.hostcommon.proxy.utils.ToastUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.application.common.service.manager.ServiceManager
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.player.VideoPlayHelper
import com.alvabex.tv.plugin.library.player.resolution.ResolutionUtils
import com.alvabex.tv.plugin.service.author.AuthorService
import com.alvabex.tv.plugin.service.login.LoginService
import com.alvabex.tv.plugin.service.common.PlayerOverlayHost as IVipService
import com.alvabex.tv.plugin.teenager.protocol.TeenagerService
import com.alvabex.tv.plugin.utils.ChannelUtils
import com.alvabex.utility.JsonUtils2
import com.ss.android.videoshop.event.CommonLayerEvent
import com.ss.android.videoshop.event.IVideoLayerEvent
import com.ss.android.videoshop.event.KeyCodeClickEvent
import com.ss.android.videoshop.layer.stub.BaseVideoLateInitLayer
import com.ss.ttvideoengine.Resolution
import org.json.JSONObject

class VideoToastLayer : BaseVideoLateInitLayer() {

    /**
     * Stays null until onCreateView runs with a non-null context; every use goes through safe
     * calls, so calls made before that leave the screen unchanged.
     */
    private var toastView: ToastLayout? = null
    /**
     * Set only in show4KTestGuide and never reset here, so no new guide is scheduled by this
     * instance once one has shown.
     */
    private var has4KToastShown = false // 标识4K测试引导浮层是否已展示过
    /**
     * Set by event 10153 and cleared after each event 112; while it is set, the next render-start
     * tip on immersive page play is blanked.
     */
    private var isRenderStarted = false
    /**
     * Read once at construction. When true, text goes through ToastUtils and check4KToast returns
     * at once.
     */
    private val usePopViewManager = PluginSettings.inst().mUsePopViewManager.enable()

    override fun getZIndex(): Int {
        return IVideoLayerType.LAYER_TYPE_VIDEO_SHOW_COMMON_TOAST.ordinal
    }

    override fun getSupportEvents(): ArrayList<Int> {
        return arrayListOf(
            10016,
            300,
            115,
            112,
            601,
            10021,
            10022,
            10153
        )
    }

    /**
     * Returns null for a null context; otherwise builds the ToastLayout once and returns that same
     * view, full size, on every call.
     */
    override fun onCreateView(context: Context?): MutableMap<View, RelativeLayout.LayoutParams>? {
        return context?.let {
            if (toastView == null) {
                toastView = ToastLayout(it, layer = this@VideoToastLayer)
            }
            mutableMapOf(
                toastView!! to RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
                )
            )
        }
    }

    /**
     * Every event is also passed to the base class, whose result is returned. Event 112 reads
     * isRenderStarted before clearing it, so 10153 must come first to blank that render's
     * immersive tip.
     */
    override fun handleVideoEvent(event: IVideoLayerEvent?): Boolean {
        when (event?.type) {
            300,
            115,
            10022,
            207 -> {
                hideToast() // 收到隐藏toast事件
            }
            10021 -> {
                showTrySpeedToast(event)
            }
            10016 -> {
                showSpeedChangeToast(event)
            }
            112 -> {
                showRenderStartToast()
                isRenderStarted = false
            }
            10153 -> {
                isRenderStarted = true
            }
            601 -> {
                handleKeyCode(event)
            }
        }
        return super.handleVideoEvent(event)
    }

    private fun isImmersiveWindowed(): Boolean {
        // A missing StreamBean counts as not immersive. The result is passed to
        // updateToastVisibility and also decides whether ToastUtils shows a tip.
        return videoStateInquirer?.isFullScreen == true || getStreamBean()?.isImmersivePagePlay() == true
    }

    private fun showRenderStartToast() {
        // With the layer optimisation off the layer is initialised up front; with it on,
        // initialisation waits until a tip is known to be shown.
        if (!PluginSettings.inst().mLayerOpt.enable()) {
            initLayer()
        }
        var skipImmersiveTip: CharSequence?
        val bundle = playEntity?.bundle
        // Without a bundle the texts are cleared and the method ends before the 4K check.
        if (bundle == null) {
            toastView?.clearToastText()
            return
        }
        skipImmersiveTip = bundle.getCharSequence("render_start_toast", "")
        if (getStreamBean()?.isImmersivePagePlay() == true) {
            if (isRenderStarted) {
                skipImmersiveTip = ""
            }
        }
        val isSkipOpTipOnHalfScreen = bundle.getBoolean("render_start_toast_on_half_screen", false)
        // The skip-opening tip is recognised by comparing it with the string resource, and it
        // follows its own one-shot path below.
        val isSkipOpToast = skipImmersiveTip == AbsPluginApplication.getInst().resources.getString(R.string.play_continuation_skip_opening)
        if (!TextUtils.isEmpty(skipImmersiveTip)) {
            // While the VIP lock reports true nothing is shown and the tip stays in the bundle.
            if (!ServiceManager.getService(IVipService::class.java).isVipLocked()) {
                if (PluginSettings.inst().mLayerOpt.enable()) {
                    initLayer()
                }
                toastView?.mFullScreenCenterBottomToast?.text = skipImmersiveTip
                // The half-screen view is blanked unless the bundle asked for it, so an older text
                // does not linger there.
                toastView?.mHalfScreenCenterParentToast?.text = if (isSkipOpTipOnHalfScreen) skipImmersiveTip else ""
                if (!isSkipOpToast) {
                    // Author pages with the author service enabled use a center toast in any
                    // screen mode.
                    var isScreenToast = getStreamBean()?.businessModel?.is_author_page == true && ServiceManager.getService(AuthorService::class.java).isEnabled()
                    if (usePopViewManager) {
                        if (isImmersiveWindowed() || isScreenToast) {
                            ToastUtils.showCenterToast(AbsPluginApplication.getInst(), skipImmersiveTip, 5000)
                        } else {
                            if (isSkipOpTipOnHalfScreen) {
                                toastView?.updateToastVisibility(isImmersiveWindowed())
                            }
                        }
                    } else {
                        if (isScreenToast) {
                            ToastUtils.showCenterToast(AbsPluginApplication.getInst(), skipImmersiveTip, 5000)
                        } else {
                            toastView?.updateToastVisibility(isImmersiveWindowed())
                        }
                    }
                } else {
                    // 仅处理跳过片头功能
                    if (VideoPlayHelper.instance.skipStartShowToast) {
                        // The skip-opening tip shows only while the shared skipStartShowToast flag
                        // is set, and the flag is cleared after one showing.
                        if (usePopViewManager) {
                            if (isImmersiveWindowed()) {
                                // 沉浸式 点播页
                                ToastUtils.showCenterToast(AbsPluginApplication.getInst(), skipImmersiveTip, 5000)
                            } else {
                                if (isSkipOpTipOnHalfScreen) {
                                    toastView?.updateToastVisibility(isImmersiveWindowed())
                                }
                            }
                        } else {
                            toastView?.updateToastVisibility(isImmersiveWindowed())
                        }
                        VideoPlayHelper.instance.skipStartShowToast = false
                    }
                }
                // Removing both keys makes each tip show once per play entity; a later event 112
                // for the same entity finds an empty tip.
                playEntity.bundle.remove("render_start_toast")
                playEntity.bundle.remove("render_start_toast_on_half_screen")
            }
        }
        // If a toast is visible the 4K check waits: message 100012 hides the toast after 5000 ms
        // and then runs check4KToast, so the guide does not overlap a tip.
        if (isShowing()) {
            // 100012: hide the toast, then check the 4K guide again
            handler.removeMessages(100012)
            handler.sendEmptyMessageDelayed(100012, 5000)
        } else {
            check4KToast()
        }
    }

    private fun isNotFullScreen(): Boolean {
        return videoStateInquirer?.isFullScreen != true
    }

    private fun check4KToast() {
        if (usePopViewManager) return
        // Outside full screen the guide stops only when a StreamBean says not immersive; with no
        // StreamBean the comparison with false fails and the check goes on.
        if (isNotFullScreen() && getStreamBean()?.isImmersivePagePlay() == false) return
        if (ChannelUtils.isBlockedChannel()) return
        val videoInfo = videoStateInquirer?.videoInfos ?: return
        var has4k = false
        // Sets has4k when any stream's resolution is both supported and FourK; streams 720p, 1080p
        // and 4K with 4K supported give true.
        if (videoInfo.size() > 0) {
            for (i in videoInfo.size() - 1 downTo 0) {
                val streamItem = videoInfo.valueAt(i)
                if (streamItem != null) {
                    if (ResolutionUtils.getSupportedResolutions().contains(streamItem.resolution)) {
                        if (streamItem.resolution == Resolution.FourK) {
                            has4k = true
                        }
                    }
                }
            }
        }
        if (!has4k) return
        // A stored test result of RESULT_UNSUPPORT stops the guide for good. The guide is scheduled
        // below only when the result is RESULT_UNKNOWN.
        if (PlayerLocalDefaultSettings.getTestResult4K() == PlayerLocalDefaultSettings.RESULT_UNSUPPORT) {
            return
        }
        // Only videos that offer 4K but play below it qualify; the guide then also needs
        // ExtremelyHigh playback.
        if (videoStateInquirer?.resolution != Resolution.FourK && !ChannelUtils.isBlockedChannel()) {
            initLayer()
            if (videoStateInquirer?.resolution == Resolution.ExtremelyHigh && !has4KToastShown
                && PluginSettings.inst().mEnablePlayTest.enable()
            ) {
                // 播放1080p为最高分辨率的视频 && 未展示过
                if (getStreamBean()?.isImmersivePagePlay() == true && PlayerLocalDefaultSettings.getTotal4KToast() < PluginSettings.inst().mMax4KToastNum.get()
                    && PlayerLocalDefaultSettings.getTestResult4K() == PlayerLocalDefaultSettings.RESULT_UNKNOWN
                ) {
                    // 100013: show the 4K test guide
                    handler.removeMessages(100013)
                    // The stored total bounds showings across sessions: with mMax4KToastNum 3 and
                    // a total of 2 the guide is scheduled, the total then becomes 3 and the next
                    // check fails.
                    handler.sendEmptyMessageDelayed(100013, PluginSettings.inst().m4KToastDelay.get().toLong())
                }
            }
        }
    }

    private fun showSpeedChangeToast(event: IVideoLayerEvent?) {
        // initLayer runs even when the event has no params, in which case nothing is shown.
        initLayer()
        event?.params?.toString()?.let {
            val spannable = SpannableStringBuilder()
            val prefix = context.getString(R.string.speed_change_prefix)
            val suffix: String = context.getString(R.string.speed_change_suffix)
            // Params 1.5 give the prefix, then "1.5", then the suffix.
            spannable.append(prefix).append(it).append(suffix)
            if (usePopViewManager) {
                ToastUtils.showCenterToast(AbsPluginApplication.getInst(), spannable, 5000)
            } else {
                toastView?.mFullScreenCenterBottomToast?.text = spannable
                toastView?.mHalfScreenCenterParentToast?.text = ""
                toastView?.updateToastVisibility(isImmersiveWindowed())
                // Restarting the timer keeps the toast up until 5000 ms after the last speed
                // change.
                if (isShowing()) {
                    // 100011: hide the toast
                    handler.removeMessages(100011)
                    handler.sendEmptyMessageDelayed(100011, 5000)
                }
            }
        }
    }

    private fun showTrySpeedToast(event: IVideoLayerEvent?) {
        event?.params?.toString()?.let {
            // A repeat of the try-speed text while a toast is visible is ignored, leaving its hide
            // timer as it is.
            if (isShowing() && it == AbsPluginApplication.getInst().resources.getString(R.string.try_speed_play)) {
                return
            }
            if (usePopViewManager) {
                // With the pop-view manager the tip is dropped unless playback is full screen or
                // immersive page play.
                if (isImmersiveWindowed()) {
                    ToastUtils.showCenterToast(AbsPluginApplication.getInst(), it, 5000)
                }
            } else {
                toastView?.mFullScreenCenterBottomToast?.text = it
                toastView?.mHalfScreenCenterParentToast?.text = ""
                // This repeats getStreamBean's lookup, so the flag is true in the same cases as
                // isImmersiveWindowed.
                toastView?.updateToastVisibility(isImmersiveWindowed() || (playEntity.bundle?.getSerializable("streamBean") as? StreamBean)?.isImmersivePagePlay() == true)
                if (isShowing()) {
                    handler.removeMessages(100011)
                    handler.sendEmptyMessageDelayed(100011, 5000)
                }
            }
        }
    }

    override fun handleMsg(msg: Message?) {
        if (msg?.what == 100011) {
            hideToast()
        }
        if (msg?.what == 100014) {
            // hide the 4K test guide
            toastView?.hide4KToast()
            // Removing 100013 too stops a pending guide from coming back right after it is hidden.
            handler.removeMessages(100014)
            handler.removeMessages(100013)
        }
        if (msg?.what == 100012) {
            hideToast()
            check4KToast()
        }
        // While the teenager dialog shows, a 100013 message is consumed with no guide and no
        // retry.
        if (msg?.what == 100013
            && !ServiceManager.getService(TeenagerService::class.java).getDialogController().isShowing()
        ) {
            // 处理播放4Ktoast的双重校验
            Logger.d("ToastLayer", "MESSAGE_SHOW_4K_TOAST")
            if (canShow4KToast()) {
                handler.removeMessages(100013)
                show4KTestGuide()
            } else {
                handler.removeMessages(100013)
                // While another layer blocks the guide it is retried every 5000 ms, until
                // canShow4KToast passes or hideToast clears the queue.
                handler.sendEmptyMessageDelayed(
                    100013,
                    5000
                )
            }
        }
        super.handleMsg(msg)
    }

    private fun show4KTestGuide() {
        // The flag and the stored total change before the guide shows, so it counts even if hidden
        // early.
        has4KToastShown = true
        toastView?.hideToasts()
        PlayerLocalDefaultSettings.addTotal4KToast()
        toastView?.show4KToast()
        // On success the listener raises event 10104 for other layers.
        toastView?.m4KNotifyListener = object : ToastLayout.M4KNotifyListener {
            override fun onSuccess() {
                notifyEvent(CommonLayerEvent(10104))
            }
        }
        handler.sendEmptyMessageDelayed(100014, 6000)
        // The resolution is the fixed text 1080p; a missing StreamBean makes the gid the text
        // "null".
        val message = JSONObject()
        JsonUtils2.putPairs(
            message, "category_name", getStreamBean()?.businessModel?.category_name,
            "gid", getStreamBean()?.group_id.toString(),
            "resolution", "1080p",
        )
        AppLogCompat.onEventV3("player_test_guide_show", message)
    }

    override fun isShowing(): Boolean {
        return toastView?.hasVisibleToast() == true
    }

    private fun handleKeyCode(event: IVideoLayerEvent?) {
        if (event is KeyCodeClickEvent) {
            // Up, down and menu keys hide visible toasts, which also cancels any scheduled 4K
            // guide.
            if (event.keyCode == KeyEvent.KEYCODE_DPAD_UP
                || event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                || event.keyCode == KeyEvent.KEYCODE_MENU
            ) {
                hideToast()
            }
        }
    }

    private fun hideToast() {
        // Messages are cleared only when a toast was visible, and removeCallbacksAndMessages(null)
        // drops all of them, hide and 4K guide alike.
        if (toastView?.hasVisibleToast() == true) {
            toastView?.hideToasts()
            handler.removeCallbacksAndMessages(null)
        }
    }

    /**
     * Returns false while the play control, video info or interaction layer shows; otherwise true
     * only when a login service exists and reports the user as not logged in.
     */
    private fun canShow4KToast(): Boolean {
        // 播放面板、视频信息浮层、互动浮层、登录浮层
        if (isLayerShowing(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal)
            || isLayerShowing(IVideoLayerType.LAYER_TYPE_VIDEO_INFO.ordinal)
            || isLayerShowing(IVideoLayerType.LAYER_TYPE_INTERACTION.ordinal)
        ) {
            return false
        }
        val loginService = ServiceManager.getService(LoginService::class.java)
        return loginService != null && !loginService.isLoggedIn()
    }

    private fun getStreamBean(): StreamBean? {
        // Returns null when the entity, bundle or key is missing or the value is not a StreamBean.
        return playEntity?.bundle?.getSerializable("streamBean") as? StreamBean
    }

}
