/*
 * Builds analytics event payloads for the goods shelf, its second-level tabs and product detail
 * screens, and sends them through AppLogCompat.onEventV3. Most product events start from
 * buildShelfEntranceInfo, which drops the event by returning null when the product info is missing
 * or the entrance type is neither 118 nor 119. Detail-page events also embed the text from
 * buildProductDetailParams under entrance_info. Two process-wide timestamps turn enter calls into
 * stay_time on the matching leave call, so each enter must come before its leave.
 */
package com.alvabex.tv.plugin.longvideo.ecommerce

import android.os.SystemClock
import com.bytedance.sdk.account.impl.BDAccountDelegate
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.library.common.model.LVideoCell
import com.alvabex.tv.plugin.library.common.model.ShelfProductCell
import com.alvabex.tv.plugin.library.common.model.ProductInfo
import com.alvabex.tv.plugin.library.common.model.TvPageCell
import com.alvabex.tv.plugin.library.common.utility.BlockInfoProvider
import com.alvabex.tv.plugin.utils.ChannelUtils
import com.alvabex.utility.JsonUtils2
import org.json.JSONObject

/**
 * 电商相关事件上报
 */
object EcommerceEventTracker {

    /**
     * Holds -1 when no timed second-tab visit is open; reportSecondTabEnter sets it and
     * reportSecondTabLeave reads it and resets it to -1.
     */
    private var secondTabEnterTime: Long = -1
    /**
     * Holds -1 unless a product entrance click was reported; leaveProductDetail reads it and
     * resets it to -1.
     */
    private var productEnterTime: Long = -1

    /**
     * 离开商品详情页
     */
    @JvmStatic
    fun leaveProductDetail(
        lVideoCell: LVideoCell
    ) {
        val params: JSONObject = JSONObject()
        // A cell without shelf product info still reports, with tab_id 0.
        val tabId = lVideoCell.shelfProductCell?.productInfo?.tabId ?: 0L
        params.put("tab_id", tabId)
        // stay_time is left out when no click was recorded, so a second leave without a new click
        // sends no duration.
        if (productEnterTime > 0) {
            // Uses elapsedRealtime like the setter, so wall-clock changes do not skew it; for
            // example, a click at 10000 and a leave at 13500 give 3500 ms.
            params.put("stay_time", SystemClock.elapsedRealtime() - productEnterTime)
        }
        AppLogCompat.onEventV3("tobsdk_livesdk_leave_product_detail", params)
        // The reset makes the next leave report no stay_time unless another entrance click happens
        // first.
        productEnterTime = -1
    }

    /**
     * 离开二级tab
     */
    @JvmStatic
    fun reportSecondTabLeave(
        pageCell: TvPageCell,
        categoryName: String,
        tabOrder: Int
    ) {
        val params = JSONObject()
        params.put("category_name", categoryName)
        params.put("tab_name", pageCell.title)
        params.put("tab_id", pageCell.pageId)
        params.put("tab_order", tabOrder)
        // Only enters with enterFrom > 0 start the timer, so other enters produce a leave event
        // with no stay_time.
        if (secondTabEnterTime > 0) {
            params.put("stay_time", SystemClock.elapsedRealtime() - secondTabEnterTime)
        }
        AppLogCompat.onEventV3("goods_shelf_second_tab_leave", params)
        // Resetting here makes each recorded enter yield at most one duration.
        secondTabEnterTime = -1
    }

    /**
     * 进入二级tab
     */
    @JvmStatic
    fun reportSecondTabEnter(
        pageCell: TvPageCell,
        categoryName: String,
        tabOrder: Int,
        enterFrom: Int
    ) {
        val params = JSONObject()
        params.put("category_name", categoryName)
        params.put("tab_name", pageCell.title)
        params.put("tab_id", pageCell.pageId)
        params.put("enter_from", enterFrom)
        params.put("tab_order", tabOrder)
        AppLogCompat.onEventV3("goods_shelf_second_tab_enter", params)
        // The enter event is sent either way; only the timer start depends on enterFrom.
        if (enterFrom > 0) {
            secondTabEnterTime = SystemClock.elapsedRealtime()
        }
    }

    /**
     * 曝光商品
     */
    @JvmStatic
    fun reportProductShow(
        cell: LVideoCell,
        entranceType: Int,
        categoryName: String
    ) {
        val shelfProductCell = cell.shelfProductCell
        // Nothing is sent when the cell has no product info or the entrance type is not supported.
        val json = buildShelfEntranceInfo(shelfProductCell?.productInfo, entranceType, categoryName)
        if (json != null) {
            // rankInBlock appears to count from 1 while outflow_order counts from 0, so rank 1 is
            // reported as 0.
            json.put("outflow_order", cell.rankInBlock - 1)
            json.put("page_name", "order_homepage")
            val tabId = shelfProductCell?.productInfo?.tabId ?: 0L
            // tab_id is added only for a positive id, so products that are not in a tab send no
            // tab_id at all.
            if (tabId > 0) {
                json.put("tab_id", tabId)
            }
            // The block id and name come from whatever BlockInfoProvider last recorded when the
            // event is sent, not from the cell.
            json.put("block_id", BlockInfoProvider.instance.lastId)
            json.put("block_name", BlockInfoProvider.instance.lastName)
            AppLogCompat.onEventV3("tobsdk_livesdk_show_product", json)
        }
    }

    /**
     * 焦点商品
     */
    @JvmStatic
    fun reportProductFocus(
        cell: LVideoCell,
        entranceType: Int,
        categoryName: String
    ) {
        val shelfProductCell = cell.shelfProductCell
        val json = buildShelfEntranceInfo(shelfProductCell?.productInfo, entranceType, categoryName)
        if (json != null) {
            // Same payload as the show event, sent under the focus event name.
            json.put("outflow_order", cell.rankInBlock - 1)
            json.put("page_name", "order_homepage")
            val tabId = shelfProductCell?.productInfo?.tabId ?: 0L
            if (tabId > 0) {
                json.put("tab_id", tabId)
            }
            json.put("block_id", BlockInfoProvider.instance.lastId)
            json.put("block_name", BlockInfoProvider.instance.lastName)
            AppLogCompat.onEventV3("tobsdk_livesdk_goods_list_item_focus", json)
        }
    }

    /**
     * 点击商品
     */
    @JvmStatic
    fun reportProductEntranceClick(
        cell: LVideoCell,
        entranceType: Int,
        categoryName: String
    ) {
        val shelfProductCell = cell.shelfProductCell
        val json = buildShelfEntranceInfo(shelfProductCell?.productInfo, entranceType, categoryName)
        if (json != null) {
            json.put("outflow_order", cell.rankInBlock - 1)
            json.put("page_name", "order_homepage")
            // Marks the click payload with a fixed type value; the show and focus events do not
            // carry it.
            JsonUtils2.put(json, "tmp_ecmo_type", "new")
            val promoType =
                shelfProductCell?.productInfo?.promoTypes?.toString() ?: ""
            json.put("promo_type", promoType)
            val tabId = shelfProductCell?.productInfo?.tabId ?: 0L
            if (tabId > 0) {
                json.put("tab_id", tabId)
            }
            json.put("block_id", BlockInfoProvider.instance.lastId)
            json.put("block_name", BlockInfoProvider.instance.lastName)
            AppLogCompat.onEventV3("tobsdk_livesdk_product_entrance_click", json)
            // Set only when the event was actually sent, so an invalid product or entrance type
            // starts no detail stay timer.
            productEnterTime = SystemClock.elapsedRealtime()
        }
    }

    /**
     * 点击商品滑动滚动事件
     */
    @JvmStatic
    fun reportSlideProduct(
        cell: LVideoCell,
        entranceType: Int,
        categoryName: String
    ) {
        val shelfProductCell = cell.shelfProductCell
        val json = buildShelfEntranceInfo(shelfProductCell?.productInfo, entranceType, categoryName)
        if (json != null) {
            // Unlike show and click, this event carries no tab or block fields.
            json.put("outflow_order", cell.rankInBlock - 1)
            json.put("page_name", "order_homepage")
            AppLogCompat.onEventV3("tobsdk_livesdk_slide_product", json)
        }
    }

    /**
     * Reports entering the detail page. Here index is put into outflow_order unchanged, with no -1
     * shift, and the same values also go into the nested entrance_info.
     */
    @JvmStatic
    fun reportEnterProductDetail(
        shelfProductCell: ShelfProductCell?,
        index: Int,
        entranceType: Int,
        categoryName: String
    ) {
        val productInfo = shelfProductCell?.productInfo
        val json = buildShelfEntranceInfo(productInfo, entranceType, categoryName)
        if (json != null) {
            json.put("outflow_order", index)
            json.put("page_name", "order_center")
            json.put("previous_page", "order_homepage")
            json.put("product_source_page", "order_homepage")
            // buildProductDetailParams returns a JSON string, so entrance_info holds text rather
            // than a nested object; it is not null here because the entrance type already passed
            // the same check.
            json.put(
                "entrance_info",
                buildProductDetailParams(productInfo, index, entranceType, categoryName)
            )
            val tabId = productInfo?.tabId ?: 0L
            if (tabId > 0) {
                json.put("tab_id", tabId)
            }
            AppLogCompat.onEventV3("tobsdk_livesdk_enter_product_detail", json)
        }
    }

    /**
     * 曝光取券结果
     */
    @JvmStatic
    fun reportSaleCodeShow(
        shelfProductCell: ShelfProductCell?,
        index: Int,
        entranceType: Int,
        categoryName: String,
        result: Int
    ) {
        val productInfo = shelfProductCell?.productInfo
        val json = buildShelfEntranceInfo(productInfo, entranceType, categoryName)
        if (json != null) {
            json.put("outflow_order", index)
            json.put("result", result)
            json.put("page_name", "order_center")
            val pLastId = BlockInfoProvider.instance.lastId
            val pLastName = BlockInfoProvider.instance.lastName
            json.put("block_id", pLastId)
            json.put("block_name", pLastName)
            json.put("product_source_page", "order_homepage")
            // Any tab id other than exactly 0 is treated as coming from a second tab.
            json.put("previous_page", if(0L == productInfo?.tabId) "order_homepage" else "second_tab")
            // Unlike the other product events, tab_id is always written here, including 0.
            json.put("tab_id", productInfo?.tabId ?: 0L)
            json.put(
                "entrance_info",
                buildProductDetailParams(productInfo, index, entranceType, categoryName)
            )
            AppLogCompat.onEventV3("tobsdk_livesdk_sale_code_show", json)
        }
    }

    /**
     * 商品详情页滑动事件
     */
    @JvmStatic
    fun reportSlideProductDetail(
        shelfProductCell: ShelfProductCell?,
        index: Int,
        entranceType: Int,
        categoryName: String
    ) {
        val productInfo = shelfProductCell?.productInfo
        val json = buildShelfEntranceInfo(productInfo, entranceType, categoryName)
        if (json != null) {
            json.put("outflow_order", index)
            json.put("page_name", "order_center")
            json.put("product_source_page", "order_homepage")
            json.put(
                "entrance_info",
                buildProductDetailParams(productInfo, index, entranceType, categoryName)
            )
            AppLogCompat.onEventV3("tobsdk_livesdk_slide_product_detail", json)
        }
    }

    /**
     * Builds the fields shared by shelf product events, or returns null to tell callers to skip
     * the event.
     */
    private fun buildShelfEntranceInfo(
        productInfo: ProductInfo?,
        entranceType: Int,
        categoryName: String
    ): JSONObject? {
        // A null result makes every public reporter drop its event without error.
        if (productInfo == null) {
            return null
        }
        val moduleLabel: String
        val shelfType: String
        // Only 118 and 119 map to a label; the label feeds module_label, source_method and
        // source_page.
        when (entranceType) {
            118 -> {
                moduleLabel = "shelf_normal"
                shelfType = "normal"
            }
            119 -> {
                moduleLabel = "shelf_activity"
                shelfType = "eight_one_eight_activity"
            }
            else -> return null
        }
        val json = JSONObject().apply {
            put("EVENT_ORIGIN_FEATURE", "TEMAI")
            put("module_label", moduleLabel)
            put("product_id", productInfo.productId)
            put("source_method", moduleLabel)
            // For example, categoryName "home" with entrance type 118 gives
            // "home_temai_shelf_normal".
            put("source_page", "${categoryName}_temai_$moduleLabel")
            put("carrier_source", categoryName)
            put("ecom_entrance_form", "shelf")
            put("ecom_group_type", "")
            put("shelf_type", shelfType)
            // org.json removes the key when the value is null, so a product without price info
            // sends no present_price.
            put("present_price", productInfo.priceInfo?.priceValue)
            put("is_other_channel", "non_effective_ad")
        }
        return json
    }

    /**
     * Unlike buildShelfEntranceInfo, this tolerates a null productInfo, writing empty strings or
     * omitting fields. It returns null only for an unsupported entrance type.
     */
    @JvmStatic
    fun buildProductDetailParams(
        productInfo: ProductInfo?,
        index: Int,
        entranceType: Int,
        categoryName: String
    ): String? {
        val moduleLabel: String
        val shelfType: String
        when (entranceType) {
            118 -> {
                moduleLabel = "shelf_normal"
                shelfType = "normal"
            }
            119 -> {
                moduleLabel = "shelf_activity"
                shelfType = "eight_one_eight_activity"
            }
            else -> return null
        }
        val json = JSONObject().apply {
            // second_tab_id is written only when tabId is non-null, and 0 is included.
            productInfo?.tabId?.let {
                put("second_tab_id", it)
            }
            put("EVENT_ORIGIN_FEATURE", "TEMAI")
            put("page_name", "product_detail")
            put("product_source_page", "order_homepage")
            put("module_label", moduleLabel)
            // Here outflow_order is a string, while the outer events put it as a number.
            put("outflow_order", index.toString())
            put("source_method", moduleLabel)
            put("source_page", "${categoryName}_temai_$moduleLabel")
            put("carrier_source", categoryName)
            put("ecom_entrance_form", "shelf")
            put("previous_page", "order_homepage")
            put("ecom_group_type", "")
            put("shelf_type", shelfType)
            put("promo_type", productInfo?.promoTypes?.toString() ?: "")
            put("present_price", productInfo?.priceInfo?.priceValue?.toString() ?: "")
            // The aid value switches on teenager mode at the moment the event is built.
            put("aid", if (ChannelUtils.isInTeenagerMode()) "douyin_tv" else "xg_tv")
            put("channel", HostApplicationUtils.getChannel())
            // is_login is 1 when the account delegate's a() returns true, and 0 otherwise.
            put(
                "is_login",
                if (BDAccountDelegate.instance(
                        AbsPluginApplication.getInst()
                    ).a()
                ) 1 else 0
            )
            put("did", HostApplicationUtils.getDeviceId())
            put("carrier_type", "popup_card_code")
            put("ecom_scene_id", "1052")
            put("product_id", productInfo?.productId?.toString() ?: "")
            put("ecom_page_type", "product_detail")
            // The commodity, campaign and purchase fields are dropped from the payload when they
            // are null.
            put("commodity_id", productInfo?.commodityId)
            put("commodity_type", productInfo?.commodityType)
            put("campaign_type", productInfo?.campaignInfo?.campaignType)
            put("purchase_status", productInfo?.productStatus?.purchaseStatus)
            put("xsj_purchase_status", productInfo?.productStatus?.xsjPurchaseStatus)
            put("scan_app", "other")
            put("is_other_channel", "non_effective_ad")
            // Reads the same BlockInfoProvider values as the outer events, so nested and outer
            // block fields match only if nothing changes between them.
            put("block_id", BlockInfoProvider.instance.lastId)
            put("block_name", BlockInfoProvider.instance.lastName)
            val authCallback = BDAccountDelegate.instance(
                AbsPluginApplication.getInst()
            ).f()
            // user_id is added only when f() returns an object whose a field is nonzero; otherwise
            // the key is absent.
            if (authCallback != null && authCallback.a != 0L) {
                put("user_id", authCallback.a.toString())
            }
        }
        // The payload is serialised to text here so callers can embed it as a single string value.
        return json.toString()
    }
}
