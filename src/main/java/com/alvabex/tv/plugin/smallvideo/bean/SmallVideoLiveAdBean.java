/*
 * Represents a live-room ad attached to a small video. It exposes the LiveRoomInfo view of owner,
 * stream, cover and watch count, plus ad data: an ad id, a log extra string and five lists of
 * tracking urls. Unlike EcommerceLiveBean it does not extend BaseFeedItemBean, so it keeps its own
 * id and cover image and stores no title. It also implements Serializable.
 */
package com.alvabex.tv.plugin.smallvideo.bean;

import com.bytedance.android.livesdkapi.depend.model.live.LiveCoreSDKData;
import com.bytedance.android.livesdkapi.depend.model.live.StreamUrl;
import com.alvabex.tv.plugin.library.common.model.ImageListBean;
import com.alvabex.tv.plugin.library.common.model.LiveRoomInfo;

import java.io.Serializable;
import java.util.ArrayList;

public final class SmallVideoLiveAdBean implements LiveRoomInfo, Serializable {
    private ImageListBean coverImage;
    /**
     * The boxed id may be null, and getRoomId turns null into 0; adId is a separate primitive that
     * starts at 0.
     */
    private Long id;
    private long adId;
    private String ownerId;
    private ImageListBean ownerAvatarUrl;
    private String ownerName;
    private String logExtra;
    /**
     * Backs both isEcommerce and isEcommerceLive, which return the same value.
     */
    private boolean isEcommerceLive;
    private long watchCount;
    private StreamUrl streamUrl;
    /**
     * Stays null until setUseQuality is called.
     */
    private LiveCoreSDKData.Quality useQuality;
    /**
     * Backs both getLiveStreamOrientation and getStreamOrientation, and starts at 0.
     */
    private int streamOrientation;
    private String requestId;
    /**
     * Each tracking list is stored by reference: the setter keeps the list passed in and the
     * getter returns that same object, so a change made through either side is seen by every
     * holder. Each list stays null until set.
     */
    private ArrayList<String> trackUrlList;
    private ArrayList<String> clickTrackUrlList;
    private ArrayList<String> effectivePlayTrackUrlList;
    private ArrayList<String> playTrackUrlList;
    private ArrayList<String> playOverTrackUrlList;

    /**
     * No formatting is applied, so a watch count of 3000 gives "3000".
     */
    public String getTotalWatchCountStr() {
        // This reads watchCount directly.
        return String.valueOf(this.watchCount);
    }

    public SmallVideoLiveAdBean() {
        super();
    }

    @Override
    public int getLiveStreamOrientation() {
        return this.streamOrientation;
    }

    @Override
    public String getLogIdStr() {
        // Always null; this bean keeps no log id.
        return null;
    }

    @Override
    public StreamUrl getLiveStreamUrl() {
        return this.streamUrl;
    }

    @Override
    public String getAnchorId() {
        return this.ownerId;
    }

    public String getAnchorAvatar() {
        // Yields the avatar image url, or null when no avatar is set.
        ImageListBean avatar = this.ownerAvatarUrl;
        return avatar == null ? null : avatar.url;
    }

    @Override
    public String getAnchorName() {
        return this.ownerName;
    }

    @Override
    public String getRoomTitle() {
        // Always null, since this bean stores no title.
        return null;
    }

    @Override
    public long getWatchingCount() {
        return this.watchCount;
    }

    @Override
    public boolean isEcommerce() {
        return this.isEcommerceLive;
    }

    @Override
    public long getRoomId() {
        // A null id gives 0 rather than an unboxing failure, so id 555 gives 555 and an unset id
        // gives 0.
        Long roomId = this.id;
        if(roomId == null) {
            return 0;
        }

        return roomId.longValue();
    }

    @Override
    public String getRoomCover() {
        // Reads this bean's own coverImage field, not an inherited one, and yields its url or
        // null.
        ImageListBean cover = this.coverImage;
        return cover == null ? null : cover.url;
    }

    public final String getOwnerId() {
        return this.ownerId;
    }

    public final void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public final ImageListBean getOwnerAvatarUrl() {
        return this.ownerAvatarUrl;
    }

    public final void setOwnerAvatarUrl(ImageListBean ownerAvatarUrl) {
        this.ownerAvatarUrl = ownerAvatarUrl;
    }

    public final String getOwnerName() {
        return this.ownerName;
    }

    public final void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public final long getWatchCount() {
        return this.watchCount;
    }

    public final void setWatchCount(long watchCount) {
        this.watchCount = watchCount;
    }

    public final StreamUrl getStreamUrl() {
        return this.streamUrl;
    }

    public final void setStreamUrl(StreamUrl streamUrl) {
        this.streamUrl = streamUrl;
    }

    public final String getRequestId() {
        return this.requestId;
    }

    public final void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public final LiveCoreSDKData.Quality getUseQuality() {
        return this.useQuality;
    }

    public final void setUseQuality(LiveCoreSDKData.Quality useQuality) {
        this.useQuality = useQuality;
    }

    public final int getStreamOrientation() {
        return this.streamOrientation;
    }

    public final void setStreamOrientation(int streamOrientation) {
        this.streamOrientation = streamOrientation;
    }

    public final long getAdId() {
        return this.adId;
    }

    public final void setAdId(long adId) {
        this.adId = adId;
    }

    /**
     * This is the same boxed id that getRoomId converts, so setting null here makes getRoomId
     * return 0.
     */
    public final Long getId() {
        return this.id;
    }

    public final void setId(Long id) {
        this.id = id;
    }

    /**
     * This is the same field that getRoomCover reads, so a cover set here changes the LiveRoomInfo
     * cover as well.
     */
    public final ImageListBean getCoverImage() {
        return this.coverImage;
    }

    public final void setCoverImage(ImageListBean coverImage) {
        this.coverImage = coverImage;
    }

    public final String getLogExtra() {
        return this.logExtra;
    }

    public final void setLogExtra(String logExtra) {
        this.logExtra = logExtra;
    }

    public final boolean isEcommerceLive() {
        return this.isEcommerceLive;
    }

    public final void setEcommerceLive(boolean isEcommerceLive) {
        this.isEcommerceLive = isEcommerceLive;
    }

    public final ArrayList<String> getTrackUrlList() {
        return this.trackUrlList;
    }

    public final void setTrackUrlList(ArrayList<String> trackUrlList) {
        this.trackUrlList = trackUrlList;
    }

    public final ArrayList<String> getClickTrackUrlList() {
        return this.clickTrackUrlList;
    }

    public final void setClickTrackUrlList(ArrayList<String> clickTrackUrlList) {
        this.clickTrackUrlList = clickTrackUrlList;
    }

    public final ArrayList<String> getEffectivePlayTrackUrlList() {
        return this.effectivePlayTrackUrlList;
    }

    public final void setEffectivePlayTrackUrlList(ArrayList<String> effectivePlayTrackUrlList) {
        this.effectivePlayTrackUrlList = effectivePlayTrackUrlList;
    }

    public final ArrayList<String> getPlayTrackUrlList() {
        return this.playTrackUrlList;
    }

    public final void setPlayTrackUrlList(ArrayList<String> playTrackUrlList) {
        this.playTrackUrlList = playTrackUrlList;
    }

    public final ArrayList<String> getPlayOverTrackUrlList() {
        return this.playOverTrackUrlList;
    }

    public final void setPlayOverTrackUrlList(ArrayList<String> playOverTrackUrlList) {
        this.playOverTrackUrlList = playOverTrackUrlList;
    }
}
