/*
 * Gson model for a gift prop: type and definition ids, name, description, manual text, icons, a
 * PopupItem banner, diamond price, red-dot and free flags, next expiry, count, effect id and the
 * underlying Gift.
 */
package com.bytedance.android.livesdk.gift.model;

import com.bytedance.android.live.base.model.ImageModel;
import com.bytedance.android.livesdkapi.depend.model.live.PopupItem;
import com.google.gson.annotations.SerializedName;

/**
 * isAwemeFreeGift is an int rather than a boolean, so the JSON supplies a number for it.
 */
public class GiftProp {
    /**
     * 礼物道具类型
     */
    @SerializedName("prop_def_type")
    public long propDefType;
    /**
     * 道具定义ID
     */
    @SerializedName("prop_def_id")
    public long propDefId;
    /**
     * 底部图片
     */
    @SerializedName("banner")
    public PopupItem banner;
    /**
     * 道具名称
     */
    @SerializedName("name")
    public String name;
    /**
     * 道具描述
     */
    @SerializedName("description")
    public String description;
    /**
     * 道具图片
     */
    @SerializedName("icon")
    public ImageModel icon;
    /**
     * 角标
     */
    @SerializedName("label_icon")
    public ImageModel labelIcon;
    /**
     * 说明文案
     */
    @SerializedName("manual")
    public String manual;
    /**
     * 钻石
     */
    @SerializedName("diamond")
    public int diamond;
    /**
     * 是否显示这个礼物的红点
     */
    @SerializedName("reddot_tip")
    public boolean reddotTip;
    /**
     * 是否是免费礼物
     */
    @SerializedName("is_aweme_free_gift")
    public int isAwemeFreeGift;
    /**
     * 钻石图标
     */
    @SerializedName("diamond_icon")
    public ImageModel diamondIcon;

    @SerializedName("scheme_url")
    public String schemeUrl;
    /**
     * 下次到期时间
     */
    @SerializedName("next_expire")
    public long nextExpire;
    /**
     * 道具数量
     */
    @SerializedName("count")
    public int count;
    @SerializedName("primary_effect_id")
    public int primaryEffectId;
    /**
     * Starts as a new Gift, so it is non-null when the JSON omits the key and that Gift's own
     * defaults apply.
     */
    @SerializedName("gift")
    public Gift gift = new Gift();

}
