// Replacement for the maker's storage library: the app's cache and files directories, external
// storage when it is mounted, else internal.
package com.alvabex.storage.file;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public final class EnvironmentUtils {
    private EnvironmentUtils() {
    }

    public static boolean isExternalStorageWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** The cache directory, external if preferExternal and available; null without a context. */
    public static File getCacheDirectory(Context context, boolean preferExternal) {
        if (context == null) {
            return null;
        }
        File dir = preferExternal && isExternalStorageWritable() ? context.getExternalCacheDir() : null;
        return dir != null ? dir : context.getCacheDir();
    }

    /** The external cache directory path (internal when none) with a trailing separator. */
    public static String getSDCardCachePath(Context context) {
        File dir = getCacheDirectory(context, true);
        return dir != null ? dir.getAbsolutePath() + File.separator : "";
    }

    /** The external files directory path (internal when none), without a trailing separator. */
    public static String getSDCardFilesPath(Context context) {
        if (context == null) {
            return "";
        }
        File dir = isExternalStorageWritable() ? context.getExternalFilesDir(null) : null;
        return (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
    }

    /** Free bytes on external storage, 0 when it is not mounted. */
    public static long getExternalCacheAvalilableSize() {
        if (!isExternalStorageWritable()) {
            return 0;
        }
        try {
            StatFs stat = new StatFs(getSDCardPath());
            return stat.getAvailableBytes();
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
