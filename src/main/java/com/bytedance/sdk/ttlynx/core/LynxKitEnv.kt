/*
 * Sets up the global Lynx environment singleton from a LynxConfig in a single init call. It picks
 * a native library loader and sets the background image loader. It then builds a behavior bundle
 * and starts LynxEnv with the application context and a template provider bound to the service
 * token. Afterwards canvas setup runs only if the native libraries loaded, global modules are
 * registered, the config's extra hook runs, and debug switches follow LynxKitBase.debug.
 */
package com.bytedance.sdk.ttlynx.core

import com.bytedance.ies.bullet.service.base.api.ServiceComponent
import com.bytedance.kit.nglynx.init.LynxConfig
import com.bytedance.kit.nglynx.init.LynxKitBase
import com.bytedance.kit.nglynx.resource.DefaultTemplateProvider
import com.lynx.tasm.INativeLibraryLoader
import com.lynx.tasm.LynxEnv
import com.lynx.tasm.behavior.Behavior
import com.lynx.tasm.behavior.BehaviorBundle

object LynxKitEnv {
    // Fallback loader: System.loadLibrary, load failures are ignored
    private val libraryLoader by lazy {
        object : INativeLibraryLoader{
            override fun loadLibrary(libraryName: String?) {
                try {
                    System.loadLibrary(libraryName)
                } catch (e: Throwable) {
                }
            }
        }
    }

    fun init(lynxConfig: LynxConfig, token: ServiceComponent) {
        LynxEnv.inst().warmClass()
        // The config's loader wins; the fallback is used only when it returns null, and the same
        // loader is later handed to canvas init.
        val loader = lynxConfig.libraryLoader() ?: libraryLoader
        lynxConfig.imageInitConfig()?.run {
            LynxEnv.inst().backgroundImageLoader = backgroundImageLoader
        }
        // LynxEnv calls create(), so the config's behavior lists are read then, not now; global
        // behaviors are added before image behaviors.
        val bundle = object : BehaviorBundle {
            override fun create(): java.util.ArrayList<com.lynx.tasm.behavior.Behavior>? {
                val list = java.util.ArrayList<Behavior>()
                list.addAll(lynxConfig.globalBehaviors())
                lynxConfig.imageInitConfig()?.run {
                    list.addAll(this.imageBehaviors)
                }
                return list
            }
        }
        LynxEnv.inst().checkPropsSetter = lynxConfig.isCheckPropsSetter()
        LynxEnv.inst().init(
            LynxKitBase.context,
            loader,
            DefaultTemplateProvider(token),
            bundle,
            null
        )
        // Canvas setup needs native code, so it is skipped when LynxEnv reports that its libraries
        // did not load.
        if (LynxEnv.inst().isNativeLibraryLoaded) {
            lynxConfig.canvasInitConfig()?.run {
                init(LynxKitBase.context, loader)
            }
        }
        lynxConfig.globalModules().forEach {
            // Each map entry gives the module name as key and its class and parameters as value.
            LynxEnv.inst().registerModule(it.key, it.value.clz, it.value.moduleParams)
        }
        // Runs after modules are registered, so the hook sees the fully set-up environment and can
        // override earlier settings.
        lynxConfig.additionLynxInit().let {
            it.invoke(LynxEnv.inst())
        }
        // When LynxKitBase.debug is false, red box and Lynx debugging are turned off.
        if (!LynxKitBase.debug) {
            LynxEnv.inst().enableRedBox(false)
            LynxEnv.inst().enableLynxDebug(false)
        } else {
            lynxConfig.devtoolProcessors()
                .takeIf { it.isNotEmpty() }
                ?.let {
                    if (!it.isNullOrEmpty()) {
                        for (processor in it) {
                        }
                    }
                }
        }
    }
}
