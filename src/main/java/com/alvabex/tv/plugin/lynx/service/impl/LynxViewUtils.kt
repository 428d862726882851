/*
 * Supplies conversions from the plugin's own option types to Lynx SDK types: a checked cast from
 * View to TTLynxView, building a resource task config with its ordered loader types, and preparing
 * a LynxViewBuilder from view state, including its thread strategy.
 */
package com.alvabex.tv.plugin.lynx.service.impl

import android.view.View
import com.bytedance.ies.bullet.service.base.resourceloader.config.LoaderType
import com.bytedance.ies.bullet.service.base.resourceloader.config.LoaderConfig as x30_a
import com.bytedance.ies.bullet.service.base.resourceloader.config.TaskConfig as x30_j
import com.bytedance.sdk.ttlynx.core.container.view.TTLynxView
import com.alvabex.hostcommon.proxy.utils.DebugUtils
import com.alvabex.tv.plugin.common.business.lynx.options.LynxViewState
import com.alvabex.tv.plugin.common.business.lynx.options.ResourceLoadOption
import com.lynx.tasm.LynxViewBuilder
import com.lynx.tasm.RenderkitViewDelegate
import com.lynx.tasm.ThreadStrategyForRendering

/**
 * In debug mode a wrong view type throws at once; otherwise null is returned and callers skip the
 * call.
 */
internal fun View.toTTLynxView(): TTLynxView? {
    if (this is TTLynxView) {
        return this
    } else if (DebugUtils.isDebugMode()) {
        throw IllegalArgumentException("view must be TTLynxView")
    }
    return null
}

internal fun ResourceLoadOption?.toLoaderConfig(): x30_j {
    // A null receiver yields a task config with only the access key set, and neither a priority
    // nor a loader config.
    val accessKey = this?.accessKey ?: ""
    val loaderConfig = x30_j()
    loaderConfig.accessKey = accessKey
    this?.let {
        // A null priority leaves the task config's own priority unchanged.
        it.priority?.let { priority -> loaderConfig.priority = priority }
        loaderConfig.retryCount = it.retryCount
        loaderConfig.timeoutMillis = it.timeoutMillis
        // The offline flag goes to the loader config constructor, while the flags below choose the
        // loader types.
        val loaderOptions = x30_a(it.offline)
        // List order follows the flag checks: preload adds GECKO, network adds CDN, cache adds
        // BUILTIN. With all three set the list is [GECKO, CDN, BUILTIN]; with none set it is
        // empty.
        val loaderTypes: MutableList<LoaderType> = ArrayList()
        if (it.preload) {
            loaderTypes.add(LoaderType.GECKO)
        }
        if (it.networkEnabled) {
            loaderTypes.add(LoaderType.CDN)
        }
        if (it.cacheEnabled) {
            loaderTypes.add(LoaderType.BUILTIN)
        }
        loaderOptions.loaderTypes = loaderTypes
        loaderConfig.loaderConfig = loaderOptions
    }
    return loaderConfig
}

internal fun LynxViewState.createLynxViewBuilder(): LynxViewBuilder {
    val lynxViewBuilder = LynxViewBuilder()
    lynxViewBuilder.setThreadStrategyForRendering(this.threadStrategy.toThreadStrategy())
    lynxViewBuilder.setUseTextureViewInRenderkitMode(this.useTextureView)
    if (this.renderkitSync) {
        // If setting SYNC mode throws, the error is swallowed and the builder is returned with
        // whatever render mode it already had.
        try {
            lynxViewBuilder.setRenderkitRenderMode(RenderkitViewDelegate.RenderMode.SYNC)
        } catch (e: Throwable) {
        }
    }
    return lynxViewBuilder
}

internal fun Int.toThreadStrategy(): ThreadStrategyForRendering {
    // Only 1, 2 and 3 have their own strategies; for example 3 gives MULTI_THREADS, while 0, 4 or
    // any other value falls back to ALL_ON_UI.
    return when (this) {
        1 -> ThreadStrategyForRendering.MOST_ON_TASM
        2 -> ThreadStrategyForRendering.PART_ON_LAYOUT
        3 -> ThreadStrategyForRendering.MULTI_THREADS
        else -> ThreadStrategyForRendering.ALL_ON_UI
    }
}
