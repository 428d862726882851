/*
 * Shows the Mine tab's account block: avatar, user name and sub-line, a VIP badge and background,
 * a login/account button and a mode button, all redrawn from account, VIP and user-info state. The
 * constructor inflates the layout, wires the buttons and subscribes to VIP changes, then calls
 * updateLoginState(false). That call either installs an account event listener and fills the
 * signed-in views, or resets everything to the signed-out prompt. updateLoggedInView fetches user
 * info asynchronously, lays out the two buttons through updateButtonLayout and picks VIP styling
 * and margins. The static name and avatar caches are shared by all instances, so a new view can
 * show the last user before the request returns; release() and releaseBubble() drop the VIP
 * listener and the bubble bitmap, and nothing in this class calls them.
 */
package com.alvabex.tv.plugin.mine.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.sdk.account.api.BDAccountEvent;
import com.bytedance.sdk.account.api.x30_b;
import com.bytedance.sdk.account.impl.BDAccountDelegate;
import com.alvabex.hostcommon.proxy.utils.HostBuildUtils;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.app.framework.app.AppStateUtils;
import com.alvabex.tv.plugin.app.framework.serversetting.ServerSettingManager;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.alvabex.tv.plugin.common.business.login.dybind.DyTokenManager;
import com.alvabex.tv.plugin.common.business.login.userinfo.UserInfoCallback;
import com.alvabex.tv.plugin.common.business.login.userinfo.UserInfoLoader;
import com.alvabex.tv.plugin.common.business.vip.listener.UserVipStatusListener;
import com.alvabex.tv.plugin.library.common.model.UserInfoBean;
import com.alvabex.tv.plugin.library.common.model.UserVipInfo;
import com.alvabex.tv.plugin.library.common.model.VipInfo;
import com.alvabex.tv.plugin.library.common.ui.ViewShakeHelper;
import com.alvabex.tv.plugin.library.common.utility.PersonalRecommendManager;
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView;
import com.alvabex.tv.plugin.library.common.widget.ButtonFrameLayout;
import com.alvabex.tv.plugin.library.common.widget.CommonButton;
import com.alvabex.tv.plugin.mine.AccountManageActivity;
import com.alvabex.tv.plugin.mine.functions.MineSettingScene;
import com.alvabex.tv.plugin.scene.TvSceneActivity;
import com.alvabex.tv.plugin.service.common.PlayerOverlayHost;
import com.alvabex.tv.plugin.service.login.LoginService;
import com.alvabex.tv.plugin.teenager.protocol.TeenagerService;
import com.alvabex.tv.plugin.ui.ResourcesKt;
import com.alvabex.tv.plugin.ui.VUIUtils;
import com.alvabex.tv.plugin.utils.ChannelUtils;
import com.alvabex.tv.plugin.utils.SharedPrefHelper;
import com.alvabex.utility.ContextUtils;
import com.alvabex.utility.JsonUtils2;

import java.lang.ref.WeakReference;

public class MineLoginView extends ButtonFrameLayout {
    AsyncImageView avatarView;
    MineLinearGradientTextView userNameView;
    private ImageView vipIconView;
    TextView subUserNameView;
    private ImageView userBgView;
    private CommonButton loginButton;
    private CommonButton teenagerButton;
    private View rootView;
    private Bitmap bubbleBitmap;
    /**
     * Obtained once at field init and may be null; isVipActive and release look it up again when
     * null, and release clears it.
     */
    private PlayerOverlayHost vipService = PluginServiceLocator.obtainService(PlayerOverlayHost.class);
    /**
     * Last VIP flag seen. It is seeded in initView from vipService and then changed only by
     * vipStatusListener when the reported value differs.
     */
    boolean isVip;
    private UserInfoLoader userInfoLoader = new UserInfoLoader();
    /**
     * Created the first time updateLoginState sees a() return true; the null check there keeps
     * repeat calls from registering a second instance.
     */
    private x30_b accountEventListener;

    //登录切换的时候用来存放上一次的用户信息，用来在网络请求前进行填充用的。
    static String cachedUserName = "";
    static String cachedAvatarUrl = "";
    /**
     * Read once when the instance is built and never updated here, so for the lifetime of this
     * view it fixes the logout versus account-manage label and which sub-line text is shown.
     */
    boolean isLoggedInMode = AppStateUtils.isLoggedIn();

    /**
     * Refreshes only when the reported flag differs from isVip, so repeated identical
     * notifications do nothing; passing true keeps the signed-out branch from pulling focus onto
     * the login button.
     */
    private UserVipStatusListener vipStatusListener = new UserVipStatusListener() {
        @Override
        public void onVipStatusChange(UserVipInfo userVipInfo) {
            if (userVipInfo != null && isVip != userVipInfo.isVip()) {
                isVip = userVipInfo.isVip();
                updateLoginState(true);
            }
        }
    };

    /**
     * Only this weak reference is handed to vipService; the strong reference is the
     * vipStatusListener field, which keeps the listener reachable until release() clears it.
     */
    private WeakReference<UserVipStatusListener> vipStatusListenerRef = new WeakReference<>(vipStatusListener);

    public MineLoginView(Context context) {
        this(context, null);
    }

    public MineLoginView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The block itself is not focusable; its buttons take focus. updateLoginState(false) runs last
     * because it needs the views found by initView, and with false a signed-out start moves focus
     * to the login button.
     */
    public MineLoginView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFocusable(false);
        setShowFocusLight(true);
        setIgnoreAni(true);
        initView(context);
        updateLoginState(false);
    }

    private void initView(Context context) {
        // Inflating with this as root attaches the layout to this view, so the lookups below
        // search this view's own children.
        rootView = LayoutInflater.from(context).inflate(R.layout.mine_layout_login_block, this);
        avatarView = rootView.findViewById(R.id.iv_mine_icon);
        userNameView = rootView.findViewById(R.id.tv_user_name);
        vipIconView = rootView.findViewById(R.id.icon_vip);
        subUserNameView = rootView.findViewById(R.id.tv_sub_user_name);
        userBgView = rootView.findViewById(R.id.iv_user_bg);
        loginButton = rootView.findViewById(R.id.btn_login);
        loginButton.setShowShadow(true);
        loginButton.setFocusableInTouchMode(true);
        loginButton.setDescFocusBold(true);
        loginButton.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Forwards the button's focus change to the parent class's onFocusChanged, so the
                // whole block reacts to focus while staying non-focusable itself.
                MineLoginView.super.onFocusChanged(hasFocus, 0, null);
            }
        });
        loginButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Signed out the button opens the sign-in; signed in it is the account management entry.
                if (!BDAccountDelegate.instance(getContext()).a()) {
                    // Sign-in is started with a JSON extra naming the mine tab top as the entry
                    // point.
                    PluginServiceLocator.obtainService(LoginService.class).startLoginInView(getContext(),
                            JsonUtils2.buildJson("from", "mine_tab", "enter_from", "mine_tab_top"), false, null, null);
                } else {
                    getContext().startActivity(new Intent(getContext(), AccountManageActivity.class));
                }
            }
        });
        teenagerButton = rootView.findViewById(R.id.btn_teenager_button);
        teenagerButton.setFocusableInTouchMode(true);
        teenagerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode switch dialog, as the top bar's button opens it.
                PluginServiceLocator.obtainService(TeenagerService.class)
                        .createPasswordDialog(ContextUtils.getActivity(getContext()), "mine_tab");
            }
        });

        // Without the service, isVip stays false and no VIP listener is registered, so VIP changes
        // will not refresh the block.
        if (vipService != null) {
            // 获取当前会员状态
            isVip = vipService.isFullScreen();
            vipService.setVipStateListener(vipStatusListenerRef);
        }
        // Must run after both buttons are found, since it reads and edits their layout params.
        updateButtonLayout();
    }

    /**
     * ignoreMoveFocus only matters on the signed-out branch, where false moves focus to the login
     * button; the signed-in branch may still move focus to the mode button inside
     * updateLoggedInView.
     */
    public void updateLoginState(boolean ignoreMoveFocus) {
        BDAccountDelegate bdAccountDelegate = BDAccountDelegate.instance(AbsPluginApplication.getInst());
        if (bdAccountDelegate.a()) {
            if (accountEventListener == null) {
                accountEventListener = new x30_b() {
                    @Override
                    public void onReceiveAccountEvent(BDAccountEvent bdAccountEvent) {
                        // Event type 0 redraws the whole signed-in view and type 1 only re-lays
                        // out the buttons; any other type is ignored.
                        int type = bdAccountEvent.type;
                        if (type == 0) {
                            updateLoggedInView();
                        } else if (type == 1) {
                            updateButtonLayout();
                        }
                    }
                };
                BDAccountDelegate.instance(getContext()).a(accountEventListener);
            }
            updateLoggedInView();
            // Even with true, updateBubble shows the bubble only when DyTokenManager reports no
            // available account.
            updateBubble(true);
        } else {
            // Writes an empty avatar URL under user_login_info on every signed-out refresh.
            SharedPrefHelper.getInstance().putString("user_login_info", "user_login_avatar_url", "");
            if (!ignoreMoveFocus) {
                loginButton.requestFocus();
            }
            loginButton.setDescString(getResources().getString(R.string.login_immediately));
            avatarView.setImageResource(R.drawable.icon_mine_login_user);
            userNameView.setTextColor(ResourcesKt.getResColor(R.color.white_70));
            userNameView.setText(R.string.login_to_sync_history);
            // The sign-in hint depends on whether personal recommendation is on.
            if (PersonalRecommendManager.INSTANCE.isPersonalRecommend()) {
                subUserNameView.setText(R.string.dy_scan_to_login_recommend);
            } else {
                subUserNameView.setText(R.string.dy_scan_to_login_content);
            }
            // The signed-out state never shows the VIP background or badge, whatever isVip holds.
            UIUtils.setViewVisibility(userBgView, View.GONE);
            UIUtils.setViewVisibility(vipIconView, View.GONE);
            updateBubble(false);
        }
    }

    /**
     * loadUserInfo returns before the request finishes, so the name and avatar here first come
     * from the static cache, and the callback overwrites them later.
     */
    void updateLoggedInView() {
        loadUserInfo();
        updateButtonLayout();
        if (isLoggedInMode) {
            loginButton.setDescString(getResources().getString(R.string.logout));
            // Focus moves to the mode button only when it is visible and the host activity's
            // current scene is not MineSettingScene; the cast assumes that activity is a
            // TvSceneActivity and throws otherwise.
            if (teenagerButton.getVisibility() == View.VISIBLE) {
                if (ContextUtils.getActivity(getContext()) != null
                        && !(((TvSceneActivity) ContextUtils.getActivity(getContext())).getCurrentScene() instanceof MineSettingScene)) {
                    teenagerButton.requestFocus();
                }
            }
        } else {
            loginButton.setDescString(getResources().getString(R.string.account_manage));
        }
        UIUtils.setViewVisibility(subUserNameView, View.VISIBLE);


        // VIP users get a gradient name and the badge and background; everyone else gets a plain
        // 70% white name with both hidden.
        if (isVipActive()) {
            userNameView.setGradientColors(getResources().getColor(R.color.ui_vip_bg_start_normal), getResources()
                    .getColor(R.color.ui_vip_bg_end_normal));
            userBgView.setImageDrawable(getResources().getDrawable(R.drawable.bg_mine_user_icon));
            UIUtils.setViewVisibility(userBgView, View.VISIBLE);
            UIUtils.setViewVisibility(vipIconView, View.VISIBLE);
        } else {
            userNameView.setTextColor(getResources().getColor(R.color.white_70));
            UIUtils.setViewVisibility(userBgView, View.GONE);
            UIUtils.setViewVisibility(vipIconView, View.GONE);
        }

        // Both branches set the same margins (name 18dp, badge 24dp, button 24dp from the bottom);
        // only the unbound branch also swaps the sub-line for a bind prompt, which loadUserInfo's
        // callback may overwrite later.
        if (isDyBound()) {
            ((RelativeLayout.LayoutParams) userNameView.getLayoutParams()).topMargin = VUIUtils.dp2px(18);
            ((RelativeLayout.LayoutParams) vipIconView.getLayoutParams()).topMargin = VUIUtils.dp2px(24);
            ((RelativeLayout.LayoutParams) loginButton.getLayoutParams()).bottomMargin = VUIUtils.dp2px(24);

        } else {
            UIUtils.setViewVisibility(subUserNameView, View.VISIBLE);
            if (PersonalRecommendManager.INSTANCE.isPersonalRecommend()) {
                subUserNameView.setText(R.string.dy_bind_recommend_better);

            } else {
                subUserNameView.setText(R.string.dy_bind_content_better);
            }

            ((RelativeLayout.LayoutParams) userNameView.getLayoutParams()).topMargin = VUIUtils.dp2px(18);
            ((RelativeLayout.LayoutParams) vipIconView.getLayoutParams()).topMargin = VUIUtils.dp2px(24);
            ((RelativeLayout.LayoutParams) loginButton.getLayoutParams()).bottomMargin = VUIUtils.dp2px(24);
        }
    }

    /**
     * Nothing changes unless both buttons carry margin layout params. Signed in with the mode
     * button shown, the mode button sits at the left edge and the login button moves 126dp right;
     * otherwise the login button sits at the left edge.
     */
    void updateButtonLayout() {
        if (loginButton.getLayoutParams() instanceof ViewGroup.MarginLayoutParams && teenagerButton.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            if (isLoggedInMode && BDAccountDelegate.instance(getContext()).a()) {
                // A visible mode button, or a channel that does not hide the mode entrance, keeps
                // the two-button layout; the mode button's left-focus target is itself, so the
                // left key stays on it.
                if (teenagerButton.getVisibility() == VISIBLE || !ChannelUtils.isTeenagerEntranceHidden()) {
                    ((ViewGroup.MarginLayoutParams) teenagerButton.getLayoutParams()).leftMargin = VUIUtils.dp2px(0);
                    ((ViewGroup.MarginLayoutParams) loginButton.getLayoutParams()).leftMargin = VUIUtils.dp2px(126);
                    teenagerButton.setNextFocusLeftId(R.id.btn_teenager_button);
                    teenagerButton.setNextFocusRightId(R.id.btn_login);
                    loginButton.setNextFocusLeftId(R.id.btn_teenager_button);
                } else {
                    ((ViewGroup.MarginLayoutParams) loginButton.getLayoutParams()).leftMargin = VUIUtils.dp2px(0);
                    // With the mode button hidden, left focus from the login button stays on
                    // itself.
                    loginButton.setNextFocusLeftId(R.id.btn_login);
                }
            } else {
                // Outside signed-in mode the order flips: login button at 0dp, mode button 126dp
                // to its right, and left focus from either goes to the login button.
                loginButton.setNextFocusLeftId(R.id.btn_login);
                teenagerButton.setNextFocusLeftId(R.id.btn_login);
                teenagerButton.setNextFocusRightId(0);
                ViewShakeHelper.setDirectionalKeyListener(teenagerButton, false, false, false, false);
                ((ViewGroup.MarginLayoutParams) loginButton.getLayoutParams()).leftMargin = VUIUtils.dp2px(0);
                ((ViewGroup.MarginLayoutParams) teenagerButton.getLayoutParams()).leftMargin = VUIUtils.dp2px(126);
            }
        }
    }

    /**
     * Returns true only when the user VIP flag is set, the channel is not IPTV, the host enables
     * login and the server's common settings allow mSupportLvideoVip. Each null along the chain
     * gives false, since && stops at the first failed check.
     */
    private boolean isVipActive() {
        if (vipService == null) {
            vipService = PluginServiceLocator.obtainService(PlayerOverlayHost.class);
        }
        if (vipService == null) {
            return false;
        }
        VipInfo vipInfo = vipService.getVipInfo();
        return vipInfo != null && vipInfo.getUserVipInfo() != null && vipInfo.getUserVipInfo().isVip() && !ChannelUtils.isIptv()
                && HostBuildUtils.isEnableLogin() && ServerSettingManager.getInstance().getServerSetting() != null
                && ServerSettingManager.getInstance().getServerSetting().getCommonSettings() != null && ServerSettingManager.getInstance().getServerSetting().getCommonSettings().mSupportLvideoVip;
    }

    /**
     * Returns false whenever a() is false, without asking DyTokenManager.
     */
    boolean isDyBound() {
        if (BDAccountDelegate.instance(AbsPluginApplication.getInst()).a()) {
            return DyTokenManager.INSTANCE.isAccountAvailable();
        }
        return false;
    }

    /**
     * 加载用户信息
     */
    private void loadUserInfo() {
        // The cache is applied only when both name and avatar URL are non-empty; for example, a
        // cached name with an empty URL leaves the current views as they are.
        if (!TextUtils.isEmpty(cachedUserName) && !TextUtils.isEmpty(cachedAvatarUrl)) {
            userNameView.setText(cachedUserName);
            avatarView.setUrl(cachedAvatarUrl);
        }
        // The callback writes back into the static cache, so the next instance or refresh starts
        // from the latest values; a null result leaves views and cache unchanged.
        userInfoLoader.loadUserInfo(true, new UserInfoCallback() {
            @Override
            public void onLoadSuccess(UserInfoBean userInfo) {
                if (userInfo != null) {
                    cachedAvatarUrl = userInfo.getAvatarUrl();
                    cachedUserName = userInfo.getName();
                    userNameView.setText(cachedUserName);
                    // An empty URL falls back to the default user icon instead of loading nothing.
                    if (TextUtils.isEmpty(cachedAvatarUrl)) {
                        avatarView.setImageResource(R.drawable.icon_mine_login_user);
                    } else {
                        avatarView.setUrl(cachedAvatarUrl);
                    }
                    // isLoggedInMode is checked before binding, so in that mode the sub-line shows
                    // the unique id even when an account is bound.
                    if (isLoggedInMode) {
                        subUserNameView.setText(getResources().getString(R.string.dy_num_is) + userInfo.getUniqueId());
                    } else if (isDyBound()) {
                        subUserNameView.setText(getResources().getString(R.string.has_bind_dy_at) + userInfo.getName());
                    } else {
                        if (PersonalRecommendManager.INSTANCE.isPersonalRecommend()) {
                            subUserNameView.setText(R.string.dy_bind_recommend_better);
                        } else {
                            subUserNameView.setText(R.string.dy_bind_content_better);
                        }
                    }
                }
            }
        });
    }

    /**
     * needUpdate is a boxed Boolean, so passing null throws on unboxing. The bitmap is decoded and
     * attached only when none is held, so repeated show calls keep the first decoration; hiding
     * clears the decoration and the reference, and releaseBubble is the method that recycles.
     */
    public void updateBubble(Boolean needUpdate) {
        // show bubble
        if (needUpdate && !DyTokenManager.INSTANCE.isAccountAvailable()) {
            if (bubbleBitmap == null) {
                bubbleBitmap = BitmapFactory.decodeResource(AbsPluginApplication.getInst()
                        .getResources(), R.drawable.bubble_dy);
                loginButton.setBitmapDecoration(true, bubbleBitmap, VUIUtils.dp2px(48), VUIUtils.dp2px(20), VUIUtils.dp2px(8), VUIUtils.dp2px(23));
            }
        } else {
            // hide bubble
            bubbleBitmap = null;
            loginButton.setBitmapDecoration(false, null, 0, 0, 0, 0);
        }
    }

    /**
     * Recycles the held bitmap and nulls the field, so a later updateBubble(true) decodes a fresh
     * one.
     */
    public void releaseBubble() {
        if (bubbleBitmap != null) {
            bubbleBitmap.recycle();
            bubbleBitmap = null;
        }
    }

    /**
     * Looks the service up again if the field was cleared, so the same weak reference can still be
     * removed; afterwards the listener field is null, leaving the weak reference as the only link
     * to it.
     */
    public void release() {
        if (vipService == null) {
            vipService = PluginServiceLocator.obtainService(PlayerOverlayHost.class);
        }
        if (vipService != null) {
            vipService.removeVipStateListener(vipStatusListenerRef);
        }
        vipStatusListener = null;
        vipService = null;
    }
}
