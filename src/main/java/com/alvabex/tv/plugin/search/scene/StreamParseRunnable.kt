/*
 * Parses a JSON stream-list payload into ResultItem models and then posts a StreamUpdateRunnable
 * to scene.handler with the search ID, stream key and items, so the append runs on the handler's
 * thread. Only items with type_code 5 (short video) or 7 (small video) become models, and log_pb
 * supplies their request, search and result IDs.
 */
package com.alvabex.tv.plugin.search.scene

import com.alvabex.tv.plugin.app.framework.utils.GsonProvider
import com.alvabex.tv.plugin.search.data.ResultItem
import com.alvabex.tv.plugin.search.data.SearchShortVideoBean
import com.alvabex.tv.plugin.search.data.SearchSmallVideoBean
import org.json.JSONObject

/**
 * 流列表 模型对象解析
 */
class StreamParseRunnable(val scene: LynxSearchResultScene, private val json: String) :
    Runnable {

    override fun run() {
        // runCatching discards any failure, including malformed JSON, so a bad payload posts no
        // update.
        kotlin.runCatching {
            val rootObject = JSONObject(json)
            val searchId = rootObject.optString("searchID")
            val streamKey = rootObject.optString("streamKey")
            // optJSONArray gives null when streamList is absent or not an array; length() then
            // throws and the run is abandoned.
            val streamArray = rootObject.optJSONArray("streamList")
            val stream = mutableListOf<ResultItem>()
            for (i in 0 until streamArray.length()) {
                val item = streamArray.getJSONObject(i)
                val type = item.optInt("type_code")
                val logPbObject = item.optJSONObject("log_pb")
                // A non-empty user_id_str overrides the user ID that Gson parsed into the bean.
                val userIdStr = item.optJSONObject("user_info")?.optString("user_id_str")
                val model = when (type) {
                    // 短视频
                    5 -> {
                        var videoBean =
                            GsonProvider.getGson().fromJson(item.toString(), SearchShortVideoBean::class.java)
                        if (!userIdStr.isNullOrEmpty()) {
                            videoBean.userInfo.user_id = userIdStr
                        }
                        videoBean
                    }
                    // 小视频
                    7 -> {
                        var videoBean =
                            GsonProvider.getGson().fromJson(item.toString(), SearchSmallVideoBean::class.java)
                        if (!userIdStr.isNullOrEmpty()) {
                            videoBean.userInfo.user_id = userIdStr
                        }
                        videoBean
                    }
                    else -> {
                        // Other type codes give null, skip the apply block and are never added.
                        null
                    }
                }?.apply {
                    rId = logPbObject?.optString("request_id")
                    sId = logPbObject?.optString("search_id")
                    val searchResultId = logPbObject?.optString("search_result_id")
                    if (!searchResultId.isNullOrEmpty()) {
                        // "12345" becomes 12345L, while a non-numeric value throws and leaves id
                        // unchanged.
                        try {
                            id = searchResultId.toLong()
                        } catch (e: Exception) {
                        }
                    }
                    val groupId = logPbObject?.optString("group_id")
                    if (!groupId.isNullOrEmpty()) {
                        try {
                            // Only the two video bean types receive groupId, and a parse failure
                            // leaves it unchanged.
                            if (this is SearchShortVideoBean) {
                                this.groupId = groupId.toLong()
                            }
                            if (this is SearchSmallVideoBean) {
                                this.groupId = groupId.toLong()
                            }
                        } catch (e: Exception) {
                        }
                    }
                }
                model?.let { stream.add(it) }
            }


            // Posted even when no items were kept, so the update step still runs with an empty
            // list.
            scene.handler.post(
                StreamUpdateRunnable(
                    searchId = searchId,
                    streamKey = streamKey,
                    items = stream,
                    parent = this
                )
            )
        }
    }

}
