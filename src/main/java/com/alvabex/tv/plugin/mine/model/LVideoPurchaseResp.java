/*
 * Gson-mapped reply of the purchased long-video request. It holds current and expired purchases,
 * recommended albums, a schema URL, and a message and code pair; callers treat the reply as valid
 * only when message is "success".
 */
package com.alvabex.tv.plugin.mine.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.alvabex.tv.plugin.app.framework.constant.LabelConstants;

import java.util.List;

/**
 * 获取已购长视频接口返回信息
 */
public class LVideoPurchaseResp {
    /**
     * A list that is absent from the JSON stays null rather than empty, so readers must check for
     * null.
     */
    @SerializedName("recommend_album_list")
    public List<AlbumInfo> recommendAlbumList;
    @SerializedName("lvideo_list")
    public List<PurchaseVideoBean> lvideoList;
    @SerializedName("expired_lvideo_list")
    public List<PurchaseVideoBean> expiredLvideoList;

    @SerializedName("schema_url")
    public String schemaUrl;

    @Expose
    public String message;
    @Expose
    public long code;

    /**
     * 已购买的专辑信息
     */
    public static final class PurchaseVideoBean {
        @SerializedName("start_time_str")
        public String startTimeStr;
        @SerializedName("end_time_str")
        public String endTimeStr;
        @SerializedName("app_name_cn")
        public String appNameCn;
        @SerializedName("album_info")
        public AlbumInfo albumInfo;

    }

    /**
     * 长视频专辑信息
     */
    public static final class AlbumInfo {
        @SerializedName("album_id")
        public long albumId;
        @Expose
        public String title;
        @SerializedName("cover_url")
        public String coverUrl;
        @Expose
        public LabelConstants.LabelInfo label;
        @SerializedName("sub_title")
        public String subTitle;


    }
}
