/*
 * No-op app log implementation that discards every event it receives.
 */
package com.bytedance.sdk.ttlynx.api.depend;

import org.json.JSONObject;

public final class TTLynxAppLogImpl implements ITTLynxAppLog {
    @Override
    public void onAppLogEvent(String str, JSONObject jsonObject) {
    }
}
