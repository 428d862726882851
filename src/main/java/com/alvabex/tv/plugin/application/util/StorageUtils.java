/*
 * Wraps the external storage state query so that any Throwable it raises is reported as
 * "unmounted", letting callers compare against "mounted" without a try block.
 */
package com.alvabex.tv.plugin.application.util;

import android.os.Environment;

public class StorageUtils {

    public static String getExternalStorageState() {
        try {
            return Environment.getExternalStorageState();
        } catch (Throwable e) {
            return "unmounted";
        }
    }
}
