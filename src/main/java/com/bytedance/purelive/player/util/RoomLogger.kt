/*
 * Writes debug-only log lines tagged with a room id and state-machine code.
 */
package com.bytedance.purelive.player.util

internal class RoomLogger(private var roomId: String, private val stateMachineCode: String) {

    fun log(msg: String) {
        if (!MainThread.getLiveService().isDebug) {
            return
        }
        // Pads messages to 100 characters so the room suffix lines up; longer messages stay whole.
        MainThread.getLiveService().log("${msg.padEnd(100, ' ')} -- $roomId, SMCode $stateMachineCode")
    }

}
