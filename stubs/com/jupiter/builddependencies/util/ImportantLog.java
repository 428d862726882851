// Stand-in for the host's ImportantLog (logs kept for upload): writes to android.util.Log only.
package com.jupiter.builddependencies.util;

import android.util.Log;

public final class ImportantLog {
    private ImportantLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
