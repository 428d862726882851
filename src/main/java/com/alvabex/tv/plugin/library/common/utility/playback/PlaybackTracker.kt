/*
 * Holds process-wide playback state in a singleton: an active flag, an integer player state and
 * the id and name of the last item played. Java callers use instance and the explicit getter and
 * setter functions.
 */
package com.alvabex.tv.plugin.library.common.utility.playback

object PlaybackTracker {
    @JvmField val instance = this

    /**
     * Kotlin would name this setter setActive, which clashes with the function below, so the
     * setter gets another JVM name.
     */
    @set:JvmName("setIsActive")
    var isActive = false
    private var playerState = -1

    fun setActive(active: Boolean) { isActive = active }
    fun getPlayerState() = playerState
    fun setPlayerState(state: Int) { playerState = state }
    fun getLastId() = lastId
    fun getLastName() = lastName

    var lastName = ""
        /**
         * Renamed JVM getters avoid a clash with the explicit getLastId and getLastName functions.
         */
        @JvmName("lastNameValue") get
        private set

    var lastId: Long = 0
        @JvmName("lastIdValue") get
        private set

    fun update(newId:Long?, newName:String?) {
        // Null, zero or negative ids and a repeat of the current id are ignored, so the name
        // changes only together with a new id.
        if (newId != null && lastId != newId && newId > 0) {
            lastId = newId
            lastName = newName ?: ""
        }
    }

    fun reset() {
        lastId = 0
        lastName = ""
    }
}
