package com.bytedance.ies.bullet.kit.resourceloader.registry

import android.net.Uri
import com.bytedance.ies.bullet.service.base.ResourceInfo
import com.bytedance.ies.bullet.service.base.resourceloader.config.TaskConfig

/**
 * Told of each resource load the loaders run, and may map a url to the uri to load instead.
 */
interface ResourceLoadListener {
    fun onStart(resInfo: ResourceInfo, taskConfig: TaskConfig)

    fun onSuccess(resInfo: ResourceInfo, taskConfig: TaskConfig)

    fun onFailure(resInfo: ResourceInfo, taskConfig: TaskConfig, e: Throwable)

    /** The uri to load for url, or null to leave it to the next listener. */
    fun resolveUri(url: String, config: TaskConfig): Uri?
}
