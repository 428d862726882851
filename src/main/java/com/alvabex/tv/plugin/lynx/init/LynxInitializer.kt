/*
 * Sets up the Lynx runtime at application start. It warms classes, initializes the resource
 * manager and puts a resource provider on LynxEnv, then fills the TTLynx init block with a bridge,
 * a config and logging, monitoring and debug implementations. After that it registers the services
 * and turns off the props-setter check. buildLynxConfig assembles the config from an optional
 * native library loader created by reflection, a one-entry module map and a template provider.
 * When devtool is enabled, a card listener opens the URLs it is asked for in TVLynxActivity.
 */
package com.alvabex.tv.plugin.lynx.init

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.bytedance.kit.nglynx.init.LynxConfig
import com.bytedance.kit.nglynx.model.LynxModuleWrapper
import com.bytedance.sdk.ttlynx.core.TTLynx
import com.bytedance.sdk.ttlynx.core.TTLynxDepend
import com.bytedance.sdk.ttlynx.core.bridge.TTLynxBridge
import com.bytedance.sdk.ttlynx.core.template.cdn.TTTemplateProvider
import com.alvabex.tv.plugin.lynx.page.TVLynxActivity
import com.alvabex.tv.plugin.lynx.resource.TVLynxResProvider
import com.lynx.devtoolwrapper.LynxDevtoolCardListener
import com.lynx.devtoolwrapper.LynxDevtoolGlobalHelper
import com.lynx.tasm.ClassWarmer
import com.lynx.tasm.INativeLibraryLoader
import com.lynx.tasm.LynxEnv
import com.alvabex.tv.plugin.lynx.debug.LynxDebugConfig
import com.alvabex.tv.plugin.lynx.resource.manager.LynxResourceManager
import com.alvabex.tv.plugin.lynx.service.LynxServices

object LynxInitializer {

    fun init(ctx: Application) {
        ClassWarmer.warmClass()
        LynxResourceManager.init(ctx)
        LynxEnv.inst().setResProvider(TVLynxResProvider())
        // The block runs with TTLynx's init receiver as `this`, so each assignment sets a field on
        // that receiver.
        TTLynx.init {
            this.context = ctx
            this.clientBridge = LynxClientBridge()
            this.lynxConfig = buildLynxConfig(ctx)
            this.geckoImpl = LynxGeckoProxy()
            this.debugImpl = LynxDebugImpl()
            this.logger = LynxLogger()
            this.appLogImpl = LynxAppLogImpl()
            this.monitorImpl = LynxMonitorImpl()
        }
        LynxServices.registerAll()
        // The props-setter check is turned off here on the environment and also in the config
        // builder in buildLynxConfig.
        LynxEnv.inst().setCheckPropsSetter(false)
        if (LynxDebugConfig.isDevtoolEnabled()) {
            LynxDevtoolGlobalHelper.getInstance().registerCardListener(devtoolCardListener)
        }
    }

    fun isNativeLibraryLoaded(): Boolean {
        return LynxEnv.inst().isNativeLibraryLoaded()
    }

    /**
     * The URL is passed both as the intent data and as the "url" extra. NEW_TASK is required
     * because the context may not be an Activity. A null context skips the start call, and every
     * Throwable is swallowed, so a failed open does nothing visible.
     */
    private val devtoolCardListener = object : LynxDevtoolCardListener {
        override fun open(url: String?) {
            try {
                Intent(TTLynxDepend.context, TVLynxActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    data = Uri.parse(url)
                    putExtra("url", url)
                    TTLynxDepend.context?.startActivity(this)
                }
            } catch (error: Throwable) {
            }
        }
    }

    /**
     * The builder's result is cast to BaseServiceLocator, and a ClassCastException from this cast
     * is not caught inside init.
     */
    private fun buildLynxConfig(application: Application): com.bytedance.ies.bullet.service.base.services.BaseServiceLocator {
        val builder = LynxConfig.Builder(application)
        // The loader is set only when reflection produced one; otherwise the builder is left
        // without an explicit loader.
        createLibraryLoader(application)?.also {
            builder.setLynxLibraryLoader(it)
        }
        builder.addLynxModules(createLynxModules())
        builder.setCheckPropsSetter(false)
        builder.setTemplateProvider(TTTemplateProvider())
        return builder.build() as com.bytedance.ies.bullet.service.base.services.BaseServiceLocator
    }

    private fun createLynxModules(): Map<String, LynxModuleWrapper> {
        val lynxModuleMap = mutableMapOf<String, LynxModuleWrapper>()
        // This registers one module under the key "TTLynxBridge", with null as its second
        // argument.
        lynxModuleMap["TTLynxBridge"] = LynxModuleWrapper(TTLynxBridge::class.java, null)
        return lynxModuleMap
    }

    /**
     * The class is looked up by name and must have a constructor taking a Context. A missing
     * class, a missing constructor or a failed cast is logged and yields null.
     */
    private fun createLibraryLoader(application: Application): INativeLibraryLoader? {
        return try {
            val clz = Class.forName("com.alvabex.tv.lynx.loader.LynxLibraryLoader")
            clz.getDeclaredConstructor(Context::class.java).newInstance(application) as INativeLibraryLoader
        } catch (e: Throwable) {
            com.bytedance.android.standard.tools.logger.Logger2.errorWithThrowable(
                "LynxInitializer",
                "Create com.alvabex.tv.lynx.loader.LynxLibraryLoader failed, e: $e",
                e
            )
            null
        }
    }
}
