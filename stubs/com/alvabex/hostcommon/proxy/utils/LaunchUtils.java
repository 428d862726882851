// Stand-in for the host app's LaunchUtils: launch state that the plug-in sets when its first screen
// resumes; tasks given before that wait for it. First-launch state is kept in SharedPreferences.
package com.alvabex.hostcommon.proxy.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public final class LaunchUtils {
    private static final String SP_NAME = "host_launch_state";
    private static final String KEY_LAST_VERSION = "last_version_code";

    private static final List<Runnable> sPending = new ArrayList<>();
    private static boolean sColdLaunchFinished;
    private static boolean sLaunchFinished;
    private static Boolean sNewUserFirstLaunch;
    private static Boolean sNewOrUpgradeFirstLaunch;
    private static volatile long sFullDrawnTime;

    private LaunchUtils() {
    }

    public static boolean isMainProcess() {
        Application app = HostApplicationUtils.getApplication();
        if (app == null) {
            return true;
        }
        String name = null;
        if (android.os.Build.VERSION.SDK_INT >= 28) {
            name = Application.getProcessName();
        } else {
            ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> list = am != null ? am.getRunningAppProcesses() : null;
            if (list != null) {
                for (ActivityManager.RunningAppProcessInfo info : list) {
                    if (info.pid == Process.myPid()) {
                        name = info.processName;
                    }
                }
            }
        }
        return name == null || name.equals(app.getPackageName());
    }

    public static synchronized boolean isMainColdLaunchFinished() {
        return sColdLaunchFinished;
    }

    public static synchronized boolean isMainLaunchFinished() {
        return sLaunchFinished;
    }

    /** Marks the launch as finished and runs the tasks that waited for it, on the main thread. */
    public static void setMainLaunchFinished() {
        final List<Runnable> tasks;
        synchronized (LaunchUtils.class) {
            sColdLaunchFinished = true;
            sLaunchFinished = true;
            tasks = new ArrayList<>(sPending);
            sPending.clear();
        }
        if (tasks.isEmpty()) {
            return;
        }
        Runnable runAll = new Runnable() {
            @Override
            public void run() {
                for (Runnable task : tasks) {
                    task.run();
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runAll.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runAll);
        }
    }

    /** Runs the task now if the launch has finished, else when it does. */
    public static void runTaskAfterLaunchFinished(Runnable task) {
        if (task == null) {
            return;
        }
        synchronized (LaunchUtils.class) {
            if (!sLaunchFinished) {
                sPending.add(task);
                return;
            }
        }
        task.run();
    }

    public static void reportAppBootWithFullDrawn(View view) {
        if (sFullDrawnTime != 0) {
            return;
        }
        sFullDrawnTime = System.currentTimeMillis();
        if (view != null && view.getContext() instanceof Activity) {
            try {
                ((Activity) view.getContext()).reportFullyDrawn();
            } catch (RuntimeException ignored) {
            }
        }
    }

    /** True in the first process that runs after installation. */
    public static synchronized boolean isNewUserFirstLaunch() {
        checkLaunchHistory();
        return sNewUserFirstLaunch;
    }

    /** True in the first process after installation or after a version change. */
    public static synchronized boolean isNewOrUpgradeUserFirstLaunch() {
        checkLaunchHistory();
        return sNewOrUpgradeFirstLaunch;
    }

    private static void checkLaunchHistory() {
        if (sNewUserFirstLaunch != null) {
            return;
        }
        Application app = HostApplicationUtils.getApplication();
        if (app == null) {
            sNewUserFirstLaunch = false;
            sNewOrUpgradeFirstLaunch = false;
            return;
        }
        SharedPreferences sp = app.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        int current = HostApplicationUtils.getVersionCode();
        int last = sp.getInt(KEY_LAST_VERSION, -1);
        sNewUserFirstLaunch = last == -1;
        sNewOrUpgradeFirstLaunch = last != current;
        sp.edit().putInt(KEY_LAST_VERSION, current).apply();
    }
}
