/*
 * Builds and runs an on-screen playback menu: a vertical tab list whose titles line up with a list
 * of content views, here an optional resolution list and a horizontal feedback option list. show()
 * slides the video area in, queues a delayed message 0 on the WeakHandler and refreshes the
 * resolution selection. Each key passing through dispatchKeyEvent queues that message again, and
 * handleMsg turns it into hide(). Back/Escape and moving up past the first tab close the menu and
 * send events to the MenuLayer, which setMenuLayer must supply before any event or command is
 * sent. While the feedback view is showing, hide() does nothing and the auto-hide message is
 * cleared, so hideFeedback() has to run first.
 */
package com.alvabex.tv.plugin.cast_sink.biz.layers.menu

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import com.bytedance.common.utility.UIUtils
import com.bytedance.common.utility.collection.WeakHandler
import com.alvabex.tv.aidl.cast.ResolutionInfoProxy
import com.alvabex.tv.plugin.R
import com.bytedance.sdk.ttlynx.container.popup.anim.CubicBezierInterpolator
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.cast_sink.biz.SinkVideoPlayerControllerProxy
import com.alvabex.tv.plugin.cast_sink.biz.layers.menu.adapter.BoardOptionAdapter
import com.alvabex.tv.plugin.cast_sink.biz.layers.menu.adapter.MenuTabAdapter
import com.alvabex.tv.plugin.cast_sink.biz.layers.menu.adapter.ResolutionPanel
import com.alvabex.tv.plugin.cast_sink.biz.layers.title.TitleEvent
import com.alvabex.tv.plugin.cast_sink.biz.utils.ThreadHelper
import com.alvabex.tv.plugin.service.mine.IMineService
import com.alvabex.tv.plugin.utils.KeyEventUtils
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView
import com.alvabex.tv.plugin.widget.recyclerview.TvLinearLayoutManager
import com.ss.android.videoshop.command.BaseLayerCommand
import com.ss.android.videoshop.context.VideoContext
import com.ss.android.videoshop.event.CommonLayerEvent

/**
 * Implements WeakHandler.IHandler so that the handler field can pass its delayed messages back
 * into handleMsg.
 */
class MenuLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), WeakHandler.IHandler {

    var rvTabs: CommonRecyclerView? = null
    var rvTabsAdapter: MenuTabAdapter? = null
    var rvResolutions: CommonRecyclerView? = null
    private var rvFeedback: CommonRecyclerView? = null
    private var feedbackAdapter: BoardOptionAdapter? = null
    private var resolutionPresenter: ResolutionPanel? = null
    private var menuLayer: MenuLayer? = null

    private var feedbackView: View? = null
    private var videoLayout: View? = null
    private var videoMask: View? = null

    private var slideAnimator: ValueAnimator? = null
    /**
     * Set just before a running slide is cancelled, so that onAnimationEnd skips its cleanup once
     * and then clears the flag.
     */
    private var hideCancelled = false

    /**
     * tabTitles and recyclerViews are parallel lists: title i belongs to content view i.
     * setupResolutions and setupFeedback each add one entry to both, so the order of those calls
     * sets the tab order.
     */
    private val tabTitles = mutableListOf<String>()
    /**
     * setupTabs hands these lists to the tab adapter before setupResolutions and setupFeedback
     * fill them.
     */
    private val recyclerViews = mutableListOf<View>()
    private val handler = WeakHandler(this)

    init {
        // Runs at construction, so every view lookup and both tab setups finish before any public
        // method can be called.
        initViews()
    }

    private fun initViews() {
        View.inflate(context, R.layout.cast_layout_layer_menu, this)
        rvTabs = findViewById(R.id.rv_tabs)
        videoMask = findViewById(R.id.layout_video_mask)
        videoLayout = findViewById(R.id.rl_video)
        // setupTabs needs rvTabs, so it runs only after the findViewById calls.
        setupTabs()
    }

    fun setMenuLayer(layer: MenuLayer) {
        menuLayer = layer
    }

    private fun setupTabs() {
        rvTabs?.apply {
            rvTabsAdapter = MenuTabAdapter(this@MenuLayout.context, this).apply {
                setTabTitles(tabTitles)
                setTabContents(recyclerViews)
            }
            adapter = rvTabsAdapter
            layoutManager = LinearLayoutManager(this@MenuLayout.context, RecyclerView.VERTICAL, false)
            setFocusOut(false, false, false, false)
        }

        rvTabs?.setOnDispatchKeyEvent(object : CommonRecyclerView.OnDispatchKeyEvent {
            override fun dispatchKeyEvent(event: KeyEvent): Boolean {
                // Falls back to tab 0 when no adapter has been set.
                val selectedTabIndex = rvTabsAdapter?.selectedIndex ?: 0
                // Example with two tabs: at index 0, DPAD_DOWN from a view that has no explicit
                // down target moves the index to 1 and refreshes resolutions. At index 1 the next
                // index, 2, is outside tabTitles.indices, so nothing changes.
                if (event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.action == KeyEvent.ACTION_DOWN) {
                    val focusedView = rvTabs?.findFocus()
                    if (focusedView != null && focusedView.nextFocusDownId == View.NO_ID) {
                        // The adapter index moves only while the new index is a real tab, and
                        // resolutions are refreshed with it.
                        if (selectedTabIndex + 1 in tabTitles.indices) {
                            rvTabsAdapter?.selectedIndex = selectedTabIndex + 1
                            updateResolutions()
                        }
                        return false
                    }
                }
                if (event.keyCode == KeyEvent.KEYCODE_DPAD_UP && event.action == KeyEvent.ACTION_DOWN) {
                    val focusedView = rvTabs?.findFocus()
                    if (focusedView != null && focusedView.nextFocusDownId == View.NO_ID) {
                        // On the first tab (index 0), up closes the menu, sends two layer events,
                        // reports the pause when it applies, asks the layer to skip its next key
                        // event and consumes this key.
                        if (selectedTabIndex - 1 < 0) {
                            hide()
                            menuLayer?.notifyEvent(CommonLayerEvent(10004))
                            menuLayer?.notifyEvent(CommonLayerEvent(10001))
                            notifyPaused()
                            menuLayer?.skipNextKeyEvent()
                            return true
                        }
                        rvTabsAdapter?.selectedIndex = selectedTabIndex - 1
                        if (selectedTabIndex - 1 in tabTitles.indices) {
                            updateResolutions()
                        }
                    }
                }
                return false
            }
        })

        // The resolution tab is built only for protocol "BDLink" or "cloud", and only when
        // ThreadHelper.isLiveUi() is false. In every other case feedback is the only tab.
        val playInfo = SinkVideoPlayerControllerProxy.getPlayInfo()
        val protocolType = playInfo?.eventInfo?.protocol
        if (protocolType == "BDLink" || protocolType == "cloud") {
            if (!ThreadHelper.isLiveUi()) {
                setupResolutions()
            }
        }
        setupFeedback()
        enableShake()
    }

    /**
     * Runs after both setup calls, so each CommonRecyclerView already in recyclerViews gets the
     * border shake. Entries of other view types are skipped.
     */
    private fun enableShake() {
        rvTabs?.setShakeWhenReachBorder(true)
        for (view in recyclerViews) {
            when (view) {
                is CommonRecyclerView -> {
                    view.setShakeWhenReachBorder(true)
                }
            }
        }
    }

    /**
     * Adds the resolution tab title and its list as one pair, which keeps the two parallel lists
     * aligned.
     */
    private fun setupResolutions() {
        rvResolutions = CommonRecyclerView(context)
        tabTitles.add("清晰度")
        recyclerViews.add(rvResolutions!!)
        rvResolutions?.setFocusOut(false, false, false, false)

        resolutionPresenter = ResolutionPanel().apply {
            setRecyclerView(rvResolutions)
            setListener(object : ResolutionPanel.ResolutionChangeListener {
                override fun onResolutionChanged(oldResolution: String, newResolution: String) {
                    // Only a real change calls stopPlayback with the new value. Choosing the
                    // current resolution just closes the menu.
                    if (oldResolution != newResolution) {
                        SinkVideoPlayerControllerProxy.stopPlayback(newResolution)
                    }
                    hide()
                }
            })
        }
    }

    private fun setupFeedback() {
        rvFeedback = CommonRecyclerView(context)
        rvFeedback?.resolveRightFocus = true
        rvFeedback?.clipChildren = false
        rvFeedback?.layoutManager = TvLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rvFeedback?.resolveRightFocusWithoutScroll = true
        // The title is added here and the view is added at the end of this method, so this tab
        // stays aligned with its view.
        tabTitles.add("反馈")

        feedbackAdapter = BoardOptionAdapter()
        rvFeedback?.adapter = feedbackAdapter
        rvFeedback?.setOnItemListener(object : CommonRecyclerView.IOnItemListener.Stub() {
            override fun onItemClick(parent: RecyclerView, itemView: View, position: Int) {
                // A click is dispatched on the item view's tag string. Only "feed_back" opens the
                // feedback view, and any other tag is ignored.
                when (itemView.tag.toString()) {
                    "feed_back" -> {
                        showFeedback()
                    }
                }
            }
        })
        rvFeedback?.let { recyclerViews.add(it) }
    }

    /**
     * The feedback view is created once through IMineService and kept. Later calls only bring it
     * to the front, show it and focus it.
     */
    private fun showFeedback() {
        menuLayer?.notifyEvent(CommonLayerEvent(10011))
        if (feedbackView == null) {
            val mineService = PluginServiceLocator.obtainService(IMineService::class.java)
            feedbackView = mineService.getMineFeedbackView(context)
            feedbackView?.setBackgroundResource(R.drawable.home_background_plugin)
            addView(feedbackView)
        }
        feedbackView?.bringToFront()
        feedbackView?.visibility = View.VISIBLE
        feedbackView?.requestFocus()
        // Removes the pending auto-hide so the menu stays open behind the feedback view.
        // hideFeedback queues it again.
        handler.removeMessages(0)

        // Sends command 208 only when the video is playing, and stores needPlay=false in the play
        // entity's bundle. hideFeedback sends command 207 and sets setHideHostWhenRelease back to
        // true.
        menuLayer?.apply {
            if (videoStateInquirer?.isPlaying() == true) {
                execCommand(BaseLayerCommand(208))
            }
            playEntity?.bundle?.putBoolean("needPlay", false)
        }
        VideoContext.getVideoContext(context).setHideHostWhenRelease(false)
    }

    private fun hideFeedback() {
        // Returns when the feedback view was never created or is already hidden.
        if (!isFeedbackVisible()) {
            return
        }
        if (isPausedAndPlayable()) {
            menuLayer?.notifyEvent(CommonLayerEvent(10010))
        }
        UIUtils.setViewVisibility(feedbackView, View.GONE)
        // Gives focus back to this layout and restarts the 6000 ms auto-hide that showFeedback
        // removed.
        requestFocus()
        handler.sendEmptyMessageDelayed(0, 6 * 1000L)
        menuLayer?.execCommand(BaseLayerCommand(207))
        VideoContext.getVideoContext(context).setHideHostWhenRelease(true)
    }

    fun updateResolutions() {
        // When play info or its list is null, a single default ResolutionInfoProxy is shown
        // instead.
        val playInfo = SinkVideoPlayerControllerProxy.getPlayInfo()
        val resolutions =
            playInfo?.resolutionInfoList ?: mutableListOf(ResolutionInfoProxy())
        // The selected entry is the one whose resolution equals targetResolution, or "默认" when
        // there is no target. Example: with entries "A" and "B" and target "B", entry B is passed
        // in. When nothing matches, a fresh ResolutionInfoProxy is passed.
        val selectedResolution = resolutions.find {
            it.resolution == (SinkVideoPlayerControllerProxy.getPlayInfo()?.targetResolution ?: "默认")
        }
        resolutionPresenter?.showResolutions(resolutions, selectedResolution ?: ResolutionInfoProxy())
        if (rvResolutions?.visibility == View.VISIBLE) {
            // Posted so that focus is requested after the list has laid out its items. If
            // findViewByPosition still returns null, no item gets focus.
            rvResolutions?.post(Runnable {
                val layoutManager = rvResolutions?.layoutManager
                if (layoutManager != null) {
                    val currentView = layoutManager.findViewByPosition(
                        resolutionPresenter?.currentIndex ?: 0
                    )
                    currentView?.requestFocus()
                }
            })
        }
    }

    fun show() {
        // Works only when at least one tab exists and the menu is not already visible. Calling it
        // again while shown does not restart the animation.
        if (!tabTitles.isEmpty() && visibility != View.VISIBLE) {
            VideoContext.getVideoContext(context).setFocusModeState(true)
            animateSlide(true, 400)
            UIUtils.setViewVisibility(this, View.VISIBLE)
            handler.removeMessages(0)
            // Auto-hide after 6000 ms. Each key press later queues it again with a 10000 ms delay.
            handler.sendEmptyMessageDelayed(0, 6 * 1000L)

            rvTabsAdapter?.apply {
                // Assigns the current index to itself, which runs the adapter's selectedIndex
                // setter again.
                selectedIndex = selectedIndex
            }
            // The resolution refresh runs 60 ms later, after the layout has become visible.
            rvTabs?.postDelayed({
                updateResolutions()
            }, 60)
        }
    }

    fun isFeedbackVisible(): Boolean {
        return feedbackView?.visibility == View.VISIBLE
    }

    private fun animateSlide(show: Boolean, duration: Int) {
        val mask = videoMask
        if (mask != null) {
            // The mask height goes from 920 to 800 over a fixed 300 ms and runs only when showing.
            // The duration argument applies only to the slide below.
            val animator = ValueAnimator.ofInt(920, 800).apply {
                this.duration = 300
                interpolator = CubicBezierInterpolator(0.32f, 0.94f, 0.6f, 1f)
                addUpdateListener { animation ->
                    val params = mask.layoutParams
                    params.height = animation.animatedValue as Int
                    mask.layoutParams = params
                }
                if (show) {
                    start()
                }
            }
        }

        if (show) {
            UIUtils.setViewVisibility(videoLayout, View.VISIBLE)
            UIUtils.setViewVisibility(videoMask, View.VISIBLE)
            // Showing slides the video area from translationY 450 to 0. Hiding slides it from 0 to
            // 450, and returns early if the video area is already GONE.
            slideAnimator = ValueAnimator.ofFloat(450f, 0f)
        } else {
            if (videoLayout?.visibility == View.GONE) {
                return
            }
            slideAnimator = ValueAnimator.ofFloat(0f, 450f)
        }

        slideAnimator?.apply {
            this.duration = duration.toLong()
            interpolator = CubicBezierInterpolator(0.32f, 0.94f, 0.6f, 1f)
            addUpdateListener { animation ->
                videoLayout?.translationY = slideAnimator?.animatedValue as Float
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Set by dispatchKeyEvent before cancel(). Android calls onAnimationEnd on
                    // cancel too, so the flag makes this end skip the translation reset and
                    // visibility change.
                    if (hideCancelled) {
                        hideCancelled = false
                        return
                    }
                    // A completed slide always ends at translationY 0. Hiding relies on GONE
                    // visibility, not on the offset.
                    videoLayout?.translationY = 0f
                    if (show) {
                        UIUtils.setViewVisibility(videoLayout, View.VISIBLE)
                        UIUtils.setViewVisibility(videoMask, View.VISIBLE)
                    } else {
                        UIUtils.setViewVisibility(videoLayout, View.GONE)
                        UIUtils.setViewVisibility(videoMask, View.GONE)
                    }
                }
            })
            start()
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // Back/Escape acts on ACTION_UP. An open feedback view is closed first and the menu stays.
        // Otherwise the auto-hide is cleared, the menu hides, and command 207 is sent when
        // isPausedAndPlayable holds.
        if (event != null && event.action == KeyEvent.ACTION_UP) {
            if (event.keyCode == KeyEvent.KEYCODE_BACK || event.keyCode == KeyEvent.KEYCODE_ESCAPE) {
                if (isFeedbackVisible()) {
                    hideFeedback()
                    return true
                }
                handler.removeMessages(0)
                hide()
                if (isPausedAndPlayable() == true) {
                    menuLayer?.execCommand(BaseLayerCommand(207))
                }
                return true
            }
        }
        // Any other key restarts the auto-hide countdown, at 10000 ms, but only while the menu is
        // visible and feedback is hidden.
        handler.removeMessages(0)
        if (visibility == View.VISIBLE && !isFeedbackVisible()) {
            handler.sendEmptyMessageDelayed(0, 10 * 1000L)
        }
        // Up at the top focus border, while the tab list does not hold focus, is consumed here. A
        // running slide is cancelled and the menu hidden. In every case the layer skips its next
        // key and receives the event.
        if (event != null && event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_DPAD_UP && visibility == View.VISIBLE && rvTabs?.hasFocus() == false && KeyEventUtils.hasReachBorder(
                this, View.FOCUS_UP
            )
        ) {
            if (slideAnimator?.isRunning == true) {
                hideCancelled = true
                slideAnimator?.cancel()
                hide()
            }
            menuLayer?.skipNextKeyEvent()
            menuLayer?.notifyEvent(CommonLayerEvent(10001))
            notifyPaused()
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    fun hide() {
        // Does nothing while feedback is showing or the menu is already hidden, so events are sent
        // once per close.
        if (isFeedbackVisible()) {
            return
        }
        if (visibility == View.VISIBLE) {
            VideoContext.getVideoContext(context).setFocusModeState(false)
            menuLayer?.notifyEvent(TitleEvent(10006))
            menuLayer?.apply {
                // Event 10001 is sent here only when the video is paused. notifyPaused then adds
                // 10009 when isPausedAndPlayable also holds.
                if (videoStateInquirer?.isPaused() == true) {
                    notifyEvent(CommonLayerEvent(10001))
                }
            }
            UIUtils.setViewVisibility(this, View.GONE)
            UIUtils.setViewVisibility(videoLayout, View.GONE)
            notifyPaused()
        }
    }

    // Message 0 hides the menu once no key has been pressed for a while
    override fun handleMsg(msg: Message?) {
        if (msg != null && msg.what == 0) {
            hide()
        }
    }

    private fun notifyPaused() {
        // Sends event 10009 only when isPausedAndPlayable returns true.
        if (isPausedAndPlayable() == true) {
            menuLayer?.notifyEvent(CommonLayerEvent(10009))
        }
    }

    private fun isPausedAndPlayable(): Boolean {
        // Returns true only when a MenuLayer is attached, its video is paused and
        // ThreadHelper.isLiveUi() is true. It returns false when no layer has been set.
        menuLayer?.apply {
            if (videoStateInquirer?.isPaused() == true && ThreadHelper.isLiveUi()) {
                return true
            }
        }
        return false
    }
}
