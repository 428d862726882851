/*
 * Collects the state that travels with one playable item: album and episode links, position in a
 * block, search and logging identifiers, player settings and many per-item flags. Every field is
 * public with no accessors, so any holder reads or writes it directly and nothing here keeps
 * related fields, such as album and album_id, consistent. Several fields start from non-zero
 * defaults instead of the language ones. As the class implements Serializable, every non-null
 * field value must itself be serializable for a write to succeed.
 */
package com.alvabex.tv.plugin.bean;

import com.alvabex.tv.plugin.library.common.model.CoverListBean;
import com.alvabex.tv.plugin.library.common.model.Episode;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;

import com.alvabex.tv.plugin.app.framework.constant.LabelConstants;
import com.ss.ttvideoengine.model.VideoModel;
import com.alvabex.tv.plugin.smallvideo.bean.SmallVideoLiveAdBean;

import java.io.Serializable;
import java.util.List;

public class BusinessModel implements Serializable {
    /**
     * String fields given "" here read as empty, not null, before assignment; those without an
     * initializer, such as parentImprType, tag or label, start as null.
     */
    public String album_title = "";
    public String parentImprType;
    public boolean isDrm;
    public String name = "";
    public Album album;
    public long album_id;
    public String album_label;
    public String tag;
    public String label;
    public Episode episode;
    public long episode_id;
    public long attribute;
    public int seq;
    public int seqType;
    /**
     * Starts at 1, so an item whose count is never set still reports one episode.
     */
    public int totalEpisodes = 1; //总集数
    public int updateStatus;
    public int latestSeq;
    public String log_pb_album;
    public String nextPlayTitle;
    public long nextEpisodeId;
    public boolean isTriggerDowngradeResolution;
    public boolean isTriggerUpgradeResolution;
    public boolean isPaidVideo = false;

    public String subTitle;
    public long block_id;
    public int rank;
    public int rank_in_block;
    public int block_style;

    public String cell_name;
    public int content_type = 1;
    public String from_gid;

    public String impr_id;
    public String impr_type;

    public int videoType = 1;
    public int popBoardViewType = 101;
    public List<CoverListBean> longVideoCoverList;
    public List<CoverListBean> albumCoverList;
    public boolean forbidUploadHistory;
    public String block_name;
    public String category_name = "";
    public String from_category_name = "";
    public boolean longVideoInStream;
    public boolean longVideoInStreamPlayable;
    public boolean isLongVideoInStreamFirstPlay = true;
    public String videoInfoTitle;
    public boolean isInLongStream;
    public long lv_attribute;
    public long lv_album_attribute;
    public long lv_real_duration;
    public int lv_vip_play_control;
    public long landing_group_id;
    public String productId;
    public long highlightStartTime;
    public CoverListBean hightListImageBean;
    public String logId = "";
    public long relatedStartSeekPos;
    public boolean isLongPurchaseInStream;
    public SpannableStringBuilder albumDesc;
    public LabelConstants.LabelInfo rtLabel;
    public LabelConstants.LabelInfo albumRtLabel;
    public String albumTypeStr = "";

    public boolean isAutoSkipEnable;
    public boolean isDoubleOKEnterFullScreen;
    public boolean is_immersive_hot_category = false;
    public boolean is_secondary_hotpage = false;
    public boolean is_secondary_hot_insert = false;
    public boolean is_svscene_insert = false;
    public boolean is_author_hot = false;
    public boolean is_recommend = false;
    public boolean hasByLvVideo = false;
    public float speed = 1.0F;
    public int textureLayout;
    public boolean isAutoPlay = false;
    public boolean isFromLynxAutoPlay = false;
    public boolean isSmallVideoAd = false;
    public boolean isFromSearchAutoPlay = false;
    public boolean is_playcontrol_video_hot = false;
    public String smallVideoAdId = "";
    public String searchTabName = "";
    public String selectedParentCategoryName;
    public boolean isSelectedCategoryClick = false;
    public boolean blockOverEvent = false;
    public boolean blockStartEvent = false;

    public long video_start_time = 0L;
    public long lynxAutoSwitchTime = 0L;
    public long render_start_time = 0L;
    public long year = 0L;
    public boolean isTrailWatch = false;
    public boolean isAntiAddictionVideo = false;//是否是防沉迷视频
    public boolean isOpenApiForceInsert;
    public boolean isDisablePlayVideo;
    public String queryScene = "";
    /**
     * searchPlayStream and fromButton start at -1, not 0, so a stored 0 can only come from an
     * explicit assignment.
     */
    public int searchPlayStream = -1;
    public String authorStream = "tv_inner";
    public String start_posi = "";
    public String searchId = "";
    public String requestId = "";
    public String searchResultId = "";
    public boolean isEmptyHotData = false;
    public boolean fromFeedDdc = false;
    public boolean isFollowScenePlay = false;
    public String hotTopicSceneEnterFullScreenSource = "";
    public int albumIncentiveAdControl = 0;
    public int episodeIncentiveAdControl = 0;
    public boolean isRadicalIncentive = false;

    public int mode;
    public long parent_episode_id;
    public int episodeType;
    public int fromButton = -1;
    public String fullScreenFromButton = "";

    /**
     * volatile makes a reference written on one thread visible to other threads reading this
     * field; it gives no atomicity to sequences of reads and writes across fields.
     */
    public volatile VideoModel videoModel;
    public String author_id;
    public String logExtra = "";

    public SmallVideoLiveAdBean liveAdBean;
    public String playPos = "inner";
    public String filterCategory;
    public boolean usePreLoadStreamBean = false;
    public int playbackTimes = 0;
    public boolean forbidKeyCodeUpAndDownInControlLayer;

    public boolean isDoingDigg = false;
    public boolean isCancelingDigg = false;
    public boolean isShowSlideTip = true;
    public boolean isLiveFinished = false;

    /**
     * Captured once when the object is built, from the clock that counts since boot, so it
     * compares only with other elapsedRealtime readings from the same boot. Java deserialization
     * does not rerun this initializer, so a restored object keeps the value that was written.
     */
    public long createTimeMillis = SystemClock.elapsedRealtime();

    public long childGroupId;
}
