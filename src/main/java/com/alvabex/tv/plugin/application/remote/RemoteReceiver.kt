/*
 * Handles remote-control broadcasts with the action "com.gitv.tv.REMOTE_ACTION" by passing the
 * integer "key" extra to SimulateKeySender.sendKeyPair. It acts only when ChannelUtils.isYunnan()
 * is true. A null intent, another channel, another action or a missing key each ends handling
 * without effect, with a debug log in most cases.
 */
package com.alvabex.tv.plugin.application.remote

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.bytedance.common.utility.Logger
import com.alvabex.tv.plugin.utils.ChannelUtils

class RemoteReceiver : BroadcastReceiver(){

    companion object {

        const val TAG = "GalaxyReceiver"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent == null) {
            if (Logger.debug()) {
                Logger.d(TAG, "Intent is null, remote control failed")
            }

            return
        }

        if (!ChannelUtils.isYunnan()) {
            if (Logger.debug()) {
                Logger.d(TAG, "Channel is not from Yunnan，remote control failed")
            }

            return
        }

        val action = intent.action
        if (Logger.debug()) {
            Logger.d(TAG, "action: ${action ?: "null"}")
        }

        // Any other action is ignored after the action log.
        if (action == "com.gitv.tv.REMOTE_ACTION") {

            // -1 is the default when the extra is missing, so a sent key value of -1 cannot be
            // told apart from a missing one and is dropped.
            val key = intent.getIntExtra("key", -1)
            if (key != -1) {
                if (Logger.debug()) {
                    Logger.d(TAG, "Try to handle key = $key")
                }

                SimulateKeySender.sendKeyPair(key)
            } else {
                if (Logger.debug()) {
                    Logger.d(TAG, "Can not get key from intent, remote control failed")
                }
            }

        }

    }

}
