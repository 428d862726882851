/*
 * Fetches and claims live-room coupons and red packets over HTTP, running each request on the IO
 * dispatcher and turning the body into Gson objects, with null for an empty body or a caught
 * exception. onCouponExposed and onCouponClicked store openId and accessToken, which
 * buildHeaderMap and buildBasicHeaders read on every call, so the headers hold empty values until
 * those callbacks have run. fetchRedpack and fetchShowOk move server timestamps onto the
 * SystemClock.elapsedRealtime clock so callers can compare them with local elapsed time.
 * showOkPending and showOkRoomId let fetchShowOk drop a repeat call for a room whose request is
 * still running.
 */
package com.alvabex.tv.plugin.eclive_specific.repository

import android.os.SystemClock
import android.text.TextUtils
import com.alvabex.android.foundation.network.message.BasicHeader
import com.alvabex.hostcommon.proxy.common.network.NetworkUtilsCompat
import com.alvabex.hostcommon.proxy.utils.UrlBuilder
import com.alvabex.tv.plugin.GsonParseUtil
import com.alvabex.tv.plugin.app.framework.constant.TvConstants
import com.alvabex.tv.plugin.player.host.coupon.CouponRepository
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.login.repository.TokenInvalidException
import com.alvabex.tv.plugin.common.business.longvideo.response.SingleCouponResponse
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.eclive_specific.data.AppliedCouponData
import com.alvabex.tv.plugin.eclive_specific.data.CouponApplyResult
import com.alvabex.tv.plugin.eclive_specific.data.CouponGroupResponse
import com.alvabex.tv.plugin.eclive_specific.utils.TimeFormatKt.formatTime
import com.alvabex.tv.plugin.library.common.model.PrizeInfo
import com.alvabex.tv.plugin.library.common.utility.FrescoImageUtils
import com.alvabex.tv.plugin.library.common.utility.JsonObjectBuilder
import com.alvabex.utility.JsonUtils2
import java.text.SimpleDateFormat
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Also serves the host through CouponRepository, whose two continuation-taking overrides hand off
 * to the suspend fetchCouponList and fetchSingleCoupon below.
 */
class LiveCouponRepository : CouponRepository {

    /**
     * Starts empty and changes only in onCouponExposed; it fills the Open-Id and OpenId headers
     * and also goes into the fetchShowOk query.
     */
    var openId: String = ""
        private set
    /**
     * Starts empty and changes only in onCouponClicked; every auth header sends it as "Bearer "
     * plus this value.
     */
    var accessToken: String = ""
        private set
    /**
     * fetchShowOk sets this before its request and clears it afterwards; setShowOkPendingState
     * lets outside code force it either way.
     */
    var showOkPending: Boolean = false
        private set
    /**
     * -1 until the first fetchShowOk; the setter is public, so outside code can change which room
     * the duplicate check compares with.
     */
    var showOkRoomId: Long = -1L

    fun setShowOkPendingState(pending: Boolean) {
        showOkPending = pending
    }

    override fun onCouponExposed(openId: String) {
        this.openId = openId
    }

    override fun onCouponClicked(accessToken: String) {
        this.accessToken = accessToken
    }

    /**
     * Sends a GET with the room, the author open id and LIVE_SUB_SCENE, plus auth headers; a
     * failed request and an unparseable body both come back as null.
     */
    suspend fun fetchShowCoupon(roomId: Long, authorOpenId: String): CouponDetailResponse? = withContext(Dispatchers.IO) {
        val urlBuilder = UrlBuilder(TvConstants.TV_SHOW_COUPON_NEW)
            .addParam("room_id", roomId)
            .addParam("author_open_id", authorOpenId)
            .addParam("sub_scene", LIVE_SUB_SCENE)
        try {
            val response = NetworkUtilsCompat.executeGet(10240000, urlBuilder.build(), true, buildHeaderMap())
            if (TextUtils.isEmpty(response)) {
                null
            } else {
                GsonParseUtil.gson.fromJson(response, CouponDetailResponse::class.java)
            }
        } catch (e: Exception) {
            null
        }
    }

    suspend fun fetchRedpack(roomId: Long, authorOpenId: String): RedpackStatusResponse? = withContext(Dispatchers.IO) {
        val urlBuilder = UrlBuilder(TvConstants.TV_SHOW_REDPACK)
            .addParam("room_id", roomId)
            .addParam("author_id", authorOpenId)
        try {
            val response = NetworkUtilsCompat.executeGet(10240000, urlBuilder.build(), true, buildHeaderMap())
            if (TextUtils.isEmpty(response)) {
                return@withContext null
            }
            val data = GsonParseUtil.gson.fromJson(response, RedpackStatusResponse::class.java)
            // Status 10002 becomes TokenInvalidException, and the catch below rethrows it instead
            // of turning it into null.
            if (data.statusCode == 10002) {
                throw TokenInvalidException()
            }
            // Server time is in milliseconds and red-packet times are in seconds, so end 1,000 s
            // against server 1,000,500 ms gives 1,000,000 ≤ 1,000,500 and the expired packet
            // yields null.
            if (data.redpack != null && data.redpack!!.endApplyTime * 1000 <= data.serverTime) {
                return@withContext null
            }
            val elapsedRealtime = SystemClock.elapsedRealtime()
            val serverTime = data.serverTime
            // The offset maps server milliseconds onto elapsedRealtime: elapsed 50,000 and server
            // 1,000,000 give -950,000, so a start of 1,001 s becomes 51,000, one second from now.
            val localServerTime = elapsedRealtime - serverTime
            if (data.redpack == null) {
                return@withContext data
            }
            // Must run before the start time is overwritten below, because the hint needs the raw
            // server seconds.
            data.redpack!!.redpackHint = formatTime(data.redpack!!.startApplyTime * 1000 - data.serverTime)
            // Server times are in seconds; shift them onto the elapsedRealtime clock in milliseconds.
            data.redpack!!.preheatTime = localServerTime + data.redpack!!.preheatTime * 1000L
            data.redpack!!.startApplyTime = localServerTime + data.redpack!!.startApplyTime * 1000
            data.redpack!!.endApplyTime = localServerTime + data.redpack!!.endApplyTime * 1000
            // Prefetches the label and avatar images; if getInst returns null, the !! throws and
            // the generic catch returns null.
            val inst = AbsPluginApplication.getInst()
            FrescoImageUtils.download(inst!!.applicationContext, data.redpack!!.redpackLabel)
            val inst2 = AbsPluginApplication.getInst()
            FrescoImageUtils.download(inst2!!.applicationContext, data.redpack!!.authorAvatarUrl)
            data
        } catch (e: TokenInvalidException) {
            throw e
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Sends the claim as a GET with the coupon meta id; when the result has a couponMeta, its note
     * is replaced with a date range built from the start and expiry times.
     */
    suspend fun applyCoupon(roomId: Long, authorOpenId: String, couponMetaId: String): CouponApplyResult? = withContext(Dispatchers.IO) {
        val urlBuilder = UrlBuilder(TvConstants.TV_APPLY_COUPON_NEW)
        urlBuilder.addParam("room_id", roomId)
            .addParam("author_open_id", authorOpenId)
            .addParam("coupon_meta_id", couponMetaId)
        try {
            val response = NetworkUtilsCompat.executeGet(10240000, urlBuilder.build(), true, buildHeaderMap())
            if (TextUtils.isEmpty(response)) {
                null
            } else {
                val couponApplyResult = GsonParseUtil.gson.fromJson(response, CouponApplyResult::class.java)
                val couponMeta = couponApplyResult.couponMeta
                if (couponMeta != null) {
                    // Timestamps come in seconds and are multiplied to milliseconds; the start
                    // format shows the year and the expiry format leaves it out, and both use the
                    // default locale and time zone.
                    val simpleDateFormat = SimpleDateFormat("yyyy.M.dd")
                    couponMeta.note = simpleDateFormat.format(couponMeta.startTimeTimestamp * 1000) + "-" + SimpleDateFormat("M.dd").format(couponMeta.expireTimeTimestamp * 1000) + "\u6709\u6548"
                }
                couponApplyResult
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Unlike the other calls, this one POSTs the parameters as a form map with an empty body and
     * sends headers from buildBasicHeaders, which names the id header OpenId.
     */
    suspend fun applyRedpack(roomId: Long, authorOpenId: String, redpackActivityId: String): AppliedCouponData? = withContext(Dispatchers.IO) {
        val urlBuilder = UrlBuilder(TvConstants.TV_APPLY_REDPACK)
        val hashMap = HashMap<String, String>()
        hashMap["room_id"] = roomId.toString()
        hashMap["author_open_id"] = authorOpenId
        hashMap["redpack_activity_id"] = redpackActivityId
        try {
            val postData = NetworkUtilsCompat.postData(10240000, urlBuilder.build(), "", ByteArray(0), "", hashMap, null, *buildBasicHeaders())
            if (TextUtils.isEmpty(postData)) {
                null
            } else {
                GsonParseUtil.gson.fromJson(postData, AppliedCouponData::class.java)
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * The stored openId, not authorOpenId, fills the user id parameter, so onCouponExposed should
     * have run before this call.
     */
    suspend fun fetchShowOk(roomId: Long, authorOpenId: String, authorId: String): ShoppingInfoResponse.ShoppingInfoData? = withContext(Dispatchers.IO) {
        val urlBuilder = UrlBuilder(TvConstants.TV_SHOW_OK)
            .addParam("room_id", roomId)
            .addParam("douyin_uid", openId)
            .addParam("author_id", authorId)
            .addParam("author_open_id", authorOpenId)
            .addParam("sub_scene", LIVE_SUB_SCENE)
            .addParam("request_from", 4000)
        try {
            // Skip a request that is already in flight for the same room.
            if (showOkPending && showOkRoomId == roomId) {
                return@withContext null
            }
            // The flag is cleared after the response arrives or in the outer catch; a call for a
            // different room still goes ahead and overwrites showOkRoomId.
            showOkPending = true
            showOkRoomId = roomId
            val response = NetworkUtilsCompat.executeGet(10240000, urlBuilder.build(), true, buildHeaderMap())
            showOkPending = false
            if (TextUtils.isEmpty(response)) {
                return@withContext null
            }
            val data = GsonParseUtil.gson.fromJson(response, ShoppingInfoResponse::class.java)
            try {
                // redpackInfo holds a JSON string; if it is null or malformed, JSONObject throws,
                // the empty catch leaves countdown untouched and the data is still returned.
                val redpackJson = JSONObject(data.data?.redpackInfo)
                val endApplyTime = redpackJson.optLong("end_apply_time")
                val serverTime = redpackJson.optLong("server_time")
                val elapsedRealtime = SystemClock.elapsedRealtime()
                // Same offset mapping as fetchRedpack: elapsed 50,000, server 1,000,000 and end
                // 1,001 s give a countdown of 51,000 on the elapsedRealtime clock.
                data.data?.countdown = (elapsedRealtime - serverTime) + endApplyTime * 1000
            } catch (e: Exception) {
            }
            data.data
        } catch (e: Exception) {
            showOkPending = false
            null
        }
    }

    // CouponRepository is the compiled (Java) form of a suspend interface: these overrides take the continuation and
    // run the suspend bodies below, which keep their own JVM names so the two don't clash.
    override fun fetchCouponList(scene: Int, forceRefresh: Boolean, count: Long, c: Continuation<in List<PrizeInfo>?>): Any? =
        suspend { fetchCouponList(scene, forceRefresh, count) }.startCoroutineUninterceptedOrReturn(c)

    /**
     * Hands count, liveId and uniqueId through in that order as prizeId, prizeType and activityId.
     */
    override fun fetchSingleCoupon(scene: Int, count: Long, liveId: Int, uniqueId: Long, c: Continuation<in SingleCouponResponse?>): Any? =
        suspend { fetchSingleCoupon(scene, count, liveId, uniqueId) }.startCoroutineUninterceptedOrReturn(c)

    /**
     * Sends auth headers only when isAwemeBound is true and sends none otherwise; the nested catch
     * makes a parse failure return null instead of throwing.
     */
    @JvmName("fetchCouponListSuspend")
    suspend fun fetchCouponList(subScene: Int, isAwemeBound: Boolean, blockId: Long): List<PrizeInfo>? = withContext(Dispatchers.IO) {
        val urlBuilder = UrlBuilder(TvConstants.TV_OTT_USER_COUPON_GROUP)
            .addParam("sub_scene", subScene)
            .addParam("tv_coupon_block_id", blockId)
        try {
            val response = NetworkUtilsCompat.executeGet(10240000, urlBuilder.build(), true, if (isAwemeBound) buildHeaderMap() else null)
            if (TextUtils.isEmpty(response)) {
                null
            } else {
                var couponGroupResponse: CouponGroupResponse? = null
                try {
                    couponGroupResponse = GsonParseUtil.gson.fromJson(response, CouponGroupResponse::class.java)
                } catch (e: Exception) {
                }
                couponGroupResponse?.prize
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * A parse failure is caught inside and gives null, so this call returns null for an empty
     * body, a bad body or a failed request.
     */
    @JvmName("fetchSingleCouponSuspend")
    suspend fun fetchSingleCoupon(subScene: Int, prizeId: Long, prizeType: Int, activityId: Long): SingleCouponResponse? = withContext(Dispatchers.IO) {
        val urlBuilder = UrlBuilder(TvConstants.TV_OTT_USER_APPLY_COUPON)
            .addParam("sub_scene", subScene)
            .addParam("prize_id", prizeId)
            .addParam("prize_type", prizeType)
            .addParam("activity_id", activityId)
        try {
            val response = NetworkUtilsCompat.executeGet(10240000, urlBuilder.build(), true, buildHeaderMap())
            if (TextUtils.isEmpty(response)) {
                return@withContext null
            }
            try {
                GsonParseUtil.gson.fromJson(response, SingleCouponResponse::class.java)
            } catch (e: Exception) {
                null
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * The PluginSettings flag chooses which short-link endpoint to call; this request sends no
     * auth headers.
     */
    suspend fun fetchShortLink(entranceInfo: JsonObjectBuilder): String? = withContext(Dispatchers.IO) {
        val urlBuilder = if (PluginSettings.inst().mEnableEcomShortUrl.enable()) {
            UrlBuilder(TvConstants.TV_ECOM_TRANSFER_SHORT_LINK)
        } else {
            UrlBuilder(TvConstants.TV_TRANSFER_SHORT_LINK)
        }
        urlBuilder.addParam("scene", "live_coupon")
        // Each key in entranceInfo is added as a query parameter, using its value as a string.
        val keys = entranceInfo.keys()
        while (keys.hasNext()) {
            val next = keys.next()
            urlBuilder.addParam(next, entranceInfo.optString(next))
        }
        try {
            val response = NetworkUtilsCompat.executeGet(10240000, urlBuilder.build())
            if (TextUtils.isEmpty(response)) {
                null
            } else {
                // If "data" or "short_url" is missing, getJSONObject or getString throws and the
                // catch returns null.
                JsonUtils2.parseJsonObject(response).getJSONObject("data").getString("short_url")
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Used by every GET that carries auth; the values are read when each request is built, so
     * later changes to openId or accessToken affect later requests.
     */
    private fun buildHeaderMap(): HashMap<String, String> {
        val hashMap = HashMap<String, String>()
        hashMap["Authorization"] = "Bearer $accessToken"
        hashMap["Open-Id"] = openId
        hashMap["ClientKey"] = "YOUR_CLIENT_KEY"
        return hashMap
    }

    /**
     * The vararg form that postData expects, used only by applyRedpack, with the id header named
     * OpenId instead of Open-Id.
     */
    private fun buildBasicHeaders(): Array<BasicHeader> {
        return arrayOf(
            BasicHeader("Authorization", "Bearer $accessToken"),
            BasicHeader("OpenId", openId),
            BasicHeader("ClientKey", "YOUR_CLIENT_KEY")
        )
    }

    companion object {
        /**
         * Sent as sub_scene by fetchShowCoupon and fetchShowOk; fetchCouponList and
         * fetchSingleCoupon use the subScene their callers pass instead.
         */
        private const val LIVE_SUB_SCENE = 200903
    }
}
