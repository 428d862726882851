/*
 * Builds the live-stream menu overlay: a horizontal clarity list, a feedback button, a pause
 * indicator and an optional camera-position label, shown over the player with a fade. show() fills
 * the list from SinkVideoPlayerControllerProxy's play info and fades in. A WeakHandler message 0
 * acts as a six-second auto-hide timer that hide() answers. qualityMode picks one of two flows:
 * live quality keys through QualityAdapter, or resolution entries through ResolutionAdapter. Both
 * share one RecyclerView and its item listener, and clicks switch or stop playback and then hide
 * the menu. The feedback page is a lazily added child view; while it shows, the timer is cancelled
 * and playback is paused.
 */
package com.alvabex.tv.plugin.cast_sink.biz.layers.live

import android.animation.Animator
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Message
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.ViewPropertyAnimator
import android.widget.RelativeLayout
import android.widget.TextView
import com.bytedance.common.utility.StringUtils
import com.bytedance.common.utility.UIUtils
import com.bytedance.common.utility.collection.WeakHandler
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.cast_sink.aidl_impl.HostSinkProxyImpl
import com.alvabex.tv.plugin.cast_sink.biz.SinkVideoPlayerControllerProxy
import com.alvabex.tv.plugin.cast_sink.biz.event.CastSinkEventReporter
import com.alvabex.tv.plugin.cast_sink.biz.layers.title.TitleEvent
import com.alvabex.tv.plugin.cast_sink.biz.utils.ResolutionTipHelper
import com.alvabex.tv.plugin.cast_sink.biz.utils.ThreadHelper
import com.alvabex.tv.plugin.cast_sink.biz.view.applyLiveButtonStyle
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings
import com.alvabex.tv.plugin.library.common.ui.ViewShakeHelper
import com.alvabex.tv.plugin.library.common.widget.dialog.CommonInfoDialog
import com.alvabex.tv.plugin.service.mine.IMineService
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView
import com.alvabex.tv.plugin.widget.recyclerview.TvLinearLayoutManager
import com.ss.android.videoshop.command.BaseLayerCommand
import com.ss.android.videoshop.context.VideoContext
import com.ss.android.videoshop.event.CommonLayerEvent

/**
 * 直播清晰度菜单
 */
class LiveMenuLayer2 constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
    /**直播还是播放，true是直播*/
    private val qualityMode: Boolean,
) : RelativeLayout(context, attrs, defStyleAttr), WeakHandler.IHandler {
    /**
     * Owning layer used to send player commands and title events; while it is null those calls are
     * skipped.
     */
    var menuLayer: LiveMenuLayer? = null

    //反馈
    private var feedbackText: TextView? = null

    /**
     * The single list used in both modes; setupQualityList attaches whichever adapter matches
     * qualityMode.
     */
    private var qualityList: CommonRecyclerView? = null
    /**
     * Set only when qualityMode is true; in the other mode it stays null and every call on it is
     * skipped.
     */
    private var qualityAdapter: QualityAdapter? = null

    /**
     * Set only when qualityMode is false, the counterpart of qualityAdapter.
     */
    private var resolutionAdapter: ResolutionAdapter? = null
    private var qualityListTitle: TextView? = null

    //暂停
    private var pauseIcon: View? = null
    private var pauseTips: TextView? = null

    //摄像头位置
    private var cameraPosName: TextView? = null
    private var liveIcon: View? = null

    /**
     * Non-null while a fade-in or fade-out runs; show() and hide() return early while it is set,
     * and onAnimationEnd clears it.
     */
    private var animator: ViewPropertyAnimator? = null
    /**
     * Message what=0 is the auto-hide timer; handleMsg calls hide() when it fires, so every
     * removeMessages(0) cancels a pending auto-hide.
     */
    private val handler: WeakHandler = WeakHandler(this)
    /**
     * Created on the first showFeedback and removed and nulled by hideFeedback, so each opening
     * builds a fresh view.
     */
    private var mineFeedbackView: View? = null

    init {
        //inflate包含了addView，所以这里不需要addView了
        val view = inflate(context, R.layout.cast_layout_live_menu, this)
        setClipChildren(false)
        clipToPadding = false
        feedbackText = view.findViewById(R.id.layout_live_menu_feedback)
        feedbackText?.let {
            applyLiveButtonStyle(it)
            it.text = "问题反馈"
            it.isActivated = false
            it.setOnClickListener { showFeedback() }
            // Left, down and right all point back at the button, so those D-pad moves keep focus
            // on it; populateList decides the up target.
            it.nextFocusLeftId = R.id.layout_live_menu_feedback
            it.nextFocusDownId = R.id.layout_live_menu_feedback
            it.nextFocusRightId = R.id.layout_live_menu_feedback
        }
        qualityList = view.findViewById(R.id.crv_live_quality_list)
        qualityListTitle = view.findViewById(R.id.ftv_live_quality_list_title)
        pauseIcon = view.findViewById(R.id.layout_live_pause_icon)
        pauseTips = view.findViewById(R.id.live_pause_tips)
        pauseTips?.paint?.setFakeBoldText(true)
        cameraPosName = view.findViewById(R.id.live_camera_pos_name)
        liveIcon = view.findViewById(R.id.live_icon)
        setupQualityList(qualityList)
        //标题加粗
        view.findViewById<TextView>(R.id.layout_live_menu_feedback_title)
            .paint
            .setFakeBoldText(true)
        view.findViewById<TextView>(R.id.ftv_live_quality_list_title)
            .paint
            .setFakeBoldText(true)
    }

    /**
     * 反馈按钮未聚焦、未显示反馈页和清晰度列表时，展示问题反馈
     */
    fun showFeedbackIfUnfocused() {
        // Any one of these four conditions cancels the automatic feedback opening.
        if (feedbackText?.hasFocus() == true) {
            return
        }
        if (visibility != View.VISIBLE) {
            return
        }
        //显示了问题反馈
        if (mineFeedbackView?.visibility == View.VISIBLE) {
            return
        }
        //显示了清晰度列表
        if (qualityList != null && qualityList?.visibility == View.VISIBLE) {
            return
        }
        showFeedback()
    }

    /**
     * Returns at once if the menu is already visible or still animating, so repeated calls do not
     * restart the fade.
     */
    fun show(paused: Boolean, cameraPosition: String?) {
        if (visibility == View.VISIBLE || animator != null) return
        UIUtils.setViewVisibility(this, View.VISIBLE)
        // The focus-mode flag is raised here and cleared at the start of hide().
        VideoContext.getVideoContext(context).setFocusModeState(true)
        populateList()
        updatePauseState(paused)
        // With no camera position the label is hidden and the live icon returns to its normal
        // place.
        if (StringUtils.isEmpty(cameraPosition)) {
            cameraPosName?.visibility = GONE
            liveIcon?.translationX = 0f
        } else {
            cameraPosName?.text = cameraPosition
            cameraPosName?.visibility = VISIBLE
            // Shifts the live icon 45dp to the left while the camera label is shown.
            liveIcon?.translationX = -UIUtils.dip2Px(context, 45f).toFloat()
        }
        // Alpha starts at 0 so the 300ms animation fades the menu in from fully transparent.
        alpha = 0f
        animator = animate().alpha(1f).setDuration(300)
        animator?.setListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                animator = null
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })?.start()
    }

    /**
     * When paused, command 208 is issued and no auto-hide is armed. When playing, a 6000ms
     * auto-hide is armed, and removeMessages first makes sure only one timer is pending.
     */
    private fun updatePauseState(paused: Boolean) {
        if (paused) {
            //暂停
            menuLayer?.execCommand(BaseLayerCommand(208))
            pauseTips?.setText(R.string.cast_live_pause_tips)
            handler.removeMessages(0)
            pauseIcon?.visibility = VISIBLE
        } else {
            pauseTips?.setText(R.string.cast_live_menu_tips)
            handler.removeMessages(0)
            handler.sendEmptyMessageDelayed(0, 6000)
            pauseIcon?.visibility = GONE
        }
        // Tells the title layer whether playback is running, using !paused.
        menuLayer?.notifyEvent(TitleEvent(10005, !paused, true))
    }

    /**
     * Fills the list for the current mode and moves focus to the selected entry. When there is no
     * data it shows only the feedback button and gives it focus.
     */
    private fun populateList() {
        if (qualityMode) {
            var position = 0
            // Reversed, so the list shows entries in the opposite order to play info.
            val qualityInfoList =
                SinkVideoPlayerControllerProxy
                    .getPlayInfo()
                    ?.liveInfo
                    ?.qualityInfoList
                    ?.reversed()
            // Uses liveInfo.targetQualityKey unless it is null or empty, then falls back to
            // targetResolution. For example, a key of "" with targetResolution "hd" gives "hd".
            val targetResolutionKey =
                SinkVideoPlayerControllerProxy
                    .getPlayInfo()
                    ?.liveInfo
                    ?.targetQualityKey
                    ?.takeIf { it.isNotEmpty() }
                    ?: SinkVideoPlayerControllerProxy.getPlayInfo()?.targetResolution
            // Empty-data path: the list and title are hidden, and the feedback button takes focus
            // in all four directions.
            if (qualityInfoList.isNullOrEmpty() || targetResolutionKey.isNullOrEmpty()) {
                UIUtils.setViewVisibility(qualityList, GONE)
                UIUtils.setViewVisibility(qualityListTitle, GONE)
                ViewShakeHelper.setDirectionalKeyListener(
                    feedbackText,
                    true,
                    true,
                    true,
                    true,
                )
                // Pointing up at itself keeps Up on the button, since there is no list above it.
                feedbackText?.nextFocusUpId = R.id.layout_live_menu_feedback
                //相当于focusable=true，展示给用户的就是有反馈按钮
                post { feedbackText?.requestFocus() }
                return
            }
            UIUtils.setViewVisibility(qualityList, VISIBLE)
            UIUtils.setViewVisibility(qualityListTitle, VISIBLE)
            // Setting nextFocusUpId to View.NO_ID clears the self-loop set in the empty case, so Up can
            // move from the button to the list again.
            feedbackText?.nextFocusUpId = View.NO_ID
            ViewShakeHelper.setDirectionalKeyListener(feedbackText, false, true, true, true)
            // Clears earlier item state before the selection is marked for the new data.
            qualityList?.resetStatus()
            qualityAdapter?.setSelectedSdkKey(targetResolutionKey)
            qualityAdapter?.updateQualities(qualityInfoList)
            val listData = qualityAdapter?.getQualities()
            if (!listData.isNullOrEmpty()) {
                // Finds the index of the target key and keeps 0 if no key matches. For keys [a, b,
                // c] and target "c", position becomes 2.
                for (i in listData.indices) {
                    if (listData[i].sdkKey == targetResolutionKey) {
                        position = i
                        break
                    }
                }
                qualityList?.currentFocusPosition = position
                //选中项请求焦点
                post(FocusPositionRunnable(position, targetResolutionKey))
            }
            CastSinkEventReporter.reportClarityControlPanel(
                targetResolutionKey,
                SinkVideoPlayerControllerProxy.getPlayInfo()
            )
        } else {
            // Resolution mode: the selected entry is the player's current resolution, not a key
            // stored in play info.
            val resolutionList =
                SinkVideoPlayerControllerProxy
                    .getPlayInfo()
                    ?.resolutionInfoList
                    ?.reversed()
            val currentResInfo =
                SinkVideoPlayerControllerProxy.getCurrentResolution()
            // The list is hidden if there is no current resolution or its resolution string is
            // empty.
            if (resolutionList.isNullOrEmpty() || currentResInfo?.resolution.isNullOrEmpty()) {
                UIUtils.setViewVisibility(qualityList, GONE)
                UIUtils.setViewVisibility(qualityListTitle, GONE)
                ViewShakeHelper.setDirectionalKeyListener(
                    feedbackText,
                    true,
                    true,
                    true,
                    true,
                )
                feedbackText?.nextFocusUpId = R.id.layout_live_menu_feedback
                //相当于focusable=true，展示给用户的就是有反馈按钮
                post { feedbackText?.requestFocus() }
                return
            }
            UIUtils.setViewVisibility(qualityList, VISIBLE)
            UIUtils.setViewVisibility(qualityListTitle, VISIBLE)
            ViewShakeHelper.setDirectionalKeyListener(feedbackText, false, true, true, true)
            feedbackText?.nextFocusUpId = View.NO_ID
            qualityList?.resetStatus()
            resolutionAdapter?.setSelectedResolution(currentResInfo)
            resolutionAdapter?.updateResolutions(resolutionList)
            // indexOf compares entries with equals, so a current resolution missing from the list
            // gives -1 and no focus request is made.
            val currentPosition = resolutionList.indexOf(currentResInfo)
            val size = resolutionList.size
            if (currentPosition >= 0 && size > currentPosition) {
                qualityList?.currentFocusPosition = currentPosition
                //选中项请求焦点
                post {
                    val layoutManager = qualityList?.layoutManager
                    layoutManager
                        ?.findViewByPosition(currentPosition)
                        ?.requestFocus()
                }
            }
            CastSinkEventReporter.reportClarityControlPanel(
                currentResInfo?.resolution,
                SinkVideoPlayerControllerProxy.getPlayInfo()
            )
        }
    }

    /**
     * 初始化横向的清晰度列表
     *
     * @param crv
     */
    private fun setupQualityList(crv: CommonRecyclerView?) {
        crv?.apply {
            // A horizontal, non-reversed layout whose focused item is kept centered.
            val linearLayoutManager = TvLinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            linearLayoutManager.setFocusCenter(true)
            layoutManager = linearLayoutManager
            setFocusOut(false, false, false, true)
            setShakeWhenReachBorder(false)
            setClipChildren(false)
            setClipToPadding(false)
            // Only one adapter and listener pair is created per instance, based on qualityMode.
            if (qualityMode) {
                qualityAdapter = QualityAdapter()
                adapter = qualityAdapter
                setOnItemListener(QualityItemListener(this))
            } else {
                resolutionAdapter = ResolutionAdapter()
                adapter = resolutionAdapter
                setOnItemListener(ResolutionItemListener(this))
            }
        }
    }

    /**
     * Public read-only view of whether the feedback page is on screen; same test as
     * isFeedbackShowing.
     */
    val isFeedbackVisible: Boolean
        get() = mineFeedbackView?.visibility == View.VISIBLE

    /**
     * Reuses mineFeedbackView if present; otherwise it gets one from IMineService and adds it full
     * size over the menu.
     */
    private fun showFeedback() {
        var feedbackView = mineFeedbackView
        if (feedbackView == null) {
            feedbackView =
                PluginServiceLocator.obtainService<IMineService>(IMineService::class.java).getMineFeedbackView(
                    context
                )
            mineFeedbackView = feedbackView
            feedbackView?.setBackgroundResource(R.drawable.home_background_plugin)
            val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            addView(feedbackView, params)
        }
        // Brought to the front so it draws over the list and the other children added at inflate
        // time.
        feedbackView?.bringToFront()
        feedbackView?.visibility = View.VISIBLE
        feedbackView?.requestFocus()
        // Cancels auto-hide so the menu stays while the user is on the feedback page.
        handler.removeMessages(0)
        if (menuLayer?.videoStateInquirer?.isPlaying == true) {
            menuLayer?.execCommand(BaseLayerCommand(208))
        }
        // Stores needPlay=false in the play entity bundle.
        menuLayer?.playEntity?.bundle?.putBoolean("needPlay", false)
        VideoContext.getVideoContext(context).setHideHostWhenRelease(false)
        // The pause icon is hidden through alpha, not visibility, because hideFeedback later reads
        // its visibility to tell whether playback was running.
        pauseIcon?.setAlpha(0f)
    }

    /**
     * Undoes showFeedback. If the pause icon is GONE (the menu opened while playing), it re-arms
     * the 6-second auto-hide and issues command 207.
     */
    private fun hideFeedback() {
        if (!isFeedbackShowing) return
        pauseIcon?.setAlpha(1f)
        feedbackText?.requestFocus()
        VideoContext.getVideoContext(context).setHideHostWhenRelease(true)
        if (pauseIcon != null && pauseIcon?.visibility == GONE) {
            handler.removeMessages(0)
            handler.sendEmptyMessageDelayed(0, 6000)
            menuLayer?.execCommand(BaseLayerCommand(207))
        }
        // The view is dropped after removal, so the next showFeedback asks the service for a new
        // one.
        removeView(mineFeedbackView)
        mineFeedbackView = null
    }

    /**
     * Fades the menu out and sets it GONE, closing the feedback page first. skipResume=true stops
     * command 207 from being sent when the paused menu closes.
     */
    fun hide(skipResume: Boolean = false) {
        VideoContext.getVideoContext(context).setFocusModeState(false)
        // Focus mode is already cleared even when an animation in progress makes this call return
        // early.
        if (animator != null) {
            return
        }
        if (isFeedbackShowing) {
            hideFeedback()
        }
        handler.removeMessages(0)
        menuLayer?.notifyEvent(CommonLayerEvent(10006))
        // A visible pause icon means show() found playback paused, so closing the menu issues
        // command 207 unless skipResume is set.
        if (!skipResume && pauseIcon != null && pauseIcon?.visibility == VISIBLE) {
            menuLayer?.execCommand(
                BaseLayerCommand(207)
            )
        }
        animator = animate().alpha(0f).setDuration(300)
        animator?.setListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                UIUtils.setViewVisibility(this@LiveMenuLayer2, GONE)
                // Alpha is reset to 1 after hiding, so the view is not left transparent once the
                // fade-out ends.
                this@LiveMenuLayer2.alpha = 1f
                animator = null
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })?.start()
    }

    /**
     * In resolution mode, Back or Escape on key-up hides the menu and consumes the event. In
     * quality mode those keys go on to the children.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (event != null && event.action == KeyEvent.ACTION_UP && (event.keyCode == KeyEvent.KEYCODE_BACK || event.keyCode == KeyEvent.KEYCODE_ESCAPE)
            && !qualityMode
        ) {
            hide()
            return true
        }
        when {
            //播放中只要有按键，就6秒后消隐
            event != null && event.action == KeyEvent.ACTION_DOWN -> {
                // Any key-down while playing pushes the auto-hide back to 6 seconds from now;
                // while paused, no timer is armed.
                if (menuLayer?.videoStateInquirer?.isPlaying == true) {
                    handler.removeMessages(0)
                    handler.sendEmptyMessageDelayed(0, 6000)
                }
            }
        }
        // In resolution mode, Center or Enter on key-up opens feedback only when
        // showFeedbackIfUnfocused allows it; the event is still dispatched normally afterwards.
        if (!qualityMode && event != null && event.action == KeyEvent.ACTION_UP && (event.keyCode == KeyEvent.KEYCODE_DPAD_CENTER || event.keyCode == KeyEvent.KEYCODE_ENTER)) {
            showFeedbackIfUnfocused()
        }
        return super.dispatchKeyEvent(event)
    }

    private val isFeedbackShowing: Boolean
        get() = mineFeedbackView?.visibility == View.VISIBLE

    /**
     * Only message 0, the auto-hide timer, is handled.
     */
    override fun handleMsg(msg: Message?) {
        if (msg != null && msg.what == 0) {
            hide()
        }
    }

    /**
     * Drops pending auto-hide messages and posted work so nothing calls hide() after the view
     * leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        handler.removeCallbacksAndMessages(null)
    }


    /**
     * Runnable posted by populateList to focus the item at position once layout has made its view
     * available.
     */
    internal inner class FocusPositionRunnable(
        private val position: Int,
        private val targetResolutionKey: String,
    ) : Runnable {
        override fun run() {
            val layoutManager = qualityList?.layoutManager
            layoutManager
                ?.findViewByPosition(position)
                ?.requestFocus()
        }
    }

    //不支持4K提示框的重新检测回调
    internal inner class QualityRetestCallback(
        val sdkKey: String,
        val listener: QualityItemListener,
        val itemView: View,
    ) : CommonInfoDialog.ConfirmListener {
        /**
         * Launches the benchmark activity in this package with detect_type 1 and updates the title
         * with the chosen key. Any failure there is left to ThreadHelper.runSafely, and the menu
         * is then hidden without sending command 207.
         */
        override fun onConfirm() {
            ThreadHelper.runSafely {
                val intent = Intent()
                intent.setComponent(
                    ComponentName(
                        context.packageName,
                        "com.alvabex.tv.plugin.benchmark.BenchmarkActivity"
                    )
                )
                intent.putExtra("detect_type", 1)
                intent.putExtra("detect_from", "cast_test")
                context.startActivity(intent)
                SinkVideoPlayerControllerProxy.updateTitle(sdkKey)
            }
            //隐藏清晰度管理
            hide(true)
        }

        override fun onCancel() {
        }

    }

    /**
     * Click handler for quality mode. It compares the clicked key with the selected one, may offer
     * a retest dialog, and otherwise switches the quality or stores it and stops playback.
     */
    internal inner class QualityItemListener(var listView: CommonRecyclerView) :
        CommonRecyclerView.IOnItemListener.Stub() {
        /**
         * 点击清晰度，可能有问题上报
         */
        override fun onItemClick(parent: RecyclerView, itemView: View, position: Int) {
            // An out-of-range position gives null from getOrNull, and the click is ignored.
            val listData = qualityAdapter?.getQualities()
            val selectInfo = listData?.getOrNull(position) ?: return
            // A null selected key becomes "", so the first click on any real key counts as a
            // change.
            val currentInfoResolutionKey = qualityAdapter?.getSelectedSdkKey().orEmpty()
            //如果点击的是当前已经选中的，则直接隐藏菜单
            if (currentInfoResolutionKey == selectInfo.sdkKey) {
                hide()
                return
            }
            // resolution is split on "x" and width times height is compared with 8294400.
            // "1920x1080" gives 2073600, below the limit; a malformed string throws, is caught,
            // and counts as false.
            val is4K = try {
                PlayerLocalDefaultSettings.is4K30Black()
                        && selectInfo.resolution.split("x").let { it[0].toInt() * it[1].toInt() } >= 8294400
            } catch (t: Throwable) {
                false
            }

            // Shows the dialog and returns without changing the selection; the menu closes only if
            // the user confirms.
            if (is4K) {
                CommonInfoDialog(context).apply {
                    show()
                    setInfoText("经检测，你的设备不支持4K播放\n是否希望重新进行检测？")
                    setConfirmListener(
                        QualityRetestCallback(
                            sdkKey = selectInfo.sdkKey,
                            listener = this@QualityItemListener,
                            itemView = itemView
                        ))
                }
                return
            }
            // Clears the previous item's activated state and marks the clicked view before the
            // adapter records the new key.
            listView.resetStatus()
            itemView.isActivated = true
            qualityAdapter?.setSelectedSdkKey(selectInfo.sdkKey)
            handler.removeMessages(0)
            val videoStateInquirer = menuLayer?.videoStateInquirer
            // While not paused, quality is switched live; when paused or when no inquirer is
            // available, the key is only stored and playback is stopped.
            if (videoStateInquirer != null
                && !videoStateInquirer.isPaused
            ) {
                //通知host
                ThreadHelper.runSafely {
                    HostSinkProxyImpl.getAliveBdLinkSinkProxy()?.sendChangeResolution()
                }
                hide(true)
                SinkVideoPlayerControllerProxy
                    .switchLiveQuality(selectInfo.sdkKey)
                ResolutionTipHelper.instance.showPendingResolutionTip()
            } else {
                // Both targetQualityKey and targetResolution get the key, so populateList's
                // fallback finds the new choice whichever field it reads.
                SinkVideoPlayerControllerProxy.getPlayInfo()?.liveInfo?.targetQualityKey =
                    selectInfo.sdkKey
                SinkVideoPlayerControllerProxy
                    .getPlayInfo()?.targetResolution = selectInfo.sdkKey
                ThreadHelper.runSafely {
                    HostSinkProxyImpl.getAliveBdLinkSinkProxy()?.sendChangeResolution()
                }
                ResolutionTipHelper.instance.markPending()
                hide(true)
                SinkVideoPlayerControllerProxy
                    .stopPlayback(selectInfo.sdkKey)
            }
            // Reported after either branch with the old key (possibly "") and the new key.
            CastSinkEventReporter.reportClaritySwitchSuccess(
                currentInfoResolutionKey,
                selectInfo.sdkKey,
                SinkVideoPlayerControllerProxy.getPlayInfo()
            )
        }
    }

    /**
     * Same confirm flow as QualityRetestCallback, but the title is updated with the resolution
     * string.
     */
    internal inner class ResolutionRetestCallback(
        val resolution: String,
        val listener: ResolutionItemListener,
        val itemView: View,
    ) : CommonInfoDialog.ConfirmListener {
        override fun onConfirm() {
            ThreadHelper.runSafely {
                val intent = Intent()
                intent.setComponent(
                    ComponentName(
                        context.packageName,
                        "com.alvabex.tv.plugin.benchmark.BenchmarkActivity"
                    )
                )
                intent.putExtra("detect_type", 1)
                intent.putExtra("detect_from", "cast_test")
                context.startActivity(intent)
                SinkVideoPlayerControllerProxy.updateTitle(resolution)
            }
            //隐藏清晰度管理
            hide(true)
        }

        override fun onCancel() {
        }

    }

    /**
     * Click handler for resolution mode. Unlike quality mode, every real change stores the target,
     * stops playback and hides, whatever the play state.
     */
    internal inner class ResolutionItemListener(var listView: CommonRecyclerView) :
        CommonRecyclerView.IOnItemListener.Stub() {
        /**
         * 点击清晰度，可能有问题上报
         */
        override fun onItemClick(parent: RecyclerView, itemView: View, position: Int) {
            val listData = resolutionAdapter?.getResolutions()
            val selectInfo = listData?.getOrNull(position) ?: return
            // A missing selection becomes "", so any real resolution counts as a change.
            val currentInfoResolution = resolutionAdapter?.getSelectedResolution()?.resolution.orEmpty()
            //如果点击的是当前已经选中的，则直接隐藏菜单
            if (currentInfoResolution == selectInfo.resolution) {
                hide()
                return
            }
            // Uses pixelCount directly, so no parsing is needed; any exception still counts as
            // false.
            val is4K = try {
                PlayerLocalDefaultSettings.is4K30Black()
                        && selectInfo.pixelCount >= 8294400
            } catch (t: Throwable) {
                false
            }

            if (is4K) {
                CommonInfoDialog(context).apply {
                    show()
                    setInfoText("经检测，你的设备不支持4K播放\n是否希望重新进行检测？")
                    setConfirmListener(
                        ResolutionRetestCallback(
                            resolution = selectInfo.resolution,
                            listener = this@ResolutionItemListener,
                            itemView = itemView
                        ))
                }
                return
            }
            listView.resetStatus()
            itemView.isActivated = true
            resolutionAdapter?.setSelectedResolution(selectInfo)
            handler.removeMessages(0)
            // The new resolution is stored before stopPlayback so that what follows in playback
            // can read the choice.
            SinkVideoPlayerControllerProxy
                .getPlayInfo()?.targetResolution = selectInfo.resolution
            ResolutionTipHelper.instance.markPending()
            //通知host
            ThreadHelper.runSafely {
                HostSinkProxyImpl.getAliveBdLinkSinkProxy()?.sendChangeResolution()
            }
            SinkVideoPlayerControllerProxy.stopPlayback(selectInfo.resolution)
            hide(true)
            CastSinkEventReporter.reportClaritySwitchSuccess(
                currentInfoResolution,
                selectInfo.resolution,
                SinkVideoPlayerControllerProxy.getPlayInfo()
            )
        }
    }

    companion object
}
