// Replacement for ttnet's TTNetInit: installs the common-parameter and monitor hooks of the HTTP
// layer, and reports network quality measured from the requests made through RetrofitUtils.
package com.bytedance.ttnet;

import android.app.Application;
import android.content.Context;

import com.bytedance.frameworks.baselib.network.http.NetworkParams;

public final class TTNetInit {
    /** Effective connection types, as the network-quality estimator names them. */
    public static final int ECT_UNKNOWN = 0;
    public static final int ECT_OFFLINE = 1;
    public static final int ECT_SLOW_2G = 2;
    public static final int ECT_2G = 3;
    public static final int ECT_3G = 4;
    public static final int ECT_4G = 5;

    public static final class NetworkQuality {
        /** Round-trip times in milliseconds, -1 while unknown. */
        public int httpRttMs = -1;
        public int transportRttMs = -1;
        public int downstreamThroughputKbps = -1;
    }

    private static volatile Object sDepend;
    private static volatile boolean sInitialized;
    private static volatile int sRttMs = -1;
    private static volatile int sThroughputKbps = -1;

    private TTNetInit() {
    }

    public static void setTTNetDepend(Object depend) {
        sDepend = depend;
    }

    public static Object getTTNetDepend() {
        return sDepend;
    }

    /** There is no Cronet kernel here; nothing to prepare. */
    public static void preInitCronetKernel() {
    }

    public static void tryInitTTNet(Context context, Application application,
                                    NetworkParams.ApiProcessHook apiHook,
                                    NetworkParams.MonitorProcessHook monitorHook,
                                    Object appStartMonitor, boolean isMainProcess) {
        NetworkParams.setApiProcessHook(apiHook);
        NetworkParams.setMonitorProcessHook(monitorHook);
        sInitialized = true;
        if (apiHook != null) {
            apiHook.onTryInit();
        }
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    /** The client IP as a server reported it; there is no such server answer here, so "". */
    public static String getClientIpString() {
        return "";
    }

    /**
     * Records one finished request for the quality estimate: a small response counts as one round
     * trip, a large one as a throughput sample.
     */
    public static void onRequestFinished(long durationMs, long bytes) {
        if (durationMs < 0) {
            return;
        }
        if (bytes >= 0 && bytes <= 16 * 1024) {
            int rtt = (int) durationMs;
            sRttMs = sRttMs < 0 ? rtt : (sRttMs * 3 + rtt) / 4;
        } else if (bytes > 16 * 1024 && durationMs > 0) {
            int kbps = (int) (bytes * 8 / durationMs);
            sThroughputKbps = sThroughputKbps < 0 ? kbps : (sThroughputKbps * 3 + kbps) / 4;
        }
    }

    public static NetworkQuality getNetworkQuality() {
        NetworkQuality q = new NetworkQuality();
        q.httpRttMs = sRttMs;
        q.transportRttMs = sRttMs;
        q.downstreamThroughputKbps = sThroughputKbps;
        return q;
    }

    /** Derived from the measured round-trip time; ECT_UNKNOWN before any request finished. */
    public static int getEffectiveConnectionType() {
        int rtt = sRttMs;
        if (rtt < 0) {
            return ECT_UNKNOWN;
        }
        if (rtt >= 2000) {
            return ECT_SLOW_2G;
        }
        if (rtt >= 1400) {
            return ECT_2G;
        }
        if (rtt >= 270) {
            return ECT_3G;
        }
        return ECT_4G;
    }
}
