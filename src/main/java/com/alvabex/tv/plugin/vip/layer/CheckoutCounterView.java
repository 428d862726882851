package com.alvabex.tv.plugin.vip.layer;

import com.alvabex.tv.plugin.utils.CheckoutCounterManager;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.sdk.account.api.BDAccountEvent;
import com.bytedance.sdk.account.impl.BDAccountDelegate;
import com.alvabex.hostcommon.proxy.utils.ActivityStack;
import com.alvabex.hostcommon.proxy.utils.ToastUtils;
import com.alvabex.hostcommon.proxy.utils.XGBoeProxyHelper;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.alvabex.tv.plugin.common.business.ad.incentive.IncentiveAdQrcodeSource;
import com.alvabex.tv.plugin.common.business.ad.incentive.IncentiveAdSource;
import com.alvabex.tv.plugin.common.business.ad.incentive.IncentiveAdStatus;
import com.alvabex.tv.plugin.common.business.ad.incentive.IncentiveAdTaskDoneEvent;
import com.alvabex.tv.plugin.common.business.longvideo.check.IptvPurchaseChecker;
import com.alvabex.tv.plugin.common.business.longvideo.event.PurchaseSuccessEvent;
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType;
import com.alvabex.tv.plugin.common.business.vip.event.CheckCounterDismissEvent;
import com.alvabex.tv.plugin.common.business.vip.event.LoginCauseVideoCommodityChangeEvent;
import com.alvabex.tv.plugin.common.business.vip.listener.UserVipStatusListener;
import com.alvabex.tv.plugin.common.business.vip.listener.VipInfoListener;
import com.alvabex.tv.plugin.common.business.login.userinfo.UserInfoCallback;
import com.alvabex.tv.plugin.common.business.login.userinfo.UserInfoLoader;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.library.common.model.Album;
import com.alvabex.tv.plugin.library.common.model.Commodity;
import com.alvabex.tv.plugin.library.common.model.CoverListBean;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.library.common.model.UserInfoBean;
import com.alvabex.tv.plugin.library.common.model.UserVipInfo;
import com.alvabex.tv.plugin.library.common.model.VipInfo;
import com.alvabex.tv.plugin.library.common.utility.AlbumAttributeUtils;
import com.alvabex.utility.CollectionUtils2;
import com.alvabex.tv.plugin.library.common.utility.ObserverRegistry;
import com.alvabex.tv.plugin.library.common.utility.log.FontCache;
import com.alvabex.tv.plugin.library.common.ui.animation.SlideFadeAnimator;
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView;
import com.alvabex.tv.plugin.library.common.widget.GradientSpan;
import com.alvabex.tv.plugin.library.common.widget.LinearGradientTextView;
import com.alvabex.tv.plugin.pop.protocol.PopViewItem;
import com.alvabex.tv.plugin.pop.protocol.PopViewManager;
import com.alvabex.tv.plugin.pop.protocol.PopViewPriority;
import com.alvabex.tv.plugin.pop.protocol.PopViewStrategy;
import com.alvabex.tv.plugin.service.ad.AdService;
import com.alvabex.tv.plugin.service.ad.layer.AdLayerController;
import com.alvabex.tv.plugin.service.ad.layer.ScanListener;
import com.alvabex.tv.plugin.service.ad.layer.TimeListener;
import com.alvabex.tv.plugin.service.login.LoginService;
import com.alvabex.tv.plugin.service.login2.SceneKeyHandler;
import com.alvabex.tv.plugin.service.longvideo.LongVideoService;
import com.alvabex.tv.plugin.service.mine.IMineService;
import com.alvabex.tv.plugin.service.mine.benchmark.MineBenchMarkManager;
import com.alvabex.tv.plugin.service.urlopen.UrlOpener;
import com.alvabex.tv.plugin.tvbase.common.utils.AsyncQrCodeLoader;
import com.alvabex.tv.plugin.ui.ResourcesKt;
import com.alvabex.tv.plugin.ui.VUIUtils;
import com.alvabex.tv.plugin.vip.adapter.CommodityAdapter;
import com.alvabex.tv.plugin.vip.callback.CommodityCallback;
import com.alvabex.tv.plugin.vip.checkout.CommodityQrCodeHelper;
import com.alvabex.tv.plugin.vip.checkout.GlobalViewUtils;
import com.alvabex.tv.plugin.vip.checkout.PurchaseTracker;
import com.alvabex.tv.plugin.vip.checkout.VipStatusManager;
import com.alvabex.tv.plugin.vip.presenter.VideoCommodityPresenter;
import com.alvabex.tv.plugin.vip.purchase.PurchaseSuccessView;
import com.alvabex.tv.plugin.vip.purchase.VipPurchaseSuccessView;
import com.alvabex.tv.plugin.vip.response.CommodityResponse;
import com.alvabex.tv.plugin.widget.ShadowRelativeLayout;
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView;
import com.alvabex.tv.plugin.widget.recyclerview.TvLinearLayoutManager;
import com.alvabex.utility.GlobalHandler;
import com.alvabex.utility.JsonUtils2;
import com.alvabex.utility.ContextUtils;
import com.ss.android.videoshop.command.BaseLayerCommand;
import com.ss.android.videoshop.context.VideoContext;
import com.ss.android.videoshop.entity.PlayEntity;
import com.ss.android.videoshop.event.CommonLayerEvent;
import com.ss.android.videoshop.layer.stub.BaseVideoLayer;
import com.ss.android.videoshop.mediaview.SimpleMediaView;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Implements the vip.purchase CommodityCallback, whose onCommoditiesLoaded receives the list, and
 * PopViewItem so PopViewManager can schedule it; the imported vip.callback CommodityCallback is a
 * different type, used for the QR flow callbacks held in refreshCallback and
 * pendingPurchaseCallback.
 */
public class CheckoutCounterView extends RelativeLayout implements com.alvabex.tv.plugin.vip.purchase.CommodityCallback, PopViewItem {

    private View priceLayout;

    /**
     * Bound to the same tv_pay_des id as payDesView, so it is the same view; it is hidden together
     * with priceLayout while the ad QR code is shown and made visible again by loadPaymentQrCode.
     */
    private View payDesLayout;

    /**
     * Loaded in setupViews before initQrCodeViews, which applies it to the price views only when
     * loading returned non-null.
     */
    private Typeface typeface;

    private ImageView bgImageView;
    private LinearGradientTextView topDesView;
    private ViewGroup videoInfoLayout;
    private AsyncImageView videoCoverView;
    private TextView videoTitleView;
    private TextView videoRightView;
    private TextView priceView;
    private TextView priceIconView;
    private TextView payDesView;
    /**
     * Created lazily in refreshPurchaseQr and kept here because CommodityQrCodeHelper only
     * receives a WeakReference to it; cleared in release().
     */
    private CommodityCallback refreshCallback;
    private TvLinearLayoutManager layoutManager;

    /**
     * Moves the laser view over the QR code; started whenever a QR image is shown and cancelled
     * when a new one starts loading or focus moves to the login button or agreement.
     */
    SlideFadeAnimator laserAnimator;
    CommodityAdapter commodityAdapter;
    View laserView;

    /**
     * Last focused descendant, recorded by requestChildFocus and tried first by requestFocus so
     * focus comes back to the same item.
     */
    private View focusedChild;
    int viewType;
    String source;
    private PurchaseSuccessView purchaseSuccessView;
    private VipPurchaseSuccessView vipSuccessView;
    /**
     * Holds the only strong reference to the current purchase callback, since startQrCodeFlow
     * receives it through a WeakReference; each loadPaymentQrCode replaces it, so the previous
     * flow's callback becomes collectable.
     */
    private CommodityCallback pendingPurchaseCallback;
    /**
     * Registered in initUserInfo only when a() was false at setup, and unregistered in release().
     */
    private com.bytedance.sdk.account.api.x30_b accountListener;
    /**
     * QR border width applied while a commodity or the ad header is active; the list's key handler
     * sets the border to 0 when focus leaves upward or downward.
     */
    int borderWidth = VUIUtils.dp2px(3);

    /**
     * Set by the agreement click listener; onResume uses it to put focus back on the agreement
     * after 500 ms and then clears it.
     */
    boolean agreementClicked;
    /**
     * Set in onPause unless the agreement or login flow is open, since those restore their own
     * focus; onResume then refocuses this view if it lost focus.
     */
    boolean restoreFocusOnResume;

    /**
     * Reacts to VIP status changes: user info is always refreshed, and when a() now passes but the
     * panel opened with isLoggedIn false, the panel reloads once, guarded by loginHandled. The VIP
     * type reuses the cached VipInfo list with isLoggedInAfterStateChange true; other types go
     * through refreshPurchaseQr.
     */
    private UserVipStatusListener vipStatusListener = new UserVipStatusListener() {
        @Override
        public void onVipStatusChange(UserVipInfo info) {
            refreshUserInfo();
            if (viewType == 1) {
                VipInfo vipInfo = VipStatusManager.getVipInfo();
                if (vipInfo != null && !loginHandled && BDAccountDelegate.instance(AbsPluginApplication.getInst()).a() && !isLoggedIn) {
                    loginHandled = true;
                    onCommoditiesLoaded(viewType, vipInfo.getVipCommodityList(), true);
                }
            } else {
                if (!loginHandled && BDAccountDelegate.instance(AbsPluginApplication.getInst()).a() && !isLoggedIn) {
                    refreshPurchaseQr();
                    loginHandled = true;
                }
            }
        }
    };
    /**
     * VipStatusManager gets only this weak wrapper, so the listener lives as long as the strong
     * field above, that is as long as this view.
     */
    private WeakReference weakVipStatusListener = new WeakReference<>(vipStatusListener);

    /**
     * Row heights and spacing used by setLayoutHeight to size the list for one, two or three
     * visible rows.
     */
    private final int videoItemHeight = VUIUtils.dp2px(74);
    private final int vipItemHeight  = VUIUtils.dp2px(86);
    private final int itemSpacing = VUIUtils.dp2px(18);

    private LifecycleObserver lifecycleObserver;

    /**
     * The a() result taken at construction and again in show(); it is not updated afterwards, so
     * comparing it with a fresh a() call tells whether that state changed while the panel was
     * open.
     */
    boolean isLoggedIn = BDAccountDelegate.instance(AbsPluginApplication.getInst()).a();

    /***
     * 离开页面时未登录，返回后需要重新加载二维码
     */
    boolean needsCommodityRefresh = false;
    /**
     * Created lazily for viewType 2 in loadCommodities or refreshPurchaseQr and reused by both.
     */
    VideoCommodityPresenter presenter;

    /**
     * Stays -1 until setupViews records the open time; onPurchaseSuccess subtracts it to report
     * how long the purchase took.
     */
    private long loadStartTime = -1;

    StreamBean streamBean;
    /**
     * Back or ESC closes the panel only on an ACTION_UP that follows an ACTION_DOWN seen by this
     * view, so a key-up whose key-down went elsewhere does not close it.
     */
    private boolean keyDownTracked = false;
    /**
     * Last commodity clicked; used to reload its QR code after returning from another page or
     * after the account event fires.
     */
    Commodity selectedCommodity = null;

    private View returnFocusView = null;
    /**
     * Set by onPurchaseSuccess before dismiss, so the delayed check in resumeVideoAfterClose can
     * skip restarting playback after a purchase.
     */
    boolean purchased = false;


    View incentiveAdHeaderView = null;
    View incentiveAdView = null;
    /**
     * Cached ad QR URL; once set, getAdQrcode replays it to the listener instead of binding the ad
     * again.
     */
    String qrcodeUrl = null;
    /**
     * Guards getAdQrcode against overlapping requests; cleared when an ad QR code arrives and by
     * loadPaymentQrCode.
     */
    boolean qrcodeLoading = false;
    AdLayerController incentiveAdController;
    ScanListener iadQrcodeListener;

    ViewGroup loginUserInfoLayout;
    TextView userNameView;
    /**
     * Set when the login button is clicked; onResume clears it and decides where focus goes after
     * the login page returns.
     */
    boolean loginClicked;
    ImageView userBgView;
    /**
     * Starts equal to isLoggedIn in show(), so the VIP listener reloads only for a panel opened
     * while a() was false, and only once.
     */
    boolean loginHandled;
    TextView agreementView;
    ShadowRelativeLayout qrCodeLayout;
    AsyncImageView qrCodeView;
    View qrLoadingBg;
    ImageView qrLoadingView;
    TextView qrErrorHint;
    ObjectAnimator loadingAnimator;
    LoginService loginService;
    Button loginButton;
    AsyncImageView userAvatarView;
    CommonRecyclerView commodityList;

    /**
     * Tracking values set through setEntrance; for the VIP type, page-show reporting runs
     * synchronously inside show(), so they must be set before show() to be included there.
     */
    private String entrance = "";
    private int adStatus = IncentiveAdStatus.UNKNOWN.ordinal();

    /**
     * Obtained once in the constructor and used to open the agreement page.
     */
    final UrlOpener routerService;

    /**
     * Read in dismiss(); while a benchmark runs, the panel does not resume the video.
     */
    private MineBenchMarkManager benchMarkManager;

    /**
     * Order matters: source and viewType are stored before setupViews because
     * refreshTopDescription and initCommodityList read them, and loginHandled is set from the
     * fresh isLoggedIn before loading, so a later login is detected as a change. Focus goes to the
     * list right away, and playback is paused last through a delayed check.
     */
    public void show(int viewType, String source, final StreamBean streamBean, View returnFocusView) {
        this.returnFocusView = returnFocusView;
        this.source = source;
        this.viewType = viewType;
        isLoggedIn = BDAccountDelegate.instance(AbsPluginApplication.getInst()).a();

        VipStatusManager.refreshVipInfo();

        setId(R.id.global_checkout_counter_container);
        setupViews(viewType, streamBean);
        registerLifecycleObserver();
        this.loginHandled = isLoggedIn;
        this.loadCommodities(viewType, streamBean);

        commodityList.requestFocus();

        pauseVideoOnShow();
    }

    /**
     * Only inflates the layout; every view field stays null until show() calls setupViews, so no
     * other method that touches views may run before show().
     */
    public CheckoutCounterView(Context context) {
        super(context);
        this.routerService = PluginServiceLocator.obtainService(UrlOpener.class);
        this.benchMarkManager = PluginServiceLocator.obtainService(IMineService.class).getBenchMarkManager();
        inflate(getContext(), R.layout.layout_checkout_counter, this);
    }

    /**
     * streamBean is stored first because initVideoInfo, refreshTopDescription and the agreement
     * click handler read the field, and the typeface is loaded before initQrCodeViews applies it.
     * Any open login view is dismissed and a checkout event is reported once the views are ready.
     */
    private void setupViews(int viewType, StreamBean streamBean) {
        this.streamBean = streamBean;
        typeface = FontCache.loadTypeface(getContext(), "byte_number_bold.ttf");
        initVideoInfo(viewType, streamBean);
        initUserInfo();
        initCommodityList();
        initBackground();
        initAgreementView();
        initQrCodeViews();
        loadStartTime = SystemClock.elapsedRealtime();
        PluginServiceLocator.obtainService(LoginService.class).dismissLogin();
        PurchaseTracker.reportCheckoutFeEvent(this.streamBean);
    }

    public void setEntrance(String entrance, int status) {
        this.entrance = entrance;
        this.adStatus = status;
    }

    /**
     * The observer is attached to the top activity and is built only once per registration, so
     * repeated calls reuse the same instance; the instanceof test also rejects a null activity.
     */
    private void registerLifecycleObserver() {
        Activity activity = ActivityStack.getTopActivity();
        if (!(activity instanceof LifecycleOwner)) {
            return;
        }

        if (activity != null) {
            if (lifecycleObserver == null) {
                lifecycleObserver = new LifecycleObserver() {
                    // Does nothing while the panel is hidden. isInNextPage is true while the
                    // incentive-ad view is visible, which means the ad QR code rather than a
                    // payment QR code is on screen.
                    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
                    private void onResume() {
                        if (getVisibility() != VISIBLE)
                            return;
                        boolean isInNextPage = incentiveAdView != null && incentiveAdView.getVisibility() == VISIBLE;
                        // needsCommodityRefresh is set by onPause when a() was false; the payment
                        // QR code is requested again only outside the ad page, and
                        // loadPaymentQrCode ignores a null selectedCommodity.
                        if (!isInNextPage && !BDAccountDelegate.instance(getContext()).a() && needsCommodityRefresh) {
                            loadPaymentQrCode(selectedCommodity);
                        }

                        if (agreementClicked) {
                            // The 500 ms delay gives the returning activity time to settle before
                            // focus is moved back to the agreement link.
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    agreementView.requestFocus();
                                    agreementClicked = false;
                                }
                            }, 500);
                        }

                        if (loginClicked) {
                            loginClicked = false;
                            // After returning from the login page, focus goes back to the login
                            // button if a() is still false and the button is visible, otherwise to
                            // the commodity list; an already focused button is left alone.
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!BDAccountDelegate.instance(AbsPluginApplication.getInst())
                                                                       .a() &&
                                            loginButton != null && loginButton.getVisibility() ==
                                            VISIBLE) {
                                        if (loginButton.hasFocus())
                                            return;
                                        loginButton.requestFocus();
                                    } else
                                        commodityList.requestFocus();
                                }
                            }, 500);
                        }

                        if (restoreFocusOnResume) {
                            restoreFocusOnResume = false;
                            // Posted so the focus request runs after the resume pass has finished;
                            // it is skipped when something inside the panel already has focus.
                            if (!hasFocus()) {
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        requestFocus();
                                    }
                                });
                            }
                        }

                        VideoContext videoContext = VideoContext.findVideoContext(getContext());
                        // Re-enables focus mode on a full-screen player that may have lost it
                        // while another page was on top.
                        if (videoContext != null && videoContext.isFullScreen()) {
                            videoContext.setFocusModeState(true);
                        }
                        // Re-requests the ad QR code when the ad page is showing and no request is
                        // in flight.
                        if (!qrcodeLoading && isInNextPage)
                            getAdQrcode();
                    }

                    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                    private void onPause() {
                        // Marks the payment QR code for reloading and stops the helper's check
                        // task while a() is false, so polling does not continue while the activity
                        // is paused.
                        if (!BDAccountDelegate.instance(getContext()).a()) {
                            needsCommodityRefresh = true;
                            CommodityQrCodeHelper.endCheckTask("activity_pause");
                        }
                        if (incentiveAdController != null)
                            incentiveAdController.show();
                        // The agreement and login flows restore their own focus in onResume, so
                        // the general restore flag is set only outside them.
                        if (!agreementClicked && !loginClicked) {
                            restoreFocusOnResume = true;
                        }
                    }

                    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                    private void onDestroy() {
                        if (!BDAccountDelegate.instance(getContext()).a()) {
                            CommodityQrCodeHelper.endCheckTask("activity_destroy");
                        }
                    }
                };
            }
            ((LifecycleOwner)activity).getLifecycle().addObserver(lifecycleObserver);
        }
    }

    /**
     * Removal uses the activity of this view's context, while registration used the top activity;
     * the field is nulled so the next registration builds a new observer. Called from
     * onDetachedFromWindow.
     */
    public void unregisterLifecycleObserver() {
        if (lifecycleObserver == null) return;
        Activity activity = ContextUtils.getActivity(getContext());
        if (activity instanceof LifecycleOwner) {
            ((LifecycleOwner)activity).getLifecycle().removeObserver(lifecycleObserver);
        }
        lifecycleObserver = null;
    }


    /**
     * Binds the QR area, hides the loading and error overlays and prepares the rotating loading
     * spinner and the laser animator used by every QR state change.
     */
    private void initQrCodeViews() {
        qrCodeLayout = findViewById(R.id.layout_qr_code);
        qrCodeView = findViewById(R.id.iv_qr_code);
        priceView = findViewById(R.id.tv_price);
        priceIconView = findViewById(R.id.icon_price);
        payDesView = findViewById(R.id.tv_pay_des);
        qrLoadingBg = findViewById(R.id.iv_qr_code_loading_bg);
        qrLoadingView = findViewById(R.id.iv_qr_code_loading);
        qrErrorHint = findViewById(R.id.iv_qr_code_error_hint);
        priceLayout = findViewById(R.id.layout_price);
        payDesLayout = findViewById(R.id.tv_pay_des);

        UIUtils.setViewVisibility(qrLoadingBg, View.GONE);
        UIUtils.setViewVisibility(qrLoadingView, View.GONE);
        UIUtils.setViewVisibility(qrErrorHint, View.GONE);
        // Rotates the loading image from 0 to 360 degrees over 1000 ms and repeats without end; it
        // is started by the loading states.
        loadingAnimator = ObjectAnimator.ofFloat(qrLoadingView, "rotation", 0, 360);
        loadingAnimator.setDuration(1000);
        loadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
        loadingAnimator.setRepeatMode(-1);

        PluginSettings settings = PluginSettings.inst();

        // The scan hint text comes from PluginSettings rather than from the layout.
        payDesView.setText(settings.mCommodityQrCodeScanDesc.get());
        qrCodeLayout.setBorderColor(0xFFFFFFFE);

        if (typeface != null) {
            priceView.setTypeface(typeface);
            priceIconView.setTypeface(typeface);
        }

        laserView = findViewById(R.id.qr_code_laser);
        laserView.setTranslationY(0);
        laserAnimator = new SlideFadeAnimator(laserView);
        // The laser travels 179 dp, converted to pixels for the current display.
        laserAnimator.setTranslationDistance((int) UIUtils.dip2Px(getContext(), 179));
    }

    /**
     * Only the video type (viewType 2) binds and fills the cover, title and rights views; for
     * other types those fields stay null and the block is hidden.
     */
    private void initVideoInfo(int viewType, StreamBean streamBean) {
        videoInfoLayout = findViewById(R.id.video_info_layout);
        if (viewType == 2) {
            videoCoverView = findViewById(R.id.iv_video_cover);
            videoTitleView = findViewById(R.id.tv_video_title);
            videoRightView = findViewById(R.id.tv_video_commodity_right);
            setVideoInfo(streamBean);
            UIUtils.setViewVisibility(videoInfoLayout, View.VISIBLE);
        } else {
            UIUtils.setViewVisibility(videoInfoLayout, View.GONE);
        }
    }

    /**
     * Opens the agreement page through UrlOpener. With XGBoeProxyHelper enabled, the Boe schema
     * setting is opened unchanged; otherwise the Ppe schema gets query pairs appended, e.g. with
     * source "trial_over" and no stream the URL becomes the setting value followed by
     * &source=trial_over&vip_status= and the status. agreementClicked lets onResume refocus the
     * link on return.
     */
    private void initAgreementView() {
        agreementView = findViewById(R.id.tv_agreement);
        agreementView.setBackground(ResourcesKt.getDrawable(R.drawable.bg_agreement));
        agreementView.setClickable(true);
        agreementView.setOnClickListener(v -> {
            agreementClicked = true;
            if (XGBoeProxyHelper.isEnabled()) {
                routerService.tryOpenUrlWithExtras(getContext(), PluginSettings.inst().mLynxSchemaBoeAgreement.get(), new Bundle());
            } else {
                StringBuilder builder = new StringBuilder(PluginSettings.inst().mLynxSchemaPpeAgreement.get());
                builder.append("&").append("source").append("=").append(source);
                if (streamBean != null) {
                    builder.append("&").append("category_name").append("=").append(streamBean.businessModel.category_name);
                }
                builder.append("&").append("vip_status").append("=").append(VipStatusManager.getVipStatus());
                routerService.tryOpenUrlWithExtras(getContext(), builder.toString(), new Bundle());
            }
        });
        // The agreement text is drawn in fake bold only while it has focus.
        agreementView.setOnFocusChangeListener((v, hasFocus) -> agreementView.getPaint().setFakeBoldText(hasFocus));
    }

    /**
     * The login button is bound first because both branches below change its visibility. The
     * branch taken on a() decides the layout: when true, avatar and name show with a 30 dp top
     * margin; when false, the login button shows with 23 dp, and the account and VIP listeners are
     * registered so a later login can update the panel.
     */
    private void initUserInfo() {
        loginUserInfoLayout = findViewById(R.id.layout_login_user_info);
        userAvatarView = findViewById(R.id.iv_user);
        userNameView = findViewById(R.id.tv_user_name);
        topDesView = findViewById(R.id.tv_top_des);
        userBgView = findViewById(R.id.iv_user_bg);
        userBgView.setImageDrawable(ResourcesKt.getDrawable(R.drawable.checkcounter_bg_mine_user_icon));

        initLoginButton();

        refreshUserInfo();
        refreshTopDescription();

        if (BDAccountDelegate.instance(AbsPluginApplication.getInst()).a()) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) loginUserInfoLayout.getLayoutParams();
            lp.topMargin = VUIUtils.dp2px(30);
            UIUtils.setViewVisibility(loginUserInfoLayout, VISIBLE);
            UIUtils.setViewVisibility(userAvatarView, VISIBLE);
            UIUtils.setViewVisibility(userNameView, VISIBLE);
            UIUtils.setViewVisibility(loginButton, GONE);
        } else {
            if (accountListener == null) {
                accountListener = getAccountListener();
                // Registered only once per view because accountListener is checked first;
                // release() removes it.
                BDAccountDelegate.instance(AbsPluginApplication.getInst()).a(accountListener);
            }
            VipStatusManager.addVipStatusListener(weakVipStatusListener);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) loginUserInfoLayout.getLayoutParams();
            lp.topMargin = VUIUtils.dp2px(23);
            UIUtils.setViewVisibility(loginUserInfoLayout, VISIBLE);
            UIUtils.setViewVisibility(userAvatarView, GONE);
            UIUtils.setViewVisibility(userNameView, GONE);
            UIUtils.setViewVisibility(loginButton, VISIBLE);
        }
    }

    /**
     * The click handler is attached only when a() is false at setup; when true, the button is just
     * hidden.
     */
    private void initLoginButton() {
        loginButton = findViewById(R.id.btn_login);

        loginButton.setBackground(ResourcesKt.getDrawable(R.drawable.selector_vip_bg_focused_white12));
        if (!BDAccountDelegate.instance(AbsPluginApplication.getInst()).a()) {
            loginButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The payment check task is ended before the login page opens, and
                    // loginClicked is set afterwards so onResume can restore focus.
                    CommodityQrCodeHelper.endCheckTask("on_login_btn_click");
                    if (loginService == null)
                        loginService = PluginServiceLocator.obtainService(LoginService.class);
                    if (loginService != null)
                        loginService.startLoginInView(getContext().getApplicationContext(),
                            JsonUtils2.toJsonObject("from", "payment",
                                "enter_from", "payment",
                                "enter_method", "payment"), false, null, null);

                    loginClicked = true;
                }
            });
            UIUtils.setViewVisibility(loginButton, VISIBLE);
            loginButton.setOnFocusChangeListener((v, hasFocus) -> loginButton.getPaint().setFakeBoldText(hasFocus));
        } else {
            UIUtils.setViewVisibility(loginButton, GONE);
        }
    }

    /**
     * Returns on a null stream. The title prefers the album title and falls back to the stream
     * title when it is empty.
     */
    private void setVideoInfo(StreamBean streamBean) {
        if (streamBean == null)
            return;
        videoCoverView.setUrl(getCoverUrl(streamBean));
        if (!TextUtils.isEmpty(streamBean.businessModel.album_title)) {
            videoTitleView.setText(streamBean.businessModel.album_title);
        } else {
            videoTitleView.setText(streamBean.getTitle());
        }
        // The gradient covers characters 6 up to but not including 10 of the settings text, so
        // that text must be at least 10 characters long or setSpan throws.
        SpannableString spannableString = new SpannableString(PluginSettings.inst().mCheckCounterVideoRight.get());
        spannableString.setSpan(
            new GradientSpan(getResources().getColor(R.color.video_info_right_start_color), getResources().getColor(R.color.video_info_right_end_color), true), 6, 10,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        videoRightView.setText(spannableString);
    }

    /**
     * When a() is true, the avatar, VIP badge background and name are filled asynchronously from
     * UserInfoLoader and a null result changes nothing; when false, only the badge background is
     * hidden.
     */
    void refreshUserInfo() {
        boolean isLogin = BDAccountDelegate.instance(AbsPluginApplication.getInst()).a();
        Logger.e("dev_user", "setUserInfo , isLogin = " + isLogin);
        if (isLogin) {
            UserInfoLoader userInfoLoader = new UserInfoLoader();
            userInfoLoader.loadUserInfo(false, new UserInfoCallback() {
                @Override
                public void onLoadSuccess(UserInfoBean userInfo) {
                    if (userInfo != null) {
                        String authAvatarUrl = userInfo.getAvatarUrl();
                        userAvatarView.setUrl(authAvatarUrl);
                        // The badge background follows the cached VIP info at callback time, not
                        // the value at the time of the request.
                        if (isCurrentUserVip())
                            UIUtils.setViewVisibility(userBgView, VISIBLE);
                        else
                            UIUtils.setViewVisibility(userBgView, View.GONE);
                        userNameView.setText(userInfo.getName());
                    }
                }
            });

            Logger.e("dev_user", "setUserInfo , userName = " + BDAccountDelegate.instance(AbsPluginApplication.getInst()).e());
        } else {
            UIUtils.setViewVisibility(userBgView, GONE);
        }
    }

    /**
     * Picks the headline by source first, then by viewType and a(); source must be non-null here
     * because a switch on a null String throws NullPointerException. For example, source
     * "trial_over", viewType 1, a() true and a stream with isDisablePlayVideo set gives
     * mCheckCounterTopDesVipDisablePlayVideoLogin.
     */
    void refreshTopDescription() {
        boolean isLogin = BDAccountDelegate.instance(AbsPluginApplication.getInst()).a();
        // Resolution-related sources share one pair of texts regardless of viewType.
        switch (source) {
            case "xiaoai":
            case "clarity":
            case "clarity_setting":
                if (isLogin) {
                    topDesView.setText(PluginSettings.inst().mCheckCounterTopDesResolutionLogin.get());
                } else {
                    topDesView.setText(PluginSettings.inst().mCheckCounterTopDesResolutionNotLogin.get());
                }
                break;
            case "trial_over":
                //视频
                if (viewType == 2) {
                    if (isLogin) {
                        topDesView.setText(PluginSettings.inst().mCheckCounterTopDesVideoTrialCompleteLogin.get());
                    } else {
                        topDesView.setText(PluginSettings.inst().mCheckCounterTopDesVideoTrialCompleteNotLogin.get());
                    }
                } else {
                    // Non-video trial endings distinguish streams whose playback is disabled from
                    // ordinary trial completion.
                    if (isLogin) {
                        if (streamBean != null && streamBean.businessModel.isDisablePlayVideo) {
                            topDesView.setText(PluginSettings.inst().mCheckCounterTopDesVipDisablePlayVideoLogin.get());
                        } else
                            topDesView.setText(PluginSettings.inst().mCheckCounterTopDesVipTrialCompleteLogin.get());
                    } else {
                        if (streamBean != null && streamBean.businessModel.isDisablePlayVideo) {
                            topDesView.setText(PluginSettings.inst().mCheckCounterTopDesVipDisablePlayVideoNotLogin.get());
                        } else
                            topDesView.setText(PluginSettings.inst().mCheckCounterTopDesVipTrialCompleteNotLogin.get());
                    }
                }

                break;
            // Any other source falls through to the purchase texts by viewType; a viewType other
            // than 1 or 2 leaves the text unchanged.
            default:
                switch (viewType) {
                    case 1:
                        if (isLogin) {
                            if (isCurrentUserVip()) {
                                String expireTime = getExpireTime();
                                // A VIP user with no expiry value keeps whatever text was there
                                // before.
                                if (!TextUtils.isEmpty(expireTime))
                                    topDesView.setText("您已是会员，会员将于" + expireTime + "到期");
                            } else {
                                topDesView.setText(PluginSettings.inst().mCheckCounterTopDesVipPurchaseLogin.get());
                            }
                        } else {
                            topDesView.setText(PluginSettings.inst().mCheckCounterTopDesVipPurchaseNotLogin.get());
                        }
                        break;
                    case 2:
                        if (isLogin) {
                            if (isCurrentUserVip()) {
                                topDesView.setText(PluginSettings.inst().mCheckCounterTopDesVideoPurchaseVipLogin.get());
                            } else
                                topDesView.setText(PluginSettings.inst().mCheckCounterTopDesVideoPurchaseLogin.get());
                        } else {
                            topDesView.setText(PluginSettings.inst().mCheckCounterTopDesVideoPurchaseNotLogin.get());
                        }
                        break;
                }
        }
        // The gradient is applied after every branch, including those that set no text.
        topDesView.applyGradient(getResources().getColor(R.color.vip_tv_gradient_start_color),
            getResources().getColor(R.color.vip_tv_gradient_end_color), true);
    }

    /**
     * The background image depends on whether the top activity's player is full screen, immersive
     * or a custom channel, as decided by isFullScreenPlayback.
     */
    private void initBackground() {
        bgImageView = findViewById(R.id.layout_bg);
        if (isFullScreenPlayback()) {
            bgImageView.setImageDrawable(ResourcesKt.getDrawable(R.drawable.bg_check_counter_full_screen));
        } else {
            bgImageView.setImageDrawable(ResourcesKt.getDrawable(R.drawable.bg_check_counter_not_full_screen));
        }
    }

    /**
     * Reacts only to event type 0 when a() is also true: re-enables login, refreshes the user info
     * and headline, switches the header to the logged-in layout and, when a commodity is selected,
     * reloads its payment QR code 300 ms later before refocusing the list.
     */
    private com.bytedance.sdk.account.api.x30_b getAccountListener() {
        return new com.bytedance.sdk.account.api.x30_b() {
            @Override
            public void onReceiveAccountEvent(BDAccountEvent event) {
                if (event.type == 0 && BDAccountDelegate.instance(AbsPluginApplication.getInst()).a()) {
                    PluginServiceLocator.obtainService(LoginService.class).setLoginEnabled(true);
                    refreshUserInfo();
                    refreshTopDescription();

                    // The header layout is null-checked because the listener can fire after setup
                    // paths that never bound it.
                    if (loginUserInfoLayout != null) {
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) loginUserInfoLayout.getLayoutParams();
                        lp.topMargin = VUIUtils.dp2px(30);
                        UIUtils.setViewVisibility(loginUserInfoLayout, VISIBLE);
                        UIUtils.setViewVisibility(userAvatarView, VISIBLE);
                        UIUtils.setViewVisibility(userNameView, VISIBLE);
                        UIUtils.setViewVisibility(loginButton, GONE);
                        commodityList.requestFocus();
                    }

                    if (selectedCommodity != null) {
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadPaymentQrCode(selectedCommodity);
                                commodityList.requestFocus();
                            }
                        }, 300);
                    }
                }
            }
        };
    }

    /**
     * The video type pins focus to the top and caps the list at 168 dp; other types center the
     * focused row and pass -1 as the maximum height.
     */
    private void initCommodityList() {
        commodityList = findViewById(R.id.rv_commodity);
        layoutManager = new TvLinearLayoutManager(getContext(), 1, false);
        commodityList.setFocusOut(false, true, false, true);
        layoutManager.setItemPrefetchEnabled(false);
        commodityList.setLayoutManager(layoutManager);
        commodityList.setClipChildren(true);
        if (viewType == 2) {
            layoutManager.setFocusTop(true);
            commodityList.setMaxHeight(VUIUtils.dp2px(168));
        } else {
            layoutManager.setFocusCenter(true, true);
            commodityList.setMaxHeight(-1);
        }

        // Handles key-down only: DPAD_UP on layout position 0 moves focus to a visible login
        // button, DPAD_DOWN on the last row moves it to the agreement, turning off the QR border
        // and laser first. Both cases consume the key even when the target is hidden, so focus
        // cannot leave the list that way.
        commodityList.setOnDispatchKeyEvent(new CommonRecyclerView.OnDispatchKeyEvent() {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                // 焦点在首个商品时按上键移到登录按钮
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
                    View focusView = findFocus();
                    // indexOfChild returns -1 when the focused view is not a direct child of the
                    // list, e.g. when focus is elsewhere in the panel; the key is then left to
                    // default handling.
                    if (commodityList.indexOfChild(focusView) == -1)
                        return false;
                    if (commodityList.getChildLayoutPosition(focusView) != 0) {
                        return false;
                    }

                    if (loginButton != null && loginButton.getVisibility() == VISIBLE) {
                        qrCodeLayout.setBorderWidth(0);
                        UIUtils.setViewVisibility(laserView, View.GONE);
                        laserAnimator.cancelAnimation();
                        loginButton.requestFocus();
                    }
                    return true;
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // 焦点在最后一个商品时按下键移到协议
                    View focusView = findFocus();
                    if (commodityList.indexOfChild(focusView) == -1)
                        return false;
                    // The last row is headers plus commodities minus one: with one ad header and
                    // three commodities that is position 3.
                    if (commodityList.getChildLayoutPosition(focusView) != commodityAdapter.getHeadersCount() + commodityAdapter.getCommodityCount() - 1) {
                        return false;
                    }
                    if (agreementView != null && agreementView.getVisibility() == VISIBLE) {
                        qrCodeLayout.setBorderWidth(0);
                        UIUtils.setViewVisibility(laserView, View.GONE);
                        laserAnimator.cancelAnimation();
                        agreementView.requestFocus();
                    }
                    return true;
                }
                return false;
            }
        });
        // A click marks the commodity as selected, restores the QR border and loads its payment QR
        // code; it also makes the ad header focusable again, because refreshIncentiveAdHeader
        // disables it when it is not the default focus.
        commodityAdapter = new CommodityAdapter(getContext(), new CommodityAdapter.CommodityClickListener() {
            @Override
            public void onCommodityClick(Commodity commodity) {
                //开始加载二维码
                if (commodity != null) {
                    qrCodeLayout.setBorderWidth(borderWidth);
                    selectedCommodity = commodity;
                    loadPaymentQrCode(commodity);
                }
                if (incentiveAdHeaderView != null && !incentiveAdHeaderView.isFocusable()) {
                    incentiveAdHeaderView.setFocusable(true);
                }
            }
        }, viewType);
        commodityList.setAdapter(commodityAdapter);
    }

    /**
     * Adds or removes the ad header to match canShowAlbumAd, and is skipped entirely when the
     * panel itself was opened from an incentive ad. The controller and header view are created
     * once and reused; setRvData calls this before setting commodities, so header counts are
     * current when focus is placed.
     */
    private void refreshIncentiveAdHeader() {
        if ("incentive_ad".equals(source))
            return;
        if (incentiveAdController == null) {
            AdService adService = PluginServiceLocator.obtainService(AdService.class);
            if (adService != null)
                incentiveAdController = adService.getAdPlayerCallback();
        }
        if (incentiveAdController != null) {
            if (incentiveAdHeaderView == null)
                incentiveAdHeaderView = incentiveAdController.createDetailAdView(getContext(), (Album)null, streamBean);
            boolean canShow = incentiveAdController.canShowAlbumAd(null, streamBean);
            if (incentiveAdHeaderView != null && incentiveAdHeaderView.getParent() == null && canShow) {
                commodityAdapter.addHeader(incentiveAdHeaderView);
                // The header is already added, so the count includes it: with mIadOpt off and one
                // header, the position is 1 and the header is made non-focusable so initial focus
                // lands on the first commodity; with mIadOpt on and source "trial_over", it is 0
                // and the header keeps focus.
                int position = getDefaultFocusPosition();
                commodityList.setCurrentFocusPosition(position);
                if (position != 0) {
                    incentiveAdHeaderView.setFocusable(false);
                }
                incentiveAdHeaderView.setOnFocusChangeListener(new OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // Focusing the header switches the QR area to the ad QR code through
                        // onAdHeaderFocused.
                        if (hasFocus)
                            onAdHeaderFocused();
                    }
                });
                AdService adService = PluginServiceLocator.obtainService(AdService.class);
                adService.showIncentiveAd(IncentiveAdSource.PURCHASE_PAGE, streamBean);
            } else if (incentiveAdHeaderView != null && incentiveAdHeaderView.getParent() != null
                    && !canShow) {
                // Before the header is removed while focused, focus moves to the first commodity
                // so it does not get lost.
                if (incentiveAdHeaderView.hasFocus()) {
                    if (commodityList != null) {
                        commodityList.setCurrentFocusPosition(commodityAdapter.getHeadersCount());
                        commodityList.requestFocus();
                    }
                }

                commodityAdapter.removeHeader(incentiveAdHeaderView);
            }
        }
    }

    /**
     * Switches the QR area to ad mode: border on, loading state, ad view shown, then the ad QR
     * code requested.
     */
    void onAdHeaderFocused() {
        qrCodeLayout.setBorderWidth(borderWidth);
        showQrLoadingState();
        showIncentiveAdView();
        getAdQrcode();
    }

    /**
     * Same loading state as loadPaymentQrCode, but leaves price and description alone;
     * showIncentiveAdView hides them.
     */
    private void showQrLoadingState() {
        UIUtils.setViewVisibility(qrLoadingBg, View.VISIBLE);
        UIUtils.setViewVisibility(qrLoadingView, View.VISIBLE);
        UIUtils.setViewVisibility(qrErrorHint, View.GONE);
        if (loadingAnimator != null)
            loadingAnimator.start();

        UIUtils.setViewVisibility(laserView, View.GONE);
        laserAnimator.cancelAnimation();
    }

    /**
     * The ad view is created once by the controller and placed inside the QR layout below the QR
     * image. With mIadOpt enabled it stays hidden here and is shown later by
     * onQrCodeScannedWithType when it implements TimeListener.
     */
    private void showIncentiveAdView() {
        UIUtils.setViewVisibility(priceLayout, View.GONE);
        UIUtils.setViewVisibility(payDesLayout, View.GONE);
        if (incentiveAdView != null) {
            if (PluginSettings.inst().mIadOpt.enable()) {
                UIUtils.setViewVisibility(incentiveAdView, View.GONE);
            } else
                UIUtils.setViewVisibility(incentiveAdView, View.VISIBLE);
        } else if (incentiveAdController != null) {
            incentiveAdView = incentiveAdController.createAdView(getContext());
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.BELOW, qrCodeView.getId());
            qrCodeLayout.addView(incentiveAdView, lp);
            if (PluginSettings.inst().mIadOpt.enable()) {
                UIUtils.setViewVisibility(incentiveAdView, View.GONE);
            }
        }
    }

    /**
     * Needs incentiveAdController to be set. qrcodeLoading makes repeated focus or resume calls
     * no-ops until a code arrives, and cancelCheck stops payment checking while the ad code is
     * shown. With mIadOpt, the ad layer is shown with the cached URL; without a cached URL the ad
     * is bound; otherwise the cached URL is replayed straight to the listener.
     */
    void getAdQrcode() {
        if (qrcodeLoading)
            return;
        qrcodeLoading = true;
        CommodityQrCodeHelper.cancelCheck();
        if (PluginSettings.inst().mIadOpt.enable()) {
            if (iadQrcodeListener == null)
                iadQrcodeListener = getIadQrcodeListener();
            incentiveAdController.showIncentiveLayer(qrcodeUrl, iadQrcodeListener, IncentiveAdSource.PURCHASE_PAGE,
                    IncentiveAdQrcodeSource.PURCHASE_PAGE, incentiveAdController.getQrcodeStatus());
        } else  if (TextUtils.isEmpty(qrcodeUrl)) {
            if (iadQrcodeListener == null)
                iadQrcodeListener = getIadQrcodeListener();
            incentiveAdController.bindIncentiveAd(iadQrcodeListener, IncentiveAdSource.PURCHASE_PAGE, IncentiveAdQrcodeSource.PURCHASE_PAGE, incentiveAdController.getQrcodeStatus());
        } else {
            if (iadQrcodeListener == null)
                iadQrcodeListener = getIadQrcodeListener();
            iadQrcodeListener.onQrCodeScanned(qrcodeUrl);
        }
    }

    /**
     * One listener is created per view and reused across requests; dismiss and
     * onDetachedFromWindow drop it.
     */
    private ScanListener getIadQrcodeListener() {
        return new ScanListener() {
            @Override
            public void onPreviewSizeChanged(int width, int height) {
                // The width reported here is passed on to onTaskDone as its task type.
                onTaskDone(width);
            }

            @Override
            public void onQrCodeScanned(String result) {
                // Clearing qrcodeLoading first lets a later request run; the URL is cached for
                // replay and drawn at 202 by 202 dp.
                qrcodeLoading = false;
                qrcodeUrl = result;
                AsyncQrCodeLoader.load(qrCodeView, result, VUIUtils.dp2px(202), VUIUtils.dp2px(202));
                UIUtils.setViewVisibility(qrLoadingBg, View.GONE);
                UIUtils.setViewVisibility(qrLoadingView, View.GONE);
                UIUtils.setViewVisibility(qrErrorHint, View.GONE);
                UIUtils.setViewVisibility(laserView, View.VISIBLE);
                if (laserView != null)
                    laserView.setTranslationY(0);
                if (laserAnimator != null)
                    laserAnimator.startAnimation();

                if (incentiveAdController != null) {
                    // The listener is registered as the controller's sub-ad callback, and the ad
                    // service gets the controller's current QR status.
                    incentiveAdController.setSubAdCallback(iadQrcodeListener);
                    AdService adService = PluginServiceLocator.obtainService(AdService.class);
                    adService.updateIncentiveStatus(IncentiveAdSource.PURCHASE_PAGE, IncentiveAdQrcodeSource.PURCHASE_PAGE,
                            incentiveAdController.getQrcodeStatus());
                }
            }

            @Override
            public void onQrCodeScannedWithType(String url, int adSourceType) {
                onQrCodeScanned(url);
                // When the ad view implements TimeListener, it receives the ad source type and is
                // made visible, covering the mIadOpt case in which it was created hidden.
                if (incentiveAdView instanceof TimeListener)  {
                    ((TimeListener) incentiveAdView).setTime(adSourceType);
                    UIUtils.setViewVisibility(incentiveAdView, View.VISIBLE);
                }
            }

            // Posts a task-done event, shows a toast built from the task type and dismisses with
            // isResumePlayImmediate true, so dismiss does not resume the video itself.
            public void onTaskDone(int taskType) {
                com.ss.android.messagebus.MessageBus.post(new IncentiveAdTaskDoneEvent(taskType, IncentiveAdSource.PURCHASE_PAGE,
                        IncentiveAdQrcodeSource.PURCHASE_PAGE, incentiveAdController.getQrcodeStatus(), "CheckoutCounterView", true));
                if (incentiveAdController != null) {
                    ToastUtils.showCenterToast(AbsPluginApplication.getInst(), ResourcesKt.getResources()
                            .getString(R.string.iad_task_done_continue_play, taskType));
                }

                dismiss(true);
            }
        };
    }

    /**
     * Searches album covers, then long-video covers: in each list, the first entry with image
     * style 2 that has a large or medium URL wins, then the list's first entry; "" when nothing
     * matches. For example, album covers [style 1 with large A, style 2 with only medium B] return
     * B.
     */
    private String getCoverUrl(StreamBean streamBean) {
        if (!CollectionUtils2.isEmpty(streamBean.businessModel.albumCoverList)) {
            for (CoverListBean cover : streamBean.businessModel.albumCoverList) {
                if (cover.getImage_style() == 2) {
                    if (!CollectionUtils2.isEmpty(cover.getLarge_url_list()))
                        return cover.getLarge_url_list().get(0);
                    else if (!CollectionUtils2.isEmpty(cover.getMedium_url_list()))
                        return cover.getMedium_url_list().get(0);
                }
            }

            CoverListBean playlet_cover_list = streamBean.businessModel.albumCoverList.get(0);
            if (playlet_cover_list != null) {
                if (!CollectionUtils2.isEmpty(playlet_cover_list.getLarge_url_list()))
                    return playlet_cover_list.getLarge_url_list().get(0);
                else if (!CollectionUtils2.isEmpty(playlet_cover_list.getMedium_url_list()))
                    return playlet_cover_list.getMedium_url_list().get(0);
            }
        }
        if (!CollectionUtils2.isEmpty(streamBean.businessModel.longVideoCoverList)) {
            for (CoverListBean cover : streamBean.businessModel.longVideoCoverList) {
                if (cover.getImage_style() == 2) {
                    if (!CollectionUtils2.isEmpty(cover.getLarge_url_list()))
                        return cover.getLarge_url_list().get(0);
                    else if (!CollectionUtils2.isEmpty(cover.getMedium_url_list()))
                        return cover.getMedium_url_list().get(0);
                }
            }

            CoverListBean playlet_cover_list = streamBean.businessModel.longVideoCoverList.get(0);
            if (playlet_cover_list != null) {
                if (!CollectionUtils2.isEmpty(playlet_cover_list.getLarge_url_list()))
                    return playlet_cover_list.getLarge_url_list().get(0);
                else if (!CollectionUtils2.isEmpty(playlet_cover_list.getMedium_url_list()))
                    return playlet_cover_list.getMedium_url_list().get(0);
            }
        }
        return "";
    }

    /**
     * The video type asks VideoCommodityPresenter to load commodities; other types use the cached
     * VipInfo list directly and do nothing when no VipInfo is cached yet.
     */
    public void loadCommodities(int type, StreamBean streamBean) {
        if (type == 2) {
            //视频
            if (presenter == null)
                presenter = new VideoCommodityPresenter(this);
            presenter.loadCommodity(type, streamBean, isLoggedIn);
        } else {
            VipInfo vipInfo = VipStatusManager.getVipInfo();
            if (vipInfo != null)
                onCommoditiesLoaded(type, vipInfo.getVipCommodityList(), isLoggedIn);
        }
    }

    @Override
    public void onCommoditiesLoaded(int type, ArrayList<Commodity> commodities, boolean isLoggedInAfterStateChange) {
        if (CollectionUtils2.isEmpty(commodities)) {
            return;
        }
        if (!isLoggedInAfterStateChange || isLoggedIn) {
            PurchaseTracker.reportPurchasePageShow(this.streamBean, viewType, source, CollectionUtils2.get(commodities, 0), entrance, adStatus);
        }
        if (isLoggedInAfterStateChange) {
            PurchaseTracker.reportPurchasePageShowLoginStatus(this.streamBean, viewType, source, CollectionUtils2.get(commodities, 0));
        }

        // With mIadOpt disabled, the height is set before the list is filled; with it enabled, it
        // is set after setRvData so the header added there is counted.
        if (!PluginSettings.inst().mIadOpt.enable())
            setLayoutHeight(commodities);

        if (streamBean != null) {
            // Each commodity gets the album id, the Wasu flag and an access way from the attribute
            // bits: lv_attribute bit 2 gives "single", bit 18 gives "vip" or "vip_iptv", and bit 2
            // or 18 in lv_album_attribute gives "free"; otherwise the access way is left as
            // received.
            for (Commodity commodity : commodities) {
                commodity.setAlbumId(streamBean.businessModel.album_id);
                commodity.setWasuSdk(streamBean.isWasuSdk());
                if (AlbumAttributeUtils.hasAttributeBit2(Long.valueOf(streamBean.businessModel.lv_attribute))) {
                    commodity.setAccessWay("single");
                } else if (AlbumAttributeUtils.hasAttributeBit18(
                    Long.valueOf(streamBean.businessModel.lv_attribute))) {
                    commodity.setAccessWay(IptvPurchaseChecker.isIptvVipChannel() ? "vip_iptv" : "vip");
                } else if (AlbumAttributeUtils.hasAttributeBit2(Long.valueOf(streamBean.businessModel.lv_album_attribute))
                        || AlbumAttributeUtils.hasAttributeBit18(Long.valueOf(streamBean.businessModel.lv_album_attribute))) {
                    commodity.setAccessWay("free");
                }

            }
        }

        setRvData(commodities);

        if (PluginSettings.inst().mIadOpt.enable()) {
            setLayoutHeight(commodities);
        }

        // After a login change on a panel opened with isLoggedIn false, the video type clears the
        // stream's productId and posts the new product ids joined by commas, e.g. "a,b"; then, 50
        // ms later, focus is reset to the default position.
        if (isLoggedInAfterStateChange && !isLoggedIn) {
            if (viewType == 2) {
                if (streamBean != null) {
                    streamBean.businessModel.productId = null;
                }

                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < commodities.size(); i++) {
                    if (i == 0) {
                        builder.append(commodities.get(i).getProductId());
                    } else {
                        builder.append(",").append(commodities.get(i).getProductId());
                    }
                }
                com.ss.android.messagebus.MessageBus.post(new LoginCauseVideoCommodityChangeEvent(builder.toString()));
            }
            commodityList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    commodityList.clearFocus();
                    commodityList.setCurrentFocusPosition(getDefaultFocusPosition());
                    commodityList.requestFocus();
                }
            }, 50L);
        }
    }


    /**
     * Sizes the list for up to three visible rows plus 5% of one row. With dp2px mapping 1 dp to 1
     * px, three VIP commodities give 86*3 + 18*2 + 4 = 298, and one video commodity gives 74 + 3 =
     * 77. It returns early when the list's layout params are not RelativeLayout params.
     */
    private void setLayoutHeight(ArrayList<Commodity> commodities) {
        RelativeLayout.LayoutParams relativeLayoutParams = null;
        if (commodityList.getLayoutParams() instanceof RelativeLayout.LayoutParams)
            relativeLayoutParams = (LayoutParams) commodityList.getLayoutParams();
        if (relativeLayoutParams == null)
            return;
        int size = commodities.size();
        // Only with mIadOpt enabled are headers counted as rows.
        if (commodityAdapter != null && PluginSettings.inst().mIadOpt.enable()) {
            size += commodityAdapter.getHeadersCount();
        }
        if (viewType == 2) {
            int additionHeight = (int)(videoItemHeight * 0.05f);
            if (size == 1) {
                relativeLayoutParams.height = videoItemHeight + additionHeight;
            } else if (commodities.size() >= 2) {
                relativeLayoutParams.height = videoItemHeight * 2 + itemSpacing + additionHeight;
            }
        } else {
            int additionHeight = (int)(vipItemHeight * 0.05f);
            if (size == 1) {
                relativeLayoutParams.height = vipItemHeight + additionHeight;
            } else if (size == 2) {
                relativeLayoutParams.height = vipItemHeight * 2 + itemSpacing + additionHeight;
            } else {
                relativeLayoutParams.height = vipItemHeight * 3 + itemSpacing * 2 + additionHeight;
            }
        }
    }

    /**
     * The ad header is refreshed before commodities are set, so getDefaultFocusPosition sees the
     * final header count when focus is placed.
     */
    private void setRvData(ArrayList<Commodity> commodities) {
        if (CollectionUtils2.isEmpty(commodities))
            return;
        refreshIncentiveAdHeader();
        commodityAdapter.setCommodities(commodities);
        commodityList.setCurrentFocusPosition(getDefaultFocusPosition());
        commodityList.requestFocus();
    }

    /**
     * With mIadOpt enabled and source "trial_over", focus starts at position 0, the ad header when
     * present; otherwise at the first commodity after the headers, e.g. 1 with one header.
     */
    int getDefaultFocusPosition() {
        if (PluginSettings.inst().mIadOpt.enable()) {
            if ("trial_over".equals(source))
                return 0;
        }
        return commodityAdapter != null ? commodityAdapter.getHeadersCount() : 0;
    }

    public String getSource() {
        return source;
    }

    /**
     * Tears the panel down in a fixed order: playback resume is scheduled, the ad controller is
     * reset and dropped, both the top and previous activities' players are notified, the view is
     * removed and hidden, and release() then drops listeners before the manager is told.
     * removeView also triggers onDetachedFromWindow, which unregisters the lifecycle observer.
     */
    public void dismiss(boolean isResumePlayImmediate) {
        if (isCustomChannelPlayback()) {
            com.ss.android.messagebus.MessageBus.post(new CheckCounterDismissEvent());
        }
        // isResumePlayImmediate true means the caller handles playback itself; incentive_ad panels
        // and running benchmarks also leave playback alone.
        if (!isResumePlayImmediate && !"incentive_ad".equals(source) && !benchMarkManager.isBenchMarkRunning()) {
            resumeVideoAfterClose();
        }

        if (incentiveAdController != null) {
            incentiveAdController.hide();
            incentiveAdController.show();
            incentiveAdController = null;
        }
        iadQrcodeListener = null;
        VideoContext builtInContext = VideoContext.getVideoContext(ActivityStack.getTopActivity());
        VideoContext activeContext = VideoContext.getVideoContext(
            ActivityStack.getPreviousActivity(ActivityStack.getTopActivity()));
        if (laserAnimator != null) {
            UIUtils.setViewVisibility(laserView, View.GONE);
            laserAnimator.cancelAnimation();
        }

        ObserverRegistry.INSTANCE.notifyShow();
        // A released player also has focus mode turned off after the event.
        if (builtInContext != null) {
            builtInContext.notifyEvent(new CommonLayerEvent(10106));
            if (builtInContext.isReleased())
                builtInContext.setFocusModeState(false);
        }
        if (activeContext != null) {
            activeContext.notifyEvent(new CommonLayerEvent(10106));
            if (activeContext.isReleased())
                activeContext.setFocusModeState(false);
        }
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup)getParent()).removeView(this);
        }
        UIUtils.setViewVisibility(this, GONE);
        release();
        CheckoutCounterManager.notifyDismiss();
    }

    /**
     * Ends the payment check task, removes the account and VIP listeners and drops the strong
     * callback references, so any QR flow still running loses its target. With mUsePopViewManager
     * enabled, this view is passed to PopViewManager.show.
     */
    public void release() {
        CommodityQrCodeHelper.endCheckTask("exit_check_counter");
        CommodityQrCodeHelper.onLoginSucceeded();
        if (accountListener != null) {
            BDAccountDelegate.instance(AbsPluginApplication.getInst()).b(accountListener);
            accountListener = null;
        }
        VipStatusManager.removeVipStatusListener(weakVipStatusListener);
        pendingPurchaseCallback = null;
        refreshCallback = null;
        if (PluginSettings.inst().mUsePopViewManager.enable()) {
            PopViewManager popViewManager = PluginServiceLocator.obtainService(PopViewManager.class);
            if (popViewManager != null)
                popViewManager.show(this);
        }
    }

    /**
     * Switches the QR area back to payment mode: loading spinner on, laser and ad view off, price
     * and description visible. Resetting qrcodeLoading lets a later ad focus request a fresh ad
     * code, and the new callback replaces the one from any earlier commodity.
     */
    void loadPaymentQrCode(Commodity commodity) {
        if (commodity == null)
            return;
        UIUtils.setViewVisibility(qrLoadingBg, View.VISIBLE);
        UIUtils.setViewVisibility(qrLoadingView, View.VISIBLE);
        UIUtils.setViewVisibility(qrErrorHint, View.GONE);
        if (loadingAnimator != null)
            loadingAnimator.start();

        UIUtils.setViewVisibility(laserView, View.GONE);
        if (laserAnimator.isAnimating()) {
            laserAnimator.cancelAnimation();
        }

        UIUtils.setViewVisibility(priceLayout, View.VISIBLE);
        UIUtils.setViewVisibility(payDesLayout, View.VISIBLE);

        UIUtils.setViewVisibility(incentiveAdView, View.GONE);

        if (incentiveAdController != null) {
            incentiveAdController.hide();
            incentiveAdController.show();
        }

        qrcodeLoading = false;
        pendingPurchaseCallback = new CommodityPurchaseCallback(commodity, new WeakReference<>(this));
        CommodityQrCodeHelper.startQrCodeFlow(commodity,
            new WeakReference<CommodityCallback>(pendingPurchaseCallback), viewType, source, entrance, adStatus, false);
    }

    /**
     * purchased is set before dismiss so the delayed resume check sees it; dismiss is immediate
     * for feed_pay and pay_bar_click. In full-screen playback, a live player receives a
     * type-specific event followed by two common ones, while a released player gets the
     * purchase-success layer, created through LongVideoService if missing, attached for video and
     * removed for VIP. Otherwise a success view for the type is attached globally.
     */
    public void onPurchaseSuccess(Commodity commodity, CommodityResponse response) {
        purchased = true;

        dismiss("feed_pay".equals(source) || "pay_bar_click".equals(source));
        // The duration is measured from setupViews; it is meaningless if show() never ran, since
        // loadStartTime is then still -1.
        long duration = SystemClock.elapsedRealtime() - loadStartTime;
        PurchaseTracker.reportPurchaseSuccessStatus(streamBean, commodity, response, source, duration);
        PurchaseTracker.reportPurchaseSuccessPageShow(streamBean, commodity, response,
            viewType, source, duration, entrance, adStatus);

        VideoContext videoContext = VideoContext.getVideoContext(ActivityStack.getTopActivity());
        // 第一时间更新本地VipInfo
        VipStatusManager.refreshVipInfo();
        CheckoutCounterManager.notifyPurchaseStatusChange();
        if (isFullScreenPlayback()) {
            if (videoContext != null && !videoContext.isReleased()) {
                if (viewType == 2) {
                    videoContext.notifyEvent(new CommonLayerEvent(10109));
                } else if (viewType == 1) {
                    //会员
                    videoContext.notifyEvent(new CommonLayerEvent(10108));
                }
                videoContext.notifyEvent(new CommonLayerEvent(10004));
                videoContext.notifyEvent(new CommonLayerEvent(10103));
            } else if (videoContext != null && videoContext.isReleased()) {
                LongVideoService longVideoService = PluginServiceLocator.obtainService(LongVideoService.class);

                BaseVideoLayer purchaseSuccessLayer = videoContext.getLayer(IVideoLayerType.LAYER_TYPE_FULLSCREEN_PURCHASE_SUCCESS.ordinal());
                if (purchaseSuccessLayer == null) {
                    purchaseSuccessLayer = longVideoService.getOverlayLayer();
                    videoContext.addLayers(purchaseSuccessLayer);
                }
                if (viewType == 2) {
                    longVideoService.attachLayer(purchaseSuccessLayer);
                } else if (viewType == 1) {
                    //会员
                    longVideoService.removeLayer(purchaseSuccessLayer);
                }
            }
        } else {
            if (viewType == 2) {
                purchaseSuccessView = new PurchaseSuccessView(getContext(), commodity, streamBean, returnFocusView, response);
                GlobalViewUtils.attachPurchaseSuccessView(purchaseSuccessView);
            } else if (viewType == 1) {
                //会员
                vipSuccessView = new VipPurchaseSuccessView(getContext(), response.getExpireTime(), returnFocusView);
                GlobalViewUtils.attachPurchaseSuccessView(vipSuccessView);
            }
        }
    }

    /**
     * True when the top activity's player is full screen, its play entity bundle carries an
     * immersive StreamBean, or the bundle's is_custom_channel flag is set; false without a player.
     */
    private boolean isFullScreenPlayback() {
        VideoContext videoContext = VideoContext.getVideoContext(ActivityStack.getTopActivity());
        if (videoContext != null) {
            PlayEntity playEntity = videoContext.getPlayEntity();
            Bundle bundle = null;
            StreamBean streamBean = null;
            boolean isCustomChannel = false;
            if (playEntity != null) {
                bundle = playEntity.getBundle();
            }
            if (bundle != null) {
                streamBean = (StreamBean) bundle.getSerializable("streamBean");
                isCustomChannel = bundle.getBoolean("is_custom_channel", false);
            }
            return videoContext.isFullScreen() || (streamBean != null && streamBean.isImmersivePagePlay()) || isCustomChannel;
        }
        return false;
    }

    /**
     * Reads the bundle's isCustomChannel flag, a different key from the is_custom_channel flag
     * read by isFullScreenPlayback; false whenever the player, entity or bundle is missing.
     */
    private boolean isCustomChannelPlayback() {
        VideoContext videoContext = VideoContext.getVideoContext(ActivityStack.getTopActivity());
        if (videoContext != null) {
            PlayEntity playEntity = videoContext.getPlayEntity();
            if (playEntity != null) {
                Bundle bundle = playEntity.getBundle();
                if (bundle != null) {
                    return bundle.getBoolean("isCustomChannel", false);
                }
            }

        }
        return false;
    }

    /**
     * 拦截返回键和ESC键，抬起时关闭收银台
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back and ESC are consumed on both actions so they never reach the player; all other keys
        // reset the tracking flag and go to the default dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE || event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN)
                keyDownTracked = true;
            if (event.getAction() == KeyEvent.ACTION_UP && keyDownTracked) {
                // An immersive long-stream trial ending sends a command to the checkout layer
                // before closing.
                if (streamBean != null && streamBean.isImmersivePagePlay() && streamBean.businessModel.isInLongStream && "trial_over".equals(source)) {
                    VideoContext builtInContext = VideoContext.getVideoContext(ActivityStack.getTopActivity());
                    if (builtInContext != null) {
                        BaseVideoLayer checkoutCounterLayer = builtInContext.getLayer(IVideoLayerType.LAYER_TYPE_CHECKOUT_COUNTER.ordinal());
                        if (checkoutCounterLayer != null) {
                            checkoutCounterLayer.execCommand(new BaseLayerCommand(10120));
                        }
                    }
                }
                // If a() passed only after the panel opened, for the VIP type, a one-off VIP info
                // listener posts PurchaseSuccessEvent when the refreshed info shows VIP.
                if (BDAccountDelegate.instance(AbsPluginApplication.getInst()).a() && !isLoggedIn && viewType == 1) {
                    VipStatusManager.setVipInfoListener(new VipInfoListener() {
                        @Override
                        public void onVipInfo(VipInfo vipInfo) {
                            if (vipInfo != null && vipInfo.getUserVipInfo() != null && vipInfo.getUserVipInfo().isVip()) {
                                com.ss.android.messagebus.MessageBus.post(new PurchaseSuccessEvent());
                            }
                        }
                    });
                }
                // dismiss(false) lets the panel resume playback, subject to the checks in dismiss
                // and resumeVideoAfterClose.
                dismiss(false);
                VideoContext videoContext = VideoContext.getVideoContext(ActivityStack.getTopActivity());
                // A trial ending leaves focus mode and exits full screen unless the stream plays
                // in a custom channel.
                if ("trial_over".equals(source)) {
                    if (videoContext != null) {
                        if (videoContext.isFullScreen()) {
                            videoContext.setFocusModeState(false);
                        }

                        if (!isCustomChannelPlayback())
                            videoContext.exitFullScreen();
                    }
                } else if ("immersive_long_stream_disable_play".equals(source)) {
                    BaseVideoLayer checkoutCounterLayer = videoContext.getLayer(IVideoLayerType.LAYER_TYPE_CHECKOUT_COUNTER.ordinal());
                    if (checkoutCounterLayer != null) {
                        checkoutCounterLayer.execCommand(new BaseLayerCommand(10137));
                    }
                }

                // Focus returns to the view that opened the panel, once; the reference is then
                // dropped.
                if (returnFocusView != null) {
                    returnFocusView.requestFocus();
                    returnFocusView = null;
                }

                // For immersive streams whose playback has completed, the player is notified after
                // closing.
                if (streamBean != null && streamBean.isImmersivePagePlay() &&
                    videoContext.isPlayCompleted()) {
                    videoContext.notifyEvent(new CommonLayerEvent(10008, 1));

                }
                keyDownTracked = false;
            }
            return true;
        } else {
            keyDownTracked = false;
        }
        return super.dispatchKeyEvent(event);
    }



    /**
     * False when VIP info or user VIP info is not cached.
     */
    boolean isCurrentUserVip() {
        VipInfo vipInfo = VipStatusManager.getVipInfo();
        if (vipInfo != null) {
            UserVipInfo userVipInfo = vipInfo.getUserVipInfo();
            if (userVipInfo != null) {
                return userVipInfo.isVip();
            }
        }
        return false;
    }

    /**
     * Formats the expiry as year, month and day digits with Chinese unit characters; null when VIP
     * info is missing, which refreshTopDescription treats as no text.
     */
    private String getExpireTime() {
        VipInfo vipInfo = VipStatusManager.getVipInfo();
        if (vipInfo != null) {
            UserVipInfo userVipInfo = vipInfo.getUserVipInfo();
            if (userVipInfo != null) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
                return simpleDateFormat.format(userVipInfo.getExpirationTime());
            }
        }
        return null;
    }

    public TextView getTvPrice() {
        return priceView;
    }

    public AsyncImageView getIvQrCode() {
        return qrCodeView;
    }

    public int getViewType() {
        return viewType;
    }

    /**
     * Static, so it holds no implicit reference to the panel; the panel is reached through a
     * WeakReference, so a running QR flow does not keep a dismissed view alive.
     */
    static class CommodityPurchaseCallback implements CommodityCallback {
        private Commodity commodity;

        private WeakReference<CheckoutCounterView> viewRef;


        public CommodityPurchaseCallback(Commodity commodity, WeakReference<CheckoutCounterView> view) {
            this.commodity = commodity;
            this.viewRef = view;
        }

        /**
         * A non-empty code is drawn as the QR image, along with the price and the laser; a null or
         * empty one shows the error hint over the loading background. Price is the original price
         * divided by 100: 2000 shows "20", 1990 shows "19.9", 50 shows "0.50", and 1999 (19.99) is
         * rounded by the one-decimal format to "20.0".
         */
        @Override
        public void onError(String qrCode) {
            CheckoutCounterView view = viewRef.get();
            if (view != null && qrCode != null && !qrCode.isEmpty()) {
                if (view.getTvPrice() != null && commodity != null) {
                    float fPrice = commodity.getOriginPrice() / 100.00f;
                    int intPrice = (int) fPrice;
                    if (fPrice ==  intPrice) {//true证明无小数点==true
                        view.getTvPrice().setText(intPrice + "");
                    } else {
                        DecimalFormat df = new DecimalFormat("0.0");
                        if (fPrice < 1) {
                            df = new DecimalFormat("0.00");
                        }
                        String priceStr = df.format(fPrice);
                        view.getTvPrice().setText(priceStr);
                    }
                }
                UIUtils.setViewVisibility(view.qrLoadingBg, View.GONE);
                UIUtils.setViewVisibility(view.qrLoadingView, View.GONE);
                UIUtils.setViewVisibility(view.qrErrorHint, View.GONE);
                UIUtils.setViewVisibility(view.laserView, View.VISIBLE);
                view.laserView.setTranslationY(0);
                view.laserAnimator.startAnimation();
                AsyncQrCodeLoader.load(view.getIvQrCode(), qrCode, VUIUtils.dp2px(202), VUIUtils.dp2px(202));
                return;
            }
            if (view != null) {
                UIUtils.setViewVisibility(view.qrLoadingView, View.GONE);
                UIUtils.setViewVisibility(view.qrLoadingBg, View.VISIBLE);
                UIUtils.setViewVisibility(view.qrErrorHint, View.VISIBLE);
            }
        }


        /**
         * Ignored when the panel is gone, the response is null, the panel is hidden or a() is
         * false. A success response refreshes VIP info and runs onPurchaseSuccess; any other
         * response means the item is already owned: a toast says so, the player bundle is flagged
         * for 3 s and the panel closes.
         */
        @Override
        public void onSuccess(CommodityResponse response) {
            CheckoutCounterView view = viewRef.get();
            if (view == null)
                return;
            if (response != null && view.getVisibility() == View.VISIBLE) {
                if (!BDAccountDelegate.instance(
                    AbsPluginApplication.getInst()).a()) {
                    return;
                }

                ObserverRegistry.INSTANCE.notifyHide();
                if (response.isPurchaseSuccess()) {
                    VipStatusManager.refreshVipInfo();
                    view.onPurchaseSuccess(commodity, response);
                } else {
                    if (view.getViewType() == 1) {
                        //会员
                        ToastUtils.showCenterToast(view.getContext(), "您已是会员，请继续观看");
                    } else {
                        ToastUtils.showCenterToast(view.getContext(), "您已购买本片，请继续观看");
                    }
                    view.markPurchaseSuccess(true);
                    GlobalHandler.getMainHandler().postDelayed(() -> resetPurchaseFlag(view), 3000L);

                    // control_panel also counts as handling playback itself here, unlike in
                    // onPurchaseSuccess.
                    view.dismiss(TextUtils.equals(view.getSource(), "feed_pay") || TextUtils.equals(view.getSource(), "pay_bar_click")
                        || TextUtils.equals(view.getSource(), "control_panel"));
                    // After 500 ms, PurchaseSuccessEvent is posted for video purchases, or for VIP
                    // when isVip4 reports true, and only while a() passes.
                    GlobalHandler.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (BDAccountDelegate.instance(AbsPluginApplication.getInst()).a()) {
                                if (view.getViewType() == 1 && VipStatusManager.isVip4()) {
                                    com.ss.android.messagebus.MessageBus.post(new PurchaseSuccessEvent());
                                } else if (view.getViewType() == 2) {
                                    com.ss.android.messagebus.MessageBus.post(new PurchaseSuccessEvent());
                                }
                            }
                        }
                    }, 500L);
                }
            }


        }

        /**
         * Clears the purchase flag in the player bundle after the 3 s delay.
         */
        private static void resetPurchaseFlag(CheckoutCounterView view) {
            view.markPurchaseSuccess(false);
        }
    }

    /**
     * Writes is_purchase_success into the top player's play entity bundle; it does nothing when
     * the player, media view, entity or bundle is missing.
     */
    void markPurchaseSuccess(boolean isSuccess) {
        VideoContext videoContext = VideoContext.getVideoContext(ActivityStack.getTopActivity());
        if (videoContext != null && videoContext.getSimpleMediaView() != null &&
            videoContext.getSimpleMediaView().getPlayEntity() != null
            && videoContext.getSimpleMediaView().getPlayEntity().getBundle() != null) {
            Bundle bundle = videoContext.getSimpleMediaView().getPlayEntity().getBundle();
            bundle.putBoolean("is_purchase_success", isSuccess);
        }
    }

    @Override
    public boolean canShow() {
        return true;
    }

    /**
     * Trial endings and clarity settings keep the player state; otherwise the player is paused
     * after 500 ms if it is still playing then.
     */
    private void pauseVideoOnShow() {
        if ("trial_over".equals(source) || "clarity_setting".equals(source))
            return;
        VideoContext videoContext = VideoContext.getVideoContext(ActivityStack.getTopActivity());
        if (videoContext != null) {
            final VideoContext finalVideoContext = videoContext;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (finalVideoContext != null && finalVideoContext.isPlaying()) {
                        videoContext.pause();
                    }
                }
            }, 500);
        }
    }

    /**
     * Disabled-playback streams are never resumed. Both players are captured now, before the panel
     * is removed, and checked after 150 ms unless the scene key view is showing. The top player
     * resumes only if no purchase ended completed, immersive or trial playback, its media view is
     * visible and the incentive free-time-over layer is not showing; the previous player uses the
     * same purchase checks minus the trial one.
     */
    private void resumeVideoAfterClose() {
        if (streamBean != null && streamBean.businessModel.isDisablePlayVideo) {
            return;
        }
        VideoContext videoContext = VideoContext.getVideoContext(ActivityStack.getTopActivity());
        VideoContext previousVideoContext = VideoContext.getVideoContext(ActivityStack.getPreviousActivity(ActivityStack.getTopActivity()));
        postDelayed(new Runnable() {
            @Override
            public void run() {
                SceneKeyHandler handler = PluginServiceLocator.obtainService(SceneKeyHandler.class);
                if (handler != null && handler.isVisible())
                    return;
                if (videoContext != null &&
                    !(videoContext.isCompleted() && purchased) &&
                    !(streamBean != null && streamBean.isImmersivePagePlay() && purchased)

                    && !("trial_over".equals(getSource()) && purchased)) {
                    SimpleMediaView simpleMediaView = videoContext.getSimpleMediaView();
                    if (simpleMediaView != null && simpleMediaView.getVisibility() == View.VISIBLE) {
                        BaseVideoLayer incentiveAdTimesUpLayer = simpleMediaView.getLayer(
                            IVideoLayerType.LAYER_INCENTIVE_AD_FREE_TIME_OVER.ordinal());
                        if (incentiveAdTimesUpLayer == null || !incentiveAdTimesUpLayer.isShowing()) {
                            videoContext.play();
                        }
                    }
                }
                if (previousVideoContext != null &&
                    !(previousVideoContext.isCompleted() && purchased) && !(streamBean != null && streamBean.isImmersivePagePlay() && purchased)) {
                    SimpleMediaView simpleMediaView = previousVideoContext.getSimpleMediaView();
                    if (simpleMediaView != null && simpleMediaView.getVisibility() == View.VISIBLE)
                        previousVideoContext.play();
                }
            }
        }, 150);
    }

    /**
     * Only for the video type with a selected commodity: the commodity status is checked, and a
     * null response reloads the commodities as logged in. Errors are ignored.
     */
    void refreshPurchaseQr() {
        if (viewType == 2 && selectedCommodity != null) {
            if (presenter == null)
                presenter = new VideoCommodityPresenter(this);
            if (refreshCallback == null) {
                refreshCallback = new CommodityCallback() {
                    @Override
                    public void onSuccess(CommodityResponse response) {
                        if (response == null) {
                            presenter.loadCommodity(viewType, streamBean, true);
                        }
                    }

                    @Override
                    public void onError(String message) {

                    }
                };
            }
            CommodityQrCodeHelper.checkVideoCommodityStatus(selectedCommodity, new WeakReference<>(refreshCallback));
        }
    }

    /*** 这里是PopViewManager功能***/
    @Override
    public PopViewPriority getPriority() {
        // Priority and strategy tell PopViewManager this panel may be shown at once at its own
        // priority.
        return PopViewPriority.CHECKOUT_COUNTER_VIEW;
    }

    @Override
    public PopViewStrategy getStrategy() {
        return PopViewStrategy.IMMEDIATELY;
    }

    @Override
    public void showPopView() {
        // PopViewManager shows and hides the panel through GlobalViewUtils.
        GlobalViewUtils.attachCheckoutCounterView(this);
    }

    @Override
    public void dismissPopView() {
        GlobalViewUtils.hideCheckoutCounter();
    }



    /**
     * Hiding the panel by any route also resets the ad controller with the same hide/show pair.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility != VISIBLE) {
            if (incentiveAdController != null) {
                incentiveAdController.hide();
                incentiveAdController.show();
            }
        }
    }

    /**
     * Detaching drops the ad controller and listener. If the panel is still marked visible while
     * mUsePopViewManager is on, it is passed to PopViewManager.show again, and the lifecycle
     * observer is always unregistered.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (incentiveAdController != null) {
            incentiveAdController.hide();
            incentiveAdController.show();
            incentiveAdController = null;
        }
        iadQrcodeListener = null;
        if (getVisibility() == VISIBLE && PluginSettings.inst().mUsePopViewManager.enable()) {
            PopViewManager popViewManager = PluginServiceLocator.obtainService(PopViewManager.class);
            if (popViewManager != null)
                popViewManager.show(this);
        }

        unregisterLifecycleObserver();
    }

    public StreamBean getInitStreamBean() {
        return streamBean;
    }

    /**
     * Returns focus to the last focused descendant when it accepts it, otherwise uses normal focus
     * search.
     */
    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        if (focusedChild != null) {
            if (focusedChild.requestFocus(direction, previouslyFocusedRect))
                return true;
        }
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    /**
     * Records the focused descendant so requestFocus can return to it later.
     */
    @Override
    public void requestChildFocus(View child, View focused) {
        focusedChild = focused;
        super.requestChildFocus(child, focused);
    }

}
