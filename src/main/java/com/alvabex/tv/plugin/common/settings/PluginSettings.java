/*
 * Declares plugin settings as typed item fields and registers them, each with a storage key, a
 * default value and usually a parent group, in a settings store named plugin_setting. The single
 * instance is built lazily by init or inst under a class-level lock, and the private constructor
 * passes the store name and the async flag to BaseSettings. addItems builds the item tree: it
 * creates NestedItem groups, attaches sub-items to them, calls helpers for the live, e-commerce,
 * player-adaptation, long-connection, XLog, invalid-watch and proportion groups, and assigns each
 * created item back to its field. getAllItemDescs maps item keys to description annotations by
 * reflection, and updateSettingsFromServer lets the base class apply server data before it may
 * clear the image disk cache.
 */
package com.alvabex.tv.plugin.common.settings;

import com.alvabex.storage.sp.BaseSettings;
import com.alvabex.storage.sp.item.BooleanItem;
import com.alvabex.storage.sp.item.IntItem;
import com.alvabex.storage.sp.item.LongItem;
import com.alvabex.storage.sp.item.StringItem;
import com.alvabex.storage.sp.item.StringSetItem;
import com.alvabex.storage.sp.util.SettingsDesc;
import com.alvabex.storage.sp.item.NestedItem;
import android.content.Context;
import android.text.TextUtils;
import com.bytedance.mira.Mira;
import com.alvabex.storage.sp.item.BaseItem;
import com.alvabex.storage.sp.item.IItem;
import com.alvabex.tv.plugin.app.framework.settings.VideoCostOptimizeItem;
import com.alvabex.tv.plugin.app.framework.settings.loadcontrol.LoadControlSettings;
import com.alvabex.tv.plugin.app.framework.settings.loadcontrol.PreloadSettings;
import com.alvabex.tv.plugin.app.framework.settings.enginedynamic.EngineDynamicOptions;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import android.os.Build;
import com.alvabex.tv.plugin.app.framework.app.AppStateUtils;
import com.alvabex.tv.plugin.app.framework.constant.TvConstants;
import com.alvabex.tv.plugin.app.framework.leak.LaunchTraceUtils;
import com.alvabex.tv.plugin.utils.ChannelUtils;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import org.json.JSONObject;
import com.alvabex.tv.plugin.app.framework.settings.DeviceUtils;
import com.alvabex.tv.plugin.utils.SharedPrefHelper;
import com.facebook.drawee.backends.pipeline.Fresco;

// Plugin settings stored in shared preferences. Holds the shared preference name, the
// singleton slot and the setting item fields for casting, invalid-watch detection,
// network speed, account login and author page behaviour.
public final class PluginSettings extends BaseSettings {

    /**
     * The constructor and the SharedPrefHelper read in addLivePlayConfig each write this name as
     * their own literal rather than using the constant, so renaming the store means changing all
     * three places so they still name the same store.
     */
    private static final String SP_NAME = "plugin_setting";
    /**
     * Volatile, so a thread that reads a non-null reference also sees every write made to the
     * object before that reference was stored.
     * Volatile so the double-checked locking in init and inst never hands another thread a
     * reference before the constructor has finished.
     */
    private static volatile PluginSettings instance = null;
    /**
     * Volatile gives visibility only, not mutual exclusion. Two threads can both read false before
     * either one stores true, so any setup that must run once needs its own lock around the read
     * and the write.
     * Set only inside the lock, after instance is assigned, so a reader that sees true will also
     * see a non-null instance.
     */
    public static volatile boolean isInited = false;

    /**
     * Registered under tv_ad_config as ad_image_tos_pattern. The Java literal unescapes to the
     * regex (tos.+)[~\.]. Traced with find() on a/tos-x/img~tplv.jpeg: the greedy group runs to
     * the end, then backtracks to the last ~ or dot, so group 1 is tos-x/img~tplv and the final
     * dot is the matched delimiter.
     */
    @SettingsDesc("\u5e7f\u544a\u56fe\u7247\u6b63\u5219\u5339\u914dtos")
    public StringItem adImageTosPattern;
    /**
     * Registered in the video_player_config group under the camelCase key
     * autoResolutionDoNotUpgrade, default false, with value sync mode 1. It is one of six
     * net-speed items added together near the end of that group.
     */
    @SettingsDesc("\u7f51\u7edc\u6d4b\u901f\u81ea\u52a8\u6e05\u6670\u5ea6\u53ea\u964d\u4e0d\u5347")
    public BooleanItem autoResolutionDoNotUpgrade;
    /**
     * Same group and camelCase key style as its neighbours (key autoResolutionPeakTimeLimit,
     * default false), but registered without a setValueSyncMode call, unlike
     * autoResolutionDoNotUpgrade.
     */
    @SettingsDesc("\u7f51\u7edc\u6d4b\u901f\u81ea\u52a8\u6e05\u6670\u5ea6\u665a\u9ad8\u5cf0\u65f6720P\u9650\u5236")
    public BooleanItem autoResolutionPeakTimeLimit;
    /**
     * Top-level StringItem cast_config with an empty default. It is added directly with addItem,
     * not under a NestedItem, like every cast item registered next to it.
     */
    @SettingsDesc("\u6295\u5c4fsettings")
    public StringItem castConfig;
    /**
     * Top-level key cast_danmaku_area, default 1. This item, castDanmakuEnableMock,
     * castDanmakuFontSize, castDanmakuFontAlpha, castDanmakuUiPadding and castDanmakuUiSpeed pass
     * false as the third constructor argument, where the other cast items pass true.
     */
    @SettingsDesc("\u6295\u5c4f\u5f39\u5e55settings")
    public IntItem castDanmakuArea;
    @SettingsDesc("\u6295\u5c4f\u5f39\u5e55settings")
    public IntItem castDanmakuEmojiEnable;
    /**
     * Top-level cast_danmaku_enable, default 1, registered without a sync-mode call.
     */
    @SettingsDesc("\u6295\u5c4f\u5f39\u5e55settings")
    public IntItem castDanmakuEnable;
    @SettingsDesc("\u6295\u5c4f\u5f39\u5e55settings")
    public IntItem castDanmakuEnableMock;
    @SettingsDesc("\u6295\u5c4f\u5f39\u5e55settings")
    public IntItem castDanmakuEnableOfLelink;
    /**
     * Key cast_danmaku_enable_lower_device, default 1. It is the only cast danmaku item given
     * value sync mode 1.
     */
    @SettingsDesc("\u6295\u5c4f\u5f39\u5e55settings")
    public IntItem castDanmakuEnableOfLowerDevice;
    /**
     * Default 100 for cast_danmaku_font_alpha, next to a font size default of 0; both pass false
     * as the third argument.
     */
    @SettingsDesc("\u6295\u5c4f\u5f39\u5e55settings")
    public IntItem castDanmakuFontAlpha;
    @SettingsDesc("\u6295\u5c4f\u5f39\u5e55settings")
    public IntItem castDanmakuFontSize;
    /**
     * The default is multi-line JSON text with four keys: small_area, no_ui_board and no_emoji set
     * to false, and slow_speed set to 8000. That 8000 equals the default of castDanmakuUiSpeed, so
     * both start at the same speed value. The text is stored as a string and parsed wherever it is
     * read.
     */
    @SettingsDesc("\u6295\u5c4f\u5f39\u5e55settings")
    public StringItem castDanmakuLowDeviceSettings;
    /**
     * Default 24 for cast_danmaku_ui_padding.
     */
    @SettingsDesc("\u6295\u5c4f\u5f39\u5e55settings")
    public IntItem castDanmakuUiPadding;
    /**
     * Default 8000 for cast_danmaku_ui_speed, the same number as slow_speed in the low-device JSON
     * default.
     */
    @SettingsDesc("\u6295\u5c4f\u5f39\u5e55settings")
    public IntItem castDanmakuUiSpeed;
    @SettingsDesc("\u6295\u5c4f\u5f39\u5e55settings")
    public IntItem castDanmakuWsEnable;
    /**
     * Registered in tv_tech_config as cast_plugin_load_opt with default 1, while the item with the
     * same description, lelinkPluginLoadOpt, defaults to 0.
     */
    @SettingsDesc("\u662f\u5426\u63d0\u524d\u52a0\u8f7d\u6295\u5c4f\u63d2\u4ef6")
    public IntItem castPluginLoadOpt;
    /**
     * Top-level cast_start_opt, default 1, third argument true.
     */
    @SettingsDesc("\u662f\u5426\u5f00\u542f\u6295\u5c4f\u8d77\u64ad\u4f18\u5316")
    public IntItem castStartOpt;
    /**
     * Registered in video_player_config as player_option_check_render_queue, default 0, sync mode
     * 1, next to the seek-in-pipeline switch that has the same settings.
     */
    @SettingsDesc("\u64ad\u653e\u65e5\u5fd7CHECK_VRENDER_QUEUE")
    public IntItem checkPlayerRenderQueue;
    /**
     * Registered in video_player_config as dream_interrupt_video, default 1, right after the
     * day_dream_channels set and dream_revise_delay (default 100).
     */
    @SettingsDesc("\u5c4f\u4fdd\u6d88\u5931\u540e\u662f\u5426\u4e0d\u81ea\u52a8\u64ad\u653e")
    public IntItem dreamInterruptVideo;
    /**
     * Created in addInvalidWatchConfig with default false, like the music animation switch.
     */
    @SettingsDesc("\u300c\u65e0\u4eba\u89c2\u770b\u300dHDMI \u6d4b\u8bd5\u57cb\u70b9\u662f\u5426\u5f00\u5173")
    public BooleanItem invalidWatchHdmiTestEnable;
    /**
     * Default 999 for the daily cap, the same as the per-launch cap below, so both limits start
     * equal.
     */
    @SettingsDesc("\u300c\u65e0\u4eba\u89c2\u770b\u300d\u5355\u65e5\u9891\u63a7")
    public IntItem invalidWatchMaxCountPerDay;
    /**
     * Default 999, the same as invalidWatchMaxCountPerDay.
     */
    @SettingsDesc("\u300c\u65e0\u4eba\u89c2\u770b\u300d\u5355\u6b21\u542f\u52a8\u9891\u63a7")
    public IntItem invalidWatchMaxCountPerLaunch;
    /**
     * Created in addInvalidWatchConfig as invalid_watch_music_ani_enable, default false.
     */
    @SettingsDesc("\u300c\u65e0\u4eba\u89c2\u770b\u300d\u97f3\u7b26\u52a8\u753b\u5f00\u5173")
    public BooleanItem invalidWatchMusicAniEnable;
    /**
     * Key invalid_watch_strategy, default 0. It is the only item in invalidwatch_config given
     * value sync mode 1, set on the new item before addSubItem.
     */
    @SettingsDesc("\u300c\u65e0\u4eba\u89c2\u770b\u300d\u7b56\u7565\u9009\u53d6\uff0c\u5b9e\u9a8c\u53c2\u6570 0 \u5173\u95ed\u529f\u80fd 1 \u6682\u505c 2 \u97f3\u9891 3 \u5206\u8fa8\u7387\u964d\u7ea7")
    public IntItem invalidWatchStrategy;
    /**
     * Default 10 for the peak-time video-count trigger, the same as the normal-time count.
     */
    @SettingsDesc("\u300c\u65e0\u4eba\u89c2\u770b\u300d\u5cf0\u503c\u671f\u89e6\u53d1\u89c6\u9891\u4e2a\u6570")
    public IntItem invalidWatchTriggerPeakTimeVideoCount;
    /**
     * Default 60 for the peak-time duration trigger, the same as the normal-time duration.
     */
    @SettingsDesc("\u300c\u65e0\u4eba\u89c2\u770b\u300d\u5cf0\u503c\u671f\u89e6\u53d1\u89c2\u770b\u65f6\u957f")
    public IntItem invalidWatchTriggerPeakTimeWatchDurationMin;
    /**
     * Default 10 for invalid_watch_trigger_video_count.
     */
    @SettingsDesc("\u300c\u65e0\u4eba\u89c2\u770b\u300d\u89e6\u53d1\u89c6\u9891\u4e2a\u6570")
    public IntItem invalidWatchTriggerVideoCount;
    /**
     * Default 60 for invalid_watch_trigger_watch_duration_min.
     */
    @SettingsDesc("\u300c\u65e0\u4eba\u89c2\u770b\u300d\u89e6\u53d1\u89c2\u770b\u65f6\u957f")
    public IntItem invalidWatchTriggerWatchDurationMin;
    /**
     * Registered as isNetSpeedBitrateToast, default false, with no sync-mode call.
     */
    @SettingsDesc("\u662f\u5426\u5f00\u542f\u7f51\u7edc\u6d4b\u901f\u5185\u6d4b\u7801\u7387\u63d0\u793atoast")
    public BooleanItem isNetSpeedBitrateToast;
    /**
     * Registered as isUseNetSpeedAutoResolution, default false, sync mode 1. Like the other five
     * net-speed keys, it uses camelCase where most keys in video_player_config use snake_case.
     */
    @SettingsDesc("\u662f\u5426\u5f00\u542f\u7f51\u7edc\u6d4b\u901f\u81ea\u52a8\u6e05\u6670\u5ea6")
    public BooleanItem isUseNetSpeedAutoResolution;
    /**
     * Top-level lelink_cast_landing_enable, default 1, with 53 as the fourth argument.
     */
    @SettingsDesc("lelink\u6295\u5c4f\u627f\u63a5\u5f00\u5173")
    public IntItem lelinkCastLandingEnable;
    @SettingsDesc("\u662f\u5426\u63d0\u524d\u52a0\u8f7d\u6295\u5c4f\u63d2\u4ef6")
    public IntItem lelinkPluginLoadOpt;
    /**
     * Registered in tv_tech_config with default 0 and 53 as the fourth argument, the same number
     * used by the top-level landing switch.
     */
    @SettingsDesc("\u4e50\u64ad\u8fdb\u7a0b\u4fdd\u6d3b\u4f18\u5316\u5f00\u5173")
    public IntItem lelinkProcessKeepAliveOpt;
    /**
     * Registered in tv_account_config under login_out_refresh_strategy, default 0, sync mode 1.
     * The key does not repeat the field name, so search for the key string when tracing reads of
     * the stored value.
     */
    @SettingsDesc("\u767b\u9646\u5237\u65b0\u7b56\u7565\u5f00\u5173")
    public IntItem loginRefreshStrategy;
    /**
     * Registered in landvideo_player_adapt_config as toast_4k_delay, default 10000, paired with
     * max_4k_toast_num (default 2).
     */
    @SettingsDesc("\u901a\u77e5\u663e\u793a4K\u68c0\u6d4b\u5ef6\u8fdf")
    public IntItem m4KToastDelay;
    /**
     * tv_tech_config key x_astring_append_fix, default 0. It is one of six x_*_fix switches
     * registered together with 31 as the fourth argument.
     */
    public IntItem mAStringAppendFixEnabledX;
    /**
     * Key av_sync_refine in video_player_config, default 1. The constructor call is split over two
     * lines.
     */
    @SettingsDesc("\u8f6f\u89e3AV\u4f18\u5316\u5f00\u5173")
    public IntItem mAVSyncRefine;
    /**
     * Default 2 * 1000 = 2000. The float variant below has the same default but uses 34 instead of
     * 22 as the fourth argument.
     */
    public IntItem mAccountQrCodeLoginCheckTime;
    /**
     * Key account_qr_code_login_check_time_float, default 2000, the same as the non-float check
     * time.
     */
    public IntItem mAccountQrCodeLoginCheckTimeFloat;
    /**
     * Default hint text in tv_account_config. The constructor call is split over two lines.
     */
    public StringItem mAccountQrCodeLoginHint;
    /**
     * Default "default-text" for account_qr_code_login_hint_type.
     */
    public StringItem mAccountQrCodeLoginHintType;
    /**
     * Registered in tv_ad_config as ad_tracker_config with an empty default.
     */
    public StringItem mAdTrackerConfig;
    /**
     * Default 5000. setValueSyncMode(1) is applied to the new item inside the addSubItem argument,
     * and whatever addSubItem returns is cast and stored.
     */
    @SettingsDesc("\u52a0\u5165\u5e38\u770b\u8d34\u7eb8\u5c55\u793a\u65f6\u673a\uff0c\u5012\u8ba1\u65f6x\u6beb\u79d2")
    public IntItem mAddFamiliarLayerShowTime;
    @SettingsDesc("\u52a0\u5165\u5e38\u770b\u8d34\u7eb8\u6587\u6848")
    public StringItem mAddFamiliarLayerText;
    /**
     * Registered in request_config as add_front_item_type_in_stream, default 1.
     */
    @SettingsDesc("stream\u8bf7\u6c42\u6dfb\u52a0front_item_type\u53c2\u6570")
    public IntItem mAddFrontItemTypeInStream;
    /**
     * tv_tech_config key add_preload_video_async, default 0, sync mode 1.
     */
    @SettingsDesc("\u662f\u5426\u5f02\u6b65\u6dfb\u52a0\u9884\u52a0\u8f7d")
    public IntItem mAddPreloadVideoAsync;
    /**
     * LongItem default 10000L with sync mode 1. It pairs with
     * ec_enable_adjust_poll_time_in_coupon_list, which defaults to 1.
     */
    @SettingsDesc("\u5c55\u793a\u9886\u5238\u9762\u677f\u65f6\u8c03\u6574\u540e\u5238\u5217\u8868\u7684\u8f6e\u8bad\u65f6\u95f4")
    public LongItem mAdjustedPollTimeInCouponList;
    /**
     * Registered in tv_ad_config as topview_allow_bad_device, default 1.
     */
    @SettingsDesc("\u4f4e\u7aef\u673a\u5c4f\u853dTopview\u52a8\u753b")
    public IntItem mAllowBadDeviceTopview;
    @SettingsDesc("Android 11\u89c6\u9891\u4fe1\u606f\u5c55\u793a\u5f02\u5e38\u95ee\u9898")
    public IntItem mAndroid11UiErrorFixEnable;
    /**
     * tv_tech_config key x_android6_proxy_fix, default 0.
     */
    public IntItem mAndroid6ProxyFixEnabledX;
    /**
     * Key quality_animator_downgrade, default 0, sync mode 1.
     */
    public IntItem mAnimatorDowngrade;
    /**
     * Sub-item of an intercept_host_config group that is created inline and not kept in any field,
     * so this item is the only handle on that group here. Its default is a new empty HashSet.
     */
    @SettingsDesc("\u57df\u540d\u66ff\u6362\u767d\u540d\u5355")
    public StringSetItem mAppHostMapping;
    /**
     * Registered in the landscape player-adapt group as player_async_manage_resource, default 1.
     */
    @SettingsDesc("\u5185\u6838\u5f02\u6b65\u91ca\u653e\u5f00\u5173")
    public IntItem mAsyncManageResource;
    /**
     * Key video_async_release in video_player_config, default 0.
     */
    public IntItem mAsyncRelease;
    /**
     * Key audio_use_direct_buffer in the landscape player-adapt group, default 1.
     */
    @SettingsDesc("\u97f3\u9891\u8f93\u51fa\u4f18\u5316\u5f00\u5173")
    public IntItem mAudioUseDirectBuffer;
    /**
     * Default 8, sync mode 1, in channel_ui_config.
     */
    @SettingsDesc("\u4f5c\u8005\u9875\u6d6e\u5c42\u81ea\u52a8\u6d88\u5931\u65f6\u95f4")
    public IntItem mAuthorPageAutoDismissTime;
    /**
     * The default text contains a | character that splits it into two parts. It has sync mode 1.
     */
    @SettingsDesc("\u4f5c\u8005\u9875\u8fd4\u56de\u63d0\u793a")
    public StringItem mAuthorPageBackTipText;
    /**
     * Default 0 with sync mode 1, so the author page starts switched off until a stored value
     * changes it.
     */
    @SettingsDesc("\u4f5c\u8005\u9875\u603b\u5f00\u5173")
    public IntItem mAuthorPageEnable;
    /**
     * Default text for author_page_entrance_text. It is the same literal as the
     * play_control_author_tab_name default.
     */
    @SettingsDesc("\u4f5c\u8005\u9875\u5165\u53e3\u540d\u79f0")
    public StringItem mAuthorPageEntranceText;
    /**
     * Default 1000 for add_familiar_author_page_refresh_interval.
     */
    @SettingsDesc("\u4f5c\u8005\u9875\u52a0\u5165\u5e38\u770b\u5237\u65b0\u9891\u9053\u9891\u63a7\uff0cx\u6beb\u79d2")
    public IntItem mAuthorPageFamiliarRefreshInterval;
    /**
     * Default 10 * 1000 = 10000.
     */
    @SettingsDesc("\u4f5c\u8005\u9875\u7684\u5c55\u793a\u52a0\u5165\u5e38\u770btip\u5c55\u793ax\u79d2\u540e\u6d88\u5931")
    public IntItem mAuthorPageFamiliarTipShowTime;
    /**
     * Works with mAuthorPageMinWatchTime. With the defaults, the tip condition needs 3 consecutive
     * works, each watched past 10 * 1000 = 10000 (milliseconds, per the next field's annotation).
     */
    @SettingsDesc("\u4f5c\u8005\u9875\u8fde\u7eed\u89c2\u770bx\u4e2a\u4f5c\u54c1\uff0c\u6bcf\u4e2a\u4f5c\u54c1\u89c2\u770b\u8d85\u8fc7y\u79d2\uff0c\u5c55\u793a\u52a0\u5165\u5e38\u770btip\uff0c\u5176\u4e2dx\u7684\u503c")
    public IntItem mAuthorPageMinWatchNum;
    /**
     * Default 10 * 1000 = 10000, set on the new item together with sync mode 1 before addSubItem.
     */
    @SettingsDesc("\u4f5c\u8005\u9875\u8fde\u7eed\u89c2\u770bx\u4e2a\u4f5c\u54c1\uff0c\u6bcf\u4e2a\u4f5c\u54c1\u89c2\u770b\u8d85\u8fc7y\u79d2\uff0c\u5c55\u793a\u52a0\u5165\u5e38\u770btip\uff0c\u5176\u4e2dy\u7684\u503c(\u5355\u4f4d\uff1ams)")
    public IntItem mAuthorPageMinWatchTime;
    /**
     * Default 1000 per launch.
     */
    @SettingsDesc("\u5355\u8bbe\u5907\u4e00\u6b21\u51b7\u542f\u52a8\u671f\u95f4\uff0c\u6700\u591a\u5c55\u793aX\u6b21\uff0c\u4f5c\u8005\u9875\u7684\u5c55\u793a\u52a0\u5165\u5e38\u770btip")
    public IntItem mAuthorPageShowNumPerLaunch;
    /**
     * Default 0 for auto_close_half_login. The duration it pairs with,
     * half_login_view_show_duration, defaults to 300.
     */
    @SettingsDesc("\u662f\u5426\u9700\u8981\u81ea\u52a8\u5173\u95ed")
    public IntItem mAutoCloseHalfLoginViewEnable;
    /**
     * Key auto_disconnect_cpu in the landscape player-adapt group, default 1.
     */
    @SettingsDesc("\u662f\u5426\u81ea\u52a8\u89e3\u7ed1CPU")
    public IntItem mAutoDisconnectCPU;
    /**
     * Key n_videos_auto_play_not_show_login_guid, default 2000.
     */
    @SettingsDesc("\u8fde\u7eed\u65e0\u64cd\u4f5c\u81ea\u52a8\u64ad\u653en\u4e2a\u89c6\u9891\u540e\uff0c\u4e0d\u518d\u5c55\u793a\u767b\u5f55\u5f15\u5bfc")
    public IntItem mAutoPlayNVideosNotShowLoginGuide;
    @SettingsDesc("\u626b\u6296\u97f3\u7801\u6587\u6848")
    public StringItem mAwemeQrCodeBottomText;
    @SettingsDesc("\u626b\u6296\u97f3\u7801\u6587\u6848\u52a0\u7c97\u5de6\u8fb9\u754c")
    public IntItem mAwemeQrCodeTextLeftMargin;
    @SettingsDesc("\u626b\u6296\u97f3\u7801\u6587\u6848\u52a0\u7c97\u53f3\u8fb9\u754c")
    public IntItem mAwemeQrCodeTextRightMargin;
    /**
     * The three retry counts in tv_net_config all default to 4 with sync mode 1, and the retry
     * interval next to them defaults to 3000.
     */
    @SettingsDesc("\u767e\u89c6\u901a\u8ba4\u8bc1\u5931\u8d25\u5907\u7528\u63a5\u53e3\u91cd\u8bd5\u6b21\u6570")
    public IntItem mBestvAuthBackUpHostRetryTimes;
    /**
     * Default is a fixed literal with sync mode 1, registered in tv_net_config.
     */
    @SettingsDesc("\u767e\u89c6\u901a\u9274\u6743IP\u5730\u5740")
    public StringItem mBestvAuthIPAddress;
    @SettingsDesc("\u767e\u89c6\u901a\u8ba4\u8bc1\u5931\u8d25IP\u76f4\u8fde\u91cd\u8bd5\u6b21\u6570")
    public IntItem mBestvAuthIPConnectRetryTimes;
    /**
     * Default 1. Sync mode 0 is applied to the new item inside the addSubItem argument, not to the
     * returned item.
     */
    @SettingsDesc("\u767e\u89c6\u901a\u8ba4\u8bc1\u5ffd\u7565https\u6821\u9a8c")
    public IntItem mBestvAuthIgnoreHttps;
    @SettingsDesc("\u767e\u89c6\u901a\u8ba4\u8bc1\u5931\u8d25\u666e\u901a\u63a5\u53e3\u91cd\u8bd5\u6b21\u6570")
    public IntItem mBestvAuthNormalHostRetryTimes;
    /**
     * Default 1 in tv_net_config, with no sync-mode call.
     */
    @SettingsDesc("bestv\u8ba4\u8bc1\u5f00\u5173")
    public IntItem mBestvAuthOpen;
    /**
     * Default 3000, sync mode 1.
     */
    @SettingsDesc("\u767e\u89c6\u901a\u8ba4\u8bc1\u5931\u8d25\u91cd\u8bd5\u95f4\u9694")
    public IntItem mBestvAuthRetryInterval;
    /**
     * Registered in device_register as black_trait_set with a new empty HashSet default.
     */
    @SettingsDesc("Did\u7279\u5f81\u503c\u9ed1\u540d\u5355")
    public StringSetItem mBlackTraitSet;
    /**
     * Key block_live_auto_start in tv_live_config, default 1, sync mode 1.
     */
    @SettingsDesc("Block\u76f4\u64ad\u662f\u5426\u81ea\u52a8\u64ad\u653e")
    public IntItem mBlockAutoStart;
    /**
     * Registered in tv_ecommerce_config, default 1, with no sync mode.
     */
    @SettingsDesc("\u662f\u5426\u9488\u5bf9\u4f4e\u7aef\u673a\u5173\u95ed\u6240\u6709\u7535\u5546\u6d6e\u5c42\u52a8\u753b")
    public IntItem mBlockEcommerceLiveAnimForLowerDevice;
    /**
     * Key block_inner_stream in tv_live_config, default 0.
     */
    @SettingsDesc("Block\u76f4\u64ad\u5185\u6d41\u6570\u636e\u6765\u6e90")
    public IntItem mBlockInnerStream;
    /**
     * Key block_live_stream, default 0. The key does not repeat the field name.
     */
    @SettingsDesc("\u662f\u5426\u5728feed\u4e2d\u5c4f\u853d\u76f4\u64ad")
    public IntItem mBlockLiveInStream;
    /**
     * tv_tech_config key block_logic_opt, default 0.
     */
    public IntItem mBlockLogicOpt;
    /**
     * Registered in channel_ui_config as block_long_video_in_stream, default 0.
     */
    @SettingsDesc("\u63a8\u8350\u9891\u9053\u7684\u957f\u89c6\u9891\u6570\u636e\u662f\u5426\u5c4f\u853d")
    public IntItem mBlockLongVideoInStream;
    /**
     * Key block_lottie_start, default 1.
     */
    @SettingsDesc("Block\u76f4\u64adlottie\u52a8\u753b\u662f\u5426\u5f00\u542f")
    public IntItem mBlockLottieStart;
    /**
     * Key ec_block_main_stream_promotion_list, default 1, sync mode 1.
     */
    @SettingsDesc("\u5c4f\u853d\u5916\u6d41\u65e0\u6548\u7684\u5546\u5217\u8bf7\u6c42")
    public IntItem mBlockMainStreamPromotionListRequest;
    /**
     * Registered in tv_live_config under cast_live_block_pre_for_lower_device, default 0, despite
     * the field name's wording.
     */
    @SettingsDesc("\u662f\u5426\u9488\u5bf9\u4f4e\u7aef\u673a\u5173\u95ed\u9884\u52a0\u8f7d")
    public IntItem mBlockPrePullForLowerDevice;
    /**
     * Key iterative_blur_default_iterations, default 2, sync mode 1.
     */
    @SettingsDesc("IterativeBoxBlur\u9ed8\u8ba4\u8fed\u4ee3\u6b21\u6570")
    public IntItem mBlurDefaultIterations;
    /**
     * Default 1300, the same as the strong-effect bubble update interval. The strong-effect stay
     * interval is 2300.
     */
    @SettingsDesc("\u5f39\u5e55\u66f4\u65b0\u95f4\u9694")
    public IntItem mBubbleUpdateInterval;
    /**
     * Key calibration_audio_pts in the landscape player-adapt group, default 0. The type switch
     * below also defaults to 0.
     */
    @SettingsDesc("\u97f3\u9891PTS\u6821\u51c6")
    public IntItem mCalibrationAudioPts;
    /**
     * Key calibration_audio_pts_type, default 0.
     */
    @SettingsDesc("\u97f3\u9891PTS\u6821\u51c6\u7c7b\u578b")
    public IntItem mCalibrationAudioPtsType;
    /**
     * Key cancel_preload_async in video_player_config, default 0.
     */
    @SettingsDesc("\u5f02\u6b65\u5173\u95ed\u9884\u52a0\u8f7d")
    public IntItem mCancelPreloadTaskAsync;
    /**
     * Key cancleable_urls. The default comes from a local empty HashSet named value and is passed
     * through a raw (Set) cast.
     */
    @SettingsDesc("\u8bf7\u6c42Url\u91cd\u590d\u53d6\u6d88\u673a\u5236")
    public StringSetItem mCancleableUrls;
    /**
     * 音频降负载--pts
     */
    @SettingsDesc("\u97f3\u9891\u964d\u8d1f\u8f7d-pts")
    public IntItem mCastEnableCalibrationAudioPts;
    /**
     * 音频降负载--256字节
     */
    @SettingsDesc("\u97f3\u9891\u964d\u8d1f\u8f7d-256\u5b57\u8282")
    public IntItem mCastEnableCalibrationAudioType;
    /**
     * 降负载--winSize
     */
    @SettingsDesc("\u964d\u8d1f\u8f7d-winSize")
    public IntItem mCastEnableQueryWinsize;
    /**
     * Both 4K lists for cast live default to 0 in the landscape player-adapt group.
     */
    @SettingsDesc("\u6295\u5c4f4k\u9ed1\u540d\u5355")
    public IntItem mCastLive4K30Black;
    /**
     * Key cast_4k_30fps_white, default 0.
     */
    @SettingsDesc("\u6295\u5c4f4k\u767d\u540d\u5355")
    public IntItem mCastLive4K30White;
    /**
     * Key cast_live_always_resize in tv_live_config, default 0. The non-cast live_always_resize
     * next to it also defaults to 0.
     */
    @SettingsDesc("\u6295\u5c4f\u76f4\u64ad\u603b\u662f\u6839\u636evideoSizeChange\u8c03\u6574\u5927\u5c0f")
    public IntItem mCastLiveAlwaysResize;
    /**
     * Key cast_live_down_grade_enter_failed, default 0.
     */
    @SettingsDesc("\u6295\u5c4f\u76f4\u64ad\u8fdb\u623f\u5931\u8d25\u964d\u7ea7\u5230\u70b9\u64ad")
    public IntItem mCastLiveDowngradeEnterFailed;
    /**
     * Key cast_live_down_grade_hls, default 0. The constructor call is split over two lines.
     */
    @SettingsDesc("\u76f4\u64ad\u64ad\u653e\u5668m3u8\u662f\u5426\u964d\u7ea7\u5230\u7cfb\u7edf\u64ad\u653e\u5668")
    public IntItem mCastLiveDowngradeHLS;
    /**
     * Both pre-load switches, on search and on URL, default to 0.
     */
    @SettingsDesc("\u6295\u5c4f\u65f6\u673a\u4e00\u9884\u52a0\u8f7d")
    public IntItem mCastLiveEnablePreOnSearch;
    /**
     * Key cast_live_enable_pre_on_url, default 0.
     */
    @SettingsDesc("\u6295\u5c4f\u65f6\u673a\u4e8c\u9884\u52a0\u8f7d")
    public IntItem mCastLiveEnablePreOnUrl;
    /**
     * LongItem default 7000L for cast_live_first_frame_check_time.
     */
    @SettingsDesc("\u6295\u5c4fHLS\u9996\u5e27\u68c0\u6d4b\u65f6\u957f")
    public LongItem mCastLiveFirstFrameTime;
    /**
     * Default 0.
     */
    @SettingsDesc("\u6295\u5c4fHLS\u964d\u7ea7\u5230\u7cfb\u7edf\u64ad\u653e\u5668")
    public IntItem mCastLiveFirstFrameToSystemMedia;
    /**
     * Key cast_live_force_264, default 0.
     */
    @SettingsDesc("\u6295\u5c4f\u662f\u5426\u7528264\u914d\u7f6e\u6765\u66ff\u4ee3265")
    public IntItem mCastLiveForce264;
    /**
     * Default 1 for cast_live_force_hls, unlike most cast live switches, which default to 0.
     */
    @SettingsDesc("\u6295\u5c4f\u662f\u5426\u5f3a\u5236\u6307\u5b9aHLS\u4ee3\u66ffFLV")
    public IntItem mCastLiveForceHLS;
    /**
     * Empty default for cast_live_play_strategy_config.
     */
    @SettingsDesc("\u6295\u5c4f\u76f4\u64ad\u64ad\u653e\u7b56\u7565\u53c2\u6570")
    public StringItem mCastLivePlayStrategyConfig;
    /**
     * Default 1. The SDK-params string it pairs with defaults to null.
     */
    @SettingsDesc("\u6295\u5c4f\u662f\u5426\u66ff\u6362sdk_params")
    public IntItem mCastLiveReplaceSDKParams;
    /**
     * Constructed with a null default rather than an empty string, unlike most StringItems in
     * tv_live_config.
     */
    @SettingsDesc("\u6295\u5c4fsdk_params")
    public StringItem mCastLiveSDKParams;
    /**
     * tv_tech_config key cast_load_after_launch, default 1, sync mode 1.
     */
    public IntItem mCastLoadAfterLaunch;
    /**
     * Both cast_enable_live_player and its experiment variant default to 1.
     */
    @SettingsDesc("\u6295\u5c4f\u627f\u63a5\u76f4\u64ad\u6d41")
    public IntItem mCastUseLivePlayer;
    /**
     * Key cast_enable_live_player_exp, default 1.
     */
    @SettingsDesc("\u6295\u5c4f\u627f\u63a5\u76f4\u64ad\u6d41\u5b9e\u9a8c\u5f00\u5173")
    public IntItem mCastUseLivePlayerExp;
    /**
     * Registered in category_cache_time as m_cache_time. Default 1 * 60 * 60 * 1000 = 3600000, one
     * hour in milliseconds.
     */
    public IntItem mCateCacheTime;
    /**
     * Key m_internal_time, also 3600000 by default.
     */
    public IntItem mCateInternalTime;
    /**
     * Key quality_category_sp_preload, default 0, sync mode 1.
     */
    public IntItem mCategorySPPreload;
    /**
     * The last item of channel_ui_config, default 1, registered just before addLivePlayConfig is
     * called.
     */
    @SettingsDesc("\u6539\u53d8\u8be6\u60c5\u9875\u7684\u7126\u70b9\u89c4\u5219")
    public IntItem mChangeDetailSceneFocusRule;

    /**
     * Registered in tv_ad_config as ecommerce_ad_play_control_animation, default 1.
     */
    @SettingsDesc("电商广告是否在暂停呼出播控时启用动画")
    public IntItem mEcommerceAdPlayControlAnimation;

    /**
     * Key ecommerce_breath_view_enable, default 0, sync mode 1. It is separate from
     * enable_ecommerce_breath_anim, which defaults to 1.
     */
    @SettingsDesc("电商呼吸动效是否允许使用,默认禁用")
    public IntItem mEcommerceBreathAnimEnable;

    /**
     * LongItem default 500L for ecommerce_cell_focus_delay_time.
     */
    @SettingsDesc("电商模板每个cell获焦延迟处理")
    public LongItem mEcommerceCellFocusDelayTime;

    /**
     * Registered in tv_live_config, not tv_ecommerce_config, as
     * ecommerce_force_close_polling_delaytime with default 60000.
     */
    @SettingsDesc("直播轮询关停请求间隔，单位ms")
    public IntItem mEcommerceForceClosePollingInterval;

    /**
     * Key ecommerce_leave_room_hint_text, sync mode 1. mEcommerceLeaveRoomHintTextChannel
     * registers the same key in the same group with a different default.
     */
    @SettingsDesc("电商直播退出卖场提示文字")
    public StringItem mEcommerceLeaveRoomHintText;

    /**
     * Shares its key with mEcommerceLeaveRoomHintText. Both fields are annotated, so
     * getAllItemDescs keeps only one of their two descriptions for that key.
     */
    @SettingsDesc("沉浸电商直播退出卖场提示文字")
    public StringItem mEcommerceLeaveRoomHintTextChannel;

    /**
     * Registered in tv_live_config as ec_live_anim_down_grade_enalbe, default 0. Sync mode 1 is
     * set on the new item inside addSubItem.
     */
    @SettingsDesc("电商直播动画降级")
    public IntItem mEcommerceLiveAnimDownGradeEnable;

    /**
     * Default 10 for ecommerce_live_enter_room_hint_change_text_interval.
     */
    @SettingsDesc("电商直播不自动进房时，自动切换<继续播下一个>文案时机")
    public IntItem mEcommerceLiveAutoChangeTextInterval;

    /**
     * Default 3 for ecommerce_live_auto_enter_room_interval.
     */
    @SettingsDesc("电商直播自动进房提示停留时长")
    public IntItem mEcommerceLiveAutoEnterRoomInterval;

    /**
     * LongItem default 3000 with sync mode 1. The non-commerce live_auto_next_time defaults to
     * 2000.
     */
    @SettingsDesc("推荐频道电商直播结束后自动slide的时间")
    public LongItem mEcommerceLiveAutoNextTime;

    /**
     * Default 5, shown relative to the 60 default of the slide interval below.
     */
    @SettingsDesc("电商直播间默认下滑到下一个视频时，倒计时ns时展示倒计时")
    public IntItem mEcommerceLiveAutoSlide2NextVideoCountDownShowInterval;

    /**
     * Default 60 for ecommerce_live_enter_room_hint_slide_2_next_video_interval.
     */
    @SettingsDesc("电商直播间默认下滑到下一个视频的间隔")
    public IntItem mEcommerceLiveAutoSlide2NextVideoInterval;

    /**
     * LongItem default 3000L with sync mode 1.
     */
    @SettingsDesc("电商直播抖音标识文字消失时间")
    public LongItem mEcommerceLiveAwemeDuration;

    /**
     * Empty default with sync mode 1.
     */
    @SettingsDesc("电商直播抖音标识文字")
    public StringItem mEcommerceLiveAwemeTagText;

    /**
     * Default 5 with sync mode 1. It has no description annotation, so getAllItemDescs leaves it
     * out.
     */
    public IntItem mEcommerceLiveEnterRoomInterval;

    /**
     * Key ecommerce_live_card_list_style, default 1.
     */
    @SettingsDesc("电商卡片优化使用的Style")
    public IntItem mEcommerceLiveListStyle;

    /**
     * Key ecommerce_live_main_stream_ui_enable, default 1, sync mode 1.
     */
    @SettingsDesc("是否展示电商外流ui")
    public IntItem mEcommerceLiveMainStreamLayoutEnable;

    /**
     * Key ecommerce_live_new_ui_enable, default 1, sync mode 1.
     */
    @SettingsDesc("是否使用电商新样式")
    public IntItem mEcommerceLiveNewUIEnable;

    /**
     * Default 0, sync mode 1.
     */
    @SettingsDesc("电商直播预览卡片样式")
    public IntItem mEcommerceLivePreviewCardType;

    /**
     * Key ec_mw_promotion_list_limit, default 8, with no sync mode.
     */
    @SettingsDesc("百事通MW电商直播限制个数")
    public IntItem mEcommerceLiveProductBestvLimit;

    /**
     * Default 1, sync mode 1.
     */
    @SettingsDesc("是否允许新电商样式商列item获焦后执行放大动画")
    public IntItem mEcommerceNewUiPromotionListItemAnimEnable;

    /**
     * Escaped default text, sync mode 1.
     */
    @SettingsDesc("电商直播无更多卖场提示文字")
    public StringItem mEcommerceNoMoreRoomHintText;

    /**
     * Style 1 text has sync mode 1. The style 2 text below has none.
     */
    @SettingsDesc("电商扫码提示样式1文案")
    public StringItem mEcommerceScanQRText1;

    /**
     * Key ecommerce_scan_qr_text_style_2, with no sync-mode call.
     */
    @SettingsDesc("电商扫码提示样式2文案")
    public StringItem mEcommerceScanQRText2;

    /**
     * Default 200 for ecommerce_switch_promotion_interval.
     */
    @SettingsDesc("电商内流切换商品最短间隔，单位ms")
    public IntItem mEcommerceSwitchPromotionInterval;

    /**
     * Key ec_live_user_guides, default 1, sync mode 1.
     */
    @SettingsDesc("电商新手引导")
    public IntItem mEcommerceUserGuides;

    /**
     * LongItem default 5000L for ec_live_user_guides_dismiss_internal.
     */
    @SettingsDesc("电商新手引导消失时间间隔")
    public LongItem mEcommerceUserGuidesDismissInternal;

    /**
     * The prefix default ends with a space, so appending the suffix default gives a gap between
     * the two parts.
     */
    @SettingsDesc("电商新手引导文案")
    public StringItem mEcommerceUserGuidesText;

    /**
     * Suffix default, with no sync mode.
     */
    @SettingsDesc("电商新手引导文案后缀")
    public StringItem mEcommerceUserGuidesTextSuffix;

    /**
     * tv_tech_config key x_egl_bad_alloc_fix, default 0.
     */
    public IntItem mEglBadAllocFixEnabledX;

    /**
     * Key empty_view_stub, default 0, sync mode 1.
     */
    @SettingsDesc("EmptyView是否使用viewstub")
    public IntItem mEmptyViewStub;

    /**
     * Key enable_show_play_icon_async in channel_ui_config, default 1, sync mode 1.
     */
    @SettingsDesc("异步处理开关")
    public IntItem mEnableASyncShowPlayIcon;

    /**
     * Key enable_account_sdk_log in tv_account_config, default 0.
     */
    @SettingsDesc("是否允许向账号sdk注入log")
    public IntItem mEnableAccountSdkLog;

    /**
     * Key enable_familiar_normal, default 0, sync mode 1.
     */
    @SettingsDesc("播控和垂类展示")
    public IntItem mEnableAddFamiliarDisplay;

    /**
     * Key enable_familiar_layer, default 0, sync mode 1.
     */
    @SettingsDesc("加入常看贴纸展示")
    public IntItem mEnableAddFamiliarLayer;

    /**
     * Default 1, sync mode 1. The interval it enables is mAdjustedPollTimeInCouponList (10000L).
     */
    @SettingsDesc("使能在展示领券面板时调整券列表的轮训时间")
    public IntItem mEnableAdjustPollTimeInCouponList;

    /**
     * Key enable_apply_window_anim, default 1.
     */
    @SettingsDesc("是否启用领取弹窗展现动画")
    public IntItem mEnableApplyWindowAnim;

    /**
     * Key enable_audio_track_buffer, default 0. The max and min durations next to it also default
     * to 0.
     */
    public IntItem mEnableAudioTrackBuffer;

    /**
     * Key enable_author_display in channel_ui_config, default 0, sync mode 1.
     */
    public IntItem mEnableAuthorDisplay;

    /**
     * Key enable_familiar_author_page, default 0, sync mode 1.
     */
    @SettingsDesc("作者页加入常看入口展现")
    public IntItem mEnableAuthorPageFamiliar;

    /**
     * BooleanItem with the camelCase key enableBestvLog, default true, sync mode 1.
     */
    @SettingsDesc("百视通埋点开关")
    public BooleanItem mEnableBestvLog;

    /**
     * Key enable_buffer_preload, default 1, sync mode 1.
     */
    @SettingsDesc("点播预加载Buffer控制")
    public IntItem mEnableBufferPreload;

    /**
     * The three cast downgrade and upgrade switches default to 0, while the non-cast versions in
     * tv_live_config default to 1.
     */
    @SettingsDesc("投屏是否启用播放过程中的自动降档")
    public IntItem mEnableCastPlayingDowngrade;

    /**
     * Key enable_cast_playing_upgrade, default 0.
     */
    @SettingsDesc("投屏是否启用播放过程中的自动升档")
    public IntItem mEnableCastPlayingUpgrade;

    /**
     * Key enable_cast_start_play_downgrade, default 0.
     */
    @SettingsDesc("投屏是否启用起播过程中的自动降档(包括由此引起的降档补偿)")
    public IntItem mEnableCastStartPlayDowngrade;

    /**
     * Key enable_center_player_block, default 1.
     */
    @SettingsDesc("是否展示居中播放器block")
    public IntItem mEnableCenterPlayerBlock;

    /**
     * tv_tech_config key enable_commodity_douyin_code, default 0.
     */
    @SettingsDesc("是否启动商品抖音码")
    public IntItem mEnableCommodityDouyinCode;

    /**
     * Key ec_enable_coupon_dialog, default 1. The lottie switch below also defaults to 1.
     */
    @SettingsDesc("券弹窗开关")
    public IntItem mEnableCouponDialog;

    /**
     * Key ec_enable_coupon_dialog_lottie, default 1.
     */
    @SettingsDesc("券弹窗lottie开关")
    public IntItem mEnableCouponDialogLottie;

    /**
     * Key ec_enable_current_promotion_in_top, default 1, sync mode 1.
     */
    @SettingsDesc("是否将正在讲解中商品放在首位")
    public IntItem mEnableCurrentPromotionInTop;

    /**
     * Key enable_custom_font_cache, default 1.
     */
    @SettingsDesc("字体加载缓存")
    public IntItem mEnableCustomFontCache;

    /**
     * pkg_channel_config key enable_ddc_thrash_anim, default 0.
     */
    public IntItem mEnableDDCThrashAnim;

    /**
     * Key enable_dance, default 1, sync mode 1. The shining and shadow switches next to it default
     * to 0.
     */
    @SettingsDesc("控制动画跳动")
    public IntItem mEnableDance;

    /**
     * Key default_threads_opt, default 0, sync mode 0.
     */
    @SettingsDesc("是否优化默认线程池")
    public IntItem mEnableDefaultNormalThread;

    /**
     * Registered twice with the same key and default 1, first in channel_ui_config and then in
     * search_config. The later assignment wins, so this field ends up holding the search_config
     * item.
     */
    @SettingsDesc("是否延迟一体化播控Layer初始化（优化）")
    public IntItem mEnableDelayControlLayerInit;

    /**
     * Key enable_device_rating_event, default 1, sync mode 1. The report interval key next to it
     * defaults to 1.
     */
    @SettingsDesc("是否允许上报设备评分相关埋点")
    public IntItem mEnableDeviceRatingEvent;

    /**
     * Key enable_device_score, default 0, sync mode 1.
     */
    @SettingsDesc("是否上报设备性能评分")
    public IntItem mEnableDeviceScore;

    /**
     * Key enable_live_dns_optimize, default 1. The on-plugin-loaded variant below defaults to 0.
     */
    @SettingsDesc("是否启用节点优选模块")
    public IntItem mEnableDnsOptimize;

    /**
     * Key enable_live_dns_optimize_plugin_loaded, default 0.
     */
    @SettingsDesc("插件加载完成后是否立即启用节点优选模块")
    public IntItem mEnableDnsOptimizeOnCastPluginLoaded;

    /**
     * Key enable_dongao_block, default 1.
     */
    @SettingsDesc("是否展示冬奥block")
    public IntItem mEnableDongaoBlock;

    /**
     * Key ecom_live_inner_stream_opt, default 0, sync mode 1.
     */
    @SettingsDesc("电商直播内流布局优化")
    public IntItem mEnableECLiveInnerStreamLayoutOpt;

    /**
     * The annotation has no explicit value, so getAllItemDescs includes this item only if the
     * annotation type's default value is non-empty. It is registered in tv_tech_config as
     * new_ui_performance_collect with default 0.
     */
    @SettingsDesc
    public IntItem mEnableECLiveNewUIPerformance;

    /**
     * Key enable_ec_watch_one_min, default 1.
     */
    @SettingsDesc("是否使用电商直播心跳埋点上报")
    public IntItem mEnableECOneMin;

    /**
     * Key enable_ec_live_show_round_qr_code, default 0, sync mode 1.
     */
    @SettingsDesc("电商直播内商品是否展示圆形qrCode")
    public IntItem mEnableEcLiveShowRoundQrCode;

    /**
     * Key ec_enable_get_ecom_short_url, default 1, sync mode 1.
     */
    @SettingsDesc("使用ecom转短链开关")
    public IntItem mEnableEcomShortUrl;

    /**
     * Registered in tv_live_config as enable_ecommrce_banner_show_fake_blur_cover, default 1.
     */
    @SettingsDesc("电商直播间是否允许展示高斯模糊的封面来防止拉伸问题")
    public IntItem mEnableEcommerceBannerShowBlurFakeCover;

    /**
     * Registered in mine_config as enable_show_ecommerce_block, default 1, sync mode 1.
     */
    @SettingsDesc("是否展示电商block-订单-卡券-客服")
    public IntItem mEnableEcommerceBlock;

    /**
     * Key enable_ecommerce_breath_anim, default 1, with no sync mode.
     */
    @SettingsDesc("电商直播外流是否启用呼吸动画")
    public IntItem mEnableEcommerceBreathAnim;

    /**
     * Key enable_ecommerce_close_status_cache, default 1.
     */
    @SettingsDesc("是否开启直播间关停状态缓存")
    public IntItem mEnableEcommerceCloseCache;

    /**
     * Default 0. The before-live-play check below also defaults to 0.
     */
    @SettingsDesc("直播间关停以后，是否还继续请求接口")
    public IntItem mEnableEcommerceCloseCheckAfterOffline;

    /**
     * Key enable_ecommerce_close_check_before_live_play, default 0.
     */
    @SettingsDesc("是否在每次起播之前，都请求关停接口，默认关闭")
    public IntItem mEnableEcommerceCloseCheckBeforeLivePlay;

    /**
     * Key enable_ecommerce_live_anim, default 1, sync mode 1.
     */
    @SettingsDesc("电商直播外流是否启用转场动画")
    public IntItem mEnableEcommerceEnterRoomAnim;

    /**
     * Registered in tv_live_config, default 1. Its interval is mEcommerceForceClosePollingInterval
     * (60000).
     */
    @SettingsDesc("直播轮询关停请求开关")
    public IntItem mEnableEcommerceForceClosePolling;

    /**
     * Key enable_ecommerce_inner_stream_live_anim, default 1, sync mode 1.
     */
    @SettingsDesc("电商直播内流是否启用动画")
    public IntItem mEnableEcommerceInnerStreamAnim;

    /**
     * Key enable_ecommerce_layer in tv_live_config, default 1.
     */
    @SettingsDesc("是否启用电商直播浮层（会解析，但不会展示电商浮层样式）")
    public IntItem mEnableEcommerceLayer;

    /**
     * Key ecom_item_card_layout_opt, default 0, sync mode 1.
     */
    @SettingsDesc("商品卡布局优化")
    public IntItem mEnableEcommerceLayoutOpt;

    /**
     * Key enable_ecommerce_preview_card_anim, default 1, sync mode 1.
     */
    @SettingsDesc("电商直播外流是否启用预览卡片动画")
    public IntItem mEnableEcommercePreviewCardAnim;

    /**
     * Key enable_ecommerce_recyclerview in tv_live_config, default 1, sync mode 1.
     */
    @SettingsDesc("是否展示电商直播商品列表")
    public IntItem mEnableEcommerceRecyclerView;

    /**
     * Key enable_ecommerce_watching_count, default 0, sync mode 1.
     */
    @SettingsDesc("是否在电商直播间显示观看人数")
    public IntItem mEnableEcommerceWatchingCount;

    /**
     * Key enable_enter_room_hint_view_anim, default 0.
     */
    @SettingsDesc("是否启用红包、卡券外流提示的lottie动效")
    public IntItem mEnableEnterRoomHintViewAnim;

    /**
     * Registered in tv_ad_config as enable_feed_ecommerce_ad, default 1.
     */
    @SettingsDesc("是否解析feed流内的电商广告")
    public IntItem mEnableFeedEcommerceAd;

    /**
     * tv_tech_config key enable_video_cover_preload, default 0, sync mode 0.
     */
    @SettingsDesc("开启首个视频图预加载")
    public IntItem mEnableFirstCoverPreload;

    /**
     * Key enable_gauss_image_cover, default 1.
     */
    @SettingsDesc("直播Cell封面是否启用高斯模糊")
    public IntItem mEnableGaussImageCover;

    /**
     * Key enable_gauss_image_opt, default 1.
     */
    @SettingsDesc("高斯模糊优化开关")
    public IntItem mEnableGaussImageOpt;

    /**
     * Default 1. Its duration, hot_right_bottom_layer_show_duration, defaults to 3.
     */
    @SettingsDesc("热点抖音水印浮层是否允许自动隐藏")
    public IntItem mEnableHotRightBottomLayerAutoDismiss;

    /**
     * Key enable_hot_scene_buffer_preload, default 1.
     */
    @SettingsDesc("是否开启热点频道预加载")
    public IntItem mEnableHotSceneBufferPreload;

    /**
     * Key enable_hot_topic_new_ui, default 0, sync mode 1.
     */
    @SettingsDesc("是否展示热点频道新ui")
    public IntItem mEnableHotTopicNewUI;

    /**
     * Key enable_immersive_svscene_refactor, default 0, sync mode 1.
     */
    @SettingsDesc("是否允许沉浸式改版")
    public IntItem mEnableImmersiveRefactor;

    /**
     * Key enable_inner_stream_room_info, default 1.
     */
    @SettingsDesc("是否在直播内流显示直播间信息")
    public IntItem mEnableInnerStreamRoomInfo;

    /**
     * Default -1, sync mode 1. The interaction-area threshold next to it also defaults to -1.
     */
    @SettingsDesc("如果设备评分小于这个阈值则 禁止解析 点赞、进房、礼物三种消息类型")
    public IntItem mEnableInteractionMessageDeviceScore;

    /**
     * BooleanItem in iptv_purchase_config, default false.
     */
    @SettingsDesc("是否支持IPTV付费,是否初始化付费插件")
    public BooleanItem mEnableIptvPurchase;

    /**
     * Key ec_enable_iterative_box_processor, default 1.
     */
    @SettingsDesc("是否使用Fresco内置的高斯模糊方案")
    public IntItem mEnableIterativeBoxBlurPostProcessor;

    /**
     * Key enable_kzp_layer in channel_ui_config, default 1.
     */
    public IntItem mEnableKzpLayer;

    /**
     * Key enable_land_live_resolution_memory, default 1, the same as the portrait variant.
     */
    @SettingsDesc("是否启用横屏直播清晰度记忆")
    public IntItem mEnableLandLiveResolutionMemory;

    /**
     * Key enable_lazy_seek, default 0.
     */
    @SettingsDesc("延迟seek")
    public IntItem mEnableLazySeek;

    /**
     * Key enable_live_ad in tv_ad_config, default 1.
     */
    @SettingsDesc("推荐首位直播广告开关")
    public IntItem mEnableLiveAd;

    /**
     * Key ec_enable_apply_coupon_layout_anim, default 1.
     */
    @SettingsDesc("是否展示直播间无账号领券面板动画")
    public IntItem mEnableLiveApplyCouponLayoutAnim;

    /**
     * Key enable_live_bind_dy_logo, default 0.
     */
    @SettingsDesc("直播抖音绑定二维码是否添加logo")
    public IntItem mEnableLiveBindDyLogo;

    /**
     * Key enable_live_corner_lottie_display in search_config, default 1.
     */
    @SettingsDesc("搜索直播间是否展示右上角动画")
    public IntItem mEnableLiveCornerLottieDisplay;

    /*
     * Feature switch and tuning settings, each an IntItem, LongItem, StringItem or
     * StringSetItem, most with a description annotation.
     */
    @SettingsDesc(value = "展示直播间活动优惠券")
    public IntItem mEnableLiveCoupon;

    /**
     * Key ec_enable_live_coupon_dialog, default 1.
     */
    @SettingsDesc(value = "展示直播间券弹窗")
    public IntItem mEnableLiveCouponDialog;

    /**
     * Key ec_enable_live_coupon_dialog_anim, default 1.
     */
    @SettingsDesc(value = "是否展示直播间券弹窗动画")
    public IntItem mEnableLiveCouponDialogAnim;

    @SettingsDesc(value = "是否展示直播间券弹窗lottie动画")
    public IntItem mEnableLiveCouponDialogLottie;

    /**
     * Key ec_enable_live_coupon_without_account, default 1, sync mode 1.
     */
    @SettingsDesc(value = "使能无帐号直播券开关")
    public IntItem mEnableLiveCouponWithoutAccount;

    /**
     * Registered in search_config as enable_live_display, default 1.
     */
    @SettingsDesc(value = "搜索显示直播间")
    public IntItem mEnableLiveDisplay;

    /**
     * Default -1, sync mode 1, the same starting value as the interaction-message threshold.
     */
    @SettingsDesc(value = "如果设备评分小于这个阈值则不展示互动区域")
    public IntItem mEnableLiveInteractionAreaDeviceScore;

    /**
     * Key live_enable_log in tv_live_config, default 1.
     */
    @SettingsDesc(value = "直播日志记录")
    public IntItem mEnableLiveLog;

    @SettingsDesc(value = "是否展示鲜时光直播间登录面板动画")
    public IntItem mEnableLiveLoginViewAnim;

    /**
     * Registered in tv_ecommerce_config with default 1, false as the third argument, and sync mode
     * 1.
     */
    @SettingsDesc(value = "是否允许展示LivePlayInfoLayer")
    public IntItem mEnableLivePlayInfoLayer;

    /**
     * Key enable_live_redpacket, default 1.
     */
    @SettingsDesc(value = "展示直播间活动红包")
    public IntItem mEnableLiveRedPacket;

    /**
     * Key enable_lottie_rating_event in tv_tech_config, default 1, sync mode 1.
     */
    @SettingsDesc(value = "是否允许上报lottie相关帧率")
    public IntItem mEnableLottieFrameEvent;

    /**
     * Key enable_lottie_playing_flag, default 1, sync mode 1.
     */
    @SettingsDesc(value = "直播内外流播放中lottie动画")
    public IntItem mEnableLottiePlayingFlag;

    /**
     * Key enable_lower_device in video_player_config, default 0, while open_lower_device defaults
     * to 1.
     */
    public IntItem mEnableLowerDevice;

    /**
     * Key mediacodec_pipeline, default 0, sync mode 1. Its frame count defaults to 15.
     */
    public IntItem mEnableMediacodecPipeline;

    /**
     * Key mediacodec_pipeline_long, default 0, sync mode 1.
     */
    public IntItem mEnableMediacodecPipelineLongVideo;

    @SettingsDesc(value = "是否允许展示我的页面，会员中心卡片的lottie动画")
    public IntItem mEnableMineVipViewLottieAnim;

    /**
     * Key enable_mixed_gradient, default 0, sync mode 1.
     */
    @SettingsDesc(value = "是否使用混合渐变，特定机型开启：部分机型渐变会出现横纹，使用：「纯色为主+边缘渐变的方式，可以缓解此问题」")
    public IntItem mEnableMixGradient;

    /**
     * Key enable_native_iterative_box_blur, default 1, sync mode 1.
     */
    @SettingsDesc(value = "是否使用nativeBoxBlur进行高斯模糊处理")
    public IntItem mEnableNativeIterativeBoxBlur;

    /**
     * Key enable_native_render_type, default 1.
     */
    @SettingsDesc(value = "开启NativeRender")
    public IntItem mEnableNativeRenderType;

    /**
     * Registered in tv_ad_config, default 1.
     */
    @SettingsDesc(value = "是否启用新样式动画")
    public IntItem mEnableNewStyleFeedAdTransition;

    /**
     * Key enable_ok_panel, default 1. The panel's sug-word, optimise and top-button switches also
     * default to 1.
     */
    @SettingsDesc(value = "是否使能OK面板")
    public IntItem mEnableOkPanel;

    /**
     * Key enable_ok_panel_optimize, default 1.
     */
    @SettingsDesc(value = "OK面板优化开关")
    public IntItem mEnableOkPanelOptimize;

    /**
     * Key enable_ok_panel_sug_word, default 1. The cycle time next to it defaults to 5.
     */
    @SettingsDesc(value = "OK面板是否获取并显示猜搜词")
    public IntItem mEnableOkPanelSugWord;

    /**
     * Key enable_ok_panel_top_button_animate, default 1, sync mode 1, with 41 instead of the 43
     * its neighbours use.
     */
    @SettingsDesc(value = "OK面板顶部按钮动画开关")
    public IntItem mEnableOkPanelTopButtonAnimate;

    /**
     * Key enable_p2p_upload, default 1.
     */
    @SettingsDesc(value = "控制PCDN上传")
    public IntItem mEnableP2PUpload;

    /**
     * Key enable_promotion_list_paging in tv_live_config, default 1, sync mode 1.
     */
    @SettingsDesc(value = "是否允许电商请求分页")
    public IntItem mEnablePagingEcLivePromotionList;

    /**
     * Key enable_pause_player_front_ad, default 0.
     */
    @SettingsDesc(value = "请求前台广告是否暂停正片播放器")
    public IntItem mEnablePausePlayerFrontAd;

    /**
     * Live variant, key live_enable_pixel_align, default 0, sync mode 1. It is separate from the
     * codec pixel-align item, whose default comes from a device check.
     */
    @SettingsDesc(value = "直播surface是否启用pixelAlign")
    public IntItem mEnablePixelAlign;

    /**
     * Key enable_play_count_display, default 0.
     */
    @SettingsDesc(value = "搜索直播间是否显示观看人数")
    public IntItem mEnablePlayCountDisplay;

    /**
     * Key enable_play_test, default 0.
     */
    @SettingsDesc(value = "播放能力检测开关")
    public IntItem mEnablePlayTest;

    /**
     * Key enable_playing_downgrade, default 1.
     */
    @SettingsDesc(value = "是否启用播放过程中的自动降档")
    public IntItem mEnablePlayingDowngrade;

    /**
     * Key enable_playing_upgrade, default 1.
     */
    @SettingsDesc(value = "是否启用播放过程中的自动升档")
    public IntItem mEnablePlayingUpgrade;

    /**
     * Key enable_port_live_resolution_memory, default 1.
     */
    @SettingsDesc(value = "是否启用竖屏直播清晰度记忆")
    public IntItem mEnablePortLiveResolutionMemory;

    /**
     * Key enable_preload_use_pcdn, default 0.
     */
    @SettingsDesc(value = "预加载是否开启PCDN")
    public IntItem mEnablePreloadUsePCDN;

    /**
     * Key preload_when_exit_dialog_dismiss, default 1, sync mode 0.
     */
    @SettingsDesc(value = "弹窗消失的时候开启预加载")
    public IntItem mEnablePreloadWhenDismiss;

    /**
     * Key enable_quit_toast, default 0, sync mode 0.
     */
    @SettingsDesc(value = "是否开启退出Toast")
    public IntItem mEnableQuitToast;

    /**
     * Key enable_rec_params, default 1.
     */
    @SettingsDesc(value = "是否启用推荐参数上报")
    public IntItem mEnableRecParams;

    /**
     * Key enable_red_pack_lottie, default 1.
     */
    @SettingsDesc(value = "是否启用红包、卡券的lottie动效")
    public IntItem mEnableRedPackLottie;

    /**
     * Key enable_render_script_gauss, default 0, sync mode 1.
     */
    @SettingsDesc(value = "是否允许RenderScript进行高斯模糊计算处理")
    public IntItem mEnableRenderScriptGauss;

    /**
     * Key enable_reportlog_by_engine, default 1.
     */
    @SettingsDesc(value = "开启engine上报埋点")
    public IntItem mEnableReportLogByEngine;

    /**
     * Key enable_request_top_layout_search_word, default 0. Sync mode 1 is applied inside the
     * addSubItem argument.
     */
    @SettingsDesc(value = "是否请求首页搜索框词")
    public IntItem mEnableRequestTopLayoutSearchWord;

    /**
     * Default 0 for enable_search_change_ruyi_card. The annotation lists 0 to 3 as the values.
     */
    @SettingsDesc(value = "搜索单作者如意卡替换方案：0-不替换，1-替换单作者中视频如意卡，2-替换单作者小视频如意卡，3-替换中小视频如意卡")
    public IntItem mEnableSearchChangeRuyiCard;

    /**
     * Key enable_search_sug_event, default 1.
     */
    @SettingsDesc(value = "是否上报sug埋点")
    public IntItem mEnableSearchSugEvent;

    /**
     * Default 0, sync mode 1.
     */
    @SettingsDesc(value = "是否开启精选频道封面加载优化")
    public IntItem mEnableSelectedCoverLoadingOptimization;

    /**
     * Default 0, sync mode 1.
     */
    @SettingsDesc(value = "是否开启精选频道视频启播优化")
    public IntItem mEnableSelectedPlayOptimization;

    /**
     * pkg_channel_config key enable_send_action_broadcast_to_launcher, default 0.
     */
    public IntItem mEnableSendActionBroadcast2Launcher;

    /**
     * Registered in app_log_config, default 0, sync mode 1 on the value addSubItem returns.
     */
    @SettingsDesc(value = "是否上报app_quit埋点")
    public IntItem mEnableSendAppQuitEvent;

    /**
     * Key enable_shadow, default 0, sync mode 1.
     */
    @SettingsDesc(value = "显示阴影")
    public IntItem mEnableShadow;

    /**
     * Key ec_detail_cover_gauss, default 1.
     */
    @SettingsDesc(value = "是否启用货架高斯模糊")
    public IntItem mEnableShelfCoverGauss;

    /**
     * Key enable_shining, default 0, sync mode 1.
     */
    @SettingsDesc(value = "控制闪光")
    public IntItem mEnableShining;

    /**
     * Key enable_short_touch_anim, default 1.
     */
    @SettingsDesc(value = "是否启用短触区动画队列")
    public IntItem mEnableShortTouchAnim;

    /**
     * Key ec_enable_show_coupon_apply_dialog_without_account, default 1.
     */
    @SettingsDesc(value = "使能在无账号渠道展示直播间券领取成功弹窗")
    public IntItem mEnableShowCouponApplyDialogWithoutAccount;

    /**
     * Key enable_simple_live_player, default 0, sync mode 1.
     */
    @SettingsDesc(value = "启用精简版直播播放器")
    public IntItem mEnableSimplifiedLivePlayer;

    /**
     * Key enable_small_video_advance_play, default 1.
     */
    @SettingsDesc(value = "小视频频道是否启用提前起播")
    public IntItem mEnableSmallVideoAdvancePlay;

    /**
     * Key enable_small_video_resolution, default 0.
     */
    @SettingsDesc(value = "小视频清晰度开关")
    public IntItem mEnableSmallVideoResolution;

    /**
     * Key enable_smooth_scroll, default 1.
     */
    @SettingsDesc(value = "某些场景下列表的平滑滚动")
    public IntItem mEnableSmoothScroll;

    /**
     * Key enable_start_play_downgrade, default 1.
     */
    @SettingsDesc(value = "是否启用起播过程中的自动降档(包括由此引起的降档补偿)")
    public IntItem mEnableStartPlayDowngrade;

    /**
     * Key enable_start_play_sync, default 0.
     */
    @SettingsDesc(value = "是否开启起播音画同步")
    public IntItem mEnableStartPlaySync;

    /**
     * Key dataloader_enable_storage_module, default 0. Each storage tuning value registered after
     * it also defaults to 0.
     */
    @SettingsDesc(value = "mdl开启新存储模块")
    public IntItem mEnableStorageModule;

    /**
     * Key opt_stream_bean_cache, default 0.
     */
    @SettingsDesc(value = "streambean 缓存优化")
    public IntItem mEnableStreamCacheOpt;

    /**
     * Sub-item of an inline video_surface_abnormal group that is not stored, key
     * surface_holder_set_null, default 0.
     */
    @SettingsDesc(value = "surfaceView大小发生变化是否将前一个置为null")
    public IntItem mEnableSurfaceNull;

    /**
     * Key enable_switch_backup_url, default 1.
     */
    @SettingsDesc(value = "是否启用直播SDK主备流切换")
    public IntItem mEnableSwitchBackUpUrl;

    @SettingsDesc(value = "是否启用TCL语音控制")
    public IntItem mEnableTCLVoice;

    /**
     * Key enable_tab_center_fix, default 1.
     */
    @SettingsDesc(value = "是否开启频道列表位置居中矫正")
    public IntItem mEnableTabCenterFix;

    /**
     * Key enalbe_time_out_settings, default 1.
     */
    @SettingsDesc(value = "是否允许设置登录轮询接口超时时间")
    public IntItem mEnableTimeOutSettings;

    /**
     * Key toast_compat, default 1. toast_fix next to it defaults to 0.
     */
    @SettingsDesc(value = "是否启用ToastCompat")
    public IntItem mEnableToastCompat;

    /**
     * Key toast_fix, default 0.
     */
    @SettingsDesc(value = "是否启用ToastFix")
    public IntItem mEnableToastFix;

    /**
     * Key enable_top_shelf_deep_mode, default 1.
     */
    @SettingsDesc(value = "货架是否开启深色模式功能")
    public IntItem mEnableTopShelfDeepMode;

    /**
     * Key enable_topview, default 1.
     */
    @SettingsDesc(value = "topview广告开关")
    public IntItem mEnableTopview;

    /**
     * Key enable_unified_play_control, default 1, sync mode 1.
     */
    @SettingsDesc(value = "展示一体化播控")
    public IntItem mEnableUnifiedPlayControl;

    /**
     * Default 0, sync mode 1, with 58 as the fourth argument.
     */
    @SettingsDesc(value = "是否在一体化播控增加暂停清屏状态")
    public IntItem mEnableUnifiedPlayControlPauseOptimizationExperiment;

    /**
     * Default 1, sync mode 1.
     */
    @SettingsDesc(value = "是否展示一体化播控浮层功能区域跳转至清晰度的按钮")
    public IntItem mEnableUnifiedPlayControlShowExtraResolutionBtn;

    /**
     * Registered in device_register, default 1, sync mode 1.
     */
    @SettingsDesc(value = "是否上报app_trait策略埋点")
    public IntItem mEnableUploadAppTraitStrategyEvent;

    /**
     * Key enable_url_replace_host, default 1, sync mode 0.
     */
    @SettingsDesc(value = "URLConnection是否启用域名替换")
    public IntItem mEnableUrlReplaceHost;

    /**
     * Registered in app_log_config, default 0. Sync mode 1 is set on the new item before
     * addSubItem.
     */
    @SettingsDesc(value = "是否启用Applog重构版BdTracker")
    public IntItem mEnableUseBdTracker;

    /**
     * Registered in mine_config as enable_use_im_dialog, default 0, sync mode 1.
     */
    @SettingsDesc(value = "是否使用在线客服弹窗替代旧客服热线弹窗")
    public IntItem mEnableUseImDialog;

    /**
     * Key enable_use_lvscene_bottom_loading, default 1.
     */
    @SettingsDesc(value = "长视频频道底部loading动画是否开启，1开启，0关闭")
    public IntItem mEnableUseLVSceneBottomLoading;

    /**
     * Key enable_pixel_align in the landscape player-adapt group. The default comes from a
     * DeviceUtils check evaluated during registration.
     */
    public IntItem mEnableVideoCodecPixelAlign;

    /**
     * Default 1 unless Build.BRAND matches a particular brand substring. The check is done once,
     * in addItems.
     */
    @SettingsDesc(value = "是否启用语音焦点控制")
    public IntItem mEnableVoiceFocus;

    /**
     * Key wasu_sdk_switch, default 1.
     */
    @SettingsDesc(value = "是否支持 wasusdk 长视频功能")
    public IntItem mEnableWasuSdk;

    /**
     * Key enable_webview_black_list, default 1. Its host set defaults to a new empty HashSet.
     */
    @SettingsDesc(value = "外部调起使能webview黑名单")
    public IntItem mEnableWebViewBlackList;

    /**
     * Key enable_webview_enforce_https, default 0.
     */
    @SettingsDesc(value = "使能外部调起webView的url强转https")
    public IntItem mEnableWebViewEnforceHttps;

    /**
     * Key enable_webview_js_interface, default 0.
     */
    @SettingsDesc(value = "是否使用webvew的JavascriptInterface")
    public IntItem mEnableWebViewJSInterface;

    /**
     * Key enable_webview_white_list, default 1. Its host set defaults to a separate empty HashSet.
     */
    @SettingsDesc(value = "外部调起使能webview白名单")
    public IntItem mEnableWebViewWhiteList;

    @SettingsDesc(value = "是否启用小爱语音控制SDK")
    public IntItem mEnableXiaoAi;

    /**
     * Key engine_alog, default 0.
     */
    @SettingsDesc(value = "播放器内核日志开关控制")
    public IntItem mEngineAlog;

    public IntItem mEnterImmersiveSceneWithSimpleMediaViewFocus;

    /**
     * Registered in device_register as error_mac_black_set, empty default, sync mode 1.
     */
    @SettingsDesc(value = "异常mac地址黑名单")
    public StringSetItem mErrorMacBlackSet;

    /**
     * Default 5 * 60 * 1000 = 300000 with sync mode 1, five minutes in milliseconds.
     */
    @SettingsDesc(value = "上行短信验证的轮询时间")
    public IntItem mErrorUpSmsPollingTime;

    /**
     * Key handle_video_event_async, default 0, sync mode 1.
     */
    @SettingsDesc(value = "EventLayer异步处理播放事件")
    public IntItem mEventLayerHandleVideoEventAsync;

    /**
     * LongItem default 30000L.
     */
    @SettingsDesc(value = "topview加载失败保险时间")
    public LongItem mFailSafeTopviewTime;

    /**
     * Key fallback_api_enable, default 0.
     */
    @SettingsDesc(value = "视频播放过期后，是否采用fallback API进行自刷新 0 不采用，走自定义的token刷新逻辑 1 采用，请求fplay接口")
    public IntItem mFallbackAPIEnable;

    /**
     * Key feed_ad_ignore_preload_status, default 1, while the topview counterpart defaults to 0.
     */
    @SettingsDesc(value = "信息流首位广告忽略预加载是否成功")
    public IntItem mFeedAdIgnorePreloadStatus;

    /**
     * Empty default in the lynx config group.
     */
    @SettingsDesc(value = "用户页面的lynx schema")
    public StringItem mFeedBackLynxSchema;

    /**
     * Key feed_preload_lock_opt, default 1, sync mode 1.
     */
    public IntItem mFeedPreloadLockOpt;

    /**
     * Registered in tv_feedback_config, default 0.
     */
    public IntItem mFeedbackAllParams;

    @SettingsDesc(value = "是否直接退出海信旋转屏")
    public IntItem mFinishHisenseDirectly;

    /**
     * Key finish_home_activity_in_cast, default 0.
     */
    @SettingsDesc(value = "直播投屏启动时销毁主页面")
    public IntItem mFinishHomeActivityInCast;

    /**
     * Default 20 * 1000 = 20000 in category_cache_time.
     */
    public IntItem mFirstDelayRequestCategory;

    /**
     * Key first_frame_for_short_video, default 0. The animation switch below defaults to 1.
     */
    @SettingsDesc(value = "是否针对沉浸式中视频开启首帧图代替封面图")
    public IntItem mFirstFrame4ShortVideo;

    /**
     * Key first_frame_for_short_video_anim, default 1, sync mode 1.
     */
    @SettingsDesc(value = "是否开启首帧图代替封面图隐藏动效")
    public IntItem mFirstFrame4ShortVideoAnim;

    /**
     * Default 5 in screen_guide_config.
     */
    @SettingsDesc(value = "首个引导延后出现的时间:秒")
    public IntItem mFirstGuideShowDelayTime;

    /**
     * Default 0 with false as the third argument.
     */
    public IntItem mFirstNTimesToShowDiggGuideLocalSetting;

    /**
     * Default 0 with false as the third argument, like the digg variant above.
     */
    public IntItem mFirstNTimesToShowGuideLocalSetting;

    public IntItem mFixAcodecCheckCrash45Enabled;

    public IntItem mFixCocurrentGcCrashEnabled;

    public IntItem mFixDynamicProxyCrashEnabled;

    public IntItem mFixLoadDexCrashForGc4Enabled;

    /**
     * Key fix_hardware_crash, default 1.
     */
    @SettingsDesc(value = "修复视频硬解crash开关")
    public IntItem mFixVideoHardwareCrash;

    /**
     * Key fixed_width_time_view, default 0, sync mode 1.
     */
    @SettingsDesc("播放进度是否固定宽度")
    public IntItem mFixedWidthTimeView;

    /**
     * The default is the JSON text built in addItems with nine fixed keys.
     */
    @SettingsDesc("浮窗登录文案")
    public StringItem mFloatLoginTitle;
    /**
     * Registered in short_video_experiment as focus_keep, default 0, sync mode 1.
     */
    public IntItem mFocusKeep;

    /**
     * Key forbid_adaptive_playback, default 0, while query_adaptive_playback defaults to 1.
     */
    public IntItem mForbidAdaptivePlayback;

    /**
     * Player-adapt key forbid_dummy_surface, default 1. mForbiddenDummySurface is a separate live
     * key with the same default.
     */
    @SettingsDesc("禁用dummysurface")
    public IntItem mForbidDummySurface;


    /**
     * Key forbid_finished_live_room, default 1.
     */
    @SettingsDesc("直播是否本地进行Finish直播间的屏蔽")
    public IntItem mForbidFinishedLiveRoom;


    /**
     * Key forbid_shutdown_old_source_repeatly, default 0, sync mode 1.
     */
    @SettingsDesc("禁用重复关闭老资源")
    public IntItem mForbidShutdownOldSourceRepeatly;


    /**
     * Registered in tv_net_config as forbid_webview, default 0, sync mode 0.
     */
    @SettingsDesc("是否禁止使用 webview,某些机型会崩溃")
    public IntItem mForbidWebView;


    /**
     * Key live_forbidden_dummy_surface, default 1, sync mode 1.
     */
    @SettingsDesc("直播是否禁用dummySurface")
    public IntItem mForbiddenDummySurface;


    /**
     * Registered in tv_ad_config as forbidden_req_patch_channel_list. Its default set has one
     * entry, filled in addItems.
     */
    @SettingsDesc("限制请求前贴")
    public StringSetItem mForbiddenReqPatch;


    /**
     * Key force_hard_player, default 0.
     */
    @SettingsDesc("强制硬解开关")
    public IntItem mForceHardPlayer;


    /**
     * Key force_progress_one_dip, default 0.
     */
    @SettingsDesc("某些特殊机型的绘制问题解决需要设置为1Dip")
    public IntItem mForceProgressOneDip;


    /**
     * pkg_channel_config key force_stop_process, default 0.
     */
    @SettingsDesc("强制停止进程")
    public IntItem mForceStopProcess;


    /**
     * The only item in the inline update_config group, default 1.
     */
    @SettingsDesc("修复强升320到352问题")
    public IntItem mForceUpdateFix;


    /**
     * Registered in device_register as force_refresh_did, default 0.
     */
    @SettingsDesc("强制清洗Did")
    public IntItem mForeceRefreshDid;


    /**
     * Key frame_nums_in_mediacodec, default 15, sync mode 1. The long-video variant uses the same
     * default.
     */
    public IntItem mFrameNumsInMediacodec;

    /**
     * Key frame_nums_in_mediacodec_long, default 15, sync mode 1.
     */
    public IntItem mFrameNumsInMediacodecLongVideo;


    /**
     * Key frame_rate_boost, default 0.
     */
    public IntItem mFrameRateBoost;

    /**
     * Key fresco_disk_cache_opt, default 0.
     */
    public IntItem mFrescoDiskCacheOpt;

    public IntItem mFrescoResizeOption;

    /**
     * Default 1000 * 60 * 10 = 600000, ten minutes in milliseconds.
     */
    public IntItem mFrontPatchAdColdBootRequestDelayTime;

    /**
     * Default 1000 for front_patch_ad_max_request_duration.
     */
    public IntItem mFrontPatchAdMaxRequestDuration;

    /**
     * Default 90 for front_patch_ad_min_video_duration.
     */
    public IntItem mFrontPatchAdVideoDuration;


    /**
     * Registered in long_connection_config as frontier_enable, default 0.
     */
    @SettingsDesc("Frontier 总开关")
    public IntItem mFrontierEnable;

    /**
     * Key full_screen_board_delay_init, default 1, sync mode 1.
     */
    public IntItem mFullScreenBoardDelayInit;

    /**
     * Default 3, sync mode 1.
     */
    @SettingsDesc("全屏购买成功浮层展现多久后自动消失")
    public IntItem mFullScreenPurchaseSuccessLayerDismissTime;


    /**
     * Default 5 for gauss_blur_v2_radius.
     */
    @SettingsDesc("优化版高斯模糊默认radius值")
    public IntItem mGaussBlurV2Radius;


    /**
     * Default 0, sync mode 1.
     */
    @SettingsDesc("针对小视频频道高斯模糊显示逻辑优化")
    public IntItem mGaussImageBackgroundOpt4SmallScene;


    /**
     * Registered in tv_net_config as get_ipv4_and_ipv6, default 1.
     */
    @SettingsDesc("获取ipv4和ipv6地址添加大屏Applog的header中")
    public IntItem mGetIpv4AndIpv6;


    /**
     * Key giveback_codec_early, default 0.
     */
    @SettingsDesc("提前归还codec")
    public IntItem mGivebackCodecEarly;


    /**
     * Key gson_hook, default 1.
     */
    @SettingsDesc("是否打开4.x skyworth系统gson hook功能，解决Boolean问题")
    public IntItem mGsonHook;


    /**
     * Default 20, read with the 10L minimum seconds below.
     */
    @SettingsDesc("双击点赞提示的最小观看百分比0-100")
    public IntItem mGuideDoubleClickOKMinPercent;


    /**
     * LongItem default 10L.
     */
    @SettingsDesc("双击点赞提示的最小观看时长:秒")
    public LongItem mGuideDoubleClickOKMinSecond;


    /**
     * Default 1, while the normal-user cap defaults to 3.
     */
    @SettingsDesc("新用户每种类型引导最大次数")
    public IntItem mGuideMaxCountNewUser;


    /**
     * Default 3.
     */
    @SettingsDesc("老用户每种类型引导最大次数")
    public IntItem mGuideMaxCountNormal;


    /**
     * Default 1.
     */
    @SettingsDesc("当天每种类型引导最大次数")
    public IntItem mGuideMaxCountOneDay;


    /**
     * Default 3.
     */
    @SettingsDesc("播控消失多久后展示下一个引导:秒")
    public IntItem mGuideShowAfterControlDismissDelay;


    /**
     * Key guide_view_later_init, default 0, sync mode 1.
     */
    @SettingsDesc("GuideView是否按需初始化")
    public IntItem mGuideViewLaterInit;


    /**
     * Registered in the gecko config group with false as the third argument, default 0.
     */
    @SettingsDesc("是否展示h5调试相关信息")
    public IntItem mH5DebugInfoEnable;


    /**
     * Default 300, paired with auto_close_half_login (default 0).
     */
    @SettingsDesc("半屏 类型的登录面板展示多久后自动关闭,单位s")
    public IntItem mHalfLoginViewCloseDuration;


    /**
     * Assigned twice in addItems with the same key and default 1. The second item is the one this
     * field keeps.
     */
    @SettingsDesc("启用硬件加速")
    public IntItem mHardwareAccEnable;


    /**
     * Default 0, which the annotation gives as the not-consulted value.
     */
    @SettingsDesc("是否隐藏猜你喜欢,默认0,不参与判断,1 隐藏,-1不隐藏")
    public IntItem mHideDetailRecommend;


    /**
     * Default 0.
     */
    @SettingsDesc("是否隐藏菜单键提示,默认0,不参与判断,1 隐藏,-1不隐藏")
    public IntItem mHideMenu;


    /**
     * Default -1, unlike hide_menu and hide_lv_detail_recommend, which default to 0.
     */
    @SettingsDesc("是否隐藏搜索,默认0,不参与判断,1 隐藏,-1不隐藏")
    public IntItem mHideSearch;


    /**
     * Registered in teenager_mode with an empty set default and sync mode 1.
     */
    @SettingsDesc("不可展现青少年模式入口的PackageType")
    public StringSetItem mHideTeenagerEntrancePackageType;


    /**
     * Default -1, where the annotation lists 0 as the not-handled value.
     */
    @SettingsDesc("是否隐藏观看数,默认0不处理,-1不隐藏,1隐藏")
    public IntItem mHideWatchCount;


    /**
     * Default 5. The _v2 key below defaults to 1820.
     */
    public IntItem mHighestVideoResolution;

    /**
     * Default 1820.
     */
    public IntItem mHighestVideoResolutionV2;


    /**
     * Default 0 with sync mode 1 in pkg_channel_config.
     */
    @SettingsDesc("是否启用Hisense旋转屏")
    public IntItem mHisenseRotateEnable;


    /**
     * Empty default in video_player_config.
     */
    @SettingsDesc("假期高峰时间")
    public StringItem mHolidayPeakTime;


    /**
     * Empty default. The annotation gives the expected form as month.day ranges joined by
     * semicolons.
     */
    @SettingsDesc("假期时间例子：07.30-09.01;02.01-03.01")
    public StringItem mHolidayTime;

    /**
     * Default 5000.
     */
    public IntItem mHomeSceneDelayInitTime;


    /**
     * Default 3.
     */
    @SettingsDesc("热点抖音水印浮层展示多久后自动隐藏,单位s")
    public IntItem mHotRightBottomLayerShowDuration;


    /**
     * Default 0 with sync mode 1. Its timeout defaults to 60000.
     */
    @SettingsDesc("热点页缓存开关")
    public IntItem mHotTopicCache;


    /**
     * Default 1 * 60 * 1000 = 60000, sync mode 1.
     */
    @SettingsDesc("热点页缓存过期时间")
    public IntItem mHotTopicCacheTimeout;


    /**
     * Key hot_topic_play_opt, default 0, sync mode 1.
     */
    @SettingsDesc("热点频道是否提前开播")
    public IntItem mHotTopicPlayOpt;


    /**
     * Default 15 with false as the third argument.
     */
    @SettingsDesc("热点卡片在视频结束前ns展示,单位s")
    public IntItem mHotTopicTipCardShowTimeBeforeVideoRelease;


    /**
     * Empty default in tv_feedback_config.
     */
    @SettingsDesc("客服热线方式一扫码文案")
    public StringItem mHotlineFirstMethodQrCodeText;


    /**
     * Default 1 with sync mode 1 in pkg_channel_config.
     */
    @SettingsDesc("华为联合登陆")
    public IntItem mHwUnionLoginEnable;


    /**
     * Registered with default 1, then set to 0 in addItems when ChannelUtils reports an IPTV
     * channel or teenager mode.
     */
    @SettingsDesc("激励广告开关")
    public IntItem mIadEnable;


    /**
     * Default 60, sync mode 1.
     */
    @SettingsDesc("激励广告倒计时出现的时机")
    public IntItem mIadFreeTimeUntilFinishedToShowFullTips;


    /**
     * Default 0, sync mode 1.
     */
    @SettingsDesc("沉浸式推荐频道支持激励广告")
    public IntItem mIadInFeed;


    /**
     * Null default, while the other iad text items default to an empty string.
     */
    @SettingsDesc("沉浸式推荐频道激励广告文案")
    public StringItem mIadInFeedText;

    /**
     * Default 0, sync mode 1.
     */
    @SettingsDesc("激励广告入口及任务页面优化")
    public IntItem mIadOpt;


    @SettingsDesc("试看贴纸上激励广告按钮的文案")
    public StringItem mIadOptAdTipButtonText;


    @SettingsDesc("收银台banner获焦文案")
    public StringItem mIadOptBannerFocusedText;


    @SettingsDesc("收银台banner未获焦文案")
    public StringItem mIadOptBannerNormalText;


    @SettingsDesc("详情页激励广告按钮气泡文案")
    public StringItem mIadOptFreeButtonCornerText;


    @SettingsDesc("详情页激励广告按钮文案")
    public StringItem mIadOptFreeButtonText;


    @SettingsDesc("试看将要结束，倒计时文案")
    public StringItem mIadOptTrialCountdownTip;


    @SettingsDesc("试看贴纸的文案")
    public StringItem mIadOptTrialTip;


    @SettingsDesc("试看贴纸上会员按钮的文案")
    public StringItem mIadOptVipTipButtonText;


    /**
     * Default 0, sync mode 1.
     */
    @SettingsDesc("系统播放器禁止设置header开关")
    public IntItem mIgnoreSetHeader4OSPlayer;


    /**
     * Key ignore_set_os_payer_playback_params, default 1.
     */
    @SettingsDesc("是否去掉系统播放器设置倍速功能")
    public IntItem mIgnoreSetSystemOSPlayerPlaybackParams;


    /**
     * Default 0.
     */
    @SettingsDesc("是否去掉startingCover的封面图显示")
    public IntItem mIgnoreStartingCoverImageShow;


    /**
     * Default 0, sync mode 1.
     */
    @SettingsDesc("针对推荐频道黑色背景显示逻辑优化")
    public IntItem mImageBackgroundOpt4ImmersiveSVPageScene;


    /**
     * Key image_cover_gauss_scale in tv_ecommerce_config, default 12.
     */
    @SettingsDesc("高斯模糊图片缩放比例")
    public IntItem mImageCoverGaussScale;


    /**
     * Registered in statusbar_config as download_image_retry_interval, 1000L.
     */
    public LongItem mImageRetryInterval;


    /**
     * Default 0, sync mode 1. Its timeout defaults to 60000.
     */
    @SettingsDesc("沉浸式频道缓存开关")
    public IntItem mImmersiveCache;


    /**
     * Default 60000, sync mode 1.
     */
    @SettingsDesc("沉浸式频道缓存过期时间")
    public IntItem mImmersiveCacheTimeout;

    /**
     * Key commercial_immersive_qr_code_text, empty default.
     */
    @SettingsDesc("推荐流电商大卡替换文案")
    public StringItem mImmersiveVideoText;


    /**
     * Default 5, sync mode 1.
     */
    @SettingsDesc("互动区域弹幕气泡数量")
    public IntItem mInteractionBubbleCount;

    /**
     * Empty default in iptv_config.
     */
    public StringItem mIptvAddress;
    /**
     * Keeps the iptv_config group. Its children are the phone, time and address strings, each with
     * an empty default.
     */
    private NestedItem mIptvConfig;


    public StringItem mIptvPhone;


    /**
     * Default 30000L.
     */
    @SettingsDesc("iptvSDK初始化最终的重试间隔")
    public LongItem mIptvPurchaseLastRetryTime;


    /**
     * Default 500L.
     */
    @SettingsDesc("iptvSDK初始化重试间隔")
    public LongItem mIptvPurchaseRetryInterval;


    /**
     * Default 1.
     */
    @SettingsDesc("iptv是否等待SDK初始化完成后再进行鉴权")
    public IntItem mIptvPurchaseWaitSDK;


    /**
     * Default 2000L.
     */
    @SettingsDesc("iptvSDK初始化完成的最大时间")
    public LongItem mIptvPurchaseWaitSDKTime;

    public StringItem mIptvTime;

    /**
     * Default 0, sync mode 1, in screen_guide_config.
     */
    @SettingsDesc("是否不允许双击点赞")
    public IntItem mIsDisableDoubleClickTips;


    /**
     * Default 1.
     */
    public IntItem mIsEnableCustomAdEngine;

    /**
     * Default 1.
     */
    public IntItem mIsEnableHotBootRequestAd;


    /**
     * Default 1.
     */
    public IntItem mIsEnableSplashAdSDKNew;


    /**
     * Registered in device_register, default 0.
     */
    @SettingsDesc("是否屏蔽宿主设备注册请求")
    public IntItem mIsForbidHostDeviceRegister;


    /**
     * Registered in statusbar_config, default 1, sync mode 1.
     */
    @SettingsDesc("双行导航栏的功能按钮默认隐藏文案，获焦展示文案开关，1：隐藏，获焦后展示，0：一直展示")
    public IntItem mIsHideButtonDescWhenUnfocused;


    /**
     * BooleanItem default false.
     */
    @SettingsDesc("该vip渠道是否是IPTV")
    public BooleanItem mIsIptvVipChannel;


    /**
     * Default is the inverse of ChannelUtils.isDataAcquisitionClosed(), with sync mode 1.
     */
    @SettingsDesc("数据采集功能总开关")
    public BooleanItem mIsOpenDataAcquisition;


    /**
     * BooleanItem default true, sync mode 1.
     */
    @SettingsDesc("IPTV付费功能总开关")
    public BooleanItem mIsOpenPurchase;


    /**
     * Default 0.
     */
    @SettingsDesc("是否是lynx搜索自动播样式")
    public IntItem mIsSearchLynxAutoPlay;


    /**
     * Default 0.
     */
    @SettingsDesc("是否是Native搜索自动播样式")
    public IntItem mIsSearchNativeAutoPlay;

    /**
     * Key splash_ad_real_time_enable, default 0.
     */
    public IntItem mIsSplashSupportRealTime;
    /**
     * Default 0, sync mode 1.
     */
    @SettingsDesc("StartingCoverLayer封面隐藏是否使用动画")
    public IntItem mIsStartingCoverAnimDismiss;


    /**
     * Added top-level as video_safe_domain_list with a null default, in the middle of the portrait
     * player-adapt items.
     */
    public StringSetItem mJsBridgeWhiteList;

    /**
     * Registered in short_video_event_tracking_config, 500L.
     */
    public LongItem mKeepFocusTime;


    /**
     * Default 0.
     */
    @SettingsDesc("保留format线程")
    public IntItem mKeepFormatThreadAlive;


    /**
     * Default 0 in pkg_channel_config, with no sync mode.
     */
    @SettingsDesc("是否退后台杀进程,默认不")
    public IntItem mKillBackground;


    /**
     * Default 0 with false as the third argument.
     */
    @SettingsDesc("看正品卡片是否已经被点击过")
    public IntItem mKzpCardHasClicked;


    /**
     * Default 10, while the show-time delay defaults to 15.
     */
    @SettingsDesc("看正品卡片展示时长,单位s")
    public IntItem mKzpCardShowDuration;


    /**
     * Default 15.
     */
    @SettingsDesc("看正品卡片在视频播放后xs后展示,单位s")
    public IntItem mKzpCardShowTime;


    /**
     * Default 0, sync mode 1.
     */
    @SettingsDesc("长视频页缓存开关")
    public IntItem mLVCache;


    /**
     * Default 60000, sync mode 1.
     */
    @SettingsDesc("长视频页缓存过期时间")
    public IntItem mLVCacheTimeout;


    /**
     * Default set holds the single entry "13".
     */
    @SettingsDesc("长视频前贴禁止展示广告内容类型")
    public StringSetItem mLVFrontCategoryForbidden;

    /**
     * Default 0.
     */
    public IntItem mLVFrontPatchAdEnable;

    /**
     * Default 1000.
     */
    public IntItem mLVFrontPatchAdMaxRequestDuration;


    /**
     * Default 0.
     */
    @SettingsDesc("长视频前贴openApi开关")
    public IntItem mLVFrontPatchAdOpenApi;


    /**
     * Key long_video_use_player_type, default 0, sync mode 1.
     */
    @SettingsDesc("长视频播放器使用0:老开关控制，1:硬解 2:软解，3:系统播放器")
    public IntItem mLVLandVideoPlayerType;


    /**
     * Key long_video_use_guess_like, default 1.
     */
    @SettingsDesc("长视频频道，猜你喜欢")
    public IntItem mLVUseGuessLike;


    /**
     * Key long_video_engine_reuse, default -1, while engine_reuse defaults to 1.
     */
    @SettingsDesc("长视频engine复用")
    public IntItem mLVVideoEngineReuse;


    /**
     * Empty default.
     */
    @SettingsDesc("投屏横屏直播默认起播清晰度")
    public StringItem mLandCastLiveDefaultResolution;


    /**
     * Default "sd". The portrait e-commerce default is "ld".
     */
    @SettingsDesc("横屏电商直播默认起播清晰度")
    public StringItem mLandECLiveDefaultQuality;

    // Settings fields for landscape video, live streaming, launch optimisation, long video and Lynx options.
    @SettingsDesc("横屏普通直播默认起播清晰度")
    public StringItem mLandNormalLiveDefaultQuality;

    /**
     * Key enable_1080_plus, default 1.
     */
    public IntItem mLandVideo1080pPlusEnable;

    /**
     * Default 0 in the landscape group.
     */
    public IntItem mLandVideo18OwnerPlayerEnable;

    /**
     * Default 1.
     */
    public IntItem mLandVideoOSPlayerButtonVisible;

    // 播放器适配配置
    public IntItem mLandVideoOSPlayerEnable;

    /**
     * Landscape softdecode default from a DeviceUtils check.
     */
    public IntItem mLandVideoSoftDecodeEnable;

    /**
     * Default 0.
     */
    @SettingsDesc("是否用横版视频的265配置来代替竖版视频配置")
    public IntItem mLandVideoH265EnableReplacePortVideo;

    /**
     * Default from the same DeviceUtils check as the portrait softdecode default.
     */
    @SettingsDesc("横版软解码开关代替竖版软解码")
    public IntItem mLandVideoSoftDecodeReplacePortVideo;

    /**
     * Key system_player_use_h264, default 0.
     */
    @SettingsDesc("系统播放器默认使用264,0:不默认使用264,1:默认使用264")
    public IntItem mLandSystemVideoForce264;

    /**
     * Default 0, sync mode 1.
     */
    @SettingsDesc("系统播放器是否支持265")
    public IntItem mLandSystemVideoH265Enable;

    /**
     * Default from a DeviceUtils check, sync mode 1.
     */
    @SettingsDesc("横版视频支持265")
    public IntItem mLandVideoH265Enable;

    /**
     * Key enable_4k_30fps, default 0, sync mode 1.
     */
    @SettingsDesc("横版4K开关")
    public IntItem mLandVideo4K30Enable;

    /**
     * Key enable_265_with_4k_list, default 0.
     */
    @SettingsDesc("4k白名单列表中的设备是否也认为支持265")
    public IntItem mLandVideoH265EnableWith4KEnable;

    /**
     * Default 0, sync mode 0.
     */
    @SettingsDesc("启动过程体验优化策略")
    public IntItem mLaunchOptStrategy;

    /**
     * Default 0, sync mode 0.
     */
    @SettingsDesc("启动后顶部频道消失策略优化")
    public IntItem mLaunchTopDismissStrategy;

    /**
     * Key launch_video_view_opt, default 0.
     */
    @SettingsDesc("是否启用启动加速的优化")
    public IntItem mLaunchVideoContextViewOpt;

    /**
     * Default 0.
     */
    @SettingsDesc("启动优化延迟更新用户信息")
    public IntItem mLaunchLogicUserOpt;

    /**
     * Key layer_opt in the landscape player-adapt group, default 1.
     */
    @SettingsDesc("Layer优化开关")
    public IntItem mLayerOpt;

    /**
     * Key layer_opt_2 in tv_tech_config, default 0, sync mode 1.
     */
    @SettingsDesc("layer延迟初始化优化2")
    public IntItem mLayerOpt2;

    /**
     * Default 0, sync mode 1.
     */
    @SettingsDesc("启动开播优化")
    public IntItem mLaunchPlayOpt;

    /**
     * Default 0, sync mode 1.
     */
    @SettingsDesc("垂类频道新交互样式 - 左侧列表获焦播放对应视频")
    public IntItem mListCategoryInteractNewStyle;

    /**
     * Default 1, sync mode 1.
     */
    @SettingsDesc("千川广告默认启播清晰度开关")
    public IntItem mLiveAdVideoResolutionEnable;

    /**
     * Default 0.
     */
    @SettingsDesc("直播总是根据videoSizeChange调整大小")
    public IntItem mLiveAlwaysResize;

    /**
     * Escaped default text, sync mode 1.
     */
    @SettingsDesc("直播领券面板新UI顶部提示文案")
    public StringItem mLiveApplyCouponLayoutTopHint;

    /**
     * Key live_mediacodec_async, default 0, sync mode 1.
     */
    @SettingsDesc("直播MediaCodec异步开关")
    public IntItem mLiveAsyncMediaCodec;

    /**
     * LongItem built from the int literal 2000, widened to long. The e-commerce variant uses 3000.
     */
    @SettingsDesc("推荐频道直播结束后自动slide的时间")
    public LongItem mLiveAutoNextTime;

    /**
     * Default 10, sync mode 1.
     */
    @SettingsDesc("直播间封面高斯模糊")
    public IntItem mLiveBlurRadius;

    /**
     * Default 1 in channel_ui_config.
     */
    @SettingsDesc("Live Cell左下角标签")
    public IntItem mLiveCellBottomLeftLabel;

    /**
     * Default 0, sync mode 1.
     */
    @SettingsDesc("直播降read线程负载")
    public IntItem mLiveChangeBufferSpeed;

    /**
     * Default 0, sync mode 1.
     */
    @SettingsDesc("直播硬解丢帧")
    public IntItem mLiveCodecFramesDrop;

    @SettingsDesc("搜素直播间右上角两字文案")
    public StringItem mLiveCornerLabel;

    @SettingsDesc("直播券唤起绑定抖音面板底部提示文案")
    public StringItem mLiveCouponBindDyLayoutBottomHint;

    @SettingsDesc("直播券唤起绑定抖音面板提示文案")
    public StringItem mLiveCouponBindDyLayoutText;

    /**
     * Default 8000.
     */
    @SettingsDesc("直播券弹窗领券后展示时长")
    public IntItem mLiveCouponDialogAppliedShowTime;

    @SettingsDesc("直播券唤起登录面板底部提示文案")
    public StringItem mLiveCouponLoginLayoutBottomHint;

    @SettingsDesc("直播券唤起登录面板提示文案")
    public StringItem mLiveCouponLoginLayoutText;

    /**
     * Default 3, sync mode 1.
     */
    @SettingsDesc("直播间券样式")
    public IntItem mLiveCouponStyle;

    @SettingsDesc("直播商列旁券提示")
    public StringItem mLiveCouponTopTipText;

    /**
     * Key live_delay_init, default 1.
     */
    @SettingsDesc("直播SDK启动时初始化")
    public IntItem mLiveDelayInit;

    /**
     * Default 0, sync mode 1.
     */
    @SettingsDesc("直播相关api屏蔽上报")
    public IntItem mLiveDisableApiMonitor;

    @SettingsDesc("直播硬解丢帧-当音画不同步时")
    public IntItem mLiveDropWhenAVOutSyncing;

    @SettingsDesc("直播硬解丢帧-当视频渲染是丢帧状态时")
    public IntItem mLiveDropWhenVoIsInDropsSate;

    /**
     * LongItem default 2000L, sync mode 1.
     */
    @SettingsDesc("电商信息更新间隔")
    public LongItem mLiveEcommerceUpdateInterval;

    /**
     * Default 0, sync mode 1.
     */
    @SettingsDesc("直播增大AudioTraceBufferSize")
    public IntItem mLiveEnlargeAudioTrackBufferSize;

    /**
     * Default 1.
     */
    @SettingsDesc("直播图片替换域名开关")
    public IntItem mLiveImageUrlReplace;

    /**
     * Default 1.
     */
    @SettingsDesc("直播内流是否使用Stream接口")
    public IntItem mLiveInnerUseStream;

    /**
     * LongItem built from the int literal 4000.
     */
    @SettingsDesc("媒体直播间layer消失时间")
    public LongItem mLiveLayerDismissTime;

    @SettingsDesc("直播商列旁券领取限制文案")
    public StringItem mLiveLeftBottomCouponLimitText;

    @SettingsDesc("直播商列旁券主标题文案")
    public StringItem mLiveLeftBottomCouponTitle;

    @SettingsDesc("直播是否展示右下角来自抖音logo")
    public IntItem mLiveLogoFromDyCorner;

    /**
     * Default 0, sync mode 1. The min duration also defaults to 0.
     */
    @SettingsDesc("audiotrack max buffersize")
    public IntItem mLiveMaxAudioTrackDurationUs;

    /**
     * Default depends on the stored quality_settings_recursion value: 2000 on a low device when
     * that value is 0, otherwise 1000.
     */
    @SettingsDesc("直播间消息轮训间隔")
    public IntItem mLiveMessageInterval;

    @SettingsDesc("audiotrack min buffersize")
    public IntItem mLiveMinAudioTrackDurationUs;

    @SettingsDesc("直播硬解失败回退NativeRender")
    public IntItem mLiveNativeRender;

    /**
     * Default 0.
     */
    @SettingsDesc("非电商直播是否屏蔽消息")
    public IntItem mLiveNeverFetchMessage;

    /**
     * Empty default.
     */
    @SettingsDesc("直播播放策略参数")
    public StringItem mLivePlayStrategyConfig;

    @SettingsDesc("prepared之后添加直播SurfaceView")
    public IntItem mLivePlayerAttachSurfaceViewAfterPrepared;

    /**
     * Default 0, sync mode 1.
     */
    @SettingsDesc("直播软解开关")
    public IntItem mLivePlayerSoftDecode;

    /**
     * Default 10.
     */
    @SettingsDesc("直播线程优先级")
    public IntItem mLivePlayerThreadPriority;

    /**
     * Default text in tv_live_config.
     */
    @SettingsDesc("直播间角标文案，下发为空时不展示")
    public StringItem mLivePlayingText;

    /**
     * Default 0, sync mode 1. It is separate from the player-adapt rec_buffer_thresh.
     */
    @SettingsDesc("直播降read线程负载buffer阈值")
    public IntItem mLiveRecBufferThresh;

    @SettingsDesc("直播是否启用上报线程优化")
    public IntItem mLiveReportThreadOpt;

    /**
     * Default 1.
     */
    @SettingsDesc("直播是否请求进房接口")
    public IntItem mLiveRequestEnterRoom;

    /**
     * Registered in the portrait player-adapt group, 60000L.
     */
    @SettingsDesc("领取直播券/红包请求失败后的轮询请求频率（单位ms)")
    public LongItem mLiveRequestFailPollingTime;

    /**
     * LongItem built from the int literal 1000, sync mode 1.
     */
    @SettingsDesc("直播间人数变化间隔")
    public LongItem mLiveRoomUserUpdateInterval;

    /**
     * Default 0.
     */
    @SettingsDesc("直播mediacodec单实例")
    public IntItem mLiveSingleMediacodec;

    @SettingsDesc("直播起播音画同步")
    public IntItem mLiveStartPlaySync;

    /**
     * Default text in search_config.
     */
    @SettingsDesc("搜素直播间未下发title时的文案")
    public StringItem mLiveTitle;

    /**
     * Default 0, sync mode 1.
     */
    @SettingsDesc("直播使用TextureView")
    public IntItem mLiveUseTextureView;

    @SettingsDesc("长视频引导Tips提示")
    public StringItem mLvDefaultGuideTips;

    // region 长视频设置
    public IntItem mLongVideoEnableAsyncPlayer;
    // 长视频默认标签页
    @SettingsDesc("长视频筛选页默认Tab名称")
    public StringItem mLvDefaultCategoryName;

    /**
     * Default 2, sync mode 1.
     */
    @SettingsDesc("loadmore提前量个数控制")
    public IntItem mLoadMorePreNum;

    /**
     * Default 1000 * 60 * 60 = 3600000.
     */
    @SettingsDesc("长视频VideoModel超时时长")
    public IntItem mLongVideoModelValidTime;

    /**
     * Default 1. The encrypted HLS switch below also defaults to 1, while short video HLS defaults
     * to 0.
     */
    public IntItem mLongVideoHLSEnable;
    public IntItem mLongVideoEncryptHLSEnable;

    /**
     * Key open_lower_device, default 1.
     */
    public IntItem mLocalOpenLowerDevice;

    /**
     * Key video_replay_from_start_time, default 5000.
     */
    public IntItem mLongVideoReplayFromStartTime;
    @SettingsDesc("长视频网络分级上报采样间隔")
    public IntItem mLongVideoNetLevelSampleInterval;
    /**
     * Empty default in request_config.
     */
    @SettingsDesc("支持长视频强插到推荐的渠道")
    public StringItem mLongInRecommChannel;
    /**
     * Default 1. The user-count switch defaults to 0.
     */
    @SettingsDesc("长视频频道的直播是否展示主播信息")
    public IntItem mLvTopLiveInfo;
    @SettingsDesc("长视频频道的直播是否展示观看人数")
    public IntItem mLvTopLiveUserCount;

    /**
     * Default 0. The long-video downgrade tuning values next to it are 2 buffers, 15000 buffer
     * time, a 40000 period and a -1 start buffer time.
     */
    public IntItem mLongVideoDowngradeResolutionEnable;
    public IntItem mLongVideoDowngradePlayingBufferNum;
    public IntItem mLongVideoDowngradePlayingBufferTime;
    public IntItem mLongVideoDowngradeBufferPeriod;
    /**
     * Default -1, while the short-video counterpart defaults to 3000.
     */
    public IntItem mLongVideoDowngradePlayStartBufferTime;
    public StringItem mLongVideoReportReason;

    @SettingsDesc("长视频cdn类型开关")
    public IntItem mLongVideoDataLoaderCDNType;
    /**
     * Default 1. Its main and backup DNS types default to 2 and 0.
     */
    @SettingsDesc("是否开启劫持检测")
    public IntItem mLongVideoDashHiJack;
    public IntItem mLongVideoDashSkipStreamInfo;
    public IntItem mLongVideoDashAudioRangeSize;
    public IntItem mLongVideoDashVideoRangeSize;
    /**
     * Default 1, sync mode 1, while the short and small video counterparts default to 0.
     */
    public IntItem mLongVideoCanConfigDash;
    @SettingsDesc("长视频预加载优化-从指定时间点预加载")
    public IntItem mLongVideoPreloadOpt;

    @SettingsDesc("长视频启用数据模块开关")
    public IntItem mLongVideoDataLoaderEnable;
    @SettingsDesc("抽奖商品不支持购买文案")
    public StringItem mLotteryItemBigCardDesc;
    @SettingsDesc("dash音频range时长")
    public IntItem mLongVideoDashAudioRangeTime;
    @SettingsDesc("dash视频range时长")
    public IntItem mLongVideoDashVideoRangeTime;
    /**
     * Default 3, while the short-video range mode defaults to 0.
     */
    @SettingsDesc("dash的range mode")
    public IntItem mLongVideoDashRangeMode;
    @SettingsDesc("劫持重试main dns类型")
    public IntItem mLongVideoDashHiJackMainDNSType;
    @SettingsDesc("劫持重试backup dns类型")
    public IntItem mLongVideoDashHiJackBackupDNSType;
    @SettingsDesc("dash打开超时配置")
    public IntItem mLongVideoDashEnableOpenTimeout;

    /**
     * Default 2, the same as the short-video read mode.
     */
    @SettingsDesc("dash io读取模式")
    public IntItem mLongVideoDashReadMode;
    // endregion

    // 是否在插件内开启低优任务优化
    @SettingsDesc("是否在插件内开启低优任务优化")
    public IntItem mLowPriorityOpt;

    /**
     * Default 0.
     */
    public IntItem mLaunchMessageScheduler;

    /**
     * Default 2, paired with a memory size default of 512.
     */
    public IntItem mLowDeviceCpuCount;

    /**
     * Default 512.
     */
    public IntItem mLowDeviceMemorySize;

    public IntItem mLottieOpt;

    // region 长连接配置项
    // 长连接总开关，ByteSync + Frontier
    @SettingsDesc("长连接总开关，ByteSync + Frontier")
    public IntItem mLongConnectionEnable;

    // 临时，长连接不同策略实验开关
    @SettingsDesc("临时,长连接不同策略实验开关https://wiki.example/doc")
    public IntItem mLongConnectionCategory;
    // endregion

    // 二维码登录优化，业务开关
    @SettingsDesc("二维码登录优化，业务开关")
    public IntItem mLongConnectionQRCodeLoginEnable;

    // 二维码登录，长连接优化后的轮询间隔，默认5000
    @SettingsDesc("二维码登录，长连接优化后的轮询间隔，默认5000")
    public IntItem mLongConnectionQRCodePollingInterval;

    /**
     * Escaped default text in tv_account_config.
     */
    @SettingsDesc("登录sticker卡片文案")
    public StringItem mLoginStickerHint;
    /**
     * Default 6, sync mode 1.
     */
    @SettingsDesc("sticker形态的登录引导面板允许展示多久,单位s")
    public IntItem mLoginStickerShowTime;
    /**
     * Default 6, sync mode 1.
     */
    @SettingsDesc("notice形态的登录引导面板允许展示多久,单位s")
    public IntItem mLoginShapeNoticeShowTime;
    /**
     * Empty default.
     */
    @SettingsDesc("notice形态的登录引导面板icon的url")
    public StringItem mLoginShapeNoticeIconUrl;
    /**
     * Default 1.
     */
    @SettingsDesc("是否允许开启登录引导")
    public IntItem mLoginGuideEnable;

    /**
     * Null default, unlike the empty HashSet defaults of other sets in the same group.
     */
    @SettingsDesc("Lynx Gecko资源匹配前缀")
    public StringSetItem mLynxGeckoPrefixList;
    @SettingsDesc("是否开启lynx异步初始化")
    public IntItem mLynxPluginInitAsync;
    /**
     * Default 5 * 1000 = 5000.
     */
    @SettingsDesc("开启lynx插件预热的延时时间")
    public IntItem mLynxPluginPreloadDelayInitTime;
    @SettingsDesc("是否开启TTnet进行res下载")
    public IntItem mLynxEnableTTNetDownload;
    /**
     * Default "{}".
     */
    @SettingsDesc("lynx透穿给前端的setting配置")
    public StringItem mLynxControlSettings;
    @SettingsDesc("是否开启Lynx页面VideoShop")
    public IntItem mLynxEnableVideoShop;

	/**
	 * Default 0. All six storage-module tuning values default to 0.
	 */
	@SettingsDesc("开启存储模块后网络下载loader转buffer的大小")
	public IntItem mSTORingBufferSize;

	@SettingsDesc("开启存储模块IO写入控制策略：低于该值不限制写入")
	public IntItem mSTOIOWriteLimitTH1;

	@SettingsDesc("开启存储模块IO写入控制策略：高于该值禁用磁盘写入")
	public IntItem mSTOIOWriteLimitTH2;

	@SettingsDesc("开启存储模块，超过此时间无播放任务释放缓存buffer")
	public IntItem mSTOMaxIdleTimeSec;

	@SettingsDesc("local-server模式播放任务下载可以超出播放器读取的位置大小")
	public IntItem mSTOPlayDLDWinSizeLS;

	@SettingsDesc("native-mdl模式下播放任务下载可以超出播放器读取的位置大小")
	public IntItem mSTOPlayDLDWinSizeNM;

	/**
	 * Empty default in screen_guide_config.
	 */
	@SettingsDesc("遥控器样式")
	public StringItem mRemoteControlConfig;

	/**
	 * Default 0.
	 */
	@SettingsDesc("是否启用在插件侧预加载在首页封面图")
	public IntItem mPreloadCoverOnPlugin;

	/**
	 * Default 1, sync mode 1.
	 */
	public IntItem mPreloadFeedDataEnable;

	/**
	 * Default 0.
	 */
	@SettingsDesc("是否启用预加载首页数据")
	public IntItem mPreloadImmersiveDataEnable;

	/**
	 * Key immersive_channel_preload_enable, default 1.
	 */
	public IntItem mPreloadImmersiveVideoEnable;

	/**
	 * Key preload_gson_adapter_switch, default 0.
	 */
	@SettingsDesc("提前加载Gson Adapter")
	public IntItem mPreloadGsonAdapter;

	/**
	 * Key quality_preload_opt_plugin, default 0, sync mode 1.
	 */
	@SettingsDesc("预加载Class")
	public IntItem mPreloadOpt;

	/**
	 * Key preload_res_clean, default 1.
	 */
	public IntItem mPreloadResCleanEnable;

	/**
	 * Default 1.
	 */
	@SettingsDesc("是否在插件内进行重新加载")
	public IntItem mPreloadRetry;

	/**
	 * Default 0, sync mode 0.
	 */
	@SettingsDesc("预取挽留弹窗的策略")
	public IntItem mPreloadExitDialogStrategy;

	/**
	 * Default 8 * 60 * 1000 = 480000, eight minutes in milliseconds.
	 */
	@SettingsDesc("预取挽留弹窗的时间")
	public IntItem mPreloadExitDialogTime;


	/**
	 * Default 0, sync mode 1, the same as the _new variant.
	 */
	@SettingsDesc("是否使用videoModel下发的精准预加载大小")
	public IntItem mPreloadVideoModelWithPacketOffset;

	@SettingsDesc("是否使用videoModel下发的精准预加载大小 new")
	public IntItem mPreloadVideoModelWithPacketOffsetNew;

	/**
	 * Default 0, sync mode 1.
	 */
	@SettingsDesc("是否启用预加载宿主异常兜底")
	public IntItem mPreloadFallback;

	/**
	 * Default 1.
	 */
	@SettingsDesc("二维码描述文案是否使用FakeBoldSpan")
	public IntItem mQrCodeDescUseFakeBoldSpan;

	@SettingsDesc("千川电商大卡新样式二维码文案")
	public StringItem mQCNewStyleQRCodeDesc;

	@SettingsDesc("千川电商大卡新样式4567二维码文案")
	public StringItem mQCStyle4567QRCodeDesc;

	/**
	 * Default 3, sync mode 1.
	 */
	@SettingsDesc("有网的情况下，登录二维码的最大重试次数，默认3")
	public IntItem mQRCodeMaxRetryTimes;

	/**
	 * 千川直播广告字样
	 */
	@SettingsDesc("千川直播广告主头像上的文字")
	public StringItem mQianChuanLiveTag;

	/**
	 * 千川直播广告进入直播间的提示
	 */
	@SettingsDesc("千川直播广告进入直播间的提示")
	public StringItem mQianchuanEnterLiveRoomHint;

	/**
	 * LongItem default 1000L.
	 */
	@SettingsDesc("千川短视频广告展示讲解卡的时间")
	public LongItem mQianchuanShowCardDelayTime;

	@SettingsDesc("小视频频道是否展示千川短视频广告")
	public IntItem mQianchuanSmallVideoAd;

	@SettingsDesc("千川短视频广告封面图是否强制使用https")
	public IntItem mQianchuanSmallVideoAdForceHttpsCover;

	@SettingsDesc("旋转屏是否展示千川短视频广告")
	public IntItem mQianchuanSmallVideoAdOnRotateScreenScene;

	@SettingsDesc("小视频频道是否展示千川直播电商广告")
	public IntItem mQianchuanSmallVideoLiveAd;

	@SettingsDesc("旋转屏是否展示千川短视频广告")
	public IntItem mQianchuanSmallVideoLiveAdOnRotateScreenScene;

	/**
	 * Default 0.
	 */
	public IntItem mReduceLayoutHierarchyEnabled;

	/**
	 * 快速切换视频
	 */
	@SettingsDesc("快速切换视频")
	public IntItem mQuickSwitchVideo;

	/**
	 * Registered in tv_feedback_config, 1000L.
	 */
	public LongItem mQuickFeedbackMenuGap;


	/**
	 * Default 1, while forbid_adaptive_playback defaults to 0.
	 */
	public IntItem mQueryAdaptivePlayback;

	/**
	 * Default 0.
	 */
	@SettingsDesc("是否需要需要刷新surface")
	public IntItem mRefreshSurface;

	/**
	 * Default 1.
	 */
	@SettingsDesc("点击直播重试按钮是否重新加载直播间数据")
	public IntItem mRefreshLiveDataWhenFailed;

	/**
	 * Keeps the screen_guide_config group so that its children can be attached to it.
	 */
	public NestedItem mScreenGuideConfig;

	/**
	 * Key rec_buffer_thresh, default 0.
	 */
	@SettingsDesc("从下发的水位开始改变读取数据的速度，单位ms")
	public IntItem mRecBufferThresh;

	/**
	 * Default 1000 * 5 = 5000.
	 */
	@SettingsDesc("视频播放X秒后，请求首页搜索入口框词")
	public IntItem mRequestRecommendSearchWordDelayTime;

	/**
	 * Key quality_fresco_cache_opt_v1, default 0. When enabled, updateSettingsFromServer clears
	 * the disk caches after every server update.
	 */
	public IntItem mQualityFrescoCacheCleanOpt;

	public IntItem mScanWalkFixEnabledX;

	/**
	 * Default 5, sync mode 1.
	 */
	@SettingsDesc("电商promotionList接口，首刷时向前preload几个")
	public IntItem mPromotionListPreloadNum;

	/**
	 * Key key_set_surface, default 0, sync mode 1.
	 */
	@SettingsDesc("预渲染engine是否设置Surface")
	public IntItem mPrepareSetSurface;

	/**
	 * Default 0, sync mode 1.
	 */
	@SettingsDesc("启动反转实验开关")
	public IntItem mReverseLaunch;

	/**
	 * Default 500, sync mode 1.
	 */
	@SettingsDesc("启动反转实验延迟时间开关")
	public IntItem mReverseLaunchTime;


	public IntItem mQualityLaunchScopeOpt;

	public IntItem mQualityLaunchTeenOpt;

	public IntItem mQualityLaunchVipOpt;

	public IntItem mQualityCategoryOpt;

	public IntItem mQualityInnerCategoryOpt;

	/**
	 * Default 0.
	 */
	@SettingsDesc("分辨率继承优化")
	public IntItem mResolutionInherit;

	/**
	 * 非ABR升档
	 */
	@SettingsDesc("非ABR升档")
	public IntItem mResolutionUpgradeEnable;

	/**
	 * Default 1800000, thirty minutes in milliseconds.
	 */
	@SettingsDesc("非ABR升档-连续升档最小时间间隔")
	public IntItem mResolutionUpgradeMinInterval;

	/**
	 * Default 1000.
	 */
	@SettingsDesc("非ABR升档-播放时长统计周期内的卡顿阈值")
	public IntItem mResolutionUpgradeJankThreshold;

	/**
	 * Default 300000, five minutes in milliseconds.
	 */
	@SettingsDesc("非ABR升档-播放时长统计周期")
	public IntItem mResolutionUpgradePlayTimeDuration;

	/**
	 * 挽留弹窗按返回键时候显示和响应back事件的间隔
	 */
	@SettingsDesc("挽留弹窗按返回键时候显示和响应back事件的间隔")
	public IntItem mRetainDialogBackGapTime;

	/**
	 * 电商新UI是否允许出现券相关内容，目前只支持券直塞
	 */
	@SettingsDesc("电商新UI是否允许出现券相关内容，目前只支持券直塞")
	public IntItem mRetainDialogEnable;

	/**
	 * Default 0, sync mode 1.
	 */
	@SettingsDesc("激励广告老用户展示类型，1为弹窗；2为贴纸")
	public IntItem mRadicalIncentiveOldType;

	/**
	 * Key reset_animator_duration_scale, default 0.
	 */
	public IntItem mResetAnimatorDurationScaleEnabled;

	/**
	 * 新变老弹窗强制展示-方便测试
	 */
	@SettingsDesc("激励广告新变老弹窗强制展示-方便测试")
	public IntItem mRadicalIncentiveNewToOldForceShow;


	/**
	 * 会员过期弹窗强制展示-方便测试
	 */
	@SettingsDesc("激励广告会员过期弹窗强制展示-方便测试")
	public IntItem mRadicalIncentiveVipForceShow;

	/**
	 * 激励广告2.0轮询时间,单位：秒
	 */
	@SettingsDesc("激励广告2.0轮询时间,单位：秒")
	public IntItem mRadicalIncentiveDelayTime;

	/**
	 * 激励广告2.0总开关，默认开启，回退用
	 */
	@SettingsDesc("激励广告2.0总开关，默认开启，回退用")
	public IntItem mRadicalIncentiveEnable;

	/**
	 * 激励广告老用户弹窗展示x次后展示贴纸
	 */
	@SettingsDesc("激励广告老用户弹窗展示x次后展示贴纸")
	public IntItem mRadicalIncentiveOldTimes;

	/**
	 * 是否尝试重新创建codec而不是降级软解码
	 */
	@SettingsDesc("是否尝试重新创建codec而不是降级软解码")
	public IntItem mRecreateMediacodec;

	/**
	 * Default 0.
	 */
	@SettingsDesc("是否重置surfaceholder")
	public IntItem mResetSurfaceHolder;

	/**
	 * Default 3.
	 */
	@SettingsDesc("货架商品详情页主图高斯模糊radius值")
	public IntItem mProductDetailCoverGaussRadius;

	/**
	 * Default 7.
	 */
	@SettingsDesc("货架商品详情页主图高斯模糊缩放比例")
	public IntItem mProductDetailCoverGaussScale;

	@SettingsDesc("货架商详扫码提示文案")
	public StringItem mProductDetailScanHintText;

	@SettingsDesc("商详权益信息文案")
	public StringItem mProductRightsInfoText;

	@SettingsDesc("付费长视频末尾贴纸的倒计时文案")
	public StringItem mPurchaseEpisodeCountDownText;

	/**
	 * Default 30000.
	 */
	@SettingsDesc("付费长视频末尾贴纸的倒计时起始时长-单位(毫秒)")
	public IntItem mPurchaseEpisodeCountDownTime;

	@SettingsDesc("单点付费长视频末尾贴纸的文案")
	public StringItem mPurchaseEpisodePayText;

	@SettingsDesc("VIP付费长视频末尾贴纸的文案")
	public StringItem mPurchaseEpisodeVIPText;

	/**
	 * Default 0, sync mode 1.
	 */
	@SettingsDesc("付费贴纸形态")
	public IntItem mPurchaseGuideValue;

	/**
	 * Empty default.
	 */
	@SettingsDesc("付费页面的lynx schema")
	public StringItem mPurchaseLynxSchema;

	/**
	 * Default 0.
	 */
	@SettingsDesc("首页搜索入口有框词时，进入搜索页后框词放置位置，0:放置在输入框，1:强插在猜搜词首位")
	public IntItem mRecommendSearchWordDefaultPosition;

	/**
	 * Default 1.
	 */
	@SettingsDesc("视频播放xs后，请求搜索词策略开关，0:请求个性化词，1:优先请求看后搜词，无看后搜词展示个性化词")
	public IntItem mRecommendWordTypeAfterVideoPlay;

	/**
	 * 沉浸式频道上报直播的impression埋点
	 */
	@SettingsDesc("沉浸式频道上报直播的impression埋点")
	public IntItem mReportLiveImpressionInImmersivePage;

	/**
	 * 针对推荐频道去掉HotTopicEmptyLayer
	 */
	@SettingsDesc("针对推荐频道去掉HotTopicEmptyLayer")
	public IntItem mRemoveHotTopicEmptyLayer4ImmersiveSVPageScene;

	/**
	 * HomeActivity在onStop时是否需要finishActivity
	 */
	@SettingsDesc("HomeActivity在onStop时是否需要finishActivity")
	public IntItem mPrivacySettingsOK;

	/**
	 * Key list_recom_gain_focus_btn, default 0, sync mode 1.
	 */
	@SettingsDesc("垂类播放器下方自动获取焦点的按钮：0：全部作品，1 看正片 2 看合集 3 加入常看 4 点赞 5 收藏 ")
	public IntItem mSVSceneGainFocusBtn;

	/**
	 * SaveRC异步保存
	 */
	@SettingsDesc("是否异步保存播放记录")
	public IntItem mSaveRCAsync;

	/**
	 * 关于我的页面产品信息描述
	 */
	@SettingsDesc("关于我的页面产品信息描述")
	public StringItem mSceneAboutUsProductDesc;

	/**
	 * Key enable_scene_pop_anim, default 1, sync mode 1.
	 */
	@SettingsDesc("scene退出的动画")
	public IntItem mScenePopAnimEnable;

	/**
	 * Default 5.
	 */
	public IntItem mScrollCount;

	/**
	 * Default 2300, paired with an update interval of 1300.
	 */
	@SettingsDesc("强效果气泡停留时长")
	public IntItem mSEBubbleStayInterval;

	@SettingsDesc("强效果气泡更新间隔")
	public IntItem mSEBubbleUpdateInterval;

	/**
	 * Default 3. The history and guess row counts default to 2.
	 */
	@SettingsDesc("搜索中间页展示列数")
	public IntItem mSearchHotLayoutColNum;

	@SettingsDesc("搜索中间页搜你想搜展示行数")
	public IntItem mSearchHotLayoutGussRowNum;

	@SettingsDesc("搜索中间页-搜索历史-按钮样式-展示行数")
	public IntItem mSearchHotLayoutHisFlRowNum;

	@SettingsDesc("搜索中间页-搜索历史-标签样式-展示行数")
	public IntItem mSearchHotLayoutHisLabelRowNum;

	/**
	 * Default 1, sync mode 1.
	 */
	@SettingsDesc("搜索中间页历史样式开关，0为默认标签样式，1为按钮样式")
	public IntItem mSearchHotLayoutHisStyle;

	@SettingsDesc("搜索中间页-跳转完整榜单按钮，0不展示，1展示")
	public IntItem mSearchHotLayoutShowJumpBtn;

	@SettingsDesc("是否开启搜索键盘优化")
	public IntItem mSearchKeyboardOpt;
    @SettingsDesc("搜索页面lynx开关")
    public IntItem mSearchLynxEnable;
    @SettingsDesc("搜索页面的lynx url")
    public StringItem mSearchLynxUrl;
    @SettingsDesc("不同case下搜索结果重排序")
    public IntItem mSearchResultReorder;
    @SettingsDesc("搜索结果是否展示tab栏，0不展示，1展示")
    public IntItem mSearchResultSceneShowTab;
    /**
     * Default 400L.
     */
    @SettingsDesc("seek操作的延迟响应时长")
    public LongItem mSeekDelayTime;
    @SettingsDesc("精选频道内开启优化的子频道列表")
    public StringSetItem mSelectedOptimEnableList;
    /**
     * Default 1, sync mode 1.
     */
    @SettingsDesc("设备评分相关埋点上报时间间隔，单位h")
    public IntItem mSendDeviceRatingEventTimeGap;
    /**
     * Key engine_msg_timeout, default 2000.
     */
    @SettingsDesc("engine消息超时开关")
    public IntItem mSendEngineMSGTimeout;
    /**
     * Default 1.
     */
    @SettingsDesc("是否禁用 Sensor 的能力使用")
    public IntItem mSensorDisable;
    /**
     * Default 1.
     */
    @SettingsDesc("给内核设置codec_name")
    public IntItem mSetCodecName;
    /**
     * Key set_maskinfo_listener_beefore_release_or_stop, default 1, sync mode 1.
     */
    @SettingsDesc("是否销毁前设置maskInfoListener为空（有耗时操作）")
    public IntItem mSetMaskInfoListenerBeforeReleaseOrStop;
    /**
     * Default 0.
     */
    public IntItem mSetNetworkRTTLevelListener;
    @SettingsDesc("是否提前设置audiotrack参数")
    public IntItem mSetOpenVoiceEarly;
    /**
     * Key quality_settings_recursion, default 1. addLivePlayConfig also reads a key of the same
     * name straight from the store.
     */
    public IntItem mSettingsRecursionOpt;
    /**
     * Default 1000 * 15 = 15000.
     */
    public IntItem mShortJumpLongTime;
    @SettingsDesc("短触区券挂件类型2获焦提示文案")
    public StringItem mShortTouchCouponTipGainFocusText;
    @SettingsDesc("短触区券类型2挂件失焦提示文案")
    public StringItem mShortTouchCouponTipLostFocusText;
    @SettingsDesc("短触区领券气泡文案")
    public StringItem mShortTouchCouponTipText;
    /**
     * Default 0.
     */
    public IntItem mShortVideoCanConfigDash;
    public IntItem mShortVideoCanConfigMp4Bash;
    public IntItem mShortVideoDashAudioRangeSize;
    @SettingsDesc("dash音频range时长")
    public IntItem mShortVideoDashAudioRangeTime;
    @SettingsDesc("dash打开超时配置")
    public IntItem mShortVideoDashEnableOpenTimeout;
    @SettingsDesc("是否开启劫持检测")
    public IntItem mShortVideoDashHiJack;
    @SettingsDesc("劫持重试backup dns类型")
    public IntItem mShortVideoDashHiJackBackupDNSType;
    @SettingsDesc("劫持重试main dns类型")
    public IntItem mShortVideoDashHiJackMainDNSType;
    @SettingsDesc("dash的range mode")
    public IntItem mShortVideoDashRangeMode;
    @SettingsDesc("dash io读取模式")
    public IntItem mShortVideoDashReadMode;
    public IntItem mShortVideoDashSkipStreamInfo;
    public IntItem mShortVideoDashVideoRangeSize;
    @SettingsDesc("dash视频range时长")
    public IntItem mShortVideoDashVideoRangeTime;
    @SettingsDesc("中视频启用数据模块开关")
    public IntItem mShortVideoDataLoaderEnable;
    /**
     * Default 40000.
     */
    @SettingsDesc("n毫秒内的卡顿才算是有效的buffer")
    public IntItem mShortVideoDowngradeBufferPeriod;
    /**
     * Default 0, sync mode 1.
     */
    @SettingsDesc("冷启动起播卡顿时长优化")
    public IntItem mShortVideoDowngradeColdLaunchPlayStartBufferTime;
    public IntItem mShortVideoDowngradeFixUserOperated;
    /**
     * Default 3000.
     */
    @SettingsDesc("启播时有效卡顿持续的最低时长")
    public IntItem mShortVideoDowngradePlayStartBufferTime;
    /**
     * Default 2.
     */
    @SettingsDesc("播放中卡顿n次后降级")
    public IntItem mShortVideoDowngradePlayingBufferNum;
    /**
     * Default 15000.
     */
    @SettingsDesc("播放中有效卡顿持续的最低时长")
    public IntItem mShortVideoDowngradePlayingBufferTime;
    /**
     * Default 0.
     */
    @SettingsDesc("非ABR清晰度降级开关")
    public IntItem mShortVideoDowngradeResolutionEnable;
    public IntItem mShortVideoEnableAsyncPlayer;
    public IntItem mShortVideoFullscreenPreloadEnable;
    public IntItem mShortVideoHLSEnable;
    @SettingsDesc("中视频VideoModel超时时长")
    public IntItem mShortVideoModelValidTime;
    public IntItem mShortVideoMp4RangeMode;
    public IntItem mShortVideoMp4RangeSize;
    /**
     * Default 100.
     */
    public IntItem mShortVideoMp4RangeSizeForPrepare;
    public IntItem mShortVideoMp4ReadMode;
    public IntItem mShortVideoMp4SkipStreamInfo;
    /**
     * Default 0, sync mode 1.
     */
    @SettingsDesc("开启短视频预渲染")
    public IntItem mShortVideoMultiEnginePrepare;
    /**
     * Default 1.
     */
    public IntItem mShortVideoNarrowScreenLowResolution;
    @SettingsDesc("中视频网络分级上报采样间隔")
    public IntItem mShortVideoNetLevelSampleInterval;
    /**
     * Default 5000. The upper bound defaults to 15000.
     */
    @SettingsDesc("中视频点播控制播放水位开关：下限")
    public IntItem mShortVideoPreloadBufferLowBounds;
    @SettingsDesc("中视频点播控制播放水位开关：上限")
    public IntItem mShortVideoPreloadBufferUpperBounds;
    public IntItem mShortVideoPreloadEnable;
    /**
     * Default 2.
     */
    @SettingsDesc("预加载视频个数")
    public IntItem mShortVideoPreloadNum;
    /**
     * Default 1.
     */
    public IntItem mShortVideoPreloadPreNextNum;
    /**
     * Default 1024 * 1024 = 1048576.
     */
    @SettingsDesc("预加载中视频大小")
    public IntItem mShortVideoPreloadSize;
    public StringItem mShortVideoReportReason;
    public IntItem mShortVideoSeekDisable;
    public IntItem mShortVideoUserChangedResolution;
    /**
     * LongItem default 0L, sync mode 1.
     */
    public LongItem mShortVideoUserChangedResolutionEditTime;
    /**
     * Default 0.
     */
    public IntItem mShowDevMode;
    @SettingsDesc("是否展示热点频道的指示器")
    public IntItem mShowHotIndicator;
    @SettingsDesc("是否展示右下内容来自抖音热点提示")
    public IntItem mShowHotRightBottomTip;
    @SettingsDesc("搜索中间页热搜词or热榜，0为热搜词，1为热榜")
    public IntItem mShowHotTopic;
    @SettingsDesc("横屏直播是否展示清晰度切换浮层")
    public IntItem mShowLandLiveResolutionLayer;
    @SettingsDesc("短触区每天展示直播券动画次数")
    public IntItem mShowLiveCouponAnimationLimit;
    @SettingsDesc("竖屏直播是否展示清晰度切换浮层")
    public IntItem mShowPortraitLiveResolutionLayer;
    /**
     * BooleanItem default true, sync mode 1.
     */
    @SettingsDesc("付费成功后是否展示从头看贴纸")
    public BooleanItem mShowPurchaseSucceedGuide;
    public IntItem mShowReportContent;
    /**
     * Default 6.
     */
    @SettingsDesc("搜索中间页展示猜你想搜数量")
    public IntItem mShowSearchGuessNum;
    /**
     * Default 9.
     */
    @SettingsDesc("搜索历史展示个数")
    public IntItem mShowSearchHisNum;
    /**
     * Default 5.
     */
    @SettingsDesc("OK面板上猜搜词的循环时间")
    public IntItem mShowSugWordCycleTime;
    public IntItem mShowTopEntrance;
    /**
     * Default 0, sync mode 1.
     */
    @SettingsDesc("播放simpleMediaView对象池个数（0表示不使用对象池）")
    public IntItem mSimpleMediaViewPoolSize;
    /**
     * Null default. The method counterpart defaults to an empty string.
     */
    @SettingsDesc("模拟异常 class")
    public StringItem mSimulateClass;
    @SettingsDesc("模拟异常 message")
    public StringItem mSimulateMessage;
    /**
     * Empty default.
     */
    @SettingsDesc("模拟异常 method")
    public StringItem mSimulateMethod;
    @SettingsDesc("模拟异常其他信息:采样率,上报埋点等")
    public StringItem mSimulateOther;
    /**
     * Key single_mediacodec, default 0.
     */
    @SettingsDesc("mediacodec单实例")
    public IntItem mSingleMediacodec;
    public IntItem mSkPaintCrashTryFixEnabledX;
    /**
     * Default 50.
     */
    public IntItem mSkPaintListCacheLengthX;
    @SettingsDesc("内核去除audioout线程开关")
    public IntItem mSkipAudioOut;
    /**
     * Key video_skip_start_end, default 1.
     */
    public IntItem mSkipStartAndEnd;
    @SettingsDesc("热点频道上一个和下一个热点封面图是否开启预渲染")
    public IntItem mSlideHotImagePreRender;
    @SettingsDesc("封面图异常消失1")
    public IntItem mSlideImageDismiss1;
    @SettingsDesc("封面图异常消失2")
    public IntItem mSlideImageDismiss2;
    @SettingsDesc("首帧图或者封面图是否开启预渲染")
    public IntItem mSlideImagePreRender;
    @SettingsDesc("首帧图或者封面图是否开启预渲染频道、内容扩展")
    public IntItem mSlideImagePreRender2;
    @SettingsDesc("是否只下一个封面图预渲染")
    public IntItem mSlideImagePreRender3;
    @SettingsDesc("slidelayer里面的loading显示是否提前")
    public IntItem mSlideLayerLoadingShowInAdvance;
    @SettingsDesc("小视频频道广告商品二维码使用短链")
    public IntItem mSmallVideoAdProductShortUrl;
    @SettingsDesc("小视频页缓存开关")
    public IntItem mSmallVideoCache;
    @SettingsDesc("小视频页缓存过期时间")
    public IntItem mSmallVideoCacheTimeout;
    public IntItem mSmallVideoCanConfigDash;
    /**
     * Default 15.
     */
    @SettingsDesc("是否启用小视频频道页内的动画（除视频切换外）")
    public IntItem mSmallVideoChannelAnimSwitch;
    @SettingsDesc("短视频cdn类型开关")
    public IntItem mSmallVideoDataLoaderCDNType;
    @SettingsDesc("小视频启用数据模块开关")
    public IntItem mSmallVideoDataLoaderEnable;
    public IntItem mSmallVideoEnableAsyncPlayer;
    public IntItem mSmallVideoFullscreenTriggerTime;
    /**
     * Default 3600000.
     */
    @SettingsDesc("小视频VideoModel超时时长")
    public IntItem mSmallVideoModelValidTime;
    @SettingsDesc("开启小视频预渲染")
    public IntItem mSmallVideoMultiEnginePrepare;
    @SettingsDesc("小视频网络分级上报采样间隔")
    public IntItem mSmallVideoNetLevelSampleInterval;
    @SettingsDesc("小视频非沉浸式，使用新的预加载策略")
    public IntItem mSmallVideoNewPreLoad;
    @SettingsDesc("小视频点播控制播放水位开关：下限")
    public IntItem mSmallVideoPreloadBufferLowBounds;
    @SettingsDesc("小视频点播控制播放水位开关：上限")
    public IntItem mSmallVideoPreloadBufferUpperBounds;
    /**
     * Default 2.
     */
    public IntItem mSmallVideoPreloadNum;
    /**
     * Default 1024 * 512 = 524288.
     */
    @SettingsDesc("预加载小视频大小")
    public IntItem mSmallVideoPreloadSize;
    public StringItem mSmallVideoReportReason;
    @SettingsDesc("小视频电商广告替换文案")
    public StringItem mSmallVideoText;
    public IntItem mSmallVideoUseTexture;
    /**
     * Default 10.
     */
    @SettingsDesc("异形弹窗广告频控限制:分钟")
    public IntItem mSpecialShapeAdFreqControl;
    /**
     * Default 0.
     */
    public IntItem mSplashForceHttp;
    /**
     * Default 1, the same as the video scale type.
     */
    public IntItem mSplashImageScaleType;
    @SettingsDesc("SplashController去掉无用的inflate优化")
    public IntItem mSplashInflateOpt;
    /**
     * Default 0, sync mode 1.
     */
    public IntItem mSplashMainMerge;
    public IntItem mSplashUseAdTrackerSDK;
    public IntItem mSplashVideoScaleType;
    public IntItem mStartSpeedPredictorIntervalMs;
    @SettingsDesc("engine内部执行stop")
    public IntItem mStopByEngine;
    @SettingsDesc("小视频频道做zoom动画时是否暂停直播")
    public IntItem mStopLiveWhenAnimate;
    @SettingsDesc("是否由进房接口的来决定是否起播")
    public IntItem mStopPlayWhenEnterRoomFailed;
    /**
     * Default 1.
     */
    @SettingsDesc("统计磁盘空间")
    public IntItem mStorageSize;
    /**
     * Default 60000.
     */
    public IntItem mStreamDataCacheTime;
    @SettingsDesc("内核销毁surface开关")
    public IntItem mSurfaceHolderByKernel;
    @SettingsDesc("surface复用")
    public IntItem mSurfaceReuse;
    @SettingsDesc("surface复用创建最大尺寸大小优化")
    public IntItem mSurfaceReuseMaxSizeOpt;
    @SettingsDesc("小视频surface复用创建最大尺寸大小优化")
    public IntItem mSurfaceReuseMaxSizeOpt4SmallVideo;
    /**
     * Default 100, sync mode 1.
     */
    @SettingsDesc("切换频道的延迟加载耗时")
    public IntItem mSwitchChannelDelay;
    @SettingsDesc("调整切换视频频率阈值限制")
    public IntItem mSwitchVideoFreq;
    @SettingsDesc("是否接入VMMapping处理点赞收藏数据同步问题")
    public IntItem mSyncDataWithVmmapping;
    public IntItem mSysOptimizerenable;
    /**
     * Top-level item with false as the third argument, default 0.
     */
    public IntItem mT9Keyboard;
    /**
     * Default 2.
     */
    @SettingsDesc("在当前频道停留多久后展示引导:秒")
    public IntItem mTabStayDuration;
    /**
     * Key task_event_beat, default 20000.
     */
    @SettingsDesc("活动通知心跳间隔")
    public IntItem mTaskEventBeatTim;
    /**
     * Default 0 with sync mode 1 in pkg_channel_config.
     */
    @SettingsDesc("是否启用TCL旋转屏,默认0,不参与判断;1 允许;-1不允许")
    public IntItem mTclRotateEnable;
    /**
     * Empty default set.
     */
    public StringSetItem mTclSmallVideoForceTexture;
    public IntItem mTclSurfaceControlFixEnabledX;
    public IntItem mDelayDismissVideoCover;
    public IntItem mDelayDismissSmallVideoCover;
    public LongItem mDismissSmallVideoCoverWithAnim;
    public IntItem mNewNetworkTester;
    public IntItem mNoPreloadViewPagerOpt;
    public IntItem mPreloadCheckOpenApi;
    public IntItem mPluginIpcOpt;
    public IntItem mMuteEnabled;
    public IntItem mPageScrollFpsMonitorEnable;
    public IntItem mDisableWebViewVideoPoster;
    public IntItem mOttRepairDelayTimeX;
    public IntItem mMediaCodecCrashTryFixEnabledX;
    public IntItem mChanghongViewAttachFixEnable;
    public IntItem mMediaCodecDeleteFixEnabledX;
    public IntItem mCreateRenderLayerFixEnabledX;
    public IntItem mPluginTestLocalExpEnable;
    public IntItem mPluginTestLibraExpEnable;
    public IntItem mCheckSurfaceSize;
    public IntItem mPlayShortVideoAsync;
    public IntItem mNeedAddForceHttpsInterceptor;
    public IntItem mNewImageBindStrategyEnable;
    public IntItem mDelayPluginsDownload;
    /**
     * LongItem default 0L, sync mode 1.
     */
    public LongItem mDelayPluginsDownloadTime;
    public IntItem mDisableLelink;
    public IntItem mMigrateBdLink;
    public IntItem mChongQingAuth;
    /**
     * Default 1.
     */
    public IntItem mDeviceReportStampDay;
    public IntItem mDeduplicationEnable;
    /**
     * Default 10.
     */
    public IntItem mNSeconds2CompleteVideoToShowFollowGuid;
    /**
     * BooleanItem default true with false as the third argument.
     */
    public BooleanItem mShouldShowFollowGuid;
    public IntItem mClearImageDiskCache;
    public IntItem mPauseSmallVideoWhenAnimate;
    /**
     * Null default, sync mode 0.
     */
    public StringSetItem mClearPluginsOnDisk;
    public IntItem mDisableLottie;
    public IntItem mOptMultiDex;
    public IntItem mDeviceReportOpt;
    public IntItem mNextTitleTime;
    public IntItem mOpenCodecPool;
    public IntItem mOpenSimplePreRender;
    /**
     * Key max_codec_numbs_in_pool, default 0, sync mode 1.
     */
    public IntItem mMaxCodecNumsInPool;
    public IntItem mMaxAudioTrackDurationUS;
    public IntItem mMinAudioTrackDurationUS;
    public IntItem mClearSurfaceByPass;
    public IntItem mPlayerResolutionCacheFix;
    /**
     * Default 3. The portrait key defaults to 1.
     */
    public IntItem mDefaultVideoResolution;
    public IntItem mPortraitVideoResolution;
    /**
     * Default 720. The portrait _v2 key defaults to 480.
     */
    public IntItem mDefaultVideoResolutionV2;
    public IntItem mPortraitVideoResolutionV2;
    public IntItem mOptimizeSlideImage;
    public IntItem mCircleLoadingAnimImprove;
    public IntItem mOtherPageCache;
    public IntItem mOtherPageCacheTimeout;
    /**
     * Empty default, sync mode 1.
     */
    public StringItem mChannelCacheTimeout;
    public IntItem mPCDNDeviceType;
    public IntItem mPlayerNetworkTimeout;
    public StringItem mDataLoaderStrategyConfig;
    public StringItem mPCDNExtraGlobalInfo;
    public IntItem mDisableSlider;
    /**
     * Default 1000 * 60 * 30 = 1800000.
     */
    public IntItem mDeepVideoValidTime;
    public IntItem mECTrailerEnable;
    public IntItem mCloseAutoPlay;
    /**
     * The default keeps three %s slots.
     */
    public StringItem mDrmTokenPathOSPlayer;
    /**
     * The default has the app id from AppStateUtils.getAid() concatenated in at registration,
     * leaving two %s slots.
     */
    public StringItem mDrmTokenPathOwnPlayer;
    public IntItem mPlayerOptionEnableHeartBeat;
    /**
     * Default 300.
     */
    public IntItem mPlayerOptionHeartBeatInterval;
    public IntItem mPlayerOptionEnableFlushSeek;
    /**
     * Key heart_beat_interval, default 0.
     */
    public IntItem mDataLoaderHeartBeatInterval;
    public IntItem mCurrentPostionAsync;
    public IntItem mDisableAccStart;
    public IntItem mCodecInitAsync;
    public IntItem mNotifyBufferingDirectly;
    /**
     * Default 4500.
     */
    public IntItem mMediaCodecStopTimeout;
    public IntItem mMediaCodecAsync;
    /**
     * Default 1000.
     */
    public IntItem mNetLevelMaxSampleCount;
    public IntItem mCreateAudiotrackEarly;
    public IntItem mPlayerUsingLimitCacheSize;
    public IntItem mMaxVideoSpeed;
    public IntItem mOptionCache4SmallLongVideo;
    /**
     * Empty default.
     */
    public StringItem mPeakTime;
    public IntItem mDowngradeResolution;
    public StringItem mPlayerTimeBucketConfigList;
    public StringItem mPlayerTimeBucketConfigListHoliday;
    public IntItem mPlayerTimeBucketConfigOpt;
    public IntItem mPlayerVideoModelClearOpt;
    public IntItem mDeviceTestNum;
    /**
     * The default set has one entry, built in addItems.
     */
    public StringSetItem mDayDreamChannels;
    /**
     * Default 100.
     */
    public IntItem mDayDreamReviseDelay;
    /**
     * Keeps the channel_ui_config group so that its children can be attached to it.
     */
    public NestedItem mChannelUIConfig;
    /**
     * Default 2 with false as the third argument.
     */
    public IntItem mOtherPageSceneAdBlurRadius;
    /**
     * LongItem default 3500L.
     */
    public LongItem mDeepVideoAnimDelayMillis;
    public IntItem mNeedBanOs4Anim;
    public StringItem mPlayControlAuthorTabName;
    /**
     * Default 10000.
     */
    public IntItem mNextEpisodeLayerShowTime;
    public IntItem mChangeProgressOnSecondaryKeyCode;
    public StringItem mNextEpisodeLayerText;
    /**
     * The default set is copied from a single-element list.
     */
    public StringSetItem mPermissionBlackList;
    public IntItem mManualParseTopviewData;
    public StringItem mCommercialText;
    /**
     * LongItem default 10000L.
     */
    public LongItem mDelayPreloadTopview;
    public IntItem mNonStandardAdAtChannelTop;
    public IntItem mNonStandardAdAtList;
    public IntItem mNonStandardAdPopUpImage;
    public IntItem mNonStandardAdPopUpVideo;
    public IntItem mNonStandardAdOccupyScreen;
    public IntItem mNonStandardAdFloat;
    public IntItem mNonStandardMineBanner;
    public IntItem mNonStandardTopLayoutBanner;
    public IntItem mEcommerceAdAnimation;
    public IntItem mCheckQcLiveAdClosedBeforePlay;
    public IntItem mCheckQcLiveAdClosedPolling;
    /**
     * Default 30 * 1000L = 30000L.
     */
    public LongItem mCheckQcLiveAdClosedPollingInterval;
    /**
     * The default is built from TvConstants.getQRCodeUrlHost() when addItems runs.
     */
    public StringItem mOnlineCustomerServiceMiddleUrl;
    public StringItem mOnlineCustomerServiceConfirmUrl;
    public StringItem mNoticeLoginTitle;
    public StringItem mNoticeLoginSubtitle;
    public IntItem mDyAuthUpdateEnable;
    public StringItem mDyShareLoginViewTitle;
    public StringItem mDyShareLoginViewSubTitle;
    public StringItem mCheckCounterVideoRight;
    public StringItem mCheckCounterTopDesResolutionNotLogin;
    public StringItem mCheckCounterTopDesResolutionLogin;
    public StringItem mCheckCounterTopDesVideoPurchaseNotLogin;
    public StringItem mCheckCounterTopDesVideoPurchaseVipLogin;
    public StringItem mCheckCounterTopDesVideoPurchaseLogin;
    public StringItem mCheckCounterTopDesVipPurchaseLogin;
    public StringItem mCheckCounterTopDesVipPurchaseNotLogin;
    public StringItem mCheckCounterTopDesVideoTrialCompleteLogin;
    public StringItem mCheckCounterTopDesVideoTrialCompleteNotLogin;
    public StringItem mCheckCounterTopDesVipTrialCompleteLogin;
    public StringItem mCheckCounterTopDesVipDisablePlayVideoLogin;
    public StringItem mCheckCounterTopDesVipTrialCompleteNotLogin;
    public StringItem mCheckCounterTopDesVipDisablePlayVideoNotLogin;
    /**
     * Default 2.
     */
    public IntItem mCommodityStatusCheckInterval;
    public StringItem mCommodityQrCodeScanDesc;
    public StringItem mMineNotVipTip;
    /**
     * Default 6.
     */
    public IntItem mMineDelayRefreshTime;
    /**
     * Default 1 when ChannelUtils.isMacAddressRankPreferred() returns true, otherwise 0.
     */
    public IntItem mMacAddressRank;
    /**
     * Default 1, sync mode 1.
     */
    public IntItem mPlayerLayerLazyLoad;
    public StringSetItem mNewYearUrlKeyWords;
    public StringSetItem mLynxPreloadChannelList;
    public StringItem mCoinLynxSchema;
    public StringItem mNewYearLynxSchema;
    public IntItem mLynxPluginPreloadEnable;
    public IntItem mLynxSearchPreRequestEnable;
    public IntItem mLynxSearchInitLynxViewDelay;
    public IntItem mLynxSearchEnableSyncRender;
    public IntItem mLynxSearchOperationLog;
    public IntItem mLynxSearchFallbackWhenNotReady;
    public IntItem mLynxSearchRebuildLynxView;
    public IntItem mLynxSearchDisableStreamList;
    public StringSetItem mLynxPrefetchChannelList;
    public StringItem mLynxSearchControlSettings;
    public StringItem mLynxSchemaPpeVipCenter;
    public StringItem mLynxSchemaBoeVipCenter;
    public StringItem mLynxSchemaPpeMineOrder;
    public StringItem mLynxSchemaBoeMineOrder;
    public StringItem mLynxSchemaPpeAgreement;
    public StringItem mLynxSchemaBoeAgreement;
    public StringItem mParentCenterLynxSchema;
    public StringItem mOpenSourceLynxSchema;
    public IntItem mDefaultFocusedLetter;
    public IntItem mDefaultFocusWithSearchRecommend;
    public IntItem mOpenLongSchemaInRecomm;
    public IntItem mDidFix;
    /**
     * Default 332.
     */
    public IntItem mDidFixPluginVersionCode;
    public IntItem mNewScreenGuide;
    /**
     * Default 1900L.
     */
    public LongItem mMaxTabSelectedTime;
    /**
     * Default 3.
     */
    public IntItem mMinConsecutiveTabSelectedNum;
    /**
     * Default 5L.
     */
    public LongItem mNormalGuideAutoDismiss;
    public LongItem mNewUserGuideAutoDismiss;
    public IntItem mDismissGuideWhenVideoReleased;
    /**
     * Added to mine_config after the launch-trace span has ended. Default 1.
     */
    public IntItem mComplianceDialogShowPosition;
    public IntItem mPreLoadVideoLiveEnable;
    /**
     * Default "ld".
     */
    public StringItem mPortNormalLiveDefaultQuality;
    public StringItem mPortECLiveDefaultQuality;
    public StringItem mPortCastLiveQuality;
    public IntItem mOttReportCodecConfig;
    public IntItem mEcLiveBlockAutoEnterRoom;
    public StringItem mECSwitchFreeMode;
    public StringItem mECSwitchFollowMode;
    public IntItem mNormalShelfProductSlideLimit;
    public IntItem mNormalShelfProductSlideLimitCount;
    public StringItem mMineShoppingOrderTitle;
    public StringItem mMineShoppingOrderSubTitle;
    public IntItem mNewShelfTopMarginValue;
    public IntItem mNewShelfPreloadInterval;
    public IntItem mPollingIntervalWithoutAccount;
    public StringItem mNewUiTopTitleWithoutAccount;
    public StringItem mNewUiBottomHintWithoutAccount;
    /**
     * Default from DeviceUtils.isMagicBox().
     */
    public IntItem mOwnLandPlayerUseH265;
    public IntItem mMediacodecDeathCheck;
    /**
     * Default 100, sync mode 1.
     */
    public IntItem mMediacodecDeathCheckInterval;
    /**
     * Default 2000, sync mode 1.
     */
    public IntItem mMediacodecDeathCheckTimeout;
    public IntItem mPlayerEnableQueryWindow;
    public IntItem mPlayerIgnoreSurface;
    public IntItem mPreferNearestSample;
    /**
     * Default 100 * 1024 * 1024 = 104857600.
     */
    public IntItem mPreferNearestMaxOffSet;
    /**
     * Default 2000. The max buffer data defaults to 4000.
     */
    public IntItem mPlayerBufferData;
    public IntItem mPlayerMaxBufferData;
    public IntItem mPlayerAlogLevel;
    /**
     * Default 2.
     */
    public IntItem mMax4KToastNum;
    /**
     * Portrait key enable_os_player, with its default from a DeviceUtils check.
     */
    public IntItem mPortVideoOSPlayerEnable;
    public IntItem mPortVideo18OwnerPlayerEnable;
    public IntItem mPortVideoSoftDecodeEnable;
    public IntItem mPortVideoH265Enable;
    public IntItem mPortSystemVideoH265Enable;
    public IntItem mPortOwnPlayerH265Enable;
    /**
     * Key need_migrate_logger_to_xlog, default 0.
     */
    public IntItem mMigrateLoggerToXLog;

    /**
     * Private, so instances come only from init and inst. It passes the literal plugin_setting as
     * the store name, which matches SP_NAME, and forwards isAsync to BaseSettings unchanged.
     */
    private PluginSettings(Context context, boolean isAsync) {
        super(context, "plugin_setting", isAsync);
    }

    /**
     * Creates the singleton with the caller's context and async flag, but only when no instance
     * exists. The outer null check skips the lock once the object has been built, and the inner
     * check stops a thread that waited on the lock from building a second one. Once init or inst
     * has created the object, later init calls do nothing; for example, calling inst() and then
     * init(ctx, true) leaves the instance built with isAsync false.
     */
    public static void init(Context context, boolean isAsync) {
        if (instance == null) {
            synchronized (PluginSettings.class) {
                if (instance == null) {
                    // The assignment publishes the instance after the constructor completes,
                    // because the field is volatile.
                    instance = new PluginSettings(context, isAsync);
                    // Written inside the lock right after instance, so the flag only becomes true
                    // once construction has finished. Both creation paths set it.
                    isInited = true;
                }
            }
        }
    }

    /**
     * Returns the singleton, creating it on first use with the plugin framework's application
     * context and isAsync false when init has not run. It uses the same lock and the same
     * double-checked pattern as init, so whichever of the two runs first decides the context and
     * async mode for this class.
     */
    public static PluginSettings inst() {
        if (instance == null) {
            synchronized (PluginSettings.class) {
                if (instance == null) {
                    // Falls back to the framework's application context and forces isAsync false,
                    // the only place a default async mode is chosen.
                    instance = new PluginSettings(Mira.getAppContext(), false);
                    isInited = true;
                }
            }
        }
        // Reached only after the locked block has ensured an instance exists, so a normal return
        // is never null. If the constructor throws, the exception propagates and instance stays
        // null.
        return instance;
    }

    /**
     * Default 10 in teenager_mode.
     */
    @SettingsDesc("\u9752\u5c11\u5e74\u6a21\u5f0f\u65f6\u95f4\u9501\u8f6e\u8be2\u95f4\u9694")
    public IntItem mTeenagerAntiAddictionPollingTime;
    /**
     * The default is built from TvConstants.getQRCodeUrlHost() when addItems runs.
     */
    @SettingsDesc("\u9752\u5c11\u5e74\u6a21\u5f0f\u5fd8\u8bb0\u5bc6\u7801\u751f\u6210\u4e8c\u7ef4\u7801\u4f7f\u7528\u7684schema")
    public StringItem mTeenagerQrCodeSchema;
    /**
     * Default 60 * 15 = 900; the annotation gives seconds.
     */
    @SettingsDesc("\u9752\u5c11\u5e74\u6a21\u5f0f\u5fd8\u8bb0\u5bc6\u7801\u7684\u4e8c\u7ef4\u7801\u8fc7\u671f\u65f6\u95f4\uff0c\u5355\u4f4ds")
    public IntItem mTeenagerQrCodeSchemaExpiredTime;
    /**
     * Default 2000; the annotation gives milliseconds.
     */
    @SettingsDesc("\u9752\u5c11\u5e74\u6a21\u5f0f\u5fd8\u8bb0\u5bc6\u7801\u7684\u4e8c\u7ef4\u7801\u8f6e\u8be2\u7ed3\u679c\u95f4\u9694\uff0c\u5355\u4f4dms")
    public IntItem mTeenagerQrCodeSchemaInternalTime;
    /**
     * Key thread_run_refactor, default 0.
     */
    @SettingsDesc("\u591a\u7ebf\u7a0b\u8fd0\u884c\u91cd\u6784")
    public IntItem mThreadRunRefactor;
    /**
     * Key time_recommend_search_sug_request, default 0, sync mode 1.
     */
    @SettingsDesc("\u63a8\u8350\u770b\u540e\u641c-\u542f\u64adx\u6beb\u79d2\u540e\u7f51\u7edc\u8bf7\u6c42")
    public IntItem mTimeSearchSugRequest;
    @SettingsDesc("TopLive\u4e8c\u7ef4\u7801\u6587\u6848")
    public StringItem mTopLiveText;
    /**
     * Default 48.
     */
    @SettingsDesc("\u9876\u90e8\u8d27\u67b6\u5e95\u8fb9\u8ddd\u63a7\u5236 unit:px")
    public IntItem mTopShelfBottomMarginValue;
    /**
     * Default 434.
     */
    @SettingsDesc("\u9876\u90e8\u8d27\u67b6\u9ad8\u5ea6\u63a7\u5236 unit:px")
    public IntItem mTopShelfHeightValue;
    /**
     * Default 250. The normal shelf limit defaults to 100, with a count of 20.
     */
    @SettingsDesc("\u9876\u90e8\u7535\u5546\u8d27\u67b6\u6ed1\u52a8\u9650\u5236")
    public IntItem mTopShelfProductSlideLimit;
    /**
     * Default 0, sync mode 1.
     */
    @SettingsDesc("\u53cc\u884c\u5bfc\u822a\u680f\u4e0a\u6ed1\u4ea4\u4e92\u7c7b\u578b\uff0c0: \u4fdd\u6301\u73b0\u72b6 1: \u9891\u9053\u5217\u8868+\u72b6\u6001\u680f \u90fd\u9690\u85cf 2:\u9690\u85cf\u9891\u9053\u5217\u8868 3:\u9690\u85cf\u72b6\u6001\u680f")
    public IntItem mTopViewScrollStyle;
    @SettingsDesc("Topview \u7f13\u5b58\u5185\u5b58\u5916\u5b58")
    public IntItem mTopviewCachedOutside;
    @SettingsDesc("topview \u6e05\u9664topview\u7f13\u5b58")
    public IntItem mTopviewClearAllCache;
    /**
     * Default 30.
     */
    @SettingsDesc("topview\u9891\u63a7\uff08\u5206\u949f\uff09")
    public IntItem mTopviewFreqControlTime;
    @SettingsDesc("\u5ffd\u7565\u662f\u5426\u9884\u52a0\u8f7d\u6210\u529f")
    public IntItem mTopviewIgnorePreloadStatus;
    @SettingsDesc("topview\u4e8c\u7ef4\u7801\u9650\u5236\u6296\u97f3")
    public IntItem mTopviewLimitedDY;
    @SettingsDesc("topview openApi\u540a\u8d77\u662f\u5426\u5c55\u793a\u4fe1\u606f\u6d41")
    public IntItem mTopviewOpenApiFeedAdEnable;
    /**
     * Default 1.
     */
    @SettingsDesc("topview\u9884\u52a0\u8f7d\u7f13\u5b58\u6e05\u7406\u65f6\u673a(\u5c0f\u65f6)")
    public IntItem mTopviewPreloadCleanInterval;
    /**
     * Default 10.
     */
    @SettingsDesc("topview\u9884\u52a0\u8f7d\u5927\u5c0fMB")
    public IntItem mTopviewPreloadSize;
    @SettingsDesc("topview \u4f7f\u7528\u89c6\u9891\u6e05\u6670\u5ea6")
    public IntItem mTopviewUseResolution;
    @SettingsDesc("\u662f\u5426\u4fee\u6539gecko\u5b58\u50a8\u8def\u5f84")
    public IntItem mTvGeckoChangeOfflineDirEnable;
    /**
     * Default is the string "30".
     */
    @SettingsDesc("\u542f\u52a8\u65f6\u52a0\u8f7dgecko\u8d44\u6e90\u7684\u5ef6\u8fdf\u65f6\u95f4list\uff0c\u5355\u4f4d\uff1as")
    public StringItem mTvGeckoCheckGeckoUpdateDelayTimeList;
    /**
     * Default 0, sync mode 1.
     */
    @SettingsDesc("\u662f\u5426\u542f\u7528gecko")
    public IntItem mTvGeckoEnable;
    @SettingsDesc("gecko\u7684groupName")
    public StringItem mTvGeckoGroupList;
    @SettingsDesc("\u5141\u8bb8gecko\u53bb\u62e6\u622a\uff0c\u8d70\u79bb\u7ebf\u8d44\u6e90\u7684url\u524d\u7f00")
    public StringItem mTvGeckoUrlPrefixList;
    @SettingsDesc("gecko\u7684mmap")
    public IntItem mTvGeckoUseMMap;
    @SettingsDesc("Lynx\u914d\u7f6e\u7684channels")
    public StringItem mTvLynxChannels;
    @SettingsDesc("\u5207\u6362\u5230Lynx\u7684\u573a\u666f")
    public StringSetItem mTvSwitchLynxScenes;
    @SettingsDesc("\u9700\u8981\u66f4\u65b0setting\u7684\u9891\u9053")
    public StringSetItem mUpdateSettingCategories;
    @SettingsDesc("\u662f\u5426\u4e0a\u4f20\u5806\u6808")
    public IntItem mUploadFinishActivityMessage;
    @SettingsDesc("\u63a8\u8350\u4e0a\u62a5\u53c2\u6570\u89c2\u770b\u5386\u53f2\u7684\u6570\u91cf")
    public IntItem mUploadRecWatchHistoryNum;
    /**
     * Default is the inverse of ChannelUtils.isUpmAuthDisabled().
     */
    public IntItem mUpmAuthOpen;
    /**
     * Default 1, sync mode 1.
     */
    public IntItem mUpmAuthOptEnable;
    /**
     * Default 300.
     */
    public IntItem mUpmAuthOptMinDuration;
    /**
     * Default 200.
     */
    public IntItem mUpmAuthWaitTime;
    /**
     * Default 5000 in tv_net_config.
     */
    public IntItem mUpmTimeout;
    public IntItem mUrlRequestMonitorEnable;
    public IntItem mUseCpuEnable;
    public IntItem mUseDiskEenable;
    /**
     * Default 1.
     */
    @SettingsDesc("\u53cc\u884c\u5bfc\u822a\u680f\u7684\u641c\u7d22\u6309\u94ae\u524d\u7f6e\u8fd8\u662f\u540e\u7f6e\uff0c1\uff1a\u524d\u7f6e\uff0c0\uff1a\u540e\u7f6e")
    public IntItem mUseFrontSearchBtnInTop;
    /**
     * Default 1, sync mode 1.
     */
    @SettingsDesc("\u662f\u5426\u4f7f\u7528\u53f3\u4fa7\u534a\u5c4f\u8be6\u60c5\u5361\u6837\u5f0f,0\u4e3a\u5168\u5c4f\u5f39\u7a97")
    public IntItem mUseHalfScreenDetailCard;
    @SettingsDesc("\u5343\u5ddd\u76f4\u64ad\u7535\u5546\u5e7f\u544a\u7684\u64ad\u653e\u56fe\u6807\u662f\u5426\u4f7f\u7528lottie")
    public IntItem mUseLottieLineDanceView;
    public IntItem mUseMemEnable;
    public IntItem mUseMultiType;
    public IntItem mUseNewSplashCacheDir;
    public IntItem mUseNewTabLayout;
    @SettingsDesc("\u662f\u5426\u4f7f\u7528\u4fe1\u606f\u5c42\u7ea7\u7ba1\u7406")
    public IntItem mUsePopViewManager;
    @SettingsDesc("\u4f7f\u7528surfacemanager")
    public IntItem mUseSurfaceManager;
    @SettingsDesc("\u662f\u5426\u4f7f\u7528\u65b0\u7684feed\u89e3\u6790\u5668")
    public IntItem mUserNewFeedGsonParseUtil;
    /**
     * Default 500.
     */
    @SettingsDesc("vsync\u6d88\u606f\u5ef6\u8fdf\u65f6\u95f4")
    public IntItem mVSyncDelayTime;
    /**
     * Default 1.
     */
    @SettingsDesc("\u5185\u6838VSYNC\u5f00\u5173")
    public IntItem mVSyncEnable;
    /**
     * Default is the text "0.007".
     */
    public StringItem mVideoAePReDelay;
    public StringItem mVideoAePRegain;
    public StringItem mVideoAeRatio;
    public StringItem mVideoAeTLoudness;
    public StringItem mVideoAeThershold;
    @SettingsDesc("\u89e3\u51b3\u89c6\u9891\u62c9\u4f38\u53d8\u5f62\u95ee\u9898")
    public IntItem mVideoAfterPreDraw;
    public IntItem mVideoBashEnable;
    public IntItem mVideoDashEnable;
    @SettingsDesc("\u6570\u636e\u6a21\u5757AB\u5b9e\u9a8c\u6807\u7b7e\u5206\u7ec4ID")
    public StringItem mVideoDataLoaderABGroupId;
    @SettingsDesc("\u6570\u636e\u6a21\u5757AB\u5b9e\u9a8c\u6807\u7b7eID")
    public StringItem mVideoDataLoaderABTestId;
    /**
     * Default 1, while the long and small video CDN types default to 0.
     */
    @SettingsDesc("\u4e2d\u89c6\u9891cdn\u7c7b\u578b\u5f00\u5173 0\u8868\u793acdn 1\u661f\u57dfpcdn 2\u81ea\u7814pcdn")
    public IntItem mVideoDataLoaderCDNType;
    @SettingsDesc("\u6e05\u7406\u6570\u636e\u6a21\u5757\u7f13\u5b58\u5f00\u5173")
    public IntItem mVideoDataLoaderClearCache;
    @SettingsDesc("\u6e05\u7406\u6570\u636e\u6a21\u5757\u7f13\u5b58\u5ef6\u8fdf\u6e05\u7406")
    public IntItem mVideoDataLoaderClearCacheDelay;
    @SettingsDesc("\u6570\u636e\u6a21\u5757\u6587\u4ef6\u7f13\u5b58\u5f00\u5173")
    public IntItem mVideoDataLoaderCloseFileCache;
    @SettingsDesc("\u6570\u636e\u6a21\u5757\u7981\u7528\u7cfb\u7edf\u64ad\u653e\u5668\u5f00\u5173")
    public IntItem mVideoDataLoaderDisable4OSPlayer;
    @SettingsDesc("\u6570\u636e\u6a21\u5757\u603b\u5f00\u5173")
    public IntItem mVideoDataLoaderEnable;
    @SettingsDesc("\u6570\u636e\u6a21\u5757\u7f13\u5b58\u5f00\u5173")
    public IntItem mVideoDataLoaderEnableCachePath;
    @SettingsDesc("\u6570\u636e\u6a21\u5757\u5916\u90e8DNS")
    public IntItem mVideoDataLoaderExternDNS;
    @SettingsDesc("\u6570\u636e\u6a21\u5757\u53bblocalserver\u5f00\u5173")
    public IntItem mVideoDataLoaderMDLProtocol;
    /**
     * Default 104857600, which is below the int maximum of 2147483647.
     */
    @SettingsDesc("\u6570\u636e\u52a0\u8f7d\u7f13\u5b58\u7684\u6700\u5927\u5bb9\u91cf")
    public IntItem mVideoDataLoaderMaxCacheSize;
    @SettingsDesc("PCDN\u7eaf\u4ee3\u7406\u6a21\u5f0f\u5f00\u5173")
    public IntItem mVideoDataLoaderOnlyUseCDN;
    /**
     * Default 10. The read-write timeout defaults to 5.
     */
    @SettingsDesc("\u6570\u636e\u52a0\u8f7d TCP\u7684 Open \u8d85\u65f6\u65f6\u95f4")
    public IntItem mVideoDataLoaderOpenTimeOut;
    @SettingsDesc("\u6570\u636e\u6a21\u5757\u9884\u8fde\u63a5\u5f00\u5173")
    public IntItem mVideoDataLoaderPreConnectEnable;
    @SettingsDesc("\u6570\u636e\u52a0\u8f7d TCP\u7684 RW \u8d85\u65f6\u65f6\u95f4 \u9ed8\u8ba45s")
    public IntItem mVideoDataLoaderRWTimeOut;
    @SettingsDesc("\u6570\u636e\u6a21\u5757RingBuffer\u5927\u5c0f")
    public IntItem mVideoDataLoaderRingBufferSize;
    /**
     * Default 120.
     */
    @SettingsDesc("\u94fe\u63a5\u6700\u5927\u7a7a\u95f2\u65f6\u95f4")
    public IntItem mVideoDataLoaderSocketIdleTimeout;
    @SettingsDesc("socket\u590d\u7528\u5f00\u5173")
    public IntItem mVideoDataLoaderSocketReuse;
    /**
     * Default 0.
     */
    @SettingsDesc("\u6570\u636e\u52a0\u8f7d\u91cd\u8bd5\u6b21\u6570\u5f00\u5173")
    public IntItem mVideoDataLoaderTryCount;
    @SettingsDesc("\u6570\u636e\u52a0\u8f7dloadertype\u9ed8\u8ba4\u4e3a0")
    public IntItem mVideoDataLoaderType;
    public IntItem mVideoEnableVolumeBalance;
    /**
     * Added top-level. Its key comes from EngineDynamicOptions itself.
     */
    public EngineDynamicOptions mVideoEngineDynamicOptionsSetting;
    @SettingsDesc("engine\u65e5\u5fd7\u4e0a\u62a5")
    public IntItem mVideoEngineLogEnable;
    public IntItem mVideoEngineReuse;
    public IntItem mVideoFullscreenTipFrequency;
    /**
     * Default is a fixed literal.
     */
    @SettingsDesc("\u6570\u636e\u6a21\u5757Httpdns\u57df\u540d")
    public StringItem mVideoHttpDNSDomain;
    /**
     * Built from mVideoPlayerConfig and not passed through addItem.
     */
    public LoadControlSettings mVideoLoadControlSetting;
    /**
     * Default 14 in channel_ui_config.
     */
    @SettingsDesc("\u70b9\u64ad\u5c0f\u89c6\u9891\u5c01\u9762\u672c\u5730\u9ad8\u65af\u6a21\u7cca")
    public IntItem mVideoLocalBlurRadius;
    /**
     * Default 3600000.
     */
    public IntItem mVideoModelValidTime;
    public IntItem mVideoPlayRecordMinTime;
    /**
     * Default is the text "0.05".
     */
    @SettingsDesc("\u5207\u6362\u89c6\u9891\uff0c\u5c11\u4e8ex%\u65f6\u5c1d\u8bd5\u51fa\u767b\u5f55\u5f15\u5bfc")
    public StringItem mVideoPlaySkipPercent2InvokeLogin;
    /**
     * Private. It must be assigned before LoadControlSettings and PreloadSettings are built from
     * it.
     */
    private NestedItem mVideoPlayerConfig;
    public IntItem mVideoPlayerThreadPool;
    /**
     * Built from mVideoPlayerConfig and not passed through addItem.
     */
    public PreloadSettings mVideoPreloadSetting;
    /**
     * Key dismiss_cover_anim_duration, default 500.
     */
    @SettingsDesc("\u5c01\u9762\u6d88\u5931\u7684\u5ef6\u8fdf\u52a8\u753b")
    public IntItem mVideoRenderAnimDuration;
    public IntItem mVideoRenderMonitorEnable;
    public IntItem mVideoScale;
    @SettingsDesc("\u662f\u5426\u4f7f\u7528\u7b2c\u4e8c\u5e27\u4ee3\u66ff\u9996\u5e27\u56de\u8c03")
    public IntItem mVideoSecondFrame;
    /**
     * Key video_seek_boundary, default 5000.
     */
    public IntItem mVideoSeekBoundaryTime;
    /**
     * Default 0. max_video_speed also defaults to 0.
     */
    public IntItem mVideoSpeedPlay;
    public IntItem mVideoVolumeBalanceAudioEffectType;
    public IntItem mVideoVolumeCrescendo;
    @SettingsDesc("\u662f\u5426\u542f\u7528View\u7684\u52a0\u8f7d\u4f18\u5316")
    public IntItem mViewInflateOpt;
    /**
     * Default pay_from_tv, sync mode 1.
     */
    @SettingsDesc("\u524d\u7aef\u626b\u7801\u8df3\u8f6c\u94fe\u63a5")
    public StringItem mVipCounterTargetPath;
    public IntItem mVmAdjustHsLimitEnabledX;
    public IntItem mVmGcAbExperimentEnabled;
    public IntItem mVmReportGcStatusEnabledX;
    @SettingsDesc("engine\u7b49\u5f85FetchInfo\u7684\u7ed3\u679c")
    public IntItem mWaitFetchInfoResult;
    /**
     * Default 1.
     */
    @SettingsDesc("\u4f18\u5316\u5185\u6838watch duration \u5f00\u5173")
    public IntItem mWatchDurationOpt;
    @SettingsDesc("webview\u7981\u6b62\u663e\u793a\u7684host\u9ed1\u540d\u5355")
    public StringSetItem mWebViewHostBlackList;
    @SettingsDesc("webview\u663e\u793a\u7684host\u767d\u540d\u5355")
    public StringSetItem mWebViewHostWhiteList;
    public IntItem mWebViewPreInit;
    @SettingsDesc("XLog \u662f\u5426\u5f00\u542f\u6240\u6709 TAG \u65e5\u5fd7\uff0c\u4e00\u822c\u7528\u4e8e Debug \u9636\u6bb5")
    public IntItem mXLogAllTagEnable;
    /**
     * Default 0.
     */
    @SettingsDesc("XLog \u603b\u5f00\u5173")
    public IntItem mXLogEnable;
    /**
     * Default "logcat".
     */
    @SettingsDesc("XLog \u5168\u5c40\u5b9e\u73b0\uff0c\u9ed8\u8ba4 Logcat")
    public StringItem mXLogImpl;
    /**
     * Default 0.
     */
    @SettingsDesc("XLog \u5168\u5c40\u65e5\u5fd7\u7b49\u7ea7")
    public IntItem mXLogLevel;
    @SettingsDesc("XLog \u53ef\u9009\u914d\u7f6e")
    public StringItem mXLogOptionalConfig;
    @SettingsDesc("\u4f7f\u7528\u661f\u57dfPCDN\u5185\u6838\u7248\u672c")
    public IntItem mXYLibValue;
    @SettingsDesc("YV12_RENDER\u5f00\u5173")
    public IntItem mYV12REnder;
    /**
     * LongItem default 60L.
     */
    @SettingsDesc("\u770b\u540e\u641c\u7684\u6700\u5c0f\u65f6\u95f4\u95f4\u9694\uff0c\u5355\u4f4ds")
    public LongItem minIntervalSearchAfterWatch;
    @SettingsDesc("\u957f\u89c6\u9891\u9891\u9053\u9875\u7684\u76f4\u64ad\u53f3\u4e0a\u89d2\u6587\u6848")
    public StringItem mlvTopPlayerPlayingText;
    /**
     * Default 0.
     */
    @SettingsDesc("\u662f\u5426\u68c0\u6d4b Activity \u88ab\u52ab\u6301")
    public IntItem needCheckActivityHijack;
    /**
     * Default 0, sync mode 1, the only child of video_wh_strategy_config.
     */
    @SettingsDesc("\u6a2a\u7ad6\u5c4f\u300c\u64ad\u63a7\u3001\u8d77\u64ad\uff0c\u80cc\u666f\uff0c\u5c01\u9762\u300d\u7b56\u7565\u5f00\u5173")
    public IntItem partitionVideoProportion;
    /**
     * Default 2100.
     */
    @SettingsDesc("\u7f51\u7edc\u6d4b\u901f1080P\u63a8\u8350\u7801\u7387")
    public IntItem recommendBitrate1080;
    /**
     * Default 500.
     */
    @SettingsDesc("\u7f51\u7edc\u6d4b\u901f720P\u63a8\u8350\u7801\u7387")
    public IntItem recommendBitrate720;
    @SettingsDesc("\u64ad\u653e\u65e5\u5fd7SEEK_IN_MC_PIPELINE")
    public IntItem seekInMcPipelineEnable;
    @SettingsDesc("\u5343\u5ddd\u77ed\u89c6\u9891\u5e7f\u544a\u4e2d\u7684\u5546\u54c1\u56fe\u7247\u662f\u5426\u66ff\u6362\u57df\u540d")
    public IntItem smallVideoAdProductImageReplaceHost;
    /**
     * setValueSyncMode(1) is applied to the new item before addItem is called.
     */
    @SettingsDesc("\u6210\u672c\u4f18\u5316\u5f00\u5173")
    public VideoCostOptimizeItem videoCostOptimize;

    /**
     * Returns mItems itself, the same list object the base class holds, not a copy.
     */
    @Override
    public List<IItem<?>> getAllItems() {
        return mItems;
    }

    @Override
    public Map<String, String> getAllItemDescs() {
        Map<String, String> map = new HashMap<>();
        try {
            // getDeclaredFields includes private fields and has no guaranteed order, which decides
            // which entry wins when two annotated fields map to the same key.
            Field[] fields = PluginSettings.class.getDeclaredFields();
            if (fields != null) {
                for (Field field : fields) {
                    // Tests the declared field type. NestedItem fields carry no annotation, so
                    // they never reach the map.
                    if (BaseItem.class.isAssignableFrom(field.getType())
                            && field.isAnnotationPresent(SettingsDesc.class)) {
                        // Lets field.get read the value even when the field is not public.
                        field.setAccessible(true);
                        BaseItem item = (BaseItem) field.get(this);
                        if (item != null) {
                            SettingsDesc desc = field.getAnnotation(SettingsDesc.class);
                            if (!TextUtils.isEmpty(desc.value())) {
                                // Duplicate keys overwrite each other.
                                // ecommerce_leave_room_hint_text is registered by two annotated
                                // fields, so only one of their descriptions is kept.
                                map.put(item.getKey(), desc.value());
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
        }
        // Any Throwable thrown during the scan is swallowed by the catch, so the caller gets
        // whatever entries were added before the failure, possibly none.
        return map;
    }

    /**
     * Registers every item in call order, using addItem for top-level entries and addSubItem on
     * NestedItem groups. Each returned item is cast back to its concrete type and stored in its
     * field. Some defaults come from brand, ChannelUtils, DeviceUtils or app-id checks, so they
     * reflect the device when this runs. The helper calls add their groups partway through, fixing
     * their order relative to the inline groups.
     */
    @Override
    protected void addItems() {
        // Opens a launch-trace span that closes at the endSpan call before the compliance-dialog
        // item. The items added after that call (compliance dialog, invalid watch, proportion and
        // app_log_config) fall outside the measured period.
        LaunchTraceUtils.startSpan("START_UP", "period_plugin_settings");
        // addItem returns the registered item under a general type, so each NestedItem result is
        // cast before addSubItem is called on it. The same cast-and-assign pattern repeats for
        // every group.
        NestedItem plgChannel = (NestedItem) addItem(new NestedItem("pkg_channel_config"));
        // Where setValueSyncMode is chained after addSubItem, its return value, not addSubItem's,
        // is what is cast to IntItem and stored.
        mTclRotateEnable = (IntItem) plgChannel.addSubItem(new IntItem("enable_tcl_rotate_screen", 0, true, 52)).setValueSyncMode(1);
        mHisenseRotateEnable = (IntItem) plgChannel.addSubItem(new IntItem("enable_hisenese_rotate_screen", 0, true, 52)).setValueSyncMode(1);
        mKillBackground = (IntItem) plgChannel.addSubItem(new IntItem("kill_background", 0, true, 20));
        // Defaults differ within these hide flags: hide_watch_digg_count and hide_search start at
        // -1, while hide_menu and hide_lv_detail_recommend start at 0.
        mHideWatchCount = (IntItem) plgChannel.addSubItem(new IntItem("hide_watch_digg_count", -1, true, 52));
        mHideDetailRecommend = (IntItem) plgChannel.addSubItem(new IntItem("hide_lv_detail_recommend", 0, true, 36));
        mHideMenu = (IntItem) plgChannel.addSubItem(new IntItem("hide_menu", 0, true, 36));
        mHideSearch = (IntItem) plgChannel.addSubItem(new IntItem("hide_search", -1, true, 36));
        mFinishHisenseDirectly = (IntItem) plgChannel.addSubItem(new IntItem("finish_hisense_directly", 1, true, 52)).setValueSyncMode(1);
        mEnableDDCThrashAnim = (IntItem) plgChannel.addSubItem(new IntItem("enable_ddc_thrash_anim", 0, true, 28));
        mEnableSendActionBroadcast2Launcher = (IntItem) plgChannel.addSubItem(new IntItem("enable_send_action_broadcast_to_launcher", 0, true, 28));
        mForceStopProcess = (IntItem) plgChannel.addSubItem(new IntItem("force_stop_process", 0, true, 20));
        mHwUnionLoginEnable = (IntItem) plgChannel.addSubItem(new IntItem("hw_union_login_enable", 1, true, 26)).setValueSyncMode(1);
        // The largest group: technical and performance switches, crash-workaround flags,
        // login-guide texts and WebView lists all attach here.
        NestedItem techConfig = (NestedItem) addItem(new NestedItem("tv_tech_config"));
        mSendDeviceRatingEventTimeGap = (IntItem) techConfig.addSubItem(new IntItem("send_device_rating_event_time_gap_hour", 1, true, 30)).setValueSyncMode(1);
        mEnableDeviceRatingEvent = (IntItem) techConfig.addSubItem(new IntItem("enable_device_rating_event", 1, true, 30)).setValueSyncMode(1);
        mEnableLottieFrameEvent = (IntItem) techConfig.addSubItem(new IntItem("enable_lottie_rating_event", 1, true, 30)).setValueSyncMode(1);
        lelinkProcessKeepAliveOpt = (IntItem) techConfig.addSubItem(new IntItem("lelink_process_keep_alive_opt", 0, true, 53));
        castPluginLoadOpt = (IntItem) techConfig.addSubItem(new IntItem("cast_plugin_load_opt", 1, true, 49));
        lelinkPluginLoadOpt = (IntItem) techConfig.addSubItem(new IntItem("lelink_plugin_load_opt", 0, true, 49));
        mEnableECLiveNewUIPerformance = (IntItem) techConfig.addSubItem(new IntItem("new_ui_performance_collect", 0, true, 34));
        mEnableXiaoAi = (IntItem) techConfig.addSubItem(new IntItem("enable_xiaoai", 1, true, 34));
        mEnableTCLVoice = (IntItem) techConfig.addSubItem(new IntItem("enable_tcl_voice", 1, true, 36));
        // The default is computed once: 1 when Build.BRAND is null or its lower-cased value does
        // not contain a particular brand substring, otherwise 0. The null test comes first, so
        // toLowerCase is never called on null.
        mEnableVoiceFocus = (IntItem) techConfig.addSubItem(new IntItem("enable_voice_focus", (Build.BRAND == null || !Build.BRAND.toLowerCase().contains("hisense")) ? 1 : 0, true, 36));
        mSwitchVideoFreq = (IntItem) techConfig.addSubItem(new IntItem("switch_video_freq", 0, true, 34));
        mDelayDismissVideoCover = (IntItem) techConfig.addSubItem(new IntItem("delay_dismiss_video_cover", 0, true, 34));
        mDelayDismissSmallVideoCover = (IntItem) techConfig.addSubItem(new IntItem("delay_dismiss_small_video_cover", 0, true, 34));
        mDismissSmallVideoCoverWithAnim = (LongItem) techConfig.addSubItem(new LongItem("dismiss_small_video_cover_anim_duration", 0L, true, 45));
        mNewNetworkTester = (IntItem) techConfig.addSubItem(new IntItem("new_network_tester", 1, true, 34));
        mEnableImmersiveRefactor = (IntItem) techConfig.addSubItem(new IntItem("enable_immersive_svscene_refactor", 0, true, 30)).setValueSyncMode(1);
        mUserNewFeedGsonParseUtil = (IntItem) techConfig.addSubItem(new IntItem("enable_need_feed_gson_parse", 0, true, 30)).setValueSyncMode(1);
        mNoPreloadViewPagerOpt = (IntItem) techConfig.addSubItem(new IntItem("enable_preload_view_pager_opt", 0, true, 34));
        // A fresh empty HashSet becomes the cancleable_urls default. It is passed through a raw
        // (Set) cast.
        Set<String> value = new HashSet<>();
        mCancleableUrls = (StringSetItem) techConfig.addSubItem(new StringSetItem("cancleable_urls", (Set) value, true, 34));
        // Given value sync mode 0 explicitly, unlike most neighbours, which use 1 or no call.
        mEnableUrlReplaceHost = (IntItem) techConfig.addSubItem(new IntItem("enable_url_replace_host", 1, true, 27)).setValueSyncMode(0);
        mEnableRecParams = (IntItem) techConfig.addSubItem(new IntItem("enable_rec_params", 1, true, 20));
        mSensorDisable = (IntItem) techConfig.addSubItem(new IntItem("sensor_disable", 1, true, 33));
        mEnableToastCompat = (IntItem) techConfig.addSubItem(new IntItem("toast_compat", 1, true, 33));
        mEnableToastFix = (IntItem) techConfig.addSubItem(new IntItem("toast_fix", 0, true, 33));
        mLowPriorityOpt = (IntItem) techConfig.addSubItem(new IntItem("low_priority_opt_plugin", 0, true, 33));
        mPreloadOpt = (IntItem) techConfig.addSubItem(new IntItem("quality_preload_opt_plugin", 0, true, 42)).setValueSyncMode(1);
        mQualityCategoryOpt = (IntItem) techConfig.addSubItem(new IntItem("quality_category_opt_v1", 0, true, 42)).setValueSyncMode(1);
        mQualityInnerCategoryOpt = (IntItem) techConfig.addSubItem(new IntItem("quality_inner_category_opt_v1", 0, true, 42)).setValueSyncMode(1);
        mLottieOpt = (IntItem) techConfig.addSubItem(new IntItem("quality_lottie_opt", 0, true, 42)).setValueSyncMode(1);
        mAnimatorDowngrade = (IntItem) techConfig.addSubItem(new IntItem("quality_animator_downgrade", 0, true, 42)).setValueSyncMode(1);
        mQualityFrescoCacheCleanOpt = (IntItem) techConfig.addSubItem(new IntItem("quality_fresco_cache_opt_v1", 0, true, 42));
        // A key of the same name is read directly from the plugin_setting store in
        // addLivePlayConfig to choose the live_msg_interval default.
        mSettingsRecursionOpt = (IntItem) techConfig.addSubItem(new IntItem("quality_settings_recursion", 1, true, 42)).setValueSyncMode(1);
        mCategorySPPreload = (IntItem) techConfig.addSubItem(new IntItem("quality_category_sp_preload", 0, true, 42)).setValueSyncMode(1);
        mQualityLaunchTeenOpt = (IntItem) techConfig.addSubItem(new IntItem("quality_launch_teen_opt", 0, true, 42)).setValueSyncMode(1);
        mQualityLaunchVipOpt = (IntItem) techConfig.addSubItem(new IntItem("quality_launch_vip_opt", 0, true, 42)).setValueSyncMode(1);
        mQualityLaunchScopeOpt = (IntItem) techConfig.addSubItem(new IntItem("quality_launch_scope_opt", 0, true, 42)).setValueSyncMode(1);
        mReverseLaunch = (IntItem) techConfig.addSubItem(new IntItem("reverse_launch", 0, true, 33)).setValueSyncMode(1);
        mPreloadFallback = (IntItem) techConfig.addSubItem(new IntItem("preload_fallback", 0, true, 33)).setValueSyncMode(1);
        // The delay defaults to 500, while the reverse_launch and preload_fallback switches next
        // to it default to 0.
        mReverseLaunchTime = (IntItem) techConfig.addSubItem(new IntItem("reverse_launch_time", 500, true, 33)).setValueSyncMode(1);
        mLaunchVideoContextViewOpt = (IntItem) techConfig.addSubItem(new IntItem("launch_video_view_opt", 0, true, 33));
        mViewInflateOpt = (IntItem) techConfig.addSubItem(new IntItem("view_inflate_opt", 0, true, 33));
        mLaunchLogicUserOpt = (IntItem) techConfig.addSubItem(new IntItem("launch_logic_user_opt", 0, true, 33));
        mPreloadImmersiveDataEnable = (IntItem) techConfig.addSubItem(new IntItem("preload_immersive_data", 0, true, 33));
        mPreloadCoverOnPlugin = (IntItem) techConfig.addSubItem(new IntItem("preload_cover_on_plugin", 0, true, 33));
        mPreloadCheckOpenApi = (IntItem) techConfig.addSubItem(new IntItem("preload_check_open_api", 1, true, 33));
        mPreloadRetry = (IntItem) techConfig.addSubItem(new IntItem("preload_retry", 1, true, 33));
        mFeedPreloadLockOpt = (IntItem) techConfig.addSubItem(new IntItem("feed_preload_lock_opt", 1, true, 42)).setValueSyncMode(1);
        mPluginIpcOpt = (IntItem) techConfig.addSubItem(new IntItem("quality_plugin_ipc_opt", 0, true, 42)).setValueSyncMode(1);
        mReduceLayoutHierarchyEnabled = (IntItem) techConfig.addSubItem(new IntItem("reduce_layout_hierarchy_enabled", 0, true, 22));
        mResetAnimatorDurationScaleEnabled = (IntItem) techConfig.addSubItem(new IntItem("reset_animator_duration_scale", 0, true, 23));
        mMuteEnabled = (IntItem) techConfig.addSubItem(new IntItem("mute_enabled", 1, true, 23));
        // 5000, five seconds if read as milliseconds.
        mHomeSceneDelayInitTime = (IntItem) techConfig.addSubItem(new IntItem("home_scene_delay_init_time", 5000, true, 22));
        mFullScreenBoardDelayInit = (IntItem) techConfig.addSubItem(new IntItem("full_screen_board_delay_init", 1, true, 22)).setValueSyncMode(1);
        mPreloadFeedDataEnable = (IntItem) techConfig.addSubItem(new IntItem("preload_feed_data", 1, true, 22)).setValueSyncMode(1);
        mVideoRenderMonitorEnable = (IntItem) techConfig.addSubItem(new IntItem("video_render_monitor_enable", 1, true, 22)).setValueSyncMode(1);
        mUrlRequestMonitorEnable = (IntItem) techConfig.addSubItem(new IntItem("url_request_monitor_enable", 1, true, 22)).setValueSyncMode(1);
        mPageScrollFpsMonitorEnable = (IntItem) techConfig.addSubItem(new IntItem("page_scroll_fps_monitor_enable", 0, true, 22));
        mUpmAuthOptEnable = (IntItem) techConfig.addSubItem(new IntItem("upm_auth_opt_enable", 1, true, 22)).setValueSyncMode(1);
        mUpmAuthOptMinDuration = (IntItem) techConfig.addSubItem(new IntItem("upm_auth_opt_min_duration", 300, true, 22));
        mWebViewPreInit = (IntItem) techConfig.addSubItem(new IntItem("webview_pre_init", 0, true, 20));
        mDisableWebViewVideoPoster = (IntItem) techConfig.addSubItem(new IntItem("webview_video_poster_image_disable", 1, true, 25));
        // 60000, one minute if read as milliseconds.
        mOttRepairDelayTimeX = (IntItem) techConfig.addSubItem(new IntItem("x_ott_repair_delay_time", 60000, true, 22));
        mMediaCodecCrashTryFixEnabledX = (IntItem) techConfig.addSubItem(new IntItem("x_media_codec_crash_try_fix_enabled", 1, true, 22));
        mSkPaintCrashTryFixEnabledX = (IntItem) techConfig.addSubItem(new IntItem("x_skpaint_crash_try_fix_enabled", 1, true, 22));
        mSkPaintListCacheLengthX = (IntItem) techConfig.addSubItem(new IntItem("x_skpaint_list_cache_length", 50, true, 22));
        mChanghongViewAttachFixEnable = (IntItem) techConfig.addSubItem(new IntItem("changhong_view_attach_crash_fix_enable", 0, true, 31)).setValueSyncMode(1);
        mAStringAppendFixEnabledX = (IntItem) techConfig.addSubItem(new IntItem("x_astring_append_fix", 0, true, 31));
        mEglBadAllocFixEnabledX = (IntItem) techConfig.addSubItem(new IntItem("x_egl_bad_alloc_fix", 0, true, 31));
        mAndroid6ProxyFixEnabledX = (IntItem) techConfig.addSubItem(new IntItem("x_android6_proxy_fix", 0, true, 31));
        mMediaCodecDeleteFixEnabledX = (IntItem) techConfig.addSubItem(new IntItem("x_media_codec_delete_fix", 0, true, 31));
        mScanWalkFixEnabledX = (IntItem) techConfig.addSubItem(new IntItem("x_scan_walk_fix", 0, true, 31));
        mCreateRenderLayerFixEnabledX = (IntItem) techConfig.addSubItem(new IntItem("x_create_render_layer_fix", 0, true, 31));
        mSysOptimizerenable = (IntItem) techConfig.addSubItem(new IntItem("m_sys_optimizer", 0, true, 40));
        mUseMemEnable = (IntItem) techConfig.addSubItem(new IntItem("m_use_mem_enable", 0, true, 40));
        mUseDiskEenable = (IntItem) techConfig.addSubItem(new IntItem("m_use_disk_enable", 0, true, 40));
        mUseCpuEnable = (IntItem) techConfig.addSubItem(new IntItem("m_use_cpu_enable", 0, true, 40));
        mFixLoadDexCrashForGc4Enabled = (IntItem) techConfig.addSubItem(new IntItem("m_fix_load_dex_crash_for_gc_4_enabled", 0, true, 40));
        mFixCocurrentGcCrashEnabled = (IntItem) techConfig.addSubItem(new IntItem("m-fix_cocurrent_gc_crash_enabled", 0, true, 40));
        mFixAcodecCheckCrash45Enabled = (IntItem) techConfig.addSubItem(new IntItem("m_fix_acodec_check_crash_45_enabled", 0, true, 40));
        mFixDynamicProxyCrashEnabled = (IntItem) techConfig.addSubItem(new IntItem("fix_dynamic_proxy_crash_enable", 0, true, 40));
        mVmAdjustHsLimitEnabledX = (IntItem) techConfig.addSubItem(new IntItem("vm_adjust_hslimit_enable", 0, true, 57)).setValueSyncMode(1);
        mVmReportGcStatusEnabledX = (IntItem) techConfig.addSubItem(new IntItem("vm_report_gcstatus_enable", 0, true, 57)).setValueSyncMode(1);
        mVmGcAbExperimentEnabled = (IntItem) techConfig.addSubItem(new IntItem("vm_gc_ab_exp_enable", 1, true, 57)).setValueSyncMode(1);
        mTclSurfaceControlFixEnabledX = (IntItem) techConfig.addSubItem(new IntItem("tclsc_fix_enable", 0, true, 57)).setValueSyncMode(1);
        mUpmAuthWaitTime = (IntItem) techConfig.addSubItem(new IntItem("upm_auth_wait_time", 200, true, 29));
        mLaunchMessageScheduler = (IntItem) techConfig.addSubItem(new IntItem("launch_message_scheduler", 0, true, 22));
        mPreloadResCleanEnable = (IntItem) techConfig.addSubItem(new IntItem("preload_res_clean", 1, true, 22));
        mFrescoResizeOption = (IntItem) techConfig.addSubItem(new IntItem("fresco_resize_option_enable", 0, true, 22));
        mFrescoDiskCacheOpt = (IntItem) techConfig.addSubItem(new IntItem("fresco_disk_cache_opt", 0, true, 42));
        mBlockLogicOpt = (IntItem) techConfig.addSubItem(new IntItem("block_logic_opt", 0, true, 22));
        // The two key_ab_client_plugin_test_* items default to -1, distinct from the 0 and 1 used
        // by the switches around them.
        mPluginTestLocalExpEnable = (IntItem) techConfig.addSubItem(new IntItem("key_ab_client_plugin_test_local_exp", -1, true, 16));
        mPluginTestLibraExpEnable = (IntItem) techConfig.addSubItem(new IntItem("key_ab_client_plugin_test_libra_exp", -1, true, 16));
        mFixedWidthTimeView = (IntItem) techConfig.addSubItem(new IntItem("fixed_width_time_view", 0, true, 44)).setValueSyncMode(1);
        mSimpleMediaViewPoolSize = (IntItem) techConfig.addSubItem(new IntItem("simple_media_view_pool_size", 0, true, 44)).setValueSyncMode(1);
        mFirstFrame4ShortVideo = (IntItem) techConfig.addSubItem(new IntItem("first_frame_for_short_video", 0, true, 44)).setValueSyncMode(1);
        mFirstFrame4ShortVideoAnim = (IntItem) techConfig.addSubItem(new IntItem("first_frame_for_short_video_anim", 1, true, 44)).setValueSyncMode(1);
        mLayerOpt2 = (IntItem) techConfig.addSubItem(new IntItem("layer_opt_2", 0, true, 44)).setValueSyncMode(1);
        mSlideImagePreRender = (IntItem) techConfig.addSubItem(new IntItem("slide_image_pre_render", 1, true, 44)).setValueSyncMode(1);
        mSlideImagePreRender2 = (IntItem) techConfig.addSubItem(new IntItem("slide_image_pre_render_2", 0, true, 44)).setValueSyncMode(1);
        mSlideImagePreRender3 = (IntItem) techConfig.addSubItem(new IntItem("slide_image_pre_render_3", 0, true, 44)).setValueSyncMode(1);
        mSlideLayerLoadingShowInAdvance = (IntItem) techConfig.addSubItem(new IntItem("slide_loading_show_in_advance", 1, true, 44)).setValueSyncMode(1);
        mSlideHotImagePreRender = (IntItem) techConfig.addSubItem(new IntItem("slide_hot_topic_image_pre_render", 0, true, 30)).setValueSyncMode(1);
        mLaunchPlayOpt = (IntItem) techConfig.addSubItem(new IntItem("launch_play_opt", 0, true, 44)).setValueSyncMode(1);
        mEmptyViewStub = (IntItem) techConfig.addSubItem(new IntItem("empty_view_stub", 0, true, 44)).setValueSyncMode(1);
        mSaveRCAsync = (IntItem) techConfig.addSubItem(new IntItem("sava_rc_async", 0, true, 44)).setValueSyncMode(1);
        mEventLayerHandleVideoEventAsync = (IntItem) techConfig.addSubItem(new IntItem("handle_video_event_async", 0, true, 44)).setValueSyncMode(1);
        mGaussImageBackgroundOpt4SmallScene = (IntItem) techConfig.addSubItem(new IntItem("gauss_image_background_opt_4_small_scene", 0, true, 44)).setValueSyncMode(1);
        mRemoveHotTopicEmptyLayer4ImmersiveSVPageScene = (IntItem) techConfig.addSubItem(new IntItem("remove_hottopic_empty_layer_4_svpage_scene", 0, true, 44)).setValueSyncMode(1);
        mImageBackgroundOpt4ImmersiveSVPageScene = (IntItem) techConfig.addSubItem(new IntItem("image_background_opt_4_svpage_scene", 0, true, 44)).setValueSyncMode(1);
        mSetMaskInfoListenerBeforeReleaseOrStop = (IntItem) techConfig.addSubItem(new IntItem("set_maskinfo_listener_beefore_release_or_stop", 1, true, 44)).setValueSyncMode(1);
        mCheckSurfaceSize = (IntItem) techConfig.addSubItem(new IntItem("check_surface_size", 1, true, 44)).setValueSyncMode(1);
        mAddPreloadVideoAsync = (IntItem) techConfig.addSubItem(new IntItem("add_preload_video_async", 0, true, 44)).setValueSyncMode(1);
        mGuideViewLaterInit = (IntItem) techConfig.addSubItem(new IntItem("guide_view_later_init", 0, true, 44)).setValueSyncMode(1);
        mHotTopicPlayOpt = (IntItem) techConfig.addSubItem(new IntItem("hot_topic_play_opt", 0, true, 44)).setValueSyncMode(1);
        mPlayShortVideoAsync = (IntItem) techConfig.addSubItem(new IntItem("play_short_video_async", 0, true, 44)).setValueSyncMode(1);
        mNeedAddForceHttpsInterceptor = (IntItem) techConfig.addSubItem(new IntItem("need_add_force_https_interceptor", 0, true, 30));
        mIsStartingCoverAnimDismiss = (IntItem) techConfig.addSubItem(new IntItem("is_starting_cover_anim_dismiss", 0, true, 41)).setValueSyncMode(1);
        mFrameRateBoost = (IntItem) techConfig.addSubItem(new IntItem("frame_rate_boost", 0, true, 34));
        mNewImageBindStrategyEnable = (IntItem) techConfig.addSubItem(new IntItem("new_image_bind_strategy_enable", 0, true, 16));
        mEnableTabCenterFix = (IntItem) techConfig.addSubItem(new IntItem("enable_tab_center_fix", 1, true, 41));
        mDelayPluginsDownload = (IntItem) techConfig.addSubItem(new IntItem("delay_plugins_download", 0, true, 35)).setValueSyncMode(1);
        mDelayPluginsDownloadTime = (LongItem) techConfig.addSubItem(new LongItem("delay_plugins_download_time", 0L, true, 35)).setValueSyncMode(1);
        mDisableLelink = (IntItem) techConfig.addSubItem(new IntItem("disable_lelink", 0, true, 24));
        mMigrateBdLink = (IntItem) techConfig.addSubItem(new IntItem("migrate_bdlink", 1, true, 49)).setValueSyncMode(1);
        mCastLoadAfterLaunch = (IntItem) techConfig.addSubItem(new IntItem("cast_load_after_launch", 1, true, 49)).setValueSyncMode(1);
        mGsonHook = (IntItem) techConfig.addSubItem(new IntItem("gson_hook", 1, true, 20));
        mPrivacySettingsOK = (IntItem) techConfig.addSubItem(new IntItem("privacy_finish_activity_is_ok", 1, true, 45)).setValueSyncMode(0);
        mChongQingAuth = (IntItem) techConfig.addSubItem(new IntItem("chong_qing_enable_auth", 1, true, 47));
        // Registered with addItem, not techConfig.addSubItem, so home_activity_finish_activity is
        // a top-level key even though it sits among the tech-config lines.
        mUploadFinishActivityMessage = (IntItem) addItem(new IntItem("home_activity_finish_activity", 1, true, 45));
        mEnableDeviceScore = (IntItem) techConfig.addSubItem(new IntItem("enable_device_score", 0, true, 54)).setValueSyncMode(1);
        mDeviceReportStampDay = (IntItem) techConfig.addSubItem(new IntItem("device_report_stamp_day", 1, true, 54));
        mPreloadExitDialogStrategy = (IntItem) techConfig.addSubItem(new IntItem("preload_exit_dialog_strategy", 0, true, 37)).setValueSyncMode(0);
        // 8 * 60 * 1000 = 480000.
        mPreloadExitDialogTime = (IntItem) techConfig.addSubItem(new IntItem("preload_exit_dialog_time", 8 * 60 * 1000, true, 37)).setValueSyncMode(0);
        mEnableQuitToast = (IntItem) techConfig.addSubItem(new IntItem("enable_quit_toast", 0, true, 37)).setValueSyncMode(0);
        mEnablePreloadWhenDismiss = (IntItem) techConfig.addSubItem(new IntItem("preload_when_exit_dialog_dismiss", 1, true, 37)).setValueSyncMode(0);
        mLaunchOptStrategy = (IntItem) techConfig.addSubItem(new IntItem("launch_opt_strategy", 0, true, 37)).setValueSyncMode(0);
        mLaunchTopDismissStrategy = (IntItem) techConfig.addSubItem(new IntItem("launch_top_dismiss_strategy", 0, true, 37)).setValueSyncMode(0);
        mEnableFirstCoverPreload = (IntItem) techConfig.addSubItem(new IntItem("enable_video_cover_preload", 0, true, 37)).setValueSyncMode(0);
        // The float_login_title default is this object's text, with nine fixed keys mapped to
        // display strings. Any failure in put is ignored, and toString then serialises whichever
        // keys were stored before it.
        JSONObject defaultTitle = new JSONObject();
        try {
            defaultTitle.put("favorite", "登录记住你的收藏");
            defaultTitle.put("follow", "登录记住你的关注");
            defaultTitle.put("digg", "登录记住你的点赞");
            defaultTitle.put("qr_code_sub_title", "手机扫描二维码登录");
            defaultTitle.put("clarity", "登录后 免费看高清");
            defaultTitle.put("hd_guide", "登录后 免费看高清");
            defaultTitle.put("favorite_high_intensity", "登录后才能收藏哦");
            defaultTitle.put("follow_high_intensity", "登录后才能关注哦");
            defaultTitle.put("digg_high_intensity", "登录后才能点赞哦");
        } catch (Throwable ignored) {
            // Ignore
        }
        // Serialised once here, so the stored default is a string, not a JSONObject.
        mFloatLoginTitle = (StringItem) techConfig.addSubItem(new StringItem("float_login_title", defaultTitle.toString(), true, 34));
        // Stored as the text "0.05" rather than a number.
        mVideoPlaySkipPercent2InvokeLogin = (StringItem) techConfig.addSubItem(new StringItem("video_play_skip_percent_2_invoke_login", "0.05", true, 30));
        mLoginGuideEnable = (IntItem) techConfig.addSubItem(new IntItem("login_guide_enable", 1, true, 30));
        mLoginShapeNoticeShowTime = (IntItem) techConfig.addSubItem(new IntItem("login_shape_notice_show_time", 6, true, 30)).setValueSyncMode(1);
        mLoginShapeNoticeIconUrl = (StringItem) techConfig.addSubItem(new StringItem("login_shape_notice_icon_url", "", true, 30));
        mLoginStickerShowTime = (IntItem) techConfig.addSubItem(new IntItem("login_shape_sticker_show_time", 6, true, 30)).setValueSyncMode(1);
        mDeduplicationEnable = (IntItem) techConfig.addSubItem(new IntItem("deduplication_enable", 1, true, 30));
        mSplashMainMerge = (IntItem) techConfig.addSubItem(new IntItem("splash_main_merge", 0, true, 22)).setValueSyncMode(1);
        // enable_hardware_acc is added here and again a few lines below with the same key and
        // default, and the field keeps the second item.
        mHardwareAccEnable = (IntItem) techConfig.addSubItem(new IntItem("enable_hardware_acc", 1, true, 24));
        // These two first_n_times counters and should_show_follow_guid pass false as the third
        // argument, where nearly every other item passes true.
        mFirstNTimesToShowGuideLocalSetting = (IntItem) techConfig.addSubItem(new IntItem("first_n_times_to_show_guide_setting_local", 0, false, 31));
        mFirstNTimesToShowDiggGuideLocalSetting = (IntItem) techConfig.addSubItem(new IntItem("first_n_times_to_show_digg_guide_setting_local", 0, false, 30));
        mNSeconds2CompleteVideoToShowFollowGuid = (IntItem) techConfig.addSubItem(new IntItem("n_seconds_to_complete_video_to_show_follow_guid", 10, true, 30));
        mShouldShowFollowGuid = (BooleanItem) techConfig.addSubItem(new BooleanItem("should_show_follow_guid", true, false, 30));
        // Second registration of enable_hardware_acc. This assignment replaces the item stored
        // earlier.
        mHardwareAccEnable = (IntItem) techConfig.addSubItem(new IntItem("enable_hardware_acc", 1, true, 24));
        mEnterImmersiveSceneWithSimpleMediaViewFocus = (IntItem) techConfig.addSubItem(new IntItem("enter_immersive_scene_with_player_focus", 0, true, 30));
        mClearImageDiskCache = (IntItem) techConfig.addSubItem(new IntItem("exit_clear_image_disk_cache", 0, true, 36)).setValueSyncMode(0);
        mEnableGaussImageCover = (IntItem) techConfig.addSubItem(new IntItem("enable_gauss_image_cover", 1, true, 27));
        mSmallVideoChannelAnimSwitch = (IntItem) techConfig.addSubItem(new IntItem("small_video_channel_anim_switch", 15, true, 27));
        mPauseSmallVideoWhenAnimate = (IntItem) techConfig.addSubItem(new IntItem("pause_small_video_when_animate", 1, true, 23));
        mEnableSmallVideoAdvancePlay = (IntItem) techConfig.addSubItem(new IntItem("enable_small_video_advance_play", 1, true, 27));
        mEnableCommodityDouyinCode = (IntItem) techConfig.addSubItem(new IntItem("enable_commodity_douyin_code", 0, true, 27));
        mSmallVideoAdProductShortUrl = (IntItem) techConfig.addSubItem(new IntItem("small_video_ad_product_short_url", 1, true, 23));
        // Constructed with a null default rather than an empty set, with sync mode 0.
        mClearPluginsOnDisk = (StringSetItem) techConfig.addSubItem(new StringSetItem("exit_clear_plugins_disk", (Set<String>) null, true, 36)).setValueSyncMode(0);
        mPreloadGsonAdapter = (IntItem) techConfig.addSubItem(new IntItem("preload_gson_adapter_switch", 0, true, 39));
        needCheckActivityHijack = (IntItem) techConfig.addSubItem(new IntItem("need_check_activity_hijack", 0, true, 48));
        mEnableStreamCacheOpt = (IntItem) techConfig.addSubItem(new IntItem("opt_stream_bean_cache", 0, true, 36));
        mEnableDefaultNormalThread = (IntItem) techConfig.addSubItem(new IntItem("default_threads_opt", 0, true, 36)).setValueSyncMode(0);
        mDisableLottie = (IntItem) techConfig.addSubItem(new IntItem("need_disable_lottie", 0, true, 48));
        mEnableMixGradient = (IntItem) techConfig.addSubItem(new IntItem("enable_mixed_gradient", 0, true, 48)).setValueSyncMode(1);
        mOptMultiDex = (IntItem) techConfig.addSubItem(new IntItem("opt_plugin_multidex", 0, true, 40)).setValueSyncMode(1);
        mDeviceReportOpt = (IntItem) techConfig.addSubItem(new IntItem("quality_device_report_opt",  0, true, 40)).setValueSyncMode(1);
        mSplashInflateOpt = (IntItem) techConfig.addSubItem(new IntItem("splash_controller_inflate_opt",  0, true, 40)).setValueSyncMode(1);
        mEnableWebViewJSInterface = (IntItem) techConfig.addSubItem(new IntItem("enable_webview_js_interface", 0, true, 43));
        mEnableWebViewBlackList = (IntItem) techConfig.addSubItem(new IntItem("enable_webview_black_list", 1, true, 43));
        // The black and white lists each get their own new HashSet, so the two defaults are
        // separate objects.
        mWebViewHostBlackList = (StringSetItem) techConfig.addSubItem(new StringSetItem("webview_host_black_list", new HashSet<>(), true, 43));
        mEnableWebViewWhiteList = (IntItem) techConfig.addSubItem(new IntItem("enable_webview_white_list", 1, true, 43));
        mWebViewHostWhiteList = (StringSetItem) techConfig.addSubItem(new StringSetItem("webview_host_white_list", new HashSet<>(), true, 43));
        mEnableWebViewEnforceHttps = (IntItem) techConfig.addSubItem(new IntItem("enable_webview_enforce_https",  0, true, 43));
        mEnableCustomFontCache = (IntItem) techConfig.addSubItem(new IntItem("enable_custom_font_cache", 1, true, 27));
        mScenePopAnimEnable = (IntItem) techConfig.addSubItem(new IntItem("enable_scene_pop_anim", 1, true, 45)).setValueSyncMode(1);
        // The plugin_and_version group holds the four simulate_* strings. simulate_method defaults
        // to an empty string, and the other three default to null.
        NestedItem pluginAndVersion = (NestedItem) addItem(new NestedItem("plugin_and_version"));
        mSimulateClass = (StringItem)pluginAndVersion.addSubItem(new StringItem("simulate_class", null, true, 36));
        mSimulateMethod =  (StringItem)pluginAndVersion.addSubItem(new StringItem("simulate_method", "", true, 36));
        mSimulateMessage = (StringItem)pluginAndVersion.addSubItem(new StringItem("simulate_message", null, true, 36));
        mSimulateOther = (StringItem)pluginAndVersion.addSubItem(new StringItem("simulate_other", null, true, 36));
        NestedItem categoryCacheTime = (NestedItem) addItem(new NestedItem("category_cache_time"));
        // 1 * 60 * 60 * 1000 = 3600000, one hour in milliseconds, used for both m_cache_time and
        // m_internal_time.
        mCateCacheTime = (IntItem) categoryCacheTime.addSubItem(new IntItem("m_cache_time", 1 * 60 * 60 * 1000, true, 20));
        mCateInternalTime = (IntItem) categoryCacheTime.addSubItem(new IntItem("m_internal_time", 1 * 60 * 60 * 1000, true, 22));
        mFirstDelayRequestCategory = (IntItem) categoryCacheTime.addSubItem(new IntItem("first_delay_request_category", 20 * 1000, true, 20));
        // The group key is stream_cache_time. Its children default to 6000, 15000 and 60000.
        NestedItem short2Long = (NestedItem) addItem(new NestedItem("stream_cache_time"));
        mNextTitleTime = (IntItem) short2Long.addSubItem(new IntItem("m_next_title_time", 1000 * 6, true, 20));
        mShortJumpLongTime = (IntItem) short2Long.addSubItem(new IntItem("m_short_jump_long_time", 1000 * 15, true, 20));
        mStreamDataCacheTime = (IntItem) short2Long.addSubItem(new IntItem("m_stream_data_cache_time", 1 * 60 * 1000, true, 22));
        // The group is created and used in one expression, and no field keeps it.
        mAppHostMapping = (StringSetItem)((NestedItem) addItem(new NestedItem("intercept_host_config"))).addSubItem(new StringSetItem("app_host_mapping", (Set<String>) new HashSet<String>(), true, 27));
        // The video_surface_abnormal group is used inline in the same way.
        mEnableSurfaceNull = (IntItem) ((NestedItem) addItem(new NestedItem("video_surface_abnormal"))).addSubItem(new IntItem("surface_holder_set_null", 0, true, 45));
        videoCostOptimize = (VideoCostOptimizeItem) addItem(new VideoCostOptimizeItem().setValueSyncMode(1));
        // Kept in a field because LoadControlSettings, PreloadSettings and many sub-items below
        // attach to this group.
        mVideoPlayerConfig = (NestedItem)addItem(new NestedItem("video_player_config"));
        mVideoAfterPreDraw = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("video_play_after_pre_draw", 0, true, 45));
        // Added top-level with a no-argument constructor, so the key comes from
        // EngineDynamicOptions itself.
        mVideoEngineDynamicOptionsSetting = (EngineDynamicOptions) addItem(new EngineDynamicOptions());

        // Must run after mVideoPlayerConfig is assigned, because the group is passed in; run
        // earlier, the constructor would receive null. It is not passed through addItem.
        mVideoLoadControlSetting = new LoadControlSettings(mVideoPlayerConfig);

        // Depends on mVideoPlayerConfig in the same way as the line above.
        mVideoPreloadSetting = new PreloadSettings(mVideoPlayerConfig);

        mVideoRenderAnimDuration = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("dismiss_cover_anim_duration", 500, true, 45));
        mShowDevMode = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("show_dev_mode", 0, true, 20));
        mQueryAdaptivePlayback = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("query_adaptive_playback", 1, true, 44));
        mForbidAdaptivePlayback = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("forbid_adaptive_playback", 0, true, 44));
        mEnableStartPlaySync = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("enable_start_play_sync", 0, true, 44));
        mRecreateMediacodec = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("recreate_mediacodec", 0, true, 44));
        mOpenCodecPool = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("open_codec_pool", 0, true, 44)).setValueSyncMode(1);
        mOpenSimplePreRender = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("open_simple_pre_render", 0, true, 44)).setValueSyncMode(1);
        mMaxCodecNumsInPool = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("max_codec_numbs_in_pool", 0, true, 44)).setValueSyncMode(1);
        mUseSurfaceManager = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("use_surface_manager", 0, true, 44)).setValueSyncMode(1);
        mForbidShutdownOldSourceRepeatly = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("forbid_shutdown_old_source_repeatly", 0, true, 44)).setValueSyncMode(1);
        mEnableAudioTrackBuffer = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("enable_audio_track_buffer", 0, true, 44));
        mMaxAudioTrackDurationUS = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("audio_track_max_duration", 0, true, 44));
        mMinAudioTrackDurationUS = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("audio_track_min_duration", 0, true, 44));
        mRefreshSurface = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("refresh_surface", 0, true, 44));
        mClearSurfaceByPass = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("clear_surface_by_pass", 0, true, 44));
        mResetSurfaceHolder = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("reset_surface_holder", 0, true, 44));
        mPreloadVideoModelWithPacketOffset = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("preload_videomodel_with_packet_offset", 0, true, 44)).setValueSyncMode(1);
        mPreloadVideoModelWithPacketOffsetNew = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("preload_videomodel_with_packet_offset_new", 0, true, 44)).setValueSyncMode(1);
        mPlayerResolutionCacheFix = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("player_resolution_cache_fix", 0, true, 26));
        // The v1 resolution keys default to 5, 3 and 1, while the _v2 keys below use 1820, 720 and
        // 480.
        mHighestVideoResolution = (IntItem)mVideoPlayerConfig.addSubItem(new IntItem("highest_video_resolution", 5, true, 20));
        mEnableSmallVideoResolution = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("enable_small_video_resolution", 0, true, 26));
        mDefaultVideoResolution = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("default_video_resolution", 3, true, 22));
        mPortraitVideoResolution = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("default_portrait_video_resolution", 1, true, 25));
        mHighestVideoResolutionV2 = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("highest_video_resolution_v2", 1820, true, 30));
        mDefaultVideoResolutionV2 = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("default_video_resolution_v2", 720, true, 30));
        mPortraitVideoResolutionV2 = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("default_portrait_video_resolution_v2", 480, true, 30));
        seekInMcPipelineEnable = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("player_option_seek_in_mc_pipeline_enable", 0, true, 45)).setValueSyncMode(1);
        checkPlayerRenderQueue = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("player_option_check_render_queue", 0, true, 45)).setValueSyncMode(1);
        mSurfaceReuseMaxSizeOpt = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("surface_reuse_max_size_opt", 0, true, 44));
        mSurfaceReuseMaxSizeOpt4SmallVideo = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("surface_reuse_max_size_opt_for_small_video", 0, true, 44));
        mQuickSwitchVideo = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("quick_switch_video", 0, true, 35));
        mOptimizeSlideImage = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("optimize_slide_image", 0, true, 35));
        mSlideImageDismiss1 = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("slide_image_dismiss_1", 0, true, 35));
        mSlideImageDismiss2 = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("slide_image_dismiss_2", 0, true, 35));
        mResolutionInherit = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("resolution_inherit", 0, true, 35));
        mResolutionUpgradeEnable = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("resolution_upgrade_enable", 0, true, 35));
        // Upgrade tuning: a 300000 play-time window, a 1000 jank threshold and a 1800000 minimum
        // interval, with the switch above defaulting to 0.
        mResolutionUpgradePlayTimeDuration = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("resolution_upgrade_play_time_duration", 300000, true, 35));
        mResolutionUpgradeJankThreshold = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("resolution_upgrade_jank_threshold", 1000, true, 35));
        mResolutionUpgradeMinInterval = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("resolution_upgrade_min_interval", 1800000, true, 35));
        mCircleLoadingAnimImprove = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("circle_loading_anim_improve", 1, true, 35));
        mStorageSize = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("storage_size", 1, true, 35));
        // Five page caches follow one pattern: a switch defaulting to 0 and a 60000 timeout, each
        // with sync mode 1.
        mImmersiveCache = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("immersive_cache", 0, true, 35)).setValueSyncMode(1);
        mImmersiveCacheTimeout = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("immersive_cache_timeout", 1 * 60 * 1000, true, 35)).setValueSyncMode(1);
        mOtherPageCache = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("other_page_cache", 0, true, 35)).setValueSyncMode(1);
        mOtherPageCacheTimeout = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("other_page_cache_timeout", 1 * 60 * 1000, true, 35)).setValueSyncMode(1);
        mLVCache = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("lv_cache", 0, true, 35)).setValueSyncMode(1);
        mLVCacheTimeout = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("lv_cache_timeout", 1 * 60 * 1000, true, 35)).setValueSyncMode(1);
        mHotTopicCache = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("hot_topic_cache", 0, true, 35)).setValueSyncMode(1);
        mHotTopicCacheTimeout = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("hot_topic_cache_timeout", 1 * 60 * 1000, true, 35)).setValueSyncMode(1);
        mSmallVideoCache = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("small_video_cache", 0, true, 35)).setValueSyncMode(1);
        mSmallVideoCacheTimeout = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("small_video_cache_timeout", 1 * 60 * 1000, true, 35)).setValueSyncMode(1);
        // Per-channel timeouts kept as text, with an empty default.
        mChannelCacheTimeout = (StringItem) mVideoPlayerConfig.addSubItem(new StringItem("channel_cache_timeout", "", true, 35)).setValueSyncMode(1);
        mSwitchChannelDelay = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("switch_channel_delay", 100, true, 35)).setValueSyncMode(1);
        mAsyncRelease = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("video_async_release", 0, true, 20));
        mVideoDataLoaderDisable4OSPlayer = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("video_data_loader_disable_os_player", 1, true, 25));
        mIgnoreSetHeader4OSPlayer = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("ignore_set_header_4_os_player", 0, true, 44)).setValueSyncMode(1);
        mVideoDataLoaderEnable = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("video_data_loader_enable", 1, true, 22)).setValueSyncMode(1);
        mLongVideoDataLoaderEnable = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("long_video_data_loader_enable", 0, true, 25));
        mLVUseGuessLike = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("long_video_use_guess_like", 1, true, 45));
        mShortVideoDataLoaderEnable = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("short_video_data_loader_enable", 0, true, 25));
        mSmallVideoDataLoaderEnable = (IntItem)mVideoPlayerConfig.addSubItem(new IntItem("small_video_data_loader_enable", 0, true, 25));
        // 1024 * 1024 = 1048576. The small-video size below is 1024 * 512 = 524288.
        mShortVideoPreloadSize = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("short_video_preload_size", 1024 * 1024, true, 22));
        mSmallVideoPreloadSize = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("small_video_preload_size", 1024 * 512, true, 24));
        mVideoDataLoaderTryCount = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("video_dataloader_try_count", 0, true, 22));
        mVideoDataLoaderType = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("video_dataloader_type", 0, true, 22));
        mVideoDataLoaderEnableCachePath = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("video_dataloader_enable_file_path", 1, true, 25));
        mVideoDataLoaderCloseFileCache = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("video_dataloader_close_file_cache", 0, true, 22));
        mVideoDataLoaderClearCache = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("video_dataloader_clear_cache", 0, true, 22));
        mVideoDataLoaderClearCacheDelay = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("video_dataloader_clear_cache_delay", 0, true, 42)).setValueSyncMode(1);
        mVideoDataLoaderOpenTimeOut = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("video_dataloader_open_timeout", 10, true, 22));
        mVideoDataLoaderRWTimeOut = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("video_dataloader_rw_timeout", 5, true, 22));
        mLongVideoDataLoaderCDNType = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("video_dataloader_long_cdn_type", 0, true, 25));
        mVideoDataLoaderCDNType = (IntItem)mVideoPlayerConfig.addSubItem(new IntItem("video_dataloader_cdn_type", 1, true, 25));
        mSmallVideoDataLoaderCDNType = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("video_dataloader_small_cdn_type", 0, true, 25));
        // 100 * 1024 * 1024 = 104857600, which fits in an int.
        mVideoDataLoaderMaxCacheSize = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("video_dataloader_max_cache_size", 100 * 1024 * 1024, true, 25));
        mVideoDataLoaderSocketReuse = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("video_dataloade_renable_socket_reuse", 0, true, 25));
        mVideoDataLoaderSocketIdleTimeout = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("video_dataloader_socket_idle_timeout", 120, true, 25));
        mVideoDataLoaderExternDNS = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("video_dataloader_enable_extern_dns", 0, true, 25));
        // A fixed literal default, not derived from TvConstants like the URL defaults later on.
        mVideoHttpDNSDomain = (StringItem) mVideoPlayerConfig.addSubItem(new StringItem("video_httpdns_domain", "203.0.113.16", true, 34));
        mEnableP2PUpload = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("enable_p2p_upload", 1, true, 24));
        mPCDNDeviceType = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("pcdn_device_type", 0, true, 24));
        mFallbackAPIEnable = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("fallback_api_enable", 0, true, 26));
        mVideoDataLoaderPreConnectEnable = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("video_dataloader_enable_preconnect", 0, true, 24));
        mVideoDataLoaderMDLProtocol = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("video_dataloader_mdl_protocol", 0, true, 24));
        mVideoDataLoaderRingBufferSize = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("video_dataloader_ringbuffer_size", 0, true, 24));
        mVideoDataLoaderABTestId = (StringItem) mVideoPlayerConfig.addSubItem(new StringItem("video_dataloader_abtest_id", "", true, 24));
        mVideoDataLoaderABGroupId = (StringItem) mVideoPlayerConfig.addSubItem(new StringItem("video_dataloader_abgroup_id", "", true, 24));
        mVideoDataLoaderOnlyUseCDN = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("video_dataloader_only_use_cdn", 0, true, 24));
        mPlayerNetworkTimeout = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("player_network_timeout", 5, true, 25));
        mShortVideoSeekDisable = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("short_video_disable_short_seek", 0, true, 25));
        mVideoDashEnable = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("video_dash_enable", 0, true, 22));
        mVideoBashEnable = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("video_bash_enable", 0, true, 22));
        mDataLoaderStrategyConfig = (StringItem) mVideoPlayerConfig.addSubItem(new StringItem("dataloader_strategy_config", "", true, 24));
        mPCDNExtraGlobalInfo = (StringItem) mVideoPlayerConfig.addSubItem(new StringItem("pcdn_extra_global_info", "",true, 44));
        mLongVideoDashSkipStreamInfo = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("long_video_dash_skip_stream_info", 1, true, 25));
        // The long-video DASH ranges are 1048576 for video and 1024 * 40 = 40960 for audio. The
        // short-video range sizes default to 0.
        mLongVideoDashVideoRangeSize = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("long_video_dash_video_range_size", 1024 * 1024, true, 22));
        mLongVideoDashAudioRangeSize = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("long_video_dash_audio_range_size", 1024 * 40, true, 22));
        mLongVideoDashHiJack = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("long_video_dash_hijack", 1, true, 25));
        mLongVideoDashHiJackMainDNSType = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("long_video_dash_hijack_main_dns_type", 2, true, 25));
        mLongVideoDashHiJackBackupDNSType = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("long_video_dash_hijack_backup_dns_type", 0, true, 25));
        mLongVideoDashRangeMode = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("long_video_dash_range_mode", 3, true, 24));
        mLongVideoDashVideoRangeTime = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("long_video_dash_video_range_time", 10000, true, 24));
        mLongVideoDashAudioRangeTime = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("long_video_dash_audio_range_time", 10000, true, 24));
        mLongVideoDashEnableOpenTimeout = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("long_video_dash_enable_open_timeout", 0, true, 24));
        mLongVideoDashReadMode = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("long_video_dash_read_mode", 2, true, 24));
        mShortVideoDashSkipStreamInfo = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("short_video_dash_skip_stream_info", 1, true, 25));
        mShortVideoDashVideoRangeSize = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("short_video_dash_video_range_size", 0, true, 22));
        mShortVideoDashAudioRangeSize = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("short_video_dash_audio_range_size", 0, true, 22));
        mShortVideoDashHiJack = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("short_video_dash_hijack", 1, true, 25));
        mShortVideoDashHiJackMainDNSType = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("short_video_dash_hijack_main_dns_type", 2, true, 25));
        mShortVideoDashHiJackBackupDNSType = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("short_video_dash_hijack_backup_dns_type", 0, true, 25));
        mShortVideoDashRangeMode = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("short_video_dash_range_mode", 0, true, 24));
        mShortVideoDashVideoRangeTime = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("short_video_dash_video_range_time", 0, true, 24));
        mShortVideoDashAudioRangeTime = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("short_video_dash_audio_range_time", 0, true, 24));
        mShortVideoDashEnableOpenTimeout = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("short_video_dash_enable_open_timeout", 0, true, 24));
        mShortVideoDashReadMode = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("short_video_dash_read_mode", 2, true, 24));
        mVideoEnableVolumeBalance = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("video_volume_balance_enable", 1, true, 22));
        // The audio-effect parameters are StringItems holding numeric text ("0.25", "-18", "8",
        // "0.007" and later "-12"), so conversion to numbers happens where they are read.
        mVideoAePRegain = (StringItem) mVideoPlayerConfig.addSubItem(new StringItem("video_ae_pregain", "0.25", true, 22));
        mVideoAeThershold = (StringItem) mVideoPlayerConfig.addSubItem(new StringItem("video_ae_thershold", "-18", true, 22));
        mVideoAeRatio = (StringItem) mVideoPlayerConfig.addSubItem(new StringItem("video_ae_ratio", "8", true, 22));
        mVideoAePReDelay = (StringItem) mVideoPlayerConfig.addSubItem(new StringItem("video_ae_predelay", "0.007", true, 22));
        mVideoVolumeBalanceAudioEffectType = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("video_volume_balance_type", 0, true, 38));
        mVideoAeTLoudness = (StringItem) mVideoPlayerConfig.addSubItem(new StringItem("video_ae_loundness", "-12", true, 38));
        mVideoSeekBoundaryTime = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("video_seek_boundary", 5000, true, 25));
        mVideoFullscreenTipFrequency = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("video_fullscreen_show_tip_frequency", 5, true, 25));
        mSeekDelayTime = (LongItem) mVideoPlayerConfig.addSubItem(new LongItem("seek_delay_time", 400L, true, 24));
        mShortVideoHLSEnable = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("short_video_hls_enable", 0, true, 24));
        mLongVideoHLSEnable = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("long_video_hls_enable", 1, true, 24));
        mLongVideoEncryptHLSEnable = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("long_video_encrypt_hls_enable", 1, true, 25));
        mSmallVideoEnableAsyncPlayer = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("small_video_enable_async_player", 1, true, 24));
        mShortVideoEnableAsyncPlayer = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("short_video_enable_async_player", 1, true, 24));
        mLongVideoEnableAsyncPlayer = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("long_video_enable_async_player", 1, true, 24));
        mDisableSlider = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("disable_slider", 1, true, 24)).setValueSyncMode(1);
        mVideoEngineReuse = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("engine_reuse", 1, true, 24)).setValueSyncMode(1);
        // -1 here, while engine_reuse above defaults to 1.
        mLVVideoEngineReuse = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("long_video_engine_reuse",  -1, true, 45));
        mVideoPlayerThreadPool = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("video_player_thread_pool", 0, true, 25));
        // 1000 * 60 * 60 = 3600000 for each of the four model_valid_time keys.
        mVideoModelValidTime = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("video_model_valid_time", 1000 * 60 * 60, true, 22));
        mShortVideoModelValidTime = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("short_video_model_valid_time", 1000 * 60 * 60, true, 24));
        mSmallVideoModelValidTime = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("small_video_model_valid_time", 1000 * 60 * 60, true, 24));
        mLongVideoModelValidTime = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("long_video_model_valid_time", 1000 * 60 * 60, true, 24));
        mVideoPlayRecordMinTime = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("video_play_record_min_time", 1000 * 5, true, 22));
        mLongVideoReplayFromStartTime = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("video_replay_from_start_time", 1000 * 5, true, 22));
        // 1000 * 60 * 30 = 1800000.
        mDeepVideoValidTime = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("deep_video_valid_time", 1000 * 60 * 30, true, 23));
        mECTrailerEnable = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("ec_trailer_view_type", 0, true, 45));
        mSmallVideoCanConfigDash = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("small_video_can_config_dash", 0, true, 22));
        mShortVideoCanConfigDash = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("short_video_can_config_dash", 0, true, 22));
        mShortVideoCanConfigMp4Bash = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("short_video_can_config_mp4_bash", 0, true, 25));
        mShortVideoMp4SkipStreamInfo = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("short_video_mp4_skip_stream_info", 1, true, 25));
        mShortVideoMp4RangeMode = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("short_video_mp4_range_mode", 0, true, 25));
        mShortVideoMp4RangeSize = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("short_video_mp4_range_size", 0, true, 25));
        mShortVideoMp4RangeSizeForPrepare = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("short_video_mp4_range_size_for_prepare", 100, true, 27));
        mShortVideoMp4ReadMode = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("short_video_mp4_read_mode", 0, true, 25));
        mShortVideoNarrowScreenLowResolution = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("short_video_narrow_screen_low_resolution", 1, true, 25));
        mShortVideoDowngradeResolutionEnable = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("short_video_downgrade_resolution_enable", 0, true, 25));
        mLongVideoDowngradeResolutionEnable = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("long_video_downgrade_resolution_enable", 0, true, 25));
        mShortVideoDowngradeBufferPeriod = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("short_video_downgrade_buffer_period", 40000, true, 25));
        mLongVideoDowngradeBufferPeriod = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("long_video_downgrade_buffer_period", 40000, true, 25));
        mShortVideoDowngradePlayingBufferTime = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("short_video_downgrade_play_buffer_time", 15000, true, 25));
        mLongVideoDowngradePlayingBufferTime = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("long_video_downgrade_play_buffer_time", 15000, true, 25));
        mShortVideoDowngradePlayingBufferNum = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("short_video_downgrade_play_buffer_num", 2, true, 25));
        mLongVideoDowngradePlayingBufferNum = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("long_video_downgrade_play_buffer_num", 2, true, 25));
        mShortVideoDowngradePlayStartBufferTime = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("short_video_downgrade_play_start_buffer_time", 3000, true, 25));
        mShortVideoDowngradeColdLaunchPlayStartBufferTime = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("short_video_downgrade_cold_launch_play_start_buffer_time", 0, true, 42)).setValueSyncMode(1);
        mShortVideoDowngradeFixUserOperated = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("short_video_downgrade_fix_user_operated", 1, true, 42)).setValueSyncMode(1);
        mShortVideoUserChangedResolution = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("short_video_user_changed_resolution", 0, true, 42)).setValueSyncMode(1);
        mShortVideoUserChangedResolutionEditTime = (LongItem) mVideoPlayerConfig.addSubItem(new LongItem("short_video_user_changed_resolution_edit_time", 0L, true, 42)).setValueSyncMode(1);
        // -1, while the short-video counterpart defaults to 3000.
        mLongVideoDowngradePlayStartBufferTime = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("long_video_downgrade_play_start_buffer_time", -1, true, 25));
        mLongVideoCanConfigDash = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("long_video_can_config_dash", 1, true, 22)).setValueSyncMode(1);
        mSmallVideoUseTexture = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("small_video_use_texture", 0, true, 20));
        mSmallVideoFullscreenTriggerTime = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("small_video_fullscreen_trigger_time", 0, true, 25));
        mTclSmallVideoForceTexture = (StringSetItem) mVideoPlayerConfig.addSubItem(new StringSetItem("tcl_small_video_force_texture", (Set<String>) new HashSet<String>(), true, 22));
        mVideoVolumeCrescendo = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("video_volume_crescendo", 0, true, 23));
        mEngineAlog = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("engine_alog", 0, true, 20));
        // enable_lower_device defaults to 0 and open_lower_device to 1. The thresholds after them
        // are 2 and 512.
        mEnableLowerDevice = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem( "enable_lower_device", 0, true, 24));
        mLocalOpenLowerDevice = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("open_lower_device", 1, true, 24));
        mLowDeviceCpuCount = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("lower_device_cpu_count", 2, true, 25));
        mLowDeviceMemorySize = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("lower_device_memory_size", 512, true, 25));
        mCloseAutoPlay = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("close_auto_play", 0, true, 24));
        mSmallVideoPreloadNum = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("small_video_preload_num", 2, true, 22));
        mShortVideoPreloadEnable = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("short_video_preload_enable", 1, true, 25));
        mShortVideoFullscreenPreloadEnable = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("short_video_fullscreen_preload_enable", 1, true, 25));
        mShortVideoPreloadPreNextNum = (IntItem)mVideoPlayerConfig.addSubItem(new IntItem("short_video_preload_pre_next_num", 1, true, 25));
        mPreloadImmersiveVideoEnable = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("immersive_channel_preload_enable", 1, true, 30));
        // The OS-player path keeps three %s slots. The own-player path below concatenates the app
        // id in at registration, so a later format call supplies only vid and kid; an aid of 42
        // would put aid=42 directly in the stored text.
        mDrmTokenPathOSPlayer = (StringItem) mVideoPlayerConfig.addSubItem(new StringItem("drm_token_path_os", "/video/drm/v1/bdtoken?aid=%s&vid=%s&kid=urn:marlin:kid:%s", true, 24));
        // getAid() is evaluated when addItems runs, and the value it returns then becomes part of
        // the stored default.
        mDrmTokenPathOwnPlayer = (StringItem) mVideoPlayerConfig.addSubItem(new StringItem("drm_token_path_own", "/video/drm/v1/bdtoken?aid=" + AppStateUtils.getAid()+ "&vid=%s&kid=%s", true, 24));
        mEnablePreloadUsePCDN = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("enable_preload_use_pcdn", 0, true, 24));
        // Buffer bounds are 5000 lower and 15000 upper for both short and small video.
        mShortVideoPreloadBufferLowBounds = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("short_preload_opt_low_bounds", 5000, true, 24));
        mShortVideoPreloadBufferUpperBounds = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("short_preload_opt_upper_bounds", 15000, true, 24));
        mSmallVideoPreloadBufferLowBounds = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("small_preload_opt_low_bounds", 5000, true, 24));
        mSmallVideoPreloadBufferUpperBounds = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("small_preload_opt_upper_bounds", 15000, true, 24));
        mEnableBufferPreload = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("enable_buffer_preload", 1, true, 24)).setValueSyncMode(1);
        mSmallVideoNewPreLoad = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("small_video_new_preload", 0, true, 45)).setValueSyncMode(1);
        mEnableHotSceneBufferPreload = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("enable_hot_scene_buffer_preload", 1, true, 30));
        mShortVideoPreloadNum = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("short_video_preload_num", 2, true, 24));
        mPlayerOptionEnableHeartBeat = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("enable_player_heart_beat", 1, true, 24));
        mPlayerOptionHeartBeatInterval = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("player_heart_beat_interval", 300, true, 24));
        mPlayerOptionEnableFlushSeek = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("enable_player_flush_seek", 1, true, 24));
        mCancelPreloadTaskAsync = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("cancel_preload_async", 0, true, 24));
        mDataLoaderHeartBeatInterval = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("heart_beat_interval", 0, true, 24));
        mCurrentPostionAsync = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("current_position_async", 1, true, 24));
        mSendEngineMSGTimeout = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("engine_msg_timeout", 2000, true, 24));
        mSurfaceHolderByKernel = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("surface_holder_by_kernel", 1, true, 24));
        mDisableAccStart = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("disable_acc_start", 0, true, 24));
        mCodecInitAsync = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("codec_init_async", 0, true, 24));
        mNotifyBufferingDirectly = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("notify_buffering_directly", 0, true, 24));
        mEnableLazySeek = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("enable_lazy_seek", 0, true, 24));
        mKeepFormatThreadAlive = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("keep_format_thread_alive", 0, true,
                24));
        // 4500.
        mMediaCodecStopTimeout = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("media_codec_stop_timeout", 4500,
                true, 24));
        mWaitFetchInfoResult = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("wait_fetch_info_result", 1,
                true, 24));
        mEnableNativeRenderType = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("enable_native_render_type", 1,
                true, 24));
        mStopByEngine = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("stop_by_engine", 0, true,
                24));
        mAVSyncRefine = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("av_sync_refine", 1, true,
                24));
        mYV12REnder = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("yv12_render", 1, true,
                24));
        mMediaCodecAsync = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("mediacodec_async", 0, true, 24));
        // Sampling intervals are 1000 * 5 = 5000 for short video, 1000 * 2 = 2000 for small and
        // 1000 * 10 = 10000 for long, with a sample-count cap of 1000.
        mShortVideoNetLevelSampleInterval = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("short_video_netlevel_interval", 1000 * 5, true, 24));
        mSmallVideoNetLevelSampleInterval = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("small_video_netlevel_interval", 1000 * 2, true, 24));
        mLongVideoNetLevelSampleInterval = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("long_video_netlevel_interval", 1000 * 10, true, 24));
        mNetLevelMaxSampleCount = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("netlevel_max_sample_count", 1000, true, 24));
        mCreateAudiotrackEarly = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("create_audiotrack_early", 0, true, 44));
        mSetOpenVoiceEarly = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("set_open_voice_early", 0, true, 44));
        mLongVideoPreloadOpt = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("long_video_preload_start_time_opt", 0, true, 44)).setValueSyncMode(1);
        mIgnoreStartingCoverImageShow = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("ignore_starting_cover_image_show", 0, true, 44));
        mIgnoreSetSystemOSPlayerPlaybackParams = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("ignore_set_os_payer_playback_params", 1, true, 44));
        mEnableStorageModule = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("dataloader_enable_storage_module", 0, true, 24));
        mSTOPlayDLDWinSizeNM = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("dataloader_sto_play_dld_win_size_nm", 0, true, 24));
        mSTOPlayDLDWinSizeLS = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("dataloader_sto_play_dld_win_size_ls", 0, true, 24));
        mSTORingBufferSize = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("dataloader_sto_ring_buffer_size", 0, true, 24));
        mSTOIOWriteLimitTH1 = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("dataloader_sto_io_write_limit_th1", 0, true, 24));
        mSTOIOWriteLimitTH2 = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("dataloader_sto_io_write_limit_th2", 0, true, 24));
        mSTOMaxIdleTimeSec = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("dataloader_sto_max_idle_time_sec", 0, true, 24));
        mPlayerUsingLimitCacheSize = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("player_using_limit_cache_size", 0, true, 24));
        mXYLibValue = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("dataloader_xy_lib_value", 0, true, 24));
        mVideoSpeedPlay =  (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("video_speed_play", 0, true, 23));
        mMaxVideoSpeed =  (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("max_video_speed", 0, true, 23));
        mVideoEngineLogEnable = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("video_engine_log_enable", 0, true, 22)).setValueSyncMode(1);
        mSetNetworkRTTLevelListener = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("set_network_rtt_level_listener", 0, true, 44));
        mStartSpeedPredictorIntervalMs = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("start_speed_predictor_interval_ms", 0, true, 44));
        mVideoScale = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("video_scale", 1, true, 23));
        mSkipStartAndEnd = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("video_skip_start_end", 1, true, 23));
        mEnableReportLogByEngine = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("enable_reportlog_by_engine", 1, true, 24));
        mOptionCache4SmallLongVideo = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("option_cache_for_small_long", 0, true, 44));
        // The holiday, holiday-peak and peak window strings all default to empty.
        mHolidayTime = (StringItem) mVideoPlayerConfig.addSubItem(new StringItem("holiday_time", "", true, 44));
        mHolidayPeakTime = (StringItem) mVideoPlayerConfig.addSubItem(new StringItem("holiday_peak_time", "", true, 44));
        mPeakTime = (StringItem) mVideoPlayerConfig.addSubItem(new StringItem("peak_time", "", true, 44));
        mDowngradeResolution = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("downgrade_resolution", 0, true, 44));
        mPlayerTimeBucketConfigList = (StringItem) mVideoPlayerConfig.addSubItem(new StringItem("player_time_bucket_config_list", "", true, 32));
        mPlayerTimeBucketConfigListHoliday = (StringItem) mVideoPlayerConfig.addSubItem(new StringItem("player_time_bucket_config_list_holiday", "", true, 44));
        mPlayerTimeBucketConfigOpt = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("player_time_bucket_config_opt", 0, true, 44)).setValueSyncMode(1);
        mPlayerVideoModelClearOpt = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("player_videomodel_clear_opt", 0, true, 44)).setValueSyncMode(1);
        mLoadMorePreNum = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("load_more_pre_num", 2, true, 44)).setValueSyncMode(1);
        mShowReportContent = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("video_report_content", 1, true, 43));
        // The long, short and small report keys share a default of six reasons separated by
        // semicolons.
        mLongVideoReportReason = (StringItem) mVideoPlayerConfig.addSubItem(new StringItem("longvideo_report_reason", "色情低俗;未成年不良信息;引人不适;广告营销;违法违规;内容侵权", true, 43));
        mShortVideoReportReason = (StringItem) mVideoPlayerConfig.addSubItem(new StringItem("shortvideo_report_reason", "色情低俗;未成年不良信息;引人不适;广告营销;违法违规;内容侵权", true, 43));
        mSmallVideoReportReason = (StringItem) mVideoPlayerConfig.addSubItem(new StringItem("smallvideo_report_reason", "色情低俗;未成年不良信息;引人不适;广告营销;违法违规;内容侵权", true, 43));
        mDeviceTestNum = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("device_test_num", 5, true, 24));
        // The default channel set has one entry.
        Set<String> dayDreamChannels = new HashSet<>();
        dayDreamChannels.add("huawei_harmony");
        mDayDreamChannels = (StringSetItem) mVideoPlayerConfig.addSubItem(new StringSetItem("day_dream_channels", dayDreamChannels, true, 36));
        mDayDreamReviseDelay = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("dream_revise_delay", 100, true, 36));
        dreamInterruptVideo = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("dream_interrupt_video", 1, true, 36));
        mEnableWasuSdk = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("wasu_sdk_switch", 1, true, 36));
        // Six net-speed items: the switch defaults to false, the 720 and 1080 bitrates to 500 and
        // 2100, and the three flags to false. Only the first and fourth get sync mode 1.
        isUseNetSpeedAutoResolution = (BooleanItem) mVideoPlayerConfig.addSubItem(new BooleanItem("isUseNetSpeedAutoResolution", false, true, 55)).setValueSyncMode(1);
        recommendBitrate720 = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("recommendBitrate720", 500, true, 55));
        recommendBitrate1080 = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("recommendBitrate1080", 2100, true, 55));
        autoResolutionDoNotUpgrade = (BooleanItem) mVideoPlayerConfig.addSubItem(new BooleanItem("autoResolutionDoNotUpgrade", false, true, 55)).setValueSyncMode(1);
        autoResolutionPeakTimeLimit = (BooleanItem) mVideoPlayerConfig.addSubItem(new BooleanItem("autoResolutionPeakTimeLimit", false, true, 55));
        isNetSpeedBitrateToast = (BooleanItem) mVideoPlayerConfig.addSubItem(new BooleanItem("isNetSpeedBitrateToast", false, true, 55));
        // Kept in a private field. Its three string children default to empty.
        mIptvConfig = (NestedItem) addItem(new NestedItem("iptv_config"));
        mIptvPhone = (StringItem) mIptvConfig.addSubItem(new StringItem("iptv_phone", "", true, 20));
        mIptvTime = (StringItem) mIptvConfig.addSubItem(new StringItem("iptv_time", "", true, 20));
        mIptvAddress = (StringItem) mIptvConfig.addSubItem(new StringItem("iptv_address", "", true, 20));
        // Kept in a field. Layout, familiar-layer, author-page, OK-panel and incentive items
        // attach here.
        mChannelUIConfig = (NestedItem) addItem(new NestedItem("channel_ui_config"));
        mVideoLocalBlurRadius = (IntItem) mChannelUIConfig.addSubItem(new IntItem("video_local_blur_radius", 14, true, 27));
        // False as the third argument, with a default of 2.
        mOtherPageSceneAdBlurRadius = (IntItem) mChannelUIConfig.addSubItem(new IntItem("other_page_scene_ad_blur_radius", 2, false, 23));
        mDeepVideoAnimDelayMillis = (LongItem) mChannelUIConfig.addSubItem(new LongItem("deep_video_anim_delay_millis", 3500L, true, 23));
        mEnableAddFamiliarDisplay = (IntItem) mChannelUIConfig.addSubItem(new IntItem("enable_familiar_normal", 0, true, 26)).setValueSyncMode(1);
        mEnableAddFamiliarLayer = (IntItem) mChannelUIConfig.addSubItem(new IntItem("enable_familiar_layer", 0, true, 26)).setValueSyncMode(1);
        mEnableAuthorPageFamiliar = (IntItem) mChannelUIConfig.addSubItem(new IntItem("enable_familiar_author_page", 0, true, 26)).setValueSyncMode(1);
        // setValueSyncMode is applied to the new item before addSubItem, so the value stored is
        // whatever addSubItem returns.
        mAddFamiliarLayerText = (StringItem) mChannelUIConfig.addSubItem(new StringItem("add_familiar_layer_text", "按OK键常看TA", true, 26).setValueSyncMode(1));
        mAddFamiliarLayerShowTime = (IntItem) mChannelUIConfig.addSubItem(new IntItem("add_familiar_layer_show_time", 5000, true, 26).setValueSyncMode(1));
        // With the defaults, the author-page tip needs 3 works, each watched past 10 * 1000 =
        // 10000, and shows at most 1000 times per launch.
        mAuthorPageMinWatchNum = (IntItem) mChannelUIConfig.addSubItem(new IntItem("add_familiar_author_page_min_watch_num", 3, true, 26).setValueSyncMode(1));
        mAuthorPageMinWatchTime = (IntItem) mChannelUIConfig.addSubItem(new IntItem("add_familiar_author_page_min_watch_time", 10 * 1000, true, 26).setValueSyncMode(1));
        mAuthorPageShowNumPerLaunch = (IntItem) mChannelUIConfig.addSubItem(new IntItem("add_familiar_author_page_show_num", 1000, true, 26).setValueSyncMode(1));
        mAuthorPageFamiliarTipShowTime = (IntItem) mChannelUIConfig.addSubItem(new IntItem("add_familiar_author_page_familiar_tip_show_time", 10 * 1000, true, 26).setValueSyncMode(1));
        mAuthorPageFamiliarRefreshInterval = (IntItem) mChannelUIConfig.addSubItem(new IntItem("add_familiar_author_page_refresh_interval", 1000, true, 26).setValueSyncMode(1));
        mSVSceneGainFocusBtn = (IntItem) mChannelUIConfig.addSubItem(new IntItem("list_recom_gain_focus_btn", 0, true, 26).setValueSyncMode(1));
        mEnableAuthorDisplay = (IntItem) mChannelUIConfig.addSubItem(new IntItem("enable_author_display", 0, true, 27)).setValueSyncMode(1);
        mEnableKzpLayer = (IntItem) mChannelUIConfig.addSubItem(new IntItem("enable_kzp_layer", 1, true, 30));
        mUseNewTabLayout = (IntItem) mChannelUIConfig.addSubItem(new IntItem("use_new_tab_layout", 1, true, 22)).setValueSyncMode(1);
        mEnableShining = (IntItem) mChannelUIConfig.addSubItem(new IntItem("enable_shining", 0, true, 20)).setValueSyncMode(1);
        mEnableDance = (IntItem) mChannelUIConfig.addSubItem(new IntItem("enable_dance", 1, true, 20)).setValueSyncMode(1);
        mEnableShadow = (IntItem) mChannelUIConfig.addSubItem(new IntItem("enable_shadow", 0, true, 23)).setValueSyncMode(1);
        // The key contains a dot and a digit, unlike the snake_case keys around it.
        mNeedBanOs4Anim = (IntItem)mChannelUIConfig.addSubItem(new IntItem("ban_4.x_anim", 1, true,30)).setValueSyncMode(1);
        mKzpCardShowDuration = (IntItem) mChannelUIConfig.addSubItem(new IntItem("kzp_card_show_duration", 10, true, 30));
        mKzpCardShowTime = (IntItem) mChannelUIConfig.addSubItem(new IntItem("kzp_card_show_time", 15, true, 30));
        // False as the third argument, with a default of 0.
        mKzpCardHasClicked = (IntItem) mChannelUIConfig.addSubItem(new IntItem("kzp_card_has_clicked", 0, false, 30));
        mlvTopPlayerPlayingText = (StringItem) mChannelUIConfig.addSubItem(new StringItem("lv_top_player_playing_text", "播出中", true, 23));
        mLvDefaultCategoryName = (StringItem) mChannelUIConfig.addSubItem(new StringItem("lv_default_category_name", "全部", true, 47));
        mEnableASyncShowPlayIcon = (IntItem) mChannelUIConfig.addSubItem(new IntItem("enable_show_play_icon_async", 1, true, 26)).setValueSyncMode(1);
        mPlayControlAuthorTabName = (StringItem) mChannelUIConfig.addSubItem(new StringItem("play_control_author_tab_name", "全部作品", true, 52)).setValueSyncMode(1);
        mEnableHotTopicNewUI = (IntItem) mChannelUIConfig.addSubItem(new IntItem("enable_hot_topic_new_ui", 0, true, 30)).setValueSyncMode(1);
        mLvDefaultGuideTips = (StringItem) mChannelUIConfig.addSubItem(new StringItem("lv_default_guide_tips", "回到首页查看更多精彩", true, 45));
        mEnableUseLVSceneBottomLoading = (IntItem) mChannelUIConfig.addSubItem(new IntItem("enable_use_lvscene_bottom_loading", 1, true, 41));
        // False as the third argument, with a default of 15.
        mHotTopicTipCardShowTimeBeforeVideoRelease = (IntItem) mChannelUIConfig.addSubItem(new IntItem("hot_card_show_time_before_video_release", 15, false,30));
        mShowHotRightBottomTip = (IntItem) mChannelUIConfig.addSubItem(new IntItem("hot_right_bottom_tip_display", 0, true, 26)).setValueSyncMode(1);
        mShowHotIndicator = (IntItem) mChannelUIConfig.addSubItem(new IntItem("hot_indicator_display", 1, true, 26));
        mEnableSmoothScroll = (IntItem) mChannelUIConfig.addSubItem(new IntItem("enable_smooth_scroll", 1, true, 23));
        mEnableDongaoBlock = (IntItem) mChannelUIConfig.addSubItem(new IntItem("enable_dongao_block", 1, true, 23));
        mEnableCenterPlayerBlock = (IntItem) mChannelUIConfig.addSubItem(new IntItem("enable_center_player_block", 1, true, 23));
        mBlockLongVideoInStream = (IntItem) mChannelUIConfig.addSubItem(new IntItem("block_long_video_in_stream", 0, true, 23));
        mNextEpisodeLayerShowTime = (IntItem) mChannelUIConfig.addSubItem(new IntItem("next_episode_layer_show_time", 10000, true, 26));
        mUseLottieLineDanceView = (IntItem) mChannelUIConfig.addSubItem(new IntItem("use_lottie_line_dance_view", 1, true, 23));
        mSyncDataWithVmmapping = (IntItem) mChannelUIConfig.addSubItem(new IntItem("sync_data_with_vmmapping", 0, true, 26)).setValueSyncMode(1);
        mChangeProgressOnSecondaryKeyCode = (IntItem) mChannelUIConfig.addSubItem(new IntItem("change_progress_when_secondary_click", 0, true, 30)).setValueSyncMode(1);
        mForceProgressOneDip = (IntItem) mChannelUIConfig.addSubItem(new IntItem("force_progress_one_dip", 0, true, 20));
        mEnableUnifiedPlayControl = (IntItem) mChannelUIConfig.addSubItem(new IntItem("enable_unified_play_control", 1, true, 26)).setValueSyncMode(1);
        mEnableUnifiedPlayControlShowExtraResolutionBtn = (IntItem) mChannelUIConfig.addSubItem(new IntItem("enable_unified_play_control_show_extra_resolution_btn", 1, true, 30)).setValueSyncMode(1);
        mEnableUnifiedPlayControlPauseOptimizationExperiment = (IntItem) mChannelUIConfig.addSubItem(new IntItem("enable_unified_play_control_pause_optimization_experiment", 0, true, 58)).setValueSyncMode(1);
        // First registration of enable_delay_control_layer_init. search_config registers the same
        // key later and reassigns the field.
        mEnableDelayControlLayerInit = (IntItem) mChannelUIConfig.addSubItem(new IntItem("enable_delay_control_layer_init", 1, true, 26));
        mEnableHotRightBottomLayerAutoDismiss = (IntItem) mChannelUIConfig.addSubItem(new IntItem("enable_hot_right_bottom_layer_auto_close", 1, true, 30));
        mHotRightBottomLayerShowDuration = (IntItem) mChannelUIConfig.addSubItem(new IntItem("hot_right_bottom_layer_show_duration", 3, true, 30));
        mLiveCellBottomLeftLabel = (IntItem) mChannelUIConfig.addSubItem(new IntItem("live_cell_bottom_left_label", 1, true, 23));
        mNextEpisodeLayerText = (StringItem) mChannelUIConfig.addSubItem(new StringItem("next_episode_layer_text", "播放即将结束", true, 26));
        mPurchaseEpisodePayText = (StringItem) mChannelUIConfig.addSubItem(new StringItem("purchase_episode_pay_text", "正在试看付费片", true, 26));
        mPurchaseEpisodeVIPText = (StringItem) mChannelUIConfig.addSubItem(new StringItem("purchase_episode_vip_text", "正在试看会员片", true, 26));
        mPurchaseEpisodeCountDownText = (StringItem) mChannelUIConfig.addSubItem(new StringItem("purchase_episode_count_down_text", "试看即将结束", true, 26));
        mPurchaseEpisodeCountDownTime = (IntItem) mChannelUIConfig.addSubItem(new IntItem("purchase_episode_count_down_time", 30000, true, 26));
        mEnableOkPanel = (IntItem) mChannelUIConfig.addSubItem(new IntItem("enable_ok_panel", 1, true, 43));
        mEnableOkPanelSugWord = (IntItem) mChannelUIConfig.addSubItem(new IntItem("enable_ok_panel_sug_word", 1, true, 43));
        mShowSugWordCycleTime = (IntItem) mChannelUIConfig.addSubItem(new IntItem("show_sug_word_cycle_time", 5, true, 43));
        mEnableOkPanelOptimize = (IntItem) mChannelUIConfig.addSubItem(new IntItem("enable_ok_panel_optimize", 1, true, 43));
        mEnableOkPanelTopButtonAnimate = (IntItem) mChannelUIConfig.addSubItem(new IntItem("enable_ok_panel_top_button_animate", 1, true, 41)).setValueSyncMode(1);
        mUsePopViewManager = (IntItem) mChannelUIConfig.addSubItem(new IntItem("use_pop_view_manager", 1, true, 23)).setValueSyncMode(1);
        mPurchaseGuideValue = (IntItem) mChannelUIConfig.addSubItem(new IntItem("purchase_guide_value", 0, true, 51)).setValueSyncMode(1);
        mShowPurchaseSucceedGuide = (BooleanItem) mChannelUIConfig.addSubItem(new BooleanItem("show_purchase_succeed_guide", true, true, 51)).setValueSyncMode(1);
        mAndroid11UiErrorFixEnable = (IntItem) mChannelUIConfig.addSubItem(new IntItem("android_11_ui_error_fix_enable", 1, true, 50));
        // The default blacklist is a mutable HashSet copied from a single-element list.
        Set<String> permissionBlackList = new HashSet<>(Collections.singletonList("HRA962X2_2G_ALI6G_A"));
        mPermissionBlackList = (StringSetItem) mChannelUIConfig.addSubItem(new StringSetItem("permission_black_list", permissionBlackList, true, 50));
        mListCategoryInteractNewStyle = (IntItem) mChannelUIConfig.addSubItem(new IntItem("list_category_interact_new_style", 0, true, 50)).setValueSyncMode(1);
        mRadicalIncentiveDelayTime = (IntItem) mChannelUIConfig.addSubItem(new IntItem("radical_incentive_delay_time", 10, true, 50)).setValueSyncMode(1);
        mRadicalIncentiveEnable = (IntItem) mChannelUIConfig.addSubItem(new IntItem("radical_incentive_enable", 1, true, 50)).setValueSyncMode(1);
        mRadicalIncentiveOldTimes = (IntItem) mChannelUIConfig.addSubItem(new IntItem("radical_incentive_old_times", 3, true, 50)).setValueSyncMode(1);
        mRadicalIncentiveOldType = (IntItem) mChannelUIConfig.addSubItem(new IntItem("radical_incentive_old_type", 0, true, 50)).setValueSyncMode(1);
        mRadicalIncentiveVipForceShow = (IntItem) mChannelUIConfig.addSubItem(new IntItem("radical_incentive_vip_force_show", 0, true, 50)).setValueSyncMode(1);
        mRadicalIncentiveNewToOldForceShow = (IntItem) mChannelUIConfig.addSubItem(new IntItem("radical_incentive_new_to_old_force_show", 0, true, 50)).setValueSyncMode(1);
        mAuthorPageEnable = (IntItem) mChannelUIConfig.addSubItem(new IntItem("author_page_enable", 0, true, 50)).setValueSyncMode(1);
        mAuthorPageEntranceText = (StringItem) mChannelUIConfig.addSubItem(new StringItem("author_page_entrance_text", "全部作品", true, 50)).setValueSyncMode(1);
        mAuthorPageBackTipText = (StringItem) mChannelUIConfig.addSubItem(new StringItem("author_page_back_tip_text", "按返回键|退出全部作品", true, 50)).setValueSyncMode(1);
        mAuthorPageAutoDismissTime = (IntItem) mChannelUIConfig.addSubItem(new IntItem("author_page_auto_dismiss_time", 8, true, 50)).setValueSyncMode(1);
        // A new empty HashSet default. The 58 in the fourth argument also appears on the two
        // selected-channel switches that follow.
        mSelectedOptimEnableList = (StringSetItem) mChannelUIConfig.addSubItem(new StringSetItem("selected_optim_enable_list", new HashSet<String>(), true, 58)).setValueSyncMode(1);
        mEnableSelectedPlayOptimization = (IntItem) mChannelUIConfig.addSubItem(new IntItem("enable_selected_play_optimization", 0, true, 58)).setValueSyncMode(1);
        mEnableSelectedCoverLoadingOptimization = (IntItem) mChannelUIConfig.addSubItem(new IntItem("enable_selected_cover_loading_optimization", 0, true, 58)).setValueSyncMode(1);
        mChangeDetailSceneFocusRule = (IntItem) mChannelUIConfig.addSubItem(new IntItem("change_detail_scene_focus_rule",
                1, true, 23));
        // The live and e-commerce groups go in here, between channel_ui_config and tv_ad_config.
        addLivePlayConfig();
        addTVEcommerceConfig();
        NestedItem tvAdConfig = (NestedItem) addItem(new NestedItem("tv_ad_config"));

        mManualParseTopviewData = (IntItem) tvAdConfig.addSubItem(new IntItem("is_manual_parse_topview", 1 , true, 34));
        mTopviewIgnorePreloadStatus = (IntItem) tvAdConfig.addSubItem(new IntItem("topview_ignore_preload_status", 0, true, 34));
        mFeedAdIgnorePreloadStatus = (IntItem) tvAdConfig.addSubItem(new IntItem("feed_ad_ignore_preload_status", 1, true, 34));
        // forbiddenCids is filled before the transition switch is registered but is only used by
        // forbidden_req_patch_channel_list.
        Set<String> forbiddenCids = new HashSet<>();
        forbiddenCids.add("xg_tv_immersive_feed");
        mEnableNewStyleFeedAdTransition = (IntItem) tvAdConfig.addSubItem(new IntItem("enable_new_style_feed_ad_transition", 1, true, 34));
        mForbiddenReqPatch = (StringSetItem) tvAdConfig.addSubItem(new StringSetItem("forbidden_req_patch_channel_list", forbiddenCids, true, 34));
        mCommercialText = (StringItem) tvAdConfig.addSubItem(new StringItem("commercial_qr_code_text", "", true, 34));
        mTopLiveText = (StringItem) tvAdConfig.addSubItem(new StringItem("toplive_qr_code_text", "", true, 34));
        mImmersiveVideoText = (StringItem) tvAdConfig.addSubItem(new StringItem("commercial_immersive_qr_code_text", "", true, 34));
        mQCNewStyleQRCodeDesc = (StringItem) tvAdConfig.addSubItem(new StringItem("commercial_qc_new_style_text", "", true, 34));
        mQCStyle4567QRCodeDesc = (StringItem) tvAdConfig.addSubItem(new StringItem("commercial_qc_new_style_4567_text", "", true, 23));
        mQrCodeDescUseFakeBoldSpan = (IntItem) tvAdConfig.addSubItem(new IntItem("qr_code_desc_use_fake_bold_span", 1, true, 23));
        mSmallVideoText = (StringItem) tvAdConfig.addSubItem(new StringItem("commercial_small_video_qr_code_text", "", true, 34));
        mEnableTopview = (IntItem) tvAdConfig.addSubItem(new IntItem("enable_topview", 1, true, 34));
        mEnableLiveAd = (IntItem) tvAdConfig.addSubItem(new IntItem("enable_live_ad", 1, true, 34));
        // Topview timings as LongItems: a 10000L preload delay and a 30000L load fail-safe.
        mDelayPreloadTopview = (LongItem) tvAdConfig.addSubItem(new LongItem("topview_delay_preload_time", 10000L, true, 34));
        mFailSafeTopviewTime = (LongItem) tvAdConfig.addSubItem(new LongItem("topview_load_fail_safe_time", 30000L, true, 34));
        mAllowBadDeviceTopview = (IntItem) tvAdConfig.addSubItem(new IntItem("topview_allow_bad_device", 1, true, 34));
        mTopviewLimitedDY = (IntItem) tvAdConfig.addSubItem(new IntItem("topview_qr_code_dy_only", 0, true, 34));
        mTopviewPreloadCleanInterval = (IntItem) tvAdConfig.addSubItem(new IntItem("topview_clean_preload_interval_hour", 1, true, 34));
        mTopviewPreloadSize = (IntItem) tvAdConfig.addSubItem(new IntItem("topview_preload_size", 10, true, 34));
        mTopviewFreqControlTime = (IntItem) tvAdConfig.addSubItem(new IntItem("topview_freq_control", 30, true, 34));
        mTopviewCachedOutside = (IntItem) tvAdConfig.addSubItem(new IntItem("topview_cached_outside", 1, true, 34));
        mTopviewOpenApiFeedAdEnable = (IntItem) tvAdConfig.addSubItem(new IntItem("topview_openapi_feed_ad_enable", 0, true, 34));
        mTopviewUseResolution = (IntItem) tvAdConfig.addSubItem(new IntItem("topview_use_resolution", 0, true, 34));
        mTopviewClearAllCache = (IntItem) tvAdConfig.addSubItem(new IntItem("topview_clear_all_cache", 0, true, 34));
        mIsEnableSplashAdSDKNew = (IntItem) tvAdConfig.addSubItem(new IntItem("is_enable_splash_ad_sdk_new", 1, true, 34));
        mIsSplashSupportRealTime = (IntItem) tvAdConfig.addSubItem(new IntItem("splash_ad_real_time_enable", 0, true, 22));
        mUseNewSplashCacheDir = (IntItem) tvAdConfig.addSubItem(new IntItem("use_new_splash_cache_dir", 0, true, 22));
        mSplashImageScaleType = (IntItem) tvAdConfig.addSubItem(new IntItem("splash_image_scale_type", 1, true, 22));
        mSplashVideoScaleType = (IntItem) tvAdConfig.addSubItem(new IntItem("splash_video_scale_type", 1, true, 22));
        mAdTrackerConfig = (StringItem) tvAdConfig.addSubItem(new StringItem("ad_tracker_config", "", true, 22));
        mSplashUseAdTrackerSDK = (IntItem) tvAdConfig.addSubItem(new IntItem("splash_use_ad_tracker_sdk", 1, true, 22));
        mSplashForceHttp = (IntItem) tvAdConfig.addSubItem(new IntItem("splash_force_http", 0, true, 20));
        mIsEnableHotBootRequestAd = (IntItem) tvAdConfig.addSubItem(new IntItem("is_enable_hot_boot_request_ad", 1, true, 22));
        mIsEnableCustomAdEngine = (IntItem) tvAdConfig.addSubItem(new IntItem("is_enable_custom_ad_engine", 1, true, 22));
        mFrontPatchAdVideoDuration = (IntItem) tvAdConfig.addSubItem(new IntItem("front_patch_ad_min_video_duration", 90, true, 22));
        mFrontPatchAdMaxRequestDuration = (IntItem) tvAdConfig.addSubItem(new IntItem("front_patch_ad_max_request_duration", 1000, true, 22));
        // 1000 * 60 * 10 = 600000.
        mFrontPatchAdColdBootRequestDelayTime = (IntItem) tvAdConfig.addSubItem(new IntItem("front_patch_ad_cold_boot_request_delay_time", 1000 * 60 * 10, true, 22));

        mNonStandardAdAtChannelTop = (IntItem) tvAdConfig.addSubItem(new IntItem("non_standard_ad_at_channel_top", 1, true, 23));
        mNonStandardAdAtList = (IntItem) tvAdConfig.addSubItem(new IntItem("non_standard_ad_at_list", 1, true, 23));
        mNonStandardAdPopUpImage = (IntItem) tvAdConfig.addSubItem(new IntItem("non_standard_ad_pop_up_image", 1, true, 28));
        mNonStandardAdPopUpVideo = (IntItem) tvAdConfig.addSubItem(new IntItem("non_standard_ad_pop_up_video", 1, true, 28));
        mNonStandardAdOccupyScreen = (IntItem) tvAdConfig.addSubItem(new IntItem("non_standard_ad_occupy_screen", 1, true, 28));
        mNonStandardAdFloat = (IntItem) tvAdConfig.addSubItem(new IntItem("non_standard_ad_float", 1, true, 30));
        mNonStandardMineBanner = (IntItem) tvAdConfig.addSubItem(new IntItem("non_standard_mine_banner", 1, true, 34));
        mNonStandardTopLayoutBanner = (IntItem) tvAdConfig.addSubItem(new IntItem("non_standard_top_layout_banner", 1, true, 41));
        mQianchuanSmallVideoAdOnRotateScreenScene = (IntItem) tvAdConfig.addSubItem(new IntItem("enable_qianchuan_small_video_ad_on_rotate_screen_scene", 0, true, 23));
        mQianchuanSmallVideoLiveAdOnRotateScreenScene = (IntItem) tvAdConfig.addSubItem(new IntItem("enable_qianchuan_small_video_live_ad_on_rotate_screen_scene", 0, true, 23));
        mQianchuanSmallVideoAd = (IntItem) tvAdConfig.addSubItem(new IntItem("enable_qianchuan_small_video_ad", 1, true, 23));
        mQianchuanSmallVideoLiveAd = (IntItem) tvAdConfig.addSubItem(new IntItem("enable_qianchuan_small_video_live_ad", 1, true, 23));
        mQianchuanShowCardDelayTime = (LongItem) tvAdConfig.addSubItem(new LongItem("qianchuan_show_card_delay_time", 1000L, true, 23));
        mQianchuanSmallVideoAdForceHttpsCover = (IntItem) tvAdConfig.addSubItem(new IntItem("qianchuan_small_video_ad_force_https_cover", 1, true, 23));
        mQianChuanLiveTag = (StringItem) tvAdConfig.addSubItem(new StringItem("qianchuan_live_tag", "播出中", true, 23));
        mQianchuanEnterLiveRoomHint = (StringItem) tvAdConfig.addSubItem(new StringItem("qianchuan_enter_live_room_hint", "按OK键去看现场", true, 23));
        mEnableFeedEcommerceAd = (IntItem) tvAdConfig.addSubItem(new IntItem("enable_feed_ecommerce_ad", 1, true, 27));
        mEcommerceAdAnimation = (IntItem) tvAdConfig.addSubItem(new IntItem("ecommerce_ad_animation", 1, true, 27));
        mEcommerceAdPlayControlAnimation = (IntItem) tvAdConfig.addSubItem(new IntItem("ecommerce_ad_play_control_animation", 1, true, 43));
        mLVFrontPatchAdEnable = (IntItem) tvAdConfig.addSubItem(new IntItem("lv_front_patch_enable", 0, true, 30));
        mLVFrontPatchAdOpenApi = (IntItem) tvAdConfig.addSubItem(new IntItem("lv_front_patch_open_api", 0, true, 34));
        // Registered with default 1. The check below can then force it to 0.
        mIadFreeTimeUntilFinishedToShowFullTips = (IntItem) tvAdConfig.addSubItem(new IntItem("iad_free_time_until_finished_to_show_full_tips", 60, true, 23)).setValueSyncMode(1);
        mIadEnable = (IntItem) tvAdConfig.addSubItem(new IntItem("iad_enable", 1, true, 23)).setValueSyncMode(1);
        // Must follow the registration, because mIadEnable is null until addSubItem returns. The
        // ChannelUtils checks are re-evaluated each time addItems runs.
        if (ChannelUtils.isIptv() || ChannelUtils.isInTeenagerMode()) {
            mIadEnable.set(0);
        }
        mIadOpt = (IntItem) tvAdConfig.addSubItem(new IntItem("iad_opt", 0, true, 23)).setValueSyncMode(1);
        mIadOptFreeButtonText = (StringItem) tvAdConfig.addSubItem(new StringItem("iad_opt_free_button_text", "", true, 23)).setValueSyncMode(1);
        mIadOptFreeButtonCornerText = (StringItem) tvAdConfig.addSubItem(new StringItem("iad_opt_free_button_corner_text", "", true, 23)).setValueSyncMode(1);
        mIadOptAdTipButtonText = (StringItem) tvAdConfig.addSubItem(new StringItem("iad_opt_ad_tip_button_text", "", true, 23)).setValueSyncMode(1);
        mIadOptVipTipButtonText = (StringItem) tvAdConfig.addSubItem(new StringItem("iad_opt_vip_tip_button_text", "", true, 23)).setValueSyncMode(1);
        mIadOptTrialTip = (StringItem) tvAdConfig.addSubItem(new StringItem("iad_opt_trial_tip", "", true, 23)).setValueSyncMode(1);
        mIadOptTrialCountdownTip = (StringItem) tvAdConfig.addSubItem(new StringItem("iad_opt_trial_countdown_tip", "", true, 23)).setValueSyncMode(1);
        mIadOptBannerNormalText = (StringItem) tvAdConfig.addSubItem(new StringItem("iad_opt_banner_normal_text", "", true, 23)).setValueSyncMode(1);
        mIadOptBannerFocusedText = (StringItem) tvAdConfig.addSubItem(new StringItem("iad_opt_banner_focused_text", "", true, 23)).setValueSyncMode(1);
        mIadInFeed = (IntItem) tvAdConfig.addSubItem(new IntItem("iad_in_feed", 0, true, 23)).setValueSyncMode(1);
        mIadInFeedText = (StringItem) tvAdConfig.addSubItem(new StringItem("iad_in_feed_text", null, true,36));
        // The forbidden category set holds the single entry "13".
        Set<String> switch_off_cid = new HashSet<>();
        switch_off_cid.add("13");
        mLVFrontCategoryForbidden = (StringSetItem) tvAdConfig.addSubItem(new StringSetItem("lv_front_patch_category_forbidden", switch_off_cid, true, 34));
        mLVFrontPatchAdMaxRequestDuration = (IntItem) tvAdConfig.addSubItem(new IntItem("lv_front_patch_ad_max_request_duration", 1000, true, 30));
        mEnablePausePlayerFrontAd = (IntItem) tvAdConfig.addSubItem(new IntItem("enable_pause_player_front_ad", 0, true, 24));
        mTaskEventBeatTim = (IntItem) tvAdConfig.addSubItem(new IntItem("task_event_beat", 20000, true, 36));
        mSpecialShapeAdFreqControl = (IntItem) tvAdConfig.addSubItem(new IntItem("special_shape_ad_freq_control", 10, true, 23));
        // The doubled backslash in the Java literal leaves one backslash in the stored pattern,
        // escaping the dot inside the character class.
        adImageTosPattern = (StringItem) tvAdConfig.addSubItem(new StringItem("ad_image_tos_pattern", "(tos.+)[~\\.]", true, 23));
        smallVideoAdProductImageReplaceHost = (IntItem) tvAdConfig.addSubItem(new IntItem("small_video_ad_product_image_replace_host", 1, true, 23));
        mCheckQcLiveAdClosedBeforePlay = (IntItem) tvAdConfig.addSubItem(new IntItem("check_qc_live_ad_closed_before_play", 0, true, 23));
        mCheckQcLiveAdClosedPolling = (IntItem) tvAdConfig.addSubItem(new IntItem("check_qc_live_ad_closed_pooling", 1, true, 23));
        // The L suffix makes 30 * 1000 a long product, 30000L.
        mCheckQcLiveAdClosedPollingInterval = (LongItem) tvAdConfig.addSubItem(new LongItem("check_qc_live_ad_closed_pooling_interval", 30 * 1000L, true, 23));

        NestedItem tvFeedbackConfig = (NestedItem) addItem(new NestedItem("tv_feedback_config"));
        mFeedbackAllParams = (IntItem) tvFeedbackConfig.addSubItem(new IntItem("feedback_all_params", 0, true, 23));
        mQuickFeedbackMenuGap = (LongItem) tvFeedbackConfig.addSubItem(new LongItem("quick_feedback_menu_gap", 1000L, true, 20));
        mAwemeQrCodeBottomText = (StringItem) tvFeedbackConfig.addSubItem(new StringItem("aweme_qr_code_bottom_text", "", true, 41));
        mAwemeQrCodeTextLeftMargin = (IntItem) tvFeedbackConfig.addSubItem(new IntItem("aweme_qr_code_text_left_margin", 0, true, 41));
        mAwemeQrCodeTextRightMargin = (IntItem) tvFeedbackConfig.addSubItem(new IntItem("aweme_qr_code_text_right_margin", 0, true, 41));
        mHotlineFirstMethodQrCodeText = (StringItem) tvFeedbackConfig.addSubItem(new StringItem("hotline_first_method_qr_code_text", "", true, 41));
        // Both customer-service URL defaults are built from TvConstants.getQRCodeUrlHost() when
        // addItems runs.
        mOnlineCustomerServiceMiddleUrl = (StringItem) tvFeedbackConfig.addSubItem(new StringItem("online_customer_service_middle_url", "https://" +
                TvConstants.getQRCodeUrlHost() + "/xigua_tv/mobile_h5/page/im_guide/", true, 41));
        mOnlineCustomerServiceConfirmUrl = (StringItem) tvFeedbackConfig.addSubItem(new StringItem("online_customer_service_confirm_url", "https://" +
                TvConstants.getQRCodeUrlHost() + "/xigua_tv/mobile_h5/sign/login_confirm/", true, 41));

        // Account items: QR login check times of 2000, hint texts, and a half-login auto-close
        // switch (0) with a 300 duration.
        NestedItem tvAccountConfig = (NestedItem) addItem(new NestedItem("tv_account_config"));
        mEnableAccountSdkLog = (IntItem) tvAccountConfig.addSubItem(new IntItem("enable_account_sdk_log", 0, true, 30));
        mAccountQrCodeLoginCheckTime = (IntItem) tvAccountConfig.addSubItem(new IntItem("account_qr_code_login_check_time", 2 * 1000, true, 22));
        mAccountQrCodeLoginCheckTimeFloat = (IntItem) tvAccountConfig.addSubItem(new IntItem("account_qr_code_login_check_time_float", 2 * 1000, true, 34));
        mAccountQrCodeLoginHintType = (StringItem) tvAccountConfig.addSubItem(new StringItem("account_qr_code_login_hint_type", "default-text", true, 23));
        mAccountQrCodeLoginHint = (StringItem) tvAccountConfig.addSubItem(new StringItem("account_qr_code_login_hint",
                "打开抖音/西瓜视频等APP > 扫描二维码 > 快捷登录", true, 23));
        mEnableTimeOutSettings = (IntItem) tvAccountConfig.addSubItem(new IntItem("enalbe_time_out_settings", 1, true, 30));
        mLoginStickerHint = (StringItem) tvAccountConfig.addSubItem(new StringItem("login_sticker_hint", "登录后，免费享受蓝光画质", true, 30));
        mNoticeLoginTitle = (StringItem) tvAccountConfig.addSubItem(new StringItem("login_notice_title", "登录免费看高清", true, 30));
        mNoticeLoginSubtitle = (StringItem) tvAccountConfig.addSubItem(new StringItem("login_notice_sub_title", "获精准推荐，看多端记录", true, 30));
        mAutoCloseHalfLoginViewEnable = (IntItem) tvAccountConfig.addSubItem(new IntItem("auto_close_half_login", 0, true, 30));
        mHalfLoginViewCloseDuration = (IntItem) tvAccountConfig.addSubItem(new IntItem("half_login_view_show_duration", 300, true, 30));
        mAutoPlayNVideosNotShowLoginGuide = (IntItem) tvAccountConfig.addSubItem(new IntItem("n_videos_auto_play_not_show_login_guid", 2000, true, 30));
        mLongConnectionQRCodePollingInterval = (IntItem) tvAccountConfig.addSubItem(new IntItem("account_qr_code_polling_interval", 5000, true, 48));
        mQRCodeMaxRetryTimes = (IntItem) tvAccountConfig.addSubItem(new IntItem("account_qr_code_max_retry_times", 3, true, 48)).setValueSyncMode(1);
        mDyAuthUpdateEnable = (IntItem) tvAccountConfig.addSubItem(new IntItem("dy_auth_update_enable", 0, true, 26));
        mDyShareLoginViewTitle = (StringItem) tvAccountConfig.addSubItem(new StringItem("dy_share_login_view_title", "\u4f60\u7684\u9c9c\u65f6\u5149\u8d26\u53f7\u5c06\u4e0e\u6296\u97f3\u540c\u6b65", true, 26)).setValueSyncMode(1);
        mDyShareLoginViewSubTitle = (StringItem) tvAccountConfig.addSubItem(new StringItem("dy_share_login_view_sub_title", "\u4f7f\u7528\u6296\u97f3\u767b\u5f55\u540e\uff0c\u4f60\u7684\u9c9c\u65f6\u5149\u8d26\u53f7\u8d44\u6599\u4ee5\u53ca\u53d1\u5e03\u5185\u5bb9\u7b49\u4f1a\u4e0e\u4f60\u7684\u6296\u97f3\u8d26\u53f7\u4fdd\u6301\u540c\u6b65", true, 26)).setValueSyncMode(1);
        // 5 * 60 * 1000 = 300000.
        mErrorUpSmsPollingTime = (IntItem) tvAccountConfig.addSubItem(new IntItem("error_up_sms_polling_time", 5 * 60 * 1000, true, 26)).setValueSyncMode(1);
        loginRefreshStrategy = (IntItem) tvAccountConfig.addSubItem(new IntItem("login_out_refresh_strategy", 0, true, 56)).setValueSyncMode(1);

        // Paid-content and VIP texts, plus a counter target path that defaults to pay_from_tv with
        // sync mode 1.
        NestedItem tvVipConfig = (NestedItem) addItem(new NestedItem("tv_vip_config"));
        mCheckCounterVideoRight = (StringItem) tvVipConfig.addSubItem(new StringItem("check_counter_video_info_right", "付费后可畅享48小时观影权益", true, 30));
        mVipCounterTargetPath = (StringItem) tvVipConfig.addSubItem(new StringItem("vip_counter_target_path", "pay_from_tv", true, 26)).setValueSyncMode(1);
        mCheckCounterTopDesResolutionNotLogin = (StringItem) tvVipConfig.addSubItem(new StringItem("check_counter_top_des_resolution_notlogin","开通会员尊享1080P+及以上清晰度，请登录后查看观影权限", true, 30));
        mCheckCounterTopDesResolutionLogin = (StringItem) tvVipConfig.addSubItem(new StringItem("check_counter_top_des_resolution_login","开通会员尊享1080P+及以上清晰度", true, 30));
        mCheckCounterTopDesVideoPurchaseNotLogin = (StringItem) tvVipConfig.addSubItem(new StringItem("check_counter_top_des_video_purchase_not_login","本影片为付费影片，请登录后查看观影权限", true, 30));
        mCheckCounterTopDesVideoPurchaseVipLogin = (StringItem) tvVipConfig.addSubItem(new StringItem("check_counter_top_des_video_purchase_vip_login","本影片为付费影片，购买后即可完整观看", true, 30));
        mCheckCounterTopDesVideoPurchaseLogin = (StringItem) tvVipConfig.addSubItem(new StringItem("check_counter_top_des_video_purchase_login","本影片为付费影片，购买后即可完整观看", true, 30));
        mCheckCounterTopDesVipPurchaseLogin = (StringItem) tvVipConfig.addSubItem(new StringItem("check_counter_top_des_vip_purchase_login","本影片为会员影片，开通会员即可完整观看", true, 30));
        mCheckCounterTopDesVipPurchaseNotLogin = (StringItem) tvVipConfig.addSubItem(new StringItem("check_counter_top_des_vip_purchase_not_login","本影片为会员影片，请登录后查看观影权限", true, 30));
        mCheckCounterTopDesVideoTrialCompleteLogin = (StringItem) tvVipConfig.addSubItem(new StringItem("check_counter_top_des_trail_complete_login","试看结束，本影片为付费影片，购买后即可完整观看", true, 30));
        mCheckCounterTopDesVideoTrialCompleteNotLogin = (StringItem) tvVipConfig.addSubItem(new StringItem("check_counter_top_des_trail_complete_not_login","试看结束，本影片为付费影片，请登录后查看观影权限", true, 30));
        mCheckCounterTopDesVipTrialCompleteLogin = (StringItem) tvVipConfig.addSubItem(new StringItem("check_counter_top_des_vip_trail_complete_login","试看结束，本影片为会员影片，开通会员即可完整观看", true, 30));
        mCheckCounterTopDesVipDisablePlayVideoLogin = (StringItem) tvVipConfig.addSubItem(new StringItem("check_counter_top_des_vip_disable_play_login","本影片为会员影片，开通会员即可完整观看", true, 30));
        mCheckCounterTopDesVipTrialCompleteNotLogin = (StringItem) tvVipConfig.addSubItem(new StringItem("check_counter_top_des_vip_trail_complete_not_login","试看结束，本影片为会员影片，请登录后查看观影权限", true, 30));
        mCheckCounterTopDesVipDisablePlayVideoNotLogin = (StringItem) tvVipConfig.addSubItem(new StringItem("check_counter_top_des_vip_disable_play_not_login","本影片为会员影片，请登录后查看观影权限", true, 30));
        mCommodityStatusCheckInterval = (IntItem) tvVipConfig.addSubItem(new IntItem("commodity_status_check_interval", 2, true, 30));
        mFullScreenPurchaseSuccessLayerDismissTime = (IntItem) tvVipConfig.addSubItem(new IntItem("full_screen_purchase_success_layer_dismiss_time", 3, true, 30)).setValueSyncMode(1);
        mCommodityQrCodeScanDesc = (StringItem) tvVipConfig.addSubItem(new StringItem("commodity_qr_code_desc", "微信｜支付宝｜西瓜视频等扫码", true, 30));
        mEnableMineVipViewLottieAnim = (IntItem) tvVipConfig.addSubItem(new IntItem("enable_mine_vip_view_lottie_anim", 1, true, 30));
        mMineNotVipTip = (StringItem) tvVipConfig.addSubItem(new StringItem("mine_not_vip_block_tip", "\u5f00\u901a\u9c9c\u65f6\u5149\u4f1a\u5458\uff0c\u4eab\u4e13\u5c5e\u6743\u76ca", true, 26)).setValueSyncMode(1);

        NestedItem shortVideoExperiment = (NestedItem) addItem(new NestedItem("short_video_experiment"));
        mFocusKeep = (IntItem)shortVideoExperiment.addSubItem(new IntItem("focus_keep", 0, true, 23)).setValueSyncMode(1);
        mUseMultiType = (IntItem)shortVideoExperiment.addSubItem(new IntItem("use_multi_type", 0, true, 23)).setValueSyncMode(1);

        NestedItem mineConfig = (NestedItem) addItem(new NestedItem("mine_config"));
        mMineDelayRefreshTime = (IntItem) mineConfig.addSubItem(new IntItem("mine_delay_refresh_time", 6, true, 20));
        mEnableUseImDialog = (IntItem) mineConfig.addSubItem(new IntItem("enable_use_im_dialog", 0, true, 41)).setValueSyncMode(1);
        mEnableEcommerceBlock = (IntItem) mineConfig.addSubItem(new IntItem("enable_show_ecommerce_block", 1, true, 52)).setValueSyncMode(1);
        mSceneAboutUsProductDesc = (StringItem) mineConfig.addSubItem(new StringItem("mine_about_us_product_desc", "", true, 32));

        NestedItem statuseBarConfig = (NestedItem) addItem(new NestedItem("statusbar_config"));
        mImageRetryInterval = (LongItem) statuseBarConfig.addSubItem(new LongItem("download_image_retry_interval", 1000L, true, 23));
        mShowTopEntrance = (IntItem)statuseBarConfig.addSubItem(new IntItem("show_top_entrance", 1 , true, 23));
        mUseFrontSearchBtnInTop = (IntItem) statuseBarConfig.addSubItem(new IntItem("use_front_search_btn_in_top", 1, true, 41));
        mIsHideButtonDescWhenUnfocused = (IntItem) statuseBarConfig.addSubItem(new IntItem("is_hide_button_desc_when_unfocused", 1, true, 41)).setValueSyncMode(1);
        mTopViewScrollStyle = (IntItem) statuseBarConfig.addSubItem(new IntItem("top_view_scroll_style", 0, true, 56)).setValueSyncMode(1);

        // Top-level, with false as the third argument and a default of 0.
        mT9Keyboard = (IntItem) addItem(new IntItem("t9_keyboard", 0, false, 20));

        NestedItem tvNetConfig = (NestedItem) addItem(new NestedItem("tv_net_config"));
        mUpmTimeout = (IntItem) tvNetConfig.addSubItem(new IntItem("upm_time_out", 5000, true, 20));
        // 1 when ChannelUtils.isUpmAuthDisabled() is false, 0 when it is true.
        mUpmAuthOpen = (IntItem) tvNetConfig.addSubItem(new IntItem("upm_auth_open", !ChannelUtils.isUpmAuthDisabled() ? 1 : 0, true, 20));
        mBestvAuthOpen = (IntItem) tvNetConfig.addSubItem(new IntItem("bestv_auth_open", 1, true, 23));
        mGetIpv4AndIpv6 = (IntItem) tvNetConfig.addSubItem(new IntItem("get_ipv4_and_ipv6", 1, true, 23));
        mBestvAuthIPAddress =(StringItem) tvNetConfig.addSubItem(new StringItem("bestv_auth_ip_address", "203.0.113.102", true, 51)).setValueSyncMode(1);
        mEnableBestvLog = (BooleanItem) tvNetConfig.addSubItem(new BooleanItem("enableBestvLog", true, true, 51)).setValueSyncMode(1);
        mBestvAuthNormalHostRetryTimes = (IntItem) tvNetConfig.addSubItem(new IntItem("bestv_auth_normal_host_retry_times", 4, true, 51)).setValueSyncMode(1);
        mBestvAuthBackUpHostRetryTimes = (IntItem) tvNetConfig.addSubItem(new IntItem("bestv_auth_backup_host_retry_times", 4, true, 51)).setValueSyncMode(1);
        mBestvAuthIPConnectRetryTimes = (IntItem) tvNetConfig.addSubItem(new IntItem("bestv_auth_ip_connect_retry_times", 4, true, 51)).setValueSyncMode(1);
        mBestvAuthRetryInterval = (IntItem) tvNetConfig.addSubItem(new IntItem("bestv_auth_retry_interval", 3000, true, 51)).setValueSyncMode(1);
        // Sync mode 0 is applied to the new item before addSubItem.
        mBestvAuthIgnoreHttps = (IntItem) tvNetConfig.addSubItem(new IntItem("bestv_auth_ignore_https", 1, true, 51).setValueSyncMode(0));
        mForbidWebView = (IntItem) tvNetConfig.addSubItem(new IntItem("forbid_webview", 0, true, 36)).setValueSyncMode(0);
        // 1 only when ChannelUtils.isMacAddressRankPreferred() is true.
        mMacAddressRank = (IntItem) tvNetConfig.addSubItem(new IntItem("mac_address_rank", ChannelUtils.isMacAddressRankPreferred() ? 1 : 0, true, 36));

        // The player_experiment group is used inline, and its only child is
        // player_layer_lazy_load.
        mPlayerLayerLazyLoad = (IntItem) ((NestedItem) addItem(new NestedItem("player_experiment"))).addSubItem(new IntItem("player_layer_lazy_load", 1, true, 20)).setValueSyncMode(1);
        // The two player-adaptation groups go in here, before the event-tracking and gecko groups.
        addPlayerAdaptItems();
        NestedItem event = (NestedItem) addItem(new NestedItem("short_video_event_tracking_config"));
        mKeepFocusTime = (LongItem) event.addSubItem(new LongItem("keep_focus_time", 500L, true, 23));
        mScrollCount =  (IntItem) event.addSubItem(new IntItem("scroll_count", 5, true, 23));

        NestedItem tvGeckoConfig = (NestedItem) addItem(new NestedItem("tv_gecko_config"));
        mTvGeckoEnable = (IntItem) tvGeckoConfig.addSubItem(new IntItem("tv_gecko_enable", 0, true, 30)).setValueSyncMode(1);
        mTvGeckoChangeOfflineDirEnable = (IntItem) tvGeckoConfig.addSubItem(new IntItem("tv_gecko_change_dir_enable", 0, true, 30)).setValueSyncMode(1);
        mTvGeckoUrlPrefixList = (StringItem) tvGeckoConfig.addSubItem(new StringItem("tv_gecko_url_prefix", "", true, 30));
        mTvGeckoCheckGeckoUpdateDelayTimeList = (StringItem) tvGeckoConfig.addSubItem(new StringItem("tv_gecko_check_gecko_update_delay_time_list", "30", true, 30));
        mTvGeckoGroupList = (StringItem) tvGeckoConfig.addSubItem(new StringItem("tv_gecko_res_group", "", true, 30));
        mTvGeckoUseMMap = (IntItem) tvGeckoConfig.addSubItem(new IntItem("tv_geck_use_mmap", 0, true, 20));
        mH5DebugInfoEnable = (IntItem) tvGeckoConfig.addSubItem(new IntItem("h5_debug_info_enable", 0, false, 26));

        // The cast settings follow as top-level items, none of them under a NestedItem.
        castConfig = (StringItem) addItem(new StringItem("cast_config", "", true, 32));
        lelinkCastLandingEnable = (IntItem) addItem(new IntItem("lelink_cast_landing_enable", 1, true, 53));
        castDanmakuArea = (IntItem) addItem(new IntItem("cast_danmaku_area", 1, false, 49));
        castStartOpt = (IntItem) addItem(new IntItem("cast_start_opt", 1, true, 49));
        castDanmakuEnableMock = (IntItem) addItem(new IntItem("cast_danmaku_enable_mock", 0, false, 49));
        castDanmakuEnable = (IntItem) addItem(new IntItem("cast_danmaku_enable", 1, true, 49));
        castDanmakuEnableOfLelink = (IntItem) addItem(new IntItem("cast_danmaku_enable_of_lelink", 1, true, 49));
        castDanmakuEnableOfLowerDevice = (IntItem) addItem(new IntItem("cast_danmaku_enable_lower_device", 1, true, 49)).setValueSyncMode(1);
        castDanmakuEmojiEnable = (IntItem) addItem(new IntItem("cast_danmaku_emoji_enable", 1, true, 49));
        castDanmakuWsEnable = (IntItem) addItem(new IntItem("cast_danmaku_ws_enable", 1, true, 49));
        castDanmakuLowDeviceSettings = (StringItem) addItem(new StringItem("cast_danmaku_low_device_settings", "{\n" +
                "  \"small_area\": false, \n" +
                "  \"slow_speed\": 8000, \n" +
                "  \"no_ui_board\": false, \n" +
                "  \"no_emoji\": false\n" +
                "}", true, 49));
        castDanmakuFontSize = (IntItem) addItem(new IntItem("cast_danmaku_font_size", 0, false, 49));
        castDanmakuFontAlpha = (IntItem) addItem(new IntItem("cast_danmaku_font_alpha", 100, false, 49));
        castDanmakuUiPadding = (IntItem) addItem(new IntItem("cast_danmaku_ui_padding", 24, false, 49));
        castDanmakuUiSpeed = (IntItem) addItem(new IntItem("cast_danmaku_ui_speed", 8000, false, 49));

        NestedItem tvLynxConfig = (NestedItem) addItem(new NestedItem("tv_lynx_config"));
        mTvLynxChannels = (StringItem)tvLynxConfig.addSubItem(new StringItem("channels", "", true, 37));
        mTvSwitchLynxScenes = (StringSetItem) tvLynxConfig.addSubItem(new StringSetItem("switch_lynx_scenes", new HashSet<>(), true, 37));
        mUpdateSettingCategories = (StringSetItem) tvLynxConfig.addSubItem(new StringSetItem("update_setting_categories", new HashSet<>(), true, 37));
        mNewYearUrlKeyWords = (StringSetItem) tvLynxConfig.addSubItem(new StringSetItem("new_year_h5_url_keywords", new HashSet<>(), true, 37));
        // These two sets and prefetch_channels below default to null, while the other sets here
        // default to empty HashSets.
        mLynxGeckoPrefixList = (StringSetItem) tvLynxConfig.addSubItem(new StringSetItem("gecko_prefix_list", null, true, 37));
        mLynxPreloadChannelList = (StringSetItem) tvLynxConfig.addSubItem(new StringSetItem("intercept_gecko_channel", null, true, 37));
        mPurchaseLynxSchema = (StringItem) tvLynxConfig.addSubItem(new StringItem("purchase_lynx_schema", "", true, 37));
        mCoinLynxSchema = (StringItem) tvLynxConfig.addSubItem(new StringItem("coin_lynx_schema", "", true, 37));
        mFeedBackLynxSchema = (StringItem) tvLynxConfig.addSubItem(new StringItem("feedback_lynx_schema", "", true, 37));
        mNewYearLynxSchema = (StringItem) tvLynxConfig.addSubItem(new StringItem("new_year_lynx_schema", "", true, 37));
        mSearchLynxUrl = (StringItem) tvLynxConfig.addSubItem(new StringItem("search_result_lynx_url", "", true, 37));
        mSearchLynxEnable = (IntItem) tvLynxConfig.addSubItem(new IntItem("search_lynx_enable", 1, true, 37));
        mIsSearchLynxAutoPlay = (IntItem) tvLynxConfig.addSubItem(new IntItem("is_lynx_auto_play", 0, true, 37));
        mIsSearchNativeAutoPlay = (IntItem) tvLynxConfig.addSubItem(new IntItem("is_native_auto_play", 0, true, 37));
        mLynxPluginPreloadEnable = (IntItem) tvLynxConfig.addSubItem(new IntItem("lynx_plugin_preload_enable", 0, true, 37));
        mLynxPluginInitAsync = (IntItem) tvLynxConfig.addSubItem(new IntItem("lynx_plugin_init_async", 0, true, 37));
        mLynxSearchPreRequestEnable = (IntItem) tvLynxConfig.addSubItem(new IntItem("lynx_search_pre_request_enable", 1, true, 37));
        mLynxSearchInitLynxViewDelay = (IntItem) tvLynxConfig.addSubItem(new IntItem("lynx_search_init_lynxview_delay", 0, true, 37));
        mLynxSearchEnableSyncRender = (IntItem) tvLynxConfig.addSubItem(new IntItem("lynx_search_enable_sync_render", 0, true, 37));
        mLynxSearchOperationLog = (IntItem) tvLynxConfig.addSubItem(new IntItem("lynx_search_operation_log", 1, true, 37)).setValueSyncMode(1);
        mLynxSearchFallbackWhenNotReady = (IntItem) tvLynxConfig.addSubItem(new IntItem("lynx_search_fallback_when_not_ready", 1, true, 37));
        mLynxSearchRebuildLynxView = (IntItem) tvLynxConfig.addSubItem(new IntItem("lynx_search_rebuild_lynxview", 0, true, 37));
        mLynxSearchDisableStreamList = (IntItem) tvLynxConfig.addSubItem(new IntItem("lynx_search_disable_stream_list", 0, true, 37));
        mSearchKeyboardOpt = (IntItem) tvLynxConfig.addSubItem(new IntItem("search_keyboard_opt", 0, true, 37));
        mLynxEnableTTNetDownload = (IntItem) tvLynxConfig.addSubItem(new IntItem("lynx_ttnet_download_enable", 1, true, 37));
        mLynxEnableVideoShop = (IntItem) tvLynxConfig.addSubItem(new IntItem("lynx_videoshop_enable", 0, true, 37));
        mLynxPluginPreloadDelayInitTime = (IntItem) tvLynxConfig.addSubItem(new IntItem("lynx_plugin_preload_delay_time", 5 * 1000, true, 37));
        mLynxPrefetchChannelList = (StringSetItem) tvLynxConfig.addSubItem(new StringSetItem("prefetch_channels", null, true, 37));
        // "{}" as the default, the same text the XLog optional config gets from an empty
        // JSONObject.
        mLynxControlSettings = (StringItem)  tvLynxConfig.addSubItem(new StringItem("lynx_control_settings", "{}", true, 37));
        mLynxSearchControlSettings = (StringItem) tvLynxConfig.addSubItem(new StringItem("search_lynx_setting_control", "{}", true, 37));

        // The schema defaults join URL-encoded pieces around TvConstants.getQRCodeUrlHost(), so
        // sequences such as %2F stay encoded in the stored text.
        mLynxSchemaPpeVipCenter = (StringItem)tvLynxConfig.addSubItem(new StringItem("lynx_schema_vip_center", "sslocal://lynx_page?url=https%3A%2F%2F" +
                TvConstants.getQRCodeUrlHost() + "%2Flynx%2Foffline%2Fvip%2Fvip.js%3Fbd_hybrid_monitor_bid%3Dtv_lynx" +
                "%26update%3D06161700&hide_status_bar=1&show_loading=1&show_error=1&enter_from=vip_center&" +
                "category_name=vip&check_plugin_in_page=1&container_bgcolor=000000&hide_loading_by_js=1&min_lynx_plugin_version=3460001" +
                "&storage_keys=vipProductList%2CuserVipInfo%2CuserVipInfoOwnerId", true, 30));
        // The boe variants are plain literals with no TvConstants host.
        mLynxSchemaBoeVipCenter = (StringItem)tvLynxConfig.addSubItem(new StringItem("lynx_schema_boe_vip_center", 
                "sslocal://lynx_page?url=http%3A%2F%2Fstaging-host.example%2Flynx%2Foffline%2Fvip%2Fvip.js&hide_status_bar=1&show_loading=1&category_name=%E4%BC%9A%E5%91%98%E4%B8%AD%E5%BF%83&check_plugin_in_page=1&container_bgcolor=000000&hide_loading_by_js=1&min_lynx_plugin_version=980004&storage_keys=vipProductList%2CuserVipInfo%2CuserVipInfoOwnerId", true, 30));
        mLynxSchemaPpeMineOrder = (StringItem)tvLynxConfig.addSubItem(new StringItem("lynx_schema_mine_order", "sslocal://lynx_page?url=https%3A%2F%2F" +
                TvConstants.getQRCodeUrlHost() + "%2Flynx%2Foffline%2Fvip%2Fmy-order.js%3Ftab%3Dmovie%26bd_hybrid_monitor_bid%3Dtv_lynx%26update%3D06161700" +
                "&hide_status_bar=1&show_loading=1&show_error=1&enter_from=my_purchase&category_name=order&check_plugin_in_page=1&container_bgcolor=000000&hide_loading_by_js=1&min_lynx_plugin_version=3460001", true, 30));
        mLynxSchemaBoeMineOrder = (StringItem)tvLynxConfig.addSubItem(new StringItem("lynx_schema_boe_mine_order", "sslocal://lynx_page?url=http%3A%2F%2Fstaging-host.example%2Flynx%2Foffline%2Fvip%2Fmy-order.js%3Ftab%3Dmovie&hide_status_bar=1&show_loading=1&category_name=%E6%88%91%E7%9A%84%E8%B4%AD%E7%89%87&check_plugin_in_page=1&container_bgcolor=000000&min_lynx_plugin_version=980004", true, 30));
        mLynxSchemaPpeAgreement = (StringItem)tvLynxConfig.addSubItem(new StringItem("lynx_schema_vip_agreement", "sslocal://lynx_page?url=https%3A%2F%2F" +
                TvConstants.getQRCodeUrlHost() + "%2Flynx%2Foffline%2Fvip%2Fvip-protocol.js%3Fbd_hybrid_monitor_bid%3Dtv_lynx%26update%3D06161700" +
                "&hide_status_bar=1&show_loading=1&show_error=1&check_plugin_in_page=1&container_bgcolor=000000&min_lynx_plugin_version=3460001", true, 30));
        mLynxSchemaBoeAgreement = (StringItem)tvLynxConfig.addSubItem(new StringItem("lynx_schema_boe_agreement",
                "sslocal://lynx_page?url=https%3A%2F%2Fdocs-host.example%2Flynx%2F627bbe4c55a7be05262815eb%2Fmain" +
                        "%2Findex.js%3Fhash%3D1652280145544&show_loading=1&category_name=%E7%94%A8%E6%88%B7%E5%8D%8F%E8%AE%AE" +
                        "&check_plugin_in_page=1&container_bgcolor=000000", true, 30));
        mParentCenterLynxSchema = (StringItem)tvLynxConfig.addSubItem(new StringItem("lynx_schema_teenager", "sslocal://lynx_page?url=https%3A%2F%2F" +
                TvConstants.getQRCodeUrlHost() + "%2Flynx%2Foffline%2Fteenager%2FparentHub.js%3Fbd_hybrid_monitor_bid%3Dtv_lynx" +
                "%26update%3D06301700&hide_status_bar=1&show_loading=1&show_error=1&check_plugin_in_page=1&container_bgcolor=000000&" +
                "hide_loading_by_js=1&min_lynx_plugin_version=3460013&storage_keys=userParentHubLimitTime", true, 41));

        mOpenSourceLynxSchema = (StringItem)tvLynxConfig.addSubItem(new StringItem("lynx_schema_open_source_protocol", "", true, 52));
        // Search layout items set sync mode 1 on the new item. Row counts default to 2, columns to
        // 3 and history style to 1.
        NestedItem tvSearchConfig = (NestedItem) addItem(new NestedItem("search_config"));
        mSearchHotLayoutShowJumpBtn = (IntItem)tvSearchConfig.addSubItem(new IntItem("search_hot_layout_show_jump_btn", 0, true, 52).setValueSyncMode(1));
        mSearchResultSceneShowTab = (IntItem)tvSearchConfig.addSubItem(new IntItem("search_result_scene_show_tab", 0, true, 52).setValueSyncMode(1));
        mSearchHotLayoutHisLabelRowNum = (IntItem)tvSearchConfig.addSubItem(new IntItem("search_hot_layout_his_label_row_num", 2, true, 52).setValueSyncMode(1));
        mSearchHotLayoutHisFlRowNum = (IntItem)tvSearchConfig.addSubItem(new IntItem("search_hot_layout_his_flowlayout_row_num", 2, true, 52).setValueSyncMode(1));
        mSearchHotLayoutHisStyle = (IntItem)tvSearchConfig.addSubItem(new IntItem("search_hot_layout_his_style", 1, true, 52).setValueSyncMode(1));
        mSearchHotLayoutGussRowNum = (IntItem)tvSearchConfig.addSubItem(new IntItem("search_hot_layout_guss_row_num", 2, true, 52).setValueSyncMode(1));
        mSearchHotLayoutColNum = (IntItem)tvSearchConfig.addSubItem(new IntItem("search_hot_layout_col_num", 3, true, 52).setValueSyncMode(1));
        mShowHotTopic = (IntItem)tvSearchConfig.addSubItem(new IntItem("show_hottopic_or_hotword", 0, true, 52).setValueSyncMode(1));
        mShowSearchHisNum = (IntItem)tvSearchConfig.addSubItem(new IntItem("show_search_history_num", 9, true, 26).setValueSyncMode(1));
        mShowSearchGuessNum = (IntItem)tvSearchConfig.addSubItem(new IntItem("show_search_guess_num", 6, true, 26).setValueSyncMode(1));
        minIntervalSearchAfterWatch = (LongItem)tvSearchConfig.addSubItem(new LongItem("min_interval_search_after_watch", 60L, true, 26));
        mTimeSearchSugRequest = (IntItem) tvSearchConfig.addSubItem(new IntItem("time_recommend_search_sug_request", 0, true, 26)).setValueSyncMode(1);
        mEnableSearchChangeRuyiCard = (IntItem) tvSearchConfig.addSubItem(new IntItem("enable_search_change_ruyi_card", 0, true, 26));
        // Re-registers enable_delay_control_layer_init in this group and reassigns the field.
        mEnableDelayControlLayerInit = (IntItem) tvSearchConfig.addSubItem(new IntItem("enable_delay_control_layer_init", 1, true, 26));
        mLiveTitle = (StringItem) tvSearchConfig.addSubItem(new StringItem("default_live_title", "正在讲解中", true, 43));
        mLiveCornerLabel = (StringItem) tvSearchConfig.addSubItem(new StringItem("live_corner_label", "现场", true, 43));
        mEnableLiveDisplay = (IntItem) tvSearchConfig.addSubItem(new IntItem("enable_live_display", 1, true, 43));
        mEnablePlayCountDisplay = (IntItem) tvSearchConfig.addSubItem(new IntItem("enable_play_count_display", 0, true, 43));
        mEnableLiveCornerLottieDisplay = (IntItem) tvSearchConfig.addSubItem(new IntItem("enable_live_corner_lottie_display", 1, true, 43));

        mEnableSearchSugEvent = (IntItem)tvSearchConfig.addSubItem(new IntItem("enable_search_sug_event", 1, true, 26));
        mEnableRequestTopLayoutSearchWord = (IntItem) tvSearchConfig.addSubItem(new IntItem("enable_request_top_layout_search_word",
                0, true, 41)
                .setValueSyncMode(1));
        mDefaultFocusedLetter = (IntItem)tvSearchConfig.addSubItem(new IntItem("default_focused_letter_in_search_page", 0, true, 41));
        mDefaultFocusWithSearchRecommend = (IntItem)tvSearchConfig.addSubItem(new IntItem("default_focus_view_with_search_recommend_word", 0, true, 41));
        mRecommendSearchWordDefaultPosition = (IntItem)tvSearchConfig.addSubItem(new IntItem("recommend_search_word_default_position", 0, true, 41));
        mRequestRecommendSearchWordDelayTime = (IntItem)tvSearchConfig.addSubItem(new IntItem("recommend_search_word_delay_time", 1000 * 5, true, 41));
        mRecommendWordTypeAfterVideoPlay = (IntItem)tvSearchConfig.addSubItem(new IntItem("recommend_word_type_after_video_play", 1, true, 41));

        NestedItem tvRequestConfig = (NestedItem) addItem(new NestedItem("request_config"));

        mUploadRecWatchHistoryNum =  (IntItem)tvRequestConfig.addSubItem(new IntItem("upload_rec_watch_history_num", 0, true, 26));
        mOpenLongSchemaInRecomm =  (IntItem)tvRequestConfig.addSubItem(new IntItem("open_long_schema_in_recomm",  0, true, 26));
        mLongInRecommChannel = (StringItem) tvRequestConfig.addSubItem(new StringItem("open_long_schema_in_recomm_channel", "", true, 26));
        mAddFrontItemTypeInStream = (IntItem) tvRequestConfig.addSubItem(new IntItem("add_front_item_type_in_stream", 1, true, 23));

        NestedItem deviceRegister = (NestedItem) addItem(new NestedItem("device_register"));
        mDidFix =  (IntItem)deviceRegister.addSubItem(new IntItem("did_fix", 0, true, 20));
        mEnableUploadAppTraitStrategyEvent =  (IntItem)deviceRegister.addSubItem(new IntItem("enable_upload_app_trait_strategy_event", 1, true, 41)).setValueSyncMode(1);
        // Default 332.
        mDidFixPluginVersionCode = (IntItem) deviceRegister.addSubItem(new IntItem("did_fix_use_plugin_version_code", 332, true, 41));
        mBlackTraitSet = (StringSetItem) deviceRegister.addSubItem(new StringSetItem("black_trait_set", new HashSet<String>(),true, 20));
        mErrorMacBlackSet = (StringSetItem) deviceRegister.addSubItem(new StringSetItem("error_mac_black_set", new HashSet<String>(),true, 41)).setValueSyncMode(1);
        mForeceRefreshDid =  (IntItem)deviceRegister.addSubItem(new IntItem("force_refresh_did", 0, true, 20));
        mIsForbidHostDeviceRegister = (IntItem) deviceRegister.addSubItem(new IntItem("forbid_host_device_register", 0, true, 41));

        NestedItem tvIptvPurchaseConfig = (NestedItem) addItem(new NestedItem("iptv_purchase_config"));
        mIptvPurchaseWaitSDK = (IntItem) tvIptvPurchaseConfig.addSubItem(new IntItem("iptv_purchase_wait_sdk_init", 1, true, 23));
        mIptvPurchaseWaitSDKTime = (LongItem) tvIptvPurchaseConfig.addSubItem(new LongItem("iptv_purchase_wait_sdk_time", 2000L, true, 23));
        mIptvPurchaseRetryInterval = (LongItem) tvIptvPurchaseConfig.addSubItem(new LongItem("iptv_purchase_wait_sdk_interval", 500L, true, 23));
        mIptvPurchaseLastRetryTime = (LongItem) tvIptvPurchaseConfig.addSubItem(new LongItem("iptv_purchase_wait_sdk_last_retry_time", 30000L, true, 23));
        mEnableIptvPurchase = (BooleanItem) tvIptvPurchaseConfig.addSubItem(new BooleanItem("enable_iptv_purchase", false, true, 51));
        mIsIptvVipChannel = (BooleanItem) tvIptvPurchaseConfig.addSubItem(new BooleanItem("is_iptv_vip", false, true, 51));
        // Default is the inverse of ChannelUtils.isDataAcquisitionClosed().
        mIsOpenDataAcquisition = (BooleanItem) tvIptvPurchaseConfig.addSubItem(new BooleanItem("open_data_acquisition", !ChannelUtils.isDataAcquisitionClosed(), true, 47)).setValueSyncMode(1);
        mIsOpenPurchase = (BooleanItem) tvIptvPurchaseConfig.addSubItem(new BooleanItem("open_purchase", true, true, 36)).setValueSyncMode(1);

        // Guide caps and timings: 1 for new users, 3 normal, 1 per day, 20 percent and 10L seconds
        // for double-click, 1900L for tab time, 3 consecutive tabs and 5L auto-dismiss.
        mScreenGuideConfig = (NestedItem) addItem(new NestedItem("screen_guide_config"));
        mNewScreenGuide = (IntItem) mScreenGuideConfig.addSubItem(new IntItem("new_screen_guide", 1, true, 23)).setValueSyncMode(1);
        mRemoteControlConfig = (StringItem) mScreenGuideConfig.addSubItem(new StringItem("remote_control_config", "", true, 23));
        mGuideMaxCountNewUser = (IntItem) mScreenGuideConfig.addSubItem(new IntItem("guide_max_count_new_user", 1, true, 23));
        mGuideMaxCountNormal = (IntItem) mScreenGuideConfig.addSubItem(new IntItem("guide_max_count_normal", 3, true, 23));
        mGuideMaxCountOneDay = (IntItem) mScreenGuideConfig.addSubItem(new IntItem("guide_max_count_one_day", 1, true, 23));
        mGuideDoubleClickOKMinPercent = (IntItem) mScreenGuideConfig.addSubItem(new IntItem("guide_double_click_ok_min_percent", 20, true, 23));
        mGuideDoubleClickOKMinSecond = (LongItem) mScreenGuideConfig.addSubItem(new LongItem("guide_double_click_ok_min_second", 10L, true, 23));
        mMaxTabSelectedTime = (LongItem) mScreenGuideConfig.addSubItem(new LongItem("guide_max_tab_selected_time", 1900L, true, 23));
        mMinConsecutiveTabSelectedNum = (IntItem) mScreenGuideConfig.addSubItem(new IntItem("guide_consecutive_tab_selected_num", 3, true, 23));
        mNormalGuideAutoDismiss = (LongItem) mScreenGuideConfig.addSubItem(new LongItem("guide_normal_auto_dismiss", 5L, true, 23));
        mNewUserGuideAutoDismiss = (LongItem) mScreenGuideConfig.addSubItem(new LongItem("guide_new_user_auto_dismiss", 5L, true, 23));
        mDismissGuideWhenVideoReleased = (IntItem) mScreenGuideConfig.addSubItem(new IntItem("guide_dismiss_when_video_released", 0, true, 23));
        mTabStayDuration = (IntItem) mScreenGuideConfig.addSubItem(new IntItem("guide_tab_stay_duration", 2, true, 23));
        mFirstGuideShowDelayTime = (IntItem) mScreenGuideConfig.addSubItem(new IntItem("guide_first_show_delay_time", 5, true, 23));
        mGuideShowAfterControlDismissDelay = (IntItem) mScreenGuideConfig.addSubItem(new IntItem("guide_show_after_control_dismiss_delay_time", 3, true, 23));
        mIsDisableDoubleClickTips = (IntItem) mScreenGuideConfig.addSubItem(new IntItem("is_disable_double_click_tips", 0, true, 41)).setValueSyncMode(1);

        // An inline update_config group with force_update_fix as its only child.
        mForceUpdateFix = (IntItem) ((NestedItem) addItem(new NestedItem("update_config"))).addSubItem(new IntItem("force_update_fix", 1, true, 20));

        addLongConnectionItems();

        addXLogItems();

        // teenager_mode: an empty hidden package-type set, a QR schema built on the TvConstants
        // host, and defaults of 900, 2000 and 10.
        NestedItem teenagerConfig = (NestedItem) addItem(new NestedItem("teenager_mode"));
        Set<String> noTeenagerEntrancePackageTypeList = new HashSet<>();
        mHideTeenagerEntrancePackageType = (StringSetItem) teenagerConfig.addSubItem(new StringSetItem("hide_teenager_mode_package_type_list", noTeenagerEntrancePackageTypeList, true, 41)).setValueSyncMode(1);
        mTeenagerQrCodeSchema = (StringItem) teenagerConfig.addSubItem(new StringItem("teenager_qr_code_schema", "https://" +
                TvConstants.getQRCodeUrlHost() + "/xigua_tv/mobile_h5/page/teenager_verity", true, 45));
        mTeenagerQrCodeSchemaExpiredTime = (IntItem) teenagerConfig.addSubItem(new IntItem("teenager_qr_code_schema_expired_time", 60 * 15, true, 41));
        mTeenagerQrCodeSchemaInternalTime = (IntItem) teenagerConfig.addSubItem(new IntItem("teenager_qr_code_schema_internal_time", 2000, true, 41));
        mTeenagerAntiAddictionPollingTime = (IntItem) teenagerConfig.addSubItem(new IntItem("teenager_anti_addiction_polling_time", 10, true, 41));

        // Closes the span opened at the top, so nothing below this point is timed.
        LaunchTraceUtils.endSpan("START_UP", "period_plugin_settings");

        // mine_config gets one more child here, registered after the other groups.
        mComplianceDialogShowPosition = (IntItem) mineConfig.addSubItem(new IntItem("compliance_dialog_show_position",1, true, 50));

        addInvalidWatchConfig();

        addPartitionVideoProportionConfig();

        // app_log_config holds two switches, both defaulting to 0 with sync mode 1.
        NestedItem appLogConfig = (NestedItem) addItem(new NestedItem("app_log_config"));
        mEnableUseBdTracker = (IntItem) appLogConfig.addSubItem(new IntItem("enable_use_bd_tracker", 0, true, 41)
                .setValueSyncMode(1));
        mEnableSendAppQuitEvent = (IntItem) appLogConfig.addSubItem(new IntItem("enable_send_app_quit_event", 0, true, 58))
                .setValueSyncMode(1);
    }

    /**
     * 无人观看入口配置
     */
    private void addInvalidWatchConfig() {
        NestedItem invalidwatchConfig = (NestedItem) addItem(new NestedItem("invalidwatch_config"));
        invalidWatchStrategy = (IntItem) invalidwatchConfig.addSubItem(new IntItem("invalid_watch_strategy", 0, true, 55).setValueSyncMode(1));
        invalidWatchTriggerVideoCount = (IntItem) invalidwatchConfig.addSubItem(new IntItem("invalid_watch_trigger_video_count", 10, true, 55));
        invalidWatchTriggerPeakTimeVideoCount = (IntItem) invalidwatchConfig.addSubItem(new IntItem("invalid_watch_trigger_peak_time_video_count", 10, true, 55));
        invalidWatchTriggerPeakTimeWatchDurationMin = (IntItem) invalidwatchConfig.addSubItem(new IntItem("invalid_watch_trigger_peak_time_watch_duration_min", 60, true, 55));
        invalidWatchTriggerWatchDurationMin = (IntItem) invalidwatchConfig.addSubItem(new IntItem("invalid_watch_trigger_watch_duration_min", 60, true, 55));
        invalidWatchMaxCountPerDay = (IntItem) invalidwatchConfig.addSubItem(new IntItem("invalid_watch_max_count_per_day", 999, true, 55));
        invalidWatchMaxCountPerLaunch = (IntItem) invalidwatchConfig.addSubItem(new IntItem("invalid_watch_max_count_per_launch", 999, true, 55));
        invalidWatchHdmiTestEnable = (BooleanItem) invalidwatchConfig.addSubItem(new BooleanItem("invalid_watch_hdmi_test_enable", false, true, 55));
        invalidWatchMusicAniEnable = (BooleanItem) invalidwatchConfig.addSubItem(new BooleanItem("invalid_watch_music_ani_enable", false, true, 55));
    }

    /**
     * 横竖屏策略开关配置
     */
    private void addPartitionVideoProportionConfig() {
        NestedItem videoConfig = (NestedItem) addItem(new NestedItem("video_wh_strategy_config"));
        partitionVideoProportion = (IntItem) videoConfig.addSubItem(new IntItem("partition_video_proportion", 0, true, 56)).setValueSyncMode(1);
    }

    @com.alvabex.storage.sp.util.SettingsDesc(value = "是否屏蔽电商直播数据（不会解析）")
    public com.alvabex.storage.sp.item.IntItem mDisableAwemeLive;

    @com.alvabex.storage.sp.util.SettingsDesc(value = "关闭直播的自动播放")
    public com.alvabex.storage.sp.item.IntItem mCloseLiveAutoPlay;


    /**
     * Registers tv_live_config and stores each child in its field through this. The
     * live_msg_interval default reads the store directly and may consult
     * DeviceUtils.checkLowDevice().
     */
    private void addLivePlayConfig() {
        com.alvabex.storage.sp.item.NestedItem livePlayConfig = (NestedItem) addItem(new NestedItem("tv_live_config"));

        // 直播动画降级
        this.mEcommerceLiveAnimDownGradeEnable = (IntItem) livePlayConfig.addSubItem(new IntItem("ec_live_anim_down_grade_enalbe",
                0, true, 30).setValueSyncMode(1));
        this.mStopLiveWhenAnimate = (IntItem) livePlayConfig.addSubItem(new IntItem("stop_live_when_animate",
                0, true, 27));

        //直播画面等比放大配置
        this.mCastLiveAlwaysResize = (IntItem) livePlayConfig.addSubItem(new IntItem("cast_live_always_resize", 0, true, 46));
        this.mLiveAlwaysResize = (IntItem) livePlayConfig.addSubItem(new IntItem("live_always_resize", 0, true, 46));
        this.mCloseLiveAutoPlay = (IntItem) livePlayConfig.addSubItem(new IntItem("close_live_auto_play", 0, true, 23));
        this.mCastLiveForce264 = (IntItem) livePlayConfig.addSubItem(new IntItem("cast_live_force_264", 0, true, 46));
        this.mCastLiveReplaceSDKParams = (IntItem) livePlayConfig.addSubItem(new IntItem("cast_live_replace_sdk_params", 1, true, 46));
        this.mCastLiveSDKParams = (StringItem) livePlayConfig.addSubItem(new StringItem("cast_live_sdk_params",
                null, true, 46));
        this.mCastLiveDowngradeHLS = (IntItem) livePlayConfig.addSubItem(new IntItem("cast_live_down_grade_hls",
                0, true, 46));

        this.mEnablePixelAlign = (IntItem) ((IntItem) livePlayConfig.addSubItem(new IntItem("live_enable_pixel_align", 0, true,
                34))).setValueSyncMode(1);
        this.mForbiddenDummySurface = (IntItem) ((IntItem) livePlayConfig.addSubItem(new IntItem("live_forbidden_dummy_surface",
                1, true, 34))).setValueSyncMode(1);

        // 是否屏蔽已经结束了的直播
        this.mForbidFinishedLiveRoom = (IntItem)livePlayConfig.addSubItem(new IntItem("forbid_finished_live_room",
                1, true, 27));

        //直播高斯模糊
        this.mLiveBlurRadius = (IntItem) ((IntItem) livePlayConfig.addSubItem(new IntItem("live_blur_radius", 10, true, 23))).setValueSyncMode(1);
        this.mEnableEcommerceBannerShowBlurFakeCover = (IntItem) livePlayConfig.addSubItem(new IntItem("enable_ecommrce_banner_show_fake_blur_cover",
                1, true, 30));
        //电商推荐商品分页
        mEnablePagingEcLivePromotionList = (IntItem) ((IntItem) livePlayConfig.addSubItem(new IntItem("enable_promotion_list_paging", 1, true, 30))).setValueSyncMode(1);

        this.mLivePlayingText = (StringItem) livePlayConfig.addSubItem(new StringItem("live_playing_text", "播出中", true, 23));
        // These LongItems take the int literals 4000 and 2000, which are widened to long.
        this.mLiveLayerDismissTime = (LongItem) livePlayConfig.addSubItem(new LongItem("live_layer_dismiss_time", 4000, true, 23));
        this.mLiveAutoNextTime = (LongItem) livePlayConfig.addSubItem(new LongItem("live_auto_next_time", 2000, true, 20));
        this.mEcommerceLiveAutoNextTime = (LongItem) ((LongItem) livePlayConfig.addSubItem(new LongItem("ecommerce_live_auto_next_time", 3000, true, 27))).setValueSyncMode(1);
        this.mLiveRoomUserUpdateInterval = (LongItem) ((LongItem) livePlayConfig.addSubItem(new LongItem("live_room_user_update_interval", 1000, true, 20))).setValueSyncMode(1);
        this.mDisableAwemeLive = (IntItem) livePlayConfig.addSubItem(new IntItem("diable_aweme_live", 0, true, 24));
        this.mEnableEcommerceLayer = (IntItem) livePlayConfig.addSubItem(new IntItem("enable_ecommerce_layer", 1, true, 27));
        this.mPreLoadVideoLiveEnable = (IntItem) livePlayConfig.addSubItem(new IntItem("enable_live_video_pre_load", 0, true, 45));
        this.mLiveImageUrlReplace = (IntItem) livePlayConfig.addSubItem(new IntItem("live_image_url_replace", 1, true, 20));
        this.mShowPortraitLiveResolutionLayer = (IntItem) livePlayConfig.addSubItem(new IntItem("show_portrait_live_resolution_layer", 1, true, 23));
        this.mShowLandLiveResolutionLayer = (IntItem) livePlayConfig.addSubItem(new IntItem("show_land_live_resolution_layer", 1, true, 23));
        this.mLvTopLiveUserCount = (IntItem)livePlayConfig.addSubItem(new IntItem("lv_top_live_user_count", 0, true, 23));
        this.mLvTopLiveInfo = (IntItem)livePlayConfig.addSubItem(new IntItem("lv_top_live_info",  1, true, 23));
        this.mCastUseLivePlayer = (IntItem) livePlayConfig.addSubItem(new IntItem("cast_enable_live_player", 1, true, 24));
        this.mCastUseLivePlayerExp = (IntItem) livePlayConfig.addSubItem(new IntItem("cast_enable_live_player_exp", 1, true, 24));
        this.mLiveDelayInit = (IntItem) livePlayConfig.addSubItem(new IntItem("live_delay_init", 1, true, 46));
        this.mEnableEcommerceRecyclerView = (IntItem) ((IntItem) livePlayConfig.addSubItem(new IntItem("enable_ecommerce_recyclerview", 1,
                true, 54))).setValueSyncMode(1);
        this.mBlockInnerStream = (IntItem) livePlayConfig.addSubItem(new IntItem("block_inner_stream", 0, true, 54));
        this.mBlockAutoStart = (IntItem) ((IntItem) livePlayConfig.addSubItem(new IntItem("block_live_auto_start", 1, true, 54))).setValueSyncMode(1);
        this.mBlockLottieStart = (IntItem) livePlayConfig.addSubItem(new IntItem("block_lottie_start", 1, true, 54));
        // Reads quality_settings_recursion straight from the plugin_setting store, default 1 when
        // absent, instead of through mSettingsRecursionOpt. Only a stored 0 takes this branch,
        // which gives 2000 on a device flagged as low by DeviceUtils.checkLowDevice() and 1000
        // otherwise; any other value, or none, gives 1000. For example, a stored 0 on a low device
        // yields 2000.
        if (SharedPrefHelper.getInstance().getInt("plugin_setting", "quality_settings_recursion", 1) == 0) {
            this.mLiveMessageInterval = (IntItem) livePlayConfig.addSubItem(new IntItem("live_msg_interval", DeviceUtils.checkLowDevice() ? 2000 : 1000, true, 24));
        } else {
            this.mLiveMessageInterval = (IntItem) livePlayConfig.addSubItem(new IntItem("live_msg_interval", 1000, true, 24));
        }
        // Normal and e-commerce live quality defaults are "sd" for landscape and "ld" for
        // portrait. The cast keys below default to empty.
        this.mLandNormalLiveDefaultQuality = (StringItem) livePlayConfig.addSubItem(new StringItem(
                "land_live_default_resolution", "sd", true, 27));
        this.mPortNormalLiveDefaultQuality = (StringItem) livePlayConfig.addSubItem(new StringItem(
                "port_live_default_quality", "ld", true, 27));
        this.mLandECLiveDefaultQuality = (StringItem) livePlayConfig.addSubItem(new StringItem(
                "land_ec_live_default_resolution", "sd", true, 27));
        this.mPortECLiveDefaultQuality = (StringItem) livePlayConfig.addSubItem(new StringItem(
                "port_ec_live_default_quality", "ld", true, 27));

        this.mLandCastLiveDefaultResolution = (StringItem) livePlayConfig.addSubItem(new StringItem(
                "land_cast_live_default_resolution", "", true, 46));
        this.mPortCastLiveQuality = (StringItem) livePlayConfig.addSubItem(new StringItem(
                "port_cast_live_quality", "", true, 46));

        this.mLivePlayerSoftDecode = (IntItem) ((IntItem) livePlayConfig.addSubItem(new IntItem("live_player_soft_decode", 0, true, 24))).setValueSyncMode(1);
        this.mLivePlayerAttachSurfaceViewAfterPrepared = (IntItem) livePlayConfig.addSubItem(new IntItem("live_surfaceview_after_prepared", 0, true, 24));
        this.mLiveAsyncMediaCodec = (IntItem) ((IntItem) livePlayConfig.addSubItem(new IntItem("live_mediacodec_async", 0, true, 24))).setValueSyncMode(1);
        this.mEnableLiveLog = (IntItem) livePlayConfig.addSubItem(new IntItem("live_enable_log", 1, true, 46));

        this.mRefreshLiveDataWhenFailed = (IntItem) livePlayConfig.addSubItem(new IntItem("refresh_live_data_when_failed", 1, true, 27));
        this.mEnableSwitchBackUpUrl = (IntItem) livePlayConfig.addSubItem(new IntItem("enable_switch_backup_url", 1, true, 46));

        this.mBlockLiveInStream = (IntItem) livePlayConfig.addSubItem(new IntItem("block_live_stream", 0, true, 20));

        this.mEnableEcommerceForceClosePolling = (IntItem) livePlayConfig.addSubItem(new IntItem("enable_ecommerce_force_close_polling", 1, true, 41));
        this.mEnableEcommerceCloseCache = (IntItem) livePlayConfig.addSubItem(new IntItem("enable_ecommerce_close_status_cache", 1, true, 48));
        this.mEnableEcommerceCloseCheckAfterOffline = (IntItem) livePlayConfig.addSubItem(new IntItem("enable_ecommerce_close_check_after_offline", 0, true, 48));
        this.mEnableEcommerceCloseCheckBeforeLivePlay = (IntItem) livePlayConfig.addSubItem(new IntItem("enable_ecommerce_close_check_before_live_play", 0, true, 48));
        // 60000 here, while the polling switch above defaults to 1.
        this.mEcommerceForceClosePollingInterval = (IntItem) livePlayConfig.addSubItem(new IntItem("ecommerce_force_close_polling_delaytime", 60000, true, 41));

        this.mEnableDnsOptimize = (IntItem) livePlayConfig.addSubItem(new IntItem("enable_live_dns_optimize", 1, true, 27));
        this.mEnableDnsOptimizeOnCastPluginLoaded = (IntItem) livePlayConfig.addSubItem(new IntItem("enable_live_dns_optimize_plugin_loaded", 0, true, 46));

        this.mEnableLandLiveResolutionMemory = (IntItem) livePlayConfig.addSubItem(new IntItem("enable_land_live_resolution_memory", 1, true, 27));
        this.mEnablePortLiveResolutionMemory = (IntItem) livePlayConfig.addSubItem(new IntItem("enable_port_live_resolution_memory", 1, true, 27));

        // The non-cast downgrade and upgrade switches default to 1, and the cast versions below
        // default to 0.
        this.mEnableStartPlayDowngrade = (IntItem) livePlayConfig.addSubItem(new IntItem("enable_start_play_downgrade",
                1, true, 27));
        this.mEnablePlayingDowngrade = (IntItem) livePlayConfig.addSubItem(new IntItem("enable_playing_downgrade",
                1, true, 27));
        this.mEnablePlayingUpgrade = (IntItem) livePlayConfig.addSubItem(new IntItem("enable_playing_upgrade", 1,
                true, 27));
        this.mLivePlayStrategyConfig = (StringItem) livePlayConfig.addSubItem(new StringItem("live_play_strategy_config",
                "", true, 27));

        this.mCastLiveDowngradeEnterFailed = (IntItem) livePlayConfig.addSubItem(new IntItem(
                "cast_live_down_grade_enter_failed", 0, true, 46));
        this.mCastLiveFirstFrameToSystemMedia = (IntItem) livePlayConfig.addSubItem(new IntItem(
                "cast_live_first_frame_to_system_media", 0, true, 46));
        // LongItem default 7000L.
        this.mCastLiveFirstFrameTime = (LongItem) livePlayConfig.addSubItem(new LongItem(
                "cast_live_first_frame_check_time", 7000L, true, 46));
        this.mCastLiveForceHLS = (IntItem) livePlayConfig.addSubItem(new IntItem(
                "cast_live_force_hls", 1, true, 46));

        this.mEnableCastStartPlayDowngrade = (IntItem) livePlayConfig.addSubItem(new IntItem(
                "enable_cast_start_play_downgrade", 0, true, 27));
        this.mEnableCastPlayingDowngrade = (IntItem) livePlayConfig.addSubItem(new IntItem(
                "enable_cast_playing_downgrade", 0, true, 27));
        this.mEnableCastPlayingUpgrade = (IntItem) livePlayConfig.addSubItem(new IntItem(
                "enable_cast_playing_upgrade", 0, true, 27));
        this.mCastLivePlayStrategyConfig = (StringItem) livePlayConfig.addSubItem(new StringItem(
                "cast_live_play_strategy_config", "", true, 27));

        this.mBlockPrePullForLowerDevice = (IntItem) livePlayConfig.addSubItem(new IntItem("cast_live_block_pre_for_lower_device", 0, true, 46));
        this.mCastLiveEnablePreOnSearch = (IntItem) livePlayConfig.addSubItem(new IntItem("cast_live_enable_pre_on_search", 0, true, 46));
        this.mCastLiveEnablePreOnUrl = (IntItem) livePlayConfig.addSubItem(new IntItem("cast_live_enable_pre_on_url", 0, true, 46));

        this.mReportLiveImpressionInImmersivePage = (IntItem) livePlayConfig.addSubItem(new IntItem("report_live_impression_in_immersive_page", 1, true, 23));

        // Three cast calibration switches, each defaulting to 0 with sync mode 1.
        this.mCastEnableCalibrationAudioType = (IntItem) ((IntItem) livePlayConfig.addSubItem(new IntItem("cast_live_enable_calibration_audio_type", 0, true, 46))).setValueSyncMode(1);
        this.mCastEnableCalibrationAudioPts = (IntItem) ((IntItem) livePlayConfig.addSubItem(new IntItem("cast_live_enable_calibration_audio_pts", 0, true, 46))).setValueSyncMode(1);
        this.mCastEnableQueryWinsize = (IntItem) ((IntItem) livePlayConfig.addSubItem(new IntItem("cast_live_enable_query_win_size", 0, true, 46))).setValueSyncMode(1);

        this.mFinishHomeActivityInCast = (IntItem) livePlayConfig.addSubItem(new IntItem("finish_home_activity_in_cast", 0,
                true, 27));
        this.mEnableLottiePlayingFlag = (IntItem) ((IntItem) livePlayConfig.addSubItem(new IntItem("enable_lottie_playing_flag", 1, true,
                27))).setValueSyncMode(1);
        this.mLiveInnerUseStream = (IntItem)livePlayConfig.addSubItem(new IntItem("live_inner_use_stream", 1, true, 27));
        this.mLiveNeverFetchMessage = (IntItem)livePlayConfig.addSubItem(new IntItem("live_never_fetch_message", 0, true, 27));
        this.mLiveReportThreadOpt = (IntItem) ((IntItem) livePlayConfig.addSubItem(new IntItem("live_report_thread_opt", 0, true, 27))).setValueSyncMode(1);
        this.mLiveDisableApiMonitor = (IntItem) ((IntItem) livePlayConfig.addSubItem(new IntItem("live_disable_api_monitor", 0, true, 27))).setValueSyncMode(1);
        this.mEnableSimplifiedLivePlayer = (IntItem) ((IntItem) livePlayConfig.addSubItem(new IntItem("enable_simple_live_player", 0, true, 27))).setValueSyncMode(1);
        this.mLiveRequestEnterRoom = (IntItem)livePlayConfig.addSubItem(new IntItem("live_request_enter_room", 1, true, 27));
        this.mStopPlayWhenEnterRoomFailed = (IntItem) livePlayConfig.addSubItem(new IntItem("live_stop_play_when_enter_failed", 0, true, 27));


        this.mLiveSingleMediacodec = (IntItem) livePlayConfig.addSubItem(new IntItem("live_single_codec", 0, true, 46));
        this.mLiveNativeRender = (IntItem) livePlayConfig.addSubItem(new IntItem("live_native_render", 0, true, 46));
        // 10, unlike the 0 and 1 switches around it.
        this.mLivePlayerThreadPriority = (IntItem) livePlayConfig.addSubItem(new IntItem("live_player_thread_priority", 10, true, 46));
        this.mLiveUseTextureView = (IntItem) ((IntItem) livePlayConfig.addSubItem(new IntItem("live_use_texture_view", 0, true, 46))).setValueSyncMode(1);
        this.mLiveStartPlaySync = (IntItem) ((IntItem) livePlayConfig.addSubItem(new IntItem("live_start_play_sync", 0, true, 46))).setValueSyncMode(1);
        this.mLiveChangeBufferSpeed = (IntItem) ((IntItem) livePlayConfig.addSubItem(new IntItem("live_change_buffer_speed", 0, true, 46))).setValueSyncMode(1);
        this.mLiveRecBufferThresh = (IntItem) ((IntItem) livePlayConfig.addSubItem(new IntItem("live_rec_buffer_thresh", 0, true, 46))).setValueSyncMode(1);
        this.mLiveCodecFramesDrop = (IntItem) ((IntItem) livePlayConfig.addSubItem(new IntItem("live_codec_frames_drop", 0, true, 46))).setValueSyncMode(1);
        this.mLiveDropWhenVoIsInDropsSate = (IntItem) ((IntItem) livePlayConfig.addSubItem(new IntItem("live_drop_when_vo_dropssate", 0, true, 46))).setValueSyncMode(1);
        this.mLiveDropWhenAVOutSyncing = (IntItem) ((IntItem) livePlayConfig.addSubItem(new IntItem("live_drop_when_avout_syncing", 0, true, 46))).setValueSyncMode(1);
        this.mLiveEnlargeAudioTrackBufferSize = (IntItem) ((IntItem) livePlayConfig.addSubItem(new IntItem("live_enlarge_audiotrack_buffersize", 0, true, 46))).setValueSyncMode(1);
        this.mLiveMinAudioTrackDurationUs = (IntItem) ((IntItem) livePlayConfig.addSubItem(new IntItem("live_min_audiotrack_duration", 0, true, 46))).setValueSyncMode(1);
        this.mLiveMaxAudioTrackDurationUs = (IntItem) ((IntItem) livePlayConfig.addSubItem(new IntItem("live_max_audiotrack_duration", 0, true, 46))).setValueSyncMode(1);

        this.mLiveAdVideoResolutionEnable = (IntItem) ((IntItem) livePlayConfig.addSubItem(new IntItem("live_ad_video_resolution_enable", 1, true, 45))).setValueSyncMode(1);


        /*投屏 编码上报*/
        this.mOttReportCodecConfig = (IntItem) ((IntItem) livePlayConfig.addSubItem(new IntItem("ott_report_codec_config", 0, true, 46))).setValueSyncMode(1);

        /*直播右上角logo*/
        this.mLiveLogoFromDyCorner = (IntItem) livePlayConfig.addSubItem(new IntItem("live_logo_from_dy_corner", 0, true, 34));
    }

    @SettingsDesc("新人券抖音绑定浮窗底部文案")
    public StringItem mCouponBindDyBottomDesc;

    @SettingsDesc("新人券抖音绑定扫码文案")
    public StringItem mCouponBindDyCodeDesc;

    @SettingsDesc("新人券抖音绑定标题")
    public StringItem mCouponBindDyTitle;

    @SettingsDesc("券弹窗展示消失延迟时间")
    public IntItem mCouponDialogDismissDelayTime;

    @SettingsDesc("券弹窗展示开始延迟时间")
    public IntItem mCouponDialogShowDelayTime;

    @SettingsDesc("可使用券组件顶部间隔的频道列表")
    public StringSetItem mCouponGroupTopMarginEnableCategorySet;

    @SettingsDesc("券组件为Block第一位时距离顶部间隔")
    public IntItem mCouponGroupTopMarginPixel;

    @SettingsDesc("新人券登录面板跳转手机号登录页面")
    public IntItem mCouponJumpPhoneLogin;

    @SettingsDesc("新人券登录扫码文案")
    public StringItem mCouponLoginCodeDesc;

    @SettingsDesc("新人券登录标题")
    public StringItem mCouponLoginTitle;

    @SettingsDesc("电商卡片二维码样式")
    public IntItem mECCardQrStyle;

    @SettingsDesc("进入卖场文案")
    public StringItem mECLiveEnterRoomHint;

    @SettingsDesc("电商直播FPS掉帧采集周期")
    public IntItem mECLiveFPSTraceDurationMax;

    @SettingsDesc("电商直播硬件信息采集周期")
    public IntItem mECLiveHardwarePerformanceInterval;

    @SettingsDesc("电商直播优化总开关")
    public IntItem mECLivePreLoadEnable;

    @SettingsDesc("电商卡片替换图片域名")
    public IntItem mECReplaceImgHost;

    @SettingsDesc("电商直播返回讲解中商品文案提示")
    public StringItem mECRollBackButtonText;

    @SettingsDesc("电商直播提前预加载view")
    public IntItem mECUsePreloadView;

    /**
     * Registers tv_ecommerce_config. Many children get sync mode 1 on the value addSubItem
     * returns, and one item, live_layer_pre_load, goes top-level through this.addItem.
     */
    private void addTVEcommerceConfig() {
        NestedItem tisEcommerceConfig = (NestedItem) this.addItem(new NestedItem("tv_ecommerce_config"));

        // 10000. The FPS trace maximum below is 60000, and both have sync mode 1.
        mECLiveHardwarePerformanceInterval = (IntItem) ((IntItem) tisEcommerceConfig.addSubItem(
                new IntItem("ec_live_perf_hardware_interval",
                        10000,
                        true,
                        34)))
                .setValueSyncMode(1);

        mECLiveFPSTraceDurationMax = (IntItem) ((IntItem) tisEcommerceConfig.addSubItem(
                new IntItem("ec_live_perf_fps_trace_max_time",
                        60000,
                        true,
                        34)))
                .setValueSyncMode(1);

        mEcommerceLiveNewUIEnable = (IntItem) ((IntItem) tisEcommerceConfig.addSubItem(
                new IntItem("ecommerce_live_new_ui_enable",
                        1,
                        true,
                        30)))
                .setValueSyncMode(1);

        mRetainDialogBackGapTime = (IntItem) ((IntItem) tisEcommerceConfig.addSubItem(
                new IntItem("ecommerce_retain_dialog_back_gap_time",
                        500,
                        true,
                        59)))
                .setValueSyncMode(1);

        mRetainDialogEnable = (IntItem) ((IntItem) tisEcommerceConfig.addSubItem(
                new IntItem("ecommerce_retain_dialog_enable",
                        1,
                        true,
                        59)))
                .setValueSyncMode(1);

        mEcommerceLiveMainStreamLayoutEnable = (IntItem) ((IntItem) tisEcommerceConfig.addSubItem(
                new IntItem("ecommerce_live_main_stream_ui_enable",
                        1,
                        true,
                        30)))
                .setValueSyncMode(1);

        mEcommerceNewUiPromotionListItemAnimEnable = (IntItem) ((IntItem) tisEcommerceConfig.addSubItem(
                new IntItem("ecommerce_live_new_ui_promotion_list_item_anim_enable",
                        1,
                        true,
                        30)))
                .setValueSyncMode(1);

        mEcommerceLivePreviewCardType = (IntItem) ((IntItem) tisEcommerceConfig.addSubItem(
                new IntItem("ecommerce_live_preview_card_type",
                        0,
                        true,
                        30)))
                .setValueSyncMode(1);

        mEcLiveBlockAutoEnterRoom = (IntItem) ((IntItem) tisEcommerceConfig.addSubItem(
                new IntItem("ecommerce_live_enter_block_auto_enter_room",
                        1,
                        true,
                        30)))
                .setValueSyncMode(1);

        mEcommerceLiveAutoChangeTextInterval = (IntItem) ((IntItem) tisEcommerceConfig.addSubItem(
                new IntItem("ecommerce_live_enter_room_hint_change_text_interval",
                        10,
                        true,
                        30)))
                .setValueSyncMode(1);

        mEcommerceLiveAutoSlide2NextVideoInterval = (IntItem) ((IntItem) tisEcommerceConfig.addSubItem(
                new IntItem("ecommerce_live_enter_room_hint_slide_2_next_video_interval",
                        60,
                        true,
                        30)))
                .setValueSyncMode(1);

        mEcommerceLiveAutoSlide2NextVideoCountDownShowInterval = (IntItem) ((IntItem) tisEcommerceConfig.addSubItem(
                new IntItem("ecommerce_live_enter_room_hint_slide_2_next_video_coutdown_show_interval",
                        5,
                        true,
                        30)))
                .setValueSyncMode(1);

        mEcommerceBreathAnimEnable = (IntItem) ((IntItem) tisEcommerceConfig.addSubItem(new IntItem("ecommerce_breath_view_enable",
                0,
                true,
                30)))
                .setValueSyncMode(1);

        // False as the third argument, with a default of 1 and sync mode 1.
        mEnableLivePlayInfoLayer = (IntItem) ((IntItem) tisEcommerceConfig
                .addSubItem(new IntItem("enable_live_play_info_layer",
                        1,
                        false,
                        30)))
                .setValueSyncMode(1);

        mEnableEcLiveShowRoundQrCode = (IntItem) ((IntItem) tisEcommerceConfig
                .addSubItem(new IntItem("enable_ec_live_show_round_qr_code",
                        0,
                        true,
                        30)))
                .setValueSyncMode(1);

        mPromotionListPreloadNum = (IntItem) ((IntItem) tisEcommerceConfig
                .addSubItem(new IntItem("ec_promotion_list_preload_num",
                        5,
                        true,
                        30)))
                .setValueSyncMode(1);

        mEcommerceLiveProductBestvLimit = (IntItem) tisEcommerceConfig
                .addSubItem(new IntItem("ec_mw_promotion_list_limit",
                        8,
                        true,
                        34));
        mEcommerceLiveEnterRoomInterval = (IntItem) ((IntItem) tisEcommerceConfig
                .addSubItem(new IntItem("ecommerce_live_enter_room_interval",
                        5,
                        true,
                        27)))
                .setValueSyncMode(1);

        mEcommerceLiveAutoEnterRoomInterval = (IntItem) ((IntItem) tisEcommerceConfig
                .addSubItem(new IntItem("ecommerce_live_auto_enter_room_interval",
                        3,
                        true,
                        27)))
                .setValueSyncMode(1);
        // Registers ecommerce_leave_room_hint_text. The Channel variant below reuses this key in
        // the same group.
        mEcommerceLeaveRoomHintText = (StringItem) ((StringItem) tisEcommerceConfig
                .addSubItem(new StringItem("ecommerce_leave_room_hint_text",
                        "\u6309\u300c\u8fd4\u56de\u952e\u300d\u9000\u51fa\u5356\u573a",
                        true,
                        27)))
                .setValueSyncMode(1);
        mEcommerceNoMoreRoomHintText = (StringItem) ((StringItem) tisEcommerceConfig
                .addSubItem(new StringItem("ecommerce_no_more_room_hint_text",
                        "\u6682\u65e0\u66f4\u591a\u5356\u573a",
                        true,
                        27)))
                .setValueSyncMode(1);

        // Same key as mEcommerceLeaveRoomHintText in the same group, but with a different default
        // and no sync mode. The two fields hold separate items under one key.
        mEcommerceLeaveRoomHintTextChannel = (StringItem) tisEcommerceConfig
                .addSubItem(new StringItem("ecommerce_leave_room_hint_text",
                        "\u6309\u300c\u8fd4\u56de\u952e\u300d\u56de\u5230\u5bfc\u822a",
                        true,
                        34));

        mEnableEcommerceEnterRoomAnim = (IntItem) ((IntItem) tisEcommerceConfig.addSubItem(new IntItem("enable_ecommerce_live_anim",
                1,
                true,
                27)))
                .setValueSyncMode(1);

        mEnableEcommercePreviewCardAnim = (IntItem) ((IntItem) tisEcommerceConfig.addSubItem(new IntItem("enable_ecommerce_preview_card_anim",
                1,
                true,
                27)))
                .setValueSyncMode(1);

        // 1 with no sync mode. The separate ecommerce_breath_view_enable defaults to 0.
        mEnableEcommerceBreathAnim = (IntItem) tisEcommerceConfig.addSubItem(new IntItem("enable_ecommerce_breath_anim",
                1,
                true,
                27));

        mEnableEcommerceInnerStreamAnim = (IntItem) ((IntItem) tisEcommerceConfig.addSubItem(new IntItem("enable_ecommerce_inner_stream_live_anim",
                1,
                true,
                27)))
                .setValueSyncMode(1);
        mLiveEcommerceUpdateInterval = (LongItem) ((LongItem) tisEcommerceConfig.addSubItem(new LongItem("live_ecommerce_update_interval",
                2000L,
                true,
                27)))
                .setValueSyncMode(1);
        mEcommerceScanQRText1 = (StringItem) ((StringItem) tisEcommerceConfig.addSubItem(new StringItem("ecommerce_scan_qr_text_style_1",
                "\u6296\u97f3App\u626b\u7801\u62a2",
                true,
                27)))
                .setValueSyncMode(1);
        mEcommerceScanQRText2 = (StringItem) tisEcommerceConfig.addSubItem(new StringItem("ecommerce_scan_qr_text_style_2",
                "\u6296\u97f3App\u626b\u7801\u8d2d\u4e70",
                true,
                27));
        mEcommerceSwitchPromotionInterval = (IntItem) tisEcommerceConfig.addSubItem(new IntItem("ecommerce_switch_promotion_interval",
                200,
                true,
                27));

        mBlockEcommerceLiveAnimForLowerDevice = (IntItem) tisEcommerceConfig
                .addSubItem(new IntItem("block_ecommerce_live_anim_for_lower_device",
                        1,
                        true,
                        27));

        mEnableEcommerceWatchingCount = (IntItem) ((IntItem) tisEcommerceConfig
                .addSubItem(new IntItem("enable_ecommerce_watching_count",
                        0,
                        true,
                        27)))
                .setValueSyncMode(1);

        mEnableECOneMin = (IntItem) tisEcommerceConfig
                .addSubItem(new IntItem("enable_ec_watch_one_min",
                        1,
                        true,
                        34));

        mEnableInnerStreamRoomInfo = (IntItem) tisEcommerceConfig
                .addSubItem(new IntItem("enable_inner_stream_room_info",
                        1,
                        true,
                        27));

        mEcommerceCellFocusDelayTime = (LongItem) tisEcommerceConfig
                .addSubItem(new LongItem("ecommerce_cell_focus_delay_time",
                        500L,
                        true,
                        23));

        mEnableRedPackLottie = (IntItem) tisEcommerceConfig
                .addSubItem(new IntItem("enable_red_pack_lottie",
                        1,
                        true,
                        27));

        mEnableShortTouchAnim = (IntItem) tisEcommerceConfig
                .addSubItem(new IntItem("enable_short_touch_anim",
                        1,
                        true,
                        27));

        mEnableApplyWindowAnim = (IntItem) tisEcommerceConfig
                .addSubItem(new IntItem("enable_apply_window_anim",
                        1,
                        true,
                        27));

        mECRollBackButtonText = (StringItem) tisEcommerceConfig.addSubItem(new StringItem("ec_live_roll_back_button_text",
                "\u8ddf\u968f\u8bb2\u89e3\u4e2d\u5546\u54c1",
                true,
                45));
        mECSwitchFreeMode = (StringItem) tisEcommerceConfig.addSubItem(new StringItem("ec_live_switch_free_mode",
                "\u4f60\u53ef\u4ee5\u81ea\u7531\u6d4f\u89c8\u5546\u54c1",
                true,
                45));
        mECSwitchFollowMode = (StringItem) tisEcommerceConfig.addSubItem(new StringItem("ec_live_switch_follow_mode",
                "\u4f60\u5df2\u8ddf\u968f\u8bb2\u89e3\u4e2d\u5546\u54c1",
                true,
                45));

        // Added with this.addItem, so live_layer_pre_load is top-level. It passes false as the
        // third argument.
        mECUsePreloadView = (IntItem) this.addItem(new IntItem("live_layer_pre_load",
                0,
                false,
                45));

        mEcommerceLiveAwemeTagText = (StringItem) ((StringItem) tisEcommerceConfig
                .addSubItem(new StringItem("ecommerce_live_aweme_tag",
                        "",
                        true,
                        27)))
                .setValueSyncMode(1);

        mECLivePreLoadEnable = (IntItem) tisEcommerceConfig
                .addSubItem(new IntItem("ec_live_pre_load_enable",
                        1,
                        true,
                        45));

        mEcommerceLiveAwemeDuration = (LongItem) ((LongItem) tisEcommerceConfig
                .addSubItem(new LongItem("ecommerce_live_aweme_duration",
                        3000L,
                        true,
                        20)))
                .setValueSyncMode(1);

        mEcommerceLiveListStyle = (IntItem) tisEcommerceConfig
                .addSubItem(new IntItem("ecommerce_live_card_list_style",
                        1,
                        true,
                        45));

        mCouponLoginTitle = (StringItem) tisEcommerceConfig
                .addSubItem(new StringItem("coupon_login_title",
                        "\u6296\u97f3\u767b\u5f55 \u7acb\u5373\u9886\u5238",
                        true,
                        26));

        mCouponLoginCodeDesc = (StringItem) tisEcommerceConfig
                .addSubItem(new StringItem("coupon_login_code_desc",
                        "\u6253\u5f00\u6296\u97f3 > \u626b\u7801 > \u4e00\u952e\u767b\u5f55",
                        true,
                        26));

        mCouponBindDyTitle = (StringItem) tisEcommerceConfig
                .addSubItem(new StringItem("coupon_bind_dy_title",
                        "\u7ed1\u5b9a\u6296\u97f3 \u7acb\u5373\u9886\u5238",
                        true,
                        26));

        mCouponBindDyCodeDesc = (StringItem) tisEcommerceConfig
                .addSubItem(new StringItem("coupon_bind_dy_code_desc",
                        "\u6253\u5f00\u6296\u97f3 > \u626b\u7801 > \u4e00\u952e\u7ed1\u5b9a",
                        true,
                        26));

        mCouponBindDyBottomDesc = (StringItem) tisEcommerceConfig
                .addSubItem(new StringItem("coupon_bind_dy_code_bottom_desc",
                        "\u4f18\u60e0\u5238\u5c06\u76f4\u63a5\u53d1\u653e\u81f3\u6296\u97f3\u8d26\u6237",
                        true,
                        30));

        mCouponJumpPhoneLogin = (IntItem) ((IntItem) tisEcommerceConfig.addSubItem(new IntItem("coupon_jump_phone_login",
                0,
                true,
                26)))
                .setValueSyncMode(1);

        mEnableLiveBindDyLogo = (IntItem) tisEcommerceConfig
                .addSubItem(new IntItem("enable_live_bind_dy_logo",
                        0,
                        true,
                        26));

        mEnableLiveCoupon = (IntItem) ((IntItem) tisEcommerceConfig
                .addSubItem(new IntItem("enable_live_coupon",
                        1,
                        true,
                        46)))
                .setValueSyncMode(1);

        mEnableLiveRedPacket = (IntItem) tisEcommerceConfig
                .addSubItem(new IntItem("enable_live_redpacket",
                        1,
                        true,
                        46));

        mProductRightsInfoText = (StringItem) tisEcommerceConfig
                .addSubItem(new StringItem("product_rights_info_text",
                        "\u5fc3\u9009\u597d\u7269 \u54c1\u8d28\u4fdd\u969c",
                        true,
                        27));

        mTopShelfProductSlideLimit = (IntItem) tisEcommerceConfig
                .addSubItem(new IntItem("top_shelf_product_slide_limit",
                        250,
                        true,
                        27));

        mNormalShelfProductSlideLimit = (IntItem) tisEcommerceConfig
                .addSubItem(new IntItem("normal_shelf_product_slide_limit",
                        100,
                        true,
                        27));

        mNormalShelfProductSlideLimitCount = (IntItem) tisEcommerceConfig
                .addSubItem(new IntItem("normal_shelf_product_slide_limit_count",
                        20,
                        true,
                        34));
        mProductDetailScanHintText = (StringItem) tisEcommerceConfig
                .addSubItem(new StringItem("product_detail_scan_hint_text",
                        "\u6253\u5f00 \u6296\u97f3App \u626b\u7801\u62a2\u8d2d",
                        true,
                        27));
        mEnableTopShelfDeepMode = (IntItem) tisEcommerceConfig
                .addSubItem(new IntItem("enable_top_shelf_deep_mode",
                        1,
                        true,
                        27));

        mMineShoppingOrderTitle = (StringItem) tisEcommerceConfig
                .addSubItem(new StringItem("mine_shopping_order_title",
                        "",
                        true,
                        41));

        mMineShoppingOrderSubTitle = (StringItem) tisEcommerceConfig
                .addSubItem(new StringItem("mine_shopping_order_subtitle",
                        "",
                        true,
                        41));

        mECCardQrStyle = (IntItem) ((IntItem) tisEcommerceConfig
                .addSubItem(new IntItem(
                        "ec_card_top_qr_style",
                        0,
                        true,
                        45)))
                .setValueSyncMode(1);

        mBlockMainStreamPromotionListRequest = (IntItem) ((IntItem) tisEcommerceConfig
                .addSubItem(new IntItem("ec_block_main_stream_promotion_list",
                        1,
                        true,
                        30)))
                .setValueSyncMode(1);

        mECReplaceImgHost = (IntItem) tisEcommerceConfig.addSubItem(new IntItem("ec_card_replace_img_host",
                1,
                true,
                45));

        mEcommerceUserGuides = (IntItem) ((IntItem) tisEcommerceConfig
                .addSubItem(new IntItem("ec_live_user_guides",
                        1,
                        true,
                        45)))
                .setValueSyncMode(1);

        // The prefix default ends with a space, so appending the suffix leaves a gap between them.
        mEcommerceUserGuidesText = (StringItem) tisEcommerceConfig.addSubItem(new StringItem("ec_live_user_guides_text_pre",
                "\u6309\u4e0b\u952e ",
                true,
                45));

        mEcommerceUserGuidesTextSuffix = (StringItem) tisEcommerceConfig.addSubItem(new StringItem("ec_live_user_guides_text_suffix",
                "\u53ef\u5feb\u901f\u5207\u6362\u5356\u573a",
                true,
                45));

        mEcommerceUserGuidesDismissInternal = (LongItem) tisEcommerceConfig.addSubItem(new LongItem("ec_live_user_guides_dismiss_internal",
                5000L,
                true,
                45));

        // Shelf height 434 and bottom margin 48, followed by a new-shelf top margin of 0 and a
        // 2000 request interval.
        mTopShelfHeightValue = (IntItem) tisEcommerceConfig.addSubItem(new IntItem("ec_top_shelf_height_value",
                434,
                true,
                27));

        mTopShelfBottomMarginValue = (IntItem) tisEcommerceConfig.addSubItem(new IntItem("ec_top_shelf_bottom_margin_value",
                48,
                true,
                27));

        mNewShelfTopMarginValue = (IntItem) tisEcommerceConfig.addSubItem(new IntItem("ec_new_shelf_tab_top_margin_value",
                0,
                true,
                34));

        mNewShelfPreloadInterval = (IntItem) tisEcommerceConfig.addSubItem(new IntItem("ec_new_shelf_data_req_interval",
                2000,
                true,
                34));

        mEnableShelfCoverGauss = (IntItem) tisEcommerceConfig.addSubItem(new IntItem("ec_detail_cover_gauss",
                1,
                true,
                27));

        // Detail cover gauss scale 7, image cover scale 12 and radius 3.
        mProductDetailCoverGaussScale = (IntItem) tisEcommerceConfig.addSubItem(new IntItem("ec_detail_cover_gauss_scale",
                7,
                true,
                27));

        mImageCoverGaussScale = (IntItem) tisEcommerceConfig.addSubItem(new IntItem("image_cover_gauss_scale",
                12,
                true,
                27));

        mEnableEcommerceLayoutOpt = (IntItem) ((IntItem) tisEcommerceConfig.addSubItem(new IntItem("ecom_item_card_layout_opt",
                0,
                true,
                27)))
                .setValueSyncMode(1);

        mEnableECLiveInnerStreamLayoutOpt = (IntItem) ((IntItem) tisEcommerceConfig
                .addSubItem(new IntItem("ecom_live_inner_stream_opt",
                        0,
                        true,
                        27)))
                .setValueSyncMode(1);

        mLotteryItemBigCardDesc = (StringItem) ((StringItem) tisEcommerceConfig
                .addSubItem(new StringItem("ecom_lottery_item_big_card_desc",
                        "- \u6682\u4e0d\u652f\u6301\u62bd\u5956\u7c7b\u5546\u54c1 -",
                        true,
                        30)))
                .setValueSyncMode(1);

        mProductDetailCoverGaussRadius = (IntItem) tisEcommerceConfig.addSubItem(new IntItem("ec_detail_cover_gauss_radius",
                3,
                true,
                27));

        mEnableIterativeBoxBlurPostProcessor = (IntItem) tisEcommerceConfig.addSubItem(new IntItem("ec_enable_iterative_box_processor",
                1,
                true,
                27));

        mEnableCouponDialog = (IntItem) tisEcommerceConfig.addSubItem(new IntItem("ec_enable_coupon_dialog",
                1,
                true,
                43));

        mEnableCouponDialogLottie = (IntItem) tisEcommerceConfig.addSubItem(new IntItem("ec_enable_coupon_dialog_lottie",
                1,
                true,
                43));

        mCouponDialogShowDelayTime = (IntItem) tisEcommerceConfig.addSubItem(new IntItem("ec_coupon_dialog_show_delay_time",
                5,
                true,
                43));

        mCouponDialogDismissDelayTime = (IntItem) tisEcommerceConfig.addSubItem(new IntItem("ec_coupon_dialog_dismiss_delay_time",
                30,
                true,
                43));

        mEnableEcomShortUrl = (IntItem) ((IntItem) tisEcommerceConfig.addSubItem(new IntItem("ec_enable_get_ecom_short_url",
                1,
                true,
                43)))
                .setValueSyncMode(1);

        mEnableGaussImageOpt = (IntItem) tisEcommerceConfig.addSubItem(new IntItem("enable_gauss_image_opt",
                1,
                true,
                27));

        mGaussBlurV2Radius = (IntItem) tisEcommerceConfig.addSubItem(new IntItem("gauss_blur_v2_radius",
                5,
                true,
                27));

        mEnableRenderScriptGauss = (IntItem) ((IntItem) tisEcommerceConfig.addSubItem(new IntItem("enable_render_script_gauss",
                0,
                true,
                27)))
                .setValueSyncMode(1);

        mEnableNativeIterativeBoxBlur = (IntItem) ((IntItem) tisEcommerceConfig.addSubItem(new IntItem("enable_native_iterative_box_blur",
                1,
                true,
                27)))
                .setValueSyncMode(1);

        mBlurDefaultIterations = (IntItem) ((IntItem) tisEcommerceConfig.addSubItem(new IntItem("iterative_blur_default_iterations",
                2,
                true,
                27)))
                .setValueSyncMode(1);

        mEnableLiveCouponWithoutAccount = (IntItem) ((IntItem) tisEcommerceConfig.addSubItem(new IntItem("ec_enable_live_coupon_without_account",
                1,
                true,
                43)))
                .setValueSyncMode(1);

        mPollingIntervalWithoutAccount = (IntItem) tisEcommerceConfig.addSubItem(new IntItem("ec_polling_interval_without_account",
                6000,
                true,
                43));

        mNewUiTopTitleWithoutAccount = (StringItem) ((StringItem) tisEcommerceConfig.addSubItem(new StringItem("ec_new_ui_top_title_without_account",
                "\u6296\u97f3\u626b\u7801 \u9886x\u5143\u5238",
                true,
                43)))
                .setValueSyncMode(1);

        mNewUiBottomHintWithoutAccount = (StringItem) tisEcommerceConfig.addSubItem(new StringItem("ec_new_ui_bottom_hint_without_account",
                "\u4f18\u60e0\u5238\u5c06\u76f4\u63a5\u53d1\u653e\u81f3\u6296\u97f3\u8d26\u6237",
                true,
                43));

        mShowLiveCouponAnimationLimit = (IntItem) tisEcommerceConfig.addSubItem(new IntItem("ec_show_live_coupon_animation_limit",
                2,
                true,
                43));

        mEnableEnterRoomHintViewAnim = (IntItem) tisEcommerceConfig.addSubItem(new IntItem("enable_enter_room_hint_view_anim",
                0,
                true,
                43));

        mShortTouchCouponTipText = (StringItem) tisEcommerceConfig.addSubItem(new StringItem("ec_short_touch_coupon_tip_text",
                "\u6309x\u7acb\u5373\u9886\u5238",
                true,
                43));

        mInteractionBubbleCount = (IntItem) ((IntItem) tisEcommerceConfig.addSubItem(new IntItem("ec_interaction_bubble_count",
                5,
                true,
                27)))
                .setValueSyncMode(1);

        mBubbleUpdateInterval = (IntItem) tisEcommerceConfig.addSubItem(new IntItem("ec_bubble_update_interval",
                1300,
                true,
                27));

        mSEBubbleStayInterval = (IntItem) tisEcommerceConfig.addSubItem(new IntItem("ec_se_bubble_stay_interval",
                2300,
                true,
                27));

        mSEBubbleUpdateInterval = (IntItem) tisEcommerceConfig.addSubItem(new IntItem("ec_se_bubble_update_interval",
                1300,
                true,
                27));

        // -1, the same as enable_interaction_message_device_score below.
        mEnableLiveInteractionAreaDeviceScore = (IntItem) ((IntItem) tisEcommerceConfig
                .addSubItem(new IntItem("enable_ec_live_interaction_area_device_score",
                        -1,
                        true,
                        30)))
                .setValueSyncMode(1);

        mUseHalfScreenDetailCard = (IntItem) ((IntItem) tisEcommerceConfig
                .addSubItem(new IntItem("use_half_screen_detail_card",
                        1,
                        true,
                        27)))
                .setValueSyncMode(1);

        mEnableInteractionMessageDeviceScore = (IntItem) ((IntItem) tisEcommerceConfig
                .addSubItem(new IntItem("enable_interaction_message_device_score",
                        -1,
                        true,
                        30)))
                .setValueSyncMode(1);

        mECLiveEnterRoomHint = (StringItem) ((StringItem) tisEcommerceConfig
                .addSubItem(new StringItem("ec_live_enter_room_hint",
                        "\u8fdb\u5165\u76f4\u64ad\u95f4",
                        true,
                        27)))
                .setValueSyncMode(1);

        mShortTouchCouponTipLostFocusText = (StringItem) tisEcommerceConfig.addSubItem(new StringItem("ec_short_touch_coupon_tip_lost_focus_text",
                "\u4f60\u6709 y\u5143 \u5238\u5f85\u9886\u53d6",
                true,
                43));

        mShortTouchCouponTipGainFocusText = (StringItem) ((StringItem) tisEcommerceConfig.addSubItem(new StringItem("ec_short_touch_coupon_tip_gain_focus_text",
                "\u6309x\u9886 y\u5143 \u5238",
                true,
                43)))
                .setValueSyncMode(1);

        mLiveCouponLoginLayoutText = (StringItem) ((StringItem) tisEcommerceConfig.addSubItem(new StringItem("ec_live_coupon_login_layout_text",
                "\u6296\u97f3\u767b\u5f55 \u9886x\u5143\u5238",
                true,
                43)))
                .setValueSyncMode(1);

        mLiveCouponLoginLayoutBottomHint = (StringItem) tisEcommerceConfig.addSubItem(new StringItem("ec_live_coupon_login_layout_bottom_hint",
                "\u4f18\u60e0\u5238\u5c06\u76f4\u63a5\u53d1\u653e\u81f3\u6296\u97f3\u8d26\u6237",
                true,
                43));

        mLiveCouponBindDyLayoutText = (StringItem) ((StringItem) tisEcommerceConfig.addSubItem(new StringItem("ec_live_coupon_bind_dy_layout_text",
                "\u7ed1\u5b9a\u6296\u97f3 \u9886x\u5143\u5238",
                true,
                43)))
                .setValueSyncMode(1);

        mLiveCouponBindDyLayoutBottomHint = (StringItem) tisEcommerceConfig.addSubItem(new StringItem("ec_live_coupon_bind_dy_layout_bottom_hint",
                "\u4f18\u60e0\u5238\u5c06\u76f4\u63a5\u53d1\u653e\u81f3\u6296\u97f3\u8d26\u6237",
                true,
                43));

        mEnableLiveCouponDialog = (IntItem) tisEcommerceConfig.addSubItem(new IntItem("ec_enable_live_coupon_dialog",
                1,
                true,
                43));

        // 8000. The coupon style below defaults to 3.
        mLiveCouponDialogAppliedShowTime = (IntItem) tisEcommerceConfig.addSubItem(new IntItem("ec_live_coupon_applied_dialog_show_time",
                8000,
                true,
                43));

        mLiveCouponStyle = (IntItem) ((IntItem) tisEcommerceConfig.addSubItem(new IntItem("ec_live_coupon_style",
                3,
                true,
                43)))
                .setValueSyncMode(1);

        mEnableLiveCouponDialogAnim = (IntItem) tisEcommerceConfig.addSubItem(new IntItem("ec_enable_live_coupon_dialog_anim",
                1,
                true,
                43));

        mEnableLiveCouponDialogLottie = (IntItem) tisEcommerceConfig.addSubItem(new IntItem("ec_enable_live_coupon_dialog_lottie",
                1,
                true,
                43));

        mEnableLiveLoginViewAnim = (IntItem) tisEcommerceConfig.addSubItem(new IntItem("ec_enable_live_login_view_anim",
                1,
                true,
                43));

        mEnableLiveApplyCouponLayoutAnim = (IntItem) tisEcommerceConfig.addSubItem(new IntItem("ec_enable_apply_coupon_layout_anim",
                1,
                true,
                43));

        mLiveApplyCouponLayoutTopHint = (StringItem) ((StringItem) tisEcommerceConfig.addSubItem(new StringItem("ec_live_apply_layout_top_hint",
                "\u6253\u5f00\u6296\u97f3App \u626b\u7801\u7acb\u4eab\u4f18\u60e0",
                true,
                43)))
                .setValueSyncMode(1);

        mCouponGroupTopMarginPixel = (IntItem) tisEcommerceConfig.addSubItem(new IntItem("ec_coupon_group_top_margin_pixel",
                0,
                true,
                43));

        mCouponGroupTopMarginEnableCategorySet = (StringSetItem) tisEcommerceConfig
                .addSubItem(new StringSetItem("ec_coupon_group_top_margin_enable_category_list",
                        new HashSet<>(),
                        true,
                        43));

        mEnableCurrentPromotionInTop = (IntItem) ((IntItem) tisEcommerceConfig.addSubItem(new IntItem("ec_enable_current_promotion_in_top",
                1,
                true,
                43)))
                .setValueSyncMode(1);

        mLiveCouponTopTipText = (StringItem) tisEcommerceConfig.addSubItem(new StringItem("ec_live_coupon_top_tip_text",
                "\u6309x\u7acb\u5373\u9886\u5238",
                true,
                43));

        mLiveLeftBottomCouponTitle = (StringItem) tisEcommerceConfig.addSubItem(new StringItem("ec_live_left_bottom_coupon_title",
                "",
                true,
                43));

        mLiveLeftBottomCouponLimitText = (StringItem) tisEcommerceConfig.addSubItem(new StringItem("ec_live_left_bottom_coupon_limit_text",
                "\u4ec5\u7535\u89c6\u7aef\u8d2d\u7269\u53ef\u7528",
                true,
                43));

        mEnableAdjustPollTimeInCouponList = (IntItem) ((IntItem) tisEcommerceConfig.addSubItem(new IntItem("ec_enable_adjust_poll_time_in_coupon_list",
                1,
                true,
                43)))
                .setValueSyncMode(1);

        mAdjustedPollTimeInCouponList = (LongItem) ((LongItem) tisEcommerceConfig.addSubItem(new LongItem("ec_adjusted_poll_time_in_coupon_list",
                10000L,
                true,
                43)))
                .setValueSyncMode(1);

        mEnableShowCouponApplyDialogWithoutAccount = (IntItem) tisEcommerceConfig
                .addSubItem(new IntItem("ec_enable_show_coupon_apply_dialog_without_account",
                        1,
                        true,
                        43));
    }
    public IntItem mDisableHWSeamless;
    public IntItem mDisableMediaCodecReuse;
    @SettingsDesc("每次向AudioTrack写入一帧数据")
    public IntItem mDisableSpiltVoiceWrite;

    @SettingsDesc("动态改变buffer大小")
    public IntItem mChangeRecBufferSpeed;
    @SettingsDesc("内核formater动态队列开关")
    public IntItem mDemuxNonBlockRead;

    /**
     * Registers the landscape and portrait player-adaptation groups, where the same key strings
     * (enable_os_player, enable_h265 and others) appear under both. Several defaults come from
     * DeviceUtils checks made here. It also adds video_safe_domain_list at top level between the
     * portrait items.
     */
    private void addPlayerAdaptItems() {
        NestedItem playerAdaptConfig = (NestedItem) addItem(new NestedItem("landvideo_player_adapt_config"));

        // The defaults come from DeviceUtils checks evaluated at registration.
        mLandVideoOSPlayerEnable = (IntItem) playerAdaptConfig.addSubItem(new IntItem("enable_os_player", DeviceUtils.isTvBox(), true, 24));
        mLandVideo18OwnerPlayerEnable = (IntItem) playerAdaptConfig.addSubItem(new IntItem("enable_18_own_player", 0, true, 24));
        mLandVideoSoftDecodeEnable = (IntItem) playerAdaptConfig.addSubItem(new IntItem("enable_softdecode", DeviceUtils.isXgimiTv(), true, 24));
        mLandVideoH265Enable = (IntItem) ((IntItem) playerAdaptConfig.addSubItem(new IntItem("enable_h265", DeviceUtils.isMagicBox(), true, 24))).setValueSyncMode(1);
        mLandSystemVideoH265Enable = (IntItem) ((IntItem) playerAdaptConfig.addSubItem(new IntItem("system_player_enable_h265", 0, true, 45))).setValueSyncMode(1);
        mLandSystemVideoForce264 = (IntItem) playerAdaptConfig.addSubItem(new IntItem("system_player_use_h264", 0, true, 44));
        // Shares DeviceUtils.isMagicBox() with enable_h265. The portrait own-player key defaults
        // to 0 instead.
        mOwnLandPlayerUseH265 = (IntItem) playerAdaptConfig.addSubItem(new IntItem("own_player_enable_h265", DeviceUtils.isMagicBox(), true, 45));
        // MediaCodec death check: switch 0, interval 100 and timeout 2000, each with sync mode 1.
        mMediacodecDeathCheck = (IntItem) ((IntItem) playerAdaptConfig.addSubItem(new IntItem("mediacodec_death_check", 0, true, 44))).setValueSyncMode(1);
        mMediacodecDeathCheckInterval = (IntItem) ((IntItem) playerAdaptConfig.addSubItem(new IntItem("mediacodec_death_check_interval", 100, true, 44))).setValueSyncMode(1);
        mMediacodecDeathCheckTimeout = (IntItem) ((IntItem) playerAdaptConfig.addSubItem(new IntItem("mediacodec_death_check_timeout",2000, true, 44))).setValueSyncMode(1);
        mEnableMediacodecPipeline = (IntItem) ((IntItem) playerAdaptConfig.addSubItem(new IntItem("mediacodec_pipeline", 0, true, 44))).setValueSyncMode(1);
        // 15 frames for both the normal and the long-video pipelines.
        mFrameNumsInMediacodec = (IntItem) ((IntItem) playerAdaptConfig.addSubItem(new IntItem("frame_nums_in_mediacodec", 15, true, 44))).setValueSyncMode(1);
        mEnableMediacodecPipelineLongVideo = (IntItem) ((IntItem) playerAdaptConfig.addSubItem(new IntItem("mediacodec_pipeline_long", 0, true, 44))).setValueSyncMode(1);
        mFrameNumsInMediacodecLongVideo = (IntItem) ((IntItem) playerAdaptConfig.addSubItem(new IntItem("frame_nums_in_mediacodec_long", 15, true, 44))).setValueSyncMode(1);
        mLVLandVideoPlayerType = (IntItem) ((IntItem) playerAdaptConfig.addSubItem(new IntItem("long_video_use_player_type", 0, true, 45))).setValueSyncMode(1);
        mLandVideoH265EnableWith4KEnable = (IntItem) playerAdaptConfig.addSubItem(new IntItem("enable_265_with_4k_list", 0, true, 44));
        mLandVideo1080pPlusEnable = (IntItem) playerAdaptConfig.addSubItem(new IntItem("enable_1080_plus", 1, true, 30));
        mLandVideo4K30Enable = (IntItem) ((IntItem) playerAdaptConfig.addSubItem(new IntItem("enable_4k_30fps", 0, true, 24))).setValueSyncMode(1);
        mCastLive4K30Black = (IntItem) playerAdaptConfig.addSubItem(new IntItem("cast_4k_30fps_black", 0, true, 24));
        mCastLive4K30White = (IntItem) playerAdaptConfig.addSubItem(new IntItem("cast_4k_30fps_white", 0, true, 24));
        mLandVideoOSPlayerButtonVisible = (IntItem) playerAdaptConfig.addSubItem(new IntItem("landvideo_os_player_button_visible", 1, true, 36));
        mEnableVideoCodecPixelAlign = (IntItem) playerAdaptConfig.addSubItem(new IntItem("enable_pixel_align", DeviceUtils.isAmlogic(), true, 24));
        // Default from a DeviceUtils check. The codec-reuse item below is fixed at 1.
        mDisableHWSeamless = (IntItem) playerAdaptConfig.addSubItem(new IntItem("disable_hw_seamless", DeviceUtils.isChineseTv(), true, 24));
        mDisableMediaCodecReuse = (IntItem) playerAdaptConfig.addSubItem(new IntItem("disable_media_codec_reuse", 1, true, 24));
        mShortVideoMultiEnginePrepare = (IntItem) ((IntItem) playerAdaptConfig.addSubItem(new IntItem("short_video_multi_engine_prepare", 0, true, 27))).setValueSyncMode(1);
        mSmallVideoMultiEnginePrepare = (IntItem) ((IntItem) playerAdaptConfig.addSubItem(new IntItem("small_video_multi_engine_prepare", 0, true, 27))).setValueSyncMode(1);

        mPrepareSetSurface = (IntItem) ((IntItem) playerAdaptConfig.addSubItem(new IntItem("key_set_surface", 0, true, 27))).setValueSyncMode(1);
        mPlayerEnableQueryWindow = (IntItem) playerAdaptConfig.addSubItem(new IntItem("enable_query_window", 1, true, 24));
        mFixVideoHardwareCrash = (IntItem) playerAdaptConfig.addSubItem(new IntItem("fix_hardware_crash", 1, true, 24));
        mSetCodecName = (IntItem) playerAdaptConfig.addSubItem(new IntItem("set_codec_name", 1, true, 24));
        mVSyncEnable = (IntItem) playerAdaptConfig.addSubItem(new IntItem("vsync_enable", 1, true, 24));
        mVSyncDelayTime = (IntItem) playerAdaptConfig.addSubItem(new IntItem("vsync_delay_time", 500, true, 24));
        mForbidDummySurface = (IntItem) playerAdaptConfig.addSubItem(new IntItem("forbid_dummy_surface", 1, true, 24));
        mSurfaceReuse = (IntItem) ((IntItem) playerAdaptConfig.addSubItem(new IntItem("surface_reuse", 1, true, 24))).setValueSyncMode(1);;
        mRecBufferThresh = (IntItem) playerAdaptConfig.addSubItem(new IntItem("rec_buffer_thresh", 0, true, 44));
        mSingleMediacodec = (IntItem) playerAdaptConfig.addSubItem(new IntItem("single_mediacodec", 0, true, 44));
        mVideoSecondFrame = (IntItem) ((IntItem) playerAdaptConfig.addSubItem(new IntItem("video_second_frame", 0, true, 44))).setValueSyncMode(1);
        mCalibrationAudioPts = (IntItem) playerAdaptConfig.addSubItem(new IntItem("calibration_audio_pts", 0, true, 44));
        mCalibrationAudioPtsType = (IntItem) playerAdaptConfig.addSubItem(new IntItem("calibration_audio_pts_type", 0, true, 44));
        mGivebackCodecEarly = (IntItem) playerAdaptConfig.addSubItem(new IntItem("giveback_codec_early", 0, true, 44));
        mDisableSpiltVoiceWrite = (IntItem) playerAdaptConfig.addSubItem(new IntItem("disable_spilt_voice_write", 0, true, 44));

        mAutoDisconnectCPU = (IntItem) playerAdaptConfig.addSubItem(new IntItem("auto_disconnect_cpu", 1, true, 44));
        mChangeRecBufferSpeed = (IntItem) playerAdaptConfig.addSubItem(new IntItem("change_rec_buffer_speed", 0, true, 44));
        mLayerOpt = (IntItem) playerAdaptConfig.addSubItem(new IntItem("layer_opt", 1, true, 24));
        mForceHardPlayer = (IntItem) playerAdaptConfig.addSubItem(new IntItem("force_hard_player", 0, true, 24));
        mPlayerIgnoreSurface = (IntItem) playerAdaptConfig.addSubItem(new IntItem("player_ignore_surface", 1, true, 24));
        mAsyncManageResource = (IntItem) playerAdaptConfig.addSubItem(new IntItem("player_async_manage_resource", 1, true, 24));
        mWatchDurationOpt = (IntItem) playerAdaptConfig.addSubItem(new IntItem("watch_duration_opt", 1, true, 24));
        mDemuxNonBlockRead = (IntItem) playerAdaptConfig.addSubItem(new IntItem("enable_demux_non_block_read", 1, true, 24));
        mPreferNearestSample = (IntItem) playerAdaptConfig.addSubItem(new IntItem("prefer_nearest_sample", 1, true, 24));
        // 100 * 1024 * 1024 = 104857600. The (IItem) cast only changes the argument's static type.
        mPreferNearestMaxOffSet = (IntItem) playerAdaptConfig.addSubItem((IItem) new IntItem("prefer_nearest_max_offset", 100*1024*1024, true, 24));
        // Buffer data 2000, with a maximum of 4000.
        mPlayerBufferData = (IntItem) playerAdaptConfig.addSubItem(new IntItem("player_buffer_data", 2000, true, 24));
        mPlayerMaxBufferData = (IntItem) playerAdaptConfig.addSubItem(new IntItem("player_max_buffer_data", 4000, true, 24));
        // Default 4.
        mPlayerAlogLevel = (IntItem) playerAdaptConfig.addSubItem(new IntItem("player_alog_level", 4, true, 24));
        mAudioUseDirectBuffer = (IntItem) playerAdaptConfig.addSubItem(new IntItem("audio_use_direct_buffer", 1, true, 24));
        mThreadRunRefactor = (IntItem) playerAdaptConfig.addSubItem(new IntItem("thread_run_refactor", 0, true, 44));
        mEnablePlayTest = (IntItem) playerAdaptConfig.addSubItem(new IntItem("enable_play_test", 0, true, 24));
        // A 10000 delay, with at most 2 toasts.
        m4KToastDelay = (IntItem) playerAdaptConfig.addSubItem(new IntItem("toast_4k_delay", 10000, true, 24));
        mMax4KToastNum = (IntItem) playerAdaptConfig.addSubItem(new IntItem("max_4k_toast_num", 2, true, 24));
        // 竖版视频播放器适配配置
        NestedItem portVidePlayerAdaptConfig = (NestedItem) addItem(new NestedItem("portvideo_player_adapt_config"));
        // Portrait defaults come from different DeviceUtils checks than the landscape ones for the
        // same keys.
        mPortVideoOSPlayerEnable = (IntItem) portVidePlayerAdaptConfig.addSubItem(new IntItem("enable_os_player", DeviceUtils.isLegacyBox(), true, 24));
        mPortVideo18OwnerPlayerEnable = (IntItem) portVidePlayerAdaptConfig.addSubItem(new IntItem("enable_18_own_player", 0, true, 45));
        mPortVideoSoftDecodeEnable = (IntItem) portVidePlayerAdaptConfig.addSubItem(new IntItem("enable_softdecode", DeviceUtils.isTclTv(), true, 24));
        // Uses the same device check as the portrait softdecode default above.
        mLandVideoSoftDecodeReplacePortVideo = (IntItem) portVidePlayerAdaptConfig.addSubItem(new IntItem("land_replace_portrait_softdecode", DeviceUtils.isTclTv(), true, 24));
        mPortVideoH265Enable = (IntItem) portVidePlayerAdaptConfig.addSubItem(new IntItem("enable_h265", DeviceUtils.isVidaaTv(), true, 24));
        mPortSystemVideoH265Enable = (IntItem) portVidePlayerAdaptConfig.addSubItem(new IntItem("system_player_enable_h265", 0, true, 45));
        mLandVideoH265EnableReplacePortVideo = (IntItem) portVidePlayerAdaptConfig.addSubItem(new IntItem("land_replace_port_h265_enable", 0, true, 44));
        mPortOwnPlayerH265Enable = (IntItem) portVidePlayerAdaptConfig.addSubItem(new IntItem("own_player_enable_h265", 0, true, 45));
        //JS请求校验白名单
        mJsBridgeWhiteList = (StringSetItem) addItem(new StringSetItem("video_safe_domain_list", null, true, 22));
        // Added to the portrait group after the top-level video_safe_domain_list item, with a
        // default of 60000L.
        mLiveRequestFailPollingTime = (LongItem) portVidePlayerAdaptConfig.addSubItem(new LongItem("live_request_fail_polling_time", 60000L , true, 26));
    }

    //  长链配置

    private void addLongConnectionItems() {
        // Four items, each defaulting to 0. Only long_connection_category sets sync mode 1.
        NestedItem tvConfig = (NestedItem) addItem(new NestedItem("long_connection_config"));
        mLongConnectionEnable = (IntItem) tvConfig.addSubItem(new IntItem("long_connection_enable", 0, true, 48));
        mFrontierEnable = (IntItem) tvConfig.addSubItem(new IntItem("frontier_enable", 0, true, 48));
        mLongConnectionQRCodeLoginEnable = (IntItem) tvConfig.addSubItem(new IntItem("account_qr_code_login_frontier_enable",0, true, 48));
        mLongConnectionCategory = (IntItem) ((IntItem) tvConfig.addSubItem(new IntItem("long_connection_category", 0, true, 36))).setValueSyncMode(1);

    }

    // Logger 模块化相关

    private void addXLogItems() {
        // An empty JSONObject serialises to "{}", which becomes the optional_config default.
        JSONObject jsonObject = new JSONObject();
        NestedItem tvConfig = (NestedItem) addItem(new NestedItem("xlog_config"));
        mXLogEnable = (IntItem) tvConfig.addSubItem(new IntItem("xlog_enable", 0, true, 48));
        mXLogLevel = (IntItem) tvConfig.addSubItem(new IntItem("xlog_level", 0, true, 48));
        mXLogImpl = (StringItem) tvConfig.addSubItem(new StringItem("xlog_impl", "logcat" , true, 48));
        mXLogAllTagEnable = (IntItem) tvConfig.addSubItem(new IntItem("enable_all_tag", 0, true, 48));
        mXLogOptionalConfig = (StringItem) tvConfig.addSubItem(new StringItem("optional_config", jsonObject.toString(), true, 48));
        mMigrateLoggerToXLog = (IntItem) tvConfig.addSubItem(new IntItem("need_migrate_logger_to_xlog", 0, true, 48));
    }

    /**
     * Empty body. Registration in this class happens in addItems and its helpers.
     */
    protected void initItems() {
    }

    /**
     * Calls the base update first, then reads the flag through inst(). Since only init and inst
     * construct this class, inst() normally returns this same object. While
     * quality_fresco_cache_opt_v1 is enabled, every server update ends with a disk-cache clear.
     */
    @Override
    public void updateSettingsFromServer(JSONObject data) {
        super.updateSettingsFromServer(data);
        // Runs after super, so it sees whatever the base class applied from data.
        if (PluginSettings.inst().mQualityFrescoCacheCleanOpt.enable()) {
            // Clears Fresco's on-disk image caches only; the in-memory caches are left as they
            // are.
            Fresco.getImagePipeline().clearDiskCaches();
        }
    }
}
