/*
 * Copies bundled assets to files, reads and writes a private SharedPreferences store, and starts
 * services or sends broadcasts while catching what they throw. Each public method turns a null
 * context or argument into false or the given default instead of throwing. copyAsset writes to a
 * temporary file and renames it onto the target, so a copy that fails while reading or writing
 * leaves the target name untouched.
 */
package com.lanvezo.ott.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** assets拷贝及本地存储工具 */
public class AssetCopier {

    private static final String TAG = "AssetCopier";
    /**
     * Name of the SharedPreferences file shared by getString, putString and readSysLong.
     */
    private static final String PREFS = "ott_sys_store";

    /**
     * Opening the stream is the existence test: a missing asset throws IOException and yields
     * false. The stream is closed in either case.
     */
    public static boolean assetExists(Context context, String name) {
        if (context == null || name == null) {
            return false;
        }
        InputStream in = null;
        try {
            in = context.getAssets().open(name);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Copies the asset into dir under the same name. An existing file is kept unless force is
     * set. Returns false when the copy fails.
     */
    public static boolean copyAsset(Context context, String dir, String name, boolean force) {
        if (context == null || dir == null || name == null) {
            return false;
        }
        File target = new File(dir, name);
        // Without force, an existing file counts as success, and its content is not compared with
        // the asset.
        if (target.exists() && !force) {
            return true;
        }
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            // The mkdirs result is not checked; if it fails, opening the temp file throws and the
            // copy returns false.
            parent.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(name);
            // The temp file sits beside the target, e.g. "logo.png.tmp" for "logo.png", so the
            // rename stays within one directory.
            File tmp = new File(dir, name + ".tmp");
            out = new FileOutputStream(tmp);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            out.flush();
            // The output is closed and cleared before the rename, so the data is in the file and
            // the finally block does not close it again.
            closeQuietly(out);
            out = null;
            if (target.exists()) {
                // The old target is removed before the rename. The method returns renameTo's
                // result, so it is false when the rename fails.
                target.delete();
            }
            return tmp.renameTo(target);
        } catch (IOException e) {
            LogUtils.debug(TAG, "copy asset " + name + " failed: " + e);
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    public static String getString(Context context, String key, String def) {
        if (context == null) {
            return def;
        }
        return prefs(context).getString(key, def);
    }

    public static void putString(Context context, String key, String value) {
        if (context != null) {
            // apply makes the value visible to later reads in this process at once, but writes it
            // to disk in the background.
            prefs(context).edit().putString(key, value).apply();
        }
    }

    public static long readSysLong(Context context, String key, long def) {
        if (context == null) {
            return def;
        }
        try {
            return prefs(context).getLong(key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }

    /**
     * Starts the service and swallows what a locked-down system throws for it.
     */
    public static boolean startServiceSafely(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        try {
            // startService returns null when no matching service is found, and that becomes false.
            return context.startService(intent) != null;
        } catch (Throwable tr) {
            // Every Throwable is caught, so a SecurityException or a background-start
            // IllegalStateException also ends in false.
            LogUtils.debug(TAG, "start service failed: " + tr);
            return false;
        }
    }

    public static boolean sendBroadcastSafely(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        try {
            context.sendBroadcast(intent);
            // true means only that sendBroadcast returned, not that any receiver got the intent.
            return true;
        } catch (Throwable tr) {
            LogUtils.debug(TAG, "send broadcast failed: " + tr);
            return false;
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Close failures are ignored, since by then the method's result is already settled.
     */
    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
