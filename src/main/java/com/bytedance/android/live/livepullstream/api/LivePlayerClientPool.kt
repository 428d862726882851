/*
 * Caches RoomPlayer instances by a string key built from room id, anchor id and pseudo flag, and
 * creates each one through the factory service on first request. setCurInfo records the current
 * room, and currentClient resolves that room through the same cache. When first initialized, the
 * object registers itself as the RoomPlayerClientSource service.
 */
package com.bytedance.android.live.livepullstream.api

import android.content.Context
import com.bytedance.android.live.service.ServiceManager2
import com.bytedance.android.livesdkapi.roomplayer.RoomPlayer
import com.bytedance.android.livesdkapi.roomplayer.RoomPlayerClientSource

/**
 * 拉流客户端池
 */
object LivePlayerClientPool : RoomPlayerClientSource {

    private val clientPool = mutableMapOf<String, RoomPlayer>()

    /**
     * This runs on first access to the object, so registration happens before any client is
     * returned.
     */
    init {
        ServiceManager2.registerService(RoomPlayerClientSource::class.java, this)
    }

    /**
     * The current key starts as room 0 with an empty user until setCurInfo is called.
     */
    private var curUserId = ""
    private var curRoomId = 0L
    private var curRoomIsPseudo = false

    @JvmStatic
    fun setCurInfo(curRoomId: Long, userId: String, curRoomIsPseudo: Boolean) {
        this.curRoomId = curRoomId
        curUserId = userId
        this.curRoomIsPseudo = curRoomIsPseudo
    }

    /**
     * Each read goes through getClient, so it creates and caches a player for the current key if
     * none exists yet.
     */
    @JvmStatic
    val currentClient: RoomPlayer
        get() = getClient(curRoomId, curUserId, curRoomIsPseudo)

    override fun getClient(roomId: Long, anchorId: String): RoomPlayer {
        return super.getClient(roomId, anchorId)
    }

    override fun getClient(roomId: Long, anchorId: String, isPseudo: Boolean): RoomPlayer {
        return get(roomId, anchorId, isPseudo)
    }

    /**
     * 获取sdk播放器
     */
    @JvmStatic
    fun get(roomId: Long, anchorId: String, isPseudo: Boolean): RoomPlayer {
        val cacheKey = generateCacheKey(roomId, anchorId, isPseudo)
        if (!clientPool.containsKey(cacheKey)) {
            clientPool[cacheKey] =
                ServiceManager2.getService(RoomPlayer.PlayerFactory::class.java).provide(cacheKey)
        }

        // This throws only when the value stored under the key is null.
        return clientPool[cacheKey] ?: throw RuntimeException("Unexpected create player failure")
    }

    /**
     * 停止并释放
     */
    @JvmStatic
    fun stopAndRelease(roomId: Long, anchorId: String, context: Context?, isPseudo: Boolean) {
        val cacheKey = generateCacheKey(roomId, anchorId, isPseudo)
        // Nothing happens when no player is cached for this key.
        clientPool[cacheKey]?.prepare(context)
    }

    /**
     * 移除
     */
    @JvmStatic
    fun remove(client: RoomPlayer) {
        // Reading currentClient here can itself create a player for the current key.
        if (client == currentClient) {
            setCurInfo(0L, 0L.toString(), false)
        }
        // Every key mapped to this player is removed, so a player cached under several keys leaves
        // the pool entirely.
        val removeKeys =
            clientPool.filter { entry -> entry.value == client }
                .map { entry -> entry.key }
                .toSet()

        removeKeys.forEach { clientPool.remove(it) }
    }

    /**
     * 生成全局唯一的房间key
     */
    @JvmStatic
    fun generateCacheKey(roomId: Long, anchorId: String, isPseudo: Boolean = false): String {

        // For example, room 123, anchor "456" and pseudo give "123_pseudo_456", while anchor "-1"
        // and not pseudo give "123_".
        return "${roomId}${if (isPseudo) {
            "_pseudo_"
        } else {
            "_"
        }}${if(anchorId == "-1") "" else anchorId}"
    }



    /**
     * This overload and the stopAndRelease overload below always use the non-pseudo key.
     */
    @JvmStatic
    fun get(roomId: Long, anchorId: String) = get(roomId, anchorId, false)

    @JvmStatic
    fun stopAndRelease(roomId: Long, anchorId: String, context: Context?) =
        stopAndRelease(roomId, anchorId, context, false)


}
