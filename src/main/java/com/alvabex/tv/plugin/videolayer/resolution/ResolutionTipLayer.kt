/*
 * Shows a bottom-centred text tip in the video player when the resolution is lowered, raised or
 * switched by the user, and a follow-up success tip once the switch completes. handleVideoEvent
 * sends each subscribed event code to a show or hide method. A show method either posts a centred
 * toast, when the pop-view setting is enabled, or fills the shared tipView, makes it visible and
 * schedules TOAST_MSG so that handleMsg hides it after TOAST_DELAY. The downgrade and user-switch
 * paths set pendingTip and pendingDefinition, which event 117 later reads through showPendingTip
 * to announce the new definition. Every show path is gated by shouldSuppressTip, which allows tips
 * only in full screen unless the stream is immersive page play.
 */
package com.alvabex.tv.plugin.videolayer.resolution

import android.content.Context
import android.os.Message
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.alvabex.hostcommon.proxy.utils.ToastUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.app.framework.settings.PreloadSettings
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.utility.PerformanceTimer
import com.alvabex.tv.plugin.library.player.resolution.ResolutionSelector
import com.alvabex.tv.plugin.service.ad.AdService
import com.alvabex.tv.plugin.ui.VUIUtils
import com.ss.android.videoshop.command.BaseLayerCommand
import com.ss.android.videoshop.event.CommonLayerEvent
import com.ss.android.videoshop.event.DefinitionChangeEvent
import com.ss.android.videoshop.event.FullScreenChangeEvent
import com.ss.android.videoshop.event.IVideoLayerEvent
import com.ss.android.videoshop.layer.stub.BaseVideoLateInitLayer
import com.ss.ttvideoengine.Resolution

class ResolutionTipLayer: BaseVideoLateInitLayer() {
    /**
     * Inflated once in onCreateView and reused; it is null before that, so every access uses a
     * safe call.
     */
    private var tipView: TextView? = null
    /**
     * Definition string recorded by a downgrade or a user switch, and shown later by
     * showSuccessTip.
     */
    private var pendingDefinition: String? = null
    /**
     * Cleared only after showSuccessTip actually shows a tip, so a later 117 event does not
     * announce the same switch again.
     */
    private var pendingTip = false

    // Event types this layer listens to
    private val supportedEvents = object : ArrayList<Int>() {
        // Lists the codes that handleVideoEvent acts on; getSupportEvents returns this same list
        // instance.
        init {
            add(10013)
            add(10037)
            add(100371)
            add(117)
            add(201)
            add(300)
            add(100)
            add(101)
            add(207)
        }
    }
    /**
     * Reuses tipView if it was already inflated, so repeated calls do not create a second view;
     * the view is placed wrap-content, centred horizontally, 90dp above the parent's bottom.
     */
    override fun onCreateView(context: Context?, inflater: LayoutInflater?): List<Pair<View, RelativeLayout.LayoutParams>> {
        if (tipView == null) {
            tipView = LayoutInflater.from(context).inflate(R.layout.layout_layer_resolution_tip, null) as TextView
        }
        val rlParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
        rlParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
        // Converting from dp keeps the offset the same physical size at every screen density.
        rlParams.bottomMargin = VUIUtils.dp2px(context, 90F)
        return listOf(Pair(tipView as TextView, rlParams))
    }

    override fun getZIndex(): Int {
        // The stacking order comes from the enum ordinal, so reordering IVideoLayerType changes
        // where this layer sits.
        return IVideoLayerType.LAYER_TYPE_CHANGE_RESOLUTION_TIP.ordinal
    }

    override fun getSupportEvents(): ArrayList<Int> {
        return supportedEvents
    }

    /**
     * Unlike the downgrade path, this leaves pendingTip untouched, so no success tip follows an
     * upgrade through event 117.
     */
    private fun showUpgradeTip(event: IVideoLayerEvent?) {

        initLayer()

        // A tip already on screen is not replaced.
        if (tipView?.visibility == View.VISIBLE || shouldSuppressTip())
            return

        val data = event?.params
        // Only a Resolution payload produces a tip; any other params, or null, are ignored.
        if (data is Resolution) {
            if (PluginSettings.inst().mUsePopViewManager.enable()) {
                ToastUtils.showCenterToast(AbsPluginApplication.getInst(), AbsPluginApplication.getInst().resources.getString(R.string.upgrade_resolution_tip), 5000)
            } else {
                tipView?.text = AbsPluginApplication.getInst().resources.getString(R.string.upgrade_resolution_tip)
                UIUtils.setViewVisibility(tipView, View.VISIBLE)
                // Removing any queued hide first restarts the 5000 ms countdown, so an earlier
                // message cannot cut this tip short.
                handler.removeMessages(TOAST_MSG)
                handler.sendEmptyMessageDelayed(TOAST_MSG, TOAST_DELAY)
                // Event 10022 is sent to other layers only on the in-view path; the toast path
                // sends nothing.
                notifyEvent(CommonLayerEvent(10022))
            }
        }
    }

    private fun showDowngradeTip(event: IVideoLayerEvent?) {

        // When preloadPlayerView is on, initLayer waits until the checks below pass, so a
        // suppressed tip does not initialise the layer.
        if (!PreloadSettings.getInstance().preloadPlayerView.enable()) {
            initLayer()
        }

        // The tip is also skipped while topViewManager reports shown.
        if (tipView?.visibility == View.VISIBLE || shouldSuppressTip() || topViewManager.shown)
            return

        if (PreloadSettings.getInstance().preloadPlayerView.enable()) {
            initLayer()
        }
        val data = event?.params
        if (data is Resolution) {
            if (PluginSettings.inst().mUsePopViewManager.enable()) {
                pendingTip = true
                // The toString of the Resolution becomes the pending definition; showSuccessTip
                // maps it through getResolutionLabel, so a value outside that table gives an empty
                // label.
                pendingDefinition = data.toString()
                ToastUtils.showCenterToast(AbsPluginApplication.getInst(), AbsPluginApplication.getInst().resources.getString(R.string.downgrade_resolution_tip), 5000)
            } else {
                tipView?.text = AbsPluginApplication.getInst().resources.getString(R.string.downgrade_resolution_tip)
                pendingTip = true
                pendingDefinition = data.toString()
                UIUtils.setViewVisibility(tipView, View.VISIBLE)
                handler.removeMessages(TOAST_MSG)
                handler.sendEmptyMessageDelayed(TOAST_MSG, TOAST_DELAY)
                notifyEvent(CommonLayerEvent(10022))
            }
        }
    }

    private fun onDefinitionChanged(event: IVideoLayerEvent?) {
        // The mLayerOpt setting follows the same pattern: when it is on, initLayer runs only for
        // changes made by the user.
        if (!PluginSettings.inst().mLayerOpt.enable()) {
            initLayer()
        }

        if (event is DefinitionChangeEvent) {
            // Automatic definition changes show no tip and leave the pending state as it was.
            if (!event.isByUser) {
                return
            }
            if (PluginSettings.inst().mLayerOpt.enable()) {
                initLayer()
            }

            // With ResolutionSelector enabled, the tip names auto mode; otherwise a definition of
            // "720p" fills the format argument with its label.
            val tipText = if (ResolutionSelector.enabled) {
                AbsPluginApplication.getInst().resources.getString(R.string.resolution_change_to_auto_tip)
            } else {
                AbsPluginApplication.getInst().resources.getString(R.string.resolution_change_tip, getResolutionLabel(event.definition))
            }

            if (PluginSettings.inst().mUsePopViewManager.enable()) {
                pendingTip = true
                pendingDefinition = event.definition
                ToastUtils.showCenterToast(AbsPluginApplication.getInst(), tipText, 5000)
            } else {
                tipView?.text = tipText
                pendingTip = true
                pendingDefinition = event.definition
                UIUtils.setViewVisibility(tipView, View.VISIBLE)
                handler.removeMessages(TOAST_MSG)
                handler.sendEmptyMessageDelayed(TOAST_MSG, TOAST_DELAY)
                notifyEvent(CommonLayerEvent(10022))
            }
        }
    }

    /**
     * Maps the known definition keys to display labels, each ending in a space; any other value,
     * null included, maps to an empty label.
     */
    private fun getResolutionLabel(definition: String?) = when (definition) {
        "4k" -> "超清 4k "
        "480p" -> "标清 480P "
        "720p" -> "高清 720P "
        "1080p" -> "高清 1080P "
        "1080p+" -> "高清 1080P+ "
        else -> ""
    }

    private fun showPendingTip() {
        initLayer()
        // Needs both the flag and a non-empty definition; if either is missing, no success tip
        // appears.
        if (pendingTip && !TextUtils.isEmpty(pendingDefinition)) {
            showSuccessTip(pendingDefinition)
        }
    }

    /**
     * Event 10013 calls this directly with its String param, without checking pendingTip.
     */
    private fun showSuccessTip(definition: String?) {
        initLayer()
        // Returning here leaves pendingTip set, so a suppressed tip can still appear on a later
        // 117 event.
        if (TextUtils.isEmpty(definition) || shouldSuppressTip())
            return
        val sb = SpannableStringBuilder()
        // The text is the success string, a space, the label and a fixed suffix; for "1080p" the
        // 1080P label sits between them.
        val result = sb.append(context.getString(R.string.resolution_change_success_tip))
            .append(" ")
            .append(getResolutionLabel(definition))
            .append("画质")
        if (PluginSettings.inst().mUsePopViewManager.enable()) {
            pendingTip = false
            ToastUtils.showCenterToast(AbsPluginApplication.getInst(), result, 5000)
        } else {
            tipView?.text = result
            pendingTip = false
            UIUtils.setViewVisibility(tipView, View.VISIBLE)
            handler.removeMessages(TOAST_MSG)
            handler.sendEmptyMessageDelayed(TOAST_MSG, TOAST_DELAY)
            notifyEvent(CommonLayerEvent(10022))
        }
    }

    override fun handleVideoEvent(event: IVideoLayerEvent): Boolean {
        // Each case only reacts to the event; every event still goes to super afterwards.
        when (event.type) {
            100 -> {
                hideTip()
            }
            101 -> {
                hideTip()
            }

            117 -> {
                // The resolution-change timing ends before the suppression check, so it is
                // recorded even when no tip shows.
                PerformanceTimer.endResolutionChange()
                if (!shouldSuppressTip()) {
                    showPendingTip()
                }
            }

            201 -> {
                if (!shouldSuppressTip()) {
                    onDefinitionChanged(event)
                    // After a definition change, command 207 is issued only when the player is
                    // paused and not released.
                    if (videoStateInquirer.isPaused && !videoStateInquirer.isReleased) {
                        execCommand(BaseLayerCommand(207))
                    }
                }
            }
            300 -> {
                if (event is FullScreenChangeEvent) {
                    // Leaving full screen hides any visible tip and cancels its timer.
                    if (!event.isFullScreen) {
                        hideTip()
                    }
                }
            }
            10037 -> {
                showDowngradeTip(event)
            }
            100371 -> {
                showUpgradeTip(event)
            }

            10013 ->{
                showSuccessTip(event.getParam(String::class.java))
            }

            207 -> {
                hideTip()
            }

        }
        return super.handleVideoEvent(event)
    }

    override fun handleMsg(msg: Message) {
        // TOAST_MSG is the delayed message posted by the show paths; other messages go only to
        // super.
        if (msg.what == TOAST_MSG) {
            hideTip()
        }

        super.handleMsg(msg)
    }

    private fun hideTip() {
        // Cancelling the queued hide keeps a stale TOAST_MSG from firing against a tip shown
        // later.
        handler.removeMessages(TOAST_MSG)
        UIUtils.setViewVisibility(tipView, View.GONE)
    }

    /**
     * Returns false for immersive page play in any screen mode; otherwise it suppresses when there
     * is no state inquirer or the player is not full screen, so a windowed, non-immersive stream
     * gets no tips.
     */
    private fun shouldSuppressTip(): Boolean {
        val state = videoStateInquirer
        // The safe cast gives null when the bundle, the entry or the type is missing, and the
        // full-screen check then decides.
        val bean = playEntity?.bundle?.getSerializable("streamBean") as? StreamBean
        if (bean != null && bean.isImmersivePagePlay){
            return false
        }
        return state == null || !state.isFullScreen
    }

    /**
     * Resolved from the service locator when the layer is constructed; showDowngradeTip reads its
     * shown flag.
     */
    private val topViewManager = PluginServiceLocator.obtainService(AdService::class.java).topviewAd
    companion object {
        private const val TOAST_MSG = 100011
        /**
         * TOAST_DELAY equals the 5000 ms duration passed to the toasts.
         */
        private const val TOAST_DELAY = 5000L
    }
}
