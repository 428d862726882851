/*
 * Sizes Fresco's bitmap memory cache from the per-app memory class and swaps the thread factories
 * of a built pipeline's executors. computeMemoryCacheSize feeds createMemoryCacheParams, which the
 * setup code supplies as bitmap cache params. configureExecutors only affects threads the pool
 * executors create after it runs, so it is called on the built config before Fresco is
 * initialized. Every replacement thread reports uncaught throwables to the shared log handler at
 * the bottom.
 */
package com.bytedance.android.live.saas.middleware.fresco

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import com.bytedance.android.live.saas.middleware.SaasMiddleware
import com.bytedance.common.utility.concurrent.SimpleThreadFactory
import com.facebook.imagepipeline.cache.MemoryCacheParams
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.imagepipeline.core.PriorityThreadFactory
import java.util.concurrent.Executor
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.atomic.AtomicInteger

object FrescoHelper {

    /**
     * 根据机型计算内存缓存大小
     */
    @JvmStatic
    fun computeMemoryCacheSize(applicationContext: Application): Int {
        val activityManager =
            applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // 系统分配给每个 application 的内存大小
        var cacheSize = (activityManager.memoryClass * 1024 * 1024).coerceAtMost(Int.MAX_VALUE)

        // Branches are checked in order. For example, memoryClass 48 gives 50331648 bytes and a 6
        // MB cache, and memoryClass 256 gives 268435456 bytes and 268435456 / 8, a 32 MB cache.
        cacheSize = when {
            // <32M 缓存 4M
            cacheSize < 32 * 1024 * 1024 -> 4 * 1024 * 1024
            // >=32M < 64M, 缓存 6M
            cacheSize < 64 * 1024 * 1024 -> 6 * 1024 * 1024
            // Only reached with 64 MB or more, so old API levels at that size get a fixed 8 MB.
            Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB -> 8 * 1024 * 1024
            else -> cacheSize / 8
        }
        return cacheSize
    }

    @JvmStatic
    fun createMemoryCacheParams(applicationContext: Application): MemoryCacheParams {
        // Only the total byte size and the 256-entry count limit the cache, since the three
        // Int.MAX_VALUE values leave the eviction queue and the entry size unbounded.
        val memoryCacheParams = MemoryCacheParams(
            computeMemoryCacheSize(applicationContext),
            256, // maxCacheEntries
            Int.MAX_VALUE, // maxEvictionQueueSize
            Int.MAX_VALUE, // maxEvictionQueueEntries
            Int.MAX_VALUE // maxCacheEntrySize
        )
        return memoryCacheParams
    }

    /**
     * 为线程池设置自定义线程工厂
     */
    @JvmStatic
    fun configureExecutors(config: ImagePipelineConfig) {
        val executorSupplier = config.executorSupplier
        // One handler object serves every thread from both factories.
        val uncaughtHandler = FrescoExceptionHandler

        // A single instance is shared by all four executors, so the counter numbers background
        // threads across all of them, as Fresco-Background-1, -2 and so on.
        val priorityThreadFactory = object : PriorityThreadFactory(
            Process.THREAD_PRIORITY_BACKGROUND
        ) {
            private val counter = AtomicInteger()

            override fun newThread(runnable: Runnable): Thread {
                val thread = super.newThread(runnable)
                thread.name = "Fresco-Background-" + counter.incrementAndGet()
                thread.uncaughtExceptionHandler = uncaughtHandler
                return thread
            }
        }

        // Threads keep whatever name the base factory builds from "Fresco" and get only the
        // handler added.
        val simpleThreadFactory = object : SimpleThreadFactory("Fresco") {
            override fun newThread(runnable: Runnable): Thread {
                val thread = super.newThread(runnable)
                thread.uncaughtExceptionHandler = uncaughtHandler
                return thread
            }
        }

        // With no executor supplier, every executor keeps its own factory.
        if (executorSupplier != null) {
            replaceThreadFactory(
                executorSupplier.forLocalStorageRead(),
                priorityThreadFactory,
                simpleThreadFactory
            )
            replaceThreadFactory(
                executorSupplier.forDecode(),
                priorityThreadFactory,
                simpleThreadFactory
            )
            replaceThreadFactory(
                executorSupplier.forBackgroundTasks(),
                priorityThreadFactory,
                simpleThreadFactory
            )
            replaceThreadFactory(
                executorSupplier.forLightweightBackgroundTasks(),
                priorityThreadFactory,
                simpleThreadFactory
            )
        }
    }

    private fun replaceThreadFactory(
        executor: Executor,
        priorityThreadFactory: PriorityThreadFactory,
        simpleThreadFactory: SimpleThreadFactory
    ) {
        // Other executor types expose no thread factory, so they are left as they are.
        if (executor !is ThreadPoolExecutor) {
            return
        }

        // Keeps the kind of factory: pools that used a PriorityThreadFactory keep background
        // priority, and all others get the simple factory.
        executor.threadFactory =
            if (executor.threadFactory is PriorityThreadFactory) priorityThreadFactory else simpleThreadFactory
    }

    private object FrescoExceptionHandler : Thread.UncaughtExceptionHandler {
        override fun uncaughtException(t: Thread, e: Throwable) {
            // Setting this as the thread's own handler means the default uncaught-exception
            // handler is not called for these threads. If no log service is available, the
            // throwable is dropped.
            SaasMiddleware.aLogService()?.log(1, "Fresco", e)
        }

    }
}
