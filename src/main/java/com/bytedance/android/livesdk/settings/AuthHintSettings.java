/*
 * Gson-mapped authorization prompts for a top banner and a centre panel, each in a plain and a
 * coin-reward variant, plus a show-time count, a forced-entry notice and its two agreement links.
 * Field initializers supply the defaults, because Gson builds the object through the no-arg
 * constructor and then overwrites only the keys present in the JSON.
 */
package com.bytedance.android.livesdk.settings;

import com.google.gson.annotations.SerializedName;

/**
 * 授权配置
 */
public final class AuthHintSettings {
    @SerializedName("ttlite_top_auth_hint")
    private String topAuthHint = "快授权与主播互动吧！主播在期待你的互动呢！";
    @SerializedName("ttlite_top_auth_hint_with_coin")
    private String topAuthHintWithCoin =  "在直播间进行互动，获得1500金币福利哦！";
    @SerializedName("ttlite_center_auth_hint")
    private String centerAuthHint = "授权才能让你观看直播哦！主播正期待你的加入呢！";
    @SerializedName("ttlite_center_auth_hint_with_coin")
    private String centerAuthHintWithCoin = "授权直播间能够获金币福利，也能观看直播啦！";
    @SerializedName("ttlite_top_auth_show_time")
    private int topAuthShowTime = 1;

    /**
     * Ends with a single %s, so this text must be formatted with exactly one argument before it is
     * shown.
     */
    @SerializedName("ttlite_center_auth_hint_enter_room_force")
    private String centerAuthHintEnterRoomForce = "本平台内接入的抖音直播服务由抖音提供，进入本服务代表您同意"
            +"抖音隐私政策和用户服务协议。在使用服务过程中，抖音将获取、展示您的身份信息，并将同步您在抖音消费及互动信息至"
            +"%s，以便查询";
    @SerializedName("ttlite_center_auth_link_user_agreement")
    private String centerAuthLinkUserAgreement = "https://www.douyin.com/agreements/?id=6773906068725565448";
    @SerializedName("ttlite_center_auth_link_privacy_policy")
    private String centerAuthLinkPrivacyPolicy = "https://www.douyin.com/agreements/?id=6773901168964798477";
}
