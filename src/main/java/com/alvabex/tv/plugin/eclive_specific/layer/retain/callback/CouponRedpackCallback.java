/*
 * Callback for coupon and redpack events: a coupon shown, clicked, applied, failing, hidden or
 * removed; the apply result with a prelock flag; and a redpack shown, opened with its
 * AppliedCouponData, or hidden.
 */
package com.alvabex.tv.plugin.eclive_specific.layer.retain.callback;

import com.alvabex.tv.plugin.eclive_specific.data.AppliedCouponData;
import com.alvabex.tv.plugin.eclive_specific.data.CouponApplyResult;
import com.alvabex.tv.plugin.eclive_specific.data.CouponConfig;
import com.alvabex.tv.plugin.eclive_specific.data.CouponMeta;
import com.alvabex.tv.plugin.eclive_specific.data.RedpackEntity;

public interface CouponRedpackCallback {
    void onCouponShow(CouponMeta coupon);
    void onCouponApply(CouponMeta coupon,CouponConfig config);
    void onApplyResult(CouponApplyResult applyResult, boolean isApplyPrelock);
    void onRedpackShow(RedpackEntity list);
    void onRedpackOpened(RedpackEntity list, AppliedCouponData data);
    void onCouponHide(CouponMeta coupon);
    void onCouponFailed(CouponMeta coupon,
                        CouponConfig config);
    void onRedpackHide(RedpackEntity list) ;
    void onCouponClick(CouponMeta coupon);
    void onCouponRemove(CouponMeta coupon);
}
