/*
 * Shuts the app down. killProcessSafely notifies registered callbacks, starts deletion of a
 * startup file on a background thread, and logs an exit event. It then runs quit hooks, finishes
 * activities and stops services inside a try. Its finally always reaches stopAllProcess, which
 * kills the app's other processes at once and its own after 200 ms. The callback list is shared
 * static state that any caller can add to or remove from.
 */
package com.alvabex.tv.plugin.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.bytedance.module.container.AppServiceManager;
import com.alvabex.android.tv.hostbase.service.IAppLaunchService;
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.hostcommon.proxy.utils.ActivityStack;
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils;
import com.alvabex.storage.file.FileUtils;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.library.common.utility.hook.HookGuard;
import com.alvabex.utility.GlobalHandler;
import com.ss.android.common.applog.TeaAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import lombok.SneakyThrows;

public class ProcessUtils {

    /**
     * A copy-on-write list lets callbacks add or remove themselves while killProcessSafely
     * iterates, without ConcurrentModificationException.
     */
    private static final CopyOnWriteArrayList<ProcessKilledCallback> sCallbackList = new CopyOnWriteArrayList<>();

    public interface ProcessKilledCallback {
        void onProcessKilled(KillProcessEnum killProcessEnum);
    }

    public static void addProcessKilledCallback(ProcessKilledCallback callback) {
        // Duplicates by equals are skipped, so each callback is notified once per kill.
        if (!sCallbackList.contains(callback)) {
            sCallbackList.add(callback);
        }
    }

    public static boolean removeProcessKilledCallback(ProcessKilledCallback callback) {
        // Returns false when the callback was not registered.
        return sCallbackList.remove(callback);
    }

    /**
     * 停止掉sdk所有服务
     */
    @SneakyThrows
    public static void stopAllService() {
        // All three classes are resolved before any service is stopped; if one is missing, the
        // ClassNotFoundException is rethrown unchecked by @SneakyThrows and nothing is stopped.
        Class clazzDownloadService = Class.forName("com.ss.android.socialbase.downloader.downloader.DownloadService");
        Class clazzDownloadNotificationService = Class.forName("com.ss.android.socialbase.downloader.notification.DownloadNotificationService");
        Class clazzLelinkCheck = Class.forName("com.alvabex.android.common.businesslib.common.app.LelinkCheck");
        Intent intent_clazzDownloadService = new Intent(AbsPluginApplication.getInst(), clazzDownloadService);
        Intent intent_clazzDownloadNotificationService = new Intent(AbsPluginApplication.getInst(), clazzDownloadNotificationService);
        Intent intent_clazzLelinkCheck = new Intent(AbsPluginApplication.getInst(), clazzLelinkCheck);
        AbsPluginApplication.getInst().stopService(intent_clazzDownloadService);//卸载下载服务
        // LelinkCheck is stopped only when the force-stop setting is enabled or the channel
        // contains "tcl".
        if(PluginSettings.inst().mForceStopProcess.enable()||HostApplicationUtils.getChannel().contains("tcl")){
            AbsPluginApplication.getInst().stopService(intent_clazzLelinkCheck);//杀死乐联监听
        }
        AbsPluginApplication.getInst().stopService(intent_clazzDownloadNotificationService);
    }

    public static void killProcessSafely(final KillProcessEnum killProcessEnum) {
        // Callbacks run synchronously on the caller's thread before teardown; an exception from
        // one escapes this method and nothing after it runs.
        for (ProcessKilledCallback processKilledCallback : sCallbackList) {
            processKilledCallback.onProcessKilled(killProcessEnum);
        }
        // Starts the file deletion on its own thread and does not wait for it.
        clearUrgentFlags();
        if (killProcessEnum.getJsonObject() != null) {
            AppLogCompat.onEventV3("exit_app_kill_process", "class_name", killProcessEnum.getClassName(), "method_name", killProcessEnum.getMethodName(), "params", killProcessEnum.getJsonObject().toString());
        } else {
            AppLogCompat.onEventV3("exit_app_kill_process", "class_name", killProcessEnum.getClassName(), "method_name", killProcessEnum.getMethodName());
        }
        // Steps run in this order. A failure skips the remaining teardown steps, but the
        // processes are still killed.
        try {
            TeaAgent.onAppQuit();
            AppServiceManager.get(IAppLaunchService.class).onAppQuit();
            finishAllActivities();
            stopAllService();
        } catch (Throwable e) {
            System.out.println("killProcessSafely:" + e.getMessage());
        } finally {
            // In finally, so the processes are killed even when a teardown step threw.
            stopAllProcess(AbsPluginApplication.getInst());
        }
    }

    private static void finishAllActivities() {
        // The double cast treats the stack as a list of Activity; null entries are skipped.
        for (Activity activity : (List<Activity>) (List) ActivityStack.getActivityStack()) {
            if (activity != null) {
                activity.finish();
            }
        }
    }

    public static void stopAllProcess(Context context) {
        // Without a context or ActivityManager nothing is killed, not even this process.
        if (context == null) {
            return;
        }
        ActivityManager activityManger = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManger == null) {
            return;
        }
        List<ActivityManager.RunningAppProcessInfo> procList = getRunningAppProcesses(
                activityManger);
        for (ActivityManager.RunningAppProcessInfo appProcInfo : procList) {
            // The current process is skipped here so the loop can finish before the delayed
            // self-kill.
            if (appProcInfo.pid != android.os.Process.myPid()) {
                android.os.Process.killProcess(appProcInfo.pid);
            }
        }
        System.out.println("exit, killProcess by self after 200ms");
        // The self-kill is posted to the main thread 200 ms later, so work already queued there,
        // such as activity finishes, gets a chance to run first.
        GlobalHandler.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }, 200);
    }


    /**
     * 删除开机加速标识位
     */
    public static void clearUrgentFlags() {
        // The catch covers only creating and starting the thread; a failure inside run happens on
        // that thread and is not caught here.
        try {
            ThreadPlus thread = new ThreadPlus("Thread-clearUrgentFlags") {
                @Override
                public void run() {
                    super.run();
                    FileUtils.delete(AbsPluginApplication.getInst().getFilesDir().getAbsolutePath() + File.separator + "startup.json");
                }
            };
            thread.start();
        } catch (Throwable throwable) {
        }
    }

    // Falls back to a list holding only the current process when the system query is not allowed
    private static List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses(
            ActivityManager am) {
        // With only this pid in the list, stopAllProcess kills no other process before its delayed
        // self-kill.
        if (!HookGuard.hasAgreedPrivacy()) {
            List<ActivityManager.RunningAppProcessInfo> result = new ArrayList<ActivityManager.RunningAppProcessInfo>();
            ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
            info.processName = HookGuard.getProcessName(AbsPluginApplication.getInst());
            info.pid = android.os.Process.myPid();
            result.add(info);
            return result;
        }
        return am.getRunningAppProcesses();
    }
}
