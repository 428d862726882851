/*
 * Gson model of a live room that maps a large JSON object onto scalar fields, nested models, lists
 * and maps, with a few getters and one stream check. Most fields carry @SerializedName so the JSON
 * key can differ from the Java name; the package-private ones are reached through the getters or
 * by classes in this package. validateStream is the one method with logic: it walks into the
 * nested StreamUrl and runs its checks in a fixed order.
 */
package com.bytedance.android.livesdkapi.depend.model.live;

import com.bytedance.android.live.base.model.AuthenticationInfo;
import com.bytedance.android.live.base.model.ImageModel;
import com.bytedance.android.live.base.model.user.User;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * A live room.
 */
public class Room implements AuthenticationInfo {
    /**
     * Numeric room id returned by getId; idStr carries a string id under its own key, and nothing
     * here keeps the two in step.
     */
    @SerializedName("id")
    long id;
    @SerializedName("id_str")
    String idStr;

    /**
     * Raw integer status code returned by getStatus; this class does not interpret its values.
     */
    @SerializedName("status")
    int status;
    @SerializedName("owner")
    User owner;
    @SerializedName("owner_open_id")
    String ownerOpenId;
    @SerializedName("owner_union_id")
    String ownerUnionId;
    /**
     * Audience count held as a 32-bit int and exposed through getUserCount.
     */
    @SerializedName("user_count")
    int userCount;
    @SerializedName("like_count")
    public int likeCount;
    @SerializedName("title")
    String title;
    @SerializedName("finish_url")
    public String finishUrl;
    @SerializedName("background")
    public ImageModel background;
    @SerializedName("os_type")
    int osType;
    @SerializedName("client_version")
    String clientVersion;
    @SerializedName("with_linkmic")
    boolean withLinkmic;
    @SerializedName("cover")
    ImageModel cover;
    @SerializedName("dynamic_cover")
    ImageModel dynamicCover;
    @SerializedName("preview_copy")
    public String previewCopy;
    @SerializedName("content_label")
    public ImageModel contentLabel;
    @SerializedName("operation_label")
    public ImageModel operationLabel;
    @SerializedName("share_url")
    String shareUrl;
    @SerializedName("user_share_text")
    String userShareText;
    @SerializedName("anchor_share_text")
    String anchorShareText;
    @SerializedName("create_time")
    long createTime;
    @SerializedName("layout")
    public long layout;
    @SerializedName("stream_id")
    long streamId;

    /**
     * The anchor's experiment settings, bound from the anchor_abmap key.
     */
    @SerializedName("anchor_abmap")
    public Map<String, String> anchorAbmap;
    @SerializedName("introduction")
    public String introduction;
    @SerializedName("wait_copy")
    public String waitCopy;
    /**
     * Nested stream description; validateStream does nothing while it is null, for example when
     * the JSON has no stream_url key.
     */
    @SerializedName("stream_url")
    StreamUrl streamUrl;

    @SerializedName("room_auth")
    public RoomAuthStatus roomAuth;
    @SerializedName("mosaic_status")
    int mosaicStatus;
    @SerializedName("mosaic_tip")
    String mosaicTip;
    @SerializedName("message")
    public String message;
    @SerializedName("link_mic")
    BattleInfo2 linkMic;
    @SerializedName("luckymoney_num")
    public int luckymoneyNum;
    @SerializedName("content_tag")
    public String contentTag;

    @SerializedName("challenge_info")
    public ChallengeInfo challengeInfo;
    @SerializedName("guide_button")
    public ImageModel guideButton;
    /**
     * Starts false from its initializer and keeps that value when the JSON lacks the key.
     */
    @SerializedName("live_type_audio")
    @Deprecated
    boolean liveTypeAudio = false;
    //是否为对接直播间
    @SerializedName("live_type_third_party")
    @Deprecated
    public boolean liveTypeThirdParty;
    @SerializedName("live_type_screenshot")
    @Deprecated
    public boolean liveTypeScreenshot;
    @SerializedName("prompts")
    public String prompts;
    @SerializedName("stamps")
    public String stamps;
    /**
     * Fan statistics of the fully qualified FanStats type, returned unchanged by getStats.
     */
    @SerializedName("stats")
    com.bytedance.android.live.base.model.ranking.FanStats stats;
    @SerializedName("use_filter")
    public boolean useFilter;
    @SerializedName("video_feed_tag")
    public String videoFeedTag;
    //直播展示用title
    @SerializedName("short_title")
    public String shortTitle;
    @SerializedName("comment_box")
    public CommentBoxConfig commentBox;
    @SerializedName("hot_sentence_info")
    public HotSentenceInfo hotSentenceInfo;
    @SerializedName("game_extra")
    public GameExtra gameExtra;
    /**
     * List of InteractiveSticker entries; it stays null rather than empty when the JSON has no
     * deco_list key.
     */
    @SerializedName("deco_list")
    List<InteractiveSticker> decoList;
    @SerializedName("auto_cover")
    public long autoCover;
    /**
     * FanTicketInfo entries, the same type that TopFanAdapter builds from protobuf input.
     */
    @SerializedName("top_fans")
    List<FanTicketInfo> topFans;
    public boolean useMock = false;

    @SerializedName("scroll_config")
    public String scrollConfig;

    //种草标志位
    @SerializedName("has_commerce_goods")
    public boolean hasCommerceGoods;

    @SerializedName("gift_msg_style")
    public int giftMsgStyle;
    @SerializedName("follow_msg_style")
    public int followMsgStyle;
    @SerializedName("fansclub_msg_style")
    public int fansclubMsgStyle;
    @SerializedName("share_msg_style")
    public int shareMsgStyle;
    @SerializedName("is_show_user_card_switch")
    public boolean isShowUserCardSwitch;
    @SerializedName("room_layout")
    public int roomLayout;

    //直播间是否支持K歌
    @SerializedName("with_ktv")
    public boolean withKtv;
    @SerializedName("anchor_tab_type")
    public int anchorTabType;
    /**
     * Map from string keys to long values; Gson fails the parse if a value cannot be read as a
     * long.
     */
    @SerializedName("linker_map")
    public Map<String, Long> linkerMap;
    @SerializedName("linker_detail")
    public LinkerDetail linkerDetail;
    @SerializedName("ranklist_audience_type")
    public int ranklistAudienceType;
    @SerializedName("anchor_scheduled_time_text")
    public String anchorScheduledTimeText;

    // 是否是一玩一答直播间
    @SerializedName("with_draw_something")
    public boolean withDrawSomething;

    @SerializedName("room_cart")
    public RoomCart roomCart;
    @SerializedName("short_touch_area_config")
    public ShortTermIndicatorConfig shortTouchAreaConfig;

    /**
     * Initialized so it is non-null when Gson finds no matching key in the JSON.
     */
    public String extraText = "";

    @SerializedName("business_live")
    public int businessLive;

    public boolean featureFlag;
    public boolean optionFlag;
    public boolean modeFlag;
    /**
     * A second RoomAuthStatus, separate from roomAuth; the two come from different keys and
     * nothing here links them.
     */
    public RoomAuthStatus authStatus;
    public String introText;
    public ImageModel backgroundImage;
    public long linkedId;
    public String linkedText;
    public ImageModel iconImage;
    public String iconText;
    public boolean iconVisible;
    public int displayType;
    public String displayText;
    public int roomMode;
    public String keyRaw;

    /**
     * Returns the long id field, not idStr.
     */
    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getStatus() {
        return status;
    }

    public int getUserCount() {
        return userCount;
    }

    public User getOwner() {
        return this.owner;
    }

    public StreamUrl getStreamUrl() {
        return this.streamUrl;
    }

    public com.bytedance.android.live.base.model.ranking.FanStats getStats() {
        return stats;
    }

    /**
     * Runs the StreamUrl checks in a fixed order: validatePullUrl first, then
     * validateMultiPullData only when getLiveCoreSDKData is non-null. With a null streamUrl it
     * returns at once and nothing is checked.
     */
    public void validateStream(){
        if(streamUrl != null){
            streamUrl.validatePullUrl();
            // Only the second check has this guard, so validatePullUrl runs for every non-null
            // streamUrl while the multi-pull check also needs core SDK data.
            if (streamUrl.getLiveCoreSDKData() != null) {
                streamUrl.validateMultiPullData();
            }
        }
    }
}
