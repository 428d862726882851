/*
 * Holds one shared Gson instance and a static map of OkHttp calls keyed by string, plus an enum
 * naming the request stage where an error happened.
 */
package com.ss.video.rtc.base.net;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import okhttp3.Call;

public class RtcNet {

    public enum RequestErrTime {
        ON_BUILD_REQUEST,
        ON_EXECUTE_REQUEST,
        ON_HANDLE_RESPONSE,
    }

    private static Gson gson = new GsonBuilder().create();

    /**
     * Weak references let a call be garbage-collected even while its key stays in the map.
     */
    private static HashMap<String, WeakReference<Call>> activeCalls = new HashMap<>();
}
