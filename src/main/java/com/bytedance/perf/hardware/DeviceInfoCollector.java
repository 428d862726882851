/*
 * Collects static device facts as strings into the inherited infoMap when start() runs, then
 * reports completion or failure through the inherited listener. The facts are build identifiers,
 * RAM, primary storage size, CPU type, core count, maximum CPU frequency and screen size. Values
 * come from Android system services, a reflective StorageManager call, and reads of /proc and /sys
 * files. Several probes turn their own errors into a null, "-1" or empty value; anything that
 * escapes a probe is caught in start() and reported through onTaskFailed. The core count must be
 * stored before the frequency probe runs, because that probe reads it from a field.
 */
package com.bytedance.perf.hardware;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.bytedance.benchmark.BenchTask;
import com.bytedance.benchmark.StatusListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;

public class DeviceInfoCollector extends BenchTask {
    public final String TAG = "OTT_Detect";
    public final String manufacturerKey = "manufacturer";
    public final String productKey = "product";
    public final String brandKey = "brand";
    public final String modelKey = "model";
    public final String boardKey = "board";
    public final String deviceKey = "device";
    public final String socKey = "soc";
    public final String ramKey = "ram";
    public final String romKey = "rom";
    public final String cpuTypeKey = "cpuType";
    public final String cpuCoreNumsKey = "cpuCoreNums";
    public final String cpuFrequencyKey = "cpuFrequency";
    public final String displayWidthKey = "displayWidth";
    public final String displayHeightKey = "displayHeight";

    public final int resultSuccess = 0;
    public final int resultFailure = 1;

    /**
     * Set by start() before getCpuMaxFrequency reads it; while it is still empty, the frequency
     * probe returns null.
     */
    private String cpuCoreCount = "";

    public DeviceInfoCollector(StatusListener listener) {
        super(listener);
    }


    /**
     * Returns 0 after filling the map, or -1 when infoMap is null or any probe throws; the return
     * in finally yields errCode in both cases.
     */
    @Override
    public int start() {
        errCode = -1;
        if (infoMap == null) {
            return errCode;
        }
        try {
            listener.onStateChanged(config.type);
            infoMap.put(manufacturerKey, Build.MANUFACTURER);
            infoMap.put(productKey, Build.PRODUCT);
            infoMap.put(brandKey, Build.BRAND);
            infoMap.put(modelKey, Build.MODEL);
            infoMap.put(boardKey, Build.BOARD);
            infoMap.put(deviceKey, Build.DEVICE);
            infoMap.put(socKey, Build.HARDWARE);
            infoMap.put(ramKey, getTotalRam());
            infoMap.put(romKey, getRomSize());
            infoMap.put(cpuTypeKey, getCpuType());
            cpuCoreCount = getCpuCoreCount();
            infoMap.put(cpuCoreNumsKey, cpuCoreCount);
            infoMap.put(cpuFrequencyKey, getCpuMaxFrequency());
            infoMap.put(displayWidthKey, getScreenWidth());
            infoMap.put(displayHeightKey, getScreenHeight());

            listener.onTaskComplete(config.type, null);
            errCode = resultSuccess;
        } catch (Exception e) {
            errCode = -1;
            listener.onTaskFailed(config.type, e.toString());
        } finally {
            return errCode;
        }
    }


    /**
     * Prefers ActivityManager's total memory in bytes on API 16 and later. If that is unavailable
     * or not positive, it falls back to the first line of /proc/meminfo, and it returns null when
     * neither source gives a value.
     */
    private String getTotalRam() {
        long result = -1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)//** 4.1 版本 **//*
        {
            try {
                ActivityManager am = (ActivityManager) context.getSystemService(this.context.ACTIVITY_SERVICE);
                ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
                am.getMemoryInfo(memInfo);
                result = memInfo.totalMem;
            } catch (Exception e) {
            }
        }
        if (result <= 0) {
            String ramStr = null;

            try {
                FileReader fstream = new FileReader("/proc/meminfo");
                BufferedReader localBufferedReader = new BufferedReader(fstream, 8192);
                String value = localBufferedReader.readLine();
                String[] arrayOfString = value.split("\\s+");
                ramStr = arrayOfString[1];
                localBufferedReader.close();
            } catch (Exception e) {

            }
            // The second whitespace token of the first meminfo line is a kibibyte count; dividing
            // by 1024*1024 and rounding up gives gibibytes, e.g. 3900000 becomes 3.72 and then 4.
            // If the token is missing, the earlier result is kept.
            result = ramStr == null ? result : (long) Math.ceil(new Float(Float.valueOf(ramStr) / (1024 * 1024)).doubleValue());
        }
        if (result < 0) {
            return null;
        } else {
            return Long.toString(result);
        }
    }

    /**
     * Calls StorageManager.getVolumePaths by reflection and returns the first path for index 0, or
     * the second for index 1 when it exists. Any other index, a reflection failure or a missing
     * entry yields null.
     */
    private String getStoragePath(Context mContext, int index) {
        if (mContext == null) {
            return null;
        }
        StorageManager storageManager;
        String[] volumePaths = null;

        storageManager = (StorageManager) mContext.getSystemService(Context.STORAGE_SERVICE);
        try {
            Method getVolumePaths = storageManager.getClass().getMethod("getVolumePaths");
            Object[] volumePathsObjectArray = (String[]) getVolumePaths.invoke(storageManager);
            volumePaths = (String[]) volumePathsObjectArray;
            if (index == 0) return volumePaths[index];
            if (index == 1) return volumePaths.length > 1 ? volumePaths[index] : null;

        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Returns the total size in bytes of the first storage volume, computed as block count times
     * block size. Returns null when no path is found, or on API levels below 18, where result
     * stays -1.
     */
    private String getRomSize() {
        String path = getStoragePath(context, 0/* first storage path */);
        if (path == null) {
            return null;
        }
        File sdcardDir = new File(path);
        StatFs sf = new StatFs(sdcardDir.getPath());
        long result = -1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            result = sf.getBlockCountLong() * sf.getBlockSizeLong();
            sf.getAvailableBlocksLong();
        }

        if (result < 0) {
            return null;
        } else {
            return Long.toString(result);
        }
    }

    /**
     * Width in pixels of the default display. The DisplayMetrics route is tried only when the
     * first call threw and left result at -1. Returns null without a context or when both routes
     * fail.
     */
    private String getScreenWidth() {
        if (context == null) return null;
        long result = -1;
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            result = wm.getDefaultDisplay().getWidth();
        } catch (Exception e) {

        }
        if (result == -1) {
            try {
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics dm = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(dm);
                result = dm.widthPixels;
            } catch (Exception e) {

            }
        }
        if (result < 0) {
            return null;
        } else {
            return Long.toString(result);
        }
    }

    /**
     * Uses the same two-step lookup as getScreenWidth, for the height.
     */
    private String getScreenHeight() {
        if (context == null) return null;
        long result = -1;

        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            result = wm.getDefaultDisplay().getHeight();
        } catch (Exception e) {

        }
        if (result == -1) {
            try {
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics dm = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(dm);
                result = dm.heightPixels;

            } catch (Exception e) {

            }
        }
        if (result < 0) {

            return null;
        } else {
            return Long.toString(result);
        }
    }

    /**
     * Joins the tokens after the first two on /proc/cpuinfo's first line, each followed by a
     * space: "model : A B" gives "A B ". Returns an empty string on a read error.
     */
    private String getCpuType() {
        String result = "";
        try {
            FileReader fstream = new FileReader("/proc/cpuinfo");
            BufferedReader localBufferedReader = new BufferedReader(fstream, 8192);

            String value = localBufferedReader.readLine();
            String[] arrayOfString = value.split("\\s+");
            for (int i = 2; i < arrayOfString.length; ++i) {
                result += arrayOfString[i] + " ";
            }
            localBufferedReader.close();
        } catch (IOException e) {
        }
        return result;
    }

    /**
     * Counts the entries in /sys/devices/system/cpu that pass cpuDirFilter, so cpu0 to cpu7 give
     * "8" while cpufreq or cpuidle are skipped. Returns null on API 10 and below, and "-1" when
     * listing is denied or listFiles returns null (the NullPointerException is caught).
     */
    private String getCpuCoreCount() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            return null;
        }
        int result = -1;
        try {
            File dir = new File("/sys/devices/system/cpu/");
            File[] files = dir.listFiles(cpuDirFilter);
            result = files.length;

        } catch (SecurityException ex) {
        } catch (NullPointerException ex) {
        }
        return Integer.toString(result);
    }

    /**
     * Reads cpuinfo_max_freq for cores 0 to count-1, skips missing files, and returns the largest
     * value in the kernel's units. Returns "-1" when no file parses or an I/O error occurs, and
     * null when the core count is absent or not positive.
     */
    private String getCpuMaxFrequency() {
        int temp = (cpuCoreCount == null || cpuCoreCount.equals("")) ? - 1 : Integer.valueOf(cpuCoreCount);
        if (temp <= 0) return null;
        int maxFrequency = -1;
        try {
            for (int i = 0; i < temp; i++) {
                String filePath = "/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq";
                File file = new File(filePath);
                if (file.exists()) {
                    byte[] buf = new byte[128];
                    FileInputStream fileStream = new FileInputStream(file);
                    try {
                        fileStream.read(buf);
                        int length = 0;
                        // Measures the run of leading ASCII digits so the trailing newline is left
                        // out before parsing; an empty run makes parseInt throw, and that core is
                        // skipped.
                        for (length = 0; buf[length] >= '0' && buf[length] <= '9' && length < buf.length; ++length) {
                        }
                        int tempFrequency = Integer.parseInt(new String(buf, 0, length));
                        if (tempFrequency > maxFrequency) maxFrequency = tempFrequency;
                    } catch (NumberFormatException ne) {
                    } finally {
                        fileStream.close();
                    }
                }
            }
        } catch (IOException e) {
            maxFrequency = -1;
        }
        return Integer.toString(maxFrequency);

    }

    /**
     * Accepts names made of "cpu" followed only by digits; plain "cpu" also passes, because the
     * digit loop never runs.
     */
    private final FileFilter cpuDirFilter = new FileFilter() {

        @Override
        public boolean accept(File pathname) {
            String path = pathname.getName();
            if (path.startsWith("cpu")) {
                for (int i = 3; i < path.length(); i++) {
                    if (path.charAt(i) < '0' || path.charAt(i) > '9') {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }

    };
}
