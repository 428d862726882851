/*
 * Classifies the device from Build fields and decides whether it counts as low-end. Each is...
 * check compares Build.MODEL, BRAND or HARDWARE against fixed lists only once. It caches the
 * answer in a static int, where -1 means unchecked, 0 no and 1 yes. checkLowDevice and
 * initLowDevice share the isLowDevice flag but guard it with separate once-only flags. So calling
 * initLowDevice first does not stop checkLowDevice from recomputing, reporting, notifying the
 * listener and resetting the 4K marker.
 */
package com.alvabex.tv.plugin.app.framework.settings;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.bytedance.common.utility.io.IOUtils;
import com.bytedance.common.utility.reflect.Reflect;
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.tv.plugin.app.framework.utils.TechConfigStore;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.utils.ChannelUtils;
import com.alvabex.tv.plugin.utils.SharedPrefHelper;
import com.alvabex.utility.CpuUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceUtils {
    private static final String[] amlogicHardware = new String[]{"amlogic"};
    private static int amlogicCache = -1;
    private static final String[] boxModels = new String[]{"HG680-KA", "N9201", "LenovoTV 50S52", "LenovoTV 49E6", "konka KKHi3751AV500"};
    private static int boxTypeCache = -1;
    private static final String[] chineseTvModels = new String[]{"长虹智能电视"};
    private static int chineseTvCache = -1;
    private static boolean isLowDevice;
    private static boolean lowDeviceChecked;
    /**
     * Called at most once per process, at the end of the first checkLowDevice run, so it must be
     * set before that call or it is missed.
     */
    private static OnSettingsReadyListener lowDeviceListener;
    private static boolean lowDeviceInitialized;
    private static final String[] legacyBoxModels = new String[]{"HG680-KA", "N9201", "LenovoTV 50S52", "LenovoTV 49E6", "konka KKHi3751AV500"};
    private static int legacyBoxCache = -1;
    private static final String[] magicBoxModels = new String[]{"MagicBox_M17", "MagicBox_M18", "MagicBox_M19", "Letv U4", "MiBOX3_PRO", "长虹智能电视", "MiTV4A", "Konka Android TV 648", "tcl_m7642", "PPTV-49P2", "VIDAA_TV", "MiBOX4", "VIDAA-28", "BRAVIA 4K UR2", "8H23_E33A", "TCL Android TV", "PPTV-N40F27", "OSCA-550A", "vaxk_32mos", "sugarcane", "HiDPTAndroid Hi3751V811", "AOSP on r34a3", "8N01_Q5A"};
    private static int magicBoxCache = -1;
    private static final String[] tclModels = new String[]{"XGIMI TV", "PPTV-N40F27"};
    private static int tclCache = -1;
    private static final String[] vidaaModels = new String[]{"MagicBox_M17", "MagicBox_M18", "MagicBox_M19", "Letv U4", "MiBOX3_PRO", "长虹智能电视", "MiTV4A", "Konka Android TV 648", "tcl_m7642", "PPTV-49P2", "VIDAA_TV", "MiBOX4", "VIDAA-28", "BRAVIA 4K UR2", "8H23_E33A", "TCL Android TV", "PPTV-N40F27", "OSCA-550A", "vaxk_32mos", "sugarcane", "HiDPTAndroid Hi3751V811", "AOSP on r34a3", "8N01_Q5A"};
    private static int vidaaCache = -1;
    private static final String[] xgimiModels = new String[]{"XGIMI TV"};
    private static int xgimiCache = -1;

    public static void setLowDeviceListener(OnSettingsReadyListener listener) {
        lowDeviceListener = listener;
    }

    public static int isTvBox() {
        if (boxTypeCache == -1) {
            boxTypeCache = 0;
            // Model matches are exact and case-sensitive because List.contains uses equals, while
            // brand and hardware are compared ignoring case. A cloud channel counts as a box
            // whatever the hardware.
            if (Arrays.asList(boxModels).contains(Build.MODEL) || "changhong".equalsIgnoreCase(Build.BRAND) || "rk30board".equalsIgnoreCase(Build.HARDWARE) || ChannelUtils.isCloud()) {
                boxTypeCache = 1;
            }
        }
        return boxTypeCache;
    }

    public static int isXgimiTv() {
        if (xgimiCache == -1) {
            xgimiCache = 0;
            if (Arrays.asList(xgimiModels).contains(Build.MODEL)) {
                xgimiCache = 1;
                // Returning 1 here gives the same result as falling through, since the cache now
                // holds 1.
                return 1;
            }
        }
        return xgimiCache;
    }

    public static int isMagicBox() {
        if (magicBoxCache == -1) {
            magicBoxCache = 0;
            if (Arrays.asList(magicBoxModels).contains(Build.MODEL)) {
                magicBoxCache = 1;
                return 1;
            }
        }
        return magicBoxCache;
    }

    public static int isAmlogic() {
        if (amlogicCache == -1) {
            amlogicCache = 0;
            // Matches only when Build.HARDWARE is exactly "amlogic".
            if (Arrays.asList(amlogicHardware).contains(Build.HARDWARE)) {
                amlogicCache = 1;
                return 1;
            }
        }
        return amlogicCache;
    }

    public static int isChineseTv() {
        if (chineseTvCache == -1) {
            chineseTvCache = 0;
            if (Arrays.asList(chineseTvModels).contains(Build.MODEL)) {
                chineseTvCache = 1;
                return 1;
            }
        }
        return chineseTvCache;
    }

    public static int isLegacyBox() {
        if (legacyBoxCache == -1) {
            legacyBoxCache = 0;
            // Same test as isTvBox without the rk30board match, so an rk30board device that is not
            // otherwise listed is a box but not a legacy box.
            if (Arrays.asList(legacyBoxModels).contains(Build.MODEL) || "changhong".equalsIgnoreCase(Build.BRAND) || ChannelUtils.isCloud()) {
                legacyBoxCache = 1;
                return 1;
            }
        }
        return legacyBoxCache;
    }

    public static int isTclTv() {
        if (tclCache == -1) {
            tclCache = 0;
            // "TCL Android TV" is not in tclModels, so that model matches only on "mainz"
            // hardware, compared ignoring case.
            if (Arrays.asList(tclModels).contains(Build.MODEL) || ("TCL Android TV".equalsIgnoreCase(Build.MODEL) && "mainz".equalsIgnoreCase(Build.HARDWARE))) {
                tclCache = 1;
                return 1;
            }
        }
        return tclCache;
    }

    public static int isVidaaTv() {
        if (vidaaCache == -1) {
            vidaaCache = 0;
            // vidaaModels holds the same names as magicBoxModels, so the two checks agree on every
            // model.
            if (Arrays.asList(vidaaModels).contains(Build.MODEL)) {
                vidaaCache = 1;
            }
        }
        return vidaaCache;
    }

    public static boolean checkLowDevice() {
        // Only the first call computes; later calls return the stored flag.
        if (!lowDeviceChecked) {
            lowDeviceChecked = true;
            int i = 0;
            try {
                // A failure reading the remote switch is ignored and leaves it at 0, so the
                // decision falls through to the other checks.
                i = TechConfigStore.INSTANCE.getInt("open_lower_device", 0);
            } catch (Throwable th) {
            }
            // The remote switch, then the plugin setting, force low-end; only when both are off do
            // the CPU and memory thresholds decide.
            if (i == 1) {
                isLowDevice = true;
            } else if (PluginSettings.inst().mEnableLowerDevice.enable()) {
                isLowDevice = true;
            } else {
                // getTotalMemory gives kilobytes, so dividing by 1024 gives megabytes: 2 GiB is
                // 2097152 KB, which becomes 2048. A return of -1 becomes 0, which is at or below
                // any non-negative memory threshold.
                int totalMemory = (int) (((float) getTotalMemory(AbsPluginApplication.getInst().getApplicationContext())) / 1024.0f);
                int cpuCount = CpuUtils.getCpuCount();
                // low device only when the local switch is on and either CPU count or memory is at or below the threshold
                isLowDevice = PluginSettings.inst().mLocalOpenLowerDevice.enable()
                        && (cpuCount <= ((Integer) PluginSettings.inst().mLowDeviceCpuCount.get()).intValue()
                        || totalMemory <= ((Integer) PluginSettings.inst().mLowDeviceMemorySize.get()).intValue());
            }
            // Reporting runs only after the flag is final, so the event, the listener, the 4K
            // marker and the level report all see the same value.
            reportDeviceMode();
            if (lowDeviceListener != null) {
                lowDeviceListener.onSettingsReady();
            }
            recordFourKCheck();
            reportTvDeviceLevel();
        }
        return isLowDevice;
    }

    public static void initLowDevice() {
        // Makes the same decision as checkLowDevice but only reports the device level. It sends no
        // event, skips the listener and leaves the 4K marker alone.
        if (!lowDeviceInitialized) {
            lowDeviceInitialized = true;
            int i = 0;
            try {
                i = TechConfigStore.INSTANCE.getInt("open_lower_device", 0);
            } catch (Throwable th) {
            }
            if (i == 1) {
                isLowDevice = true;
            } else if (PluginSettings.inst().mEnableLowerDevice.enable()) {
                isLowDevice = true;
            } else {
                int totalMemory = (int) (((float) getTotalMemory(AbsPluginApplication.getInst().getApplicationContext())) / 1024.0f);
                int cpuCount = CpuUtils.getCpuCount();
                isLowDevice = PluginSettings.inst().mLocalOpenLowerDevice.enable()
                        && (cpuCount <= ((Integer) PluginSettings.inst().mLowDeviceCpuCount.get()).intValue()
                        || totalMemory <= ((Integer) PluginSettings.inst().mLowDeviceMemorySize.get()).intValue());
            }
            reportTvDeviceLevel();
        }
    }

    private static void reportTvDeviceLevel() {
        try {
            // Calls the static setTvDeviceLevel(String) by name, passing "2" for low-end and "1"
            // otherwise. Any failure, such as the class being absent, is swallowed.
            Reflect.on("com.alvabex.android.common.businesslib.legacy.helper.AppLogHelper").call("setTvDeviceLevel", new Class[]{String.class}, new Object[]{isLowDevice ? "2" : "1"});
        } catch (Throwable th) {
        }
    }

    private static void reportDeviceMode() {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("mode", isLowDevice ? "low" : "high");
        } catch (JSONException e) {
        }
        // Sent even if the put failed, in which case the event carries an empty object.
        AppLogCompat.onEventV3("device_mode_detect", jSONObject);
    }

    /**
     * Returns total memory in kilobytes, or -1 when the context or ActivityManager is null or
     * /proc/meminfo cannot be parsed.
     */
    public static long getTotalMemory(Context context) {
        if (context == null) {
            return -1;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
            if (activityManager == null) {
                return -1;
            }
            activityManager.getMemoryInfo(memoryInfo);
            // totalMem is in bytes, so dividing by 1024 matches the kilobyte unit of
            // /proc/meminfo.
            return memoryInfo.totalMem / 1024;
        }
        BufferedReader bufferedReader = null;
        try {
            String memTotal = "";
            bufferedReader = new BufferedReader(new FileReader("/proc/meminfo"), 8192);
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                if (readLine.contains("MemTotal")) {
                    // A line such as "MemTotal:  2048000 kB" yields "2048000 kB" after the split
                    // and trim; the parse below keeps the text before the first space, which is
                    // 2048000.
                    memTotal = readLine.split(":")[1].trim();
                    break;
                }
            }
            bufferedReader.close();
            // If no MemTotal line was found, the string is empty, so parsing throws and the catch
            // leads to -1.
            return Long.parseLong(memTotal.split(" ")[0].trim());
        } catch (Exception e) {
        } finally {
            // Closes the reader again on every exit path, including when an exception was thrown.
            IOUtils.close(bufferedReader);
        }
        return -1;
    }

    public static void recordFourKCheck() {
        // Hands the write to ThreadPlus.submitRunnable; the task stores 0 under "4k_check_start"
        // in the "player_config" preferences.
        ThreadPlus.submitRunnable(new Runnable() {
            @Override
            public void run() {
                Logger.d("record4KCheckFinish");
                SharedPrefHelper.getInstance().putInt("player_config", "4k_check_start", 0);
            }
        });
    }
}
