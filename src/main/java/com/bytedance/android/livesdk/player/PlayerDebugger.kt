/*
 * Formats player log lines under the tag ttlive_player, adding the room id and state machine code
 * to each one.
 */
package com.bytedance.android.livesdk.player

import android.util.Log
import com.bytedance.android.live.core.log.LiveLogger

/**
 * 这里放一些debug相关代码
 */
class PlayerDebugger(
    private var roomId: String,
    private val stateMachineCode: String,
    private val context: LivePlayerHost
) {

    fun log(msg: String, level: Int = Log.INFO) {
        // Padding to 100 characters lines the suffixes up; a longer message, such as one of 120
        // characters, is kept whole and gets the suffix right after it.
        val info = msg.padEnd(100, ' ') + " -- $roomId, SMCode $stateMachineCode"
        // Only Log.ERROR goes to error; every other level goes to debug.
        if (level == Log.ERROR) {
            LiveLogger.error("ttlive_player", info)
        } else {
            LiveLogger.debug("ttlive_player", info)
        }
    }

}
