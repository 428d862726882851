/*
 * Connects the resource loader's callback to an InnerResourceCallBack. On success it reads the
 * file on a worker thread and reports the bytes with a source tag. On failure it passes on the
 * loader's error code and fallbackReason as they are.
 */
package com.bytedance.sdk.ttlynx.core.template

import com.bytedance.frameworks.core.thread.TTExecutor
import com.bytedance.frameworks.core.thread.TTRunnable
import com.bytedance.sdk.ttlynx.api.model.resource.ResourceFailInfo
import com.bytedance.sdk.ttlynx.api.model.resource.ResourceInfo
import com.bytedance.sdk.ttlynx.api.model.resource.ResourceOption
import com.bytedance.sdk.ttlynx.api.resource.IResourceCallback
import com.bytedance.sdk.ttlynx.core.util.getAssetTemplateByteArray
import com.bytedance.sdk.ttlynx.core.util.getTemplateByteArray

class TemplateInnerResourceCallback(private val callback: TemplateManager.InnerResourceCallBack, private val option: ResourceOption): IResourceCallback {
    override fun onLoadResourceSuccess(successInfo: ResourceInfo) {
        // The read runs as a default task on TTExecutor, so success or code 29 is reported on that
        // thread and not on the caller's.
        TTExecutor.getTTExecutor().executeDefaultTask(object : TTRunnable() {
            override fun run() {
                // Origin "BUILTIN" is read from app assets; every other origin, unknown ones
                // included, is read as a file path.
                val bytes = if (successInfo.from == "BUILTIN") {
                    getAssetTemplateByteArray(successInfo.filePath ?: "")
                } else {
                    getTemplateByteArray(successInfo.filePath ?: "")
                }
                val sourceTag = when(successInfo.from) {
                    "BUILTIN" -> "resource_asset"
                    "GECKO" -> "resource_gecko"
                    "CDN" -> "resource_cdn"
                    else -> "unknown"
                }
                // Null or empty bytes report code 29 with the loader's fallbackReason; a success
                // passes version -1 and an empty subWay.
                if (bytes != null && bytes.isNotEmpty()) {
                    callback.onGetTemplateSuccess(bytes, successInfo.filePath ?: "", -1, sourceTag, subWay = "", successInfo.fallbackReason, option)
                } else {
                    callback.onGetTemplateFailed(29, successInfo.fallbackReason)
                }
            }
        })

    }

    /**
     * Failures are passed on at once, on the calling thread, with no file read.
     */
    override fun onLoadResourceFailed(failInfo: ResourceFailInfo) {
        callback.onGetTemplateFailed(failInfo.errorCode, failInfo.fallbackReason)
    }
}
