/*
 * Keeps the latest non-standard ad response in a process-wide singleton and indexes its sub-ads by
 * category string and its plans by parent plan id. updateAd is the entry point: it stores the
 * response, derives the server-to-local clock gap, adds the response to the indexes, fires waiting
 * callbacks and schedules a login prompt 3.5 seconds later on the main handler. Before the first
 * update the getters return null, -1, zero or an empty string.
 */
package com.alvabex.tv.plugin.ad.nonstandard.display

import com.alvabex.hostcommon.proxy.utils.HostBuildUtils
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.NonStandardAdBean
import com.alvabex.tv.plugin.service.login.LoginService
import com.alvabex.utility.GlobalHandler
import java.lang.ref.WeakReference

class NonStandardAdManager private constructor() {
    companion object {
        @JvmField val instance: NonStandardAdManager = InstanceHolder.cache
        @JvmStatic fun getInstance(): NonStandardAdManager = instance
    }

    object NonStandardAdManagerHolder {
        @JvmStatic fun getInstance(): NonStandardAdManager = instance
    }

    private var currentAd: NonStandardAdBean? = null
    private var showIntervalMs: Long = 0
    /**
     * Waiting callbacks are held weakly, so a caller must keep its own strong reference to the
     * lambda or it may be collected first; entries stay in the list and fire again on every later
     * updateAd until clearCallbacks.
     */
    private var callbacks = ArrayList<WeakReference<() -> Unit>>()
    private var serverTimeOffset: Long = 0

    // 一个广告下面可能包含多个subAd，本字典包含所有subAd，key是subAd的category，value是subAd
    private val subAdsByKey = HashMap<String, NonStandardAdBean.SubAd>()

    // 本字典包含所有广告计划，key为parentPlanId
    private val adsByPlanId = HashMap<Long, NonStandardAdBean.AdPlanInfo>()

    /**
     * 存储广告
     */
    fun updateAd(result: NonStandardAdBean) {
        this.currentAd = result
        // The offset is positive when the server clock is ahead: a server timeStamp of 1,000,500
        // against a local 1,000,000 gives 500.
        serverTimeOffset = result.timeStamp - System.currentTimeMillis()
        // indexAds reads currentAd rather than its argument, so the assignment above must come
        // first.
        indexAds(result)
        for (callback in callbacks) {
            callback.get()?.invoke()
        }

        // 显示登录
        GlobalHandler.getMainHandler().postDelayed({
            showLoginGuide()
        }, 3500L)
    }

    private fun showLoginGuide() {
        if (PluginSettings.inst().mLoginGuideEnable.enable()
            && HostBuildUtils.isEnableLogin()
        ) {
            val loginService = PluginServiceLocator.obtainService(LoginService::class.java)
            if (loginService.induceResult != null) {
                // 已有引导结果时不再发起
                return
            }
            loginService.queryInduce(
                "qr_code_login",
                "cold_start"
            )
            loginService.startLoginFlow()
        }
    }

    /**
     * Entries are added or overwritten but never cleared, so keys from an earlier response stay
     * reachable when a newer one omits them.
     */
    private fun indexAds(result: NonStandardAdBean) {
        val adList = getAdList()
        if (adList.isNullOrEmpty()) {
            return
        }
        adList.forEach {
            if (it != null) {
                // Each non-null ad overwrites this value, so the last one in the list wins; a
                // showInterval of 5 gives 5 * 60 * 1000 = 300000.
                showIntervalMs = it.showInterval * 60 * 1000L
                adsByPlanId[it.parentPlanId] = NonStandardAdBean.AdPlanInfo(it)

                it.subAds?.forEach { subAd ->
                    subAd.usageType = it.usageType
                    // An adType of 7 to 10 also registers the sub-ad under a fixed key. Its own
                    // categories are added next, and they replace what is already there, as does
                    // any later sub-ad with the same key.
                    when (subAd.adType) {
                        7 -> {
                            subAdsByKey["_fake_global_float"] = subAd
                        }

                        8 -> {
                            subAdsByKey["_fake_mine"] = subAd
                        }

                        9 -> {
                            subAdsByKey["fake_top_layout"] = subAd
                        }

                        10 -> {
                            subAdsByKey["incentive_ad"] = subAd
                        }
                        else -> {
                            // no-op
                        }
                    }
                    subAd.categories?.forEach { key ->
                        subAdsByKey[key] = subAd
                    }
                }
            }
        }
    }

    private fun getAdList(): List<NonStandardAdBean.Ad?>? {
        val data = this.currentAd?.data ?: return null
        return data.nads
    }

    fun addCallback(callback: () -> Unit) {
        // With an ad already stored, the callback runs at once on the calling thread and is not
        // kept; otherwise it waits for the next updateAd.
        if (currentAd != null) {
            callback.invoke()
        } else {
            callbacks.add(WeakReference(callback))
        }
    }

    fun clearCallbacks() {
        callbacks.clear()
    }

    fun getAdType(category: String): Int {
        return subAdsByKey[category]?.adType ?: -1
    }

    /**
     * 获取广告的视频ID
     */
    fun getVid(category: String): String? {
        return subAdsByKey[category]?.adDetail?.video?.vid
    }

    /**
     * 获取广告封面
     */
    fun getCoverUrl(category: String): String? {
        return subAdsByKey[category]?.adDetail?.video?.coverImg?.url
    }

    /**
     * 获取广告
     */
    fun getSubAd(category: String): NonStandardAdBean.SubAd? {
        return subAdsByKey[category]
    }

    /**
     * 获取广告计划
     */
    fun getParentAd(category: String): NonStandardAdBean.AdPlanInfo? {
        val subAd = getSubAd(category)
        return if (subAd != null) {
            adsByPlanId[subAd.parentPlanId]
        } else {
            null
        }
    }

    fun getAdByPlanId(planId: Long): NonStandardAdBean.AdPlanInfo? {
        return adsByPlanId[planId]
    }

    fun getPlanAdType(planId: Long?): Int {
        // A null plan id looks up key 0, and a missing plan gives -1.
        return adsByPlanId[planId ?: 0L]?.showCount2 ?: -1
    }

    fun getShowIntervalMs(): Long {
        return showIntervalMs
    }

    fun getServerTimeOffset(): Long {
        return serverTimeOffset
    }

    fun getRequestId(): String {
        return currentAd?.requestID ?: ""
    }


    private object InstanceHolder {
        val cache = NonStandardAdManager()
    }
}
