// Part of the replacement for ttnet's RetrofitUtils: adds the common parameters, records a
// HttpRequestInfo on each response and reports each request to the NetworkParams hooks.
package com.bytedance.ttnet.utils;

import com.bytedance.frameworks.baselib.network.http.NetworkParams;
import com.bytedance.frameworks.baselib.network.http.exception.HttpResponseException;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.intercept.Interceptor;
import com.bytedance.ttnet.TTNetInit;
import com.bytedance.ttnet.http.HttpRequestInfo;

import org.json.JSONObject;

final class TTNetInterceptor implements Interceptor {
    @SuppressWarnings("unchecked")
    @Override
    public SsResponse intercept(Chain chain) throws Exception {
        Request request = chain.request();
        boolean isGet = "GET".equals(request.getMethod());
        if (request.isAddCommonParam()) {
            request = request.newBuilder().url(NetworkParams.addCommonParams(request.getUrl(), isGet)).build();
        }
        HttpRequestInfo info = new HttpRequestInfo();
        long start = System.currentTimeMillis();
        info.requestStart = start;
        info.sentByteCount = request.getBody() == null ? 0 : Math.max(0, request.getBody().length());
        String url = request.getUrl();
        try {
            SsResponse response = chain.proceed(request);
            long end = System.currentTimeMillis();
            info.receiveTime = end - start;
            info.receivedByteCount = response.raw().getBody() == null ? 0 : response.raw().getBody().length();
            info.requestLog = requestLog(request, response.code(), 0, start, end);
            if (response.raw().getExtraInfo() == null) {
                response.raw().setExtraInfo(info);
            }
            TTNetInit.onRequestFinished(end - start, info.receivedByteCount);
            NetworkParams.ApiProcessHook api = NetworkParams.getApiProcessHook();
            if (api != null) {
                api.handleApiOk(url, end - start, info);
            }
            NetworkParams.MonitorProcessHook monitor = NetworkParams.getMonitorProcessHook();
            if (monitor != null) {
                monitor.monitorApiOk(start, end, url, null, info);
            }
            return response;
        } catch (Exception e) {
            long end = System.currentTimeMillis();
            int status = e instanceof HttpResponseException ? ((HttpResponseException) e).getStatusCode() : 0;
            info.receiveTime = end - start;
            info.receivedByteCount = 0;
            info.requestLog = requestLog(request, status, 1, start, end);
            NetworkParams.ApiProcessHook api = NetworkParams.getApiProcessHook();
            if (api != null) {
                api.handleApiError(url, e, end - start, info);
            }
            NetworkParams.MonitorProcessHook monitor = NetworkParams.getMonitorProcessHook();
            if (monitor != null) {
                monitor.monitorApiError(start, end, url, null, info, e);
            }
            throw e;
        }
    }

    private static String requestLog(Request request, int status, int error, long start, long end) {
        try {
            JSONObject base = new JSONObject()
                    .put("url", request.getUrl())
                    .put("method", request.getMethod())
                    .put("status", status)
                    .put("new_error", error);
            JSONObject timing = new JSONObject().put("request", new JSONObject()
                    .put("request_sent_time", start / 1000.0)
                    .put("response_recv_time", end / 1000.0)
                    .put("duration", end - start));
            return new JSONObject().put("base", base).put("timing", timing).toString();
        } catch (Exception e) {
            return "{}";
        }
    }
}
