/*
 * Watches two HDMI broadcast actions and asks AppExitHelper for a screen-off report when the
 * connection goes from connected to disconnected. The companion holds a single registered
 * instance, so a repeated register does nothing, and unregister without a prior register does
 * nothing.
 */
package com.alvabex.tv.plugin.application.exit

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils

/**
 * 监听HDMI插拔状态,断开时上报熄屏。
 */
internal class HdmiPlugReceiver : BroadcastReceiver() {

    companion object {
        private var receiver: HdmiPlugReceiver? = null
        /**
         * Starts as false, so a disconnected broadcast before any connected one triggers no
         * report.
         */
        private var hdmiConnected = false

        fun register(context: Context){
            if (receiver == null) {
                receiver = HdmiPlugReceiver()
                val intentFilter = IntentFilter()
                intentFilter.addAction("android.intent.action.HDMI_PLUGGED")
                intentFilter.addAction("android.intent.action.HDMISTATUS_CHANGED")
                context.registerReceiver(receiver, intentFilter)
            }
        }

        fun unregister(context: Context){
            receiver?.let {
                context.unregisterReceiver(it)
                receiver = null
            }
        }
    }



    override fun onReceive(context: Context?, intent: Intent) {
        if (intent.action == null) return
        if (TextUtils.equals("android.intent.action.HDMI_PLUGGED", intent.action)
                || TextUtils.equals("android.intent.action.HDMISTATUS_CHANGED", intent.action)) {
            // A missing "state" extra is read as disconnected.
            val connected = intent.getBooleanExtra("state", false)
            // Reports only on a true-to-false change; for example the states true, false, false
            // produce one scheduleScreenOff.
            if (connected != hdmiConnected && !connected) {
                AppExitHelper.scheduleScreenOff()
            }
            hdmiConnected = connected
        }
    }
}
