package com.bytedance.sdk.bridge.js.spec;

import android.webkit.WebView;

import com.bytedance.sdk.bridge.BridgeManager;
import com.bytedance.sdk.bridge.js.JsBridgeManager;

import org.json.JSONObject;

/**
 * Sends native events to pages.
 */
public class JsbridgeEventHelper {

    /**
     * Sends the event when it was registered with BridgeManager.registerEvent; returns whether it
     * was sent.
     */
    public static boolean sendEvent(String event, JSONObject params, WebView webView) {
        if (event == null || webView == null || BridgeManager.INSTANCE.getEventPrivilege(event) == null) {
            return false;
        }
        return JsBridgeManager.INSTANCE.sendEvent(webView, event, params);
    }
}
