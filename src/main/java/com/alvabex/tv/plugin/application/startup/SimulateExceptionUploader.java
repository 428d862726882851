/*
 * Sends a made-up exception report, driven entirely by plugin settings. An idle task reads the
 * class and message settings and, when both are present, moves the work to a background executor.
 * There an optional JSON options string can delay the report, sample it, log an app event, or make
 * it depend on an offline bundle directory existing. The report is a Throwable with a two-frame
 * synthetic stack. It goes straight to ExceptionMonitorManager, or through a reflective lookup of
 * a monitor class when that manager class cannot be resolved.
 */
package com.alvabex.tv.plugin.application.startup;

import android.text.TextUtils;

import com.bytedance.article.common.monitor.stack.ExceptionMonitorManager;
import com.bytedance.common.utility.concurrent.TTExecutors;
import com.bytedance.idletask.IdleTask;
import com.bytedance.idletask.IdleTaskDispatchers;
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.library.common.utility.reflect.ReflectUtils2;
import com.alvabex.tv.plugin.library.gecko.GeckoEnvHelper;
import com.alvabex.tv.plugin.library.gecko.WebOfflineBundleManager;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Random;

import org.json.JSONObject;

public class SimulateExceptionUploader {

    /**
     * The settings are read when the idle dispatcher runs the task, not when it is scheduled, so
     * values changed in between are the ones used.
     */
    public static void scheduleSimulatedUpload() {
        IdleTaskDispatchers.getInstance().addTask(new IdleTask() {
            @Override
            public void run() {
                final String simulateClz = PluginSettings.inst().mSimulateClass.get();
                final String simulateMessage = PluginSettings.inst().mSimulateMessage.get();
                // Both the class and the message are required; if either is null or empty, nothing
                // is uploaded and no options are read.
                if (TextUtils.isEmpty(simulateClz) || TextUtils.isEmpty(simulateMessage)) {
                    return;
                }
                // The upload may sleep for the configured delay, so it runs on the normal executor
                // rather than blocking the idle task.
                TTExecutors.getNormalExecutor().execute(() -> {
                    uploadWithOptions(simulateMessage, simulateClz);
                });
            }

            // With no options string it goes straight to the report at the end. If the options
            // JSON fails to parse, the outer catch swallows the error and control also falls
            // through to that report.
            private static void uploadWithOptions(String simulateMessage, String simulateClz) {
                System.out.println("SimulateExceptionUpload start invoke");
                final String simulateOther = PluginSettings.inst().mSimulateOther.get();
                if (!TextUtils.isEmpty(simulateOther)) {
                    try {
                        final JSONObject jsonObject = new JSONObject(simulateOther);
                        final String type = jsonObject.optString("type", "");
                        // optInt gives 0 when "delay" is absent, so there is no wait; for example
                        // "delay":3000 blocks this executor thread for three seconds before
                        // anything else happens.
                        int delay = 0;
                        try {
                            delay = jsonObject.optInt("delay");
                            if (delay > 0) {
                                System.out.println("SimulateExceptionUpload invoke delay " + delay);
                                Thread.sleep(delay);
                            }
                        } catch (Throwable ignore) {
                        }

                        // optInt("sample") gives 0 when the key is missing, replacing the 1
                        // default, and 0 or 1 both mean always report. For sample 10, nextInt
                        // returns 0 to 9 and only 0 continues, so roughly one run in ten reports.
                        int sample = 1;
                        try {
                            sample = jsonObject.optInt("sample");
                            if (sample > 1) {
                                Random r = new Random(System.currentTimeMillis());
                                final int i = r.nextInt(sample);
                                if (i > 0) {
                                    System.out.println("SimulateExceptionUpload abort invoke sample = " + sample);
                                    return;
                                }
                            }

                        } catch (Throwable ignore) {
                        }

                        try {
                            // The event is sent only when sync_applog is exactly 1. It carries the
                            // message, the sample value as text and the type, and any failure here
                            // is swallowed so the report still goes ahead.
                            if (jsonObject.optInt("sync_applog", 0) == 1) {
                                AppLogCompat.onEventV3("simulate_event", "message", simulateMessage, "sample", String.valueOf(sample), "type", type);
                                System.out.println("SimulateExceptionUpload upload event");
                            }
                        } catch (Throwable ignore) {
                        }

                        // For type "gecko", the report happens only if the channel directory
                        // exists under offline dir / gecko key / channel name, using a default
                        // channel name when gecko_channel_name is missing. Both outcomes return,
                        // so the unconditional report below is skipped.
                        if ("gecko".equals(type)) {
                            final String jingzhun_channel = jsonObject.optString("gecko_channel_name", "test_precise_fusing_gecko");
                            final String path = WebOfflineBundleManager.getInstance().getOfflineDir() + File.separator
                                    + GeckoEnvHelper.getGeckoKey() + File.separator + jingzhun_channel;
                            final File file = new File(path);
                            final boolean exists = file.exists();
                            System.out.println("SimulateExceptionUpload TestPreciseFusingGecko path = " + path + ",exists = " + exists);
                            if (exists) {
                                reportSimulatedException(simulateClz, simulateMessage);
                            }
                            return;
                        }
                    } catch (Throwable ignore) {

                    }
                }
                // Reached with no options, with unparsable options, or when the type is anything
                // other than "gecko".
                reportSimulatedException(simulateClz, simulateMessage);
            }
        }).dispatch();
    }

    //按配置生成模拟的 exception 堆栈并上报
    static void reportSimulatedException(String simulateClz, String simulateMessage) {
        final String simulateMethod = PluginSettings.inst().mSimulateMethod.get();
        final StackTraceElement[] stackTrace = {new StackTraceElement(simulateClz, simulateMethod, simulateClz + ".java", 1),
                new StackTraceElement("SimulateExceptionUpload", "invoke", "SimulateExceptionUpload.java", 1),
        };
        Class possbileClz = null;
        try {
            possbileClz = ExceptionMonitorManager.class;
        } catch (Throwable ignore) {
        }
        // Direct path: when the manager class literal resolved, the exception is reported through
        // its singleton and the method returns.
        try {
            if (possbileClz != null) {
                Throwable e = new Throwable(simulateMessage);
                e.setStackTrace(stackTrace);
                ExceptionMonitorManager.getInstance().directReport(e, simulateMessage);
                System.out.println("SimulateExceptionUpload invoke over by directReport 100%");
                return;
            }

            // Reflective path: two class names are tried in order, the instance comes from a
            // static method named "a", and the report goes through "a"(Throwable, String). Any
            // exception in the process prints "failed1" and then falls through to "failed".
            String clz = "com.bytedance.article.common.monitor.stack.x30_b";

            Class<?> monitorClz = loadClassOrNull(clz);
            if (monitorClz == null) {
                clz = "com.bytedance.article.common.monitor.stack.b";
                monitorClz = loadClassOrNull(clz);
            }

            if (monitorClz != null) {
                final Method getInstanceMethod = ReflectUtils2.findMethod(clz, "a");
                getInstanceMethod.setAccessible(true);
                // The getter is static, so the class object passed as the receiver is ignored by
                // Method.invoke.
                final Object monitorManagerObject = getInstanceMethod.invoke(monitorClz);
                final Throwable simulateException = new Throwable(simulateMessage);
                simulateException.setStackTrace(stackTrace);
                final Method reportMethod = monitorClz.getMethod("a", java.lang.Throwable.class, java.lang.String.class);
                ReflectUtils2.invokeMethod(reportMethod, monitorManagerObject, simulateException, simulateMessage);
                System.out.println("SimulateExceptionUpload invoke over by reflect 100%");
                return;
            }
        } catch (Throwable ignore) {
            System.out.println("SimulateExceptionUpload invoke failed1");
        }
        // Reached when neither monitor class loads or when the reflective call throws.
        System.out.println("SimulateExceptionUpload invoke failed");
    }

    /**
     * Returns null instead of throwing when the class cannot be loaded, and prints "failed0" for
     * each miss, so trying both names can print it twice.
     */
    private static Class<?> loadClassOrNull(String clz) {
        Class<?> monitorClz = null;
        try {
            monitorClz = Class.forName(clz);
        } catch (Throwable ignore) {
            System.out.println("SimulateExceptionUpload invoke failed0");
        }
        return monitorClz;
    }
}
