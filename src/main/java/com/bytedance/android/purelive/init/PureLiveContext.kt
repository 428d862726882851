/*
 * Initializes the live SDK stack from a PureLiveInitModel and then hands out PureLiveService
 * instances. init stores the model and runs its steps in a fixed sequence: middleware and context
 * setup, network service registration, debug logging, an optional DNS resolver hookup and
 * pull-stream setup. Services are registered with ServiceManager2, keyed by their interface class.
 * init must run before initPureLiveService, because the latter reads the lateinit model.
 */
package com.bytedance.android.purelive.init

import android.app.Application
import android.content.Context
import com.bytedance.android.live.base.model.adapter.AdapterRegistry
import com.bytedance.android.live.core.ContextProvider
import com.bytedance.android.live.core.ServiceManager2
import com.bytedance.android.live.livepullstream.PullStreamService
import com.bytedance.android.live.livepullstream.api.LivePlayerClientPool
import com.bytedance.android.live.network.impl.NetworkService
import com.bytedance.android.live.saas.middleware.LiveSdkConfig
import com.bytedance.android.live.saas.middleware.SaasMiddleware
import com.bytedance.android.live.saas.middleware.monitor.IMonitorReport
import com.bytedance.android.live.saas.middleware.monitor.MonitorConfig
import com.bytedance.android.livehostapi.foundation.FoundationModule
import com.bytedance.android.livehostapi.foundation.FoundationService
import com.bytedance.android.livehostapi.foundation.FoundationServiceImpl
import com.bytedance.android.livehostapi.platform.PlatformModule
import com.bytedance.android.livehostapi.platform.PlatformService
import com.bytedance.android.livehostapi.platform.PlatformServiceImpl
import com.bytedance.android.livesdk.player.LivePlayerClient
import com.bytedance.android.purelive.PureLiveServiceImpl
import com.bytedance.android.purelive.api.PureLive
import com.bytedance.android.purelive.api.PureLiveLogger
import com.bytedance.android.purelive.api.PureLiveService
import com.bytedance.android.purelive.api.init.PureLiveInitGate
import com.bytedance.android.purelive.api.init.PureLiveInitModel
import com.bytedance.android.purelive.api.init.PureLiveInitializer
import com.bytedance.android.purelive.api.init.PureLiveModule

class PureLiveContext : PureLiveInitializer {

    /**
     * Set only by init; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var pureLiveInitModel: PureLiveInitModel

    private val pureLiveServiceImpl: PureLiveServiceImpl by lazy { PureLiveServiceImpl(pureLiveInitModel) }

    override fun init(
        pureLiveInitModel: PureLiveInitModel
    ) {
        this.pureLiveInitModel = pureLiveInitModel

        initContext(
            pureLiveInitModel.appInfo,
            pureLiveInitModel.application,
            pureLiveInitModel.monitorReport
        )

        initNetworkModule(pureLiveInitModel.application)

        initDebugConfig(pureLiveInitModel.appDebugConfig)

        initDNSOptimizer()

        initPullStreamModule()
    }

    private fun initPullStreamModule() {
        // init pull stream
        val pool = LivePlayerClientPool
        LivePlayerClient.Provider()
    }

    private fun initContext(
        appInfo: PureLiveModule,
        application: Application,
        report: IMonitorReport
    ) {
        // Monitoring reports go into the SDK config before SaasMiddleware is initialized and
        // started with that config.
        val config = LiveSdkConfig.Builder()
            .setMonitorService(MonitorConfig(report))
            .build()
        SaasMiddleware.init(application, config, appInfo)
        SaasMiddleware.start()
        ContextProvider.init(application)
        // Both modules are constructed only for the side effects of construction, and the
        // instances are dropped.
        PlatformModule()
        FoundationModule()

        ServiceManager2.register(
            PlatformService::class.java,
            PlatformServiceImpl()
        )
    }

    private fun initNetworkModule(context: Context) {
        // also returns the NetworkService itself, so it is registered as FoundationService first
        // and is then given the registry's adapters.
        NetworkService(FoundationServiceImpl()).also {
            ServiceManager2.register(
                FoundationService::class.java,
                it
            )
        }.setAdapters(AdapterRegistry.getAdapters())
    }

    private fun initDNSOptimizer() {
        // Skipped when no optimizer is set; inside run, this is the optimizer, which is installed
        // as the pull-stream DNS resolver.
        PureLive.optimizer?.run {
            val dnsProvider =
                PullStreamService().dnsOptimizer
            dnsProvider.setDnsResolver(
                this
            )
        }
    }

    private fun initDebugConfig(debugGate: PureLiveInitGate?) {
        // A null gate leaves the logger's debug setting as it was.
        debugGate?.run {
            PureLiveLogger.setDebugEnabled(isEnabled)
        }
    }

    /**
     * Builds a new service from the stored model on each call, separate from the lazy instance.
     */
    override fun initPureLiveService(): PureLiveService = PureLiveServiceImpl(pureLiveInitModel)
}
