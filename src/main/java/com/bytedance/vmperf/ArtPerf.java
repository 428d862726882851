/*
 * Java front end to native ART heap controls. Each public call first passes checkValidity, which
 * requires GcStats.sdkVersion between Lollipop and Tiramisu inclusive and a successful
 * RepairX.loadLibrary, and then hands the SDK version to a native method. Sizes go in as megabytes
 * converted to bytes and come back as byte counts converted to megabytes. The debug switch set by
 * debugArtPerf is kept both in Java and in native code.
 */
package com.bytedance.vmperf;

import android.os.Build;

import com.bytedance.repair.ott.RepairX;

import java.util.concurrent.atomic.AtomicBoolean;

public class ArtPerf {

    private static AtomicBoolean mIsDebug = new AtomicBoolean(false);

    /**
     * Runs before every native call, so none is made on an out-of-range SDK or without the
     * library; the version test comes first, so no library load is tried out of range.
     */
    public static boolean checkValidity() {
        if (GcStats.sdkVersion < Build.VERSION_CODES.LOLLIPOP
                || GcStats.sdkVersion > Build.VERSION_CODES.TIRAMISU) {
            String throwMessage = "Unmatched androidSdkVersion: " + GcStats.sdkVersion;
            return false;
        }
        if (!RepairX.loadLibrary()) {
            return false;
        }
        return true;
    }

    public static void debugArtPerf(boolean isDebug) {
        if (!checkValidity()) return;
        mIsDebug.set(isDebug);
        nDebugArtPerf(isDebug);
    }

    /**
     * 调整 Heap Source Limit
     *
     * @param maxMem ART 虚拟机分配可用的缓存消息 (Mb)
     * @param minMem ART 虚拟机的初始化时的内存 (Mb)
     * @return 成功或失败
     */
    public static boolean adjustHeapSourceLimit(double maxMem, double minMem) {
        // The multiply applies before the cast, so 1.5 becomes 1572864 bytes. Byte counts
        // that do not fit in an int are rejected.
        if (!checkValidity()) return false;
        // Only the upper bound is checked: 2048 MB gives 2147483648 bytes, one past
        // Integer.MAX_VALUE, and is refused, while 2047 MB passes.
        if (maxMem * 1048576 > Integer.MAX_VALUE || minMem * 1048576 > Integer.MAX_VALUE) {
            return false;
        }
        return nAdjustHeapSourceLimit(GcStats.sdkVersion,
                (int) (maxMem * 1048576),
                (int) (minMem * 1048576));
    }

    /**
     * 获取初始的 HeapSourceLimit
     *
     * @return 初始的 HeapSourceLimit
     */
    public static double[] getOriginHeapSourceLimit() {
        if (!checkValidity()) return null;
        double[] originHeapSourceLimits = null;
        long[] rawOriginHeapSourceLimits = nGetOriginHeapSourceLimit(GcStats.sdkVersion);

        // A null result or one with fewer than two entries yields null; otherwise only the first
        // two entries are read, so 268435456 bytes becomes 256.0.
        if (rawOriginHeapSourceLimits != null
                && rawOriginHeapSourceLimits.length >= 2) {
            originHeapSourceLimits = new double[2];
            originHeapSourceLimits[0] = rawOriginHeapSourceLimits[0] / 1048576.0;
            originHeapSourceLimits[1] = rawOriginHeapSourceLimits[1] / 1048576.0;
            if (mIsDebug.get()) {
                String debugMessage = "OriginHeapSourceLimits: "
                        + originHeapSourceLimits[0] + ","
                        + originHeapSourceLimits[1];
            }
        }
        return originHeapSourceLimits;
    }

    /**
     * 获取当前的 HeapSourceLimit
     *
     * @return 当前的 HeapSourceLimit
     */
    public static double[] getCurrentHeapSourceLimit() {
        if (!checkValidity()) return null;
        double[] currentHeapSourceLimits = null;
        long[] rawCurrentHeapSourceLimits = nGetCurrentHeapSourceLimit(GcStats.sdkVersion);

        // Same null rule and byte-to-megabyte conversion as getOriginHeapSourceLimit, applied to
        // the native current-limit array.
        if (rawCurrentHeapSourceLimits != null
                && rawCurrentHeapSourceLimits.length >= 2) {
            currentHeapSourceLimits = new double[2];
            currentHeapSourceLimits[0] = rawCurrentHeapSourceLimits[0] / 1048576.0;
            currentHeapSourceLimits[1] = rawCurrentHeapSourceLimits[1] / 1048576.0;
            if (mIsDebug.get()) {
                String debugMessage = "CurrentHeapSourceLimit: "
                        + currentHeapSourceLimits[0] + ","
                        + currentHeapSourceLimits[1];

            }
        }
        return currentHeapSourceLimits;

    }

    /**
     * 重置 Heap Source Limit
     *
     * @return 成功或失败
     */
    public static boolean resetHeapSourceLimit() {
        if (!checkValidity()) return false;
        return nResetHeapSourceLimit(GcStats.sdkVersion);
    }

    /**
     * Native entry points; all but the debug toggle take the SDK version, and sizes cross this
     * boundary in bytes.
     */
    private static native void nDebugArtPerf(boolean isDebug);

    private static native boolean nAdjustHeapSourceLimit(
            int androidSDKVersion,
            int maxMem,
            int minMem);

    private static native long[] nGetOriginHeapSourceLimit(int androidSDKVersion);

    private static native long[] nGetCurrentHeapSourceLimit(int androidSDKVersion);

    private static native boolean nResetHeapSourceLimit(int androidSDKVersion);
}
