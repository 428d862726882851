/*
 * Keeps resource bytes in two in-memory LRU caches keyed by a resource info's cache key, and
 * tracks file-backed resources so their entries are dropped when the file is deleted. initCaches
 * has to run first, because until then both caches are null and every put and get on them is
 * skipped. watchFile records the info in resourceMap and attaches a FileObserver, and saveToCache
 * fills the primary or secondary cache on a background thread according to priority. loadFromCache
 * and restoreResource read the primary cache first, then the secondary one. removeFromCache,
 * called directly or from a delete event, drops the key from the map, both caches and the observer
 * table.
 */
package com.bytedance.ies.bullet.kit.resourceloader.cache

import android.os.FileObserver
import android.util.LruCache
import bolts.Task
import com.bytedance.ies.bullet.kit.resourceloader.LocalResourceInfo
import com.bytedance.ies.bullet.service.base.ResourceInfo
import com.bytedance.ies.bullet.service.base.resourceloader.config.ResourceLoaderConfig
import java.io.File
import java.io.FileInputStream
import java.util.concurrent.ConcurrentHashMap

/**
 * bullet资源加载模块统一的缓存管理
 */
class ResourceCache private constructor() {
    private var primaryCache: LruCache<String, ByteArray>? = null
    private var secondaryCache: LruCache<String, ByteArray>? = null
    /**
     * Holds the info recorded by watchFile for each cache key; restoreResource rebuilds snapshots
     * from it and removeFromCache clears it.
     */
    private val resourceMap = ConcurrentHashMap<String, ResourceInfo>()
    /**
     * Holds at most one active observer per cache key; a new watch on the same key stops the
     * previous observer before the new one replaces it.
     */
    private val observers = ConcurrentHashMap<String, FileObserver>()
    /**
     * This priority value routes saved bytes to the primary cache, and any other value sends them
     * to the secondary one.
     */
    private val priority = "high"

    companion object {
        /**
         * The singleton is created lazily, when the holder object is first accessed.
         */
        val ins: ResourceCache
            get() = CacheHolder.cache
    }

    private object CacheHolder {
        val cache = ResourceCache()
    }

    private class SecondaryBytesCache(private val config: ResourceLoaderConfig, size: Int) :
        LruCache<String, ByteArray>(
            size
        ) {
        /**
         * Entries are weighed by their byte length, so the size given to the constructor is a byte
         * budget rather than an entry count.
         */
        override fun sizeOf(key: String, value: ByteArray): Int = measureSize(key, value)

        protected fun measureSize(s: String, bs: ByteArray?): Int {
            return if (bs != null) bs.size else 0
        }
    }

    private class PrimaryBytesCache(private val config: ResourceLoaderConfig, size: Int) :
        LruCache<String, ByteArray>(
            size
        ) {
        /**
         * Uses the same byte-length weighting as the secondary cache.
         */
        override fun sizeOf(key: String, value: ByteArray): Int = measureSize(key, value)

        protected fun measureSize(s: String, bs: ByteArray?): Int {
            return if (bs != null) bs.size else 0
        }
    }

    /**
     * 初始化缓存
     * @param config 全局配置
     */
    fun initCaches(config: ResourceLoaderConfig) {
        // Both caches are created together, each with the full configured size, and only when
        // neither exists and the size is positive; later calls leave existing caches unchanged,
        // even with a different size.
        if (secondaryCache == null && config.getCacheSize() > 0) {
            if (primaryCache == null && config.getCacheSize() > 0) {
                secondaryCache = SecondaryBytesCache(config, config.getCacheSize())
                primaryCache = PrimaryBytesCache(config, config.getCacheSize())
            }
        }
    }

    /**
     * 给本地资源文件设置一个文件观察器
     * @param cacheKey 资源的缓存key
     * @param info 本地文件的信息
     */
    fun watchFile(cacheKey: String, info: LocalResourceInfo) {
        if (cacheKey.isEmpty() || info.getFilePath().isNullOrEmpty()) return
        try {
            val observer = object : FileObserver(info.getFilePath()!!, FileObserver.DELETE or FileObserver.DELETE_SELF) {
                override fun onEvent(event: Int, path: String?) {
                    // 文件被删除后清理对应缓存
                    when (event) {
                        DELETE, DELETE_SELF -> {
                            // Deleting the watched file or its directory entry drops its cached
                            // bytes, its map entry and this observer through removeFromCache.
                            removeFromCache(info)
                        }
                    }
                }
            }
            // The info is recorded only after the observer is built, so a constructor that throws
            // leaves the map untouched.
            resourceMap[cacheKey] = info
            observers[cacheKey]?.stopWatching()
            observer.startWatching()
            observers[cacheKey] = observer
        } catch (e: Throwable) {
            // 监听失败时忽略
        }
    }

    /**
     * 保存资源到缓存中
     * @param info 本地资源的信息
     * @param origin 本地资源的内容
     */
    fun saveToCache(info: LocalResourceInfo, origin: List<Byte>) {
        val cacheKey = info.getCacheKey() ?: ""
        if (cacheKey.isEmpty() || origin.isNullOrEmpty()) return
        // The size check and insert run on the Bolts background executor, so the method returns
        // before the bytes are cached and an immediate loadFromCache may still miss.
        Task.call({
            try {
                val file = File(info.getFilePath()!!)
                val ins = FileInputStream(file)
                // 仅当文件大小与内容一致时才写入缓存
                if (origin.isNotEmpty() && ins.available() == origin.size) {
                    // For example, priority "high" stores into primaryCache and "low" stores into
                    // secondaryCache; toByteArray builds a new array from the list on each put.
                    if (info.getPriority() != priority) {
                        secondaryCache?.put(cacheKey, origin.toByteArray())
                    } else {
                        primaryCache?.put(cacheKey, origin.toByteArray())
                    }
                }
                ins.close()
            } catch (e: Throwable) {
                // 写入缓存失败时忽略
            }
        }, Task.BACKGROUND_EXECUTOR)
    }

    /**
     * 获取缓存中的资源
     * @param info 资源快照
     */
    fun loadFromCache(info: LocalResourceInfo): ByteArray? {
        val cacheKey = info.getCacheKey()
        if (cacheKey.isNullOrEmpty()) return null
        // The primary cache is checked first, so a key present in both returns the primary copy;
        // the result is null when the key is missing or empty, or the caches are not initialized.
        return primaryCache?.get(cacheKey) ?: secondaryCache?.get(cacheKey)
    }

    /**
     * 从缓存中清理指定快照的相关内存
     * @param info 资源快照
     */
    fun removeFromCache(info: LocalResourceInfo) {
        val cacheKey = info.getCacheKey() ?: ""
        if (cacheKey.isEmpty()) return
        // Both caches are cleared because the key may sit in either one, depending on the priority
        // at save time.
        resourceMap.remove(cacheKey)
        secondaryCache?.remove(cacheKey)
        primaryCache?.remove(cacheKey)
        // The observer is removed from the map here and its watch is stopped.
        observers.remove(cacheKey)?.stopWatching()
    }

    /**
     * 复原一个资源快照，通过cacheKey
     * @param cacheKey 本地资源的缓存键
     * @param info 本地资源的信息
     */
    fun restoreResource(cacheKey: String, info: ResourceInfo): ResourceInfo? {
        // Only keys registered by watchFile and not yet removed can be restored; any other key
        // gives null.
        val result = resourceMap[cacheKey]
        return if (result != null) {
            val combineInfo = copyFields(LocalResourceInfo(result.getSrcUri()), result)
            // The cache key argument overrides whatever key copyFields took from the stored info.
            combineInfo.setCacheKey(cacheKey)
            (primaryCache?.get(cacheKey) ?: secondaryCache?.get(cacheKey))?.let {
                combineInfo.setInputStream(it.inputStream())
            }
            combineInfo
        } else null
    }

    /**
     * 从原始快照中拷贝额外的缓存时设置的字段
     */
    fun copyFields(target: LocalResourceInfo, origin: ResourceInfo): LocalResourceInfo {
        target.setFilePath(origin.getFilePath())
        target.setFrom(origin.getFrom())
        target.setInputStream(origin.getInputStream())
        target.setVersion(origin.getVersion())
        target.setType(origin.getType())
        target.setLocalResource(origin.isLocalResource())
        target.setStatistic(origin.getStatistic())
        target.setLoadDuration(origin.getLoadDuration())
        // Base fields are copied from any ResourceInfo, but cache key, loader name, source URL,
        // group, bundle, size and priority are copied only from a LocalResourceInfo; otherwise the
        // target keeps its own values for these.
        if (origin is LocalResourceInfo) {
            target.setCacheKey(origin.getCacheKey())
            target.setLoaderName(origin.getLoaderName())
            target.setSourceUrl(origin.getSourceUrl())
            target.setGroupName(origin.getGroupName())
            target.setBundleName(origin.getBundleName())
            target.setSize(origin.getSize())
            target.setPriority(origin.getPriority())
        }
        target.setMessage(origin.getMessage())
        target.setExtra(origin.getExtra())
        target.setSessionId(origin.getSessionId())
        target.setBid(origin.getBid())
        target.setLoaderChain(origin.getLoaderChain())
        target.setPerformance(origin.getPerformance())
        return target
    }
}
