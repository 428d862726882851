/*
 * Logs each Lynx key press and release as a "lynx_keyevent" analytics event, tagged with the
 * current template URL and whether the JS runtime had reported ready by then. The URL starts as
 * the constructor argument and is replaced on each page start, while the ready flag flips to true
 * once and is never reset.
 */
package com.alvabex.tv.plugin.lynx.view;

import android.view.KeyEvent;

import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.tv.plugin.lynx.util.LynxDelegate;
import com.lynx.tasm.LynxViewClient;

import org.json.JSONException;
import org.json.JSONObject;

public class LynxViewClientImpl extends LynxViewClient {
    // LynxView JS runtime 是否准备好了
    private boolean mOnRuntimeReady = false;
    private String mTemplateUrl = "";

    public LynxViewClientImpl(String templateUrl) {
        mTemplateUrl = templateUrl;
    }

    @Override
    public void onPageStart(String url) {
        // Key events logged after this point report this page URL instead of the one given to the
        // constructor.
        mTemplateUrl = url;
    }

    @Override
    public void onKeyEvent(KeyEvent event, boolean isFromJS) {
        super.onKeyEvent(event, isFromJS);
        // Other actions such as ACTION_MULTIPLE are dropped, so the ternary below only has to tell
        // down from up.
        if (event != null && (event.getAction() == KeyEvent.ACTION_DOWN || event.getAction() == KeyEvent.ACTION_UP)) {
            try {
                JSONObject params = new JSONObject();
                params.put("key_name", KeyEvent.keyCodeToString(event.getKeyCode()));
                params.put("key_code", event.getKeyCode());
                params.put("page_name", mTemplateUrl);
                params.put("platform", "client");
                params.put("action", event.getAction() == KeyEvent.ACTION_DOWN ? "keydown" : "keyup");
                // 记录按键事件发生时 JS 上下文是否已准备好
                params.put("js_runtime_ready", mOnRuntimeReady ? 1 : 0);
                params.put("is_low_device", LynxDelegate.getInstance().isLowDevice());
                AppLogCompat.onEventV3("lynx_keyevent", params);
            } catch (JSONException e) {

            }
        }

    }

    // js上下文准备好了
    @Override
    public void onRuntimeReady() {
        super.onRuntimeReady();
        mOnRuntimeReady = true;
    }
}
