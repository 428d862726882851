// Stand-in for the plug-in framework's PluginManager: a record of the plug-ins in this process.
// The running plug-in ("com.alvabex.tv.plugin") is recorded as installed and loaded, as a host records
// it: its version's APK place and its plugin_meta_data mark; no other plug-in is installed, and nothing is downloaded.
package com.bytedance.mira.plugin;

import android.app.Application;
import android.content.Context;

import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils;
import com.alvabex.hostcommon.proxy.utils.PluginListener;
import com.bytedance.mira.helper.PluginDirHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class PluginManager {
    public static final String SELF_PACKAGE = "com.alvabex.tv.plugin";
    /** The version of the plug-in the host installed. */
    public static final int SELF_VERSION_CODE = 3960000;

    private static final PluginManager INSTANCE = new PluginManager();

    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final Map<String, List<PluginListener>> listeners = new LinkedHashMap<>();
    private boolean selfRecorded;

    public static PluginManager getInstance() {
        return INSTANCE;
    }

    private synchronized void ensureSelf() {
        if (selfRecorded) {
            return;
        }
        Application app = HostApplicationUtils.getApplication();
        if (app == null) {
            return;
        }
        selfRecorded = true;
        Plugin self = new Plugin(SELF_PACKAGE, SELF_VERSION_CODE);
        self.mLifeCycle = Plugin.LIFE_ACTIVE;
        plugins.put(SELF_PACKAGE, self);
        install(app, SELF_PACKAGE, SELF_VERSION_CODE);
    }

    /** The install's record: the APK under the plug-in's version-N dir (the code runs in this process) and its mark. */
    private static void install(Application app, String packageName, int versionCode) {
        File apk = new File(PluginDirHelper.getApkPath(packageName, versionCode));
        try {
            apk.getParentFile().mkdirs();
            apk.createNewFile();
        } catch (IOException ignored) {
        }
        app.getSharedPreferences("plugin_meta_data", Context.MODE_PRIVATE).edit()
                .putBoolean(packageName + "-" + versionCode, true).apply();
    }

    public synchronized Plugin getPlugin(String packageName) {
        ensureSelf();
        return plugins.get(packageName);
    }

    /** A copy of the record. */
    public synchronized List<Plugin> listPluginConfigs() {
        ensureSelf();
        return new ArrayList<>(plugins.values());
    }

    public boolean isInstalled(String packageName) {
        Plugin plugin = getPlugin(packageName);
        return plugin != null && plugin.isInstalled();
    }

    public boolean isLoaded(String packageName) {
        Plugin plugin = getPlugin(packageName);
        return plugin != null && plugin.isActive();
    }

    /** -1 when the plug-in is not installed. */
    public int getInstalledVersion(String packageName) {
        Plugin plugin = getPlugin(packageName);
        return plugin != null && plugin.isInstalled() ? plugin.mVersionCode : -1;
    }

    /** Loads an installed plug-in; its code is part of this process, so loading only marks it active. */
    public boolean loadPlugin(String packageName) {
        Plugin plugin;
        synchronized (this) {
            plugin = getPlugin(packageName);
            if (plugin == null || !plugin.isInstalled()) {
                return false;
            }
            if (plugin.isActive()) {
                return true;
            }
            plugin.mLifeCycle = Plugin.LIFE_ACTIVE;
        }
        for (PluginListener listener : listenersOf(packageName)) {
            listener.onPluginLoaded(packageName);
        }
        return true;
    }

    public synchronized void unInstallPlugin(String packageName) {
        if (!SELF_PACKAGE.equals(packageName)) {
            plugins.remove(packageName);
        }
    }

    public int getHostUpdateVerCode() {
        return HostApplicationUtils.getUpdateVersionCode();
    }

    public synchronized void registerListener(String packageName, PluginListener listener) {
        if (listener == null) {
            return;
        }
        List<PluginListener> list = listeners.get(packageName);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            listeners.put(packageName, list);
        }
        list.add(listener);
    }

    private synchronized List<PluginListener> listenersOf(String packageName) {
        List<PluginListener> list = listeners.get(packageName);
        return list != null ? new ArrayList<>(list) : new ArrayList<PluginListener>();
    }
}
