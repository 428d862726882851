/*
 * Maps a purchase listing response: current and expired purchases, each a PurchaseVideoBean
 * wrapping an AlbumInfo with start and end time strings, plus recommended albums and a schema URL.
 */
package com.alvabex.tv.plugin.resp;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.alvabex.tv.plugin.app.framework.constant.LabelConstants;

import java.util.List;

public class LVideoPurchaseResp {
    @SerializedName("lvideo_list")
    public List<PurchaseVideoBean> lvideoList;
    @Expose
    public long code;
    @Expose
    public String message;
    @SerializedName("expired_lvideo_list")
    public List<PurchaseVideoBean> expiredLvideoList;
    @SerializedName("recommend_album_list")
    public List<AlbumInfo> recommendAlbumList;
    @SerializedName("schema_url")
    public String schemaUrl;

    public static final class PurchaseVideoBean {

        @SerializedName("album_info")
        public AlbumInfo albumInfo;

        @SerializedName("start_time_str")
        public String startTimeStr;

        @SerializedName("end_time_str")
        public String endTimeStr;

        @SerializedName("app_name_cn")
        public String appNameCn;

    }

    /**
     * Shared by purchase entries and by the recommended album list.
     */
    public static final class AlbumInfo{

        @Expose
        public LabelConstants.LabelInfo label;

        @SerializedName("album_id")
        public long albumId;

        @SerializedName("sub_title")
        public String subTitle;

        @SerializedName("cover_url")
        public String coverUrl;

        @Expose
        public String title;
    }
}
