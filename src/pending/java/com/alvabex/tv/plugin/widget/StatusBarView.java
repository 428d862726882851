/*
 * Builds a TV screen's top status bar: it inflates a layout holding home, mine, search, login and
 * a configurable top-entrance button, plus logos, a clock and an iptv tips block, then wires
 * click, focus and theme handling. Login state decides what fills the mine slot: updateLoginState
 * registers an account listener while logged in, and that listener and the VIP change listener
 * both lead to refreshUserAvatar, which swaps the mine icon for an asynchronously loaded avatar
 * and VIP badge. The host supplies enterFrom and the openapi flag, which the click handlers put
 * into analytics events. The host must call bindTopEntrance before setTopEntranceImage, because
 * the image layout depends on whether backup text is in use.
 */
package com.alvabex.tv.plugin.widget;

import com.alvabex.tv.plugin.library.common.widget.CommonButton;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.sdk.account.api.BDAccountEvent;
import com.bytedance.sdk.account.api.BDAccountEventListener;
import com.bytedance.sdk.account.impl.BDAccountDelegate;
import com.alvabex.commonui.click.ClickThrottle;
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils;
import com.alvabex.hostcommon.proxy.utils.HostBuildUtils;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.application.framework.service.locator.ServiceLocator;
import com.alvabex.tv.plugin.app.framework.serversetting.ServerSettingBean;
import com.alvabex.tv.plugin.library.common.model.UserVipInfo;
import com.alvabex.tv.plugin.library.common.model.VipInfo;
import com.alvabex.tv.plugin.callback.AvatarLoadCallback;
import com.alvabex.tv.plugin.callback.VipChangeListener;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.alvabex.tv.plugin.app.framework.serversetting.ServerSettingManager;
import com.alvabex.tv.plugin.common.schema.OpenUrlHelper;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.commonui.CommonUiKt;
import com.alvabex.tv.plugin.commonui.ICONSTATUS;
import com.alvabex.tv.plugin.repository.UserInfoRepository;
import com.alvabex.tv.plugin.tvbase.modules.login.LoginModule;
import com.alvabex.tv.plugin.tvbase.modules.mine.IMineService;
import com.alvabex.tv.plugin.tvbase.modules.router.UrlRouterModule;
import com.alvabex.tv.plugin.service.search.PageEntryInfo;
import com.alvabex.tv.plugin.tvbase.modules.vip.VipService;
import com.alvabex.tv.plugin.library.common.widget.EmptyView;
import com.alvabex.tv.plugin.ui.FocusUtils;
import com.alvabex.tv.plugin.ui.ResourcesKt;
import com.alvabex.tv.plugin.ui.VUIUtils;
import com.alvabex.tv.plugin.utils.BrandUtils;
import com.alvabex.tv.plugin.utils.LogoUtils;
import com.alvabex.tv.plugin.utils.SharedPrefHelper;
import com.alvabex.ui.layout.ViewLayoutInflater;
import com.alvabex.utility.JsonObjectBuilder;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class StatusBarView extends ConstraintLayout {

    CommonButton btnHome;
    CommonButton btnMine;
    private LoginButton btnLogin;
    private CommonButton btnTopEntrance;
    AsyncImageView userAvatar;
    ImageView userAvatarBg;
    View vipBadge;
    CommonButton btnSearch;
    private TimeClockView timeClock;
    Context context;
    private ImageView iptvLogo;
    private ImageView logo;
    private VipService vipService;
    private View jsydTipsContainer;
    /**
     * Default source tag. The mine and search click handlers send it as enter_from, tab_name and
     * category_name, and the login button uses it only when it equals "lvideo_detail".
     */
    String enterFrom = "xg_tv_feed";
    String topEntranceUrl;
    String topEntranceText;
    /**
     * Set by bindTopEntrance and read by setTopEntranceImage. When it is true, an image becomes
     * the whole button background instead of an icon beside the text.
     */
    private boolean useBackupText;
    boolean launchFromOpenApi = false;//是否通过 openapi 启动
    private BDAccountEventListener accountListener;
    private UserInfoRepository userInfoRepository;
    /**
     * Target for downward focus moves that find nothing usable inside the bar. It stays null until
     * setFocusDownView is called, and focusSearch can then return null.
     */
    private CommonButton focusDownView;
    private VipChangeListener vipChangeListener;
    /**
     * The strong field above keeps the anonymous listener reachable for as long as this view is,
     * so the weak reference handed to VipService is not cleared early.
     */
    private WeakReference<VipChangeListener> vipChangeListenerRef;
    /**
     * Upper bound in pixels for the top-entrance button width when its image is scaled to the
     * content height.
     */
    private final int maxTopEntranceWidth = VUIUtils.dp2px(194f);

    /**
     * Only stores the flag that the mine and search click handlers read to mark a launch through
     * openapi. Nothing else reads it.
     */
    public void setShowGuideTips(boolean showGuideTips) {
        launchFromOpenApi = showGuideTips;
    }

    /**
     * Switches the bar to the iptv layout by showing the iptv logo and tips block and hiding the
     * plain logo. Each of the phone, time and address lines prefers the PluginSettings value,
     * falls back to the host description when the brand list is non-empty, and is hidden
     * otherwise.
     */
    public void refreshIptvInfo() {
        iptvLogo.setAdjustViewBounds(true);
        if (BrandUtils.isSpecialBrand()) {
            iptvLogo.setTranslationX(VUIUtils.dp2px(-2f));
            iptvLogo.setImageDrawable(LogoUtils.getDefaultLogo());
        } else {
            Drawable logoDrawable = LogoUtils.getBrandLogo();
            if (logoDrawable != null) {
                iptvLogo.setImageDrawable(logoDrawable);
            }
        }
        UIUtils.setViewVisibility(iptvLogo, View.VISIBLE);
        UIUtils.setViewVisibility(logo, View.GONE);
        UIUtils.setViewVisibility(jsydTipsContainer, View.VISIBLE);

        TextView phoneTextView = jsydTipsContainer.findViewById(R.id.tv_iptv_phone);
        TextView timeTextView = jsydTipsContainer.findViewById(R.id.tv_iptv_time);
        TextView addressTextView = jsydTipsContainer.findViewById(R.id.tv_iptv_address);
        // Counts the tip lines still shown, and each missing line subtracts one. For example, if
        // only the phone is configured, the count ends at 1: the tips stay visible and the clock
        // is hidden.
        int validCount = 3;
        //有配置项，优先使用配置项，否则使用默认值
        if (!TextUtils.isEmpty(PluginSettings.inst().mIptvPhone.get())) {
            phoneTextView.setText(Html.fromHtml(PluginSettings.inst().mIptvPhone.get()));
        } else if (!BrandUtils.getIptvPhoneList().isEmpty()) {
            phoneTextView.setText(Html.fromHtml(HostApplicationUtils.getIptvPhoneDesc()));
        } else {
            phoneTextView.setVisibility(GONE);
            validCount--;
        }
        if (!TextUtils.isEmpty(PluginSettings.inst().mIptvTime.get())) {
            timeTextView.setText(Html.fromHtml(PluginSettings.inst().mIptvTime.get()));
        } else if (!BrandUtils.getIptvTimeList().isEmpty()) {
            timeTextView.setText(Html.fromHtml(HostApplicationUtils.getIptvTimeDesc()));
        } else {
            timeTextView.setVisibility(GONE);
            validCount--;
        }
        if (!TextUtils.isEmpty(PluginSettings.inst().mIptvAddress.get())) {
            addressTextView.setText(Html.fromHtml(PluginSettings.inst().mIptvAddress.get()));
        } else if (!BrandUtils.getIptvAddressList().isEmpty()) {
            addressTextView.setText(Html.fromHtml(HostApplicationUtils.getIptvLocDesc()));
        } else {
            addressTextView.setVisibility(GONE);
            validCount--;
        }
        // When all three lines are missing, the empty tips block gives its space back to the
        // clock.
        if (validCount == 0) {
            UIUtils.setViewVisibility(jsydTipsContainer, View.GONE);
            UIUtils.setViewVisibility(timeClock, View.VISIBLE);
        } else {
            UIUtils.setViewVisibility(timeClock, View.GONE);
            //顶部入口按钮放到提示信息左侧
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(this);
            constraintSet.connect(btnTopEntrance.getId(), ConstraintSet.RIGHT, jsydTipsContainer.getId(), ConstraintSet.LEFT);
            constraintSet.applyTo(this);
        }
    }

    public StatusBarView(Context context) {
        this(context, null);
    }

    public StatusBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The order matters here. initViews registers vipChangeListenerRef with vipService, so both
     * must exist before it runs, and initLogo needs the logo view that initViews looks up.
     */
    public StatusBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        vipService = ServiceLocator.getService(VipService.class);
        userInfoRepository = new UserInfoRepository();
        vipChangeListener = new VipChangeListener() {
            @Override
            public void onVipChanged(UserVipInfo userVipInfo) {
                refreshUserAvatar();
            }
        };
        vipChangeListenerRef = new WeakReference<>(vipChangeListener);
        initViews(context);
        initLogo();
    }

    public void setEnterFrom(String enterFrom) {
        this.enterFrom = enterFrom;
    }

    /**
     * Inflates the layout and binds every child view. It then applies the initial login state and
     * attaches all click and focus handlers.
     */
    private void initViews(Context context) {
        this.context = context;
        // The inflate call's final true attaches the layout to this view, so the findViewById
        // calls below search this bar's own children.
        ViewLayoutInflater.inflate(R.layout.view_statusbar, this, this.context, true);
        btnHome = findViewById(R.id.btn_home);
        CommonUiKt.applyIconStatus(btnHome.getIconView(), ICONSTATUS.NORMAL, getResources().getColor(R.color.common_font_black), getResources().getColor(R.color.white_50),
                ResourcesKt.getResColor(R.color.ui_text_focused_normal), ResourcesKt.getResColor(R.color.ui_text_focused_normal));

        btnMine = findViewById(R.id.btn_mine);
        CommonUiKt.applyIconStatus(btnMine.getIconView(), ICONSTATUS.NORMAL, getResources().getColor(R.color.common_font_black), getResources().getColor(R.color.white_50),
                ResourcesKt.getResColor(R.color.ui_text_focused_normal), ResourcesKt.getResColor(R.color.ui_text_focused_normal));
        btnLogin = findViewById(R.id.btn_login);
        btnTopEntrance = findViewById(R.id.btn_top_entrance);
        iptvLogo = findViewById(R.id.iv_iptv_logo);
        logo = findViewById(R.id.iv_logo);
        btnSearch = findViewById(R.id.btn_search);
        CommonUiKt.applyIconStatus(btnSearch.getIconView(), ICONSTATUS.NORMAL, getResources().getColor(R.color.common_font_black), getResources().getColor(R.color.white_50),
                ResourcesKt.getResColor(R.color.ui_text_focused_normal), ResourcesKt.getResColor(R.color.ui_text_focused_normal));
        timeClock = findViewById(R.id.tv_time);
        jsydTipsContainer = findViewById(R.id.jsyd_tips_container);
        // FOCUS_AFTER_DESCENDANTS lets a child button take focus first. The bar itself only takes
        // focus when no child can.
        setFocusable(true);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        userAvatar = findViewById(R.id.iv_user);
        userAvatarBg = findViewById(R.id.iv_user_bg);
        vipBadge = findViewById(R.id.top_button_vip_badge);
        // updateLoginState runs only after the lookups above, because it touches btnMine,
        // btnLogin, userAvatar, userAvatarBg and vipBadge.
        onViewsBound();
        updateLoginState();
        btnLogin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the lvideo_detail source passes its own enterFrom to the login page. Every
                // other source reports the fixed homepage_top/homepage pair.
                if ("lvideo_detail".equals(enterFrom)) {
                    LoginModule loginModule = ServiceLocator.getService(LoginModule.class);
                    loginModule.openLogin(StatusBarView.this.context, JsonObjectBuilder.build("enter_from", enterFrom, "from", enterFrom), false, null, null);
                } else {
                    LoginModule loginModule = ServiceLocator.getService(LoginModule.class);
                    loginModule.openLogin(StatusBarView.this.context, JsonObjectBuilder.build("enter_from", "homepage_top", "from", "homepage"), false, null, null);
                }
            }
        });
        // Each of the home, mine and search buttons recolours its icon on focus change with the
        // same four colours, switching only between the FOCUSED and NORMAL states.
        btnHome.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    CommonUiKt.applyIconStatus(btnHome.getIconView(), ICONSTATUS.FOCUSED, getResources().getColor(R.color.common_font_black), getResources().getColor(R.color.white_50),
                            ResourcesKt.getResColor(R.color.ui_text_focused_normal), ResourcesKt.getResColor(R.color.ui_text_focused_normal));
                } else {
                    CommonUiKt.applyIconStatus(btnHome.getIconView(), ICONSTATUS.NORMAL, getResources().getColor(R.color.common_font_black), getResources().getColor(R.color.white_50),
                            ResourcesKt.getResColor(R.color.ui_text_focused_normal), ResourcesKt.getResColor(R.color.ui_text_focused_normal));
                }
            }
        });
        btnMine.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    CommonUiKt.applyIconStatus(btnMine.getIconView(), ICONSTATUS.FOCUSED, getResources().getColor(R.color.common_font_black), getResources().getColor(R.color.white_50),
                            ResourcesKt.getResColor(R.color.ui_text_focused_normal), ResourcesKt.getResColor(R.color.ui_text_focused_normal));
                } else {
                    CommonUiKt.applyIconStatus(btnMine.getIconView(), ICONSTATUS.NORMAL, getResources().getColor(R.color.common_font_black), getResources().getColor(R.color.white_50),
                            ResourcesKt.getResColor(R.color.ui_text_focused_normal), ResourcesKt.getResColor(R.color.ui_text_focused_normal));
                }
            }
        });
        btnMine.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeated clicks are dropped here before any navigation or logging happens.
                if (!ClickThrottle.canClick()) {
                    return;
                }
                ServiceLocator.getService(IMineService.class).goMineActivity(StatusBarView.this.context);
                // In the lvideo_detail case, launch_type is always sent as "openapi" or "apk". The
                // other branch adds launch_type only for openapi launches.
                if ("lvideo_detail".equals(enterFrom)) {
                    JSONObject param = new JSONObject();
                    try {
                        param.put("enter_from", enterFrom);
                        if (launchFromOpenApi) {
                            param.put("launch_type", "openapi");
                        } else {
                            param.put("launch_type", "apk");
                        }
                        putVipStatus(param);
                    } catch (Exception ignored) {
                    }
                    AppLogCompat.onEventV3("enter_mine_page", param);
                } else {
                    JSONObject param = new JSONObject();
                    try {
                        param.put("enter_from", enterFrom);
                        if (launchFromOpenApi) {
                            param.put("launch_type", "openapi");
                        }
                        putVipStatus(param);
                    } catch (Exception ignored) {
                    }
                    AppLogCompat.onEventV3("enter_mine_page", param);
                }
            }
        });
        btnSearch.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    CommonUiKt.applyIconStatus(btnSearch.getIconView(), ICONSTATUS.FOCUSED, getResources().getColor(R.color.common_font_black), getResources().getColor(R.color.white_50),
                            ResourcesKt.getResColor(R.color.ui_text_focused_normal), ResourcesKt.getResColor(R.color.ui_text_focused_normal));
                } else {
                    CommonUiKt.applyIconStatus(btnSearch.getIconView(), ICONSTATUS.NORMAL, getResources().getColor(R.color.common_font_black), getResources().getColor(R.color.white_50),
                            ResourcesKt.getResColor(R.color.ui_text_focused_normal), ResourcesKt.getResColor(R.color.ui_text_focused_normal));
                }
            }
        });
        btnSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickThrottle.canClick()) {
                    return;
                }
                PageEntryInfo searchModule = ServiceLocator.getService(PageEntryInfo.class);
                // If no search entry service is registered, the click does nothing and logs
                // nothing.
                if (searchModule != null) {
                    Class<?> activity = searchModule.getTargetClass();
                    Intent intent = new Intent(StatusBarView.this.context, activity);
                    // FLAG_ACTIVITY_CLEAR_TOP reuses an existing search activity in the task and
                    // removes any activities above it, instead of stacking another copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("enter_search_timestamp", System.currentTimeMillis());
                    intent.putExtra("search_position", "top_bar");
                    intent.putExtra("category_name", enterFrom);
                    StatusBarView.this.context.startActivity(intent);
                    // Non-openapi launches send an empty launch_type rather than leaving the key
                    // out.
                    String launchType = launchFromOpenApi ? "openapi" : "";
                    AppLogCompat.onEventV3("search_tab_enter", "search_position", "top_bar",
                            "tab_name", enterFrom, "enter_from", "click_search", "launch_type", launchType);
                }
            }
        });

        btnTopEntrance.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickThrottle.canClick()) {
                    return;
                }
                // The helper gets the first try, and the URL router is used only when the helper
                // reports the URL was not handled. The click event below is logged in both cases,
                // and topEntranceUrl is null until bindTopEntrance runs.
                if (!OpenUrlHelper.handleOpenUrl(StatusBarView.this.context, topEntranceUrl)) {
                    ServiceLocator.getService(UrlRouterModule.class).openUrl(StatusBarView.this.context, topEntranceUrl);
                }
                //入口点击埋点
                AppLogCompat.onEventV3("homepage_config_entrance",
                        "config_name", topEntranceText,
                        "go_url", topEntranceUrl);
            }
        });
        // This registration lasts past detach from the window. It is removed only by
        // unregisterVipListener.
        vipService.addVipChangeListener(vipChangeListenerRef);
        // Search stays in the layout but is hidden for brands without search. requestFocus then
        // skips it because it is no longer visible.
        if (!BrandUtils.isSearchEnabled()) {
            UIUtils.setViewVisibility(btnSearch, GONE);
        }
    }


    public String getBtnTopEntranceUrl() {
        return topEntranceUrl;
    }

    /**
     * Stores the URL and text for the click handler, chooses between the main and backup text,
     * logs an exposure event and shows the button.
     */
    public void bindTopEntrance(ServerSettingBean.FirstPageTopConf config, boolean shouldDelayLoad) {
        topEntranceUrl = config.getSchemaUrl();
        topEntranceText = config.getTxt();
        String backupText = config.getBackUpTxt();
        if (TextUtils.isEmpty(topEntranceText)) {
            useBackupText = true;
            // With delayed loading and an empty main text, the label is left untouched, so no
            // backup text shows before setTopEntranceImage can replace it with an image.
            if (!shouldDelayLoad) {
                btnTopEntrance.setDescString(backupText);
            }
        } else {
            useBackupText = false;
            btnTopEntrance.setDescString(topEntranceText);
        }
        //入口曝光埋点
        JSONObject param = new JSONObject();
        // In backup mode the exposure event carries only go_url, without config_name.
        if (!useBackupText) {
            JsonObjectBuilder.put(param, "config_name", topEntranceText);
        }
        JsonObjectBuilder.put(param, "go_url", topEntranceUrl);
        AppLogCompat.onEventV3("homepage_config_entrance_show", param);
        UIUtils.setViewVisibility(btnTopEntrance, VISIBLE);
    }

    /**
     * A null drawable, or one whose intrinsic width or height is not positive, is ignored.
     */
    public void setTopEntranceImage(Drawable drawable) {
        if (drawable == null) {
            return;
        }
        int imageHeight = drawable.getIntrinsicHeight();
        int imageWidth = drawable.getIntrinsicWidth();
        if (imageHeight > 0 && imageWidth > 0) {
            // The flag set by the last bindTopEntrance call picks the layout: in backup mode the
            // image fills the button and the label is cleared, otherwise the image is set as an
            // icon next to the text.
            if (useBackupText) {
                //按图片宽高比计算宽度，不超过最大宽度
                float realWidth = imageWidth * btnTopEntrance.getContentHeight() / imageHeight;
                if (realWidth > 0) {
                    btnTopEntrance.setWidth(Math.min((int) realWidth, maxTopEntranceWidth));
                }
                btnTopEntrance.setBackground(drawable);
                btnTopEntrance.setDescString("");
            } else {
                btnTopEntrance.setIcon(drawable);
            }
        }
    }

    private void initLogo() {
        updateLogo();
    }

    /**
     * Brands that are neither special nor other keep whatever image the layout supplies.
     */
    private void updateLogo() {
        logo.setAdjustViewBounds(true);
        if (BrandUtils.isSpecialBrand()) {
            logo.setImageDrawable(LogoUtils.getDefaultLogo());
        } else if (BrandUtils.isOtherBrand()) {
            logo.setImageResource(R.drawable.logo_wasu_xsg_tv);
        }
    }

    /**
     * Three outcomes: in a build without login, the mine icon shows and the login button is hidden
     * and unfocusable; when logged in, an account listener is registered and the avatar refreshed;
     * when logged out, the avatar is cleared and the login button shown.
     */
    public void updateLoginState() {
        if (!HostBuildUtils.isEnableLogin()) {
            UIUtils.setViewVisibility(btnMine.getIconView(), VISIBLE);
            // INVISIBLE rather than GONE keeps the avatar's space in the layout while the mine
            // icon shows.
            UIUtils.setViewVisibility(userAvatar, INVISIBLE);
            if (btnLogin != null) {
                btnLogin.setVisibility(GONE);
                btnLogin.setFocusable(false);
            }
            return;
        }
        if (BDAccountDelegate.instance(AbsPluginApplication.getInst()).isLogin()) {
            // The null check ensures this view registers only one listener. Later calls reuse it,
            // and the attach and detach callbacks move it on and off the account delegate.
            if (accountListener == null) {
                accountListener = new BDAccountEventListener() {
                    @Override
                    public void onReceiveAccountEvent(BDAccountEvent bdAccountEvent) {
                        // Only event types 0 and 1 trigger a refresh, and all other account events
                        // are ignored.
                        if (bdAccountEvent.type == 0 || bdAccountEvent.type == 1) {
                            refreshUserAvatar();
                        }
                    }
                };
                BDAccountDelegate.instance(getContext()).addListener(accountListener);
            }
            refreshUserAvatar();
            if (btnLogin != null) {
                // Focus moves to the mine button before the login button is hidden, so focus does
                // not stay on a view that has become GONE.
                if (btnLogin.hasFocus() && this.btnMine != null) {
                    this.btnMine.requestFocus();
                }
                btnLogin.setVisibility(GONE);
                btnLogin.setFocusable(false);
            }
        } else {
            if (userAvatar != null) {
                userAvatar.setUrl(null);
            }
            UIUtils.setViewVisibility(btnMine.getIconView(), VISIBLE);
            UIUtils.setViewVisibility(userAvatar, INVISIBLE);
            UIUtils.setViewVisibility(userAvatarBg, GONE);
            UIUtils.setViewVisibility(vipBadge, GONE);
            if (btnLogin != null) {
                btnLogin.setVisibility(VISIBLE);
                btnLogin.setFocusableInTouchMode(true);
            }
        }
    }

    /**
     * Logged out, it resets the mine slot to the plain icon and clears the stored avatar URL.
     * Logged in, it resets the slot in the same way and then loads the avatar asynchronously,
     * showing it only when the callback delivers a non-empty URL.
     */
    void refreshUserAvatar() {
        if (!BDAccountDelegate.instance(AbsPluginApplication.getInst()).isLogin()) {
            if (userAvatar != null) {
                userAvatar.setUrl(null);
            }
            UIUtils.setViewVisibility(btnMine.getIconView(), VISIBLE);
            UIUtils.setViewVisibility(userAvatar, INVISIBLE);
            UIUtils.setViewVisibility(userAvatarBg, GONE);
            UIUtils.setViewVisibility(vipBadge, GONE);
            //退出登录的时候要清除掉头像
            SharedPrefHelper.getInstance().putString("user_login_info", "user_login_avatar_url", "");
            return;
        }
        // Until the load callback arrives, the plain mine icon stays visible, so a stale avatar or
        // VIP badge is never shown while loading.
        UIUtils.setViewVisibility(btnMine.getIconView(), VISIBLE);
        UIUtils.setViewVisibility(userAvatar, INVISIBLE);
        UIUtils.setViewVisibility(userAvatarBg, GONE);
        UIUtils.setViewVisibility(vipBadge, GONE);
        userInfoRepository.loadAvatar(new AvatarLoadCallback() {
            @Override
            public void onLoadSuccess(String avatarUrl) {
                if (!TextUtils.isEmpty(avatarUrl)) {
                    UIUtils.setViewVisibility(btnMine.getIconView(), INVISIBLE);
                    UIUtils.setViewVisibility(userAvatar, VISIBLE);
                    if (userAvatar != null) {
                        userAvatar.setUrl(avatarUrl);
                    }
                    // The VIP ring and badge need both a VIP user and VIP support in this build
                    // and the server settings.
                    if (isUserVip() && isVipSupported()) {
                        UIUtils.setViewVisibility(userAvatarBg, VISIBLE);
                        UIUtils.setViewVisibility(vipBadge, VISIBLE);
                    } else {
                        UIUtils.setViewVisibility(userAvatarBg, GONE);
                        UIUtils.setViewVisibility(vipBadge, GONE);
                    }
                } else {
                    UIUtils.setViewVisibility(btnMine.getIconView(), VISIBLE);
                    UIUtils.setViewVisibility(userAvatar, INVISIBLE);
                    UIUtils.setViewVisibility(userAvatarBg, GONE);
                    UIUtils.setViewVisibility(vipBadge, GONE);
                }
            }
        });
    }

    private void onViewsBound() {
    }

    /**
     * This is false when login is disabled, when the server settings or their common settings are
     * still null, when the server flag is off, or when the brand disables VIP.
     */
    boolean isVipSupported() {
        return HostBuildUtils.isEnableLogin()
                && ServerSettingManager.getInstance().getServerSetting() != null
                && ServerSettingManager.getInstance().getServerSetting().getCommonSettings() != null
                && ServerSettingManager.getInstance().getServerSetting().getCommonSettings().mSupportLvideoVip
                && !BrandUtils.isVipDisabled();
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View finalFocus;
        if (direction == FOCUS_LEFT || direction == FOCUS_RIGHT) {
            finalFocus = FocusFinder.getInstance().findNextFocus(this, focused, direction);
            if (finalFocus == null) {
                finalFocus = focused;
            }
        } else {
            finalFocus = super.focusSearch(focused, direction);
        }
        // This edge case covers a focus that would not move or would land on a hidden view.
        // Horizontal and upward moves hand the focused view to the FocusUtils edge handlers and
        // still return the found result, while downward moves go to focusDownView.
        if (focused != null && (finalFocus == null || focused == finalFocus || finalFocus.getVisibility() != VISIBLE)) {
            if (direction == FOCUS_LEFT || direction == FOCUS_RIGHT) {
                FocusUtils.handleHorizontalEdge(focused);
            }
            if (direction == FOCUS_UP) {
                FocusUtils.handleUpEdge(focused);
            }
            if (direction == FOCUS_DOWN) {
                finalFocus = focusDownView;
            }
        }
        // A visible EmptyView is never a downward target, so downward focus is redirected to
        // focusDownView instead.
        if ((finalFocus instanceof EmptyView) && finalFocus.getVisibility() == VISIBLE) {
            if (direction == FOCUS_DOWN) {
                finalFocus = focusDownView;
            }
        }
        return finalFocus;
    }

    public void setFocusDownView(CommonButton focusDownView) {
        this.focusDownView = focusDownView;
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
        return btnLogin;
    }

    public CommonButton getBtnTopEntrance() {
        return btnTopEntrance;
    }

    public AsyncImageView getBtnMineUserAvatar() {
        return userAvatar;
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        if (btnLogin != null && btnLogin.getVisibility() == VISIBLE && btnLogin.isFocusable()) {
            btnLogin.requestFocus();
            return true;
        }
        if (btnSearch != null && btnSearch.getVisibility() == VISIBLE && btnSearch.isFocusable()) {
            btnSearch.requestFocus();
            return true;
        }
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-reads the context once attached, so the click handlers start activities from the
        // context the view is currently attached under.
        context = getContext();
        if (accountListener != null) {
            // Removing before adding keeps the listener registered exactly once, even if it was
            // still registered from updateLoginState or an earlier attach.
            BDAccountDelegate.instance(getContext()).removeListener(accountListener);
            BDAccountDelegate.instance(getContext()).addListener(accountListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The account listener is dropped while the view is off screen. A listener created earlier
        // is added back on the next attach.
        if (accountListener != null) {
            BDAccountDelegate.instance(getContext()).removeListener(accountListener);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Must be called by the owner, because detaching the view does not remove the VIP listener
     * added in initViews.
     */
    public void unregisterVipListener() {
        if (vipService != null) {
            vipService.removeVipChangeListener(vipChangeListenerRef);
        }
    }

    /**
     * Restyles the home, mine, search and login buttons with the VIP style and text colours. The
     * top-entrance button is left as it is.
     */
    public void applyVipTheme() {
        ColorStateList normal = ResourcesKt.getResColorStateList(R.color.selector_vip_text_focused_50);
        btnHome.applyVipStyle();
        btnHome.setTextColor(normal);
        btnMine.applyVipStyle();
        btnMine.setTextColor(normal);
        btnSearch.applyVipStyle();
        btnSearch.setTextColor(normal);
        btnLogin.applyVipStyle();
        btnLogin.setTextColor(normal);
        // The login button uses its own focus colour, and applyNormalTheme sets it back to
        // black_6.
        btnLogin.setFocusColor(ResourcesKt.getResColor(R.color.white_20));
    }

    public void applyNormalTheme() {
        ColorStateList normal = ResourcesKt.getResColorStateList(R.drawable.top_text_seletor);
        btnHome.applyNormalStyle();
        btnHome.setTextColor(normal);
        btnMine.applyNormalStyle();
        btnMine.setTextColor(normal);
        btnSearch.applyNormalStyle();
        btnSearch.setTextColor(normal);
        btnLogin.applyNormalStyle();
        btnLogin.setTextColor(normal);
        btnLogin.setFocusColor(ResourcesKt.getResColor(R.color.black_6));
    }

    /**
     * Adds vip_status when the VIP service is available. A null param, a missing service or a
     * failed put leaves the object without that field, and nothing is thrown.
     */
    void putVipStatus(JSONObject param) {
        if (param == null) {
            return;
        }
        if (vipService != null) {
            try {
                param.put("vip_status", vipService.getVipStatus());
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Walks service, VIP info and user VIP info in turn, and a null at any step means not a VIP.
     */
    boolean isUserVip() {
        if (vipService != null) {
            VipInfo vipInfo = vipService.getVipInfo();
            if (vipInfo != null) {
                UserVipInfo userVipInfo = vipInfo.getUserVipInfo();
                if (userVipInfo != null) {
                    return userVipInfo.isVip();
                }
            }
        }
        return false;
    }
}
