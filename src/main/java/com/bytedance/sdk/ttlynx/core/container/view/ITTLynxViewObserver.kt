/*
 * Declares synchronous callbacks for template fetching and binding on a view. Every method has an
 * empty default body, so an implementer overrides only the events it needs; bind start and finish
 * both receive the option and the template data.
 */
package com.bytedance.sdk.ttlynx.core.container.view

import com.bytedance.sdk.ttlynx.api.model.TemplateFailInfo
import com.bytedance.sdk.ttlynx.api.model.TemplateSuccessInfo
import com.bytedance.sdk.ttlynx.api.template.BaseTemplateOption
import com.lynx.tasm.TemplateData

/**
 * Lynx View监听器，约定一些Lynx View同步监听接口，各类异步监听请参照{@link com.lynx.tasm.LynxViewClient}
 */
interface ITTLynxViewObserver {

    fun onActualBind(isSuccess: Boolean) {
    }

    fun onBindStart(option: BaseTemplateOption, templateData: TemplateData) {
    }

    fun onGetTemplateSuccess(successInfo: TemplateSuccessInfo) {
    }

    fun onGetTemplateFailed(failInfo: TemplateFailInfo) {
    }

    fun onBindFinish(option: BaseTemplateOption, templateData: TemplateData) {
    }
}
