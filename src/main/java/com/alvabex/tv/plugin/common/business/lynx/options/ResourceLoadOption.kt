/*
 * Bundles resource-loading settings. Only priority and the cache, network and preload flags can
 * change after construction; retryCount, timeoutMillis, tag and offline keep their defaults.
 */
package com.alvabex.tv.plugin.common.business.lynx.options

open class ResourceLoadOption(val accessKey: String = "") {
    val retryCount: Int = 0
    var priority: Int? = null
    val timeoutMillis: Long = 1000
    var cacheEnabled: Boolean = true
    var networkEnabled: Boolean = true
    var preload: Boolean = true
    private val tag: String = ""
    val offline: Boolean = false
}
