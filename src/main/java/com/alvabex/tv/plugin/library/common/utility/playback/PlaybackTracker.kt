package com.alvabex.tv.plugin.library.common.utility.playback

/**
 * Process-wide state shared by all callers; it is not synchronized.
 */
object PlaybackTracker {
    @JvmField val instance = this

    var isActive = false
    var playerState = -1

    var lastName = ""
        private set

    var lastId: Long = 0
        private set

    /**
     * Ignores non-positive ids and repeats of the current id, so the name only changes together
     * with a new id.
     */
    fun update(newId:Long, newName:String) {
        if (lastId != newId && newId > 0) {
            lastId = newId
            lastName = newName
        }
    }

    fun reset() {
        lastId = 0
        lastName = ""
    }
}
