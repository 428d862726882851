/*
 * Keeps one monitor config per LynxView in a WeakHashMap; an entry goes once the view is no longer
 * strongly reachable, and a later put replaces it.
 */
package com.bytedance.android.monitorV2.lynx.config

import com.lynx.tasm.LynxView

import java.util.WeakHashMap

class LynxConfigHandler : IConfigHandler {
    private val configMap = WeakHashMap<LynxView, LynxViewMonitorConfig>()
    override fun put(view: LynxView, config: LynxViewMonitorConfig) {
        configMap[view] = config
    }

    override fun get(view: LynxView): LynxViewMonitorConfig? {
        return configMap[view]
    }

    override fun remove(view: LynxView) {
        configMap.remove(view)
    }
}
