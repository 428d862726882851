/*
 * Sink for app log events, each named by a string and carrying JSON parameters.
 */
package com.bytedance.sdk.ttlynx.api.depend;

import org.json.JSONObject;

public interface ITTLynxAppLog {
    void onAppLogEvent(String str, JSONObject jsonObject);
}
