/*
 * Warms video playback for cast play info by resolving the target-resolution URL's host and
 * queuing a preload task in the video engine, sized larger for search than for play. onPlayInfo
 * and preloadList both feed preloadResolution. pendingPlayInfo links a type-1 call to the
 * following type-2 call, so play does not preload again after search, and preloadedHosts makes
 * each host resolve once until reset.
 */
package com.alvabex.tv.plugin.cast_sink.biz.pre

import android.text.TextUtils
import com.bytedance.geckox.utils.MD5Utils
import com.alvabex.tv.aidl.cast.PlayInfoProxy
import com.alvabex.tv.plugin.cast_sink.biz.settings.CastSettings
import com.alvabex.tv.plugin.cast_sink.biz.utils.ThreadHelper
import com.alvabex.tv.plugin.library.player.preloader.PreloadManager as VideoManager
import com.ss.ttvideoengine.PreloaderURLItem
import com.ss.ttvideoengine.TTVideoEngine
import java.net.InetAddress
import java.net.URL
import java.security.NoSuchAlgorithmException

object PreloadManager {
    val instance get() = this
    /**
     * Holds hosts already sent for lookup in insertion order; it only grows until reset.
     */
    private val preloadedHosts = LinkedHashSet<String>()
    private var pendingPlayInfo: PlayInfoProxy? = null

    fun reset() {
        preloadedHosts.clear()
        pendingPlayInfo = null
    }

    /**
     * 类型1：暂存并预加载
     * 类型2：仅在没有暂存信息时预加载，然后清除暂存信息
     */
    fun onPlayInfo(type: Int, playInfo: PlayInfoProxy) {
        if (type == PreDrawManager.TYPE_1_SEARCH) {
            pendingPlayInfo = playInfo
            preloadResolution(playInfo, type)
        } else if (type == PreDrawManager.TYPE_2_PLAY) {
            // Search then play queues one task, and play alone also queues one; in both cases the
            // pending info is then cleared. The two infos are not compared.
            if (pendingPlayInfo == null) {
                preloadResolution(playInfo, type)
            }
            pendingPlayInfo = null
        }
    }

    private fun prefetchHost(url: String) {
        if (!CastSettings.enableVideoPreDNS) return

        // A malformed URL gives an empty host and returns early.
        val host = kotlin.runCatching { URL(url).host }.getOrElse { "" }
        if (host.isEmpty()) return

        if (preloadedHosts.contains(host)) {
            // 同一个host只解析一次
            return
        }
        preloadedHosts.add(host)
        ThreadHelper.runInBackground {
            InetAddress.getAllByName(host)
        }
    }

    fun preloadList(playInfoList: List<PlayInfoProxy>, type: Int) {
        if (playInfoList.isEmpty()) return
        for (playInfo in playInfoList) {
            preloadResolution(playInfo, type)
        }
    }

    private fun preloadResolution(
        playInfo: PlayInfoProxy,
        type: Int,
    ) {
        if (!CastSettings.enableCastDataLoader) return
        if (!VideoManager.getInstance().isDataLoaderStarted) return

        val targetResolution = playInfo.targetResolution
        if (TextUtils.isEmpty(targetResolution)) return
        // Needs an exact resolution match; with no match, nothing is preloaded.
        val resolutionInfo = playInfo.resolutionInfoList.find { it.resolution == targetResolution } ?: return
        val url = resolutionInfo.url
        if (TextUtils.isEmpty(url)) return

        prefetchHost(url)

        // Search reserves twice the configured size, e.g. castPreloadSize 800 gives 1600 for type
        // 1 and 800 for type 2.
        val delta = if (type == PreDrawManager.TYPE_1_SEARCH) 2 else 1

        try {
            // The task key is the URL's MD5, so the same URL always maps to the same key; a
            // NoSuchAlgorithmException silently drops the preload.
            val itemTask = PreloaderURLItem(
                MD5Utils.stringToMd5(url),
                "",
                CastSettings.castPreloadSize.toLong() * delta,
                arrayOf(url)
            ).apply {
                priorityLevel = 100
            }
            TTVideoEngine.addTask(itemTask)
        } catch (e: NoSuchAlgorithmException) {
        }
    }
}
