/*
 * Models one episode, filled either by Gson from JSON or from a LabelConstants.EpisodePb through
 * parseFromPb. The vmmapping annotations place it in the "collection" mapping space, keyed by
 * episode_id, with interaction_status exposed as isCollected. Several helpers derive state from
 * stored fields: episode types 3 to 5 count as derivative, bit flags in interaction_control gate
 * play and auto-skip, a bit inside the extra JSON marks DRM, and the aspect ratio comes from
 * video_info with a fallback. Most fields have plain accessors, and some are public and written
 * directly.
 */
package com.alvabex.tv.plugin.library.common.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.alvabex.tv.plugin.app.framework.constant.LabelConstants;
import com.alvabex.vmmapping.annotation.Mappable;
import com.alvabex.vmmapping.annotation.MappableKey;
import com.alvabex.vmmapping.annotation.PrimaryKey;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@Mappable(mappingSpaces = "collection")
public class Episode implements Serializable {
    /**
     * This is the key field for the mapping layer; parseFromPb overwrites it from episodeId.
     */
    @PrimaryKey
    public long episode_id;
    private long album_id;
    private int rank;
    private String title;
    private String name;
    private VideoInfoBean video_info;
    private UserInfoBean user_info;
    public List<CoverListBean> cover_list;
    private int group_source;
    private String log_pb;
    private String sub_title;
    @SerializedName("episode_type")
    private int episodeType; //3、4、5为衍生剧集
    public long attribute;
    public long parent_episode_id;
    public long next_episode_id;
    public List<TipListBean> tip_list;
    private String bottom_label;

    /**
     * Exposed to the mapping layer under the key isCollected; parseFromPb copies it from
     * interactionStatus.
     */
    @MappableKey("isCollected")
    public long interaction_status; //收藏状态
    private long interaction_control;
    private int seq;
    private long digg_count;
    public long highlight_start_time_in_millisecond;
    public long highlight_end_time_in_millisecond;
    public CoverListBean tv_highlight_first_frame;
    @SerializedName("history_duration")
    public long historyDuration;

    public List<CoverListBean> image_group;
    public ImmersionInfo immersion_info;
    public long play_forbidden_reason;
    public String play_forbidden_desc;

    public int vip_play_control;

    public int tv_incentive_ad_control;

    @SerializedName("seq_type")
    public int seqType;

    public com.alvabex.tv.plugin.app.framework.constant.LabelConstants.LabelInfo label;

    public WasuSdkBean tv_wasu_info;
    public TvExtra tvExtra;
    public String open_url;
    public String extra;

    /**
     * True whenever tv_wasu_info is present at all, whatever its contents.
     */
    public boolean isWasuSdk() {
        return tv_wasu_info != null;
    }

    /**
     * A new instance gets a fresh BusinessModel here, and Gson also runs this initializer through
     * the implicit no-arg constructor. Java deserialization does not run field initializers for
     * this Serializable class, though, so a deserialized Episode has null here. Being transient,
     * the field is never written by either serializer.
     */
    public transient BusinessModel businessModel = new BusinessModel();

    /**
     * Only 3, 4 and 5 return true; for example, 4 gives true and 2 gives false.
     */
    public static boolean isDerivativeType(int type) {
        switch (type) {
            case 3:
            case 4:
            case 5:
                return true;
            default:
                return false;
        }
    }

    /**
     * A null episode returns false instead of throwing, so callers need no null check first.
     */
    public static boolean isDerivativeType(Episode episode) {
        if (episode == null) {
            return false;
        }
        int type = episode.episodeType;
        return isDerivativeType(type);
    }

    /**
     * A null episodePb returns early and leaves the episode unchanged. Scalar fields are copied
     * across directly. video_info and cover_list are rebuilt only when the source has them, and
     * otherwise keep their previous values. name, user_info, digg_count, tip_list and the other
     * fields not assigned below are never touched.
     */
    public void parseFromPb(LabelConstants.EpisodePb episodePb) {
        if (episodePb == null)
            return;
        episode_id = episodePb.episodeId;
        album_id = episodePb.albumId;
        rank = episodePb.rank;
        title = episodePb.title;
        sub_title = episodePb.subTitle;
        seq = episodePb.seq;
        seqType = episodePb.seqType;
        if (episodePb.videoInfo != null) {
            VideoInfoBean videoInfoBean = new VideoInfoBean();
            videoInfoBean.parseFromPb(episodePb.videoInfo);
            video_info = videoInfoBean;
        }
        if (episodePb.coverList != null) {
            // The list is presized to the array length and rebuilt from scratch, replacing any
            // earlier list. A null element still adds a CoverListBean, because its parseFromPb
            // returns early and leaves that bean with default fields.
            cover_list = new ArrayList<>(episodePb.coverList.length);
            for (int i = 0; i < episodePb.coverList.length; i++) {
                CoverListBean coverListBean = new CoverListBean();
                coverListBean.parseFromPb(episodePb.coverList[i]);
                cover_list.add(coverListBean);
            }
        }
        group_source = episodePb.groupSource;
        log_pb = episodePb.logPb;
        episodeType = episodePb.episodeType;
        bottom_label = episodePb.bottomLabel;
        interaction_control = episodePb.interactionControl;
        interaction_status = episodePb.interactionStatus;
        historyDuration = episodePb.historyDuration;
        attribute = episodePb.attribute;
        label = episodePb.label;
        extra = episodePb.extra;
    }

    public long getEpisode_id() {
        return episode_id;
    }

    public void setEpisode_id(long episode_id) {
        this.episode_id = episode_id;
    }

    public long getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(long album_id) {
        this.album_id = album_id;
    }

    public int getRank() {
        return rank;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public VideoInfoBean getVideo_info() {
        return video_info;
    }

    public int getGroup_source() {
        return group_source;
    }

    public void setGroup_source(int group_source) {
        this.group_source = group_source;
    }

    public String getLog_pb() {
        return log_pb;
    }

    public void setLog_pb(String log_pb) {
        this.log_pb = log_pb;
    }

    public String getSub_title() {
        return sub_title;
    }

    public int getEpisodeType() {
        return episodeType;
    }

    public String getBottom_label() {
        return bottom_label;
    }

    public long getInteraction_status() {
        return interaction_status;
    }

    public void setInteraction_status(long interaction_status) {
        this.interaction_status = interaction_status;
    }

    public long getInteraction_control() {
        return interaction_control;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public UserInfoBean getUser_info() {
        return user_info;
    }

    public void setUser_info(UserInfoBean user_info) {
        this.user_info = user_info;
    }

    public List<CoverListBean> getCover_list() {
        return cover_list;
    }

    public void setDiggCount(long digg_count) {
        this.digg_count = digg_count;
    }

    public long getDiggCount() {
        return digg_count;
    }

    /**
     * Returns false when bit 0x20 of interaction_control is set. For example, a control value of
     * 0x24 gives false and 0x04 gives true.
     */
    public boolean isPlayEnable() {
        return (interaction_control & 0x20) == 0;
    }

    /**
     * Empty or null extra gives false. Otherwise extra is parsed as JSON, and a missing basicAttr
     * counts as 0. Bit 0x20 decides the result: basicAttr 0x21 gives true and 0x01 gives false.
     * Any Throwable during parsing is swallowed, and the method then returns false.
     */
    public boolean isDrm() {
        if (TextUtils.isEmpty(extra)) {
            return false;
        }

        try {
            JSONObject jsonObject = new JSONObject(extra);
            int basicAttr = jsonObject.optInt("basicAttr", 0);

            return (basicAttr & 0x20) > 0;
        } catch (Throwable ignored) {

        }
        return false;
    }

    /**
     * Returns false when bit 0x80 of interaction_control is set; for example, 0xA0 gives false and
     * 0x20 gives true.
     */
    public boolean isAutoSkipEnable() {
        return (interaction_control & 0x80) == 0;
    }

    /**
     * Computes width divided by height, but only when both are positive; for example, 1280 by 720
     * gives about 1.778. A missing video_info or a zero dimension falls back to 1.78, which is
     * close to 16:9.
     */
    public double getProportion() {
        if (video_info != null && video_info.getWidth() > 0 && video_info.getHeight() > 0) {
            return (double) video_info.getWidth() / (double) video_info.getHeight();
        }
        return 1.78d;
    }
}
