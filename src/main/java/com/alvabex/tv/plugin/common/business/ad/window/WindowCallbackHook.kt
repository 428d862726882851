/*
 * Replaces an activity's window callback with a wrapper that can swallow key events during the
 * day-dream delay state, and puts the original back later. installCallback takes the window's
 * current callback, or the activity itself if there is none, and unwraps an existing
 * AdWindowCallback. It then wraps the result in DreamKeyCallback and publishes both to
 * AdWindowHolder. uninstallCallback restores the original and clears that shared state. Outside
 * the delay state, a key goes first to interceptKeyEvent; a non-null result is returned as is, and
 * otherwise the wrapped callback dispatches the key.
 */
package com.alvabex.tv.plugin.common.business.ad.window

import android.app.Activity
import android.view.KeyEvent
import android.view.Window

import com.alvabex.commonui.view.window.WindowCallbackWrapper
import com.alvabex.tv.plugin.common.business.videolayer.daydream.DayDreamHelper
import com.alvabex.tv.plugin.daydream.DayDreamManager
import com.alvabex.utility.GlobalHandler

abstract class WindowCallbackHook {

    private var originalCallback: Window.Callback? = null
    private var wrapper: WindowCallbackWrapper? = null

    abstract fun getActivity(): Activity?

    /**
     * 拦截按键事件
     */
    open fun interceptKeyEvent(event: KeyEvent?): Boolean? {
        return null
    }

    fun installCallback() {
        // A second install while a wrapper exists does nothing, so each install must be paired
        // with an uninstall before the hook can wrap again.
        if (wrapper != null) return
        val activity = getActivity() ?: return
        var callback = activity.window.callback ?: activity
        // Unwrapping keeps an AdWindowCallback left on the window from being nested inside a new
        // wrapper.
        if (callback is AdWindowCallback) {
            callback = callback.callback
        }
        if (wrapper == null || callback !== wrapper?.callback) {
            originalCallback = callback
            val wrapper = DreamKeyCallback(originalCallback!!)
            this.wrapper = wrapper
            AdWindowHolder.callback = originalCallback
            AdWindowHolder.wrapper = this.wrapper
        }
        if (wrapper != null) {
            activity.window.callback = wrapper
        }
    }

    fun uninstallCallback() {
        // The window is only restored if it still holds an AdWindowCallback. The fields and
        // AdWindowHolder are cleared in every case, including when getActivity() returns null.
        if (originalCallback != null && wrapper != null && wrapper?.callback === originalCallback) {
            val activity = getActivity() ?: return
            if (activity.window.callback is AdWindowCallback) {
                activity.window.callback = originalCallback
            }
        }
        wrapper = null
        originalCallback = null
        AdWindowHolder.wrapper = null
        AdWindowHolder.callback = null
    }

    private inner class DreamKeyCallback(wrapper: Window.Callback) : AdWindowCallback(wrapper) {

        private fun handleKeyEvent(event: KeyEvent): Boolean {
            val interceptEvent = interceptKeyEvent(event)
            return interceptEvent ?: super.dispatchKeyEvent(event)
        }

        override fun dispatchKeyEvent(event: KeyEvent): Boolean {
            return dispatchDreamKeyEvent(this, event)
        }

        // Key events are swallowed while the day dream state is DREAM_ING_DELAY
        private fun dispatchDreamKeyEvent(
            callback: Window.Callback, event: KeyEvent
        ): Boolean {
            // While dream state is DREAM_ING_DELAY every key is consumed; on key up the reset task
            // is scheduled after the revise delay.
            if (DayDreamManager.dreamState == DayDreamManager.DREAM_ING_DELAY) {
                if (KeyEvent.ACTION_UP == event.action) {
                    DayDreamManager.println(
                        "harmony sdk dispatchKeyEvent 拦截up Callback=${callback}" + " ,dreamState=${DayDreamManager.dreamState}" + " ,keyEvent=$event"
                    )
                    GlobalHandler.getMainHandler().postDelayed(
                        DayDreamHelper.resetDreamStateTask, DayDreamManager.reviseDreamDelayTime.toLong()
                    )
                } else {
                    DayDreamManager.println(
                        "harmony sdk dispatchKeyEvent 拦截 Callback=${callback}" + " ,dreamState=${DayDreamManager.dreamState}" + " ,keyEvent=$event"
                    )
                }
                // Returning true marks the key as consumed, so neither interceptKeyEvent nor the
                // wrapped callback sees it.
                return true
            } else {
                DayDreamManager.println(
                    "harmony sdk dispatchKeyEvent 不拦截 Window.Callback=${callback}" + " ,dreamState=${DayDreamManager.dreamState}" + ",keyEvent=$event"
                )
                // The cast holds because dispatchKeyEvent always passes this callback in.
                return (callback as DreamKeyCallback).handleKeyEvent(event)
            }
        }
    }
}
