package com.bytedance.vmperf;

import android.content.Context;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;

import org.json.JSONObject;

import java.util.Map;

/**
 * The VM performance tools of the running VM (ART or Dalvik): debug switch, heap limits and a
 * periodic GC status report. a() is null when the VM or its native library is not supported.
 */
public final class x30_a {
    private static x30_a sInstance;

    private final boolean mArt;

    /** Receives one GC status report: the event name and its values. */
    public interface EventReporter {
        void onEvent(String event, JSONObject params);
    }

    private x30_a(boolean art) {
        mArt = art;
    }

    public static synchronized x30_a a() {
        if (sInstance == null) {
            boolean art = GcStats.sdkVersion >= Build.VERSION_CODES.LOLLIPOP;
            if (art ? !ArtPerf.checkValidity() : !DvmPerf.checkValidity()) {
                return null;
            }
            sInstance = new x30_a(art);
        }
        return sInstance;
    }

    /** Turns the native side's debug output on or off. */
    public void a(boolean debug) {
        if (mArt) {
            ArtPerf.debugArtPerf(debug);
        } else {
            DvmPerf.debugDvmPerf(debug);
        }
    }

    /** The heap limits the VM started with, or null. */
    public double[] b() {
        return mArt ? ArtPerf.getOriginHeapSourceLimit() : DvmPerf.getOriginHeapSourceLimit();
    }

    /**
     * Sets the heap limits in MB (max, min, growth limit) and the target utilisation in percent;
     * nothing is changed unless max and min are positive.
     */
    public void a(Context context, int maxMb, int minMb, int growthLimitMb, int targetPercent) {
        if (maxMb <= 0 || minMb <= 0) {
            return;
        }
        if (mArt) {
            ArtPerf.adjustHeapSourceLimit(maxMb, minMb);
        } else {
            DvmPerf.adjustHeapSourceLimit(minMb, maxMb, minMb, growthLimitMb, targetPercent);
        }
    }

    /** Reports the GC status as event "vm_gc_status" every intervalSec seconds on the handler. */
    public void a(final EventReporter reporter, final Handler handler, Context context, long intervalSec) {
        if (!mArt) {
            DvmPerf.startRecordGcStatus();
        }
        final long intervalMs = Math.max(1L, intervalSec) * 1000L;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                JSONObject status = mArt ? artStatus() : DvmPerf.getGcStatus(GcStats.ALL_FLAGS);
                if (status != null) {
                    reporter.onEvent("vm_gc_status", status);
                }
                handler.postDelayed(this, intervalMs);
            }
        }, intervalMs);
    }

    private static JSONObject artStatus() {
        JSONObject status = new JSONObject();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (Map.Entry<String, String> stat : Debug.getRuntimeStats().entrySet()) {
                try {
                    GcStats.putStatus(status, stat.getKey(), Long.valueOf(stat.getValue()));
                } catch (NumberFormatException histogram) {
                    // histograms are not reported
                }
            }
        }
        return status;
    }
}
