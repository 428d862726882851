/*
 * Base Application for the plugin. It keeps a static handle to itself and adds a new-task flag to
 * every startActivity from the application context. It also lazily reads the installed version
 * codes of two plugin packages from the host and caches them.
 */
package com.alvabex.tv.plugin.common.app;

import android.app.Application;
import android.content.Intent;

import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class AbsPluginApplication extends Application {

    public static final String TV_DATA_LOADER_PACKAGE_NAME = "com.ss.mediakit.medialoader";
    public static final String TV_PLUGIN_PACKAGE_NAME = "com.alvabex.tv.plugin";

    public static final String OUTER_PROCESS_UNION_LOGIN = "union_login";
    public static final String OUTER_PROCESS_ORDER_REQUEST = "order_request";

    public static Map<String, Boolean> killProcessList = new HashMap<>();
    public static int IPC_INTERVAL = 0;

    /**
     * -1 means not yet read; the getters below ask the host again for as long as it stays -1.
     */
    private int mPluginVersionCode = -1;
    private int mDataLoaderVersionCode = -1;

    protected static AbsPluginApplication sApp;
    public static AbsPluginApplication getInst() {
        return sApp;
    }

    @Override
    public void onCreate() {
        // Set before super.onCreate() so getInst() already returns this instance while the super
        // call runs.
        sApp = this;
        super.onCreate();
    }

    @Override
    public void startActivity(Intent intent) {
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, so it
        // is added when missing.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) == 0) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        super.startActivity(intent);
    }

    public int getPluginVersionCode() {
        if (mPluginVersionCode == -1) {
            mPluginVersionCode = HostApplicationUtils.getIntalledPluginVersion(TV_PLUGIN_PACKAGE_NAME);
        }
        return mPluginVersionCode;
    }

    public int getDataLoaderVersionCode() {
        if (mDataLoaderVersionCode == -1) {
            mDataLoaderVersionCode = HostApplicationUtils.getIntalledPluginVersion(TV_DATA_LOADER_PACKAGE_NAME);
        }
        return mDataLoaderVersionCode;
    }
}
