/*
 * Represents one feed item that is read from JSON by Gson and can also be written with Java
 * serialization. The fields marked @MappableKey, together with the @PrimaryKey video_id, take part
 * in the mapping space action, and the constructor registers each new instance with
 * ModelMappingCenter. Transient per-instance state lives in businessModel, which getTag,
 * getDeDuplicationId and isVerticalVideo all read. getDataType reports cell_type through
 * MultiTypeAdapter.DataTyped. getDeDuplicationId builds a key from group_id or the live room id
 * plus an episode id. preStreamBean and nextStreamBean link beans into a chain.
 */
package com.alvabex.tv.plugin.library.common.model;

import com.google.gson.annotations.SerializedName;
import com.alvabex.commonui.view.recyclerview.adapter.MultiTypeAdapter;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.library.common.model.ad.AdExtraInfo;
import com.alvabex.tv.plugin.library.common.model.ad.FeedAdInfoBean;
import com.alvabex.vmmapping.ModelMappingCenter;
import com.alvabex.vmmapping.annotation.Mappable;
import com.alvabex.vmmapping.annotation.MappableKey;
import com.alvabex.vmmapping.annotation.PrimaryKey;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.List;

@Mappable(mappingSpaces = "action")
public class StreamBean implements MultiTypeAdapter.DataTyped, DeDuplicable, Serializable{

    /**
     * getDataType also returns this value, so changing cell_type changes the data type the bean
     * reports.
     */
    private int cell_type;
    private String title;
    private String action_extra;
    private long behot_time;
    /**
     * Public as well as behind accessors. A value above 0 becomes the base of getDeDuplicationId;
     * a value of 0 or below falls back to the live room id.
     */
    public long group_id;
    private int group_source;
    private long item_id;
    private VideoDetailBean video;
    private long id;
    private int publish_time;
    private int create_time;
    private ImageListBean first_frame_image;
    private LogPbBean log_pb;
    private ImageListBean middle_image;
    private String pread_params;
    private TvExtra tv_extra;
    private long page_id;
    private int page_type;
    private String page_title;
    private SecondaryPageCoverImg tv_cover_list;
    /**
     * Bound to the JSON key tv_hot_info, while video_hot_info below is bound to hot_info, so
     * getHot_info returns the tv_hot_info data.
     */
    @SerializedName("tv_hot_info")
    private HotTopic hot_info;
    @SerializedName("hot_info")
    private HotTopic video_hot_info;
    private boolean isHotRelatedData = false;
    public boolean isTopview = false;
    /**
     * Transient, so it is skipped by Gson and by Java serialization. Java deserialization does not
     * run field initializers, so readObject recreates it empty; its previous values are not kept.
     * Gson calls the no-arg constructor and so gets a fresh one.
     */
    public transient BusinessModel businessModel = new BusinessModel();
    private boolean isImmersivePagePlay = false;
    /**
     * The defaults differ: immersive play starts false and short-video page play starts true for
     * every new bean.
     */
    private boolean isShortVideoPagePlay = true;
    /**
     * These links are not transient, so Java serialization of one bean also writes every bean
     * reachable through them. Setting one side does not update the other bean's link.
     */
    private StreamBean preStreamBean;
    private StreamBean nextStreamBean;
    private SmallVideoUserInfoBean user;

    public int actionType;

    /**
     * True exactly when tv_wasu_info, declared further down, is non-null; its contents are not
     * inspected.
     */
    public boolean isWasuSdk() {
        return tv_wasu_info != null;
    }

    private String play_auth_token;
    private String play_biz_token;
    private String play_key_token;
    private String video_play_info;
    private List<ImageListBean> thumb_image_list;
    private List<ImageListBean> large_image_list;
    private List<ImageListBean> gauss_image_list;
    private List<ImageListBean> first_frame_image_list;
    private List<FilterWordsBean> filter_words;
    private VideoDetailInfoBean video_detail_info;
    /**
     * The constructor registers the bean before Gson or any setter fills this field, so video_id
     * is still null at the moment of registration.
     */
    @PrimaryKey
    public String video_id;
    private long video_duration;
    /**
     * Exposed as isCollected. It is an int, while user_digg below is a boolean.
     */
    @MappableKey("isCollected")
    public int video_user_like;
    @MappableKey("isDigged")
    public boolean user_digg;
    @MappableKey("diggCount")
    public long digg_count;
    /**
     * Read from history_duration but mapped under historyDuration, so the JSON key and the mapping
     * key differ.
     */
    @SerializedName("history_duration")
    @MappableKey("historyDuration")
    public long historyDuration;
    @SerializedName("ban_digg")
    public int banDigg;
    /**
     * Exposed to mapping as userInfo. It is separate from the user field, which holds a
     * SmallVideoUserInfoBean.
     */
    @MappableKey("userInfo")
    private UserInfoBean user_info;
    public WasuSdkBean tv_wasu_info;
    /**
     * The nested StreamActionBean is itself mappable, in the separate space small_action, where
     * isDigged is an int. It registers itself when constructed and is exposed here under the key
     * smallVideoAction.
     */
    @MappableKey("smallVideoAction")
    private StreamActionBean action;
    public LiveBean liveBean;
    public ProductInfo productInfo;

    @SerializedName("action_control")
    public ActionControl actionControl;

    public FeedAdInfoBean feedAdInfoBean;

    public AdExtraInfo qcAdInfoBean;

    /**
     * Stays 0 when video_proportion_article is absent. isVerticalVideo treats 0 as having no value
     * and falls back to businessModel.videoType.
     */
    @SerializedName("video_proportion_article")
    public double proportion = 0d;

    public float aspectRatio = 0f;

    /**
     * The ad and live flags all start false; nothing in this class sets or reads them.
     */
    public boolean isFeedAd = false;
    public boolean isLiveAd = false;
    public boolean isEcommerceAd = false;
    public boolean isNormalFeedAd = false;
    public boolean isQCLive = false;
    public boolean isQCLiveVideo = false;

    public HomoLvideoInfoBean getHomo_lvideo_info() {
        return homo_lvideo_info;
    }

    public void setHomo_lvideo_info(HomoLvideoInfoBean homo_lvideo_info) {
        this.homo_lvideo_info = homo_lvideo_info;
    }

    private HomoLvideoInfoBean homo_lvideo_info;

    public TvExtra getTvExtra() {
        return tv_extra;
    }

    public void setTvExtra(TvExtra tv_extra) {
        this.tv_extra = tv_extra;
    }

    public VideoDetailBean getVideo() {
        return video;
    }

    public void setVideo(VideoDetailBean video) {
        this.video = video;
    }


    public List<ImageListBean> getThumb_image_list() {
        return thumb_image_list;
    }

    public void setThumb_image_list(List<ImageListBean> thumb_image_list) {
        this.thumb_image_list = thumb_image_list;
    }

    /**
     * Field initializers run before this body, so businessModel already exists when its
     * createTimeMillis is stamped with the construction time, and the instance is registered after
     * that stamp.
     */
    public StreamBean() {
        businessModel.createTimeMillis = System.currentTimeMillis();
        ModelMappingCenter.registerTarget(this);
    }

    public boolean isUser_digg() {
        return user_digg;
    }

    public void setUser_digg(boolean user_digg) {
        this.user_digg = user_digg;
    }

    public String getActionExtra() {
        return action_extra;
    }

    public void setAction_extra(String action_extra) {
        this.action_extra = action_extra;
    }

    public long getBehot_time() {
        return behot_time;
    }

    public void setBehot_time(long behot_time) {
        this.behot_time = behot_time;
    }

    public int getCell_type() {
        return cell_type;
    }

    public void setCell_type(int cell_type) {
        this.cell_type = cell_type;
    }

    public long getDigg_count() {
        return digg_count;
    }

    public void setDigg_count(long digg_count) {
        this.digg_count = digg_count;
    }

    public long getGroup_id() {
        return group_id;
    }

    public void setGroup_id(long group_id) {
        this.group_id = group_id;
    }

    public int getGroup_source() {
        return group_source;
    }

    public void setGroup_source(int group_source) {
        this.group_source = group_source;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getItem_id() {
        return item_id;
    }

    public void setItem_id(long item_id) {
        this.item_id = item_id;
    }

    public LogPbBean getLog_pb() {
        return log_pb;
    }

    public void setLog_pb(LogPbBean log_pb) {
        this.log_pb = log_pb;
    }

    public ImageListBean getMiddle_image() {
        return middle_image;
    }

    public void setMiddle_image(ImageListBean middle_image) {
        this.middle_image = middle_image;
    }

    public ImageListBean getFirst_frame_image() {
        return first_frame_image;
    }

    public void setFirst_frame_image(ImageListBean first_frame_image) {
        this.first_frame_image = first_frame_image;
    }

    public String getPlay_auth_token() {
        return play_auth_token;
    }

    public void setPlay_auth_token(String play_auth_token) {
        this.play_auth_token = play_auth_token;
    }

    public StreamActionBean getAction() {
        return action;
    }

    public void setAction(StreamActionBean action) {
        this.action = action;
    }

    public String getPlay_biz_token() {
        return play_biz_token;
    }

    public void setPlay_biz_token(String play_biz_token) {
        this.play_biz_token = play_biz_token;
    }

    public String getPlay_key_token() {
        return play_key_token;
    }

    public void setPlay_key_token(String play_key_token) {
        this.play_key_token = play_key_token;
    }

    public String getPreadParams() {
        return pread_params;
    }

    public void setPreadParams(String pread_params) {
        this.pread_params = pread_params;
    }

    public int getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(int publish_time) {
        this.publish_time = publish_time;
    }

    public int getCreate_time() {
        return create_time;
    }

    public void setCreate_time(int create_time) {
        this.create_time = create_time;
    }

    /**
     * The tag lives in the transient businessModel, so it is lost on Java serialization and is
     * never read from JSON.
     */
    public String getTag() {
        return businessModel.tag;
    }

    public void setTag(String tag) {
        businessModel.tag = tag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public UserInfoBean getUser_info() {
        return user_info;
    }

    public void setUser_info(UserInfoBean user_info) {
        this.user_info = user_info;
    }

    public SmallVideoUserInfoBean getUser() {
        return user;
    }

    public void setUser(SmallVideoUserInfoBean user) {
        this.user = user;
    }

    public VideoDetailInfoBean getVideo_detail_info() {
        return video_detail_info;
    }

    public void setVideo_detail_info(VideoDetailInfoBean video_detail_info) {
        this.video_detail_info = video_detail_info;
    }

    public long getVideo_duration() {
        return video_duration;
    }

    public void setVideo_duration(long video_duration) {
        this.video_duration = video_duration;
    }

    public String getVideo_id() {
        return video_id;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public String getVideo_play_info() {
        return video_play_info;
    }

    public void setVideo_play_info(String video_play_info) {
        this.video_play_info = video_play_info;
    }

    public int getVideo_user_like() {
        return video_user_like;
    }

    public void setVideo_user_like(int video_user_like) {
        this.video_user_like = video_user_like;
    }

    public List<FilterWordsBean> getFilter_words() {
        return filter_words;
    }

    public void setFilter_words(List<FilterWordsBean> filter_words) {
        this.filter_words = filter_words;
    }

    public List<ImageListBean> getGauss_image_list() {
        return gauss_image_list;
    }

    public void setGauss_image_list(List<ImageListBean> gauss_image_list) {
        this.gauss_image_list = gauss_image_list;
    }

    public List<ImageListBean> getFirst_frame_image_list() {
        return first_frame_image_list;
    }

    public void setFirst_frame_image_list(List<ImageListBean> first_frame_image_list) {
        this.first_frame_image_list = first_frame_image_list;
    }

    public List<ImageListBean> getLarge_image_list() {
        return large_image_list;
    }

    public void setLarge_image_list(List<ImageListBean> large_image_list) {
        this.large_image_list = large_image_list;
    }

    /**
     * Returns cell_type autoboxed to an Integer, so two beans with equal cell_type values report
     * equal data types.
     */
    @Override
    public Object getDataType() {
        return cell_type;
    }

    public StreamBean getPreStreamBean() {
        return preStreamBean;
    }

    public void setPreStreamBean(StreamBean preStreamBean) {
        this.preStreamBean = preStreamBean;
    }

    public StreamBean getNextStreamBean() {
        return nextStreamBean;
    }

    public void setNextStreamBean(StreamBean nextStreamBean) {
        this.nextStreamBean = nextStreamBean;
    }

    public boolean isImmersivePagePlay() {
        return isImmersivePagePlay;
    }

    public void setImmersivePagePlay(boolean isImmersivePagePlay) {
        this.isImmersivePagePlay = isImmersivePagePlay;
    }

    public boolean isShortVideoPagePlay() {
        return isShortVideoPagePlay;
    }

    public void setShortVideoPagePlay(boolean isShortVideoPagePlay) {
        this.isShortVideoPagePlay = isShortVideoPagePlay;
    }

    public long getPage_id() {
        return page_id;
    }

    public void setPage_id(long page_id) {
        this.page_id = page_id;
    }

    public int getPage_type() {
        return page_type;
    }

    public void setPage_type(int page_type) {
        this.page_type = page_type;
    }

    public String getPage_title() {
        return page_title;
    }

    public void setPage_title(String page_title) {
        this.page_title = page_title;
    }

    public SecondaryPageCoverImg getTv_cover_list() {
        return tv_cover_list;
    }

    public void setTv_cover_list(SecondaryPageCoverImg tv_cover_list) {
        this.tv_cover_list = tv_cover_list;
    }

    public HotTopic getHot_info() {
        return hot_info;
    }

    public void setHot_info(HotTopic hot_info) {
        this.hot_info = hot_info;
    }

    public boolean isHotRelatedData() {
        return isHotRelatedData;
    }

    public void setHotRelatedData(boolean hotRelatedData) {
        this.isHotRelatedData = hotRelatedData;
    }

    public HotTopic getVideo_hot_info() {
        return video_hot_info;
    }

    public void setVideo_hot_info(HotTopic video_hot_info) {
        this.video_hot_info = video_hot_info;
    }

    /**
     * Uses group_id when it is positive; otherwise it uses liveBean's room id when liveBean is
     * set. It then appends businessModel.episode_id when that is positive. For example, group_id
     * 123 with episode 0 gives "123"; group_id 0 with room id 456 and episode 7 gives "4567";
     * group_id 0 with no liveBean and episode 0 gives an empty string.
     */
    @Override
    public String getDeDuplicationId() {
        StringBuilder sb = new StringBuilder();
        if (group_id > 0) {
            sb.append(group_id);
        } else {
            if (liveBean != null) {
                sb.append(liveBean.getRoomId());
            }
        }

        if (businessModel.episode_id > 0) {
            sb.append(businessModel.episode_id);
        }

        return sb.toString();
    }

    /**
     * When partitionVideoProportion is enabled and proportion is non-zero, the proportion alone
     * decides: 0.5625 gives true, exactly 1 gives true, and 1.78 gives false. In every other case,
     * including a proportion of 0, the result is whether businessModel.videoType equals 3.
     */
    public boolean isVerticalVideo() {
        if (PluginSettings.inst().partitionVideoProportion.enable()) {
            if (proportion != 0) {
                return proportion <= 1;
            }
        }

        return businessModel.videoType == 3;
    }

    /**
     * Java deserialization does not run this class's constructor, so registerTarget is not called
     * for a deserialized bean. createTimeMillis is stamped with the time of reading rather than
     * the time the bean was first created.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Restores every non-transient field first, so the rest of the bean is in place before
        // businessModel is rebuilt.
        in.defaultReadObject();
        businessModel = new BusinessModel();
        businessModel.createTimeMillis = System.currentTimeMillis();
    }
}
