/*
 * Base for every parameter adapter: a synchronized string map that callers read through getParams
 * and write through put, which also logs when a write happens off the Android main thread.
 */
package com.bytedance.android.livesdk.log.params2;

import android.os.Looper;
import android.util.Log;

import com.bytedance.android.live.core.log.LiveLogger;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class LogParams<T> implements EventParams<T> {
    private final Map<String, String> params = Collections.synchronizedMap(new HashMap<>());

    /**
     * Returns the live map itself, so writes through it skip put's thread check.
     */
    public Map<String, String> getParams() {
        return params;
    }

    public void put(String k, String v) {
        // An off-main-thread write logs twice, a stack trace from isMainThread and a thread
        // name/id line, yet is still stored.
        if (!isMainThread()) {
            LiveLogger.log("ttlive_log", "thread exception, current thread: " + Thread.currentThread().toString() + ", id: " + Thread.currentThread().getId());
        }
        params.put(k, v);
    }

    private boolean isMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            LiveLogger.logStackTrace(Log.ERROR, "ttlive_log", Thread.currentThread().getStackTrace());
        }
        return Looper.myLooper() == Looper.getMainLooper();
    }

}
