/*
 * Mutable holder of the context a login is entered with; fromJson overwrites a subset of its
 * fields from a JSONObject and returns the same instance for chaining.
 */
package com.alvabex.tv.plugin.common.business.login

import android.text.TextUtils
import org.json.JSONObject

/**
 *     desc   : 登录参数
 */
class LoginParams(
        /**
         * 进入登录前，用户所在的页面
         */
        var enterFrom: String? = "",
        /**
         * 用户触发登录的行为入口
         */
        var enterMethod: String? = "",
        var displayType: String? = "",//展示类型参数
        var pageType: String? = "", //页面类型
        var userId: Long? = 0,
        var scene: String? = "",
        var couponId: String? = "0",
        var couponType: String? = "",
        var extra: String? = "",// 扩展字段
        var loginType: Int = 1,
        var status: Int? = -1,
        var platform: String? = "",
        var loginGuideFrom: String? = "",
        var guideIntensity: String? = "",
        var guideScene: String? = "",
        var redirectUrl: String? = "",
        var nonce: String? = "",
        var callbackUrl: String? = "",
        val tag: String? = "text",
        var inputType: String? = "",
        var autoFill: Boolean? = true
) {


    /**
     * A null json leaves every field unchanged; for present json, missing string keys become empty
     * strings through optString, clearing any value set before.
     */
    fun fromJson(json: JSONObject?): LoginParams {
        json?.also {
            enterFrom = it.optString("enter_from")
            enterMethod = it.optString("enter_method")
            displayType = it.optString("display_type")
            pageType = it.optString("page_type")
            // Read from coupom_id via optLong and stored as decimal text, so a missing or
            // non-numeric value gives "0".
            couponId = it.optLong("coupom_id", 0).toString()
            couponType = it.optString("coupom_type", "")
            // A non-empty jump_2_login_from wins; e.g.
            // {"jump_2_login_from":"","login_guide_shape":"card"} gives card.
            loginGuideFrom = if (!TextUtils.isEmpty(it.optString("jump_2_login_from", ""))) {
                it.optString("jump_2_login_from", "")
            } else {
                it.optString("login_guide_shape")
            }
            // Only an absent guid_intensity key falls back to guide_login.
            guideIntensity = it.optString("guid_intensity", "guide_login")
            guideScene = it.optString("guid_scene")
        }
        return this
    }

}
