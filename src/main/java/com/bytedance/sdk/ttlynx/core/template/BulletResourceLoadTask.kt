/*
 * Background task that reads a resource loaded by Bullet into bytes and reports the result to an
 * InnerBulletResourceCallBack. The report is tagged with where the resource came from. Reading
 * never throws out of run, because any error is turned into a failure callback.
 */
package com.bytedance.sdk.ttlynx.core.template

import com.bytedance.frameworks.core.thread.TTRunnable
import com.bytedance.ies.bullet.service.base.ResourceFrom
import com.bytedance.ies.bullet.service.base.ResourceInfo
import com.bytedance.ies.bullet.service.base.resourceloader.config.ResourceTaskConfig
import com.bytedance.sdk.ttlynx.api.model.resource.ResourceLoaderOption
import com.bytedance.sdk.ttlynx.core.util.getTemplateByteArray
import com.bytedance.sdk.ttlynx.core.template.cdn.TTTemplateManager.toByteArray

import java.io.BufferedInputStream

class BulletResourceLoadTask(
    private val resourceInfo: ResourceInfo,
    private val callback: TemplateManager.InnerBulletResourceCallBack,
    private val option: ResourceLoaderOption,
    private val config: ResourceTaskConfig
) : TTRunnable() {
    override fun run() {
        var bytes: ByteArray? = null
        var errorMsg = ""
        try {
            // The stream is read first; filePath is read only when the stream is null or
            // toByteArray gives null.
            bytes = resourceInfo.inputStream?.let {
                toByteArray(BufferedInputStream(it))
            } ?: getTemplateByteArray(resourceInfo.filePath ?: "")
        } catch (e: Throwable) {
            // The error text is kept and reported later with code 29; if there is no message, the
            // throwable's toString is used.
            errorMsg = e.message ?: e.toString()
        }
        val sourceTag = when(resourceInfo.from) {
            ResourceFrom.BUILTIN -> "bullet_resource_builtin"
            ResourceFrom.GECKO -> "bullet_resource_gecko"
            ResourceFrom.CDN -> "bullet_resource_cdn"
            else -> "unknown"
        }
        // Null bytes and zero-length bytes both count as failure. Success passes version -1 and an
        // empty subWay and fallbackReason.
        if (bytes?.isNotEmpty() == true) {
            callback.onGetTemplateSuccess(
                bytes,
                resourceInfo.filePath ?: "",
                -1,
                sourceTag,
                subWay = "",
                fallbackReason = "",
                option = option,
                config = config
            )
        } else {
            callback.onGetTemplateFailed(29, errorMsg)
        }

    }
}
