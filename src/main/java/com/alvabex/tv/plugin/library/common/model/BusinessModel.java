/*
 * Mutable, Serializable bag of playback and reporting state for one video item, combining album,
 * episode, label, search, ad and UI flags in public fields that callers read and write directly.
 * It has no methods, so nothing here keeps fields consistent with each other.
 */
package com.alvabex.tv.plugin.library.common.model;

import android.os.SystemClock;
import android.text.SpannableStringBuilder;

import com.alvabex.tv.plugin.app.framework.constant.LabelConstants;
import com.ss.ttvideoengine.model.VideoModel;

import java.io.Serializable;
import java.util.List;

public class BusinessModel implements Serializable {
  /**
   * album and episode hold the full objects, while album_id, episode_id and similar fields are
   * separate values that nothing here keeps in step with them.
   */
  public Album album;
  public List<CoverListBean> albumCoverList;
  public SpannableStringBuilder albumDesc;
  public LabelConstants.LabelInfo albumRtLabel;
  public long album_id;
  public String album_label;
  public long attribute;
  public String author_id;
  public String author_page_category_name;
  public boolean autoUseIadFreeTime;
  public long block_id;
  public String block_name;
  public int block_style;
  public boolean canShowIadInFeed;
  public String cell_name;
  public long childGroupId;
  public String enter_pgc_profile_gid;
  public Episode episode;
  public int episodeType;
  public long episode_id;
  public String filterCategory;
  public boolean forbidUploadHistory;
  public String from_gid;
  public long highlightStartTime;
  public CoverListBean hightListImageBean;
  public String impr_id;
  public String impr_type;
  public boolean isAutoSkipEnable;
  public boolean isDoubleOKEnterFullScreen;
  public boolean isDrm;
  public boolean isInLongStream;
  public boolean isLongPurchaseInStream;
  public boolean isPaidVideo;
  public boolean isTrailWatch;
  public boolean isTriggerDowngradeResolution;
  public boolean isTriggerUpgradeResolution;
  public String label;
  public long landing_group_id;
  public int latestSeq;
  public String log_pb_album;
  public List<CoverListBean> longVideoCoverList;
  public boolean longVideoInStream;
  public boolean longVideoInStreamPlayable;
  public long lv_album_attribute;
  public long lv_attribute;
  public long lv_real_duration;
  public int lv_vip_play_control;
  public int mode;
  public long nextEpisodeId;
  public String nextPlayTitle;
  public String parentImprType;
  public long parent_episode_id;
  public String productId;
  public int rank;
  public int rank_in_block;
  public boolean realTrailWatch;
  public int real_lv_vip_play_control;
  public long relatedStartSeekPos;
  public long render_start_time;
  public LabelConstants.LabelInfo rtLabel;
  public String selectedParentCategoryName;
  public int seq;
  public int seqType;
  public String subTitle;
  public String tag;
  public int updateStatus;
  public boolean usePreLoadStreamBean;
  public String videoInfoTitle;
  public long video_start_time;
  /**
   * From here down every field has an explicit initializer; the fields above start at Java's
   * defaults of 0, false or null.
   */
  public int videoType = 1;
  public int popBoardViewType = 101;
  /**
   * Strings from here on start non-null, mostly empty, with "tv_inner" and "inner" as the only
   * non-empty defaults.
   */
  public String category_name = "";
  public String from_category_name = "";
  public boolean is_immersive_hot_category = false;
  public boolean is_secondary_hotpage = false;
  public boolean is_secondary_hot_insert = false;
  public boolean is_svscene_insert = false;
  public boolean is_author_hot = false;
  public boolean is_playcontrol_video_hot = false;
  public boolean hasByLvVideo = false;
  public int content_type = 1;
  public boolean forbidKeyCodeUpAndDownInControlLayer = false;
  public int fromButton = -1;
  public String fullScreenFromButton = "";
  /**
   * videoModel is volatile, so a VideoModel assigned on one thread is visible to readers on other
   * threads.
   */
  public volatile VideoModel videoModel = null;
  public boolean isAutoPlay = false;
  public boolean isFromLynxAutoPlay = false;
  public boolean isFromSearchAutoPlay = false;
  public boolean blockOverEvent = false;
  public boolean blockStartEvent = false;
  public long lynxAutoSwitchTime = 0;
  /**
   * Taken from SystemClock.elapsedRealtime at construction, so it counts milliseconds since boot
   * and is only meaningful against other elapsedRealtime values, not wall-clock time.
   */
  public long createTimeMillis = SystemClock.elapsedRealtime();
  public String name = "";
  public int searchPlayStream = -1;
  public String authorStream = "tv_inner";
  public boolean is_author_page = false;
  public String authorPageSelection = "";
  /**
   * speed starts at 1.0f, the normal playback rate.
   */
  public float speed = 1.0f;
  public int textureLayout = 0;
  public String queryScene = "";
  public String album_title = "";
  public String start_posi = "";
  public String searchId = "";
  public String requestId = "";
  public String searchResultId = "";
  public String searchTabName = "";
  public boolean isOpenApiForceInsert = false;
  public int playbackTimes = 0;
  public int totalEpisodes = 1;
  public String albumTypeStr = "";
  /**
   * These digg flags are plain, non-volatile fields, so a write on one thread needs outside
   * synchronization to be seen on another.
   */
  public boolean isDoingDigg = false;
  public boolean isCancelingDigg = false;
  /**
   * isShowSlideTip and isLongVideoInStreamFirstPlay are the only flags that start true; every
   * other boolean here starts false.
   */
  public boolean isShowSlideTip = true;
  public boolean isFollowScenePlay = false;
  public boolean isLiveFinished = false;
  public boolean isSmallVideoAd = false;
  public String smallVideoAdId = "";
  public String logExtra = "";
  public String logId = "";
  public boolean isAntiAddictionVideo = false;
  public boolean isEmptyHotData = false;
  public boolean fromFeedDdc = false;
  public long year = 0;
  public boolean isLongVideoInStreamFirstPlay = true;
  public String hotTopicSceneEnterFullScreenSource = "";
  public String playPos = "inner";
  public boolean is_recommend = false;
  public boolean isSelectedCategoryClick = false;
  public boolean isDisablePlayVideo = false;
  public int albumIncentiveAdControl = 0;
  public int episodeIncentiveAdControl = 0;
  public boolean isRadicalIncentive = false;
  public boolean shouldDownshiftByCustomInfoLabel = false;
}
