/*
 * Wraps launch-trace reporting. Span start and end, cancellation and launch-state queries go to a
 * host proxy, and the ad marks cancel the whole trace. The first-render mark asks for a
 * main-thread trace dump, which needs debug mode and a prefs switch. The dump writes a numbered
 * file under the app's external sliver directory through a tracer loaded by reflection. Five
 * seconds later the main handler uploads that file with the APM query parameters as custom info.
 */
package com.alvabex.tv.plugin.app.framework.leak;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.apm.ApmContext;
import com.bytedance.apm.report.FileUploadServiceImpl;
import com.bytedance.mira.Mira;
import com.bytedance.services.apm.api.IFileUploadCallback;
import com.bytedance.services.apm.api.IFileUploadService;
import com.alvabex.hostcommon.proxy.utils.DebugUtils;
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils;
import com.alvabex.hostcommon.proxy.utils.LaunchTraceProxyUtils;
import com.alvabex.hostcommon.proxy.utils.LaunchTraceProxyUtilsCompat324;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.alvabex.utility.GlobalHandler;
import com.pluto.Pluto;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.deviceregister.base.RegistrationHeaderHelper;

import java.io.File;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * 启动trace上报工具
 */
public class LaunchTraceUtils {

    /**
     * 开始一个trace span
     *
     * @param pageName 页面名称
     * @param spanName span名称
     */
    public static void startSpan(String pageName, String spanName) {
        LaunchTraceProxyUtils.startSpan(pageName, spanName);
    }

    /**
     * 结束一个trace span
     *
     * @param pageName 页面名称
     * @param spanName span名称
     */
    public static void endSpan(String pageName, String spanName) {
        LaunchTraceProxyUtils.endSpan(pageName, spanName);
    }

    public static void cancelTrace() {
        LaunchTraceProxyUtils.cancelTrace();
    }

    /**
     * An ad shown during launch (home float ad) stretches the launch time, so the trace is dropped.
     */
    public static void mark() {
        cancelTrace();
    }

    /**
     * A splash ad takes over the launch, so its launch trace is not reported.
     */
    public static void markSplashAdStart() {
        cancelTrace();
    }

    /**
     * Set by the first markFirstRender call, after which later calls return early; volatile so a
     * write on one thread is seen by others.
     */
    private static volatile boolean sFirstRenderMarked;

    /**
     * The first video frame ends the cold start: its main-thread trace is dumped once.
     */
    public static void markFirstRender() {
        if (sFirstRenderMarked) {
            return;
        }
        sFirstRenderMarked = true;
        dumpColdStartTrace();
    }

    /**
     * 获取应用启动时间，失败时返回0
     */
    public static Long getAppStartTime() {
        // Any Throwable from the proxy becomes 0, so a zero return means either a failure or a
        // real zero.
        try {
            return LaunchTraceProxyUtils.getAppStartTime();
        } catch (Throwable e) {
            return 0L;
        }
    }

    /**
     * 是否是新用户首次启动
     */
    public static Boolean isNewUserBoot() {
        try {
            return LaunchTraceProxyUtils.isNewUserBoot();
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * 是否是更新启动
     */
    public static Boolean isUpdatePluginLaunch() {
        // Returns null, not false, when the host update version code is below 32401 or the compat
        // call throws, so callers can tell an unknown answer from a real one.
        if (HostApplicationUtils.getUpdateVersionCode() < 32401) {
            return null;
        }
        try {
            return LaunchTraceProxyUtilsCompat324.isUpdatePluginLaunch();
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * The switch is on only when the app_setting prefs hold exactly 1; a missing key reads as 0,
     * which means off.
     */
    private static boolean isSliverTraceEnabled() {
        SharedPreferences sp = Pluto.getSharedPreferences(Mira.getAppContext(), "app_setting", Context.MODE_PRIVATE);
        int value = sp.getInt("sliver_launch_trace_enable", 0);
        return value == 1;
    }

    public static void dumpSliverTrace(String scene){
        if(!isSliverTraceEnabled()){
            return;
        }
        try {
            Class clazz = Class.forName("com.bytedance.sliver.Sliver");
            Method method = clazz.getDeclaredMethod("dump", String.class);
            // The timestamp and the persisted counter make each name distinct; for example, base 3
            // and scene cold give trace3_cold_<timestamp>.txt.
            String date = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.CHINESE).format(new Date());
            SharedPreferences sp = Pluto.getSharedPreferences(Mira.getAppContext(), "launch_trace_count_base", Context.MODE_PRIVATE);
            int base = sp.getInt("launch_trace_count_base", 1);
            String traceFileName = "trace" + base + "_" + scene + "_" + date + ".txt";
            // The dump method is invoked with the Class object as receiver, which reflection
            // ignores for a static method. Any failure, including an absent tracer class, falls
            // into the empty catch and skips both the upload and the counter bump.
            method.invoke(clazz, new File(AbsPluginApplication.getInst().getExternalFilesDir("sliver"), traceFileName).getAbsolutePath());
            // The upload runs 5000 ms later on the main handler rather than straight after the
            // dump, and it rebuilds the same path from traceFileName.
            GlobalHandler.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    uploadTraceFile("sliver_trace_upload", new File(AbsPluginApplication.getInst().getExternalFilesDir("sliver"), traceFileName));
                }
            }, 1000 * 5);
            // The counter advances only after the dump call returns without throwing, so the next
            // dump's file gets base+1.
            sp.edit().putInt("launch_trace_count_base", base+1).apply();
        } catch (Exception e) {
        }
    }

    /**
     * Requires both debug mode and the prefs switch; the scene label becomes part of the file
     * name.
     */
    public static void dumpColdStartTrace(){
        if (!DebugUtils.isDebugMode()) {
            return;
        }
        if(!isSliverTraceEnabled()){
            return;
        }
        dumpSliverTrace("冷启动主线程");
    }

    public static void uploadTraceFile(final String key, final File file) {
        JSONObject customInfo = new JSONObject();
        // Each APM query parameter is copied into customInfo; a put that throws drops only that
        // entry.
        Map<String, String> mapInfo = ApmContext.getQueryParamsMap();
        for (Map.Entry<String, String> entry : mapInfo.entrySet()) {
            try {
                customInfo.put(entry.getKey(), entry.getValue());
            } catch (Throwable e) {
            }
        }
        IFileUploadService fileUploadService = new FileUploadServiceImpl();
        // Both callbacks are empty, so the outcome of the upload is neither retried nor logged
        // here.
        fileUploadService.uploadFiles(RegistrationHeaderHelper.getAppId() + "", TeaAgent.getServerDeviceId(),
                key, Collections.singletonList(file.getAbsolutePath()), file.getName(), customInfo,
                new IFileUploadCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFail(String reason) {
                    }
                });
    }

}
