/*
 * Keeps the launch Intent URI in process-wide state and derives launch-attribution data from it.
 * setCurrentUri caches the URI and splits its id query parameters into fields.
 * resolveLaunchSource, putLaunchParams and matchesCurrentUri only read that cached state, so until
 * setCurrentUri gets a non-null URI they see a null URI and empty ids. Every host lookup goes
 * through getHostSafely, which on the Hebei channel below Android Q reads the Uri's host field by
 * reflection.
 */
package com.alvabex.tv.plugin.library.common.utility

import android.net.Uri
import android.os.Build
import com.alvabex.hostcommon.proxy.utils.LaunchUtils
import com.alvabex.tv.plugin.app.framework.constant.TvConstants
import com.alvabex.tv.plugin.library.common.utility.hook.UriHostHook
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.utils.ChannelUtils
import org.json.JSONObject

object LaunchSourceHelper {
    /**
     * 当前启动intent url
     */
    private var currentUri: Uri? = null

    /**
     * 直播间id
     */
    private var roomId: String? = null

    /**
     * 作者id
     */
    private var authorId: String? = null

    /**
     * 合辑id
     */
    private var albumId: String? = null

    /**
     * 专区id
     */
    private var pageId: String? = null

    /**
     * 分类id
     */
    private var categoryId: String? = null

    /**
     * 可能对应多个item的id，多个id之间用逗号分隔
     */
    private val groupIds = mutableListOf<String>()

    fun getCurrentUri(): Uri? {
        return currentUri
    }

    /**
     * 解析多个group id或者单个group id
     * @param ids group id
     */
    private fun parseGroupIds(ids: String?) {
        // Cleared first so that a new URI without group_id keeps no ids from the previous launch.
        groupIds.clear()
        ids?.also {
            // For example "12,34" gives ["12","34"] and "12" gives ["12"]. split keeps empty
            // parts, so "12," gives "12" and "".
            if (it.contains(",")) {
                groupIds.addAll(it.split(","))
            } else {
                groupIds.add(it)
            }
        }

    }

    /**
     * 记录当前启动schema
     * @param uri Intent.data
     */
    fun setCurrentUri(uri: Uri?) {
        // A null uri is ignored and keeps the previous URI and ids. A non-null one overwrites
        // every field, and any parameter it lacks becomes null.
        uri?.let {
            currentUri = uri
            parseGroupIds(uri.getQueryParameter("group_id"))
            roomId = uri.getQueryParameter("room_id")
            authorId = uri.getQueryParameter("author_id")
            albumId = uri.getQueryParameter("album_id")
            pageId = uri.getQueryParameter("page_id")
            categoryId = uri.getQueryParameter("category_id")
        }
    }

    /**
     * 获取uri中host
     * @param uri Uri
     * @return String
     */
    private fun getHostSafely(uri: Uri): String? {
        var host: String? = null
        // Non-Hebei channels and Android Q and above read uri.host directly.
        if (!ChannelUtils.isHebei()) {
            host = uri.host
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { // Android Q
            host = uri.host
        } else {
            try {
                // Uri host 反射拿值
                val hostField = uri.javaClass.superclass.getDeclaredField("host")
                hostField.isAccessible = true
                host = hostField.get(uri) as String?
                if ("NOT CACHED" == host) {
                    host = UriHostHook.getHost(uri)
                    hostField.set(uri, host)
                }
            } catch (e: java.lang.Exception) {
                host = uri.host
            }
        }
        return host
    }

    /**
     * 查询启动来源
     * @param albumId Long
     * @return String
     */
    fun resolveLaunchSource(albumId: Long, episodeCnt: Int, gid: String): String {
        // Re-read from the current URI rather than taken from the categoryId field. A missing
        // parameter becomes "".
        val categoryId = currentUri?.getQueryParameter("category_id") ?: ""
        if ("xg_tv_hot" == categoryId
            || "xg_tv_smallvideo_immersive" == categoryId
            || "xg_tv_familiar" == categoryId
            || "xg_tv_immersive_feed_teen_mode" == categoryId
            || TvConstants.CATEGORY_IMMERSIVE_TAB == categoryId
            || "xg_tv_feed" == categoryId
        ) {
            // Feed categories give feed_category without room or group ids, and feed_insert with
            // them. For the immersive tab or xg_tv_feed, once the main cold launch has finished,
            // both cases give app_launch instead.
            return if (roomId.isNullOrEmpty() && groupIds.isEmpty()) {
                // 只有沉浸流需要处理主冷启
                if (LaunchUtils.isMainColdLaunchFinished()
                    && (TvConstants.CATEGORY_IMMERSIVE_TAB == categoryId
                            || "xg_tv_feed" == categoryId)
                ) {
                    "app_launch"
                } else {
                    "feed_category"
                }
            } else {
                // 只有沉浸流需要处理主冷启
                if (LaunchUtils.isMainColdLaunchFinished()
                    && (TvConstants.CATEGORY_IMMERSIVE_TAB == categoryId
                            || "xg_tv_feed" == categoryId)
                ) {
                    "app_launch"
                } else "feed_insert"
            }
        } else if (gid.isNotEmpty() && groupIds.isNotEmpty() && categoryId.isEmpty() && groupIds.contains(gid)) {
            // Reached only with an empty category when the URI's group ids include gid. For
            // example, group_id=12,34 and gid "34" gives app_launch after the main cold launch,
            // else feed_insert.
            return if (LaunchUtils.isMainColdLaunchFinished()) {
                "app_launch"
            } else "feed_insert"
        } else if (TvConstants.CATEGORY_SMALL_VIDEO == categoryId) {
            return "small_category"
        } else if (StreamTypeUtils.isTvCategory(categoryId)) {
            return if (groupIds.isEmpty()) "category" else "category_insert"
        } else if (categoryId.contains("_custom_")) {
            return "ip_category"
        } else {
            // Reached only when no category rule matched, so the host decides. A null URI or an
            // unlisted host gives "".
            when (currentUri?.let { getHostSafely(it) }) {
                "secondarypage" -> {
                    val pageType = currentUri?.getQueryParameter("page_type")
                    val blobId = currentUri?.getQueryParameter("block_id")
                    // page_type "3" takes priority over the presence of block_id.
                    if ("3" == pageType) {
                        return "theme_sub_page"
                    } else if (blobId != null) {
                        return "block_sub_page"
                    } else {
                        return ""
                    }
                }

                "search", "search_page" -> {
                    // Search hosts count as a source only when search_sug is present.
                    if (currentUri?.getQueryParameter("search_sug") == null) {
                        return ""
                    } else {
                        return "search_result_page"
                    }
                }

                "detail" -> {
                    // Needs the path /enter_detail and an album_id equal to the caller's albumId
                    // as decimal text. An episodeCnt above 1 selects the series page.
                    return if ("/enter_detail" == currentUri?.path
                        && currentUri?.getQueryParameter("album_id") == albumId.toString()
                    ) {
                        if (episodeCnt > 1) "series_detail_page" else "movie_detail_page"
                    } else ""
                }

                else -> return ""
            }

        }
    }

    /**
     * Nothing is written when the host is unlisted (gidType stays -1) or gid ends up empty. A null
     * params makes the puts no-ops.
     */
    fun putLaunchParams(params: JSONObject?, streamBean: StreamBean?) {
        val host = currentUri?.let { getHostSafely(it) }

        var gidType = -1
        var gid = ""
        if ("secondarypage" == host) {
            gidType = 99
            gid = currentUri?.getQueryParameter("page_id") ?: gid
        } else if ("detail" == host) {
            val album = currentUri?.getQueryParameter("album_id") ?: ""
            gid = currentUri?.getQueryParameter("episode_id") ?: ""
            // A missing, empty or "0" episode_id falls back to album_id.
            if (gid.isEmpty() || gid == "0") {
                gid = album
            }
            gidType = 8
        } else if ("home" == host) {
            gid = currentUri?.getQueryParameter("group_id") ?: ""
            // A missing or non-numeric content_type gives type 0.
            gidType = currentUri?.getQueryParameter("content_type")?.toIntOrNull() ?: 0
        } else if ("search" == host || "search_page" == host) {
            // A null bean, or a group_id of 0 or below, gives "", so no params are written.
            gid = (streamBean?.group_id ?: 0L).takeIf { it > 0L }?.toString() ?: ""
            gidType = when (streamBean?.cell_type) {
                321 -> 3
                307, 309 -> 8
                else -> 0
            }
        }
        if (gidType >= 0 && gid.isNotEmpty()) {
            params?.put("launch_gid", gid)
            params?.put("launch_gid_type", gidType)
        }
    }

    /**
     * 判断streamBean跟当前启动url是否匹配
     * @param streamBean StreamBean
     * @return Boolean
     */
    fun matchesCurrentUri(streamBean: StreamBean?): Boolean {
        // The labelled loop runs once. break@current is the early exit that returns false.
        current@ do {
            if (currentUri == null) {
                break@current
            }
            // A null bean or group_id becomes the text "null" here.
            if (groupIds.contains(streamBean?.group_id.toString())) {
                return true
            }
            // Each id is compared only when the URI carried a non-empty value for it.
            if (roomId.takeIf { !it.isNullOrEmpty() }
                    ?.equals(streamBean?.liveBean?.roomId.toString()) == true
            ) {
                return true
            }
            if (authorId.takeIf { !it.isNullOrEmpty() }
                    ?.equals(streamBean?.log_pb?.author_id) == true
            ) {
                return true
            }
            if (albumId.takeIf { !it.isNullOrEmpty() }
                    ?.equals(streamBean?.businessModel?.album_id.toString()) == true
            ) {
                return true
            }
            // Returns true when the page ids match or the bean is marked is_recommend, and false
            // otherwise. For example, a URI without page_id and a non-recommended bean gives
            // false.
            if (pageId.takeIf { !it.isNullOrEmpty() }
                    ?.equals(streamBean?.page_id.toString()) != true
            ) {
                if (streamBean?.businessModel?.is_recommend != true) {
                    break@current
                }
            }
            return true
        } while (true)
        return false
    }
}
