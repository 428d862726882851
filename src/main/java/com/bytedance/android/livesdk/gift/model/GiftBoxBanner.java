/*
 * Gson model for a gift box banner: background and box images, centered display text with its
 * background color, box id, available count, a scheme URL and an animate flag.
 */
package com.bytedance.android.livesdk.gift.model;

import com.bytedance.android.live.base.model.ImageModel;
import com.bytedance.android.livesdkapi.message.DisplayText;
import com.google.gson.annotations.SerializedName;

/**
 * boxId and availableBoxCount are boxed Longs that start at 0, so they read 0 rather than null
 * when absent.
 */
public final class GiftBoxBanner {
    /**
     * 背景图
     */
    @SerializedName("bg_img") public ImageModel bgImage;
    /**
     * 宝箱图片
     */
    @SerializedName("box_img") public ImageModel boxImage;
    /**
     * 中央文字
     */
    @SerializedName("display_text") public DisplayText displayText;
    /**
     * 中央文字背景颜色
     */
    @SerializedName("display_text_bg_color") public String displayTextBgColor;
    /**
     * 宝箱ID
     */
    @SerializedName("box_id") public Long boxId = 0L;
    /**
     * 可用的宝箱数量
     */
    @SerializedName("available_box_count") public Long availableBoxCount = 0L;
    /**
     * 跳转scheme
     */
    @SerializedName("scheme_url") public String schemeUrl;
    /**
     * 是否需要动画效果
     */
    @SerializedName("animate") public boolean animate;
}
