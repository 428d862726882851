/*
 * Defines what a live-room view model offers the live plugin: playback and live status, coupon and
 * campaign data, and control of polling and event reporting. Implementers must supply isPlaying,
 * liveStatus, couponList, reportEvent, stopPolling and startPolling. Every other member has a
 * default: a null value, a new empty LiveData, a forward to setLoading, or an empty body.
 */
package com.alvabex.tv.plugin.eclive_specific.viewmodel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import com.alvabex.tv.plugin.eclive_specific.data.AppliedCouponData
import com.alvabex.tv.plugin.eclive_specific.data.CouponApplyResult
import com.alvabex.tv.plugin.eclive_specific.data.CouponMeta
import com.alvabex.tv.plugin.eclive_specific.data.RedpackEntity
import com.alvabex.tv.plugin.eclive_specific.repository.CouponDetailResponse
import com.alvabex.tv.plugin.eclive_specific.repository.ShoppingInfoResponse
import com.alvabex.tv.plugin.library.common.model.LiveBean

interface LiveViewModelApi {
	val isPlaying: Boolean
	val roomId: String? get() = null
	val liveStatus: LiveData<ShoppingInfoResponse.ShoppingInfoData>
	val campaignState: LiveData<CouponMeta>? get() = null
	/**
	 * Each default call returns a new, empty MutableLiveData, so an observer of it never gets a
	 * value unless an implementation overrides the method.
	 */
	fun getCouponState(): LiveData<RedpackEntity> = MutableLiveData<RedpackEntity>()
	fun getRedPacketState(): LiveData<AppliedCouponData> = MutableLiveData<AppliedCouponData>()
	fun getCardState(): LiveData<CouponApplyResult> = MutableLiveData<CouponApplyResult>()
	val couponList: LiveData<List<CouponDetailResponse.CouponFullInfo>>

	fun setLoading(loading: Boolean) {}
	/**
	 * By default, auto-play only forwards to setLoading, which does nothing unless it is
	 * overridden.
	 */
	fun setAutoPlay(autoPlay: Boolean) = setLoading(autoPlay)
	fun reportEvent(authorOpenId: String, decodeAuthorId: String, roomId: Long)
	fun setPollingTime(time: Long) {}
	fun grabCoupon(couponMetaId: String) {}
	fun openRedPacket(redpack_activity_id: String) {}
	fun bindLive(live: LiveBean, roomId: String?, enterFrom: String?) {}
	fun startShortTouch(switchVideo: Boolean = false) {}
	fun queryCampaign(roomId: String?, couponMeta: CouponMeta?, coupon: Boolean, func: (String?) -> Unit) {}
	fun stopPolling()
	fun startPolling()
	fun release() {}
}
