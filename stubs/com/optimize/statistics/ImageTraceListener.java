// Stand-in for the image-monitor SDK's trace listener.
package com.optimize.statistics;

import com.bytedance.ttnet.http.HttpRequestInfo;

import org.json.JSONObject;

public interface ImageTraceListener {
    void imageNetCallBack(long startTime, long endTime, String url, HttpRequestInfo info, Throwable e, JSONObject extra);

    void onImageLoaded(boolean isSuccess, String requestId, JSONObject json);
}
