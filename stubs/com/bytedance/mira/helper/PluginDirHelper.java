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
}
