/*
 * Java front end to native Dalvik heap and GC monitoring. checkValidity allows calls only below
 * Lollipop and after RepairX.loadLibrary succeeds, and every public method except
 * setGcMonitorCallBack and onNativeSlowGcReport passes it before touching native code. Heap limits
 * are megabytes on the Java side and bytes on the native side. GC counters come back as long
 * arrays whose index i is named by GcStats.statusKeys[i] and kept only if GcStats.flagMasks[i]
 * shares a bit with the caller's flags. Slow-GC reports arrive through onNativeSlowGcReport, which
 * wraps them in a SlowGcReport for the callback stored by setGcMonitorCallBack.
 */
package com.bytedance.vmperf;

import android.os.Build;

import com.bytedance.repair.ott.RepairX;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class DvmPerf {

    /**
     * Java copy of the debug switch, read only to decide whether the getters build their debug
     * text.
     */
    private static AtomicBoolean mIsDebug = new AtomicBoolean(false);

    public static boolean checkValidity() {
        // The reverse of ArtPerf's range: SDK 21 and above is refused, so there every guarded
        // method returns false, null or nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String throwMessage = "Unmatched androidSdkVersion: " + Build.VERSION.SDK_INT;
            return false;
        }
        if (!RepairX.loadLibrary()) {
            return false;
        }
        return true;
    }

    public static boolean initDvmPerf() {
        if (!checkValidity()) return false;
        return nInitDvmPerf();
    }

    public static void debugDvmPerf(boolean isDebug) {
        if (!checkValidity()) return;
        mIsDebug.set(isDebug);
        nDebugDvmPerf(isDebug);
    }

    /**
     * 调整 Heap Source Limit
     *
     * @param startSize ART 虚拟机启动的缓存消息 (Mb)
     * @param maxSize ART 虚拟机分配可用的最大缓存消息 (Mb)
     * @param minSize ART 虚拟机的初始化时的内存 (Mb)
     * @param growthLimit ART 虚拟机在调整模式下的内存 (Mb)
     * @param targetPercent ART 虚拟机的目标使用率
     * @return 成功或失败
     */
    public static boolean adjustHeapSourceLimit(double startSize, double maxSize, double minSize, double growthLimit, double targetPercent) {
        // No range check precedes the casts, and Java's double-to-int cast saturates, so 4096 MB
        // reaches native code as Integer.MAX_VALUE bytes.
        if (!checkValidity()) return false;
        // Each size is converted from megabytes to bytes before narrowing to int. targetPercent is
        // scaled by 1024, so 0.75 becomes 768.
        return nDvmAdjustHeapSourceLimit((int) (startSize * 1048576),
                (int) (maxSize * 1048576),
                (int) (minSize * 1048576),
                (int) (growthLimit * 1048576),
                (int) (targetPercent * 1024));

    }

    /**
     * 获取初始的 HeapSourceLimit
     *
     * @return 初始的 HeapSourceLimit
     */
    public static double[] getOriginHeapSourceLimit() {
        if (!checkValidity()) return null;
        double[] originHeapSourceLimits = null;
        long[] rawOriginHeapSourceLimits = nDvmGetOriginHeapSourceLimit();

        // A null or shorter-than-two native array gives null; otherwise the first two byte counts
        // are divided by 1048576, so 134217728 becomes 128.0.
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
        long[] rawCurrentHeapSourceLimits = nDvmGetCurrentHeapSourceLimit();

        // Same null rule and conversion as getOriginHeapSourceLimit, applied to the native
        // current-limit array.
        if (rawCurrentHeapSourceLimits != null
                && rawCurrentHeapSourceLimits.length >= 2) {
            currentHeapSourceLimits = new double[2];
            currentHeapSourceLimits[0] = rawCurrentHeapSourceLimits[0] / 1048576.0;
            currentHeapSourceLimits[1] = rawCurrentHeapSourceLimits[1] / 1048576.0;
            if (mIsDebug.get()) {
                String debugMessage = "CurrentHeapSourceLimits: "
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
        return nDvmResetHeapSourceLimit();
    }

    /**
     * 调整需要上报的GC耗时
     *
     * @param slowGCThreshold gc耗时的阈值
     * @param reportInterval  上报的最小时间间隔
     */
    public static void setSlowGcReportThreshold(long slowGCThreshold, long reportInterval) {
        if (!checkValidity()) return;
        // Both values pass to native code unchanged; no unit conversion or validation happens in
        // Java.
        nDvmSetSlowGcReportThreshold(slowGCThreshold, reportInterval);
    }

    /**
     * 获取需要上报的GC耗时
     *
     * @return gc的阈值
     */
    public static long[] getSlowGcReportThreshold() {
        if (!checkValidity()) return null;
        // The native array is returned as is, including null, with no length check.
        return nDvmGetSlowGcReportThreshold();
    }

    /**
     * 获取GC的状态，任一项为负时返回 null
     *
     * @return GC的状态
     */
    public static JSONObject getGcStatus(int flags) {
        // Null comes back both when checkValidity fails and when any counter is negative, so
        // callers cannot tell these cases apart.
        if (!checkValidity()) return null;
        // A null or empty native array yields this empty object rather than null.
        JSONObject status = new JSONObject();
        long[] gcStatusArray = nDvmGetGcStatus();

        if (gcStatusArray != null && gcStatusArray.length != 0) {
            // Index i must line up with GcStats.flagMasks and GcStats.statusKeys, which must be at
            // least as long as the native array; with flags 0b101, only entries whose mask has bit
            // 0 or bit 2 set are kept.
            for (int i = 0; i < gcStatusArray.length; i++) {
                // A negative entry discards the whole result, even if earlier entries were already
                // put into status.
                if (gcStatusArray[i] < 0) {
                    return null;
                }
                if ((GcStats.flagMasks[i] & flags) != 0) {
                    GcStats.putStatus(status, GcStats.statusKeys[i], Long.valueOf(gcStatusArray[i]));
                }
            }
        }
        return status;
    }

    public static boolean startRecordGcStatus() {
        if (!checkValidity()) return false;
        return nDvmStartRecordGcStatus();
    }

    /**
     * 开启一个用于单场景内计算gc统计的计时器
     */
    public static void startCountGcForScene() {
        if (!checkValidity()) return;
        nDvmStartCountGcForScene();
    }

    /**
     * 停止用于单场景内计算gc统计的计时器，并取出期间gc数据
     *
     * @return 期间gc的统计数据
     */
    public static JSONObject endCountAndGetGcStatusForScene(int flags) {
        if (!checkValidity()) return null;
        JSONObject status = new JSONObject();
        // Unlike getGcStatus, negative counters are not rejected: every entry whose mask matches
        // flags is copied as is, and a null or empty array gives an empty object.
        long[] gcStatusArray = nDvmEndCountAndGetGcStatusForScene();

        if (gcStatusArray != null && gcStatusArray.length != 0) {
            for (int i = 0; i < gcStatusArray.length; i++) {
                if ((GcStats.flagMasks[i] & flags) != 0) {
                    GcStats.putStatus(status, GcStats.statusKeys[i], Long.valueOf(gcStatusArray[i]));
                }
            }
        }
        return status;
    }

    /**
     * 开启gc监控线程，进行gc监控
     */
    public static void startUpGcMonitorThread() {
        if (!checkValidity()) return;
        nDvmStartUpGcMonitorThread();
    }

    /**
     * 关闭gc监控线程
     */
    public static void ShutDownGcMonitorThread() {
        if (!checkValidity()) return;
        nDvmShutDownGcMonitorThread();
    }

    /**
     * 设置上报结构化数据回调
     *
     * @param reportCallback 上报回调
     */
    public static void setGcMonitorCallBack(GcStats.GcReportCallback reportCallback) {
        // Stored in the shared static GcStats.reportCallback without a validity check, so it can
        // be set even where native calls are refused; passing null stops delivery.
        GcStats.reportCallback = reportCallback;
    }

    /**
     * GC耗时原始数据上报结构化回调
     *
     * @param sceneName      场景名
     * @param isForeground   当前应用是否处于前台
     * @param totalTime      耗时（单位ns）
     * @param maxPause       单次GCpause耗时（单位ns）
     * @param minPause       单次GC pause耗时（单位ns）
     * @param gcCount        GC次数
     * @param freedObjects   GC回收对象个数
     * @param allocatedBytes 分配的内存字节数
     * @param heapSize       堆大小
     * @param threshold      当前监控的阈值
     */
    public static void onNativeSlowGcReport(String sceneName,
                                            boolean isForeground,
                                            long totalTime,
                                            long maxPause,
                                            long minPause,
                                            long gcCount,
                                            long freedObjects,
                                            long allocatedBytes,
                                            long heapSize,
                                            long threshold
    ) {
        // The report is built before the callback check, so one is allocated even with no callback
        // set; the freedObjects argument is stored in the field freedBytes.
        SlowGcReport report = new SlowGcReport(
                sceneName,
                isForeground,
                totalTime,
                maxPause,
                minPause,
                gcCount,
                freedObjects,
                allocatedBytes,
                heapSize,
                threshold
        );
        // Without a registered callback the report is dropped silently.
        if (GcStats.reportCallback != null) {
            GcStats.reportCallback.onSlowGcReport(report);
        }
    }

    /**
     * Native counterparts of the public methods; unlike ArtPerf's, none takes an SDK version, and
     * sizes cross in bytes.
     */
    private static native boolean nInitDvmPerf();

    private static native void nDebugDvmPerf(boolean isDebug);

    private static native boolean nDvmAdjustHeapSourceLimit(int startSize, int maxSize, int minSize, int growthLimit, int targetPercent);

    private static native long[] nDvmGetOriginHeapSourceLimit();

    private static native long[] nDvmGetCurrentHeapSourceLimit();

    private static native boolean nDvmResetHeapSourceLimit();

    private static native void nDvmSetSlowGcReportThreshold(long slowGCThreshold, long reportInterval);

    private static native long[] nDvmGetSlowGcReportThreshold();

    private static native long[] nDvmGetGcStatus();

    private static native boolean nDvmStartRecordGcStatus();

    private static native void nDvmStartCountGcForScene();

    private static native long[] nDvmEndCountAndGetGcStatusForScene();

    private static native void nDvmStartUpGcMonitorThread();

    private static native void nDvmShutDownGcMonitorThread();

    /**
     * Plain value holder with public mutable fields, assigned in constructor-parameter order;
     * times are nanoseconds and sizes bytes exactly as passed in.
     */
    public static class SlowGcReport extends GcStats.GcReportBase {

        public String sceneName;
        public boolean isForeground;
        public long totalTimeNs;
        public long maxPauseNs;
        public long minPauseNs;
        public long gcCount;
        public long freedBytes;
        public long allocatedBytes;
        public long heapSizeBytes;
        public long thresholdNs;

        public SlowGcReport(String sceneName,
                            boolean isForeground,
                            long totalTimeNs,
                            long maxPauseNs,
                            long minPauseNs,
                            long gcCount,
                            long freedBytes,
                            long allocatedBytes,
                            long heapSizeBytes,
                            long thresholdNs) {
            this.sceneName = sceneName;
            this.isForeground = isForeground;
            this.totalTimeNs = totalTimeNs;
            this.maxPauseNs = maxPauseNs;
            this.minPauseNs = minPauseNs;
            this.gcCount = gcCount;
            this.freedBytes = freedBytes;
            this.allocatedBytes = allocatedBytes;
            this.heapSizeBytes = heapSizeBytes;
            this.thresholdNs = thresholdNs;
        }

    }
}
