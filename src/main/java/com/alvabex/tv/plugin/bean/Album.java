/*
 * Describes a long-form album for display and playback checks. Its public fields can be set
 * directly or filled from a LabelConstants.AlbumPb by parseFromPb, which copies a subset of them
 * and turns the cover array into CoverListBean objects. isPlayEnable reads one bit of
 * interaction_control and isWasuSdk compares source, so both give meaningful answers only after
 * those fields are filled.
 */
package com.alvabex.tv.plugin.bean;

import com.alvabex.tv.plugin.library.common.model.CoverListBean;
import com.alvabex.tv.plugin.app.framework.constant.LabelConstants;
import com.alvabex.tv.plugin.library.common.model.ActorListBean;
import com.alvabex.tv.plugin.library.common.model.CelebrityListBean;
import com.alvabex.tv.plugin.library.common.model.TipListBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Album {

    public long album_id;
    public String title;
    public String bottom_label;
    public int group_source;
    public String sub_title;
    public String log_pb;
    public long duration;
    public List<CoverListBean> cover_list;
    public String intro;
    public List<String> tag_list;
    public List<String> area_list;
    public long attribute;
    public long play_count;
    public long SubscribeOnlineTime;
    public List<TipListBean> tip_list;
    public long year;
    public List<CelebrityListBean> celebrity_list;
    public int release_status;
    public String open_url;
    public long interaction_status;
    public long interaction_control;
    public String play_forbidden_desc;
    public ImmersionInfo immersion_info;
    public int source;
    public List<ActorListBean> actor_list;
    public int seq_type;
    public List<CoverListBean> image_group;
    public LabelConstants.LabelInfo label;
    public int total_episodes;
    public int latest_seq;

    public List<Integer> album_type_list;
    public int rating_score;

    // 广告播放相关的配置参数
    public int tv_incentive_ad_control = 0;

    /**
     * A null pb returns with every field unchanged. Fields with no counterpart here, such as
     * source, seq_type, actor_list and rating_score, also keep their earlier values.
     */
    public void parseFromPb(LabelConstants.AlbumPb pb) {
        if (pb == null) {
            return;
        }
        album_id = pb.albumId;
        attribute = pb.attribute;
        title = pb.title;
        total_episodes = pb.totalEpisodes;
        play_count = pb.playCount;
        duration = pb.duration;
        bottom_label = pb.bottomLabel;

        // cover_list is rebuilt only when pb.coverList is non-null; otherwise any earlier list
        // stays in place. Each element is parsed into a fresh CoverListBean, in array order.
        if (pb.coverList != null) {
            cover_list = new ArrayList<>();
            for (int i = 0; i < pb.coverList.length; i++) {
                CoverListBean bean = new CoverListBean();
                bean.parseFromPb(pb.coverList[i]);
                cover_list.add(bean);
            }
        }
        year = pb.year;
        intro = pb.intro;
        // Arrays.asList returns a fixed-size list, so adding to or removing from tag_list or
        // area_list later throws UnsupportedOperationException.
        tag_list = Arrays.asList(pb.tagList);
        area_list = Arrays.asList(pb.areaList);
        log_pb = pb.logPb;
        group_source = pb.groupSource;
        sub_title = pb.subTitle;
        release_status = pb.releaseStatus;
        interaction_status = pb.interactionStatus;
        interaction_control = pb.interactionControl; // 控制相关信息，用二进制位储存
        label = pb.label;
    }

    public long getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(long album_id) {
        this.album_id = album_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBottom_label() {
        return bottom_label;
    }

    public int getSeq_type() {
        return seq_type;
    }

    public String getIntro() {
        return intro;
    }

    public String getLog_pb() {
        return log_pb;
    }

    public void setLog_pb(String log_pb) {
        this.log_pb = log_pb;
    }

    public int getGroup_source() {
        return group_source;
    }

    public void setGroup_source(int group_source) {
        this.group_source = group_source;
    }

    public String getSub_title() {
        return sub_title;
    }

    public List<CoverListBean> getCover_list() {
        return cover_list;
    }

    public List<String> getArea_list() {
        return area_list;
    }

    /**
     * True only when bit 0x20 is clear: interaction_control 0x21 gives 0x21 & 0x20 = 0x20, so
     * false; 0x1F gives 0, so true.
     */
    public boolean isPlayEnable() {
        return (interaction_control & 0x20) == 0;
    }

    /**
     * Compares source with 101 exactly; a new Album has source 0 and parseFromPb does not set it,
     * so this stays false until source is assigned.
     */
    public boolean isWasuSdk() {
        return source == 101;
    }
}
