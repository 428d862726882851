// Stand-in for the host app's native-library loader: looks for a plug-in's library in the app's
// native library directory and remembers what it was asked to load.
package com.alvabex.hostcommon.proxy.utils;

import android.content.Context;

import java.io.File;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class SafelyLibraryLoader {
    private static final Set<String> LOADED = ConcurrentHashMap.newKeySet();

    private SafelyLibraryLoader() {
    }

    /** True once a path for this library has been handed out. */
    public static boolean isLibrasyLoaded(String packageName, String libName) {
        return LOADED.contains(packageName + "/" + libName);
    }

    public static String obtainLibraryPath(String packageName, String libName) {
        Context context = HostApplicationUtils.getContext();
        String dir = context != null ? context.getApplicationInfo().nativeLibraryDir : null;
        String path = new File(dir == null ? "" : dir, System.mapLibraryName(libName)).getAbsolutePath();
        LOADED.add(packageName + "/" + libName);
        return path;
    }
}
