/*
 * Receives the result of a CDN template request. A success is passed on tagged "online". A failure
 * falls back to a local asset when one is named.
 */
package com.bytedance.sdk.ttlynx.core.template

import com.bytedance.common.utility.StringUtils
import com.bytedance.sdk.ttlynx.api.model.ChannelAndKeyOption
import com.bytedance.sdk.ttlynx.api.template.IProviderCallBack
import com.bytedance.sdk.ttlynx.core.TTLynxDepend

class CdnTemplateCallback(
    private val callback: TemplateManager.InnerTemplateCallback, private val option: ChannelAndKeyOption
) : IProviderCallBack {
    override fun onGetTemplateSuccess(template: ByteArray, path: String, version: Long, subWay: String) {
        callback.onGetTemplateSuccess(
            template, path, version, "online", subWay, option.fallbackReason
        )
    }

    override fun onGetTemplateFailed(i: Int) {
        // The error code is added to fallbackReason: code 3 turns "x" into "x_errorCode3", so the
        // local attempt or the final failure still reports the CDN error.
        option.fallbackReason += "_errorCode${i}"
        if (!StringUtils.isEmpty(option.localTemplateAssetName)) {
            TTLynxDepend.logger.i(
                "TemplateManager", "[requestFromCdn] toLocal errorCode: ${i}url:${option.channel}/${option.templateKey}"
            )
            TemplateManager.requestFromLocal(option, callback)
        } else {
            // With no localTemplateAssetName, the CDN error code goes straight to the caller.
            callback.onGetTemplateFailed(i, option.fallbackReason)
        }
    }

}
