/*
 * Receives each accepted ad response on the main thread and stores it in the NonStandardAdManager
 * singleton, which indexes it and notifies its listeners.
 */
package com.alvabex.tv.plugin.ad.nonstandard.display2

import com.alvabex.lightrx.functions.Consumer
import com.alvabex.tv.plugin.ad.nonstandard.display.NonStandardAdManager
import com.alvabex.tv.plugin.library.common.model.NonStandardAdBean

/**
 * 广告结果消费者
 */
object AdResultConsumer : Consumer<NonStandardAdBean> {
    override fun accept(result: NonStandardAdBean) {
        storeAd(result)
    }

    /**
     * 存储广告
     */
    fun storeAd(result: NonStandardAdBean) {
        NonStandardAdManager.instance.updateAd(result)
    }
}
