/*
 * Stores the first ad item of each delivered response in SpecialShapeAdDataManager, keyed by the
 * channel id given at construction.
 */
package com.alvabex.tv.plugin.ad.specialshape.data

import com.alvabex.lightrx.functions.Consumer

class AdItemConsumer(private val channelId: Long) : Consumer<SpecialShapeAdResponse> {
    override fun accept(response: SpecialShapeAdResponse) {
        storeFirstAd(response)
    }

    fun storeFirstAd(response: SpecialShapeAdResponse) {
        // A null or empty item list stores nothing.
        val data = response.adItems?.firstOrNull()
        data?.apply {
            SpecialShapeAdDataManager.putBean(channelId, this)
        }
    }
}
