// Stand-in for the bullet resource loader's ResourceConfig: the host, app and gecko settings a resource loader service runs with.
package com.bytedance.ies.bullet.service.base.resourceloader.config

open class ResourceConfig(
    val host: String,
    val region: String,
    val prefix: List<String>,
    val appId: String,
    val appVersion: String,
    val did: String,
    val geckoConfig: GeckoConfig,
    val channelBundleConfig: Map<String, String>? = null,
    val resourceLoader: CustomResourceLoader? = null,
    val preloadV2List: List<String>? = null,
    val taskConfig: TaskConfig? = null,
    val updateListener: UpdateListener? = null,
    private val blockList: List<String> = emptyList(),
    private val cacheSize: Int = 0
) {
    fun getBlockList(): List<String> = blockList

    fun getCacheSize(): Int = cacheSize
}
