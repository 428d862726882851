/*
 * Holds the list of short touch areas that Gson fills from the short_touch_area JSON key.
 */
package com.bytedance.android.livesdkapi.depend.model;

import com.bytedance.android.live.base.model.ShortTouchArea;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 用于解析点击区域
 */

public class ShortTouchAreaConfig {
    @SerializedName("short_touch_area")
    public List<ShortTouchArea> shortTouchArea;
}
