/*
 * Bundles diagnose settings with a defaulted converter and loggers, and records wall-clock and
 * elapsed-realtime readings at construction so timestamps can be converted.
 */
package com.bytedance.ies.bullet.service.base.diagnose

import android.os.SystemClock

class DiagnoseConfig(
    val isDebug: Boolean = true,
    val basicInfo: BasicInfo,
    val runtimeInfoProvider: DiagnoseObserver,
    val logBeanConverter: DiagnoseExtension = DiagnoseServiceLocator(),
    val diagnoseLogger: DiagnoseListener = EmptyLogger(),
    val pureLogger: DiagnoseListener = EmptyLogger(),
    val enable: Boolean = true
) {

    var logMsgPrefix: String? = null

    // value of System.currentTimeMillis() when init
    val initTimeStamp = System.currentTimeMillis()

    // value of SystemClock.elapsedRealtime() when init
    val initElapsedRealTime = SystemClock.elapsedRealtime()

    /**
     * Inputs below initTimeStamp get the wall-minus-elapsed offset added; e.g. with init readings
     * 1000000 and 5000, input 6000 becomes 1001000, while later values pass unchanged.
     */
    fun getClockTimeFromTimeMills(timeInMillis: Long): Long {
        return if (timeInMillis < initTimeStamp) {
            timeInMillis + (initTimeStamp - initElapsedRealTime)
        } else {
            timeInMillis
        }
    }
}
