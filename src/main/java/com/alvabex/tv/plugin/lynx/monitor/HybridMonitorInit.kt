/*
 * Initializes the HybridMultiMonitor singleton with the application. It then builds a settings
 * config from the host's aid, channel and version codes, the app log device and install ids, an
 * https host, and a fixed region and language, and sets that config on the monitor.
 */
package com.alvabex.tv.plugin.lynx.monitor

import android.app.Application
import com.bytedance.android.monitorV2.HybridMultiMonitor
import com.bytedance.android.monitorV2.hybridSetting.entity.HybridSettingInitConfig
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils
import com.alvabex.hostcommon.proxy.utils.NetHostProxyUtils
import com.ss.android.common.applog.TeaAgent

object HybridMonitorInit {

    fun init(application: Application) {
        HybridMultiMonitor.getInstance().apply {
            init(application)
            val config = HybridSettingInitConfig.Builder().apply {
                setAid(HostApplicationUtils.getAid().toString())
                setHost("https://" + NetHostProxyUtils.getHost())
                setDeviceId(TeaAgent.getServerDeviceId())
                setInstallId(TeaAgent.getInstallId())
                setChannel(HostApplicationUtils.getChannel())
                setVersionCode(HostApplicationUtils.getVersionCode().toString())
                setUpdateVersionCode(HostApplicationUtils.getUpdateVersionCode().toString())
                setRegion("CN")
                setLanguage("zh")
            }.build()
            HybridMultiMonitor.getInstance().setConfig(config)
        }
    }
}
