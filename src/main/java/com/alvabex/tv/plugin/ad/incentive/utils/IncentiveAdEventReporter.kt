/*
 * Builds analytics payloads for incentive ad screens and sends each one through
 * AppLogCompat.onEventV3 as a JSONObject, or as a key/value array for the log event. Most reports
 * start from buildCommonParams, which turns an optional StreamBean into content fields plus
 * ad_source, then append keys for the page. For IncentiveAdSource.INCENTIVE_TASK_PAGE, several
 * overloads ignore the caller's status and params and build a fresh payload instead. That payload
 * carries ad_type, parent_source and a status derived from RadicalIncentiveManager quota by
 * computeRewardStatus. Statuses are sent as enum ordinal strings, so reordering IncentiveAdStatus
 * changes the reported values.
 */
package com.alvabex.tv.plugin.ad.incentive.utils

import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.tv.plugin.ad.radical.IncentiveAdReporter
import com.alvabex.tv.plugin.ad.radical.RadicalIncentiveManager
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.business.ad.incentive.IncentiveAdButton
import com.alvabex.tv.plugin.common.business.ad.incentive.IncentiveAdQrcodeSource
import com.alvabex.tv.plugin.common.business.ad.incentive.IncentiveAdSource
import com.alvabex.tv.plugin.common.business.ad.incentive.IncentiveAdStatus
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.utility.AlbumAttributeUtils
import com.alvabex.tv.plugin.library.common.utility.StreamTypeUtils
import com.alvabex.tv.plugin.service.playercomponent.PlayerComponentFactory
import com.alvabex.utility.JsonUtils2
import org.json.JSONObject

object IncentiveAdEventReporter {
    @JvmStatic
    fun reportShow(adSource: IncentiveAdSource, bean: StreamBean?) {
        // The payload is only the common params, so a null bean sends just ad_source.
        AppLogCompat.onEventV3("incentive_ad_show", buildCommonParams(adSource, bean))
    }

    @JvmStatic
    fun reportClick(adSource: IncentiveAdSource, bean: StreamBean?) {
        AppLogCompat.onEventV3("incentive_ad_click", buildCommonParams(adSource, bean))
    }

    /**
     * Takes the content fields from a live bean, unlike the overload below, which takes serialized
     * params.
     */
    fun reportPageShow(adSource: IncentiveAdSource, bean: StreamBean?, pageType: String, status: IncentiveAdStatus) {
        AppLogCompat.onEventV3(
            "incentive_ad_page_show",
            buildCommonParams(adSource, bean).apply {
                JsonUtils2.appendParams(
                    this,
                    "page_type", pageType,
                    "incentive_ad_status", status.ordinal.toString()
                )
            }
        )
    }

    /**
     * eventCommonParams is JSON text. On the task page branch it is ignored along with pageType
     * and status, and the status is recomputed from the current quota.
     */
    fun reportPageShow(
        adSource: IncentiveAdSource, eventCommonParams: String, pageType: String, status: IncentiveAdStatus,
        parentSourceFromPage: String?
    ) {
        AppLogCompat.onEventV3(
            "incentive_ad_page_show",
            if (adSource == IncentiveAdSource.INCENTIVE_TASK_PAGE) {
                JSONObject().apply {
                    // Log params and common params come from IncentiveAdReporter, and only this
                    // branch mixes them with the local keys; the other branch relies on whatever
                    // the caller put in eventCommonParams.
                    IncentiveAdReporter.appendLogParams(this)
                    JsonUtils2.appendParams(
                        this,
                        "ad_type", "incentive_app_ad",
                        "parent_source", parentSourceFromPage,
                        "incentive_ad_status", computeRewardStatus().ordinal.toString()
                    )
                    IncentiveAdReporter.appendCommonParams(this, true)
                }
            } else {
                // Parsing happens here with no catch, so a non-empty string that is not valid JSON
                // throws JSONException out of this report call.
                parseEventParams(adSource, eventCommonParams).apply {
                    JsonUtils2.appendParams(
                        this,
                        "page_type", pageType,
                        "incentive_ad_status", status.ordinal.toString()
                    )
                }
            }
        )
    }

    fun reportPageClick(
        adSource: IncentiveAdSource, bean: StreamBean?, pageType: String, status: IncentiveAdStatus,
        button: IncentiveAdButton
    ) {
        AppLogCompat.onEventV3(
            "incentive_ad_page_click",
            buildCommonParams(adSource, bean).apply {
                JsonUtils2.appendParams(
                    this,
                    "page_type", pageType,
                    "incentive_ad_status", status.ordinal.toString(),
                    "button_name", button.buttonName
                )
            }
        )
    }

    /**
     * parentSourceFromPage defaults to null, so task page callers that omit it report
     * parent_source as null.
     */
    fun reportPageClick(
        adSource: IncentiveAdSource, eventCommonParams: String, pageType: String, status: IncentiveAdStatus,
        button: IncentiveAdButton, parentSourceFromPage: String? = null
    ) {
        AppLogCompat.onEventV3(
            "incentive_ad_page_click",
            if (adSource == IncentiveAdSource.INCENTIVE_TASK_PAGE) {
                JSONObject().apply {
                    IncentiveAdReporter.appendLogParams(this)
                    JsonUtils2.appendParams(
                        this,
                        "ad_type", "incentive_app_ad",
                        "parent_source", parentSourceFromPage,
                        "incentive_ad_status", computeRewardStatus().ordinal.toString(),
                        "button_name", button.buttonName
                    )
                    IncentiveAdReporter.appendCommonParams(this, true)
                }
            } else {
                // The button name is appended after parsing, so it goes into the parsed object
                // together with any keys already present in the string.
                parseEventParams(adSource, eventCommonParams).apply {
                    JsonUtils2.appendParams(
                        this,
                        "page_type", pageType,
                        "incentive_ad_status", status.ordinal.toString(),
                        "button_name", button.buttonName
                    )
                }
            }
        )
    }

    @JvmStatic
    fun reportQrCodeShow(
        adSource: IncentiveAdSource, qrcodeSource: IncentiveAdQrcodeSource,
        status: IncentiveAdStatus, parentSourceFromPage: String?
    ) {
        // On the task page branch qrcodeSource and status are unused. Unlike the page show and
        // page click branches, appendLogParams is not called here.
        AppLogCompat.onEventV3(
            "incentive_ad_qr_code_show",
            if (adSource == IncentiveAdSource.INCENTIVE_TASK_PAGE) {
                JSONObject().apply {
                    JsonUtils2.appendParams(
                        this,
                        "ad_type", "incentive_app_ad",
                        "parent_source", parentSourceFromPage,
                        "incentive_ad_status", computeRewardStatus().ordinal.toString()
                    )
                    IncentiveAdReporter.appendCommonParams(this, true)
                }
            } else {
                JSONObject().apply {
                    JsonUtils2.appendParams(
                        this,
                        "ad_source", adSource.source,
                        "enter_from", qrcodeSource.source,
                        "incentive_ad_status", status.ordinal.toString()
                    )
                }
            }
        )
    }

    /**
     * Takes no parent source and has no task page branch. INCENTIVE_TASK_PAGE therefore gets the
     * ad_source/enter_from shape with the caller's status.
     */
    @JvmStatic
    fun reportQrCodeShow(adSource: IncentiveAdSource, qrcodeSource: IncentiveAdQrcodeSource, status: IncentiveAdStatus) {
        AppLogCompat.onEventV3("incentive_ad_qr_code_show", JSONObject().apply {
            JsonUtils2.appendParams(
                this,
                "ad_source", adSource.source,
                "enter_from", qrcodeSource.source,
                "incentive_ad_status", status.ordinal.toString()
            )
        })
    }

    fun reportSuccessPageShow(
        adSource: IncentiveAdSource,
        qrcodeSource: IncentiveAdQrcodeSource,
        status: IncentiveAdStatus,
        parentSourceFromPage: String? = null
    ) {

        // Uses the same branching as reportQrCodeShow, but both branches fill one JSONObject
        // instead of choosing between two.
        AppLogCompat.onEventV3("incentive_ad_success_page", JSONObject().apply {
            if (adSource == IncentiveAdSource.INCENTIVE_TASK_PAGE) {
                JsonUtils2.appendParams(
                    this,
                    "ad_type", "incentive_app_ad",
                    "parent_source", parentSourceFromPage,
                    "incentive_ad_status", computeRewardStatus().ordinal.toString()
                )
                IncentiveAdReporter.appendCommonParams(this, true)
            } else {
                JsonUtils2.appendParams(
                    this,
                    "ad_source", adSource.source,
                    "enter_from", qrcodeSource.source,
                    "incentive_ad_status", status.ordinal.toString()
                )
            }
        })
    }

    /**
     * Each call resolves PlayerComponentFactory through PluginServiceLocator to turn category_name
     * into enter_from. A missing log_pb or author_id becomes an empty string rather than being
     * left out.
     */
    private fun buildCommonParams(adSource: IncentiveAdSource?, bean: StreamBean?): JSONObject {
        return JSONObject().apply {
            bean?.let {
                JsonUtils2.appendParams(
                    this,
                    "impr_id", it.log_pb?.impr_id ?: "",
                    "impr_type", it.log_pb?.impr_type ?: "",
                    "group_id", (if (it.group_source == 24) it.businessModel.album_id else it.businessModel.episode_id).toString(),
                    "group_source", it.group_source.toString(),
                    "author_id", it.businessModel.author_id ?: "",
                    "enter_from", PluginServiceLocator.obtainService(PlayerComponentFactory::class.java).resolveUrl(it.businessModel.category_name),
                    "category_name", it.businessModel.category_name,
                    "highlight_id", it.businessModel.episode_id.toString(),
                    "is_highlight", if (StreamTypeUtils.isSeriesEpisode(it)) {
                        "1"
                    } else {
                        "2"
                    }
                )
            }
            // Quota and reset guide reports pass null here, so their payloads carry no ad_source.
            adSource?.let {
                JsonUtils2.appendParams(this, "ad_source", it.source)
            }
        }
    }

    /**
     * An empty string gives an empty object. ad_source is written after parsing, so it is present
     * even when the caller's string lacked it.
     */
    private fun parseEventParams(adSource: IncentiveAdSource, eventParams: String): JSONObject {
        val json =
            if (eventParams.isEmpty()) {
                JSONObject()
            } else {
                JSONObject(eventParams)
            }
        JsonUtils2.appendParams(json, "ad_source", adSource.source)
        return json
    }

    /**
     * Serializes the same content fields as buildCommonParams but without ad_source. A null bean
     * yields an empty JSON object, which the String overloads parse back.
     */
    fun buildParamsString(bean: StreamBean?) = JSONObject().apply {
        bean?.let {
            JsonUtils2.appendParams(
                this,
                "impr_id", it.log_pb?.impr_id ?: "",
                "impr_type", it.log_pb?.impr_type ?: "",
                "group_id", (if (it.group_source == 24) it.businessModel.album_id else it.businessModel.episode_id).toString(),
                "group_source", it.group_source.toString(),
                "author_id", it.businessModel.author_id ?: "",
                "enter_from", PluginServiceLocator.obtainService(PlayerComponentFactory::class.java).resolveUrl(it.businessModel.category_name),
                "category_name", it.businessModel.category_name,
                "highlight_id", it.businessModel.episode_id.toString(),
                "is_highlight", if (StreamTypeUtils.isSeriesEpisode(it)) "1" else "2"
            )
        }
    }.toString()

    /**
     * Sends plain key/value pairs instead of a JSONObject, with no content or ad fields attached.
     */
    fun reportLog(func: String, msg: String) {
        AppLogCompat.onEventV3("incentive_ad_log", arrayOf(
            "func", func,
            "msg", msg
        ))
    }

    // Derives the reward status from the gained count and the limit of the current ad quota
    private fun computeRewardStatus(): IncentiveAdStatus {
        // gained is quota minus remaining. For example, quota 5 and remaining 3 give gained 2, and
        // 5 - 2 > 0 returns GAIN_REWARDS. With remaining 0, gained 5 reaches the limit, giving
        // CANNOT_GAIN_REWARDS. With no adInfo or strategy, both values are 0, giving
        // NOT_GAIN_REWARDS.
        val gainedCount = RadicalIncentiveManager.adInfo?.strategy?.let { it.quota - it.remaining } ?: 0
        val limit = RadicalIncentiveManager.adInfo?.strategy?.quota ?: 0
        return if (gainedCount <= 0) {
            IncentiveAdStatus.NOT_GAIN_REWARDS
        } else if (gainedCount > 0 &&  (limit - gainedCount) > 0) {
            IncentiveAdStatus.GAIN_REWARDS
        } else if (gainedCount >= limit) {
            IncentiveAdStatus.CANNOT_GAIN_REWARDS
        } else {
            IncentiveAdStatus.UNKNOWN
        }
    }

    fun reportUsingQuotaShow(bean: StreamBean?, type: String, status: IncentiveAdStatus) {
        // The event is sent only when StreamTypeUtils.isSeriesEpisode accepts the bean. The
        // nullable bean is passed to that check as is.
        if (!StreamTypeUtils.isSeriesEpisode(bean)) return
        AppLogCompat.onEventV3("incentive_ad_using_quota_show", buildCommonParams(null, bean).apply {
            JsonUtils2.appendParams(
                this,
            "type", type,
                "incentive_ad_status", status.ordinal.toString()
            )
        })
    }

    fun reportUsingQuotaClick(bean: StreamBean?, buttonName: String, status: IncentiveAdStatus) {
        // Uses the same series episode filter as reportUsingQuotaShow, so a matching show and
        // click are dropped or sent together.
        if (!StreamTypeUtils.isSeriesEpisode(bean)) return
        AppLogCompat.onEventV3("incentive_ad_using_quota_click", buildCommonParams(null, bean).apply {
            JsonUtils2.appendParams(
                this,
                "button_name", buttonName,
                "incentive_ad_status", status.ordinal.toString()
            )
        })
    }

    fun reportResetPlayGuideShow(bean: StreamBean?) {
        // A null bean is dropped here because buildResetPlayGuideParams requires a non-null bean.
        if (null == bean) return
        AppLogCompat.onEventV3("lv_reset_play_guide_show", buildResetPlayGuideParams(bean))
    }

    fun reportResetPlayGuideClick(bean: StreamBean?) {
        if (null == bean) return
        AppLogCompat.onEventV3("lv_reset_play_guide_click", buildResetPlayGuideParams(bean))
    }

    /**
     * Adds album and episode fields on top of the common params, so episode_id duplicates
     * highlight_id. is_trial_watch is "1" when StreamTypeUtils.isPaidContent is true. access_way
     * checks bit 2 before bit 18, so an album with both bits reports "single".
     */
    private fun buildResetPlayGuideParams(bean: StreamBean): JSONObject {
        return buildCommonParams(null, bean).apply {
            JsonUtils2.appendParams(
                this,
                "album_id", "" + bean.businessModel.album_id,
                "album_title", bean.businessModel.album_title,
                "episode_id", "" + bean.businessModel.episode_id,
                "is_trial_watch", if (StreamTypeUtils.isPaidContent(bean)) "1" else "0",
                "access_way", if (AlbumAttributeUtils.hasAttributeBit2(bean.businessModel.lv_attribute)) "single" else if (AlbumAttributeUtils.hasAttributeBit18(bean.businessModel.lv_attribute)) "vip" else "free",
                "position", "detail"
            )
        }
    }
}
