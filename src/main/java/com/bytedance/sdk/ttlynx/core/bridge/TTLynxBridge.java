/*
 * Lynx module that exposes three methods to templates: an asynchronous event dispatch, a
 * synchronous dispatch that returns a string, and an app-log reporter. Both dispatches go through
 * TTTemplateEventDispatcher's singleton. Log events go to the app-log implementation held by
 * TTLynxDepend.
 */
package com.bytedance.sdk.ttlynx.core.bridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.sdk.ttlynx.core.TTLynxDepend;
import com.bytedance.sdk.ttlynx.core.intercept.TTTemplateEventDispatcher;
import com.lynx.jsbridge.LynxMethod;
import com.lynx.jsbridge.LynxModule;

import org.json.JSONObject;

public class TTLynxBridge extends LynxModule {

    public final static String NAME = "TTLynxBridge";

    /**
     * Bound to the main looper, so dispatchEvent runs the dispatcher on the UI thread whatever
     * thread the call arrives on.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    public TTLynxBridge(Context context) {
        super(context);
    }

    /**
     * 异步处理事件，不关心返回值
     */
    @LynxMethod
    public void dispatchEvent(final String namespace, final String type, final String param) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Passes null for two arguments and the fixed tag "template_common_click" along
                // with the caller's namespace, type and param.
                TTTemplateEventDispatcher.INSTANCE.dispatchEvent(namespace, null, type, "template_common_click", null, param);
            }
        });
    }

    /**
     * 同步处理事件，关心返回值
     */
    @LynxMethod
    public String dispatchEventForResult(final String namespace, final String type, final String param) {
        // Runs on the calling thread rather than being posted, because the caller waits for the
        // returned string.
        return TTTemplateEventDispatcher.INSTANCE.dispatchEventResult(namespace, type, param);
    }

    @LynxMethod
    public void onEventV3(String eventType, String params) {
        try {
            // Empty event types are skipped. JSON parse errors from params and any failure in the
            // logger are swallowed, so the template call never throws.
            if (!TextUtils.isEmpty(eventType)) {
                TTLynxDepend.INSTANCE.getAppLogImpl().onAppLogEvent(eventType, new JSONObject(params));
            }
        } catch (Throwable e) {

        }
    }
}
