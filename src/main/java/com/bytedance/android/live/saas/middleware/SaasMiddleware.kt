package com.bytedance.android.live.saas.middleware

import android.app.Application
import android.content.Context
import com.bytedance.android.live.saas.middleware.alog.ALogService
import com.bytedance.android.live.saas.middleware.applog.AppLogConfig
import com.bytedance.android.live.saas.middleware.applog.AppLogConfig2
import com.bytedance.android.live.saas.middleware.config.ConfigHolder
import com.bytedance.android.live.saas.middleware.monitor.IMonitorReport
import com.bytedance.android.live.saas.middleware.utuid.UtUidProvider

/**
 * Entry of the live SDK middleware: keeps the host application, its app info and the loaded
 * services, and runs their initializers on start.
 */
object SaasMiddleware {

    /**
     * Request settings; the device id is taken from the app info on init.
     */
    @JvmField
    val config = Config()

    private var application: Application? = null
    private var appInfo: AppInfo? = null
    private var sdkConfig: LiveSdkConfig? = null

    @Volatile
    private var started = false

    @JvmStatic
    fun init(app: Application, config: LiveSdkConfig, info: AppInfo) {
        application = app
        sdkConfig = config
        appInfo = info
        this.config.clientKey = info.clientKey
        this.config.hostDeviceId = info.deviceId
    }

    /**
     * Runs the initializer of every loaded holder once, in load order, with the config it was
     * loaded from.
     */
    @JvmStatic
    fun start() {
        val app = application ?: return
        val holders = sdkConfig?.serviceList ?: return
        synchronized(this) {
            if (started) return
            started = true
        }
        for (holder in holders) {
            startHolder(app, holder)
        }
    }

    private fun <T, C : Any> startHolder(app: Application, holder: ConfigHolder<T, C>) {
        holder.getInitializer()?.init(app, holder.mParams)
    }

    @JvmStatic
    fun getInstance(): SaasMiddleware = this

    fun isDebug(): Boolean = appInfo?.isDebug ?: false

    @JvmStatic
    fun getConfig(): Config = config

    @JvmStatic
    fun getContext(): Context? = application

    @JvmStatic
    fun getAppInfo(): AppInfo? = appInfo

    @JvmStatic
    fun appInfo(): AppInfo? = appInfo

    @JvmStatic
    fun <T> getService(cls: Class<T>): T? = sdkConfig?.getService(cls)

    @JvmStatic
    fun <T> get(cls: Class<T>): T? = getService(cls)

    @JvmStatic
    fun getUtUidProvider(): UtUidProvider? = getService(UtUidProvider::class.java)

    @JvmStatic
    fun getMonitor(): IMonitorReport? = getService(IMonitorReport::class.java)

    @JvmStatic
    fun monitorReport(): IMonitorReport? = getMonitor()

    @JvmStatic
    fun aLogService(): ALogService? = getService(ALogService::class.java)

    @JvmStatic
    fun getAppLogConfig2(): AppLogConfig2? = getService(AppLogConfig2::class.java)

    /**
     * The config the app log holder was loaded from.
     */
    @JvmStatic
    fun getAppLogConfig(): AppLogConfig? = sdkConfig?.serviceMap?.get(AppLogConfig2::class.java)?.mParams as? AppLogConfig

    class Config {
        internal var hostDeviceId: String? = null

        /**
         * The host's device id, or else the one the app log service registered.
         */
        val deviceId: String?
            get() = hostDeviceId ?: getAppLogConfig2()?.deviceId

        var clientKey: String? = null
        var env: String = ""
        var isOpaqueDisabled: Boolean = false
        var preconnectHost: String = ""
    }
}
