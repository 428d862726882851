/*
 * Reads the CPU count and the highest maximum CPU frequency from Linux sysfs, keeping each in a
 * static cache once it is positive. It also reports whether the app's process is in the
 * foreground. getCpuCount tries the "possible" range file, then the "present" file, then counts
 * cpuN directories, and finally falls back to Runtime.availableProcessors. getMaxCpuFreq relies on
 * that count to read each core's cpuinfo_max_freq file. Foreground checks use ActivityManager's
 * process list on Lollipop and later, and the top running task before that.
 */
package com.alvabex.utility;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;

import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.alvabex.tv.plugin.library.common.utility.hook.HookGuard;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CpuUtils {
    /**
     * Caches; -1 means not yet computed. When no frequency file is readable, getMaxCpuFreq stores
     * -1 and rereads the files on every later call.
     */
    private static int sCachedCpuCount = -1;
    private static int sCachedMaxFreq = -1;

    public static boolean sInitialized = false;
    public static boolean sEnabled = false;

    public static int getCpuCount() {
        if (sCachedCpuCount > 0) {
            return sCachedCpuCount;
        }
        // Each fallback runs only when the previous source returned -1.
        int ret = readCpuCountFromPath("/sys/devices/system/cpu/possible");
        if (ret < 0) {
            ret = readCpuCountFromPath("/sys/devices/system/cpu/present");
        }
        if (ret < 0) {
            ret = countCpuDirectories("/sys/devices/system/cpu/");
        }
        if (ret < 0) {
            ret = Runtime.getRuntime().availableProcessors();
        }
        sCachedCpuCount = ret;
        return ret;
    }

    /**
     * Returns -1 for a missing or unreadable file, an empty file, or a first line in an unexpected
     * format. Any Throwable is swallowed, and the reader is closed in every case.
     */
    private static int readCpuCountFromPath(String path) {
        //根据给定的路径，读出Cpu数量
        BufferedReader reader = null;
        try {
            FileInputStream inputStream = new FileInputStream(path);
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String line = reader.readLine();
            if (line != null) {
                return parseCpuRangeCount(line);
            }
        } catch (Throwable e) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {

                }
            }

        }
        return -1;
    }

    /**
     * Accepts only a range starting at 0. For example, "0-7" gives 8, while "0" or "0-3,5" gives
     * -1 and the next fallback runs.
     */
    private final static Pattern possibleCpuPattern = Pattern.compile("^0-([\\d]+)$");

    private static int parseCpuRangeCount(String pattern) {
        Matcher match = possibleCpuPattern.matcher(pattern);
        if (match.matches()) {
            final String maxCpuCount = match.group(1);
            try {
                // A number too large for int throws NumberFormatException and yields -1.
                return Integer.parseInt(maxCpuCount) + 1;
            } catch (NumberFormatException ex) {
                return -1;
            }
        }
        return -1;
    }

    /**
     * Counts entries named "cpu" followed by digits, so cpu0..cpu7 give 8 while cpufreq and
     * cpuidle are ignored. Returns -1 when there are none or the directory cannot be listed.
     */
    private static int countCpuDirectories(String path) {
        try {
            File[] files = new File(path).listFiles(new FilenameFilter() {
                private final Pattern cpuPattern = Pattern.compile("^cpu[\\d]+$");
                @Override
                public boolean accept(File dir, String name) {
                    return cpuPattern.matcher(name).matches();
                }
            });
            if (files != null && files.length > 0) {
                return files.length;
            }
        } catch (Throwable e) {

        }
        return -1;
    }

    public static int getMaxCpuFreq() {
        if (sCachedMaxFreq > 0) {
            return sCachedMaxFreq;
        }
        int numCores = getCpuCount();
        int maxFreq = -1;
        // Cores are assumed to be numbered 0 to numCores - 1; a missing file for a core is
        // skipped.
        for (int i = 0; i < numCores; i ++) {
            final String path = "/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq";
            int val = -1;
            BufferedReader reader = null;
            try {
                FileInputStream inputStream = new FileInputStream(path);
                reader = new BufferedReader(new InputStreamReader(inputStream));
                String line = reader.readLine();
                if (line != null) {
                    try {
                        // The kernel reports this value in kHz, and the result keeps that unit.
                        val = Integer.parseInt(line);
                    } catch (NumberFormatException ex) {
                        val = -1;
                    }
                    // An unparsable line counts as -1 and so cannot raise the maximum.
                    maxFreq = Math.max(maxFreq, val);
                }
            } catch (Throwable e) {
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        sCachedMaxFreq = maxFreq;
        return maxFreq;
    }


    private static List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses(ActivityManager am) {
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList = null;
        // Until HookGuard.hasAgreedPrivacy() returns true, ActivityManager is not queried. Only a
        // one-entry list describing the current process is returned.
        if (!HookGuard.hasAgreedPrivacy()) {
            ActivityManager.RunningAppProcessInfo appProcessInfo = new ActivityManager.RunningAppProcessInfo();
            appProcessInfo.processName = HookGuard.getProcessName(AbsPluginApplication.getInst());
            appProcessInfo.pid = android.os.Process.myPid();
            runningAppProcessInfoList = new ArrayList<>();
            runningAppProcessInfoList.add(appProcessInfo);
        } else {
            runningAppProcessInfoList = am.getRunningAppProcesses();
        }
        return runningAppProcessInfoList;
    }

    /**
     * Checks the process named after the package; a null context or any exception gives false.
     */
    public static boolean isAppForeground(final Context context) {
        if (context == null) {
            return false;
        }
        try {
            return isProcessForeground(context, context.getPackageName());
        } catch (Throwable e) {
            return false;
        }
    }

    private static boolean isProcessForeground(Context context, String processName) {
        if (context == null || TextUtils.isEmpty(processName)) {
            return false;
        }

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        boolean isProcessForeground = false;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.RunningAppProcessInfo> processes = getRunningAppProcesses(am);
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (processName.equals(process.processName)) {
                    // The first entry whose name matches decides, and only the exact
                    // IMPORTANCE_FOREGROUND level counts as foreground.
                    isProcessForeground = process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                    break;
                }
            }
        } else {
            // Before Lollipop, foreground means the top activity of the most recent task belongs
            // to the package.
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);

            if (!tasks.isEmpty()) {
                ComponentName topActivity = tasks.get(0).topActivity;

                if (topActivity != null && processName.equals(topActivity.getPackageName())) {
                    isProcessForeground = true;
                }
            }
        }

        return isProcessForeground;
    }
}
