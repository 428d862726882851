/*
 * Receives event-log calls over the cast IAppLog binder interface and forwards them to
 * AppLogCompat, adding the current cast session id to the JSON parameters whenever parameters are
 * given.
 */
package com.alvabex.tv.plugin.cast_sink.aidl_impl;

import android.text.TextUtils;

import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.tv.aidl.cast.IAppLog;
import com.alvabex.tv.plugin.projectcast.CastUtils;

import org.json.JSONObject;

public final class AppLogAidlImpl extends IAppLog.Stub {

    @Override
    public void onEventV3(@org.jetbrains.annotations.Nullable String s, @org.jetbrains.annotations.Nullable String s1) {
        // A null or empty event name drops the call entirely.
        if (TextUtils.isEmpty(s)) {
            return;
        }
        if (TextUtils.isEmpty(s1)) {
            AppLogCompat.onEventV3(s);
        } else {
            try {
                // If the parameter text cannot be parsed, the event is dropped silently rather
                // than logged without parameters.
                JSONObject json = new JSONObject(s1);
                addSessionId(json);
                AppLogCompat.onEventV3(s, json);
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * A failure while fetching or putting the session id leaves the JSON as it was, so the event
     * is still logged.
     */
    private final void addSessionId(JSONObject json) {
        try {
            json.put("session_id", CastUtils.INSTANCE.getSessionId());
        } catch (Throwable ignored) {

        }
    }

}
