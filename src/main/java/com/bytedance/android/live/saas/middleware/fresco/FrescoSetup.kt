/*
 * Builds an image pipeline config that fetches over TTNet, takes cache params from FrescoHelper,
 * and enables downsampling. It then rewires the executors, initializes Fresco, and registers a
 * trace listener that forwards image-load results to the monitor. configureExecutors needs the
 * built config's executor supplier, so it runs after build() and before Fresco.initialize uses the
 * config.
 */
package com.bytedance.android.live.saas.middleware.fresco

import android.app.Application
import com.bytedance.android.live.saas.middleware.SaasMiddleware
import com.bytedance.ttnet.http.HttpRequestInfo
import com.facebook.common.internal.Supplier
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.cache.MemoryCacheParams
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.imagepipeline.decoder.ImageDecoderConfig
import com.facebook.imagepipeline.listener.RequestListener
import com.facebook.imagepipeline.memory.PoolConfig
import com.facebook.imagepipeline.memory.PoolFactory
import com.facebook.net.FrescoTTNetFetcher
import com.optimize.statistics.FrescoMonitor
import com.optimize.statistics.ImageTraceListener
import org.json.JSONObject

object FrescoSetup {
    /**
     * Initializes Fresco with a TTNet fetcher and reports image load results to the monitor.
     */
    @JvmStatic
    fun initialize(applicationContext: Application) {
        val poolConfig = PoolConfig.newBuilder().build()
        val poolFactory = PoolFactory(poolConfig)
        // The set stays empty, so no request listeners are installed.
        val requestListeners: MutableSet<RequestListener> = HashSet()
        var config = ImagePipelineConfig.newBuilder(applicationContext)
            .setRequestListeners(requestListeners)
            .setNetworkFetcher(FrescoTTNetFetcher())
            .setBitmapMemoryCacheParamsSupplier(object : Supplier<MemoryCacheParams> {
                // Each call recomputes the sizes from the current memory class instead of caching
                // one result.
                override fun get(): MemoryCacheParams {
                    return FrescoHelper.createMemoryCacheParams(applicationContext)
                }
            })
            .setDownsampleEnabled(true)
            .setPoolFactory(poolFactory)
            .setImageDecoderConfig(ImageDecoderConfig.newBuilder().build())
            .build()

        FrescoHelper.configureExecutors(config)

        Fresco.initialize(applicationContext, config)

        // The listener is registered after initialization, so it only sees events raised once it
        // is set.
        FrescoMonitor.setImageTraceListener(object : ImageTraceListener {
            // Network-level callbacks are accepted but ignored.
            override fun imageNetCallBack(
                startTime: Long,
                endTime: Long,
                url: String,
                info: HttpRequestInfo,
                e: Throwable,
                extra: JSONObject
            ) {

            }

            override fun onImageLoaded(
                isSuccess: Boolean,
                requestId: String,
                jsonObject: JSONObject
            ) {
                // Successful and failed loads alike are reported under "image_monitor_v2" with the
                // given JSON. isSuccess and requestId are not read here, and nothing is sent when
                // no monitor reporter is available.
                SaasMiddleware.monitorReport()?.monitorCommonLog("image_monitor_v2", jsonObject)
            }
        })
    }
}
