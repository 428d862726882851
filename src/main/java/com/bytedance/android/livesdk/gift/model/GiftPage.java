/*
 * Gson model for one tab of the gift panel: its type and name, the Gift list, whether the tab bar
 * shows, an operation banner and a tracking event name.
 */
package com.bytedance.android.livesdk.gift.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GiftPage {
    /**
     * 礼物页签页面类型
     */
    @SerializedName("page_type")
    public int pageType;
    /**
     * 礼物页签名称
     */
    @SerializedName("page_name")
    public String pageName;
    /**
     * 礼物列表
     */
    @SerializedName("gifts")
    public List<Gift> gifts;
    /**
     * 是否显示礼物页签栏
     */
    @SerializedName("display")
    public boolean display;
    /**
     * 礼物页签横幅
     */
    @SerializedName("page_operation")
    public GiftOperation pageOperation;
    /**
     * 礼物页签横幅埋点事件名称
     */
    @SerializedName("event_name")
    public String eventName;
}
