/*
 * Holds global resource-loading settings: a strategy number, a gecko flag, cache prefixes, an
 * access key, root directories and an offline source check, most of which convertFromOption
 * overwrites from a ResourceOption.
 */
package com.bytedance.sdk.ttlynx.api.resource

import com.bytedance.sdk.ttlynx.api.model.resource.ResourceOption

class GlobalResourceConfig {

    var resourceStrategy: Int = 0

    var useGeckoX: Boolean = false

    var cachePrefix: ArrayList<String>? = null

    var accessKey = ""

    var geckoRootDir = ""

    var cdnRootDir = ""

    /**
     * The default check reports every source as ready, whatever its arguments, until it is
     * replaced.
     */
    var sourceCheck: IOfflineSourceCheck = object : IOfflineSourceCheck {
        override fun isSourceReady(
            rootDir: String,
            channel: String,
            accessKey: String,
            strict: Boolean
        ): Boolean {
            return true
        }
    }

    /**
     * Copies field by field; resourceStrategy is left untouched and keeps its current value.
     */
    fun convertFromOption(option: ResourceOption) {
        this.accessKey = option.accessKey
        this.useGeckoX = option.useGeckoX
        this.cachePrefix = option.cachePrefix
        this.cdnRootDir = option.cdnRootDir
        this.geckoRootDir = option.geckoRootDir
        this.sourceCheck = option.sourceCheck
    }

}
