/*
 * Keeps one ad extra-info bean per room id in a concurrent map, replacing any earlier bean for
 * that room.
 */
package com.alvabex.tv.plugin.common.business.live.support

import com.alvabex.tv.plugin.library.common.model.ad.AdExtraInfo
import java.util.concurrent.ConcurrentHashMap

object AdBeanCache {
    private val beans = ConcurrentHashMap<String, AdExtraInfo>()

    fun putBean(roomId: String, bean: AdExtraInfo) {
        beans[roomId] = bean
    }

    /**
     * Null or unknown ids yield null.
     */
    fun getBean(roomId: String?) =
        if (roomId != null && beans.containsKey(roomId)) beans[roomId] else null
}
