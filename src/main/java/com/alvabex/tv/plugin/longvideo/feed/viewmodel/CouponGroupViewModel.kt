/*
 * Loads coupon lists and claims single coupons for the long-video feed, and publishes each result
 * through LiveData from coroutines on the main scope. Both flows can refresh the token when
 * unionId is empty, then report a click with openId and an exposure with unionId, then call the
 * repository. Before a new fetch starts, the previous fetch job is cancelled. A flag keeps claims
 * one at a time. Clearing the view model cancels the scope and every coroutine on it.
 */
package com.alvabex.tv.plugin.longvideo.feed.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.business.login.dybind.DyTokenManager
import com.alvabex.tv.plugin.common.business.longvideo.response.SingleCouponResponse
import com.alvabex.tv.plugin.player2.PlayerHost
import com.alvabex.tv.plugin.library.common.model.PrizeInfo
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

class CouponGroupViewModel : ViewModel() {

    private val mainScope by lazy {
        MainScope()
    }

    override fun onCleared() {
        super.onCleared()
        mainScope.cancel()
    }

    private val mRepository by lazy {
        PluginServiceLocator.obtainService(PlayerHost::class.java).getCouponRepository()
    }
    private val mCouponGroupLiveData by lazy {
        MutableLiveData<List<PrizeInfo?>>()
    }
    private val mApplyCouponLiveData by lazy {
        MutableLiveData<SingleCouponResponse?>()
    }
    private var fetchJob: Job? = null
    /**
     * True from the moment a claim is launched until its coroutine finishes, whether it succeeds
     * or fails.
     */
    private var applying = false

    val couponGroups: MutableLiveData<List<PrizeInfo?>>
        get() = mCouponGroupLiveData

    val applyCouponResult: MutableLiveData<SingleCouponResponse?>
        get() = mApplyCouponLiveData

    fun fetchCouponGroupData(subScene: Int, isAwemeBound: Boolean, blockId: Long) {
        // Cancels any earlier fetch that is still running before the new one starts.
        fetchJob?.cancel()
        fetchJob = mainScope.launch {
            if (isAwemeBound) {
                try {
                    // An empty unionId triggers a token refresh so the reporting calls below have
                    // ids to send.
                    if (DyTokenManager.instance.unionId.isEmpty()) {
                        DyTokenManager.instance.refreshAccessToken()
                    }
                    mRepository.onCouponClicked(DyTokenManager.instance.openId)
                    mRepository.onCouponExposed(DyTokenManager.instance.unionId)
                } catch (e: Exception) {
                    // 账号信息获取失败时仍继续请求优惠券列表
                }
            }
            // The repository is declared in its compiled (continuation) form, so it is called through it.
            val list = suspendCoroutineUninterceptedOrReturn<MutableList<PrizeInfo>?> {
                mRepository.fetchCouponList(subScene, isAwemeBound, blockId, it)
            }
            list?.let {
                // Example: three returned coupons become four entries, the last a locked
                // placeholder, while a single coupon is left as is.
                if (it.size > 1) {
                    // 若有两张以上的优惠券则加入隐藏优惠券标记
                    it.add(PrizeInfo(locked = true))
                }
            }
            // A null list is published as null, so observers must handle it.
            mCouponGroupLiveData.value = list
        }
    }

    fun applyCoupon(subScene: Int, prizeId: Long, prizeType: Int, activityId: Long) {
        // A tap while a claim is in flight returns here without launching anything.
        if (applying) {
            return
        }
        applying = true
        mainScope.launch {
            try {
                if (DyTokenManager.instance.unionId.isEmpty()) {
                    DyTokenManager.instance.refreshAccessToken()
                }
                mRepository.onCouponClicked(DyTokenManager.instance.openId)
                mRepository.onCouponExposed(DyTokenManager.instance.unionId)
                val response = suspendCoroutineUninterceptedOrReturn<SingleCouponResponse?> {
                    mRepository.fetchSingleCoupon(subScene, prizeId, prizeType, activityId, it)
                }
                // Set only when no exception is thrown, so a failure leaves the previous result in
                // place.
                mApplyCouponLiveData.value = response
            } catch (e: Exception) {
                // 领取失败时不更新结果
            } finally {
                // Reset in finally so a failed claim still allows the next tap.
                applying = false
            }
        }
    }
}
