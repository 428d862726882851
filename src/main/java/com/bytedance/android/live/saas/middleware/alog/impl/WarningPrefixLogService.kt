/*
 * Decorator that mirrors warning and error output to logcat under a tag prefixed with
 * LIVE_SAAS_WARNING_, then hands each call to the delegate with the original tag. The level-based
 * methods print only for levels at or above Log.WARN. warn and error always print, while info and
 * debug go straight to the delegate. In the chain built by ALogManager, this wrapper sits inside
 * DebugLogService, so together they send every level to logcat once.
 */
package com.bytedance.android.live.saas.middleware.alog.impl

import android.util.Log
import com.bytedance.android.live.saas.middleware.alog.ALogService

class WarningPrefixLogService(private val delegate: ALogService) : ALogService {
    override fun log(level: Int, tag: String?, throwable: Throwable?) {
        // ERROR is tested first because ERROR (6) is also at least WARN (5); ASSERT (7) counts as
        // an error, and anything below WARN prints nothing here.
        when {
            level >= Log.ERROR -> {
                // This overload has no message text, so logcat gets an empty message along with
                // the throwable.
                Log.e(prefixTag(tag), "", throwable)
            }
            level >= Log.WARN -> {
                Log.w(prefixTag(tag), "", throwable)
            }
        }
        delegate.log(level, tag, throwable)
    }

    override fun logMessage(level: Int, tag: String?, message: String?, throwable: Throwable?) {
        when {
            level >= Log.ERROR -> {
                Log.e(prefixTag(tag), message.toString(), throwable)
            }
            level >= Log.WARN -> {
                Log.w(prefixTag(tag), message.toString(), throwable)
            }
        }
        // The delegate gets logMessage(), so the message is passed on downstream.
        delegate.logMessage(level, tag, message, throwable)
    }

    override fun logStackTrace(level: Int, tag: String?, stackTrace: Array<StackTraceElement>?) {
        when {
            level >= Log.ERROR -> {
                // Frames are joined with ";\n", the same format DebugLogService uses.
                Log.e(prefixTag(tag), stackTrace?.map {
                    it?.toString()
                }?.joinToString(";\n"))
            }
            level >= Log.WARN -> {
                Log.w(prefixTag(tag), stackTrace?.map {
                    it?.toString()
                }?.joinToString(";\n"))
            }
        }
        delegate.logStackTrace(level, tag, stackTrace)
    }


    override fun warn(tag: String?, message: String?) {
        Log.w(prefixTag(tag), message)
        delegate.warn(tag, message)
    }

    override fun error(tag: String?, message: String?, tr: Throwable?) {
        // Errors go out as errors both to logcat and to the delegate, and tr is passed on.
        Log.e(prefixTag(tag), message, tr)
        delegate.error(tag, message, tr)
    }

    /**
     * A null tag becomes "LIVE_SAAS_WARNING_null".
     */
    private fun prefixTag(tag: String?) = "LIVE_SAAS_WARNING_$tag"

    /**
     * Info and debug bypass logcat here, and the delegate always gets the unprefixed tag.
     */
    override fun info(tag: String?, log: String?) {
        delegate.info(tag, log)
    }

    override fun debug(tag: String?, log: String?) {
        delegate.debug(tag, log)
    }
}
