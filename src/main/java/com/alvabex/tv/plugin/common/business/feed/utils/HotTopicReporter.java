/*
 * Sends analytics events through AppLogCompat.onEventV3 for hot lists, hot events, related videos
 * and the control panel, each built from a HotTopic, BillBoard or StreamBean as key-value pairs.
 * Every method silently returns when a required object is null. A static skip type, set by
 * resetSkipType or markActiveSkip, is copied onto a HotTopic when its show event is logged, and
 * reportHotEventClick later reads it back from that topic. So markActiveSkip must come before
 * reportHotEventShow for the later click to carry active_skip.
 */
package com.alvabex.tv.plugin.common.business.feed.utils;

import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.tv.plugin.app.framework.constant.TvConstants;
import com.alvabex.tv.plugin.library.common.model.BillBoard;
import com.alvabex.tv.plugin.library.common.model.HotTopic;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.utility.JsonUtils2;

import org.json.JSONObject;

public class HotTopicReporter {

  /**
   * Shared by all callers in the process; only reportHotEventShow copies it into a topic, so
   * changing it later leaves topics already shown untouched.
   */
  private static String skipType = "passive_skip";

  /**
   * Restores the default, so topics shown after this call are stamped passive_skip until
   * markActiveSkip is called again.
   */
  public static void resetSkipType() {
    skipType = "passive_skip";
  }

  public static void markActiveSkip() {
    skipType = "active_skip";
  }


  public static void reportHotEventShow(HotTopic hotTopic) {
    if (hotTopic == null) {
      return;
    }
    // Stored on the topic so the click report logs the skip type that held at show time, not
    // whatever the static value is at click time.
    hotTopic.setEventSkipType(skipType);
    AppLogCompat.onEventV3("hot_event_show",
        "category_name", hotTopic.category,
        "list_name", hotTopic.getBillboard_name(),
        "event_id", String.valueOf(hotTopic.getHot_id()),
        "event_label", hotTopic.getRealLabel(),
        "event_name", hotTopic.getHot_name(),
        "event_rank", String.valueOf(hotTopic.getRank()),
        "event_skip_type", skipType
    );
  }

  public static void reportHotEventTopShow(HotTopic hotTopic) {
    if (hotTopic == null) {
      return;
    }
    AppLogCompat.onEventV3("hot_event_top_show",
        "category_name", hotTopic.category,
        "list_name", hotTopic.getBillboard_name(),
        "event_id", String.valueOf(hotTopic.getHot_id()),
        "event_name", hotTopic.getHot_name()
    );
  }

  public static void reportHotEventTopClick(HotTopic hotTopic) {
    if (hotTopic == null) {
      return;
    }
    AppLogCompat.onEventV3("hot_event_top_click",
        "category_name", hotTopic.category,
        "list_name", hotTopic.getBillboard_name(),
        "event_id", String.valueOf(hotTopic.getHot_id()),
        "event_name", hotTopic.getHot_name()
    );
  }

  /**
   * category_name is a fixed literal here, unlike the topic reports, which take it from the topic.
   */
  public static void reportHotListShow(BillBoard billBoard) {
    if (billBoard == null) {
      return;
    }
    AppLogCompat.onEventV3("hot_list_show",
        "category_name", "xg_tv_hotnews",
        "list_name", billBoard.getBillboard_name()
    );
  }

  /**
   * The skip type comes from the topic, not the static field; a topic never passed to
   * reportHotEventShow logs whatever value it already held.
   */
  public static void reportHotEventClick(HotTopic hotTopic) {
    if (hotTopic == null) {
      return;
    }
    AppLogCompat.onEventV3("hot_event_click",
        "category_name", hotTopic.category,
        "list_name", hotTopic.getBillboard_name(),
        "event_id", String.valueOf(hotTopic.getHot_id()),
        "event_label", hotTopic.getRealLabel(),
        "event_name", hotTopic.getHot_name(),
        "event_rank", String.valueOf(hotTopic.getRank()),
        "event_skip_type", hotTopic.getEventSkipType()
    );
  }

  public static void reportHotListGuideStickerClick(StreamBean streamBean) {
    // Hot info is checked as well because every event field except the category is read from it.
    if (streamBean == null || streamBean.getHot_info() == null) {
      return;
    }
    AppLogCompat.onEventV3("hot_list_guide_sticker_click",
        "category_name", TvConstants.CATEGORY_IMMERSIVE_TAB,
        "event_id", String.valueOf(streamBean.getHot_info().getHot_id()),
        "event_label", streamBean.getHot_info().getRealLabel(),
        "event_name", streamBean.getHot_info().getHot_name(),
        "event_rank", String.valueOf(streamBean.getHot_info().getRank())
    );
  }

  public static void reportRelatedVideoShow(StreamBean streamBean) {
    if (streamBean == null || streamBean.getHot_info() == null) {
      return;
    }
    // Pairs the hot event with the video: group_id is the stream's id and video_rank comes from
    // the business model's rank in block.
    AppLogCompat.onEventV3("bottom_popover_hot_list_related_video_show",
        "category_name", TvConstants.CATEGORY_IMMERSIVE_TAB,
        "event_id", String.valueOf(streamBean.getHot_info().getHot_id()),
        "event_name", streamBean.getHot_info().getHot_name(),
        "event_label", streamBean.getHot_info().getRealLabel(),
        "event_rank", String.valueOf(streamBean.getHot_info().getRank()),
        "group_id", String.valueOf(streamBean.getGroup_id()),
        "video_rank", String.valueOf(streamBean.businessModel.rank_in_block)
    );
  }


  public static void reportRelatedVideoClick(StreamBean streamBean) {
    if (streamBean == null || streamBean.getHot_info() == null) {
      return;
    }
    AppLogCompat.onEventV3("bottom_popover_hot_list_related_video_click",
        "category_name", TvConstants.CATEGORY_IMMERSIVE_TAB,
        "event_id", String.valueOf(streamBean.getHot_info().getHot_id()),
        "event_name", streamBean.getHot_info().getHot_name(),
        "event_label", streamBean.getHot_info().getRealLabel(),
        "event_rank", String.valueOf(streamBean.getHot_info().getRank()),
        "group_id", String.valueOf(streamBean.getGroup_id()),
        "video_rank", String.valueOf(streamBean.businessModel.rank_in_block)
    );
  }

  public static void reportVideoHotBarShow(StreamBean streamBean) {
    // User info is required here too because author_id is read from it.
    if (streamBean == null
        || streamBean.getHot_info() == null
        || streamBean.getUser_info() == null) {
      return;
    }
    AppLogCompat.onEventV3("video_hot_bar_show",
        "category_name", streamBean.businessModel.category_name,
        "event_id", String.valueOf(streamBean.getHot_info().getHot_id()),
        "event_name", streamBean.getHot_info().getHot_name(),
        "event_label", streamBean.getHot_info().getRealLabel(),
        "event_rank", String.valueOf(streamBean.getHot_info().getRank()),
        "request_id", streamBean.businessModel.requestId,
        "group_id", String.valueOf(streamBean.getGroup_id()),
        "author_id", streamBean.getUser_info().getUserId()
    );
  }

  public static void reportHotEventFocus(HotTopic hotTopic, boolean isFromHotList) {
    if (hotTopic == null) {
      return;
    }

    // Built as a JSONObject rather than passed as pairs so the hot-list fields can be appended
    // below to the same payload.
    JSONObject jsonObject = JsonUtils2.buildJsonObject("category_name", hotTopic.category,
        "list_name", hotTopic.getBillboard_name(),
        "event_id", String.valueOf(hotTopic.getHot_id()),
        "event_label", hotTopic.getRealLabel(),
        "event_name", hotTopic.getHot_name(),
        "event_rank", String.valueOf(hotTopic.getRank()));
    if (isFromHotList) {
      // Only for hot-list focus: impr_type is fixed, and hot_list_name is xsg_hot when the
      // billboard name equals the given literal, otherwise empty.
      JsonUtils2.putPairs(jsonObject,
          "impr_type", "__hot_sub__",
          "hot_list_name",
          "\u9c9c\u65f6\u5149\u70ed\u699c".equals(hotTopic.getBillboard_name()) ? "xsg_hot" : "");
    }
    AppLogCompat.onEventV3("hot_event_focus",
        jsonObject
    );
  }

  public static void reportPlayerFocus(HotTopic hotTopic) {
    if (hotTopic == null) {
      return;
    }

    // Same six fields as the base hot_event_focus payload, with no hot-list extras; player_click
    // and player_select below send the same set.
    AppLogCompat.onEventV3("player_focus",
        "category_name", hotTopic.category,
        "list_name", hotTopic.getBillboard_name(),
        "event_id", String.valueOf(hotTopic.getHot_id()),
        "event_label", hotTopic.getRealLabel(),
        "event_name", hotTopic.getHot_name(),
        "event_rank", String.valueOf(hotTopic.getRank())
    );
  }

  public static void reportPlayerClick(HotTopic hotTopic) {
    if (hotTopic == null) {
      return;
    }

    AppLogCompat.onEventV3("player_click",
        "category_name", hotTopic.category,
        "list_name", hotTopic.getBillboard_name(),
        "event_id", String.valueOf(hotTopic.getHot_id()),
        "event_label", hotTopic.getRealLabel(),
        "event_name", hotTopic.getHot_name(),
        "event_rank", String.valueOf(hotTopic.getRank())
    );
  }

  public static void reportPlayerSelect(HotTopic hotTopic) {
    if (hotTopic == null) {
      return;
    }

    AppLogCompat.onEventV3("player_select",
        "category_name", hotTopic.category,
        "list_name", hotTopic.getBillboard_name(),
        "event_id", String.valueOf(hotTopic.getHot_id()),
        "event_label", hotTopic.getRealLabel(),
        "event_name", hotTopic.getHot_name(),
        "event_rank", String.valueOf(hotTopic.getRank())
    );
  }

  public static void reportControlPanelHotlistFocus(HotTopic hotTopic, StreamBean streamBean,
      boolean isPlaying, String triggerAction) {
    // Log pb and user info are both required because impr_id and author_id are read from them.
    if (hotTopic == null || streamBean == null || streamBean.getLog_pb() == null
        || streamBean.getUser_info() == null) {
      return;
    }
    String playStatus = isPlaying ? "play" : "pause";
    // Cell type 321 maps to small_video, 309 to long_video and any other value to video, so cell
    // type 1 is logged as video.
    String videoType = streamBean.getCell_type() == 321 ? "small_video"
        : streamBean.getCell_type() == 309 ? "long_video" : "video";

    AppLogCompat.onEventV3("control_panel_xsg_hotlist_focus",
        "impr_id", streamBean.getLog_pb().getImpr_id(),
        "author_id", streamBean.getUser_info().getUserId(),
        "video_rank", String.valueOf(hotTopic.getRank()),
        "impr_type", "__hot_sub__",
        "category_name", streamBean.businessModel.category_name,
        "origin_group_id", String.valueOf(streamBean.group_id),
        "play_status", playStatus,
        "trigger_action", triggerAction,
        "video_type", videoType
    );
  }


}
