/*
 * Fetches a live room's commodity card list, normalizes each card's display status, optionally
 * lifts a pop promotion to the top and rewrites image hosts, then stores or merges the result into
 * cardData for the UI. loadCards is the entry point: it builds the body with buildRequestBody,
 * posts it, parses it with Gson, and then runs promoteCampaign, updateAllItemStates,
 * replaceImageHosts and mergeCards in that order before emitting cardData. The lookup methods all
 * read the same cardData and match cards by promotionId against currentPromotionId. A
 * RequestMonitor in tracker collects per-stage elapsed times and reports them once per load.
 */
package com.alvabex.tv.plugin.eclive_specific.viewmodel

import android.arch.lifecycle.ViewModel
import android.os.SystemClock
import com.bytedance.common.utility.NetworkUtils
import com.alvabex.hostcommon.proxy.common.network.NetworkUtilsCompat
import com.alvabex.hostcommon.proxy.utils.NetHostProxyUtils
import com.alvabex.hostcommon.proxy.utils.UrlBuilder
import com.alvabex.lightrx.Observable
import com.alvabex.lightrx.Schedulers
import com.alvabex.lightrx.android.schedulers.AndroidSchedulers
import com.alvabex.tv.plugin.app.framework.constant.TvConstants
import com.alvabex.tv.plugin.app.framework.utils.GsonProvider
import com.alvabex.tv.plugin.app.framework.leak.RequestMonitor
import com.alvabex.tv.plugin.common.business.login.dybind.DyTokenManager
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.eclive_specific.data.CommodityCardEntity
import com.alvabex.tv.plugin.eclive_specific.data.ECLiveCardData
import com.alvabex.tv.plugin.eclive_specific.data.ECUICampaign
import com.alvabex.tv.plugin.eclive_specific.utils.PurchaseLimitGuard
import org.json.JSONArray
import org.json.JSONObject
import java.nio.charset.Charset
import java.util.ArrayList
import java.util.LinkedHashMap

class ECLiveCardViewModel : ViewModel() {
    /**
     * Replaced wholesale for types 0, 1 and 2, and patched in place for other types, so readers
     * after a load see the merged state rather than the raw response.
     */
    internal var cardData: ECLiveCardData? = null

    /**
     * Recreated at the start of every loadCards call and reported at its end.
     */
    private var tracker: RequestMonitor? = null

    /**
     * Empties the list in place and keeps currentPromotionId and the cardData object; does nothing
     * when nothing has loaded.
     */
    fun clearCards() {
        cardData?.promotions?.clear()
    }

    fun getCardData(): ECLiveCardData? {
        return cardData
    }

    /**
     * 请求商品卡片列表，解析后合并到当前数据，并上报各阶段耗时
     */
    fun loadCards(
        authorOpenId: String, roomId: String, type: Int,
        limit: Int, offset: Int,
        filter: ArrayList<String>?
    ): Observable<ECLiveCardData> {
        // The body makes a blocking POST, so subscribeOn moves it to the async scheduler and
        // results are delivered on the main thread.
        return Observable.create<ECLiveCardData> { subscriber ->
            var realType = type
            // Only the request uses realType; popEnable and mergeCards still use the caller's
            // type, so with paging off a type 3 call asks the server for type 0 but is merged
            // incrementally.
            if (!PluginSettings.inst().mEnablePagingEcLivePromotionList.enable()) {
                realType = 0
            }
            // True only for type 0 or 2, with coupon style 4, current-promotion-in-top enabled and
            // the new UI disabled.
            val popEnable: Boolean =
                ((type == 0) || (type == 2))
                        && ((PluginSettings.inst().mLiveCouponStyle.get() == 4) && (PluginSettings.inst().mEnableCurrentPromotionInTop.enable()))
                        && !PluginSettings.inst()
                    .mEcommerceLiveNewUIEnable.enable()
            tracker = RequestMonitor(TvConstants.TV_E_COMMERCE_LIVE_CARD_URL)
            val url = UrlBuilder(TvConstants.TV_E_COMMERCE_LIVE_CARD_URL).build()
            val request = buildRequestBody(
                authorOpenId, roomId, realType,
                limit, offset, filter, popEnable
            )
            val startTime = SystemClock.elapsedRealtime()
            // The JSON text is sent as UTF-8 bytes with gzip and a JSON content type; the call
            // returns the response text.
            val responseJson = NetworkUtilsCompat.executePost(
                102400, url, request.toString().toByteArray(charset("UTF-8")),
                NetworkUtils.CompressType.GZIP, "application/json; charset=utf-8"
            )
            tracker?.markRequestEnd()
            val endNetWorkTime = SystemClock.elapsedRealtime()
            var result: ECLiveCardData? = null
            // A parse exception is swallowed, so a malformed response takes the result == null
            // branch below.
            try {
                result = GsonProvider.getGson()
                    .fromJson(responseJson, ECLiveCardData::class.java)
            } catch (e: Exception) {
            }
            val endParseTime = SystemClock.elapsedRealtime()
            tracker?.putExtra("isSuccess", result != null)
            // On failure the subscriber gets a NullPointerException, cardData stays untouched and
            // only network and parse durations are recorded.
            if (result == null) {
                subscriber.onError(NullPointerException())
                tracker?.putExtra("endNetWorkTime", endNetWorkTime - startTime)
                tracker?.putExtra("endParseTime", endParseTime - endNetWorkTime)
            } else {
                // Lifting the pop item before updateAllItemStates means the inserted item also
                // gets its status normalized.
                if (popEnable) {
                    promoteCampaign(result)
                }
                updateAllItemStates(result)
                val endupdateStatueTime = SystemClock.elapsedRealtime()
                val endTryGetCampaings = SystemClock.elapsedRealtime()
                if (PluginSettings.inst().mECReplaceImgHost.get() == 1) {
                    replaceImageHosts(result)
                    val endreplaceImgHostTime = SystemClock.elapsedRealtime()
                    tracker?.putExtra(
                        "endreplaceImgHostTime",
                        endreplaceImgHostTime - endTryGetCampaings
                    )
                }
                // Merging uses the caller's type, not realType.
                mergeCards(result, type)
                // Emits the field, not result, so an incremental load emits the whole accumulated
                // list.
                subscriber.onNext(cardData)
                tracker?.putExtra("ecCardSize", cardData?.promotions?.size)
                tracker?.putExtra("endNetWorkTime", endNetWorkTime - startTime)
                tracker?.putExtra("endParseTime", endParseTime - endNetWorkTime)
                tracker?.putExtra("endupdateStatueTime", endupdateStatueTime - endParseTime)
                tracker?.putExtra("endtryGetCampaings", endTryGetCampaings - endupdateStatueTime)
            }
            // Runs on both the success and failure branches.
            tracker?.report()
        }.subscribeOn(Schedulers.asyncThread()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Removes the last card sharing popPromotion's id (forEach keeps overwriting existingItem) and
     * inserts popPromotion itself at index 0; e.g. [A, B, C] with pop B gives [B', A, C], and with
     * no match the list grows by one.
     */
    private fun promoteCampaign(result: ECLiveCardData) {
        val topItem: CommodityCardEntity = result.popPromotion ?: return
        var existingItem: CommodityCardEntity? = null
        result.promotions?.forEach {
            if (it.promotionId == topItem.promotionId) {
                existingItem = it
            }
        }
        if (existingItem != null) {
            result.promotions?.remove(existingItem)
        }
        result.promotions?.add(0, topItem)
    }

    /**
     * Types 0 to 2 replace cardData; other types, once data exists, only overwrite existing
     * entries whose id appears in the result, without appending new ids or moving positions, e.g.
     * existing [A, B, C] and result [B2, D] give [A, B2, C]. Duplicate ids in the result resolve
     * to the later entry in the map.
     */
    private fun mergeCards(result: ECLiveCardData?, type: Int) {
        when (type) {
            0,
            1,
            2 -> {
                cardData = result
            }
            else -> {
                if (cardData == null) {
                    cardData = result
                } else {
                    val map = LinkedHashMap<String?, CommodityCardEntity>().apply {
                        result?.promotions?.forEach {
                            this[it.promotionId] = it
                        }
                    }
                    // The current id is only overwritten by a non-empty value other than "0".
                    if (!result?.currentPromotionId.isNullOrEmpty() && result?.currentPromotionId != "0") {
                        cardData?.currentPromotionId = result?.currentPromotionId.orEmpty()
                    }
                    cardData?.promotions?.forEachIndexed { index, item ->
                        if (map.containsKey(item.promotionId)) {
                            cardData?.promotions?.set(
                                index,
                                map[item.promotionId] ?: throw NullPointerException()
                            )
                        }
                    }
                }
            }
        }
    }

    private fun updateAllItemStates(cardData: ECLiveCardData) {
        cardData.promotions?.forEach {
            updateItemState(it)
        }
    }

    /**
     * Maps server status to display status: 1 becomes 4; 2 becomes 1 when in stock and sellable, 5
     * when in stock but not sellable, 2 when out of stock; 7000 and 8000 stay; anything else
     * becomes 3. E.g. status 2, inStock true, canSold false gives 5. Reapplying would change
     * values (1 to 4 to 3), so it runs once per parsed result.
     */
    private fun updateItemState(item: CommodityCardEntity) {
        val orignStatue = item.status
        val inStock = item.inStock
        val canSold = item.canSold
        if (orignStatue == 1) {
            item.status = 4
        } else if (orignStatue == 2) {
            if (inStock) {
                if (canSold) {
                    item.status = 1
                } else {
                    item.status = 5
                }
            } else {
                item.status = 2
            }
        } else if (orignStatue == 7000) {
            item.status = 7000
        } else if (orignStatue == 8000) {
            item.status = 8000
        } else {
            item.status = 3
        }
        // 禁售标记优先于上面得到的状态
        if (item.tvLiveProductUnsale) {
            item.status = 6
        }
    }

    private fun replaceImageHosts(result: ECLiveCardData) {
        result.promotions?.forEach {
            replaceItemImageHosts(it)
        }
    }

    private fun replaceItemImageHosts(item: CommodityCardEntity) {
        // These three fields come out as "" when null, while campaign pictures below keep null.
        item.cover = rewriteImgUrl(item.cover) ?: ""
        item.detailCover = rewriteImgUrl(item.detailCover) ?: ""
        item.flashIcon = rewriteImgUrl(item.flashIcon) ?: ""
        item.campaign?.let { campaign ->
            when {
                // A campaign that is both group and seckill only has its group picture rewritten.
                campaign.isGroup() -> campaign.groupData?.pic =
                    rewriteImgUrl(campaign.groupData?.pic)
                campaign.isSecKill() -> campaign.pic = rewriteImgUrl(campaign.pic)
            }
        }
    }

    /**
     * Null or empty URLs pass through unchanged; any other URL gets the image host swapped in by
     * NetHostProxyUtils.
     */
    private fun rewriteImgUrl(url: String?): String? {
        if (url.isNullOrEmpty()) {
            return url
        }
        return NetHostProxyUtils.renameUrl(NetHostProxyUtils.getImgHost(), url)
    }

    fun findSelectedItem(): CommodityCardEntity? {
        // Returns the first card matching currentPromotionId, or null when none matches or nothing
        // has loaded.
        return cardData?.promotions?.find { cardData?.currentPromotionId == it.promotionId }
    }

    fun hasCurrentCard(): Boolean {
        // True for any non-empty id, including "0", even if no card in the list carries it.
        return !cardData?.currentPromotionId.isNullOrEmpty()
    }

    fun getCurrentItem(): CommodityCardEntity? {
        // Null only when the list is missing or empty.
        return findSelectedItem() ?: cardData?.promotions?.firstOrNull()
    }

    /**
     * 返回当前商品在列表中的下标，找不到时返回 0
     */
    fun getSelectedIndex(): Int {
        // The found index is also passed to PurchaseLimitGuard.setQuantityOffset; the fallback 0
        // does not call it, and 0 cannot be told apart from a real match at the first position.
        return cardData?.promotions?.withIndex()?.find {
            it.value.promotionId == cardData?.currentPromotionId
        }?.index?.also {
            PurchaseLimitGuard.setQuantityOffset(it)
        } ?: 0
    }

    /**
     * Returns 0 both for a match at the first position and for no match.
     */
    fun indexOfItem(itemEntity: CommodityCardEntity): Int {
        return cardData?.promotions?.withIndex()?.find {
            it.value.promotionId == itemEntity.promotionId
        }?.index ?: 0
    }

    fun findItemOrFirst(itemEntity: CommodityCardEntity?): CommodityCardEntity? {
        // A null itemEntity matches a card whose promotionId is null, if any, before falling back
        // to the first card.
        return cardData?.promotions?.find {
            it.promotionId == itemEntity?.promotionId
        } ?: cardData?.promotions?.firstOrNull()
    }

    /**
     * Returns null if any put throws; the fields sent depend on type as set below.
     */
    private fun buildRequestBody(
        authorOpenId: String, roomId: String, type: Int,
        limit: Int, offset: Int,
        filter: ArrayList<String>?, needPop: Boolean
    ): JSONObject? {
        try {
            val json = JSONObject().apply {
                put("author_open_id", authorOpenId)
                // A non-numeric roomId yields null, and JSONObject.put with a null value leaves
                // the key out.
                put("room_id", roomId.toLongOrNull())
                put("type", type)
                // The filter is only attached for type 3.
                if (type == 3) {
                    putFilter(this, filter)
                }
            }
            // Type 1 sends limit and a preload count (0 when the recycler view setting is off);
            // type 2 sends limit and offset; other types send neither.
            if (type == 1) {
                json.put("limit", limit)
                json.put(
                    "preload_num",
                    if (PluginSettings.inst().mEnableEcommerceRecyclerView.enable()) {
                        PluginSettings.inst().mPromotionListPreloadNum.get().toInt()
                    } else {
                        0
                    }
                )
            }
            if (type == 2) {
                json.put("limit", limit)
                json.put("offset", offset)
            }
            // Mirrors popEnable so the server returns popPromotion only when promoteCampaign will
            // use it.
            json.put("need_pop", if (needPop) 1 else 0)
            json.put("authorization", "Bearer ${DyTokenManager.openId}")
            json.put("open_id", DyTokenManager.unionId)
            json.put("client_key", "YOUR_CLIENT_KEY")
            return json
        } catch (e: Throwable) {
            return null
        }
    }

    /**
     * The filter is sent as a string holding {"promotion_ids": [...]}, not as a nested object; a
     * null list omits the key, an empty list sends an empty array, and a failure is swallowed,
     * leaving the key out.
     */
    private fun putFilter(json: JSONObject, filter: ArrayList<String>?) {
        if (filter != null) {
            try {
                val jsonArray = JSONArray()
                filter.forEach {
                    jsonArray.put(it)
                }
                val filterObject = JSONObject()
                filterObject.put("promotion_ids", jsonArray)
                json.put("filter", filterObject.toString())
            } catch (e: Exception) {
            }
        }
    }
}
