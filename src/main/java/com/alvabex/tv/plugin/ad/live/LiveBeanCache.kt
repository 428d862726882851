/*
 * Looks up the live room for an open id and keeps the last result as JSON in SharedPreferences.
 * fetchLiveBean first reads the cache. It then initialises the live SDK and asks PureLive for the
 * room, converting the Room into a LiveBean that is written back to the cache. A failed lookup
 * stores the "{}" marker, which readCache reports as null. The calling thread blocks on a
 * semaphore only when nothing was cached.
 */
package com.alvabex.tv.plugin.ad.live

import com.bytedance.android.livesdkapi.depend.model.live.Room
import com.bytedance.android.purelive.api.PureLive
import com.bytedance.android.purelive.api.RoomIdCallback
import com.alvabex.lightrx.Observable
import com.alvabex.tv.plugin.LiveSDKManager
import com.alvabex.tv.plugin.app.framework.utils.GsonProvider
import com.alvabex.tv.plugin.library.common.model.ImageListBean
import com.alvabex.tv.plugin.library.common.model.LiveBean
import com.alvabex.tv.plugin.utils.SharedPrefHelper
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit

object LiveBeanCache {
    val instance get() = this

    private const val LIVE_DATA_CACHE_SP_NAME = "live_data_cache"

    // sync get
    fun fetchLiveBean(openId: String, ignoreExpired: Boolean = false): LiveBean? {
        // Any throwable, including an interrupted wait, makes the lookup return null.
        try {
            // 上次请求回来的直播间
            var liveBean: LiveBean? = openId.readCache()

            // With ignoreExpired set, a cached bean is returned without starting a refresh.
            if (ignoreExpired && liveBean != null) {
                return liveBean
            }

            // Starts with no permits, so acquire waits for whichever of the timer or the room
            // callback releases first.
            val semaphore = Semaphore(0)

            LiveSDKManager.initLiveSDK(object : LiveSDKManager.InitListener {
                override fun onInitFinish() {
                    // 没有缓存时最多等待 1 秒
                    val subscribe = if (liveBean == null) {
                        // On timeout the semaphore is released while liveBean is still null, so
                        // null is returned. A later callback still updates the cache for the next
                        // call.
                        Observable.timer(1000L, TimeUnit.MILLISECONDS)
                            .subscribe {
                                semaphore.release()
                            }
                    } else {
                        null
                    }

                    PureLive.service().getRoomId(openId, object : RoomIdCallback {
                        override fun onFailure(throwable: Throwable) {
                            // Cancelling the timer here keeps a stale release from being left for
                            // the timeout path.
                            subscribe?.unsubscribe()
                            semaphore.release()
                            // 未查询到时, 写空缓存
                            openId.putCache(LiveBean())
                        }

                        override fun onSuccess(pureRoom: Room) {
                            subscribe?.unsubscribe()
                            try {
                                // The release sits in finally so the waiter is woken even if the
                                // conversion throws.
                                liveBean = pureRoom.toLiveBean()
                            } finally {
                                semaphore.release()
                            }
                            liveBean?.let { openId.putCache(it) }
                        }
                    })
                }
            })


            // When a cached bean exists, it is returned at once and the refresh only updates the
            // cache in the background.
            if (liveBean == null) {
                semaphore.acquire()
            }

            return liveBean
        } catch (throwable: Throwable) {
            return null
        }
    }


    private fun String.readCache(): LiveBean? {
        return try {
            val sp: String = SharedPrefHelper.getInstance()
                .getString(LIVE_DATA_CACHE_SP_NAME, this, "{}")
            // "{}" is the marker that putCache writes for not found, so it reads as no entry.
            if (sp == "{}") {
                null
            } else {
                GsonProvider.getGson().fromJson(sp, LiveBean::class.java)
            }
        } catch (e: Throwable) {
            null
        }
    }

    private fun String.putCache(liveBean: LiveBean) {
        // An id of 0 is stored as the "{}" marker rather than as JSON.
        if (liveBean.id == 0L) {
            // 未查询到, 写入 {}
            SharedPrefHelper.getInstance().putString(LIVE_DATA_CACHE_SP_NAME, this, "{}")
        } else {
            SharedPrefHelper.getInstance().putString(
                LIVE_DATA_CACHE_SP_NAME,
                this,
                GsonProvider.getGson().toJson(liveBean)
            )
        }
    }

    private fun Room.toLiveBean(): LiveBean {
        return LiveBean().also {
            it.id = this.id
            it.title = this.title
            it.ownerId = this.owner.id
            it.ownerAvatarUrl =
                ImageListBean().also { image -> image.url = this.owner?.avatarThumb?.mUrls?.getOrNull(0) ?: "" }
            // The cover image is the same ImageListBean instance as the avatar.
            it.coverImage = it.ownerAvatarUrl
            it.ownerName = this.owner.nickName
            it.userCount = this.userCount.toLong()
            it.streamUrl = this.streamUrl
            it.streamOrientation = this.streamUrl.streamOrientation
            it.totalUserStr = this.stats.totalUserStr
            it.userCountStr = this.stats.userCountStr
        }
    }
}
