/*
 * Holds the TV plugin's shared constants as static members: Bundle and intent extra keys, numeric
 * type codes, feed category names and server endpoint URLs. Most endpoint fields come from
 * buildHttpsUrl, which puts the scheme and host reported by NetHostProxyUtils in front of a path.
 * A few strings switch on the package, channel, teenager mode or plugin settings. Every field that
 * is not a plain literal is evaluated once, in declaration order, when the class is first
 * initialized, so later changes to the host, mode or settings leave those fields as they were.
 * Plain literal fields are compile-time constants that Java copies into the code reading them.
 */
package com.alvabex.tv.plugin.app.framework.constant;

import android.text.TextUtils;

import com.alvabex.hostcommon.proxy.utils.NetHostProxyUtils;
import com.alvabex.tv.plugin.app.framework.app.AppStateUtils;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.utils.ChannelUtils;

/**
 * All members are static. Initializing the class calls AppStateUtils, ChannelUtils, PluginSettings
 * and NetHostProxyUtils, so an exception from any of them fails class initialization, and every
 * later use of the class then fails with NoClassDefFoundError.
 */
public class TvConstants {
    /**
     * Read from AppStateUtils once, at class initialization. Unlike the literal int codes below it
     * is not a compile-time constant, so callers read it from the field at run time.
     */
    public static final int AID = AppStateUtils.getAppId();

    /**
     * Bare scheme names without the "://" separator, unlike API_URL_PREFIX_I, which includes it.
     */
    public static final String SCHEME_SNSSDK = "snssdk";
    public static final String SCHEME_HTTP = "http";
    public static final String SCHEME_SSLOCAL = "sslocal";
    public static final String SCHEME_LOCALSDK = "localsdk";

    //字典参数保存的key
    public static final String BUNDLE_SAVED_BUNDLE = "saved_bundle";
    public static final String BUNDLE_SAVED_DATA = "saved_data";

    /**
     * Carries its own "://" separator. getApi and buildHttpsUrl do not use it and build their
     * prefix from NetHostProxyUtils instead.
     */
    public static final String API_URL_PREFIX_I = "https://";
    public static final String API_URL_PREFIX_SRV = "http://channel.api.example";

    /* 对话弹框 */
    public static final String EXIT_POPUP = "exit_popup";
    //爆光字段
    public static final String BUNDLE_UI_CONFIG = "uiconfig";
    /**
     * The literal values are what get stored in a Bundle, not the field names. Because these are
     * compile-time constants, a changed value reaches only the classes that are recompiled against
     * it.
     */
    public static final String BUNDLE_PAGE_TYPE = "page_type";
    public static final String BUNDLE_PAGE_ID = "page_id";
    public static final String BUNDLE_BLOCK_ID = "block_id";
    public static final String BUNDLE_CELL_ID = "cell_id";

    /**
     * These secondary-page keys hold the same strings as BUNDLE_PAGE_TYPE, BUNDLE_PAGE_ID,
     * BUNDLE_BLOCK_ID and BUNDLE_CELL_ID. In one Bundle, a put through either name writes the same
     * entry, and the later put wins.
     */
    public static final String BUNDLE_SECONDARY_PAGE_TYPE = "page_type";
    public static final String BUNDLE_SECONDARY_PAGE_ID = "page_id";
    public static final String BUNDLE_SECONDARY_BLOCK_ID = "block_id";
    public static final String BUNDLE_SECONDARY_CELL_ID = "cell_id";


    public static final String BUNDLE_GROUP_ID = "group_id";
    public static final String BUNDLE_FULL_SCREEN = "full_screen";
    public static final String BUNDLE_FROM = "from";
    public static final String BUNDLE_CHANNEL_ID = "channel_id";
    public static final String BUNDLE_CATEGORY_ID = "category_id";
    public static final String BUNDLE_CATEGORY_TITLE = "category_title";
    public static final String BUNDLE_CATEGORY_NAME = "category_name";
    public static final String BUNDLE_AUTHOR_ID = "author_id";
    public static final String BUNDLE_VIDEO_ID = "video_id";

    public static final String BUNDLE_ECOMMERCE_CHANNEL_CELL_INDEX = "ecommerce_channel_cell_index";
    //专辑id
    public static final String BUNDLE_ALBUM_ID = "album_id";
    //剧集id
    public static final String BUNDLE_EPISODE_ID = "episode_id";

    public static final String ENTER_FROM_NORMAL_SHELF = "normal_shelf";

    /**
     * The stored keys are the values "coupom_id" and "coupom_type", so any code reading these
     * entries must use exactly the same literals.
     */
    public static final String BUNDLE_COUPON_ID = "coupom_id";
    public static final String BUNDLE_COUPON_TYPE = "coupom_type";

    //跳转详情页的入口
    public static final String BUNDLE_ENTER_FROM = "enter_from";

    public static final String BUNDLE_SHOULD_SET_CATEGORY = "should_set_category";
    /**
     * Stored under the plain key "order", with no prefix.
     */
    public static final String BUNDLE_VIDEO_ORDER = "order";
    public static final String BUNDLE_PREVIOUS_TASK_INTENT = "previous_task_intent";
    public static final String BUNDLE_PREVIOUS_TASK_ID = "previous_task_id";

    public static final String BUNDLE_HOT_ID = "hot_id";
    public static final String BUNDLE_BILLBOARD_ID = "billboard_id";
    public static final String BUNDLE_STAY_TT = "stay_tt";

    public static final String BUNDLE_SELECTED_PARENT_CATEGORY_NAME =
            "selected_parent_category_name";
    public static final String BUNDLE_SELECTED_BLOCK_CATEGORY_NAME = "selected_block_category_name";
    public static final String BUNDLE_SELECTED_GROUP_ID = "selected_group_id";
    public static final String BUNDLE_IS_FROM_SELECTED_CATEGORY_CLICK =
            "is_from_selected_category_click";
    public static final String BUNDLE_IS_CHANGE_TEENAGER_MODE = "is_change_teenager_mode";
    public static final String BUNDLE_ENTER_METHOD = "enter_method";
    public static final String BUNDLE_FROM_SCHEMA = "from_schema";
    public static final String BUNDLE_FROM_OPEN_API = "from_open_api";
    public static final String BUNDLE_FROM_WHERE_STRATEGY = "where_strategy";

    public static final String BUNDLE_VIDEO_START_POS = "video_start_pos";
    public static final String BUNDLE_IS_USE_CACHE = "is_use_cache";
    /**
     * Entries are stored under the values exactly as written, for example "guid_scene" here
     * against "login_guide_shape" for BUNDLE_LOGIN_SHAPE, so a reader must match each value
     * character for character.
     */
    public static final String BUNDLE_GUIDE_SCENE = "guid_scene";
    public static final String BUNDLE_GUIDE_INTENSITY = "guid_intensity";
    public static final String BUNDLE_LOGIN_SHAPE = "login_guide_shape";
    public static final String BUNDLE_LOGIN_GUIDE_TITLE = "login_guid_title";
    public static final String BUNDLE_LOGIN_GUIDE_SUB_TITLE = "login_guide_sub_title";

    public static final String BUNDLE_IS_FROM_LOGIN_GUIDE = "is_from_login_guide";

    public static final String BUNDLE_IS_JUMP_2_LOGIN = "is_jump_2_login";
    public static final String BUNDLE_JUMP_LOGIN_FROM = "jump_2_login_from";
    public static final String BUNDLE_LOGIN_PAGE_TYPE = "login_page_type";
    public static final String BUNDLE_LOGIN_PRE_FOCUS_OBJ = "login_pre_focus_obj";

    public static final String BUNDLE_LOGIN_GUIDE_SHOW_DURATION = "login_guide_show_duration";
    public static final String BUNDLE_LOGIN_GUIDE_REAL_SHOW_DURATION = "login_guide_real_show_duration";
    public static final String BUNDLE_LOGIN_GUIDE_NOTICE_CLOSE_ACTION = "login_guide_clode_action";

    public static final String BUNDLE_BG_URL = "bg_url";

    public static final String BUNDLE_SUPPORT_LVIDEO_PAY = "support_lvideo_pay";

    public static final String BUNDLE_CATEGORY = "category";

    public static final String BUNDLE_QUERY_SCENE = "query_scene";

    public static final String BUNDLE_HOT_TOPIC_ID = "hot_topic_id";
    public static final String BUNDLE_HOT_TOPIC_FROM_CATEGORY = "hot_topic_from_category_name";
    public static final String BUNDLE_GROUP_ID_USE_ACTIVITY = "group_id_use_activity";

    /**
     * Unlike most keys here, these values repeat a "bundle_" prefix inside the key string itself.
     */
    public static final String BUNDLE_INTERACT_AUTHOR_FROM_GROUP_ID = "bundle_interact_author_from_group_id";
    public static final String BUNDLE_INTERACT_AUTHOR_ENTER_FROM_PAGE = "bundle_interact_author_enter_from_page";
    public static final String BUNDLE_INTERACT_AUTHOR_ID = "bundle_interact_author_id";
    public static final String BUNDLE_INTERACT_AUTHOR_IMPR_TYPE = "bundle_interact_author_impr_type";
    public static final String BUNDLE_INTERACT_PAGE_TYPE = "bundle_interact_page_type";
    public static final String BUNDLE_INTERACT_AUTHOR_FROM_MAX_BEHOT_TIME = "bundle_interact_author_from_max_behot_time";

    public static final String BUNDLE_SEARCH_TAB = "search_tab";
    /**
     * The search key field stores under "search_sug", not under a name matching the field.
     */
    public static final String BUNDLE_SEARCH_KEY = "search_sug";

    /**
     * CONTENT_TYPE_* and SCHEMA_CONTENT_TYPE_* are separate numberings. Short video is 1 in the
     * first and 0 in the second, and small video is 16 against 3, so compare a value only with
     * constants from its own set.
     */
    public static final int CONTENT_TYPE_SHORT_VIDEO = 1;
    public static final int CONTENT_TYPE_SMALL_VIDEO = 16;
    public static final int CONTENT_TYPE_LONG_VIDEO = 2;
    public static final int CONTENT_TYPE_SECONDARY_PAGE = 13;

    public static final int SCHEMA_CONTENT_TYPE_SHORT_VIDEO = 0;
    public static final int SCHEMA_CONTENT_TYPE_LIVE = 5;
    public static final int SCHEMA_CONTENT_TYPE_LONG_HIGHLIGHT = 7;
    public static final int SCHEMA_CONTENT_TYPE_LONG_NORMAL = 8;
    public static final int SCHEMA_CONTENT_TYPE_SMALL_VIDEO = 3;

    /**
     * These list type codes, 29 and 40, form their own numbering, apart from the content type
     * codes above.
     */
    public static final int IMP_LIST_TYPE_LONG_VIDEO = 29;

    public static final int IMP_LIST_TYPE_LONG_VIDEO_RELATED_LONG = 40;

    public static final String ENTER_FROM_Live_COUPN = "livesdk_coupon";
    public static final String ENTER_FROM_LIVE_PRODUCT = "live_product";
    public static final String ENTER_FROM_RED_PACKET = "livesdk_redpacket";
    public static final String ENTER_FROM_COUPON_GROUP = "coupon_group";
    public static final String ENTER_FROM_PRODUCT_DETAIL = "product_detail";
    /**
     * ENTER_FROM_Live_COUPN and this field hold the same value, so a stored value cannot show
     * which of the two was used. ENTER_FROM_COUPON_DIALOG_TEMP has a value of its own.
     */
    public static final String ENTER_FROM_COUPON_DIALOG = "livesdk_coupon";
    public static final String ENTER_FROM_COUPON_DIALOG_TEMP = "lv_coupon_dialog";
    public static final String ENTER_FROM_TAB_SHELF = "tab_shelf";

    public static final String FRONT_ITEM_TYPE = "front_item_type";

    /**
     * ITEM_TYPE_NORMAL and FRONT_PATCH_AD_TYPE are both 0 but are separate codes, so equal numbers
     * here do not mean the same kind.
     */
    public static final int ITEM_TYPE_NORMAL = 0;
    public static final int ITEM_TYPE_AD = 1;
    public static final int FRONT_PATCH_AD_TYPE = 0;

    public static final String AD_PLAY_ENTITY_TAG = "front_patch_ad";

    //直播视频播放使用的key
    public static final String LIVE_VIDEO_TITLE = "title";
    public static final String LIVE_VIDEO_URL = "play_url";
    public static final String LIVE_VIDEO_BACKUP_URL = "backup_url";

    /**
     * 0x33 is 51 in decimal, and TV_CATEGORY_TYPE is 1.
     */
    public static final int TV_OTHER_TYPE = 0x33;
    public static final int TV_CATEGORY_TYPE = 0x1;

    /**
     * Built during class initialization, so the host is whatever NetHostProxyUtils reports at that
     * moment. TV_OTT_LV_INFO_URL is built from the same path, so the two fields hold equal
     * strings.
     */
    public static final String PLAY_TOKEN_URL = buildHttpsUrl("/vapp/lvideo/api/info/");
    public static final String VIDEO_TOKEN_REFRESH_URL = buildHttpsUrl("/video/tv/platform/play_token/v1/");
    public static final String VIDEO_DEVICE_PERFORMANCE_URL = buildHttpsUrl("/video/tv/boot_api/get_device_performance/");
    public static final String CONSTANTS_GET_PLAY_URL_V2 = buildHttpsUrl("/video/play/");


    /**
     * isMwPackage is evaluated once, at class initialization. When it returns true the category
     * takes the "_mw" suffix, giving "xg_tv_immersive_feed_mw"; otherwise it is the plain name.
     * The choice stays fixed while the class is loaded.
     */
    public static final String CATEGORY_IMMERSIVE_TAB
            = AppStateUtils.isMwPackage() ? "xg_tv_immersive_feed_mw" : "xg_tv_immersive_feed";
    public static final String CATEGORY_SMALL_VIDEO
            = AppStateUtils.isMwPackage() ? "xg_tv_smallvideo_mw" : "xg_tv_smallvideo";
    /**
     * The teen-mode, live square and immersive small-video categories have no package variant, so
     * they are compile-time literals.
     */
    public static final String CATEGORY_IMMERSIVE_TAB_TEEN_MODE = "xg_tv_immersive_feed_teen_mode";
    public static final String CATEGORY_IMMERSIVE_EC_LIVE = "xg_tv_lsquare";

    public static final String CATEGORY_IMMERSIVE_SMALL_VIDEO = "xg_tv_smallvideo_immersive";
    public static final String CATEGORY_VIDEO_NEW = "xg_tv_feed";
    public static final String CATEGORY_INNER = "xg_tv_inner";

    public static final String CATEGORY_SMALL_VIDEO_CUSTOM = "xg_tv_custom";
    public static final String CATEGORY_FAMILIAR = "xg_tv_familiar";
    public static final String CATEGORY_INNER_LIVE = "xg_tv_live_draw";

    public static final String CATEGORY_FAKE_MINE = "_fake_mine";
    public static final String CATEGORY_FAKE_GLOBAL_FLOAT = "_fake_global_float";
    public static final String CATEGORY_FAKE_INCENTIVE_AD = "incentive_ad";
    public static final String CATEGORY_FAKE_TOP_LAYOUT_BANNER = "fake_top_layout";

    public static final String STRATEGY_SJB = "xsg_landing_sjb";


    /**
     * These are compile-time concatenations. CATEGORY_LONG_VIDEO becomes "subv_xg_lvideo_tv",
     * CATEGORY_LONG_VIDEO_CHILD becomes "subv_xg_lvideo_tv_child" and CATEGORY_SELECTED becomes
     * "subv_xg_lvideo_selected". Changing the prefix changes all three, but callers see the change
     * only after recompiling.
     */
    public static final String CATEGORY_LONG_PREFIX = "subv_xg_lvideo_";
    public static final String CATEGORY_LONG_VIDEO = CATEGORY_LONG_PREFIX + "tv";
    public static final String CATEGORY_LONG_VIDEO_CHILD = CATEGORY_LONG_PREFIX + "tv_child";
    public static final String CATEGORY_SLIDE = "xg_tv_slide";
    public static final String CATEGORY_SELECTED = CATEGORY_LONG_PREFIX + "selected";
    public static final String CATEGORY_LONG_DETAIL = "lvideo_detail";
    public static final String CATEGORY_SCREEN_CAST = "xg_tv_screen_cast";
    public static final String CATEGORY_CUSTOM_PART = "_custom_";

    public static final String CATEGORY_HOT_TOPIC = "xg_tv_hotnews";
    public static final String CATEGORY_HOT_TOPIC_INNER = "xg_tv_hotnews_inner";
    public static final String CATEGORY_IMMERSE_HOT_TOPIC = "xg_tv_hot";
    public static final String CATEGORY_TEST = "subv_xg_pmtest";

    /**
     * Each endpoint field in this block is joined to the host by buildHttpsUrl at class
     * initialization. Each path must start with "/", because getApi ends with the host and adds no
     * separator.
     */
    public static final String TV_OTT_HOT_TOPIC_LIST_URL = buildHttpsUrl("/tv/cosmos/hot/get_hot_list/v1/");
    public static final String TV_OTT_HOT_TOPIC_VIDEO_LIST_URL = buildHttpsUrl("/tv/cosmos/hot/get_video_list/v1/");
    public static final String TV_OTT_BILLBOARD_LIST_URL = buildHttpsUrl("/tv/cosmos/hot/get_billboard_list/v1/");

    public static final String TV_OTT_CATEGORY_URL = buildHttpsUrl("/video_api/get_category/v5/");
    public static final String TV_OTT_STREAM_URL = buildHttpsUrl("/video/app/stream/v51/");
    public static final String TV_OTT_AUTHOR_VIDEO_LIST_URL = buildHttpsUrl("/video/app/user/videolist/v2/");
    public static final String TV_OTT_LIVE_INFO_URL = buildHttpsUrl("/video/tv/platform/get_aweme_live/v1/");
    public static final String TV_OTT_LIVE_STATUS_URL  = buildHttpsUrl("/video/tv/live/get_aweme_live_status/v1/");
    public static final String TV_OTT_LIVE_USER_OPEN_ID = buildHttpsUrl("/webcast/openapi/user/exchange_openid/");
    public static final String TV_OTT_LIVE_AD_STATUS = buildHttpsUrl("/video/tv/ad/get_ad_online_status/v1/");
    public static final String TV_OTT_PRAISED_VIDEO_URL = buildHttpsUrl("/vapp/action/digg_list/");
    public static final String TV_OTT_HISTORY_VIDEO_URL = buildHttpsUrl("/vapp/action/history_list/");
    public static final String TV_OTT_DEL_HISTORY_URL = buildHttpsUrl("/vapp/action/del_history/");
    public static final String TV_OTT_FAVORITE_VIDEO_URL = buildHttpsUrl("/vapp/action/favourite_list/");
    public static final String TV_OTT_DEL_FAVORITE_URL = buildHttpsUrl("/vapp/action/del_favourite/");
    public static final String TV_OTT_ACTIVE_DIGG_URL = buildHttpsUrl("/vapp/action/add_digg/");
    public static final String TV_OTT_CANCEL_DIGG_URL = buildHttpsUrl("/vapp/action/del_digg/");
    public static final String TV_OTT_DO_FAV_URL = buildHttpsUrl("/vapp/action/favourite/");
    /**
     * Built from the same path as TV_OTT_DEL_FAVORITE_URL, so the two fields hold equal URLs.
     */
    public static final String TV_OTT_CANCEL_FAV_URL = buildHttpsUrl("/vapp/action/del_favourite/");
    public static final String TV_OTT_FOLLOW_URL = buildHttpsUrl("/video/tv/tv_user/follow/v1/");
    public static final String TV_OTT_UNFOLLOW_URL = buildHttpsUrl("/video/tv/tv_user/unfollow/v1/");
    public static final String TV_OTT_FOLLOW_LIST = buildHttpsUrl("/video/tv/user/followlist/v1/");
    public static final String TV_OTT_FOLLOW_AUTHOR_VIDEO_LIST = buildHttpsUrl("/video/tv/user/videolist/v1/");
    public static final String TV_OTT_FOLLOW_RECOMMEND = buildHttpsUrl("/video/tv/user/followrecommend/v1/");
    public static final String TV_OTT_DISLKIE = buildHttpsUrl("/user_data/batch_action/");
    public static final String TV_OTT_UPLOAD_HISTORY_URL = buildHttpsUrl("/vapp/action/history/");
    public static final String TV_OTT_UPLOAD_PLAY_RECORD_FOR_HISTORY_URL = buildHttpsUrl("/vapp/action/add_watch_time/");

    public static final String TV_OTT_UPLOAD_DEVICE_URL = buildHttpsUrl("/vapp/tv/report_device/");
    public static final String TV_OTT_REQUEST_PLAY_CONTROL_SEARCH_SUG = buildHttpsUrl("/api/suggest_words/");

    public static final String TV_OTT_QUERY_STREAM_URL = buildHttpsUrl("/video/app/article/full/new/v1/");

    public static final String TV_OTT_QUERY_SMALL_VIDEO_STREAM_URL = buildHttpsUrl("/video/tv/platform/smallvideo_detail/v1/");

    public static final String TV_OTT_QUERY_OPEN_API_CONFIG_URL = buildHttpsUrl("/vapp/tv/get_open_config/");

    public static final String TV_OTT_QUERY_CLIENT_CONFIG_URL =  buildHttpsUrl("/video/tv/boot_api/get_client_report_conf/v1/");

    /**
     * The path has no trailing slash and is appended exactly as written, so the URL ends in "/v1".
     */
    public static final String TV_OTT_REPORT_STAY_TIME_URL =  buildHttpsUrl("/video/tv/tv_report_api/report_stay_time/v1");

    public static final String TV_OTT_QUERY_USER_INFO = buildHttpsUrl("/video/app/user/home/v7/");

    public static final String TV_OTT_SECONDARY_PAGE_URL = buildHttpsUrl("/vapp/lvideo/api/tv_page/");

    public static final String TV_OTT_SECONDARY_BLOCK_URL = buildHttpsUrl("/vapp/lvideo/api/tv_block/");

    public static final String TV_OTT_USER_LOGIN_AVATAR_URL = buildHttpsUrl("/video/tv/platform/get_user_info/v1/");

    public static final String TV_OTT_LV_STREAM_URL = buildHttpsUrl("/vapp/lvideo/api/channel/");

    public static final String TV_OTT_LV_INFO_URL = buildHttpsUrl("/vapp/lvideo/api/info/");

    public static final String TV_OTT_LV_INDEX_URL = buildHttpsUrl("/vapp/lvideo/api/index/");

    public static final String TV_OTT_LV_LIBRARY_URL = buildHttpsUrl("/vapp/lvideo/api/all_search_category/");
    public static final String TV_IPTV_LV_PRODUCT_LIST_URL = buildHttpsUrl("/video/tv/platform/get_iptv_pid/v1/");

    public static final String TV_OTT_H5_POP_URL = buildHttpsUrl("/tvadmin/popup");

    /**
     * ChannelUtils.isInTeenagerMode is read once, when the class initializes, and picks either the
     * offline page path or the regular H5 path. Switching teenager mode afterwards does not
     * rebuild this URL.
     */
    public static final String TV_OTT_H5_PRIVACY_URL = buildHttpsUrl(
            ChannelUtils.isInTeenagerMode() ?
                    "/offline/tv_h5/page/privacy" :
                    "/h5/privacy");

    /**
     * Chosen the same way as TV_OTT_H5_PRIVACY_URL, through its own isInTeenagerMode call made
     * during initialization, and equally fixed afterwards.
     */
    public static final String TV_OTT_H5_USER_URL = buildHttpsUrl(
            ChannelUtils.isInTeenagerMode() ?
                    "/offline/tv_h5/page/user_agreement" :
                    "/h5/user_agreement");

    public static final String TV_OTT_H5_DY_AGREEMENT_URL = buildHttpsUrl("/h5/dytv_userguide");
    public static final String TV_OTT_H5_PAY_QUESTION = buildHttpsUrl("/h5/pay_question");
    /**
     * A literal link with its own scheme. It is not built from getApi, so host changes reported by
     * NetHostProxyUtils do not affect it.
     */
    public static final String TV_MW_PAY_QUESTION = "sslocal://lynx_page?url=https%3A%2F%2Flynx.tvservice.example%2Fmagic%2Feco%2Fprocode%2F646addff1117be03758b6660%2Findex.js%3Fbd_hybrid_monitor_bid%3Dtv_lynx%26enter_from%3Dvip&hide_status_bar=1&show_loading=1&show_error=1&check_plugin_in_page=1&container_bgcolor=000000&min_lynx_plugin_version=990000&max_lynx_plugin_version=3460000&category_name=normal_question&send_show_event=1&show_event_name=enter_category&show_event_params=%7B%22category_name%22%3A%22normal_question%22%7D";

    public static final String TV_H5_COMMON_QUESTION = buildHttpsUrl("/h5/faq");

    /**
     * mTvGeckoEnable is read once, at class initialization. If enabled, the offline checkout page
     * path is used; otherwise the H5 checkout counter path is. A later settings change does not
     * rebuild the URL, and PluginSettings.inst() must already be usable when TvConstants is first
     * touched.
     */
    public static final String TV_OTT_H5_LONG_VIDEO_PURCHASE_URL = buildHttpsUrl(
            PluginSettings.inst().mTvGeckoEnable.enable() ?
                    "/offline/tv_h5/page/checkoutCounter.html" :
                    "/h5/checkout_counter");

    public static final String TV_LONG_VIDEO_PURCHASE_PLAY_REPORT_URL = buildHttpsUrl("/vapp/lvideo/api/play/report/");

    public static final String TV_OTT_AGREEMENT_URL = buildHttpsUrl("/vapp/settings/custom/set/");

    public static final String TV_OTT_SERVER_SETTING_URL = buildHttpsUrl("/vapp/tv/settings/v1/");
    public static final String TV_OTT_SERVER_SETTING_MINE_URL = buildHttpsUrl("/video/tv/platform/homepage/v1/");
    public static final String TV_OTT_SERVER_FORBIDDEN_DEVICE = buildHttpsUrl("/video/tv/platform/forbidden_device/v1/");
    public static final String TV_OTT_SEARCH_HOT_URL = buildHttpsUrl("/video/tv/search/hot/");
    public static final String TV_OTT_SEARCH_HISTORY_UPLOAD_URL = buildHttpsUrl("/video/tv/platform/upload_search_history/v1/");
    public static final String TV_OTT_SEARCH_HISTORY_DEL_URL = buildHttpsUrl("/video/tv/platform/del_search_history/v1/");
    public static final String TV_OTT_SEARCH_HISTORY_GET_URL = buildHttpsUrl("/video/tv/platform/get_search_history/v1/");
    public static final String TV_OTT_SEARCH_URL = buildHttpsUrl("/video/tv/search/synthesis/");
    public static final String TV_OTT_SEARCH_AUTHOR_URL = buildHttpsUrl("/video/tv/search/people_content/");
    public static final String TV_OTT_SEARCH_SHORT_URL = buildHttpsUrl("/video/tv/search/video_content/");

    public static final String TV_OTT_SEARCH_LONG_URL = buildHttpsUrl("/video/tv/search/long_video/");

    public static final String TV_OTT_SEARCH_LIVE_URL = buildHttpsUrl("/video/tv/search/tv_live/");
    public static final String TV_OTT_SUGGEST_URL = buildHttpsUrl("/video/tv/search/sug/");
    public static final String TV_OTT_SUGGEST_HOT_URL = buildHttpsUrl("/video/tv/search/sati_hot/");
    public static final String TV_OTT_REPORT_CONTENT_URL = buildHttpsUrl("/video/tv/report/submit_report/v1/");
    public static final String TV_OTT_EXIT_URL = buildHttpsUrl("/video/tv/platform/get_pop_win/v1/");
    public static final String TV_OTT_GET_DOMAIN = buildHttpsUrl("/vapp/tv/get_domain/v1/");
    public static final String TV_OTT_ACCOUNT_SESSION_EXPIRED = buildHttpsUrl("/video/tv/platform/device_kick_out/v1/");


    public static final String TV_PERSONALITY_URL = buildHttpsUrl("/video/tv/platform/report_action/v1/");

    public static final String TV_PURCHASE_LONG_VIDEO_URL = buildHttpsUrl("/video/tv/platform/paid_lvideo_list/v1/");

    public static final String TV_OTT_LIVE_INNER_STREAM = buildHttpsUrl("/webcast/openapi/feed/");

    /*抖音扫码绑定*/
    public static final String TV_OTT_DY_QR_CODE_BIND = buildHttpsUrl("/passport/open/get_qrcode/");
    public static final String TV_OTT_DY_QR_CODE_SCAN = buildHttpsUrl("/passport/open/check_qrcode/");
    public static final String TV_OTT_DY_QR_CODE_AUTH = buildHttpsUrl("/passport/auth/bind_with_mobile/");
    public static final String TV_OTT_DY_QR_CODE_UPDATE_TOKEN = buildHttpsUrl("/passport/auth/update_authorize_info/");
    public static final String TV_OTT_GET_OAUTH_TOKEN = buildHttpsUrl("/passport/auth/get_oauth_token/");
    public static final String TV_OTT_DY_QR_CODE_UN_BIND = buildHttpsUrl("/passport/qrcode_twostep_verify/get_qrcode/");
    public static final String TV_OTT_DY_QR_CODE_UN_SCAN = buildHttpsUrl("/passport/qrcode_twostep_verify/check_connect/");
    public static final String TV_OTT_DY_QR_CODE_UN_AUTH = buildHttpsUrl("/passport/auth/unbind_with_verify_ticket/");
    public static final String TV_NON_STANDARD_AD_URL = buildHttpsUrl("/video/tv/platform/nad/v1/");

    public static final String TV_AD_CONTROL_URL = buildHttpsUrl("/video/tv/ad/ad_control/v1/");

    /*电子商务商品详情接口*/
    public static final String TV_COMMODITY_DETAIL_INFO_URL = buildHttpsUrl("/api/v2/live/promotion/pop/");

    /*电子商务商品详情接口(新版)*/
    public static final String TV_COMMODITY_DETAIL_INFO_URL_NEW = buildHttpsUrl("/video/tv/ecom/live_promotion_pop/v1/");

    /*电子商务营销活动标题*/
    public static final String TV_E_COMMERCE_LIVE_CAMPAINGS_URL = buildHttpsUrl("/api/v1/live/promotion/campaigns/");

    /*电子商务商品卡*/
    public static final String TV_E_COMMERCE_LIVE_CARD_URL = buildHttpsUrl("/video/tv/ecom/live_promotion_list/v1/");
    public static final String TV_PHONE_SEND_CODE_RESULT = buildHttpsUrl("/passport/mobile/sms_login/");
    public static final String TV_CHECK_QR_CODE_STATUS = buildHttpsUrl("/passport/mobile/check_complex_qrcode/");
    public static final String TV_CHECK_UP_SMS = buildHttpsUrl("/passport/upsms/query_verify/");

    public static final String TV_LOGIN_UP_SMS = buildHttpsUrl("/passport/upsms/login/");
    public static final String TV_Account_secondary = buildHttpsUrl("/passport/mobile/mobile_reused_login/");
    public static final String TV_ORIGIN_ONE_LOGIN = buildHttpsUrl("/passport/auth/origin_mobile_one_login/");
    public static final String TV_TEENAGER_CHECK_CODE_STATUS = buildHttpsUrl("/tv/teenagers/check_reset_password_ack_status/v1/");
    public static final String TV_TEENAGER_CONFIRM_PASSWORD = buildHttpsUrl("/tv/teenagers/set_teenagers_conf/v1/");

    public static final String TV_TEENAGER_ALDULT_MANGER = buildHttpsUrl("/tv/teenagers/get_teenagers_conf/v1/");

    public static final String TV_TEENAGER_UNLOCK = buildHttpsUrl("/tv/teenagers/unlock/v1/");
    public static final String TV_RADICAL_MODE_HEART = buildHttpsUrl("/video/tv/ad/heart_beats/v1/");


    public static final String TV_CHECK_QR_CODE_STATUS_NOT_COMPLEX = buildHttpsUrl("/passport/mobile/check_qrconnect/");
    public static final String TV_AUTH_LOGIN = buildHttpsUrl("/passport/auth/bind_with_mobile_login/");
    /*上传调试信息*/
    public static final String TV_DEBUG_INFO_UPLOAD = buildHttpsUrl("/video/tv/platform/inner_report/v1");

    public static final String EXPIRE_COMPLEX_QR_CODE = buildHttpsUrl("/passport/mobile/expire_complex_qrcode/");
    public static final String EXPIRE_QR_CODE = buildHttpsUrl("/passport/mobile/expire_qrcode/");

    public static final String TV_ANTI_ADDICTION_DETAIL = buildHttpsUrl("/tv/aas/aa_detail/v1/");
    public static final String TV_ANTI_ADDICTION_UPLOAD = buildHttpsUrl("/tv/aas/aa_submit/v1/");
    public static final String TV_COMMODITY_QR_CODE = buildHttpsUrl("/api/qrcode/transform/");

    public static final String TV_SHOW_OK = buildHttpsUrl("/video/tv/platform/shopping_marketing/v1/");
    public static final String TV_SHOW_COUPON_NEW = buildHttpsUrl("/video/tv/ecom/live_coupon_show/v1/");
    public static final String TV_APPLY_COUPON_NEW = buildHttpsUrl("/video/tv/ecom/live_coupon_apply/v1/");

    public static final String TV_SHOW_REDPACK = buildHttpsUrl("/live/campaign/redpack/show/");
    public static final String TV_APPLY_REDPACK = buildHttpsUrl("/live/campaign/redpack/apply/");

    public static final String TV_TRANSFER_SHORT_LINK = buildHttpsUrl("/video/tv/platform/get_short_url/v1/");
    /**
     * Built from the same path as TV_AD_GET_SHORT_URL below, so the two fields hold equal strings.
     */
    public static final String TV_AD_TRANSFER_SHORT_LINK = buildHttpsUrl("/video/tv/ad/get_ad_short_url/v1/");
    public static final String TV_ECOM_TRANSFER_SHORT_LINK = buildHttpsUrl("/video/tv/ecom/get_ecom_short_url/v1/");
    public static final String TV_UPLOAD_ENCRYPTED_USERID = buildHttpsUrl("/video/tv/platform/bind_partner_uid_did/v1/");

    public static final String TV_VIP_INFO_URL = buildHttpsUrl("/video/tv/platform/get_user_vip_info/v1/");
    public static final String TV_VIDEO_COMMODITY_LIST_URL = buildHttpsUrl("/video/tv/platform/get_product_detail_list/v1/");
    public static final String TV_VIDEO_COMMODITY_QR_CODE_LIST_URL = buildHttpsUrl("/video/tv/platform/get_pay_short_url/v1/");
    public static final String TV_VIDEO_GET_USER_ALBUM_PROPERTY_URL = buildHttpsUrl("/video/tv/platform/get_user_album_property/v1/");

    /* 电视券相关接口 */
    public static final String TV_OTT_USER_COUPON_GROUP = buildHttpsUrl("/video/tv/ecom/prize_list/v1/");
    public static final String TV_OTT_USER_APPLY_COUPON = buildHttpsUrl("/video/tv/ecom/apply_benefit/v1/");
    public static final String TV_OTT_LATEST_PRODUCT_INFO = buildHttpsUrl("/video/tv/ecom/get_product_detail/v1/");

    public static String getApi() {
        return NetHostProxyUtils.getScheme() + "://" + NetHostProxyUtils.getHost();
    }

    public static String buildHttpsUrl(String path) {
        return getApi() + path;
    }

    public static final String TV_MODE_TYPE = "tv_mode_type";

    public static final String LOGIN_PAY_URL =
            "https://" + getFERedirectUrlHost() + "/xigua_tv/mobile_h5/sign/"
                    + PluginSettings.inst().mVipCounterTargetPath.get();
    /**
     * Holds only a path and is not passed through buildHttpsUrl, so it carries no scheme or host.
     */
    public static final String TV_H5_FEEDBACK = "/h5/feedback";


    /**
     * Returns a fixed host when AppStateUtils.isMwPackage() is true, without touching the cache
     * below; otherwise it defers to getQRCodeUrlHost. The result is always a bare host, with no
     * scheme.
     */
    public static String getFERedirectUrlHost() {
        if (AppStateUtils.isMwPackage()) {
            return "tv.account-tv.example";
        }
        return getQRCodeUrlHost();
    }

    /**
     * Cache for getQRCodeUrlHost. Field initializers run in textual order, so when LOGIN_PAY_URL
     * is built above, this field is still null. If isMwPackage is false, getQRCodeUrlHost treats
     * that null as empty through TextUtils.isEmpty, computes the host and stores it. This
     * initializer then sets the field back to "", so the first call after initialization computes
     * the host again.
     */
    private static String QRCODE_URL_HOST = "";

    /**
     * Picks the host on first use from ChannelUtils.isWasu() and keeps it. Later calls return the
     * stored string without checking the channel again. Both branches return the field, so the
     * result is never empty once the method has run.
     */
    public static String getQRCodeUrlHost() {
        // 结果缓存下来，不同渠道包使用不同的host
        if (TextUtils.isEmpty(QRCODE_URL_HOST)) {
            if (ChannelUtils.isWasu()) {
                QRCODE_URL_HOST = "api.partner-tv.example";
            } else {
                QRCODE_URL_HOST = "api.qrcode-tv.example";
            }
            return QRCODE_URL_HOST;
        } else {
            return QRCODE_URL_HOST;
        }
    }

    /**
     * Although declared after the methods, these are still static initializers, run in textual
     * order with the rest, so they also capture the NetHostProxyUtils host at class
     * initialization.
     */
    public static final String TV_IS_FIRST_OPEN_TEENAGER_URL =
            buildHttpsUrl("/tv/teenagers/is_first_open_teenagers/v1/");
    public static final String TV_TEENAGER_HEART_BEAT = buildHttpsUrl("/tv/teenagers/heart_beats/v1/");
    public static final String TV_PERSONAL_AD_RECOMMAND_URL = buildHttpsUrl("/api/ad/personality_switch/change/");

    public static final String TV_LANDING_ABILITY_URL = buildHttpsUrl("/video/tv/platform/get_tv_landing/v1/");

    public static final String LOADABLE_AUTOPLAY_LONG_VIDEO = "autoplay_long_video";

    public static final String UNBIND_DY_COOKIE_CSRF = "passport_csrf_token";
    public static final String UNBIND_DY_COOKIE_CSRF_KEY = "x-tt-passport-csrf-token";

    /**
     * Non-standard ad type codes cover 1 to 5 and 7 to 10. LV_FRONT_PATCH_AD_TYPE below uses 6,
     * which none of these take, and the SPECIAL_SHAPE_AD codes start at 10001, above this range.
     */
    public static final int NON_STANDARD_AD_TYPE_CHANNEL_TOP = 1;
    public static final int NON_STANDARD_AD_TYPE_IN_LIST = 2;
    public static final int NON_STANDARD_AD_TYPE_POPUP_IMAGE = 3;
    public static final int NON_STANDARD_AD_TYPE_POPUP_VIDEO = 4;
    public static final int NON_STANDARD_AD_TYPE_OCCUPY_SCREEN = 5;
    public static final int NON_STANDARD_AD_TYPE_MINE_BANNER = 8;
    public static final int NON_STANDARD_AD_TYPE_TOP_BANNER = 9;

    public static final int NON_STANDARD_AD_TYPE_FLOAT = 7;

    public static final int NON_STANDARD_AD_TYPE_INCENTIVE = 10;

    /**
     * The usage type is a separate code from the ad type: 0 means ad and 1 means operation, so 1
     * here does not mean NON_STANDARD_AD_TYPE_CHANNEL_TOP.
     */
    public static final int NON_STANDARD_AD_USAGE_TYPE_AD = 0;
    public static final int NON_STANDARD_AD_USAGE_TYPE_OPERATION = 1;
    public static final int SPECIAL_SHAPE_AD_HORIZONTAL_IMAGE = 10001;
    public static final int SPECIAL_SHAPE_AD_HORIZONTAL_VIDEO = 10002;
    public static final int SPECIAL_SHAPE_AD_VERTICAL_VIDEO = 10003;


    public static final int LV_FRONT_PATCH_AD_TYPE = 6;

    public static final int INTERACT_SERIES = 2;

    public static final int INTERACT_AUTHOR = 1;

    /**
     * Secondary page types use 1, 3 and 4, and no constant here takes 2.
     */
    public static final int SECONDARY_PAGE_TYPE_LV_PAGE = 1;
    public static final int SECONDARY_PAGE_TYPE_PLAY_LIST = 3;
    public static final int SECONDARY_PAGE_TYPE_LIVE_PAGE = 4;

    public static final String TV_INCENTIVE_AD_STRATEGY = buildHttpsUrl("/video/tv/ad/get_incentive_ad_strategy/v1/");

    public static final String TV_AD_GET_SHORT_URL = buildHttpsUrl("/video/tv/ad/get_ad_short_url/v1/");

    /**
     * Cover orientation and play-list layout each use 0 and 1 as separate codes.
     * VIDEO_COVER_TYPE_VERTICAL and SECONDARY_PAGE_PLAY_LIST_THREE_LINE are both 1 but belong to
     * different fields.
     */
    public static final int VIDEO_COVER_TYPE_HORIZONTAL = 0;
    public static final int VIDEO_COVER_TYPE_VERTICAL = 1;
    public static final int SECONDARY_PAGE_PLAY_LIST_TWO_LINE = 0;
    public static final int SECONDARY_PAGE_PLAY_LIST_THREE_LINE = 1;

    public static final String BUNDLE_CONTENT_TYPE = "content_type";
    public static final String BUNDLE_GO_DETAIL_EXCEPT_OPEN_API = "except_open_api";
    public static final String BUNDLE_BAN_ADD_RECOMMEND_PARAMS = "ban_add_recommend_params";

    /**
     * Built from the same path as TV_RADICAL_MODE_HEART, so the two fields hold equal URLs.
     */
    public static final String TV_INCENTIVE_AD_USAGE = buildHttpsUrl("/video/tv/ad/heart_beats/v1/");
    /**
     * SEARCH_TAB_LIVE, SEARCH_TAB_LONG, SEARCH_TAB_SHORT and SEARCH_TAB_AUTHOR equal the last path
     * segments of TV_OTT_SEARCH_LIVE_URL, TV_OTT_SEARCH_LONG_URL, TV_OTT_SEARCH_SHORT_URL and
     * TV_OTT_SEARCH_AUTHOR_URL. SEARCH_TAB_SYNTHESIS has a "search_" prefix that the "synthesis"
     * segment of TV_OTT_SEARCH_URL does not.
     */
    public static final String SEARCH_TAB_SYNTHESIS = "search_synthesis";
    public static final String SEARCH_TAB_LIVE = "tv_live";
    public static final String SEARCH_TAB_LONG = "long_video";
    public static final String SEARCH_TAB_SHORT = "video_content";
    public static final String SEARCH_TAB_AUTHOR = "people_content";

}
