/*
 * Represents a small-video feed item. It adds item, group, timing, video, author and stream data
 * to the shared BaseFeedItemBean fields, together with an optional product ad bean and live ad
 * bean. Its de-duplication key comes from groupId, not from the inherited id, so two items with
 * the same group share one key even when their ids differ.
 */
package com.alvabex.tv.plugin.smallvideo.bean;

import com.alvabex.tv.plugin.library.common.model.DeDuplicable;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.library.common.model.UserInfoBean;

public final class SmallVideoBean extends BaseFeedItemBean implements DeDuplicable {
    private Long itemId;
    /**
     * Item, time, group and duration values are boxed, so each stays null until set and callers
     * must handle null before unboxing.
     */
    private Long behotTime;
    private Long createTime;
    private Long groupId;
    private StreamBean streamBean;
    private Integer groupSource;
    private String label;
    private String videoId;
    private Long videoDuration;
    private UserInfoBean userInfo;
    /**
     * Kept as a raw String; nothing in this class parses it.
     */
    private String videoPlayInfo;
    /**
     * The ad fields hold separate ProductInfoBean and SmallVideoLiveAdBean objects, and their
     * getters return the same stored references.
     */
    private ProductInfoBean adBean;
    private SmallVideoLiveAdBean liveAdBean;
    /**
     * A primitive flag that starts false.
     */
    private boolean isEcommerceAd;
    /**
     * A primitive double that reads 0.0 until setProportion is called.
     */
    private double proportion;

    public SmallVideoBean() {
        super();
    }

    public final Long getItemId() {
        return this.itemId;
    }

    public final void setItemId(Long itemId) {
        this.itemId = itemId;
    }

    public final Long getBehotTime() {
        return this.behotTime;
    }

    public final void setBehotTime(Long behotTime) {
        this.behotTime = behotTime;
    }

    public final Long getCreateTime() {
        return this.createTime;
    }

    public final void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public final Long getGroupId() {
        return this.groupId;
    }

    public final void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public final Integer getGroupSource() {
        return this.groupSource;
    }

    public final void setGroupSource(Integer groupSource) {
        this.groupSource = groupSource;
    }

    public final String getLabel() {
        return this.label;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final String getVideoId() {
        return this.videoId;
    }

    public final void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public final Long getVideoDuration() {
        return this.videoDuration;
    }

    public final void setVideoDuration(Long videoDuration) {
        this.videoDuration = videoDuration;
    }

    public final UserInfoBean getUserInfo() {
        return this.userInfo;
    }

    public final void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    public final String getVideoPlayInfo() {
        return this.videoPlayInfo;
    }

    public final void setVideoPlayInfo(String videoPlayInfo) {
        this.videoPlayInfo = videoPlayInfo;
    }

    public final StreamBean getStreamBean() {
        return this.streamBean;
    }

    public final void setStreamBean(StreamBean streamBean) {
        this.streamBean = streamBean;
    }

    public final ProductInfoBean getAdBean() {
        return this.adBean;
    }

    public final void setAdBean(ProductInfoBean adBean) {
        this.adBean = adBean;
    }

    public final SmallVideoLiveAdBean getLiveAdBean() {
        return this.liveAdBean;
    }

    public final void setLiveAdBean(SmallVideoLiveAdBean liveAdBean) {
        this.liveAdBean = liveAdBean;
    }

    public final boolean isEcommerceAd() {
        return this.isEcommerceAd;
    }

    public final void setEcommerceAd(boolean isEcommerceAd) {
        this.isEcommerceAd = isEcommerceAd;
    }

    public final double getProportion() {
        return this.proportion;
    }

    public final void setProportion(double proportion) {
        this.proportion = proportion;
    }

    @Override
    public String getDeDuplicationId() {
        // A null groupId maps to 0, so groupId 4521 gives the key "4521" and a missing groupId
        // gives "0", which every bean with no group shares.
        Long group = this.groupId;
        return String.valueOf(group == null ? 0 : group.longValue());
    }
}
