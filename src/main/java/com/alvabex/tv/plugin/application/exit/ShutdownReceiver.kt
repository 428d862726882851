/*
 * Listens for the system shutdown broadcast, marks the process as shutting down and triggers the
 * "off" report. Like the HDMI receiver, it keeps one registered instance in its companion.
 */
package com.alvabex.tv.plugin.application.exit

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

/**
 * 接受关机信号,关机时获取当前上传信息。
 */
internal class ShutdownReceiver : BroadcastReceiver() {

    companion object {
        private var receiver: ShutdownReceiver? = null
        /**
         * Nothing in this class sets it back to false. AppExitHelper reads it through isShutdown
         * to stop queuing background reports.
         */
        private var shutdown = false

        fun register(context: Context){
            if (receiver == null) {
                receiver = ShutdownReceiver()
                val intentFilter = IntentFilter(Intent.ACTION_SHUTDOWN)
                context.registerReceiver(receiver, intentFilter)
            }
        }

        fun unregister(context: Context){
            receiver?.let {
                context.unregisterReceiver(it)
                receiver = null
            }
        }

        fun isShutdown() = shutdown

    }



    override fun onReceive(context: Context?, intent: Intent) {
        if (Intent.ACTION_SHUTDOWN == intent.action) {
            // The flag is set before onShutdown, so any later scheduleBackground call already sees
            // the shutdown.
            shutdown = true
            AppExitHelper.onShutdown()
        }
    }

}
