package com.bytedance.android.monitorV2.lynx.config

import com.lynx.tasm.LynxView

/**
 * Keeps the monitor config of each monitored Lynx view.
 */
interface IConfigHandler {
    fun put(view: LynxView, config: LynxViewMonitorConfig)

    fun get(view: LynxView): LynxViewMonitorConfig?

    fun remove(view: LynxView)
}
