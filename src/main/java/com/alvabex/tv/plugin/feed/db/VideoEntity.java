/*
 * Plain mutable holder for one video record with its author and playback fields, filled either
 * through the full constructor or field by field with setters. No method here validates, converts
 * or parses anything: strings such as logPb, jsonExtra and video_play_info are stored and returned
 * exactly as given.
 */
package com.alvabex.tv.plugin.feed.db;

public class VideoEntity {

    /**
     * Protected rather than private, so subclasses can read or write it without the accessors.
     */
    protected Long contentId;
    private String cover;
    private String title;
    /**
     * The int fields start at 0 when the no-argument constructor is used.
     */
    private int contentType;
    /**
     * Boxed Long fields start as null unless set, so a caller that unboxes a never-filled one from
     * its getter into a long gets a NullPointerException.
     */
    private Long streamId;
    private Long max_behot_time;
    private Long diggCount;
    private String video_id;
    private int digg;
    private int fav;
    /**
     * logPb is a String here; no parsing or validation of its content happens in this class.
     */
    private String logPb;
    private Long favorTime;
    /**
     * Only attribute has a default, 0L, which the no-argument constructor keeps; the full
     * constructor replaces it with whatever is passed, null included.
     */
    private Long attribute = 0L;
    private String jsonExtra;
    private int videoTime;
    private String userId;
    /**
     * videoNums and followerCount are kept as strings; no numeric conversion happens here.
     */
    private String videoNums;
    private String userName;
    private String userDesc;
    private String followerCount;
    private String userIcon;
    private String playAuthToken;
    private Long insertTime;
    private Long watch_count;
    private Long groudId;
    private Long itemId;
    private String playBizToken;
    private String video_play_info;


    /**
     * Leaves every field at its default so a record can be built up with setters.
     */
    public VideoEntity() {
    }

    /**
     * Parameter order differs from field declaration order: contentType comes second and title
     * precedes cover. Since title and cover are both String, swapping them at a call site compiles
     * and silently stores the cover in title. The same risk holds for the many adjacent String and
     * Long parameters, such as userId, videoNums, userName and userDesc.
     */
    public VideoEntity(Long contentId, int contentType, String title, String cover, Long streamId, Long max_behot_time,
            Long diggCount, String video_id, int digg, int fav, String logPb, Long favorTime,
            Long attribute, String jsonExtra, int videoTime, String userId, String videoNums, String userName, String userDesc, String followerCount, String userIcon, String playAuthToken, Long insertTime,
            Long watch_count, Long groudId, Long itemId, String playBizToken, String video_play_info) {
        this.contentId = contentId;
        this.contentType = contentType;
        this.title = title;
        this.cover = cover;
        this.streamId = streamId;
        this.max_behot_time = max_behot_time;
        this.diggCount = diggCount;
        this.video_id = video_id;
        this.digg = digg;
        this.fav = fav;
        this.logPb = logPb;
        this.favorTime = favorTime;
        // A null here overwrites the 0L default.
        this.attribute = attribute;
        this.jsonExtra = jsonExtra;
        this.videoTime = videoTime;
        this.userId = userId;
        this.videoNums = videoNums;
        this.userName = userName;
        this.userDesc = userDesc;
        this.followerCount = followerCount;
        this.userIcon = userIcon;
        this.playAuthToken = playAuthToken;
        this.insertTime = insertTime;
        this.watch_count = watch_count;
        this.groudId = groudId;
        this.itemId = itemId;
        this.playBizToken = playBizToken;
        this.video_play_info = video_play_info;
    }


    /**
     * Getters return the stored value or reference as is; boxed ones may be null.
     */
    public Long getContentId() {
        return contentId;
    }

    /**
     * Setters store the argument unchecked, null included for boxed fields.
     */
    public void setContentId(Long contentId) {
        this.contentId = contentId;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public Long getStreamId() {
        return streamId;
    }

    public void setStreamId(Long streamId) {
        this.streamId = streamId;
    }

    public Long getMax_behot_time() {
        return max_behot_time;
    }

    public void setMax_behot_time(Long max_behot_time) {
        this.max_behot_time = max_behot_time;
    }

    public Long getDiggCount() {
        return diggCount;
    }

    public void setDiggCount(Long diggCount) {
        this.diggCount = diggCount;
    }

    public String getVideo_id() {
        return video_id;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public int getDigg() {
        return digg;
    }

    public void setDigg(int digg) {
        this.digg = digg;
    }

    public int getFav() {
        return fav;
    }

    public void setFav(int fav) {
        this.fav = fav;
    }

    public String getLogPb() {
        return logPb;
    }

    public void setLogPb(String logPb) {
        this.logPb = logPb;
    }

    public Long getFavorTime() {
        return favorTime;
    }

    public void setFavorTime(Long favorTime) {
        this.favorTime = favorTime;
    }

    /**
     * Returns 0L for records built without arguments and never given another value.
     */
    public Long getAttribute() {
        return attribute;
    }

    /**
     * Accepts null, which removes the 0L default.
     */
    public void setAttribute(Long attribute) {
        this.attribute = attribute;
    }

    public String getJsonExtra() {
        return jsonExtra;
    }

    public void setJsonExtra(String jsonExtra) {
        this.jsonExtra = jsonExtra;
    }

    /**
     * Primitive int, so it reads 0 rather than null when never set.
     */
    public int getVideoTime() {
        return videoTime;
    }

    public void setVideoTime(int videoTime) {
        this.videoTime = videoTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getVideoNums() {
        return videoNums;
    }

    public void setVideoNums(String videoNums) {
        this.videoNums = videoNums;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserDesc() {
        return userDesc;
    }

    public void setUserDesc(String userDesc) {
        this.userDesc = userDesc;
    }

    public String getFollowerCount() {
        return followerCount;
    }

    public void setFollowerCount(String followerCount) {
        this.followerCount = followerCount;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getPlayAuthToken() {
        return playAuthToken;
    }

    public void setPlayAuthToken(String playAuthToken) {
        this.playAuthToken = playAuthToken;
    }

    public Long getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(Long insertTime) {
        this.insertTime = insertTime;
    }

    public Long getWatch_count() {
        return watch_count;
    }

    public void setWatch_count(Long watch_count) {
        this.watch_count = watch_count;
    }

    public Long getGroudId() {
        return groudId;
    }

    public void setGroudId(Long groudId) {
        this.groudId = groudId;
    }

    public Long getItemId() {
        return itemId;
    }

    public void setItemId(Long itemId) {
        this.itemId = itemId;
    }

    public String getPlayBizToken() {
        return playBizToken;
    }

    public void setPlayBizToken(String playBizToken) {
        this.playBizToken = playBizToken;
    }

    /**
     * Returns the raw string without decoding it.
     */
    public String getVideo_play_info() {
        return video_play_info;
    }

    public void setVideo_play_info(String video_play_info) {
        this.video_play_info = video_play_info;
    }

}
