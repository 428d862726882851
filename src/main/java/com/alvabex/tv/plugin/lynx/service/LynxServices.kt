/*
 * Registers the plugin's Lynx services. Two implementations go into ServiceManager. Two service
 * maps go into ServiceRegistryHolder: an unnamed one holding a resource loader and a schema prefix
 * provider, and a "ttlynx" one that adds page and router services to those. Each map builds its
 * own ResourceLoaderService from LynxLoaderConfigFactory's config and uses the cache prefixes from
 * LynxDelegate. registerAll runs every step in sequence.
 */
package com.alvabex.tv.plugin.lynx.service

import com.bytedance.ies.bullet.kit.resourceloader.ResourceLoaderService
import com.bytedance.ies.bullet.service.base.IResourceLoaderService
import com.bytedance.ies.bullet.service.base.impl.ServiceRegistryHolder
import com.bytedance.ies.bullet.service.base.impl.ServiceMap
import com.bytedance.ies.bullet.service.base.IPageService
import com.bytedance.ies.bullet.service.base.ScaleTrigger
import com.bytedance.ies.bullet.service.base.SchemaConfigProvider
import com.bytedance.ies.bullet.service.schema.PrefixSchema
import com.bytedance.ies.bullet.service.schema.ConfigHolder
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

object LynxServices {
    @JvmStatic
    fun registerAll() {
        //LynxViewManager
        ServiceManager.registerService(LynxViewManager::class.java, LynxViewServiceImpl())
        ServiceManager.registerService(TvServiceMarker::class.java, TvServiceMarkerImpl())
        // This supplies the IResourceLoaderService that TVLynxResProvider looks up. Without it,
        // every resource request fails with status 1.
        registerResourceLoader()
        initPageServices()
    }

    @JvmStatic
    fun registerResourceLoader() {
        val application = HostApplicationUtils.getApplication()
        // With no application, nothing is registered and the method returns silently, which leaves
        // the resource provider on its status 1 path.
        if (application == null) return
        val resourceLoader = ResourceLoaderService(application)
        resourceLoader.init(LynxLoaderConfigFactory.buildLoaderConfig())
        val services = ServiceMap()
                .put(IResourceLoaderService::class.java, resourceLoader)
                .put(SchemaConfigProvider::class.java, ConfigHolder(
                        PrefixSchema.Builder()
                                .addPrefixes(LynxDelegate.getInst().cachePrefixList)
                                .build()
                ))
        // Registered without a name. TVLynxResProvider reads its loader through
        // ServiceRegistryHolder.getRegistry().getService.
        ServiceRegistryHolder.registry.registerServiceMap(services)
    }

    @JvmStatic
    fun initPageServices() {
        registerTtlynxPage()
    }

    @JvmStatic
    fun registerTtlynxPage() {
        val application = HostApplicationUtils.getApplication()
        // A separate loader instance from the one in the unnamed map, so the two registrations
        // share no loader state.
        val resourceLoader = ResourceLoaderService(application)
        resourceLoader.init(LynxLoaderConfigFactory.buildLoaderConfig())
        val services = ServiceMap()
                .put(IResourceLoaderService::class.java, resourceLoader)
                .put(SchemaConfigProvider::class.java, ConfigHolder(
                        PrefixSchema.Builder()
                                .addPrefixes(LynxDelegate.getInst().cachePrefixList)
                                .build()
                )).put(IPageService::class.java, TTPageService(
                        TTPageConfig.Builder()
                                .setActivityClazz(TVLynxActivity::class.java)
                                .build()
                )).put(ScaleTrigger::class.java, TTRouterService())
        // Registered under "ttlynx", apart from the unnamed map, so lookups under that name see
        // this set, page and router services included.
        ServiceRegistryHolder.registry.registerServiceMap("ttlynx", services)
    }
}
