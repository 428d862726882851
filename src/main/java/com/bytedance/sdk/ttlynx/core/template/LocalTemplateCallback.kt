/*
 * Passes the result of a local template lookup on to an InnerTemplateCallback. A success is tagged
 * "local". Both outcomes carry the option's current fallbackReason, which may already hold error
 * codes added by earlier attempts.
 */
package com.bytedance.sdk.ttlynx.core.template

import com.bytedance.sdk.ttlynx.api.model.ChannelAndKeyOption
import com.bytedance.sdk.ttlynx.api.template.IProviderCallBack

class LocalTemplateCallback(
        private val innerCallback: TemplateManager.InnerTemplateCallback,
        private val option: ChannelAndKeyOption
) : IProviderCallBack {

    /**
     * The failure code is passed on unchanged, and nothing is added to fallbackReason here.
     */
    override fun onGetTemplateFailed(i: Int) {
        innerCallback.onGetTemplateFailed(i, option.fallbackReason)
    }

    override fun onGetTemplateSuccess(template: ByteArray, path: String, version: Long, subWay: String) {
        innerCallback.onGetTemplateSuccess(
                template,
                path,
                version,
                "local",
                subWay,
                (option.fallbackReason)
        )
    }

}
