/*
 * Loads Lynx resources for a custom resource loader by checking preconditions, rewriting URLs
 * whose host matches a fixed host through NetHostProxyUtils, and reading query parameters that
 * control expiry and forcing. If a cached copy exists and its key was refreshed within the expiry
 * window, the cached path is returned synchronously. Otherwise a LoadTask is queued on the
 * TTExecutor default task pool to download through LynxResourceManager. A companion-level map of
 * last update times per cache key is shared by all loader instances, written only when a download
 * succeeds, and decides when the next call bypasses the cache.
 */
package com.alvabex.tv.plugin.lynx.loader

import android.app.Application
import android.net.Uri
import android.os.Build
import android.os.Looper
import com.bytedance.frameworks.core.thread.TTExecutor
import com.bytedance.frameworks.core.thread.TTRunnable
import com.bytedance.ies.bullet.kit.resourceloader.ResourceCacheKeys
import com.bytedance.ies.bullet.kit.resourceloader.ResourceLoaderManager
import com.bytedance.ies.bullet.service.base.resourceloader.config.CustomResourceLoader
import com.bytedance.ies.bullet.service.base.resourceloader.config.ResourceLoadCallback
import com.bytedance.ies.bullet.service.base.resourceloader.config.ResourceLoadResult
import com.bytedance.ies.bullet.service.base.resourceloader.config.ResourceLoaderConfig
import com.bytedance.sdk.ttlynx.core.TTLynxDepend
import com.alvabex.hostcommon.proxy.utils.DebugUtils
import com.alvabex.hostcommon.proxy.utils.NetHostProxyUtils
import com.alvabex.tv.plugin.library.common.utility.getIntQueryParam
import com.alvabex.tv.plugin.library.common.utility.hook.UriHostHook
import com.alvabex.tv.plugin.lynx.resource.manager.LynxResourceManager
import com.alvabex.tv.plugin.lynx.resource.manager.ResourceCallback
import com.alvabex.tv.plugin.lynx.resource.manager.ResourceRequest
import com.alvabex.tv.plugin.lynx.resource.manager.ResourceRequestBuilder
import com.alvabex.tv.plugin.utils.ChannelUtils
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

class ResourceLoader2 : CustomResourceLoader {
    private val host = "api.tv-service.example"
    companion object {
        /**
         * Outside the Hebei channel, and on Android Q or later, this returns Uri.host directly. On
         * older versions it reads the private host field of the Uri's superclass by reflection;
         * when that field holds the "NOT CACHED" marker, it computes the host with UriHostHook and
         * stores it back so later reads see it. Any reflection exception falls back to Uri.host.
         */
        private fun Uri.getUriHost(): String? {
            if (!ChannelUtils.isHebei()) {
                return this.host
            }

            val sdkInt = Build.VERSION.SDK_INT
            return if (sdkInt >= Build.VERSION_CODES.Q) {
                this.host
            } else {
                try {
                    val uri = this
                    val field = uri::class.java.superclass.getDeclaredField("host")
                    field.isAccessible = true
                    val uriHost = field.get(uri) as String?
                    if ("NOT CACHED" == uriHost) {
                        val parsedHost = UriHostHook.getHost(uri)
                        field.set(uri, parsedHost)
                        parsedHost
                    } else {
                        uriHost
                    }
                } catch (e: Exception) {
                    this.host
                }
            }
        }

        /**
         * Holds the time of the last successful download in milliseconds, keyed by cache key. It
         * is written from LoadTask's download callback and read in loadResource, which may run on
         * different threads.
         */
        private val lastUpdateTimes = ConcurrentHashMap<String, Long>()
    }

    private fun isMainThread() = Looper.getMainLooper() == Looper.myLooper()
    /**
     * Every early exit is reported through callback.onFailure and then returns, so a null callback
     * makes those exits silent.
     */
    override fun loadResource(
        sourceUrl: String,
        allowInMainThread: Boolean,
        config: ResourceLoaderConfig,
        callback: ResourceLoadCallback?
    ) {
        val application = ResourceLoaderManager.instance.application

        if (application == null) {
            callback?.onFailure("application is null")
            return
        }

        if (sourceUrl.isEmpty()) {
            callback?.onFailure("source url is empty")
            return
        }

        val uri = Uri.parse(sourceUrl)
        val cacheKey = ResourceCacheKeys.getCacheKey(sourceUrl)

        // Only URLs whose host equals the fixed host are rewritten with the host from
        // NetHostProxyUtils; resUri supplies the query parameters read below.
        val resUri = if (uri.getUriHost() == host) {
            val host = NetHostProxyUtils.getHost()
            Uri.parse(NetHostProxyUtils.renameUrl(host, sourceUrl))
        } else {
            uri
        }

        // 如果缓存key为null，使用时间戳作为key
        val cKey = cacheKey ?: System.currentTimeMillis().toString()

        // 强制请求
        val forceRequest = resUri.getQueryParameter("forceRequest") == "1"
        // 禁止直接返回
        val onlyLocal = resUri.getQueryParameter("onlyLocal") == "1"
        // 有效期 ms
        var expireTime = 30 * 60 * 1000 // 默认 30 分钟
        // Only a non-negative value replaces the 30-minute default, e.g. expireTime=60 gives 60 *
        // 1000 = 60000 ms.
        val localExpired = getIntQueryParam(resUri, "expireTime")
        if (localExpired >= 0) {
            expireTime = localExpired * 1000 // second to ms
        }

        // onlyLocal requests fail right here, so they never reach the cache lookup or the download
        // task.
        if (onlyLocal || (isMainThread() && !allowInMainThread)) {
            callback?.onFailure("reject direct as onlyLocal is true or in main thread")
            return
        }

        // The same request object drives clearCache, isCached, getCachePath and the download, all
        // under the lynx_cdn_resource_cache directory with overwrite on.
        val request = ResourceRequestBuilder()
            .setUrl(sourceUrl)
            .setCacheKey(cKey)
            .setUnzip(false)
            .setCheckMd5(false)
            .setOnlyWifi(false)
            .setCacheDirName("lynx_cdn_resource_cache")
            .setOverwrite(true)
            .build()

        val manager = LynxResourceManager.getInstance(application)

        val currentTime = System.currentTimeMillis()
        // A key with no recorded update counts as time 0, so needUpdate is true on its first load;
        // a timestamp fallback key is never in the map and always downloads. With the default
        // 1800000 ms window, a key refreshed 600000 ms ago is not expired and may be served from
        // cache.
        val lastUpdateTime = lastUpdateTimes[cKey]
        // 超过有效期了
        val needUpdate = (currentTime - (lastUpdateTime ?: 0L)) >= expireTime

        // 调试模式下：强制请求、已过期或禁用模板缓存
        if (DebugUtils.isDebugMode() &&
            (forceRequest || needUpdate || TTLynxDepend.debugImpl.banUrlCacheTemplate())
        ) {
            // 强制删除缓存
            manager.clearCache(request)
        }

        // 没有过期且有缓存
        if (!needUpdate && manager.isCached(request)) {
            // 读取缓存
            manager.getCachePath(request)?.takeIf { it.isNotEmpty() }?.let {
                // A null or empty cache path skips this return and falls through to the download.
                // The second argument is true here and false on the download path.
                callback?.onSuccess(ResourceLoadResult(it, true))
                return
            }
        }

        // The download runs on TTExecutor's default task pool, so on this path loadResource
        // returns before the callback fires.
        TTExecutor.getTTExecutor()
            .executeDefaultTask(LoadTask(application, request, cKey, onlyLocal, callback))
    }

    class LoadTask(
        private val application: Application,
        private val request: ResourceRequest,
        private val cacheKey: String,
        private val onlyLocal: Boolean,
        private val callback: ResourceLoadCallback?
    ) : TTRunnable() {
        override fun run() {
            LynxResourceManager.getInstance(application).download(request, object : ResourceCallback {

                private val successRef = WeakReference(callback)
                private val failureRef = WeakReference(callback)
                // The success time is recorded under the cache key before reporting, which starts
                // a new expiry window for later loadResource calls. A null path is reported as an
                // empty string.
                override fun onSuccess(
                    resourceRequest: ResourceRequest,
                    path: String?,
                    extras: Map<String, String>?
                ) {
                    // 更新最后更新时间
                    lastUpdateTimes[cacheKey] = System.currentTimeMillis()
                    if (onlyLocal) return
                    // 和读取缓存的结果对齐
                    successRef.get()?.onSuccess(ResourceLoadResult(path ?: "", false))
                }

                // Failures leave lastUpdateTimes unchanged, so the next call with the same key
                // still sees the old timestamp.
                override fun onFailed(
                    resourceRequest: ResourceRequest,
                    path: String?,
                    errorCode: Int,
                    extras: Map<String, String>?
                ) {
                    if (onlyLocal) return
                    failureRef.get()
                        ?.onFailure("download failed, errorCode:${errorCode} errorMsg:${extras?.toString()}")
                }

                override fun onProgress(
                    resourceRequest: ResourceRequest,
                    currentBytes: Long,
                    totalBytes: Long,
                    percent: Int,
                    speed: Float
                ) {

                }

            })
        }
    }
}
