/*
 * Keeps an in-memory set of trimmed room IDs that setRoomCached adds to or removes from and
 * isRoomCached reads. While the setting is off, writes are dropped and queries answer false, but
 * the set is not cleared.
 */
package com.alvabex.tv.plugin.live.label

import com.alvabex.tv.plugin.common.settings.PluginSettings

/**
 * 电商关闭缓存，按直播间ID记录
 */
object EcommerceCloseCache {
    
    /**
     * 是否启用缓存功能（由setting控制）
     */
    private fun isEnabled(): Boolean = PluginSettings.inst().mEnableEcommerceCloseCache.enable()
    
    // 记录房间ID列表
    private val roomIds = mutableSetOf<String>()
    
    /**
     * 记录当前直播间缓存情况
     * @param roomId 房间ID
     * @param cached 是否缓存
     */
    fun setRoomCached(roomId: String, cached: Boolean) {
        if (!isEnabled()) return
        if (roomId.isBlank()) return
        if (cached) roomIds.add(roomId.trim()) else roomIds.remove(roomId.trim())
    }
    
    /**
     * 判断当前直播间是否在缓存中
     * @param roomId 当前房间ID
     * @return 未启用返回false，roomId为空返回true，在缓存中返回true
     */
    fun isRoomCached(roomId: String): Boolean {
        if (!isEnabled()) return false
        // A blank ID counts as cached, so a caller with no room ID gets true.
        if (roomId.isBlank()) return true
        return roomIds.contains(roomId.trim())
    }
}
