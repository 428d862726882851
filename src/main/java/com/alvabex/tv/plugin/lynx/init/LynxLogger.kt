/*
 * Forwards the Lynx SDK's log calls to the host's ALog logger, keeping the caller's tag and
 * message unchanged, with each level method calling the ALog method of the same level.
 */
package com.alvabex.tv.plugin.lynx.init

import android.util.Log
import com.bytedance.sdk.ttlynx.api.depend.ITTLynxLogger
import com.alvabex.hostcommon.proxy.utils.ALog
import com.alvabex.hostcommon.proxy.utils.DebugUtils

class LynxLogger : ITTLynxLogger {
    override fun d(tag: String, msg: String, ex: Throwable?) {
        DebugUtils.isDebugMode()
        ALog.d(tag, msg)
    }

    override fun e(tag: String, msg: String, ex: Throwable?) {
        DebugUtils.isDebugMode()
        ALog.e(tag, msg, ex)
    }

    override fun i(tag: String, msg: String, ex: Throwable?) {
        DebugUtils.isDebugMode()
        ALog.i(tag, msg)
    }

    override fun v(tag: String, msg: String, ex: Throwable?) {
        DebugUtils.isDebugMode()
        ALog.v(tag, msg)
    }

    override fun w(tag: String, msg: String, ex: Throwable?) {
        DebugUtils.isDebugMode()
        ALog.w(tag, msg, ex)
    }

    /**
     * Maps android.util.Log priorities. Only INFO, WARN and ERROR reach ALog, so DEBUG, VERBOSE or
     * any other level produces no output.
     */
    override fun println(level: Int, tag: String, msg: String) {
        DebugUtils.isDebugMode()
        when (level) {
            Log.INFO -> {
                ALog.i(tag, msg)
            }
            Log.WARN -> {
                ALog.w(tag, msg)
            }
            Log.ERROR -> {
                ALog.e(tag, msg)
            }
        }
    }
}
