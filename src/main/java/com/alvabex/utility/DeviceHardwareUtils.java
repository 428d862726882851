package com.alvabex.utility;

/**
 * Hardware figures reported with device events; both come from CpuUtils and are cached there.
 */
public final class DeviceHardwareUtils {

    private DeviceHardwareUtils() {
    }

    /**
     * Number of CPU cores, -1 when it can't be read.
     */
    public static int getCpuCount() {
        return CpuUtils.getCpuCount();
    }

    /**
     * Highest maximum frequency of any core in kHz, -1 when it can't be read.
     */
    public static int getCpuFreq() {
        return CpuUtils.getMaxCpuFreq();
    }
}
