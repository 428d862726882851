// Stand-in for the host app's HostApplicationUtils: the Application, its package data and the host's
// switches, answered from this process; plug-in versions come from the stand-in's plug-in record. The host
// sets up its image library and registers the device when it gets the Application, and tells the did listeners
// once the id is issued.
package com.alvabex.hostcommon.proxy.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.alvabex.android.foundation.image.FrescoUtilsImpl;
import com.alvabex.android.tv.log.ILoggerWriterWrapper;
import com.bytedance.mira.plugin.Plugin;
import com.bytedance.mira.plugin.PluginManager;
import com.ss.android.deviceregister.DeviceRegisterManager;

import org.json.JSONArray;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.jvm.functions.Function0;

public final class HostApplicationUtils {
    private static volatile Application sApplication;
    private static final List<Function0<Boolean>> sDidListeners = new CopyOnWriteArrayList<>();
    private static volatile String sHeBeiHostUrl = "";
    private static volatile String sHeBeiSession = "";
    private static volatile boolean sHebeiApkUpdate;
    private static volatile boolean sPrivacyOk;
    private static final DeviceRegisterManager.OnDeviceConfigUpdateListener sDidNotifier =
            new DeviceRegisterManager.OnDeviceConfigUpdateListener() {
                @Override
                public void onDeviceRegistrationInfoChanged(String did, String iid) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            notifyDidListeners();
                        }
                    });
                }

                @Override
                public void onRemoteConfigUpdate(boolean success, boolean changed) {
                }

                @Override
                public void onDidLoadLocally(boolean loadedLocally) {
                }
            };

    private HostApplicationUtils() {
    }

    /** The plug-in hands its Application over here when it starts. */
    public static void pluginMultiDexInstall(Context context) {
        if (context != null) {
            setApplication(context.getApplicationContext() instanceof Application
                    ? (Application) context.getApplicationContext()
                    : context instanceof Application ? (Application) context : null);
        }
    }

    private static void setApplication(Application application) {
        if (application == null || sApplication == application) {
            return;
        }
        sApplication = application;
        ActivityStack.init(application);
        FrescoUtilsImpl.doubleCheckFrescoLibInitForAsync(application);
        DeviceRegisterManager.addOnDeviceConfigUpdateListener(sDidNotifier);
        DeviceRegisterManager.start(application);
    }

    /** Runs each did listener; one that answers true has been served and is removed. */
    private static void notifyDidListeners() {
        for (Function0<Boolean> listener : sDidListeners) {
            if (Boolean.TRUE.equals(listener.invoke())) {
                sDidListeners.remove(listener);
            }
        }
    }

    public static Application getApplication() {
        if (sApplication == null) {
            // Before the hand-over, the process's own Application is the one.
            try {
                Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                if (app instanceof Application) {
                    setApplication((Application) app);
                }
            } catch (Throwable ignored) {
            }
        }
        return sApplication;
    }

    public static Context getContext() {
        return getApplication();
    }

    private static PackageInfo packageInfo() {
        Application app = getApplication();
        if (app == null) {
            return null;
        }
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static Bundle metaData() {
        Application app = getApplication();
        if (app == null) {
            return null;
        }
        try {
            ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static String metaString(String key, String fallback) {
        Bundle data = metaData();
        Object value = data != null ? data.get(key) : null;
        return value != null ? String.valueOf(value) : fallback;
    }

    /** The channel named by the manifest meta-data "CHANNEL", else "local". */
    public static String getChannel() {
        return metaString("CHANNEL", "local");
    }

    /** The app id named by the manifest meta-data "AID", else 0. */
    public static int getAid() {
        try {
            return Integer.parseInt(metaString("AID", "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String getAppName() {
        Application app = getApplication();
        return app != null ? String.valueOf(app.getApplicationInfo().loadLabel(app.getPackageManager())) : "";
    }

    @SuppressWarnings("deprecation")
    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        return info != null ? info.versionCode : 0;
    }

    public static String getVersion() {
        PackageInfo info = packageInfo();
        return info != null && info.versionName != null ? info.versionName : "";
    }

    public static int getUpdateVersionCode() {
        return getVersionCode();
    }

    public static int getManifestVersionCode() {
        return getVersionCode();
    }

    public static String getManifestVersion() {
        return getVersion();
    }

    /** The server device id, "" until the device is registered. */
    public static String getDeviceId() {
        return DeviceRegisterManager.getDeviceId();
    }

    public static String getImei() {
        return "";
    }

    public static int getIntalledPluginVersion(String packageName) {
        return PluginManager.getInstance().getInstalledVersion(packageName);
    }

    public static boolean isPluginInstalled(String packageName) {
        return PluginManager.getInstance().isInstalled(packageName);
    }

    /** "package:version" for every recorded plug-in. */
    public static String getPluginInfo() {
        StringBuilder sb = new StringBuilder();
        for (Plugin plugin : PluginManager.getInstance().listPluginConfigs()) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(plugin.mPackageName).append(':').append(plugin.mVersionCode);
        }
        return sb.toString();
    }

    /** The stand-in has no hot patches. */
    public static JSONArray getPatchInfos() {
        return null;
    }

    /** The stand-in downloads no plug-ins; the record stays as it is. */
    public static void forceDownload(String packageName) {
    }

    public static void downloadImmediately(String packageName) {
    }

    public static String getIptvTimeDesc() {
        return "";
    }

    public static String getIptvPhoneDesc() {
        return "";
    }

    public static String getIptvLocDesc() {
        return "";
    }

    public static void setHeBeiHostUrl(String url) {
        sHeBeiHostUrl = url;
    }

    public static String getHeBeiHostUrl() {
        return sHeBeiHostUrl;
    }

    public static void setHeBeiSession(String session) {
        sHeBeiSession = session;
    }

    public static String getHeBeiSession() {
        return sHeBeiSession;
    }

    public static void setHebeiApkUpdate(boolean update) {
        sHebeiApkUpdate = update;
    }

    public static boolean isHebeiAPKUpdate() {
        return sHebeiApkUpdate;
    }

    public static boolean isSupportLongConnection() {
        return false;
    }

    public static boolean isSupportFrontier() {
        return false;
    }

    public static String getFeedbackAppKey() {
        return "";
    }

    public static String getApiUserAgent() {
        return System.getProperty("http.agent", "");
    }

    public static String getWebViewUserAgent() {
        return System.getProperty("http.agent", "");
    }

    /** The host has no separate ad landing Activity. */
    public static Class<?> getAdsAppActivity() {
        return null;
    }

    public static String getAbVersion() {
        return "";
    }

    public static String getAbClient() {
        return "";
    }

    public static String getAbGroup() {
        return "";
    }

    public static String getAbFeature() {
        return "";
    }

    public static boolean useIptvLayout() {
        return false;
    }

    public static boolean hideQrCode() {
        return false;
    }

    public static boolean hideMenu() {
        return false;
    }

    public static void addDidListener(Function0<Boolean> listener) {
        if (listener != null && !sDidListeners.contains(listener)) {
            sDidListeners.add(listener);
        }
    }

    public static boolean containsDidListener(Function0<Boolean> listener) {
        return sDidListeners.contains(listener);
    }

    public static void removeDidListener(Function0<Boolean> listener) {
        sDidListeners.remove(listener);
    }

    public static void notifyPrivacyIsOK(boolean ok) {
        sPrivacyOk = ok;
    }

    public static boolean isSupportMigrateXLog() {
        return false;
    }

    public static void migrateLoggerToXLog(ILoggerWriterWrapper wrapper) {
    }

    /** The host never kills the app in the background. */
    public static boolean killBackground() {
        return false;
    }

    /** No host score; callers fall back to their own. */
    public static float getDeviceScore() {
        return 0f;
    }

    /** 0 lets callers use the display density. */
    public static float getCompatDensity() {
        return 0f;
    }
}
