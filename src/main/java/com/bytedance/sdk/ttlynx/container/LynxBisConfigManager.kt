/*
 * A registry keyed by bid that keeps page and popup business configs in two separate maps, so one
 * bid can hold both kinds at once.
 */
package com.bytedance.sdk.ttlynx.container

import com.bytedance.sdk.ttlynx.container.dialog.ILynxPopupBisConfig
import com.bytedance.sdk.ttlynx.container.page.ILynxPageBisConfig

object LynxBisConfigManager {
    private val mPageConfigMap = mutableMapOf<String, ILynxPageBisConfig>()
    private val mPopupConfigMap = mutableMapOf<String, ILynxPopupBisConfig>()

    /**
     * Registering a bid that is already present replaces its earlier config.
     */
    fun registerPageConfig(bid: String, config: ILynxPageBisConfig) {
        mPageConfigMap[bid] = config
    }

    fun unregisterPageConfig(bid: String) {
        mPageConfigMap.remove(bid)
    }

    fun registerPopupConfig(bid: String, config: ILynxPopupBisConfig) {
        mPopupConfigMap[bid] = config
    }

    fun unregisterPopupConfig(bid: String) {
        mPopupConfigMap.remove(bid)
    }

    /**
     * Returns null when nothing is registered for the bid or it has been unregistered.
     */
    fun getPageBisConfig(bid: String): ILynxPageBisConfig? {
        return mPageConfigMap[bid]
    }

    fun getPopupBisConfig(bid: String): ILynxPopupBisConfig? {
        return mPopupConfigMap[bid]
    }
}
