/*
 * Starts crash monitoring with the NpthParam given at construction. It sets Npth's debug mode from
 * the app info when that info is available. It then registers the crash callback for every crash
 * type and initializes Npth with the param's Java, native and ANR switches.
 */
package com.bytedance.android.live.saas.middleware.f

import android.app.Application
import com.bytedance.android.live.saas.middleware.SaasMiddleware
import com.bytedance.android.live.saas.middleware.config.Initializer
import com.bytedance.crash.CrashType
import com.bytedance.crash.Npth

class NpthInitializer(params: NpthParam) : Initializer<NpthConfig> {

    private var initialParams = params
    private var params = initialParams

    override fun init(app: Application, p: NpthConfig) {
        val info = SaasMiddleware.getAppInfo()
        if (info != null) {
            Npth.getConfigManager().setDebugMode(info.isDebug)
        }
        Npth.registerCrashCallback(this.params.crashCallback, CrashType.ALL)
        Npth.init(app, this.params.params, this.params.javaCrash, this.params.nativeCrash, this.params.anr)
    }
}
