/*
 * Detects a quick two-finger hold that stays still. A first finger down records its position and
 * time. A second pointer arriving within 300 ms schedules the runnable on the view after 1000 ms.
 * Any lift, cancel or move of more than 50 px from the first touch removes it. The state lives in
 * this singleton, so every caller shares one gesture record.
 */
package com.bytedance.sdk.ttlynx.core.debug

import android.view.MotionEvent
import com.bytedance.sdk.ttlynx.core.container.view.TTBaseLynxView
import kotlin.math.abs

// 处理debug界面长按事件
object DebugLongClickUtil {

    private var mDownX = 0
    private var mDownY = 0
    private var firstDownTime: Long = 0
    private const val TOUCH_MAX = 50

    fun onEvent(ttLynxView: TTBaseLynxView, event: MotionEvent, runnable: Runnable) {
        val downX = event.x.toInt()
        val downY = event.y.toInt()
        val pointerIndex = event.actionIndex

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Drops a callback still pending from an earlier gesture before this gesture's
                // position and time are recorded.
                ttLynxView.removeCallbacks(runnable)
                mDownX = downX
                mDownY = downY
                firstDownTime = System.currentTimeMillis()

            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                ttLynxView.removeCallbacks(runnable)
            }
            MotionEvent.ACTION_MOVE -> {
                if (abs(mDownX - downX) > TOUCH_MAX || abs(mDownY - downY) > TOUCH_MAX) {
                    // 手指在X方向或者Y方向的位移超出了 误差值，判断为手动滑动了UI或者进行了点击，所以移除长按的回调
                    // 如果手指位移在误差值范围之内，则不取消回调
                    ttLynxView.removeCallbacks(runnable)
                }
            }
            MotionEvent.ACTION_POINTER_UP -> {
                ttLynxView.removeCallbacks(runnable)
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                // Index 1 is the second finger: a first touch at 0 ms and a second at 250 ms
                // schedules the runnable, while a second at 350 ms does nothing.
                if (pointerIndex == 1 && System.currentTimeMillis() - firstDownTime < 300) {
                    ttLynxView.postDelayed(runnable, 1000)
                }
            }
        }
    }
}
