package com.alvabex.tv.plugin.common.business.live

import com.alvabex.lightrx.Observable
import com.alvabex.tv.plugin.library.common.model.LiveBean

/**
 * Service that loads a live room; reached through the service locator.
 */
interface LiveModel {

    /**
     * Emits the room's current live bean and completes; [refresh] asks for fresh data instead of
     * a cached room.
     */
    fun fetchLiveBean(roomId: String, refresh: Boolean): Observable<LiveBean>
}
