/*
 * Initializes TTNet with this module's dependency provider and two hook objects. The API hook
 * forwards common-parameter handling and the device-init wait to the config from
 * SaasMiddleware.getAppLogConfig2, and does nothing when that config is null. Its other callbacks
 * do nothing, return the URL unchanged, or return an empty map. The monitor hook ignores every
 * success and error report. init sets the dependency before calling tryInitTTNet and passes the
 * application as both context arguments.
 */
package com.bytedance.android.live.saas.middleware.network

import android.app.Application
import com.bytedance.android.live.saas.middleware.SaasMiddleware
import com.bytedance.android.live.saas.middleware.config.Initializer
import com.bytedance.android.live.saas.middleware.network.depend.TtNetDependProvider
import com.bytedance.frameworks.baselib.network.http.NetworkParams
import com.bytedance.ttnet.TTNetInit
import com.bytedance.ttnet.http.HttpRequestInfo

/**
 * ttnet初始化
 */
class TtNetInitializer : Initializer<NetworkConfig> {

    class TtNetApiHook : NetworkParams.ApiProcessHook<HttpRequestInfo> {

        override fun handleApiError(url: String, e: Throwable, duration: Long, info: HttpRequestInfo?) {
        }

        override fun handleApiOk(url: String, duration: Long, info: HttpRequestInfo?) {
        }

        override fun addRequestVertifyParams(
            url: String,
            isGetMethod: Boolean,
            vararg extra: Any
        ): String {
            // No verification parameters are added; the URL passes through as given.
            return url
        }

        override fun addCommonParams(url: String, isGetMethod: Boolean): String? {
            // Yields null, not the original URL, when no config is available.
            return SaasMiddleware.getAppLogConfig2()?.addCommonParams(url, isGetMethod)
        }

        override fun putCommonParams(params: MutableMap<String, String>, isGetMethod: Boolean) {
            SaasMiddleware.getAppLogConfig2()?.putCommonParams(params, isGetMethod)
        }

        override fun onTryInit() {
            SaasMiddleware.getAppLogConfig2()?.tryWaitDeviceInit()
        }

        override fun getCommonParamsByLevel(level: Int): MutableMap<String, String> {
            // A new empty map on each call, so no level-specific parameters are ever supplied.
            return HashMap()
        }
    }

    class TtNetMonitorHook : NetworkParams.MonitorProcessHook<HttpRequestInfo> {

        override fun monitorApiError(
            requestSend: Long,
            responseReceived: Long,
            url: String,
            modelName: String?,
            info: HttpRequestInfo?,
            e: Throwable
        ) {
        }

        override fun monitorApiOk(
            requestSend: Long,
            responseReceived: Long,
            url: String,
            modelName: String?,
            info: HttpRequestInfo?
        ) {
        }
    }

    override fun init(app: Application, params: NetworkConfig) {
        // Set before tryInitTTNet so the dependency is in place when initialization starts.
        TTNetInit.setTTNetDepend(TtNetDependProvider.provide())
        TTNetInit.tryInitTTNet(app, app, apiHook, monitorHook, null, true)
    }

    /**
     * Property initializers run at construction, so both hooks exist before init can be called,
     * even though they are declared after it.
     */
    private val apiHook: NetworkParams.ApiProcessHook<HttpRequestInfo> = TtNetApiHook()

    private val monitorHook: NetworkParams.MonitorProcessHook<HttpRequestInfo> = TtNetMonitorHook()
}
