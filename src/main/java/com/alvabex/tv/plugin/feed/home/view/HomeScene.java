/*
 * Runs the main home screen as a Scene: it builds the root view, wires a tab controller, a
 * category view pager, a header view (a two-row header or a teenager-mode header) and an
 * empty/error view, then lets HomeCategoryManager drive it through the HomeView callbacks
 * showLoading, showEmpty, hideLoading and showError. Tab selection does not switch pages at once;
 * it posts a delayed MSG_SELECT_CATEGORY to the WeakHandler, and handleMsg then moves the pager.
 * The lifecycle order matters: createContentView builds and registers, onViewCreated wires views
 * and intent data, heavier work is pushed to idle time after launch, and onDestroyView undoes the
 * registrations. The same handler also drives a five-minute heartbeat and a screen guide shown
 * after rapid tab switching, while back-key handling chooses between moving focus and showing an
 * exit prompt.
 */
package com.alvabex.tv.plugin.feed.home.view;

import android.app.Activity;
import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.StatFs;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;

import com.bytedance.article.common.monitor.stack.ExceptionMonitor;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.bytedance.module.container.AppServiceManager;
import com.bytedance.scene.Scene;
import com.bytedance.scene.navigation.OnBackPressedListener;
import com.bytedance.sdk.account.api.AccountEventListener;
import com.bytedance.sdk.account.api.BDAccountEvent;
import com.bytedance.sdk.account.impl.BDAccountDelegate;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.alvabex.android.tv.connection.abs.ILongConnectionService;
import com.alvabex.android.tv.hostbase.service.IAppLaunchService;
import com.alvabex.android.tv.hostbase.service.IAppSettingService;
import com.alvabex.android.tv.hostbase.service.update.IUpdateHelper;
import com.alvabex.android.tv.hostbase.service.update.IUpdateService;
import com.alvabex.hostcommon.proxy.common.activity.AbsActivity;
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.hostcommon.proxy.common.main.BaseMainHelper;
import com.alvabex.hostcommon.proxy.utils.ActivityStack;
import com.alvabex.hostcommon.proxy.utils.DebugUtils;
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils;
import com.alvabex.hostcommon.proxy.utils.LaunchUtils;
import com.alvabex.inflate.ViewPreLoadFacade;
import com.alvabex.lightrx.Subscriber;
import com.alvabex.lightrx.functions.Consumer;
import com.alvabex.lightrx.internal.util.SubscriptionList;
import com.alvabex.storage.sp.item.StringSetItem;
import com.alvabex.tv.plugin.LiveSDKManager;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.app.framework.abtest.screenguide.ScreenGuide;
import com.alvabex.tv.plugin.app.framework.app.AppStartReport;
import com.alvabex.tv.plugin.app.framework.app.LaunchMessageQueueScheduler;
import com.alvabex.tv.plugin.app.framework.constant.TvConstants;
import com.alvabex.tv.plugin.app.framework.leak.DeferredTaskQueue;
import com.alvabex.tv.plugin.app.framework.leak.LaunchTraceUtils;
import com.alvabex.tv.plugin.app.framework.openapi.OpenApiManager;
import com.alvabex.tv.plugin.app.framework.openapi.OpenApiRequest;
import com.alvabex.tv.plugin.app.framework.request.RequestExecutor;
import com.alvabex.tv.plugin.app.framework.serversetting.ServerSettingBean;
import com.alvabex.tv.plugin.app.framework.serversetting.ServerSettingManager;
import com.alvabex.tv.plugin.app.framework.settings.PreloadSettings;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.application.util.StorageUtils;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.alvabex.tv.plugin.common.business.ad.AdVisibility;
import com.alvabex.tv.plugin.common.business.ad.topview.TopviewAdPresenter;
import com.alvabex.tv.plugin.common.business.ad.topview.cache.TopviewAdCache;
import com.alvabex.tv.plugin.common.business.ad.topview.data.TopviewAdBean;
import com.alvabex.tv.plugin.common.business.event.EventHandler;
import com.alvabex.tv.plugin.common.business.feed.api.FeedConfigApi;
import com.alvabex.tv.plugin.common.business.feed.event.CategorySelectEvent;
import com.alvabex.tv.plugin.common.business.feed.header.FeedHeaderView;
import com.alvabex.tv.plugin.common.business.login.dybind.DyTokenManager;
import com.alvabex.tv.plugin.common.business.login.globalview.BaseLoginGlobalViewManager;
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.repository.SearchSugRepository;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.daydream.DayDreamManager;
import com.alvabex.tv.plugin.feed.ContentViewBooster;
import com.alvabex.tv.plugin.feed.category.utils.FeedPlayController;
import com.alvabex.tv.plugin.feed.guide.IScreenGuide;
import com.alvabex.tv.plugin.feed.guide.ScreenGuideCounter;
import com.alvabex.tv.plugin.feed.guide.ScreenGuideManager;
import com.alvabex.tv.plugin.feed.home.background.BackgroundListenerFactory;
import com.alvabex.tv.plugin.feed.home.category.CategoryPagerAdapter;
import com.alvabex.tv.plugin.feed.home.metrics.HeartbeatReporter;
import com.alvabex.tv.plugin.feed.home.metrics.HomeMainHelper;
import com.alvabex.tv.plugin.feed.home.metrics.StorageSizeQuery;
import com.alvabex.tv.plugin.feed.home.tab.HomeTab;
import com.alvabex.tv.plugin.feed.home.tab.HomeTabCallback;
import com.alvabex.tv.plugin.feed.repository.ExitDialogPreloader;
import com.alvabex.tv.plugin.feed.repository.ExitRecPreloader;
import com.alvabex.tv.plugin.feed.widget.ExitRecDialog;
import com.alvabex.tv.plugin.feed.widget.MainViewPager;
import com.alvabex.tv.plugin.feed.widget.MobileForbiddenDialog;
import com.alvabex.tv.plugin.feed.widget.TeenagerTopLayout;
import com.alvabex.tv.plugin.feed.widget.brandupdate.BrandUpdateDialog;
import com.alvabex.tv.plugin.library.common.model.CategoryBean;
import com.alvabex.tv.plugin.library.common.model.ChannelUiConf;
import com.alvabex.tv.plugin.library.common.model.DeviceForbiddenBean;
import com.alvabex.tv.plugin.library.common.model.NonStandardAdBean;
import com.alvabex.tv.plugin.library.common.model.resp.WordData;
import com.alvabex.tv.plugin.library.common.ui.layout.ReducedLayoutScene;
import com.alvabex.tv.plugin.library.common.ui.lottie.animation.AnimationController;
import com.alvabex.tv.plugin.library.common.ui.lottie.impl.LoadingViewFactory;
import com.alvabex.tv.plugin.library.common.ui.lottie.impl.text.LoadingTextView;
import com.alvabex.tv.plugin.library.common.ui.lottie.impl.text.LottieViewWrapperX;
import com.alvabex.utility.CollectionUtils2;
import com.alvabex.tv.plugin.library.common.utility.EnvInitializer;
import com.alvabex.tv.plugin.library.common.utility.NetworkErrorHelper;
import com.alvabex.tv.plugin.library.common.utility.NetworkStateChecker;
import com.alvabex.tv.plugin.library.common.utility.PersonalRecommendManager;
import com.alvabex.tv.plugin.library.common.utility.StoragePermissionHelper;
import com.alvabex.tv.plugin.library.common.utility.SwitchState;
import com.alvabex.tv.plugin.library.common.utility.QuitConfirmHelper;
import com.alvabex.tv.plugin.library.common.utility.WebViewPreloader;
import com.alvabex.tv.plugin.library.common.utility.privacy.PrivacyConsentManager;
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView;
import com.alvabex.tv.plugin.library.common.widget.ChannelStyleUtils;
import com.alvabex.tv.plugin.library.common.widget.CommonButton;
import com.alvabex.tv.plugin.library.common.widget.EmptyView;
import com.alvabex.tv.plugin.library.common.widget.TeenagerModeLoadingView;
import com.alvabex.tv.plugin.library.common.widget.viewpager.NoPreloadViewPager;
import com.alvabex.tv.plugin.library.player.drm.DrmChecker;
import com.alvabex.tv.plugin.library.player.preloader.PreloadManager;
import com.alvabex.tv.plugin.projectcast.CastAbility;
import com.alvabex.tv.plugin.projectcast.CastHostAbility;
import com.alvabex.tv.plugin.service.ad.AdService;
import com.alvabex.tv.plugin.service.ad.lifecycle.SceneProvider;
import com.alvabex.tv.plugin.service.ad.subad.SubAdController;
import com.alvabex.tv.plugin.service.antiaddiction.AntiAddictionComponents;
import com.alvabex.tv.plugin.service.antiaddiction.AntiAddictionController;
import com.alvabex.tv.plugin.service.antiaddiction.bean.AntiAddictionBean;
import com.alvabex.tv.plugin.service.antiaddiction.dialog.AntiAddictionToastView;
import com.alvabex.tv.plugin.service.antiaddiction.dialog.AntiAddictionViewHost;
import com.alvabex.tv.plugin.service.auth.AuthService;
import com.alvabex.tv.plugin.service.common.PlayerOverlayHost;
import com.alvabex.tv.plugin.service.fullscreen.FullscreenController;
import com.alvabex.tv.plugin.service.login.LoginService;
import com.alvabex.tv.plugin.service.longvideo.LongVideoService;
import com.alvabex.tv.plugin.service.lynx.TvPlayerService;
import com.alvabex.tv.plugin.service.player.TvStreamScene;
import com.alvabex.tv.plugin.service.playback.FeedView;
import com.alvabex.tv.plugin.service.playback.PlaybackListener;
import com.alvabex.tv.plugin.teenager.protocol.TeenagerDialogController;
import com.alvabex.tv.plugin.teenager.protocol.TeenagerLockController;
import com.alvabex.tv.plugin.teenager.protocol.TeenagerService;
import com.alvabex.tv.plugin.ui.VUIUtils;
import com.alvabex.tv.plugin.union_login.protocol.LoginInterceptor;
import com.alvabex.tv.plugin.utils.ChannelUtils;
import com.alvabex.tv.plugin.utils.KillProcessEnum;
import com.alvabex.tv.plugin.utils.ProcessUtils;
import com.alvabex.tv.plugin.utils.SharedPrefHelper;
import com.alvabex.utility.GlobalHandler;
import com.alvabex.utility.JsonUtils2;
import com.ss.android.messagebus.MessageBus;
import com.ss.android.messagebus.Subscribe;
import com.ss.android.videoshop.context.VideoContext;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Set;

import kotlin.jvm.functions.Function0;

import org.json.JSONObject;

/**
 * Serves as the view for HomeCategoryManager, the tab callback for HomeTab, the message target of
 * its own WeakHandler, and a forwarder of commands and events to whichever category page is
 * current.
 */
public class HomeScene extends ReducedLayoutScene implements HomeView, HomeTabCallback,
        SceneProvider, WeakHandler.IHandler, EventHandler {

    /**
     * Message codes for the shared handler: category switch (position in arg1), heartbeat, and
     * screen guide.
     */
    private static final int MSG_SELECT_CATEGORY = 300;
    private static final int MSG_SEND_HEARTBEAT = 400;
    private static final int MSG_SHOW_GUIDE = 500;
    /**
     * 300000 ms is five minutes; the heartbeat message re-arms itself with this delay each time it
     * is handled.
     */
    private static final long HEARTBEAT_INTERVAL = 300000L;

    /**
     * Delivers messages to handleMsg; the background listener registered in
     * registerBackgroundListener also gets a weak reference to it.
     */
    final WeakHandler handler = new WeakHandler(this);

    private BaseMainHelper mainHelper;
    private String groupId;
    private String enterFrom;
    private String videoStartPos;
    String order;

    /**
     * Set by the back-key checks and consumed within the same call, so it never carries over
     * between key presses in either back handler.
     */
    private boolean focusPending = false;
    FrameLayout rootLayout;
    private HomeTab tabController;
    FeedHeaderView feedView;
    private FeedHeaderView twoRowTopLayout;
    private TeenagerTopLayout teenagerTopLayout;
    private MainViewPager contentViewPager;
    private CategoryPagerAdapter pagerAdapter;
    private AnimationController progressView;
    private AsyncImageView bgImage;
    private ViewStub emptyViewStub;
    private EmptyView emptyView;
    private CommonButton emptyButton;
    String categoryId;
    private String categoryName;
    /**
     * Read once when the scene is constructed; onHomeShow forwards onShow to the header only when
     * this holds.
     */
    private boolean feedRefreshEnabled = ChannelUtils.isIptvLayout();
    private AccountEventListener accountListener;
    /**
     * Guards onFirstDraw so the forbidden-device check and brand dialog start at most once per
     * scene instance.
     */
    private boolean dialogsShown = false;
    private HomeNadAdView floatAdView;

    ExitRecDialog exitRecDialog;
    private SubscriptionList subscriptions;
    /**
     * Set to true by parseIntentExtras when the intent carries a non-empty order; nothing shown
     * here sets it back to false, so it stays true for later reloads.
     */
    private Boolean hasOrderParam = false;
    private long lastTabSelectedTime;
    private int consecutiveTabSelectedCount = 0;
    /**
     * The three settings below are read at construction and steer countTabSelection: how many
     * quick selections are needed, the largest gap that still counts as quick, and how long to
     * wait before showing the guide.
     */
    private int minConsecutiveTabSelectedNum = PluginSettings.inst().mMinConsecutiveTabSelectedNum.get();
    private long maxTabSelectedTime = PluginSettings.inst().mMaxTabSelectedTime.get();
    /**
     * The setting is multiplied by 1000, so it is read in seconds and kept in milliseconds; a
     * setting of 3 gives 3000 ms.
     */
    private long tabStayDuration = PluginSettings.inst().mTabStayDuration.get() * 1000L;
    private ScreenGuideManager screenGuide;
    /**
     * Filled in onStop and used by onResume to give focus back; a weak reference avoids holding a
     * view that has left the tree. reloadFromIntent clears it so an old focus is not restored
     * after a new intent.
     */
    private WeakReference<View> lastFocusedView;
    private TeenagerModeLoadingView teenagerLoadingView;
    /**
     * Both teenager controllers and the ad and anti-addiction services are looked up once, when
     * the scene object is constructed.
     */
    final TeenagerDialogController teenagerModeService = PluginServiceLocator.obtainService(TeenagerService.class).getDialogController();
    private final TeenagerLockController teenagerUiService = PluginServiceLocator.obtainService(TeenagerService.class).getLockController();
    private final TopviewAdPresenter topviewAdService = PluginServiceLocator.obtainService(AdService.class).getTopviewAd();
    AntiAddictionToastView antiAddictionDialog;
    final AntiAddictionController antiAddictionService = PluginServiceLocator.obtainService(AntiAddictionComponents.class).getController();
    SubAdController adHelper;
    IUpdateHelper updateHelper;
    /**
     * Registered in checkForceUpdate for the local exit action and unregistered in onDestroyView;
     * when a forced update is pending it resets the hint delay to 0 days, the same reset
     * checkForceUpdate performs at start.
     */
    private final BroadcastReceiver exitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (updateHelper != null && updateHelper.isForceUpdate()) {
                SharedPrefHelper.getInstance().setInt("app_setting", "hint_version_delay_days", 0);
            }
        }
    };
    /**
     * Cleared in each onResume; while true, onStop will not finish the activity for missing
     * privacy consent.
     */
    private boolean backFinishSuppressed = false;
    /**
     * Handed to AdService.runOnAdReady. It gives up when the activity is gone or finishing, or
     * when the ad controller lookup throws, and shows the floating ad only while the global sub-ad
     * is present and showing. With inflate optimisation on, the show is pushed to after launch
     * finishes, then 1000 ms later, then to the next idle moment of the main queue.
     */
    private Function0 adRequestCallback =  new Function0() {
        @Override
        public Object invoke() {
            if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()) {
                return null;
            }
            if (!ensureAdService()) {
                return null;
            }
            if (adHelper != null && adHelper.getSubAd() != null && adHelper.isShowing()) {
                if (PluginSettings.inst().mViewInflateOpt.enable()) {
                    LaunchUtils.runTaskAfterLaunchFinished(new Runnable() {
                        @Override
                        public void run() {
                            GlobalHandler.getMainHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The idle handler returns false through runWhenIdle, so it is
                                    // removed after one run and the ad is added once.
                                    Looper.myQueue().addIdleHandler(() -> runWhenIdle());
                                }

                                private boolean runWhenIdle() {
                                    showFloatAd();
                                    return false;
                                }
                            }, 1000);
                        }
                    });
                } else {
                    showFloatAd();
                }
            }
            return null;
        }
    };

    private boolean isPrivacyOk() {
        return PluginSettings.inst().mPrivacySettingsOK.enable();
    }

    /**
     * Passed to PrivacyConsentManager.waitForDeviceId in showComplianceDialog and removed in
     * onDestroyView; each invocation triggers fetchServerSettings and reports true.
     */
    private Function0<Boolean> dismissCallback = new Function0() {

        @Override
        public Object invoke() {
            return onDismiss();
        }


        public Boolean onDismiss() {
            HomeScene.this.fetchServerSettings();
            return true;
        }
    };
    private AsyncImageView floatAdImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createContentView(inflater, container, savedInstanceState);
    }

    private void unsubscribeAll() {
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
    }

    /**
     * Bound to this scene's lifecycle. Returning false while the scene is not visible leaves the
     * key to other listeners; in teenager mode the password-based handler is used instead of the
     * exit flow.
     */
    private void addBackPressListener() {
        if (getNavigationScene() != null) {
            getNavigationScene().addOnBackPressedListener(this, new OnBackPressedListener() {
                @Override
                public boolean onBackPressed() {
                    if (!isVisible()) {
                        return false;
                    }
                    if (teenagerModeService.isShowing()) {
                        return handleTeenagerBack();
                    }
                    return handleBackPressed();
                }
            });
        }
    }

    /**
     * Always consumes the key. The first test treats focus on the header tabs, no selected
     * category (-1), the pager on the selected category with tabs focused, or focus on the retry
     * button as the top level. At top level it either re-shows the hidden header layer or opens
     * the exit prompt. Otherwise, with tabs focused, it exits when the open API asks for that, or
     * jumps back to the selected category. With focus inside the page, it moves focus up to the
     * tabs.
     */
    boolean handleBackPressed() {
        if (((feedView != null && feedView.isTabFocused())
                || HomeCategoryManager.INSTANCE.getSelectedIndex() == -1
                || ((contentViewPager.getCurrentItem() == HomeCategoryManager.INSTANCE.getSelectedIndex()) && tabController.isTabFocused()))
                || (emptyButton != null && emptyButton.hasFocus())) {
            // The header can be hidden, for example when initViews gives it up to a topview ad; in
            // that case the first back press restores the layer and the exit prompt waits for the
            // next one.
            if (contentViewPager.getCurrentItem() == HomeCategoryManager.INSTANCE.getSelectedIndex() && feedView.getVisibility() != View.VISIBLE) {
                FeedPlayController.updateLayerVisibility(getActivity(), true, false);
                FeedPlayController.notifyLayerEvent();
                return true;
            }
            focusPending = true;
        }

        if (focusPending) {
            focusPending = false;
            return showExitDialog();
        } else if (tabController.isTabFocused()) {
            // For example: selected index 2, pager on 4, tabs focused, no return-exit request. The
            // top-level test fails, so focusPending stays false and this branch selects position
            // 2.
            if (OpenApiManager.getInstance().isReturnExit("home")) {
                QuitConfirmHelper.instance.handleBackPress(getContext(), new QuitConfirmHelper.QuitListener() {
                    @Override
                    public void onQuit() {
                        exitApp();
                    }
                });
            } else if (contentViewPager.getCurrentItem() != HomeCategoryManager.INSTANCE.getSelectedIndex()){
                // Maps a missing selection (-1) to position 2 in this handler; handleTeenagerBack
                // maps it to 0.
                int index = HomeCategoryManager.INSTANCE.getSelectedIndex() == -1 ?
                        2: HomeCategoryManager.INSTANCE.getSelectedIndex();
                tabController.selectPosition(index);
            }
        }
        else {
            tabController.requestTabFocus();
        }
        return true;
    }

    /**
     * Teenager-mode counterpart of handleBackPressed. At top level it asks for the teenager
     * password (scene "stay_back") instead of the exit dialog; otherwise it re-selects the
     * selected category when the pager is elsewhere and tabs are focused, and it always ends by
     * focusing the tabs.
     */
    boolean handleTeenagerBack() {
        if (((teenagerTopLayout != null && teenagerTopLayout.isTabFocused())
                || ((contentViewPager.getCurrentItem() == HomeCategoryManager.INSTANCE.getSelectedIndex()) && tabController.isTabFocused()))
                || (emptyButton != null && emptyButton.hasFocus())) {
            focusPending = true;
        }
        if (focusPending) {
            focusPending = false;

            TeenagerService teenagerService = PluginServiceLocator.obtainService(TeenagerService.class);
            if (teenagerService != null) {
                teenagerService.createPasswordDialog(getActivity(), "stay_back");
            }

        } else {
            if (contentViewPager.getCurrentItem() != HomeCategoryManager.INSTANCE.getSelectedIndex()
                    && tabController.isTabFocused()){
                int index = HomeCategoryManager.INSTANCE.getSelectedIndex() == -1 ? 0 : HomeCategoryManager.INSTANCE.getSelectedIndex();
                tabController.selectPosition(index);
            }
            tabController.requestTabFocus();
        }
        return true;
    }

    /**
     * When the open API hides the exit layer, a quit confirmation replaces the dialog. The dialog
     * is built once and kept: its exit button clears the feed caches and kills the process, and
     * its back button only dismisses it. Later calls only re-apply the category style before
     * showing it.
     */
    private Boolean showExitDialog() {
        if (OpenApiManager.getInstance().shouldHideExitLayer()) {
            QuitConfirmHelper.instance.handleBackPress(getContext(), new QuitConfirmHelper.QuitListener() {
                @Override
                public void onQuit() {
                    exitApp();
                }
            });
            return true;
        }
        if (exitRecDialog == null) {
            exitRecDialog = new ExitRecDialog(getActivity(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.btn_exit) {
                        FeedView feedView = (FeedView) PluginServiceLocator.obtainService(FeedView.class);
                        if (feedView != null) {
                            feedView.clearCaches();
                        }
                        ProcessUtils.killProcessSafely(KillProcessEnum.HomeSceneExitDialogKill);
                    } else if (v.getId() == R.id.btn_back) {
                        if (exitRecDialog != null) {
                            exitRecDialog.dismiss();
                        }
                    }
                }
            });
            // Added only when the dialog is built, so the dialog observes the scene's lifecycle
            // once rather than once per back press.
            getLifecycle().addObserver(exitRecDialog);
        } else {
            exitRecDialog.applyCategoryStyle();
        }
        exitRecDialog.showIfFocused(getActivity());
        return true;
    }

    /**
     * Takes the root from one of three sources, in order: a content view cached by
     * ContentViewBooster when home preloading is on; a tree built in code when inflate
     * optimisation is on; or a layout inflated through ViewPreLoadFacade, using the variant with a
     * stubbed empty view when that setting is on. After that it registers the back listener, the
     * message bus, the update check, the main helper, the first-draw hook and the launch
     * scheduler.
     */
    @Override
    public ViewGroup createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LaunchTraceUtils.startSpan("START_UP", "Main.createView");

        final Activity activity = getActivity();
        if (PreloadSettings.getInstance().preloadHomeInfo.enable()) {
            rootLayout = ContentViewBooster.getInstance().takeContentView(activity);
            if (rootLayout != null) {
               // Only the cached view supplies emptyView this early; initViews then takes the
               // retry button straight from it.
               emptyView = rootLayout.findViewById(R.id.empty_view_home);
            }
            if (rootLayout != null) {
                AppLogCompat.onEventV3("home_view_use_cache");
            }
        }
        // The ids set below (aiv_bg, content_viewpager, both header stubs, main_progress,
        // empty_view_home) are the ones initViews, findProgressView, initFeedView,
        // setupTeenagerTop and ensureEmptyView look up, so they must stay in step with the layout
        // files.
        if (rootLayout == null && PluginSettings.inst().mViewInflateOpt.enable()) {
            // Built with the application context rather than the activity.
            Context context = AbsPluginApplication.getInst();
            FrameLayout root = new FrameLayout(context);
            ViewGroup.LayoutParams rootlp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            root.setLayoutParams(rootlp);
            root.setBackground(context.getResources().getDrawable(R.drawable.home_background_plugin));

            AsyncImageView aiv = new AsyncImageView(context);
            aiv.setId(R.id.aiv_bg);
            ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            aiv.setLayoutParams(lp);
            root.addView(aiv);

            // Added with 0 by 0 size, so it takes no room in the layout.
            SurfaceView surfaceView = new SurfaceView(context);
            LayoutParams lp2 = new FrameLayout.LayoutParams(0, 0);
            surfaceView.setLayoutParams(lp2);
            root.addView(surfaceView);

            MainViewPager viewPager = new MainViewPager(context);
            viewPager.setId(R.id.content_viewpager);
            LayoutParams lp3 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            viewPager.setLayoutParams(lp3);
            viewPager.setFocusable(true);
            // Default upward focus target from the pager; setupTeenagerTop switches it to the
            // teenager tab layout in teenager mode.
            viewPager.setNextFocusUpId(R.id.tabLayout);
            root.addView(viewPager);


            //two_row_top_layout.xml
            ViewStub twoRowViewStub = new ViewStub(context);
            twoRowViewStub.setId(R.id.two_row_top_layout_viewstub);
            LayoutParams lp4 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            twoRowViewStub.setLayoutParams(lp4);
            twoRowViewStub.setLayoutResource(R.layout.activity_home_two_row_top_layout);
            root.addView(twoRowViewStub);

            //teenager_top_layout.xml
            ViewStub teenagerViewStub = new ViewStub(context);
            teenagerViewStub.setId(R.id.teenager_top_layout_viewstub);
            LayoutParams lp5 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            teenagerViewStub.setLayoutParams(lp5);
            teenagerViewStub.setLayoutResource(R.layout.activity_home_teenager_top_layout);
            root.addView(teenagerViewStub);

            // Both choices use the id main_progress and start hidden; showLoading makes the view
            // visible and showError hides it again.
            if (PluginSettings.inst().mDisableLottie.enable()) {
                LoadingTextView loadingTextView = new LoadingTextView(context, null, 0);
                loadingTextView.setId(R.id.main_progress);
                loadingTextView.setTextSize(28);
                loadingTextView.setTextColor(0xFFFFFFFF);
                loadingTextView.setText("正在加载中...");
                final int shadowDx = VUIUtils.dp2px(247f);
                final int shadowDy = VUIUtils.dp2px(457f);
                LayoutParams lp6 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);;
                lp6.gravity = Gravity.CENTER;
                loadingTextView.setLayoutParams(lp6);
                loadingTextView.setVisibility(View.GONE);
                root.addView(loadingTextView);
            } else {
                LottieViewWrapperX progressView = new LottieViewWrapperX(context, null, 0);
                progressView.setId(R.id.main_progress);
                // The animated loader is a square of 70 dp.
                int xigua_loading_size = VUIUtils.dp2px(70);
                final int shadowDx = VUIUtils.dp2px(247f);
                final int shadowDy = VUIUtils.dp2px(457f);
                LayoutParams lp6 = new FrameLayout.LayoutParams(xigua_loading_size, xigua_loading_size);
                lp6.gravity = Gravity.CENTER;
                progressView.setLayoutParams(lp6);
                progressView.setVisibility(View.GONE);
                root.addView(progressView);
            }

            // This path adds the empty view directly, with no stub. If the empty-view-stub setting
            // is also on, initViews finds no stub, and ensureEmptyView then falls back to looking
            // this view up by id.
            EmptyView emptyViewItem = new EmptyView(context);
            emptyViewItem.setId(R.id.empty_view_home);
            LayoutParams lp7 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp7.gravity = Gravity.CENTER;
            emptyViewItem.setLayoutParams(lp7);
            emptyViewItem.setClipToPadding(false);
            emptyViewItem.setFocusable(true);
            int padding = VUIUtils.dp2px(10);
            emptyViewItem.setPadding(padding, padding, padding, padding);
            emptyViewItem.setVisibility(View.GONE);
            root.addView(emptyViewItem);
            rootLayout = root;
        } else if (rootLayout == null) {
            if (PluginSettings.inst().mEmptyViewStub.enable()) {
                rootLayout = (FrameLayout) ViewPreLoadFacade.getView(R.layout.activity_home_opt, container, activity, false);
            } else {
                rootLayout = (FrameLayout) ViewPreLoadFacade.getView(R.layout.activity_home, container, activity, false);
            }
        }

        addBackPressListener();
        MessageBus.register(this);
        checkForceUpdate();
        if (activity != null) {
            mainHelper = new HomeMainHelper(getActivity());
            mainHelper.onCreate();

            // The listener removes itself before calling onFirstDraw, so the work runs on the
            // first frame only; returning true lets that frame draw.
            activity.getWindow().getDecorView().getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    activity.getWindow().getDecorView().getViewTreeObserver().removeOnPreDrawListener(this);
                    onFirstDraw();
                    return true;
                }
            });
        }

        // Removes itself on first attach and hands the container to LaunchMessageQueueScheduler,
        // which then watches for window focus changes.
        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                LaunchMessageQueueScheduler.getInstance().observeView(v);
                LaunchMessageQueueScheduler.getInstance().startWatch(LaunchMessageQueueScheduler.WatchState.WATCH_WINDOW_FOCUS_CHANGE);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });

        LaunchTraceUtils.endSpan("START_UP", "Main.createView");
        registerBackgroundListener();
        // When a user is already logged in and the interceptor asks for it, the login flow is
        // intercepted as soon as the view exists.
        if (BDAccountDelegate.instance(getSceneContext()).isLogin()
                && PluginServiceLocator.obtainService(LoginInterceptor.class).shouldInterceptLogin()) {
            PluginServiceLocator.obtainService(LoginInterceptor.class).interceptLogin(getActivity());
        }

        return rootLayout;
    }

    /**
     * The order matters. initViews creates the pager, tabs and header that everything else uses.
     * parseIntentExtras sets categoryId, order and hasOrderParam before initCategoryAdapter reads
     * them. setupListeners needs the pager and retry button from initViews.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        LaunchTraceUtils.startSpan("START_UP", "Main.viewCreated");
        super.onViewCreated(view, savedInstanceState);

        initViews();
        parseIntentExtras();
        handleBillboardExtras();
        setupListeners();
        initCategoryAdapter();
        // delayedInit runs once: after launch finishes, then after the configured delay, then at
        // the next idle moment of the main queue.
        LaunchUtils.runTaskAfterLaunchFinished(new Runnable() {
            @Override
            public void run() {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                            @Override
                            public boolean queueIdle() {
                                delayedInit();
                                return false;
                            }
                        });
                    }
                }, PluginSettings.inst().mHomeSceneDelayInitTime.get());   // 延迟初始化时机
            }
        });

        // SwitchState is turned off in teenager mode by setupTeenagerTop, so hot search words are
        // only fetched for the normal header. A failed request leaves the header unchanged.
        if (SwitchState.INSTANCE.isEnabled() && PersonalRecommendManager.INSTANCE.isPersonalRecommend()
                && PluginSettings.inst().mEnableRequestTopLayoutSearchWord.enable()) {   // 热点endpoint 的query词获取
            DeferredTaskQueue.enqueue(new DeferredTaskQueue.DeferredTask(false) {
                @Override
                public void run() {
                    SearchSugRepository searchSugRepository = new SearchSugRepository();
                    searchSugRepository.requestTopLayoutData("60005", null, new SearchSugRepository.SearchSugCallback() {

                        @Override
                        public void onSuggestResult(WordData wordData) {
                            if (feedView != null) {
                                feedView.setWordData(wordData);
                            }

                        }

                        @Override
                        public void onFailed() {

                        }
                    });
                }
            });
        }
        // When this setting is on, the Fresco disk cache is cleared each time the home view is
        // created.
        if (PluginSettings.inst().mFrescoDiskCacheOpt.enable()) {
            Fresco.getImagePipeline().clearDiskCaches();
        }
        reportStorageSize();
        initDeviceScore();
        LaunchTraceUtils.endSpan("START_UP", "Main.viewCreated");

        LaunchTraceUtils.endSpan("START_UP", "Home.total");
    }

    /**
     * After launch finishes, waits 6000 ms and then the next idle moment before reporting the
     * device score, once.
     */
    private void initDeviceScore(){
        if (PluginSettings.inst().mEnableDeviceScore.enable()) {
            LaunchUtils.runTaskAfterLaunchFinished(new Runnable() {
                @Override
                public void run() {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                                @Override
                                public boolean queueIdle() {
                                    EnvInitializer.reportDeviceScore();
                                    return false;
                                }
                            });
                        }
                    }, 6000);
                }
            });
        }
    }

    /**
     * A background thread only reads the flag; collectStorageSize is posted to the main handler 60
     * seconds later, so the measuring runs on the main thread. The flag is cleared after every
     * attempt, even a failed one. checkForceUpdate clears the default_settings store on a version
     * upgrade, so the flag reads as its default true again and one report follows each upgrade.
     */
    private void reportStorageSize() {
        if (PluginSettings.inst().mStorageSize.enable()) {
            new ThreadPlus() {
                @Override
                public void run() {
                    super.run();
                    if (SharedPrefHelper.getInstance().getBoolean("default_settings", "need_upload_storage_size", true)) {
                        GlobalHandler.getMainHandler().postDelayed(() -> {
                            collectStorageSize();
                        }, 60 * 1000);
                    }
                }

                private void collectStorageSize() {
                    try {
                        // Sizes are in KB: blocks times block size, divided by 1024, in long
                        // arithmetic. For example, 2,000,000 blocks of 4096 bytes give 8,000,000
                        // KB.
                        StatFs statFs = new StatFs(Environment.getRootDirectory()
                                .getPath());
                        long blockSize = statFs.getBlockSize();
                        long totalBlocks = statFs.getBlockCount();
                        long availableBlocks = statFs.getAvailableBlocks();
                        long totalRomSize = totalBlocks * blockSize / 1024;
                        long availRomSize = availableBlocks * blockSize / 1024;
                        String storage = "磁盘大小：" + totalRomSize + "KB";
                        String avlStorage = "磁盘剩余大小：" + availRomSize + "KB";

                        // When external storage is mounted and readable, its totals are added to
                        // the system partition totals.
                        if (Environment.MEDIA_MOUNTED.equals(StorageUtils.getExternalStorageState())) {
                            File sdcardDir = Environment.getExternalStorageDirectory();
                            if (sdcardDir != null && sdcardDir.exists() && sdcardDir.canRead()) {
                                statFs = new StatFs(sdcardDir.getPath());
                                blockSize = statFs.getBlockSize();
                                totalBlocks = statFs.getBlockCount();
                                availableBlocks = statFs.getAvailableBlocks();

                                totalRomSize += totalBlocks * blockSize / 1024;
                                availRomSize += availableBlocks * blockSize / 1024;
                                storage = "磁盘大小2：" + totalRomSize + "KB";
                                avlStorage = "磁盘剩余大小2：" + availRomSize + "KB";
                            }
                        }

                        // The event always carries total_size and total_avl_size. The app, data
                        // and cache sizes are added only when the query reports completion, and
                        // the event is logged from the query callback.
                        JSONObject json = new JSONObject();
                        JsonUtils2.putPairs(json, new String[]{"total_size", "" + totalRomSize});
                        JsonUtils2.putPairs(json, new String[]{"total_avl_size", "" + availRomSize});


                        StorageSizeQuery.queryStorageSize(getContext(), (boolean isComplete, long apkSize, long dataSize, long otherSize) -> {
                            String apkSizeTips = "appSize: " + apkSize;
                            String dataSizeTips = "dataSize: " + dataSize;
                            String otherSizeTips = "cacheSize: " + otherSize;
                            if (isComplete) {
                                JsonUtils2.putPairs(json, new String[]{"app_size", "" + apkSize});
                                JsonUtils2.putPairs(json, new String[]{"data_size", "" + dataSize});
                                JsonUtils2.putPairs(json, new String[]{"cache_size", "" + otherSize});
                            }
                            AppLogCompat.onEventV3("storage_size", json);
                        });

                    } catch (Throwable throwable) {
                        ExceptionMonitor.ensureNotReachHere(throwable, "磁盘空间上报异常");
                    }
                    SharedPrefHelper.getInstance().putBoolean("default_settings", "need_upload_storage_size", false);
                }
            }.start();
        }
    }

    /**
     * Records the login state, then logs the change with type 0 as refresh, 1 as logout and 2 as
     * session expiry; any other type is logged with an empty name. Session-drop details are added
     * only when a drop message exists. JSON errors are swallowed.
     */
    void onAccountEvent(BDAccountEvent bdAccountEvent) {
        try {
            SharedPrefHelper.getInstance().putBoolean("default_settings", "is_login", BDAccountDelegate.instance(AbsPluginApplication.getInst()).isLogin());
            JSONObject params = new JSONObject();
            String eventName = "";
            if (bdAccountEvent.type == 0) {
                eventName = "account_refresh";
            } else if (bdAccountEvent.type == 1) {
                eventName = "account_logout";
            } else if (bdAccountEvent.type == 2) {
                eventName = "session_expire";
            }
            params.put("account_event_type", eventName);
            params.put("account_log_out_scene", bdAccountEvent.logoutScene);
            if (!TextUtils.isEmpty(bdAccountEvent.sessionDropMessage)) {
                params.put("session_drop_message", bdAccountEvent.sessionDropMessage);
                params.put("session_drop_protocol_type", bdAccountEvent.sessionDropProtocolType);
            }
            AppLogCompat.onEventV3("login_status_change", params);
        } catch (Exception exception) {
        }
    }

    private void setupListeners() {

        // On logout it clears the stored avatar URL and the linked auth. On logout or refresh it
        // updates the header user info, refreshes the token, and reloads categories in teenager
        // mode. On refresh with a live login it makes sure the long connection is up when the host
        // supports one. Every event is then logged through onAccountEvent. onDestroyView removes
        // the listener.
        accountListener = new AccountEventListener() {
            @Override
            public void onReceiveAccountEvent(BDAccountEvent event) {
                // 1: logout, 0: refresh
                if (event.type == 1) {
                    SharedPrefHelper.getInstance().putString("user_login_info", "user_login_avatar_url", "");

                    DyTokenManager.INSTANCE.clearAuth();
                }
                if (event.type == 1
                        || event.type == 0) {
                    if (feedView != null) {
                        feedView.updateUserInfoUI(false);
                    }
                    DyTokenManager.INSTANCE.refreshTokenInBackground();

                    if (ChannelUtils.isInTeenagerMode()) {
                        FeedView feedView = PluginServiceLocator.obtainService(FeedView.class);
                        feedView.refreshFeedCategory();
                    }
                }

                if (event.type == 0) {
                    if (BDAccountDelegate.instance(AbsPluginApplication.getInst()).isLogin()) {
                        try {
                            if (HostApplicationUtils.isSupportLongConnection()) {
                                ILongConnectionService connectionService = (ILongConnectionService) PluginServiceLocator.obtainService(ILongConnectionService.class);
                                if (connectionService != null) {
                                    connectionService.makeSureConnected();
                                }
                            }
                        } catch (Throwable e) {
                        }
                    }

                }
                onAccountEvent(event);
            }
        };
        BDAccountDelegate.instance(getActivity()).addListener(accountListener);

        // Set up here only when the retry button already exists; ensureEmptyView installs the same
        // handler for a view created later. A retry keeps categoryId and order when an order was
        // given, otherwise it refreshes with empty values, and then hides the empty state.
        if (emptyButton != null) {
            emptyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (order != null && !TextUtils.isEmpty(order)) {
                        HomeCategoryManager.INSTANCE.refreshCategory(true, categoryId, order, true);
                    } else {
                        HomeCategoryManager.INSTANCE.refreshCategory(false, "", "", true);
                    }
                    setEmptyState(false);
                }
            });
        }
        // Every page change re-checks the anti-addiction state.
        contentViewPager.setOnPageChangeListener(new NoPreloadViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onPageChanged();
            }
        });
    }

    /**
     * Clears all of default_settings when the stored version code is 0 or lower than the current
     * one. For example, going from 120 to 121 clears it, sets show_like_guide because the old code
     * was not 0, and stores 121; on a first run (0) show_like_guide is not set. When the
     * force-update setting is off it returns early, so exitReceiver is not registered.
     */
    private void checkForceUpdate() {
        ScreenGuideCounter.migrate();

        int lastVersionCode = SharedPrefHelper.getInstance().getInt("default_settings", "version_code", 0);
        int versionCode = HostApplicationUtils.getVersionCode();
        if (versionCode > lastVersionCode || lastVersionCode == 0) {
            SharedPrefHelper.getInstance().getSp("default_settings").edit().clear().apply();

            if (lastVersionCode != 0) {
                SharedPrefHelper.getInstance().putBoolean("default_settings", "show_like_guide", true);
            }

            SharedPrefHelper.getInstance().putInt("default_settings", "version_code", versionCode);
        }

        try {
            if (!PluginSettings.inst().mForceUpdateFix.enable()) {
                Logger.e("Homescene", " mForceUpdateFix Disable return");
                return;
            }
            updateHelper = AppServiceManager.get(IUpdateService.class).getUpdateHelper();
            if (updateHelper != null && updateHelper.isForceUpdate()) {
                SharedPrefHelper.getInstance().setInt("app_setting", "hint_version_delay_days", 0);
            }
            LocalBroadcastManager.getInstance(HostApplicationUtils.getContext()).registerReceiver(exitReceiver, new IntentFilter("com.alvabex.android.common.app.action.exit_app"));
        } catch (Exception e) {
            Logger.e("Homescene", "update fixer:" + e.toString());
        }
    }

    /**
     * Uses the view directly when it implements AnimationController; otherwise it treats the view
     * as a ViewStub and inflates a loader through LoadingViewFactory. It returns null when no view
     * has that id, and initViews needs a non-null result.
     */
    private AnimationController findProgressView() {
        View view = rootLayout.findViewById(R.id.main_progress);
        if (view instanceof AnimationController) {
            return (AnimationController) view;
        } else if (view != null) {
            return LoadingViewFactory.inflateLoading((ViewStub) view, 18, 90);
        }
        return null;
    }

    /**
     * setupTeenagerTop must run before the topview check because it decides which header feedView
     * refers to. A topview of ad type 0 takes over the header only when no open-API request is
     * pending, the frequency cap allows it, and both topview settings are on; otherwise the
     * presenter's shown and dismissed flags are reset.
     */
    private void initViews() {
        progressView = findProgressView();
        contentViewPager = rootLayout.findViewById(R.id.content_viewpager);
        setupTeenagerTop();

        TopviewAdBean topviewAdBean = topviewAdService.getAdBean();
        if (topviewAdBean != null && topviewAdBean.getAdType() == 0
                && OpenApiManager.getInstance().getCurrentRequest() == null
                && TopviewAdCache.instance.isFrequencyAllowed()
                && PluginSettings.inst().mAllowBadDeviceTopview.enable()
                && PluginSettings.inst().mEnableTopview.enable()) {
            feedView.setVisibility(View.GONE);
            topviewAdService.setTopLayoutChecked(feedView);
        } else {
            topviewAdService.setShown(false);
            topviewAdService.setDismissed(false);
        }
        bgImage = rootLayout.findViewById(R.id.aiv_bg);
        // The empty view comes from one of three places: the cached root (already set), a stub
        // that ensureEmptyView inflates later, or a lookup by id.
        if (emptyView != null) {
            emptyButton = emptyView.getEmptyBtn();
        } else {
            if (PluginSettings.inst().mEmptyViewStub.enable()) {
                emptyViewStub = rootLayout.findViewById(R.id.empty_view_home_stub);
            } else {
                emptyView = rootLayout.findViewById(R.id.empty_view_home);
                emptyButton = emptyView.getEmptyBtn();
            }
        }

        // The pager itself can take focus but its children cannot while this setting holds.
        contentViewPager.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        // Tab selections come back through selectChannel; checkTeenagerModeChange rebuilds this
        // controller the same way.
        tabController = new HomeTab(this, getActivity());
        tabController.bindScene(this);
        tabController.setTabSelectListener(this::selectChannel);

        progressView.setAnimationX(R.raw.lottie_loading);
        progressView.loopX(true);

        registerAdCallback();
    }

    private void registerAdCallback() {
        PluginServiceLocator.obtainService(AdService.class).runOnAdReady(adRequestCallback);
    }

    /**
     * Builds three hidden views over the root: a full-width bottom mask 235 dp high, a
     * bottom-right wrapper of 295 by 151 dp with 5 dp left and top padding and no clipping, and
     * inside it the 256 by 110 dp ad view. The ad view keeps weak references to the activity and
     * the scene and gets the mask. Each call adds a new set of views to rootLayout.
     */
    void showFloatAd() {
        LaunchTraceUtils.mark();
        floatAdImage = new AsyncImageView(getContext());

        LayoutParams layoutParams = new LayoutParams(-1, VUIUtils.dp2px(235));
        // -1 width is MATCH_PARENT.
        layoutParams.gravity = Gravity.BOTTOM;
        floatAdImage.setLayoutParams(layoutParams);
        floatAdImage.setScaleType(ImageView.ScaleType.FIT_XY);

        floatAdImage.setActualImageResource(R.drawable.bg_float_nad_mask);
        floatAdImage.setVisibility(View.GONE);
        rootLayout.addView(floatAdImage);


        FrameLayout wrapper = new FrameLayout(getContext());
        LayoutParams layoutParams2 = new FrameLayout.LayoutParams(VUIUtils.dp2px(295), VUIUtils.dp2px(151));
        layoutParams2.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        wrapper.setPadding(VUIUtils.dp2px(5), VUIUtils.dp2px(5), 0, 0);
        wrapper.setClipChildren(false);
        wrapper.setClipToPadding(false);
        wrapper.setBackgroundColor(getResources().getColor(R.color.transparent));
        wrapper.setLayoutParams(layoutParams2);

        floatAdView = new HomeNadAdView(getContext());
        LayoutParams floatAdLayoutParam = new FrameLayout.LayoutParams(VUIUtils.dp2px(256), VUIUtils.dp2px(110));
        floatAdView.setClipChildren(false);
        floatAdView.setClipToPadding(false);
        floatAdView.setLayoutParams(floatAdLayoutParam);
        UIUtils.setViewVisibility(floatAdView, View.GONE);
        wrapper.addView(floatAdView);
        rootLayout.addView(wrapper);

        floatAdView.setActivity(new WeakReference<>(getActivity()));
        floatAdView.setMainScene(new WeakReference<>(this));
        floatAdView.setMask(floatAdImage);
        // Binding waits one second, posted through the pager.
        contentViewPager.postDelayed(() -> refreshFloatAd(), 1000);

    }

    /**
     * When the sub-ad is gone or not showing, playback is locked, or the video layer is up, it
     * hides the ad and drops both the view and the controller references, so later calls return
     * early until they are rebuilt. Otherwise it binds the sub-ad with its extra JSON, tries to
     * show it, and refreshes the controller.
     */
    private void refreshFloatAd() {
        if (!ensureAdService()) {
            return;
        }
        if (adHelper == null) {
            return;
        }

        if (floatAdView == null) {
            return;
        }

        NonStandardAdBean.SubAd subAd = adHelper.getSubAd();
        if (subAd == null || !adHelper.isShowing()
                || FeedPlayController.isLocked()
                || isVideoLayerShowing()) {
            floatAdView.hideAd();
            floatAdView = null;
            adHelper = null;
            return;
        }

        floatAdView.bindAd(subAd, adHelper.getExtraJson());
        floatAdView.tryShow();
        adHelper.refresh();
    }

    /**
     * True only when a video context exists, layer 10124 is present and that layer reports
     * showing.
     */
    private boolean isVideoLayerShowing() {
        VideoContext videoContext = VideoContext.getVideoContext(getContext());
        return videoContext != null && videoContext.getLayer(10124) != null ? videoContext.getLayer(10124).isShowing() : false;
    }

    /**
     * Looks up the global float controller once, by tag. It returns false only when the lookup
     * throws, and can return true with adHelper still null, so callers check the field as well.
     */
    boolean ensureAdService() {
        try {
            if (adHelper == null) {
                adHelper = PluginServiceLocator.obtainService(AdService.class).getControllerByTag("_fake_global_float");
            }
        } catch (Throwable throwable) {
            ExceptionMonitor.ensureNotReachHere(throwable, "AdService should not be null");
            return false;
        }

        return true;
    }

    /**
     * Pending categories are applied only here and only in the DREAM_OFF state, so with any other
     * dream state they wait for a later start.
     */
    @Override
    public void onStart() {
        super.onStart();
        teenagerUiService.stopLimit();
        // Pending categories are applied only when dreamState is DREAM_OFF.
        if (DayDreamManager.dreamState == DayDreamManager.DREAM_OFF) {
            HomeCategoryManager.INSTANCE.applyPendingCategories();
        }
        CategoryGuideManager.INSTANCE.attachScene(this);
    }

    /**
     * Records focus before super.onStop so onResume can restore it. When privacy settings are
     * marked OK but consent has not been accepted, this activity is not suppressed, and
     * HomeActivity is on top, the activity is finished.
     */
    @Override
    public void onStop() {
        if (exitRecDialog != null && exitRecDialog.isShowing()) {
            exitRecDialog.dismissWithoutAnimation();
        }
        if (screenGuide != null) {
            screenGuide.dismissGuideView();
        }

        View focusedView = rootLayout.findFocus();
        lastFocusedView = new WeakReference<>(focusedView);
        super.onStop();
        if (isPrivacyOk()) {
            if (!isComplianceAccepted() && !backFinishSuppressed
                    && getActivity() != null && ActivityStack.getTopActivity() instanceof HomeActivity) {
                getActivity().finish();
            }

        }
    }

    /**
     * Undoes what createContentView and setupListeners registered: the message bus, the account
     * listener, the consent callback and the exit receiver. It also reports app quit, clears
     * cached categories and releases the WebView preloader. The live DNS optimiser is stopped
     * under the same setting check that delayedInit uses to start it.
     */
    @Override
    public void onDestroyView() {

        unsubscribeAll();
        MessageBus.unregister(this);
        if (accountListener != null) {
            BDAccountDelegate.instance(AbsPluginApplication.getInst()).removeListener(accountListener);
            accountListener = null;
        }
        AppServiceManager.get(IAppLaunchService.class).onAppQuit();

        PrivacyConsentManager.INSTANCE.removeDidListener(dismissCallback);

        LocalBroadcastManager.getInstance(HostApplicationUtils.getContext()).unregisterReceiver(exitReceiver);
        updateHelper = null;

        HomeCategoryManager.INSTANCE.clearCachedCategories();
        CategoryGuideManager.INSTANCE.detachScene();
        WebViewPreloader.release();
        if(!PluginSettings.inst().mEnableSimplifiedLivePlayer.enable()) {
            LiveSDKManager.stopDnsOptimizer();
        }
        super.onDestroyView();
        if (adHelper != null) {
            adHelper = null;
        }
        if (floatAdView != null) {
            floatAdView.hideAd();
            floatAdView = null;
        }
        if (screenGuide != null) {
            screenGuide.release();
        }
        if (mainHelper != null) {
            mainHelper = null;
        }

        if (progressView != null) {
            progressView.cancelAnimationX();
        }
    }

    /**
     * Runs once at idle time (see onViewCreated). The exit recommendations are preloaded only when
     * the exit layer is in use and the dialog has not been built yet.
     */
    void delayedInit() {
        if (!OpenApiManager.getInstance().shouldHideExitLayer() && exitRecDialog == null) {
            ExitRecPreloader.INSTANCE.preload();
        }
        PreloadManager.getInstance().initDataLoader();
        DrmChecker.logDrmInstall();
        WebViewPreloader.preInit();
        preloadLynxPlugin();
        observeAntiAddiction();
        if(!PluginSettings.inst().mEnableSimplifiedLivePlayer.enable()) {
            initDnsAndLive();
        }
    }

    /**
     * Does nothing unless the preload setting is present and on. When the async setting is missing
     * or 0, it waits for the configured delay (5000 ms when that setting is missing) and the next
     * idle moment, then calls isFullscreen on TvPlayerService and ignores the result. Otherwise it
     * sets autoplay on that service at once.
     */
    private void preloadLynxPlugin() {
        if (PluginSettings.inst().mLynxPluginPreloadEnable == null || !PluginSettings.inst().mLynxPluginPreloadEnable.enable()) {
            return;
        }
        if (PluginSettings.inst().mLynxPluginInitAsync == null || PluginSettings.inst().mLynxPluginInitAsync.get() == 0) {
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                        @Override
                        public boolean queueIdle() {
                            TvPlayerService tvPlayerService = PluginServiceLocator.obtainService(TvPlayerService.class);
                            tvPlayerService.isFullscreen();
                            return false;
                        }
                    });

                }
            }, PluginSettings.inst().mLynxPluginPreloadDelayInitTime == null ? 5000 : PluginSettings.inst().mLynxPluginPreloadDelayInitTime.get());
        } else {
            TvPlayerService tvPlayerService = PluginServiceLocator.obtainService(TvPlayerService.class);
            tvPlayerService.setAutoPlay(true);
        }
    }

    /**
     * The heartbeat re-arms itself before it reports, so the five-minute cycle keeps going. The
     * cast heartbeat uses CastAbility or CastHostAbility depending on the migrate setting, always
     * with value 0, and any error from either call is caught.
     */
    public void handleMsg(Message msg) {
        if (msg.what == MSG_SELECT_CATEGORY) {
            switchToPosition(msg.arg1);
        } else if (msg.what == MSG_SEND_HEARTBEAT) {
            if (handler != null) {
                handler.removeMessages(MSG_SEND_HEARTBEAT);
                handler.sendEmptyMessageDelayed(MSG_SEND_HEARTBEAT, HEARTBEAT_INTERVAL);
            }
            HeartbeatReporter.reportStayHeartbeat();
            if (PluginSettings.inst().mMigrateBdLink.enable()) {
                CastAbility mService = PluginServiceLocator.obtainService(CastAbility.class);
                if (mService != null) {
                    try {
                        mService.sendCastHeartBeatEvent(0);
                    } catch (AbstractMethodError e) {
                        String message = "exception: " + e;
                    } catch (Exception e) {
                        String message = "exception: " + e;
                    }
                }
            } else {
                CastHostAbility mService = PluginServiceLocator.obtainService(CastHostAbility.class);
                if (mService != null) {
                    try {
                        mService.sendCastHeartBeatEvent(0);
                    } catch (AbstractMethodError e) {
                        String message = "exception: " + e;
                    } catch (Exception e) {
                        String message = "exception: " + e;
                    }
                }
            }
        } else if (msg.what == MSG_SHOW_GUIDE) {
            showScreenGuide();
        }
    }

    /**
     * Re-reads billboard extras on each switch, moves the pager without smooth scrolling, and
     * applies that category's background and grey state.
     */
    public void switchToPosition(int position) {
        handleBillboardExtras();
        contentViewPager.setCurrentPage(position, false);
        CategoryBean categoryBean = pagerAdapter.getCategoryBean(position);
        updateCategoryUi(categoryBean);
    }

    /**
     * 第一帧绘制完成
     */
    public void onFirstDraw() {
        if (dialogsShown) {
            return;
        }
        dialogsShown = true;
        requestForbiddenCheck();
        BrandUpdateDialog.onHomeSceneReady(this);
    }

    /**
     * Message-bus handler. A position in range (0 up to one less than the category count) cancels
     * any pending delayed switch, clears the header, selects and focuses that tab. The child scene
     * is reloaded whether or not the position was in range; with 5 categories, position 5 skips
     * the selection but still reloads.
     */
    @Subscribe
    public void selectPosition(CategorySelectEvent event) {
        if(event == null) {
            return;
        }
        int which = event.getNewSelectPos();
        if (which >= 0 && which < tabController.getCategoryCount()) {
            handler.removeMessages(MSG_SELECT_CATEGORY);
            getFeedDataProvider().showEmptyState();
            tabController.selectPosition(which);
            tabController.requestTabFocus();
        }
        Scene scene = getScene();
        if (scene instanceof PlaybackListener) {
            ((PlaybackListener) scene).reload();
        }
    }

    @Override
    public void onHomeShow() {
        if (feedView != null && feedRefreshEnabled) {
            feedView.onShow();
        }
    }

    private void showBrandUpdateDialog() {
       BrandUpdateDialog.onFeedSceneReady(this);
    }

    /**
     * The brand-update check is posted rather than run inline, so it happens after the current
     * main-thread work.
     */
    @Override
    public void onHomeHide() {
        GlobalHandler.getMainHandler().post(()-> showBrandUpdateDialog());
    }

    @Override
    public void showLoading() {
        progressView.playAnimationX();
        ((View) progressView).setVisibility(View.VISIBLE);
    }

    /**
     * Stops category subscriptions and message-bus delivery, then, while an activity exists,
     * reports a final heartbeat, asks ProcessUtils to kill the process and sends the cast
     * heartbeat with value 1, where the periodic one sends 0.
     */
    void exitApp() {
        HomeCategoryManager.INSTANCE.unsubscribeAll();
        MessageBus.unregister(this);
        if (getActivity() != null) {
            HeartbeatReporter.reportStayHeartbeat();
            ProcessUtils.killProcessSafely(KillProcessEnum.HomeSceneExitDirectlyKill);
            if (PluginSettings.inst().mMigrateBdLink.enable()) {
                CastAbility mService = PluginServiceLocator.obtainService(CastAbility.class);
                if (mService != null) {
                    try {
                        mService.sendCastHeartBeatEvent(1);
                    } catch (AbstractMethodError e) {
                        String message = "exception: " + e;
                    } catch (Exception e) {
                        String message = "exception: " + e;
                    }
                }
            } else {
                CastHostAbility mService = PluginServiceLocator.obtainService(CastHostAbility.class);
                if (mService != null) {
                    try {
                        mService.sendCastHeartBeatEvent(1);
                    } catch (AbstractMethodError e) {
                        String message = "exception: " + e;
                    } catch (Exception e) {
                        String message = "exception: " + e;
                    }
                }
            }
        }
    }

    /**
     * Returns the first child scene, or null when there are none; the back, reload and
     * anti-addiction code relies on this.
     */
    @Override
    public Scene getScene() {
        List<Scene> scenes = getChildScenes();
        return (CollectionUtils2.isEmpty(scenes))
                ? null
                : scenes.get(0);
    }

    /**
     * Applies a new intent to the live scene: it handles a teenager-mode switch, re-reads extras,
     * and maps a feed category missing from the list to the immersive tab before resolving it.
     * When the target is already the current tab and the child plays media, playback is ended and
     * fetchCategory is told not to reload it. is_use_cache defaults to true.
     */
    public void reloadFromIntent() {
        checkTeenagerModeChange();
        parseIntentExtras();

        if (!TextUtils.isEmpty(categoryId)) {
            if (categoryId.equals("xg_tv_feed") && HomeCategoryManager.INSTANCE.indexOfCategory(categoryId) == -1) {
                categoryId = TvConstants.CATEGORY_IMMERSIVE_TAB;
            }
            categoryId = HomeCategoryManager.INSTANCE.resolveCategory(categoryId);
            HomeCategoryManager.INSTANCE.updateCurrentCategory(categoryId);
        }

        if (getScene() instanceof PlaybackListener) {
            ((PlaybackListener) getScene()).reload();
        }

        boolean useCache = true;
        Bundle extras = (getActivity() != null) ? getActivity().getIntent().getExtras() : null;
        if (extras != null) {
            useCache = extras.getBoolean("is_use_cache", true);
        }

        int currentIndex = tabController.getSelectedPosition();
        int indexToUpdate = HomeCategoryManager.INSTANCE.indexOfCategory(categoryId);
        boolean needResume = false;
        if (currentIndex == indexToUpdate && getActivity() != null && getScene() instanceof PlaybackListener) {
            ((PlaybackListener) getScene()).onEnd();
            needResume = true;
        }
        HomeCategoryManager.INSTANCE.fetchCategory(hasOrderParam, categoryId, order, useCache, !needResume);
        lastFocusedView = null;
        tabController.requestTabFocus();
        tabController.selectPosition(indexToUpdate);
        ensureEmptyView();
        setEmptyState(false);
    }

    /**
     * Resets the SessionState times to 0, then reads three extras and removes them from the intent
     * so a later call does not apply them again. If either value fails to parse, both times go
     * back to 0; for example, an extra of "abc" gives 0. When the intent still holds other extras,
     * a later call resets the times to 0 and sessionId to null, because the removed keys then read
     * as defaults.
     */
    private void handleBillboardExtras() {
        Bundle extras = (getActivity() != null) ? getActivity().getIntent().getExtras() : null;
        if (extras != null) {
            long sbCreateTs = 0;
            long sbEventTs = 0;
            SessionState.sessionStartMillis = sbCreateTs;
            SessionState.lastEventMillis = sbEventTs;
            String billboardCreateTime = extras.getString("billboard_id", "0");
            String eventTime = extras.getString("hot_topic_id", "0");
            String biilboardCategoryKey = extras.getString("hot_topic_from_category_name");
            getActivity().getIntent().removeExtra("billboard_id");
            getActivity().getIntent().removeExtra("hot_topic_id");
            getActivity().getIntent().removeExtra("hot_topic_from_category_name");
            try {
                sbCreateTs = Long.parseLong(billboardCreateTime);
                sbEventTs = Long.parseLong(eventTime);
                SessionState.sessionStartMillis = sbCreateTs;
                SessionState.lastEventMillis = sbEventTs;
            } catch (Exception e) {
                sbCreateTs = 0;
                sbEventTs = 0;
                SessionState.sessionStartMillis = sbCreateTs;
                SessionState.lastEventMillis = sbEventTs;
            }

            SessionState.sessionId = biilboardCategoryKey;
        }
    }

    /**
     * groupId is cleared on every call, but the other fields keep their old values when the intent
     * has no extras. An empty category_id falls back to the feed category when the call came
     * through the open API, or else to the start page source, which is consumed here so it is used
     * once.
     */
    private void parseIntentExtras() {
        int contentType = 0;
        groupId = null;
        Bundle extras = (getActivity() != null) ? getActivity().getIntent().getExtras() : null;
        if (extras != null) {
            groupId = extras.getString("group_id");
            enterFrom = extras.getString("enter_from");
            videoStartPos = extras.getString("video_start_pos", "0");
            order = extras.getString("order");
            categoryId = extras.getString("category_id");
            categoryName = extras.getString("category_name");
            contentType = extras.getInt("content_type");
            String from = extras.getString("from_open_api");
            String strategy = extras.getString("where_strategy");
            if (!TextUtils.isEmpty(strategy)) {
                OpenApiManager.getInstance().setLandingFlag(strategy.equals("xsg_landing_sjb"));
            }
            if (TextUtils.isEmpty(categoryId)) {
                if (!TextUtils.isEmpty(from)) {
                    categoryId = "xg_tv_feed";
                } else if (!TextUtils.isEmpty(AppStartReport.INSTANCE.getPageSource())) {
                    categoryId = AppStartReport.INSTANCE.getPageSource();
                    AppStartReport.INSTANCE.setPageSource(null);
                }
            }
            if (PrivacyConsentManager.INSTANCE.isPrivacyAccepted()) {
                AppStartReport.INSTANCE.reportAppStart(getActivity().getIntent(), AppStartReport.AppStartSoucrce.HOME);
            }
        }
        // A start position that fails to parse becomes 0. For example, "15000" gives 15000 and
        // "abc" gives 0. The request carries categoryName instead of categoryId when the name is
        // "exit_popup".
        if (!TextUtils.isEmpty(groupId)) {
            long time = 0;
            try {
                time = Long.parseLong(videoStartPos);
            } catch (Exception e) {}
            OpenApiRequest openApiRequest;
            if ("exit_popup".equals(categoryName)) {
                openApiRequest = new OpenApiRequest(time, groupId, categoryName, contentType);
            } else {
                openApiRequest = new OpenApiRequest(time, groupId, categoryId, contentType);
            }
            OpenApiManager.getInstance().setCurrentRequest(openApiRequest);
        }
        if (!TextUtils.isEmpty(order)) {
            hasOrderParam = true;
        }
    }

    /**
     * The adapter is created only under an AbsActivity; the pager is given whatever pagerAdapter
     * holds. The stream provider checks the adapter's current scene on each call, so it always
     * follows the page being shown. With the manager's feature off and no network, the
     * network-error view is shown at once.
     */
    private void initCategoryAdapter() {
        if (getActivity() instanceof AbsActivity) {
            pagerAdapter = new CategoryPagerAdapter(this);
        }

        PlayerOverlayHost overlayHost = PluginServiceLocator.obtainService(PlayerOverlayHost.class);
        if (overlayHost != null) {
            overlayHost.refresh();
        }

        contentViewPager.setAdapter(pagerAdapter);
        HomeCategoryManager.INSTANCE.bindMainView(this);
        // The stream shown now is that of the current category scene.
        HomeCategoryManager.INSTANCE.setStreamProvider(() -> pagerAdapter.getCurrentScene() instanceof HomeCategoryManager.StreamProvider
                ? ((HomeCategoryManager.StreamProvider) pagerAdapter.getCurrentScene()).getStreamBean() : null);

        if (!TextUtils.isEmpty(categoryId)) {
            HomeCategoryManager.INSTANCE.updateCurrentCategory(categoryId);
        }
        HomeCategoryManager.INSTANCE.refreshCategory(hasOrderParam, categoryId, order, true);
        if (HomeCategoryManager.INSTANCE.isFeatureEnabled()) {
            return;
        }
        if (!NetworkStateChecker.isNetworkAvailable()) {
            hideLoading();
        }
    }

    /**
     * Does nothing once server settings are held. Otherwise it fetches them with
     * RetryWithDelay(10, 3000) and passes the result to PlayerOverlayHost.
     */
    void fetchServerSettings() {
        if (ServerSettingManager.getInstance().getServerSetting() != null) {
            return;
        }

        FeedConfigApi.fetchServerSettings()
                .retryWhen(new RequestExecutor.RetryWithDelay(10, 3000))
                .subscribe(new Consumer<ServerSettingBean>() {
                    @Override
                    public void accept(ServerSettingBean serverSettingBean) {
                        handleServerSetting(serverSettingBean);
                    }

                    public void handleServerSetting(ServerSettingBean serverSettingBean) {
                        PlayerOverlayHost overlayHost = PluginServiceLocator.obtainService(PlayerOverlayHost.class);
                        overlayHost.applyServerSetting(serverSettingBean);
                    }
                });
    }

    /**
     * Debug builds and the local test channel skip the network check and go straight to the
     * compliance step. Otherwise a forbidden device sees the mobile-forbidden dialog, while a
     * device that is allowed, or a failed request, continues to compliance.
     */
    private void requestForbiddenCheck() {
        if (DebugUtils.isDebugMode() || "local_test_crash".equals(HostApplicationUtils.getChannel())) {
            showComplianceDialog();
        } else {
            FeedConfigApi.fetchForbiddenDevices()
                    .subscribe(new Subscriber<DeviceForbiddenBean>() {

                        @Override
                        public void onNext(DeviceForbiddenBean bean) {
                            handleResult(bean);
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            showComplianceDialog();
                        }

                        public void handleResult(DeviceForbiddenBean result) {
                            if (result.data.forbidden) {
                                showMobileForbidden();
                            } else {
                                showComplianceDialog();
                            }
                        }

                        @Override
                        public void onCompleted() {

                        }
                    });
        }
    }

    private boolean isComplianceAccepted() {
        return PrivacyConsentManager.INSTANCE.isPrivacyAccepted();
    }

    /**
     * Registers dismissCallback to wait for the device id, may ask for storage permission, then
     * marks the agreement as confirmed.
     */
    void showComplianceDialog() {
        PrivacyConsentManager.INSTANCE.waitForDeviceId(dismissCallback);
        showComplianceAtPosition();
        PrivacyConsentManager.INSTANCE.markAgreementConfirmed();
    }

    private void showComplianceAtPosition() {
        int position = PluginSettings.inst().mComplianceDialogShowPosition.get();
        // Only position 2 asks for storage permission here. The request is posted to the root view
        // so it runs after the current frame work.
        if (position == 2 && rootLayout != null) {
            rootLayout.post(new Runnable() {
                @Override
                public void run() {
                    StoragePermissionHelper.instance.requestStoragePermission(rootLayout, getActivity());
                }
            });
        }
    }

    void showMobileForbidden() {
        AppLogCompat.onEventV3("show_mobile_disable_popover");
        new MobileForbiddenDialog(getActivity()).showIfAttached(getActivity());
    }

    public Context getContext() {
        return getSceneContext();
    }

    /**
     * Stops and hides the progress view. showEmpty and hideLoading also call this.
     */
    @Override
    public void showError() {
        progressView.cancelAnimationX();
        ((View) progressView).setVisibility(View.GONE);
    }

    /**
     * Shows the load-failure art and message with a retry button. hideLoading is the same but uses
     * the network-disconnected art and also notifies NetworkErrorHelper. Both end any teenager
     * switch overlay and report full boot drawing.
     */
    @Override
    public void showEmpty() {
        if (PluginSettings.inst().mEmptyViewStub.enable()) {
            ensureEmptyView();
        }
        setEmptyState(true);
        emptyView.setImageAndHintRes(R.drawable.retry, R.string.err_network_load);
        emptyView.showButton();
        showError();
        dismissTeenagerLoading();
        LaunchUtils.reportAppBootWithFullDrawn(emptyView);
    }

    @Override
    public void hideLoading() {
        if (PluginSettings.inst().mEmptyViewStub.enable()) {
            ensureEmptyView();
        }
        NetworkErrorHelper.onNetworkError();
        setEmptyState(true);
        emptyView.setImageAndHintRes(R.drawable.net_error, R.string.err_network_disconnect);
        emptyView.showButton();
        showError();
        dismissTeenagerLoading();
        LaunchUtils.reportAppBootWithFullDrawn(emptyView);
    }

    /**
     * Inflates the stub when one was found, otherwise looks the view up by id; one of these must
     * produce the view. It attaches the same retry handler as setupListeners, because a view
     * created here missed that setup.
     */
    private void ensureEmptyView() {
        if (emptyView == null) {
            if (emptyViewStub != null) {
                View stubLayout = emptyViewStub.inflate();
                emptyView = stubLayout.findViewById(R.id.empty_view_home);
            } else {
                emptyView = rootLayout.findViewById(R.id.empty_view_home);
            }

            emptyButton = emptyView.getEmptyBtn();
            emptyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (order != null && !TextUtils.isEmpty(order)) {
                        HomeCategoryManager.INSTANCE.refreshCategory(true, categoryId, order, true);
                    } else {
                        HomeCategoryManager.INSTANCE.refreshCategory(false, "", "", true);
                    }
                    setEmptyState(false);
                }
            });
        }
    }

    /**
     * Swaps the tabs and pager for the empty view and points the header's downward focus at the
     * retry button, or reverses this; emptyView must already be set.
     */
    void setEmptyState(Boolean empty) {
        if (empty) {
            tabController.setVisibility(View.GONE);
            contentViewPager.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            feedView.setFocusDownView(emptyButton);
        } else {
            tabController.setVisibility(View.VISIBLE);
            contentViewPager.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            feedView.setFocusDownView(null);
        }
    }

    ViewStub getCategoryGuideStub() {
        return feedView.getCategoryGuideStub();
    }

    @Override
    public FeedHeaderView getFeedDataProvider() {
        return feedView;
    }

    @Override
    public MainViewPager getMainViewPager() {
        return contentViewPager;
    }

    @Override
    public HomeTab getHomeCategoryTab() {
        return tabController;
    }

    /**
     * A missing bean or UI config falls back to a default ChannelUiConf, so the background and
     * grey state are still applied.
     */
    private void updateCategoryUi(CategoryBean categoryBean) {
        ChannelUiConf uiConf = (categoryBean == null || categoryBean.categoryUiConf == null)
                    ? new ChannelUiConf() : categoryBean.categoryUiConf;

        ChannelStyleUtils.applyChannelBg(uiConf, bgImage);
        feedView.setFollowState(uiConf.needGrey);
    }

    /**
     * Debounces page switches: each selection cancels the pending switch and posts a new one after
     * mSwitchChannelDelay. With a 300 ms delay, moving across tabs 1, 2 and 3 within 300 ms
     * switches the pager only to 3. The header title changes at once. The rest refreshes app
     * settings for listed categories, counts selections for the screen guide, saves the auth token
     * for the current category and may show the brand dialog.
     */
    @Override
    public void selectChannel(int position, boolean needClearFocus) {
        feedView.setUserName(pagerAdapter.getCategoryName(position));
        feedView.showEmptyState();

        handler.removeMessages(MSG_SELECT_CATEGORY);
        handler.sendMessageDelayed(handler.obtainMessage(MSG_SELECT_CATEGORY, position, position),
                PluginSettings.inst().mSwitchChannelDelay.get());

        CategoryGuideManager.INSTANCE.scheduleBubble();
        if (needClearFocus) {
            contentViewPager.clearFocus();
        }
        updateAppSettings(pagerAdapter.getCategoryName(position));
        if (ScreenGuide.shouldShowGuide() && PluginSettings.inst().mEnableOkPanel.enable()) {
            if (screenGuide == null || !screenGuide.isGuideViewAttached()) {
                countTabSelection();
            }
        }
        AuthService authService = PluginServiceLocator.obtainService(AuthService.class);
        authService.saveToken(tabController.getCurrentCategory().name);

        BrandUpdateDialog.tryShowDialog(this);
        // Reaching the selected category calls ExitDialogPreloader.onBeforeExit.
        if (position == HomeCategoryManager.INSTANCE.getSelectedIndex()) {
            ExitDialogPreloader.INSTANCE.onBeforeExit();
        }
    }

    /**
     * Asks for fresh app settings only when the category name is in the configured set; an empty
     * name or a missing set does nothing.
     */
    private void updateAppSettings(String categoryName) {
        if (TextUtils.isEmpty(categoryName)) {
            return;
        }

        StringSetItem settingCategories = PluginSettings.inst().mUpdateSettingCategories;
        if (settingCategories.get() != null && ((Set)settingCategories.get()).contains(categoryName)) {
            IAppSettingService settingService = AppServiceManager.get(IAppSettingService.class);
            if (settingService != null) {
                settingService.tryGetSettings();
            }
        }
    }

    /**
     * Counts quick tab selections and shows the guide only if the user then stays put. With a
     * minimum of 3, a gap of 2000 ms and a stay of 5 s, selections at 0, 1.5 and 3 s count 1, 2, 3
     * and schedule the guide for 8 s. A fourth selection at 4 s cancels it, counts 4 and
     * reschedules for 9 s. A gap over 2000 ms resets the count to 1.
     */
    private void countTabSelection() {
        handler.removeMessages(MSG_SHOW_GUIDE);
        if (lastTabSelectedTime != 0) {
            long duration = System.currentTimeMillis() - lastTabSelectedTime;
            if (duration > maxTabSelectedTime) {
                consecutiveTabSelectedCount = 1;
            } else {
                consecutiveTabSelectedCount++;
            }
        } else {
            consecutiveTabSelectedCount++;
        }
        lastTabSelectedTime = System.currentTimeMillis();
        if (consecutiveTabSelectedCount >= minConsecutiveTabSelectedNum) {
            handler.sendEmptyMessageDelayed(MSG_SHOW_GUIDE, tabStayDuration);
        }
    }

    /**
     * Resets the counters so the next guide needs a fresh run of selections; the guide manager is
     * created once and kept for later showings.
     */
    private void showScreenGuide() {
        consecutiveTabSelectedCount = 0;
        lastTabSelectedTime = 0;

        if (screenGuide == null) {
            screenGuide = new ScreenGuideManager(getActivity(), null);
        }

        screenGuide.showGuide(IScreenGuide.Group.LONG_PRESS);
    }

    /**
     * The background listener gets only a weak reference to the handler, so it does not keep this
     * scene alive.
     */
    private void registerBackgroundListener() {
        ActivityStack.addAppBackGroundListener(BackgroundListenerFactory.create(new WeakReference<>(handler)));
        HeartbeatReporter.resetTick();
    }

    /**
     * Restarts the five-minute heartbeat from now and restores focus saved in onStop. The login
     * flag is written only while logged in. Clearing backFinishSuppressed here means each
     * suppression lasts until the next resume.
     */
    @Override
    public void onResume() {
        if (handler != null) {
            handler.removeMessages(MSG_SEND_HEARTBEAT);
            handler.sendEmptyMessageDelayed(MSG_SEND_HEARTBEAT, HEARTBEAT_INTERVAL);
        }
        HeartbeatReporter.resetTick();
        feedView.onHide();
        if (lastFocusedView != null) {
            View focusedView = lastFocusedView.get();
            if (focusedView != null) {
                focusedView.requestFocus();
            }
        }

        if (BDAccountDelegate.instance(AbsPluginApplication.getInst()).isLogin()) {
            SharedPrefHelper.getInstance().putBoolean("default_settings", "is_login", BDAccountDelegate.instance(AbsPluginApplication.getInst()).isLogin());
        }
        backFinishSuppressed = false;
        BrandUpdateDialog.tryShowDialog(this);
        super.onResume();
    }

    /**
     * Takes the two-row header from the booster cache or inflates its stub, once; when the stub is
     * gone it returns without changing feedView. The title comes from the current pager page
     * unless it is empty or "unknown".
     */
    private void initFeedView() {
        if (twoRowTopLayout == null) {
            ViewStub feedViewStub = rootLayout.findViewById(R.id.two_row_top_layout_viewstub);
            if (feedViewStub == null) {
                return;
            }
            twoRowTopLayout = ContentViewBooster.getInstance().takeStubView(getActivity(), feedViewStub);
            if(twoRowTopLayout == null) {
                twoRowTopLayout = (FeedHeaderView) feedViewStub.inflate();
            }
        }
        feedView = twoRowTopLayout;

        if (contentViewPager != null && pagerAdapter != null) {
            String title = pagerAdapter.getCategoryName(contentViewPager.getCurrentItem());
            if (!TextUtils.isEmpty(title) && !"unknown".equals(title)) {
                feedView.setUserName(title);
                feedView.setUserAvatar(title);
            }
        }
        feedView.showEmptyState();
    }

    /**
     * Forwards commands to the current category page when it handles them; otherwise the command
     * is not consumed.
     */
    @Override
    public boolean handleCommand(String key, Bundle args) {
        if (pagerAdapter.getCurrentScene() instanceof EventHandler) {
            EventHandler eventHandler = (EventHandler) pagerAdapter.getCurrentScene();
            return eventHandler.handleCommand(key, args);
        }
        return false;
    }

    /**
     * The current page gets the event first as a TvStreamScene, then as an EventHandler. Failing
     * both, a page that LongVideoService supports is counted as handled without further action.
     */
    @Override
    public boolean handleEvent(String name, Bundle args) {
        LongVideoService longVideoService = PluginServiceLocator.obtainService(LongVideoService.class);
        if (pagerAdapter.getCurrentScene() instanceof TvStreamScene) {
            TvStreamScene tvStreamScene = (TvStreamScene) pagerAdapter.getCurrentScene();
            return tvStreamScene.handleAction(name, args);
        }
        if (pagerAdapter.getCurrentScene() instanceof EventHandler) {
            EventHandler eventHandler = (EventHandler) pagerAdapter.getCurrentScene();
            return eventHandler.handleEvent(name, args);
        }
        if (longVideoService != null && longVideoService.isSupportedScene(pagerAdapter.getCurrentScene())) {
            return true;
        }
        return false;
    }

    /**
     * Refreshes the anti-addiction status text and closes a toast whose view reports it has
     * already been dismissed.
     */
    public void onPageChanged() {
        antiAddictionService.getStatusText();
        if(antiAddictionDialog != null && antiAddictionDialog.isToastDismissed()) {
            antiAddictionDialog.dismiss(false);
        }
    }

    /**
     * Started from delayedInit and tied to this scene's lifecycle. A null toast only triggers the
     * page-change cleanup. A toast is shown only when the service is not blocking, the text is not
     * empty, the scene is visible, no ad is showing, the current page can host it and is not
     * already showing one, the video context does not block it, and playback keys are not locked.
     */
    public void observeAntiAddiction(){
        antiAddictionService.getToastLiveData().observe(this, new Observer<AntiAddictionBean.ToastBean>() {
            @Override
            public void onChanged(AntiAddictionBean.ToastBean toastBean1) {
                handleToast(toastBean1);
            }

            public void handleToast(AntiAddictionBean.ToastBean toast) {
                antiAddictionService.getStatusText();
                if (toast == null) {
                    onPageChanged();
                    return;
                }

                if (antiAddictionService.isBlocked()) {
                    return;
                }

                String toastText = TextUtils.isEmpty(toast.getText()) ? "" : toast.getText();
                if ((TextUtils.isEmpty(toastText)) || !isVisible()) {
                    return;
                }
                Scene scene = getScene();
                if (scene instanceof AdVisibility && ((AdVisibility)scene).isAdShowing()) {
                    return;
                }

                if (scene instanceof AntiAddictionViewHost) {
                    AntiAddictionViewHost antiAddictionViewHost = (AntiAddictionViewHost)scene;
                    if (antiAddictionViewHost.isToastShowing()) {
                        return;
                    }
                    // The toast view is created on first use, inside the root layout, and kept for
                    // later toasts.
                    if (antiAddictionDialog == null) {
                        antiAddictionDialog = antiAddictionService.createToastView(rootLayout, getContext());
                    }

                    VideoContext videoContext = VideoContext.findVideoContext(getActivity());
                    if (antiAddictionService.isVideoContextBlocked(videoContext)) {
                        return;
                    }
                    if (FeedPlayController.isKeyLocked()) {
                        return;
                    }
                    if (antiAddictionService.shouldBlockVideoContext(videoContext)) {
                        return;
                    }
                    antiAddictionDialog.showToast(toast, antiAddictionViewHost.getToastText());
                }
            }
        });
    }

    /**
     * Only reached when the simplified live player is off (see delayedInit). The DNS optimiser
     * starts on this thread, and the live SDK is initialised on a ThreadPlus worker when delayed
     * live init is on.
     */
    private void initDnsAndLive() {
        if (PluginSettings.inst().mEnableDnsOptimize.enable()) {
            LiveSDKManager.initDnsOptimizer();
        }
        if (PluginSettings.inst().mLiveDelayInit.enable()) {
            ThreadPlus.submitRunnable(() -> {
                initLiveSdkAsync();
            });
        }
    }

    private static void initLiveSdkAsync() {
        LiveSDKManager.initLiveSDK(null);
    }

    /**
     * In teenager mode it inflates the teenager header once, points the pager's upward focus at
     * it, marks the old header as loading, makes it the active header and turns SwitchState off.
     * The normal mode reverses this and sets up the two-row header.
     */
    private void setupTeenagerTop() {
        if (teenagerModeService.isShowing()) {
            if (teenagerTopLayout == null) {
                ViewStub stub = rootLayout.findViewById(R.id.teenager_top_layout_viewstub);
                teenagerTopLayout = (TeenagerTopLayout) stub.inflate();
            }
            contentViewPager.setNextFocusUpId(R.id.teenager_tab_Layout);
            if (feedView != null) {
                feedView.setLoading(true);
            }
            feedView = teenagerTopLayout;
            SwitchState.INSTANCE.setEnabled(false);
            teenagerTopLayout.showEmptyState();
        } else {
            contentViewPager.setNextFocusUpId(R.id.tabLayout);
            if (teenagerTopLayout != null) {
                teenagerTopLayout.setLoading(true);
            }
            SwitchState.INSTANCE.setEnabled(true);
            initFeedView();
        }
    }

    /**
     * Acts only when the intent carries is_change_teenager_mode. It stops the usage limit, drops
     * overlays and ads, shows the switch overlay, swaps headers, and builds a new tab controller
     * and adapter; the old controller stops observing categories first so it no longer reacts to
     * them.
     */
    private void checkTeenagerModeChange() {
        Bundle extras = (getActivity() != null) ? getActivity().getIntent().getExtras() : null;
        if (extras == null) return;

        boolean isChangeTeenagerMode = extras.getBoolean("is_change_teenager_mode", false);
        if (!isChangeTeenagerMode) return;

        teenagerUiService.stopLimit();
        releaseForModeChange();

        showTeenagerSwitchLoading();
        setupTeenagerTop();

        if (tabController != null) {
            tabController.unobserveCategories();
        }
        tabController = new HomeTab(this, getActivity());
        tabController.bindScene(this);
        tabController.setTabSelectListener(this::selectChannel);

        if (getActivity() instanceof AbsActivity) {
            pagerAdapter = new CategoryPagerAdapter(this);
        }
        contentViewPager.setAdapter(pagerAdapter);
    }

    /**
     * Replaces any current switch overlay with a full-screen one whose text and image match the
     * target mode and the channel. Any exception leaves no overlay; dismissTeenagerLoading then
     * has nothing to remove.
     */
    private void showTeenagerSwitchLoading() {
        if (teenagerLoadingView != null) {
            teenagerLoadingView.stopEllipsisAnimation();
            rootLayout.removeView(teenagerLoadingView);
            teenagerLoadingView = null;
        }

        try {
            teenagerLoadingView = new TeenagerModeLoadingView(getContext());
            String text;
            if (ChannelUtils.isWasu()) {
                text = getString(R.string.teengaer_mode_changing_prefix) + "华数" + (teenagerModeService.isShowing() ? getString(R.string.teengaer_mode_changing_to_teen_suffix) : getString(R.string.teengaer_mode_changing_to_normal_suffix));
            } else if (ChannelUtils.isBestv()) {
                text = getString(R.string.teengaer_mode_changing_prefix) + "百视通" + (teenagerModeService.isShowing() ? getString(R.string.teengaer_mode_changing_to_teen_suffix) : getString(R.string.teengaer_mode_changing_to_normal_suffix));
            } else {
                text = teenagerModeService.isShowing()
                        ? getString(R.string.teengaer_mode_changing_to_teen)
                        : getString(R.string.teengaer_mode_changing_to_normal);
            }
            teenagerLoadingView.setLoadingText(text);
            int imgRes = teenagerModeService.isShowing() ? R.drawable.img_change_to_teen_loading : R.drawable.img_change_to_normal_loading;
            teenagerLoadingView.setLoadingImg(imgRes);
            rootLayout.addView(teenagerLoadingView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } catch (Exception ignored){}
    }

    /**
     * Does nothing without an overlay. Otherwise it closes the teenager dialog if its weak
     * reference still holds one, removes the overlay and dismisses the teenager dialog controller.
     */
    public void dismissTeenagerLoading() {
        if (teenagerLoadingView != null) {
            WeakReference<Dialog> reference = teenagerModeService.getDialogRef();
            if (reference != null && reference.get() != null) {
                Dialog dialog = reference.get();
                dialog.dismiss();
            }
            teenagerLoadingView.stopEllipsisAnimation();
            rootLayout.removeView(teenagerLoadingView);
            teenagerLoadingView = null;
            teenagerModeService.dismiss();
        }
    }

    /**
     * Clears screens that should not survive a mode change: the screen guide (only when entering
     * teenager mode), the floating ad through onSceneReady, the login global view and the
     * fullscreen controller.
     */
    private void releaseForModeChange() {
        if (teenagerModeService.isShowing()) {
            if (screenGuide != null) {
                screenGuide.dismissGuideView();
            }
        }
        onSceneReady();
        BaseLoginGlobalViewManager globalViewManager = PluginServiceLocator.obtainService(LoginService.class).getGlobalViewManager();
        if (globalViewManager.isViewShowing()) {
            globalViewManager.hideView("exit");
        }
        FullscreenController qualityService = PluginServiceLocator.obtainService(FullscreenController.class);
        if (qualityService != null && qualityService.isShowing()) {
            qualityService.dismiss();
        }
    }

    /**
     * Drops the ad controller and hides the floating ad, so refreshFloatAd returns early until the
     * controller is obtained again.
     */
    @Override
    public void onSceneReady() {
        if (adHelper != null) {
            adHelper = null;
        }
        if (floatAdView != null) {
            floatAdView.hideAd();
            floatAdView = null;
        }
    }
}
