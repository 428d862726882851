/*
 * Carries album, episode, offset and total across the asynchronous orderAuth call and, on any
 * result including null, hands them with that result to LongVideoStreamHelper.loadLongVideoDetail
 * with an empty productId.
 */
package com.alvabex.tv.plugin.feed.category.stream.utils

import com.alvabex.tv.plugin.purchase.protocol.IPluginPurchaseListener
import org.json.JSONObject

class PurchaseAuthListener internal constructor(
    private val albumId: String,
    private val episodeId: String,
    private val offset: Int,
    private val total: Int
) : IPluginPurchaseListener<JSONObject> {

    override fun onResult(result: JSONObject?) {
        handleAuthResult(result as JSONObject?)
    }

    fun handleAuthResult(result: JSONObject?) {
        LongVideoStreamHelper.loadLongVideoDetail(albumId, episodeId, "", offset, total, result)
    }
}
