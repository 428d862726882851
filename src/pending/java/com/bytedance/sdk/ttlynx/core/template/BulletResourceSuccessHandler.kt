package com.bytedance.sdk.ttlynx.core.template

import com.bytedance.ies.bullet.service.base.resourceloader.config.x30_j
import com.bytedance.ies.bullet.service.base.x30_ad
import com.bytedance.sdk.ttlynx.api.model.resource.ResourceLoaderOption

/**
 * Success handler passed as a Kotlin function; it forwards the resource, config and option to
 * TemplateManager.
 */
class BulletResourceSuccessHandler(
    private val config: x30_j,
    private val option: ResourceLoaderOption,
    private val callback: TemplateManager.InnerBulletResourceCallBack
) : Function1<x30_ad, Unit> {
    override fun invoke(resourceInfo: x30_ad) {
        TemplateManager.onGetBulletResourceSuccess(resourceInfo, config, option, callback)
    }
}
