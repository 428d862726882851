/*
 * Holds one hot topic read from JSON: its videos, its place on a billboard, a label code and a
 * type code. The no-argument constructor lets Gson apply the field defaults, so a missing hot_type
 * stays TYPE_DEFAULT. The TopTopic constructor instead copies a top topic's id, name and videos
 * and marks the entry as a top topic. parseSmallVideoBean2StreamBean turns a SmallVideoBean into a
 * StreamBean that points back at this topic, and transSmallVideoUser2User then fills that bean's
 * user_info. getRealLabel and getHotTypeStr turn the integer codes into display text and give an
 * empty string for any code they do not list.
 */
package com.alvabex.tv.plugin.library.common.model;

import com.google.gson.annotations.SerializedName;
import com.alvabex.tv.plugin.library.common.model.resp.StreamJson;

import java.util.ArrayList;
import java.util.List;

public class HotTopic {
    /**
     * hot_type codes; TYPE_DEFAULT is the starting value of hot_type, for which getHotTypeStr
     * returns "" and isInXSGBrand returns 0.
     */
    public static final int TYPE_DEFAULT = -1;
    public static final int TYPE_IN_XSG_BRAND = 1;
    public static final int TYPE_IN_DY_BRAND = 2;
    public static final int TYPE_UP_HOTTOPIC = 3;
    /**
     * Texts that getHotTypeStr returns for TYPE_IN_DY_BRAND and TYPE_UP_HOTTOPIC in that order.
     */
    public static final String HOT_SPOT = "热点";
    public static final String UP_HOT_SPOT = "上升热点";

    private long hot_id;
    private String hot_name;
    private List<StreamJson.DataBean> hot_video_list;
    private long hot_level;

    /**
     * Label codes read by getRealLabel; LABEL_TYPE_NONE has no case there, and neither have codes
     * such as 2 or 6, so all of them give "".
     */
    public static final int LABEL_TYPE_NONE = 0;
    public static final int LABEL_TYPE_NEW = 1;

    public static final int LABEL_TYPE_HOT = 3;
    public static final int LABEL_TYPE_BOOM = 4;
    public static final int LABEL_TYPE_FIRST_PUBLISH = 5;
    public static final int LABEL_TYPE_SAME_CITY = 7;
    public static final int LABEL_TYPE_EXCLUSIVE = 8;

    private String billboard_name;

    private String billboard_short_name;

    private long billboard_id;

    private int rank;

    /**
     * imageUrl holds CoverListBean items while cover_list holds ImageListBean items; getCoverList
     * reads cover_list, which has no setter in this class.
     */
    private List<CoverListBean> imageUrl;
    private List<ImageListBean> cover_list;

    private int label;

    private String eventSkipType;

    /**
     * Set to true by the TopTopic constructor when it is given a non-null TopTopic.
     */
    private boolean isTopTopic = false;

    /**
     * The JSON key is_intervene fills isUploadHot, so the annotation must stay when the field is
     * renamed.
     */
    @SerializedName("is_intervene")
    private boolean isUploadHot = false;

    @SerializedName("is_deep_analysis")
    private boolean isDeepAnalysis = false;

    @SerializedName("correlation_type")
    private String correlationType;
    /**
     * Starts as an empty list, so getStreamBeanList returns null only after
     * setStreamBeanList(null).
     */
    private List<StreamBean> streamBeanList = new ArrayList<>();
    private int hot_type = TYPE_DEFAULT;
    public String category;
    public String from_category;
    @SerializedName("timeliness")
    private int time_liness;

    /**
     * Read from video_num; the TopTopic constructor overwrites it with the size of the video list,
     * for example 5 for a list of five videos.
     */
    @SerializedName("video_num")
    private int videoNumber;

    public HotTopic() {

    }

    /**
     * A null topTopic leaves every field at its default and isTopTopic false; a null video list
     * leaves videoNumber at 0.
     */
    public HotTopic(TopTopic topTopic) {
        if (topTopic != null) {
            setHot_id(topTopic.getTop_view_id());
            setHot_name(topTopic.getTop_view_name());
            setHot_video_list(topTopic.getVideo_list());
            setIsTopTopic(true);
            if (topTopic.getVideo_list() != null) {
                setVideoNumber(topTopic.getVideo_list().size());
            }
        }
    }


    public String getHot_name() {
        return hot_name;
    }

    public void setHot_name(String hot_name) {
        this.hot_name = hot_name;
    }

    public long getHot_id() {
        return hot_id;
    }

    public void setHot_id(long hot_id) {
        this.hot_id = hot_id;
    }

    public long getHot_level() {
        return hot_level;
    }

    public void setHot_level(long hot_level) {
        this.hot_level = hot_level;
    }

    public List<StreamBean> getStreamBeanList() {
        return streamBeanList;
    }

    public void setStreamBeanList(List<StreamBean> streamBeanList) {
        this.streamBeanList = streamBeanList;
    }

    public int getLabel() {
        return label;
    }

    public void setLabel(int label) {
        this.label = label;
    }

    public List<StreamJson.DataBean> getHot_video_list() {
        return hot_video_list;
    }

    public void setHot_video_list(List<StreamJson.DataBean> hot_video_list) {
        this.hot_video_list = hot_video_list;
    }

    public String getBillboard_name() {
        return billboard_name;
    }

    public void setBillboard_name(String billboard_name) {
        this.billboard_name = billboard_name;
    }

    public String getBillboard_short_name() {
        return billboard_short_name;
    }

    public void setBillboard_short_name(String billboard_short_name) {
        this.billboard_short_name = billboard_short_name;
    }

    public long getBillboard_id() {
        return billboard_id;
    }

    public void setBillboard_id(long billboard_id) {
        this.billboard_id = billboard_id;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public List<CoverListBean> getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(List<CoverListBean> imageUrl) {
        this.imageUrl = imageUrl;
    }


    public List<ImageListBean> getCoverList() {
        return cover_list;
    }

    public boolean isTopTopic() {
        return isTopTopic;
    }

    public void setIsTopTopic(boolean isTopTopic) {
        this.isTopTopic = isTopTopic;
    }

    public String getEventSkipType() {
        return eventSkipType;
    }

    public void setEventSkipType(String eventSkipType) {
        this.eventSkipType = eventSkipType;
    }

    public String getCorrelationType() {
        return correlationType;
    }

    public void setCorrelationType(String correlationType) {
        this.correlationType = correlationType;
    }

    public int getHot_type() {
        return hot_type;
    }

    public void setHot_type(int hot_type) {
        this.hot_type = hot_type;
    }

    public int getTime_liness() {
        return time_liness;
    }

    public void setTime_liness(int time_liness) {
        this.time_liness = time_liness;
    }

    public boolean isUploadHot() {
        return isUploadHot;
    }

    public void setUploadHot(boolean uploadHot) {
        isUploadHot = uploadHot;
    }

    public boolean isDeepAnalysis() {
        return isDeepAnalysis;
    }

    /**
     * Builds a StreamBean from a small video entry and points its hot_info back at this topic.
     * Returns null for null input.
     */
    public StreamBean parseSmallVideoBean2StreamBean(SmallVideoBean smallVideoBean) {
        if (smallVideoBean == null) {
            return null;
        }

        StreamBean streamBean = new StreamBean();
        streamBean.setGroup_id(smallVideoBean.getGroup_id());
        streamBean.setUser(smallVideoBean.getUser());
        // Must run after setUser, because it reads streamBean.getUser(); called earlier it would
        // find no user and set no user_info.
        transSmallVideoUser2User(streamBean);
        streamBean.setLarge_image_list(smallVideoBean.getLarge_image_list());
        streamBean.setThumb_image_list(smallVideoBean.getThumb_image_list());
        streamBean.setGauss_image_list(smallVideoBean.getGauss_image_list());
        streamBean.setFirst_frame_image_list(smallVideoBean.getFirst_frame_image_list());
        streamBean.setGroup_source(smallVideoBean.getGroup_source());
        streamBean.setItem_id(smallVideoBean.getItem_id());
        streamBean.setTitle(smallVideoBean.getTitle());
        streamBean.setVideo(smallVideoBean.getVideo());
        streamBean.setCell_type(smallVideoBean.getCell_type());

        streamBean.setLog_pb(smallVideoBean.getLog_pb());
        // Whenever a log_pb is present, its enter_from is overwritten with click_category.
        if (streamBean.getLog_pb() != null) {
            streamBean.getLog_pb().setEnter_from("click_category");
        }
        // Every StreamBean built by this method refers to this same HotTopic instance.
        streamBean.setHot_info(this);
        streamBean.setVideo_hot_info(smallVideoBean.getVideo_hot_info());
        // Without a video, video_id and video_play_info keep the StreamBean's defaults.
        if (smallVideoBean.getVideo() != null) {
            streamBean.setVideo_id(smallVideoBean.getVideo().getVideo_id());
            streamBean.setVideo_play_info(smallVideoBean.getVideo().getPlay_info());
        }
        // videoType is fixed at 3 for every bean built here.
        streamBean.businessModel.videoType = 3;
        streamBean.setAction(smallVideoBean.getAction());
        // Both the publish time and the create time come from the small video's create time.
        streamBean.setPublish_time(smallVideoBean.getCreate_time());
        streamBean.setCreate_time(smallVideoBean.getCreate_time());
        // requestId is copied from the log_pb's impr_id, read after enter_from was set above.
        if (streamBean.getLog_pb() != null) {
            streamBean.businessModel.requestId = streamBean.getLog_pb().getImpr_id();
        }

        VideoDetailBean videoDetailBean = smallVideoBean.getVideo();
        // The video may be absent in the response, so proportion is only copied when present.
        if (videoDetailBean != null) {
            streamBean.proportion = videoDetailBean.getProportion();
        }

        if (smallVideoBean.getActionControl() != null) {
            streamBean.banDigg = smallVideoBean.getActionControl().getTvBanDigg();
        }

        return streamBean;
    }

    /**
     * Maps the label code to its display text; LABEL_TYPE_NONE and every code not listed fall to
     * the default branch, leave the switch and return "".
     */
    public String getRealLabel() {
        switch (label) {
            case LABEL_TYPE_HOT:
                return "热";
            case LABEL_TYPE_BOOM:
                return "爆";
            case LABEL_TYPE_NEW:
                return "新";
            case LABEL_TYPE_FIRST_PUBLISH:
                return "首发";
            case LABEL_TYPE_EXCLUSIVE:
                return "独家";
            case LABEL_TYPE_SAME_CITY:
                return "同城";
            default:
        }
        return "";
    }

    public int getVideoNumber() {
        return videoNumber;
    }

    public void setVideoNumber(int videoNumber) {
        this.videoNumber = videoNumber;
    }

    /**
     * Builds a UserInfoBean from the user already copied onto the stream bean and stores it as
     * user_info; it does nothing when there is no user.
     */
    private void transSmallVideoUser2User(StreamBean streamBean) {
        if (streamBean.getUser() == null) {
            return;
        }

        UserInfoBean userInfoBean = new UserInfoBean();
        if (streamBean.getUser().getRelation() != null) {
            // follow is true only when isFollowing() returns 1; a null relation leaves follow at
            // the UserInfoBean default.
            userInfoBean.setFollow(streamBean.getUser().getRelation().isFollowing() == 1);
        }
        userInfoBean.setUserId(streamBean.getUser().getUserInfo().getUserId());
        userInfoBean.setName(streamBean.getUser().getUserInfo().getName());
        userInfoBean.setDescription(streamBean.getUser().getUserInfo().getDesc());
        userInfoBean.setAvatarUrl(streamBean.getUser().getUserInfo().getAvatarUrl());
        userInfoBean.setVerifiedContent(streamBean.getUser().getUserInfo().getVerifiedContent());
        userInfoBean.tv_extra = streamBean.getUser().getTvExtra();

        // The follower count becomes its toString text, so 1200 gives "1200"; a missing relation
        // count or follower count gives "0".
        if (streamBean.getUser().getRelationCount() != null && streamBean.getUser().getRelationCount().getFollowersCount() != null) {
            userInfoBean.setFollowerCount(streamBean.getUser().getRelationCount().getFollowersCount().toString());
        } else {
            userInfoBean.setFollowerCount("0");
        }

        streamBean.setUser_info(userInfoBean);
    }

    /**
     * Returns an int rather than a boolean: hot_type 1 gives 1, and 2, 3 or -1 give 0.
     */
    public int isInXSGBrand() {
        return hot_type == TYPE_IN_XSG_BRAND ? 1 : 0;
    }

    /**
     * Only TYPE_IN_DY_BRAND and TYPE_UP_HOTTOPIC have text; TYPE_DEFAULT and TYPE_IN_XSG_BRAND
     * give "".
     */
    public String getHotTypeStr() {
        switch (hot_type) {
            case TYPE_IN_DY_BRAND:
                return HOT_SPOT;
            case TYPE_UP_HOTTOPIC:
                return UP_HOT_SPOT;
            default:
                return "";
        }
    }

}
