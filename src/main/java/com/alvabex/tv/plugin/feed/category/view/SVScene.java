/*
 * Drives a category page that pairs a focusable vertical list of short videos with an embedded
 * player, bottom action buttons and feed ads, and leaves list-specific playback to subclasses
 * through the abstract methods at the end. onCreate reads the category arguments and builds the
 * presenter, createView inflates the layout and wires one of two list implementations chosen by
 * useMultiType, and onViewCreated sets up the top-view ad and starts the first load. The presenter
 * answers through onLoadSuccess and onLoadFail, which hand new items to onBeansLoaded. List focus
 * and clicks move currentIndex and start playback through onStreamSelected. Player events arrive
 * on videoPlayListener, action-status events on the message bus and delayed work on the
 * main-thread handler, and all of them read the shared currentBean, currentIndex and streamList.
 */
package com.alvabex.tv.plugin.feed.category.view;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.scene.Scene;
import com.bytedance.scene.navigation.NavigationScene;
import com.bytedance.sdk.account.impl.BDAccountDelegate;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.alvabex.commonui.view.recyclerview.BaseRecyclerView;
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.hostcommon.proxy.utils.LaunchUtils;
import com.alvabex.hostcommon.proxy.utils.ToastUtils;
import com.alvabex.inflate.ViewPreLoadFacade;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.app.framework.constant.RefreshType;
import com.alvabex.tv.plugin.app.framework.openapi.OpenApiManager;
import com.alvabex.tv.plugin.app.framework.openapi.OpenApiRequest;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.alvabex.tv.plugin.common.business.ad.AdStateUtils;
import com.alvabex.tv.plugin.common.business.ad.AdVisibility;
import com.alvabex.tv.plugin.common.business.ad.controller.AdController;
import com.alvabex.tv.plugin.common.business.ad.controller.AdListener;
import com.alvabex.tv.plugin.common.business.ad.ecommerce.EcommerceAdLogger;
import com.alvabex.tv.plugin.common.business.ad.layer.HalfScreenEcommerceAdLayout;
import com.alvabex.tv.plugin.common.business.feed.FeedView;
import com.alvabex.tv.plugin.common.business.feed.header.FeedHeaderView;
import com.alvabex.tv.plugin.common.business.feed.utils.FeedListUtils;
import com.alvabex.tv.plugin.common.business.feed.utils.ImageBindUtils;
import com.alvabex.tv.plugin.common.business.login.dybind.DyTokenManager;
import com.alvabex.tv.plugin.common.business.login.refresh.LoginStateChangeUpdate;
import com.alvabex.tv.plugin.common.business.login.refresh.RefreshController;
import com.alvabex.tv.plugin.common.business.login.refresh.RefreshDataSource;
import com.alvabex.tv.plugin.common.business.login.refresh.RefreshListener;
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType;
import com.alvabex.tv.plugin.common.business.videolayer.action.VideoLayerActionCommand;
import com.alvabex.tv.plugin.common.business.videolayer.event.ResolutionChangeEvent;
import com.alvabex.tv.plugin.common.business.videolayer.base.PlayerLayerCommand;
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlCommand;
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlLayer;
import com.alvabex.tv.plugin.common.business.videolayer.preload.VideoPreloader;
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.feed.base.ChannelContext;
import com.alvabex.tv.plugin.feed.base.SelectionListener;
import com.alvabex.tv.plugin.feed.category.adapter.CategoryStreamAdapter;
import com.alvabex.tv.plugin.feed.category.adapter.CategoryPresenterAdapter;
import com.alvabex.tv.plugin.feed.category.presenter.SVPagePresenter;
import com.alvabex.tv.plugin.feed.category.stream.utils.StreamUtils;
import com.alvabex.tv.plugin.feed.category.view.ad2.FeedAdBottomInfoLayout;
import com.alvabex.tv.plugin.feed.category.view.ad.AdShowController;
import com.alvabex.tv.plugin.feed.category.view.helper.ButtonTipsHelper;
import com.alvabex.tv.plugin.feed.category.view.ad.FocusTracker;
import com.alvabex.tv.plugin.feed.category.view.ad.NonStandardAdPresenter;
import com.alvabex.tv.plugin.feed.home.view.CategoryGuideManager;
import com.alvabex.tv.plugin.feed.home.view.HomeCategoryManager;
import com.alvabex.tv.plugin.feed.monitor.RenderTimeReporter;
import com.alvabex.tv.plugin.feed.preload.PreloadHelper;
import com.alvabex.tv.plugin.library.common.model.ChannelUiConf;
import com.alvabex.tv.plugin.library.common.model.RefreshTokenJson;
import com.alvabex.tv.plugin.library.common.model.StreamActionBean;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.library.common.model.UserInfoBean;
import com.alvabex.tv.plugin.library.common.model.ad.FeedAdInfoBean;
import com.alvabex.tv.plugin.library.common.ui.FadingViewGroup;
import com.alvabex.tv.plugin.library.common.ui.PlaceLayout;
import com.alvabex.tv.plugin.library.common.ui.ViewShakeHelper;
import com.alvabex.tv.plugin.library.common.ui.digg.DiggTexts;
import com.alvabex.tv.plugin.library.common.ui.lottie.animation.AnimationController;
import com.alvabex.tv.plugin.library.common.ui.lottie.impl.LoadingViewFactory;
import com.alvabex.tv.plugin.library.common.ui.lottie.impl.text.LoadingTextView;
import com.alvabex.tv.plugin.library.common.utility.ClickDebouncer;
import com.alvabex.utility.CollectionUtils2;
import com.alvabex.tv.plugin.library.common.utility.LoadStatusReporter;
import com.alvabex.tv.plugin.library.common.utility.NetworkStateChecker;
import com.alvabex.tv.plugin.library.common.utility.NumberFormatUtils;
import com.alvabex.tv.plugin.library.common.utility.PerformanceTimer;
import com.alvabex.tv.plugin.library.common.utility.ProxyDetector;
import com.alvabex.tv.plugin.library.common.utility.SwitchState;
import com.alvabex.tv.plugin.library.common.utility.WatchLimitChecker;
import com.alvabex.tv.plugin.library.common.utility.privacy.PrivacyConsentManager;
import com.alvabex.tv.plugin.library.common.utility.videomodel.VideoModelFactory;
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView;
import com.alvabex.tv.plugin.library.common.widget.ChannelStyleUtils;
import com.alvabex.tv.plugin.library.common.widget.CommonButton;
import com.alvabex.tv.plugin.library.common.widget.EmptyView;
import com.alvabex.tv.plugin.library.common.widget.FamiliarCommonButton;
import com.alvabex.tv.plugin.library.common.widget.LottieCommonButton;
import com.alvabex.tv.plugin.library.common.widget.PageExtendRecyclerView;
import com.alvabex.tv.plugin.library.common.widget.PageRecyclerView;
import com.alvabex.tv.plugin.library.common.widget.ShadowLinearLayout;
import com.alvabex.tv.plugin.library.common.widget.recyclerview.TvGridLayoutManager;
import com.alvabex.tv.plugin.library.player.VideoPlayHelper;
import com.alvabex.tv.plugin.library.player.common.ResolutionPlayConfiger;
import com.alvabex.tv.plugin.library.player.event.CacheDirEvent;
import com.alvabex.tv.plugin.library.player.playback.FpsMonitor;
import com.alvabex.tv.plugin.library.player.playback.PlayProgressHelper;
import com.alvabex.tv.plugin.library.player.playback.PlaybackSpeedManager;
import com.alvabex.tv.plugin.library.player.playback.ResolutionSwitcher;
import com.alvabex.tv.plugin.library.player.playback.VolumeCrescendoController;
import com.alvabex.tv.plugin.library.player.preloader.PreloadManager;
import com.alvabex.tv.plugin.library.player.preloader.PreloadTask;
import com.alvabex.tv.plugin.library.player.preloader.VideoPreloadManager;
import com.alvabex.tv.plugin.library.player.preloader.listener.PreloadCallback;
import com.alvabex.tv.plugin.library.player.resolution.ResolutionDowngradeController;
import com.alvabex.tv.plugin.library.player.resolution.ResolutionUtils;
import com.alvabex.tv.plugin.service.action.ActionComponents;
import com.alvabex.tv.plugin.service.action.ActionStatusEvent;
import com.alvabex.tv.plugin.service.action.FamiliarEventSender;
import com.alvabex.tv.plugin.service.action.StreamActionService;
import com.alvabex.tv.plugin.service.ad.AdService;
import com.alvabex.tv.plugin.service.ad.lifecycle.LifecycleListener;
import com.alvabex.tv.plugin.service.ad.lifecycle.SceneProvider;
import com.alvabex.tv.plugin.service.ad.subad.SubAdController;
import com.alvabex.tv.plugin.service.antiaddiction.dialog.AntiAddictionViewHost;
import com.alvabex.tv.plugin.service.author.AuthorService;
import com.alvabex.tv.plugin.service.playback.PlayResultCallback;
import com.alvabex.tv.plugin.service.playback.PlaybackListener;
import com.alvabex.tv.plugin.service.player.StreamSelectListener;
import com.alvabex.tv.plugin.service.report.ReportService;
import com.alvabex.tv.plugin.service.login2.SceneKeyHandler;
import com.alvabex.tv.plugin.service.stream.StreamChecker;
import com.alvabex.tv.plugin.ui.CornerStyle;
import com.alvabex.tv.plugin.ui.ResourcesKt;
import com.alvabex.tv.plugin.ui.VUIUtils;
import com.alvabex.tv.plugin.utils.ChannelUtils;
import com.alvabex.tv.plugin.utils.SharedPrefHelper;
import com.alvabex.tv.plugin.widget.TvKeyEventRelativeLayout;
import com.alvabex.tv.plugin.widget.recyclerview.AbsHeaderFooterAdapter;
import com.alvabex.utility.GlobalHandler;
import com.alvabex.utility.JsonUtils2;
import com.alvabex.vmmapping.ChangeObserver;
import com.alvabex.vmmapping.ModelMappingCenter;
import com.ss.android.messagebus.MessageBus;
import com.ss.android.messagebus.Subscribe;
import com.ss.android.videoshop.api.IPlayStatusChangeCallback;
import com.ss.android.videoshop.api.IVideoPlayListener;
import com.ss.android.videoshop.api.VideoStateInquirer;
import com.ss.android.videoshop.command.IVideoLayerCommand;
import com.ss.android.videoshop.context.VideoContext;
import com.ss.android.videoshop.entity.PlayEntity;
import com.ss.android.videoshop.event.CommonLayerEvent;
import com.ss.android.videoshop.layer.stub.BaseVideoLayer;
import com.ss.android.videoshop.mediaview.SimpleMediaView;
import com.ss.android.videoshop.utils.TimeUtils;
import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.model.VideoInfo;
import com.ss.ttvideoengine.model.VideoModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Abstract scene that is at once the presenter's view, the login refresh data source, the ad
 * listener and the handler callback; subclasses supply full-screen list handling, deletion,
 * loading views and the adapter set-up. createView sets only the list/adapter pair that matches
 * useMultiType, and most methods branch on that flag the same way.
 */
public abstract class SVScene extends CategoryFeedFragment implements WeakHandler.IHandler, AdListener, AdVisibility, FeedView,
        RefreshDataSource<StreamBean>, ChannelContext, HomeCategoryManager.StreamProvider, AntiAddictionViewHost, LifecycleListener, PlaybackListener, PlayResultCallback, StreamSelectListener {

    /**
     * Category title, category key, channel id and UI config come from the fragment arguments in
     * onCreate, and stay null or zero when no arguments are passed.
     */
    protected String categoryTitle;
    protected String category;
    protected long channelId;
    protected ChannelUiConf uiConf;
    /**
     * Used only when useMultiType is false, while multiTypeAdapter is used only when it is true;
     * the other one stays null.
     */
    protected CategoryStreamAdapter listAdapter;
    protected CategoryPresenterAdapter multiTypeAdapter;

    /**
     * recyclerView pairs with listAdapter and extendRecyclerView with multiTypeAdapter; createView
     * finds only the pair that matches useMultiType.
     */
    protected PageRecyclerView recyclerView;
    protected PageExtendRecyclerView extendRecyclerView;
    protected SimpleMediaView mediaView;
    protected View videoLayout;
    protected CommonButton longVideoButton;
    protected CommonButton allProductButton;
    protected LottieCommonButton collectButton;
    protected LottieCommonButton diggButton;
    protected FamiliarCommonButton followButton;
    protected PlaceLayout loadingLayout;
    protected AnimationController loadingAnimation;
    private ViewStub loadingTextStub;
    private View loadingTextView;
    /**
     * Focused view saved in onStop and cleared in onDestroyView; onResume moves focus to the feed
     * header only while this is null.
     */
    private View lastFocusedView;
    private ViewStub feedAdStub;
    protected ViewGroup bottomInfoLayout;
    /**
     * Bean whose info the bottom buttons currently show; the long-video and follow click handlers
     * act on it rather than on currentBean.
     */
    protected StreamBean bottomInfoBean;
    protected TvKeyEventRelativeLayout rootLayout;
    protected EmptyView emptyView;
    /**
     * Bean now playing or selected; lastBean keeps the previous one after clearCurrentState, so
     * unbindVmmapping can still remove its observers.
     */
    protected StreamBean currentBean;
    protected StreamBean lastBean;
    /**
     * Index of currentBean in streamList, or -1 when nothing is selected; reload, resetPlayFocus
     * and item clicks set it, and clearCurrentState puts it back to -1.
     */
    protected int currentIndex = -1;
    /**
     * In multi-type mode this is the adapter's own item list, set in createView, so changing it
     * changes what the adapter shows; otherwise createView gives it a separate list.
     */
    protected List<StreamBean> streamList;
    protected ShadowLinearLayout playerLayout;
    protected TvGridLayoutManager layoutManager;
    /**
     * Position last chosen by a click, set together with currentIndex in onItemClicked.
     */
    protected int clickedIndex;
    protected AsyncImageView coverImage;
    protected ImageView playButton;
    /**
     * Read once in onCreate; when true the player shows a cover and play button and starts only on
     * click, and the focus tracker, auto-advance and several resume paths are skipped.
     */
    protected boolean autoPlayClosed;
    /**
     * Latched to true by markFullScreenEntered the first time full screen is entered, and never
     * cleared here.
     */
    protected boolean fullScreenEntered;
    /** True while playback steps through this scene's own list; false while it follows the author list. */
    protected boolean resumeAllowed = true;
    /**
     * Cover that a type 1 sub ad binds its image into in setupAdPlayer.
     */
    protected AsyncImageView topAdCover;
    protected VideoContext videoContext;
    FadingViewGroup fadingView;
    protected SVPagePresenter presenter;
    protected SubAdController subAdController;
    protected AdController topViewAdController;
    HalfScreenEcommerceAdLayout halfScreenAdLayout;
    /**
     * Tracks whether the video area, or a selected ad row that is playing, holds focus; the focus
     * and selection callbacks keep it current.
     */
    protected boolean videoLayoutFocused;
    FocusTracker focusTracker;
    RefreshController loginRefreshController;

    /**
     * Corner radius of 6dp in pixels, passed to ChannelStyleUtils for every bottom button
     * background.
     */
    private final int buttonRadius = VUIUtils.dp2px(6f);
    /**
     * Runs on the main looper and delivers to handleMsg: 1 leaves full screen after the last
     * author video, 10 leaves full screen, and 1002 is the delayed focus click.
     */
    protected final WeakHandler handler = new WeakHandler(Looper.getMainLooper(), this);
    private FrameLayout feedAdContainer;
    private ViewStub adBottomInfoStub;
    private RelativeLayout adBottomInfoLayout;
    /**
     * Built in initListeners and also handed to NonStandardAdPresenter, so the ad container reuses
     * the same full-screen click behaviour.
     */
    private View.OnClickListener videoClickListener;
    private ViewStub feedAdBottomInfoStub;
    private FeedAdBottomInfoLayout feedAdBottomInfo;
    private ViewStub verticalCoverStub;
    private AsyncImageView verticalCoverImage;
    private ViewStub halfScreenAdStub;
    private Space paddingSpace;

    /**
     * Starts true; when false, refreshWithParams drops load-more and login refreshes, and the down
     * border key shows the end footer instead.
     */
    protected boolean hasMore = true;
    /**
     * Guards against overlapping requests: refreshWithParams and loadMore start nothing while it
     * is true, and onLoadSuccess, onLoadFail and cancelRequest clear it.
     */
    protected boolean isLoading = false;
    /**
     * Both dirty flags are set by player commands 1005 and 1006; pendingFromGid makes the next
     * bean inserted by command 1001 record the bean it came from.
     */
    protected boolean feedListDirty = true;
    protected boolean drawerListDirty = true;
    protected boolean pendingFromGid = false;

    protected RenderTimeReporter renderTimeReporter = new RenderTimeReporter();
    /**
     * When set, onDestroy ends the ad dialog through it and then drops it.
     */
    protected AdService.AdDialogCallback adDialogCallback = null;
    /**
     * Set when a feed ad plays to the end, so the release that follows does not also report a
     * break; cleared at each engine init.
     */
    boolean adPlayOverReported = false;

    /**
     * These settings and services are read once when the scene object is built, so a settings
     * change takes effect only on a new instance.
     */
    protected final boolean useMultiType = PluginSettings.inst().mUseMultiType.enable();
    protected final boolean interactNewStyle = PluginSettings.inst().mListCategoryInteractNewStyle.enable();
    final StreamActionService actionService = PluginServiceLocator.obtainService(ActionComponents.class).getStreamActionService();
    final FamiliarEventSender familiarEventSender = PluginServiceLocator.obtainService(ActionComponents.class).getFamiliarEventSender();
    /**
     * Chooses which bottom button the down key focuses from the player; see the switch in
     * initListeners.
     */
    final int gainFocusButton = PluginSettings.inst().mSVSceneGainFocusBtn.get();

    /**
     * The three observers are registered in onLoadSuccess and removed in unbindVmmapping, so the
     * same instances must be used for both.
     */
    protected ChangeObserver<StreamBean> streamObserver = streamBean -> updateActionButtons(streamBean);
    protected ChangeObserver<StreamActionBean> actionObserver = streamActionBean -> updateDiggAndCollect(streamActionBean);
    protected ChangeObserver<UserInfoBean> userObserver = userInfoBean -> updateFollowButton(userInfoBean);
    /**
     * Assigned inside createView; firstChildListener hands the list back to it once the first
     * child appears.
     */
    private ViewGroup.OnHierarchyChangeListener sceneRequestListener;
    /**
     * One-shot listener: on the first child added it reports app boot and first draw, then
     * hands the list back to the scene-request timing listener set in createView.
     */
    private ViewGroup.OnHierarchyChangeListener firstChildListener = new ViewGroup.OnHierarchyChangeListener() {

        @Override
        public void onChildViewAdded(View parent, View child) {
            // Launch reporting happens only while the main launch is not yet finished, so later
            // scenes skip it.
            if (!LaunchUtils.isMainLaunchFinished()) {
                LaunchUtils.reportAppBootWithFullDrawn(child);
                RenderTimeReporter.markAppOpen();
            }
            // Swapping the listener here makes this code run once; later additions go straight to
            // the timing listener.
            if (useMultiType) {
                extendRecyclerView.setOnHierarchyChangeListener(sceneRequestListener);
            } else {
                recyclerView.setOnHierarchyChangeListener(sceneRequestListener);
            }
            // This first child is forwarded too, otherwise the scene-request timing would miss the
            // event that caused the swap.
            sceneRequestListener.onChildViewAdded(parent, child);
            // The pre-draw listener removes itself on its first call, so the render report runs
            // once for the first child, and returning true lets that frame draw.
            child.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    child.getViewTreeObserver().removeOnPreDrawListener(this);
                    if (renderTimeReporter != null) {
                        renderTimeReporter.onPlayPause();
                    }
                    return true;
                }
            });
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
        }
    };

    /**
     * Player listener registered in initListeners and removed in onDestroy; most callbacks call
     * super first and then add the scene's own work.
     */
    private IVideoPlayListener videoPlayListener = new IVideoPlayListener.Stub() {
        @Override
        public void onFullScreen(VideoStateInquirer inquirer, PlayEntity playEntity, boolean isFullScreen, int orientation, boolean isFromUser, boolean isMobile) {
            super.onFullScreen(inquirer, playEntity, isFullScreen, orientation, isFromUser, isMobile);
            // Entering full screen may raise the resolution, preloads the next full-screen item
            // and stops the half-screen ad label slide; leaving hands focus back to the video area
            // and restarts the slide.
            if (isFullScreen) {
                ResolutionSwitcher.tryUpgradeResolution(mediaView, PlayProgressHelper.INSTANCE.getStreamBean(playEntity));
                preloadFullScreenNext();
                markFullScreenEntered();
                SVScene.this.onFullScreenHook(inquirer, playEntity);
                if (halfScreenAdLayout != null && halfScreenAdLayout.getVisibility() == View.VISIBLE) {
                    halfScreenAdLayout.stopLabelSlide();
                }
            } else {
                SVScene.this.onFullScreenExit(inquirer, playEntity);
                if (videoLayout != null) {
                    videoLayout.requestFocus();
                }
                if (halfScreenAdLayout != null && halfScreenAdLayout.getVisibility() == View.VISIBLE) {
                    halfScreenAdLayout.startLabelSlide();
                }
            }
        }

        @Override
        public void onVideoCompleted(VideoStateInquirer inquirer, PlayEntity playEntity) {
            // A natural completion counts as a full play for ad reporting, so onAdVideoExit gets
            // true here and false on release.
            super.onVideoCompleted(inquirer, playEntity);
            SVScene.this.onAdVideoExit(inquirer, playEntity, true);
        }

        @Override
        public void onVideoPreRelease(VideoStateInquirer inquirer, PlayEntity playEntity) {
            super.onVideoPreRelease(inquirer, playEntity);
            // Release resets the resolution trigger and the focus step count so the next video
            // starts from zero, then reports any unfinished ad play.
            ResolutionSwitcher.resetResolutionTrigger(mediaView, PlayProgressHelper.INSTANCE.getStreamBean(playEntity));
            if (focusTracker != null) {
                focusTracker.resetStepCount();
            }
            SVScene.this.onAdVideoExit(inquirer, playEntity, false);
        }

        @Override
        public void onError(
                VideoStateInquirer inquirer, PlayEntity playEntity, com.ss.ttvideoengine.utils.Error error) {
            // Only errors for the entity now shown in this scene's own media view are handled;
            // errors for any other entity get no action at all.
            if (videoContext == null) {
                return;
            }
            if (mediaView != null && videoContext.isCurrentView(mediaView) && playEntity.equals(mediaView.getPlayEntity())) {
                // For the two internal codes listed here, with a live context and a known video
                // id, the presenter fetches new tokens and onTokenRefreshed replays; every other
                // error gets the default handling and a resolution-trigger reset.
                if (error != null && !videoContext.isReleased() && !TextUtils.isEmpty(playEntity.getVideoId())
                        && (error.internalCode == 10408 || error.internalCode == 50401)) {
                    presenter.refreshTokenOnError(playEntity.getVideoId(), error);
                    AppLogCompat.onEventV3("expire_token_refresh", new String[]{
                            "group_source",
                            currentBean.getGroup_source() + ""
                    });
                } else {
                    super.onError(inquirer, playEntity, error);
                    ResolutionSwitcher.resetResolutionTrigger(mediaView, PlayProgressHelper.INSTANCE.getStreamBean(playEntity));
                }
            }
        }

        @Override
        public void onRenderStart(VideoStateInquirer inquirer, PlayEntity playEntity) {
            super.onRenderStart(inquirer, playEntity);
            // Without buffer preload, each render start preloads one item ahead: the next
            // full-screen bean in full screen, otherwise the next list bean.
            PreloadManager.getInstance().initContext(getSceneContext());
            if (!PluginSettings.inst().mEnableBufferPreload.enable()) {
                if (inquirer.isFullScreen()) {
                    preloadFullScreenNext();
                } else {
                    preloadNext();
                }
            }
            VideoPlayHelper.instance.startMemoryProbe();
            // If the key handler service reports itself visible, the video that just started
            // rendering is released again.
            SceneKeyHandler keyHandler = PluginServiceLocator.obtainService(SceneKeyHandler.class);
            if (keyHandler != null && keyHandler.isVisible() && mediaView != null) {
                mediaView.release();
            }
        }

        @Override
        public boolean onExecCommand(VideoStateInquirer inquirer, PlayEntity playEntity, IVideoLayerCommand command) {
            // Command 100 replays the current bean when in full screen; onLoadSuccess posts this
            // same command after a disliked video is removed.
            if (command instanceof PlayerLayerCommand && command.getCommand() == 100) {
                if (mediaView != null && mediaView.isFullScreen()) {
                    onPlayBean(currentBean);
                }
            }
            // Command 99 opens the current bean through onBeanClicked when in full screen or in
            // immersive page play.
            if (command instanceof VideoLayerActionCommand && command.getCommand() == 99) {
                if (mediaView != null && (mediaView.isFullScreen() || currentBean.isImmersivePagePlay())) {
                    onBeanClicked(currentBean);
                }
            }
            if (command instanceof PlayControlCommand && command.getCommand() == 1003) {
                handleDeleteCommand();
            }
            // Command 1000 carries a time in its params, cast to long, for the subclass refresh.
            if (command instanceof PlayControlCommand && command.getCommand() == 1000) {
                refreshWithTime(RefreshType.loadMoreOrdinal, (long) command.getParams());
            }
            // Command 1005 marks both lists dirty and arms pendingFromGid, which the next 1001
            // consumes.
            if (command instanceof PlayControlCommand && command.getCommand() == 1005) {
                feedListDirty = true;
                drawerListDirty = true;
                pendingFromGid = true;
            }
            if (command instanceof PlayControlCommand && command.getCommand() == 1006) {
                drawerListDirty = true;
                feedListDirty = true;
            }
            // Command 1001 carries a bean chosen inside the player and plays it in full screen as
            // a click.
            if (command instanceof PlayControlCommand && command.getCommand() == 1001) {
                if (command.getParams() != null) {
                    StreamBean bean = (StreamBean) command.getParams();
                    // pendingFromGid is consumed by the first inserted bean only, which records
                    // the group id and category of the bean playing at that moment.
                    if (bean != null && currentBean != null && pendingFromGid) {
                        bean.businessModel.from_gid = currentBean.getGroup_id() + "";
                        bean.businessModel.from_category_name = currentBean.businessModel.category_name;
                        pendingFromGid = false;
                    }
                    // A bean from outside streamList borrows the current bean's neighbours, so
                    // previous and next still step through this list after it plays.
                    if (bean != null && streamList != null && !streamList.contains(bean) && currentBean != null) {
                        bean.setPreStreamBean(currentBean.getPreStreamBean());
                        bean.setNextStreamBean(currentBean.getNextStreamBean());
                    }
                    if (bean != null) {
                        bean.businessModel.is_svscene_insert = true;
                    }
                    onStreamSelected(bean, true, false, "click");
                }
            }
            return super.onExecCommand(inquirer, playEntity, command);
        }

        @Override
        public void onPrepare(VideoStateInquirer inquirer, PlayEntity playEntity) {
            super.onPrepare(inquirer, playEntity);
            VolumeCrescendoController.instance.start();
        }

        @Override
        public void onVideoPlay(VideoStateInquirer inquirer, PlayEntity playEntity) {
            super.onVideoPlay(inquirer, playEntity);
            // The decode mode comes from the player type string when the block-logic option is on
            // and from the engine info otherwise; in both cases only a contained soft-decode
            // marker sets it true.
            if (PluginSettings.inst().mBlockLogicOpt.enable()) {
                if (inquirer != null) {
                    String type = inquirer.getPlayerType();
                    if (!TextUtils.isEmpty(type)) {
                        PlayerLocalDefaultSettings.setLandVideoSoftDecodeFromEngineInfo(type.contains("软解"));
                    }
                }
            } else {
                if (inquirer != null && inquirer.getEngineInfo() != null) {
                    PlayerLocalDefaultSettings.setLandVideoSoftDecodeFromEngineInfo(inquirer.getEngineInfo().contains("软解"));
                }
            }
        }

        @Override
        public void onEngineInitPlay(VideoStateInquirer inquirer, PlayEntity playEntity) {
            // Clearing the flag here ties it to one play, so onAdVideoExit reports at most one
            // full play per engine start.
            super.onEngineInitPlay(inquirer, playEntity);
            adPlayOverReported = false;
            SVScene.this.onAdEngineInit();
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater, container, savedInstanceState);
    }

    /**
     * Rebinds one bottom button when the observed bean changes: actionType 0 is follow, 1 is digg
     * and 2 is collect, and any other value does nothing.
     */
    private void updateActionButtons(StreamBean bean) {
        if (bean == null) {
            return;
        }
        switch (bean.actionType) {
            case 0:
                if (bean.getUser_info() != null) {
                    actionService.bindUserCallback(bean.getUser_info(), followButton);
                }
                break;
            case 1:
                actionService.bindStreamCallback(bean, diggButton);
                break;
            case 2:
                boolean isCollected = actionService.isStreamFollowed(bean);
                actionService.bindBooleanCallback(isCollected, collectButton);
                break;
            default:
                break;
        }
    }

    /**
     * Called from the action observer; digg shows its count when that is non-zero and not hidden
     * by the watch limit, else the state text, and collect is rewritten only when its activated
     * state actually changes.
     */
    private void updateDiggAndCollect(StreamActionBean bean) {
        if (diggButton != null && diggButton.getTextView().getText() != null && currentBean != null && currentBean.banDigg != 1) {
            diggButton.setActivated(bean.user_digg == 1);
            if (bean.getDigg_count() == 0 || WatchLimitChecker.INSTANCE.shouldHideWatchCount()) {
                diggButton.setDescString(DiggTexts.getDiggStateText(bean.user_digg == 1));
            } else {
                diggButton.setDescString(NumberFormatUtils.formatCountChinese(bean.getDigg_count()));
            }
        } else {
            diggButton.setDescString("");
        }

        boolean isCollected = bean.user_repin == 1;
        if (collectButton != null && collectButton.isActivated() != isCollected) {
            // Example: user_repin 1 on a button not yet active makes it active with the collected
            // text, while user_repin 1 on an active button leaves it untouched.
            String text = isCollected ? "已收藏" : "收藏";
            collectButton.setActivated(isCollected);
            collectButton.setDescString(text);
        }
    }

    private void updateFollowButton(UserInfoBean bean) {
        actionService.bindUserCallback(bean, followButton);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        autoPlayClosed = PlayerLocalDefaultSettings.isCloseAutoPlay();
        if (bundle != null) {
            category = bundle.getString("category");
            categoryTitle = bundle.getString("category_title");
            channelId = bundle.getLong("channel_id");
            uiConf = (ChannelUiConf) bundle.getSerializable("uiconfig");
        }
        MessageBus.register(this);
        presenter = new SVPagePresenter(this);
        videoContext = VideoContext.findVideoContext(getActivity());
        initLoginListener();
    }

    /**
     * Shows a toast when a login refresh starts and, when it ends, reloads the feed through
     * refreshWithParams with the controller's refresh key and the dislike flag set.
     */
    private void initLoginListener() {
        loginRefreshController = new LoginStateChangeUpdate<StreamBean>(this);
        loginRefreshController.setRefreshListener(new RefreshListener() {
            @Override
            public void onRefreshStart() {
                // With exactly one pending action, a stored dislike id equal to the current group
                // id means the current video is the disliked one, and it is removed before the
                // toast.
                if (actionService.getActionCount() == 1) {
                    long gid = SharedPrefHelper.getInstance().getLong("default_settings", "dislike_gid", 0);
                    if (currentBean != null && gid == currentBean.group_id) {
                        removeDislikedVideo();
                    }
                    ToastUtils.showCenterToast(getActivity(), "登录后才能记住你不喜欢的视频哦");
                } else {
                    ToastUtils.showCenterToast(getActivity(), "下次可在顶部导航-“我的”登录");
                }
            }

            @Override
            public void onRefreshEnd() {
                if (loginRefreshController != null) {
                    // If building the JSON throws, the exception is swallowed and no refresh is
                    // sent.
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("front_item_type_json", loginRefreshController.getRefreshKey());
                        jsonObject.put("fetch_from_dislike", true);
                        refreshWithParams(RefreshType.loginStatusChangeOrdinal, false, jsonObject);
                    } catch (Throwable e) {

                    }
                } else {
                    refreshFeed(RefreshType.loginStatusChangeOrdinal);
                }
            }
        });
    }

    /**
     * Entry point that subclasses can override; onViewCreated calls it for the first load.
     */
    protected void reloadData() {
        loadWithNetworkCheck();
    }

    /**
     * An open-API request with a content id asks for the open-API refresh type; otherwise a normal
     * refresh is sent.
     */
    void requestRefreshData() {
        OpenApiRequest request = OpenApiManager.getInstance().getCurrentRequest();
        if (request != null && !TextUtils.isEmpty(request.getContentId())) {
            refreshFeed(RefreshType.openApiOrdinal);
        } else {
            refreshFeed(RefreshType.refreshOrdinal);
        }
    }

    @Override
    public List<StreamBean> getItems() {
        return streamList;
    }

    @Override
    public int getPageNum() {
        return currentIndex;
    }

    @Override
    public void requestNextPage() {
        if (loginRefreshController != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("front_item_type_json", loginRefreshController.getRefreshKey());

                refreshWithParams(RefreshType.loginStatusChangeOrdinal, false, jsonObject);
            } catch (Throwable e) {

            }
        } else {
            refreshFeed(RefreshType.loginStatusChangeOrdinal);
        }
    }

    @Override
    public LoginStateChangeUpdate.DeleteType getDeleteType() {
        return LoginStateChangeUpdate.DeleteType.FRONT_END;
    }

    @Override
    public boolean hasMore() {
        return hasMore;
    }

    private void loadWithNetworkCheck() {
        // Before privacy consent no request is sent: a single pending task waits for the device
        // id, and any earlier task is unregistered so only the newest one runs.
        if (!PrivacyConsentManager.INSTANCE.isPrivacyAccepted()) {
            if (pendingTask != null) {
                PrivacyConsentManager.INSTANCE.removeDidListener(pendingTask);
                pendingTask = null;
            }
            pendingTask = new MainThreadTask(new Runnable() {
                @Override
                public void run() {
                    // The task can fire after destruction, so it checks destroyed2, and it cancels
                    // any running request so its own refresh is not dropped by the isLoading
                    // check.
                    if (destroyed2) {
                        return;
                    }
                    if (isLoading) {
                        cancelRequest();
                    }
                    requestRefreshData();
                }
            });
            PrivacyConsentManager.INSTANCE.waitForDeviceId(pendingTask);
        } else {
            requestRefreshData();
        }
    }

    @Subscribe
    public void tryReloadActionStatus(ActionStatusEvent event) {
        if (event != null && event.isDeleteAll()) {
            resetActionStatus(event.getType());
            return;
        }
        if (event == null) {
            return;
        }
        switch (event.getType()) {
            case 0:
                updateFollowStatus(event);
                break;
            case 2:
                updateCollectStatus(event);
                break;
            case 1:
                updateDiggStatus(event);
                break;
            default:
                break;
        }
    }

    /**
     * Updates the first bean whose author id matches and stops; only when the list has no match is
     * the current bean checked, which covers a current bean inserted from outside the list.
     */
    private void updateFollowStatus(ActionStatusEvent event) {
        if (CollectionUtils2.isEmpty(streamList)) {
            return;
        }
        String authorId = event.getId();
        for (StreamBean bean : streamList) {
            if (bean != null && bean.getUser_info() != null
                    && bean.getUser_info().getUserId() != null && bean.getUser_info().getUserId().equals(authorId)) {
                bean.getUser_info().setFollow(event.getStatus());
                if (bean.getLog_pb() != null) {
                    // log_pb keeps the follow state as the strings "1" and "0" for later event
                    // logs.
                    bean.getLog_pb().setIs_following(event.getStatus() ? "1" : "0");
                }
                if (bean == currentBean) {
                    actionService.bindUserCallback(bean.getUser_info(), followButton);
                }
                return;
            }
        }
        if (currentBean != null && currentBean.getUser_info() != null && currentBean.getUser_info().getUserId().equals(authorId)) {
            currentBean.getUser_info().setFollow(event.getStatus());
            actionService.bindUserCallback(currentBean.getUser_info(), followButton);
        }
    }

    /**
     * Only the first bean with the matching video id is updated, and the digg button is refreshed
     * only if that bean is the current one.
     */
    private void updateDiggStatus(ActionStatusEvent event) {
        if (CollectionUtils2.isEmpty(streamList)) {
            return;
        }
        String vid = event.getId();
        for (StreamBean bean : streamList) {
            if (bean == null || bean.getVideo_id() == null || !bean.getVideo_id().equals(vid)) {
                continue;
            }
            actionService.setStreamSelected(bean, event.getStatus());
            actionService.setStreamFlag(bean, event.getStatus());
            if (bean == currentBean) {
                diggButton.setActivated(event.getStatus());
                updateDiggButton(bean, event.getStatus());
            }
            break;
        }
    }

    /**
     * Unlike digg and follow, every bean with the matching video id is updated, so duplicates stay
     * in step.
     */
    private void updateCollectStatus(ActionStatusEvent event) {
        if (CollectionUtils2.isEmpty(streamList)) {
            return;
        }
        String vid = event.getId();
        for (StreamBean bean : streamList) {
            if (bean != null && bean.getVideo_id() != null && bean.getVideo_id().equals(vid)) {
                actionService.setStreamState(bean, event.getStatus() ? 1 : 0);
                if (bean == currentBean) {
                    actionService.bindBooleanCallback(event.getStatus(), collectButton);
                }
            }
        }
    }

    /**
     * Clears one action type on every bean, then resets the matching button to its default look
     * whichever bean is current.
     */
    private void resetActionStatus(int type) {
        if (CollectionUtils2.isEmpty(streamList)) {
            return;
        }
        for (StreamBean bean : streamList) {
            if (type == 1) {
                cancelDigg(bean);
            } else if (type == 2) {
                cancelCollect(bean);
            } else if (type == 0) {
                cancelFollow(bean);
            }
        }
        if (type == 1) {
            diggButton.setActivated(false);
            updateDiggButton(currentBean, false);
        } else if (type == 2) {
            collectButton.setActivated(false);
            collectButton.setDescString(getString(R.string.fav));
        } else if (type == 0) {
            followButton.setIconRes(R.drawable.icon_add);
            followButton.setDescString(getString(R.string.add_familiar));
        }
    }

    /**
     * Beans whose digg state reads false are skipped; the flag is cleared only when the digg count
     * is above zero.
     */
    private void cancelDigg(StreamBean bean) {
        if (bean != null && actionService.isStreamCollected(bean)) {
            actionService.setStreamSelected(bean, false);
            if (actionService.getDiggCount(bean) > 0) {
                actionService.setStreamFlag(bean, false);
            }
        }
    }

    private void cancelCollect(StreamBean bean) {
        if (bean != null && actionService.isStreamFollowed(bean)) {
            actionService.setStreamState(bean, 0);
        }
    }

    private void cancelFollow(StreamBean bean) {
        if (bean != null && bean.getUser_info() != null) {
            bean.getUser_info().follow = false;
        }
    }

    @Subscribe
    public void tryChangeCurrentVideoResolution(ResolutionChangeEvent event) {
        if (mediaView == null || event == null) {
            return;
        }
        mediaView.setVideoPlayConfiger(new ResolutionPlayConfiger(event.getResolution()));
    }

    @Override
    public void onEnd() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        SimpleMediaView contextMediaView = VideoContext.getVideoContext(activity).getSimpleMediaView();
        if (contextMediaView != null && subAdController != null && subAdController.getMediaView() != null && contextMediaView != subAdController.getMediaView()) {
            return;
        }
        // With auto play on, or already in full screen, the current bean is selected again as a
        // forward step; otherwise the player is stopped when engine reuse is on and released when
        // it is off.
        if (mediaView != null && (!autoPlayClosed || mediaView.isFullScreen())) {
            mediaView.setBackgroundColor(getResources().getColor(R.color.transparent));
            onStreamSelected(currentBean, mediaView.isFullScreen(), true, "forward");
        } else if (mediaView != null) {
            if (PluginSettings.inst().mVideoEngineReuse.enable()) {
                mediaView.stop();
            } else {
                mediaView.release();
            }
        }
    }

    @Override
    public void reload() {
        if (currentBean == null && streamList != null && streamList.size() > 0) {
            currentBean = streamList.get(0);
        }
        if (currentBean != null) {
            bindStreamLayout(currentBean);
            currentIndex = streamList.indexOf(currentBean);
            if (useMultiType) {
                multiTypeAdapter.setSelectedPosition(currentIndex);
            } else {
                listAdapter.setSelectedPosition(currentIndex);
            }
        }
        // When the list holds focus and focus keeping is off, the list scrolls back to row 0 in a
        // posted runnable, which checks again that the list still exists.
        if (useMultiType) {
            if (extendRecyclerView != null && extendRecyclerView.hasFocus()) {
                extendRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (extendRecyclerView == null) {
                            return;
                        }
                        if (!PluginSettings.inst().mFocusKeep.enable()) {
                            extendRecyclerView.scrollToPosition(0);
                            extendRecyclerView.setCurrentFocusPosition(0);
                        }
                    }
                });
            }
        } else {
            if (recyclerView != null && recyclerView.hasFocus()) {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (recyclerView == null) {
                            return;
                        }
                        if (!PluginSettings.inst().mFocusKeep.enable()) {
                            recyclerView.scrollToPosition(0);
                            recyclerView.setCurrentFocusPosition(0);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onResume() {
        if (listAdapter != null) {
            listAdapter.showImpressions();
        }
        if (multiTypeAdapter != null) {
            multiTypeAdapter.ensureRecorder();
        }
        if (subAdController != null) {
            subAdController.setVisible(false);
        }
        if (mediaView != null && mediaView.getVisibility() == View.VISIBLE && !autoPlayClosed && !mediaView.isPlaying()) {
            mediaView.play();
        }
        FeedHeaderView feedHeaderView = getFeedPresenter();
        // With no focus saved by onStop, focus goes to the feed header, so a first visit starts at
        // the header.
        if (this.lastFocusedView == null && feedHeaderView != null && !feedHeaderView.hasFocus()) {
            feedHeaderView.requestFocus();
        }
        super.onResume();
    }

    /**
     * forceShow false with the switch on uses a 158dp gradient and 20dp padding; any other case
     * uses 200dp and no padding, with colour stops at 0, 0.25 and 1.
     */
    public void updateFadingEdge(Boolean forceShow) {
        if (SwitchState.INSTANCE.isEnabled() && !forceShow) {
            UIUtils.updateLayout(paddingSpace, 0, VUIUtils.dp2px(getActivity(), 20f));
            fadingView.setBottomGradient(VUIUtils.dp2px(158f), new int[]{
                    ResourcesKt.getResColor(R.color.ui_bg_page_09),
                    ResourcesKt.getResColor(R.color.ui_bg_page_09),
                    ResourcesKt.getResColor(R.color.secondary_fading_start)}, new float[]{0f, 0.25f, 1f});
        } else {
            UIUtils.updateLayout(paddingSpace, 0, 0);
            fadingView.setBottomGradient(VUIUtils.dp2px(200f), new int[]{
                    ResourcesKt.getResColor(R.color.ui_bg_page_09),
                    ResourcesKt.getResColor(R.color.ui_bg_page_09),
                    ResourcesKt.getResColor(R.color.secondary_fading_start)}, new float[]{0f, 0.25f, 1f});
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        if (listAdapter != null) {
            listAdapter.hideImpressions();
        }
        if (multiTypeAdapter != null) {
            multiTypeAdapter.onResume();
        }
        super.onPause();
    }

    /**
     * Only a PageRecyclerView gets fading edges: a 48dp top gradient and a bottom gradient of
     * 158dp or 200dp depending on the switch.
     */
    private void setupRecyclerFading(RecyclerView view) {
        if (view instanceof PageRecyclerView) {
            fadingView.setShowEdges(false, false, false, true);
            fadingView.setTopGradient(VUIUtils.dp2px(48f), null, null);
            if (SwitchState.INSTANCE.isEnabled()) {
                fadingView.setBottomGradient(VUIUtils.dp2px(158f), new int[]{
                        ResourcesKt.getResColor(R.color.ui_bg_page_09),
                        ResourcesKt.getResColor(R.color.ui_bg_page_09),
                        ResourcesKt.getResColor(R.color.secondary_fading_start)}, new float[]{0f, 0.25f, 1f});
            } else {
                fadingView.setBottomGradient(VUIUtils.dp2px(200f), new int[]{
                        ResourcesKt.getResColor(R.color.ui_bg_page_09),
                        ResourcesKt.getResColor(R.color.ui_bg_page_09),
                        ResourcesKt.getResColor(R.color.secondary_fading_start)}, new float[]{0f, 0.25f, 1f});
            }
            ((PageRecyclerView) view).setFadingEdges(fadingView, true, false, false, true, false);
        }
    }

    /**
     * Inflates the page, keeps references to every view later code uses and wires the chosen list;
     * the init calls at the end depend on all those references already being set.
     */
    public ViewGroup createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = ViewPreLoadFacade.getView(R.layout.fragment_page, container, getActivity(), false);

        rootLayout = view.findViewById(R.id.root_view);
        fadingView = view.findViewById(R.id.fadingView);
        if (useMultiType) {
            extendRecyclerView = view.findViewById(R.id.recycler_list_new);
            extendRecyclerView.setBottomFadingEdgeEnable(true);
            extendRecyclerView.setFadingEdgeLength(VUIUtils.dp2px(40f));
            extendRecyclerView.playFocusSound = true;
            // Ends the scene-request timer once the list holds more children than its header and
            // footer views; example: with one header and one footer the third child calls it, and
            // each later addition while the count stays above two calls it again.
            extendRecyclerView.setOnHierarchyChangeListener(sceneRequestListener = new ViewGroup.OnHierarchyChangeListener() {
                @Override
                public void onChildViewAdded(View parent, View child) {
                    int headerFooterCount = ((extendRecyclerView.getAdapter() instanceof AbsHeaderFooterAdapter) ? ((AbsHeaderFooterAdapter) extendRecyclerView.getAdapter()).getHeadersCount() + ((AbsHeaderFooterAdapter) extendRecyclerView.getAdapter()).getFootersCount() : 0);
                    if (extendRecyclerView.getChildCount() > headerFooterCount) {
                        PerformanceTimer.endSceneRequest();
                    }
                }

                @Override
                public void onChildViewRemoved(View parent, View child) {
                }
            });
        } else {
            recyclerView = view.findViewById(R.id.recycler_list);
            // No off-screen item view cache, so rows are rebound when they scroll back into view.
            recyclerView.setItemViewCacheSize(0);
            recyclerView.setUseLayoutManagerToUpdateFocusPosition(true);
            recyclerView.focusLogEnabled = true;
            setupRecyclerFading(recyclerView);
            recyclerView.setOnHierarchyChangeListener(sceneRequestListener = new ViewGroup.OnHierarchyChangeListener() {
                @Override
                public void onChildViewAdded(View parent, View child) {
                    int headerFooterCount = ((recyclerView.getAdapter() instanceof AbsHeaderFooterAdapter) ? ((AbsHeaderFooterAdapter) recyclerView.getAdapter()).getHeadersCount() + ((AbsHeaderFooterAdapter) recyclerView.getAdapter()).getFootersCount() : 0);
                    if (recyclerView.getChildCount() > headerFooterCount) {
                        PerformanceTimer.endSceneRequest();
                    }
                }

                @Override
                public void onChildViewRemoved(View parent, View child) {
                }
            });
        }
        mediaView = view.findViewById(R.id.video_player);
        videoLayout = view.findViewById(R.id.video_layout);
        playerLayout = view.findViewById(R.id.player_layout);
        playerLayout.setShowShadow(true);

        // 5.0以下需用背景适配圆角
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            playerLayout.setRoundRadius(VUIUtils.dp2px(2f));
        }

        followButton = view.findViewById(R.id.btn_follow);

        longVideoButton = view.findViewById(R.id.btn_ddc);
        allProductButton = view.findViewById(R.id.btn_all_product);

        bottomInfoLayout = view.findViewById(R.id.bottom_info);
        loadingTextStub = view.findViewById(R.id.loading_text);

        diggButton = view.findViewById(R.id.btn_digg);
        collectButton = view.findViewById(R.id.btn_collection);

        feedAdBottomInfoStub = view.findViewById(R.id.feed_ad_bottom_info_stub);
        verticalCoverStub = view.findViewById(R.id.vertical_cover_image_stub);

        halfScreenAdStub = view.findViewById(R.id.half_screen_ecommerce_ad_layout_stub);

        //设置动画
        collectButton.setAnimation(R.raw.lottie_collection);
        diggButton.setBorderWidth(0);
        diggButton.setDescBoldWithStateActive(false);
        collectButton.setBorderWidth(0);
        collectButton.setDescBoldWithStateActive(false);
        //设置scale
        followButton.setZoomInScale(1f, 1f);
        followButton.setZoomOutScale(1f, 1f);
        collectButton.setZoomInScale(1f, 1f);
        collectButton.setZoomOutScale(1f, 1f);
        longVideoButton.setZoomInScale(1f, 1f);
        longVideoButton.setZoomOutScale(1f, 1f);
        allProductButton.setZoomInScale(1f, 1f);
        allProductButton.setZoomOutScale(1f, 1f);
        diggButton.setZoomInScale(1f, 1f);
        diggButton.setZoomOutScale(1f, 1f);

        diggButton.setAnimation(R.raw.lottie_digg);
        diggButton.setDescString(DiggTexts.getDiggText());
        diggButton.setIconRes(DiggTexts.getSelectorRes());

        diggButton.setShowShadow(false);
        longVideoButton.setShowShadow(false);
        allProductButton.setShowShadow(false);
        collectButton.setShowShadow(false);
        followButton.setShowShadow(false);
        followButton.setDescFocusBold(true);
        followButton.setDescBoldWithStateActive(false);
        followButton.setEnableWidthAnim(true);

        // Follow starts hidden; bindStreamLayout shows it only for beans with user info that pass
        // shouldShowFollow.
        UIUtils.setViewVisibility(followButton, View.GONE);

        loadingLayout = view.findViewById(R.id.loading_progress);

        // Teenager mode uses its own loading stub and a 70dp animation instead of 40dp.
        int id = R.id.lottie_loading_stub;
        if (ChannelUtils.isInTeenagerMode()) {
            id = R.id.lottie_loading_stub_mw;
        }
        ViewStub viewStub = view.findViewById(id);
        if (null != viewStub) {
            loadingAnimation = LoadingViewFactory.inflateLoading(viewStub, 12f, ChannelUtils.isInTeenagerMode() ? 70f : 40f);
        }
        if (loadingAnimation instanceof LoadingTextView) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ((LoadingTextView) loadingAnimation).getLayoutParams();
            layoutParams.leftMargin = VUIUtils.dp2px(getActivity(), 150f);
            ((LoadingTextView) loadingAnimation).setLayoutParams(layoutParams);
        }
        if (loadingAnimation != null) {
            loadingAnimation.setAnimationX(R.raw.lottie_loading);
            loadingAnimation.loopX(true);
        }
        // With the switch on, the same 20dp bottom padding that updateFadingEdge uses is applied
        // from the start.
        paddingSpace = view.findViewById(R.id.padding_view);
        if (SwitchState.INSTANCE.isEnabled()) {
            UIUtils.updateLayout(paddingSpace, 0, VUIUtils.dp2px(getActivity(), 20f));
        }
        // A 40dp square blank view serves as the loading footer, while the two no-more footers
        // come from the preloaded layout.
        View footerView = new View(getActivity());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(VUIUtils.dp2px(40f), VUIUtils.dp2px(40f));
        footerView.setLayoutParams(lp);

        if (useMultiType) {
            multiTypeAdapter = new CategoryPresenterAdapter(getActivity(), extendRecyclerView, category, this);
            streamList = multiTypeAdapter.getItems();
            extendRecyclerView.setAdapter(multiTypeAdapter);
            extendRecyclerView.setFocusBlocking(true, false, false, true);
            // When the list wraps the adapter, the wrapper copies the adapter's stable-id setting.
            extendRecyclerView.setOriginAdapterWrappedListener(new BaseRecyclerView.OriginAdapterWrappedListener() {
                @Override
                public void onAdapterWrapped(RecyclerView.Adapter adapter) {
                    if (adapter != null && multiTypeAdapter != null) {
                        adapter.setHasStableIds(multiTypeAdapter.hasStableIds());
                    }
                }
            });
        } else {
            listAdapter = new CategoryStreamAdapter(getActivity(), category, uiConf);
            streamList = new ArrayList<>();
            listAdapter.setInterceptLoadMoreCount(5);
            recyclerView.setAdapter(listAdapter);
            recyclerView.setFocusBlockDirections(true, false, false, true);
        }
        // One column, vertical, with the focused row centred and aligned and no item prefetch.
        layoutManager = new TvGridLayoutManager(getActivity(), 1, RecyclerView.VERTICAL, false);
        layoutManager.setFocusCenterAndAligned(true, true);
        layoutManager.setItemPrefetchEnabled(false);
        emptyView = view.findViewById(R.id.empty_view);
        emptyView.getEmptyBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshFeed(RefreshType.refreshOrdinal);
            }
        });

        coverImage = view.findViewById(R.id.cover_img);
        playButton = view.findViewById(R.id.play_btn);
        topAdCover = view.findViewById(R.id.channel_top_ad_cover);
        feedAdStub = view.findViewById(R.id.item_feed_ad);
        adBottomInfoStub = view.findViewById(R.id.ad_bottom_info);

        if (useMultiType) {
            extendRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView view, int newState) {
                    super.onScrollStateChanged(view, newState);
                    handleScrollState(view, newState);
                }
            });
            extendRecyclerView.setLayoutManager(layoutManager);
            // The load-ahead count given to the list is 2 when auto play is off and 4 when it is
            // on.
            int loadBeforeCount = autoPlayClosed ? 2 : 4;
            extendRecyclerView.setFooterViews(footerView, ViewPreLoadFacade.getView(R.layout.layout_no_more_footer, recyclerView, getActivity(), false),
                    ViewPreLoadFacade.getView(R.layout.layout_no_more_footer, recyclerView, getActivity(), false));
            extendRecyclerView.setLoadMoreBeforehandCount(loadBeforeCount);
        } else {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView view, int newState) {
                    super.onScrollStateChanged(view, newState);
                    handleScrollState(view, newState);
                }
            });
            recyclerView.setLayoutManager(layoutManager);
            int loadBeforeCount = autoPlayClosed ? 2 : 4;
            listAdapter.setLoadMoreView(footerView, ViewPreLoadFacade.getView(R.layout.layout_no_more_footer, recyclerView, getActivity(), false), ViewPreLoadFacade.getView(R.layout.layout_no_more_footer, recyclerView, getActivity(), false), recyclerView);
            listAdapter.setLoadBeforeCount(loadBeforeCount);
        }

        // initListeners sets firstChildListener on the list, replacing the timing listener set
        // above until the first child arrives.
        applyUiConf();
        initListeners();
        initAdapter();
        initFocusTracker();
        initLoadingView();
        ViewShakeHelper.setDirectionalKeyListener(followButton, false, true, false, false);
        ViewShakeHelper.setDirectionalKeyListener(longVideoButton, false, true, false, false);
        ViewShakeHelper.setDirectionalKeyListener(allProductButton, false, true, false, false);
        ViewShakeHelper.setDirectionalKeyListener(diggButton, false, true, false, false);
        ViewShakeHelper.setDirectionalKeyListener(collectButton, false, true, false, true);
        // Registers this scene as the home category manager's stream provider.
        HomeCategoryManager.INSTANCE.setStreamProvider(this);
        if (renderTimeReporter != null) {
            renderTimeReporter.playVideo(category, VideoContext.findVideoContext(getActivity()));
        }
        return (ViewGroup) view;
    }

    /**
     * Follow visibility and several focus choices rest on whether the stream checker accepts the
     * bean.
     */
    boolean shouldShowFollow(StreamBean streamBean) {
        return PluginServiceLocator.obtainService(StreamChecker.class).isStreamValid(streamBean);
    }

    /**
     * On idle scroll, preloads videos within nums rows of the focused row and updates the footer
     * loading animation; the focus offset is set once it is known, and the FPS monitor hears every
     * state.
     */
    void handleScrollState(RecyclerView view, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            int focusPos = -1;
            if (view instanceof PageRecyclerView) {
                focusPos = ((PageRecyclerView) view).getCurrentFocusPosition();
            } else if (view instanceof PageExtendRecyclerView) {
                focusPos = ((PageExtendRecyclerView) view).getCurrentFocusPosition();
            }
            if (focusPos != -1) {
                int nums = PluginSettings.inst().mShortVideoPreloadPreNextNum.get();
                int itemCount = streamList == null ? 0 : streamList.size();
                boolean preloadSetEnabled = PluginSettings.inst().mEnableBufferPreload.enable();
                if (preloadSetEnabled && PluginSettings.inst().mVideoPreloadSetting.isPreloadSetEnabled()) {
                    List<StreamBean> beans = new ArrayList<>();
                    // Example: focus 5 and nums 2 give rows 3 to 7, each skipped if outside the
                    // list or not a video cell.
                    for (int i = focusPos - nums; i <= focusPos + nums; i++) {
                        if (i < 0 || i >= itemCount) {
                            continue;
                        }
                        StreamBean temp = streamList.get(i);
                        if (isVideoCell(temp)) {
                            beans.add(temp);
                        }
                    }
                    VideoPreloadManager.instance.preloadVideos(beans, mediaView != null && mediaView.isFullScreen());
                } else {
                    // Without the preload set, each row becomes its own PreloadTask with a chosen
                    // resolution when buffer preload is on, and otherwise goes through
                    // PreloadHelper.
                    for (int i = focusPos - nums; i <= focusPos + nums; i++) {
                        if (i < 0 || i >= itemCount) {
                            continue;
                        }
                        StreamBean temp = streamList.get(i);
                        if (preloadSetEnabled) {
                            if (!isVideoCell(temp)) {
                                continue;
                            }
                            Resolution currentResolution = null;
                            VideoModel videoModel = VideoModelFactory.createVideoModel(temp);
                            int videoType = temp.businessModel.videoType;
                            // With split proportions, vertical videos use the portrait resolution
                            // and others the downgraded or default short-video one; without it,
                            // videoType 1 follows that rule, 3 uses portrait and any other type
                            // the default.
                            if (PluginSettings.inst().partitionVideoProportion.enable()) {
                                if (temp != null && temp.isVerticalVideo()) {
                                    currentResolution = VideoPlayHelper.instance.getPortraitResolution();
                                } else {
                                    if (ResolutionDowngradeController.getInstance().getResolution() != null) {
                                        currentResolution = ResolutionDowngradeController.getInstance().getResolution();
                                    } else {
                                        currentResolution = VideoPlayHelper.instance.getShortVideoResolution();
                                    }
                                }
                            } else {
                                if (videoType == 1) {
                                    if (ResolutionDowngradeController.getInstance().getResolution() != null) {
                                        currentResolution = ResolutionDowngradeController.getInstance().getResolution();
                                    } else {
                                        currentResolution = VideoPlayHelper.instance.getShortVideoResolution();
                                    }
                                } else if (videoType == 3) {
                                    currentResolution = VideoPlayHelper.instance.getPortraitResolution();
                                } else {
                                    currentResolution = VideoPlayHelper.instance.getShortVideoResolution();
                                }
                            }
                            // 若打开 MP4 自动降级，则提前降一档
                            if (ResolutionSwitcher.isMp4BashAllowed(mediaView.isFullScreen(), videoModel)) {
                                if (videoModel != null) {
                                    if (null == videoModel.getVideoInfo(currentResolution, false)) {
                                        // 当前清晰度下没有对应的 Mp4 链接，先向下兼容到相邻下一级
                                        currentResolution = ResolutionUtils.stepDownResolution(currentResolution);
                                    }
                                    // Example: if the current resolution has an MP4 link and one
                                    // step down also has one, the lower one is used; if stepping
                                    // down returns the same resolution, it stays as it is.
                                    Resolution nextResolution = ResolutionUtils.stepDownResolution(currentResolution);
                                    VideoInfo info = videoModel.getVideoInfo(nextResolution, false);

                                    // info 不为空说明往下降一档有对应的 Mp4 链接
                                    if (currentResolution != nextResolution && info != null) {
                                        currentResolution = nextResolution;
                                    }
                                }
                            }
                            PreloadTask task = new PreloadTask();
                            task.resolution = currentResolution;
                            task.videoId = temp.getVideo_id();
                            task.videoModel = videoModel;
                            task.bizToken = temp.getPlay_biz_token();
                            task.playToken = temp.getPlay_auth_token();
                            task.videoType = temp.businessModel.videoType;
                            // Here the offset is the list row, while preloadAround stores the step
                            // count from the current item.
                            task.offset = i;
                            String mKey = temp.getVideo_id();
                            PreloadManager.getInstance().addPreloadItem(mKey, task);
                            // Any completion callback left by preloadAround is cleared before the
                            // pending tasks start.
                            PreloadManager.getInstance().setCompletionListener((PreloadCallback) null);
                            PreloadManager.getInstance().startPendingPreloads();
                        } else {
                            PreloadHelper.INSTANCE.preload(temp, mediaView.isFullScreen());
                        }
                    }
                }
            }
            // Only the plain adapter drives the loading animation, which runs when the last
            // visible row is the footer with status 2.
            if (listAdapter != null && view != null) {
                int last = listAdapter.getLastVisiblePosition(view);
                if (listAdapter.isFooter(last) && listAdapter.getFooterStatus() == 2) {
                    showLoadingAnimation(true);
                } else {
                    showLoadingAnimation(false);
                }
            }
        }
        // The offset is set while it is still zero; example: screen height 1080, content height
        // 120 and player height 600 give (1080 - 120 - 600) / 2 = 180.
        if (layoutManager != null && layoutManager.getFocusOffset() == 0 && getContentView() != null) {
            if (mediaView != null && mediaView.getLayoutParams() != null) {
                int top = (UIUtils.getScreenHeight(getSceneContext()) - getContentView().getHeight() - mediaView.getLayoutParams().height) / 2;
                layoutManager.setFocusOffset(top);
            }
        }
        FpsMonitor.onPageScroll(category, newState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initAd();
        tryShowAd(null, true);
        if (videoContext != null && videoContext.isFullScreen()) {
            videoContext.exitFullScreen();
        }
        reloadData();
        FeedHeaderView feedHeaderView = getFeedPresenter();
        if (feedHeaderView != null) {
            feedHeaderView.setCategory(category);
        }
    }

    /**
     * Created only with auto play on, on whichever list is in use; onDestroy releases it.
     */
    private void initFocusTracker() {
        if (!autoPlayClosed) {
            RecyclerView view = useMultiType ? extendRecyclerView : recyclerView;
            focusTracker = new FocusTracker(mediaView, view);
            focusTracker.register();
        }
    }

    /**
     * Styles the bottom buttons, icons, cover images and player border from the channel UI config;
     * with no config the layout defaults stay.
     */
    private void applyUiConf() {
        if (uiConf == null) {
            return;
        }
        ChannelStyleUtils.applyButtonBg(uiConf, followButton, buttonRadius, CornerStyle.Bottom.INSTANCE, GradientDrawable.Orientation.TR_BL);
        ChannelStyleUtils.applyButtonText(uiConf, followButton);
        ChannelStyleUtils.applyButtonBg(uiConf, longVideoButton, buttonRadius);
        ChannelStyleUtils.applyButtonText(uiConf, longVideoButton);
        ChannelStyleUtils.applyButtonBg(uiConf, allProductButton, buttonRadius);
        ChannelStyleUtils.applyButtonText(uiConf, allProductButton);
        ChannelStyleUtils.applyButtonBg(uiConf, diggButton, buttonRadius);
        ChannelStyleUtils.applyButtonText(uiConf, diggButton);
        ChannelStyleUtils.applyButtonBg(uiConf, collectButton, buttonRadius);
        ChannelStyleUtils.applyButtonText(uiConf, collectButton);

        ChannelStyleUtils.loadButtonIcons(followButton, uiConf.followIconFocusImg, R.drawable.icon_add, 0, true, uiConf.needGrey);
        ChannelStyleUtils.loadButtonIcons(longVideoButton, uiConf.completeIconImg, R.drawable.icon_play_control_kzp, 0, true, uiConf.needGrey);
        ChannelStyleUtils.loadButtonIcons(diggButton, uiConf.likeIconFocusImg, R.drawable.icon_digg, R.drawable.icon_digg_active, false, uiConf.needGrey);
        ChannelStyleUtils.loadButtonIcons(collectButton, uiConf.favouriteIconImg, R.drawable.icon_collection, R.drawable.icon_collection_active, false, uiConf.needGrey);

        ChannelStyleUtils.applyImageGray(uiConf, (ImageView) coverImage);
        ChannelStyleUtils.applyImageGray(uiConf, (ImageView) verticalCoverImage);
        ChannelStyleUtils.applyBorder(uiConf, playerLayout, true);
    }


    /**
     * True when the player is visible and in full screen, whether or not it is actually playing.
     */
    protected boolean isFullScreenPlaying() {
        return UIUtils.isViewVisible(mediaView) && mediaView.isFullScreen();
    }

    /**
     * Shows either the ad bottom info or the normal one for a bean; the ad path returns early, and
     * both paths end by resuming the Fresco image pipeline.
     */
    protected void bindStreamLayout(StreamBean streamBean) {
        if (streamBean != null && (streamBean.isEcommerceAd || streamBean.isNormalFeedAd)) {
            // Focus moves to the video area before the bottom info hides, so it is not left on a
            // view about to disappear.
            if (bottomInfoLayout != null && bottomInfoLayout.hasFocus() && videoLayout != null) {
                videoLayout.requestFocus();
            }
            UIUtils.setViewVisibility(bottomInfoLayout, View.GONE);
            if (bottomInfoLayout != null) {
                bottomInfoLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            }
            // Each stub inflates at most once: it is nulled after inflating, so later calls reuse
            // the view.
            if (feedAdBottomInfoStub != null && feedAdBottomInfo == null) {
                feedAdBottomInfo = (FeedAdBottomInfoLayout) feedAdBottomInfoStub.inflate();
                feedAdBottomInfoStub = null;
            }
            if (feedAdBottomInfo != null) {
                UIUtils.setViewVisibility(feedAdBottomInfo, View.VISIBLE);
                feedAdBottomInfo.bindData(streamBean);
            }
            if (autoPlayClosed) {
                coverImage.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.VISIBLE);
                // videoType 3 is a vertical ad; its cover goes into the separate fit-centre image
                // over a blurred 556 by 312.5 dp background.
                if (streamBean.businessModel.videoType == 3) {
                    // 加载竖屏广告的视频封面
                    if (verticalCoverStub != null && verticalCoverImage == null) {
                        verticalCoverImage = (AsyncImageView) verticalCoverStub.inflate();
                        ((GenericDraweeHierarchy) verticalCoverImage.getHierarchy()).setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                        verticalCoverImage.setBackgroundResource(R.drawable.bg_cornor_black50);
                        verticalCoverStub = null;
                    }
                    ImageBindUtils.instance.bindGaussCoverImage(streamBean, false, coverImage, verticalCoverImage, 1,
                            VUIUtils.dp2px(556f), VUIUtils.dp2px(312.5f));
                } else {
                    UIUtils.setViewVisibility(verticalCoverImage, View.GONE);
                    ImageBindUtils.instance.bindStreamBeanDefault(coverImage, streamBean, 1);
                }
                if (halfScreenAdStub != null && halfScreenAdLayout == null) {
                    halfScreenAdLayout = (HalfScreenEcommerceAdLayout) halfScreenAdStub.inflate();
                    halfScreenAdStub = null;
                }
                UIUtils.setViewVisibility(halfScreenAdLayout, View.VISIBLE);
                if (halfScreenAdLayout != null) {
                    halfScreenAdLayout.bindData(streamBean);
                }
            }
            Fresco.getImagePipeline().resume();
            return;
        }
        UIUtils.setViewVisibility(feedAdBottomInfo, View.GONE);
        UIUtils.setViewVisibility(bottomInfoLayout, View.VISIBLE);
        if (bottomInfoLayout != null) {
            bottomInfoLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        }
        // With auto play off, normal beans show the plain cover, and the half-screen ad layout has
        // its label stopped and is hidden.
        if (autoPlayClosed) {
            coverImage.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.VISIBLE);
            // 还原成普通 item 的样式
            UIUtils.setViewVisibility(verticalCoverImage, View.GONE);
            ImageBindUtils.bindImageUrl(streamBean, coverImage, 1, false);
            if (halfScreenAdLayout != null && halfScreenAdLayout.getVisibility() != View.GONE) {
                halfScreenAdLayout.stopLabelSlide();
                halfScreenAdLayout.setVisibility(View.GONE);
            }
        }
        // Digg and collect are reset first, so a bean without user info never keeps the previous
        // bean's state.
        diggButton.setActivated(false);
        collectButton.setActivated(false);
        collectButton.setDescString("收藏");

        bottomInfoBean = streamBean;
        if (streamBean != null && streamBean.getHomo_lvideo_info() != null) {
            longVideoButton.setVisibility(View.VISIBLE);
            actionService.sendStreamText(streamBean, "homo_lvideo_button_show", "button_type", "list");
            // The tip shows only for an open-API force-inserted bean that has not been played yet.
            if (streamBean.businessModel.isOpenApiForceInsert && streamBean.businessModel.playbackTimes == 0) {
                ButtonTipsHelper.instance.show(longVideoButton);
            }
        } else {
            longVideoButton.setVisibility(View.GONE);
        }

        if (streamBean != null && streamBean.getUser_info() != null) {

            if (actionService.isStreamCollected(streamBean)) {
                diggButton.setActivated(true);
                updateDiggButton(streamBean, true);
            } else {
                updateDiggButton(streamBean, false);
            }

            if (actionService.isStreamFollowed(streamBean)) {
                collectButton.setActivated(true);
                collectButton.setDescString("已收藏");
            }


            if (shouldShowFollow(streamBean)) {
                UIUtils.setViewVisibility(followButton, View.VISIBLE);
                if (streamBean.getUser_info().isFollow()) {
                    followButton.setDescString(ResourcesKt.getResources().getString(R.string.has_added_familiar));
                    followButton.setIconRes(R.drawable.icon_check);
                } else {
                    followButton.setDescString(ResourcesKt.getResources().getString(R.string.add_familiar));
                    followButton.setIconRes(R.drawable.icon_add);
                }

                familiarEventSender.sendFamiliarNormalEvent(streamBean, "familiar_button_show", "category_list", null);
            } else {
                UIUtils.setViewVisibility(followButton, View.GONE);
            }
            boolean showAuthor = PluginServiceLocator.obtainService(AuthorService.class).isEnabled();
            // && binds tighter than ||, so the author button hides when follow is shown and long
            // video is visible, or when the author service is off; example: author on, follow
            // hidden and long video visible shows it left of the long-video button.
            if (shouldShowFollow(streamBean) && longVideoButton.getVisibility() == View.VISIBLE || !showAuthor) {
                UIUtils.setViewVisibility(allProductButton, View.GONE);
            } else if (showAuthor) {
                UIUtils.setViewVisibility(allProductButton, View.VISIBLE);
                if (streamBean.getLog_pb() != null && streamBean.getUser_info() != null) {
                    PluginServiceLocator.obtainService(ReportService.class).getAuthorReporter().reportAuthorProfile(streamBean.getLog_pb().getImpr_id(),
                            streamBean.group_id, streamBean.getUser_info().getUserId(), 0, 0, "sub_video_category", "click_pgc_profile");
                }
                String text = PluginSettings.inst().mAuthorPageEntranceText.get();
                if (!TextUtils.isEmpty(text)) {
                    allProductButton.setDescString(text);
                }

                if (longVideoButton.getVisibility() == View.VISIBLE && !shouldShowFollow(streamBean)) {
                    ViewGroup.LayoutParams params = allProductButton.getLayoutParams();
                    if (params instanceof RelativeLayout.LayoutParams) {
                        ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.LEFT_OF, longVideoButton.getId());
                        allProductButton.setLayoutParams(params);
                    }
                } else {
                    ViewGroup.LayoutParams params = allProductButton.getLayoutParams();
                    if (params instanceof RelativeLayout.LayoutParams) {
                        ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.LEFT_OF, followButton.getId());
                        allProductButton.setLayoutParams(params);
                    }
                }
            }
        }
        Fresco.getImagePipeline().resume();
    }

    /**
     * A bean with banDigg 1 hides the button; otherwise the text is the digg state when the count
     * is zero or hidden, and the formatted count otherwise.
     */
    public void updateDiggButton(StreamBean streamBean, boolean isDigg) {
        if (streamBean != null && streamBean.banDigg == 1) {
            UIUtils.setViewVisibility(diggButton, View.GONE);
        } else {
            UIUtils.setViewVisibility(diggButton, View.VISIBLE);
            // 无点赞数或者 隐藏点赞数文本时显示赞,否则显示点赞数
            if (actionService.getDiggCount(streamBean) == 0 || WatchLimitChecker.INSTANCE.shouldHideWatchCount()) {
                diggButton.setDescString(DiggTexts.getDiggStateText(isDigg));
            } else {
                diggButton.setDescString(NumberFormatUtils.formatCountChinese(actionService.getDiggCount(streamBean)));
            }
        }
    }

    @Override
    public void handleMsg(Message msg) {
        if (msg == null) {
            return;
        }
        switch (msg.what) {
            case 1:
                if (mediaView.isFullScreen()) {
                    mediaView.exitFullScreen();
                    if (!autoPlayClosed) {
                        playNextInList();
                    }
                }
                break;
            case 10:
                mediaView.exitFullScreen();
                break;
            // Delayed focus click from scheduleFocusChange; the adapter redraws afterwards so the
            // selected-row highlight follows.
            case 1002:
                if (msg.obj instanceof RecyclerView.ViewHolder) {
                    onItemClicked((RecyclerView.ViewHolder) msg.obj);
                    if (useMultiType) {
                        if (multiTypeAdapter != null) {
                            multiTypeAdapter.notifyDataSetChanged();
                        }
                    } else {
                        if (listAdapter != null) {
                            listAdapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Page load that always asks the presenter with the open-API refresh type and a zero time;
     * with no network it only reports, and shows the empty view if the list is empty.
     */
    public void loadMore() {
        if (!NetworkStateChecker.isNetworkAvailable()) {
            LoadStatusReporter.reportLoadStatus("no_connection", category, RefreshType.openApiOrdinal, 0);
            if (streamList.size() == 0) {
                showEmpty();
            }
        } else {
            if (!isLoading) {
                isLoading = true;
                if (useMultiType) {
                    extendRecyclerView.hideFooter();
                    extendRecyclerView.showFooterLoading();
                } else {
                    listAdapter.hideLoadingStatus();
                    listAdapter.showLoading();
                }

                presenter.loadFeed(category, RefreshType.openApiOrdinal, 0);
            }
        }
    }


    @Override
    public void onTokenRefreshed(RefreshTokenJson result, String vid) {
        if (result.getData() == null) {
            return;
        }
        String authToken = result.getData().getAuthToken();
        String bizToken = result.getData().getBizToken();
        if (!TextUtils.isEmpty(authToken)) {
            if (currentBean != null && currentBean.getVideo_id().equals(vid)) {
                currentBean.setPlay_auth_token(authToken);
                currentBean.setPlay_biz_token(bizToken);
                if (videoContext != null && mediaView != null) {
                    if (videoContext.isCurrentView(mediaView) && !videoContext.isReleased()) {
                        PlayEntity entity = mediaView.getPlayEntity();
                        if (entity != null && entity.getVideoId() != null && entity.getVideoId().equals(vid)) {
                            entity.setPtoken(bizToken);
                            entity.setAuthorization(authToken);
                            mediaView.setPlayEntity(entity);
                            //重播视频
                            Lifecycle lifecycle = videoContext.getLayerHostMediaLayout() != null ? videoContext.getLayerHostMediaLayout().getObservedLifecycle() : null;
                            if (lifecycle != null && lifecycle.getCurrentState() == Lifecycle.State.RESUMED) {
                                mediaView.release();
                                mediaView.play();
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onPlayError(com.ss.ttvideoengine.utils.Error error) {
        mediaView.notifyEvent(new CommonLayerEvent(10058, error));
    }


    @Override
    public void refreshFeed(int refreshType) {
        refreshWithParams(refreshType, false, null);
    }

    public void refreshWithFlag(int refreshType, boolean useAdCache) {
        refreshWithParams(refreshType, useAdCache, null);
    }

    /**
     * Every feed request passes here; load-more and login refreshes return early when hasMore is
     * false, and any call is dropped while another request runs.
     */
    public void refreshWithParams(int refreshType, boolean useAdCache, JSONObject refreshParams) {
        if (!hasMore && (refreshType == RefreshType.loadMoreOrdinal || refreshType == RefreshType.loginStatusChangeOrdinal)) {
            return;
        }
        if (!NetworkStateChecker.isNetworkAvailable()) {
            LoadStatusReporter.reportLoadStatus("no_connection", category, refreshType, 0);
            if (streamList.size() == 0) {
                showEmpty();
            }

        } else {
            if (!isLoading) {
                PerformanceTimer.startSvLoadMore();
                if (refreshType == RefreshType.refreshOrdinal) {
                    emptyView.setVisibility(View.GONE);
                }
                if (refreshType == RefreshType.loadMoreOrdinal || refreshType == RefreshType.loginStatusChangeOrdinal) {
                    if (!isFullScreenPlaying()) {
                        CategoryGuideManager.INSTANCE.cancelBubbles();
                    }
                }
                isLoading = true;
                if (useMultiType) {
                    extendRecyclerView.hideFooter();
                    extendRecyclerView.showFooterLoading();
                } else {
                    // The footer is only changed when the list is idle and not computing a layout;
                    // otherwise it keeps its current state.
                    if (null != recyclerView && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.isComputingLayout()) {
                        listAdapter.hideLoadingStatus();
                        listAdapter.showLoading();
                    }
                }
                // The paging time is derived from the current list for the given refresh type, so
                // a new page continues from the right end of the list.
                if (useAdCache) {
                    presenter.loadFeedData(category, refreshType, FeedListUtils.getPagingBehotTime(refreshType, streamList), useAdCache, refreshParams);
                } else {
                    presenter.loadFeedWithExtra(category, refreshType, FeedListUtils.getPagingBehotTime(refreshType, streamList), refreshParams);
                }
            }
        }
    }

    /**
     * Starting shows and plays the animation and hides the bottom fade; stopping hides and cancels
     * it but leaves the fade as it is.
     */
    private void showLoadingAnimation(Boolean start) {
        if (start) {
            UIUtils.setViewVisibility((View) loadingAnimation, View.VISIBLE);
            loadingAnimation.playAnimationX();
            fadingView.setShowBottom(false);
        } else {
            UIUtils.setViewVisibility((View) loadingAnimation, View.GONE);
            loadingAnimation.cancelAnimationX();
        }
    }

    @Override
    public RecyclerView getRecyclerView() {
        return useMultiType ? extendRecyclerView : recyclerView;
    }

    @Override
    public View getEmptyView() {
        if (ChannelUtils.useLoadingText()) {
            if (loadingTextView == null) {
                loadingTextView = loadingTextStub.inflate();
            }
            return loadingTextView;
        } else {
            return loadingLayout;
        }
    }

    @Override
    public boolean canScroll() {
        return isLoading;
    }

    @Override
    public ViewGroup getContainer() {
        return feedAdContainer;
    }

    /**
     * Clears the loading flag before unsubscribing, so a new request can start right away.
     */
    protected void cancelRequest() {
        isLoading = false;
        if (presenter != null) {
            presenter.unSubscribe();
        }
    }

    @Override
    public void onLoadSuccess(List<StreamBean> data, int refreshType, long timeCost, String category, JSONObject refreshParams) {
        if (refreshType == RefreshType.loadMoreOrdinal || refreshType == RefreshType.loginStatusChangeOrdinal) {
            PerformanceTimer.endSvLoadMore();
        }

        AuthorService service = PluginServiceLocator.obtainService(AuthorService.class);
        StreamBean authorBean = service.getCurrentStream();
        // On a normal refresh outside xg_tv_inner, a bean the author service is loading is placed
        // at the first playable position, and the author service's auto play is turned off.
        if (service.isLoading() && authorBean != null && data != null && !data.isEmpty() && refreshType == RefreshType.refreshOrdinal && !"xg_tv_inner".equals(category)) {
            data.add(StreamUtils.findFirstPlayable(data), authorBean);
            service.setAutoPlay(false);
        }

        if (loginRefreshController != null && refreshType == RefreshType.loginStatusChangeOrdinal) {
            boolean isFetchFromDislike = refreshParams != null && refreshParams.has("fetch_from_dislike") ? refreshParams.optBoolean("fetch_from_dislike") : false;
            // The login refresh is cancelled unless there are pending actions, the account
            // delegate check passes and this load came from the dislike refresh; otherwise another
            // round is scheduled.
            if (actionService.getActionCount() <= 0 || !BDAccountDelegate.instance(AbsPluginApplication.getInst()).a() || !isFetchFromDislike) {
                loginRefreshController.cancelRefresh();
            } else {
                long gid = SharedPrefHelper.getInstance().getLong("default_settings", "dislike_gid", 0);
                loginRefreshController.scheduleRefresh(actionService.getActionCount(), gid);
                // If the current bean is the disliked one, command 100 goes to the play-control
                // layer after one second, which replays the current bean when in full screen.
                if (currentBean != null && gid == currentBean.group_id) {
                    BaseVideoLayer baseVideoLayer = mediaView.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal());
                    GlobalHandler.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            baseVideoLayer.execCommand(new PlayerLayerCommand(100));
                        }
                    }, 1000);
                }
            }
            this.resetPlayFocus();
        }
        // isLoading is cleared before onBeansLoaded runs, so a request started from there is not
        // dropped by the isLoading check.
        isLoading = false;
        if (data != null && !data.isEmpty()) {
            LoadStatusReporter.reportLoadStatus(LoadStatusReporter.getLoadResultTag(data), category, refreshType, timeCost);
            AppLogCompat.onEventV3BackgroundThread("category_refresh", new String[]{"category_name", category,
                    "refresh_method", RefreshType.typeToString(refreshType)});
            onBeansLoaded(data, refreshType, timeCost, category, -1);
            if (useMultiType) {
                extendRecyclerView.hideFooter();
            } else {
                listAdapter.hideLoadingStatus();
            }
            showLoadingAnimation(false);
            // With vmmapping sync on, every loaded bean gets action and user observers, which
            // unbindVmmapping later removes.
            if (PluginSettings.inst().mSyncDataWithVmmapping.enable()) {
                for (StreamBean bean : data) {
                    if (bean != null) {
                        actionService.requestStreamActions(true, bean, actionObserver, streamObserver);
                        if (bean.getUser_info() != null) {
                            ModelMappingCenter.observe(bean.getUser_info(), userObserver);
                        }
                    }
                }
            }
        } else if (streamList == null || streamList.isEmpty()) {
            hideLoading();
        }
    }

    /**
     * Moves focus, selection and scroll to row 0 and gives the play-control layer the new list, so
     * its video list matches the refreshed feed.
     */
    private void resetPlayFocus() {
        currentIndex = 0;

        if (useMultiType) {
            extendRecyclerView.setCurrentFocusPosition(0);
            multiTypeAdapter.notifyDataSetChanged();
            multiTypeAdapter.setSelectedPosition(currentIndex);
            extendRecyclerView.scrollToPosition(0);
        } else {
            recyclerView.setCurrentFocusPosition(0);
            listAdapter.notifyDataSetChanged();
            listAdapter.setSelectedPosition(currentIndex);
            recyclerView.scrollToPosition(0);
        }

        BaseVideoLayer baseVideoLayer = mediaView.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal());
        if (baseVideoLayer instanceof PlayControlLayer) {
            PlayControlLayer playControlLayer = (PlayControlLayer) baseVideoLayer;
            if (playControlLayer.getPlayControlView() != null) {
                //列表更新后，重设PlayControlView的数据
                playControlLayer.showVideoList(streamList, RefreshType.refreshOrdinal, hasMore, "");
            }
        }
    }


    @Override
    public void onLoadFail(String error, int refreshType, long timeCost, String category) {
        if (this.category.equals(category)) {
            if (streamList.size() == 0) {
                hideLoading();
            }
            if (useMultiType) {
                extendRecyclerView.hideFooter();
                extendRecyclerView.showFooterTip();
            } else {
                listAdapter.hideLoadingStatus();
                listAdapter.showError();
            }
            isLoading = false;
            LoadStatusReporter.reportLoadStatus(error, this.category, refreshType, timeCost);
            onVideoLoadError(error, refreshType, timeCost, category);
        } else if ("xg_tv_inner".equals(category)) {
            onInnerLoadError(error, refreshType, timeCost, category);
        } else if ("xg_tv_slide".equals(category)) {
            onSlideLoadError(error, refreshType, timeCost, category);
        }
    }

    @Override
    public void showLoading() {
        if (CategoryGuideManager.INSTANCE.tryAnimateRefreshBubble(0, ChannelUtils.isInTeenagerMode() ? VUIUtils.dp2px(70f) : 0)) {
            fadingView.setShowTop(false);
            return;
        }
        loadingLayout.startLoading();
        loadingLayout.setVisibility(View.VISIBLE);
    }

    /** The presenter calls this when a load ends, as on ImmersiveBaseScene: the loading view goes. */
    @Override
    public void showError() {
        // The inner and slide categories keep their loading view; elsewhere a bubble-out
        // animation, when one runs, replaces hiding the spinner.
        if (category.equals("xg_tv_inner") || category.equals("xg_tv_slide")) {
            return;
        }
        // The ad counts as outer unless a feed ad is both active and playing.
        boolean isOuterAd = !isAdActive() || !isAdPlaying();
        if (CategoryGuideManager.INSTANCE.tryAnimateBubbleOut(isOuterAd)) {
            return;
        }
        loadingLayout.stopLoading();
        loadingLayout.setVisibility(View.GONE);
    }

    /** No items could be shown: the list and player go and the retry view shows. */
    @Override
    public void hideLoading() {
        UIUtils.setViewVisibility(bottomInfoLayout, View.GONE);
        UIUtils.setViewVisibility(feedAdBottomInfo, View.GONE);
        if (useMultiType) {
            UIUtils.setViewVisibility(extendRecyclerView, View.GONE);
        } else {
            UIUtils.setViewVisibility(recyclerView, View.GONE);
        }
        UIUtils.setViewVisibility(videoLayout, View.GONE);
        UIUtils.setViewVisibility(mediaView, View.GONE);
        UIUtils.setViewVisibility(coverImage, View.GONE);
        UIUtils.setViewVisibility(verticalCoverImage, View.GONE);
        UIUtils.setViewVisibility(playButton, View.GONE);
        UIUtils.setViewVisibility(halfScreenAdLayout, View.GONE);
        // The player is released so playback does not continue behind the retry view.
        mediaView.release();
        if (emptyView != null) {
            emptyView.setImageAndHintRes(R.drawable.retry, R.string.err_network_load);
            emptyView.getEmptyBtn().setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.VISIBLE);
        }
        // Also stops and hides the spinner.
        showError();
    }

    @Override
    public void showEmpty() {
        ProxyDetector.showProxyToastIfNeeded();
        showError();
        emptyView.setImageAndHintRes(R.drawable.net_error, R.string.err_network_disconnect);
        emptyView.getEmptyBtn().setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * The three hooks are empty here; a subclass overrides the one it needs.
     */
    protected void onVideoLoadError(String error, int refreshType, long timeCost, String category) {
    }

    protected void onInnerLoadError(String error, int refreshType, long timeCost, String category) {
    }

    protected void onSlideLoadError(String error, int refreshType, long timeCost, String category) {
    }

    /**
     * Fixed scene type 1 in this base class.
     */
    public int getSceneType() {
        return 1;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public String getCursor() {
        return "SVScene";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        lastFocusedView = null;
        if (subAdController != null) {
            subAdController.release();
            subAdController = null;
        }
        if (mediaView != null && mediaView.isFullScreen()) {
            mediaView.exitFullScreen();
        }
        com.alvabex.tv.plugin.library.common.widget.ChannelStyleUtilsKt.cancelScopeIfNoIcons(uiConf);
        unbindVmmapping();
    }

    private void unbindVmmapping() {
        if (!PluginSettings.inst().mSyncDataWithVmmapping.enable()) {
            return;
        }
        // The current or last bean is unbound too, since it may have come from outside the list
        // and still hold observers.
        for (StreamBean bean : streamList) {
            if (bean != null) {
                actionService.requestStreamActions(false, bean, actionObserver, streamObserver);
                if (bean.getUser_info() != null) {
                    ModelMappingCenter.removeObserver(bean.getUser_info(), userObserver);
                }
            }
        }
        StreamBean bean = currentBean != null ? currentBean : (lastBean != null ? lastBean : null);
        if (bean != null) {
            actionService.requestStreamActions(false, bean, actionObserver, streamObserver);
            if (bean.getUser_info() != null) {
                ModelMappingCenter.removeObserver(bean.getUser_info(), userObserver);
            }
        }
    }

    @Override
    public void onDestroy() {
        if (rootLayout != null) {
            rootLayout.setOnDispatchKeyEvent(null);
            rootLayout.removeAllViews();
        }
        if (adDialogCallback != null) {
            adDialogCallback.onAdEnd();
            adDialogCallback = null;
        }
        if (renderTimeReporter != null) {
            renderTimeReporter.onPlayStop();
            renderTimeReporter = null;
        }

        VideoContext ctx = VideoContext.findVideoContext(getActivity());
        // The shared context is cleared only if it still points at this scene's player, so another
        // scene's player is not detached.
        if (null != ctx && ctx.getSimpleMediaView() == mediaView) {
            ctx.setSimpleMediaView(null);
            ctx.setLayerHostMediaLayout(null);
        }


        if (mediaView != null) {
            mediaView.release();
            mediaView.setKeyEventCallback(null);
            mediaView.setFullScreenChangeCallback(null);
            mediaView.setPlayStatusChangeCallback(null);
            mediaView.unregisterVideoPlayListener(videoPlayListener);
            mediaView.clearLayers();
            mediaView = null;
        }
        //取消订阅
        if (presenter != null) {
            presenter.unSubscribe();
            presenter = null;
        }
        if (listAdapter != null) {
            // In plain mode streamList is separate from the adapter and is cleared here; in
            // multi-type mode clearItems empties the shared list.
            streamList.clear();
            listAdapter.setLoadMoreListener(null);
            listAdapter.onDetachedFromRecyclerView(recyclerView);
            listAdapter.setStreams(null);
            listAdapter = null;
        }
        if (multiTypeAdapter != null) {
            multiTypeAdapter.onDetachedFromRecyclerView(extendRecyclerView);
            multiTypeAdapter.clearItems();
            multiTypeAdapter = null;
        }
        if (focusTracker != null) {
            focusTracker.release();
            focusTracker = null;
        }

        if (useMultiType) {
            if (extendRecyclerView != null) {
                videoClickListener = null;
                videoLayout.setOnClickListener(null);
                videoLayout.setOnFocusChangeListener(null);
                followButton.setOnClickListener(null);
                diggButton.setOnClickListener(null);
                longVideoButton.setOnClickListener(null);
                extendRecyclerView.removeAllViews();
                extendRecyclerView.setOnItemListener(null);
                extendRecyclerView.setAdapter(null);
                extendRecyclerView.destroyDrawingCache();
                extendRecyclerView.setOnBorderListener(null);
                extendRecyclerView.setOnLoadMoreListener(null);
                extendRecyclerView = null;
            }
        } else {
            if (recyclerView != null) {
                videoClickListener = null;
                videoLayout.setOnClickListener(null);
                videoLayout.setOnFocusChangeListener(null);
                followButton.setOnClickListener(null);
                diggButton.setOnClickListener(null);
                longVideoButton.setOnClickListener(null);
                recyclerView.removeAllViews();
                recyclerView.setOnItemListener(null);
                recyclerView.setAdapter(null);
                recyclerView.destroyDrawingCache();
                recyclerView.setOnBorderListener(null);
                recyclerView = null;
            }
        }

        if (layoutManager != null) {
            layoutManager.removeAllViews();
            layoutManager = null;
        }
        currentBean = null;
        bottomInfoBean = null;

        // Pending full-screen exits are removed so they cannot reach a destroyed player.
        handler.removeMessages(10);
        handler.removeMessages(1);
        cancelRequest();
        MessageBus.unregister(this);
        PreloadManager.getInstance().clearPreloadTasks();
        OpenApiManager.getInstance().setFromOpenApi(false);
        PlaybackSpeedManager.setGlobalTrackSpeed(1.0f);
        if (loginRefreshController != null) {
            loginRefreshController.startRefresh();
        }
        super.onDestroy();
    }

    /**
     * Preloads the preloadNum items after the current one, from the full-screen list in full
     * screen and from streamList otherwise, after clearing earlier preload items.
     */
    public void preloadFollowing() {
        if (mediaView == null) {
            return;
        }
        int preloadNum = PluginSettings.inst().mShortVideoPreloadNum.get();
        VideoPreloadManager.instance.clearAllPreloadItems();
        int index = -1;
        List<StreamBean> list = null;
        if (mediaView.getVideoStateInquirer() != null) {
            if (mediaView.getVideoStateInquirer().isFullScreen()) {
                list = getFullScreenList();
                index = getFullScreenIndex();
            } else {
                list = streamList;
                index = currentIndex;
            }
        }
        if (list != null && index >= 0 && index < list.size()) {
            // Requires the last target row to exist; example: index 3, preloadNum 2 and size 10
            // preload rows 4 and 5, while index 8 gives 10, which is not below 10, so nothing is
            // preloaded.
            if (index + preloadNum >= 0 && index + preloadNum < list.size()) {
                StreamBean temp = null;
                List<StreamBean> beans = new ArrayList<>();
                for (int i = 1; i <= preloadNum; i++) {
                    if (index + i <= 0 || index + i >= list.size()) {
                        temp = null;
                    } else {
                        temp = list.get(index + i);
                    }
                    if (isVideoCell(temp)) {
                        beans.add(temp);
                    }
                }
                VideoPreloadManager.instance.preloadVideos(beans, mediaView != null && mediaView.isFullScreen());
            }
        }
    }

    /**
     * Queues a PreloadTask for each video among the next preloadNum items with a per-type
     * resolution, and may pre-create a player for the next one once preloading finishes.
     */
    public void preloadAround(int preloadNum) {
        if (mediaView == null) {
            return;
        }
        int index = -1;
        List<StreamBean> list = null;
        if (mediaView.getVideoStateInquirer() != null) {
            if (mediaView.getVideoStateInquirer().isFullScreen()) {
                list = getFullScreenList();
                index = getFullScreenIndex();
            } else {
                list = streamList;
                index = currentIndex;
            }
        }

        if (list != null && index >= 0 && index < list.size()) {
            if (index + preloadNum >= 0 && index + preloadNum < list.size()) {
                StreamBean temp = null;
                StreamBean next = null;
                for (int i = 1; i <= preloadNum; i++) {
                    if (index + i <= 0 || index + i >= list.size()) {
                        temp = null;
                    } else {
                        temp = list.get(index + i);
                    }
                    if (!isVideoCell(temp)) {
                        continue;
                    }
                    int videoType = temp.businessModel.videoType;
                    if (i == 1) {
                        next = temp;
                    }
                    Resolution currentResolution = null;
                    // videoType 1 uses the downgraded or default short-video resolution, 3 uses
                    // portrait, and any other type leaves it null.
                    if (videoType == 1) {
                        if (ResolutionDowngradeController.getInstance().getResolution() != null) {
                            currentResolution = ResolutionDowngradeController.getInstance().getResolution();
                        } else {
                            currentResolution = VideoPlayHelper.instance.getShortVideoResolution();
                        }
                    } else if (videoType == 3) {
                        currentResolution = VideoPlayHelper.instance.getPortraitResolution();
                    }
                    VideoModel videoModel = VideoModelFactory.createVideoModel(temp);
                    // 若打开 MP4 自动降级，则提前降一档
                    if (ResolutionSwitcher.isMp4BashAllowed(mediaView.isFullScreen(), videoModel)) {
                        if (videoModel != null) {
                            if (null == videoModel.getVideoInfo(currentResolution, false)) {
                                // 当前清晰度下没有对应的 Mp4 链接，先向下兼容到相邻下一级
                                currentResolution = ResolutionUtils.stepDownResolution(currentResolution);
                            }
                            Resolution nextResolution = ResolutionUtils.stepDownResolution(currentResolution);
                            VideoInfo info = videoModel.getVideoInfo(nextResolution, false);

                            // info 不为空说明往下降一档有对应的 Mp4 链接
                            if (currentResolution != nextResolution && info != null) {
                                currentResolution = nextResolution;
                            }
                        }
                    }
                    PreloadTask task = new PreloadTask();
                    task.resolution = currentResolution;
                    task.videoId = temp.getVideo_id();
                    task.offset = i;
                    task.videoType = temp.businessModel.videoType;
                    task.videoModel = videoModel;
                    task.playToken = temp.getPlay_auth_token();
                    task.bizToken = temp.getPlay_biz_token();
                    String mKey = temp.getVideo_id();
                    PreloadManager.getInstance().addPreloadItem(mKey, task);
                }
                // Pre-creating a player is only tried for a type 1 next bean when the current row
                // is not the first, and only with the simple pre-render setting at 1.
                if (next != null && currentIndex != 0) {
                    if (next.businessModel.videoType != 1) {
                        return;
                    }
                    if (PluginSettings.inst().mOpenSimplePreRender.get() == 1) {
                        final StreamBean nextBean = next;
                        PreloadManager.getInstance().setCompletionListener(new PreloadCallback() {
                            @Override
                            public void onPreloadError(String videoId) {
                            }

                            @Override
                            public void onPreloadFinished() {
                                // 预加载完成后为下一个视频预创建播放器
                                if (Looper.myLooper() != Looper.getMainLooper()) {
                                    GlobalHandler.getMainHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (mediaView == null || mediaView.getVideoStateInquirer() == null) {
                                                return;
                                            }
                                            StreamBean upcomingBean = null;
                                            if (mediaView.getVideoStateInquirer().isFullScreen()) {
                                                upcomingBean = getFullScreenCurrent();
                                            } else {
                                                upcomingBean = getNextBean();
                                            }
                                            if (upcomingBean == nextBean) {
                                                VideoPlayHelper.instance.prepareMultiEngine(upcomingBean, mediaView.getVideoStateInquirer());
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Plays the row at currentIndex as a click and restores the volume; an index outside the list
     * does nothing.
     */
    void playCurrent(boolean fullScreen) {
        if (currentIndex >= 0 && currentIndex < streamList.size()) {
            onStreamSelected(streamList.get(currentIndex), fullScreen, false, "click");
            VolumeCrescendoController.instance.restoreVolume();
        }
    }

    /**
     * Wires keys, load-more, borders, item focus and clicks for the chosen list, then the click
     * and focus listeners of the video area and buttons, and finally the player callbacks.
     */
    public void initListeners() {
        rootLayout.setOnDispatchKeyEvent(new TvKeyEventRelativeLayout.KeyEventListener() {
            @Override
            public boolean dispatch(KeyEvent event) {
                // Back or escape on key up scrolls to the top in the old style and returns false,
                // so the key still goes on to other handlers.
                if (event.getAction() == KeyEvent.ACTION_UP
                        && (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                        || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE)) {
                    if (!interactNewStyle) {
                        if (useMultiType) {
                            extendRecyclerView.scrollToPosition(0);
                            extendRecyclerView.setCurrentFocusPosition(0);
                        } else {
                            recyclerView.scrollToPosition(0);
                            recyclerView.setCurrentFocusPosition(0);
                        }
                    }
                    return false;
                }
                // Down from the player or video area with no view below is handled here; while
                // loading, focus stays on the player.
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
                        && (mediaView.hasFocus() || videoLayout.hasFocus())
                        && rootLayout.focusSearch(View.FOCUS_DOWN) == null) {
                    if (loadingLayout != null && loadingLayout.getVisibility() == View.VISIBLE) {
                        mediaView.requestFocus();
                        return true;
                    }

                    // gainFocusButton picks where down lands: 0 prefers the author button when
                    // shown and the video area is focused, 1 starts at long video, 2 and 3 at
                    // follow, 4 at digg and 5 at collect, each falling back along long video,
                    // follow, digg and collect.
                    switch (gainFocusButton) {
                        case 0:
                            final boolean shouldGain;
                            if (PluginServiceLocator.obtainService(AuthorService.class).isEnabled() &&
                                    allProductButton != null && videoLayout != null && allProductButton.getVisibility() == View.VISIBLE && videoLayout.hasFocus()) {
                                shouldGain = true;
                            } else if (longVideoButton.getVisibility() == View.VISIBLE) {
                                shouldGain = true;
                            } else if (shouldShowFollow(currentBean)) {
                                shouldGain = true;
                            } else if (currentBean != null && currentBean.banDigg != 1) {
                                shouldGain = true;
                            } else {
                                shouldGain = false;
                            }
                            if (shouldGain) {
                                if (!PluginServiceLocator.obtainService(AuthorService.class).isEnabled() ||
                                        allProductButton == null || videoLayout == null || allProductButton.getVisibility() != View.VISIBLE || !videoLayout.hasFocus()) {
                                    if (longVideoButton.getVisibility() == View.VISIBLE) {
                                        longVideoButton.requestFocus();
                                    } else if (shouldShowFollow(currentBean)) {
                                        followButton.requestFocus();
                                    } else if (currentBean != null && currentBean.banDigg != 1) {
                                        diggButton.requestFocus();
                                    } else {
                                        collectButton.requestFocus();
                                    }
                                } else {
                                    allProductButton.requestFocus();
                                }
                            } else {
                                collectButton.requestFocus();
                            }
                            break;
                        case 1:
                            if (longVideoButton.getVisibility() == View.VISIBLE) {
                                longVideoButton.requestFocus();
                            } else if (shouldShowFollow(currentBean)) {
                                followButton.requestFocus();
                            } else if (currentBean != null && currentBean.banDigg != 1) {
                                diggButton.requestFocus();
                            } else {
                                collectButton.requestFocus();
                            }
                            break;
                        case 2:
                        case 3:
                            if (shouldShowFollow(currentBean)) {
                                followButton.requestFocus();
                            } else if (currentBean != null && currentBean.banDigg != 1) {
                                diggButton.requestFocus();
                            } else {
                                collectButton.requestFocus();
                            }
                            break;
                        case 4:
                            if (currentBean != null && currentBean.banDigg != 1) {
                                diggButton.requestFocus();
                            } else {
                                collectButton.requestFocus();
                            }
                            break;
                        case 5:
                            collectButton.requestFocus();
                            break;
                        default:
                            if (currentBean != null && currentBean.banDigg != 1) {
                                diggButton.requestFocus();
                            } else {
                                collectButton.requestFocus();
                            }
                            break;
                    }

                    return true;
                }

                return false;
            }
        });
        //监听器
        if (useMultiType) {
            extendRecyclerView.setOnLoadMoreListener(new PageExtendRecyclerView.OnLoadMoreListener() {
                @Override
                public boolean onLoadMore() {
                    refreshFeed(RefreshType.loadMoreOrdinal);
                    return false;
                }
            });
            extendRecyclerView.setOnBorderListener(new PageExtendRecyclerView.OnBorderListener() {
                @Override
                public boolean onBorderKey(KeyEvent event, int direction, View focusedView, RecyclerView view) {
                    return handleBorderKey(event, direction);
                }
            });

            // Replaces the timing listener set in createView until the first child appears; see
            // firstChildListener.
            extendRecyclerView.setOnHierarchyChangeListener(firstChildListener);

            extendRecyclerView.setOnItemListener(new PageExtendRecyclerView.OnItemListener() {
                @Override
                public void onItemFocusLost(RecyclerView.ViewHolder itemHolder) {
                    SVScene.this.onItemDeselected(itemHolder);
                }

                @Override
                public void onItemFocusGained(RecyclerView.ViewHolder itemHolder) {
                    SVScene.this.onItemSelected(itemHolder);
                    if (itemHolder != null && itemHolder.getLayoutPosition() != RecyclerView.NO_POSITION) {
                        int headerCount = extendRecyclerView.getHeaderViewsCount();
                        // Layout positions count header rows, so the header count is removed to
                        // get a streamList index.
                        int pos = itemHolder.getLayoutPosition() - headerCount;
                        scheduleFocusChange(pos, itemHolder);
                    }
                }

                @Override
                public void onItemClick(RecyclerView.ViewHolder itemHolder) {
                    SVScene.this.onItemClicked(itemHolder);
                }
            });
            extendRecyclerView.setMemoryFocus(true);
        } else {
            if (listAdapter != null) {
                listAdapter.setLoadMoreListener(new AbsHeaderFooterAdapter.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore(boolean isReverse) {
                        // Footer status 1 skips the request.
                        if (listAdapter != null && listAdapter.getFooterStatus() == 1) {
                            return;
                        }
                        refreshFeed(RefreshType.loadMoreOrdinal);
                    }
                });
            }
            recyclerView.setOnBorderListener(new PageRecyclerView.OnBorderListener() {
                @Override
                public boolean onBorderReached(KeyEvent event, int direction, View focusedView, RecyclerView view) {
                    return handleBorderKey(event, direction);
                }
            });

            recyclerView.setOnHierarchyChangeListener(firstChildListener);

            recyclerView.setOnItemListener(new PageRecyclerView.OnItemListener() {

                @Override
                public void onItemFocusLost(RecyclerView.ViewHolder itemHolder) {
                    SVScene.this.onItemDeselected(itemHolder);
                }

                @Override
                public void onItemFocused(RecyclerView.ViewHolder itemHolder) {
                    SVScene.this.onItemSelected(itemHolder);
                    if (itemHolder != null && itemHolder.getLayoutPosition() != RecyclerView.NO_POSITION) {
                        int headerCount = useMultiType ? extendRecyclerView.getHeaderViewsCount() : listAdapter.getHeadersCount();
                        int pos = itemHolder.getLayoutPosition() - headerCount;
                        // On the last row the bottom fade shows only while more can load; on any
                        // other row it always shows.
                        if (pos == listAdapter.getStreamCount() - 1) { // 如果到了最后一个
                            if (!hasMore) {
                                fadingView.setShowBottom(false);
                            } else {
                                fadingView.setShowBottom(true);
                            }
                        } else {
                            fadingView.setShowBottom(true);
                        }
                        scheduleFocusChange(pos, itemHolder);
                    }
                }

                @Override
                public void onItemClicked(RecyclerView.ViewHolder viewHolder) {
                    SVScene.this.onItemClicked(viewHolder);
                }
            });
            recyclerView.setMemoryFocus(true);
        }
        // Opens full screen: with auto play on the running player enlarges and restarts if
        // complete, with it off the current row starts in full screen, and feed ads also log the
        // full-screen and click events.
        videoClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (streamList.size() <= 0) {
                    return;
                }
                View view = getFeedPresenter();
                if (view != null) {
                    view.setVisibility(View.INVISIBLE);
                }
                if (!autoPlayClosed) {
                    mediaView.enterFullScreen();
                    if (!fullScreenEntered) {
                        markFullScreenEntered();
                    }
                    if (mediaView.isPlayCompleted()) {
                        mediaView.play();
                    }
                } else {
                    playCurrent(true);
                }
                ButtonTipsHelper.instance.hide();
                CategoryGuideManager.INSTANCE.cancelBubbles();
                if (currentBean != null && (currentBean.isEcommerceAd || currentBean.isNormalFeedAd)) {
                    EcommerceAdLogger.reportFullScreen(currentBean.feedAdInfoBean, false);
                    EcommerceAdLogger.reportClick(currentBean.feedAdInfoBean, "click_from_screen");
                    EcommerceAdLogger.reportProductEntranceClick(currentBean, DyTokenManager.instance.isAccountAvailable());
                }
            }
        };


        videoLayout.setOnClickListener(videoClickListener);
        videoLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The video area's focus shows or hides the half-screen ad tips when auto play is
                // off, and sends layer event 10130 with VISIBLE or GONE when it is on.
                videoLayoutFocused = hasFocus;
                if (autoPlayClosed) {
                    if (halfScreenAdLayout != null) {
                        if (hasFocus) {
                            halfScreenAdLayout.showTips();
                        } else {
                            halfScreenAdLayout.hideTips();
                        }
                    }
                } else if (mediaView != null) {
                    mediaView.notifyEvent(new CommonLayerEvent(10130,
                            hasFocus ? View.VISIBLE : View.GONE));
                }
            }
        });

        longVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The long-video action gets the bottom info bean and the current position, or 0
                // without a player.
                long currentPosition = mediaView != null ? mediaView.getCurrentPosition() : 0;
                actionService.reportStreamAction(getActivity(), bottomInfoBean, category, currentPosition, 0,
                        "list", "");
                ButtonTipsHelper.instance.hide();
            }
        });
        longVideoButton.setOnFocusChangeListener((view, b) -> trackFocusChange(view, b));

        allProductButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() == null || currentBean == null || currentBean.getLog_pb() == null || currentBean.getUser_info() == null) {
                    return;
                }
                PluginServiceLocator.obtainService(ReportService.class).getAuthorReporter().reportAuthorProfile(currentBean.getLog_pb().getImpr_id(), currentBean.group_id, currentBean.getUser_info().getUserId(),
                        0, 1, "sub_video_category", "click_pgc_profile");
                // A bean the author service can play uses its create time, otherwise its publish
                // time.
                long timeStamp = PluginServiceLocator.obtainService(AuthorService.class).canPlay(currentBean) ?
                        currentBean.getCreate_time() : currentBean.getPublish_time();
                Intent intent = PluginServiceLocator.obtainService(AuthorService.class).buildPlayIntent(getActivity(),
                        1, currentBean.getUser_info().user_id, currentBean.group_id,
                        "sub_video_category", currentBean.getLog_pb().getImpr_type(), timeStamp);
                getActivity().startActivity(intent);
            }
        });


        diggButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Digg events carry the list position, a non-full-screen flag, the video tab and
                // the bean's log_pb when present.
                JSONObject json = JsonUtils2.buildJsonObject("position", "list", "is_fullscreen", "0", "tab_name", "video");
                if (currentBean != null) {
                    if (currentBean.getLog_pb() != null) {
                        JsonUtils2.put(json, "log_pb", (Object) currentBean.getLog_pb().toJsonObject());
                    }
                }
                actionService.doStreamAction(currentBean, diggButton, json, false, false);
            }
        });

        collectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //收藏按钮埋点
                actionService.doCollectionActionSimple(currentBean, collectButton, false, "video");
            }
        });

        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts on the bottom info bean and does nothing when it has no user info.
                if (bottomInfoBean == null || bottomInfoBean.getUser_info() == null) {
                    return;
                }
                if (videoContext != null && mediaView != null) {
                    videoContext.isPaused();
                    if (mediaView.getVideoStateInquirer() != null) {
                        TimeUtils.timeToFloatPercent(mediaView.getVideoStateInquirer().getCurrentPosition(),
                                mediaView.getVideoStateInquirer().getDuration());
                    }
                }
                JSONObject extra = JsonUtils2.buildJsonObject("button_type", "category_list");
                familiarEventSender.sendFamiliarEvent(extra, getSceneContext());
                actionService.doStreamActionWithListener(bottomInfoBean, followButton, extra, true, false, null);
            }
        });

        mediaView.registerVideoPlayListener(videoPlayListener);

        mediaView.setPlayStatusChangeCallback(new IPlayStatusChangeCallback() {
            @Override
            public void onPlayRenderStart() {
                PlayEntity playEntity = mediaView.getPlayEntity();
                // A bundle flag isPaused asks for a pause at the first render; it is cleared once
                // read, and pauses only in full screen.
                if (playEntity != null && playEntity.getBundle() != null &&
                        playEntity.getBundle().getBoolean("isPaused")) {
                    playEntity.getBundle().putBoolean("isPaused", false);
                    if (mediaView.isFullScreen()) {
                        mediaView.pause();
                    }
                }
            }

            @Override
            public void onVideoPlayCompleted() {
                // When a front patch ad finishes, the list does not advance.
                if (isFrontPatchAd()) {
                    return;
                }
                playNextInList();
                scrollToFocus();
            }

            @Override
            public void onVideoPlayError(com.ss.ttvideoengine.utils.Error error) {

            }
        });
    }

    /**
     * Only gaining focus hides the tip; losing focus leaves it.
     */
    private static void trackFocusChange(View view, boolean b) {
        if (view == null || !b) {
            return;
        }
        ButtonTipsHelper.instance.hide();
    }



    /**
     * New style only: after auto-advance the list scrolls to currentIndex and refocuses that row
     * when the list holds focus.
     */
    void scrollToFocus() {
        if (layoutManager == null || !interactNewStyle) {
            return;
        }
        View focusedChild = layoutManager.findViewByPosition(currentIndex);
        if (useMultiType) {
            layoutManager.postScrollToChild(extendRecyclerView, focusedChild, true, true);
            if (extendRecyclerView != null) {
                extendRecyclerView.setCurrentFocusPosition(currentIndex);
                if (extendRecyclerView.hasFocus() && focusedChild != null) {
                    focusedChild.requestFocus();
                }
            }
        } else {
            layoutManager.postScrollToChild(recyclerView, focusedChild, true, true);
            if (recyclerView != null) {
                recyclerView.setCurrentFocusPosition(currentIndex);
                if (recyclerView.hasFocus() && focusedChild != null) {
                    focusedChild.requestFocus();
                }
            }
        }
    }

    /**
     * New style only: focus resting on another row for 200ms plays it; example: moving from row 2
     * to 3 to 4 quickly sends only row 4, since each qualifying focus removes the pending message
     * first.
     */
    void scheduleFocusChange(int pos, RecyclerView.ViewHolder focusedHolder) {
        if (interactNewStyle && pos >= 0 && currentIndex >= 0 && pos != currentIndex) {
            handler.removeMessages(1002);
            Message msg2 = Message.obtain();
            msg2.obj = focusedHolder;
            msg2.what = 1002;
            handler.sendMessageDelayed(msg2, 200);
        }
    }

    /**
     * Down at the end of a finished list shows the end footer and toast as often as the debouncer
     * allows; up moves focus to the ad container or the content view; right goes to the video
     * area.
     */
    boolean handleBorderKey(KeyEvent event, int direction) {
        if (direction == View.FOCUS_DOWN) {
            if (!hasMore) {
                if (ClickDebouncer.isAllowed()) {
                    if (useMultiType) {
                        extendRecyclerView.showFooterEnd();
                    } else {
                        listAdapter.showNoMore();
                    }
                    ToastUtils.showCenterToast(getActivity(), "没有更多了啦");
                }
            }
        } else if (direction == View.FOCUS_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (feedAdContainer != null && feedAdContainer.getVisibility() == View.VISIBLE) {
                feedAdContainer.requestFocus();
            } else {
                if (getContentView() != null) {
                    getContentView().requestFocus();
                }
            }

            return true;
        } else if (direction == View.FOCUS_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (videoLayout != null) {
                return videoLayout.requestFocus();
            }
        }
        return false;
    }

    /**
     * Undoes the selected look of a row and, for feed ad rows, hides the ad tips or sends layer
     * event 10130 with GONE.
     */
    void onItemDeselected(RecyclerView.ViewHolder itemHolder) {
        if (itemHolder instanceof SelectionListener) {
            ((SelectionListener) itemHolder).onDeselected();
        } else if (itemHolder instanceof CategoryStreamAdapter.VideoViewHolder) {
            CategoryStreamAdapter.VideoViewHolder videoViewHolder = (CategoryStreamAdapter.VideoViewHolder) itemHolder;
            videoViewHolder.descView.getPaint().setFakeBoldText(false);
        }
        int headerCount = 0;
        if (useMultiType && extendRecyclerView != null) {
            headerCount = extendRecyclerView.getHeaderViewsCount();
        } else if (!useMultiType && listAdapter != null) {
            headerCount = listAdapter.getHeadersCount();
        }
        videoLayoutFocused = false;
        // Positions outside streamList are ignored.
        int pos = itemHolder.getLayoutPosition() - headerCount;
        if (streamList != null && pos >= 0 && streamList.size() > pos) {
            StreamBean streamBean = streamList.get(pos);
            if (streamBean != null && mediaView != null && (streamBean.isEcommerceAd || streamBean.isNormalFeedAd)) {
                if (autoPlayClosed) {
                    if (halfScreenAdLayout != null) {
                        halfScreenAdLayout.hideTips();
                    }

                } else {
                    mediaView.notifyEvent(new CommonLayerEvent(10130,
                            View.GONE));
                }
            }
        }
    }

    /**
     * Bolds the focused row, starts the footer loading on the last row, logs video_focus and shows
     * ad tips when the focused ad row is the one playing.
     */
    void onItemSelected(RecyclerView.ViewHolder itemHolder) {
        if (itemHolder == null || itemHolder.getLayoutPosition() == RecyclerView.NO_POSITION) {
            return;
        }
        int headerCount = useMultiType ? extendRecyclerView.getHeaderViewsCount() : listAdapter.getHeadersCount();
        int pos = itemHolder.getLayoutPosition() - headerCount;
        if (pos == streamList.size() - 1) {
            if (NetworkStateChecker.isNetworkAvailable() && hasMore) {
                if (useMultiType) {
                    extendRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (extendRecyclerView != null) {
                                extendRecyclerView.showFooterLoading();
                            }
                        }
                    });
                } else {
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listAdapter != null) {
                                listAdapter.showLoading();
                            }
                        }
                    });
                }
                // Example: a list of 5 rows with focus on row 4 requests more right away, while
                // longer lists leave it to the load-more listeners.
                if (streamList.size() <= 5) {
                    refreshFeed(RefreshType.loadMoreOrdinal);
                }
            }
        }
        if (useMultiType) {
            extendRecyclerView.setMemoryFocus(true);
        } else {
            recyclerView.setMemoryFocus(true);
        }
        if (itemHolder instanceof SelectionListener) {
            ((SelectionListener) itemHolder).onSelected();
        } else if (itemHolder instanceof CategoryStreamAdapter.VideoViewHolder) {
            CategoryStreamAdapter.VideoViewHolder videoViewHolder = (CategoryStreamAdapter.VideoViewHolder) itemHolder;
            videoViewHolder.descView.getPaint().setFakeBoldText(true);
        }
        if (streamList != null && streamList.size() > pos) {
            StreamBean streamBean = streamList.get(pos);
            if (streamBean != null) {
                if (mediaView != null && (streamBean.isEcommerceAd || streamBean.isNormalFeedAd)
                        && currentIndex == pos) {
                    videoLayoutFocused = true;
                    if (autoPlayClosed) {
                        if (halfScreenAdLayout != null) {
                            halfScreenAdLayout.showTips();
                        }

                    } else {
                        mediaView.notifyEvent(new CommonLayerEvent(10130, View.VISIBLE));
                    }
                }
                JSONObject json = JsonUtils2.buildJsonObject("position", "list", "article_type", "video",
                        "item_id", String.valueOf(streamBean.getGroup_id()), "is_fullscreen",
                        String.valueOf(isFullScreenPlaying() ? 1 : 0), "media_source", streamBean.isWasuSdk() ? "1" : "0");
                // A missing log_pb throws inside the try, and the event is sent without it.
                try {
                    json.put("log_pb", streamBean.getLog_pb().toJsonObject());
                } catch (Exception e) {
                }
                AppLogCompat.onEventV3BackgroundThread("video_focus", json);
            }
        }

    }

    /**
     * With auto play off the row always starts in full screen; a click on the row already playing
     * enlarges it; any other row becomes current and plays in the small player.
     */
    void onItemClicked(RecyclerView.ViewHolder itemHolder) {
        if (itemHolder == null || itemHolder.getLayoutPosition() == RecyclerView.NO_POSITION) {
            return;
        }
        if (useMultiType && multiTypeAdapter == null) {
            return;
        }
        if (!useMultiType && listAdapter == null) {
            return;
        }
        ButtonTipsHelper.instance.hide();
        int headerCount = useMultiType ? extendRecyclerView.getHeaderViewsCount() : listAdapter.getHeadersCount();
        int pos = itemHolder.getLayoutPosition() - headerCount;
        if (autoPlayClosed) {
            View view = getFeedPresenter();
            if (view != null) {
                view.setVisibility(View.INVISIBLE);
            }
            currentIndex = pos;
            clickedIndex = pos;
            playCurrent(true);
            CategoryGuideManager.INSTANCE.cancelBubbles();
            if (currentBean != null && (currentBean.isEcommerceAd || currentBean.isNormalFeedAd)) {
                EcommerceAdLogger.reportFullScreen(currentBean.feedAdInfoBean, true);
                EcommerceAdLogger.reportClick(currentBean.feedAdInfoBean, "click_from_list");
                EcommerceAdLogger.reportProductEntranceClick(currentBean, DyTokenManager.instance.isAccountAvailable());
            }
            return;
        }
        if (currentIndex >= 0 && currentIndex == pos && mediaView != null) {
            View view = getFeedPresenter();
            if (view != null) {
                view.setVisibility(View.INVISIBLE);
            }
            if (streamList != null && streamList.size() > pos) {
                StreamBean streamBean = streamList.get(pos);
                // Marks the bean as entered by a second OK press on the playing row.
                streamBean.businessModel.isDoubleOKEnterFullScreen = true;
            }
            mediaView.enterFullScreen();
            if (!fullScreenEntered) {
                markFullScreenEntered();
            }
            if (mediaView.isPlayCompleted()) {
                mediaView.play();
            }
            if (currentBean != null && (currentBean.isEcommerceAd || currentBean.isNormalFeedAd)) {
                EcommerceAdLogger.reportFullScreen(currentBean.feedAdInfoBean, true);
                EcommerceAdLogger.reportClick(currentBean.feedAdInfoBean, "click_from_list");
                EcommerceAdLogger.reportProductEntranceClick(currentBean, DyTokenManager.instance.isAccountAvailable());
            }

            CategoryGuideManager.INSTANCE.cancelBubbles();
            return;
        }

        currentIndex = pos;
        clickedIndex = pos;
        if (!CollectionUtils2.isEmpty(streamList) && currentIndex >= 0 && currentIndex < streamList.size()) {
            StreamBean streamBean = streamList.get(currentIndex);
            if (streamBean.isEcommerceAd || streamBean.isNormalFeedAd) {
                videoLayoutFocused = true;
                mediaView.notifyEvent(new CommonLayerEvent(10130, View.VISIBLE));
            }
        }
        playCurrent(false);
    }

    /**
     * The player entity's tag tells a front patch ad from the main video.
     */
    boolean isFrontPatchAd() {
        if (mediaView != null) {
            PlayEntity playEntity = mediaView.getPlayEntity();
            return playEntity != null && "front_patch_ad".equals(playEntity.getTag());
        }
        return false;
    }

    /**
     * Example: currentIndex -1 gives 0, which is not above 0, so null; 3 in a list of 4 gives
     * null; 2 in a list of 4 gives row 3.
     */
    public StreamBean getNextBean() {
        StreamBean nextBean = null;
        if (streamList != null) {
            if (currentIndex + 1 > 0) {
                if (currentIndex + 1 < streamList.size()) {
                    nextBean = streamList.get(currentIndex + 1);
                }
            }
        }
        return nextBean;
    }

    protected void markFullScreenEntered() {
        if (fullScreenEntered) {
            return;
        }
        fullScreenEntered = true;
    }

    /**
     * Feed ads log a resize when full screen closes.
     */
    protected void onFullScreenExit(VideoStateInquirer inquirer, PlayEntity playEntity) {
        if (currentBean != null && (currentBean.isEcommerceAd || currentBean.isNormalFeedAd)) {
            EcommerceAdLogger.reportResizeScreen(currentBean.feedAdInfoBean);
        }
    }

    /**
     * Restarts the current bean as a forward step when the player is not playing and auto play is
     * on, or when in full screen.
     */
    private void resumeVideoIfPaused() {
        if (mediaView != null && !mediaView.isPlaying() && (!autoPlayClosed || mediaView.isFullScreen())) {
            mediaView.setBackgroundColor(getResources().getColor(R.color.transparent));
            onStreamSelected(currentBean, mediaView.isFullScreen(), true, "forward");
        }
    }

    @Override
    public void onStop() {
        PluginServiceLocator.obtainService(AuthorService.class).selectStream(currentBean);
        lastFocusedView = rootLayout.findFocus();
        if (mediaView != null && !mediaView.isReleased()) {
            mediaView.release();
        }
        if (PluginSettings.inst().mEnableBufferPreload.enable()) {
            if (PluginSettings.inst().mVideoPreloadSetting.isPreloadSetEnabled()) {
                VideoPreloadManager.instance.clearAllPreloadItems();
            } else {
                PreloadManager.getInstance().clearPreloadItems();
            }
        }
        VolumeCrescendoController.instance.restoreVolume();
        ButtonTipsHelper.instance.hide();
        CategoryGuideManager.INSTANCE.cancelBubbles();
        super.onStop();
    }

    /**
     * Clears pending preload tasks so only the full-screen item is loaded.
     */
    void preloadFullScreenNext() {
        PreloadManager.getInstance().clearPreloadTasks();
        StreamBean streamBean = getFullScreenCurrent();
        PreloadHelper.INSTANCE.preload(streamBean, true);
    }

    void preloadNext() {
        StreamBean streamBean = getNextBean();
        PreloadHelper.INSTANCE.preload(streamBean, false);
    }

    /**
     * Steps back in the author list from the play-control layer; at its start a toast says there
     * is no more.
     */
    protected void playPreviousAuthorVideo() {
        BaseVideoLayer baseVideoLayer = mediaView.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal());
        List<StreamBean> realAuthorVideoList = null;
        if (baseVideoLayer instanceof PlayControlLayer) {
            PlayControlLayer playControlLayer = (PlayControlLayer) baseVideoLayer;
            if (playControlLayer.getPlayControlView() != null) {
                realAuthorVideoList = playControlLayer.getPlayControlView().getAuthorVideoList();
            }
        }
        if (realAuthorVideoList != null) {
            int index = realAuthorVideoList.indexOf(currentBean);
            if (index >= 0 && index - 1 >= 0) {
                VideoPreloader.notifyAdjacentCover(KeyEvent.KEYCODE_DPAD_UP, index,
                        realAuthorVideoList, mediaView, false);
                onStreamSelected(realAuthorVideoList.get(index - 1), true, false,
                        "backward");
            } else {
                ToastUtils.showCenterToast(getActivity(), getString(R.string.hint_current_no_more_video));
            }
        }
    }

    /**
     * Steps forward in the author list, and within its last two items the play-control view loads
     * more; example: size 10 and index 7 play row 8, and 8 >= 8 triggers load-more.
     */
    protected void playNextAuthorVideo(boolean isClick, boolean isAutoNextPlay) {
        List<StreamBean> realAuthorVideoList = null;
        BaseVideoLayer baseVideoLayer = mediaView.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal());
        if (baseVideoLayer instanceof PlayControlLayer) {
            PlayControlLayer playControlLayer = (PlayControlLayer) baseVideoLayer;
            if (playControlLayer.getPlayControlView() != null) {
                realAuthorVideoList = playControlLayer.getPlayControlView().getAuthorVideoList();
            }
        }
        if (realAuthorVideoList != null) {
            int index = realAuthorVideoList.indexOf(currentBean);
            if (index >= 0 && index + 1 < realAuthorVideoList.size()) {
                VideoPreloader.notifyAdjacentCover(KeyEvent.KEYCODE_DPAD_DOWN, index,
                        realAuthorVideoList, mediaView, false);
                // 滑动到尾部，开始加载更多
                if (index + 1 >= realAuthorVideoList.size() - 2) {
                    BaseVideoLayer newBaseVideoLayer = mediaView.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal());
                    if (newBaseVideoLayer instanceof PlayControlLayer) {
                        PlayControlLayer newPlayControlLayer = (PlayControlLayer) newBaseVideoLayer;
                        if (newPlayControlLayer.getPlayControlView() != null) {
                            newPlayControlLayer.getPlayControlView().loadMore();
                        }
                    }
                }
                onStreamSelected(realAuthorVideoList.get(index + 1), true, isAutoNextPlay,
                        "forward");
            } else {
                // A click at the end shows a toast; auto-advance instead shows recommendations
                // through event 10005 and leaves full screen after three seconds via message 1.
                if (isClick) {
                    ToastUtils.showCenterToast(getActivity(), getString(R.string.hint_current_no_more_video));
                } else {
                    //没有下一个视频，显示推荐
                    mediaView.notifyEvent(new CommonLayerEvent(10005));
                    handler.removeMessages(1);
                    handler.sendEmptyMessageDelayed(1, 3000);
                }
            }
        }
    }

    /**
     * Refresh, open-API and forced refresh count as full refreshes.
     */
    protected boolean isRefreshTypeNeeded(int refreshType) {
        return refreshType == RefreshType.refreshOrdinal || refreshType == RefreshType.openApiOrdinal || refreshType == RefreshType.forceRefreshOrdinal;
    }

    /**
     * Creates a sub ad controller when non-standard ads are allowed; its progress chooses the
     * view: 1 an image cover, 2 a lazily inflated ad container and bottom info, live types the
     * middle image with the player hidden.
     */
    protected void setupAdPlayer(StreamBean currentBean) {
        int adType;
        boolean shouldCreateAdController = (AdStateUtils.isNonStandardAdInFeed() || AdStateUtils.isNonStandardAdOverlay());
        if (!shouldCreateAdController) {
            return;
        }

        // An earlier controller is released before a new one replaces it.
        if (subAdController != null) {
            subAdController.release();
        }
        subAdController = PluginServiceLocator.obtainService(AdService.class).createController(category, mediaView, getAdSceneProvider());

        if (subAdController == null || !subAdController.isShowing()) {
            return;
        }

        adType = subAdController.getProgress();

        if (adType == 1) {
            subAdController.bindImage(topAdCover);
            AdShowController showController = new AdShowController(SVScene.this, mediaView, useMultiType ? extendRecyclerView : recyclerView, null, coverImage, topAdCover,
                    bottomInfoLayout, videoLayout, getContentView());
            subAdController.setCallback(showController);
            showMiddleImage(currentBean);
        } else if (adType == 2) {
            //延时加载非标广告的view
            if (feedAdContainer == null) {
                feedAdContainer = (FrameLayout) feedAdStub.inflate();
            }
            if (adBottomInfoLayout == null) {
                adBottomInfoLayout = (RelativeLayout) adBottomInfoStub.inflate();
            }
            NonStandardAdPresenter nonStandardAdPresenter = new NonStandardAdPresenter(getActivity(), SVScene.this, mediaView, coverImage,
                    useMultiType ? extendRecyclerView : recyclerView, layoutManager, feedAdContainer, videoLayout, videoClickListener, null, adBottomInfoLayout, bottomInfoLayout, subAdController.getSubAd(), getContentView());
            subAdController.setCallback(nonStandardAdPresenter);
        } else if (AdStateUtils.isLiveAdType(adType)) {
            showMiddleImage(currentBean);
            UIUtils.setViewVisibility(mediaView, View.INVISIBLE);
        }
        // 确保释放时 video 或者 surface 已经被添加了
        if (mediaView != null) {
            mediaView.post(() -> releaseAdSurface());
        }
    }

    /**
     * Hides and releases the surface under the ad; with no ad showing, the stopped video is
     * restarted.
     */
    private void releaseAdSurface() {
        if (mediaView != null) {
            mediaView.hideSurfaceVideoView();
            if (!mediaView.isReleased()) {
                mediaView.release();
            }
        }
        // 若没有展示开屏广告，恢复播放之前停止的视频
        if (subAdController != null && !subAdController.isShowing()) {
            resumeVideoIfPaused();
        }
    }

    /**
     * Needs a middle image with a non-empty URL; otherwise the cover is left as it was.
     */
    protected void showMiddleImage(StreamBean currentBean) {
        if (currentBean != null && currentBean.getMiddle_image() != null &&
                !TextUtils.isEmpty(currentBean.getMiddle_image().getUrl())) {
            UIUtils.setViewVisibility(coverImage, View.VISIBLE);
            ImageBindUtils.bindImageUrl(currentBean, coverImage, 1, false);
        }
    }

    /**
     * The navigation's current scene serves as the ad scene only if it implements SceneProvider;
     * otherwise null.
     */
    public SceneProvider getAdSceneProvider() {
        NavigationScene scene = getNavigationScene();
        if (scene != null) {
            Scene currentScene = scene.getCurrentScene();
            if (currentScene instanceof SceneProvider) {
                return (SceneProvider) currentScene;
            }
        }
        return null;
    }

    /**
     * Drops the selection but keeps the bean in lastBean for observer cleanup.
     */
    protected void clearCurrentState() {
        lastBean = currentBean;
        currentIndex = -1;
        currentBean = null;
        if (listAdapter != null) {
            listAdapter.clearSelectedPosition();
        }
        if (multiTypeAdapter != null) {
            multiTypeAdapter.clearSelectedPosition();
        }
    }

    public boolean isAdPlaying() {
        return subAdController != null && subAdController.isPlaying();
    }

    protected boolean isAdActive() {
        return subAdController != null && AdStateUtils.isFeedAdType(subAdController.getProgress());
    }

    /**
     * Video shows unless a showing controller is a live ad or a feed ad that is not playing;
     * example: a feed ad that is playing keeps the video visible.
     */
    protected boolean shouldShowVideo() {
        boolean isControllerExists;
        int adType;

        isControllerExists = subAdController != null && subAdController.isShowing();
        if (!isControllerExists) {
            return true;
        }
        adType = subAdController.getProgress();

        boolean flag = true;
        if (AdStateUtils.isFeedAdType(adType) && !isAdPlaying()) {
            flag = false;
        }
        if (AdStateUtils.isLiveAdType(adType)) {
            flag = false;
        }
        return flag;
    }

    @Override
    public String getToastText() {
        return category;
    }

    @Override
    public StreamBean getStreamBean() {
        return currentBean;
    }

    @Override
    public int getSelectedIndex() {
        return currentIndex;
    }

    @Override
    public ChannelUiConf getChannelUiConf() {
        return uiConf;
    }

    /** Impressions of this list are recorded under the category and the list type 1. */
    @Override
    public String getLabel() {
        return category;
    }

    /**
     * Fixed priority 1.
     */
    @Override
    public int getPriority() {
        return 1;
    }

    /**
     * Links new beans into one chain with the list: front loads link the last new bean before the
     * current first row, other loads the first new bean after the current last row; example: list
     * A, B and appended C, D give B next C, C previous B and C next D.
     */
    public void linkStreamBeans(List<StreamBean> data, int refreshType) {
        if (refreshType == RefreshType.loadMoreFrontOrdinal) {
            if (data.size() > 0) {
                streamList.get(0).setPreStreamBean(data.get(data.size() - 1));
                data.get(data.size() - 1).setNextStreamBean(streamList.get(0));
            }
            for (int i = 0; i < data.size(); i++) {
                if (i - 1 >= 0) {
                    data.get(i).setPreStreamBean(data.get(i - 1));
                }
                if (i + 1 < data.size()) {
                    data.get(i).setNextStreamBean(data.get(i + 1));
                }
            }
        } else {
            for (int i = 0; i < data.size(); i++) {
                if (i == 0 && streamList != null && streamList.size() > 0) {
                    streamList.get(streamList.size() - 1).setNextStreamBean(data.get(i));
                    data.get(i).setPreStreamBean(streamList.get(streamList.size() - 1));
                }
                if (i - 1 >= 0) {
                    data.get(i).setPreStreamBean(data.get(i - 1));
                }
                if (i + 1 < data.size()) {
                    data.get(i).setNextStreamBean(data.get(i + 1));
                }
            }
        }
    }

    /**
     * Tells the player the group or live ids of the neighbours, with -1 for a missing bean or any
     * other cell type.
     */
    protected void notifyPreNext(String channelId, StreamBean pre, StreamBean next) {
        long preId = getBeanId(pre);
        long nextId = getBeanId(next);
        if (mediaView != null) {
            mediaView.notifyEvent(new CacheDirEvent(channelId, preId, nextId));
        }
    }

    private long getBeanId(StreamBean bean) {
        long id = -1;
        if (bean != null) {
            if (isVideoCell(bean)) {
                id = bean.getGroup_id();
            } else if (bean.getCell_type() == 354) {
                if (bean.liveBean != null) {
                    id = bean.liveBean.getId();
                }
            }
        }
        return id;
    }

    /**
     * Cell types 0, 321 and 49 count as playable video rows.
     */
    protected Boolean isVideoCell(StreamBean bean) {
        return bean != null && (bean.getCell_type() == 0 || bean.getCell_type() == 321 || bean.getCell_type() == 49);
    }

    /**
     * Links currentBean both ways to the items at index - 1 and index + 1 of data; a null bean, an
     * empty list or an index outside the list changes nothing.
     */
    protected void linkBeanNeighbors(List<StreamBean> data, StreamBean currentBean, int index) {
        if (currentBean == null || data == null || data.size() == 0 || index < 0 || index >= data.size()) {
            return;
        }
        StreamBean pre = null;
        StreamBean next = null;
        if (index - 1 >= 0) {
            pre = data.get(index - 1);
        }
        if (index + 1 < data.size()) {
            next = data.get(index + 1);
        }
        currentBean.setPreStreamBean(pre);
        currentBean.setNextStreamBean(next);
        if (pre != null) {
            pre.setNextStreamBean(currentBean);
        }
        if (next != null) {
            next.setPreStreamBean(currentBean);
        }
    }

    public String getCategoryName() {
        return category;
    }

    /**
     * The top-view ad controller is kept only when its ad is enabled.
     */
    protected void initAd() {
        topViewAdController = PluginServiceLocator.obtainService(AdService.class).createTopviewAd(channelId, this);
        if (!topViewAdController.isAdEnabled()) {
            topViewAdController = null;
        }
    }

    /**
     * Shows the top-view ad when due, hiding the player and releasing its surface after layout;
     * when the ad does not show, the stopped video resumes; when not due, changeCallback true
     * dismisses it.
     */
    protected boolean tryShowAd(StreamBean currentBean, boolean changeCallback) {
        if (topViewAdController != null) {
            if (topViewAdController.shouldShowAd()) {
                boolean showAd = topViewAdController.tryShowAd();
                if (showAd) {
                    showMiddleImage(currentBean);
                    // 确保释放时 video 或者 surface 已经被添加了
                    if (mediaView != null) {
                        mediaView.post(() -> releaseSurfaceAd());
                    }
                    UIUtils.setViewVisibility(mediaView, View.INVISIBLE);
                } else {
                    resumeVideoIfPaused();
                }
                return showAd;
            } else if (changeCallback) {
                topViewAdController.dismiss();
            }
        }
        return false;
    }

    private void releaseSurfaceAd() {
        if (mediaView != null) {
            mediaView.hideSurfaceVideoView();
            if (!mediaView.isReleased()) {
                mediaView.release();
            }
        }
    }

    @Override
    public boolean isAdShowing() {
        return topViewAdController != null && topViewAdController.isShowing();
    }

    /**
     * 退出广告视频，处理相关的广告打点
     *
     * @param isInitiativeExitFullScreen 播放完成时为true，其余为false
     */
    void onAdVideoExit(VideoStateInquirer videoStateInquirer, PlayEntity playEntity, boolean isInitiativeExitFullScreen) {
        if (videoStateInquirer == null || playEntity == null) {
            return;
        }
        Bundle bundle = playEntity.getBundle();
        if (bundle == null) {
            return;
        }
        Serializable data = bundle.getSerializable("streamBean");
        if (data instanceof StreamBean) {
            StreamBean streamBean = (StreamBean) data;
            if (streamBean.isEcommerceAd || streamBean.isNormalFeedAd) {
                int currentPosition = videoStateInquirer.getCurrentPosition();
                int playTime = videoStateInquirer.getWatchedDuration();
                int duration = videoStateInquirer.getDuration();
                float percent = TimeUtils.timeToFloatPercent(currentPosition, duration);
                FeedAdInfoBean feedAdInfoBean = streamBean.feedAdInfoBean;
                // Example: a 30s ad stopped at 12s reports a break at 40 percent, a completed one
                // reports 100; adPlayOverReported keeps the release after completion from
                // reporting again.
                if (isInitiativeExitFullScreen) {
                    adPlayOverReported = true;
                    EcommerceAdLogger.reportPlayOver(feedAdInfoBean, playTime, duration, 100);
                    EcommerceAdLogger.reportShowOver(feedAdInfoBean, playTime);
                } else if (!adPlayOverReported) {
                    EcommerceAdLogger.reportPlayBreak(feedAdInfoBean, playTime, duration, Math.round(percent));
                    EcommerceAdLogger.reportShowOver(feedAdInfoBean, playTime);
                }
            }
        }
    }

    /**
     * 广告引擎初始化后，调用广告自动播放打点
     */
    void onAdEngineInit() {
        if (currentBean != null && (currentBean.isEcommerceAd || currentBean.isNormalFeedAd)) {
            EcommerceAdLogger.reportAutoPlay(currentBean.feedAdInfoBean);
        }
    }

    /**
     * Called when the login refresh starts and the current bean is the disliked one.
     */
    abstract void removeDislikedVideo();

    /**
     * The full-screen list and index stand in for streamList and currentIndex when preloading in
     * full screen.
     */
    protected abstract List<StreamBean> getFullScreenList();

    protected abstract int getFullScreenIndex();

    /**
     * Used as the item to preload in full screen and as the upcoming bean that preloadAround
     * compares with its preloaded next bean.
     */
    public abstract StreamBean getFullScreenCurrent();

    @Override
    public boolean isToastShowing() {
        return false;
    }

    /**
     * Called when a video completes and by message 1 with auto play on.
     */
    public abstract void playNextInList();

    /**
     * Runs on play-control command 1003.
     */
    abstract void handleDeleteCommand();

    /**
     * Called at the end of createView, after the loading views are found.
     */
    protected abstract void initLoadingView();

    /**
     * Runs on command 1000 with the time taken from the command params.
     */
    abstract void refreshWithTime(int refreshType, long time);

    /**
     * Runs on command 100 while in full screen.
     */
    public abstract void onPlayBean(StreamBean streamBean);

    /**
     * Empty hook called on full-screen entry, after resolution and preload handling.
     */
    protected void onFullScreenHook(VideoStateInquirer inquirer, PlayEntity playEntity) {

    }

    /**
     * Gets every non-empty load from onLoadSuccess; this base class passes -1 for listHashCode.
     */
    protected abstract void onBeansLoaded(List<StreamBean> data, int refreshType, long timeCost, String category, int listHashCode);

    /**
     * Runs on command 99 in full screen or immersive page play.
     */
    public abstract void onBeanClicked(StreamBean streamBean);

    /**
     * Called from createView after the listeners are set.
     */
    protected abstract void initAdapter();
}
