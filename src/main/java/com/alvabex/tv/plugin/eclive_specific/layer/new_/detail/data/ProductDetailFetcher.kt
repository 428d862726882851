/*
 * Loads one product's details from the network as a lightrx Observable. fetchProductDetail wraps a
 * ProductInfoRequest, whose call runs once for each subscription. It checks connectivity, builds a
 * GET URL from the product, view, author and room values plus player parameters, and adds account
 * headers when a union id is stored. It then parses data.product_info from the JSON reply into a
 * ProductInfo. The work runs on the async scheduler and delivers results on the Android main
 * thread.
 */
package com.alvabex.tv.plugin.eclive_specific.layer.new_.detail.data

import android.text.TextUtils
import com.alvabex.hostcommon.proxy.common.network.NetworkUtilsCompat
import com.alvabex.hostcommon.proxy.utils.UrlBuilder
import com.alvabex.lightrx.Observable
import com.alvabex.lightrx.Subscriber
import com.alvabex.lightrx.Schedulers
import com.alvabex.lightrx.android.schedulers.AndroidSchedulers
import com.alvabex.tv.plugin.GsonParseUtil
import com.alvabex.tv.plugin.app.framework.constant.TvConstants
import com.alvabex.tv.plugin.app.framework.excepitons.NetworkDisconnectException
import com.alvabex.tv.plugin.app.framework.excepitons.NetworkResponseException
import com.alvabex.tv.plugin.app.framework.request.RequestExecutor
import com.alvabex.tv.plugin.common.business.login.dybind.DyTokenManager
import com.alvabex.tv.plugin.library.common.model.ProductInfo
import com.alvabex.tv.plugin.library.common.utility.NetworkStateChecker
import com.alvabex.tv.plugin.library.player.playback.PlayerUrlParams
import org.json.JSONObject

class ProductDetailFetcher {

    /**
     * Observable.create runs ProductInfoRequest.call for each subscriber, so every subscription,
     * and every resubscription made by retryWhen after an error, sends a fresh request.
     */
    fun fetchProductDetail(productId: String, tvEcomView: Int, authorOpenId: String?, roomId: Long?): Observable<ProductInfo> {
        return Observable.create(
            ProductInfoRequest(
                productId,
                tvEcomView,
                authorOpenId,
                roomId
            )
        )
            // retry once after 500 ms
            .retryWhen(RequestExecutor.RetryWithDelay(1, 500L))
            .subscribeOn(Schedulers.asyncThread())
            .observeOn(AndroidSchedulers.mainThread())
    }

    class ProductInfoRequest(private val productId: String, private val tvEcomView: Int, private val authorOpenId: String?,
                             private val roomId: Long?) : Observable.OnSubscribe<ProductInfo> {

        override fun call(t: Subscriber<in ProductInfo>?) {
            emitProductInfo(t)
        }

        private fun emitProductInfo(t: Subscriber<in ProductInfo>?) {
            if (!NetworkStateChecker.isNetworkAvailable()) {
                // No request is sent while offline, and the subscriber gets the error at once.
                t!!.onError(NetworkDisconnectException())
                return
            }
            // send the bound account's credentials when one is present
            var headers: HashMap<String, String>? = null
            // Headers stay null when no union id is stored, so the GET goes out without them.
            if (!TextUtils.isEmpty(DyTokenManager.instance.unionId)) {
                headers = HashMap<String, String>()
                headers["Authorization"] = "Bearer ${DyTokenManager.instance.openId}"
                headers["Open-Id"] = DyTokenManager.instance.unionId as String
                headers["ClientKey"] = "<CLIENT_KEY>"
            }
            val builder = UrlBuilder(TvConstants.TV_OTT_LATEST_PRODUCT_INFO)
            builder.addParam("product_id", productId)
            builder.addParam("tv_ecom_view", tvEcomView)
            // A missing author id becomes an empty string and a missing room id becomes 0, so both
            // parameters are added to the URL on every call.
            builder.addParam("author_open_id", authorOpenId ?: "")
            builder.addParam("room_id", roomId ?: 0L)

            PlayerUrlParams.addPlayerParams(builder)

            try {
                val requestResult = NetworkUtilsCompat.executeGet(1024 * 10000, builder.build(), true, headers)
                // A null or empty body is reported as a response error, not as an empty product.
                if (requestResult.isNullOrEmpty()) {
                    t!!.onError(NetworkResponseException())
                } else {
                    val obj = JSONObject(requestResult)
                    // If the reply has no data object, the second optJSONObject call throws, and
                    // the catch below passes that exception to onError.
                    val r = obj.optJSONObject("data").optJSONObject("product_info")

                    val result = GsonParseUtil.gson
                        .fromJson<ProductInfo?>(r.toString(), ProductInfo::class.java)

                    // onNext is followed directly by onCompleted, so a successful subscription
                    // emits exactly one value, which may be null if Gson returns null.
                    t!!.onNext(result)
                    t.onCompleted()
                }
            } catch (e: java.lang.Exception) {
                t!!.onError(e)
            }
        }
    }
}
