/*
 * Pre-pulls live streams for casting, keyed by an entity's startTime, in two kinds: type 1 on
 * search and type 2 on play. preloadVideo checks SDK readiness and the per-type setting flags,
 * records the key's type in preloadStates, and then asks the pre-pull controller to start.
 * releaseAll and removePreloadEntry clear that state, and markPreloaded promotes a key to type 2.
 * A type-1 request evicts other type-1 entries, and no new pre-pull starts while any type-2 entry
 * exists. Separately, prefetchDns resolves a URL's host in the background at most once per id,
 * tracked in dnsPreloadedIds.
 */
package com.alvabex.tv.plugin.cast_sink.biz.pre

import android.os.Bundle
import android.os.Looper
import com.bytedance.android.live.livepullstream.api.LivePlayerClientPool
import com.bytedance.android.livesdk.player.PrePullStreamController
import com.bytedance.android.livesdkapi.depend.model.live.LiveMode
import com.bytedance.common.utility.concurrent.ThreadPlus
import com.alvabex.tv.aidl.cast.PlayInfoProxy
import com.alvabex.tv.aidl.cast.isBizPluginAtLeast
import com.alvabex.tv.plugin.LiveSDKManager
import com.alvabex.tv.plugin.cast_sink.biz.CastDebugLogger
import com.alvabex.tv.plugin.cast_sink.biz.event.CastSinkEventReporter
import com.alvabex.tv.plugin.cast_sink.biz.live.cast.LiveCastState
import com.alvabex.tv.plugin.cast_sink.biz.settings.CastSettings
import com.alvabex.tv.plugin.cast_sink.biz.utils.ThreadHelper
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings
import com.alvabex.tv.plugin.common.settings.PluginSettings
import java.net.InetAddress
import java.net.URL

object PreDrawManager {
    val instance get() = this

    private const val TAG = "CastLivePre"

    /**
     * Read once when the object is first used; any exception from settings turns type-1 pre-pull
     * off instead of failing initialization.
     */
    private val firstTypeEnabled: Boolean =
        try {
            CastSettings.castLiveEnablePreOnSearch
        } catch (throwable: Throwable) {
            false
        }

    private val secondTypeEnabled: Boolean =
        try {
            CastSettings.castLiveEnablePreOnUrl
        } catch (throwable: Throwable) {
            false
        }

    /**
     * Maps a startTime key to its recorded type, 1 or 2. An entry means a pre-pull was requested
     * for that key, and it stays until releaseAll or removePreloadEntry. Once a key holds 2, it is
     * never set back to 1.
     */
    private val preloadStates = HashMap<Long, Int>(16)
    private val dnsPreloadedIds = HashSet<Long>(16)

    /**
     * DNS ids are always cleared, but pre-pull entries are released and cleared only when the
     * readiness check passes; otherwise preloadStates keeps them.
     */
    fun releaseAll() {
        dnsPreloadedIds.clear()
        if (isLiveSdkReady()) {
            ThreadHelper.runSafely {
                for ((id, _) in preloadStates) {
                    LivePlayerClientPool.stopAndRelease(id, id.toString(), null)
                }
            }
            preloadStates.clear()
        }
    }

    fun preloadVideo(playEntity: LiveCastState, type: Int) {
        if (!isLiveSdkReady()) {
            CastDebugLogger.log(TAG, "liveSDK not already")
            return
        }
        if (type == TYPE_1_SEARCH && !firstTypeEnabled) return
        if (type == TYPE_2_PLAY && !secondTypeEnabled) return
        // A key that is already present is not pre-pulled again, and a type-2 request only
        // upgrades its type. For example, search (1) then play (2) of the same startTime leaves
        // map[startTime]=2 with a single pre-pull.
        if (preloadStates.containsKey(playEntity.startTime)) {
            if (type == TYPE_2_PLAY) {
                preloadStates[playEntity.startTime] = TYPE_2_PLAY
            }
            CastDebugLogger.log(TAG, "video has already pre loaded, $type, map[${playEntity.startTime}]=${preloadStates[playEntity.startTime]}, ${preloadStates.size}")
            return
        }
        // Removes through the iterator so the map can change while it is walked; type-2 entries
        // and the requested key are kept.
        if (type == TYPE_1_SEARCH && preloadStates.isNotEmpty()) {
            val entityIterator = preloadStates.entries.iterator()
            while (entityIterator.hasNext()) {
                val (key, value) = entityIterator.next()
                if (key != playEntity.startTime && value == TYPE_1_SEARCH) {
                    ThreadHelper.runSafely {
                        LivePlayerClientPool.stopAndRelease(key, key.toString(), null)
                    }
                    CastDebugLogger.log(TAG, "pre loaded video removed, $type, $key, $value")
                    entityIterator.remove()
                }
            }
        }
        // Any type-2 entry blocks a new pre-pull of either type, even though the type-1 eviction
        // above has already run.
        if (preloadStates.containsValue(TYPE_2_PLAY)) return
        CastSinkEventReporter.onPreStart(type)
        preloadStates[playEntity.startTime] = type
        CastDebugLogger.log(TAG, "video is to pre loaded: $type, map[${playEntity.startTime}]=${preloadStates[playEntity.startTime]}, ${preloadStates.size}")
        ThreadHelper.runSafely {
            // startTime serves as the pool id and, as a string, as anchor_id, which matches how
            // releaseAll and the eviction loop release by id and id.toString().
            PrePullStreamController.prePullStream(playEntity.startTime, Bundle().apply {
                putString("anchor_id", playEntity.startTime.toString())
                putString("live.intent.extra.PULL_STREAM_DATA", playEntity.resultStreamData)
                putInt("live.intent.extra.STREAM_TYPE", LiveMode.VIDEO.ordinal)
                putString("live.intent.extra.PULL_DEFAULT_RESOLUTION", playEntity.quality.sdkKey)
            })
        }
    }

    @JvmStatic
    private fun isLiveSdkReady(): Boolean {
        // Returns false at the first failed check, in this order: plugin version gate, low-device
        // block setting, then SDK init state.
        if (!isBizPluginAtLeast(3_88_00_00)) return false
        val isBlockPreDrawLowerDevice = try {
            PluginSettings.inst().mBlockPrePullForLowerDevice.enable()
        } catch (throwable: Throwable) {
            false
        }
        if (isBlockPreDrawLowerDevice && PlayerLocalDefaultSettings.isLowerDevice()) return false
        return try {
            when {
                LiveSDKManager.isHasInit() -> true
                // On the main thread, init is only submitted to run elsewhere, so the result
                // reflects the state at this moment; a later call can find the SDK ready.
                Looper.getMainLooper() == Looper.myLooper() -> {
                    ThreadPlus.submitRunnable(LiveSdkInitTask)
                    LiveSDKManager.isHasInit()
                }
                else -> {
                    LiveSDKManager.initLiveSDK(null)
                    true
                }
            }
        } catch (throwable: Throwable) {
            false
        }
    }

    private object LiveSdkInitTask : Runnable {
        override fun run() {
            LiveSDKManager.initLiveSDK(null)
        }
    }

    @JvmStatic
    fun isSamePlayInfo(oldPlayInfo: PlayInfoProxy?, playInfo: PlayInfoProxy): Boolean {
        return oldPlayInfo != null &&
            oldPlayInfo == playInfo &&
            oldPlayInfo.liveInfo?.roomId == playInfo.liveInfo?.roomId &&
            oldPlayInfo.liveInfo?.streamData == playInfo.liveInfo?.streamData &&
            oldPlayInfo.liveInfo?.h265StreamData == playInfo.liveInfo?.h265StreamData
    }

    @JvmStatic
    fun prefetchDns(url: String?, id: Long?) {
        // The id is recorded before the lookup runs, so repeat calls for the same id do nothing
        // even if resolving fails.
        if (!CastSettings.enablePreDNS) return
        if (id == null || id == 0L) return
        if (url.isNullOrEmpty()) return
        if (dnsPreloadedIds.contains(id)) return
        dnsPreloadedIds.add(id)
        ThreadHelper.runInBackground {
            InetAddress.getAllByName(URL(url).host)
            CastDebugLogger.log(TAG, "cast live pre dns")
        }
    }

    /**
     * Setting type 2 makes later preloadVideo calls return before starting any new pre-pull while
     * this entry remains.
     */
    fun markPreloaded(id: Long) {
        preloadStates[id] = TYPE_2_PLAY
    }

    /**
     * Forgets both records for id without releasing a player client, so a later call can pre-pull
     * or prefetch it again.
     */
    fun removePreloadEntry(id: Long) {
        preloadStates.remove(id)
        dnsPreloadedIds.remove(id)
    }

    const val TYPE_1_SEARCH = 1
    const val TYPE_2_PLAY = 2
}
