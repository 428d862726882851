package com.alvabex.tv.plugin.lynx.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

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

/**
 Collection of methods useful for determining the hardware characteristics
 of the current device.
 */
public class LynxDeviceUtil {

    /**
     * -1 marks "not computed yet"; the cache checks below only trust values greater than 0.
     */
    private static int cachedCpuCount = -1;
    private static long cachedTotalMemory = -1;


    // Pattern for CPU range (0-7)
    private static final Pattern CPU_RANGE_PATTERN = Pattern.compile("^0-([\\d]+)$");

    /**
     * Count the number of CPU cores of the current device
     */
    public static int getCpuCount() {
        // Use cached value if available (CPU count cannot change typically)
        if (cachedCpuCount > 0) {
            // Cached after the first call, so later calls skip the file reads.
            return cachedCpuCount;
        }

        // 尝试从多个系统文件获取 CPU 核心数（按优先级）
        // 优先级 1: /sys/devices/system/cpu/possible - 最准确，包括所有可能的 CPU
        int cpuCount = readCpuCountFromFile("/sys/devices/system/cpu/possible");

        // 优先级 2: /sys/devices/system/cpu/present - 当前系统中存在的 CPU
        if (cpuCount < 0) {
            // Each fallback runs only when the source before it returned -1.
            cpuCount = readCpuCountFromFile("/sys/devices/system/cpu/present");
        }

        // 优先级 3: 统计 /sys/devices/system/cpu/ 目录下的 cpu* 文件夹
        if (cpuCount < 0) {
            cpuCount = countCpuDirs("/sys/devices/system/cpu/");
        }

        // 降级方案: 使用 Runtime API（可能只返回可用核心数）
        if (cpuCount < 0) {
            // May count only the cores online right now, so it is used last.
            cpuCount = Runtime.getRuntime().availableProcessors();
        }

        // Cache the result
        cachedCpuCount = cpuCount;
        // Cached without a lock; concurrent first calls just repeat the same reads.
        return cpuCount;
    }

    /**
     * Read CPU count from a system file (e.g., /sys/devices/system/cpu/possible)
     * @param filePath Path to the CPU information file
     * @return CPU count if successfully read and parsed, -1 otherwise
     */
    private static int readCpuCountFromFile(String filePath) {
        // Only the first line is read. The sysfs range files hold one line such as "0-7".
        BufferedReader reader = null;
        try {
            FileInputStream fis = new FileInputStream(filePath);
            reader = new BufferedReader(new InputStreamReader(fis));

            String line = reader.readLine();
            if (line != null) {
                return parseCpuRange(line);
            }
        } catch (Throwable ignored) {
            // File not found or permission denied
        } finally {
            // Closing the reader also closes the wrapped FileInputStream.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        // Reached for a missing or empty file, or for any read error.
        return -1;
    }

    /**
     * Parse CPU range string (e.g., "0-7") and return the count
     * @param range CPU range string
     * @return CPU count, or -1 if parsing fails
     */
    private static int parseCpuRange(String range) {
        // Only the form "0-N" is accepted. For example, "0-7" gives 8, while "0" or "0-3,5" gives
        // -1 and the caller moves to the next source.
        Matcher matcher = CPU_RANGE_PATTERN.matcher(range);
        if (matcher.matches()) {
            String maxCpuStr = matcher.group(1);
            try {
                int maxCpu = Integer.parseInt(maxCpuStr);
                // For example, a max index of 3 gives 4 cores.
                return maxCpu + 1;  // CPU numbering starts at 0
            } catch (NumberFormatException ignored) {
                // Number too large for an int
            }
        }
        return -1;
    }

    /**
     * Count CPU directories in a given path (e.g., /sys/devices/system/cpu/cpu0, cpu1, cpu2...)
     * @param dirPath Directory path containing CPU subdirectories
     * @return Number of CPU directories found, or -1 if unable to access
     */
    private static int countCpuDirs(String dirPath) {
        try {
            File dir = new File(dirPath);
            // The ^cpu\d+$ pattern counts cpu0, cpu1 and so on, but not entries such as cpufreq or
            // cpuidle.
            File[] files = dir.listFiles(new FilenameFilter() {
                private final Pattern cpuPattern = Pattern.compile("^cpu[\\d]+$");

                @Override
                public boolean accept(File file, String name) {
                    return cpuPattern.matcher(name).matches();
                }
            });
            // An empty or unreadable directory returns -1 rather than 0, so the Runtime fallback
            // still runs.
            if (files != null && files.length > 0) {
                return files.length;
            }
        } catch (Throwable ignored) {
            // Unable to list directory
        }
        return -1;
    }

    /**
     * Count the total size of RAM of the current device
     *
     * @param context context
     */
    @SuppressWarnings("deprecation")
    public static long getTotalMemory(Context context) {
        if (context == null) {
            // Both branches return kB, and -1 when the value cannot be read.
            return -1;
        }

        // Use cached value if available (RAM cannot change typically)
        if (cachedTotalMemory > 0) {
            return cachedTotalMemory;
        }

        // This branch queries on every call. cachedTotalMemory is only filled by the /proc/meminfo
        // path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // totalMem was introduced in API 16
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager)
                    context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager == null) {
                return -1;
            }
            activityManager.getMemoryInfo(memInfo);
            // Converts bytes to kB. For example, 2147483648 bytes gives 2097152.
            return memInfo.totalMem / 1024;
        } else {
            // /proc/meminfo should have the total RAM in kB as the
            // first entry.
            BufferedReader bufReader = null;
            try {
                String memTag = "";
                bufReader = new BufferedReader(
                        new FileReader("/proc/meminfo"), 8192);
                for (String line; (line = bufReader.readLine()) != null; ) {
                    if (line.contains("MemTotal")) {
                        // Line should be: "MemTotal:[ ]+(number) kB",
                        // so split the value from the unit.
                        String memTotal = line.split(":")[1].trim();
                        // For example, "MemTotal:    2048000 kB" becomes "2048000 kB" after the
                        // colon split, then "2048000".
                        memTag = memTotal.split(" ")[0].trim();
                        break;
                    }
                }
                bufReader.close();
                // Set to null so the closeQuietly in finally does not close it a second time.
                bufReader = null;
                // If no MemTotal line was found, parsing fails, the exception is swallowed, and -1
                // is returned.
                cachedTotalMemory = Long.parseLong(memTag);
            } catch (Exception e) {
                // Do nothing
            } finally {
                closeQuietly(bufReader);
            }
        }

        return cachedTotalMemory;
    }

    /**
     * Accepts null and swallows IOException from close.
     */
    public static void closeQuietly(final Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (final IOException ioe) {
            // ignore
        }
    }
}
