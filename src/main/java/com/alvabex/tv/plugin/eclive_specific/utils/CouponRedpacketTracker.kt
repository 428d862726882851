/*
 * Sends coupon and red-packet analytics events through AppLogCompat.onEventV3. Each public track
 * method builds its parameters with buildLogParams. That function writes the room and entry fields
 * shared by all events, then adds keys chosen by the runtime type of data.obj: CouponMeta,
 * CouponApplyResult or RedpackMeta. Pop-up events also add a description, which couponDescription
 * picks from the hours left before the coupon expires. The two result events add their outcome
 * fields. The coupon style name is read from PluginSettings on each use, so a settings change
 * shows up in the next event.
 */
package com.alvabex.tv.plugin.eclive_specific.utils

import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.eclive_specific.data.AppliedCouponData
import com.alvabex.tv.plugin.eclive_specific.data.CouponApplyResult
import com.alvabex.tv.plugin.eclive_specific.data.CouponConfig
import com.alvabex.tv.plugin.eclive_specific.data.CouponMeta
import com.alvabex.tv.plugin.eclive_specific.data.RedpackEntity as RedpackMeta
import com.alvabex.tv.plugin.library.block.LiveDataParser
import com.alvabex.tv.plugin.library.common.model.LiveBean
import org.json.JSONObject

/**
 * The entity is built only once, on the first read of noLoginRedPacketMeta. Its activity id is the
 * literal string "null", and its type 1 makes buildLogParams report "platform_redpack".
 */
private val noLoginRedPacketMetaLazy = lazy { RedpackMeta().apply {
    redpackActivityId = "null"
    redpackType = 1
} }

val noLoginRedPacketMeta by noLoginRedPacketMetaLazy

/**
 * The setting is read again on every access. Values 1 to 4 map to style names, and any other value
 * or null gives an empty string.
 */
private val couponStyle
    get() = when (PluginSettings.inst().mLiveCouponStyle.get() as Int?) {
        1 -> "sticker"
        2 -> "price_sticker"
        3 -> "card"
        4 -> "product_list_card"
        else -> ""
    }

object CouponRedpacketTracker {

/**
 * 优惠券曝光打点
 */
fun trackCouponShow(data: ShortTouchReportData?) {
    // When data is null, the event is still sent, with null params.
    AppLogCompat.onEventV3(
        "tobsdk_livesdk_coupon_show",
        data?.buildLogParams()
    )
}

/**
 * 优惠券聚焦打点
 */
fun trackCouponFocus(data: ShortTouchReportData?) {
    AppLogCompat.onEventV3(
        "tobsdk_livesdk_coupon_focus",
        data?.buildLogParams()
    )
}

/**
 * 优惠券点击打点
 */
fun trackCouponClick(data: ShortTouchReportData?) {
    AppLogCompat.onEventV3(
        "tobsdk_livesdk_coupon_click",
        data?.buildLogParams()
    )
}

/**
 * 短触优惠券弹窗曝光打点
 */
fun trackCouponPopShow(data: ShortTouchReportData?, coupon: CouponConfig?) {
    AppLogCompat.onEventV3(
        "tobsdk_livesdk_coupon_pop_show",
        data?.buildLogParams(coupon)?.also { json ->
            val couponMeta = (data.obj as? CouponMeta)
            if (couponMeta != null) {
                json.put("des", couponDescription(couponMeta, coupon))
            }
        }
    )
}

/**
 * 短触优惠券弹窗点击打点
 */
fun trackCouponPopClick(data: ShortTouchReportData?, coupon: CouponConfig?) {
    AppLogCompat.onEventV3(
        "tobsdk_livesdk_coupon_pop_click",
        data?.buildLogParams(coupon)?.also { json ->
            val couponMeta = (data.obj as? CouponMeta)
            if (couponMeta != null) {
                json.put("des", couponDescription(couponMeta, coupon))
            }
        }
    )
}

/**
 * 直达券挽留弹窗曝光打点
 */
fun trackCouponDetentionPopShow(data: ShortTouchReportData?, coupon: CouponConfig?) {
    AppLogCompat.onEventV3(
        "tobsdk_livesdk_coupon_detention_pop_show",
        data?.buildLogParams(coupon)?.also { json ->
            json.put("des", coupon?.description)
        }
    )
}

/**
 * 直达券挽留弹窗点击打点
 */
fun trackCouponDetentionPopClick(data: ShortTouchReportData?, coupon: CouponConfig?, button: Int) {
    AppLogCompat.onEventV3(
        "tobsdk_livesdk_coupon_detention_pop_click",
        data?.buildLogParams(coupon)?.also { json ->
            json.put("des", coupon?.description)
        }?.also { json ->
            json.put("button", button)
        }
    )
}

// 剩余时间不少于 24 小时用长文案，否则用短文案
private fun couponDescription(meta: CouponMeta, coupon: CouponConfig?): String? {
    // Whole hours left until meta.expireTimeTimestamp, which is read as epoch seconds; integer division rounds
    // down, so 23h59m left gives 23 and picks the short text.
    val stayTime = (meta.expireTimeTimestamp - System.currentTimeMillis() / 1000) / 3600
    // An already expired coupon gives a negative hour count, so it also gets the short text.
    return if (stayTime >= 24L) {
        coupon?.longDescription
    } else {
        coupon?.shortDescription
    }

}

/**
 * 二维码曝光打点
 */
fun trackCouponQrCodeShow(data: ShortTouchReportData?) {
    AppLogCompat.onEventV3(
        "tobsdk_livesdk_coupon_qr_code_show",
        data?.buildLogParams()
    )
}

/**
 * 优惠券结果打点
 * + isInDetention 为 true 时 coupon_type 记为 pop
 */
fun trackCouponResult(data: ShortTouchReportData?, isInDetention: Boolean) {
    // Unlike the other track methods, nothing is sent at all when data is null.
    data?.buildLogParams()?.also { json ->
        val obj = data.obj
        when {
            obj == null -> json.put("coupon_result", 3)
            // A null obj records 3. A CouponApplyResult records 1 with a couponMeta and 0 without.
            // Any other type leaves coupon_result unset.
            obj is CouponApplyResult -> json.put("coupon_result", if (obj.couponMeta != null) 1 else 0)
        }
        // This put replaces the coupon_type that buildLogParams wrote for a CouponApplyResult.
        json.put("coupon_type", if (isInDetention) "pop" else couponStyle)
        AppLogCompat.onEventV3("tobsdk_livesdk_coupon_result", json)
    }
}

/**
 * 红包曝光打点
 */
fun trackRedpacketShow(data: ShortTouchReportData?) {
    AppLogCompat.onEventV3(
        "tobsdk_livesdk_redpacket_show",
        data?.buildLogParams()
    )
}

/**
 * 红包点击打点
 */
fun trackRedpacketClick(data: ShortTouchReportData?) {
    AppLogCompat.onEventV3(
        "tobsdk_livesdk_redpacket_click",
        data?.buildLogParams()
    )
}

/**
 * 红包结果页曝光打点
 */
fun trackRedpacketResultPageShow(data: ShortTouchReportData?, entity: AppliedCouponData) {
    data?.buildLogParams()?.also { json ->
        json.put("result", if (entity.resultCode == 0) "success" else "fail")
        AppLogCompat.onEventV3("tobsdk_livesdk_redpacket_result_page_show", json)
    }
}

/**
 * The coupon argument is read only in the CouponMeta branch, to set is_direct_coupon.
 */
private fun ShortTouchReportData.buildLogParams(coupon: CouponConfig? = null) = live.let { live ->
    JSONObject().apply {
        put("enter_method", enter_method)
        put("anchor_id", live.anchorId)
        put("_param_live_platform", "live")
        put("ecom_group_type", "live")
        put("room_id", live.roomId)
        when(live){
            is LiveBean -> put("action_type", LiveDataParser.instance.toActionName(live.slideTypeFrom))
            else -> put("action_type", "click")
        }
        put("request_id", live.logIdStr)
        put("enter_from_merge", categoryName)
        put("EVENT_ORIGIN_FEATURE", "TEMAI")
        put("coupon_show_location", "short_effective")
        put("ec_enter_room_type", if (isAuto) "auto" else "ok")
        put("ecom_entrance_form", "live_popup_card")
        // A null obj, or one of another type, leaves only the common keys above.
        when(val o = obj) {
            is CouponMeta -> {
                put("promo_id", o.couponMetaId)
                put("promo_type", if (o.isNewCustomer) "new_customer_coupon" else "platform_coupon")
                put("coupon_type", couponStyle)
                // Only a coupon of type 2 sets the flag to 1. A null coupon counts as 0.
                if (coupon != null && coupon.type == 2) {
                    put("is_direct_coupon", 1)
                } else {
                    put("is_direct_coupon", 0)
                }
            }
            is CouponApplyResult -> {
                // When couponMeta is null, org.json drops the null value, so coupon_id is absent.
                put("coupon_id", o.couponMeta?.couponMetaId)
                put("coupon_type", if (o.couponMeta?.isNewCustomer == true) "new_customer_coupon" else "platform_coupon")
            }
            is RedpackMeta -> {
                put("screen_type", live.liveStreamOrientation)
                put("group_id", live.roomId)
                put("redpacket_type", o.redpackType)
                put("activity_id", o.redpackActivityId)
                // Type 1 is reported as a platform red packet, and every other type as
                // kol_redpack.
                put("get_packet_type", if (o.redpackType == 1) "platform_redpack" else "kol_redpack")
                put("after_redpacket_activity_id", "")
            }
        }
    }
}
}
