/*
 * Adapts provider results to TemplateManager.InnerTemplateCallback: a success is forwarded with
 * the fixed source tag "url" beside the given sub-way, and both success and failure carry the
 * fallback reason of the ChannelAndKeyOption given at construction.
 */
package com.bytedance.sdk.ttlynx.core.template

import com.bytedance.sdk.ttlynx.api.model.ChannelAndKeyOption
import com.bytedance.sdk.ttlynx.api.template.IProviderCallBack

class RequestFromUrlCallback(
    private val callback: TemplateManager.InnerTemplateCallback,
    private val option: ChannelAndKeyOption
) : IProviderCallBack {
    override fun onGetTemplateSuccess(template: ByteArray, path: String, time: Long, subWay: String) {
        this.callback.onGetTemplateSuccess(
            template,
            path,
            time,
            "url",
            subWay,
            option.fallbackReason
        )
    }

    override fun onGetTemplateFailed(code: Int) {
        this.callback.onGetTemplateFailed(code, option.fallbackReason)
    }
}
