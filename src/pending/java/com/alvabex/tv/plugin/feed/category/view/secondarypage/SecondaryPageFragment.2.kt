package com.alvabex.tv.plugin.feed.category.view.secondarypage

import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.app.framework.constant.RefreshType
import com.alvabex.tv.plugin.common.business.feed.utils.HotTopicReporter
import com.alvabex.tv.plugin.feed.category.view.HotTopicSceneFragment
import com.alvabex.tv.plugin.library.player.common.SimpleMediaViewPool
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView
import com.ss.android.videoshop.mediaview.SimpleMediaView

const val VIDEO_HEIGHT = 340
const val VIDEO_WIDTH = 602
const val VIDEO_LEFT = 310
const val VIDEO_TOP = 84
const val VIDEO_RADIUS = 6

class SecondaryPageFragment :
    HotTopicSceneFragment() {

    override fun setupListeners() {
        mRvBillBord.setShakeWhenReachBorder(true)
        mRvBillBord.setOnBorderListener(object : CommonRecyclerView.BorderListener {
            override fun onBorderReached(
                event: KeyEvent,
                direction: Int,
                focused: View,
                recyclerView: RecyclerView
            ): Boolean {
                if (mRvBillBord.isFocusable) {
                    if (direction == View.FOCUS_DOWN && event.action == KeyEvent.ACTION_DOWN) {
                        // Down from the billboard moves focus to the topic list. The callback
                        // reports handled when the topic list is null.
                        return mRvHotTopic?.requestFocus() ?: true
                    }
                }
                return false
            }
        })
        mRvBillBord.setOnItemListener(object : CommonRecyclerView.IOnItemListener {
            override fun onItemClick(parent: RecyclerView, itemView: View, position: Int) {
            }

            override fun onItemPreSelected(parent: RecyclerView, itemView: View, position: Int) {
            }

            override fun onItemSelected(parent: RecyclerView, itemView: View, position: Int) {
                onBillboardSelected(position)
            }
        })
        mRvHotTopic.setShakeWhenReachBorder(true)
        mRvHotTopic.setOnDispatchKeyEvent(object : CommonRecyclerView.OnDispatchKeyEvent {
            override fun dispatchKeyEvent(event: KeyEvent): Boolean {
                // 返回键：焦点回到榜单并刷新
                if (event.keyCode == KeyEvent.KEYCODE_BACK || event.keyCode == KeyEvent.KEYCODE_ESCAPE) {
                    mRvBillBord?.requestFocus()
                    // Back or escape in the topic list always consumes the key, returns focus to
                    // the billboard and scrolls using the refresh ordinal.
                    scrollToPosition2(RefreshType.refreshOrdinal)
                    return true
                }
                // 80ms 内连续的上下键直接消费
                val currentTimeMillis = System.currentTimeMillis()
                // Up or down presses under 80 ms after the previous key are consumed without
                // refreshing lastKeyTime, so a held key passes at most one press per 80 ms window
                // measured from the last accepted key.
                if (currentTimeMillis - lastKeyTime < 80 && (event.keyCode == KeyEvent.KEYCODE_DPAD_UP || event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
                    return true
                }
                // Every key that gets this far, in any direction, restarts the 80 ms window.
                lastKeyTime = currentTimeMillis
                if ((event.keyCode == KeyEvent.KEYCODE_DPAD_UP || event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
                    && event.action == KeyEvent.ACTION_DOWN
                ) {
                    HotTopicReporter.markActiveSkip()
                    // While up or down moves through the topic list, the billboard and cover lists
                    // block their children, so focus search cannot leave the topic list sideways.
                    mRvBillBord.descendantFocusability =
                        ViewGroup.FOCUS_BLOCK_DESCENDANTS
                    mRvVideoCover.descendantFocusability =
                        ViewGroup.FOCUS_BLOCK_DESCENDANTS
                } else {
                    // Any other key reopens the cover list. The billboard's children are reopened
                    // only while the billboard itself is focusable.
                    if (mRvBillBord.isFocusable) {
                        mRvBillBord.descendantFocusability =
                            ViewGroup.FOCUS_AFTER_DESCENDANTS
                    } else {
                        mRvBillBord.descendantFocusability =
                            ViewGroup.FOCUS_BLOCK_DESCENDANTS
                    }
                    mRvVideoCover.descendantFocusability =
                        ViewGroup.FOCUS_AFTER_DESCENDANTS
                }
                if (event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    mSimpleMediaView?.let {
                        if (it.isPlaying) {
                            val duration = it.duration
                            val currentPosition = it.currentPosition
                            // While playing, a right press within the last 2000 ms of the clip is
                            // swallowed, so focus cannot move to the covers while playback is
                            // about to end. Example: duration 60000 and position 58500 leaves
                            // 1500, so the key is consumed.
                            if (duration - currentPosition <= 2000) {
                                return true
                            }
                        }
                    }
                    // Right is also swallowed while the cover list is still scrolling or the video
                    // list is marked busy.
                    if (mRvVideoCover.scrollState != RecyclerView.SCROLL_STATE_IDLE) {
                        return true
                    }
                    if (isVideoListBusy) {
                        return true
                    }
                }
                return false
            }
        })
        mRvHotTopic.setOnBorderListener(object : CommonRecyclerView.BorderListener {
            override fun onBorderReached(
                event: KeyEvent,
                direction: Int,
                focused: View,
                recyclerView: RecyclerView
            ): Boolean {
                if (direction == View.FOCUS_UP && event.action == KeyEvent.ACTION_DOWN) {
                    if (mRvBillBord.isFocusable) {
                        mRvBillBord.descendantFocusability =
                            ViewGroup.FOCUS_AFTER_DESCENDANTS
                    } else {
                        mRvBillBord.descendantFocusability =
                            ViewGroup.FOCUS_BLOCK_DESCENDANTS
                    }
                    mRvVideoCover.descendantFocusability =
                        ViewGroup.FOCUS_AFTER_DESCENDANTS
                    // Returns from the whole callback with the result of requestFocus. An
                    // unfocusable or null billboard gives false, so the event is left unhandled.
                    return mRvBillBord?.let {
                        if (it.isFocusable) {
                            return it.requestFocus()
                        } else {
                            false
                        }
                    } ?: false
                }
                if (direction == View.FOCUS_RIGHT
                    && event.action == KeyEvent.ACTION_DOWN
                ) {
                    if (mRvBillBord.isFocusable) {
                        mRvBillBord.descendantFocusability =
                            ViewGroup.FOCUS_AFTER_DESCENDANTS
                    } else {
                        mRvBillBord.descendantFocusability =
                            ViewGroup.FOCUS_BLOCK_DESCENDANTS
                    }
                    mRvVideoCover.descendantFocusability =
                        ViewGroup.FOCUS_AFTER_DESCENDANTS
                    return mRvVideoCover?.requestFocus() ?: true
                }
                return false
            }
        })
        mRvHotTopic.setOnItemListener(object : CommonRecyclerView.IOnItemListener {
            override fun onItemClick(parent: RecyclerView, itemView: View, position: Int) {
                // Clicks are ignored once the shared media view has been released.
                if (mSimpleMediaView.isReleased) {
                    return
                }
                billboardFullScreen = true
                clickedItemView = itemView
                startPlayback(currentTitle)
                mSimpleMediaView.enterFullScreen()
            }

            override fun onItemPreSelected(parent: RecyclerView, itemView: View, position: Int) {
            }

            override fun onItemSelected(parent: RecyclerView, itemView: View, position: Int) {
            }
        })
        mRvHotTopic.run {
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // isScrolling is true during dragging and settling, and false only when the
                    // list is idle.
                    isScrolling = newState != RecyclerView.SCROLL_STATE_IDLE
                }
            })
        }
        mRvVideoCover.setOnBorderListener(object : CommonRecyclerView.BorderListener {
            override fun onBorderReached(
                event: KeyEvent,
                direction: Int,
                focused: View,
                recyclerView: RecyclerView
            ): Boolean {
                if (direction == View.FOCUS_LEFT && event.action == KeyEvent.ACTION_DOWN) {
                    return mRvHotTopic?.requestFocus() ?: true
                }
                return false
            }
        })
        mRvVideoCover.setOnDispatchKeyEvent(object : CommonRecyclerView.OnDispatchKeyEvent {
            override fun dispatchKeyEvent(event: KeyEvent): Boolean {
                if (event.keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    val currentTimeMillis = System.currentTimeMillis()
                    // Up presses on the cover list less than 900 ms apart are dropped. The keyCode
                    // check repeats the enclosing condition, so it always holds here.
                    if (currentTimeMillis - lastDpadTime < 900 && event.keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        return true
                    }
                    lastDpadTime = currentTimeMillis
                }
                isDpadHeld = false
                if (event.action == KeyEvent.ACTION_DOWN && (event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN || event.keyCode == KeyEvent.KEYCODE_DPAD_UP)) {
                    HotTopicReporter.markActiveSkip()
                    sourceDirection = if (event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
                        "forward"
                    else "backward"
                    needRefocus = false
                    lastKeyCode = event.keyCode
                    HotTopicReporter.reportPlayerSelect(mCurHotTopic)
                    // Only at the ends of the cover list, down on the last item or up on the
                    // first, does this look for a stream in the next or previous topic.
                    if (event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN && mRvVideoCover.currentFocusPosition == streamList.size - 1 ||
                        event.keyCode == KeyEvent.KEYCODE_DPAD_UP && mRvVideoCover.currentFocusPosition == 0
                    ) {
                        val nextStream = findNextStream(event.keyCode)
                        // When moving up into an earlier stream, focus is given back to the cover
                        // list after a 50 ms delay and the key is not consumed. Down is left to
                        // the rest of the handler.
                        if (event.keyCode == KeyEvent.KEYCODE_DPAD_UP && nextStream != null) {
                            mRvVideoCover.postDelayed(object : Runnable {
                                override fun run() {
                                    mRvVideoCover.requestFocus()
                                }
                            }, 50)
                            return false
                        }
                    }
                }
                // Up from the first stream of the first topic in the current billboard sends focus
                // to the billboard, or consumes nothing if the billboard cannot take focus.
                // Otherwise a pending billboard focus is recorded.
                if (event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    mCurBillBoard?.hot_info_list?.let {
                        if (it.indexOf(mCurHotTopic) == 0) {
                            // 已经是第一个topic
                            mCurHotTopic?.streamBeanList?.let {
                                if (it.indexOf(currentStream) == 0) {
                                    //已经是第一个STREAM
                                    return if (mRvBillBord.isFocusable) mRvBillBord.requestFocus()
                                    else
                                        false
                                }
                            }
                        }
                    }
                    pendingBillboardFocus = true
                }
                return false
            }
        })
        mRvVideoCover.setOnItemListener(object : CommonRecyclerView.IOnItemListener {
            override fun onItemClick(parent: RecyclerView, itemView: View, position: Int) {
                if (mSimpleMediaView.isReleased) {
                    return
                }
                topicFullScreen = true
                HotTopicReporter.reportPlayerClick(mCurHotTopic)
                startPlayback(currentStreamTitle)
                mSimpleMediaView.enterFullScreen()
            }

            override fun onItemPreSelected(parent: RecyclerView, itemView: View, position: Int) {
            }

            override fun onItemSelected(parent: RecyclerView, itemView: View, position: Int) {
            }
        })
        mRvVideoCover.run {
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // When scrolling settles, the player is put back in place. If the focused
                    // stream is still in the list, the list snaps to it.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        mSimpleMediaView.translationY = 0f
                        if (mSimpleMediaView?.isFullScreen == false) {
                            coverFloating = false
                        }
                        if (streamList.contains(focusedStream)) {
                            mRvVideoCover.scrollToPosition(streamList.indexOf(focusedStream))
                        }
                    } else {
                        // While the cover list scrolls, a windowed player is moved up by one
                        // screen height to keep it off screen. A full-screen player stays put, and
                        // nothing moves while the cover is shown.
                        if (isCoverShown) return
                        if (mSimpleMediaView?.isFullScreen == false) {
                            coverFloating = true
                            mSimpleMediaView.translationY = -UIUtils.getScreenHeight(applicationContext).toFloat()
                        }
                    }
                }
            })
        }
    }


    override fun initVideoView() {
        // Takes a pooled media view when the activity provides a pool. Otherwise a new view is
        // created. With a pool present, a null from obtain leaves mSimpleMediaView null.
        mSimpleMediaView = when (val activitySafely = activity) {
            is SimpleMediaViewPool.PoolProvider -> {
                if (activitySafely.providePool() != null) {
                    activitySafely.providePool()?.obtain(activitySafely)
                } else {
                    SimpleMediaView(activity)
                }
            }
            else -> SimpleMediaView(activity)
        }
        (mSimpleMediaView?.parent as? ViewGroup)?.removeView(mSimpleMediaView)
        // Player box in dp: 602 by 340, placed 310 from the left and 84 from the top, with corner
        // radius 6. All values go through dp2px.
        val layoutParams =
            RelativeLayout.LayoutParams(VUIUtils.dp2px(VIDEO_WIDTH.toFloat()), VUIUtils.dp2px(VIDEO_HEIGHT.toFloat()))
        layoutParams.leftMargin =
            VUIUtils.dp2px(VIDEO_LEFT.toFloat())
        layoutParams.topMargin =
            VUIUtils.dp2px(VIDEO_TOP.toFloat())
        // Hidden until playback shows it.
        mSimpleMediaView?.visibility = View.GONE
        mSimpleMediaView?.setRadius(VUIUtils.dp2px(VIDEO_RADIUS.toFloat()))
        // Inserted at child index 3 of the root layout, which sets its drawing order among the
        // siblings. The root needs at least three children first.
        rootLayout?.addView(mSimpleMediaView, 3, layoutParams)
    }

}
