/*
 * Wraps the window's existing callback so that every key event passes a screen-saver check before
 * it reaches the live view. While the dream state is DREAM_ING_DELAY, every event is consumed.
 * Otherwise key-up events go to CastLiveView.onKeyEvent, and each event then continues to the
 * wrapped callback, whose result is returned.
 */
package com.alvabex.tv.plugin.cast_sink.biz.live

import android.view.KeyEvent
import android.view.Window

import com.alvabex.tv.plugin.common.business.videolayer.daydream.DayDreamHelper
import com.alvabex.tv.plugin.daydream.DayDreamManager
import com.alvabex.utility.GlobalHandler
import com.ss.android.videoshop.widget.WindowCallbackWrapper

class CastLiveWindowCallback(
    private val liveView: CastLiveView,
    wrapper: Window.Callback,
) : WindowCallbackWrapper(wrapper) {

    /**
     * The live view sees only ACTION_UP, while both down and up events still reach the wrapped
     * callback. A null event is dropped and returns false.
     */
    private fun dispatchToLiveView(keyEvent: KeyEvent?): Boolean {
        if (keyEvent == null) return false
        if (keyEvent.action == KeyEvent.ACTION_UP) {
            liveView.onKeyEvent(keyEvent)
        }
        return super.dispatchKeyEvent(keyEvent)
    }

    companion object {
        // Key events are swallowed while the screen saver is dreaming
        @JvmStatic
        private fun handleDreamKeyEvent(
            callback: Window.Callback,
            keyEvent: KeyEvent,
        ): Boolean {
            // Dream state DREAM_ING_DELAY swallows every key event. On key-up the state reset is
            // posted after reviseDreamDelayTime, so the press that wakes the screen does nothing
            // else.
            return if (DayDreamManager.dreamState == DayDreamManager.DREAM_ING_DELAY) {
                if (keyEvent.action == KeyEvent.ACTION_UP) {
                    DayDreamManager.println("harmony sdk dispatchKeyEvent 拦截up Callback=$callback ,dreamState=${DayDreamManager.dreamState} ,keyEvent=$keyEvent")
                    GlobalHandler.getMainHandler().postDelayed(
                        DayDreamHelper.resetDreamStateTask,
                        DayDreamManager.reviseDreamDelayTime.toLong(),
                    )
                } else {
                    DayDreamManager.println("harmony sdk dispatchKeyEvent 拦截 Callback=$callback ,dreamState=${DayDreamManager.dreamState} ,keyEvent=$keyEvent")
                }
                true
            } else {
                DayDreamManager.println("harmony sdk dispatchKeyEvent 不拦截 Window.Callback=$callback ,dreamState=${DayDreamManager.dreamState},keyEvent=$keyEvent")
                (callback as CastLiveWindowCallback).dispatchToLiveView(keyEvent)
            }
        }
    }

    /**
     * Passes this, so the cast to CastLiveWindowCallback inside handleDreamKeyEvent always
     * succeeds.
     */
    override fun dispatchKeyEvent(keyEvent: KeyEvent): Boolean {
        return handleDreamKeyEvent(this, keyEvent)
    }
}
