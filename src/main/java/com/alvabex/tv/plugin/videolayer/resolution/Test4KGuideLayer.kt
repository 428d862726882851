/*
 * Shows a small guide in the bottom-right corner of the player that invites the viewer to run a 4K
 * playback test. Event 112 calls scheduleToast, which checks canShow and posts a delayed show
 * message. handleMsg then either hands the layer to popViewService or shows it directly, and
 * showToast posts a hide message about six seconds later. Event 115 drops all pending messages and
 * hides the view. Clicking the guide logs an event, registers a benchmark listener and opens the
 * benchmark activity.
 */
package com.alvabex.tv.plugin.videolayer.resolution

import android.content.Context
import android.content.Intent
import android.os.Message
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.player.resolution.ResolutionUtils
import com.alvabex.tv.plugin.pop.protocol.PopViewManager as IPopViewService
import com.alvabex.tv.plugin.pop.protocol.PopViewItem
import com.alvabex.tv.plugin.pop.protocol.PopViewPriority
import com.alvabex.tv.plugin.service.mine.IMineService
import com.alvabex.tv.plugin.service.mine.benchmark.MineValueCallback as BenchMarkCallback
import com.alvabex.tv.plugin.service.mine.benchmark.MineBenchMarkManager as BenchMarkManager
import com.alvabex.tv.plugin.utils.ChannelUtils
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.utility.JsonUtils2
import com.ss.android.videoshop.event.CommonLayerEvent
import com.ss.android.videoshop.event.IVideoLayerEvent
import com.ss.android.videoshop.layer.stub.BaseVideoLateInitLayer
import com.ss.ttvideoengine.Resolution
import kotlin.LazyThreadSafetyMode
import org.json.JSONObject

class Test4KGuideLayer : BaseVideoLateInitLayer(), PopViewItem {
    /**
     * Handler message codes, used only by the delayed posts in this class and matched in
     * handleMsg.
     */
    private val showMessageWhat = 100013
    private val hideMessageWhat = 100014
    /**
     * Set in showToast and never reset here, so after the first showing the ExtremelyHigh branch
     * of canShow, the only branch that returns true, returns false for this layer instance.
     */
    private var toastShown = false
    /**
     * Assigned only in onCreateView when the context is non-null. hideLayout checks isInitialized,
     * but showToast and setupListeners assume it is already set.
     */
    private lateinit var layout: Test4KLayout
    /**
     * Read once when the layer is constructed, so a later change to the setting only affects
     * layers created afterwards.
     */
    private val usePopViewManager = PluginSettings.inst().mUsePopViewManager.enable()
    private val popViewService: IPopViewService by lazy(LazyThreadSafetyMode.NONE) {
        PluginServiceLocator.obtainService(IPopViewService::class.java)
    }

    /**
     * Returns null when the context is null. Otherwise it returns one view with wrap-content width
     * and 56dp height, pinned 45dp from the parent's right and bottom edges.
     */
    override fun onCreateView(context: Context?, inflater: LayoutInflater?): MutableList<Pair<View, RelativeLayout.LayoutParams>>? {
        return context?.let {
            layout = Test4KLayout(
                it
            )
            val viewHeight = VUIUtils.dp2px(56F)
            val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, viewHeight)
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            layoutParams.rightMargin = VUIUtils.dp2px(45F)
            layoutParams.bottomMargin = VUIUtils.dp2px(45F)
            mutableListOf(Pair<View, RelativeLayout.LayoutParams>(layout, layoutParams))
        }
    }

    override fun getZIndex(): Int {
        // The stacking order comes from the enum ordinal, so reordering IVideoLayerType changes
        // where this layer sits.
        return IVideoLayerType.LAYER_TYPE_TEST_4K.ordinal
    }

    override fun getSupportEvents(): ArrayList<Int> {
        // These must match the cases in handleVideoEvent, since only listed event types are
        // delivered to this layer.
        return object : ArrayList<Int>() {
            init {
                add(115)
                add(112)
            }
        }
    }

    override fun getPriority(): PopViewPriority {
        return PopViewPriority.TEST_4K
    }

    /**
     * Example: current resolution ExtremelyHigh, toastShown false, play test enabled, immersive
     * stream, 2 toasts counted with a limit of 3, and result UNKNOWN returns true. The same case
     * with 3 toasts counted returns false.
     */
    override fun canShow(): Boolean {
        // A null stream bean gives null, which is not false, so it passes this check but is
        // rejected later by the isImmersivePagePlay() != true test.
        if ((isNotFullScreen() && getStreamBean()?.isImmersivePagePlay() == false)) return false
        if (ChannelUtils.isTestExcluded()) return false
        var support4K = false
        videoStateInquirer.videoInfos?.let { videoInfos ->
            if (videoInfos.size() > 0) {
                // Only sets a flag, so the backward order does not affect the result. An entry
                // counts only if its resolution is both supported and FourK.
                for (index in videoInfos.size() - 1 downTo 0) {
                    videoInfos.valueAt(index)?.let { videoInfo ->
                        if (ResolutionUtils.getSupportedResolutions().contains(videoInfo.resolution)) {
                            if (videoInfo.resolution == Resolution.FourK) {
                                support4K = true
                            }
                        }
                    }
                }
            }
        }
        if (!support4K) return false
        // A stored 4K test result of RESULT_UNSUPPORT blocks the guide entirely, and further down
        // only a result of RESULT_UNKNOWN lets it show.
        if (PlayerLocalDefaultSettings.getTestResult4K() == PlayerLocalDefaultSettings.RESULT_UNSUPPORT) return false
        if ((videoStateInquirer.resolution != Resolution.FourK) && !ChannelUtils.isTestExcluded()) {
            // Only this branch can return true. A current resolution of FourK, or any resolution
            // other than ExtremelyHigh, falls through to false.
            if (videoStateInquirer.resolution == Resolution.ExtremelyHigh) {
                if (toastShown) return false
                if (!PluginSettings.inst().mEnablePlayTest.enable()) return false
                if (getStreamBean()?.isImmersivePagePlay() != true) return false
                val toastTime = PlayerLocalDefaultSettings.getTotal4KToast()
                // The comparison is strictly less-than, so with a limit of 3 the toast no longer
                // passes this check once 3 toasts have already been counted.
                if (toastTime < PluginSettings.inst().mMax4KToastNum.get()) {
                    // Only guide devices whose 4K test has not been run yet
                    if (PlayerLocalDefaultSettings.getTestResult4K() == PlayerLocalDefaultSettings.RESULT_UNKNOWN) {
                        return true
                    }
                }
            }
        }
        return false
    }

    override fun showPopView() {
        // initLayer and setupListeners run only on the first show, so listeners are attached once,
        // while showToast runs on every call.
        if (!inited()) {
            initLayer()
            setupListeners()
        }
        showToast()
    }

    private fun hideLayout() {
        if (this::layout.isInitialized) {
            layout.hide()
        }
    }

    private fun setupListeners() {
        layout.setClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                hideLayout()
                val params = JSONObject()
                JsonUtils2.putPairs(params,
                    "category_name", getStreamBean()?.businessModel?.category_name,
                    "gid", getStreamBean()?.group_id.toString(),
                    "resolution", "1080p"
                )
                AppLogCompat.onEventV3("player_test_guide_click", params)
                // Replaces the listener on each click. Event 10104 is sent only for event 1 with
                // level 1, but startBenchMark is called on every callback.
                benchMarkManager.setListener(object : BenchMarkCallback {
                    override fun onValueChanged(event: Int, level: Int) {
                        if (event == 1 && level == 1) {
                            notifyEvent(
                                CommonLayerEvent(
                                    10104
                                )
                            )
                        }
                        benchMarkManager.startBenchMark()
                    }
                })
                // Opens the benchmark activity from the layer's context, tagged with detect_type 1
                // and detect_from "guide".
                val intent = Intent(
                    context,
                    PluginServiceLocator.obtainService(IMineService::class.java).getBenchMarkActivityClass()
                )
                intent.putExtra("detect_type", 1)
                intent.putExtra("detect_from", "guide")
                context.startActivity(intent)
            }
        })
        layout.setOnDismissListener(object : PopViewItem.PopViewDoneCallback {
            override fun onCompleted() {
                // When the guide reports it is done, the layer passes itself back to
                // popViewService.show.
                popViewService.show(this@Test4KGuideLayer)
            }
        })
    }

    private fun showToast() {
        // Set before showing, so any later canShow call refuses, even while this showing is still
        // on screen.
        toastShown = true
        layout.show(getStreamBean()?.businessModel?.category_name, getStreamBean()?.group_id)
        // Hides the guide after 5000 + 1000 = 6000 ms unless event 115 clears the message first.
        handler.sendEmptyMessageDelayed(
            hideMessageWhat, 5000 + 1000L
        )
    }

    override fun dismissPopView() {
        hideLayout()
    }

    private fun scheduleToast() {
        if (canShow()) {
            // Clears any pending show first, so repeated 112 events leave at most one show message
            // queued.
            handler.removeMessages(showMessageWhat)
            handler.sendEmptyMessageDelayed(showMessageWhat, PluginSettings.inst().m4KToastDelay.get().toLong())
        }
    }

    private fun getStreamBean(): StreamBean? {
        // Returns null when there is no play entity or bundle, or when the stored value is not a
        // StreamBean.
        return this.playEntity?.bundle?.getSerializable("streamBean") as? StreamBean
    }

    /**
     * Resolved when the layer is constructed, unlike popViewService, which is resolved lazily on
     * first use.
     */
    private val benchMarkManager: BenchMarkManager = PluginServiceLocator.obtainService(IMineService::class.java).getBenchMarkManager()

    override fun handleMsg(message: Message?) {
        when (message?.what) {
            showMessageWhat -> {
                // In this path canShow is not checked here. The layer is only queued with
                // popViewService.
                if (usePopViewManager) {
                    popViewService.add(this@Test4KGuideLayer)
                    return
                }
                if (canShow()) {
                    showPopView()
                }
            }
            hideMessageWhat -> {
                hideLayout()
            }
        }
    }

    override fun handleVideoEvent(event: IVideoLayerEvent?): Boolean {
        when (event?.type) {
            115 -> {
                // Removes both pending show and hide messages, so a scheduled guide cannot appear
                // after event 115.
                handler.removeCallbacksAndMessages(null)
                hideLayout()
            }
            112 -> {
                scheduleToast()
            }
        }
        // Always delegates to the base class and returns its result, whatever the event type.
        return super.handleVideoEvent(event)
    }

    private fun isNotFullScreen(): Boolean {
        // A null inquirer counts as not full screen.
        return (videoStateInquirer == null) || !videoStateInquirer.isFullScreen
    }
}
