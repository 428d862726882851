/*
 * Holds TTLynx's global dependencies as mutable singleton fields that the init block passed to
 * TTLynx.init assigns. Fields with defaults work without configuration, while nullable ones stay
 * null until set. TTLynx.init hands context and globalResourceConfig to the resource manager right
 * after the block runs.
 */
package com.bytedance.sdk.ttlynx.core

import android.app.Application
import com.bytedance.ies.bullet.service.base.services.BaseServiceLocator
import com.bytedance.sdk.ttlynx.api.depend.DefaultTTLynxDebug
import com.bytedance.sdk.ttlynx.api.depend.ITTLynxAppLog
import com.bytedance.sdk.ttlynx.api.depend.ITTLynxClientBridge
import com.bytedance.sdk.ttlynx.api.depend.ITTLynxDebug
import com.bytedance.sdk.ttlynx.api.depend.ITTLynxGecko
import com.bytedance.sdk.ttlynx.api.depend.ITTLynxLogger
import com.bytedance.sdk.ttlynx.api.depend.ITTLynxMonitor
import com.bytedance.sdk.ttlynx.api.depend.ITTLynxResource
import com.bytedance.sdk.ttlynx.api.depend.TTLynxAppLogImpl
import com.bytedance.sdk.ttlynx.api.depend.TTLynxDefaultLogger
import com.bytedance.sdk.ttlynx.api.depend.TTLynxMonitorImpl
import com.bytedance.sdk.ttlynx.api.resource.GlobalResourceConfig

object TTLynxDepend {
    const val TAG = "TTLynxDepend"
    var context: Application? = null
    /**
     * TTLynx.init logs each startup stage through this logger, so a replacement set in the init
     * block already receives those messages.
     */
    var logger: ITTLynxLogger = TTLynxDefaultLogger()
    var clientBridge: ITTLynxClientBridge? = null
    var appLogImpl: ITTLynxAppLog = TTLynxAppLogImpl()
    var monitorImpl: ITTLynxMonitor = TTLynxMonitorImpl()

    var geckoImpl: ITTLynxGecko? = null

    var resourceImpl: ITTLynxResource? = null
    var debugImpl: ITTLynxDebug = DefaultTTLynxDebug()
    var globalResourceConfig: GlobalResourceConfig? = null
    var lynxConfig: BaseServiceLocator? = null
}
