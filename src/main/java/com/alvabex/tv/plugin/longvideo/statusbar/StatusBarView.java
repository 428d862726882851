/*
 * Builds the top status bar of a TV screen: a logo, a clock or IPTV contact tips, Home, Mine,
 * Search, Login and a server-configured entrance button. The constructor inflates the layout,
 * wires the focus and click listeners, and applies the default style before the logo is chosen.
 * Login state drives what the Mine button shows. When logged in, an account-event listener and a
 * VIP-status listener refresh the avatar, and the avatar URL is loaded asynchronously. focusSearch
 * keeps left and right moves inside the bar and sends a blocked down move to a view the host
 * supplies. Clicks start the login, mine, search or web pages and log analytics events tagged with
 * the current category name.
 */
package com.alvabex.tv.plugin.longvideo.statusbar;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.sdk.account.api.BDAccountEvent;
import com.bytedance.sdk.account.api.x30_b;
import com.bytedance.sdk.account.impl.BDAccountDelegate;
import com.alvabex.commonui.click.ClickIntervalChecker;
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils;
import com.alvabex.hostcommon.proxy.utils.HostBuildUtils;
import com.alvabex.inflate.ViewPreLoadFacade;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.app.framework.serversetting.ServerSettingBean;
import com.alvabex.tv.plugin.app.framework.serversetting.ServerSettingManager;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.alvabex.tv.plugin.common.business.login.userinfo.UserInfoCallback;
import com.alvabex.tv.plugin.common.business.login.userinfo.UserInfoLoader;
import com.alvabex.tv.plugin.common.business.vip.listener.UserVipStatusListener;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.library.common.model.UserInfoBean;
import com.alvabex.tv.plugin.library.common.model.UserVipInfo;
import com.alvabex.tv.plugin.library.common.model.VipInfo;
import com.alvabex.tv.plugin.library.common.ui.CardStyleKt;
import com.alvabex.tv.plugin.commonui.IconStatus;
import com.alvabex.tv.plugin.library.common.ui.ViewShakeHelper;
import com.alvabex.tv.plugin.library.common.ui.digg.ViewBackgrounds;
import com.alvabex.tv.plugin.library.common.ui.tvview.TvStateListDrawable;
import com.alvabex.tv.plugin.library.common.utility.LogoDrawables;
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView;
import com.alvabex.tv.plugin.library.common.widget.CommonButton;
import com.alvabex.tv.plugin.library.common.widget.EmptyView;
import com.alvabex.tv.plugin.library.common.widget.LoginButton;
import com.alvabex.tv.plugin.service.common.PlayerOverlayHost;
import com.alvabex.tv.plugin.service.login.LoginService;
import com.alvabex.tv.plugin.service.mine.IMineService;
import com.alvabex.tv.plugin.service.search.PageEntryInfo;
import com.alvabex.tv.plugin.service.urlopen.UrlOpener;
import com.alvabex.tv.plugin.service.web.WebService;
import com.alvabex.tv.plugin.ui.DrawableUtils;
import com.alvabex.tv.plugin.ui.FocusDrawableUtilsKt;
import com.alvabex.tv.plugin.ui.ResourcesKt;
import com.alvabex.tv.plugin.ui.VUIUtils;
import com.alvabex.tv.plugin.utils.ChannelUtils;
import com.alvabex.tv.plugin.utils.SharedPrefHelper;
import com.alvabex.tv.plugin.widget.TimeClockView;
import com.alvabex.utility.JsonUtils2;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * 主状态栏
 */
public class StatusBarView extends ConstraintLayout {

    /**
     * Container around the Mine button. It is shaken instead of the button itself when an upward
     * move from Mine is blocked.
     */
    private ViewGroup mineLayout;
    CommonButton btnHome;
    private LoginButton loginButton;
    CommonButton btnMine;
    CommonButton btnSearch;
    private CommonButton topEntrance;
    private TimeClockView timeClock;
    private ImageView logo;
    private ImageView iptvLogo;
    private View iptvTipsContainer;
    /**
     * Target for a downward move that finds no usable view. It is set by the host through
     * setFocusDownView and stays null until then.
     */
    private CommonButton focusDownView;

    /**
     * Account-event listener, created lazily on the first logged-in updateLoginState call. It is
     * re-registered on attach and removed on detach.
     */
    private x30_b accountListener;
    // 头像相关
    AsyncImageView userAvatar;
    ImageView userAvatarBg;
    View vipBadge;

    /**
     * True when the server config gave no primary text for the top entrance. setTopEntranceImage
     * then uses the image as the whole button background instead of as an icon, so
     * setTopEntranceConfig must run first.
     */
    private boolean useBackupTxt;

    /**
     * Field initializers run after super() and before the constructor body, so this service is
     * already available when initViews registers the VIP listener.
     */
    private PlayerOverlayHost playerOverlay = PluginServiceLocator.obtainService(PlayerOverlayHost.class);

    String topEntranceUrl;
    String topEntranceTxt;
    /**
     * Category tag sent with login, mine and search analytics events. The value "lvideo_detail"
     * switches the login and mine events to their detail-page variants.
     */
    String categoryName = "xg_tv_feed";

    // 当前tab是否显示小白引导
    boolean showGuideTips = false;

    final UrlOpener urlOpener = PluginServiceLocator.obtainService(UrlOpener.class);

    Context context;

    private UserInfoLoader userInfoLoader = new UserInfoLoader();
    /**
     * Strong reference to the VIP listener. Only a WeakReference is handed to the overlay, so this
     * field keeps the listener alive for as long as the view exists.
     */
    private UserVipStatusListener vipListener = new UserVipStatusListener() {
        @Override
        public void onVipStatusChange(UserVipInfo userVipInfo) {
            updateUserAvatar();
        }
    };
    private WeakReference<UserVipStatusListener> vipListenerRef = new WeakReference<>(vipListener);

    public StatusBarView(Context context) {
        this(context, null);
    }

    public StatusBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflation and listener wiring must come before init(), because applyLogo uses the logo view
     * found in initViews.
     */
    public StatusBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        init();
    }

    public void setShowGuideTips(boolean show) {
        this.showGuideTips = show;
    }

    /**
     * Switches the bar to IPTV mode. The IPTV logo replaces the normal logo, and up to three tip
     * lines (phone, time, address) are filled from plugin settings first and from host
     * descriptions second. Each line with neither source is hidden and lowers tipsCount. Example:
     * only a phone set in settings gives tipsCount 3-1-1 = 1, so the tips stay visible, the clock
     * is hidden and the entrance is re-anchored to the tips.
     */
    public void updateIptvInfo() {
        iptvLogo.setAdjustViewBounds(true);
        // The Bestv logo is shifted 2dp left. For other channels the logo is replaced only when
        // one exists, otherwise the layout's image stays.
        if (ChannelUtils.isBestv()) {
            iptvLogo.setTranslationX(VUIUtils.dp2px(-2.0F));
            iptvLogo.setImageDrawable(LogoDrawables.getBestvLogo());
        } else {
            Drawable iptvLogoDrawable = LogoDrawables.getIptvLogo();
            if (iptvLogoDrawable != null) {
                iptvLogo.setImageDrawable(iptvLogoDrawable);
            }
        }
        UIUtils.setViewVisibility(iptvLogo, View.VISIBLE);
        UIUtils.setViewVisibility(logo, View.GONE);
        UIUtils.setViewVisibility(iptvTipsContainer, View.VISIBLE);
        TextView phoneView = iptvTipsContainer.findViewById(R.id.tv_iptv_phone);
        TextView timeView = iptvTipsContainer.findViewById(R.id.tv_iptv_time);
        TextView addressView = iptvTipsContainer.findViewById(R.id.tv_iptv_address);

        int tipsCount = 3;
        // Tip text goes through Html.fromHtml, so configured values may carry simple HTML markup.
        if (!TextUtils.isEmpty(PluginSettings.inst().mIptvPhone.get())) {
            phoneView.setText(Html.fromHtml(PluginSettings.inst().mIptvPhone.get()));
        } else if (!ChannelUtils.getIptvPhoneDesc().isEmpty()) {
            phoneView.setText(Html.fromHtml(HostApplicationUtils.getIptvPhoneDesc()));
        } else {
            phoneView.setVisibility(GONE);
            tipsCount--;
        }
        if (!TextUtils.isEmpty(PluginSettings.inst().mIptvTime.get())) {
            timeView.setText(Html.fromHtml(PluginSettings.inst().mIptvTime.get()));
        } else if (!ChannelUtils.getIptvTimeDesc().isEmpty()) {
            timeView.setText(Html.fromHtml(HostApplicationUtils.getIptvTimeDesc()));
        } else {
            timeView.setVisibility(GONE);
            tipsCount--;
        }
        if (!TextUtils.isEmpty(PluginSettings.inst().mIptvAddress.get())) {
            addressView.setText(Html.fromHtml(PluginSettings.inst().mIptvAddress.get()));
        } else if (!ChannelUtils.getIptvLocDesc().isEmpty()) {
            addressView.setText(Html.fromHtml(HostApplicationUtils.getIptvLocDesc()));
        } else {
            addressView.setVisibility(GONE);
            tipsCount--;
        }

        // With no tip lines left, the empty container is hidden and the clock takes its place.
        if (tipsCount == 0) {
            UIUtils.setViewVisibility(iptvTipsContainer, View.GONE);
            UIUtils.setViewVisibility(timeClock, View.VISIBLE);
        } else {
            UIUtils.setViewVisibility(timeClock, View.GONE);
            // Cloning the current constraints and reconnecting only the entrance's right edge to
            // the tips container's left edge keeps every other constraint intact while the
            // entrance moves out of the tips' way.
            ConstraintSet set = new ConstraintSet();
            set.clone((ConstraintLayout) this);
            set.connect(topEntrance.getId(), ConstraintSet.RIGHT,
                    iptvTipsContainer.getId(), ConstraintSet.LEFT);
            set.applyTo((ConstraintLayout) this);
        }
    }

    public void setCategoryName(String name) {
        categoryName = name;
    }

    /**
     * Inflates the layout into this view (attach flag true), looks up every child, and installs
     * all listeners. Each icon button starts with the NORMAL icon tint, and the focus listeners
     * switch between FOCUSED and NORMAL tints using the same four colours.
     */
    private void initViews(Context viewContext) {
        this.context = viewContext;
        ViewPreLoadFacade.getView(R.layout.view_statusbar,
                this,
                this.context,
                true);
        btnHome = findViewById(R.id.btn_home);
        CardStyleKt.applyIconFilter(btnHome.getIconView(), IconStatus.NORMAL,
                getResources().getColor(R.color.common_font_black),
                getResources().getColor(R.color.white_50),
                ResourcesKt.getResColor(R.color.ui_text_focused_normal),
                ResourcesKt.getResColor(R.color.ui_text_focused_normal));
        mineLayout = findViewById(R.id.layout_mine);
        btnMine = findViewById(R.id.btn_mine);
        CardStyleKt.applyIconFilter(btnMine.getIconView(), IconStatus.NORMAL,
                getResources().getColor(R.color.common_font_black),
                getResources().getColor(R.color.white_50),
                ResourcesKt.getResColor(R.color.ui_text_focused_normal),
                ResourcesKt.getResColor(R.color.ui_text_focused_normal));
        loginButton = findViewById(R.id.btn_login);
        topEntrance = findViewById(R.id.btn_top_entrance);
        iptvLogo = findViewById(R.id.iv_iptv_logo);
        logo = findViewById(R.id.iv_logo);
        btnSearch = findViewById(R.id.btn_search);
        CardStyleKt.applyIconFilter(btnSearch.getIconView(), IconStatus.NORMAL,
                getResources().getColor(R.color.common_font_black),
                getResources().getColor(R.color.white_50),
                ResourcesKt.getResColor(R.color.ui_text_focused_normal),
                ResourcesKt.getResColor(R.color.ui_text_focused_normal));
        timeClock = findViewById(R.id.tv_time);
        iptvTipsContainer = findViewById(R.id.jsyd_tips_container);
        // The bar itself is focusable, but FOCUS_AFTER_DESCENDANTS lets children take focus first.
        // requestFocus narrows this further.
        setFocusable(true);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        userAvatar = findViewById(R.id.iv_user);
        userAvatarBg = findViewById(R.id.iv_user_bg);
        vipBadge = findViewById(R.id.top_button_vip_badge);

        initFocus();

        // Runs before the listeners are set, so the login button's visibility and focusability
        // already match the account state when the view first appears.
        updateLoginState();

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the detail page both enter_from and from carry the category name. Everywhere
                // else the fixed homepage values are sent.
                if ("lvideo_detail".equals(categoryName)) {
                    PluginServiceLocator.obtainService(LoginService.class).startLoginInView(context, JsonUtils2.jsonFromPairs("enter_from", categoryName, "from", categoryName), false, null, null);
                } else {
                    PluginServiceLocator.obtainService(LoginService.class).startLoginInView(context, JsonUtils2.jsonFromPairs("enter_from", "homepage_top", "from", "homepage"), false, null, null);
                }
            }
        });

        btnHome.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    CardStyleKt.applyIconFilter(btnHome.getIconView(), IconStatus.FOCUSED,
                            getResources().getColor(R.color.common_font_black),
                            getResources().getColor(R.color.white_50),
                            ResourcesKt.getResColor(R.color.ui_text_focused_normal),
                            ResourcesKt.getResColor(R.color.ui_text_focused_normal));
                } else {
                    CardStyleKt.applyIconFilter(btnHome.getIconView(), IconStatus.NORMAL,
                            getResources().getColor(R.color.common_font_black),
                            getResources().getColor(R.color.white_50),
                            ResourcesKt.getResColor(R.color.ui_text_focused_normal),
                            ResourcesKt.getResColor(R.color.ui_text_focused_normal));
                }
            }
        });

        btnMine.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    CardStyleKt.applyIconFilter(btnMine.getIconView(), IconStatus.FOCUSED,
                            getResources().getColor(R.color.common_font_black),
                            getResources().getColor(R.color.white_50),
                            ResourcesKt.getResColor(R.color.ui_text_focused_normal),
                            ResourcesKt.getResColor(R.color.ui_text_focused_normal));
                } else {
                    CardStyleKt.applyIconFilter(btnMine.getIconView(), IconStatus.NORMAL,
                            getResources().getColor(R.color.common_font_black),
                            getResources().getColor(R.color.white_50),
                            ResourcesKt.getResColor(R.color.ui_text_focused_normal),
                            ResourcesKt.getResColor(R.color.ui_text_focused_normal));
                }
            }
        });

        btnMine.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // ClickIntervalChecker drops rapid repeat clicks, so a double press opens the page
                // and logs the event only once. The search and entrance buttons use the same
                // guard.
                if (ClickIntervalChecker.isClickIntervalPassed()) {
                    PluginServiceLocator.obtainService(IMineService.class).goMineActivity(context);
                    // The detail-page event always carries launch_type, either openapi or apk. The
                    // other branch adds launch_type only when guide tips are showing, so there the
                    // key may be absent.
                    if ("lvideo_detail".equals(categoryName)) {
                        JSONObject object = new JSONObject();
                        try {
                            object.put("enter_from", categoryName);
                            if (showGuideTips) {
                                object.put("launch_type", "openapi");
                            } else {
                                object.put("launch_type", "apk");
                            }
                            addVipStatus(object);
                        } catch (Exception e) {
                        }
                        AppLogCompat.onEventV3("enter_mine_page", object);
                    } else {
                        JSONObject object = new JSONObject();
                        try {
                            object.put("enter_from", categoryName);
                            if (showGuideTips) {
                                object.put("launch_type", "openapi");
                            }
                            addVipStatus(object);
                        } catch (Exception e) {
                        }
                        AppLogCompat.onEventV3("enter_mine_page", object);
                    }
                }
            }
        });

        btnSearch.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    CardStyleKt.applyIconFilter(btnSearch.getIconView(), IconStatus.FOCUSED,
                            getResources().getColor(R.color.common_font_black),
                            getResources().getColor(R.color.white_50),
                            ResourcesKt.getResColor(R.color.ui_text_focused_normal),
                            ResourcesKt.getResColor(R.color.ui_text_focused_normal));
                } else {
                    CardStyleKt.applyIconFilter(btnSearch.getIconView(), IconStatus.NORMAL,
                            getResources().getColor(R.color.common_font_black),
                            getResources().getColor(R.color.white_50),
                            ResourcesKt.getResColor(R.color.ui_text_focused_normal),
                            ResourcesKt.getResColor(R.color.ui_text_focused_normal));
                }
            }
        });

        btnSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickIntervalChecker.isClickIntervalPassed()) {
                    PageEntryInfo searchEntrance = PluginServiceLocator.obtainService(PageEntryInfo.class);
                    // Nothing happens, not even logging, when no search entry service is
                    // registered. FLAG_ACTIVITY_CLEAR_TOP reuses an existing search activity and
                    // clears the activities above it.
                    if (searchEntrance != null) {
                        Class<?> searchClass = searchEntrance.getTargetClass();
                        Intent intent = new Intent(context, searchClass);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("enter_search_timestamp", System.currentTimeMillis());
                        intent.putExtra("search_position", "top_bar");
                        intent.putExtra("category_name", categoryName);
                        context.startActivity(intent);
                        // launch_type is sent as an empty string rather than omitted when guide
                        // tips are off.
                        String launchType = "";
                        if (showGuideTips) {
                            launchType = "openapi";
                        }
                        AppLogCompat.onEventV3("search_tab_enter",
                                "search_position", "top_bar",
                                "tab_name", categoryName,
                                "enter_from", "click_search",
                                "launch_type", launchType
                        );
                    }
                }
            }
        });

        topEntrance.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickIntervalChecker.isClickIntervalPassed()) {
                    // The URL opener gets the first try. Only when it reports false is the URL
                    // opened in the web service, and the click is logged in both cases.
                    if (!urlOpener.tryOpenUrl(context, topEntranceUrl)) {
                        PluginServiceLocator.obtainService(WebService.class).openUrl(context, topEntranceUrl);
                    }
                    AppLogCompat.onEventV3(
                            "homepage_config_entrance",
                            "config_name", topEntranceTxt,
                            "go_url", topEntranceUrl);
                }
            }
        });

        // The overlay receives the weak reference, so it can drop the listener without keeping
        // this view alive. removeVipListener undoes this registration.
        playerOverlay.setVipStateListener(vipListenerRef);

        // Search is hidden for channels that disable it. A hidden search button is also skipped by
        // requestFocus.
        if (!ChannelUtils.isSearchEnabled()) {
            UIUtils.setViewVisibility(btnSearch, View.GONE);
        }
        applyDefaultStyle();
    }

    public String getBtnTopEntranceUrl() {
        return topEntranceUrl;
    }

    /**
     * Stores the entrance URL and text from server config and makes the entrance visible. An empty
     * primary text selects backup mode, and the backup text is shown only when no image will
     * follow. The show event includes config_name only in the primary-text case, while go_url is
     * always sent.
     */
    public void setTopEntranceConfig(ServerSettingBean.FirstPageTopConf conf,
                                     boolean isShowImage) {
        topEntranceUrl = conf.getSchemaUrl();
        topEntranceTxt = conf.getTxt();
        String backupText = conf.getBackUpTxt();

        if (TextUtils.isEmpty(topEntranceTxt)) {
            useBackupTxt = true;
            if (!isShowImage) {
                topEntrance.setDescString(backupText);
            }
        } else {
            useBackupTxt = false;
            topEntrance.setDescString(topEntranceTxt);
        }

        JSONObject extra = new JSONObject();
        if (!useBackupTxt) {
            JsonUtils2.put(extra, "config_name", topEntranceTxt);
        }
        JsonUtils2.put(extra, "go_url", topEntranceUrl);
        AppLogCompat.onEventV3("homepage_config_entrance_show", extra);
        UIUtils.setViewVisibility(topEntrance, VISIBLE);
    }

    /**
     * Upper bound for the entrance width when an image fills the whole button.
     */
    private final int maxEntranceWidth = VUIUtils.dp2px(194.0F);

    /**
     * Null images and images without a positive intrinsic size are ignored. In backup mode the
     * width is scaled to keep the image's aspect ratio at the button's content height and then
     * capped. Example: a 300x100 image with content height 60 gives 300*60/100 = 180 px, used as
     * is if below the 194dp cap. The image becomes the background and the description is cleared.
     * Otherwise the image is only the icon next to the text.
     */
    public void setTopEntranceImage(Drawable drawable) {
        if (drawable == null) {
            return;
        }
        int srcHeight = drawable.getIntrinsicHeight();
        int srcWidth = drawable.getIntrinsicWidth();
        if (srcHeight <= 0 || srcWidth <= 0) {
            return;
        }
        if (useBackupTxt) {
            float fixedWidth = srcWidth * topEntrance.getContentHeight() / srcHeight;
            if (fixedWidth > 0) {
                topEntrance.setWidth(Math.min((int) fixedWidth, maxEntranceWidth));
            }
            topEntrance.setBackground(drawable);
            ViewBackgrounds.setTvBackground(topEntrance, drawable);
            topEntrance.setDescString("");
        } else {
            topEntrance.setIcon(drawable);
        }
    }

    private void init() {
        applyLogo();
    }

    /**
     * Teenager mode overrides the channel logos. Channels other than Bestv and Wasu keep the
     * layout's default image.
     */
    private void applyLogo() {
        logo.setAdjustViewBounds(true);
        if (ChannelUtils.isInTeenagerMode()) {
            logo.setImageResource(R.drawable.topview_logo_mw);
        } else {
            if (ChannelUtils.isBestv()) {
                logo.setImageDrawable(LogoDrawables.getBestvLogo());
            } else if (ChannelUtils.isWasu()) {
                logo.setImageResource(R.drawable.logo_wasu_xsg_tv);
            }
        }
    }

    /**
     * Three cases. With login disabled in the build, the default Mine icon shows and the login
     * button is hidden and unfocusable. When logged in, the account listener is registered once
     * and the avatar refreshes. When logged out, the avatar, background and badge are cleared and
     * the login button appears.
     */
    public void updateLoginState() {
        if (!HostBuildUtils.isEnableLogin()) {
            // 默认icon
            UIUtils.setViewVisibility(btnMine.getIconView(), VISIBLE);
            UIUtils.setViewVisibility(userAvatar, INVISIBLE);
            // 登录按钮
            if (loginButton != null) {
                loginButton.setVisibility(GONE);
                loginButton.setFocusable(false);
            }
        } else {
            if (BDAccountDelegate.instance(AbsPluginApplication.getInst()).a()) {
                // 登陆状态监听
                if (accountListener == null) {
                    accountListener = new x30_b() {
                        @Override
                        public void onReceiveAccountEvent(BDAccountEvent accountEvent) {
                            // Only account event types 0 and 1 refresh the avatar. Other event
                            // types are ignored.
                            if (accountEvent.type == 0 || accountEvent.type == 1) {
                                updateUserAvatar();
                            }
                        }
                    };
                    BDAccountDelegate.instance(getContext()).a(accountListener);
                }

                updateUserAvatar();
                // 登录按钮
                if (loginButton != null) {
                    // Focus is moved to Mine before the login button is hidden, so focus does not
                    // stay on a view that just went GONE.
                    if (loginButton.hasFocus() && btnMine != null) {
                        btnMine.requestFocus();
                    }
                    loginButton.setVisibility(GONE);
                    loginButton.setFocusable(false);
                }
            } else {
                if (userAvatar != null) {
                    userAvatar.setUrl(null);
                }
                // 默认icon
                UIUtils.setViewVisibility(btnMine.getIconView(), VISIBLE);
                UIUtils.setViewVisibility(userAvatar, INVISIBLE);
                UIUtils.setViewVisibility(userAvatarBg, GONE);
                UIUtils.setViewVisibility(vipBadge, GONE);
                // 登录按钮
                if (loginButton != null) {
                    loginButton.setVisibility(VISIBLE);
                    // The logged-out path does not call setFocusable(true). It only enables focus
                    // in touch mode after showing the button.
                    loginButton.setFocusableInTouchMode(true);
                }
            }
        }
    }

    /**
     * Resets to the default Mine icon first, then loads the user info without forcing a refresh.
     * If the load succeeds with a non-empty avatar URL, the icon is swapped for the avatar. The
     * VIP background and badge appear only when both isVip and isVipEntranceEnabled hold. When
     * logged out, the stored avatar URL is also cleared to an empty string.
     */
    void updateUserAvatar() {
        if (!BDAccountDelegate.instance(AbsPluginApplication.getInst()).a()) {
            if (userAvatar != null) {
                userAvatar.setUrl(null);
            }
            UIUtils.setViewVisibility(btnMine.getIconView(), VISIBLE);
            UIUtils.setViewVisibility(userAvatar, INVISIBLE);
            UIUtils.setViewVisibility(userAvatarBg, GONE);
            UIUtils.setViewVisibility(vipBadge, GONE);

            SharedPrefHelper.getInstance().putString("user_login_info", "user_login_avatar_url", "");
            return;
        }
        UIUtils.setViewVisibility(btnMine.getIconView(), VISIBLE);
        UIUtils.setViewVisibility(userAvatar, INVISIBLE);
        UIUtils.setViewVisibility(userAvatarBg, GONE);
        UIUtils.setViewVisibility(vipBadge, GONE);
        userInfoLoader.loadUserInfo(false, new UserInfoCallback() {
            @Override
            public void onLoadSuccess(UserInfoBean userInfoBean) {
                if (userInfoBean != null && !TextUtils.isEmpty(userInfoBean.getAvatarUrl())) {
                    String avatarUrl = userInfoBean.getAvatarUrl();
                    UIUtils.setViewVisibility(btnMine.getIconView(), INVISIBLE);
                    UIUtils.setViewVisibility(userAvatar, VISIBLE);
                    if (userAvatar != null) {
                        userAvatar.setUrl(avatarUrl);
                    }
                    if (isVip() && isVipEntranceEnabled()) {
                        UIUtils.setViewVisibility(userAvatarBg, View.VISIBLE);
                        UIUtils.setViewVisibility(vipBadge, View.VISIBLE);
                    } else {
                        UIUtils.setViewVisibility(userAvatarBg, View.GONE);
                        UIUtils.setViewVisibility(vipBadge, View.GONE);
                    }
                } else {
                    UIUtils.setViewVisibility(btnMine.getIconView(), VISIBLE);
                    UIUtils.setViewVisibility(userAvatar, INVISIBLE);
                    UIUtils.setViewVisibility(userAvatarBg, GONE);
                    UIUtils.setViewVisibility(vipBadge, View.GONE);
                }
            }
        });
    }

    /**
     * True only if the build allows login, server settings and their common settings exist, the
     * long-video VIP flag is on, and the channel is not IPTV. The null checks come before the flag
     * read so a missing settings object yields false.
     */
    boolean isVipEntranceEnabled() {
        return HostBuildUtils.isEnableLogin()
                && ServerSettingManager.getInstance().getServerSetting() != null
                && ServerSettingManager.getInstance().getServerSetting().getCommonSettings() != null
                && ServerSettingManager.getInstance().getServerSetting().getCommonSettings().mSupportLvideoVip
                && !ChannelUtils.isIptv();
    }


    /**
     * Left and right moves search only inside this bar through FocusFinder, so horizontal focus
     * never leaves it. If nothing is found, focus stays where it is. Up and down use the normal
     * parent search.
     */
    @Override
    public View focusSearch(View focused, int direction) {
        View finalFocus = null;
        if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) {
            View view = FocusFinder.getInstance().findNextFocus(this, focused, direction);
            if (view != null) {
                finalFocus = view;
            } else {
                // no view found: keep the focus on the current view
                finalFocus = focused;
            }
        } else {
            finalFocus = super.focusSearch(focused, direction);
        }

        // A move counts as blocked when no target exists, the target is the current view, or the
        // target is not visible. Horizontal blocks shake the focused view. Upward blocks shake it
        // too, or the mine layout when Mine has focus. Downward blocks redirect to focusDownView,
        // which is null if it was never set.
        if (focused != null &&
                (finalFocus == null || focused == finalFocus || finalFocus.getVisibility() != VISIBLE)) {
            if (direction == FOCUS_LEFT || direction == FOCUS_RIGHT) {
                ViewShakeHelper.shakeHorizontal(focused);
            }
            if (direction == FOCUS_UP) {
                if (focused == btnMine) {
                    ViewShakeHelper.shakeVertical(mineLayout);
                } else {
                    ViewShakeHelper.shakeVertical(focused);
                }
            }
            if (direction == FOCUS_DOWN) {
                finalFocus = focusDownView;
            }
        }
        // A visible EmptyView below the bar is not a real target, so a downward move goes to
        // focusDownView instead.
        if (finalFocus instanceof EmptyView && finalFocus.getVisibility() == VISIBLE) {
            if (direction == FOCUS_DOWN) {
                finalFocus = focusDownView;
            }
        }
        return finalFocus;
    }

    public void setFocusDownView(CommonButton view) {
        focusDownView = view;
    }

    public CommonButton getBtnHome() {
        return btnHome;
    }

    public View getMineView() {
        return btnMine;
    }

    public CommonButton getBtnMine() {
        return btnMine;
    }

    public CommonButton getBtnSearch() {
        return btnSearch;
    }

    public CommonButton getBtnLogin() {
        return loginButton;
    }

    public CommonButton getBtnTopEntrance() {
        return topEntrance;
    }

    public AsyncImageView getBtnMineUserAvatar() {
        return userAvatar;
    }

    /**
     * A visible, focusable login button takes focus first, then the search button. Only when
     * neither qualifies does the default ConstraintLayout handling run.
     */
    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        if (loginButton != null && loginButton.getVisibility() == VISIBLE && loginButton.isFocusable()) {
            loginButton.requestFocus();
            return true;
        } else if (btnSearch != null && btnSearch.getVisibility() == VISIBLE && btnSearch.isFocusable()) {
            btnSearch.requestFocus();
            return true;
        }
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.context = getContext();
        // Removing before adding keeps exactly one registration when the view is attached again
        // after a detach, or when updateLoginState already registered it.
        if (accountListener != null) {
            BDAccountDelegate.instance(getContext()).removeListener(accountListener);
            BDAccountDelegate.instance(getContext()).addListener(accountListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering on detach stops account events from updating a view that is off screen.
        if (accountListener != null) {
            BDAccountDelegate.instance(getContext()).removeListener(accountListener);
        }
        super.onDetachedFromWindow();
    }

    public void removeVipListener() {
        if (playerOverlay != null) {
            playerOverlay.removeVipStateListener(vipListenerRef);
        }
    }

    private void initFocus() {

    }

    /**
     * Switches Home, Mine and Search to golden focus selectors and the 50% focused text colour. It
     * resets the login background and gives it a white focus colour. applyDefaultStyle reverses
     * this.
     */
    public void applyFocusStyle() {
        ColorStateList textColor = ResourcesKt.getResColorStateList(R.color.selector_vip_text_focused_50);
        loginButton.resetBackground();
        ViewBackgrounds.setTvBackground(btnHome, FocusDrawableUtilsKt.makeCommonButtonGoldenSelector());
        ViewBackgrounds.setTvBackground(btnMine, FocusDrawableUtilsKt.makeCommonButtonGoldenSelector());
        ViewBackgrounds.setTvBackground(btnSearch, FocusDrawableUtilsKt.makeCommonButtonGoldenSelector());
        btnHome.setTextColor(textColor);
        btnMine.setTextColor(textColor);
        btnSearch.setTextColor(textColor);
        loginButton.setTextColor(textColor);
        loginButton.setFocusColor(ResourcesKt.getResColor(R.color.white_20));
    }

    /**
     * Default look, also applied at construction. Teenager mode builds its own login background: a
     * focus drawable when focused, otherwise a transparent shape with a light outline at the
     * normal corner radius. Other modes use the custom button selector, and the three icon buttons
     * get the common selector.
     */
    public void applyDefaultStyle() {
        ColorStateList textColor = ResourcesKt.getResColorStateList(R.drawable.top_text_seletor);
        TvStateListDrawable loginBg;
        if (ChannelUtils.isInTeenagerMode()) {
            loginBg = new TvStateListDrawable().mwFocusStyle(
                    0
            ).focused(
                    ResourcesKt.getDrawable(R.drawable.statusbar_login_focus)
            ).normal(
                    DrawableUtils.makeShape(
                            Color.TRANSPARENT,
                            ResourcesKt.getResColor(R.color.white_6),
                            (int)ResourcesKt.getResDimension(R.dimen.ui_corner_radius_normal))
            );
        } else {
            loginBg = FocusDrawableUtilsKt.makeCustomButtonSelector();
        }
        ViewBackgrounds.setTvBackground(loginButton, loginBg);
        ViewBackgrounds.setTvBackground(btnHome, FocusDrawableUtilsKt.makeCommonButtonSelector());
        ViewBackgrounds.setTvBackground(btnMine, FocusDrawableUtilsKt.makeCommonButtonSelector());
        ViewBackgrounds.setTvBackground(btnSearch, FocusDrawableUtilsKt.makeCommonButtonSelector());
        btnHome.setTextColor(textColor);
        btnMine.setTextColor(textColor);
        btnSearch.setTextColor(textColor);
        loginButton.setTextColor(textColor);
        loginButton.setFocusColor(ResourcesKt.getResColor(R.color.black_6));
    }

    /**
     * Adds vip_status from the overlay's current index. A null object or a missing overlay leaves
     * the event unchanged.
     */
    void addVipStatus(JSONObject object) {
        if (object == null) {
            return;
        }
        if (playerOverlay != null) {
            try {
                object.put("vip_status", playerOverlay.getCurrentIndex());
            } catch (Exception e) {

            }
        }
    }

    /**
     * Returns false whenever the overlay, its VIP info or the user VIP info is missing. Otherwise
     * it reports the user VIP info's own flag.
     */
    boolean isVip() {
        if (playerOverlay != null) {
            VipInfo vipInfo = playerOverlay.getVipInfo();
            if (vipInfo == null) {
                return false;
            }
            UserVipInfo userVipInfo = vipInfo.getUserVipInfo();
            if (userVipInfo == null) {
                return false;
            }
            return userVipInfo.isVip();
        }
        return false;
    }
}
