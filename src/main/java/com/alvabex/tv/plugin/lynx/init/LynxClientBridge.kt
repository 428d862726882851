/*
 * Adapts the Lynx SDK's client bridge to this plugin. The configuration JSON and the preload
 * channels come from the LynxDelegate singleton, and the global props come from LynxCommonParams.
 * Most other answers are fixed values or the interface's default implementations. The SDK drives
 * the class through callbacks, and the only one with side effects is onTemplateInitFinished, which
 * registers a prefetch service with the Bullet service registry.
 */
package com.alvabex.tv.plugin.lynx.init

import com.bytedance.ies.bullet.service.base.impl.ServiceRegistryHolder
import com.bytedance.ies.bullet.service.base.IPrefetchService
import com.bytedance.ies.tools.prefetch.IPrefetchProcessor
import com.bytedance.sdk.ttlynx.api.depend.ITTLynxClientBridge
import com.bytedance.sdk.ttlynx.api.monitor.HybridMonitorConfig
import com.bytedance.sdk.ttlynx.api.template.BaseTemplateOption
import com.bytedance.sdk.ttlynx.api.template.config.AbsLynxConfig
import com.bytedance.sdk.ttlynx.container.prefetch.TTPrefetchService
import com.bytedance.sdk.ttlynx.core.config.CommonResourceConfig
import com.bytedance.sdk.ttlynx.core.fetch.LynxPrefetchManager
import com.alvabex.tv.plugin.lynx.util.LynxDelegate
import java.util.concurrent.CopyOnWriteArrayList

class LynxClientBridge : ITTLynxClientBridge {
    override fun isLynxTemplateEnable(): Boolean {
        return ITTLynxClientBridge.DefaultImpls.isLynxTemplateEnable(this)
    }

    override fun isTemplateBlocked(option: BaseTemplateOption): Boolean {
        return false
    }

    override fun getDynamicConfigJsonString(): String {
        return LynxDelegate.getInst().getDynamicConfigJson()
    }

    override fun getGlobalProps(): Map<String, Any?> {
        return LynxCommonParams.buildCommonParams()
    }

    /**
     * Appends to the list the SDK passes in, so each call adds one more CommonResourceConfig.
     */
    override fun onBuiltInLynxConfigRegister(configs: CopyOnWriteArrayList<AbsLynxConfig>) {
        configs.add(CommonResourceConfig())
    }

    override fun getSafeDomainList(): List<String> {
        return emptyList()
    }

    /**
     * The listener is discarded, so no dynamic-config change is reported back through it.
     */
    override fun setOnDynamicConfigChangeListener(listener: () -> Unit) {
    }

    override fun onTemplateInitFinished(isSuccess: Boolean) {
        // Runs whether isSuccess is true or false. The as cast throws if the manager's processor
        // is null or not an IPrefetchProcessor. The service is registered under the "ttlynx" key.
        val prefetchProcessor = LynxPrefetchManager.prefetchProcessor as IPrefetchProcessor
        // 注册bullet lynx-prefetch
        ServiceRegistryHolder.registry.registerService(
            "ttlynx",
            IPrefetchService::class.java,
            TTPrefetchService(prefetchProcessor)
        )
    }

    override fun onEnvInitStart() {
    }

    override fun onEnvInitFinished() {
    }

    override fun getPreloadChannelList(): MutableList<String> {
        return LynxDelegate.getInst().getPreloadChannels()
    }

    override fun asyncUpdateGecko(): Boolean {
        return true
    }

    override fun getGlobalFontScale(): Float {
        return 1.0f
    }

    override fun isLocalTestChannel(): Boolean {
        return true
    }

    override fun getHybridMonitorConfig(): HybridMonitorConfig? {
        return ITTLynxClientBridge.DefaultImpls.getHybridMonitorConfig(this)
    }
}
