/*
 * Pairs a resource's info with the loader config to use for it, plus an enabled flag that starts
 * false.
 */
package com.bytedance.ies.bullet.kit.resourceloader

import com.bytedance.ies.bullet.service.base.ResourceInfo
import com.bytedance.ies.bullet.service.base.resourceloader.config.ResourceLoaderConfig

class ResourceLoaderInfo(
        var info: ResourceInfo,
        var config: ResourceLoaderConfig
) {
    var enabled = false
}
