/*
 * Parses a streamed search-result payload into ResultItem beans and merges them into the scene on
 * the main thread. It also builds the player listener that goes with each result stream. The parse
 * task returns a Runnable for the caller to run, and only its final merge is posted to
 * mainHandler. The listener forwards load-more and video-switch events back to Lynx as JSON events
 * keyed by streamKey. mainHandler, streamInfoMap, appendStreamList, bindPlayer and sendLynxEvent
 * are inherited.
 */
package com.alvabex.tv.plugin.search.scene

import android.text.TextUtils
import com.alvabex.tv.plugin.search.data.ResultItem
import com.alvabex.tv.plugin.search.data.SearchShortVideoBean
import com.alvabex.tv.plugin.search.data.SearchSmallVideoBean
import com.alvabex.tv.plugin.utils.GsonUtils
import com.alvabex.tv.plugin.video.video.PlayerSceneController
import com.alvabex.tv.plugin.video.video.StreamSceneListener
import com.ss.android.videoshop.event.CommonLayerEvent
import com.ss.android.videoshop.mediaview.SimpleMediaView
import org.json.JSONObject

open class LynxSearchResultScene : LynxFragmentExScene() {

    /**
     * runCatching ends the task silently on any failure; if the payload is malformed or streamList
     * is absent, nothing is posted.
     */
    private fun createStreamParseTask(data: String) = Runnable {
        runCatching {
            val json = JSONObject(data)
            val searchId = json.optString("searchID")
            val streamKey = json.optString("streamKey")
            val streamList = json.optJSONArray("streamList")
            var items: MutableList<ResultItem> = ArrayList()
            for (i in 0 until streamList.length()) {
                val itemJson = streamList.getJSONObject(i)
                val typeCode = itemJson.optInt("type_code")
                val logPb = itemJson.optJSONObject("log_pb")
                var item: ResultItem? = null
                // Only type_code 5 and 7 produce beans; items with any other code are skipped.
                if (typeCode == 5) {
                    item = GsonUtils.get().fromJson(itemJson.toString(), SearchShortVideoBean::class.java)
                } else if (typeCode == 7) {
                    item = GsonUtils.get().fromJson(itemJson.toString(), SearchSmallVideoBean::class.java)
                }
                if (item != null) {
                    // Values from log_pb override the Gson-parsed fields; with no log_pb, rId and
                    // sId become null.
                    item.rId = logPb?.optString("request_id")
                    item.sId = logPb?.optString("search_id")
                    val resultId = logPb?.optString("search_result_id")
                    // A non-numeric search_result_id throws inside the try, which leaves the
                    // parsed id unchanged.
                    if (!resultId.isNullOrEmpty()) {
                        try {
                            item.id = resultId.toLong()
                        } catch (e: Exception) {
                        }
                    }
                    val groupId = logPb?.optString("group_id")
                    if (!groupId.isNullOrEmpty()) {
                        try {
                            // group_id is assigned through each concrete bean type, and a
                            // non-numeric value is ignored.
                            if (item is SearchShortVideoBean) {
                                item.groupId = groupId.toLong()
                            }
                            if (item is SearchSmallVideoBean) {
                                item.groupId = groupId.toLong()
                            }
                        } catch (e: Exception) {
                        }
                    }
                    items.add(item)
                }
            }
            // Merging runs on the main handler and keeps the parsed order of the items.
            mainHandler.post {
                // searchID 不为空时，只合并与当前流的 searchID 一致的结果
                if (!TextUtils.isEmpty(searchId)) {
                    val streamInfo = streamInfoMap[streamKey]
                    // Stale payloads are dropped: if the stored searchId is "a" and the payload
                    // says "b", nothing is appended; with no stored info for streamKey, nothing is
                    // appended either.
                    if (streamInfo != null && streamInfo.searchId == searchId) {
                        appendStreamList(items, streamKey)
                    }
                } else {
                    appendStreamList(items, streamKey)
                }
            }
        }
    }

    /**
     * The listener captures list and streamKey, so each stream's callbacks refer to that stream's
     * items.
     */
    private fun createStreamListener(list: List<ResultItem>, streamKey: String): StreamSceneListener {
        return object : StreamSceneListener {
            override fun onPlayerReady(simpleMediaView: SimpleMediaView, playerSceneController: PlayerSceneController) {
                // The player is bound to the captured list.
                bindPlayer(simpleMediaView, playerSceneController, true, false, list)
            }

            override fun onMediaViewReady(simpleMediaView: SimpleMediaView) {
                simpleMediaView.notifyEvent(CommonLayerEvent(10020))
            }

            override fun onLoadMore() {
                val params = JSONObject()
                params.put("streamKey", streamKey)
                // Lynx receives the streamKey so it can tell which stream needs more items.
                sendLynxEvent("onStreamLoadmore", params)
            }

            override fun onVideoSwitched(index: Int, dir: String, vid: String) {
                val params = JSONObject()
                params.put("playIndex", index)
                params.put("videoID", vid)
                params.put("direction", dir)
                // Reports the new play index, video id and direction string as they were passed
                // in.
                sendLynxEvent("onStreamVideoSwitched", params)
            }
        }
    }
}
