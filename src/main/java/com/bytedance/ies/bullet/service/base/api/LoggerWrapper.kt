package com.bytedance.ies.bullet.service.base.api

import android.util.Log

/**
 * Writes the log lines of one component under its tag, with the bid of the service it belongs
 * to when there is one.
 */
class LoggerWrapper(private val service: BulletService?, private val tag: String) {

    private fun prefix(subModule: String): String {
        val bid = service?.bid
        val head = if (bid.isNullOrEmpty()) "" else "[$bid] "
        return if (subModule.isEmpty()) head else "$head[$subModule] "
    }

    fun printLog(msg: String, logLevel: LogLevel = LogLevel.I, subModule: String = "") {
        val text = prefix(subModule) + msg
        when (logLevel) {
            LogLevel.V -> Log.v(tag, text)
            LogLevel.D -> Log.d(tag, text)
            LogLevel.I -> Log.i(tag, text)
            LogLevel.W -> Log.w(tag, text)
            LogLevel.E -> Log.e(tag, text)
        }
    }

    fun printReject(e: Throwable, extraMsg: String = "", subModule: String = "") {
        Log.e(tag, prefix(subModule) + extraMsg, e)
    }
}
