// Replacement for the platform SDK's NetworkParams: the common-parameter and monitoring hooks of
// the HTTP layer (set by TTNetInit, called for each request).
package com.bytedance.frameworks.baselib.network.http;

import java.util.Map;

public final class NetworkParams {
    public interface ApiProcessHook<T extends BaseHttpRequestInfo> {
        void handleApiError(String url, Throwable e, long duration, T info);

        void handleApiOk(String url, long duration, T info);

        String addRequestVertifyParams(String url, boolean isGetMethod, Object... extra);

        String addCommonParams(String url, boolean isGetMethod);

        void putCommonParams(Map<String, String> params, boolean isGetMethod);

        void onTryInit();

        Map<String, String> getCommonParamsByLevel(int level);
    }

    public interface MonitorProcessHook<T extends BaseHttpRequestInfo> {
        void monitorApiError(long requestSend, long responseReceived, String url, String modelName, T info, Throwable e);

        void monitorApiOk(long requestSend, long responseReceived, String url, String modelName, T info);
    }

    private static volatile ApiProcessHook sApiProcessHook;
    // Read and replaced by name through reflection (ApiMonitorHook).
    private static volatile MonitorProcessHook sMonitorProcessHook;

    private NetworkParams() {
    }

    public static void setApiProcessHook(ApiProcessHook hook) {
        sApiProcessHook = hook;
    }

    public static ApiProcessHook getApiProcessHook() {
        return sApiProcessHook;
    }

    public static void setMonitorProcessHook(MonitorProcessHook hook) {
        sMonitorProcessHook = hook;
    }

    public static MonitorProcessHook getMonitorProcessHook() {
        return sMonitorProcessHook;
    }

    /** The URL with the common parameters added by the hook; unchanged without a hook. */
    public static String addCommonParams(String url, boolean isGetMethod) {
        ApiProcessHook hook = sApiProcessHook;
        if (hook == null || url == null) {
            return url;
        }
        String result = hook.addCommonParams(url, isGetMethod);
        return result == null ? url : result;
    }

    /** Puts the common parameters into the map through the hook; nothing without a hook. */
    @SuppressWarnings("unchecked")
    public static void putCommonParams(Map<String, String> params, boolean isGetMethod) {
        ApiProcessHook hook = sApiProcessHook;
        if (hook != null && params != null) {
            hook.putCommonParams(params, isGetMethod);
        }
    }
}
