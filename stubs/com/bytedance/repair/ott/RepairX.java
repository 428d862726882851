// Stand-in for the native crash-repair library (device-specific fixes in native code): there is
// no native library here, so each fix is taken and nothing is patched.
package com.bytedance.repair.ott;

public final class RepairX {
    private RepairX() {
    }

    /** Loads the native library; there is none here. */
    public static boolean loadLibrary() {
        return false;
    }

    public static void fixSkPaintDestructor4(int cacheLength) {
    }

    public static void fixStageFright4() {
    }

    public static void fixEglBadAlloc5() {
    }

    public static void fixLoadDexCrashForGc4() {
    }

    public static void fixCocurrentGcCrash() {
    }

    public static void fixAcodecCheckCrash45() {
    }

    public static void fixDynamicCrash6() {
    }

    public static void fixMediaCodeDelete8() {
    }

    public static void fixScanWalk4() {
    }

    public static void fixCreateRenderLayer() {
    }

    public static void fixAStringAppend4() {
    }
}
