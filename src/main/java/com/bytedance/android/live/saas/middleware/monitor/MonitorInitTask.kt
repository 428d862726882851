/*
 * Startup initializer that passes the Application to MonitorManager2, which installs and
 * initializes its reporter.
 */
package com.bytedance.android.live.saas.middleware.monitor

import android.app.Application
import com.bytedance.android.live.saas.middleware.config.Initializer

class MonitorInitTask : Initializer<MonitorConfig> {
    override fun init(app: Application, params: MonitorConfig) {
        MonitorManager2.init(app)
    }
}
