/*
 * Turns HDMI plug broadcasts into analytics events. register adds HDMI_PLUGGED to the filter, and
 * onReceive accepts HDMI_PLUGGED and HDMISTATUS_CHANGED, routing the optional boolean extra state
 * as true, false or absent to three reporters. A false opens a span by recording wall-clock and
 * elapsed-realtime starts and setting isUnplugged to false. The next true closes the span and
 * reports its length. An intent without state is logged directly and leaves the span untouched.
 */
package com.alvabex.tv.plugin.feed.category.utils.watch

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import org.json.JSONObject

class HdmiReceiver : BroadcastReceiver() {
    private var isUnplugged = true
    private var linkStartTime: Long = 0
    private var linkElapsedStart: Long = 0

    fun unregister(context: Context) {
        context.unregisterReceiver(this)
    }

    override fun onReceive(context: Context?, intent: Intent) {
        if (intent.action == null) return
        val action = intent.action
        if (TextUtils.equals("android.intent.action.HDMI_PLUGGED", action) ||
            TextUtils.equals("android.intent.action.HDMISTATUS_CHANGED", action)
        ) {
            // Flattened extras, e.g. state=true gives "[state: true, ]" with a trailing separator;
            // a null bundle gives an empty string.
            val extra = bundleToString(intent.extras)
            // Kept nullable so a missing extra is told apart from an explicit false, which
            // getBooleanExtra alone would also return as false.
            val state = if (intent.hasExtra("state")) {
                intent.getBooleanExtra("state", false)
            } else {
                null
            }

            if (state == true) {
                reportLinked(extra)
            } else if (state == false) {
                recordUnlinkStart(extra)
            } else if (state == null) {
                reportUnlinked(extra)
            }
        }
    }

    private fun bundleToString(bundle: Bundle?): String {
        var sb = ""
        if (bundle != null) {
            val builder = StringBuilder("[")
            for (key in bundle.keySet()) {
                val v = bundle[key]
                builder.append("$key: $v, ")
            }
            sb = builder.append("]").toString()
        }
        return sb
    }

    private fun reportUnlinked(extra: String) {
        val jsonObject = JSONObject()
        jsonObject.put("ext", extra)
        AppLogCompat.onEventV3("hdmi_plugged_unlink", jsonObject)
    }

    private fun reportLinked(extra: String) {
        if (!isUnplugged) {
            isUnplugged = true
            val now = System.currentTimeMillis()
            val jsonObject = JSONObject()
            jsonObject.put("start_time", linkStartTime)
            jsonObject.put("end_time", now)
            // Elapsed realtime keeps wall-clock changes out of the duration: a false at 10_000 ms
            // and a true at 70_000 ms report 60000.
            jsonObject.put("stay_duration", SystemClock.elapsedRealtime() - linkElapsedStart)
            jsonObject.put("ext", extra)
            AppLogCompat.onEventV3("hdmi_plugged_link", jsonObject)
        }
    }

    private fun recordUnlinkStart(extra: String) {
        // Only the first false after a true, or after creation since isUnplugged starts true,
        // opens a span; later falses neither move the start nor log again.
        if (isUnplugged) {
            isUnplugged = false
            linkStartTime = System.currentTimeMillis()
            linkElapsedStart = SystemClock.elapsedRealtime()
            val jsonObject = JSONObject()
            jsonObject.put("start_time", linkStartTime)
            jsonObject.put("ext", extra)
            AppLogCompat.onEventV3("hdmi_plugged_unlink", jsonObject)
        }
    }

    companion object HdmiReceiverFactory {
        fun register(context: Context): HdmiReceiver {
            val receiver = HdmiReceiver()
            val intentFilter = IntentFilter()
            intentFilter.addAction("android.intent.action.HDMI_PLUGGED")
            context.registerReceiver(receiver, intentFilter)
            return receiver
        }
    }
}
