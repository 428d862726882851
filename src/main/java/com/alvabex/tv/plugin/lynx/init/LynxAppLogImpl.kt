package com.alvabex.tv.plugin.lynx.init

import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.bytedance.sdk.ttlynx.api.depend.ITTLynxAppLog
import org.json.JSONObject

/**
 * Sends the Lynx SDK's app log events through the host's app log.
 */
class LynxAppLogImpl : ITTLynxAppLog {
    override fun onAppLogEvent(str: String?, jsonObject: JSONObject?) {
        AppLogCompat.onEventV3(str, jsonObject)
    }
}
