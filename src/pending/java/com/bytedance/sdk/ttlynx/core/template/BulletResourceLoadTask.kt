package com.bytedance.sdk.ttlynx.core.template

import com.bytedance.frameworks.core.thread.TTRunnable
import com.bytedance.ies.bullet.service.base.ResourceFrom
import com.bytedance.ies.bullet.service.base.resourceloader.config.x30_j
import com.bytedance.ies.bullet.service.base.x30_ad
import com.bytedance.sdk.ttlynx.api.model.resource.ResourceLoaderOption
import com.bytedance.sdk.ttlynx.core.util.getTemplateByteArray
import com.bytedance.sdk.ttlynx.core.util.toByteArray

import java.io.BufferedInputStream

class BulletResourceLoadTask(
    private val resourceInfo: x30_ad,
    private val callback: TemplateManager.InnerBulletResourceCallBack,
    private val option: ResourceLoaderOption,
    private val config: x30_j
) : TTRunnable() {
    override fun run() {
        var bytes: ByteArray? = null
        try {
            // Prefers the resource's stream; with no stream, reads from its path, where null
            // becomes an empty string.
            bytes = resourceInfo.z()?.let {
                toByteArray(BufferedInputStream(it))
            } ?: getTemplateByteArray(resourceInfo.t() ?: "")
        } catch (e: Throwable) {
        }
        val sourceTag = when(resourceInfo.v()) {
            ResourceFrom.BUILTIN -> "bullet_resource_builtin"
            ResourceFrom.GECKO -> "bullet_resource_gecko"
            ResourceFrom.CDN -> "bullet_resource_cdn"
            else -> "unknown"
        }
        // Null and empty content are both failures, so the success callback always receives
        // non-empty bytes.
        if (bytes?.isNotEmpty() == true) {
            callback.onGetTemplateSuccess(
                bytes,
                resourceInfo.t() ?: "",
                -1,
                sourceTag,
                from = "",
                "",
                option,
                isTasm = resourceInfo.A(),
                config = config
            )
        } else {
            callback.onGetTemplateFailed(29, "")
        }

    }
}
