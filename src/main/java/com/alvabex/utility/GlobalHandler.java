/*
 * Lazily creates a Handler on the main looper, taking a class-level lock for the first creation
 * and reusing the stored instance afterwards.
 */
package com.alvabex.utility;

import android.os.Handler;
import android.os.Looper;

public class GlobalHandler {
    private static Handler sMainHandler;

    public static Handler getMainHandler() {
        if (sMainHandler == null) {
            synchronized (GlobalHandler.class) {
                if (sMainHandler == null) {
                    sMainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return sMainHandler;
    }
}
