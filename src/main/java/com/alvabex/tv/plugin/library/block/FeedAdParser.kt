/*
 * Turns feed item JSON objects into StreamBean models that carry ad metadata, and answers small
 * yes/no questions about such items. parseStreamBean first copies the general video fields. Only
 * when raw_ad_data is present does it build a FeedAdInfoBean: it adjusts the cell type from the
 * image_mode in log_extra, attaches a landing URL built by buildAdUrl, and switches to e-commerce
 * fields when luban_product_info exists. The predicates read the item JSON independently and share
 * no state. addAdLogParams is separate: it adds a nested block of ad context parameters to a
 * caller-supplied event JSON.
 */
package com.alvabex.tv.plugin.library.block

import android.content.Context
import com.bytedance.article.common.monitor.stack.ExceptionMonitor
import com.bytedance.sdk.account.impl.BDAccountDelegate
import com.google.gson.reflect.TypeToken
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils
import com.alvabex.hostcommon.proxy.utils.UrlBuilder
import com.alvabex.tv.plugin.app.framework.app.AppStateUtils
import com.alvabex.tv.plugin.app.framework.utils.GsonProvider
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.library.common.model.ImageListBean
import com.alvabex.tv.plugin.library.common.model.LogPbBean
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.model.UserInfoBean
import com.alvabex.tv.plugin.library.common.model.VideoDetailInfoBean
import com.alvabex.tv.plugin.library.common.model.ad.FeedAdInfoBean
import com.alvabex.utility.JsonUtils2
import com.ss.android.common.applog.AppLog
import org.json.JSONObject

/*
 * 广告解析类
 */
object FeedAdParser {
    /**
     * Returns true only when log_extra has create_channel 53 and image_mode 5 or 15. Those same
     * two image_mode values make parseStreamBean rewrite cell_type, but parseStreamBean does not
     * check create_channel.
     */
    @JvmStatic
    fun isSpecialImageAd(data: JSONObject): Boolean {
        JsonUtils2.parseJsonObject(data.optString("log_extra")).let {
            if (it.optInt("create_channel") == 53) {
                val imageMode = it.optInt("image_mode")
                if (imageMode == 5 || imageMode == 15) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * This is the same presence test parseStreamBean uses to decide whether to build ad info. A
     * value under raw_ad_data that is not a JSON object counts as absent.
     */
    @JvmStatic
    fun hasRawAdData(data: JSONObject): Boolean {
        return data.optJSONObject("raw_ad_data") != null
    }

    /**
     * True only when raw_ad_data is an object whose open_live_data is a non-empty string.
     * optString yields an empty string for a missing key, so a missing key gives false.
     */
    @JvmStatic
    fun hasOpenLiveData(data: JSONObject): Boolean {
        return null != data.optJSONObject("raw_ad_data")?.optString("open_live_data")?.takeUnless {
            it.isEmpty()
        }
    }

    /**
     * Never throws: any Throwable is reported and the partly filled bean is still returned. Fields
     * after the failing step keep their defaults, so callers cannot tell a failed parse from
     * sparse data.
     */
    @JvmStatic
    fun parseStreamBean(data: JSONObject): StreamBean {
        return StreamBean().also {
            try {
                // Set first, before anything that can throw, so even a bean from a failed parse
                // carries this flag.
                it.businessModel.forbidUploadHistory = true
                it.cell_type = data.optInt("cell_type")
                // Gson returns null for an empty string, so a missing video_detail_info key leaves
                // this field null instead of throwing.
                it.video_detail_info = GsonProvider.getGson().fromJson(data.optString("video_detail_info"),
                    VideoDetailInfoBean::class.java)


                // Stored as raw JSON text, not parsed here.
                it.video_play_info = data.optString("video_play_info")

                // Missing numeric keys become 0 through the opt* defaults, e.g. an item without
                // group_id gets group_id 0.
                it.group_id = data.optLong("group_id")
                it.video_id = data.optString("video_id")
                it.video_user_like = data.optInt("video_user_like")
                it.behot_time = data.optLong("behot_time")
                it.digg_count = data.optLong("digg_count")
                it.title = data.optString("title")
                it.publish_time = data.optInt("publish_time")
                it.item_id = data.optLong("item_id")
                it.video_duration = data.optLong("video_duration")
                it.large_image_list = GsonProvider.getGson().fromJson(data.optString("large_image_list"),
                    object : TypeToken<ArrayList<ImageListBean>>() {}.type)

                // source and source_avatar are reused below as the ad's name and cover image.
                val userInfo = UserInfoBean()
                userInfo.name = data.optString("source")
                userInfo.avatarUrl = data.optString("source_avatar")

                it.user_info = userInfo

                // 设置LogPb
                data.optString("log_pb").takeIf { logPb ->
                    logPb.isNotEmpty()
                }?.let { logPb ->
                    it.log_pb = GsonProvider.getGson().fromJson<LogPbBean>(
                        logPb,
                        object : TypeToken<LogPbBean>() {}.type
                    )
                }

                // 设置广告信息
                val adRawData = data.optJSONObject("raw_ad_data")
                // The log_pb parse above must run before this block, because imprId and imprType
                // read it.
                if (adRawData != null) {
                    // Starts true and is cleared again in the e-commerce branch, so the two flags
                    // never both end up true.
                    it.isNormalFeedAd = true
                    // imprType falls back to "__channel__" when log_pb is absent or its impr_type
                    // is empty. addAdLogParams uses the same placeholder.
                    FeedAdInfoBean().also { ad ->
                        ad.imprId = it.log_pb?.impr_id
                        // impr type
                        ad.imprType = if (it.log_pb?.impr_type.isNullOrEmpty()) {
                            "__channel__"
                        } else {
                            it.log_pb?.impr_type
                        }
                        ad.groupId = it.group_id
                        ad.adLabel = data.optString("label")
                        ad.name = data.optString("source")
                        ad.description = data.optString("title")
                        ad.logExtra = data.optString("log_extra")
                        // This is only a default; the e-commerce branch replaces it with the
                        // product image.
                        ad.coverImageUrl = data.optString("source_avatar")

                        // image_mode 5 sets cell_type 0 and videoType 1; 15 sets cell_type 321 and
                        // videoType 3. Any other value keeps the cell_type read from the item.
                        data.optString("log_extra")?.let { logExtra ->
                            val imageMode = JsonUtils2.parseJsonObject(logExtra).optInt("image_mode")
                            if (imageMode == 5) {
                                it.cell_type = 0
                                it.businessModel.videoType = 1
                            } else if (imageMode == 15) {
                                it.cell_type = 321
                                it.businessModel.videoType = 3
                            }
                        }

                        val adButton = data.optJSONObject("ad_button")
                        val adWebUrl = adButton?.optString("web_url")
                        // Assigned before buildAdUrl because the call below passes ad.adId.
                        ad.adId = data.optString("ad_id")
                        // qrCodeUrl is set only when ad_button has a non-empty web_url; otherwise
                        // it keeps its default.
                        if (!adWebUrl.isNullOrEmpty()) {
                            ad.qrCodeUrl = buildAdUrl(
                                webUrl = adWebUrl,
                                adId = ad.adId,
                                logExtra = ad.logExtra
                            ).build()
                        }
                        ad.xsgQRCodeUrl = adRawData.optString("xsg_qrcode_url")
                        // A normal ad defaults to card_type 2. The e-commerce branch overwrites
                        // this with its own card_type, which defaults to 1.
                        ad.type = adRawData.optInt("card_type", 2)
                        ad.hideBriefCard = adRawData.optBoolean("hide_brief_card", false)
                        ad.disablePraise = adRawData.optBoolean("disable_praise", false)

                        // A missing key gives Gson an empty string, which yields null, so the cast
                        // allows null and falls back to an empty list. The same pattern is used
                        // for the other string lists.
                        ad.trackListUrl = (GsonProvider.getGson().fromJson(data.optString("track_url_list"),
                            object : TypeToken<ArrayList<String>>() {}.type) as List<String>?) ?: emptyList()

                        ad.clickTrackUrlList = (GsonProvider.getGson().fromJson(data.optString("click_track_url_list"),
                            object : TypeToken<ArrayList<String>>() {}.type) as List<String>?) ?: emptyList()

                        // This branch overrides name, coverImageUrl and type, which were set for a
                        // normal ad above.
                        val lubanProduct = adRawData.optJSONObject("luban_product_info")
                        if (lubanProduct != null) {
                            it.isEcommerceAd = true
                            it.isNormalFeedAd = false
                            ad.name = lubanProduct.optString("name")
                            // org.json optDouble returns NaN for a missing key, so absent prices
                            // are NaN, not 0.
                            ad.marketPrice = lubanProduct.optDouble("market_price")
                            ad.discountPrice = lubanProduct.optDouble("discount_price")
                            ad.skuMaxPrice = lubanProduct.optDouble("max_price")
                            ad.skuMinPrice = lubanProduct.optDouble("min_price")

                            //---------优惠信息拆分------------
                            ad.hasCoupon = lubanProduct.optInt("has_coupon")
                            ad.recommendRemark = lubanProduct.optString("recommend_remark")
                            ad.saleCount = lubanProduct.optLong("sell_num")
                            ad.commentRate = lubanProduct.optDouble("comment_rate")
                            // If the image object is missing this becomes null, replacing the
                            // source_avatar default rather than keeping it.
                            ad.coverImageUrl =
                                lubanProduct.optJSONObject("image")?.optString("url")
                            ad.couponPrice = lubanProduct.optDouble("coupon_price")
                            // 优惠标签
                            ad.couponTags = (GsonProvider.getGson().fromJson(lubanProduct.optString("coupon_tags"),
                                object : TypeToken<ArrayList<String>>() {}.type) as List<String>?) ?: emptyList()
                            ad.isDeliverFree = lubanProduct.optBoolean("is_transfer_free")
                            ad.insuranceInfo = (GsonProvider.getGson().fromJson(
                                lubanProduct.optString("product_services"),
                                object : TypeToken<ArrayList<String>>() {}.type
                            ) as List<String>?) ?: emptyList()

                            // 电商排行榜
                            ad.billboardTitle =
                                lubanProduct.optJSONObject("leader_board_info")
                                    ?.optString("rule_title")
                                    ?: ""
                            // Missing leader_board_info or shop_info objects fall back to "", 0,
                            // false and 0.0 through the elvis defaults.
                            ad.billboardRank =
                                lubanProduct.optJSONObject("leader_board_info")?.optInt("rank")
                                    ?: 0

                            // 店铺信息
                            ad.isBrandShop =
                                lubanProduct.optJSONObject("shop_info")?.optBoolean("is_brand")
                                    ?: false
                            // 店铺分数
                            ad.shopScore =
                                lubanProduct.optJSONObject("shop_info")?.optDouble("score") ?: 0.0
                            // 店铺名称
                            ad.shopName =
                                lubanProduct.optJSONObject("shop_info")?.optString("shop_name")
                                    ?: ""

                            ad.type = lubanProduct.optInt("card_type", 1)
                            ad.isEcommerce = true

                            ad.authorId = lubanProduct.optString("author_id")
                            ad.productId = lubanProduct.optString("product_id")
                            ad.commodityId = lubanProduct.optString("commodity_id")
                            ad.commodityType = lubanProduct.optString("commodity_type")
                        }
                    }.let { ad ->
                        it.feedAdInfoBean = ad
                    }
                }
            } catch (t: Throwable) {
                // Reports the failure and lets the partly populated bean be returned by also.
                ExceptionMonitor.ensureNotReachHere(t, "error in parsing ad")
            }
        }
    }

    /**
     * Returns the builder, not a string; parseStreamBean calls build(). The seven fixed parameters
     * are added every time. adinfo_cid and adinfo_log_extra are added only when non-empty, so an
     * ad with no ad_id yields a URL without adinfo_cid.
     */
    private fun buildAdUrl(
        webUrl: String,
        adId: String?,
        logExtra: String?
    ): UrlBuilder {
        val builder = UrlBuilder(webUrl)
            .addParam("isAds", 1)
            .addParam("aid", AppStateUtils.aid())
            .addParam("did", AppLog.getServerDeviceId())
            .addParam("qc_web_template", 1)
            .addParam("luban_web_style", 4)
            .addParam("from_page", "xianshiguang")
            .addParam("should_post_click_event", 1)
        if (!adId.isNullOrEmpty()) {
            builder.addParam("adinfo_cid", adId)
        }
        if (!logExtra.isNullOrEmpty()) {
            builder.addParam("adinfo_log_extra", logExtra)
        }
        return builder
    }

    /**
     * Mutates the given extra object and returns that same instance. Any existing
     * ad_product_params key on it is replaced.
     */
    @JvmStatic
    fun addAdLogParams(
        extra: JSONObject,
        sourcePage: String?,
        isSuppliedLocation: Boolean
    ): JSONObject {
        // source_page example: null or "" gives "__channel__", while "detail" gives
        // "detail___channel__".
        val params = JSONObject()
        /*
        * 私有参数	    含义
        * source_page	页面来源
        * channel       渠道
        * is_login     是否登录   0 未登陆
        * is_authorization 是否广告信息授权
        * */
        JsonUtils2.safePut(
            params,
            "source_page",
            if (sourcePage.isNullOrEmpty()) "__channel__" else "${sourcePage}___channel__"
        )
        JsonUtils2.safePut(params, "channel", HostApplicationUtils.getChannel())
        // is_login is 1 when the account delegate's a() returns true for the plugin application
        // context, else 0.
        JsonUtils2.safePut(params, "is_login",
            if (BDAccountDelegate.instance(AbsPluginApplication.getInst() as Context).a()) 1 else 0)
        // Sent as a string label, not a 0/1 flag like is_login.
        JsonUtils2.safePut(
            params,
            "is_authorization",
            if (isSuppliedLocation) "authorization" else "no_authorization"
        )
        JsonUtils2.safePut(extra, "ad_product_params", params)
        return extra
    }
}
