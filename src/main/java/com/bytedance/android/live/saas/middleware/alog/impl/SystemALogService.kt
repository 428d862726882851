/*
 * Writes every ALogService call to logcat through android.util.Log. The standalone flag decides
 * filtering: when it is false, log, logMessage, logStackTrace and debug drop anything below
 * Log.INFO, while info, warn and error always print. A null tag becomes ALog.
 */
package com.bytedance.android.live.saas.middleware.alog.impl

import android.content.Context
import android.util.Log
import com.bytedance.android.live.saas.middleware.alog.ALogService

/**
 * Writes to logcat. A service that is not standalone leaves verbose and debug lines out.
 */
class SystemALogService(private val standalone: Boolean, private val context: Context?) : ALogService {

    /**
     * With standalone false, Log.DEBUG (3) is dropped and Log.WARN (5) is kept, because each is
     * compared against Log.INFO (4).
     */
    private fun enabled(level: Int) = standalone || level >= Log.INFO

    private fun tagOf(tag: String?) = tag ?: "ALog"

    override fun log(level: Int, tag: String?, throwable: Throwable?) {
        if (enabled(level)) {
            // A null throwable gives an empty stack trace string, so an empty line is printed.
            Log.println(level, tagOf(tag), Log.getStackTraceString(throwable))
        }
    }

    override fun logMessage(level: Int, tag: String?, message: String?, throwable: Throwable?) {
        if (enabled(level)) {
            val text = if (throwable == null) message.toString()
            else message + "\n" + Log.getStackTraceString(throwable)
            Log.println(level, tagOf(tag), text)
        }
    }

    override fun logStackTrace(level: Int, tag: String?, stackTrace: Array<StackTraceElement>?) {
        if (enabled(level)) {
            // Frames are joined by a semicolon and a line break, and a null trace prints an empty
            // message.
            Log.println(level, tagOf(tag), stackTrace?.joinToString(";\n") { it.toString() }.orEmpty())
        }
    }

    override fun debug(tag: String?, log: String?) {
        if (enabled(Log.DEBUG)) Log.d(tagOf(tag), log.toString())
    }

    override fun info(tag: String?, log: String?) {
        Log.i(tagOf(tag), log.toString())
    }

    override fun warn(tag: String?, message: String?) {
        Log.w(tagOf(tag), message.toString())
    }

    override fun error(tag: String?, message: String?, tr: Throwable?) {
        Log.e(tagOf(tag), message.toString(), tr)
    }
}
