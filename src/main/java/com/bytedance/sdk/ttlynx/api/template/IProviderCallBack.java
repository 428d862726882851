/*
 * Receives either raw template bytes with the fetcher name, load duration and fetch type, or an
 * integer error code.
 */
package com.bytedance.sdk.ttlynx.api.template;

public interface IProviderCallBack {
    // 成功调用
    void onGetTemplateSuccess(byte[] templateData, String fetcherName, long loadTemplateDuration, String fetchType);
    // 获取模板失败
    void onGetTemplateFailed(int errorCode);
}
