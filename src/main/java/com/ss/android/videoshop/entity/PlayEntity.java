/*
 * Holds what is needed to play one video: ids, remote and local URLs, a VideoModel or preloader
 * item, keys and tokens, play settings, a Bundle of extras, music sources and the key codes the
 * player handles. Most setters return this so calls can be chained; the two list setters and a few
 * others return nothing. Equality depends on the bundle: with no bundle, or a use_video_type equal
 * to VideoController.XSJ_VIDEO_TYPE, entities match on id and all source fields; otherwise they
 * match only on videoUrl and definition. hashCode follows the same split. Deprecated fields such
 * as item id, category and ad id are still read by DefaultDataSource to build fetch URLs.
 */
package com.ss.android.videoshop.entity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import com.ss.android.videoshop.controller.VideoController;
import com.ss.android.videoshop.settings.PlaySettings;
import com.ss.ttvideoengine.DataSource;
import com.ss.ttvideoengine.model.VideoModel;
import com.ss.ttvideoengine.preloader.TTAVPreloaderItem;

import java.util.ArrayList;
import java.util.List;

public class PlayEntity {
    /**
     * Public and mutable; equals compares it and hashCode hashes it only in the default branch.
     */
    public int id;
    /**
     * Read by DefaultDataSource for the fetch URL and compared in default-branch equality.
     */
    private String videoId;
    @Deprecated
    private int sp;
    /**
     * itemId, category and adId pass through DefaultDataSource into the play URL, where itemId and
     * adId are dropped unless positive and category is dropped when empty.
     */
    @Deprecated
    private long itemId; //视频ID
    @Deprecated
    private String category;
    @Deprecated
    private long adId; //广告ID, int64
    /**
     * Stays -1 until setStartPosition is called; this class never checks the range.
     */
    private long startPosition = -1;
    /**
     * Untyped; getBusinessModel(Class) reads it back with a checked cast.
     */
    @Deprecated
    private Object businessModel;//关于视频、与具体业务相关的数据模型
    private VideoModel videoModel;
    private Bundle bundle;
    private String videoUrl;    //视频播放地址
    private String localUrl;    //本地视频播放地址
    @Deprecated
    private int width;
    @Deprecated
    private int height;
    @Deprecated
    private int containerWidth; //player view容器的长
    @Deprecated
    private int containerHeight; //player view容器的高
    /**
     * Still used by equals and hashCode when the bundle selects the non-default video type.
     */
    @Deprecated
    private String definition; //播放清晰度
    @Deprecated
    private String title;
    /**
     * Owned lists: the setters copy into them, while the getters hand out the live lists, so a
     * caller editing a returned list changes this entity.
     */
    private List<Integer> supportKeyCodeList = new ArrayList<>();
    private List<Integer> supportLongPressKeyCodeList = new ArrayList<>();
    /**
     * preloaderItem and localVideoSource both take part in default-branch equality and hashing.
     */
    private TTAVPreloaderItem preloaderItem;
    @Deprecated
    private SparseArray<String> definitions;
    private String authorization;
    /**
     * DefaultDataSource passes it to the open API URL, where it is added only when non-empty.
     */
    private String ptoken;
    private String enCodedKey;
    private String decryptionKey;
    private String ttHlsDrmToken;
    /**
     * Starts as the PlaySettings.DEFAULT_SETTINGS reference, which every entity without its own
     * settings shares.
     */
    private PlaySettings playSettings = PlaySettings.DEFAULT_SETTINGS;
    private String tag; //标记
    private String subTag; //标记
    private boolean portrait; //是否为竖屏视频
    private boolean rotateToFullScreenEnable;
    private LocalVideoSource localVideoSource;
    /**
     * musicUrl and musicPath both count in default-branch equality, but only musicUrl decides
     * isMusic.
     */
    private String musicUrl;//背景播放的音乐url
    private String musicPath;
    @Deprecated
    private DataSource dataSource;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PlayEntity that = (PlayEntity) o;
        // The branch is chosen from this entity's bundle only; a null bundle or a missing
        // use_video_type key counts as XSJ_VIDEO_TYPE.
        if (bundle == null || bundle.getInt("use_video_type", VideoController.XSJ_VIDEO_TYPE) == VideoController.XSJ_VIDEO_TYPE) {
            // Default branch: id and every source field must match, and two nulls count as equal.
            if (id != that.id) return false;
            if (videoId != null ? !videoId.equals(that.videoId) : that.videoId != null) return false;
            if (videoUrl != null ? !videoUrl.equals(that.videoUrl) : that.videoUrl != null) return false;
            if (localUrl != null ? !localUrl.equals(that.localUrl) : that.localUrl != null) return false;
            if (localVideoSource != null ? !localVideoSource.equals(that.localVideoSource) : that.localVideoSource != null)
                return false;
            if (musicUrl != null ? !musicUrl.equals(that.musicUrl) : that.musicUrl != null) return false;
            if (musicPath != null ? !musicPath.equals(that.musicPath) : that.musicPath != null) return false;
            return preloaderItem != null ? preloaderItem.equals(that.preloaderItem) : that.preloaderItem == null;
        } else {
            // Other branch: videoUrl and definition must both be non-null here and equal to the
            // other's. For example, two distinct entities with the same URL and a null definition
            // are unequal; only the same object still matches, through the first check.
            if (videoUrl == null || !videoUrl.equals(that.videoUrl)) return false;
            return definition != null && definition.equals(that.definition);
        }
    }

    /**
     * The hash changes whenever the bundle or a hashed field changes, so an entity must not be
     * modified while it is a HashMap key or a HashSet element.
     */
    @Override
    public int hashCode() {
        // Hashes the fields used by the equals branch that the bundle selects.
        if (bundle != null && bundle.getInt("use_video_type", VideoController.XSJ_VIDEO_TYPE) != VideoController.XSJ_VIDEO_TYPE) {
            // Null fields contribute 0, and the two hashes are combined with the usual multiplier
            // 31.
            int result = videoUrl != null ? videoUrl.hashCode() : 0;
            return 31 * result + (definition != null ? definition.hashCode() : 0);
        }
        // Hashes the same eight fields the default equals branch compares; the order differs,
        // which does not affect consistency with equals.
        int result = videoId != null ? videoId.hashCode() : 0;
        result = 31 * result + (videoUrl != null ? videoUrl.hashCode() : 0);
        result = 31 * result + (localUrl != null ? localUrl.hashCode() : 0);
        result = 31 * result + (preloaderItem != null ? preloaderItem.hashCode() : 0);
        result = 31 * result + (localVideoSource != null ? localVideoSource.hashCode() : 0);
        result = 31 * result + (musicUrl != null ? musicUrl.hashCode() : 0);
        result = 31 * result + (musicPath != null ? musicPath.hashCode() : 0);
        result = 31 * result + id;
        return result;
    }

    public PlayEntity setId(int id) {
        this.id = id;
        return this;
    }

    public PlayEntity setVideoId(String videoId) {
        this.videoId = videoId;
        return this;
    }

    @Deprecated
    public PlayEntity setSp(int sp) {
        this.sp = sp;
        return this;
    }

    @Deprecated
    public long getItemId() {
        return itemId;
    }

    @Deprecated
    public String getCategory() {
        return category;
    }

    @Deprecated
    public long getAdId() {
        return adId;
    }

    @Deprecated
    public PlayEntity setItemId(long itemId) {
        this.itemId = itemId;
        return this;
    }

    @Deprecated
    public PlayEntity setCategory(String category) {
        this.category = category;
        return this;
    }

    @Deprecated
    public PlayEntity setAdId(long adId) {
        this.adId = adId;
        return this;
    }

    public PlayEntity setStartPosition(long startPosition) {
        this.startPosition = startPosition;
        return this;
    }

    @Deprecated
    public PlayEntity setBusinessModel(Object businessModel) {
        this.businessModel = businessModel;
        return this;
    }

    /**
     * Replacing the bundle can switch which fields equals and hashCode use.
     */
    public PlayEntity setBundle(Bundle bundle) {
        this.bundle = bundle;
        return this;
    }

    public PlayEntity setVideoModel(VideoModel videoModel) {
        this.videoModel = videoModel;
        return this;
    }

    public PlayEntity setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
        return this;
    }

    public PlayEntity setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
        return this;
    }

    @Deprecated
    public PlayEntity setWidth(int width) {
        this.width = width;
        return this;
    }

    @Deprecated
    public PlayEntity setHeight(int height) {
        this.height = height;
        return this;
    }

    @Deprecated
    public PlayEntity setDefinition(String definition) {
        this.definition = definition;
        return this;
    }

    @Deprecated
    public PlayEntity setTitle(String title) {
        this.title = title;
        return this;
    }

    public PlayEntity setPreloaderItem(TTAVPreloaderItem preloaderItem) {
        this.preloaderItem = preloaderItem;
        return this;
    }

    @Deprecated
    public PlayEntity setDefinitions(SparseArray<String> definitions) {
        this.definitions = definitions;
        return this;
    }

    public PlayEntity setAuthorization(String authorization) {
        this.authorization = authorization;
        return this;
    }

    public PlayEntity setPtoken(String ptoken) {
        this.ptoken = ptoken;
        return this;
    }

    public PlayEntity setEncodedKey(String encodedKey) {
        this.enCodedKey = encodedKey;
        return this;
    }

    public PlayEntity setDecryptionKey(String decryptionKey) {
        this.decryptionKey = decryptionKey;
        return this;
    }

    public String getTtHlsDrmToken() {
        return ttHlsDrmToken;
    }

    /**
     * Unlike most setters here it returns nothing, so it cannot end a chain of calls.
     */
    public void setTtHlsDrmToken(String ttHlsDrmToken) {
        this.ttHlsDrmToken = ttHlsDrmToken;
    }

    public PlayEntity setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public String getSubTag() {
        return subTag;
    }

    public void setSubTag(String subTag) {
        this.subTag = subTag;
    }

    public String getVideoId() {
        return videoId;
    }

    @Deprecated
    public int getSp() {
        return sp;
    }

    public long getStartPosition() {
        return startPosition;
    }

    @Deprecated
    public Object getBusinessModel() {
        return businessModel;
    }

    @Deprecated
    public <T> T getBusinessModel(Class<T> clazz) {
        // Returns businessModel cast to clazz, or null when businessModel is null or of another
        // type; clazz must be non-null.
        if (clazz.isInstance(businessModel)) {
            return clazz.cast(businessModel);
        }
        return null;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public VideoModel getVideoModel() {
        return videoModel;
    }

    public TTAVPreloaderItem getPreloaderItem() {
        return preloaderItem;
    }

    public SparseArray<String> getDefinitions() {
        return definitions;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    @Deprecated
    public int getWidth() {
        return width;
    }

    @Deprecated
    public int getHeight() {
        return height;
    }

    @Deprecated
    public int getContainerWidth() {
        return containerWidth;
    }

    @Deprecated
    public PlayEntity setContainerWidth(int containerWidth) {
        this.containerWidth = containerWidth;
        return this;
    }

    @Deprecated
    public int getContainerHeight() {
        return containerHeight;
    }

    @Deprecated
    public PlayEntity setContainerHeight(int containerHeight) {
        this.containerHeight = containerHeight;
        return this;
    }

    @Deprecated
    public String getDefinition() {
        return definition;
    }

    @Deprecated
    public String getTitle() {
        return title;
    }

    public String getAuthorization() {
        return authorization;
    }

    public String getPtoken() {
        return ptoken;
    }

    public String getEnCodedKey() {
        return enCodedKey;
    }

    public String getDecryptionKey() {
        return decryptionKey;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Stores the given reference in place of the default without copying it.
     */
    public PlayEntity setPlaySettings(PlaySettings playSettings) {
        this.playSettings = playSettings;
        return this;
    }

    public PlaySettings getPlaySettings() {
        return playSettings;
    }

    public boolean isPortrait() {
        return portrait;
    }

    public PlayEntity setPortrait(boolean portrait) {
        this.portrait = portrait;
        return this;
    }

    public PlayEntity setLocalVideoSource(LocalVideoSource localVideoSource) {
        this.localVideoSource = localVideoSource;
        return this;
    }

    public LocalVideoSource getLocalVideoSource() {
        return localVideoSource;
    }

    public PlayEntity setRotateToFullScreenEnable(boolean rotateToFullScreenEnable) {
        this.rotateToFullScreenEnable = rotateToFullScreenEnable;
        return this;
    }

    public boolean isRotateToFullScreenEnable() {
        return rotateToFullScreenEnable;
    }

    public PlayEntity setMusicUrl(String musicUrl) {
        this.musicUrl = musicUrl;
        return this;
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    public PlayEntity setMusicPath(String musicPath) {
        this.musicPath = musicPath;
        return this;
    }

    public String getMusicPath() {
        return musicPath;
    }

    /**
     * True only when musicUrl is non-null and non-empty; a musicPath alone does not count.
     */
    public boolean isMusic() {
        return !TextUtils.isEmpty(musicUrl);
    }

    @Deprecated
    public DataSource getDataSource() {
        return dataSource;
    }

    @Deprecated
    public PlayEntity setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
        return this;
    }

    public List<Integer> getSupportKeyCodeList() {
        return supportKeyCodeList;
    }

    /**
     * Replaces the old contents with a copy of the given elements, so later changes to keyCodeList
     * do not reach this entity; keyCodeList must be non-null.
     */
    public void setSupportKeyCodeList(List<Integer> keyCodeList) {
        supportKeyCodeList.clear();
        supportKeyCodeList.addAll(keyCodeList);
    }

    public List<Integer> getSupportLongPressKeyCodeList() {
        return supportLongPressKeyCodeList;
    }

    /**
     * Follows the same copy rule as setSupportKeyCodeList.
     */
    public void setSupportLongPressKeyCodeList(List<Integer> keyCodeList) {
        supportLongPressKeyCodeList.clear();
        supportLongPressKeyCodeList.addAll(keyCodeList);
    }

    /**
     * Holds only compile-time String constants, so callers can read them as
     * PlayEntity.ModelKey.NAME without any PlayEntity instance.
     */
    @Deprecated
    public class ModelKey {
        public static final String LIST_PLAY = "list_play";
        public static final String ARTICLE = "article";
        public static final String RELATED_LABEL = "related_label"; //相关视频
        public static final String AD_VIDEO_AUTO_PLAY = "ad_video_auto_play";
        public static final String RAWAD_DATAAD = "RawAd_DataAd";
        public static final String LOCAL_PLAY = "local_play";
        public static final String LOCAL_DATA = "local_data";
        public static final String CATEGORY = "category";
        public static final String LOG_PB = "log_pb";
        public static final String ADID = "adid";
        public static final String GUIDE_AMOUNT_BANNERS = "guide_amount_banners";
        public static final String VIDEO_AD_STYLE = "video_ad_style";
        public static final String PLAY_PARAMS = "play_params";
    }
}
