/*
 * Lists six QR code business types as plain constants with no fields.
 */
package com.alvabex.tv.plugin.common.business.login;

public enum QrCodeBizType {
    MOBILE_LOGIN_SCENE,
    HALF_LOGIN_VIEW,
    CHECKOUT_COUNTER,
    CUSTOMER_SERVICE,
    LIVE_COUPON_LOGIN,
    LIVE_COUPON_LOGIN_BIG_CARD
}
