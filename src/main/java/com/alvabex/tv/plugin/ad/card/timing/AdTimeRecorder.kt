package com.alvabex.tv.plugin.ad.card.timing

/**
 * Times of the ad that is playing, in ms, as the players report them.
 */
object AdTimeRecorder {

    private var startTime = 0L
    private var endTime = 0L
    private var duration = 0L
    private var durationLimit = 0L
    private var progress = 0L

    fun setStartTime(time: Long) {
        startTime = time
    }

    fun setEndTime(time: Long) {
        endTime = time
    }

    fun setDuration(time: Long) {
        duration = time
    }

    fun setDurationLimit(time: Long) {
        durationLimit = time
    }

    fun setProgress(time: Long) {
        progress = time
    }
}
