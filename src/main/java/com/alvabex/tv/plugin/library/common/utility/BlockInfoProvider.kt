package com.alvabex.tv.plugin.library.common.utility

/**
 * Holds the block (id and name) the user last played from, for the block_id / block_name fields
 * of the commerce events, and the feed offset of the item now playing.
 */
class BlockInfoProvider private constructor() {

    @Volatile
    var lastId: Long = 0L

    @Volatile
    var lastName: String = ""

    fun getBlockId(): Long = lastId

    fun getBlockName(): String = lastName

    /** The same record read through the player's tracker. */
    object PlaybackTracker {
        val lastId: Long
            get() = instance.lastId

        val lastName: String
            get() = instance.lastName

        @Volatile
        var offset: Int = -1
            private set

        /** Records the feed offset of the item the player moved to. */
        fun setPlayerState(offset: Int) {
            this.offset = offset
        }
    }

    companion object {
        @JvmStatic
        val instance: BlockInfoProvider = BlockInfoProvider()

        @JvmField
        val playbackTracker: PlaybackTracker = PlaybackTracker

        @JvmStatic
        fun getLastBlockId(): Long = instance.lastId

        @JvmStatic
        fun getLastBlockName(): String = instance.lastName
    }
}
