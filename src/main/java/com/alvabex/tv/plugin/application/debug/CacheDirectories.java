/*
 * Resolves the external storage state and picks directories for the app's cache files, falling
 * back in steps when storage is unavailable. getStorageState keeps the last state string in two
 * volatile statics and queries it again only after five seconds. isExternalStorageMounted and the
 * directory getters all read that cached state. getCacheDir tries the external per-app cache
 * first, then the context's cache directory, then a path built from the package name. Failures to
 * create directories are swallowed, so a returned File may name a directory that does not exist.
 */
package com.alvabex.tv.plugin.application.debug;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.alvabex.tv.plugin.application.util.StorageUtils;

import java.io.File;
import java.io.IOException;

public class CacheDirectories {

    //region External Storage Dir
    private static volatile String cachedStorageState;
    /**
     * Time of the last query. The first call queries anyway, because the cached state is still
     * empty then.
     */
    private static volatile long lastStateCheckTime = -1L;
    /**
     * 5000 ms: within this window getStorageState returns the cached string.
     */
    private static final long MIN_STATE_CHECK_INTERNAL_MS = 1000L * 5;

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(getStorageState());
    }

    public static String getStorageState() {
        try {
            // Queries again when nothing is cached or five seconds have passed. For example, after
            // a query at t=10000 a call at t=14999 reuses the cached state, and a call at t=15000
            // queries again.
            if (TextUtils.isEmpty(cachedStorageState) || (System.currentTimeMillis() - lastStateCheckTime >= MIN_STATE_CHECK_INTERNAL_MS)) {
                // The timestamp is set before the query. If the query throws, a non-empty old
                // state is reused for the next five seconds, while an empty one is queried again
                // on the next call.
                lastStateCheckTime = System.currentTimeMillis();
                cachedStorageState = StorageUtils.getExternalStorageState();
            }
        } catch (Throwable e) {
            // Any failure gives an empty string, which isExternalStorageMounted treats as not
            // mounted.
            return "";
        }
        return cachedStorageState;
    }

    public static String getExternalStorageRootPath() {
        // Never null, because getExternalStorageDir always falls back to a path.
        return getExternalStorageDir().getAbsolutePath();
    }

    public static File getExternalStorageDir() {
        File dir = null;
        if (CacheDirectories.isExternalStorageMounted()) {
            try {
                dir = Environment.getExternalStorageDirectory();
            } catch (Throwable e) {
                // ignore
            }
        }
        if (dir == null) {
            // Used when storage is not mounted, or when the platform call throws or returns null.
            dir = new File("/sdcard/");
        }
        return dir;
    }
    //endregion

    //region App内使用的Cache Dir
    public static File getAppCacheDir(Context context) {
        return getCacheDir(context, true);
    }

    public static File getCacheDir(Context context, boolean preferExternal) {
        File appCacheDir = null;
        // Skips the external attempt when the caller opts out or storage is not mounted.
        if (preferExternal && CacheDirectories.isExternalStorageMounted()) {
            appCacheDir = getExternalAppCacheDir(context);
        }
        if (appCacheDir == null) {
            appCacheDir = context.getCacheDir();
        }
        if (appCacheDir == null) {
            // Last resort, built from the package name: package "x.y" gives
            // "/data/data/x.y/cache/".
            String cacheDirPath = "/data/data/" + context.getPackageName() + "/cache/";
            String.format("Can't define system cache directory! '%s' will be used.", cacheDirPath);
            appCacheDir = new File(cacheDirPath);
        }
        return appCacheDir;
    }

    public static String getAppCacheDirPath(Context context) {
        // Built from the external root even when storage is unmounted. In that case the root is
        // "/sdcard", giving "/sdcard/Android/data/<package>/cache/".
        String cacheDataPathBase = CacheDirectories.getExternalStorageRootPath() + "/Android/data/";
        String validDirPath = cacheDataPathBase + context.getPackageName() + "/cache/";
        ensureDirExists(validDirPath);
        return validDirPath;
    }


    private static File getExternalAppCacheDir(Context context) {
        File dir = new File(getAppCacheDirPath(context));
        if (!dir.exists()) {
            // Returning null makes getCacheDir fall back to the context's cache directory.
            if (!dir.mkdirs()) {
                return null;
            }
            try {
                // An empty .nomedia file tells Android's media scanner to skip the directory. A
                // failure to create it is ignored.
                new File(dir, ".nomedia").createNewFile();
            } catch (IOException e) {
            }
        }
        return dir;
    }
    //endregion

    public static void ensureDirExists(String dirPath) {
        // A null or empty path is ignored.
        if (TextUtils.isEmpty(dirPath)) {
            return;
        }
        File dir = new File(dirPath);
        ensureDirExists(dir);
    }

    public static void ensureDirExists(File dir) {
        if (dir == null) {
            return;
        }
        if (!dir.exists()) {
            try {
                // The mkdirs result and any throwable are ignored, so callers must not assume the
                // directory exists afterwards.
                dir.mkdirs();
            } catch (Throwable ignore) {
            }
        }
    }
}
