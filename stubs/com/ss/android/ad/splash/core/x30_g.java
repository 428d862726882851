// Stand-in for the splash ad SDK's (obfuscated) global state: the application context, the default tracker and the time since setup.
package com.ss.android.ad.splash.core;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;

import com.ss.android.ad.splash.core.track.x30_b;

import org.json.JSONObject;

import java.util.List;

public final class x30_g {
    private static Context context;
    private static long initTime = SystemClock.elapsedRealtime();

    private x30_g() {
    }

    public static void init(Context context) {
        x30_g.context = context == null ? null : context.getApplicationContext();
        initTime = SystemClock.elapsedRealtime();
    }

    /** The SDK's own tracker; the stand-in tracks nothing. */
    public static x30_b P() {
        return new x30_b() {
            @Override
            public void a(View view, long adId, List<String> urls, String tag, boolean isV3, long ts, JSONObject extra) {
            }

            @Override
            public void b(View view, long adId, List<String> urls, String tag, boolean isV3, long ts, JSONObject extra) {
            }

            @Override
            public void c(View view, long adId, List<String> urls, String tag, boolean isV3, long ts, JSONObject extra) {
            }

            @Override
            public void d(View view, long adId, List<String> urls, String tag, boolean isV3, long ts, JSONObject extra) {
            }
        };
    }

    /** The application context given at setup. */
    public static Context T() {
        return context;
    }

    /** Milliseconds since the SDK was set up. */
    public static long ah() {
        return SystemClock.elapsedRealtime() - initTime;
    }
}
