/*
 * Keeps a live room's coupon, red-packet and OK-button state current by polling a repository in
 * coroutines and publishing the results to LiveData. The OK-button loop runs first; the coupon and
 * red-packet loops wait until it has published a value, then poll only while its hasCoupon or
 * hasRedpack flag is set. Every loop calls syncLoginInfo at the top of each pass, so the
 * repository sees the latest token ids, and reportEvent should run before polling so requests
 * carry the right room and author. Grabbing a coupon or opening a red packet publishes the result
 * and restarts the OK-button and coupon loops.
 */
package com.alvabex.tv.plugin.eclive_specific.viewmodel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.alvabex.hostcommon.proxy.common.network.NetworkUtilsCompat
import com.alvabex.hostcommon.proxy.utils.UrlBuilder
import com.alvabex.tv.plugin.GsonParseUtil
import com.alvabex.tv.plugin.app.framework.constant.TvConstants
import com.alvabex.tv.plugin.common.business.login.dybind.DyTokenManager
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.eclive_specific.data.AppliedCouponData
import com.alvabex.tv.plugin.eclive_specific.data.CouponApplyResult
import com.alvabex.tv.plugin.eclive_specific.data.RedpackEntity
import com.alvabex.tv.plugin.eclive_specific.data.ShoppingRedPacketInfo
import com.alvabex.tv.plugin.eclive_specific.repository.CouponDetailResponse
import com.alvabex.tv.plugin.eclive_specific.repository.LiveCouponRepository as EcommerceMarketingRepository
import com.alvabex.tv.plugin.eclive_specific.repository.ShoppingInfoResponse
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class ECLiveCouponViewModule : ViewModel(), LiveViewModelApi {

    /**
     * MainScope runs on the main dispatcher, which is why every loop can assign LiveData.value
     * directly. Once onCleared cancels it, later launches do not run.
     */
    private val mainScope: CoroutineScope by lazy {
        MainScope()
    }
    private val mRepository by lazy {
        EcommerceMarketingRepository()
    }
    /**
     * Holds the coupons shown to the user; null means the list was cleared by stopPolling or by an
     * empty response.
     */
    private val mCouponLiveData by lazy {
        MutableLiveData<List<CouponDetailResponse.CouponFullInfo>>()
    }
    private val mCouponApplyLiveData by lazy {
        MutableLiveData<CouponApplyResult>()
    }
    private val mRedPacketLiveData by lazy {
        MutableLiveData<RedpackEntity>()
    }
    private val mRedPacketApplyLiveData by lazy {
        MutableLiveData<AppliedCouponData>()
    }
    /**
     * Last OK-button payload; its hasCoupon and hasRedpack flags gate the coupon and red-packet
     * loops.
     */
    private val mOkButtonLiveData by lazy {
        MutableLiveData<ShoppingInfoResponse.ShoppingInfoData>()
    }
    /**
     * Stays 0 until reportEvent sets it; loops read it again on each pass, so a later reportEvent
     * reaches running loops on their next request.
     */
    private var liveRoomId: Long = 0L
    private var authorOpenId: String = ""

    private val mShoppingLiveData by lazy {
        MutableLiveData<ShoppingRedPacketInfo>()
    }

    override val couponList: LiveData<List<CouponDetailResponse.CouponFullInfo>> get() {
        return mCouponLiveData
    }

    override fun getCardState(): LiveData<CouponApplyResult> {
        return mCouponApplyLiveData
    }

    override fun getCouponState(): LiveData<RedpackEntity> {
        return mRedPacketLiveData
    }

    override fun getRedPacketState(): LiveData<AppliedCouponData> {
        return mRedPacketApplyLiveData
    }

    override val liveStatus: LiveData<ShoppingInfoResponse.ShoppingInfoData> get() {
        return mOkButtonLiveData
    }

    override fun reportEvent(authorOpenId: String, decodeAuthorId: String, roomId: Long) {
        this.authorOpenId = authorOpenId
        this.decodeAuthorId = decodeAuthorId
        this.liveRoomId = roomId
    }

    /**
     * Reports whether the scope is still alive, not whether any polling job is running; it turns
     * false only after onCleared.
     */
    override val isPlaying: Boolean get() {
        return mainScope.isActive
    }

    private var okButtonJob: Job? = null

    /**
     * Repeats while the job is active. A payload is published and the next fetch waits
     * expireDuration seconds (for example, 30 gives 30000 ms). With no payload, the loop retries
     * after 1 s if the repository still has a request pending; otherwise it waits pollingTime.
     */
    fun fetchOkButtonInfo() {
        if (!LiveSettings.isCouponEnabled && !LiveSettings.isRedPacketEnabled) {
            return
        }
        // Cancelling the previous job first keeps a single OK-button loop running, however often
        // refresh is called.
        okButtonJob?.cancel()
        okButtonJob = mainScope.launch {
            while (isActive) {
                syncLoginInfo()
                val showOkData = mRepository.fetchShowOk(
                    liveRoomId,
                    authorOpenId,
                    decodeAuthorId
                )
                if (showOkData != null) {
                    mOkButtonLiveData.value = showOkData
                    // An expireDuration of 0 or less makes delay return at once, so the next fetch
                    // follows immediately.
                    delay(showOkData.expireDuration * 1000L)
                    continue
                }
                if (mRepository.showOkPending) {
                    delay(1000L)
                } else {
                    delay(LiveSettings.pollingTime)
                }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        mainScope.cancel()
    }

    /**
     * Clearing usedCoupons makes the next coupon poll emit the full list again. mOkButtonLiveData
     * is left as it is, so restarted coupon and red-packet loops do not wait for a new payload.
     */
    override fun stopPolling() {
        shortTouchJob?.cancel()
        shortTouchJob = null
        okButtonJob?.cancel()
        okButtonJob = null
        couponJob?.cancel()
        couponJob = null
        redPacketJob?.cancel()
        redPacketJob = null
        usedCoupons.clear()
        mCouponLiveData.value = null
        mRedPacketLiveData.value = null
    }

    private var shortTouchJob: Job? = null

    /**
     * Syncs login info, and with force also refreshes the access token, before restarting the
     * loops. Any exception from either step ends the job quietly without polling.
     */
    override fun startShortTouch(force: Boolean) {
        if (!LiveSettings.isCouponEnabled && !LiveSettings.isRedPacketEnabled) {
            return
        }
        shortTouchJob?.cancel()
        shortTouchJob = mainScope.launch {
            try {
                syncLoginInfo()
                if (force) {
                    DyTokenManager.refreshAccessToken()
                }
            } catch (e: Exception) {
                return@launch
            }
            try {
                refresh()
            } catch (e: Exception) {
                return@launch
            }
        }
    }

    /**
     * Unlike startShortTouch, this skips the login sync and token refresh, and like refresh it
     * does not start the red-packet loop.
     */
    override fun startPolling() = refresh()

    private fun refresh() {
        fetchOkButtonInfo()
        fetchCouponInfo()
    }

    /**
     * Waits 1 s per pass until an OK-button payload exists, then polls coupons only while that
     * payload has hasCoupon set. An empty openId triggers a token refresh before the request.
     */
    fun fetchCouponInfo() {
        if (!LiveSettings.isCouponEnabled) {
            return
        }
        couponJob?.cancel()
        couponJob = mainScope.launch {
            while (isActive) {
                syncLoginInfo()
                val okButtonData = mOkButtonLiveData.value
                if (okButtonData == null) {
                    delay(1000)
                    continue
                }
                if (okButtonData.hasCoupon) {
                    if (DyTokenManager.openId.isEmpty()) {
                        DyTokenManager.refreshAccessToken()
                    }
                } else {
                    delay(LiveSettings.pollingTime)
                    continue
                }
                val response = mRepository.fetchShowCoupon(liveRoomId, authorOpenId)
                if (response == null) {
                    delay(LiveSettings.pollingTime)
                    continue
                }
                // The LinkedHashSet drops duplicate coupons and keeps response order, so
                // keepOnlyFirstSelected below treats the first selected coupon in response order
                // as the winner.
                val ongoingAndUpcoming = LinkedHashSet<CouponDetailResponse.CouponFullInfo>()
                response.coupons?.forEach {
                    it.couponMeta?.also { meta ->
                        if (meta.isOngoing || meta.isUpcoming) {
                            // With the new-UI flag on, every ongoing or upcoming coupon is shown.
                            // Otherwise config.isEnabled decides, and a coupon with no config
                            // counts as available.
                            val isAvailable = if (PluginSettings.inst()
                                .mEcommerceLiveNewUIEnable.enable()
                            ) {
                                true
                            } else {
                                it.config?.isEnabled ?: true
                            }
                            if (isAvailable) {
                                ongoingAndUpcoming.add(it)
                            }
                        }
                    }
                }
                keepOnlyFirstSelected(ongoingAndUpcoming)
                // On the first emission, coupons starting at 100, 300 and 200 are emitted as 300,
                // 200, 100. An empty result replaces the value only when nothing has been
                // published yet, so an empty poll does not wipe a list already on screen.
                if (usedCoupons.isEmpty()) {
                    val list = ongoingAndUpcoming.toMutableList()
                    if (list.size > 1) {
                        list.sortByDescending { it.couponMeta?.startTimeTimestamp }
                    }
                    if (list.isNotEmpty() || mCouponLiveData.value == null) mCouponLiveData.value = list
                } else {
                    // Later polls emit only coupons not seen before. If all of them were seen, the
                    // current value stays. An empty response clears both the LiveData and the
                    // history.
                    val temp = ongoingAndUpcoming.subtract(usedCoupons)
                    if (temp.isEmpty()) {
                        if (ongoingAndUpcoming.isEmpty()) {
                            mCouponLiveData.value = null
                            usedCoupons.clear()
                        }
                    } else {
                        val list = temp.toMutableList()
                        if (list.size > 1) {
                            list.sortByDescending { it.couponMeta?.startTimeTimestamp }
                        }
                        mCouponLiveData.value = list
                    }
                }
                // Every coupon seen is recorded, so later polls emit only new ones until
                // stopPolling or an empty response clears the set.
                usedCoupons.addAll(ongoingAndUpcoming)
                // The server's expireDuration, in seconds, sets the next poll time.
                delay(response.expireDuration * 1000L)
            }
        }
    }

    /**
     * Mutates the coupons in place so at most one stays selected. For A(selected), B, C(selected),
     * C's isSelected is set to false.
     */
    private fun keepOnlyFirstSelected(set: LinkedHashSet<CouponDetailResponse.CouponFullInfo>) {
        var hasSelected = false
        for (coupon in set) {
            if (coupon.config?.isSelected != true) {
                continue
            }
            if (!hasSelected) {
                hasSelected = true
                continue
            }
            coupon.config?.isSelected = false
        }
    }

    private var couponJob: Job? = null

    private var redPacketJob: Job? = null

    /**
     * With refreshAll, each pass that reaches the request, whether it returns a response or null,
     * also cancels and relaunches the OK-button and coupon loops.
     */
    fun fetchRedPacketInfo(refreshAll: Boolean) {
        if (!LiveSettings.isRedPacketEnabled) {
            return
        }
        redPacketJob?.cancel()
        redPacketJob = mainScope.launch {
            while (isActive) {
                syncLoginInfo()
                if (mOkButtonLiveData.value == null) {
                    delay(1000L)
                    continue
                }
                val okButtonData = mOkButtonLiveData.value
                if (okButtonData?.hasRedpack != true) {
                    delay(LiveSettings.pollingTime)
                    continue
                }
                if (DyTokenManager.openId.isEmpty()) {
                    DyTokenManager.refreshAccessToken()
                }
                val response = try {
                    mRepository.fetchRedpack(liveRoomId, authorOpenId)
                } catch (e: Exception) {
                    // CancellationException is rethrown so that stopPolling or a new call ends
                    // this loop instead of being handled as a request failure.
                    if (e is CancellationException) throw e
                    // restart
                    startShortTouch(true)
                    delay(LiveSettings.pollingTime)
                    continue
                }
                if (response == null) {
                    if (refreshAll) {
                        fetchOkButtonInfo()
                        fetchCouponInfo()
                    }
                    delay(LiveSettings.pollingTime)
                    continue
                }
                val current = mRedPacketLiveData.value
                // A red packet is published only when its activity id differs from the one shown
                // and has not already been opened; openRedPacket adds opened ids to pendingKeys.
                if (response.redpack?.redpackActivityId != current?.redpackActivityId) {
                    if (!LiveSettings.pendingKeys.contains(response.redpack?.redpackActivityId)) {
                        mRedPacketLiveData.value = response.redpack
                    }
                }
                if (refreshAll) {
                    fetchOkButtonInfo()
                    fetchCouponInfo()
                }
                delay(response.expireDuration * 1000L)
            }
        }
    }

    /**
     * Guards against re-entry: a second grabCoupon while a request is in flight is ignored. The
     * finally block resets the flag even when the job is cancelled or the request throws.
     */
    @Volatile
    private var couponApplying = false

    override fun grabCoupon(couponMetaId: String) {
        if (couponApplying) {
            return
        }
        couponApplying = true
        mainScope.launch {
            try {
                if (DyTokenManager.openId.isEmpty()) {
                    DyTokenManager.refreshAccessToken()
                }
                syncLoginInfo()
                // The result, possibly null, is published as it is; refresh then restarts the
                // OK-button and coupon loops so the list reflects the grab.
                val applyCoupon = mRepository.applyCoupon(liveRoomId, authorOpenId, couponMetaId)
                mCouponApplyLiveData.value = applyCoupon
                refresh()
            } finally {
                couponApplying = false
            }
        }
    }

    @Volatile
    private var redPacketApplying = false

    /**
     * Guarded the same way as grabCoupon. Only a non-null result adds the id to pendingKeys, which
     * stops the red-packet loop from showing that activity again.
     */
    override fun openRedPacket(redpackActivityId: String) {
        if (redPacketApplying) {
            return
        }
        redPacketApplying = true
        mainScope.launch {
            try {
                syncLoginInfo()
                if (DyTokenManager.openId.isEmpty()) {
                    DyTokenManager.refreshAccessToken()
                }
                val applyRedpack = mRepository.applyRedpack(liveRoomId, authorOpenId, redpackActivityId)
                mRedPacketApplyLiveData.value = applyRedpack
                if (applyRedpack != null) {
                    LiveSettings.pendingKeys.add(redpackActivityId)
                }
                refresh()
            } finally {
                redPacketApplying = false
            }
        }
    }

    /**
     * Set by reportEvent and passed only to fetchShowOk.
     */
    private var decodeAuthorId: String = ""

    /**
     * Passes the current openId and unionId to the repository; the loops call it on every pass, so
     * token changes reach the next request.
     */
    fun syncLoginInfo() {
        mRepository.onCouponClicked(DyTokenManager.openId)
        mRepository.onCouponExposed(DyTokenManager.unionId)
    }

    fun fetchShoppingRedPacketInfo(roomId: Long) {
        mainScope.launch {
            mShoppingLiveData.value = shoppingRedPacketInfo(roomId)
        }
    }

    /**
     * Runs the blocking GET on the IO dispatcher with the room id as the group_id parameter. An
     * exception during the request or JSON parsing resumes the caller with null.
     */
    suspend fun shoppingRedPacketInfo(roomId: Long): ShoppingRedPacketInfo? = withContext(Dispatchers.IO) {
        suspendCoroutine<ShoppingRedPacketInfo?> { continuation ->
            val builder = UrlBuilder(TvConstants.TV_OTT_QUERY_STREAM_URL).addParam("group_id", roomId)
            try {
                val response = NetworkUtilsCompat.executeGet(10240000, builder.build())
                GsonParseUtil.gson.fromJson(response, ShoppingInfoResponse::class.java)
            } catch (e: Exception) {
                continuation.resume(null)
            }
        }
    }

    /**
     * Coupons already emitted by the coupon loop. Membership depends on CouponFullInfo equality,
     * and stopPolling or an empty response clears it.
     */
    private val usedCoupons = LinkedHashSet<CouponDetailResponse.CouponFullInfo>()
}
