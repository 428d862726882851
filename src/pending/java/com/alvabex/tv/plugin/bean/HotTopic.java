/*
 * Models one hot topic with its label, rank, billboard data and attached videos, and converts raw
 * video entries into StreamBean items. transContent2StreamBeanList parses each hot_video_list
 * entry's content with Gson and appends the result to streamBeanList; cell type 321 goes through
 * parseSmallVideoBean2StreamBean and transSmallVideoUser2User, other types are parsed as
 * StreamBean directly. Converted items point back to this topic as their hot info unless a parsed
 * StreamBean already has hot info with hot_type above TYPE_IN_XSG_BRAND. A topic built from a
 * TopTopic is marked as a top topic.
 */
package com.alvabex.tv.plugin.bean;

import com.alvabex.tv.plugin.library.common.model.CoverListBean;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.library.common.model.UserInfoBean;
import com.google.gson.annotations.SerializedName;
import com.alvabex.tv.plugin.library.common.model.resp.StreamJson;
import com.alvabex.tv.plugin.utils.CollectionUtils;
import com.alvabex.tv.plugin.utils.GsonUtils;
import com.alvabex.tv.plugin.utils.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

public class HotTopic {
    /**
     * Text returned by getHotTypeStr for TYPE_IN_DY_BRAND and TYPE_UP_HOTTOPIC.
     */
    public static final String HOT_SPOT = "热点";
    public static final String UP_HOT_SPOT = "上升热点";
    /**
     * Label codes turned into display text by getRealLabel; 2 and 6 have no constant and, like 0,
     * give the empty string.
     */
    public static final int LABEL_TYPE_NEW = 1;
    public static final int LABEL_TYPE_HOT = 3;
    public static final int LABEL_TYPE_NONE = 0;
    public static final int LABEL_TYPE_BOOM = 4;
    public static final int LABEL_TYPE_FIRST_PUBLISH = 5;
    public static final int LABEL_TYPE_SAME_CITY = 7;
    public static final int LABEL_TYPE_EXCLUSIVE = 8;
    /**
     * hot_type values; TYPE_DEFAULT (-1) is the start value, and the check hot_type <=
     * TYPE_IN_XSG_BRAND lets -1, 0 and 1 all be replaced by this topic.
     */
    public static final int TYPE_IN_DY_BRAND = 2;
    public static final int TYPE_IN_XSG_BRAND = 1;
    public static final int TYPE_UP_HOTTOPIC = 3;
    public static final int TYPE_DEFAULT = -1;

    private boolean isTopTopic;//是否由置顶话题构造
    private String eventSkipType;//事件跳转的类型
    /**
     * The initializer runs under both constructors, so both start with an empty list; conversions
     * append to it rather than replace it.
     */
    private List<StreamBean> streamBeanList = new ArrayList<>();//单个热点带的的列表
    /**
     * Raw entries whose content strings transContent2StreamBeanList turns into StreamBeans.
     */
    private List<StreamJson.DataBean> hot_video_list;
    /**
     * Both cover sources feed getCover_list: cover_list is preferred, imageUrl is the fallback.
     */
    private List<ImageListBean> cover_list;
    private List<CoverListBean> imageUrl;
    private String hot_name;//热点名称
    public String category;
    private String billboard_name;
    private String billboard_short_name;
    @SerializedName("correlation_type")
    private String correlationType;
    @SerializedName("video_num")
    private int videoNumber;
    private int hot_type = TYPE_DEFAULT;//热点类型
    private long billboard_id;
    private long hot_id;//话题id
    private long hot_level;
    private int label;
    private int rank;//排名
    public String from_category;
    /**
     * Read from the is_intervene key.
     */
    @SerializedName("is_intervene")
    private boolean isUploadHot;
    @SerializedName("is_deep_analysis")
    private boolean isDeepAnalysis; // 是否是深度报道热点
    /**
     * Gson builds instances through a no-argument constructor when one exists, so these defaults
     * hold for parsed topics too; they repeat the field initializers.
     */
    public HotTopic() {
        this.isTopTopic = false;
        this.streamBeanList = new ArrayList<>();
        this.isUploadHot = false;
        this.isDeepAnalysis = false;
        this.hot_type = TYPE_DEFAULT;
    }

    @SerializedName("timeliness")
    private int time_liness;

    /**
     * Only the field initializers run here, giving the same defaults as the no-argument
     * constructor. A null topTopic leaves an empty, non-top topic; otherwise videoNumber becomes
     * the video list size, so a list of 5 gives 5, and stays 0 when the list is null.
     */
    public HotTopic(TopTopic topTopic) {
        if (topTopic != null) {
            this.setHot_id(topTopic.getTop_view_id());
            this.setHot_name(topTopic.getTop_view_name());
            this.setHot_video_list(topTopic.getVideo_list());
            this.setIsTopTopic(true);
            if (topTopic.getVideo_list() != null) {
                this.setVideoNumber(topTopic.getVideo_list().size());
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

    public boolean isTopTopic() {
        return isTopTopic;
    }

    public void setIsTopTopic(boolean topTopic) {
        isTopTopic = topTopic;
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

    public void setCorrelationType(String correlation_type) {
        this.correlationType = correlation_type;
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
     * Returns a URL string despite the name. With a non-empty cover_list the first entry's URL is
     * returned; otherwise, with a non-empty imageUrl, ImageLoaderHelper picks one from imageUrl.
     * With both empty, or when either step throws, the result is the empty string.
     */
    public String getCover_list(){
        String coverUrl = "";
        try {
            if (!CollectionUtils.isEmpty(cover_list)){
                return cover_list.get(0).getUrl();
            }else {
                if (!CollectionUtils.isEmpty(imageUrl)) {
                    coverUrl = ImageLoaderHelper.INSTANCE.getCoverUrl(imageUrl, 1, 2, true);
                }
            }
        }catch (Exception ignore){
        }
        return coverUrl;
    }

    /**
     * Appends one StreamBean per convertible entry of hot_video_list; a null list does nothing.
     * Calling it twice appends the same entries again, since streamBeanList is not cleared.
     */
    public void transContent2StreamBeanList() {
        if (this.getHot_video_list() == null) {
            return;
        }
        for (StreamJson.DataBean dataBean : this.getHot_video_list()) {
            // Each entry has its own try, so a parse error or null dereference skips only that
            // entry and the loop goes on.
            try {
                StreamBean streamBean = null;
                // Cell type 321 is parsed as SmallVideoBean and mapped by hand; every other type
                // is parsed straight into StreamBean.
                if (dataBean.getCellType() == 321) {
                    SmallVideoBean smallVideoBean = GsonUtils.get().fromJson(dataBean.getContent(), SmallVideoBean.class);
                    streamBean = parseSmallVideoBean2StreamBean(smallVideoBean);
                } else {
                    streamBean = (StreamBean) GsonUtils.get().fromJson(dataBean.getContent(), StreamBean.class);
                    if (streamBean != null) {
                        // The topic replaces the item's hot info only when it is missing or its
                        // hot_type is at or below TYPE_IN_XSG_BRAND: an item with hot_type 2 or 3
                        // keeps its own, one with 1 or -1 is overwritten.
                        if (streamBean.getHot_info() == null || streamBean.getHot_info().hot_type <= TYPE_IN_XSG_BRAND) {
                            streamBean.setHot_info(this);
                        }
                        // videoType 1 marks items from this branch; the small-video path sets 3.
                        streamBean.businessModel.videoType = 1;
                        if (streamBean.getLog_pb() != null) {
                            // The entry point is forced to click_category and the impression id
                            // becomes the request id; an item without log data keeps both
                            // defaults.
                            streamBean.getLog_pb().setEnter_from("click_category");
                            streamBean.businessModel.requestId = streamBean.getLog_pb().getImpr_id();
                        }
                        // The outer entry's cell type overrides whatever the content carried.
                        streamBean.setCell_type(dataBean.getCellType());
                    }
                }
                // Null when the content parsed to nothing or the small-video bean was null.
                if (streamBean == null) {
                    continue;
                }
                this.streamBeanList.add(streamBean);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 手动将小视频转换为StreamBean
     */
    private StreamBean parseSmallVideoBean2StreamBean(SmallVideoBean smallVideoBean) {
        // A null bean yields null, which the caller skips.
        if (smallVideoBean == null) {
            return null;
        }
        StreamBean streamBean = new StreamBean();
        streamBean.setGroup_id(smallVideoBean.getGroup_id());
        streamBean.setUser(smallVideoBean.getUser());
        // Must follow setUser: it reads the user back from streamBean to build user_info.
        transSmallVideoUser2User(streamBean);
        streamBean.setLarge_image_list(smallVideoBean.getLarge_image_list());
        streamBean.setThumb_image_list(smallVideoBean.getThumb_image_list());
        streamBean.setGauss_image_list(smallVideoBean.getGauss_image_list());
        streamBean.setFirst_frame_image_list(smallVideoBean.getFirst_frame_image_list());
        streamBean.setGroup_source(smallVideoBean.getGroup_source());
        streamBean.setItem_id(smallVideoBean.getItem_id());
        streamBean.setTitle(smallVideoBean.getTitle());
        streamBean.setVideo(smallVideoBean.getVideo());
        // Here the cell type comes from the small-video bean itself, unlike the other branch,
        // which uses the outer entry's type.
        streamBean.setCell_type(smallVideoBean.getCell_type());
        streamBean.setLog_pb(smallVideoBean.getLog_pb());
        // Runs after setLog_pb because it edits the log object just attached.
        if (streamBean.getLog_pb() != null) {
            streamBean.getLog_pb().setEnter_from("click_category");
        }
        // Unlike the other branch, the topic always becomes the hot info here.
        streamBean.setHot_info(this);
        streamBean.setVideo_hot_info(smallVideoBean.getVideo_hot_info());
        // Video id and play info are copied only when a video is present; otherwise they keep
        // StreamBean's defaults.
        if (smallVideoBean.getVideo() != null) {
            streamBean.setVideo_id(smallVideoBean.getVideo().getVideo_id());
            streamBean.setVideo_play_info(smallVideoBean.getVideo().getPlay_info());
        }
        streamBean.businessModel.videoType = 3;
        streamBean.setAction(smallVideoBean.getAction());
        // Publish time and create time both take the bean's create time.
        streamBean.setPublish_time(smallVideoBean.getCreate_time());
        streamBean.setCreate_time(smallVideoBean.getCreate_time());
        if (streamBean.getLog_pb() != null) {
            streamBean.businessModel.requestId = streamBean.getLog_pb().getImpr_id();
        }
        VideoDetailBean videoDetailBean = smallVideoBean.getVideo();
        if (videoDetailBean != null) {
            streamBean.proportion = videoDetailBean.getProportion();
        }
        // banDigg is copied only when action control is present.
        if (smallVideoBean.getActionControl() != null) {
            streamBean.banDigg = smallVideoBean.getActionControl().getTvBanDigg();
        }
        return streamBean;
    }

    /**
     * Maps label codes through the LABEL_TYPE_* constants to short display text; LABEL_TYPE_NONE
     * and any code without a constant, such as 2, give the empty string.
     */
    public String getRealLabel() {
        switch (this.label) {
            case LABEL_TYPE_NEW:
                return "新";
            case LABEL_TYPE_BOOM:
                return "爆";
            case LABEL_TYPE_HOT:
                return "热";
            case LABEL_TYPE_FIRST_PUBLISH:
                return "首发";
            case LABEL_TYPE_SAME_CITY:
                return "同城";
            case LABEL_TYPE_EXCLUSIVE:
                return "独家";
            case LABEL_TYPE_NONE:
            default:
                return "";
        }
    }

    public int getVideoNumber() {
        return videoNumber;
    }

    public void setVideoNumber(int videoNumber) {
        this.videoNumber = videoNumber;
    }

    /**
     * Builds a UserInfoBean from the small-video user: follow is true only for follow status 1,
     * missing follow info leaves the bean default, and the follower count is stringified or "0"
     * when stats or the count are absent. Does nothing when no user is set.
     */
    private void transSmallVideoUser2User(StreamBean streamBean) {
        if (streamBean.getUser() == null) {
            return;
        }
        UserInfoBean userInfoBean = new UserInfoBean();
        if (streamBean.getUser().getFollowInfo() != null) {
            userInfoBean.setFollow(streamBean.getUser().getFollowInfo().getStatus() == 1);
        }
        userInfoBean.setUserId(streamBean.getUser().getBaseInfo().getUserId());
        userInfoBean.setName(streamBean.getUser().getBaseInfo().getName());
        userInfoBean.setDescription(streamBean.getUser().getBaseInfo().getDescription());
        userInfoBean.setAvatarUrl(streamBean.getUser().getBaseInfo().getAvatarUrl());
        userInfoBean.setVerifiedContent(streamBean.getUser().getBaseInfo().getVerifiedContent());
        userInfoBean.tv_extra = streamBean.getUser().getExtra();
        if (streamBean.getUser().getStats() != null && streamBean.getUser().getStats().getFollowerCount() != null) {
            userInfoBean.setFollowerCount(streamBean.getUser().getStats().getFollowerCount().toString());
        } else {
            userInfoBean.setFollowerCount("0");
        }

        streamBean.setUser_info(userInfoBean);
    }

    /**
     * Returns an int flag: 1 only for TYPE_IN_XSG_BRAND, 0 for every other hot type, including the
     * default -1.
     */
    public int isInXSGBrand() {
        if (hot_type == TYPE_IN_XSG_BRAND) {
            return 1;
        }
        return 0;
    }

    /**
     * Only TYPE_IN_DY_BRAND and TYPE_UP_HOTTOPIC produce text; TYPE_IN_XSG_BRAND, TYPE_DEFAULT and
     * any other value give the empty string.
     */
    public String getHotTypeStr() {
        switch (this.hot_type) {
            case TYPE_IN_DY_BRAND:
                return HotTopic.HOT_SPOT;
            case TYPE_UP_HOTTOPIC:
                return HotTopic.UP_HOT_SPOT;
            case TYPE_IN_XSG_BRAND:
            default:
                return "";
        }
    }
}
