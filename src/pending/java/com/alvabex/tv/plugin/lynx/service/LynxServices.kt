package com.alvabex.tv.plugin.lynx.service

import com.bytedance.ies.bullet.kit.resourceloader.x30_j
import com.bytedance.ies.bullet.service.base.IResourceLoaderService
import com.bytedance.ies.bullet.service.base.impl.x30_e
import com.bytedance.ies.bullet.service.base.impl.x30_f
import com.bytedance.ies.bullet.service.base.x30_o
import com.bytedance.ies.bullet.service.base.x30_p
import com.bytedance.ies.bullet.service.base.x30_v
import com.bytedance.ies.bullet.service.base.x30_w
import com.bytedance.ies.bullet.service.base.x30_x
import com.bytedance.ies.bullet.service.schema.x30_a
import com.bytedance.ies.bullet.service.schema.x30_b
import com.bytedance.sdk.ttlynx.container.page.TTPageConfig
import com.bytedance.sdk.ttlynx.container.page.TTPageService
import com.bytedance.sdk.ttlynx.container.router.TTRouterService
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils
import com.alvabex.tv.plugin.lynx.page.TVLynxActivity
import com.alvabex.tv.plugin.lynx.service.impl.LynxViewServiceImpl
import com.alvabex.tv.plugin.lynx.service.impl.TvServiceMarkerImpl
import com.alvabex.tv.plugin.lynx.util.LynxDelegate
import com.alvabex.tv.plugin.lynx.util.LynxLoaderConfigFactory
import com.alvabex.tv.plugin.service.lynx.LynxViewManager
import com.alvabex.tv.plugin.service.lynx.TvServiceMarker
import com.jupiter.builddependencies.dependency.ServiceManager

/**
 * Registers TV Lynx services and resource loaders with the service registries.
 */
object LynxServices {
    @JvmStatic
    fun registerAll() {
        //LynxViewManager
        ServiceManager.registerService(LynxViewManager::class.java, LynxViewServiceImpl())
        ServiceManager.registerService(TvServiceMarker::class.java, TvServiceMarkerImpl())
        // Order matters: the default resource loader is registered before the page services.
        registerResourceLoader()
        initPageServices()
    }

    @JvmStatic
    fun registerResourceLoader() {
        val application = HostApplicationUtils.getApplication()
        // Without an application nothing is registered, and TVLynxResProvider then fails every
        // request with code 1.
        if (application == null) return
        val resourceLoader = x30_j(application)
        resourceLoader.init(LynxLoaderConfigFactory.buildLoaderConfig())
        // Default service bundle: resource loader plus the schema service built from the cache
        // prefix list.
        val services = x30_f.x30_a()
                .a(IResourceLoaderService::class.java, resourceLoader)
                .a(x30_x::class.java, x30_b(
                        x30_a.x30_a_2()
                                .a(LynxDelegate.getInst().cachePrefixList)
                                .a() as x30_w
                )).c()
        x30_e.a.a().a(services)
    }

    @JvmStatic
    fun initPageServices() {
        registerTtlynxPage()
    }

    @JvmStatic
    fun registerTtlynxPage() {
        // Unlike registerResourceLoader, a null application is not checked here.
        val application = HostApplicationUtils.getApplication()
        val resourceLoader = x30_j(application)
        resourceLoader.init(LynxLoaderConfigFactory.buildLoaderConfig())
        // Same loader and schema services as the default bundle, plus page and router services
        // that open TVLynxActivity.
        val services = x30_f.x30_a()
                .a(IResourceLoaderService::class.java, resourceLoader)
                .a(x30_x::class.java, x30_b(
                        x30_a.x30_a_2()
                                .a(LynxDelegate.getInst().cachePrefixList)
                                .a() as x30_w
                )).a(x30_p::class.java, TTPageService(
                        TTPageConfig.Builder()
                                .setActivityClazz(TVLynxActivity::class.java)
                                .build() as x30_o
                )).a(x30_v::class.java, TTRouterService()).c()
        // Registered under the "ttlynx" key, separate from the default bundle.
        x30_e.a.a().a("ttlynx", services)
    }
}
