/*
 * Serves Lynx resource requests as byte arrays by handing the url to ResourceManager's
 * asynchronous loader. The loader's resolve and reject callbacks are turned into a success or
 * failed Lynx response, and an empty url fails at once without any load.
 */
package com.bytedance.sdk.ttlynx.core.container.view

import com.bytedance.sdk.ttlynx.core.resource.ResourceManager
import com.bytedance.sdk.ttlynx.core.util.getTemplateByteArray
import com.bytedance.sdk.ttlynx.core.util.toByteArray
import com.lynx.tasm.provider.LynxResourceCallback
import com.lynx.tasm.provider.LynxResourceProvider
import com.lynx.tasm.provider.LynxResourceRequest
import com.lynx.tasm.provider.LynxResourceResponse
import java.io.BufferedInputStream

class ExternalLynxResourceProvider : LynxResourceProvider<Any, ByteArray>() {

    override fun request(
        request: LynxResourceRequest<Any>,
        callback: LynxResourceCallback<ByteArray>
    ) {
        // An empty url is reported to the caller as a failed response.
        if (request.url.isNullOrEmpty()) {
            @Suppress("UNCHECKED_CAST")
            callback.onResponse(LynxResourceResponse.failed<ByteArray>(-1, IllegalArgumentException("empty url")) as LynxResourceResponse<ByteArray>)
            return
        }
        ResourceManager.loadResourceAsync(
            resUrl = request.url,
            resolve = {
                val byteArray: ByteArray = it.inputStream()?.let {
                    it.buffered().toByteArray()
                } ?: getTemplateByteArray(it.filePath() ?: "")
                callback.onResponse(LynxResourceResponse.success(byteArray))

            },
            reject = {
                @Suppress("UNCHECKED_CAST")
                callback.onResponse(LynxResourceResponse.failed<ByteArray>(-1, it) as LynxResourceResponse<ByteArray>)
            }
        )
    }
}
