/*
 * Builds a cache key from a task config's access key, group and channel joined by underscores; the
 * resource info argument is not read.
 */
package com.bytedance.ies.bullet.kit.resourceloader.cache

import com.bytedance.ies.bullet.service.base.ResourceInfo
import com.bytedance.ies.bullet.service.base.resourceloader.config.TaskConfig

/**
 * 构建缓存的key的工具类
 */
object CacheKeyBuilder {

    fun buildCacheKey(
        input: ResourceInfo,
        config: TaskConfig
    ): String {
        var channel = config.getChannel()
        // Only one leading slash is dropped, so channel "/ch" with access key "ak" and group "g"
        // gives "ak_g_ch", while "//ch" keeps one slash.
        if (channel.startsWith("/")) {
            channel = channel.substring(1)
        }
        return config.getAccessKey() + "_" + config.getGroup() + "_" + channel
    }
}
