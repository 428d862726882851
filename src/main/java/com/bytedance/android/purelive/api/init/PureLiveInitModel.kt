/*
 * Gathers the values an init call needs through a chained Builder, whose setters each return the
 * same Builder, and build copies them into a new PureLiveInitModel.
 */
package com.bytedance.android.purelive.api.init

import android.app.Application
import com.bytedance.android.live.saas.middleware.monitor.IMonitorReport

class PureLiveInitModel {
    lateinit var appInfo: PureLiveModule
    lateinit var application: Application
    lateinit var monitorReport: IMonitorReport
    /**
     * Optional: it stays null unless the builder's setAppDebugConfig was called.
     */
    var appDebugConfig: PureLiveInitGate? = null

    class Builder {
        private lateinit var pureLiveAppInfo: PureLiveModule
        private lateinit var application: Application
        private var appDebugConfig: PureLiveInitGate? = null
        private lateinit var monitorReport: IMonitorReport

        fun setAppInfo(appInfo: PureLiveModule): Builder {
            this.pureLiveAppInfo = appInfo
            return this
        }

        fun setApplication(application: Application): Builder {
            this.application = application
            return this
        }

        fun setAppDebugConfig(appDebugConfig: PureLiveInitGate): Builder {
            this.appDebugConfig = appDebugConfig
            return this
        }

        fun setMonitorReport(monitorReport: IMonitorReport): Builder {
            this.monitorReport = monitorReport
            return this
        }

        /**
         * Reading an unset lateinit field throws UninitializedPropertyAccessException, so build
         * fails unless setAppInfo, setApplication and setMonitorReport were all called. Only
         * appDebugConfig may be left unset.
         */
        fun build(): PureLiveInitModel {

            val model = PureLiveInitModel()
            model.appInfo = pureLiveAppInfo
            model.application = application
            model.appDebugConfig = appDebugConfig
            model.monitorReport = monitorReport
            return model
        }
    }

}
