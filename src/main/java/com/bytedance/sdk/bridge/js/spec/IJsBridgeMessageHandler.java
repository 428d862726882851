/*
 * Deprecated hook receiving a bridge event name, a JSON payload and a string.
 */
package com.bytedance.sdk.bridge.js.spec;

import org.json.JSONObject;

@kotlin.Deprecated(message = "")
public interface IJsBridgeMessageHandler {

    boolean handleJsBridgeMessage(String eventName, JSONObject jsonObject, String str);
}
