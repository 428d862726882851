/*
 * Turns a product long URL into a short link or QR-code link by calling a transfer endpoint, then
 * hands the result to a listener. requestShortLink reads the promotion_id and subscribes to the
 * observable from createShortLinkObservable. That observable checks connectivity, builds query
 * parameters and an entrance_info JSON from buildEntranceInfo, runs a GET on a background
 * scheduler and parses the response's data object. When an ad bean is cached for the live bean, it
 * sends a different parameter set and appends click-tracking parameters to the returned URL.
 * Results reach onShortUrlReady or onFallback on the main thread, and the one held subscription
 * lets a new request or cancel() drop the previous one.
 */
package com.alvabex.tv.plugin.eclive_specific.utils

import android.net.Uri
import com.bytedance.sdk.account.impl.BDAccountDelegate
import com.alvabex.hostcommon.proxy.common.network.NetworkUtilsCompat
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils
import com.alvabex.hostcommon.proxy.utils.UrlBuilder
import com.alvabex.lightrx.Observable
import com.alvabex.lightrx.Schedulers
import com.alvabex.lightrx.Subscriber
import com.alvabex.lightrx.Subscription
import com.alvabex.lightrx.android.schedulers.AndroidSchedulers
import com.alvabex.tv.plugin.app.framework.constant.TvConstants
import com.alvabex.tv.plugin.app.framework.excepitons.NetworkDisconnectException
import com.alvabex.tv.plugin.app.framework.excepitons.NetworkResponseException
import com.alvabex.tv.plugin.app.framework.request.RequestExecutor
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.live.support.AdBeanCache
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.eclive_specific.data.CommodityCardEntity
import com.alvabex.tv.plugin.library.common.model.LiveBean
import com.alvabex.tv.plugin.library.common.utility.BlockInfoProvider
import com.alvabex.tv.plugin.library.common.utility.JsonObjectBuilder
import com.alvabex.tv.plugin.library.common.utility.NetworkStateChecker
import com.alvabex.tv.plugin.library.common.utility.UrlParamBuilder
import com.alvabex.tv.plugin.library.player.playback.PlayerUrlParams
import com.alvabex.tv.plugin.utils.ChannelUtils
import com.alvabex.utility.JsonUtils2
import org.json.JSONObject

/**
 * The listener is nullable; when it is null, requests still run, but their results and failures
 * are discarded.
 */
class EcomShortLinkLoader(private val listener: ShortLinkListener?) {

    /**
     * Because the observable is observed on the Android main thread, both callbacks run there, and
     * each request that is not unsubscribed ends in exactly one of them.
     */
    interface ShortLinkListener {
        /**
         * originLongUrl is the longUrl given to requestShortLink. isAdShortUrl is true when
         * AdBeanCache holds a bean for the live bean's id at delivery time. forQrcode and
         * needReport are passed through unchanged from the request.
         */
        fun onShortUrlReady(
            shortUrl: String,
            promotionId: String?,
            originLongUrl: String,
            forQrcode: Boolean,
            isAdShortUrl: Boolean,
            needReport: Boolean
        )

        /**
         * promotionId is the value parsed from the long URL, or null when the parameter is absent
         * or the URI cannot be queried.
         */
        fun onFallback(promotionId: String?)
    }

    /**
     * Holds only the most recent request's subscription; earlier ones are unsubscribed before it
     * is replaced.
     */
    private var subscription: Subscription? = null

    fun requestShortLink(
        longUrl: String,
        liveBean: LiveBean?,
        itemECEntity: CommodityCardEntity?,
        roomId: String?,
        categoryName: String?,
        enterMethod: String?,
        isExplaining: Boolean,
        isAuto: Boolean,
        browseStatus: Boolean,
        forQrcode: Boolean = false,
        needReport: Boolean = true
    ) {
        val promotionId = try {
            Uri.parse(longUrl).getQueryParameter("promotion_id")
        } catch (e: Exception) {
            null
        }

        // Each call unsubscribes the previous request before storing the new subscription, so
        // cancel() stops the latest request.
        subscription?.unsubscribe()
        // longUrl becomes the schema parameter of the transfer request.
        subscription = createShortLinkObservable(
            longUrl, liveBean, itemECEntity,
            roomId, categoryName, enterMethod, isExplaining, isAuto, browseStatus, forQrcode
        ).subscribe(object : Subscriber<String>() {
            override fun onCompleted() {}

            // Reached after the retry policy gives up, including on no network, an empty response
            // or a malformed JSON response.
            override fun onError(e: Throwable) {
                listener?.onFallback(promotionId)
            }

            override fun onNext(shortUrl: String) {
                // The ad lookup is repeated here on the main thread rather than reusing the bean
                // read inside the observable.
                val isAdShortUrl =
                    AdBeanCache.getBean(liveBean?.id?.toString()) != null
                listener?.onShortUrlReady(
                    shortUrl, promotionId, longUrl, forQrcode, isAdShortUrl, needReport
                )
            }
        })
    }

    private fun createShortLinkObservable(
        schema: String,
        currentLiveBean: LiveBean?,
        itemECEntity: CommodityCardEntity?,
        roomId: String?,
        categoryName: String?,
        enterMethod: String?,
        isExplaining: Boolean,
        isAuto: Boolean,
        browseStatus: Boolean,
        forQrcode: Boolean
    ): Observable<String> {
        // call runs on Schedulers.asyncThread. Errors go through RequestExecutor.RetryWithDelay(1,
        // 500L) before they reach the subscriber.
        return Observable.create<String>(object : Observable.OnSubscribe<String> {
            override fun call(subscriber: Subscriber<in String>) {
                // Without a network, the request fails at once with NetworkDisconnectException and
                // no URL is built.
                if (!NetworkStateChecker.isNetworkAvailable()) {
                    subscriber.onError(NetworkDisconnectException())
                    return
                }
                // The settings flag chooses the endpoint for the non-ad path; the ad path passes
                // its own endpoint to setUrl below.
                val urlBuilder: UrlParamBuilder = if (PluginSettings.inst().mEnableEcomShortUrl.enable()) {
                    UrlParamBuilder(TvConstants.TV_ECOM_TRANSFER_SHORT_LINK)
                } else {
                    UrlParamBuilder(TvConstants.TV_TRANSFER_SHORT_LINK)
                }
                // Whether a cached ad bean exists for this live bean decides which parameter set
                // is sent and how the response is post-processed.
                val adBean = AdBeanCache.getBean(currentLiveBean?.id?.toString())
                urlBuilder.addParam("scene", "live")

                // The coupon fields are sent only when the entity has a coupon; missing coupon
                // values fall back to 0, and room_id falls back to 0 when there is no live bean.
                val coupon = itemECEntity?.couponDetailResponse?.coupons?.firstOrNull()?.couponMeta
                if (itemECEntity != null && coupon != null) {
                    // Because this block runs before the ad check, coupon parameters are added for
                    // ad and non-ad requests alike.
                    urlBuilder.addParam("sub_scene", 200903)
                    urlBuilder.addParam("direct_delivery_coupon_meta_id", coupon.couponMetaId)
                    urlBuilder.addParam("price", itemECEntity.minPrice)
                    urlBuilder.addParam("credit", coupon.credit)
                    urlBuilder.addParam("coupon_meta_type", coupon.type)
                    urlBuilder.addParam("coupon_discount", coupon.discount.toDouble())
                    urlBuilder.addParam("author_open_id", currentLiveBean?.anchorId)
                    urlBuilder.addParam("room_id", currentLiveBean?.roomId ?: 0L)
                }

                // Non-ad path: identity, source and schema go both as top-level query parameters
                // and inside entrance_info.
                if (adBean == null) {
                    val json = buildEntranceInfo(
                        categoryName, enterMethod, currentLiveBean, itemECEntity,
                        isExplaining, roomId, schema, isAuto, browseStatus
                    )
                    urlBuilder.configure {
                        putStringParam("channel", HostApplicationUtils.getChannel())
                        putStringParam("did", HostApplicationUtils.getDeviceId())
                        // carrier_source is sent only when a category name is given
                        categoryName?.let { putStringParam("carrier_source", it) }
                        putStringParam("source_method", "live_cell")
                        putStringParam("ecom_group_type", "live")
                        putStringParam( "source_page", "xg_tv_immersive_feed_temai_live_cell")
                        putStringParam("ecom_entrance_form", "popup_card_code")
                        putStringParam("carrier_type", "popup_card_code")
                        // A null roomId is sent as an empty string rather than omitted.
                        putStringParam("room_id", roomId ?: "")
                        putStringParam("scenario", "Ecommerce")
                        putStringParam("schema", schema)
                        putStringParam("ecom_scene_id", "1001,1052")
                        putStringParam("entrance_info", json.toString())
                        putStringParam("ecom_page_type", "product_detail")
                        // This flag matches the response parsing below, which reads the qrcode
                        // field only for non-ad QR requests.
                        putIntParam("need_round_qrcode", if (forQrcode) 1 else 0)
                    }
                } else {
                    // Ad path: it sends only scenario, schema, entrance_info and need_round_qrcode
                    // on top of the coupon and player parameters.
                    urlBuilder.setUrl(TvConstants.TV_AD_TRANSFER_SHORT_LINK)
                    // An empty longUrl keeps schema out of entrance_info; the schema still goes as
                    // its own query parameter.
                    val entranceInfo = buildEntranceInfo(
                        categoryName, enterMethod, currentLiveBean, itemECEntity,
                        isExplaining, roomId, "", isAuto, browseStatus
                    )
                    // Video ads are checked before live ads. If neither flag is set, enter_method,
                    // source_method and source_page keep the values set by buildEntranceInfo.
                    if (currentLiveBean != null && currentLiveBean.isLiveQCVideo) {
                        // 视频广告点击上报的enter_method为video_cell
                        val enterMethod = "video_cell"
                        entranceInfo.put("enter_method", enterMethod)
                        entranceInfo.put("source_method", "video_cell")
                        entranceInfo.put("source_page", "ad_link_feed_temai_video_cell")
                    } else if (currentLiveBean != null && currentLiveBean.isLiveQC) {
                        // 直播广告点击上报的enter_method为live_cell
                        val enterMethod = "live_cell"
                        entranceInfo.put("enter_method", enterMethod)
                        entranceInfo.put("source_method", "live_cell")
                        entranceInfo.put("source_page", "ad_link_feed_temai_live_cell")
                    }
                    // These two overwrite the defaults from buildEntranceInfo; is_other_channel
                    // changes from non_effective_ad to effective_ad.
                    entranceInfo.put("enter_from_merge", "ad_link_feed")
                    entranceInfo.put("is_other_channel", "effective_ad")

                    val extra = JSONObject()
                    extra.put("log_extra", adBean.subtitle)
                    extra.put("creativeID", adBean.endTime)
                    entranceInfo.put(
                        "IESLiveEffectAdTrackExtraServiceKey",
                        extra
                    )

                    // The flag is 1 only when subtitle is non-empty and endTime is non-zero; for
                    // example, an empty subtitle with endTime 5 gives 0.
                    entranceInfo.put(
                        "IESLiveEffectAdTrackEventServiceKey",
                        if (adBean.subtitle.isNotEmpty() && adBean.endTime != 0L) 1 else 0
                    )
                    // This replaces the categoryName value that buildEntranceInfo stored under
                    // carrier_source.
                    entranceInfo.put("carrier_source", "ad_link_feed")
                    // buildEntranceInfo always adds scan_app, so the ad payload removes it.
                    entranceInfo.remove("scan_app")
                    urlBuilder.configure {
                        putStringParam("scenario", "Ecommerce")
                        putStringParam("schema", schema)
                        putStringParam("entrance_info", entranceInfo.toString())
                        // Ad requests never ask for a round QR code, so the response is read from
                        // short_url even when forQrcode is true.
                        putIntParam("need_round_qrcode", 0)
                    }
                }
                // Player parameters are added last, after both branches have set their parameters
                // and endpoint.
                PlayerUrlParams.addPlayerParams(urlBuilder)
                try {
                    // Runs synchronously on the async scheduler thread. A null or empty body is
                    // reported as NetworkResponseException.
                    val result = NetworkUtilsCompat.executeGet(-1, urlBuilder.build())
                    if (result == null || result.isEmpty()) {
                        subscriber.onError(NetworkResponseException())
                        return
                    }
                    val jsonObject = JsonUtils2.toJsonObject(result)
                    // A missing data, qrcode or short_url key throws JSONException, which the
                    // catch below turns into onError.
                    val data = jsonObject.getJSONObject("data")
                    // qrcode is used only for a non-ad request with forQrcode; every other case
                    // reads short_url.
                    var shortUrl = if (forQrcode && adBean == null) {
                        data.getString("qrcode")
                    } else {
                        data.getString("short_url")
                    }
                    // Only ad short links get the tracking parameters appended.
                    if (adBean != null) {
                        shortUrl = appendShortLinkParams(shortUrl)
                    }
                    // The entity passed in is changed in place, so callers holding it see the
                    // latest short URL in extraInfo.
                    itemECEntity?.extraInfo = shortUrl
                    subscriber.onNext(shortUrl)
                    subscriber.onCompleted()
                } catch (e: Exception) {
                    subscriber.onError(e)
                }
            }
        }).retryWhen(RequestExecutor.RetryWithDelay(1, 500L))
            .subscribeOn(Schedulers.asyncThread())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Builds the entrance_info payload that both request paths use. The ad path then edits the
     * returned object, so each call must produce a fresh object.
     */
    internal fun buildEntranceInfo(
        categoryName: String?,
        enterMethod: String?,
        liveBean: LiveBean?,
        itemECEntity: CommodityCardEntity?,
        isExplaining: Boolean,
        roomId: String?,
        longUrl: String,
        isAuto: Boolean,
        browseStatus: Boolean
    ) = JsonObjectBuilder {
        putString("_param_live_platform", "live")
        putString("EVENT_ORIGIN_FEATURE", "TEMAI")
        putString("enter_from_merge", categoryName)
        putString("enter_method", enterMethod)
        EcomLiveEventUtils.addCommonLiveBeanParams(this, liveBean)
        EcomLiveEventUtils.addCommonItemEntityParams(this, itemECEntity, isExplaining)
        putString("commodity_type", "0")
        putString("scan_app", "other")
        putString("group_id", liveBean?.roomId?.toString())
        putString("ecom_group_type", "live")
        // Picks between two app id strings depending on whether teenager mode is on.
        putString("aid", if (ChannelUtils.isInTeenagerMode()) "douyin_tv" else "xg_tv")
        val accountDelegate =
            BDAccountDelegate.instance(AbsPluginApplication.getInst())
        putString("user_id", accountDelegate.b().toString())
        putString("channel", HostApplicationUtils.getChannel())
        putInt(
            "is_login",
            if (accountDelegate.a()) 1 else 0
        )
        putString("did", HostApplicationUtils.getDeviceId())
        // carrier_source uses the same categoryName as enter_from_merge.
        putString("carrier_source", categoryName)
        putString("source_method", "live_cell")
        putString("source_page", "xg_tv_immersive_feed_temai_live_cell")
        putString("carrier_type", "popup_card_code")
        putString("scenario", "Ecommerce")
        putLong("block_id", BlockInfoProvider.getLastBlockId())
        putString("block_name", BlockInfoProvider.getLastBlockName())
        // An empty longUrl leaves schema out, which is how the ad path omits it.
        if (longUrl.isNotEmpty()) {
            putString("schema", longUrl)
        }
        putString("ecom_scene_id", "1001,1052")
        putString("ecom_page_type", "product_detail")
        putString("promotion_id", itemECEntity?.promotionId)
        EcomLiveEventUtils.getEnterRoomType(this, isAuto)
        EcomLiveEventUtils.addFreeMode(this, browseStatus)
        EcomLiveEventUtils.addExtraItemEntityParams(this, itemECEntity)
        // Defaults to the non-ad value; the ad path overwrites it after this returns.
        putString("is_other_channel", "non_effective_ad")
    }

    /**
     * Adds three flags, each set to 1, to an ad short URL. It relies on UrlBuilder to merge them
     * with any existing query.
     */
    private fun appendShortLinkParams(originUrl: String): String {
        val builder = UrlBuilder(originUrl)
        builder.addParam("should_post_click_event", 1)
        builder.addParam("isAds", 1)
        builder.addParam("is_short_link", 1)
        return builder.build()
    }

    /**
     * Stops delivery of the latest request, so neither listener callback fires for it afterwards.
     * Requests superseded earlier were already unsubscribed by requestShortLink.
     */
    fun cancel() {
        subscription?.unsubscribe()
    }
}
