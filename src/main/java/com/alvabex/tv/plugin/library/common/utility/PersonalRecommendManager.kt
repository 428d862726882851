/*
 * Stores the content and ad personalized-recommendation switches in SharedPrefHelper, reports them
 * as AppLogCompat events, and posts the ad switch to the server. personalRecommend caches the
 * content switch at object init. setPersonalRecommend compares a new value against that cache and,
 * on a change, flags every key registered through addShieldKey so components can check
 * isKeyEnabled. fetchAdRecommend runs AdRecommendFetcher on an async thread and observes it on the
 * main thread with a consumer that discards the result. reportDailyStatus uses the stored last
 * start time to send one status event per calendar day.
 */
package com.alvabex.tv.plugin.library.common.utility

import android.text.TextUtils
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.hostcommon.proxy.common.network.NetworkUtilsCompat
import com.alvabex.hostcommon.proxy.utils.UrlBuilder
import com.alvabex.lightrx.Observable
import com.alvabex.lightrx.Schedulers
import com.alvabex.lightrx.Subscriber
import com.alvabex.lightrx.android.schedulers.AndroidSchedulers
import com.alvabex.lightrx.functions.Consumer
import com.alvabex.tv.plugin.app.framework.leak.RequestMonitor
import com.alvabex.tv.plugin.app.framework.constant.TvConstants
import com.alvabex.tv.plugin.app.framework.excepitons.NetworkDisconnectException
import com.alvabex.tv.plugin.app.framework.excepitons.NetworkResponseException
import com.alvabex.tv.plugin.utils.SharedPrefHelper
import com.alvabex.utility.JsonUtils2
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.HashMap

object PersonalRecommendManager {
    /**
     * Refers to the object itself, exposed as a static field for Java callers.
     */
    @JvmField val instance = this
    /**
     * 是否进行个性化推荐
     */
    private var personalRecommend = isPersonalRecommend()

    /**
     * 记录个性化推荐开关变化后各组件对应页面是否需要切换
     * 组件中shieldStatusMap获取key对应的value, false代表个性化推荐开关未变化, true代表个性化推荐开关发生变化
     */
    private val shieldStatusMap = linkedMapOf<String, Boolean>()

    /**
     * Returns the live map, not a copy, so later flag changes show through it.
     */
    fun getShieldStatusMap(): Map<String, Boolean> {
        return shieldStatusMap
    }

    /**
     * 添加避免个性化推荐开关导致切换页面的组件
     */
    fun addShieldKey(key: String?) {
        key?.also {
            // Re-adding an existing key resets its flag to false.
            shieldStatusMap[it] = false
        }
    }

    /**
     * 判断组件对应的页面是否需要进行切换（个性化推荐状态变化导致的）
     */
    fun isKeyEnabled(key: String): Boolean {
        // An unregistered key gives false.
        return shieldStatusMap[key] ?: false
    }


    /**
     * 设置内容个性化推荐
     * @param value Boolean
     */
    fun setPersonalRecommend(value: Boolean) {
        // The value is persisted before the comparison. The comparison uses the cached value, not
        // the stored one. Flags stay true until addShieldKey resets them.
        SharedPrefHelper.getInstance().putBoolean(
            "sp_personal_recommand", "key_content_personal_recommand", value
        )
        if (personalRecommend != value) {
            //重置页面状态
            shieldStatusMap.keys.forEach {
                shieldStatusMap[it] = true
            }
        }
        personalRecommend = value
    }

    /**
     * 内容个性化推荐开关
     * @return Boolean
     */
    fun isPersonalRecommend(): Boolean {
        return SharedPrefHelper.getInstance().getBoolean(
            "sp_personal_recommand", "key_content_personal_recommand", true
        )
    }

    /**
     * 内容个性化推荐行为类型 1为关 0为开
     * @return Int
     */
    fun getPersonalRecommendType(): Int {
        // When the switch was never set, it defaults to on, which gives 0.
        return if (isPersonalRecommend()) 0 else 1
    }

    /**
     * 设置广告个性化推荐
     * @param value Boolean
     */
    fun setAdPersonalRecommend(value: Boolean) {
        SharedPrefHelper.getInstance().putBoolean(
            "sp_personal_recommand", "key_ad_personal_recommand", value
        )
    }

    /**
     * 广告个性化推荐开关
     * @return Boolean
     */
    fun isAdPersonalRecommend(): Boolean {
        return SharedPrefHelper.getInstance().getBoolean(
            "sp_personal_recommand", "key_ad_personal_recommand", true
        )
    }

    /**
     * 保存启动时间
     * @param time Long
     */
    private fun setAppStartTime(time: Long) {
        SharedPrefHelper.getInstance().putLong(
            "sp_personal_recommand", "key_app_start_time", time
        )
    }

    /**
     * 获取启动时间
     * @return Long
     */
    private fun getAppStartTime(): Long {
        // Gives 0 when no start time was ever saved.
        return SharedPrefHelper.getInstance().getLong(
            "sp_personal_recommand", "key_app_start_time", 0L
        )
    }

    /**
     * 提交广告个性化推荐开关状态
     */
    fun fetchAdRecommend() {
        Observable.create(AdRecommendFetcher).subscribeOn(Schedulers.asyncThread())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(NoOpJsonConsumer)
    }

    /**
     * 上报行为上报(内容个性化推荐)
     * @param value Boolean
     * @param isAdPersonalRecommend Boolean
     */
    fun reportRecommendShieldSwitch(value: Boolean, isAdPersonalRecommend: Boolean) {
        // status carries value, ad_status carries isAdPersonalRecommend, and type carries the
        // stored content switch at call time.
        AppLogCompat.onEventV3(
            "recommendation_shield_switch", JsonUtils2.buildJson(
                "status", if (value) {
                    "open"
                } else "close", "ad_status", if (isAdPersonalRecommend) {
                    "open"
                } else "close", "type", if (isPersonalRecommend()) "open" else "close"
            )
        )
    }

    /**
     * 上报行为上报(广告个性化推荐)
     * @param value Boolean
     * @param isPersonalRecommend Boolean
     */
    fun reportAdShieldSwitch(value: Boolean, isPersonalRecommend: Boolean) {
        // Here ad_status carries the isPersonalRecommend argument, and type carries the stored ad
        // switch.
        AppLogCompat.onEventV3(
            "ad_shield_switch", JsonUtils2.buildJson(
                "status", if (value) {
                    "open"
                } else "close", "ad_status", if (isPersonalRecommend) {
                    "open"
                } else "close", "type", if (isAdPersonalRecommend()) "open" else "close"
            )
        )
    }

    /**
     * 每日首次启动时上报个性化推荐开关状态
     */
    fun reportDailyStatus() {
        // On the first call the stored time is 0, which formats to a different date than today, so
        // the event is sent.
        val time = System.currentTimeMillis()
        val lastAppStartTime = getAppStartTime()
        val todayStr = SimpleDateFormat.getDateInstance().format(time)
        val startTime = SimpleDateFormat.getDateInstance().format(lastAppStartTime)
        if (!TextUtils.isEmpty(todayStr) && !TextUtils.isEmpty(startTime)) {
            // 保存当前启动时间
            setAppStartTime(time)
            // A stored time later than now, such as after the clock moved back, skips the report
            // even on a new date.
            if (time > lastAppStartTime && todayStr != startTime) {
                // 上报当日首次启动
                AppLogCompat.onEventV3(
                    "recommendation_shield_act", JsonUtils2.buildJson(
                        "status", if (isPersonalRecommend()) "open" else "close", "ad_status", if (isAdPersonalRecommend()) "open" else "close"
                    )
                )
            }
        }
    }

    private val NoOpJsonConsumer = Consumer<JSONObject?> { }

    /**
     * 提交广告个性化推荐开关状态
     */
    private object AdRecommendFetcher :
        Observable.OnSubscribe<JSONObject?> {
        override fun call(objectSubscriber: Subscriber<in JSONObject?>) {
            // Without a network the request is not attempted.
            if (!NetworkStateChecker.isNetworkAvailable()) {
                objectSubscriber.onError(
                    NetworkDisconnectException()
                )
                return
            }

            val urlBuilder =
                UrlBuilder(TvConstants.TV_PERSONAL_AD_RECOMMAND_URL)
            try {
                val monitor = RequestMonitor(TvConstants.TV_PERSONAL_AD_RECOMMAND_URL)
                val params: MutableMap<String?, String?> = HashMap()
                // "1" means the ad switch is on and "0" means it is off.
                params["status"] = if (isAdPersonalRecommend()) "1" else "0"
                val finalUrl = urlBuilder.build()
                val response =
                    NetworkUtilsCompat.executePost(1024000, finalUrl, params)
                monitor.markRequestEnd()
                // A null response is reported as NetworkResponseException.
                if (response == null) {
                    objectSubscriber.onError(NetworkResponseException())
                } else {
                    val jsonObj = JSONObject(response)
                    val code = jsonObj.optInt("code")

                    // optInt returns 0 when code is missing, so a reply without code counts as
                    // success. The monitor is reported only on success.
                    if (code == 0) {
                        objectSubscriber.onNext(jsonObj)
                        objectSubscriber.onCompleted()
                        monitor.report()
                    } else {
                        // Any other code fails with the server message and logs a failure event.
                        val message = jsonObj.optString("message")
                        objectSubscriber.onError(Throwable(message))
                        AppLogCompat.onEventV3(
                            "ad_recommand_post_fail", JsonUtils2.buildJson("error", message)
                        )
                    }
                }
            } catch (throwable: Exception) {
                // JSON parse and request exceptions both end here, without a monitor report.
                objectSubscriber.onError(throwable)
            }
        }
    }
}
