/*
 * Creates Lynx views that report to the hybrid monitor. The `create` method hands
 * `TTLynxView.create` a factory lambda, which registers the "hybridMonitor" module on the builder
 * and builds the view. The `apply` block then finishes the wiring on the returned view: it sets up
 * the provider, adds a client for the template URL and registers monitoring. The cast requires the
 * view that `TTLynxView.create` returns to be an `XsgLynxView`, such as the one the lambda builds.
 */
package com.alvabex.tv.plugin.lynx.view

import android.annotation.SuppressLint
import android.content.Context
import com.bytedance.android.monitorV2.lynx.config.LynxViewMonitorConfig
import com.bytedance.android.monitorV2.lynx.jsb.LynxViewMonitorModule
import com.bytedance.android.monitorV2.lynx.jsb.LynxViewProvider
import com.bytedance.android.monitorV2.lynx_helper.LynxViewMonitorHelper
import com.bytedance.sdk.ttlynx.core.container.view.TTLynxView
import com.alvabex.tv.plugin.lynx.monitor.MonitorHybridAdapter
import com.lynx.tasm.LynxViewBuilder

@SuppressLint("ViewConstructor")
open class XsgLynxView protected constructor(context: Context, builder: LynxViewBuilder) :
    TTLynxView(context, builder) {

    companion object {

        fun create(context: Context, builder: LynxViewBuilder, loadMode: Int): XsgLynxView {
            // The provider exists before the view does, so the module registered inside the lambda
            // can hold it; the view is only set into it once creation returns.
            val lynxMonitorProvider = LynxViewProvider()
            return (TTLynxView.create(context, builder, loadMode, { cxt: Context, lynxViewBuilder: LynxViewBuilder ->
                lynxViewBuilder.registerModule(
                    "hybridMonitor",
                    LynxViewMonitorModule::class.java, lynxMonitorProvider
                )
                XsgLynxView(cxt, lynxViewBuilder)
            }, "") as XsgLynxView).apply {
                val lynxView = this
                lynxMonitorProvider.setView(lynxView)
                // The client gets the template URL as it stands at this point, right after
                // creation.
                addLynxViewClient(LynxViewClientImpl(lynxView.templateUrl))
                val lynxViewMonitorConfig = LynxViewMonitorConfig(
                    "xsg_lynx",
                    MonitorHybridAdapter()
                )
                lynxViewMonitorConfig.setEnableMonitor(true)
                // Monitoring is switched on explicitly, and the blank-screen check runs when the
                // view detaches.
                lynxViewMonitorConfig.setBlankDetectType("detect_when_detach")
                LynxViewMonitorHelper.registerLynxMonitor(lynxView, lynxViewMonitorConfig)
            }
        }
    }
}
