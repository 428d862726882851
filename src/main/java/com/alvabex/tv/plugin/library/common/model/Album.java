/*
 * Album data model with public snake_case fields, filled from a LabelConstants.AlbumPb through
 * parseFromPb, plus accessors and two derived checks. parseFromPb copies only a subset of the
 * fields; the rest, such as seq_type, actor_list and source, keep their defaults unless something
 * else sets them.
 */
package com.alvabex.tv.plugin.library.common.model;

import com.alvabex.tv.plugin.app.framework.constant.LabelConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public   class Album {


    public int seq_type;
    public String log_pb;
    public int group_source;
    public List<CoverListBean> cover_list;
    public List<String> area_list;
    public String intro;
    public String sub_title;
    public String title;
    public long album_id;
    public List<String> tag_list;
    public long year;
    public String bottom_label;
    public List<TipListBean> tip_list;
    public List<ActorListBean> actor_list;
    public List<CelebrityListBean> celebrity_list;
    public long attribute;
    public int total_episodes;
    public int tv_incentive_ad_control;
    public int rating_score;
    public List<Integer> album_type_list;
    public long interaction_status;
    public long interaction_control;
    public long duration;
    public ImmersionInfo immersion_info;
    public String open_url;
    public int latest_seq;
    public String play_forbidden_desc;
    public int release_status;
    public long SubscribeOnlineTime;
    public List<CoverListBean> image_group;
    public long play_count;
    public LabelConstants.LabelInfo label;
    public  int source;


    public  Album() {
        tv_incentive_ad_control = 0;
    }

    public void parseFromPb(LabelConstants.AlbumPb pb) {
        // A null pb returns at once, so no field is reset or partly overwritten.
        if(pb==null){
            return;
        }
        album_id = pb.albumId;
        attribute = pb.attribute;
        title = pb.title;
        total_episodes = pb.totalEpisodes;
        play_count = pb.playCount;
        duration = pb.duration;
        bottom_label = pb.bottomLabel;
        // cover_list is rebuilt only when pb has covers; a null coverList keeps whatever list the
        // album already held. Each entry is converted through CoverListBean.parseFromPb in the
        // same order.
        if (pb.coverList != null) {
            cover_list = new ArrayList<>();
            for (int i = 0; i < pb.coverList.length; i++) {
                CoverListBean coverList = new CoverListBean();
                coverList.parseFromPb(pb.coverList[i]);
                cover_list.add(coverList);
            }
        }
        year = pb.year;
        intro = pb.intro;
        // Arrays.asList gives fixed-size lists backed by the pb arrays, so callers cannot add or
        // remove tags or areas.
        tag_list = Arrays.asList(pb.tagList);
        area_list = Arrays.asList(pb.areaList);
        log_pb = pb.logPb;
        group_source = pb.groupSource;
        sub_title = pb.subTitle;
        release_status = pb.releaseStatus;
        interaction_status = pb.interactionStatus;
        interaction_control = pb.interactionControl;

        // label takes the same LabelInfo object that pb holds.
        label = pb.label;
    }

    public void setAlbum_id(long album_id) {
        this.album_id = album_id;
    }

    public long getAlbum_id() {
        return album_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }


    public String getBottom_label() {
        return bottom_label;
    }

    public int getSeq_type(){
        return seq_type;
    }

    public String getIntro() {
        return intro;
    }

    public String getLog_pb() { return log_pb; }

    public void setLog_pb(String log_pb) { this.log_pb = log_pb; }

    public int getGroup_source() { return group_source; }

    public void setGroup_source(int group_source) { this.group_source = group_source; }

    public String getSub_title() {
        return sub_title;
    }

    public List<CoverListBean> getCover_list() {
        return cover_list;
    }

    public List<String> getArea_list() {
        return area_list;
    }

    public boolean isPlayEnable(){
        // Playback is allowed when bit 0x20 of interaction_control is clear; e.g. 0x21 gives false
        // and 0x01 gives true.
        return ((interaction_control & 0x20) == 0);
    }

    public boolean isWasuSdk() {
        // True only when source equals 101; parseFromPb does not set source.
        return source == 101;
    }
}
