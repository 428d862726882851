/*
 * Forces TTNet to use Cronet and registers one shared adapter with both Cronet dependency
 * managers. It then pre-initializes the Cronet kernel and swallows any exception from that step,
 * so init does not fail because of it.
 */
package com.bytedance.android.live.saas.middleware.network

import android.app.Application
import com.bytedance.android.live.saas.middleware.config.Initializer
import com.bytedance.ttnet.TTNetInit
import com.bytedance.ttnet.config.AppConfig
import org.chromium.CronetAppProviderManager
import org.chromium.CronetDependManager

class CronetInitializer : Initializer<NetworkConfig> {

    override fun init(app: Application, params: NetworkConfig) {
        AppConfig.getInstance(app).setForceUseCronet(true)
        CronetDependManager.inst().setAdapter(SaasCronetDependAdapter.INSTANCE)
        CronetAppProviderManager.inst().setAdapter(SaasCronetDependAdapter.INSTANCE)
        try {
            TTNetInit.preInitCronetKernel()
        } catch (e: Exception) {
            // ignored
        }
    }
}
