/*
 * Collects constants for the video plugin: API URLs, cache locations and size, numeric codes for
 * video, card, image and view types, definition levels, and fixed Chinese text labels.
 */
package com.alvabex.tv.plugin.app.framework.constant;

import com.alvabex.storage.file.EnvironmentUtils;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;

public class VideoConstants {

  public static final String API_URL_PREFIX_I = "http://api.example";

  /**
   * Plain concatenation with no separator added, so path must begin with "/" to form a valid URL.
   */
  public static final String withApiPrefix(String path) {
    return API_URL_PREFIX_I + path;
  }

  /**
   * Not a compile-time constant, so it is computed during class initialization; constant fields
   * with literal values are inlined by the compiler and reading them does not trigger that
   * initialization.
   */
  public static final String API_OPENAPI_URL_V1 = withApiPrefix("/video/openapi/v1/");
  /**
   * Evaluated once, when the class initializes, from the cache path for the instance getInst
   * returns at that moment; later changes to that path are not picked up.
   */
  public static final String VIDEO_CACHE_PATH =
      EnvironmentUtils.getSDCardCachePath(AbsPluginApplication.getInst()) + "mediattmp";
  public static final String VIDEO_DATA_LOADER_CACHE_PATH =
      EnvironmentUtils.getSDCardCachePath(AbsPluginApplication.getInst()) + "dataloader";
  /**
   * 100 * 1024 * 1024 = 104,857,600 bytes, which is 100 MiB.
   */
  public static final int VIDEO_DATA_LOADER_CACHE_SIZE = 100 * 1024 * 1024;

  public static final transient int TYPE_SHORT_VIDEO = 1; // 短视频
  public static final transient int TYPE_LONG_VIDEO = 2; // 长视频
  public static final transient int TYPE_SMALL_VIDEO = 3; // 小视频
  public static final transient int TYPE_SECONDARY_PAGE = 4; // 二级页
  public static final transient int TYPE_LIVE = 5; // 直播

  /**
   * Search play codes run consecutively from 200 to 204.
   */
  public static final int SEARCH_PLAY_SHORT_VIDEO_CARD = 200; // 短视频搜索播放
  public static final int SEARCH_PLAY_SMALL_VIDEO_CARD = 201; // 小视频搜索播放
  public static final int SEARCH_PLAY_SYNTHESIS_TAB = 202; // 综合tab的搜索播放
  public static final int SEARCH_PLAY_VERTICAL_SHORT_TAB = 203; // 短视频tab的搜索播放
  public static final int SEARCH_PLAY_EMPTY_RECOMMEND_CARD = 204; //搜索结果为空的时候走这个卡片

  public static final String RECOMMEND_LIST = "更多推荐";
  public static final String PLAY_LIST = "播放列表";
  public static final String SELECT_LIST = "选集列表";
  public static final String PAST_LIST = "往期节目";
  public static final String AUTHOR_LIST = "作者更多视频";
  public static final String CLARITY_LIST = "清晰度";
  public static final String RELATED_CONTENT = "相关内容";
  public static final String GUESS_YOU_SEE = "猜你想看";
  public static final String FILL_SCREEN = "画面比例";
  public static final String SPEED_LIST = "倍速";
  public static final String INTERACTIVE = "互动";
  public static final String BILLBOARD = "热榜";
  public static final String SKIP_START_AND_END = "跳过片头片尾";
  public static final String MORE_BRILLIANT = "更多精彩";
  public static final String MORE = "更多";
  public static final String GUESS_YOU_LIKE = "猜你喜欢";
  /**
   * The display names pair with DEFINITION_INT_* and DEFINITION_STRING_* by resolution; for
   * example 480p is index 1 and is shown as the 480P label.
   */
  public static final String DEFINITION_DISPLAY_360P = "标清";
  public static final String DEFINITION_DISPLAY_480P = "高清";
  public static final String DEFINITION_DISPLAY_720P = "超清";
  public static final String DEFINITION_DISPLAY_1080P = "蓝光";
  public static final String DEFINITION_DISPLAY_UNKNOW = "未知";

  /**
   * -1 marks an unknown definition; 0 to 3 rank from lowest to highest resolution.
   */
  public static final int DEFINITION_INT_UNKNOWN = -1;
  public static final int DEFINITION_INT_360P = 0;
  public static final int DEFINITION_INT_480P = 1;
  public static final int DEFINITION_INT_720P = 2;
  public static final int DEFINITION_INT_1080P = 3;

  public static final String DEFINITION_STRING_360P = "360p";
  public static final String DEFINITION_STRING_480P = "480p";
  public static final String DEFINITION_STRING_720P = "720p";
  public static final String DEFINITION_STRING_1080P = "1080p";

  /**
   * These reuse the values 0 to 3 of DEFINITION_INT_360P to DEFINITION_INT_1080P, so the two sets
   * can be compared directly.
   */
  public static final int DEFINITION_INT_LOWER = 0;
  public static final int DEFINITION_INT_HIGHER = 1;
  public static final int DEFINITION_INT_SUPER = 2;
  public static final int DEFINITION_INT_UPPER = 3;

  public static final String AUTHOR_STREAM_SMALL = "hotsoon";
  public static final String AUTHOR_STREAM_SHORT = "video";
  public static final String AUTHOR_LAYER_STREAM_SHORT = "tv_inner";
  public static final String AUTHOR_LAYER_STREAM_SMALL = "tv_inner_hotsoon";
  public static final String AUTHOR_LAYER_STREAM_ALL = "tv_inner_all";

  /**
   * Image type codes run from 301 to 303.
   */
  public static final int VIDEO_IMAGE_TYPE_COVER = 301;
  public static final int VIDEO_IMAGE_TYPE_GUASS = 302;
  public static final int VIDEO_IMAGE_TYPE_FIRST_FRAME = 303;

  /**
   * These group-source values are not contiguous, and GROUP_SOURCE_AWEME (308) differs from
   * GROUP_SOURCE_AWEME_2 (19) further down.
   */
  public static final int GROUP_SOURCE_ALBUM = 24; // 合辑
  public static final int GROUP_SOURCE_EPISODE = 25; // 多集合辑
  public static final int GROUP_SOURCE_AWEME = 308;

  public static final transient int VIEW_TYPE_POP_REC_VIDEO = 101; // 推荐视频类型
  public static final transient int VIEW_TYPE_POP_NUM_VIDEO = 102; // 序号视频类型
  public static final transient int VIEW_TYPE_POP_VARITY_VIDEO = 103; // 综艺视频类型
  public static final transient int VIEW_TYPE_POP_AUTHOR_HEAD = 104; // 作者头信息类型
  public static final transient int VIEW_TYPE_POP_LONG_VIDEO = 105;
  public static final transient int VIEW_TYPE_POP_PLACE_HOLDER = 106;

  public static final String VIDEO_TYPE_SHORT_DESC = "littlevideo";
  public static final String VIDEO_TYPE_LONG_DESC = "longvideo";

  /**
   * ORIGIN to HOT_TOPIC run from 0 to 3, and GROUP_SOURCE_VIDEO_ARTICLE also equals 2, the value
   * of AUTHOR, so a bare number cannot tell these groups apart.
   */
  public static final int ORIGIN = 0;
  public static final int REC = 1;
  public static final int AUTHOR = 2;
  public static final int HOT_TOPIC = 3;
  public static final int GROUP_SOURCE_AWEME_2 = 19;
  public static final int GROUP_SOURCE_VIDEO_ARTICLE = 2;
}
