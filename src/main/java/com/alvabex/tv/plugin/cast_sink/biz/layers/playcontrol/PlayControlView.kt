/*
 * A full-screen TV playback control overlay for cast-sink playback. It is built around a vertical
 * RecyclerView whose two headers, a blank spacer and a function header holding the title, progress
 * bar and times, sit above the menu items. showMenuPanel and showControl make it visible and arm a
 * 10-second MSG_HIDE timer on a WeakHandler, and hideControls resets translation, flags, messages
 * and focus before hiding. Keys flow through dispatchKeyEvent for timer re-arming, row focus
 * routing and back handling, and through the progress bar into a KeyRepeatHandler and a
 * VideoProgressController, whose callbacks feed seek state and progress back. The shared fields
 * seeking, ignoreHide and showType decide whether a timer message hides the view, waits, or
 * resumes playback.
 */
package com.alvabex.tv.plugin.cast_sink.biz.layers.playcontrol

import android.app.Activity
import android.content.Context
import android.os.Message
import android.os.SystemClock
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.bytedance.common.utility.collection.WeakHandler
import com.alvabex.tv.aidl.cast.PlayInfoProxy
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.cast_sink.biz.SinkVideoPlayerControllerProxy
import com.alvabex.tv.plugin.cast_sink.biz.settings.CastSettings
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.utility.KeyCodeListener
import com.alvabex.tv.plugin.library.common.utility.KeyRepeatHandler
import com.alvabex.tv.plugin.library.common.widget.PopVideoBoardButton
import com.alvabex.tv.plugin.library.common.widget.TvFullScreenProgressBar
import com.alvabex.tv.plugin.library.player.playback.PlayProgressHelper
import com.alvabex.tv.plugin.service.mine.IMineService
import com.alvabex.tv.plugin.service.player.StreamSceneFactory
import com.alvabex.tv.plugin.service.player.progress.VideoProgressController
import com.alvabex.tv.plugin.cast_sink.biz.layers.playcontrol.adapter.PlayControlItem
import com.alvabex.tv.plugin.cast_sink.biz.layers.playcontrol.adapter.PlayControlListAdapter
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.utils.DateTimeFormat
import com.alvabex.tv.plugin.video.video.IVideoProgressCallback
import com.alvabex.tv.plugin.widget.FocusedTextView
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView
import com.alvabex.tv.plugin.widget.recyclerview.TvLinearLayoutManager
import com.ss.android.videoshop.command.BaseLayerCommand
import com.ss.android.videoshop.context.VideoContext
import com.ss.android.videoshop.event.KeyCodeLongPressEvent
import com.ss.android.videoshop.layer.ILayerHost
import com.ss.android.videoshop.layer.stub.BaseVideoLayer

class PlayControlView constructor(context: Context) : FrameLayout(context),
    WeakHandler.IHandler,
    PlayControlLayer {
    companion object {
        /**
         * Message id for auto-hiding. Every show and every dispatched key cancels it and re-posts
         * it with MSG_HIDE_DELAY (10000 ms).
         */
        private const val MSG_HIDE = 0

        private const val MSG_HIDE_DELAY = 10000L

        /**
         * Message id posted MSG_SEEK_TIME (2000 ms) after a seek gesture ends. handleMsg re-arms
         * it while a long press lasts; otherwise it resumes playback and hides the panel.
         */
        private const val MSG_SEEK = 1

        private const val MSG_SEEK_TIME = 2000L
    }

    private lateinit var mWholeBg: View

    private lateinit var mWholeForeground: View

    private lateinit var mRecyclerView: CommonRecyclerView

    private lateinit var mFunctionHeaderView: View

    private lateinit var mTvVideoTip: TextView

    private lateinit var mTvVideoTitle: FocusedTextView

    private lateinit var mProgressIcon: AppCompatImageView

    private lateinit var mProgressBar: TvFullScreenProgressBar

    private lateinit var mTvTotalTime: TextView

    private lateinit var mPlayedTime: TextView

    /**
     * The Activity's focused view from before the panel showed, restored by hideControls. It is
     * captured only while null, so the first captured view is kept across later shows.
     */
    private var previousFocus: View? = null

    /**
     * One-shot flag set when an up/down key resumes a paused video after seeking; the next
     * hideControls call clears it and returns without hiding.
     */
    private var ignoreHide = false

    /**
     * True from a seek gesture or long-press start until it is confirmed, cancelled or hidden. It
     * decides whether Enter hides or pauses, and whether up/down resumes playback.
     */
    private var seeking = false

    private var longPressing = false

    private var layoutManager: TvLinearLayoutManager? = null

    private var videoService: VideoProgressController? = null

    private var adapter: PlayControlListAdapter? = null

    /**
     * Set through setExpanded. applyLayoutHeight consumes it and resets it to false, and
     * updateTitleAndBackground skips the full-height background while it is true.
     */
    private var expanded = false

    private var feedbackView: View? = null

    private var lastActivityTime: Long = 0

    private var keyHelper: KeyRepeatHandler? = null

    private var videoLayer: BaseVideoLayer? = null

    /**
     * Last playback or seek position in ms. It is handed to the controller through
     * getCurrentProgressBarPos and reset to 0 when the panel hides.
     */
    private var progressPosition = 0

    private var lastChildFocus: View? = null

    /**
     * Rebuilt by resetMenuItems from the same clarityItem and moreItem objects each time.
     */
    private var menuItems: MutableList<PlayControlItem> = ArrayList()

    private var clarityItem = PlayControlItem()

    private var moreItem = PlayControlItem()

    private val smoothScroll = PluginSettings.inst().mEnableSmoothScroll.enable()

    /**
     * MENU while opened by showMenuPanel, CONTROL after showControl or restoreFromPaused. CONTROL
     * keeps handleMsg from auto-hiding.
     */
    private var showType: PlayControlShowType = PlayControlShowType.UNKNOWN

    /**
     * Delivers MSG_HIDE and MSG_SEEK back to handleMsg on this view.
     */
    private var handler = WeakHandler(this)

    /**
     * Height in px of the blank first list header; applyLayoutHeight also subtracts it.
     */
    private val headerOffset = VUIUtils.dp2px(115f)

    /**
     * The order is required. Inflation must come first so initRecycler can find the layout views,
     * and the function header must exist before initRecycler adds it as a list header.
     * initScrollListener then runs initCallbacks, which needs mProgressBar.
     */
    init {
        inflate(context, R.layout.cast_layout_unified_play_control, this)
        initFunctionHeader()
        initRecycler()
        initScrollListener()
    }

    private fun initFunctionHeader() {
        // Inflated without attaching, because it is handed to the adapter as a list header rather
        // than added to this layout.
        mFunctionHeaderView = LayoutInflater.from(context).inflate(R.layout.cast_layout_layer_play_contrl_function, this, false)
        mTvVideoTip = mFunctionHeaderView.findViewById(R.id.video_type_tips)
        mTvVideoTip.paint?.isFakeBoldText = true
        mTvVideoTitle = mFunctionHeaderView.findViewById(R.id.menu_title)
        mTvVideoTitle.paint.isFakeBoldText = true
        mProgressIcon = mFunctionHeaderView.findViewById(R.id.menu_progress_left_image)
        mProgressBar = mFunctionHeaderView.findViewById(R.id.progress_bar_pause_layer)
        mTvTotalTime = mFunctionHeaderView.findViewById(R.id.menu_progress_right_total_time)
        mPlayedTime = mFunctionHeaderView.findViewById(R.id.menu_progress_right_cur_time)
    }

    private fun initRecycler() {
        mWholeBg = findViewById(R.id.play_control_bg)
        mWholeForeground = findViewById(R.id.play_control_foreground)
        mRecyclerView = findViewById(R.id.play_control_recycler)
        mRecyclerView.setFocusOut(false, false, false, false)
        mRecyclerView.setItemViewCacheSize(0)
        mRecyclerView.needHelpFocus = false
        // 900 px pushes the list below the visible area. It slides back to 0 through
        // applyLayoutHeight, a down key on the progress bar or restoreFromPaused, and hideControls
        // puts it back to 900.
        mRecyclerView.translationY = 900f
        mRecyclerView.setHasFixedSize(true)
        mRecyclerView.isNestedScrollingEnabled = false
        layoutManager = TvLinearLayoutManager(context, RecyclerView.VERTICAL, false)
        layoutManager?.setEnableSmoothScroll(smoothScroll)
        mRecyclerView.layoutManager = layoutManager
        layoutManager?.setFocusCenter(true)
        adapter = PlayControlListAdapter(context, this)
        // Adapter positions are the spacer at 0, the function header at 1, then the menu items, so
        // the function header starts headerOffset below the list top.
        val headerView = View(context)
        headerView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerOffset)
        adapter?.addHeader(headerView)
        adapter?.addHeader(mFunctionHeaderView)
        mRecyclerView.adapter = adapter
    }

    /**
     * 列表滚动监听，控制背景条和控制块的显示和消失
     */
    private fun initScrollListener() {
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            // Only a downward scroll of more than 10 px, with the list fully slid in and the
            // function header still below the top, fades in the foreground and darkens the
            // background. Example: dy 12, translationY 0 and header top 40 fades in; dy 8 only
            // invalidates.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dy > 10) {
                    if (mRecyclerView.translationY == 0f && mFunctionHeaderView.top > 0) {
                        mWholeForeground.animate().alpha(1f).setDuration(200)
                        mWholeBg.background = resources.getDrawable(R.color.black_90)
                    }
                }
                mWholeBg.invalidate()
                super.onScrolled(recyclerView, dx, dy)
            }
        })
        initCallbacks()
    }

    /**
     * The progress controller is created from this context's VideoContext, and its callbacks
     * report seek state and progress back here. The KeyRepeatHandler turns progress-bar keys into
     * short press, long press and key up, and these reach the controller only while the panel is
     * visible.
     */
    private fun initCallbacks() {
        keyHelper = KeyRepeatHandler(mProgressBar)
        keyHelper?.setIgnoredKeys(listOf<Int>(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT))
        val service = PluginServiceLocator.obtainService(StreamSceneFactory::class.java)
        videoService = service.createProgressController(VideoContext.getVideoContext(context))
        videoService?.setVideoProgressCallback(object : IVideoProgressCallback {
            override fun getCurrentProgressBarPos(): Int {
                return progressPosition
            }

            override fun onUpdateProgress(currentSeekTime: Int, totalDuration: Int) {
                updateSeekProgress(currentSeekTime, totalDuration)
            }

            // Cancelling a pending MSG_SEEK keeps an earlier gesture's timer from resuming and
            // hiding in the middle of a new seek.
            override fun onSeekGestureStart() {
                seeking = true
                handler.removeMessages(MSG_SEEK)
            }

            override fun onLongPressSeekStart() {
                seeking = true
            }

            // Each gesture end restarts the 2000 ms window. If no further key arrives, handleMsg
            // resumes a paused video and hides the panel.
            override fun onSeekGestureEnd() {
                handler.removeMessages(MSG_SEEK)
                handler.sendEmptyMessageDelayed(MSG_SEEK, MSG_SEEK_TIME)
            }
        })
        keyHelper?.setListener(object : KeyCodeListener {
            override fun onShortPress(keyCode: Int) {
                if (visibility == View.VISIBLE) {
                    videoService?.handleKeyCodeClick(keyCode)
                }
            }

            override fun onLongPress(keyCode: Int) {
                if (videoService != null && visibility == View.VISIBLE) {
                    videoService?.handleKeyCodeLongPress(keyCode)
                }
            }

            override fun onKeyUp(keyCode: Int) {
                if (videoService != null && visibility == View.VISIBLE) {
                    videoService?.handleKeyCodeUp(keyCode)
                }
                // Center or Enter while playing either confirms a seek by hiding, or pauses and
                // cancels both timers so the paused panel stays up. When not playing and the
                // context is paused, it resumes and hides.
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (videoLayer != null && videoLayer?.videoStateInquirer != null && videoLayer?.videoStateInquirer!!.isPlaying) {
                        if (seeking) {
                            hideControls()
                            seeking = false
                            handler.removeMessages(MSG_HIDE)
                        } else {
                            VideoContext.getVideoContext(getContext())?.pause()
                            handler.removeMessages(MSG_HIDE)
                            handler.removeMessages(MSG_SEEK)
                            videoService?.resetKeyCode()
                        }
                    } else {
                        if (VideoContext.getVideoContext(getContext()) != null && VideoContext.getVideoContext(getContext())!!.isPaused) {
                            // 207: resume playback
                            videoLayer?.execCommand(BaseLayerCommand(207))
                            hideControls()
                        }
                    }
                }
            }
        })
        mProgressBar.setFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                // Focus on the bar brightens the icon (0.9 versus 0.14 alpha) and both time
                // labels.
                mProgressIcon.alpha = if (hasFocus) 0.9f else 0.14f
                mTvTotalTime.setTextColor(if (hasFocus) ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ui_white_70) else ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ui_white_50))
                mPlayedTime.setTextColor(if (hasFocus) ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ui_white_90) else ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ui_white_50))
            }
        })
        mProgressBar.setKeyEventListener(object : TvFullScreenProgressBar.KeyEventListener {
            override fun onConfirm() {

            }

            // Only DPAD up/down key-down events pass this check. Every path returns false, so the
            // progress bar still handles the key itself.
            override fun onKeyEvent(event: KeyEvent?): Boolean {
                if (event == null || (event.keyCode != KeyEvent.KEYCODE_DPAD_DOWN && event.keyCode != KeyEvent.KEYCODE_DPAD_UP) || event.action != KeyEvent.ACTION_DOWN) {
                    return false
                }
                // Down while the list is still shifted slides it fully into view and stretches the
                // background to the screen height.
                if (event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN && mRecyclerView.translationY > 0) {
                    mRecyclerView.animate().translationY(0f).setDuration(200)
                    mWholeBg.layoutParams.height = UIUtils.getScreenHeight(context)
                    mWholeBg.requestLayout()
                }
                handler.removeMessages(MSG_SEEK)
                // Moving up or down ends a seek. A paused video is resumed, and ignoreHide is set
                // so the next hideControls call is skipped. The 10 s hide timer is then restarted.
                if (seeking) {
                    if (videoLayer != null && videoLayer?.videoStateInquirer != null && videoLayer?.videoStateInquirer!!.isPaused) {
                        ignoreHide = true
                        VideoContext.getVideoContext(getContext())?.play()
                    }
                    seeking = false
                    handler.removeMessages(MSG_HIDE)
                    handler.sendEmptyMessageDelayed(MSG_HIDE, MSG_HIDE_DELAY)
                }
                return false
            }
        })
    }

    /**
     * Rebuilds the items, hands them to the adapter and recomputes the progress cap. The cap only
     * uses the real duration after setVideoLayer has been called.
     */
    public override fun refreshMenuItems() {
        resetMenuItems()
        adapter?.updateItems(menuItems)
        updateMaxProgress()
    }

    public override fun showControl() {
        // showMenuPanel sets MENU first; overwriting it with CONTROL afterwards keeps auto-hide
        // from firing.
        showMenuPanel()
        showType = PlayControlShowType.CONTROL
    }

    public override fun showMenuPanel() {
        showType = PlayControlShowType.MENU
        isFocusable = true
        descendantFocusability
        mRecyclerView.descendantFocusability = FOCUS_AFTER_DESCENDANTS
        // getVideoDuration also hides the progress views when CastSettings.isBddlnaEnabled() and
        // there is no duration, so in that case focus goes to the list instead of the hidden bar.
        if (CastSettings.isBddlnaEnabled() && getVideoDuration() <= 0) {
            mRecyclerView.requestFocus()
        } else {
            mProgressBar.requestFocus()
        }
        refreshControls()
        // After 50 ms the background is shown, the list position is applied, and focus is
        // requested again on the same target.
        postDelayed({
            UIUtils.setViewVisibility(mWholeBg, View.VISIBLE)
            applyLayoutHeight()
            if (CastSettings.isBddlnaEnabled() && getVideoDuration() <= 0) {
                mRecyclerView.requestFocus()
            } else {
                mProgressBar.doIndicatorAnim()
                mProgressBar.requestFocus()
            }
        }, 50)
        // These steps run only on the change from hidden to shown. The background is set to GONE
        // here, and the delayed block above shows it again 50 ms later.
        if (visibility != View.VISIBLE) {
            if (context is Activity) {
                if (previousFocus == null) {
                    previousFocus = (context as Activity).currentFocus
                }
            }
            handler.removeMessages(MSG_HIDE)
            handler.sendEmptyMessageDelayed(MSG_HIDE, MSG_HIDE_DELAY)
            VideoContext.getVideoContext(context)?.setFocusModeState(true)
            this@PlayControlView.animate().alpha(1f).setDuration(200)
            UIUtils.setViewVisibility(this@PlayControlView, View.VISIBLE)
            UIUtils.setViewVisibility(mWholeBg, View.GONE)
        }
    }

    /**
     * Clearing first means repeated calls never duplicate the two items.
     */
    private fun resetMenuItems() {
        menuItems.clear()
        addClarityItem()
        addMoreItem()
    }

    override fun handleMsg(msg: Message?) {
        when (msg?.what) {
            MSG_HIDE -> {
                // && binds tighter than ||, so the panel stays open when in touch mode with MENU,
                // when showType is CONTROL, or when the video is paused. Example: MENU, not in
                // touch mode and playing hides the panel. ignoreHide is cleared first so
                // hideControls really hides.
                if (isInTouchMode && showType == PlayControlShowType.MENU || showType == PlayControlShowType.CONTROL || isVideoPaused()) {
                    handler.removeMessages(MSG_HIDE)
                } else {
                    ignoreHide = false
                    hideControls()
                }
            }
            MSG_SEEK -> {
                // While the controller reports a long press, the timer re-arms every 2000 ms.
                // Otherwise keys are reset, a paused video resumes and the panel hides.
                if (videoService != null && videoService!!.isLongPress) {
                    handler.removeMessages(MSG_SEEK)
                    handler.sendEmptyMessageDelayed(MSG_SEEK, MSG_SEEK_TIME)
                } else {
                    videoService?.resetKeyCode()
                    if (VideoContext.getVideoContext(getContext()) != null && VideoContext.getVideoContext(getContext())!!.isPaused) {
                        videoLayer?.execCommand(BaseLayerCommand(207))
                    }
                    hideControls()
                }
            }
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Every key event, down or up, postpones auto-hide by 10 s while the panel is visible and
        // no feedback view is shown.
        handler.removeMessages(MSG_HIDE)
        if (visibility == View.VISIBLE && !isFeedbackShowing()) {
            handler.sendEmptyMessageDelayed(MSG_HIDE, MSG_HIDE_DELAY)
        }
        // Up/down key-down looks ahead at the view focus would move to. An inactive
        // PopVideoBoardButton target is replaced by the activated child of its row, or the row's
        // first child, and the event is consumed.
        if (event.action == KeyEvent.ACTION_DOWN && (event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN || event.keyCode == KeyEvent.KEYCODE_DPAD_UP)) {
            val currentFocusView = VUIUtils.getActivity(context)?.currentFocus
            val nextFocus = focusSearch(currentFocusView, if (event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN) View.FOCUS_DOWN else View.FOCUS_UP)
            val container = nextFocus?.parent as? ViewGroup
            if (nextFocus != null && !nextFocus.isActivated && nextFocus is PopVideoBoardButton) {
                // Moving down into a row whose upward neighbour lies outside the current row sends
                // focus to the view above that row's activated child.
                if (event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN && focusSearch(nextFocus, View.FOCUS_UP).parent != currentFocusView?.parent) {
                    focusSearch(findActivatedChild(container), View.FOCUS_UP)?.requestFocus()
                } else {
                    findActivatedChild(container)?.requestFocus()
                }
                return true
            } else if (nextFocus == null) {
                // With no focus target, focus stays on the current view and the event continues
                // normally.
                currentFocusView?.requestFocus()
                return super.dispatchKeyEvent(event)
            }
        } else if (event.action == KeyEvent.ACTION_UP) {
            when (event.keyCode) {
                // Handled on key up. Back or Escape closes the feedback view first; otherwise it
                // resumes a paused video and hides the panel. The key is consumed even when the
                // panel is already hidden.
                KeyEvent.KEYCODE_ESCAPE, KeyEvent.KEYCODE_BACK -> {
                    if (isFeedbackShowing()) {
                        hideFeedbackView()
                        return true
                    }
                    if (visibility == View.VISIBLE) {
                        if (VideoContext.getVideoContext(getContext()) != null && VideoContext.getVideoContext(getContext())!!.isPaused) {
                            videoLayer?.execCommand(BaseLayerCommand(207))
                        }
                        hideControls()
                    }
                    return true
                }
                // Up and down key-up events are consumed while the progress bar holds focus.
                KeyEvent.KEYCODE_DPAD_UP -> {
                    if (mProgressBar.hasFocus()) {
                        return true
                    }
                }
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    if (mProgressBar.hasFocus()) {
                        return true
                    }
                    // A down key during the 2000 ms seek window ends the seek at once by resetting
                    // keys and resuming playback.
                    if (handler.hasMessages(MSG_SEEK)) {
                        handler.removeMessages(MSG_SEEK)
                        videoService?.resetKeyCode()
                        videoLayer?.execCommand(BaseLayerCommand(207))
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    private fun refreshControls() {
        // Without a video layer or inquirer, the icon shows the not-playing state.
        var isPlaying = false
        if (videoLayer?.videoStateInquirer?.isPlaying ?: false) {
            isPlaying = true
        }
        updatePlayPauseIcon(isPlaying)
        setFunctionBtnVisible(View.VISIBLE)
        updateTitleAndBackground()
        noOp()
        updateMargins()
        // Progress is read on the next frame, through post.
        post(object : Runnable {
            override fun run() {
                refreshProgress()
            }
        })
    }

    /**
     * @param visibility 是否显示
     */
    private fun setFunctionBtnVisible(visibility: Int) {
        UIUtils.setViewVisibility(mTvVideoTitle, visibility)
    }

    private fun updateTitleAndBackground() {
        // The background height is left unchanged while expanded; otherwise it is set to the full
        // screen height. The title is limited to 430 dp and two lines.
        if (!expanded) {
            mWholeBg.layoutParams.height = UIUtils.getScreenHeight(context)
        }
        val bg = ContextCompat.getDrawable(AbsPluginApplication.getInst(), R.drawable.bg_gradient_black0_black90_half)
                ?: throw Error("drawable is null")
        mWholeBg.background = bg
        mTvVideoTitle.maxWidth = VUIUtils.dp2px(430f)
        mTvVideoTitle.maxLines = 2
        UIUtils.setTxtAndAdjustVisible(mTvVideoTitle, videoTitle)
    }

    /**
     * Read from SinkVideoPlayerControllerProxy on each access; empty when there is no play info or
     * no title.
     */
    private val videoTitle: String
        get() {
            val mInfo: PlayInfoProxy? = SinkVideoPlayerControllerProxy.instance.getPlayInfo()
            return mInfo?.title ?: ""
        }

    private fun addClarityItem() {
        menuItems.add(clarityItem)
        // getMenuTextById matches this index, 15; the more item uses 23.
        clarityItem.index = 15
        clarityItem.tabName = "清晰度"
    }

    private fun addMoreItem() {
        menuItems.add(moreItem)
        moreItem.index = 23
        moreItem.tabName = "更多"
    }

    /**
     * Returns early without a video layer, when the controller refuses updates, or when
     * CastSettings.isBddlnaEnabled() and there is no duration. Times are shown in whole seconds:
     * 75500 ms becomes 75. The position is also pushed to the controller with false and kept in
     * progressPosition.
     */
    private fun refreshProgress() {
        if (videoLayer != null) {
            if (videoService != null && !videoService!!.canUpdateProgress()) {
                return
            }
            if (CastSettings.isBddlnaEnabled() && getVideoDuration() <= 0) {
                return
            }
            val position = (videoLayer?.videoStateInquirer?.currentPosition ?: 0).toLong()
            val duration = (videoLayer?.videoStateInquirer?.duration ?: 0).toLong()
            mProgressBar.setProgressText(DateTimeFormat.getTimeString(position / 1000))
            // The bar is not refreshed before a duration is known, since a zero duration would
            // divide by zero. Example: 30000ms of 120000ms gives 25%.
            if (duration > 0) {
                mProgressBar.setProgress((position.toDouble() * 100 / duration.toDouble()).toFloat())
            }
            mTvTotalTime.text = " / " + DateTimeFormat.getTimeString(duration / 1000)
            mPlayedTime.text = DateTimeFormat.getTimeString(position / 1000)
            videoService?.setPlayProgress(position.toInt(), false)
            progressPosition = position.toInt()
        }
    }

    private fun updateSeekProgress(currentSeekTime: Int, totalDuration: Int) {
        // A zero total would divide by zero below, so the update is skipped.
        if (totalDuration == 0) {
            return
        }
        if (!mProgressBar.hasFocus() && seeking) {
            mProgressBar.requestFocus()
        }
        progressPosition = currentSeekTime
        val realDurationMs = PlayProgressHelper.instance.getRealDurationMs(videoLayer?.playEntity)
        // A positive real duration from PlayProgressHelper replaces the reported total. Example: a
        // seek to 45000 over 180000 ms sets 25%.
        val videoDuration = if (realDurationMs > 0)  realDurationMs.toInt() else totalDuration
        mProgressBar.setStartSeek(seeking)
        mProgressBar.setProgress((currentSeekTime.toDouble() * 100 / videoDuration.toDouble()).toFloat())
        mProgressBar.setProgressText(DateTimeFormat.getTimeString((currentSeekTime / 1000).toLong()))
        val maxSeekTime: Int = if (videoService != null) videoService!!.getMaxSeekPosition() else videoDuration
        var seekPosition = currentSeekTime
        // With limitMaxSeek set during a seek, the played-time label is clamped. A seek to 100000
        // with a max of 90000 shows 90 s while the bar still reflects 100000.
        if (videoService != null && videoService!!.limitMaxSeek && currentSeekTime >= maxSeekTime && seeking) {
            seekPosition = maxSeekTime
        }
        mPlayedTime.text = DateTimeFormat.getTimeString((seekPosition / 1000).toLong())
        val totalText = mTvTotalTime.text
        // The total label is filled only if refreshProgress has not already set it.
        if (totalText.isEmpty()) {
            mTvTotalTime.text = " / " + DateTimeFormat.getTimeString((videoDuration.toLong() / 1000))
        }
    }

    override fun setVideoLayer(videoLayer: BaseVideoLayer?) {
        this.videoLayer = videoLayer
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    /**
     * Sets the bar's cap as a percent: a max seek of 60000 in 120000 gives 50. With no inquirer
     * or no positive duration, duration defaults to 1.
     */
    private fun updateMaxProgress() {
        val vsi = videoLayer?.videoStateInquirer
        val duration = vsi?.duration?.takeIf { it > 0 } ?: 1
        val maxSeek = if (videoService != null) videoService!!.getMaxSeekPosition() else duration
        mProgressBar.setMaxProgress(maxSeek * 100.0f / duration)
    }

    /**
     * Does nothing while the feedback view is showing, or while ignoreHide is set (which it
     * consumes). Otherwise, when visible, it restores the offscreen list and the 335 dp
     * background, scrolls to the top, clears the seek flags and every queued message, returns
     * focus, blocks list focus and sets the view to GONE.
     */
    override fun hideControls() {
        if (isFeedbackShowing()) {
            return
        }
        if (ignoreHide) {
            ignoreHide = false
            return
        }
        if (visibility == View.VISIBLE) {
            mRecyclerView.translationY = 900f
            mWholeBg.layoutParams.height = VUIUtils.dp2px(335f)
            progressPosition = 0
            layoutManager?.scrollToPositionWithOffset(0, 0)
            mWholeBg.setTag(null)
            mWholeForeground.alpha = 0f
            seeking = false
            longPressing = false
            videoService?.resetKeyCode()
            VideoContext.getVideoContext(context)?.setFocusModeState(false)
            previousFocus?.requestFocus()
            handler.removeCallbacksAndMessages(null)
            handler.removeCallbacksAndMessages(null)
            hideFeedbackView()
            mRecyclerView.descendantFocusability = FOCUS_BLOCK_DESCENDANTS
            isFocusable = false
            UIUtils.setViewVisibility(this, View.GONE)
        }
    }


    /**
     * The feedback view is obtained once through IMineService, added as a child and reused
     * afterwards. Showing it blocks list focus, cancels auto-hide, pauses a playing video, sets
     * needPlay to false and keeps the host from hiding on release. hideFeedbackView undoes the
     * last step.
     */
    fun showFeedbackView() {
        if (feedbackView == null) {
            feedbackView = PluginServiceLocator.obtainService(IMineService::class.java).getMineFeedbackView(context)
            if (feedbackView != null) {
                feedbackView?.setBackgroundResource(R.drawable.home_background_plugin)
                addView(feedbackView)
            }

        }
        isFocusable = false
        mRecyclerView.descendantFocusability = FOCUS_BLOCK_DESCENDANTS
        feedbackView?.bringToFront()
        feedbackView?.visibility = View.VISIBLE
        feedbackView?.requestFocus()
        handler.removeMessages(MSG_HIDE)
        if (videoLayer != null && videoLayer?.videoStateInquirer != null) {
            if (videoLayer?.videoStateInquirer?.isPlaying!!) {
                // 208: pause playback
                videoLayer?.execCommand(BaseLayerCommand(208))
            }
        }
        lastActivityTime = SystemClock.elapsedRealtime()
        videoLayer?.playEntity?.bundle?.putBoolean("needPlay", false)
        VideoContext.getVideoContext(context)?.setHideHostWhenRelease(false)
    }

    private fun hideFeedbackView() {
        if (!isFeedbackShowing()) return

        // The feedback view is hidden before hideControls is called; while it is still visible,
        // hideControls returns immediately.
        feedbackView?.also {
            UIUtils.setViewVisibility(it, View.GONE)
            if (CastSettings.isBddlnaEnabled() ){
                if (getVideoDuration() > 0 ) {
                    mProgressBar.requestFocus()
                }
            } else {
                mProgressBar.requestFocus()
            }
        }

        hideControls()
        // Playback is resumed whatever state it was in before the feedback view opened.
        videoLayer?.execCommand(BaseLayerCommand(207))
        if (videoLayer?.playEntity?.bundle != null && videoLayer?.playEntity?.bundle?.getBoolean("isPaused")!!) {
            videoLayer?.playEntity?.bundle?.remove("isPaused")
        }
        VideoContext.getVideoContext(context)?.setHideHostWhenRelease(true)
        lastActivityTime = 0L
    }

    override fun onKeyLongPress(event: KeyCodeLongPressEvent?) {
        if (event != null) {
            longPressing = true
            // A long press is replayed to the progress bar as a single key-down. longPressing
            // stays set until hideControls.
            mProgressBar.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, event.keyCode))
        }
    }

    override fun updatePlayPauseIcon(playing: Boolean) {
        if (playing) {
            mProgressIcon.setImageResource( R.drawable.icon_play_control_play)
        } else {
            mProgressIcon.setImageResource(R.drawable.icon_play_control_pause)
        }

    }

    override fun onPlayerIdle() {

    }

    /**
     * Acts only when hidden. A keyCode of 1 shortens the hide delay to 2000 ms; any other value
     * keeps 10000 ms.
     */
    override fun showWithDelay(keyCode: Int) {
        if (visibility != View.VISIBLE) {
            showMenuPanel()
            if (CastSettings.isBddlnaEnabled()) {
                if (getVideoDuration() > 0 ) {
                    mProgressBar.requestFocus()
                }
            } else {
                mProgressBar.requestFocus()
            }
            handler.removeMessages(MSG_HIDE)
            handler.sendEmptyMessageDelayed(MSG_HIDE, if (keyCode != 1) MSG_HIDE_DELAY else 2000L)
        }

    }

    fun isFeedbackShowing(): Boolean {
        return feedbackView != null && feedbackView?.visibility == View.VISIBLE
    }

    /**
     * Forwarded with true, and only while the controller accepts progress updates.
     */
    override fun syncPlayProgress(progress: Int) {
        if (videoService != null && videoService!!.canUpdateProgress() ){
            videoService!!.setPlayProgress(progress, true)
        }
    }

    override fun dispatchKeyToProgressBar(event: KeyEvent?) {
        // The event reaches the progress bar 200 ms later, through this view's message queue.
        postDelayed({
            mProgressBar.dispatchKeyEvent(event)
        }, 200)
    }

    /**
     * @param expand 是否扩展
     */
    override fun setExpanded(expand: Boolean) {
        expanded = expand
    }


    /**
     * Releases the controller. Later key and progress calls then fall through their null checks,
     * and nothing shown here creates it again.
     */
    override fun onHostUnbound(host: ILayerHost?) {
        if (videoService != null) {
            videoService!!.unRegister()
            videoService = null
        }
    }

    private fun noOp() {

    }

    /**
     * Expanded is one-shot: the list is shifted so that only the function header plus 36 dp stays
     * visible. Example: a 1000 px list, a 150 px header, 36 dp = 54 px and headerOffset 172 px
     * give 624 px. Otherwise the list sits at 0 with a full-height background.
     */
    private fun applyLayoutHeight() {
        if (expanded) {
            expanded = false
            val recyclerViewHeight = mRecyclerView.height
            val functionHeight = mFunctionHeaderView.height + VUIUtils.dp2px(36f)
            val finalTranslationY: Int = recyclerViewHeight - functionHeight - headerOffset
            mRecyclerView.translationY = finalTranslationY.toFloat()
            mWholeBg.layoutParams.height = VUIUtils.dp2px(335f)
        } else {
            mRecyclerView.translationY = 0f
            mWholeBg.layoutParams.height = LayoutParams.MATCH_PARENT
        }
    }

    private fun updateMargins() {
        UIUtils.updateLayoutMargin(mProgressIcon, VUIUtils.dp2px(45f), VUIUtils.dp2px(27f), VUIUtils.dp2px(15f), 0)
        UIUtils.updateLayoutMargin(mProgressBar, 0, VUIUtils.dp2px(34.5f), 0, 0)
        UIUtils.updateLayoutMargin(mPlayedTime, VUIUtils.dp2px(11f), VUIUtils.dp2px(24f), 0, 0)
        UIUtils.updateLayoutMargin(mTvTotalTime, 0, VUIUtils.dp2px(24f), VUIUtils.dp2px(45f), 0)
    }

    fun getVideoLayer(): BaseVideoLayer? {
        return videoLayer
    }

    /**
     * Linear search over menuItems: the first matching index wins, and no match gives an empty
     * string.
     */
    fun getMenuTextById(id: Int): String {
        for (item in menuItems) {
            if (item.index == id) {
                return item.tabName
            }
        }
        return ""
    }

    /**
     * Returns the first activated child, else the child at index 0; a null container gives null.
     */
    fun findActivatedChild(container: ViewGroup?): View? {
        if (container != null) {
            for (i in 0..container.childCount) {
                if (container?.getChildAt(i)?.isActivated == true) {
                    return container.getChildAt(i)
                }
            }
            return container.getChildAt(0)
        }
        return null
    }

    /**
     * Records the newly focused descendant, falling back to mProgressBar when it is null.
     */
    override fun requestChildFocus(child: View?, focused: View?) {
        super.requestChildFocus(child, focused)
        lastChildFocus = focused ?: mProgressBar
    }

    /**
     * Acts only while paused. A hidden panel is rebuilt and shown as CONTROL. A visible one with
     * the list still shifted slides the list in, ends seeking, re-arms the timer and switches to
     * CONTROL.
     */
    override fun restoreFromPaused() {
        if (!isVideoPaused()) return
        if (visibility != View.VISIBLE) {
            refreshMenuItems()
            showControl()
        } else {
            if (mRecyclerView.translationY > 0f) {
                mRecyclerView.animate().translationY(0f).setDuration(200)
                mWholeBg.layoutParams.height = UIUtils.getScreenHeight(context)
                seeking = false
                handler.removeMessages(MSG_HIDE)
                handler.sendEmptyMessageDelayed(MSG_HIDE, MSG_HIDE_DELAY)
                showType = PlayControlShowType.CONTROL
                mWholeBg.requestLayout()
            }
        }
    }

    private fun isVideoPaused() = videoLayer?.videoStateInquirer?.isPaused ?: false

    /**
     * Falls back to the VideoContext duration, then to -1. Each call also shows or hides the four
     * progress views, so duration checks elsewhere update their visibility too.
     */
    private fun getVideoDuration(): Int {
        val videoDuration = videoLayer?.videoStateInquirer?.duration
                ?: VideoContext.getVideoContext(context)?.duration ?: -1
        if (CastSettings.isBddlnaEnabled() && videoDuration <= 0 ) {
            mProgressIcon.visibility = View.GONE
            mProgressBar.visibility = View.GONE
            mTvTotalTime.visibility = View.GONE
            mPlayedTime.visibility = View.GONE
        } else {
            mProgressIcon.visibility = View.VISIBLE
            mProgressBar.visibility = View.VISIBLE
            mTvTotalTime.visibility = View.VISIBLE
            mPlayedTime.visibility = View.VISIBLE
        }
        return videoDuration
    }
}
