/*
 * Gives implementers default printLog and printReject methods that pass every argument straight to
 * loggerWrapper, so only that property must be supplied.
 */
package com.bytedance.ies.bullet.service.base.api

/**
 * A component that logs through its own LoggerWrapper.
 */
interface Loggable {
    val loggerWrapper: LoggerWrapper

    fun printLog(msg: String, logLevel: LogLevel = LogLevel.I, subModule: String = "") {
        loggerWrapper.printLog(msg, logLevel, subModule)
    }

    fun printReject(e: Throwable, extraMsg: String = "", subModule: String = "") {
        loggerWrapper.printReject(e, extraMsg, subModule)
    }
}
