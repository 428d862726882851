/*
 * Builds the process-wide logging service once and exposes it through service. init wraps a
 * system-backed service in WarningPrefixLogService, then adds DebugLogService on top when a system
 * property asks for it. initService stores only the first service it is given.
 */
package com.bytedance.android.live.saas.middleware.alog

import android.content.Context
import com.bytedance.android.live.saas.middleware.alog.impl.DebugLogService
import com.bytedance.android.live.saas.middleware.alog.impl.SystemALogService
import com.bytedance.android.live.saas.middleware.alog.impl.WarningPrefixLogService
import com.bytedance.android.live.saas.middleware.log.LiveLog

object ALogManager {
    /**
     * Stays null until the first init call; only initService assigns it.
     */
    var service: ALogService? = null
        private set

    @Volatile
    private var initialized: Boolean = false


    /**
     * The property is read through the warning wrapper, so even the lookup's own log lines go
     * through the chain being built.
     */
    fun init(context: Context?, standalone: Boolean, aLogConfig: ALogConfig) {

        val aLogService = WarningPrefixLogService(SystemALogService(standalone, context))
        // Only the exact string "true" turns on debug echoing; "", "1" or a failed read leave it
        // off.
        val debugEnabled = readSystemProperty("debug.ttlive.debug.enable", aLogService) == "true"
        val realService = if (debugEnabled) {
            DebugLogService(aLogService)
        } else {
            aLogService
        }
        initService(realService)
    }



    private fun initService(aLogService: ALogService) {
        synchronized(initialized) {
            // The first call wins and later init calls are ignored, so the debug flag is fixed by
            // the first call.
            if (!initialized) {
                this.service = aLogService
                this.initialized = true
                LiveLog.info("BDLiveALogSDK", "ALog init success")
            }
        }
    }

    // Reads an Android system property through reflection; returns "" on failure.
    fun readSystemProperty(property: String, aLogService: ALogService): String? {
        // Starts as "", so any exception leaves "" as the result rather than null.
        var prop = ""
        try {
            val clazz = Class.forName("android.os.SystemProperties")
            val method =
                clazz.getDeclaredMethod("get", String::class.java)
            // SystemProperties.get is static, so the receiver passed to invoke is ignored.
            prop = method.invoke(clazz, property) as String
            aLogService.info("BDLiveALogSDK", "key is:$property prop is: $prop")
        } catch (e: Exception) {
            aLogService.error("BDLiveALogSDK", "read the content of build.prop exception.", e)
        }
        return prop
    }

}
