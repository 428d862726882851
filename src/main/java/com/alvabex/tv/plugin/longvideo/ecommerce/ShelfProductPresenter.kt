/*
 * Runs each request as a coroutine on a main-thread scope. fetchData performs the GET on the IO
 * dispatcher and returns the response's data object or null, and the result is passed to the view
 * back on the main thread. unSubscribe cancels every running request and replaces the scope, so
 * the presenter can be used again.
 */
package com.alvabex.tv.plugin.longvideo.ecommerce

import com.alvabex.hostcommon.proxy.common.network.NetworkUtilsCompat
import com.alvabex.hostcommon.proxy.utils.UrlBuilder
import com.alvabex.tv.plugin.GsonParseUtil
import com.alvabex.tv.plugin.app.framework.constant.TvConstants
import com.alvabex.tv.plugin.library.common.model.ProductInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Fetches a product's short URL and its latest detail for the shelf dialog. Results come back on
 * the main thread; a failed short URL shows the product summary instead.
 */
class ShelfProductPresenter(private val view: EcommerceView) {
    private var scope = MainScope()

    fun requestShortUrl(promotionId: String, productId: Long, position: Int, categoryName: String,
                        sourceMethod: String, entranceInfo: String) {
        scope.launch {
            val shortUrl = fetchData(UrlBuilder(TvConstants.TV_ECOM_TRANSFER_SHORT_LINK).apply {
                addParam("promotion_id", promotionId)
                addParam("product_id", productId.toString())
                addParam("category_name", categoryName)
                addParam("source_method", sourceMethod)
                addParam("entrance_info", entranceInfo)
            })?.optString("short_url")
            // A missing response, a missing short_url or an empty string all fall back to the
            // product summary.
            if (shortUrl.isNullOrEmpty()) view.showProductSummary(productId, position)
            else view.showCoupon(shortUrl, productId, position)
        }
    }

    fun requestProductStatus(productId: Long, type: Int, position: Int) {
        scope.launch {
            val data = fetchData(UrlBuilder(TvConstants.TV_OTT_LATEST_PRODUCT_INFO).apply {
                addParam("product_id", productId.toString())
                addParam("type", type.toString())
            }) ?: return@launch
            val product = GsonParseUtil.gson.fromJson(data.toString(), ProductInfo::class.java) ?: return@launch
            view.onProductSelected(product, position)
        }
    }

    fun unSubscribe() {
        scope.cancel()
        scope = MainScope()
    }

    private suspend fun fetchData(urlBuilder: UrlBuilder): JSONObject? = withContext(Dispatchers.IO) {
        // Any exception, whether from the network call or from invalid JSON, becomes null, so
        // callers see a failure only as a null result.
        try {
            JSONObject(NetworkUtilsCompat.executeGet(-1, urlBuilder.build())).optJSONObject("data")
        } catch (e: Exception) {
            null
        }
    }
}
