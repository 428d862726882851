/*
 * Turns touch gestures on the full-screen player into player actions: horizontal drags become seek
 * events, vertical drags become up or down key presses, and single taps toggle play and pause.
 * dispatchTouchEvent checks each event first, then feeds it to a GestureDetector whose listener
 * picks a mode on the first scroll. On any action other than down or move, it calls endTouch,
 * which finishes the chosen mode and resets it. touchMode, startTouchY and seekDistance are shared
 * between the listener and the end-of-touch handling, so a gesture's mode holds from its first
 * scroll until it ends.
 */
package com.alvabex.tv.plugin.common.business.videolayer.gesture

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlShowType
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlStateInquirer
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.utility.enabled as recyclerPositionEnabled
import com.ss.android.videoshop.command.BaseLayerCommand
import com.ss.android.videoshop.context.VideoContext
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Description:
 *  视频播放器层 触屏事件处理View
 */
class VideoGestureView(context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0, private val layer: GestureLayer) : FrameLayout(context, attributeSet, defStyle) {

    // 触屏模式：1、进度  2、上下滑动
    private var touchMode = 0
    private var lastTouchY = 0f
    private var startTouchY = 0f
    private var anchorView: View? = null
    /**
     * Pixels of horizontal drag that make up a full change of 1.0 in changePercent; it stays 0
     * until the first onDown fills it in.
     */
    private var seekDistance = 0
    private val gestureListener = TouchGestureListener()
    private val gestureDetector = GestureDetector(context, gestureListener)

    /**
     * This is separate from the constructor's layer. The immersive-play check reads layer, while
     * the fullscreen check, the menu check and all event and command calls go through this one,
     * which stays null until setGestureLayer is called.
     */
    private var gestureLayer: GestureLayer? = null
    fun setGestureLayer(layer: GestureLayer) {
        gestureLayer = layer
    }

    /**
     * 拦截处理 是否屏幕上下左右 滑动操作
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        val playControlStateInquirer = gestureLayer?.getLayerStateInquirer(PlayControlStateInquirer::class.java)
        val layerShowType = playControlStateInquirer?.getLayerShowType()
        val isMenuShow = layerShowType == PlayControlShowType.MENU
        var finish = false
        // In immersive page play, the fullscreen and menu checks are skipped. Otherwise, returning
        // false leaves the event unconsumed when there is no gesture layer, the player is not
        // fullscreen, or the menu is showing.
        if (layer?.playEntity?.getBundle()?.getSerializable("streamBean") is StreamBean && (layer.playEntity?.getBundle()
                        ?.getSerializable("streamBean") as StreamBean).isImmersivePagePlay) {
            finish = true
        } else if (gestureLayer == null || !(gestureLayer!!.getVideoStateInquirer()?.isFullScreen() == true) || isMenuShow) {
            return false
        }

        if (event != null) {
            val action = event.action
            var result = gestureDetector?.onTouchEvent(event) ?: finish
            // Down and move only feed the detector; up, cancel and every other action also close
            // out the gesture through endTouch.
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
                return result
            }
            endTouch(event)
            return result
        }


        return false
    }

    private fun endTouch(event: MotionEvent?) {
        if (event == null) {
            return
        }
        // Mode 0 means no scroll happened, for example a plain tap, so nothing is finished here;
        // the tap itself is handled by onSingleTapUp.
        when (touchMode) {
            1 -> notifySeekEnd()
            2 -> {
                handleSideTap(event)
            }
        }
        touchMode = 0
    }

    // 滑动调整进度 开始
    private fun notifySeekStart() {
        gestureLayer?.notifyEvent(TouchModeSeekEvent(TouchModeSeekType.SEEK_START, 0f))
    }

    // 滚动中
    private fun dispatchSeeking(forward: Boolean, distance: Float) {
        // Each step is sent as a fraction of seekDistance. For example, a 1080 px wide screen
        // gives 1620, so an 81 px step sends 0.05, or -0.05 when moving backward.
        val dis = if (seekDistance <= 0) 1000 else seekDistance
        gestureLayer?.notifyEvent(TouchModeSeekEvent(TouchModeSeekType.SEEKING, if (forward) distance / dis else -distance / dis))
    }

    // 滑动调整进度 结束
    private fun notifySeekEnd() {
        gestureLayer?.notifyEvent(TouchModeSeekEvent(TouchModeSeekType.SEEK_END, 0f))
        // Command 207 is the same one togglePlayPause issues for a paused player.
        if (gestureLayer?.videoStateInquirer?.isPaused() == true) {
            gestureLayer?.execCommand(BaseLayerCommand(207))
        }
    }

    // 上下滑动中，不做处理
    private fun adjustVertical(forward: Boolean, distance: Float) {
    }

    private fun handleSideTap(event: MotionEvent) {
        // Compares where the finger lifted with where it went down; an equal Y counts as a
        // downward swipe.
        if (event.y < startTouchY) {
            VideoContext.getVideoContext(context)?.dispatchKeyCodeClick(KeyEvent.KEYCODE_DPAD_UP)
        } else {
            VideoContext.getVideoContext(context)?.dispatchKeyCodeClick(KeyEvent.KEYCODE_DPAD_DOWN)
        }
    }

    private fun togglePlayPause() {
        recyclerPositionEnabled = false
        if (gestureLayer?.videoStateInquirer?.isPlaying() == true) {
            VideoContext.getVideoContext(context)?.dispatchKeyCodeClick(KeyEvent.KEYCODE_ENTER)
        } else if (gestureLayer?.videoStateInquirer?.isPaused() == true) {
            gestureLayer?.execCommand(BaseLayerCommand(207))
        }
    }

    inner class TouchGestureListener : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(event: MotionEvent): Boolean {
            // Computed on the first down only, so later changes in screen width are not picked up.
            if (seekDistance == 0) {
                val width = UIUtils.getScreenWidth(context).toDouble()
                // seek 距离取屏幕宽度的 1.5 倍
                seekDistance = (1.5 * width).roundToInt()
            }
            startTouchY = event?.y ?: 0f
            lastTouchY = event?.y ?: 0f
            // Returning true makes the detector report the down as handled, so dispatchTouchEvent
            // consumes it and the view keeps getting the move and up events.
            return true
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            if (touchMode <= 0) {
                // The first scroll fixes the mode: horizontal when abs(distanceX) is larger,
                // vertical otherwise, ties included. The parent is then told not to intercept, so
                // a scrolling container cannot take over the rest of the gesture.
                touchMode = if (abs(distanceX) > abs(distanceY)) {
                    notifySeekStart()
                    1
                } else {
                    2
                }
                (anchorView ?: this@VideoGestureView).parent?.requestDisallowInterceptTouchEvent(true)
            }
            if (touchMode == 1) {
                // distanceX is the previous X minus the current X, so a negative value means the
                // finger moved right, which seeks forward.
                if (distanceX < 0) {
                    dispatchSeeking(true, abs(distanceX))
                } else {
                    dispatchSeeking(false, abs(distanceX))
                }
            } else {
                if (distanceY < 0) {
                    adjustVertical(true, abs(distanceX))
                } else {
                    adjustVertical(false, abs(distanceX))
                }
            }
            return true
        }

        override fun onSingleTapUp(event: MotionEvent): Boolean {
            togglePlayPause()
            return true
        }
    }
}
