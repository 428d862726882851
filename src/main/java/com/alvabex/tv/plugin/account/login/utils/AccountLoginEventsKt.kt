/*
 * Builds and sends the login flow's analytics events through AppLogCompat.onEventV3. Most
 * login-page reports start from buildEventParams, which lays the caller's LoginParams over a fixed
 * common set (aid, trigger, params_for_special) plus the fullscreen page title when one is on top,
 * and then add their own result fields. Logout reports use the common set plus a uid from
 * getUserId, which keeps the last nonzero value in file-level state. Login guide reports read
 * their fields from a JSON payload, and the rest send a fixed event name with at most one
 * parameter.
 */
package com.alvabex.tv.plugin.account.login.utils

import com.bytedance.sdk.account.impl.BDAccountDelegate
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.hostcommon.proxy.utils.ActivityStack
import com.alvabex.tv.plugin.app.framework.constant.TvConstants
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.login.LoginParams
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.utility.ConfigFlags
import com.alvabex.tv.plugin.service.fullscreen.FullscreenContainerProvider
import com.alvabex.utility.JsonUtils2
import org.json.JSONObject

/**
 * A new object is built on every call, so callers can add event-specific fields without leaking
 * them into other events.
 */
fun getCommonParams(): JSONObject {
    val params = JSONObject()

    JsonUtils2.put(params, "aid", TvConstants.AID)
    JsonUtils2.put(params, "trigger", "user")
    JsonUtils2.put(params, "params_for_special", "uc_login")

    return params
}

/**
 * Null LoginParams yields an empty object without even the common fields; only reportLoginNotify
 * reaches this with null, since the other reports return early.
 */
private fun buildEventParams(loginParams: LoginParams?): JSONObject {
    return if (loginParams != null) {
        getCommonParams().apply {
            JsonUtils2.put(this, "enter_from", loginParams.enterFrom)
            JsonUtils2.put(this, "enter_method", loginParams.enterMethod)
            JsonUtils2.put(this, "page_type", loginParams.pageType)
            JsonUtils2.put(this, "display_type", loginParams.displayType)
            JsonUtils2.put(this, "guide_content", loginParams.redirectUrl)
            JsonUtils2.put(this, "coupon_id", loginParams.couponId)
            JsonUtils2.put(this, "coupon_type", loginParams.couponType)
            JsonUtils2.put(this, "guide_shape", loginParams.loginGuideFrom)
            JsonUtils2.put(this, "guide_intensity", loginParams.guideIntensity)
            JsonUtils2.put(this, "guide_scene", loginParams.guideScene)
            // When the top activity is a FullscreenContainerProvider, its title is written under
            // page_type through appendJsonObject, after the pageType value taken from LoginParams.
            if (ActivityStack.getTopActivity() is FullscreenContainerProvider) {
                JsonUtils2.appendJsonObject(
                    this,
                    "page_type",
                    (ActivityStack.getTopActivity() as FullscreenContainerProvider).getTitle()
                )
            }
        }
    } else {
        JSONObject()
    }
}

/**
 * 登录页弹起上报
 */
fun reportLoginNotify(loginParams: LoginParams?) {
    // Unlike the other LoginParams reports, this one still fires for null input, sending an empty
    // parameter object.
    AppLogCompat.onEventV3(
        "uc_login_notify",
        buildEventParams(loginParams)
    )
}

/**
 * 登录提交上报
 */
fun reportLoginSubmit(loginParams: LoginParams?) {
    if (loginParams != null) {
        AppLogCompat.onEventV3(
            "uc_login_submit",
            buildEventParams(loginParams).apply {
                // login_method comes from extra and scan_by from inputType; first_scan is the
                // string "1" only when autoFill equals true, and "0" otherwise.
                JsonUtils2.appendJsonObject(
                    this,
                    "login_method",
                    loginParams.extra,
                    "scan_by",
                    loginParams.inputType,
                    "first_scan",
                    if (loginParams.autoFill == true) "1" else "0"
                )
            }
        )
    }
}


/**
 * - 验证码登陆页面获取验证码按钮点击和重新获取 */
fun reportSendSms(loginParams: LoginParams?) {
    if (loginParams != null) {
        AppLogCompat.onEventV3(
            "uc_send_sms",
            buildEventParams(loginParams).apply {
                // loginType acts as the result flag: 1 writes success, 0 writes fail with
                // error_code from status and fail_info from platform, and any other value writes
                // no status at all.
                if (loginParams.loginType == 1) {
                    JsonUtils2.put(
                        this,
                        "status",
                        "success"
                    )
                } else if (loginParams.loginType == 0) {
                    JsonUtils2.put(this, "status", "fail")
                    JsonUtils2.put(this, "error_code", loginParams.status)
                    JsonUtils2.put(this, "fail_info", loginParams.platform)
                }
                // The send details travel in reused LoginParams fields: send_reason from nonce,
                // send_method from callbackUrl and send_type from tag; AccountLoginPresenter fills
                // nonce and callbackUrl before calling.
                JsonUtils2.put(this, "send_reason", loginParams.nonce)
                JsonUtils2.put(this, "send_method", loginParams.callbackUrl)
                JsonUtils2.put(this, "send_type", loginParams.tag)
            }
        )
    }
}

fun reportPreSendSms() {
    // is_agree_private is "1" or "0" depending on ConfigFlags.enabled at the moment of the call.
    AppLogCompat.onEventV3(
        "pre_uc_send_sms",
        "is_agree_private",
        if (ConfigFlags.enabled) "1" else "0"
    )
}

fun reportSmsPrivacyShow() {
    AppLogCompat.onEventV3(
        "uc_sms_private_tv_show"
    )
}

fun reportSmsPrivacyClick(confirm: Boolean) {
    AppLogCompat.onEventV3(
        "uc_sms_private_tv_click",
        "button_name",
        if (confirm) "confirm" else "cancel"
    )
}

/**
 * 用户登陆结果统计 */
fun reportLoginResult(loginParams: LoginParams?) {
    if (loginParams != null) {
        AppLogCompat.onEventV3(
            "uc_login_result",
            buildEventParams(loginParams).apply {
                // Status is binary here, unlike reportSendSms: loginType 1 is success and every
                // other value, not only 0, is reported as fail.
                JsonUtils2.appendJsonObject(
                    this,
                    "login_method",
                    loginParams.extra,
                    "status",
                    if (loginParams.loginType == 1) "success" else "fail"
                )
                JsonUtils2.put(
                    this,
                    "is_new_user",
                    run {
                        // is_new_user is 1 only when the account delegate returns a non-null
                        // object whose newUser is true; a null result counts as 0.
                        val authCallback = BDAccountDelegate.instance(
                            AbsPluginApplication.getInst()
                        ).f()
                        if (authCallback != null && authCallback.newUser) {
                            1
                        } else {
                            0
                        }
                    }
                )
                JsonUtils2.put(this, "scan_by", loginParams.inputType)
                // first_scan is an integer here, while reportLoginSubmit sends the same key as the
                // string "1" or "0".
                JsonUtils2.put(this, "first_scan", if (loginParams.autoFill == true) 1 else 0)
                // Failure details are added only for loginType 0, with status converted to a
                // string for error_code.
                if (loginParams.loginType == 0) {
                    JsonUtils2.put(this, "error_code", loginParams.status.toString())
                    JsonUtils2.put(this, "fail_info", loginParams.platform)
                }
            }
        )
    }
}

fun reportQrCodeStatus(
    status: String?,
    expireTime: String?,
    errorCode: String?
) {
    // Any Exception thrown while building or sending is caught and dropped, so it never reaches
    // the QR code caller.
    try {
        val eventParams = JSONObject()
        JsonUtils2.appendJsonObject(
            eventParams,
            "status",
            status,
            "expire_time",
            expireTime,
            "error_code",
            errorCode
        )
        AppLogCompat.onEventV3(
            "get_qr_code",
            eventParams
        )
    } catch (e: Exception) {
    }
}

/**
 * 登录页面退出上报 */
fun reportLoginExit(loginParams: LoginParams?) {
    // exitType is read from scene and stay_time from userId, so callers must store those values in
    // these fields before reporting.
    if (loginParams != null) {
        AppLogCompat.onEventV3(
            "uc_login_exit",
            buildEventParams(loginParams).apply {
                JsonUtils2.put(this, "exitType", loginParams.scene)
                JsonUtils2.put(this, "stay_time", loginParams.userId)
            }
        )
    }
}

/**
 * File-level cache that every getUserId caller in the process shares; it starts at 0.
 */
private var cachedUid: Long = 0
fun getUserId(): String {
    // A zero result leaves the cache unchanged: after 42 has been seen, a later zero still returns
    // "42", and before any nonzero value the result is "0".
    if (BDAccountDelegate.instance(AbsPluginApplication.getInst()).b() != 0L) {
        cachedUid = BDAccountDelegate.instance(AbsPluginApplication.getInst()).b()
    }
    return cachedUid.toString()
}

/**
 * Logout events carry no LoginParams fields, only the common set plus uid and source.
 */
fun reportLogoutClick(source: String?) {
    AppLogCompat.onEventV3(
        "uc_user_logout_click",
        JsonUtils2.appendJsonObject(getCommonParams(), "uid", getUserId(), "source", source)
    )
}

fun reportLogoutResult(result: Int, errorCode: Int, failInfo: String?, source: String?) {
    val eventParams = JsonUtils2.appendJsonObject(getCommonParams(), "uid", getUserId(), "source", source)
    // result 1 sends success and 0 sends fail with errorCode and failInfo; any other result sends
    // the event without a status.
    if (result == 1) {
        JsonUtils2.put(eventParams, "status", "success")
    } else if (result == 0) {
        JsonUtils2.put(eventParams, "status", "fail")
        JsonUtils2.put(eventParams, "error_code", errorCode)
        JsonUtils2.put(eventParams, "fail_info", failInfo)
    }
    AppLogCompat.onEventV3(
        "uc_user_logout_result",
        eventParams
    )
}

fun reportLoginGuideShow(params: JSONObject?) {
    if (params == null) {
        return
    }
    val topActivity = ActivityStack.getTopActivity()
    // The page title is read from the current top activity at report time, not from the payload.
    val pageType =
        if (topActivity is FullscreenContainerProvider) topActivity.getTitle() else ""
    val title = params.optString("login_guid_title", "")
    val subTitle = params.optString("login_guide_sub_title", "")
    val popupType = params.optString("login_guide_shape", "")
    // showDuration stays 0 for shapes other than sticker and notice; for those two, a payload
    // login_guide_show_duration wins and the matching PluginSettings value is only the fallback.
    var showDuration = 0
    if ("sticker" == popupType) {
        showDuration = params.optInt(
            "login_guide_show_duration",
            PluginSettings.inst().mLoginStickerShowTime.get()
        )
    } else if ("notice" == popupType) {
        showDuration = params.optInt(
            "login_guide_show_duration",
            PluginSettings.inst().mLoginShapeNoticeShowTime.get()
        )
    }
    // Every value goes out as a string, including the numeric duration.
    AppLogCompat.onEventV3(
        "login_guide_popup_show",
        "page_type",
        pageType,
        "title",
        title,
        "sub_title",
        subTitle,
        "popup_type",
        popupType,
        "show_duration",
        showDuration.toString()
    )
}


fun reportLoginGuideClick(params: JSONObject?) {
    if (params == null) {
        return
    }
    val topActivity = ActivityStack.getTopActivity()
    val pageType =
        if (topActivity is FullscreenContainerProvider) topActivity.getTitle() else ""
    val title = params.optString("login_guid_title", "")
    val subTitle = params.optString("login_guide_sub_title", "")
    // Unlike the show event, popup_type comes from jump_2_login_from, and the sticker duration is
    // read from login_page_type.
    val popupType = params.optString("jump_2_login_from", "")
    var showDuration = 0
    if ("sticker" == popupType) {
        showDuration = params.optInt(
            "login_page_type",
            PluginSettings.inst().mLoginStickerShowTime.get()
        )
    } else if ("notice" == popupType) {
        showDuration = params.optInt(
            "",
            PluginSettings.inst().mLoginShapeNoticeShowTime.get()
        )
    }
    // The measured display time is read from login_guide_real_show_duration and defaults to 0 when
    // absent.
    val duration = params.optInt("login_guide_real_show_duration", 0)
    AppLogCompat.onEventV3(
        "login_guide_popup_click",
        "page_type",
        pageType,
        "title",
        title,
        "sub_title",
        subTitle,
        "popup_type",
        popupType,
        "show_duration",
        showDuration.toString(),
        "duration",
        duration.toString()
    )
}

fun reportLoginGuideClose(params: JSONObject?) {
    if (params == null) {
        return
    }
    val topActivity = ActivityStack.getTopActivity()
    val pageType =
        if (topActivity is FullscreenContainerProvider) topActivity.getTitle() else ""
    val title = params.optString("login_guid_title", "")
    val subTitle = params.optString("login_guide_sub_title", "")
    val popupType = params.optString("jump_2_login_from", "")
    var showDuration = 0
    if ("sticker" == popupType) {
        showDuration = params.optInt(
            "login_page_type",
            PluginSettings.inst().mLoginStickerShowTime.get()
        )
    } else if ("notice" == popupType) {
        showDuration = params.optInt(
            "",
            PluginSettings.inst().mLoginShapeNoticeShowTime.get()
        )
    }
    val duration = params.optInt("login_guide_real_show_duration", 0)
    // The close action is the only field this event adds on top of the click event's fields.
    val action = params.optString("login_guide_clode_action", "")
    AppLogCompat.onEventV3(
        "login_guide_popup_close",
        "page_type",
        pageType,
        "title",
        title,
        "sub_title",
        subTitle,
        "popup_type",
        popupType,
        "show_duration",
        showDuration.toString(),
        "duration",
        duration.toString(),
        "action",
        action
    )
}

/**
 * 二维码过期埋点 */
fun reportQrCodeExpire(from: String?) {
    // A null source is sent as from_unknown, so the from key is always present.
    AppLogCompat.onEventV3("login_qr_code_expire", "from", from ?: "from_unknown")
}

// 数据互通展示埋点
fun reportDataInterflowShow() {
    AppLogCompat.onEventV3("login_data_interflow_show")
}

// 二级账号展示埋点
fun reportSecondAccountShow() {
    AppLogCompat.onEventV3("login_second_account_show")
}

// 手机异常短信登录信息展示埋点
fun reportAbnormalSmsShow() {
    AppLogCompat.onEventV3("login_abnormal_sms_show")
}


// 手机异常专用短信，按钮展示
fun reportAbnormalSmsButtonShow() {
    AppLogCompat.onEventV3("login_abnormal_sms_button_show")
}

// 手机异常专用短信，按钮点击
fun reportAbnormalSmsButtonClick() {
    AppLogCompat.onEventV3("login_abnormal_sms_button_click")
}

// 手机异常专用--进入界面停留时长
fun reportAbnormalSmsQuit(stayTime: Long) {
    // stay_time is sent as the decimal string of stayTime, in whatever unit the caller measured.
    AppLogCompat.onEventV3(
        "login_abnormal_sms_quit",
        "stay_time",
        stayTime.toString()
    )
}
