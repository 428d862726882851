/*
 * Callback set for one red packet's countdown, covering start, each tick, time up, finish with
 * applied coupon data, and cancel.
 */
package com.alvabex.tv.plugin.eclive_specific.utils;

import com.alvabex.tv.plugin.eclive_specific.data.AppliedCouponData;
import com.alvabex.tv.plugin.eclive_specific.data.RedpackEntity;

public interface CountDownCallback {
    void onStart(RedpackEntity redpack);

    /**
     * CountDownTimer2 passes milliseconds left until time-up as the long, and the same value
     * formatted as text.
     */
    void onTick(RedpackEntity redpack, String text, long elapsedTime);
    void onFinish(RedpackEntity redpack, AppliedCouponData endData);
    void onTimeUp(RedpackEntity redpack);

    // Called once the end time has passed.
    void onCancel(RedpackEntity redpack);
}
