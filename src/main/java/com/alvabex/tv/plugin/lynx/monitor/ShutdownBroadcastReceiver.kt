/*
 * Forwards the system shutdown broadcast to LynxPageTracker, so the next run's unclosed-page
 * report shows that the device shut down.
 */
package com.alvabex.tv.plugin.lynx.monitor

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class ShutdownBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (Intent.ACTION_SHUTDOWN == intent?.action) {
            LynxPageTracker.onShutdown()
        }
    }
}
