/*
 * Keeps a live room's coupon and red-packet state for the UI by running polling coroutines on one
 * MainScope and publishing results through LiveData. setAuthorInfo supplies the room and author
 * ids that every request reads. startShortTouch starts three loops: the button loop stores its
 * result in mOkButtonLiveData, and the coupon and red-packet loops wait for that stored value,
 * then poll at the interval each response returns. Apply calls publish their result and restart
 * all loops, reset cancels the loops and clears cached results, and onCleared cancels the whole
 * scope.
 */
package com.alvabex.tv.plugin.live.viewmodel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.alvabex.hostcommon.proxy.common.network.NetworkUtilsCompat
import com.alvabex.hostcommon.proxy.utils.UrlBuilder
import com.alvabex.tv.plugin.GsonParseUtil
import com.alvabex.tv.plugin.live.data.AppliedRedPacketEntity
import com.alvabex.tv.plugin.live.data.Coupon
import com.alvabex.tv.plugin.eclive_specific.data.CouponApplyResult
import com.alvabex.tv.plugin.live.data.OkButtonData
import com.alvabex.tv.plugin.live.data.ProductMeta
import com.alvabex.tv.plugin.eclive_specific.data.ShoppingRedPacketInfo
import com.alvabex.tv.plugin.login.dybind.DyBindHelper
import com.alvabex.tv.plugin.repository.EcommerceMarketingRepository
import com.alvabex.tv.plugin.app.framework.constant.TvConstants
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 处理直播间的优惠券逻辑，包括获取优惠券列表，领取优惠券
 */
class ECLiveCouponViewModule : ViewModel() {
    /**
     * MainScope runs on Dispatchers.Main with a SupervisorJob, so the LiveData value assignments
     * inside launched coroutines happen on the main thread, and one failing child does not cancel
     * the others.
     */
    private val mainScope by lazy { MainScope() }
    private val mRepository by lazy { EcommerceMarketingRepository() }

    // 结果交互
    private val mCouponLiveData by lazy { MutableLiveData<List<Coupon>>() }
    val couponLiveData: LiveData<List<Coupon>> get() = mCouponLiveData
    private val mCouponApplyLiveData by lazy { MutableLiveData<CouponApplyResult>() }
    val couponApplyLiveData: LiveData<CouponApplyResult> get() = mCouponApplyLiveData
    private val mRedPacketLiveData by lazy { MutableLiveData<ProductMeta>() }
    val redPacketLiveData: LiveData<ProductMeta> get() = mRedPacketLiveData
    private val mRedPacketApplyLiveData by lazy { MutableLiveData<AppliedRedPacketEntity>() }
    val redPacketApplyLiveData: LiveData<AppliedRedPacketEntity> get() = mRedPacketApplyLiveData
    private val mOkButtonLiveData by lazy { MutableLiveData<OkButtonData.OkButtonEntity>() }
    val okButtonLiveData: LiveData<OkButtonData.OkButtonEntity> get() = mOkButtonLiveData
    private val mShoppingLiveData by lazy { MutableLiveData<ShoppingRedPacketInfo>() }

    // 相关参数
    private var authorOpenId = ""
    private var decodedAuthorId = ""
    private var roomId = 0L

    /**
     * Each field holds the current loop of its kind, so starting a loop again first cancels the
     * old one and at most one loop of each kind runs.
     */
    private var okButtonJob: Job? = null
    private var shortTouchJob: Job? = null
    private var couponJob: Job? = null
    private var redPacketJob: Job? = null

    /**
     * Holds every coupon reported since the last reset, in insertion order, so later polls can
     * publish only unseen ones; membership relies on Coupon's equals and hashCode.
     */
    private var coupons = LinkedHashSet<Coupon>()

    /**
     * Set before the launch and cleared in finally, so a second apply is ignored while one runs
     * and a failed apply does not block later ones.
     */
    @Volatile
    private var couponApplying = false
    @Volatile
    private var redPacketApplying = false

    /**
     * Cancelling the scope stops all polling loops and pending applies; the scope is not recreated
     * afterwards.
     */
    override fun onCleared() {
        super.onCleared()
        mainScope.cancel()
    }

    /**
     * Loops read these fields on every pass, so new values take effect from each loop's next
     * request.
     */
    fun setAuthorInfo(author_open_id: String, decode_author_id: String, roomId: Long) {
        this.authorOpenId = author_open_id
        this.decodedAuthorId = decode_author_id
        this.roomId = roomId
    }

    /**
     * Does nothing when both coupons and red packets are disabled. On a null result it waits
     * retryDelay and retries. Otherwise it publishes the button and sleeps i() times 1000 ms, so
     * 10 waits 10000 ms and 0 fetches again at once.
     */
    fun fetchOkButtonInfo() {
        if (!LiveViewModelHelper.isCouponEnabled() && !LiveViewModelHelper.isRedPacketEnabled()) {
            return
        }
        okButtonJob?.cancel()
        okButtonJob = mainScope.launch {
            while (isActive) {
                val button = mRepository.fetchOkButton(roomId, decodedAuthorId, DyBindHelper.getUserId(), DyBindHelper.getUserToken())
                if (button == null) {
                    delay(LiveViewModelHelper.retryDelay)
                } else {
                    mOkButtonLiveData.value = button
                    delay(button.i() * 1000)
                }
            }
        }
    }

    /**
     * Leaves mOkButtonLiveData in place, so restarted loops need not wait for a button. Nulling
     * the coupon value makes the next coupon poll publish the full list again.
     */
    fun reset() {
        shortTouchJob?.cancel()
        shortTouchJob = null
        okButtonJob?.cancel()
        okButtonJob = null
        couponJob?.cancel()
        couponJob = null
        redPacketJob?.cancel()
        redPacketJob = null
        coupons.clear()
        mCouponLiveData.value = null
        mRedPacketLiveData.value = null
    }

    /**
     * With force, ensureLogin runs before the loops restart. Any Exception from login or restart
     * is swallowed, so a failed login still ends quietly.
     */
    fun startShortTouch(force: Boolean = false) {
        if (!LiveViewModelHelper.isCouponEnabled() && !LiveViewModelHelper.isRedPacketEnabled()) {
            return
        }
        shortTouchJob?.cancel()
        shortTouchJob = mainScope.launch {
            try {
                // force 时先进行一次登录，然后再刷新各项信息
                if (force) {
                    DyBindHelper.ensureLogin()
                }
                refresh()
            } catch (e: Exception) {
                // ignore
            }
        }
    }

    /**
     * 刷新优惠券状态
     */
    private fun refresh() {
        // The button loop starts first, but the other two do not depend on call order: they check
        // mOkButtonLiveData every second until it is set.
        fetchOkButtonInfo()
        fetchCouponInfo()
        fetchRedPacketInfo()
    }

    private fun fetchCouponInfo() {
        if (!LiveViewModelHelper.isCouponEnabled()) {
            return
        }
        couponJob?.cancel()
        couponJob = mainScope.launch {
            while (isActive) {
                // A missing button means the button loop has not yet published, so this waits 1 s;
                // a button whose e() is false waits the longer retryDelay.
                val button = mOkButtonLiveData.value
                if (button == null) {
                    delay(1 * 1000L)
                    continue
                }
                if (!button.e()) {
                    delay(LiveViewModelHelper.retryDelay)
                    continue
                }
                val userId = DyBindHelper.getUserId()
                // After ensureLogin the id and token are read again, so the request uses the
                // refreshed login.
                if (userId.isEmpty()) {
                    DyBindHelper.ensureLogin()
                }
                val response = mRepository.fetchCoupons(
                    roomId,
                    authorOpenId,
                    DyBindHelper.getUserId(),
                    DyBindHelper.getUserToken()
                )
                if (response == null) {
                    delay(LiveViewModelHelper.retryDelay)
                    continue
                }
                // Takes only the first coupon of each entry in b() and the coupon of each entry in
                // a(), keeping those where j() or k() is true; the set drops duplicates across
                // both lists.
                val user = LinkedHashSet<Coupon>()
                response.b()?.forEach { t ->
                    t.a()?.firstOrNull()?.let { coupon ->
                        if (coupon.j() || coupon.k()) {
                            user.add(coupon)
                        }
                    }
                }
                response.a()?.forEach { t ->
                    t.a()?.let { coupon ->
                        if (coupon.j() || coupon.k()) {
                            user.add(coupon)
                        }
                    }
                }
                // The first load publishes the whole list, even if empty, sorted by i()
                // descending. Later polls publish only unseen coupons and skip empty results. For
                // example, seen {A, B} and a poll of {B, C} publishes [C]. Because coupons is
                // never pruned before reset, a coupon that vanishes and returns is not announced
                // again.
                if (mCouponLiveData.value == null) {
                    // 首次领取优惠券
                    val list = user.toMutableList()
                    list.sortByDescending { it.i() }
                    mCouponLiveData.value = list
                } else {
                    // 只通知新增的优惠券
                    val list = user.filter { !coupons.contains(it) }
                    if (list.isNotEmpty()) {
                        val l = list.toMutableList()
                        l.sortByDescending { it.i() }
                        mCouponLiveData.value = l
                    }
                }
                coupons.addAll(user)
                // Waits c() seconds before the next poll.
                delay(response.c() * 1000)
            }
        }
    }

    /**
     * 逻辑：
     * 1. 等待按钮信息，按钮未开启红包时按重试间隔等待
     * 2. 获取红包信息，与当前的值不同 notify，相同 ignore
     * 3. 按返回的间隔（秒）继续轮询
     */
    fun fetchRedPacketInfo(refreshAll: Boolean = false) {
        // The loop follows the button check above, but with d() instead of e().
        if (!LiveViewModelHelper.isRedPacketEnabled()) {
            return
        }
        redPacketJob?.cancel()
        redPacketJob = mainScope.launch {
            while (isActive) {
                val button = mOkButtonLiveData.value
                if (button == null) {
                    delay(1 * 1000L)
                    continue
                }
                if (!button.d()) {
                    delay(LiveViewModelHelper.retryDelay)
                    continue
                }
                if (DyBindHelper.getUserId().isEmpty()) {
                    DyBindHelper.ensureLogin()
                }
                // A non-cancellation failure waits retryDelay, calls startShortTouch(true) to log
                // in and restart all loops, and ends this loop; the restarted red-packet loop runs
                // with refreshAll false. CancellationException is rethrown so reset and onCleared
                // still stop the loop.
                val info = try {
                    mRepository.fetchRedPacketInfo(roomId, authorOpenId, DyBindHelper.getUserId(), DyBindHelper.getUserToken())
                } catch (e: Exception) {
                    if (e is CancellationException) throw e
                    delay(LiveViewModelHelper.retryDelay)
                    startShortTouch(true)
                    return@launch
                }
                if (info == null) {
                    if (refreshAll) {
                        fetchOkButtonInfo()
                        fetchCouponInfo()
                    }
                    delay(LiveViewModelHelper.retryDelay)
                    continue
                }
                val productMeta = mRedPacketLiveData.value
                // Publishes only when the b() of the new d() differs from the stored one. A null
                // d() against a stored value with non-null b() counts as different and publishes
                // null.
                if (info.d()?.b() != productMeta?.b()) {
                    mRedPacketLiveData.value = info.d()
                }
                // With refreshAll the button and coupon loops restart on every successful poll,
                // which also resets their own timers.
                if (refreshAll) { // refreshAll 时同时刷新按钮和优惠券
                    fetchOkButtonInfo()
                    fetchCouponInfo()
                }
                // Waits b() seconds before the next poll.
                delay(info.b() * 1000)
            }
        }
    }

    /**
     * Passes an empty string in the third argument position, unlike fetchRedPacketApply, which
     * passes the activity id there. On success refresh restarts all loops so the lists reflect the
     * claim. On an exception nothing is published.
     */
    fun fetchCouponApply() {
        if (couponApplying) {
            return
        }
        couponApplying = true
        mainScope.launch {
            try {
                if (DyBindHelper.getUserId().isEmpty()) {
                    DyBindHelper.ensureLogin()
                }
                val applied = mRepository.applyCoupon(
                    roomId,
                    authorOpenId,
                    "",
                    DyBindHelper.getUserId(),
                    DyBindHelper.getUserToken()
                )
                mCouponApplyLiveData.setValue(applied)
                refresh()
            } catch (e: Exception) {
                // 领取失败时不更新结果
            } finally {
                couponApplying = false
            }
        }
    }

    /**
     * Same flow as fetchCouponApply, with redpack_activity_id sent to the repository.
     */
    fun fetchRedPacketApply(redpack_activity_id: String) {
        if (redPacketApplying) {
            return
        }
        redPacketApplying = true
        mainScope.launch {
            try {
                if (DyBindHelper.getUserId().isEmpty()) {
                    DyBindHelper.ensureLogin()
                }
                val entity = mRepository.applyRedPacket(
                    roomId,
                    authorOpenId,
                    redpack_activity_id,
                    DyBindHelper.getUserId(),
                    DyBindHelper.getUserToken()
                )
                // Runs on the main scope, so a direct value assignment is allowed.
                mRedPacketApplyLiveData.value = entity
                refresh()
            } catch (e: Exception) {
                // 领取失败时不更新结果
            } finally {
                redPacketApplying = false
            }
        }
    }

    internal suspend fun shoppingRedPacketInfo(roomId: Long): ShoppingRedPacketInfo? {
        // Dispatchers.IO keeps the blocking executeGet off the main thread.
        return withContext(Dispatchers.IO) {
            suspendCoroutine<ShoppingRedPacketInfo?> { continuation ->
                val url = UrlBuilder(TvConstants.TV_OTT_QUERY_STREAM_URL)
                        .addParam("group_id", roomId)
                try {
                    val executeGet = NetworkUtilsCompat.executeGet(10240000, url.build())
                    val response = GsonParseUtil.gson.fromJson(executeGet, OkButtonData::class.java)
                } catch (e: Exception) {
                    // Any Exception from the request or from parsing resumes the caller with null.
                    continuation.resume(null)
                }
            }
        }
    }

    /**
     * Launches on the main scope and stores the result in mShoppingLiveData, storing null as well.
     */
    private fun fetchShoppingRedPacketInfo(roomId: Long) {
        mainScope.launch {
            val l = shoppingRedPacketInfo(roomId)
            mShoppingLiveData.value = l
        }
    }
}
