/*
 * Holds the registered loader classes and a list of load listeners, and passes start, success and
 * failure events to every listener in registration order. resolveUri asks the listeners in the
 * same order and returns the first non-null URI, or null when none resolves it.
 */
package com.bytedance.ies.bullet.kit.resourceloader.registry

import android.net.Uri
import com.bytedance.ies.bullet.service.base.ResourceInfo
import com.bytedance.ies.bullet.service.base.resourceloader.config.IXResourceLoader
import com.bytedance.ies.bullet.service.base.resourceloader.config.TaskConfig

/**
 * 资源加载器的注册中心
 */
object ResourceLoaderRegistry {

    private val loaderClasses = mutableListOf<Class<out IXResourceLoader>>()

    private val listeners = mutableListOf<ResourceLoadListener>()

    /**
     * Returns the backing mutable list itself, so changes made by callers are seen by every later
     * reader.
     */
    fun getLoaderClasses() = loaderClasses

    fun registerListener(listener: ResourceLoadListener) {
        listeners.add(listener)
    }

    fun notifyStart(resInfo: ResourceInfo, taskConfig: TaskConfig) {
        listeners.forEach {
            it.onStart(resInfo, taskConfig)
        }
    }

    fun notifySuccess(resInfo: ResourceInfo, taskConfig: TaskConfig) {
        listeners.forEach {
            it.onSuccess(resInfo, taskConfig)
        }
    }

    fun notifyFailure(resInfo: ResourceInfo, taskConfig: TaskConfig, e: Throwable) {
        listeners.forEach {
            it.onFailure(resInfo, taskConfig, e)
        }
    }

    fun resolveUri(url: String, config: TaskConfig): Uri? {
        listeners.forEach {
            val result = it.resolveUri(url, config)
            if (result != null) return result
        }
        return null
    }
}
