// Stand-in for the bullet resource loader's ResourceLoaderConfig: the ResourceConfig a loader service is initialised with.
package com.bytedance.ies.bullet.service.base.resourceloader.config

class ResourceLoaderConfig(
    host: String,
    region: String,
    prefix: List<String>,
    appId: String,
    appVersion: String,
    did: String,
    geckoConfig: GeckoConfig,
    channelBundleConfig: Map<String, String>? = null,
    resourceLoader: CustomResourceLoader? = null,
    preloadV2List: List<String>? = null,
    taskConfig: TaskConfig? = null,
    updateListener: UpdateListener? = null,
    blockList: List<String> = emptyList(),
    cacheSize: Int = 0
) : ResourceConfig(
    host, region, prefix, appId, appVersion, did, geckoConfig, channelBundleConfig, resourceLoader,
    preloadV2List, taskConfig, updateListener, blockList, cacheSize
)
