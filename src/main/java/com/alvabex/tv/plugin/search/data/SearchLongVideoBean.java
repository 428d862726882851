/*
 * Long-video search result: a log payload plus a display block with a name, two cover image sets
 * and a list of album details such as year, people, tags, rating, episode counts and label. The
 * nested static classes mirror the JSON nesting from display down to album_content, so Gson fills
 * each level in turn.
 */
package com.alvabex.tv.plugin.search.data;

import com.google.gson.annotations.SerializedName;
import com.alvabex.tv.plugin.app.framework.constant.LabelConstants;
import com.alvabex.tv.plugin.library.common.model.ImageListBean;
import com.alvabex.tv.plugin.library.common.model.LogPbBean;

import java.util.List;

public class SearchLongVideoBean extends ResultItem {

    @SerializedName("log_pb")
    public LogPbBean logPb;

    @SerializedName("display")
    public DisplayBean display;

    public static class DisplayBean {
        @SerializedName("name")
        public String name;
        @SerializedName("video_cover_info")
        public ImageListBean videoCoverInfo;
        @SerializedName("cross_video_cover_info")
        public ImageListBean crossVideoCoverInfo;
        @SerializedName("album_content")
        public List<AlbumContentBean> albumContent;

        /**
         * Primitive fields such as year, seqsCount and ratingScore keep Java's zero default when
         * their key is absent, so a zero cannot be told apart from a missing value.
         */
        public static class AlbumContentBean {
            @SerializedName("year")
            public int year;
            @SerializedName("area")
            public List<String> area;
            @SerializedName("director_list")
            public List<String> directorList;
            @SerializedName("main_actor_list")
            public List<String> mainActorList;
            @SerializedName("presenter_list")
            public List<String> presenterList;
            @SerializedName("judge_and_guest")
            public List<String> judgeAndGuest;
            @SerializedName("tag_list")
            public List<String> tagList;
            @SerializedName("seqs_count")
            public int seqsCount;
            @SerializedName("rating_score")
            public float ratingScore;
            @SerializedName("last_seq")
            public int lastSeq;
            @SerializedName("update_status")
            public int updateStatus;
            @SerializedName("group_source")
            public int groupSource;
            @SerializedName("album_id")
            public String albumId;
            @SerializedName("album_type")
            public int albumType;
            @SerializedName("album_type_name")
            public String albumTypeName;
            /**
             * Typed as LabelConstants.LabelInfo, so the label is bound as a nested object rather
             * than as the plain string that the short and small video beans use for their label
             * key.
             */
            @SerializedName("label")
            public LabelConstants.LabelInfo label;
        }
    }
}
