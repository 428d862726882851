/*
 * Fetches coupons and reports their exposure and clicks. The fetch methods follow the Kotlin
 * suspend convention: they return the result or the suspension marker, and resume through the
 * Continuation.
 */
package com.alvabex.tv.plugin.player.host.coupon;

import com.alvabex.tv.plugin.common.business.longvideo.response.SingleCouponResponse;
import com.alvabex.tv.plugin.library.common.model.PrizeInfo;

import java.util.List;

import kotlin.coroutines.Continuation;

public interface CouponRepository {

    Object fetchSingleCoupon(int scene, long count, int liveId, long uniqueId,Continuation<? super SingleCouponResponse> c);

    Object fetchCouponList(int scene, boolean forceRefresh, long count, Continuation<? super List<PrizeInfo>> c);

    void onCouponExposed(String id);

    void onCouponClicked(String id);
}
