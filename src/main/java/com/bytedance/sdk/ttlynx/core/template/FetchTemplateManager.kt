/*
 * Turns a server-supplied FetchWayConfig into an ordered queue of template sources on a
 * ChannelAndKeyOption, then drains that queue to load the template. interceptOption fills
 * option.fetchTemplateWay, first from the channel-wide setting and then from a per-templateKey
 * setting that replaces it. checkRequestTemplate polls one entry at a time and hands it to the CDN
 * or local-asset provider. Each provider failure appends its code to option.fallbackReason and
 * recurses to the next entry. Because the queue is consumed as it is read, the option holds the
 * progress of one fetch.
 */
package com.bytedance.sdk.ttlynx.core.template

import com.bytedance.common.utility.StringUtils
import com.bytedance.sdk.ttlynx.api.model.ChannelAndKeyOption
import com.bytedance.sdk.ttlynx.api.model.FetchWayConfig
import com.bytedance.sdk.ttlynx.api.template.IProviderCallBack
import com.bytedance.sdk.ttlynx.core.TTLynxDepend
import com.bytedance.sdk.ttlynx.core.template.provider.LynxLocalTemplateProvider
import com.bytedance.sdk.ttlynx.core.template.provider.LynxOnlineTemplateProvider

import java.util.Locale

object FetchTemplateManager {
    private const val TAG = "FetchTemplateManager"
    /**
     * 从接口中初始化请求模板的优先级
     */
    fun interceptOption(option: ChannelAndKeyOption, fetchWayConfig: FetchWayConfig?) {
        // A null config leaves the option's existing queue, domain and asset name untouched.
        if (fetchWayConfig == null) {
            return
        }
        if (!StringUtils.isEmpty(fetchWayConfig.lynxGoofyDomain)) {
            option.lynxCdnTemplateDomain = fetchWayConfig.lynxGoofyDomain
        }
        val query = option.templateKey

        // 更新 ChannelFetchWay
        val channelFetchWay = fetchWayConfig.channelFetchWay
        // An empty channel setting keeps the current queue, while any non-empty one clears it
        // first. "none" is matched as a substring, so "none|online" leaves the queue empty and the
        // later fetch fails at once.
        if (!StringUtils.isEmpty(channelFetchWay.fetchWay)) {
            option.fetchTemplateWay.clear()
            if (!channelFetchWay.fetchWay.contains("none")) {
                // For example, "online|local" queues online and then local, in that order, and
                // addFetchWayToQueue drops unknown tokens.
                val fetchWays = channelFetchWay.fetchWay.split("|")
                addFetchWayToQueue(fetchWays, option)
                if (option.fetchTemplateWay.contains("local")) {
                    if (!StringUtils.isEmpty(channelFetchWay.localTemplateName)) {
                        option.localTemplateAssetName = channelFetchWay.localTemplateName
                    }
                }
            }
        }
        // 更新 KeyFetchWay
        val keyFetchWay = fetchWayConfig.singleKeyFetchWay[query]
        // The per-key entry overrides the channel result. With channel "online|local" and key
        // "local", the queue ends up holding just local.
        if (keyFetchWay != null) {
            if (!StringUtils.isEmpty(keyFetchWay.fetchWay)) {
                option.fetchTemplateWay.clear()
                if (!keyFetchWay.fetchWay.contains("none")) {
                    val fetchWays = keyFetchWay.fetchWay.split("|")
                    addFetchWayToQueue(fetchWays, option)
                    if (option.fetchTemplateWay.contains("local")) {
                        // The channel asset name is applied first, so the key's own name wins when
                        // it is set.
                        if (!StringUtils.isEmpty(channelFetchWay.localTemplateName)) {
                            option.localTemplateAssetName = channelFetchWay.localTemplateName
                        }
                        if (!StringUtils.isEmpty(keyFetchWay.localTemplateName)) {
                            option.localTemplateAssetName = keyFetchWay.localTemplateName
                        }
                    }
                }
            } else if (!StringUtils.isEmpty(keyFetchWay.localTemplateName)) {
                if (option.fetchTemplateWay.contains("local")) {
                    option.localTemplateAssetName = keyFetchWay.localTemplateName
                }
            }
        }
    }

    /**
     * 检测重试请求
     */
    fun checkRequestTemplate(option: ChannelAndKeyOption, callback: TemplateManager.InnerTemplateCallback, errorCode: Int) {
        // This runs both on the first call and after every failed source, and the caller receives
        // the last errorCode together with the accumulated fallbackReason.
        if (option.fetchTemplateWay.isEmpty()) {
            callback.onGetTemplateFailed(errorCode,option.fallbackReason)
            return
        }
        val fetchSubWay = option.fetchTemplateWay.poll()
        if (fetchSubWay != null) {
            if (!checkIsFetchWay(fetchSubWay)) {
                // An entry that fails validation counts as a failure with code 28, and the next
                // entry is tried. Each call polls one entry, so the recursion stops once the queue
                // is empty.
                var error =  28
                option.fallbackReason = option.fallbackReason + "_errorCode" +error
                TTLynxDepend.logger.i(TAG, "[checkRequestTemplate] Fail errorCode: $error" +"url:"+option.channel+"/"+option.templateKey+ " reason:${option.fallbackReason}")
                checkRequestTemplate(option, callback, 28)
                return
            }
            // Dispatch normalizes the queued string the same way checkIsFetchWay does.
            val normalizedWay = fetchSubWay.trim().lowercase(Locale.US)
            if (normalizedWay == "online") {
                TTLynxDepend.logger.i(TAG, "[requestFromCDN]: url:"+option.channel+"/"+option.templateKey+" reason:${option.fallbackReason}")
                LynxOnlineTemplateProvider.requestCdnTemplate(option, object : IProviderCallBack {
                    override fun onGetTemplateSuccess(template: ByteArray, path: String, totalSize: Long, subWay: String) {
                        callback.onGetTemplateSuccess(template, path, totalSize, "online", subWay, option.fallbackReason)
                    }

                    // For example, with reason "r", if online fails with 5 and then local fails
                    // with 7, the caller gets 7 and "r_errorCode5_errorCode7".
                    override fun onGetTemplateFailed(errorCode: Int) {
                        option.fallbackReason = option.fallbackReason + "_errorCode" + errorCode
                        TTLynxDepend.logger.i(TAG, "[requestFromCdn] Fail errorCode: $errorCode" +"url:"+option.channel+"/"+option.templateKey+ " reason:${option.fallbackReason}")
                        checkRequestTemplate(option, callback, errorCode)
                    }
                })
            } else if (normalizedWay == "local") {
                TTLynxDepend.logger.i(TAG, "[requestFromLocal]: url:"+option.channel+"/"+option.templateKey+" reason:${option.fallbackReason}")
                LynxLocalTemplateProvider.loadLocalTemplate(TTLynxDepend.context, option, object : IProviderCallBack {

                    override fun onGetTemplateSuccess(template: ByteArray, path: String, totalSize: Long, subWay: String) {
                        callback.onGetTemplateSuccess(template, path, totalSize, "local", subWay, option.fallbackReason)
                    }

                    override fun onGetTemplateFailed(errorCode: Int) {
                        option.fallbackReason = option.fallbackReason + "_errorCode" + errorCode
                        TTLynxDepend.logger.i(TAG, "[requestFromLocal] Fail errorCode: $errorCode" +"url:"+option.channel+"/"+option.templateKey+ " reason:${option.fallbackReason}")
                        checkRequestTemplate(option, callback, errorCode)
                    }
                })
            }
        }
    }

    /**
     * 把接口返回的加载顺序放进队列里
     */
    private fun addFetchWayToQueue(fetchWays: List<String>?, option: ChannelAndKeyOption) {
        // The order from the split is kept, and only entries accepted by checkIsFetchWay are
        // queued.
        if (fetchWays == null) {
            return
        }
        for (subWay in fetchWays) {
            if (checkIsFetchWay(subWay)) {
                option.addFetchTemplateWay(subWay)
            }
        }
    }

    private fun checkIsFetchWay(way: String?): Boolean {
        // runCatching turns the null dereference into false. Matching ignores case and surrounding
        // spaces, so " Online " is accepted.
        return kotlin.runCatching {
            val value = way!!.trim().lowercase(Locale.US)
            value == "local" || value == "online"
        }.getOrDefault(false)
    }

}
