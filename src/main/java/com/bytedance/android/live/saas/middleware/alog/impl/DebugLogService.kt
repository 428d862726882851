/*
 * Decorator that echoes verbose, debug and info messages and stack traces to logcat, then forwards
 * every call unchanged to the delegate. Only logMessage and logStackTrace print anything here; the
 * other methods are plain pass-throughs. In ALogManager it wraps WarningPrefixLogService, which
 * handles warn and error output, so the two levels split between them.
 */
package com.bytedance.android.live.saas.middleware.alog.impl

import android.util.Log
import com.bytedance.android.live.saas.middleware.alog.ALogService

class DebugLogService(private val delegate: ALogService) : ALogService {
    override fun log(level: Int, tag: String?, throwable: Throwable?) {
        delegate.log(level, tag, throwable)
    }

    override fun logMessage(level: Int, tag: String?, message: String?, throwable: Throwable?) {
        // Levels outside VERBOSE, DEBUG and INFO print nothing here; for example Log.WARN (5) goes
        // only to the delegate.
        when (level) {
            // A null message prints as the text "null", because Kotlin's toString on null yields
            // that.
            Log.VERBOSE -> Log.v(tag, message.toString())
            Log.DEBUG -> Log.d(tag, message.toString())
            Log.INFO -> Log.i(tag, message.toString())
        }
        // The delegate receives logMessage(), so the message text is forwarded.
        delegate.logMessage(level, tag, message, throwable)
    }

    override fun logStackTrace(level: Int, tag: String?, stackTrace: Array<StackTraceElement>?) {
        when (level) {
            Log.VERBOSE -> Log.v(tag, formatStackTrace(stackTrace))
            Log.DEBUG -> Log.d(tag, formatStackTrace(stackTrace))
            Log.INFO -> Log.i(tag, formatStackTrace(stackTrace))
        }
        delegate.logStackTrace(level, tag, stackTrace)
    }

    /**
     * A null array gives null, and null elements appear as "null"; two frames a and b become
     * "a;\nb".
     */
    private fun formatStackTrace(stackTrace: Array<out StackTraceElement?>?): String? = stackTrace?.map {
        it?.toString()
    }?.joinToString(";\n")

    override fun debug(tag: String?, log: String?) {
        delegate.debug(tag, log)
    }

    override fun warn(tag: String?, log: String?) {
        delegate.warn(tag, log)
    }

    override fun error(tag: String?, log: String?, tr: Throwable?) {
        delegate.error(tag, log, tr)
    }

    override fun info(tag: String?, log: String?) {
        delegate.info(tag, log)
    }
}
