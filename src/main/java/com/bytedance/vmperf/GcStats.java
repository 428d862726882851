package com.bytedance.vmperf;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared state of the VM performance tools: the SDK level, the GC status entries the native side
 * reports (by index: its key and the flag that selects it) and the slow-GC report callback.
 */
public class GcStats {
    public static final int sdkVersion = Build.VERSION.SDK_INT;

    public static final String[] statusKeys = {
            "gc_count", "gc_time", "blocking_gc_count", "blocking_gc_time", "bytes_allocated", "bytes_freed"};

    public static final int[] flagMasks = {1, 1 << 1, 1 << 2, 1 << 3, 1 << 4, 1 << 5};

    /** Flags that select every status entry. */
    public static final int ALL_FLAGS = (1 << 6) - 1;

    public static volatile GcReportCallback reportCallback;

    static void putStatus(JSONObject status, String key, Long value) {
        try {
            status.put(key, value);
        } catch (JSONException ignored) {
            // the key is never null
        }
    }

    /** Base of the reports handed to the callback. */
    public static class GcReportBase {
    }

    public interface GcReportCallback {
        void onSlowGcReport(GcReportBase report);
    }
}
