/*
 * Sends Lynx log calls to TTLynxDepend.logger and to at most one listener. Each level method and
 * log() funnel into the private println. That println passes a null tag or message to the logger
 * as an empty string but to the listener unchanged. isLoggable compares against a stored
 * threshold, WARN by default, but the print path does not check it itself.
 */
package com.bytedance.sdk.ttlynx.core.debug

import android.util.Log
import com.bytedance.sdk.ttlynx.core.TTLynxDepend
import com.lynx.tasm.base.AbsLogDelegate

object DebugLynxLoggingDelegate : AbsLogDelegate() {

    private var minimumLoggingLevel: Int = Log.WARN
    var listener: ILogListener? = null

    override fun setMinimumLoggingLevel(level: Int) {
        minimumLoggingLevel = level
    }

    override fun getMinimumLoggingLevel(): Int {
        return minimumLoggingLevel
    }

    override fun isLoggable(level: Int): Boolean {
        // With the threshold at WARN, ERROR passes and DEBUG does not.
        return minimumLoggingLevel <= level
    }

    override fun v(tag: String, msg: String) {
        println(Log.VERBOSE, tag, msg)
    }

    override fun d(tag: String, msg: String) {
        println(Log.DEBUG, tag, msg)
    }

    override fun i(tag: String, msg: String) {
        println(Log.INFO, tag, msg)
    }

    override fun w(tag: String, msg: String) {
        println(Log.WARN, tag, msg)
    }

    override fun e(tag: String, msg: String) {
        println(Log.ERROR, tag, msg)
    }

    override fun log(level: Int, tag: String, msg: String) {
        println(level, tag, msg)
    }

    private fun println(level: Int, tag: String?, message: String?) {
        TTLynxDepend.logger.println(level, tag ?: "", message ?: "")
        listener?.println(level, tag, message)

    }

    fun registerLogListener(l: ILogListener) {
        // Only one listener is held, so registering replaces any earlier one.
        listener = l

    }

    fun unRegisterLogListener() {
        listener = null
    }

    interface ILogListener {

        fun println(level: Int, tag: String?, message: String?)
    }

}
