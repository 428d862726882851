/*
 * Keeps one process-wide manager that maps each resource loader service to its ResourceConfig.
 * Callers register a config with putConfig, look it up with getConfig and drop it with
 * removeConfig. Looking up a service that has no entry, or a null service, returns a single shared
 * default config. That default's callback and update listener do no work and report no files. The
 * map is a plain mutable map with no locking of its own.
 */
package com.bytedance.ies.bullet.kit.resourceloader

import android.app.Application
import com.bytedance.ies.bullet.service.base.IResourceLoaderService
import com.bytedance.ies.bullet.service.base.resourceloader.config.GeckoConfig
import com.bytedance.ies.bullet.service.base.resourceloader.config.ResourceCallback
import com.bytedance.ies.bullet.service.base.resourceloader.config.ResourceConfig
import com.bytedance.ies.bullet.service.base.resourceloader.config.ResourceLoaderConfig
import com.bytedance.ies.bullet.service.base.resourceloader.config.ResourceSource
import com.bytedance.ies.bullet.service.base.resourceloader.config.UpdateCallback
import com.bytedance.ies.bullet.service.base.resourceloader.config.UpdateListener

/**
 * The private constructor means the only instance is the one reached through the companion's
 * instance property.
 */
class ResourceLoaderManager private constructor() {

    // Returned for services that have no registered config
    private val defaultConfig = ResourceConfig(
            "",
            "",
            mutableListOf(""),
            "",
            "",
            "",
            GeckoConfig("", "", DefaultResourceCallback()),
            updateListener = DefaultUpdateListener()
    )

    /**
     * Keys are matched by the service objects' equals and hashCode.
     */
    private val configMap = mutableMapOf<IResourceLoaderService, ResourceConfig>()

    var application: Application? = null

    companion object {
        val instance: ResourceLoaderManager
            get() = SingletonHolder.instance
    }

    /**
     * A Kotlin object is created on first access, so the manager is built the first time instance
     * is read.
     */
    private object SingletonHolder {
        val instance = ResourceLoaderManager()
    }

    /**
     * Registering the same service again replaces its earlier config.
     */
    fun putConfig(service: IResourceLoaderService, config: ResourceConfig) {
        configMap[service] = config
    }

    /**
     * putConfig takes only non-null keys, so a null service finds nothing and gets the default.
     * Every miss returns that same default object.
     */
    fun getConfig(service: IResourceLoaderService?): ResourceConfig {
        return configMap[service] ?: defaultConfig
    }

    /**
     * Removing a service with no entry changes nothing, and later lookups for it return the
     * default.
     */
    fun removeConfig(service: IResourceLoaderService) {
        configMap.remove(service)
    }

    /**
     * The default callback reports no offline files, no ready channels and an empty resolved path.
     */
    class DefaultResourceCallback : ResourceCallback {
        private var mService: IResourceLoaderService? = null
        override fun getOfflineFiles(
                offlineDir: String,
                accessKey: String
        ): Map<String, String> {
            return mutableMapOf()
        }

        override fun updateChannels(
                config: ResourceLoaderConfig,
                channelList: MutableList<String>,
                callback: UpdateCallback?
        ) {
        }

        override fun isChannelReady(
                rootDir: String,
                accessKey: String,
                channel: String
        ): Boolean {
            return false
        }

        override fun resolveFilePath(
                offlineDir: String,
                accessKey: String,
                relativePath: String
        ): String {
            return ""
        }

        override fun setService(service: IResourceLoaderService?) {
            mService = service
        }
    }

    /**
     * The default listener ignores source changes.
     */
    class DefaultUpdateListener : UpdateListener {
        override fun onSourceChanged(
                sourceUrl: String,
                isFallback: Boolean,
                config: ResourceLoaderConfig,
                source: ResourceSource?
        ) {
        }
    }
}
