/*
 * Static helpers that report device facts: CPU count, total memory, network type, brand and model,
 * a stored performance score and package install times. CPU count tries the kernel's possible and
 * present range files, then counts cpuN directories, then asks the runtime, and caches the first
 * positive answer. Total memory is cached only when it is read from /proc/meminfo. File reads
 * swallow errors and report -1.
 */
package com.alvabex.tv.plugin.app.framework.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.common.utility.NetworkUtils.NetworkType;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.alvabex.tv.plugin.library.common.utility.hook.HookGuard;
import com.alvabex.tv.plugin.utils.ChannelUtils;
import com.pluto.Pluto;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceScoreHelper {

    /**
     * Each step returns -1 on failure so the next one is tried. availableProcessors is at least 1,
     * so the cache always ends positive and later calls return at once.
     */
    public static int getCpuCount() {
        // 依次尝试多种方式获取cpu个数，结果会被缓存
        if (cachedCpuCount > 0) {
            return cachedCpuCount;
        }

        //possible
        int cpuCount = readCpuCountFromFile("/sys/devices/system/cpu/possible");

        //present
        if (cpuCount < 0) {
            cpuCount = readCpuCountFromFile("/sys/devices/system/cpu/present");
        }

        //listFiles
        if (cpuCount < 0) {
            cpuCount = countCpuDirs("/sys/devices/system/cpu/");
        }

        //runtime
        if (cpuCount < 0) {
            cpuCount = Runtime.getRuntime().availableProcessors();
        }

        //update cache
        cachedCpuCount = cpuCount;

        return cpuCount;
    }

    /**
     * Parses only the first line of the file; any error, a missing file included, yields -1.
     * Closing the reader in finally also closes the underlying stream.
     */
    private static int readCpuCountFromFile(String fileName) {
        int cpuCount = -1;
        BufferedReader reader = null;
        try {
            final FileInputStream inputStream = new FileInputStream(fileName);
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String line = reader.readLine();
            if (line != null) {
                cpuCount = parseCpuEntry(line);
            }
        } catch (Throwable e) {
            cpuCount = -1;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ex) {
                    //
                }
            }
        }
        return cpuCount;
    }

    /**
     * Accepts only a range that starts at 0 and returns its upper bound plus one, e.g. "0-7" gives
     * 8. "0", "1-3" and "0-3,5" do not match and give -1, as does a number too large for int.
     */
    private static int parseCpuEntry(String line) {
        final Matcher m = cpuPattern.matcher(line);
        if (m.matches()) {
            String n = m.group(1);
            try {
                return Integer.parseInt(n) + 1;
            } catch (NumberFormatException e) {
                return -1;
            }
        }

        return -1;
    }

    // Regex anchors for line start and end
    private static final Pattern cpuPattern = Pattern.compile("^0-([\\d]+)$");

    /**
     * Counts entries named cpu followed by digits, e.g. cpu0 to cpu3 gives 4; cpufreq and cpuidle
     * are excluded. An unreadable or empty directory gives -1.
     */
    private static int countCpuDirs(String dir) {
        try {
            // 查看 /sys/devices/system/cpu/ 下cpu子文件夹的个数
            File[] files =
              new File(dir).listFiles(
                new FilenameFilter() {
                    private final Pattern cpuDirPattern = Pattern.compile("^cpu[\\d]+$");

                    public boolean accept(File dir, String name) {
                        return cpuDirPattern.matcher(name).matches();
                    }
                });
            if (files != null && files.length > 0) {
                return files.length;
            }
        } catch (Throwable e) {
            //
        }

        return -1;
    }

    /**
     * Total memory in KB; set only on the /proc/meminfo path and -1 until then.
     */
    private static long cachedTotalMemory = -1L;
    /**
     * 获取设备总内存
     *
     * @param context context用于API16+上获取内存，传null则返回-1
     * @return totalMemorySize in KB
     */
    public static long getTotalMemory(Context context) {
        // A null context returns -1 even when a value is cached.
        if (context==null){
            return -1;
        }else if (cachedTotalMemory > 0) {
            return cachedTotalMemory;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            final ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            ActivityManager activityManager =
              (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager == null) {
                return -1;
            }
            activityManager.getMemoryInfo(memoryInfo);
            // totalMem is in bytes, so dividing by 1024 gives KB, e.g. 2147483648 gives 2097152.
            return memoryInfo.totalMem / 1024;
        } else {
            BufferedReader localBufferedReader = null;
            try {
                String memTotal = "";
                localBufferedReader =
                  new BufferedReader(new FileReader("/proc/meminfo"), 8192);
                String line;
                while ((line = localBufferedReader.readLine()) != null) {
                    //memTotal如： MemTotal:        5989452 kB
                    if (line.contains("MemTotal")) {
                        // For "MemTotal:        5989452 kB" this keeps "5989452 kB"; the split on
                        // the space below then leaves 5989452.
                        memTotal = line.split(":")[1].trim();
                        break;
                    }
                }

                localBufferedReader.close();

                cachedTotalMemory = Long.parseLong(memTotal.split(" ")[0].trim());

                return cachedTotalMemory;
            } catch (Exception e) {
            } finally {
                closeQuietly(localBufferedReader);
            }
        }
        // Reached after a failed file read; returns the cached value, or -1 if none was stored.
        return cachedTotalMemory;
    }

    /**
     * 近乎静默的关闭IO
     *
     * @param closeable io
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignore) {
        }
    }

    /**
     * Collapses the fast network type into coarse names: every 3G variant gives 3g, every Wi-Fi
     * band gives wifi, and unknown, none or any unlisted type gives none.
     */
    public static String getNetworkTypeName(Context context) {
        NetworkType networkType = NetworkUtils.getNetworkTypeFast(context);
        String networkTypeName = "none"; //default
        if (networkType == NetworkType.UNKNOWN || networkType == NetworkType.NONE) {
            networkTypeName = "none";
        } else if (networkType == NetworkType.MOBILE) {
            networkTypeName = "mobile";
        } else if (networkType == NetworkType.MOBILE_2G) {
            networkTypeName = "2g";
        } else if (networkType == NetworkType.MOBILE_3G
          || networkType == NetworkType.MOBILE_3G_H || networkType == NetworkType.MOBILE_3G_HP) {
            networkTypeName = "3g";
        } else if (networkType == NetworkType.MOBILE_4G) {
            networkTypeName = "4g";
        } else if (networkType == NetworkType.MOBILE_5G) {
            networkTypeName = "5g";
        } else if (networkType == NetworkType.WIFI ||
          networkType == NetworkType.WIFI_24GHZ || networkType == NetworkType.WIFI_5GHZ) {
            networkTypeName = "wifi";
        }
        return networkTypeName;
    }

    /**
     * 获取 device 品牌
     */
    public static String getBrand() {
        return Build.BRAND == null ? "" : Build.BRAND.trim();
    }

    public static String getModel() {
        return Build.MODEL == null ? "" : Build.MODEL.trim();
    }

    /**
     * Reads the float stored under device_performance_score in the device_performance preferences.
     * Returns 0 when the value is unset or on any exception; an exception is also logged.
     */
    public static Float getScore(){
        float score = 0;
        try {
            Context context = AbsPluginApplication.getInst();
            score = Pluto.getSharedPreferences(context, DEVICE_RESEARCH_SP, Context.MODE_PRIVATE)
                    .getFloat(DEVICE_RESEARCH_GPU_SCORE, 0);
        }catch (Exception e){
            Logger.e("DeviceUtil",e.toString());
        }
        return score;
    }

    /**
     * The same stored score scaled by 10000 and truncated, e.g. 0.8523 gives 8523.
     */
    public static int getDeviceScore(){
        float score = 0;
        try {
            Context context = AbsPluginApplication.getInst();
            score = Pluto.getSharedPreferences(context, DEVICE_RESEARCH_SP,Context.MODE_PRIVATE)
                    .getFloat(DEVICE_RESEARCH_GPU_SCORE, 0);
        }catch (Exception e){
            Logger.e("DeviceUtil",e.toString());
        }
        return (int)(score * 10000);
    }

    /**
     * Returns the package's first install time in milliseconds. Returns -1 for an empty name or
     * when the lookup fails for any reason, such as the package not being installed.
     */
    public static long getInstallTime(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return -1;
        }
        long result = -1;

        try {
            PackageManager pkgManager = context.getPackageManager();
            PackageInfo packageInfo = getPackageInfoSafely(pkgManager, packageName, 0);
            result = packageInfo.firstInstallTime;
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Builds the other channel's package name by swapping bestv and wasu in this app's package
     * name, then returns that package's install time. Example: on the bestv channel a.bestv.tv
     * becomes a.wasu.tv; on other channels the swap runs the other way.
     */
    public static long getOtherInstallTime(Context context) {
        if (ChannelUtils.isBestv()) {
            String packageName = context.getPackageName();
            String replacedPackage = packageName.replace("bestv", "wasu");
            return getInstallTime(context, replacedPackage);
        }
        String packageName = context.getPackageName();
        String replacedPackage = packageName.replace("wasu", "bestv");
        return getInstallTime(context, replacedPackage);
    }

    private static PackageInfo getPackageInfoSafely(PackageManager manager, final String pkg, final int flags) throws PackageManager.NameNotFoundException {
        // Before privacy consent, packages in the ignore list are not queried: the risk is
        // reported and null is returned.
        if (!HookGuard.hasAgreedPrivacy() && HookGuard.ignoredPackages.contains(pkg)) {
            HookGuard.reportRisk();
            return null;
        }
        return manager.getPackageInfo(pkg, flags);
    }

    private static final String DEVICE_RESEARCH_SP = "device_performance";
    private static final String DEVICE_RESEARCH_GPU_SCORE = "device_performance_score";

    private static int cachedCpuCount = -1;

}
