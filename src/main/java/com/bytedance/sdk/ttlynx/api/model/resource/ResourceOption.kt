/*
 * Builds a per-request resource option whose fields start from the global config held by
 * GlobalResourceManager and can be overridden by direct assignment or chained setters. The init
 * block copies the global values once, so reassigning global fields later does not reach an
 * existing instance. When no global config exists, strings default to empty, useGeckoX to false,
 * resourceStrategy to 0 and sourceCheck to a check that always reports the source ready.
 */
package com.bytedance.sdk.ttlynx.api.model.resource

import com.bytedance.sdk.ttlynx.api.resource.GlobalResourceManager
import com.bytedance.sdk.ttlynx.api.resource.IOfflineSourceCheck
import com.bytedance.sdk.ttlynx.api.template.BaseTemplateOption
import java.util.concurrent.ConcurrentLinkedQueue

class ResourceOption(url: String) : BaseTemplateOption() {
    // 资源请求Url
    var url: String

    // 单次传递accesskey，优先于GlobalConfig，缺省取GlobalConfig中配置值
    var accessKey: String

    // 单次传递是否用geckoX离线缓存，布尔值，优先于GlobalConfig，缺省取GlobalConfig中配置值
    var useGeckoX: Boolean

    // 单次传递url cachePrefix路径，作为GlobalConfig的补充或覆盖
    var cachePrefix: ArrayList<String>?

    // 单次传递离线geckox资源rootDir，优先于GlobalConfig，缺省取GlobalConfig中配置值
    var geckoRootDir: String

    // 单次传递cdn资源rootDir，优先于GlobalConfig，缺省取GlobalConfig中配置值
    var cdnRootDir: String

    // 单次传递获取资源策略，优先于GlobalConfig，未指定则按照GlobalConfig执行
    var resourceStrategy: Int

    // 动态传递template资源的加载策略
    val loadResourceWay: ConcurrentLinkedQueue<String>
    //资源源头加载检查套件
    var sourceCheck: IOfflineSourceCheck

    fun accessKey(accessKey: String): ResourceOption {
        this.accessKey = accessKey
        return this
    }
    /**
     * Ways are kept in insertion order, and duplicates are not removed.
     */
    fun addLoadResourceWay(way:String):ResourceOption{
        loadResourceWay.add(way)
        return this
    }
    fun cachePrefix(cachePrefix: ArrayList<String>): ResourceOption {
        this.cachePrefix = cachePrefix
        return this
    }
    /**
     * Appends to the current list; if cachePrefix is null because there was no global list and
     * none was set, the call does nothing, so call cachePrefix() first.
     */
    fun addCachePrefix(cachePrefix: List<String>): ResourceOption {
        this.cachePrefix?.addAll(cachePrefix)
        return this
    }
    fun geckoRootDir(cacheDir: String): ResourceOption {
        this.geckoRootDir = cacheDir
        return this
    }

    fun cdnRootDir(cacheDir: String): ResourceOption {
        this.cdnRootDir = cacheDir
        return this
    }

    fun sourceCheck(sourceCheck: IOfflineSourceCheck): ResourceOption {
        this.sourceCheck = sourceCheck
        return this
    }

    init {
        this.url = url
        this.accessKey = GlobalResourceManager.INSTANCE.globalConfig?.accessKey ?: ""
        this.useGeckoX = GlobalResourceManager.INSTANCE.globalConfig?.useGeckoX ?: false
        // Copies the global list so that addCachePrefix on this option never mutates the shared
        // global config; stays null when the global list is absent.
        this.cachePrefix = GlobalResourceManager.INSTANCE.globalConfig?.cachePrefix?.let { ArrayList<String>(it) }
        this.geckoRootDir = GlobalResourceManager.INSTANCE.globalConfig?.geckoRootDir ?: ""
        this.cdnRootDir = GlobalResourceManager.INSTANCE.globalConfig?.cdnRootDir ?: ""
        this.resourceStrategy = GlobalResourceManager.INSTANCE.globalConfig?.resourceStrategy ?: 0
        // Starts empty for every option; ConcurrentLinkedQueue lets ways be added from several
        // threads.
        this.loadResourceWay = ConcurrentLinkedQueue<String>()
        this.sourceCheck = GlobalResourceManager.INSTANCE.globalConfig?.sourceCheck
            ?: object : IOfflineSourceCheck {
                override fun isSourceReady(
                    rootDir: String,
                    channel: String,
                    accessKey: String,
                    force: Boolean
                ): Boolean {
                    return true
                }
            }
    }
}
