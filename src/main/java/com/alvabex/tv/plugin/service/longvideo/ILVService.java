package com.alvabex.tv.plugin.service.longvideo;

/**
 * Long-video views that other features inflate.
 */
public interface ILVService {
    /** Layout of the long-video coupon dialog view; its root is a coupon dialog view. */
    int getCouponLayoutId();
}
