package com.alvabex.tv.plugin.common.settings;

import com.alvabex.storage.sp.BaseSettings;
import com.alvabex.storage.sp.item.IntItem;
import com.alvabex.storage.sp.item.LongItem;
import com.alvabex.storage.sp.item.NestedItem;
import com.alvabex.storage.sp.item.StringItem;
import com.alvabex.storage.sp.item.StringSetItem;
import com.alvabex.storage.sp.util.SettingsDesc;
import java.util.HashSet;

/**
 * Settings holder whose public fields are item objects, not values. A field stays null until
 * something assigns it, as addTVEcommerceConfig does, so code that dereferences one must run after
 * that assignment.
 */
public final class PluginSettings extends BaseSettings {

    /**
     * Filled from ec_adjusted_poll_time_in_coupon_list as a LongItem. Its switch,
     * mEnableAdjustPollTimeInCouponList, is a separate IntItem that defaults to 1.
     */
    @SettingsDesc("展示领券面板时调整后券列表的轮训时间")
    public LongItem mAdjustedPollTimeInCouponList;

    @SettingsDesc("是否针对低端机关闭所有电商浮层动画")
    public IntItem mBlockEcommerceLiveAnimForLowerDevice;

    @SettingsDesc("屏蔽外流无效的商列请求")
    public IntItem mBlockMainStreamPromotionListRequest;

    /**
     * Filled from iterative_blur_default_iterations with default 2 and mode 1. It is registered
     * next to enable_native_iterative_box_blur, which also defaults to 1 with mode 1.
     */
    @SettingsDesc("IterativeBoxBlur默认迭代次数")
    public IntItem mBlurDefaultIterations;

    @SettingsDesc("弹幕更新间隔")
    public IntItem mBubbleUpdateInterval;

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

    /**
     * A StringSetItem, the only set-valued item in this method. Its default is empty.
     */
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

    /**
     * Filled from ec_card_top_qr_style with default 0 and mode 1. The key name differs from the
     * field name, so search by key when tracing where the value comes from.
     */
    @SettingsDesc("电商卡片二维码样式")
    public IntItem mECCardQrStyle;

    @SettingsDesc("进入卖场文案")
    public StringItem mECLiveEnterRoomHint;

    @SettingsDesc("电商直播FPS掉帧采集周期")
    public IntItem mECLiveFPSTraceDurationMax;

    @SettingsDesc("电商直播硬件信息采集周期")
    public IntItem mECLiveHardwarePerformanceInterval;

    /**
     * Filled from ec_live_pre_load_enable, default 1, a different key from live_layer_pre_load
     * behind mECUsePreloadView.
     */
    @SettingsDesc("电商直播优化总开关")
    public IntItem mECLivePreLoadEnable;

    @SettingsDesc("电商卡片替换图片域名")
    public IntItem mECReplaceImgHost;

    @SettingsDesc("电商直播返回讲解中商品文案提示")
    public StringItem mECRollBackButtonText;

    /**
     * Filled from live_layer_pre_load, the one item here registered at the top level rather than
     * under "tv_ecommerce_config".
     */
    @SettingsDesc("电商直播提前预加载view")
    public IntItem mECUsePreloadView;

    /**
     * Registers the "tv_ecommerce_config" nested item and the items under it, storing each item
     * object in its field. Each run builds fresh item objects and reassigns every field, so a
     * holder of an earlier item keeps the old object.
     */
    private void addTVEcommerceConfig() {
        // Every addSubItem call below places its item under this one entry, so those keys are
        // resolved inside "tv_ecommerce_config" rather than at the top level of the settings. The
        // cast assumes addItem returns the NestedItem it was given.
        NestedItem tisEcommerceConfig = (NestedItem) this.addItem(new NestedItem("tv_ecommerce_config"));

        // Each item is built from a key, a default, a boolean and a number, passed to addSubItem,
        // then cast back to its concrete class. The cast assumes addSubItem, and setValueSyncMode
        // where chained, hand back an item of the class that was built; if either returned another
        // type this method would throw ClassCastException. The field's declared type must
        // therefore match the constructed class, IntItem here. Items chained with
        // setValueSyncMode(1) get that mode. Items left unchained, such as
        // ec_mw_promotion_list_limit, keep the mode the item starts with. Adding or dropping the
        // call changes that one item only.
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

        // The key string, not the field name, identifies the stored value. Keep keys such as this
        // one exactly as written, since changing even one letter reads a different entry. A field
        // can be renamed without touching its key.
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

        // This item and live_layer_pre_load are the only ones in this method that pass false as
        // the third constructor argument. All the others pass true.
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

        // Registered without setValueSyncMode, unlike the items immediately before and after it. A
        // single cast suffices because no chained call follows.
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
        // Registered with mode 1. The no-more-room text below follows the same pattern with its
        // own key.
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

        mEnableEcommerceBreathAnim = (IntItem) tisEcommerceConfig.addSubItem(new IntItem("enable_ecommerce_breath_anim",
                1,
                true,
                27));

        mEnableEcommerceInnerStreamAnim = (IntItem) ((IntItem) tisEcommerceConfig.addSubItem(new IntItem("enable_ecommerce_inner_stream_live_anim",
                1,
                true,
                27)))
                .setValueSyncMode(1);
        // A LongItem with default 2000L, so its field must stay typed LongItem to match the cast.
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

        // Unlike its neighbours, live_layer_pre_load goes through this.addItem, the same call that
        // registers the nested config. It sits beside "tv_ecommerce_config" rather than inside it,
        // and moving it to addSubItem changes where its value is looked up. It is a separate key
        // from ec_live_pre_load_enable below, which defaults to 1 where this one defaults to 0.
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

        // The top shelf limit defaults to 250 and the normal shelf limit to 100, with
        // normal_shelf_product_slide_limit_count at 20. They are separate keys, so configuring one
        // leaves the other two at these defaults.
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

        // The default prefix ends in an ASCII space. It pairs with ec_live_user_guides_text_suffix
        // below as two separate keys, so removing the space changes the gap wherever the two texts
        // are placed side by side.
        mEcommerceUserGuidesText = (StringItem) tisEcommerceConfig.addSubItem(new StringItem("ec_live_user_guides_text_pre",
                "\u6309\u4e0b\u952e ",
                true,
                45));

        mEcommerceUserGuidesTextSuffix = (StringItem) tisEcommerceConfig.addSubItem(new StringItem("ec_live_user_guides_text_suffix",
                "\u53ef\u5feb\u901f\u5207\u6362\u5356\u573a",
                true,
                45));

        // A LongItem with default 5000L. The key is kept exactly as written, since the key string,
        // not the field name, selects the stored value.
        mEcommerceUserGuidesDismissInternal = (LongItem) tisEcommerceConfig.addSubItem(new LongItem("ec_live_user_guides_dismiss_internal",
                5000L,
                true,
                45));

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

        // Defaults to 5, while the dismiss delay below defaults to 30. Both are IntItems
        // registered without setValueSyncMode.
        mCouponDialogShowDelayTime = (IntItem) tisEcommerceConfig.addSubItem(new IntItem("ec_coupon_dialog_show_delay_time",
                5,
                true,
                43));

        // Defaults to 30, six times the show delay's default of 5. Both are read as plain ints
        // from separate keys.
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

        // The default embeds the ASCII letter x as written. A value sent for this key is read by
        // the same code as the default, so it should use x the same way.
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

        // The default of 1300 matches ec_se_bubble_update_interval below. That item's stay
        // interval of 2300 is 1000 longer than its update interval of 1300.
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

        // The default is -1, while the enable flags around it default to 0 or 1. Code reading this
        // item sees a value outside that pair until configuration supplies one.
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

        // Same -1 default as enable_ec_live_interaction_area_device_score above, with the same
        // trailing number 30 and mode 1.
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

        // The default embeds the ASCII letter y as written. The gain-focus text below uses both x
        // and y, so values for the pair should keep those letters in matching roles.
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

        // The default is a fresh empty HashSet built on each run of this method. Until
        // configuration sends a list, no category is a member of it.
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

        // Registered as a pair with ec_enable_adjust_poll_time_in_coupon_list just above, and both
        // carry mode 1. This value is a LongItem with default 10000L. The without-account polling
        // interval is an IntItem with default 6000, so the two are read through different item
        // types.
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
}
