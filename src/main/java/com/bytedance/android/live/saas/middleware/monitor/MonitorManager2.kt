/*
 * Holds one shared reporter, a no-op until init replaces it with a newly created
 * SlardarMonitorReport and initializes that with the Application.
 */
package com.bytedance.android.live.saas.middleware.monitor

import android.app.Application
import com.bytedance.android.live.saas.middleware.monitor.noop.NoopMonitorReport

object MonitorManager2 {
    private var reporter: IMonitorReport = NoopMonitorReport()


    fun getReporter() = reporter

    @JvmStatic
    fun init(context: Application) {
        reporter = SlardarMonitorReport()
        reporter.init(context)
    }

}
