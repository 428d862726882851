/*
 * Forwards handleResources to DependManager's implementation and returns false when getTTLynxImpl
 * yields null.
 */
package com.bytedance.sdk.ttlynx.api.manager

import com.bytedance.sdk.ttlynx.api.ITTLynxApi
import org.json.JSONObject

object TTLynxApiManager : ITTLynxApi {
    override fun handleResources(resources: JSONObject?, channel: String): Boolean {
        return DependManager.getTTLynxImpl()?.handleResources(resources, channel) ?: false
    }
}
