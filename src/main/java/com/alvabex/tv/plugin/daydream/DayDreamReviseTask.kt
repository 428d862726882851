package com.alvabex.tv.plugin.daydream

/**
 * Posted after a swallowed key release once the screen saver stopped: ends the delay state, so
 * keys reach the page again and playback is no longer held by the dream.
 */
object DayDreamReviseTask : Runnable {

    @JvmField
    val task: Runnable = this

    override fun run() {
        if (DayDreamManager.dreamState == DayDreamManager.DREAM_ING_DELAY) {
            DayDreamManager.println("DayDreamReviseTask dreamState ${DayDreamManager.dreamState} -> ${DayDreamManager.DREAM_OFF}")
            DayDreamManager.dreamState = DayDreamManager.DREAM_OFF
        }
    }
}
