/*
 * Holds banner settings mapped to JSON keys through SerializedName. The fields are
 * package-private, which lets BannerConfigAdapter in the same package set them directly.
 */
package com.bytedance.android.live.base.model.banner;

import com.bytedance.android.live.base.model.ImageModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BannerConfig {
    @SerializedName("banners")
    List<BannerItem> banners;
    @SerializedName("total")
    int total;
    @SerializedName("background")
    ImageModel background;
    @SerializedName("title")
    String title;
    @SerializedName("switch_type")
    int switchType;
    @SerializedName("banners_type")
    int bannersType;
}
