// Replacement for the platform SDK's LooperPrinterUtils: release() takes the message printer off the main looper.
package com.bytedance.common.utility;

import android.os.Looper;
import android.util.Printer;

public final class LooperPrinterUtils {
    private LooperPrinterUtils() {
    }

    /** Takes the message printer off the main looper. */
    public static void release() {
        Looper.getMainLooper().setMessageLogging((Printer) null);
    }
}
