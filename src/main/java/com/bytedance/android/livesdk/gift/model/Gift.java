/*
 * Gson model for one gift entry: its id, type, name, price, images, flags for combo, link-mic, fan
 * club and panel display, effect ids, level gates, scheme URLs, and nested banner, operation and
 * fan-club objects. The fields are package-private, and describe is the only one with an accessor.
 */
package com.bytedance.android.livesdk.gift.model;

import com.bytedance.android.live.base.model.ImageModel;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Gift {
    public enum SendToType {
        ANCHOR, GUEST, OTHER_ANCHORS, OFFICIAL_GUEST,
    }

    /**
     * 礼物编号
     */
    @SerializedName("id")
    long giftId;
    /**
     * 礼物类型
     */
    @SerializedName("type")
    int type;
    /**
     * 礼物名称
     */
    @SerializedName("name")
    String giftName;
    /**
     * 钻石数量
     */
    @SerializedName("diamond_count")
    int diamondCount;
    /**
     * 礼物描述
     */
    @SerializedName("describe")
    String describe;
    /**
     * 礼物图片
     */
    @SerializedName("image")
    ImageModel image;
    /**
     * 是否可以连击
     */
    @SerializedName("combo")
    boolean combo;
    @SerializedName("doodle")
    boolean doodle;
    /**
     * 礼物有效时长
     */
    @SerializedName("duration")
    int duration;
    /**
     * 是否可以连麦
     */
    @SerializedName("for_linkmic")
    boolean forLinkmic;
    /**
     * 动作类型
     */
    @SerializedName("action_type")
    int actionType;

    @SerializedName("primary_effect_id")
    long primaryEffectId;

    /**
     * 西瓜籽
     */
    @SerializedName("watermelon_seeds")
    int watermelonSeeds;
    /**
     * Maps string keys to Long values, and is null when the JSON has no special_effects key.
     */
    @SerializedName("special_effects")
    Map<String, Long> specialEffects;
    @SerializedName("for_fansclub")
    boolean forFansclub;
    @SerializedName("event_name")
    String eventName;
    @SerializedName("is_displayed_on_panel")
    boolean isDisplayedOnPanel;
    @SerializedName("golden_beans")
    long goldenBeans;
    @SerializedName("gold_effect")
    String goldEffect;
    @SerializedName("honor_level")
    long honorLevel;
    @SerializedName("guide_url")
    String guideUrl;
    @SerializedName("vip_level")
    long vipLevel;
    @SerializedName("noble_level")
    long nobleLevel;
    @SerializedName("manual")
    String manual;
    /**
     * 礼物角标
     */
    @SerializedName("gift_label_icon")
    ImageModel giftLabelIcon;
    /**
     * 礼物类型
     */
    @SerializedName("item_type")
    int itemType;
    /**
     * Nested operation banner, which is null unless the JSON includes gift_operation.
     */
    @SerializedName("gift_operation")
    GiftOperation giftOperation;

    /**
     * 礼物的business预留字段
     */
    @SerializedName("business_text")
    String businessText;

    /**
     * 是否为春节特殊礼物
     */
    @SerializedName("cny_gift")
    boolean cnyGift;

    @SerializedName("is_gray")
    boolean isGray;

    @SerializedName("gray_scheme_url")
    String graySchemeUrl;

    @SerializedName("scheme_url")
    String schemeUrl;

    /**
     * 粉丝团信息
     */
    @SerializedName("fansclub_info")
    FansclubInfo fansclubInfo;

    /**
     * subs and triggerWords start as empty lists, so a response that lacks the key still gives an
     * empty list; this holds because Gson builds Gift through its no-argument constructor and the
     * initializers run.
     */
    @SerializedName("subs")
    List<Object> subs = new ArrayList<>();

    @SerializedName("for_portal")
    boolean forPortal;

    @SerializedName("gift_banner")
    GiftBoxBanner giftBanner;

    @SerializedName("trigger_words")
    List<String> triggerWords = new ArrayList<>();


    /**
     * When nameColor is missing from the JSON, -1 is kept; unlike the other keys, this one and
     * describeColor are camelCase.
     */
    @SerializedName("nameColor")
    int nameColor = -1;

    /**
     * When describeColor is absent this initial value applies, and the class uses the number as
     * given with no conversion.
     */
    @SerializedName("describeColor")
    int describeColor = -1711276033;

    /**
     * Returns describe as parsed, or null if the JSON left it out.
     */
    public String getDescribe() {
        return describe;
    }
}
