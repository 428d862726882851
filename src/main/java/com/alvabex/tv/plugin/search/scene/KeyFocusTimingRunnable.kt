/*
 * When run, sends a focus-move performance event with the milliseconds elapsed since startTime and
 * a direction code taken from the key event's D-pad key.
 */
package com.alvabex.tv.plugin.search.scene

import android.view.KeyEvent
import com.alvabex.tv.plugin.search.event.MoveFocusPerfEvent

class KeyFocusTimingRunnable(private val startTime: Long, private val event: KeyEvent) : Runnable {
    override fun run() {
        MoveFocusPerfEvent().put("move_focus_until_draw", System.currentTimeMillis() - startTime)
            .put(
                "move_focus_direction", when (event.keyCode) {
                    // Codes: up 1, down 2, left 3, right 4, any other key 0.
                    KeyEvent.KEYCODE_DPAD_DOWN -> 2
                    KeyEvent.KEYCODE_DPAD_UP -> 1
                    KeyEvent.KEYCODE_DPAD_LEFT -> 3
                    KeyEvent.KEYCODE_DPAD_RIGHT -> 4
                    else -> 0
                } as Int
            ).send()
    }
}
