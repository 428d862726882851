/*
 * Logging calls that the middleware routes to a service. In SystemALogService each level is an
 * android.util.Log priority, and every tag, message and throwable may be null.
 */
package com.bytedance.android.live.saas.middleware.alog

interface ALogService {
    fun log(level: Int, tag: String?, throwable: Throwable?)

    fun logMessage(level: Int, tag: String?, message: String?, throwable: Throwable?)

    fun logStackTrace(level: Int, tag: String?, stackTrace: Array<StackTraceElement>?)

    fun debug(tag: String?, log: String?)

    fun info(tag: String?, log: String?)

    fun warn(tag: String?, message: String?)

    fun error(tag: String?, message: String?, tr: Throwable?)
}
