/*
 * Helpers for resource loading: a substring-based block-list check on URLs and a rule that marks a
 * resource info as loaded locally.
 */
package com.bytedance.ies.bullet.kit.resourceloader

import com.bytedance.ies.bullet.service.base.ResourceInfo
import com.bytedance.ies.bullet.service.base.resourceloader.config.ResourceLoaderConfig
import com.bytedance.ies.bullet.service.base.resourceloader.config.TaskConfig

/**
 * 资源加载中会用到的一些工具方法
 */
object ResourceLoaderUtils {

    fun isUrlAllowed(config: ResourceLoaderConfig, url: String): Boolean {
        // An empty block list allows every URL; otherwise any entry that appears anywhere in the
        // URL as a plain substring rejects it.
        if (config.getBlockList().isEmpty()) return true
        config.getBlockList().forEach {
            if (url.contains(it)) return false
        }
        return true
    }

    /**
     * 标记一个快照是否是“本地资源”加载
     */
    fun markLocalResource(resource: ResourceInfo, config: TaskConfig): ResourceInfo {
        val scheme = resource.getSrcUri().scheme
        // The resource counts as local when its URI scheme is one of the listed schemes, when an
        // input stream is already attached, or when the task config names a group.
        resource.setLocalResource(schemes.contains(scheme) || resource.getInputStream() != null || config.getGroup().isNotEmpty())
        return resource
    }

    /**
     * 注册的schemes
     */
    private val schemes = arrayListOf("http", "local_file", "assets", "https", "lynxview")
}
