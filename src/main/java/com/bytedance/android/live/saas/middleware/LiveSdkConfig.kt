/*
 * Builds a LiveSdkConfig by passing each of nine config objects with a factory to the shared
 * ConfigLoader and collecting the resulting ConfigHolders. Every holder goes into serviceList in
 * load order. Six holders are also keyed in serviceMap by a service class, which is what
 * getService looks up. Configs left unset on the Builder get defaults before loading.
 */
package com.bytedance.android.live.saas.middleware

import com.bytedance.android.live.saas.middleware.alog.ALogConfig
import com.bytedance.android.live.saas.middleware.alog.ALogFactory
import com.bytedance.android.live.saas.middleware.alog.ALogService
import com.bytedance.android.live.saas.middleware.applog.AppLogConfig
import com.bytedance.android.live.saas.middleware.applog.AppLogConfig2
import com.bytedance.android.live.saas.middleware.applog.AppLogServiceFactory
import com.bytedance.android.live.saas.middleware.config.ConfigHolder
import com.bytedance.android.live.saas.middleware.config.ConfigLoader
import com.bytedance.android.live.saas.middleware.fresco.FrescoConfig
import com.bytedance.android.live.saas.middleware.fresco.FrescoModule
import com.bytedance.android.live.saas.middleware.e.AccountService
import com.bytedance.android.live.saas.middleware.e.LoginConfig
import com.bytedance.android.live.saas.middleware.e.LoginFactory
import com.bytedance.android.live.saas.middleware.f.NpthConfig
import com.bytedance.android.live.saas.middleware.f.NpthFactory
import com.bytedance.android.live.saas.middleware.sec.LoggerService
import com.bytedance.android.live.saas.middleware.sec.LoggerServiceFactory
import com.bytedance.android.live.saas.middleware.sec.LoggerServiceKey
import com.bytedance.android.live.saas.middleware.monitor.IMonitorReport
import com.bytedance.android.live.saas.middleware.monitor.MonitorConfig
import com.bytedance.android.live.saas.middleware.monitor.MonitorStrategySelector
import com.bytedance.android.live.saas.middleware.network.CornetProvider
import com.bytedance.android.live.saas.middleware.network.NetworkConfig
import com.bytedance.android.live.saas.middleware.utuid.UtUidConfig
import com.bytedance.android.live.saas.middleware.utuid.UtUidProvider
import com.bytedance.android.live.saas.middleware.utuid.UuidServiceFactory

/**
 * The constructor is private, so instances come only from Builder.build(), which fills both
 * collections.
 */
class LiveSdkConfig private constructor() {
    /**
     * Maps a service class to its holder; only the six classes registered in build() can be found
     * by getService.
     */
    val serviceMap: HashMap<Class<*>, ConfigHolder<*, *>> = HashMap()
    /**
     * Holds all nine holders in the order build() loads them, including the network, Npth and
     * Fresco holders, which have no serviceMap key.
     */
    val serviceList: MutableList<ConfigHolder<*, *>> = mutableListOf()

    /**
     * Looks up cls in serviceMap and returns that holder's getValue(). For example,
     * getService(IMonitorReport::class.java) yields the monitor holder's value, while a class with
     * no entry, such as NetworkConfig, gives null.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getService(cls: Class<T>): T? {
        return serviceMap[cls]?.getValue() as? T
    }

    /**
     * Collects optional configs; any field still null when build() runs is replaced by a default.
     */
    class Builder {
        private var cacheService: NpthConfig? = null
        private var networkService: NetworkConfig? = null
        private var eventService: LoginConfig? = null
        private var accountService: ALogConfig? = null
        private var loggerService: LoggerService? = null
        private var appLogService: AppLogConfig? = null
        private var dataService: FrescoConfig? = null
        private var monitorService: MonitorConfig? = null
        private var uuidService: UtUidConfig? = null

        /**
         * Stores the monitor config that build() loads with MonitorStrategySelector in place of
         * the default MonitorConfig(null, false), and returns this builder for chaining.
         */
        fun setMonitorService(service: MonitorConfig): Builder {
            this.monitorService = service
            return this
        }

        /**
         * Runs inside apply, so serviceList and serviceMap refer to the new instance. Defaults are
         * written back into the builder's fields, so a second build() loads those same config
         * objects again.
         */
        fun build(): LiveSdkConfig {
            return LiveSdkConfig().apply {
                val configLoader = ConfigLoader.instance

                if (networkService == null) networkService = NetworkConfig(null, false)
                val networkHolder = configLoader.load(networkService!!, CornetProvider())
                serviceList.add(networkHolder)

                if (eventService == null) eventService = LoginConfig(null)
                val eventHolder = configLoader.load(eventService!!, LoginFactory())
                // The login config's holder is keyed by AccountService, not by LoginConfig.
                serviceMap[AccountService::class.java] = eventHolder
                serviceList.add(eventHolder)

                if (accountService == null) accountService = ALogConfig(null, false)
                val accountHolder = configLoader.load(accountService!!, ALogFactory())
                serviceMap[ALogService::class.java] = accountHolder
                serviceList.add(accountHolder)

                if (appLogService == null) appLogService = AppLogConfig(null, false)
                val appLogHolder = configLoader.load(appLogService!!, AppLogServiceFactory())
                serviceMap[AppLogConfig2::class.java] = appLogHolder
                serviceList.add(appLogHolder)

                if (monitorService == null) monitorService = MonitorConfig(null, false)
                val monitorHolder = configLoader.load(monitorService!!, MonitorStrategySelector())
                serviceMap[IMonitorReport::class.java] = monitorHolder
                serviceList.add(monitorHolder)

                // Like the Fresco holder below, this one goes only into serviceList.
                if (cacheService == null) cacheService = NpthConfig(false, false)
                val cacheHolder = configLoader.load(cacheService!!, NpthFactory())
                serviceList.add(cacheHolder)

                if (uuidService == null) uuidService = UtUidConfig(false)
                val uuidHolder = configLoader.load(uuidService!!, UuidServiceFactory())
                serviceMap[UtUidProvider::class.java] = uuidHolder
                serviceList.add(uuidHolder)

                if (dataService == null) dataService = FrescoConfig(false, false)
                val dataHolder = configLoader.load(dataService!!, FrescoModule())
                serviceList.add(dataHolder)

                // The logger config is the only one changed before loading: it is initialized
                // first unless isInitialized() already reports true.
                if (loggerService == null) loggerService = LoggerService(null, false, false)
                val lg = loggerService
                if (lg?.isInitialized() == false) {
                    lg.initialize()
                }
                // Loaded last, so the logger holder ends serviceList and is keyed by
                // LoggerServiceKey.
                val logHolder = configLoader.load(loggerService!!, LoggerServiceFactory())
                serviceMap[LoggerServiceKey::class.java] = logHolder
                serviceList.add(logHolder)
            }
        }
    }

    companion object {
        val sdkName = "BDLiveSdkConfig"
    }
}
