/*
 * Appends parsed stream items to the scene only while they are still current. With a non-empty
 * searchId, they are appended only if the scene's stored result for streamKey has the same
 * search_id; with a null or empty searchId, they are always appended.
 */
package com.alvabex.tv.plugin.search.scene

import android.text.TextUtils
import com.alvabex.tv.plugin.search.data.ResultItem

/**
 * 判断搜索id是否一致，一致时才追加结果
 */
class StreamUpdateRunnable(
    private val searchId: String?,
    private val streamKey: String,
    private val items: MutableList<ResultItem>,
    private val parent: StreamParseRunnable
) : Runnable {

    override fun run() {
        if (!TextUtils.isEmpty(searchId)) {
            val currentSearchId =
                parent.scene.searchResults[streamKey]?.search_id
            // Having no stored result for streamKey gives null here, so the items are dropped.
            if (currentSearchId != null && currentSearchId == searchId) {
                parent.scene.appendResults(items, streamKey)
            }
        } else {
            parent.scene.appendResults(items, streamKey)
        }
    }

}
