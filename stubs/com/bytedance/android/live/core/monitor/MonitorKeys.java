// Stand-in for the live SDK's monitor key names.
package com.bytedance.android.live.core.monitor;

public class MonitorKeys {
    public static String eventKey(String name) {
        return name;
    }

    public static String eventLogKey(String name) {
        return name + "_log";
    }
}
