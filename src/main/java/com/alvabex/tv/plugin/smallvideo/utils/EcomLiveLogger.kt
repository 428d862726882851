/*
 * Builds analytics event parameters for small-video fullscreen changes, live-room exposure and
 * watch time, and product, goods-card and sale-code events, and sends each one through
 * AppLogCompat.onEventV3. Three private builders supply the shared field sets, and call sites add
 * event-specific keys on top. Block id and name are read from BlockInfoProvider.PlaybackTracker
 * each time an event is built, so they follow whatever block was tracked last. Overloads taking
 * SmallVideoLiveAdBean convert it and delegate to the EcommerceLiveBean versions. The object also
 * resolves a commodity's displayed price, merges entrance info into a link's meta_params query,
 * and tests single bits of a settings mask.
 */
package com.alvabex.tv.plugin.smallvideo.utils

import android.content.Context
import android.net.Uri
import com.bytedance.sdk.account.impl.BDAccountDelegate
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils
import com.alvabex.tv.plugin.app.framework.app.AppStateUtils
import com.alvabex.tv.plugin.app.framework.constant.TvConstants
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.live.support.RoomTimingTracker
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.utility.BlockInfoProvider
import com.alvabex.tv.plugin.smallvideo.bean.BaseFeedItemBean
import com.alvabex.tv.plugin.smallvideo.bean.Commodity
import com.alvabex.tv.plugin.smallvideo.bean.EcommerceLiveBean
import com.alvabex.tv.plugin.smallvideo.bean.SmallVideoLiveAdBean
import com.alvabex.utility.JsonUtil
import org.json.JSONObject

/**
 * 直播/电商直播相关埋点工具类
 *
 * 所有上报出口统一走 [AppLogCompat.onEventV3]。
 * 单参数字段为 null 时兜底为空串，避免打入 null 值。
 *
 * ## block_id / block_name 来源
 * 取自 [BlockInfoProvider.PlaybackTracker]。
 */
object EcomLiveLogger {
    /**
     * 解析当前价格
     *
     * 分流规则（按 campaign.type）：
     *  - type 10 -> price.depositPrice
     *  - type 12 拍卖：auction.status=3 -> auction.price；其他状态 -> auction.startingPrice
     *  - 其余或活动字段缺失 -> price.effectivePrice.valueByCent
     *  - 取不到时返回 0
     */
    fun resolvePresentPrice(commodity: Commodity): Long {
        val campaign = commodity.campaign
        // The branch is chosen by campaign type, and a null campaign falls to the else branch. For
        // example, type 12 with auction status 3 and price 1990 gives 1990; the same auction in
        // status 1 gives its startingPrice; type 10 with a null price object gives 0 through the
        // trailing elvis.
        return when (campaign?.type) {
            10 -> commodity.price?.depositPrice
            12 -> {
                val auction = campaign?.auction
                // A type-12 campaign without an auction object yields null here, which the elvis
                // below turns into 0 rather than falling back to effectivePrice.
                if (auction == null) null
                else if (auction.status == 3) {
                    auction.price
                } else {
                    auction.startingPrice
                }
            }
            else -> commodity.price?.effectivePrice?.valueByCent
        } ?: 0L
       }

    /**
     * 在链接的 `meta_params` 中拼入 `entrance_info`。
     *
     * `entrance_info`：固定字段 + [BlockInfoProvider] 的 `block_id`/`block_name` + 动态 `is_login`，
     * 以及 `log_extra`（仅 [logExtra] 非空时追加）。
     *
     * @param url 原链接，null 或空串直接返回
     * @param roomId 直播间 ID，写入 `entrance_info.room_id`
     * @param logExtra 缺省不参与拼装
     * @return 拼好参数的链接；任一环节异常则 fallback 返回原 url
     */
    fun appendEntranceInfo(url: String?, roomId: String?, logExtra: String? = null): String? {
        if (url.isNullOrEmpty()) {
            return url
        }
        return try {
            // The entrance object is serialised to a string before it is nested, so entrance_info
            // ends up as a JSON string value inside meta_params, not as a nested object.
            val entranceInfo = JsonUtil.buildJsonObject(
                "aid", AppStateUtils.getAppId().toString(),
                "channel", HostApplicationUtils.getChannel(),
                "did", HostApplicationUtils.getDeviceId(),
                "carrier_source", "xg_tv_smallvideo",
                "source_method", "live_cell",
                "ecom_group_type", "live",
                "source_page", "xg_tv_smallvideo_temai_live_cell",
                "ecom_entrance_form", "popup_card_code",
                "carrier_type", "popup_card_code",
                "room_id", roomId ?: ""
            ).apply {
                // The account delegate is obtained from the plugin application instance cast to
                // Context, and is fetched again on every call.
                val account = BDAccountDelegate.instance(
                    AbsPluginApplication.getInst() as Context
                )
                put("is_login", if (account.a()) 1 else 0)
                put("block_id", BlockInfoProvider.PlaybackTracker.lastId)
                put("block_name", BlockInfoProvider.PlaybackTracker.lastName)
                // An empty logExtra is treated the same as null, so the log_extra key is left out
                // entirely instead of being written as an empty value.
                if (!logExtra.isNullOrEmpty()) {
                    JsonUtil.put(this, "log_extra", logExtra)
                }
            }.toString()
            val metaParams = JsonUtil.buildJsonObject(
                "entrance_info", entranceInfo
            ).toString()
            // Uri.parse is used only to detect whether meta_params exists and whether a query is
            // present. The rewrite itself works on the raw url string, so the url's existing
            // encoding is kept.
            val uri = Uri.parse(url)
            val currentParams = uri.getQueryParameter("meta_params")
            // getQueryParameter returns null when the key is absent and an empty string when the
            // key has no value, which separates case 1 from case 2.
            if (currentParams == null) {
                // case 1: 无 meta_params
                val separator = if (uri.query == null) "?" else "&"
                "$url${separator}meta_params=${Uri.encode(metaParams)}"
            } else {
                // idx is the first occurrence of the text "meta_params" anywhere in the url. Both
                // later cases search forward from this position.
                val idx = url.indexOf("meta_params")
                if (currentParams.isEmpty()) {
                    // case 2: meta_params 存在但为空
                    val endWithIdx = url.indexOf("=", idx) + 1
                    url.substring(0, endWithIdx) +
                        Uri.encode(metaParams) +
                        url.substring(endWithIdx, url.length)
                } else {
                    // case 3: meta_params 有内容，合并 entrance_info
                    val brace = Uri.encode("{")
                    // Case 3 looks for the percent-encoded "{" that starts the existing
                    // meta_params value, or a literal "{" when no encoded one is found, searching
                    // only from the key's position, and inserts right after it. For example
                    // "...meta_params=%7B%22a%22%3A1%7D" becomes
                    // "...meta_params=%7B" + encoded inner pairs + "," + "%22a%22%3A1%7D".
                    val encodedIdx = url.indexOf(brace, idx)
                    val rightIdx = if (encodedIdx >= 0) {
                        encodedIdx + brace.length
                    } else {
                        url.indexOf("{", idx) + 1
                    }
                    // Dropping the outer braces leaves the pair "entrance_info":"..." so it can be
                    // spliced in as the first member of the existing object. The trailing comma
                    // then separates it from the members already there.
                    val inner = metaParams.substring(1, metaParams.length - 1)
                    url.substring(0, rightIdx) +
                        Uri.encode("$inner,") +
                        url.substring(rightIdx, url.length)
                }
            }
        } catch (e: Exception) {
            // Any exception, including an out-of-range substring, returns the url unchanged rather
            // than a partly rewritten one.
            url
        }
    }

    /**
     * 判断 mSmallVideoChannelAnimSwitch 开关值中第 [bit] 位是否为 1。
     */
    fun isSwitchBitSet(bit: Int): Boolean {
        val mask = PluginSettings.inst().mSmallVideoChannelAnimSwitch.get()
        // Kotlin evaluates this as ((mask shr bit) and 1) == 1. For example, mask 5 (binary 101)
        // gives true for bit 0 and bit 2, and false for bit 1.
        return (mask shr bit) and 1 == 1
    }

    /**
     * 短视频进入全屏埋点：event=`enter_fullscreen`
     * @param bean 当前视频数据 Bean
     * @param isAuto true=自动全屏，false=点击全屏
     */
    fun reportEnterFullscreen(bean: BaseFeedItemBean?, isAuto: Boolean) {
        // A null bean sends nothing.
        val data = bean ?: return
        val params = JsonUtil.buildJsonObject(
            "position", "detail",
            "category_name", TvConstants.CATEGORY_SMALL_VIDEO,
            "enter_from", "click_category",
            "article_type", "video",
            "item_id", nullToEmpty(data.id?.toString()),
            "enter_full_type", if (isAuto) "auto" else "click"
        )
        // log_pb is added after the builder, and its value is null when the bean has no logPb.
        JsonUtil.put(params, "log_pb", data.logPb?.toJsonObject())
        AppLogCompat.onEventV3("enter_fullscreen", params)
    }


    /**
     * 短视频退出全屏埋点：event=`exit_fullscreen`
     * @param bean 当前视频数据 Bean
     */
    fun reportExitFullscreen(bean: BaseFeedItemBean?) {
        val data = bean ?: return
        val params = JsonUtil.buildJsonObject(
            "position", "detail",
            "category_name", TvConstants.CATEGORY_SMALL_VIDEO,
            "enter_from", "click_category",
            "article_type", "video",
            "item_id", nullToEmpty(data.id?.toString()),
            "exit_full_type", "click"
        )
        JsonUtil.put(params, "log_pb", data.logPb?.toJsonObject())
        AppLogCompat.onEventV3("exit_fullscreen", params)
    }

    /**
     * 直播间曝光：tobsdk_livesdk_live_show
     */
    fun reportLiveShow(live: EcommerceLiveBean, sale: Boolean) {
        // The live field set is shared with the duration event, but block_id and block_name are
        // added only for the show event.
        val params = buildLiveParams(live).apply {
            put("block_id", BlockInfoProvider.PlaybackTracker.lastId)
            put("block_name", BlockInfoProvider.PlaybackTracker.lastName)
        }
        AppLogCompat.onEventV3("tobsdk_livesdk_live_show", params)
    }

    /** 直播窗口播放时长：tobsdk_livesdk_live_window_duration_v2 */
    fun reportLiveWindowDuration(live: EcommerceLiveBean, sale: Boolean, durationMs: Long) {
        val params = buildLiveParams(live).apply {
            // Both the duration and the flag are sent as strings, in line with the other numeric
            // fields in this object.
            put("duration", durationMs.toString())
            // is_first_render is "1" only when RoomTimingTracker returns 0L for this room under
            // the "play_internal_2_render_key" key; any other timestamp gives "0".
            put(
                "is_first_render",
                if (RoomTimingTracker.getTimestamp("play_internal_2_render_key",
                        live.roomId) == 0L
            ) {
                "1"
            } else {
                "0"
            }
        )
        }
        AppLogCompat.onEventV3("tobsdk_livesdk_live_window_duration_v2", params)
    }

    /** 商品入口曝光：tobsdk_livesdk_product_entrance_show */
    fun reportProductEntranceShow(bean: EcommerceLiveBean?, commodity: Commodity?) {
        val live = bean ?: return
        val params = buildTemaiParams(live).apply {
            put("ecom_entrance_form", "live_popup_card")
            put("block_id", BlockInfoProvider.PlaybackTracker.lastId)
            put("block_name", BlockInfoProvider.PlaybackTracker.lastName)
        }
        AppLogCompat.onEventV3("tobsdk_livesdk_product_entrance_show", params)
        // The goods-card event fires after the entrance event and only when a commodity is given.
        // Its status is the campaign type, or "0" when there is no campaign, and present_price
        // comes from resolvePresentPrice.
        commodity?.let {
            AppLogCompat.onEventV3(
                "live_goods_card_show",
                buildGoodsCardParams(live, it)
            )
        }
    }

    /** SmallVideoLiveAdBean 入参：转换后复用 EcommerceLiveBean 实现 */
    fun reportProductEntranceShow(bean: SmallVideoLiveAdBean?, commodity: Commodity?) {
        // A null ad bean converts to null, so the delegate returns early and sends nothing. The
        // conversion copies ownerId, id and requestId, which covers every bean field that the
        // temai and goods-card builders read.
        reportProductEntranceShow(bean?.toEcommerceLiveBean(), commodity)
    }

    /** 商品曝光：tobsdk_livesdk_show_product */
    fun reportShowProduct(bean: EcommerceLiveBean?, commodity: Commodity?) {
        val live = bean ?: return
        val params = buildTemaiParams(live).apply {
            put("block_id", BlockInfoProvider.PlaybackTracker.lastId)
            put("block_name", BlockInfoProvider.PlaybackTracker.lastName)
            put("ecom_entrance_form", "live_popup_card")
            // Commodity fields fall back to empty strings when the commodity is null, so this
            // exposure event is still sent without one.
            put("commodity_id", nullToEmpty(commodity?.promotionId?.toString()))
            put("product_id", nullToEmpty(commodity?.productId?.toString()))
            put("commodity_type", nullToEmpty(commodity?.source?.toString()))
        }
        AppLogCompat.onEventV3("tobsdk_livesdk_show_product", params)
    }

    /**
     * Same conversion and null behaviour as the SmallVideoLiveAdBean overload of
     * reportProductEntranceShow.
     */
    fun reportShowProduct(bean: SmallVideoLiveAdBean?, commodity: Commodity?) {
        reportShowProduct(bean?.toEcommerceLiveBean(), commodity)
    }

    /** 商品卡停留时长：live_goods_card_duration */
    fun reportGoodsCardDuration(bean: EcommerceLiveBean?, commodity: Commodity?, durationMs: Long) {
        // Unlike the show events, duration events need both a bean and a commodity, and drop the
        // event if either is missing.
        if (bean == null || commodity == null) return
        val params = buildGoodsCardParams(bean, commodity).apply {
            put("duration", durationMs.toString())
        }
        AppLogCompat.onEventV3("live_goods_card_duration", params)
    }

    /**
     * Converts the ad bean and passes durationMs through unchanged.
     */
    fun reportGoodsCardDuration(bean: SmallVideoLiveAdBean?, commodity: Commodity?, durationMs: Long) {
        reportGoodsCardDuration(bean?.toEcommerceLiveBean(), commodity, durationMs)
    }

    /** 口令/二维码曝光：tobsdk_livesdk_aweme_code_show（仅 sale 为 true 时上报） */
    fun reportSaleCodeShow(bean: EcommerceLiveBean?, commodity: Commodity?, sale: Boolean) {
        val live = bean ?: return
        // The code-show event is sent only when sale is true. The sale-code event below is still
        // sent whenever a commodity exists, with result set to "1" or "0".
        if (sale) {
            val params = buildTemaiParams(live).apply {
                put("ecom_entrance_form", "qr_code")
                put("commodity_id", nullToEmpty(commodity?.promotionId?.toString()))
                put("product_id", nullToEmpty(commodity?.productId?.toString()))
                put("commodity_type", nullToEmpty(commodity?.source?.toString()))
            }
            AppLogCompat.onEventV3("tobsdk_livesdk_aweme_code_show", params)
        }
        commodity?.let {
            val params = buildGoodsCardParams(live, it).apply {
                // result records the sale flag on the goods-card field set, so the same call logs
                // both outcomes.
                put("result", if (sale) "1" else "0")
            }
            AppLogCompat.onEventV3("live_sale_code_show", params)
        }
    }

    /**
     * Converts the ad bean, so a null bean or commodity behaves as in the EcommerceLiveBean
     * version.
     */
    fun reportSaleCodeShow(bean: SmallVideoLiveAdBean?, commodity: Commodity?, sale: Boolean) {
        reportSaleCodeShow(bean?.toEcommerceLiveBean(), commodity, sale)
    }

    /** 口令/二维码区域停留时长：live_sale_code_duration */
    fun reportSaleCodeDuration(bean: EcommerceLiveBean?, commodity: Commodity?, durationMs: Long) {
        // Both inputs are required, matching reportGoodsCardDuration, and the event reuses the
        // goods-card field set plus duration.
        if (bean == null || commodity == null) return
        val params = buildGoodsCardParams(bean, commodity).apply {
            put("duration", durationMs.toString())
        }
        AppLogCompat.onEventV3("live_sale_code_duration", params)
    }

    /**
     * Converts the ad bean and passes durationMs through unchanged.
     */
    fun reportSaleCodeDuration(bean: SmallVideoLiveAdBean?, commodity: Commodity?, durationMs: Long) {
        reportSaleCodeDuration(bean?.toEcommerceLiveBean(), commodity, durationMs)
    }

    /** 构造直播相关埋点的直播字段集合 */
    private fun buildLiveParams(bean: EcommerceLiveBean): JSONObject = JsonUtil.buildJsonObject(
        "enter_from_merge", "xg_tv_smallvideo",
        "enter_method", "live_cell",
        "action_type", "click",
        "anchor_id", nullToEmpty(bean.ownerId),
        "room_id", nullToEmpty(bean.id?.toString()),
        "request_id", nullToEmpty(bean.requestId),
        "room_orientation", bean.streamOrientation.toString(),
        "show_type", if (bean.isAuto) "auto" else "slide",
        "nickname", bean.ownerName ?: "",
        "video_type", if (bean.isEcommerceLive) "live_ecommerce" else "live_video"
    )

    /**
     * 商品相关埋点的固定入参：EVENT_ORIGIN_FEATURE=TEMAI / ecom_group_type=live / source_page /
     * carrier_source / source_method / enter_from_merge / enter_method，外加 author_id、room_id。
     */
    private fun buildTemaiParams(bean: EcommerceLiveBean): JSONObject = JsonUtil.buildJsonObject(
        "EVENT_ORIGIN_FEATURE", "TEMAI",
        "ecom_group_type", "live",
        "source_page", "xg_tv_smallvideo_temai_live_cell",
        "author_id", nullToEmpty(bean.ownerId),
        "carrier_source", "xg_tv_smallvideo",
        "source_method", "live_cell",
        "enter_from_merge", "xg_tv_smallvideo",
        "enter_method", "live_cell",
        "room_id", nullToEmpty(bean.id?.toString())
    )

    /** 构造商品卡相关埋点的通用字段集合 */
    private fun buildGoodsCardParams(bean: EcommerceLiveBean,
                                     commodity: Commodity): JSONObject = JsonUtil.buildJsonObject(
        "title", nullToEmpty(commodity.name),
        "status", (commodity.campaign?.type ?: 0).toString(),
        "present_price", resolvePresentPrice(commodity).toString(),
        "anchor_id", nullToEmpty(bean.ownerId),
        "room_id", nullToEmpty(bean.id?.toString()),
        "request_id", nullToEmpty(bean.requestId)
    )

    /** SmallVideoLiveAdBean 到 EcommerceLiveBean 的本地转换（仅复制 ownerId / id / requestId） */
    private fun SmallVideoLiveAdBean.toEcommerceLiveBean(): EcommerceLiveBean =
        EcommerceLiveBean().also {
            // Only these three fields are set, and every other field keeps the default of a
            // freshly constructed EcommerceLiveBean.
            it.ownerId = this.ownerId
            it.id = this.id
            it.requestId = this.requestId
        }

    /** 单参数可空兜底，字段为 null 时不打入 null 值 */
    private fun nullToEmpty(value: String?): String = value ?: ""
}
