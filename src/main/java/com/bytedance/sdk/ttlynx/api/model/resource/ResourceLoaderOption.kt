/*
 * Per-request loader options: url, optional bid and task config, and a flag, off by default,
 * enabling offline cache.
 */
package com.bytedance.sdk.ttlynx.api.model.resource

import com.bytedance.ies.bullet.service.base.resourceloader.config.TaskConfig as x30_j
import com.bytedance.sdk.ttlynx.api.template.BaseTemplateOption

class ResourceLoaderOption (var url: String): BaseTemplateOption() {
    var bid:String ?= null
    var taskConfig: x30_j? = null
    var useCacheTemplate = false //单次传递是否用离线缓存，缺省不启用
}
