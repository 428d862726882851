/*
 * Starts the Lelink and cast plugins, but only after the user has accepted privacy terms.
 * initLelinkPlugin does its work once per process, guarded by a static flag: it registers the cast
 * event reporter unless Lelink is disabled, loads the cast plugin unless castPluginLoadOpt is
 * enabled, starts the Lelink service if its plugin is installed and its process is not running,
 * then sends a host-connect broadcast. Plugin loading and the service start are handed to
 * ThreadPlus workers. After migration to the cast plugin, a listener reports load and
 * first-install results and requests a new load after a successful install.
 */
package com.alvabex.tv.plugin.cast_sink.biz;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.bytedance.mira.Mira;
import com.alvabex.hostcommon.proxy.utils.PluginListener;
import com.alvabex.hostcommon.proxy.utils.PluginUtilsKt;
import com.alvabex.tv.plugin.cast_sink.biz.broadcast.CastEventReporter;
import com.alvabex.tv.plugin.cast_sink.biz.utils.CastPluginsHelper;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.library.common.utility.hook.HookGuard;
import com.alvabex.tv.plugin.library.common.utility.privacy.PrivacyConsentManager;
import com.alvabex.tv.plugin.projectcast.CastUtils;

import java.util.ArrayList;
import java.util.List;

public class LelinkPluginLoader {
    /**
     * Package name of the Lelink plugin, checked with Mira before its service is started.
     */
    private static String lelinkPackageName = "com.alvabex.tv.lelink";
    /**
     * Set before any work starts, so a second call returns early even if the first one threw
     * partway.
     */
    private static boolean initialized = false;

    public static void initLelinkPlugin() {
        // Without consent nothing is marked initialized, so a call made after consent can still
        // run the full setup.
        if (!PrivacyConsentManager.INSTANCE.isPrivacyAccepted()) {
            return;
        }
        if (initialized) {
            return;
        }
        initialized = true;
        startLelinkCheck();
        // When castPluginLoadOpt is enabled, the cast plugin is not loaded from this path.
        if (!PluginSettings.inst().castPluginLoadOpt.enable()) {
            loadCastPluginWithListener();
        }
        startLelinkIfNotRunning();
        CastUtils.INSTANCE.sendConnectHostBroadcast();
    }

    private static void startLelinkCheck() {
        if (!PluginSettings.inst().mDisableLelink.enable()) {
            CastEventReporter.INSTANCE.register();
        }
    }

    public static void loadCastPluginWithListener() {
        if (!PrivacyConsentManager.INSTANCE.isPrivacyAccepted()) {
            return;
        }
        if (CastUtils.INSTANCE.hasMigrateToPluginCast()) {
            // The listener is registered only after migration, while the load request below is
            // made either way.
            PluginUtilsKt.registerPluginListener("com.alvabex.tv.cast", new PluginListener() {
                @Override
                public void onPluginLoaded(String pluginName) {
                    if ("com.alvabex.tv.cast".equals(pluginName)) {
                        // Migration is checked again when the callback fires, so a load is
                        // reported only if the state still holds at that time.
                        if (CastUtils.INSTANCE.hasMigrateToPluginCast()) {
                            CastPluginsHelper.INSTANCE.reportLoaded();
                        }
                    }
                }

                @Override
                public void onPluginFirstInstallResult(String pluginName, boolean success) {
                    if ("com.alvabex.tv.cast".equals(pluginName) && success) {
                        CastPluginsHelper.INSTANCE.reportInstalled();
                        // A successful first install queues another load request so the newly
                        // installed plugin gets loaded; a failed install does nothing.
                        logAndLoadCastPlugin();
                    }
                }
            });
        }
        // Requested on every call that passes the privacy check, migrated or not.
        logAndLoadCastPlugin();
    }

    public static void startLelinkIfNotRunning() {
        // Nothing starts when the Lelink plugin is not installed, and any error while reading
        // settings or checking processes is swallowed.
        if (Mira.isPluginInstalled(lelinkPackageName)) {
            try {
                if (!PluginSettings.inst().mDisableLelink.enable()
                        && !isLelinkProcessRunning(AbsPluginApplication.getInst())) {
                    ThreadPlus.submitRunnable(() -> startLelinkService());
                }
            } catch (Throwable e) {
                // ignore
            }
        }
    }

    private static void startLelinkService() {
        Intent lelinkIntent = new Intent();
        // The service is addressed by explicit class name in the plugin application's context and
        // reported to CastPluginsHelper once startService returns.
        lelinkIntent.setClassName(AbsPluginApplication.getInst(), "com.alvabex.android.common.businesslib.common.app.LelinkCheck");
        AbsPluginApplication.getInst().startService(lelinkIntent);
        CastPluginsHelper.INSTANCE.reportLelinkServiceStart();
    }

    private static boolean isLelinkProcessRunning(Context context) {
        // The Lelink process is recognised by name alone: the app's package plus the ":hpplay"
        // suffix, e.g. "pkg" becomes "pkg:hpplay".
        String pkgName =  context.getPackageName() + ":hpplay";
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A failing process query, including a null list from ActivityManager, counts as not
        // running.
        try {
            List<ActivityManager.RunningAppProcessInfo> processes = getRunningAppProcesses(am);
            for (ActivityManager.RunningAppProcessInfo info : processes){
                if (pkgName.equals(info.processName)) {
                    return true;
                }
            }
        } catch (Exception e){
            // ignore
        }
        return false;
    }

    /**
     * Logs whether the cast plugin has migrated, then queues CastUtils.loadCastPlugin(true) on a
     * ThreadPlus worker so the caller is not blocked.
     */
    static void logAndLoadCastPlugin() {
        boolean newVersion = CastUtils.INSTANCE.hasMigrateToPluginCast();
        CastUtils.INSTANCE.castLog("PluginApplication newVersion: " + newVersion);
        ThreadPlus.submitRunnable(() -> loadCastPlugin());
    }

    private static void loadCastPlugin() {
        CastUtils.INSTANCE.loadCastPlugin(true);
    }

    /**
     * Because the one-entry list holds only this process, the ":hpplay" check before privacy
     * agreement matches only when it is called from inside that process.
     */
    private static List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses(ActivityManager am) {
        // when querying is not allowed, only the current process is reported
        if (!HookGuard.hasAgreedPrivacy()) {
            ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
            process.processName = HookGuard.getProcessName(AbsPluginApplication.getInst());
            process.pid = Process.myPid();
            List<ActivityManager.RunningAppProcessInfo> processInfoList = new ArrayList<>();
            processInfoList.add(process);
            return processInfoList;
        }
        return am.getRunningAppProcesses();
    }
}
