/*
 * Tells short presses from long presses on one view by taking over its key listener. A first
 * ACTION_DOWN posts a delayed message. If that message fires before ACTION_UP, the listener gets
 * onLongPress and the following release skips onShortPress. Otherwise the release cancels the
 * message and reports a short press. Every release also reports onKeyUp.
 */
package com.alvabex.tv.plugin.library.common.utility

import android.os.Message
import android.view.KeyEvent
import android.view.View
import com.bytedance.common.utility.collection.WeakHandler

/**
 * 按键辅助，区分短按、长按
 */
class KeyRepeatHandler(private val view: View) : WeakHandler.IHandler {
    private val longPressWhat = 10001
    private val longPressDelay = 600L
    private val handler = WeakHandler(this)
    private var lastKeyCode = 0
    private var longPressTriggered = false
    private val ignoredKeyCodes = mutableListOf<Int>()
    private var listener: KeyCodeListener? = null

    init {
        // Replaces any key listener already set on the view. The lambda returns true only for keys
        // in ignoredKeyCodes, which consumes those events.
        view.setOnKeyListener { _, keyCode, event ->
            if (keyCode != lastKeyCode) {
                cancelPendingLongPress()
                longPressTriggered = false
            }
            when (event.action) {
                KeyEvent.ACTION_DOWN -> {
                    scheduleLongPress(event)
                }
                KeyEvent.ACTION_UP -> {
                    onKeyReleased(event)
                    onKeyUp(keyCode)
                }
            }
            isIgnoredKey(keyCode)
        }
    }

    fun setListener(listener: KeyCodeListener?) {
        this.listener = listener
    }

    fun setIgnoredKeys(keys: List<Int>?) {
        ignoredKeyCodes.clear()
        keys?.let {
            ignoredKeyCodes.addAll(keys)
        }
    }

    private fun isIgnoredKey(keyCode: Int): Boolean {
        for (ignoredKey in ignoredKeyCodes) {
            if (keyCode == ignoredKey) {
                return true
            }
        }
        return false
    }

    private fun cancelPendingLongPress() {
        handler.removeMessages(longPressWhat)
    }

    override fun handleMsg(msg: Message) {
        msg.takeIf { it.what == longPressWhat }?.let {
            onLongPress(it.obj as Int)
        }
    }

    private fun scheduleLongPress(event: KeyEvent) {
        // Auto-repeat downs are skipped, so the 600 ms counts from the first down: holding for 700
        // ms fires the long press once, at 600 ms.
        if (event.repeatCount != 0) {
            return
        }
        lastKeyCode = event.keyCode
        val message = handler.obtainMessage(longPressWhat, lastKeyCode)
        handler.sendMessageDelayed(message, longPressDelay)
    }

    private fun onKeyReleased(event: KeyEvent) {
        cancelPendingLongPress()
        if (longPressTriggered) {
            longPressTriggered = false
            return
        }
        onShortPress(event.keyCode)
    }

    private fun onLongPress(keyCode: Int) {
        longPressTriggered = true
        listener?.onLongPress(keyCode)
    }

    private fun onShortPress(keyCode: Int) {
        listener?.onShortPress(keyCode)
    }

    private fun onKeyUp(keyCode: Int) {
        listener?.onKeyUp(keyCode)
    }

}
