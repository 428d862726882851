package com.alvabex.tv.plugin.common.business.login.dybind;

/**
 * These are the scenes a QR-code view can be shown in, returned by QCCodeView.getConnectQCCodeBizType.
 */
public enum ConnectQCCodeBizType {
    HALF_LOGIN_VIEW,
    CONNECT_DY_DIALOG,
    QC_CODE_DIALOG,
    SCENE_ACCOUNT_MANAGE,
    SCENE_RELEASE_DY,

    LIVE_COUPON_LOGIN,

    LIVE_COUPON_LOGIN_BIG_CARD;
}
