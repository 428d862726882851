/*
 * Receives the outcome of a template request, with one method for the TemplateSuccessInfo case and
 * one for the TemplateFailInfo case.
 */
package com.bytedance.sdk.ttlynx.api.template;

import com.bytedance.sdk.ttlynx.api.model.TemplateFailInfo;
import com.bytedance.sdk.ttlynx.api.model.TemplateSuccessInfo;

public interface ITemplateCallback {
    // 成功调用
    void onGetTemplateSuccess(TemplateSuccessInfo successInfo);
    // 获取模板失败
    void onGetTemplateFailed(TemplateFailInfo failInfo);
}
