package com.alvabex.tv.plugin.videolayer.playcontrol

import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.bytedance.common.utility.UIUtils
import com.bytedance.common.utility.collection.WeakHandler
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.business.longvideo.callback.LongVideoCallback
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlView
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.adapter.PlayControlAdapter
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.ui.MiddleImageTextView
import com.alvabex.tv.plugin.library.common.ui.ViewShakeHelper
import com.alvabex.tv.plugin.library.common.utility.PerformanceTimer
import com.alvabex.tv.plugin.library.common.widget.CommonButton
import com.alvabex.tv.plugin.library.common.widget.PopVideoBoardButton
import com.alvabex.tv.plugin.library.common.widget.TvFullScreenProgressBar
import com.alvabex.tv.plugin.service.author.AuthorService
import com.alvabex.tv.plugin.service.longvideo.holder.LongVideoViewHolder
import com.alvabex.tv.plugin.service.player.StreamSceneFactory
import com.alvabex.tv.plugin.service.player.progress.VideoProgressController
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.videolayer.playcontrol.cards.HotTopicAdapter
import com.alvabex.tv.plugin.videolayer.playcontrol.adapter.PopVideoAdapter
import com.alvabex.tv.plugin.videolayer.playcontrol.model.PlayControlState
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView
import com.ss.android.videoshop.command.BaseLayerCommand
import com.ss.android.videoshop.context.VideoContext
import com.ss.android.videoshop.event.CommonLayerEvent
import com.ss.android.videoshop.layer.stub.BaseVideoLayer

class UnifiedPlayControlLayout @JvmOverloads constructor(context: Context): FrameLayout(context),
    WeakHandler.IHandler, LongVideoCallback, PlayControlView {
    companion object {
        const val MSG_DELAY_DISMISS = 0
    }

    private var btnHotTopic: CommonButton? = null
    private lateinit var mBtnAuthorPage: CommonButton
    private lateinit var mBtnSearch: CommonButton
    private var keyCodeResetter: VideoProgressController? = null
    private var controlEventHandler: PopVideoAdapter? = null
    private var videoLayer: BaseVideoLayer? = null
    private var streamBean: StreamBean? = null
    private var titleView: MiddleImageTextView? = null
    private lateinit var mPauseBg: ImageView
    private lateinit var contentView2: View
    private lateinit var mRecyclerView: CommonRecyclerView
    private lateinit var functionHeaderView: View
    private lateinit var mProgressBar: TvFullScreenProgressBar
    private lateinit var mFunctionContainer: LinearLayout
    private var moreButton: CommonButton? = null
    private var items: MutableList<PlayControlState> = ArrayList()
    private var episodeItem = PlayControlState()
    private val authorService = PluginServiceLocator.obtainService(AuthorService::class.java)
    private val actionService = PluginServiceLocator.obtainService(StreamSceneFactory::class.java)
    private var hasTopAreaShown = false
    private var blockFlag = false
    private val enableSmoothScroll = AppFunction.performancePipelinePlayControlSmoothScroll
    private val halfBgEnabled = AppFunction.performancePlayControlHalfBg
    private val handler = WeakHandler(this)

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (streamBean != null) {
            // Any key restarts the 10 second auto-dismiss timer, and it is only rearmed while the
            // layout is visible.
            handler.removeMessages(MSG_DELAY_DISMISS)
            if (visibility == View.VISIBLE) {
                handler.sendEmptyMessageDelayed(MSG_DELAY_DISMISS, 10000L)
            }
            //触发上下导航
            if (event.action == KeyEvent.ACTION_DOWN) {
                // While the half pause background is shown, only left and right are let through;
                // they close the background and hand focus to the progress bar before normal
                // handling continues. Every other key-down is swallowed.
                if (halfBgEnabled && hasTopAreaShown) {
                    if (event.keyCode != KeyEvent.KEYCODE_DPAD_LEFT &&
                        event.keyCode != KeyEvent.KEYCODE_DPAD_RIGHT) {
                        return true
                    }
                    UIUtils.setViewVisibility(mPauseBg, View.GONE)
                    hasTopAreaShown = false
                    setEnableSearch(false)
                    setLocked(true)
                    setFullscreen(!blockFlag)
                    updateLayoutPosition()
                    mProgressBar.requestFocus()
                }
                if (event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN || event.keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    PerformanceTimer.startPlayControlClick()
                    val activity = VUIUtils.getActivity(context)
                    val focus: View? = activity?.currentFocus
                    val next: View? = focusSearch(focus, if (event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN) View.FOCUS_DOWN else View.FOCUS_UP)
                    val vp = next?.parent
                    val group = vp as? ViewGroup

                    updateWholeForeground(group, event.keyCode == KeyEvent.KEYCODE_DPAD_UP)

                    if (next == null || next.isActivated || next !is PopVideoBoardButton) {
                        if (group is CommonRecyclerView) {
                            //定位到选中item
                            if (group is CommonRecyclerView && (group.adapter is PopVideoAdapter
                                    || group.adapter is HotTopicAdapter)) {
                                // For a PopVideoAdapter list the target row is the current
                                // stream's index in its items; for a HotTopicAdapter list it is
                                // the 1-based hot rank minus one, falling back to 0 when rank is
                                // absent.
                                val index = if (group.adapter is PopVideoAdapter) {
                                    indexOfStream((group.adapter as PopVideoAdapter).getItems())
                                } else {
                                    streamBean?.hot_info?.rank?.minus(1) ?: 0
                                }
                                // A negative index (stream not found, or a rank of 0) is clamped
                                // to the first row so scrollToPosition never gets a negative
                                // position.
                                val finalIndex: Int = if (index >= 0) index else 0
                                group.scrollToPosition(finalIndex)
                                // Posted because the row view only exists after the scroll has
                                // been laid out; findViewByPosition would return null if called
                                // right away.
                                group.post { group.layoutManager?.findViewByPosition(finalIndex)?.requestFocus() }
                                PerformanceTimer.endPlayControlClick()
                                return true
                            } else if (group is CommonRecyclerView && group.adapter is PlayControlAdapter) {
                                // Child 0 and child 1 of the recycler's parent are taken as the
                                // two header views; down moves focus into child 0, up prefers
                                // child 1 when it is visible and falls back to child 0.
                                val adapter = (group.parent as? ViewGroup)?.getChildAt(0)
                                val mgAdapter = (group.parent as? ViewGroup)?.getChildAt(1)
                                if (event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN && adapter != null && !adapter.hasFocus()) {
                                    findViewHolderForItem(episodeItem)?.let {
                                        // Before the episode header takes focus, its holder is
                                        // bound to the current episode seq, defaulting to 1 when
                                        // the stream carries none.
                                        if (it is LongVideoViewHolder) it.bindPosition(streamBean?.businessModel?.seq?:1)
                                    }
                                    adapter.requestFocus()
                                    PerformanceTimer.endPlayControlClick()
                                    return true
                                } else if (event.keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                                    if (mgAdapter != null && !mgAdapter.hasFocus() && mgAdapter.visibility == View.VISIBLE) {
                                        mgAdapter.requestFocus()
                                        PerformanceTimer.endPlayControlClick()
                                        return true
                                    } else if (mgAdapter != null && !mgAdapter.hasFocus() && adapter != null && !adapter.hasFocus()) {
                                        adapter.requestFocus()
                                        PerformanceTimer.endPlayControlClick()
                                        return true
                                    }
                                }
                            }
                        }
                        // 该项数据满 10 条时，特定位置的上下导航直接聚焦第 3 个子项
                        if (items.contains(episodeItem) && episodeItem.dataList.size == 10) {
                            if ((event.keyCode == KeyEvent.KEYCODE_DPAD_UP && mRecyclerView.currentFocusPosition == 3) ||
                                (event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN && mFunctionContainer.hasFocus() &&
                                    mRecyclerView.currentFocusPosition == 1)) {
                                mRecyclerView.getChildAt(2)?.requestFocus()
                                return true
                            }
                        }
                        if (event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN && btnHotTopic?.hasFocus() == true) {
                            mProgressBar.requestFocus()
                            PerformanceTimer.endPlayControlClick()
                            return true
                        }
                        if (event.keyCode == KeyEvent.KEYCODE_DPAD_UP && mFunctionContainer.hasFocus()) {
                            mProgressBar.requestFocus()
                            PerformanceTimer.endPlayControlClick()
                            return true
                        }
                        // When focus search finds nothing in that direction, focus stays where it
                        // was and the view shakes to signal the edge instead of letting the event
                        // escape.
                        next ?: run {
                            focus?.requestFocus()
                            ViewShakeHelper.shakeVertical(focus)
                            return true
                        }
                    } else {
                        // 焦点将落到未激活的按钮时，改为聚焦当前激活项
                        if (event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                            val upFocus: View = focusSearch(next, View.FOCUS_UP)
                            // If the view directly above the candidate sits in a different parent
                            // than the current focus, focus is moving between rows, so the
                            // activated child of the target row is used rather than the raw
                            // candidate.
                            if (upFocus.parent != focus?.parent) {
                                focusSearch(findActivatedChild(group), View.FOCUS_UP)?.requestFocus()
                                PerformanceTimer.endPlayControlClick()
                                return true
                            }
                        }
                        findActivatedChild(group)?.let {
                            it.requestFocus()
                            PerformanceTimer.endPlayControlClick()
                        }
                        // The key is always consumed here, even when no activated child exists, so
                        // focus never lands on an inactive PopVideoBoardButton.
                        return true
                    }
                }

                // 处理左导航
                if (event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT && mBtnSearch.hasFocus() &&
                    btnHotTopic?.visibility == View.VISIBLE) {
                    btnHotTopic?.requestFocus()
                    PerformanceTimer.endPlayControlClick()
                    return true
                } else if (event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT && mBtnSearch.hasFocus() && authorService.isEnabled()
                    && mBtnAuthorPage.visibility == View.VISIBLE) {
                    mBtnAuthorPage.requestFocus()
                    PerformanceTimer.endPlayControlClick()
                    return true
                } else if (event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT && btnHotTopic?.hasFocus() == true &&
                    authorService.isEnabled()
                    && mBtnAuthorPage.visibility == VISIBLE) {
                    mBtnAuthorPage.requestFocus()
                    PerformanceTimer.endPlayControlClick()
                    return true
                }
            }

            // 监听按键松开
            if (event.action == KeyEvent.ACTION_UP) {
                val videoContext = VideoContext.getVideoContext(context)
                // A paused player keeps the controls up, so the dismiss timer is cancelled on
                // every key release while paused.
                if (videoContext?.isPaused == true) {
                    handler.removeMessages(MSG_DELAY_DISMISS)
                }
                // With the pause background shown, MENU closes it and restores the controls;
                // center, back, escape and enter leave through the layer events; every other
                // released key is consumed.
                if (halfBgEnabled && hasTopAreaShown) {
                    when (event.keyCode) {
                        KeyEvent.KEYCODE_MENU -> {
                            PlayControlReporter.reportPauseBgHidden()
                            UIUtils.setViewVisibility(mPauseBg, View.GONE)
                            hasTopAreaShown = false
                            setLocked(false)
                            setFullscreen(!blockFlag)
                            updateLayoutPosition()
                            mProgressBar.requestFocus()
                            return true
                        }
                        KeyEvent.KEYCODE_DPAD_CENTER,
                        KeyEvent.KEYCODE_BACK,
                        KeyEvent.KEYCODE_ESCAPE,
                        KeyEvent.KEYCODE_ENTER -> {
                            showControl()
                            videoLayer?.notifyEvent(CommonLayerEvent(10153))
                            videoLayer?.execCommand(BaseLayerCommand(207))
                            return true
                        }
                    }
                    return true
                }

                if (event.keyCode == KeyEvent.KEYCODE_ESCAPE || event.keyCode == KeyEvent.KEYCODE_BACK) {
                    if (visibility == View.VISIBLE) {
                        PlayControlReporter.reportDismissSource("back")
                        PlayControlReporter.reportDismiss()
                        val videoContext = VideoContext.getVideoContext(context)
                        if (videoContext?.isPaused == true) {
                            // The first back while paused shows the pause background instead of
                            // dismissing; ad streams and an already shown background skip this and
                            // go straight to the layer events.
                            if (halfBgEnabled && !isAdStream() && !hasTopAreaShown) {
                                resetLayoutPositions()
                                UIUtils.setViewVisibility(mPauseBg, View.VISIBLE)
                                mPauseBg.requestFocus()
                                hasTopAreaShown = true
                                PlayControlReporter.reportPauseBgShown()
                                return true
                            }
                            videoLayer?.notifyEvent(CommonLayerEvent(10153))
                            videoLayer?.execCommand(BaseLayerCommand(207))
                        }
                        showControl()
                    }
                    // Back and escape are consumed whether or not the layout is visible, so they
                    // never reach the parent.
                    return true
                }
                // 点击下箭头键后 进度条应高亮显示
                if (event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    // Ad streams consume vertical keys without moving focus.
                    if (isAdStream()) {
                        return true
                    }
                    if (mBtnSearch.hasFocus() || btnHotTopic?.hasFocus() == true) {
                        mProgressBar.requestFocus()
                        PerformanceTimer.endPlayControlClick()
                        return true
                    } else {
                        if (mProgressBar.hasFocus()) {
                            return true
                        }
                        // A pending message 1 is cancelled together with resetting the stored key
                        // code and sending the layer command, so the three stay in step.
                        if (handler.hasMessages(1)) {
                            handler.removeMessages(1)
                            keyCodeResetter?.resetKeyCode()
                            videoLayer?.execCommand(BaseLayerCommand(207))
                        }
                        return super.dispatchKeyEvent(event)
                    }
                }
                // 进度条已有焦点时消费上箭头键
                if (event.keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    if (isAdStream()) return true
                    if (mProgressBar.hasFocus()) {
                        return true
                    }
                }
            }
            return super.dispatchKeyEvent(event)
        }
        // With no stream bound, every key event is consumed and nothing reaches child views.
        return true
    }
}
