/*
 * Drives a horizontal row of video resolution choices in the player controls and decides what
 * happens when one is picked. bind sets up the list, its click handler and the account, VIP and
 * benchmark listeners, and updateResolutions then fills the adapter from the player's VideoInfo
 * set, optionally with a leading auto row. A click either selects at once through
 * ResolutionListener or, for gated levels, shows a device-test dialog, starts sign-in or opens the
 * checkout layer, parking the choice in selectedIndex. Account, VIP and benchmark callbacks later
 * resume that parked choice through applyResolution, which updates the list, adapter, listener and
 * player and clears selectedIndex.
 */
package com.alvabex.tv.plugin.videolayer.playcontrol.helper

import com.alvabex.tv.plugin.library.common.widget.LabelStyleHelper.applyLabelStyle
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.OnLifecycleEvent
import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bytedance.common.utility.Logger
import com.bytedance.sdk.account.api.BDAccountEvent
import com.bytedance.sdk.account.impl.BDAccountDelegate
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.hostcommon.proxy.utils.ActivityStack
import com.alvabex.hostcommon.proxy.utils.HostBuildUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.app.framework.constant.LabelConstants
import com.alvabex.tv.plugin.app.framework.serversetting.ServerSettingManager
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType
import com.alvabex.tv.plugin.common.business.videolayer.event.ResolutionResetEvent
import com.alvabex.tv.plugin.common.business.vip.listener.UserVipStatusListener
import com.alvabex.tv.plugin.common.business.vip.listener.VipInfoListener
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.ResolutionOption
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.model.UserVipInfo
import com.alvabex.tv.plugin.library.common.model.VipInfo
import com.alvabex.tv.plugin.library.common.ui.digg.ViewBackgrounds
import com.alvabex.tv.plugin.library.common.ui.tvview.MwBackgroundStyle
import com.alvabex.tv.plugin.library.common.utility.AlbumAttributeUtils
import com.alvabex.tv.plugin.library.common.utility.PremiumStreamChecker
import com.alvabex.tv.plugin.library.common.widget.PopVideoBoardButton
import com.alvabex.tv.plugin.library.common.widget.dialog.DetectDialog
import com.alvabex.tv.plugin.library.player.common.ResolutionPlayConfiger
import com.alvabex.tv.plugin.library.player.resolution.ResolutionSelector
import com.alvabex.tv.plugin.library.player.resolution.ResolutionUtils
import com.alvabex.tv.plugin.service.login.LoginService
import com.alvabex.tv.plugin.service.mine.IMineService
import com.alvabex.tv.plugin.service.mine.benchmark.MineValueCallback
import com.alvabex.tv.plugin.service.common.PlayerOverlayHost
import com.alvabex.tv.plugin.teenager.protocol.TeenagerService
import com.alvabex.tv.plugin.ui.CornerStyle
import com.alvabex.tv.plugin.videolayer.playcontrol.PlayControlReporter
import com.alvabex.tv.plugin.widget.RightTopLabel
import com.alvabex.tv.plugin.widget.ShadowRelativeLayout
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView
import com.alvabex.tv.plugin.widget.recyclerview.TvLinearLayoutManager
import com.alvabex.utility.ContextUtils
import com.alvabex.utility.GlobalHandler
import com.alvabex.utility.JsonUtils2
import com.ss.android.videoshop.api.VideoStateInquirer
import com.ss.android.videoshop.context.VideoContext
import com.ss.android.videoshop.event.CommonLayerEvent
import com.ss.android.videoshop.utils.VideoClarityUtils
import com.ss.ttvideoengine.Resolution
import com.ss.ttvideoengine.model.VideoInfo
import com.ss.ttvideoengine.model.VideoRef
import java.lang.ref.WeakReference
import java.util.Locale
import org.json.JSONObject

/**
 * Passed as the type of the ResolutionOption that switchResolution sends to the checkout layer.
 */
private const val RESOLUTION_TYPE_AUTO = 1

class ResolutionSwitchHelper {
    /**
     * Fetched once at construction. It is shared by the detect dialog, which shows its loading
     * state and starts benchmarks, and by the benchmark callback.
     */
    private val benchMarkManager =
            PluginServiceLocator.obtainService(IMineService::class.java).benchMarkManager
    /**
     * Created in bind but handed to benchMarkManager only when the detect dialog is confirmed, so
     * results are delivered only after the user agrees to the test.
     */
    private var benchMarkListener: MineValueCallback? = null
    /**
     * Created in bind from the activity behind the list's context. showDetectDialog needs bind to
     * have run first.
     */
    private lateinit var detectDialog: DetectDialog
    private val vipService: PlayerOverlayHost = PluginServiceLocator.obtainService(PlayerOverlayHost::class.java)
    /**
     * Guards showDetectDialog against stacking a second dialog. It is cleared when the dialog is
     * cancelled and when a benchmark result arrives.
     */
    private var detectShown = false
    private var accountListener: AccountEventListener? = null
    private var vipObserver: UserVipStatusListener? = null
    /**
     * The VIP service is given only this weak reference. The strong reference in vipObserver keeps
     * the receiver from being collected while the helper is alive.
     */
    private var vipObserverRef: WeakReference<UserVipStatusListener?>? = null
    private var listener: ResolutionListener? = null
    /**
     * Position of a choice waiting on sign-in, VIP purchase or the device test, or -1 when nothing
     * is pending. Account and VIP callbacks read it to resume the choice, and applyResolution
     * resets it to -1.
     */
    private var selectedIndex = -1
    private val logTag = "ResolutionListViewHelper"
    /**
     * Set by the first type 0 account event and cleared by a type 1 event. In between, further
     * type 0 events are ignored, so a parked choice is applied at most once per refresh.
     */
    private var accountRefreshing = false
    private var currentIndex = 0
    private var pendingPlay = false
    /**
     * Cached position of the 4K row, or -1 when it has not been searched for or is absent.
     * updateResolutions resets it because the rows change.
     */
    private var fourKIndex = -1
    private lateinit var adapter: ResolutionAdapter
    private var selectedResolution: Resolution? = null
    private lateinit var context: Context
    private lateinit var resolutionList: CommonRecyclerView

    /**
     * Ties listener cleanup to the top activity's lifecycle. On destroy, accountListener is passed
     * to the delegate's b() and the VIP state listener is removed, so neither outlives the page.
     */
    private val lifecycleObserver: LifecycleObserver = object : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun pageDestroy(owner: LifecycleOwner) {
            accountListener?.let {
                BDAccountDelegate.instance(AbsPluginApplication.getInst() as Context)
                        .b(it)
            }
            vipObserverRef?.let {
                vipService.removeVipStateListener(it)
            }
        }
    }


    /**
     * Reads the adapter, so it throws UninitializedPropertyAccessException if bind has not yet run
     * with a non-null list.
     */
    val currentResolution: Resolution?
        get() = adapter.currentResolution

    /**
     * Must be called with a non-null list before currentResolution, updateResolutions or
     * switchResolution, because those read lateinit fields set here. With a null list, only the
     * lifecycle observer is registered.
     */
    fun bind(recyclerView: CommonRecyclerView?) {
        registerLifecycleObserver()
        if (recyclerView == null) {
            return
        }

        context = recyclerView.context
        // Receives the benchmark outcome started from the detect dialog. Only position 1 is acted
        // on. Result 1 resumes a 4K choice, and result 2 only restarts the benchmark.
        benchMarkListener = object : MineValueCallback {
            override fun onValueChanged(position: Int, result: Int) {
                detectShown = false
                if (position == 1) {
                    detectShown = false
                    // Result 1 follows the same gates as a 4K click. With login disabled or once
                    // the gates pass, scheduleAutoPlay applies the 4K row after a delay. Without
                    // VIP, the checkout opens. Without a(), sign-in starts and the 4K position is
                    // cached.
                    if (result == 1) {
                        benchMarkManager.startBenchMark()
                        pendingPlay = true
                        if (!HostBuildUtils.isEnableLogin()) {
                            scheduleAutoPlay()
                        } else {
                            BDAccountDelegate.instance(AbsPluginApplication.getInst())
                                    .a(accountListener)
                            val setting = ServerSettingManager.getInstance().serverSetting
                            if (setting != null && setting.commonSettings != null &&
                                    setting.commonSettings.mSupportLvideoVip) {
                                val isVip = BDAccountDelegate.instance(AbsPluginApplication.getInst()).a() &&
                                        vipService.vipInfo?.userVipInfo?.isVip == true
                                if (isVip) {
                                    scheduleAutoPlay()
                                } else {
                                    switchResolution(Resolution.FourK)
                                }
                            } else {
                                if (!BDAccountDelegate.instance(AbsPluginApplication.getInst()).a()) {
                                    // Caches the 4K position so scheduleAutoPlay can reuse it
                                    // after sign-in without searching again.
                                    for ((index, item) in adapter.getItems().withIndex()) {
                                        if (item.showInfo.resolution == Resolution.FourK) {
                                            fourKIndex = index
                                            break
                                        }
                                    }
                                    selectedResolution = Resolution.FourK
                                    val loginService = PluginServiceLocator.obtainService(LoginService::class.java)
                                    loginService?.let { service ->
                                        service.startLoginInView(context, JSONObject().apply {
                                            put("from", "fullscreen")
                                            put("enter_from", "clarity_4K")
                                            put("enter_method", "clarity")
                                        }, true, null, null)
                                    }
                                } else {
                                    scheduleAutoPlay()
                                }
                            }
                        }
                    }

                    // Result 2 starts another benchmark but selects nothing.
                    if (result == 2) {
                        benchMarkManager.startBenchMark()
                    }
                }
            }
        }
        detectDialog = DetectDialog(ContextUtils.getActivity(recyclerView.context))
        accountListener = AccountEventListener(recyclerView)
        vipObserver = VipStatusReceiver(recyclerView)
        vipObserverRef = WeakReference(vipObserver)
        resolutionList = recyclerView
        resolutionList.isClickable = true
        // Rows run left to right. The layout manager is a TV variant, which fits D-pad focus
        // moving horizontally between rows.
        resolutionList.layoutManager = TvLinearLayoutManager(resolutionList.context, RecyclerView.HORIZONTAL, false)
        adapter = ResolutionAdapter()
        resolutionList.adapter = adapter
        resolutionList.setOnItemListener(object : CommonRecyclerView.IOnItemListener.Stub() {
            override fun onItemClick(parent: RecyclerView, itemView: View, position: Int) {
                // Returns for a position outside the current rows. item is the row's VideoInfo,
                // and itemIndex is the row itself, used for its isAuto flag.
                val item = adapter.getItems().getOrNull(position)?.showInfo ?: return
                val itemIndex = adapter.getItems().getOrNull(position)
                // The auto row's VideoInfo is rewritten to the level ResolutionSelector currently
                // picks, so everything below acts on that concrete level.
                if (itemIndex?.isAuto == true) {
                    item.setResolution(ResolutionSelector.getCurrentResolution())
                }
                // Drops any choice parked by an earlier click. The gated branches below park this
                // click again if they need to.
                selectedIndex = -1
                // Builds the report label as an optional prefix for the auto row followed by a
                // short level name. For example, the auto row standing at SuperHigh gives the
                // prefix plus "720p". Unlisted levels give an empty name.
                val style = buildString {
                    if (itemIndex?.isAuto == true) {
                        append("自动 ")
                    }
                    append(when (item.resolution) {
                        Resolution.ExtremelyHigh -> "1080p"
                        Resolution.SuperHigh -> "720p"
                        Resolution.High -> "480p"
                        Resolution.FourK -> "4k"
                        Resolution.ExtremelyHighPlus -> "1080p+"
                        else -> ""
                    })

                }
                PlayControlReporter.reportClaritySwitch(style, 1)

                onResolutionChanged(item.resolution)
                // 4K and 1080p+ go through the device test, login, VIP and sign-in gates in that
                // order. All other levels are handled in the else branch.
                if (item.resolution == Resolution.FourK || item.resolution == Resolution.ExtremelyHighPlus) {
                    // Test result RESULT_UNKNOWN means the device has not been checked yet, so the
                    // selection is parked in selectedIndex until the dialog resolves.
                    if (item.resolution == Resolution.FourK && PluginSettings.inst()
                                    .mEnablePlayTest.enable()
                            && PlayerLocalDefaultSettings.getTestResult4K() == PlayerLocalDefaultSettings.RESULT_UNKNOWN
                    ) {
                        showDetectDialog()
                        selectedIndex = position
                        return
                    }
                    // With login disabled in the host build, the choice is selected immediately,
                    // with no account or VIP check.
                    if (!HostBuildUtils.isEnableLogin()) {
                        resolutionList.resetStatus()
                        itemView.isActivated = true
                        listener?.onResolutionSelected(item.resolution, item.getValueStr(7),
                                true, itemIndex?.isAuto == true)
                        return
                    }
                    // Registers accountListener so a later account event can resume the choice
                    // parked below.
                    BDAccountDelegate.instance(AbsPluginApplication.getInst())
                            .a(accountListener)
                    val setting = ServerSettingManager.getInstance().serverSetting
                    if (setting != null && setting.commonSettings != null && setting
                                    .commonSettings.mSupportLvideoVip
                    ) {
                        // Counts as VIP only if the delegate's a() is true and the cached VIP info
                        // says isVip. Missing VIP info counts as not VIP.
                        val isVip = BDAccountDelegate.instance(context).a() &&
                                vipService.vipInfo?.userVipInfo?.isVip == true
                        if (isVip) {
                            // A VIP picking 4K with a test result of 2 is switched to the best
                            // fallback row from findDefaultVideoInfo instead of 4K.
                            if (item.resolution == Resolution.FourK && PlayerLocalDefaultSettings
                                            .getTestResult4K() == 2
                            ) {
                                val defaultInfo = findDefaultVideoInfo()
                                if (null != defaultInfo) {
                                    applyResolution(recyclerView,
                                            defaultInfo, adapter.indexOfVideoInfo(defaultInfo))
                                }
                            } else {
                                resolutionList.resetStatus()
                                itemView.isActivated = true
                                listener?.onResolutionSelected(item.resolution,
                                        item.getValueStr(7), true,
                                        itemIndex?.isAuto == true)
                            }
                        } else {
                            // Not VIP: the choice is parked and the checkout layer opens.
                            // VipStatusReceiver resumes it if VIP status changes.
                            selectedIndex = position
                            selectedResolution = item.resolution
                            switchResolution(item.resolution)
                        }
                        return
                    }
                    // Without the VIP support flag, a() returning false parks the choice and
                    // starts sign-in. enter_from is derived from the parked level.
                    if (!BDAccountDelegate.instance(context).a()) {
                        selectedIndex = position
                        selectedResolution = item.resolution
                        val resolution = if (selectedResolution == Resolution.ExtremelyHigh) "clarity_1080" else "clarity_4K"
                        val loginService = PluginServiceLocator.obtainService(LoginService::class.java)
                        loginService?.let { service ->
                            service.startLoginInView(itemView.context, JSONObject().apply {
                                put("from", "fullscreen")
                                put("enter_from", resolution)
                                put("enter_method", "clarity")
                            }, true, null, null)
                        }
                    } else {
                        // A 4K device test that ended RESULT_UNSUPPORT redirects to the fallback
                        // row. Otherwise the clicked row is activated and reported.
                        if (item.resolution == Resolution.FourK && PlayerLocalDefaultSettings.getTestResult4K() == PlayerLocalDefaultSettings.RESULT_UNSUPPORT) {
                            val defaultInfo = findDefaultVideoInfo()
                            if (null != defaultInfo) {
                                applyResolution(recyclerView,
                                        defaultInfo, adapter.indexOfVideoInfo(defaultInfo))
                            }
                        } else {
                            resolutionList.resetStatus()
                            itemView.isActivated = true
                            listener?.onResolutionSelected(item.resolution,
                                    item.getValueStr(7), true,
                                    itemIndex?.isAuto == true)
                        }
                    }
                } else {
                    // Lower levels for which isHighResRestricted holds need sign-in. The choice is
                    // parked and accountListener is registered to resume it.
                    if (isHighResRestricted(item.resolution)) {
                        BDAccountDelegate.instance(
                                AbsPluginApplication.getInst()).a(accountListener)
                        selectedIndex = position
                        selectedResolution = item.resolution
                        val enterFrom = if (selectedResolution == Resolution.ExtremelyHigh) "clarity_1080" else "clarity_4K"
                        val loginService = PluginServiceLocator.obtainService(LoginService::class.java)
                        loginService?.let { service ->
                            service.startLoginInView(itemView.context, JSONObject().apply {
                                put("from", "fullscreen")
                                put("enter_from", enterFrom)
                                put("enter_method", "clarity")
                            }, true, null, null)
                        }
                    } else {
                        if (PluginSettings.inst()
                                        .mEnablePlayTest.enable()
                                && item.resolution == Resolution.FourK
                                && PlayerLocalDefaultSettings.getTestResult4K() == PlayerLocalDefaultSettings.RESULT_UNKNOWN
                        ) {
                            showDetectDialog()
                            return
                        }
                        // Clears the activation of every row before activating the clicked one.
                        // The last listener argument carries the row's isAuto flag.
                        resolutionList.resetStatus()
                        itemView.isActivated = true
                        listener?.onResolutionSelected(item.resolution, item.getValueStr(7),
                                true, itemIndex?.isAuto == true)
                    }
                }
            }
        })
    }

    /**
     * Adds the observer only when the top activity is a LifecycleOwner. Otherwise no destroy-time
     * cleanup is registered.
     */
    private fun registerLifecycleObserver() {
        (ActivityStack.getTopActivity() as? LifecycleOwner)?.lifecycle?.addObserver(lifecycleObserver)
    }

    /**
     * Finds the 4K row lazily, and does nothing if there is none. The row is applied 5000 ms
     * later, reading the adapter at that time, so rows replaced in between are indexed freshly.
     * For example, rows [auto, 4K, 1080p] give fourKIndex 1.
     */
    private fun scheduleAutoPlay() {
        if (fourKIndex == -1) {
            for ((index, item) in adapter.getItems().withIndex()) {
                if (item.showInfo.resolution == Resolution.FourK) {
                    fourKIndex = index
                    break
                }
            }
        }
        if (fourKIndex != -1) {
            GlobalHandler.getMainHandler().postDelayed({
                applyResolution(resolutionList, adapter.getItems().getOrNull(fourKIndex)?.showInfo,
                        fourKIndex)
            }, 5000)
        }
    }

    /**
     * Returns the first row, in adapter order, whose level is in the accept list. 1080p+ is
     * accepted only for VIP. For example, rows [4K, 1080p+, 1080p] give 1080p+ for a VIP and 1080p
     * otherwise. Returns null when no row matches.
     */
    private fun findDefaultVideoInfo(): VideoInfo? {
        val accept = mutableListOf<Resolution>()
        if (vipService.vipInfo?.userVipInfo?.isVip == true) {
            accept.add(Resolution.ExtremelyHighPlus)
        }
        accept.add(Resolution.ExtremelyHigh)
        accept.add(Resolution.SuperHigh)
        accept.add(Resolution.High)
        adapter.getItems().forEach {
            if (accept.contains(it.showInfo.resolution)) {
                return it.showInfo
            }
        }
        return null
    }

    /**
     * Opens the checkout flow for a level. The VIP state listener is registered first so a
     * purchase can resume the parked choice.
     */
    fun switchResolution(resolution: Resolution) {
        vipService.setVipStateListener(vipObserverRef)
        VideoContext.findVideoContext(this.context)?.simpleMediaView?.notifyEvent(CommonLayerEvent(10088))
        val option = ResolutionOption(RESOLUTION_TYPE_AUTO, "clarity").apply {
            setResolution(resolution)
        }
        // The checkout layer is added only if it is not already attached, and before the option
        // event is sent, so the layer is in place when the event is dispatched.
        val layer =
                VideoContext.findVideoContext(context)?.simpleMediaView?.getLayer(IVideoLayerType.LAYER_TYPE_CHECKOUT_COUNTER.ordinal)
        if (layer == null) {
            VideoContext.findVideoContext(context)?.simpleMediaView?.addLayers(vipService.videoLayer)
        }
        VideoContext.findVideoContext(this.context)?.simpleMediaView?.notifyEvent(CommonLayerEvent(10102, option))
    }

    /**
     * Pauses playback while the test dialog is up. Both dialog outcomes clear the manager's
     * loading state, and cancel resumes playback.
     */
    private fun showDetectDialog() {
        if (detectShown) return
        detectShown = true
        benchMarkManager.setLoading(true)
        VideoContext.findVideoContext(context)?.simpleMediaView?.let {
            if (it.isPlaying)
                VideoContext.findVideoContext(context)?.simpleMediaView?.pause()
        }
        AppLogCompat.onEventV3("switch_clarity_test_popup_show")
        detectDialog.show()
        detectDialog.setContent("播放能力检测",
                "4K清晰度播放依赖设备能力，请通过检测确认设备是否支持",
                "开始检测",
                "取消")
        detectDialog.setDetectListener(object : DetectDialog.DetectCallback {
            // Confirm hands benchMarkListener to the manager and launches the benchmark activity.
            // The outcome later arrives through onValueChanged, not here.
            override fun onConfirm() {
                benchMarkManager.setLoading(false)
                val params = JSONObject()
                JsonUtils2.putPairs(params, "button_name", "confirm")
                AppLogCompat.onEventV3("switch_clarity_test_popup_click", params)
                benchMarkManager.setListener(benchMarkListener)
                val activityIntent =
                        Intent(context, PluginServiceLocator.obtainService(IMineService::class.java).benchMarkActivityClass)
                activityIntent.putExtra("detect_type", 1)
                activityIntent.putExtra("detect_from", "switch_clarity")
                context.startActivity(activityIntent)
            }

            // The cancel path: clears the guard, still starts a benchmark, logs the cancel click
            // and resumes playback.
            override fun onResult(isFinish: Boolean) {
                detectShown = false
                benchMarkManager.setLoading(false)
                benchMarkManager.startBenchMark()
                val params = JSONObject()
                JsonUtils2.putPairs(params, "button_name", "cancel")
                AppLogCompat.onEventV3("switch_clarity_test_popup_click", params)
                VideoContext.findVideoContext(context)?.simpleMediaView?.play()
            }
        })
    }

    /**
     * Commits a level as the selection. It activates row index if that row is laid out, notifies
     * the listener with autoPlay false, records the level in the adapter and sets the player's
     * play configer. An index of -1 activates no row.
     */
    private fun applyResolution(recyclerView: CommonRecyclerView, showInfo: VideoInfo?,
            index: Int, autoPlay: Boolean? = true) {
        resolutionList.resetStatus()
        resolutionList.findViewHolderForLayoutPosition(index)?.itemView?.isActivated =
                true
        listener?.onResolutionSelected(showInfo?.resolution, showInfo?.getValueStr(7), true, false)
        adapter.currentResolution = showInfo?.resolution
        // Clears the isPaused flag in the play entity bundle before the delayed event below is
        // posted.
        VideoContext.findVideoContext(recyclerView.context)?.playEntity?.bundle?.putBoolean("isPaused", false)
        val streamBean = VideoContext.findVideoContext(recyclerView.context)?.simpleMediaView?.playEntity?.bundle?.getSerializable("streamBean") as? StreamBean
        val albumAttribute = streamBean?.businessModel?.lv_album_attribute
        // The event is posted only when autoPlay is true and the album lacks attribute bit 2.
        // After 1000 ms it sends adapter.currentResolution as read at that moment, so a newer
        // applyResolution within that second changes what is sent.
        if (!AlbumAttributeUtils.hasAttributeBit2(albumAttribute) && autoPlay == true) {
            GlobalHandler.getMainHandler().postDelayed({
                VideoContext.findVideoContext(recyclerView.context)?.simpleMediaView?.notifyEvent(
                        CommonLayerEvent(10013,
                                adapter.currentResolution?.toString(VideoRef.TYPE_VIDEO)))
            }, 1000)
        }
        // When the list's context has no VideoContext, the level is set on the top activity's
        // VideoContext instead. The configer call below then has no effect.
        if (VideoContext.findVideoContext(recyclerView.context) == null) {
            VideoContext.getVideoContext(ActivityStack.getTopActivity())?.setResolution(showInfo?.resolution, true)
        }
        VideoContext.findVideoContext(recyclerView.context)?.simpleMediaView?.setVideoPlayConfiger(
                ResolutionPlayConfiger(showInfo?.resolution))
        selectedIndex = -1
    }

    /**
     * Leaves the current rows untouched when there is no inquirer, no VideoInfo set or no row left
     * after filtering.
     */
    fun updateResolutions(videoStateInquirer: VideoStateInquirer?, streamBean: StreamBean?) {
        if (videoStateInquirer == null || videoStateInquirer.videoInfos == null) {
            return
        }
        val items: ArrayList<ResolutionItem> = buildResolutionList(videoStateInquirer.videoInfos)
        if (items.isEmpty()) {
            return
        }
        resolutionList.resetStatus()
        adapter.setItems(items)
        fourKIndex = -1
        adapter.streamBean = streamBean
        // With a known playing level, the auto row is set to it. The selected row is the matching
        // fixed row when ResolutionSelector is disabled, and the auto row when it is enabled. If
        // no row matches, the focus position becomes -1.
        videoStateInquirer.resolution?.let { resolution ->
            items.find { it.isAuto }?.showInfo?.apply {
                setResolution(resolution)
            }
            adapter.currentResolution = resolution
            adapter.selectedItem = if (!ResolutionSelector.enabled) {
                items.find { !it.isAuto && resolution == it.showInfo.resolution }
            } else {
                items.find { it.isAuto }
            }
            currentIndex = items.indexOf(adapter.selectedItem)
            resolutionList.currentFocusPosition = items.indexOf(adapter.selectedItem)

        }
    }

    /**
     * Walks the SparseArray from the last index to the first, so rows come out in descending key
     * order. It keeps only supported levels that pass isResolutionAllowed. For example, keys 0, 1,
     * 2 give rows for key 2, key 1, then key 0, with an auto row put at position 0 when net-speed
     * auto resolution is on.
     */
    private fun buildResolutionList(sparseArray: SparseArray<VideoInfo>?): ArrayList<ResolutionItem> {
        val list = ArrayList<ResolutionItem>()
        if (sparseArray != null && sparseArray.size() > 0) {
            var index = sparseArray.size() - 1
            while (index >= 0) {
                val valueAt = sparseArray.valueAt(index)
                if (null != valueAt && ResolutionUtils.getSupportedResolutions().contains(valueAt.resolution) &&
                        isResolutionAllowed(valueAt.resolution)) {
                    list.add(ResolutionItem(valueAt, false))
                }
                --index
            }
            if (PluginSettings.inst().isUseNetSpeedAutoResolution.get()) {
                // The auto row copies the VideoInfo matching the selector's current level, or else
                // the value at index 0. It is a copy, so the click handler can rewrite its level
                // without touching the fixed rows.
                var info = findPreferredVideoInfo(sparseArray)
                if (null == info && sparseArray.size() > 0) {
                    info = sparseArray.valueAt(0)
                }
                val autoVideoInfo = info!!.copyInfo()
                list.add(0, ResolutionItem(autoVideoInfo, true))
            }
        }
        return list
    }

    /**
     * Scans from the highest index down and returns the first VideoInfo whose level equals
     * ResolutionSelector's current one. If two entries share that level, the one at the higher
     * index wins. Returns null if none matches.
     */
    private fun findPreferredVideoInfo(sparseArray: SparseArray<VideoInfo>): VideoInfo? {
        if (sparseArray.size() > 0) {
            var index = sparseArray.size() - 1
            while (index >= 0) {
                val valueAt = sparseArray.valueAt(index)
                if (null != valueAt && valueAt.resolution == ResolutionSelector.getCurrentResolution()) {
                    return valueAt
                }
                --index
            }
        }
        return null
    }

    /**
     * While the teenager dialog is showing, 1080p+, 4K and any level for which isHighResRestricted
     * holds are excluded. Otherwise every level passes.
     */
    private fun isResolutionAllowed(resolution: Resolution): Boolean {
        val teenagerService = PluginServiceLocator.obtainService(TeenagerService::class.java)
        return !teenagerService.dialogController.isShowing() ||
                (resolution != Resolution.ExtremelyHighPlus && resolution != Resolution.FourK && !isHighResRestricted(resolution))
    }

    /**
     * Only one listener is kept, so a later call replaces the earlier one.
     */
    fun setListener(listener: ResolutionListener) {
        this.listener = listener
    }

    /**
     * One row of the list. isAuto marks the synthetic auto row, whose showInfo is a copy whose
     * level is rewritten as the selector changes.
     */
    class ResolutionItem(val showInfo: VideoInfo, val isAuto: Boolean)

    /**
     * Holds the rows, the stream they belong to and the selected row. Its ids are positions, so a
     * row's id changes when setItems reorders the rows.
     */
    private class ResolutionAdapter : RecyclerView.Adapter<ResolutionViewHolder>() {
        private val items = ArrayList<ResolutionItem>()

        var streamBean: StreamBean? = null
        var currentResolution: Resolution? = null
        var selectedItem: ResolutionItem? = null

        init {
            setHasStableIds(true)
        }

        override fun onCreateViewHolder(parent: ViewGroup,
                viewType: Int): ResolutionViewHolder {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_common_button_label, parent, false)
            return ResolutionViewHolder(view)
        }

        override fun onViewRecycled(holder: ResolutionViewHolder) {
            recycleItemView(holder)
        }

        /**
         * Copies the given rows into the adapter's own list and redraws everything. getItems
         * returns that live list, so changing it directly skips the redraw.
         */
        fun setItems(items: ArrayList<ResolutionItem>) {
            this.items.clear()
            this.items.addAll(items)
            notifyDataSetChanged()
        }

        fun getItems(): ArrayList<ResolutionItem> {
            return items
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun onBindViewHolder(holder: ResolutionViewHolder, position: Int) {
            bindItemView(holder, position)
        }

        /**
         * Redraws a row from adapter state: activation when it is selectedItem, VIP backgrounds
         * when the stream is premium, a description and a corner label.
         */
        private fun bindItemView(holder: ResolutionViewHolder, position: Int) {
            if (position < 0 || position >= items.size) {
                return
            }
            val showInfo = items[position].showInfo
            val isAuto = items[position].isAuto
            holder.itemView.isActivated = selectedItem == items.get(position)
            holder.button.setIconVisible(holder.itemView.isActivated)
            (holder.itemView as? MwBackgroundStyle)?.setIsVip(PremiumStreamChecker.isPremiumStream(streamBean))
            ViewBackgrounds.setTvBackground(holder.button, null)
            ViewBackgrounds.setTvVipBackground(holder.itemView,
                    PremiumStreamChecker.isPremiumStream(streamBean))
            // The auto row shows its current level in upper case only while activated, and fixed
            // text otherwise. Fixed rows show the definition name followed by the upper-cased
            // value string.
            val desc = if (isAuto) {
                if (holder.itemView.isActivated) {
                    "自动 " +
                            "(${showInfo.resolution.toString().uppercase(Locale.getDefault())})"
                } else {
                    "自动清晰度"
                }
            } else "${VideoClarityUtils.getDefinitionStr(showInfo.getValueStr(7))} ${showInfo.getValueStr(7).uppercase(Locale.getDefault())}"
            holder.button.setDesc(desc)

            // Reports with second argument 0 each time a row is bound. Clicks report with 1.
            PlayControlReporter.reportClaritySwitch(if (isAuto) "自动 ${showInfo.resolution.toString().uppercase(Locale.getDefault())}" else desc,
                    0)

            // The corner label is empty for the auto row and for non-premium levels. 4K or 1080p+
            // get one fixed label when the server sets mSupportLvideoVip. Otherwise premium rows
            // get a different label only while the delegate's a() is false.
            val text = when {
                isAuto || !isPremiumResolution(showInfo.resolution) -> ""
                ((showInfo.resolution == Resolution.ExtremelyHighPlus ||
                        showInfo.resolution == Resolution.FourK) &&
                        ServerSettingManager.getInstance().serverSetting?.commonSettings?.mSupportLvideoVip == true) -> {
                    "会员"
                }
                else -> {
                    if (!BDAccountDelegate.instance(holder.itemView.context).a()) "登录" else ""
                }
            }
            holder.cornerLabel.cornerStyle = CornerStyle.Horizontal
            applyLabelStyle(holder.cornerLabel as TextView, LabelConstants.LabelInfo().apply {
                this.text = text
            })
        }

        /**
         * Clears activation on recycle so a reused view starts unselected, and the next bind
         * recomputes it.
         */
        private fun recycleItemView(holder: ResolutionViewHolder) {
            holder.itemView.isActivated = false
        }

        /**
         * Returns the position of the first fixed row whose showInfo equals info, skipping the
         * auto row, or -1 when there is none.
         */
        fun indexOfVideoInfo(info: VideoInfo): Int {
            var index = 0
            items.forEach {
                if (!it.isAuto && it.showInfo == info) {
                    return index
                }
                index++
            }
            return -1
        }
    }

    /**
     * Keeps the item at its normal size when it is a ShadowRelativeLayout and forwards focus
     * changes to the button so it can restyle itself.
     */
    class ResolutionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val button: PopVideoBoardButton = itemView.findViewById(R.id.ui_button_desc)
        val cornerLabel: RightTopLabel = itemView.findViewById(R.id.ui_button_corner)

        init {
            if (itemView is ShadowRelativeLayout) {
                itemView.setScaleYSize(1f)
                itemView.setScaleXSize(1f)
            }
            itemView.setOnFocusChangeListener { _, hasFocus ->
                button.setFocusChange(hasFocus)
            }
        }
    }

    /**
     * fromUser is always true in this helper. autoPlay receives the auto flag on clicks and false
     * from applyResolution.
     */
    interface ResolutionListener {
        fun onResolutionSelected(resolution: Resolution?, resolutionStr: String?,
                fromUser: Boolean, autoPlay: Boolean)
    }

    /**
     * A single shared runnable that posts a ResolutionResetEvent for ExtremelyHigh on the message
     * bus.
     */
    private object ResolutionResetTask : Runnable {
        override fun run() {
            com.ss.android.messagebus.MessageBus.post(ResolutionResetEvent(Resolution.ExtremelyHigh))
        }
    }

    /**
     * Reads selectedIndex when it runs, 5000 ms after posting, not when it is created.
     */
    private inner class ResolutionRetryTask(private val item: ResolutionItem,
            private val recyclerView: CommonRecyclerView) : Runnable {
        override fun run() {
            applyResolution(recyclerView, item.showInfo, selectedIndex)
        }
    }

    /**
     * Like ResolutionRetryTask, it resolves the row position from selectedIndex at run time.
     */
    private inner class ResolutionApplyTask(private val item: ResolutionItem,
            private val recyclerView: CommonRecyclerView) : Runnable {
        override fun run() {
            applyResolution(recyclerView, item.showInfo, selectedIndex)
        }
    }

    /**
     * Resumes or reverts resolution choices as account events arrive. A type 0 event resumes the
     * parked choice. A type 1 event drops a premium level down to SuperHigh.
     */
    inner class AccountEventListener(private val recyclerView: CommonRecyclerView) : com.bytedance.sdk.account.api.x30_b {
        override fun onReceiveAccountEvent(event: BDAccountEvent?) {
            // account refresh
            if (event != null && event.type == 0) {
                if (accountRefreshing) {
                    return
                }
                accountRefreshing = true
                Logger.d(logTag, "BDAccountEvent.EVENT_ACCOUNT_REFRESH")
                // With the VIP support flag, a parked 4K or 1080p+ waits for fresh VIP info.
                // Without it, a parked 4K falls back when the test ended RESULT_UNSUPPORT. Every
                // other parked level is applied directly.
                if (selectedIndex != -1) {
                    val item = adapter.getItems().getOrNull(selectedIndex)
                    if (item != null) {
                        if (item.showInfo.resolution == Resolution.ExtremelyHighPlus || item.showInfo.resolution == Resolution.FourK) {
                            val setting = ServerSettingManager.getInstance().serverSetting
                            if (setting != null && setting.commonSettings != null && setting.commonSettings.mSupportLvideoVip) {
                                vipService.setVipCallback(VipInfoCallback(item))
                            } else {
                                if (item.showInfo.resolution == Resolution.FourK && PlayerLocalDefaultSettings.getTestResult4K() == PlayerLocalDefaultSettings.RESULT_UNSUPPORT) {
                                    val defaultInfo = findDefaultVideoInfo()
                                    if (null != defaultInfo) {
                                        applyResolution(recyclerView,
                                                defaultInfo, adapter.indexOfVideoInfo(defaultInfo))
                                    }
                                } else {
                                    applyResolution(recyclerView, item.showInfo,
                                            this@ResolutionSwitchHelper.selectedIndex)
                                }
                            }
                        } else {
                            applyResolution(recyclerView, item.showInfo,
                                    this@ResolutionSwitchHelper.selectedIndex)
                        }
                    }
                }
            }
            // A type 1 event re-arms the refresh guard. If 4K, 1080p+ or 1080p is current, the
            // player is set to SuperHigh and every SuperHigh row is applied with autoPlay false,
            // so no delayed player event is posted.
            if (event != null && event.type == 1) {
                accountRefreshing = false
                if (currentResolution == Resolution.FourK || currentResolution == Resolution.ExtremelyHighPlus || currentResolution == Resolution.ExtremelyHigh) {
                    VideoContext.findVideoContext(recyclerView.context)?.simpleMediaView?.setVideoPlayConfiger(
                            ResolutionPlayConfiger(Resolution.SuperHigh))
                    adapter.getItems().forEach {
                        if (it.showInfo.resolution == Resolution.SuperHigh) {
                            applyResolution(recyclerView, it.showInfo,
                                    this@ResolutionSwitchHelper.selectedIndex, false)
                        }
                    }
                }
            }
        }

        /**
         * Applies the parked row only when the fetched info says VIP, with the same
         * RESULT_UNSUPPORT fallback for 4K. Non-VIP info leaves everything as it is.
         */
        private inner class VipInfoCallback(private val item: ResolutionItem) : VipInfoListener {
            override fun onVipInfo(vipInfo: VipInfo?) {
                if (vipInfo?.userVipInfo?.isVip == true) {
                    if (item.showInfo.resolution == Resolution.FourK && PlayerLocalDefaultSettings.getTestResult4K() == PlayerLocalDefaultSettings.RESULT_UNSUPPORT) {
                        val defaultInfo = findDefaultVideoInfo()
                        if (null != defaultInfo) {
                            applyResolution(recyclerView,
                                    defaultInfo, adapter.indexOfVideoInfo(defaultInfo))
                        }
                    } else {
                        applyResolution(recyclerView, item.showInfo, this@ResolutionSwitchHelper.selectedIndex)
                    }
                }
            }
        }
    }

    /**
     * Acts only when the status becomes VIP while a choice is parked. After 5000 ms, 4K is applied
     * if the play test is enabled and passed, and the reset event is posted otherwise. Other
     * levels are applied after the same delay.
     */
    private inner class VipStatusReceiver(private val recyclerView: CommonRecyclerView) : UserVipStatusListener {
        override fun onVipStatusChange(vipInfo: UserVipInfo?) {
            if (vipInfo?.isVip == true && this@ResolutionSwitchHelper.selectedIndex != -1) {
                val item = adapter.getItems().getOrNull(this@ResolutionSwitchHelper.selectedIndex)
                if (item != null) {
                    if (item.showInfo.resolution == Resolution.FourK) {
                        if (PluginSettings.inst().mEnablePlayTest.enable() && PlayerLocalDefaultSettings.getTestResult4K() == PlayerLocalDefaultSettings.RESULT_SUPPORT
                        ) {
                            GlobalHandler.getMainHandler().postDelayed(ResolutionApplyTask(item, recyclerView), 5000)
                        } else {
                            GlobalHandler.getMainHandler().postDelayed(ResolutionResetTask, 5000)
                        }
                    } else {
                        GlobalHandler.getMainHandler().postDelayed(ResolutionRetryTask(item, recyclerView), 5000)
                    }
                }
            }
        }
    }
}

/** 4K, 1080p+ and 1080p are the premium levels (VIP or sign-in). */
private fun isPremiumResolution(resolution: Resolution?): Boolean =
    resolution == Resolution.FourK || resolution == Resolution.ExtremelyHighPlus || resolution == Resolution.ExtremelyHigh
