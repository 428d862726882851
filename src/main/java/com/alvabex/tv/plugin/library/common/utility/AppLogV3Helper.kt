/*
 * Sends a v3 event through AppLogCompat, with parameters built by running action on a
 * JsonObjectBuilder. It echoes the event to the debug log when Logger.debug() is true;
 * AppLogV3Helper re-exposes the function statically.
 */
package com.alvabex.tv.plugin.library.common.utility

import com.bytedance.common.utility.Logger
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat

fun logEventV3(event: String, action: JsonObjectBuilder.() -> Unit) {
    val json = JsonObjectBuilder(action)
    AppLogCompat.onEventV3(event, json)
    if (Logger.debug()) {
        Logger.d("eventV3-json", "event:$event $json")
    }
}

/** Static entry for callers that name the helper class. */
object AppLogV3Helper {
    @JvmStatic fun logEventV3(event: String, action: JsonObjectBuilder.() -> Unit) =
        com.alvabex.tv.plugin.library.common.utility.logEventV3(event, action)
}
