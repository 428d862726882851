/*
 * Represents a live-room feed item, presenting its owner, stream, quality and watch-count data
 * through the LiveRoomInfo view, and supplying a de-duplication key. Title, id and cover come from
 * BaseFeedItemBean, so getRoomTitle, getRoomId and getRoomCover read the inherited fields, while
 * owner and stream data live here. getDeDuplicationId is built on getRoomId, so both share its
 * handling of a null id.
 */
package com.alvabex.tv.plugin.smallvideo.bean;

import com.bytedance.android.livesdkapi.depend.model.live.LiveCoreSDKData;
import com.bytedance.android.livesdkapi.depend.model.live.StreamUrl;
import com.alvabex.tv.plugin.library.common.model.DeDuplicable;
import com.alvabex.tv.plugin.library.common.model.ImageListBean;
import com.alvabex.tv.plugin.library.common.model.LiveRoomInfo;

public final class EcommerceLiveBean extends BaseFeedItemBean implements DeDuplicable, LiveRoomInfo {
    private ImageListBean ownerAvatarUrl;
    private String ownerId;
    private String ownerName;
    /**
     * Backs both isEcommerce from LiveRoomInfo and isEcommerceLive, which return the same value.
     */
    private boolean isEcommerceLive;
    private StreamUrl streamUrl;
    /**
     * A primitive long that starts at 0 and backs getWatchingCount, getWatchCount and the string
     * form alike.
     */
    private long watchCount;
    private LiveCoreSDKData.Quality useQuality;
    /**
     * Backs both getLiveStreamOrientation and getStreamOrientation, and reads 0 until set.
     */
    private int streamOrientation;
    private String requestId;

    /**
     * No formatting or grouping is applied, so a count of 12345 yields the string "12345".
     */
    public String getTotalWatchCountStr() {
        // This reads watchCount directly.
        return String.valueOf(this.watchCount);
    }

    public EcommerceLiveBean() {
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

    /**
     * Returns the url of the owner avatar image, or null when no avatar is set.
     */
    public String getAnchorAvatar() {
        ImageListBean avatar = this.ownerAvatarUrl;
        return avatar == null ? null : avatar.url;
    }

    @Override
    public String getRoomTitle() {
        // Uses the title held in BaseFeedItemBean; no separate room title is stored.
        return this.getTitle();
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
        Long roomId = this.getId();
        // A missing id maps to 0, so a bean whose id was never set reports room id 0 rather than
        // failing on unboxing.
        if(roomId == null) {
            return 0;
        }

        return roomId.longValue();
    }

    @Override
    public String getAnchorName() {
        return this.ownerName;
    }

    @Override
    public String getRoomCover() {
        ImageListBean cover = this.getCoverImage();
        // Reads the inherited cover image and yields its url, or null when no cover is set.
        return cover == null ? null : cover.url;
    }

    @Override
    public String getDeDuplicationId() {
        // Because this goes through getRoomId, an id of 987 gives the key "987" and a null id
        // gives "0", so every bean without an id shares the key "0".
        return String.valueOf(this.getRoomId());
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

    public final boolean isEcommerceLive() {
        return this.isEcommerceLive;
    }

    public final void setEcommerceLive(boolean isEcommerceLive) {
        this.isEcommerceLive = isEcommerceLive;
    }
}
