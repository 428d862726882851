// Stand-in for the plug-in framework's directory helper: plug-ins live under the app's "plugins" dir.
package com.bytedance.mira.helper;

import android.content.Context;

import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils;

import java.io.File;

public final class PluginDirHelper {
    private PluginDirHelper() {
    }

    public static String getBaseDir() {
        Context context = HostApplicationUtils.getContext();
        File dir = context != null ? new File(context.getFilesDir(), "plugins") : new File("plugins");
        return dir.getAbsolutePath();
    }

    /** The directory of one plug-in; it holds a "version-N" directory per installed version. */
    public static String getDirPath(String packageName) {
        return getBaseDir() + File.separator + packageName;
    }

    /** The APK of one installed version of a plug-in. */
    public static String getApkPath(String packageName, int versionCode) {
        return getDirPath(packageName) + File.separator + "version-" + versionCode + File.separator + "base.apk";
    }
}
