/*
 * Gson model for a gift banner: title text with a color string and an integer size, a scheme URL,
 * left and right images, and an event name for tracking.
 */
package com.bytedance.android.livesdk.gift.model;

import com.bytedance.android.live.base.model.ImageModel;
import com.google.gson.annotations.SerializedName;

/**
 * Serves as both Gift.giftOperation and GiftPage.pageOperation.
 */
public class GiftOperation {
    /**
     * 礼物横幅文案
     */
    @SerializedName("title")
    public String title;
    /**
     * 礼物横幅文案颜色
     */
    @SerializedName("title_color")
    public String titleColor;
    /**
     * 礼物横幅文案字号大小
     */
    @SerializedName("title_size")
    public int titleSize;
    /**
     * 礼物横幅schema
     */
    @SerializedName("scheme_url")
    public String schemeUrl;
    /**
     * 礼物横幅左侧图片
     */
    @SerializedName("left_image")
    public ImageModel leftImage;
    /**
     * 礼物横幅右侧图片
     */
    @SerializedName("right_image")
    public ImageModel rightImage;
    /**
     * 礼物横幅埋点事件名称
     */
    @SerializedName("event_name")
    public String eventName;
}
