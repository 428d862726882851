/*
 * Turns Bullet's success lambda into a call to TemplateManager.onGetBulletResourceSuccess. It
 * carries the task config, loader option and callback that were captured when the handler was
 * built, so the manager can finish the right request.
 */
package com.bytedance.sdk.ttlynx.core.template

import com.bytedance.ies.bullet.service.base.resourceloader.config.ResourceTaskConfig
import com.bytedance.ies.bullet.service.base.BulletResource
import com.bytedance.sdk.ttlynx.api.model.resource.ResourceLoaderOption

class BulletResourceSuccessHandler(
    private val config: ResourceTaskConfig,
    private val option: ResourceLoaderOption,
    private val callback: TemplateManager.InnerBulletResourceCallBack
) : Function1<BulletResource, Unit> {
    override fun invoke(resourceInfo: BulletResource) {
        TemplateManager.onGetBulletResourceSuccess(resourceInfo, config, option, callback)
    }
}
