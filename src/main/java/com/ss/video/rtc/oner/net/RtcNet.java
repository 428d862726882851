/*
 * Holds a shared Gson, a String-keyed map of weak references to OkHttp calls so that listed calls
 * can still be garbage-collected, and an enum of request stages.
 */
package com.ss.video.rtc.oner.net;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import okhttp3.Call;

public class RtcNet {
    private static Gson gson = new GsonBuilder().create();
    private static HashMap<String, WeakReference<Call>> calls = new HashMap<>();

    public enum RequestErrTime {
        ON_BUILD_REQUEST,
        ON_EXECUTE_REQUEST,
        ON_HANDLE_RESPONSE
    }
}
