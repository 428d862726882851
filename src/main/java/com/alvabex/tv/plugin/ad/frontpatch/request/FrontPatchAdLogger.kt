/*
 * Sends front-patch ad events to the app log as JSON payloads. Each report method gets a base
 * object from one of two builders and then adds or overwrites its own keys before calling
 * AppLogCompat.onEventV3. buildFrontPatchJson takes a FrontPatchAd and buildAdEventJson takes a
 * UnifiedAdInfo, and both fill the same six keys. A null ad or info makes the builder return null,
 * so no event is sent. reportDrawAdClick alone builds its own payload and goes through
 * MobClickCombiner.
 */
package com.alvabex.tv.plugin.ad.frontpatch.request

import android.text.TextUtils
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.tv.plugin.ad.frontpatch.bean.FrontPatchAd
import com.alvabex.tv.plugin.ad.info.UnifiedAdInfo
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.utility.JsonUtil
import com.ss.android.common.lib.MobClickCombiner
import org.json.JSONObject

/**
 * 播放短贴广告上报
 */
object FrontPatchAdLogger {
    /**
     * Returns the object itself, so callers using instance and callers using the object name reach
     * the same singleton.
     */
    val instance get() = this

    fun reportPlay(ad: FrontPatchAd?, isDrawAd: Boolean) {
        val json = buildFrontPatchJson(ad, isDrawAd)
        json?.let {
            AppLogCompat.onEventV3("play", it)
        }
    }

    fun reportShow(ad: FrontPatchAd?, isDrawAd: Boolean) {
        val json = buildFrontPatchJson(ad, isDrawAd)
        json?.let {
            AppLogCompat.onEventV3("show", it)
        }
    }

    fun reportShowOver(ad: FrontPatchAd?, isDrawAd: Boolean, duration: Int) {
        val json = buildFrontPatchJson(ad, isDrawAd)
        json?.run {
            put("duration", duration)
            AppLogCompat.onEventV3("show_over", this)
        }
    }

    /**
     * Sends play_break when isBreak is true and play_over otherwise, with duration, video_length
     * and percent added as given.
     */
    fun reportPlayEnd(
        ad: FrontPatchAd?,
        isDrawAd: Boolean,
        isBreak: Boolean,
        duration: Int,
        videoLength: Int,
        percent: Int
    ) {
        val json = buildFrontPatchJson(ad, isDrawAd)
        json?.run {
            put("duration", duration)
            put("video_length", videoLength)
            put("percent", percent)
            AppLogCompat.onEventV3(if (isBreak) "play_break" else "play_over", this)
        }
    }

    /**
     * The draw flag is the inverse of isFullScreen, so a full_screen event is tagged feed_ad and a
     * resize_screen event is tagged draw_ad.
     */
    fun reportFullScreenChange(ad: FrontPatchAd?, isFullScreen: Boolean) {
        val json = buildFrontPatchJson(ad, !isFullScreen)
        json?.let {
            AppLogCompat.onEventV3(if (isFullScreen) "full_screen" else "resize_screen", it)
        }
    }

    /**
     * refer is written after the builder's default, so the payload carries qrcode instead of
     * video. The tag is draw_ad because the builder's default flag is used.
     */
    fun reportQrcodeShow(info: UnifiedAdInfo?) {
        val json = buildAdEventJson(info)
        json?.run {
            put("refer", "qrcode")
            AppLogCompat.onEventV3("qrcode_show", this)
        }
    }

    /**
     * Bypasses the shared builders: the payload holds only log_extra, refer, is_ad_event as the
     * string 1, and duration. The ad id travels as the value argument of MobClickCombiner.onEvent,
     * with an extra value of 0.
     */
    fun reportDrawAdClick(info: UnifiedAdInfo?, duration: Int) {
        if (info == null) {
            return
        }
        val json = JsonUtil.buildJsonObject(
            "log_extra", if (TextUtils.isEmpty(info.logExtra)) "" else info.logExtra,
            "refer", "video",
            "is_ad_event", "1"
        )
        JsonUtil.putJson(json, "duration", duration)
        MobClickCombiner.onEvent(
            AbsPluginApplication.getInst(),
            "draw_ad",
            "click",
            info.adId,
            0L,
            json
        )
    }

    fun reportSkip(info: UnifiedAdInfo?, duration: Int) {
        val json = buildAdEventJson(info)
        json?.run {
            put("duration", duration)
            AppLogCompat.onEventV3("skip", this)
        }
    }

    fun reportOtherShow(info: UnifiedAdInfo?) {
        val json = buildAdEventJson(info)
        json?.run {
            put("refer", "card")
            AppLogCompat.onEventV3("othershow", this)
        }
    }

    fun reportOtherShowOver(info: UnifiedAdInfo?) {
        val json = buildAdEventJson(info)
        json?.run {
            put("refer", "card")
            AppLogCompat.onEventV3("othershow_over", this)
        }
    }

    /**
     * Writes is_ad_event 1, a tag of draw_ad or feed_ad from the flag, category umeng, refer
     * video, log_extra and the ad id as value. TextUtils.isEmpty treats null and empty alike, so a
     * missing logExtra becomes an empty string. Later put calls by callers replace these keys.
     */
    fun buildAdEventJson(
        info: UnifiedAdInfo?,
        isDrawAd: Boolean = true,
    ): JSONObject? {
        if (info == null) {
            return null
        }
        return JSONObject().apply {
            put("is_ad_event", 1)
            put("tag", if (isDrawAd) "draw_ad" else "feed_ad")
            put("category", "umeng")
            put("refer", "video")
            put("log_extra", if (TextUtils.isEmpty(info.logExtra)) "" else info.logExtra)
            put("value", info.adId)
        }
    }

    fun buildFrontPatchJson(ad: FrontPatchAd?, isDrawAd: Boolean): JSONObject? {
        return ad?.run {
            val json = JSONObject()
            json.put("is_ad_event", 1)
            json.put("tag", if (isDrawAd) "draw_ad" else "feed_ad")
            json.put("category", "umeng")
            json.put("refer", "video")
            json.put("log_extra", if (TextUtils.isEmpty(logExtra)) "" else logExtra)
            json.put("value", adId)
            json
        }
    }
}
