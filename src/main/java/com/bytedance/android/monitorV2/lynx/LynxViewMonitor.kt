package com.bytedance.android.monitorV2.lynx

import com.bytedance.android.monitorV2.lynx.config.IConfigHandler
import com.bytedance.android.monitorV2.lynx.config.LynxConfigHandler

/**
 * The Lynx view monitor: holds the configs of the monitored views.
 */
class LynxViewMonitor private constructor() {
    val configHandler: IConfigHandler = LynxConfigHandler()

    companion object {
        @JvmField
        val INSTANCE = LynxViewMonitor()
    }
}
