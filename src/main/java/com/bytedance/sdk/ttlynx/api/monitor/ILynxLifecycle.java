/*
 * Callback contract that reports the template fetch outcome, performance data, load success or
 * failure, and received JavaScript exceptions.
 */
package com.bytedance.sdk.ttlynx.api.monitor;

import org.json.JSONObject;

public interface ILynxLifecycle {
    void onGetTemplateData();
    // 成功调用
    void onGetTemplateSucceed(boolean cacheHit, String fetcherName, String fetchType);
    // 获取模板失败
    void onGetTemplateFailed(int errorCode, String errorMsg);
    void onPerfReady(int loadType, JSONObject jsonObject);
    void onLoadFailed(int status, String url);
    void onLoadSucceed(int status);
    // 接受到JS异常
    void onReceivedJsException(String info);
}
