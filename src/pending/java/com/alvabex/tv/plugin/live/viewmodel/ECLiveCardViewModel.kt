/*
 * Loads the live commerce cards for a room, enriches them, and answers selection and index queries
 * for the UI. fetchLiveCards posts to the card endpoint on an async thread and parses the reply
 * into ECLiveCardData. It then updates each item's status, fetches campaigns for the selected
 * items and attaches them, and, if a setting allows, rewrites image hosts. Finally it stores the
 * result in cardData and emits it on the main thread. The lookup methods all read that shared
 * cardData, matching items to cardData.cardId or to another entity by promotionId, while
 * PerformanceTracker fields record the duration of each stage.
 */
package com.alvabex.tv.plugin.live.viewmodel

import android.arch.lifecycle.ViewModel
import android.os.SystemClock
import com.google.gson.reflect.TypeToken
import com.alvabex.android.foundation.network.message.BasicHeader
import com.alvabex.hostcommon.proxy.common.network.NetworkUtilsCompat
import com.alvabex.hostcommon.proxy.utils.NetHostProxyUtils
import com.alvabex.hostcommon.proxy.utils.UrlBuilder
import com.alvabex.lightrx.Observable
import com.alvabex.lightrx.Schedulers
import com.alvabex.lightrx.android.schedulers.AndroidSchedulers
import com.alvabex.tv.plugin.common.monitor.PerformanceTracker
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.live.data.CommodityCardEntity
import com.alvabex.tv.plugin.live.data.ECLiveCardData
import com.alvabex.tv.plugin.live.data.ECUICampaign
import com.alvabex.tv.plugin.live.view.Logger2
import com.alvabex.tv.plugin.login.dybind.DyBindHelper
import com.alvabex.tv.plugin.app.framework.constant.TvConstants
import com.alvabex.tv.plugin.utils.CommonParamsHelper
import com.alvabex.tv.plugin.utils.GsonUtils
import org.json.JSONObject
import java.util.HashMap

class ECLiveCardViewModel : ViewModel() {
    private val logger = Logger2.inst("ec_card")

    /**
     * Set only after a successful fetch; every lookup below treats null as having no items.
     */
    var cardData: ECLiveCardData? = null
    /**
     * Replaced on each subscription to fetchLiveCards; it times the request, parse and enrichment
     * stages.
     */
    private var tracker: PerformanceTracker? = null
    private var campaignTracker: PerformanceTracker? = null

    fun clearCommodities() {
        cardData?.items?.clear()
    }

    /**
     * Nothing is requested until subscription, and each subscription sends a new request. Work
     * runs on the async scheduler and the result arrives on the Android main thread.
     */
    fun fetchLiveCards(authorOpenId: String, roomId: String): Observable<ECLiveCardData> {
        return Observable.create(Observable.OnSubscribe<ECLiveCardData> { subscriber ->
            tracker = PerformanceTracker(TvConstants.TV_E_COMMERCE_LIVE_CARD_URL)
            val urlBuilder = UrlBuilder(TvConstants.TV_E_COMMERCE_LIVE_CARD_URL)
            // These go as form parameters, while CommonParamsHelper adds its shared parameters to
            // the URL itself.
            val params: MutableMap<String, String> = HashMap()
            params["use_new_price"] = "1"
            params["author_open_id"] = authorOpenId
            params["room_id"] = roomId
            CommonParamsHelper.addCommonParams(urlBuilder)
            val startNetTime = SystemClock.elapsedRealtime()
            // Blocking call; the bearer token and open id are read from DyBindHelper each time a
            // request is made.
            var jsonResult = NetworkUtilsCompat.postData(
                    -1,
                    urlBuilder.build(),
                    "",
                    ByteArray(0),
                    "",
                    params,
                    null,
                    BasicHeader("Authorization", "Bearer ${DyBindHelper.instance.accessToken()}"), BasicHeader("OpenId", DyBindHelper.instance.openId()), BasicHeader("ClientKey", "YOUR_CLIENT_KEY")
            )
            tracker?.markNetworkEnd()
            val endNetTime = SystemClock.elapsedRealtime()
            var data: ECLiveCardData? = null
            // Any parse exception leaves data null, which is reported below as an error to the
            // subscriber.
            try {
                data = GsonUtils.get().fromJson(jsonResult, ECLiveCardData::class.java)
            } catch (e: Exception) {
            }
            val endParseTime = SystemClock.elapsedRealtime()
            tracker?.record("isSuccess", data != null)
            // On the failure path only the network and parse durations are recorded before finish.
            if (data == null) {
                subscriber.onError(NullPointerException())
                tracker?.record("endNetWorkTime", endNetTime - startNetTime)
                tracker?.record("endParseTime", endParseTime - endNetTime)
            } else {
                logger.log("promotion list 接口请求成功")
                // 更新状态
                updateCommodityStatuses(data)
                val endupdateStatueTime = SystemClock.elapsedRealtime()
                // 获取活动信息
                loadCampaigns(data, authorOpenId)
                val endtryGetCampaings = SystemClock.elapsedRealtime()

                // 替换host
                val isReplaceHost = PluginSettings.inst().mECReplaceImgHost.get()
                // Only a stored value of 1 turns rewriting on; null or any other value leaves URLs
                // as they are. It runs after loadCampaigns, so campaign images attached there are
                // rewritten too.
                if (isReplaceHost != null && isReplaceHost == 1) {
                    replaceCardImages(data)
                    val endreplaceImgHostTime = SystemClock.elapsedRealtime()
                    tracker?.record("endreplaceImgHostTime", endreplaceImgHostTime - endtryGetCampaings)
                }
                logger.log("promotion campaign接口请求成功")
                // Assigned before onNext, so a subscriber that calls the lookup methods sees the
                // new data.
                cardData = data
                subscriber.onNext(data)
                tracker?.record("ecCardSize", cardData?.items?.size)
                // Each duration is the gap between two elapsedRealtime marks; marks at 100 and 340
                // ms give endNetWorkTime 240.
                tracker?.record("endNetWorkTime", endNetTime - startNetTime)
                tracker?.record("endParseTime", endParseTime - endNetTime)
                tracker?.record("endupdateStatueTime", endupdateStatueTime - endParseTime)
                tracker?.record("endtryGetCampaings", endtryGetCampaings - endupdateStatueTime)

            }
            tracker?.finish()


        }).subscribeOn(Schedulers.asyncThread()).observeOn(AndroidSchedulers.mainThread())


    }


    /**
     * Changes the items in place; the Boolean that updateCommodityStatus returns is ignored here.
     */
    private fun updateCommodityStatuses(data: ECLiveCardData){
        val iterator = data.items?.iterator()
        iterator?.forEach { itemEntity ->
            updateCommodityStatus(itemEntity)
        }
    }

    /**
     * 根据鉴权结果，和 status 值，更新商品状态
     *  @return 状态被设为 2、3 或 5 时返回 true
     * */
    fun updateCommodityStatus(itemEntity: CommodityCardEntity): Boolean {
        // Status 1 becomes 4. Status 2 becomes 2 if the account is unbound, 5 if the account is
        // bound but the live is not, and otherwise 1. 7000 and 8000 stay, and any other value
        // becomes 3. For example, 2 with a bound account and unbound live gives 5 and returns
        // true. Calling it twice changes results: 1 becomes 4, then 3.
        val status = itemEntity.status
        val isBoundAccount = itemEntity.isBoundAccount
        val isBoundLive = itemEntity.isBoundLive
        if (status == 1) {
            itemEntity.status = 4
        } else if (status == 2) {
            if (!isBoundAccount) {
                itemEntity.status = 2
                return true
            } else if (!isBoundLive) {
                itemEntity.status = 5
                return true
            } else {
                itemEntity.status = 1
            }
        } else if (status == 7000) {
            itemEntity.status = 7000
        } else if (status == 8000) {
            itemEntity.status = 8000
        } else {
            itemEntity.status = 3
            return true
        }
        return false
    }


    /**
     * The subclass keeps the generic List<ECUICampaign> type so Gson can build a typed list.
     */
    private class CampaignListToken : TypeToken<List<ECUICampaign>>()

    /**
     * Synchronous, on the thread running fetchLiveCards. It returns before any request when no
     * item is selected.
     */
    private fun loadCampaigns(data: ECLiveCardData, authorOpenId: String) {
        campaignTracker = PerformanceTracker(TvConstants.TV_E_COMMERCE_LIVE_CAMPAINGS_URL)
        val startTime = SystemClock.elapsedRealtime()
        val ids = collectPromotionIds(data)
        if (ids.isEmpty()) {
            return
        }
        val getCampaigns = SystemClock.elapsedRealtime()
        val urlBuilder = UrlBuilder(TvConstants.TV_E_COMMERCE_LIVE_CAMPAINGS_URL)
        CommonParamsHelper.addCommonParams(urlBuilder)
        /**
         * promotion_ids carries all selected ids as one comma-joined string.
         */
        val params: MutableMap<String?, String?> = HashMap()
        params["author_open_id"] = authorOpenId
        params["promotion_ids"] = ids
        val result =  NetworkUtilsCompat.postData(
                -1,
                urlBuilder.build(),
                "",
                ByteArray(0),
                "",
                params,
                null,
                BasicHeader("Authorization", "Bearer ${DyBindHelper.instance.accessToken()}"), BasicHeader("OpenId", DyBindHelper.instance.openId()), BasicHeader("ClientKey", "YOUR_CLIENT_KEY")
        )
        campaignTracker?.markNetworkEnd()
        val endNetTime = SystemClock.elapsedRealtime()
        /**
         * Only the campaigns field is read; optString yields an empty string if it is absent, Gson
         * then gives null, and bindCampaigns attaches nothing.
         */
        val json = JSONObject(result)
        val s = json.optString("campaigns")
        val campaigns: List<ECUICampaign>? = GsonUtils.get().fromJson(s, CampaignListToken().type)
        val endParseTime = SystemClock.elapsedRealtime()
        bindCampaigns(data, campaigns)
        val endAddTime = SystemClock.elapsedRealtime()
        campaignTracker?.record("getCampaigns", getCampaigns - startTime)
        campaignTracker?.record("endNetWorkTime", endNetTime - getCampaigns)
        campaignTracker?.record("endParseTime", endParseTime - endNetTime)
        campaignTracker?.record("endAddTime", endAddTime - endParseTime)
        campaignTracker?.finish()
    }

    /**
     * Selected items with ids 11 and 13 and an unselected 12 give "11,13". No items, or none
     * selected, give an empty string, which ends loadCampaigns early.
     */
    private fun collectPromotionIds(data: ECLiveCardData): String {
        val result = StringBuilder()
        var isFirst = true
        if (data.items == null) {
            return result.toString()
        }
        val iterator = data.items!!.iterator()
        while (iterator.hasNext()) {
            val itemEntity = iterator.next()
            if (!itemEntity.isSelected) {
                continue
            }
            if (isFirst) {
                isFirst = false
                result.append(itemEntity.promotionId)
            } else {
                result.append("," + itemEntity.promotionId)
            }
        }
        return result.toString()
    }

    /**
     * Each selected item takes the first campaign with an equal promotionId; items without a match
     * keep their current campaign.
     */
    private fun bindCampaigns(data: ECLiveCardData, campaigns: List<ECUICampaign>?): Unit {
        if (data.items == null) {
            return
        }
        val iterator = data.items!!.iterator()
        while (iterator.hasNext()) {
            val itemEntity = iterator.next()
            if (!itemEntity.isSelected || campaigns == null) {
                continue
            }
            for (campaign in campaigns) {
                if (itemEntity.promotionId == campaign.promotionId) {
                    itemEntity.campaign = campaign
                    break
                }
            }
        }
    }

    // region 替换 host
    private fun replaceCardImages(data: ECLiveCardData) {
        // Applied to every item, selected or not.
        data.items?.forEach { item ->
            replaceItemImages(item)
        }
    }

    private fun replaceItemImages(item: CommodityCardEntity) {
        // When the resolver returns null, imageUrl and avatarUrl are set to an empty string rather
        // than null.
        item.imageUrl = resolveImageUrl(item.imageUrl) ?: ""
        item.avatarUrl = resolveImageUrl(item.avatarUrl) ?: ""

        // 替换活动图片
        item.campaign?.let { campaign ->
            if (campaign.isGroup) {
                // 拼团图片
                campaign.groupData?.groupLabel = resolveImageUrl(campaign.groupData?.groupLabel)
            } else if (campaign.isSecKill) {
                // 秒杀图片
                campaign.pic = resolveImageUrl(campaign.pic)
            }
        }
    }

    /**
     * Empty strings come back unchanged; null and non-empty URLs both go to renameUrl with the
     * current image host.
     */
    private fun resolveImageUrl(url: String?): String? {
        if (url != null && url.isEmpty()) {
            return url
        }

        val hostUrl = NetHostProxyUtils.getImgHost()
        return NetHostProxyUtils.renameUrl(hostUrl, url)
    }

    // endregion 替换 host结束

    fun findSelectedItem(): CommodityCardEntity? {
        // The selected item is the one whose promotionId equals cardData.cardId; the result is
        // null if there is no data, no list or no match.
        return cardData?.let {
            val items = it.items ?: return null
            items.firstOrNull { item -> cardData?.cardId == item.promotionId }
        } ?: return null
    }

    fun hasCardId(): Boolean = cardData?.cardId?.isNotEmpty() == true

    /**
     * Falls back to the first item, so it is null only when there are no items.
     */
    fun getDisplayItem(): CommodityCardEntity? = findSelectedItem() ?: getFirstItem()

    private fun getFirstItem(): CommodityCardEntity? = cardData?.items?.firstOrNull()

    /**
     * Returns 0 both when the card id sits at index 0 and when nothing matches, so the two cases
     * look the same to callers.
     */
    fun getCurrentIndex(): Int {
        val items = cardData?.items ?: return 0
        items.forEachIndexed { index, itemEntity ->
            if (itemEntity?.promotionId == cardData?.cardId)  {
                return index
            }
        }
        return 0
    }

    /**
     * Matches by promotionId, not by identity, and has the same 0 fallback when nothing matches.
     */
    fun indexOfItem(itemEntity: CommodityCardEntity): Int {
        val items = cardData?.items ?: return 0
        items.forEachIndexed { index, entry ->
            if (entry?.promotionId == itemEntity.promotionId)  {
                return index
            }
        }
        return 0
    }

    /**
     * Returns the first entry with the same promotionId, otherwise the first item, or null when
     * there are no items.
     */
    fun findItemOrFirst(item: CommodityCardEntity?): CommodityCardEntity? {
        cardData?.items?.forEach { entry ->
            if (entry?.promotionId == item?.promotionId) {
                return entry
            }
        }
        return getFirstItem()
    }
}
