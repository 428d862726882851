/*
 * Base scene for an immersive, full-screen feed category. One SimpleMediaView plays a list of
 * StreamBean items, and subclasses decide layout, keys and how one item moves to the next through
 * the abstract methods at the end. onCreate reads the category arguments and builds the
 * presenters, and onCreateContentView inflates the page, creates or borrows the player and
 * attaches the listeners. refreshCategory starts loads, deferring them until privacy consent and a
 * device id exist; the presenter answers through onLoadSuccess or onLoadFail, which hand the list
 * to onDataLoaded. The isRequesting flag, currentStream/currentIndex, the hot-topic billboards and
 * the messages on mWeakHandler are state shared by every path, and onDestroy hands the player back
 * to the activity's pool.
 */
package com.alvabex.tv.plugin.feed.category.view;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.Observer;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.bytedance.dataplatform.app_framework.Experiments;
import com.bytedance.scene.Scene;
import com.bytedance.scene.navigation.NavigationScene;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.hostcommon.proxy.utils.ActivityStack;
import com.alvabex.hostcommon.proxy.utils.HostBuildUtils;
import com.alvabex.hostcommon.proxy.utils.LaunchUtils;
import com.alvabex.hostcommon.proxy.utils.ToastUtils;
import com.alvabex.inflate.ViewPreLoadFacade;
import com.alvabex.tv.plugin.app.framework.app.AppStatusService;
import com.alvabex.tv.plugin.app.framework.constant.RefreshType;
import com.alvabex.tv.plugin.app.framework.constant.TvConstants;
import com.alvabex.tv.plugin.app.framework.openapi.OpenApiManager;
import com.alvabex.tv.plugin.app.framework.openapi.OpenApiRequest;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.common.business.ad.AdStateUtils;
import com.alvabex.tv.plugin.common.business.ad.AdVisibility;
import com.alvabex.tv.plugin.common.business.ad.controller.AdController;
import com.alvabex.tv.plugin.common.business.ad.controller.AdListener;
import com.alvabex.tv.plugin.common.business.ad.topview.TopviewAdPresenter;
import com.alvabex.tv.plugin.common.business.feed.control.FeedPlaybackListener;
import com.alvabex.tv.plugin.common.business.feed.header.FeedHeaderView;
import com.alvabex.tv.plugin.common.business.feed.utils.FeedListUtils;
import com.alvabex.tv.plugin.common.business.feed.utils.ImageBindUtils;
import com.alvabex.tv.plugin.common.business.live.view.LivePlayerView;
import com.alvabex.tv.plugin.common.business.longvideo.callback.LongVideoCallback;
import com.alvabex.tv.plugin.common.business.longvideo.check.LongVideoViewCallback;
import com.alvabex.tv.plugin.common.business.longvideo.purchase.PurchaseHelper;
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType;
import com.alvabex.tv.plugin.common.business.videolayer.action.VideoLayerActionCommand;
import com.alvabex.tv.plugin.common.business.videolayer.event.ResolutionChangeEvent;
import com.alvabex.tv.plugin.common.business.videolayer.base.PlayerLayerCommand;
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlCommand;
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlLayer;
import com.alvabex.tv.plugin.common.business.videolayer.preload.VideoPreloader;
import com.alvabex.tv.plugin.common.business.videolayer.playevent.TypedEvent;
import com.alvabex.tv.plugin.common.business.vip.listener.UserVipStatusListener;
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.feed.base.ChannelContext;
import com.alvabex.tv.plugin.feed.category.presenter.HotTopicPresenter;
import com.alvabex.tv.plugin.feed.category.presenter.SVPagePresenter;
import com.alvabex.tv.plugin.feed.category.stream.utils.StreamUtils;
import com.alvabex.tv.plugin.feed.category.utils.FeedPlayController;
import com.alvabex.tv.plugin.feed.category.utils.ImmersiveWindowCallbackWrapper;
import com.alvabex.tv.plugin.feed.category.utils.watch.HdmiReceiver;
import com.alvabex.tv.plugin.feed.category.view.ad.ThrashAnimator;
import com.alvabex.tv.plugin.feed.guide.GuideVisibilityListener;
import com.alvabex.tv.plugin.feed.home.view.CategoryGuideManager;
import com.alvabex.tv.plugin.feed.home.view.HomeActivity;
import com.alvabex.tv.plugin.feed.home.view.HomeCategoryManager;
import com.alvabex.tv.plugin.feed.home.view.HomeScene;
import com.alvabex.tv.plugin.feed.layer.hottopic.HotTopicTipLayer;
import com.alvabex.tv.plugin.feed.layer.hottopic.indicator.HotIndicatorVideoLayer;
import com.alvabex.tv.plugin.feed.monitor.RenderTimeReporter;
import com.alvabex.tv.plugin.feed.preload.PreloadHelper;
import com.alvabex.tv.plugin.feed.widget.TopLayoutBannerLayout;
import com.alvabex.tv.plugin.feed.widget.TopSearchLayout;
import com.alvabex.tv.plugin.feed.widget.TwoRowTopButton;
import com.alvabex.tv.plugin.library.common.model.Album;
import com.alvabex.tv.plugin.library.common.model.BillBoard;
import com.alvabex.tv.plugin.library.common.model.ChannelUiConf;
import com.alvabex.tv.plugin.library.common.model.HotTopic;
import com.alvabex.tv.plugin.library.common.model.RefreshTokenJson;
import com.alvabex.tv.plugin.library.common.model.StreamActionBean;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.library.common.model.UserInfoBean;
import com.alvabex.tv.plugin.library.common.model.UserVipInfo;
import com.alvabex.tv.plugin.library.common.model.VipInfo;
import com.alvabex.tv.plugin.library.common.ui.PlaceLayout;
import com.alvabex.tv.plugin.library.common.utility.LoadStatusReporter;
import com.alvabex.tv.plugin.library.common.utility.NetworkStateChecker;
import com.alvabex.tv.plugin.library.common.utility.ProxyDetector;
import com.alvabex.tv.plugin.library.common.utility.StreamTypeUtils;
import com.alvabex.tv.plugin.library.common.utility.SwitchState;
import com.alvabex.tv.plugin.library.common.utility.videomodel.VideoModelFactory;
import com.alvabex.tv.plugin.library.common.utility.privacy.PrivacyConsentManager;
import com.alvabex.tv.plugin.library.common.utility.video.WatchTimeStore;
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView;
import com.alvabex.tv.plugin.library.common.widget.EmptyView;
import com.alvabex.tv.plugin.library.common.widget.recyclerview.TvGridLayoutManager;
import com.alvabex.tv.plugin.library.player.VideoPlayHelper;
import com.alvabex.tv.plugin.library.player.common.PlayerConfig;
import com.alvabex.tv.plugin.library.player.common.PlayerLayerProvider;
import com.alvabex.tv.plugin.library.player.common.ResolutionPlayConfiger;
import com.alvabex.tv.plugin.library.player.common.SimpleMediaViewPool;
import com.alvabex.tv.plugin.library.player.event.CacheDirEvent;
import com.alvabex.tv.plugin.library.player.playback.PlayProgressHelper;
import com.alvabex.tv.plugin.library.player.playback.PlaybackSpeedManager;
import com.alvabex.tv.plugin.library.player.playback.ResolutionSwitcher;
import com.alvabex.tv.plugin.library.player.playback.VolumeCrescendoController;
import com.alvabex.tv.plugin.library.player.preloader.PreloadManager;
import com.alvabex.tv.plugin.library.player.preloader.PreloadTask;
import com.alvabex.tv.plugin.library.player.preloader.VideoPreloadManager;
import com.alvabex.tv.plugin.library.player.preloader.listener.PreloadCallback;
import com.alvabex.tv.plugin.library.player.provider.PlayerProvider;
import com.alvabex.tv.plugin.library.player.resolution.ResolutionDowngradeController;
import com.alvabex.tv.plugin.library.player.resolution.ResolutionStrategy;
import com.alvabex.tv.plugin.pop.protocol.PopViewService;
import com.alvabex.tv.plugin.service.ad.AdService;
import com.alvabex.tv.plugin.service.ad.subad.SubAdController;
import com.alvabex.tv.plugin.service.ad.layer.AdLayerController;
import com.alvabex.tv.plugin.service.ad.layer.LayerCallback;
import com.alvabex.tv.plugin.service.ad.lifecycle.LifecycleListener;
import com.alvabex.tv.plugin.service.ad.lifecycle.SceneProvider;
import com.alvabex.tv.plugin.service.antiaddiction.AntiAddictionComponents;
import com.alvabex.tv.plugin.service.antiaddiction.AntiAddictionController;
import com.alvabex.tv.plugin.service.antiaddiction.dialog.AntiAddictionViewHost;
import com.alvabex.tv.plugin.service.author.AuthorService;
import com.alvabex.tv.plugin.service.common.PlayerOverlayHost;
import com.alvabex.tv.plugin.service.playercomponent.PlayerComponentFactory;
import com.alvabex.tv.plugin.service.fullscreen.FullscreenController;
import com.alvabex.tv.plugin.service.live.LiveViewFactory;
import com.alvabex.tv.plugin.service.login.LoginService;
import com.alvabex.tv.plugin.service.login2.SceneKeyHandler;
import com.alvabex.tv.plugin.service.longvideo.LongVideoService;
import com.alvabex.tv.plugin.service.mine.IMineService;
import com.alvabex.tv.plugin.service.playback.FeedView;
import com.alvabex.tv.plugin.service.playback.PlayResultCallback;
import com.alvabex.tv.plugin.service.playback.PlaybackListener;
import com.alvabex.tv.plugin.service.player.StreamSelectListener;
import com.alvabex.tv.plugin.teenager.protocol.TeenagerService;
import com.alvabex.tv.plugin.ui.VUIUtils;
import com.alvabex.tv.plugin.utils.ChannelUtils;
import com.alvabex.tv.plugin.widget.TvKeyEventRelativeLayout;
import com.alvabex.utility.GlobalHandler;
import com.alvabex.vmmapping.ChangeObserver;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.messagebus.MessageBus;
import com.ss.android.messagebus.Subscribe;
import com.ss.android.videoshop.api.IPlayStatusChangeCallback;
import com.ss.android.videoshop.api.IVideoPlayListener;
import com.ss.android.videoshop.api.VideoStateInquirer;
import com.ss.android.videoshop.command.BaseLayerCommand;
import com.ss.android.videoshop.command.IVideoLayerCommand;
import com.ss.android.videoshop.context.VideoContext;
import com.ss.android.videoshop.entity.PlayEntity;
import com.ss.android.videoshop.event.CommonLayerEvent;
import com.ss.android.videoshop.layer.stub.BaseVideoLayer;
import com.ss.android.videoshop.mediaview.LayerHostMediaLayout;
import com.ss.android.videoshop.mediaview.SimpleMediaView;
import com.ss.android.videoshop.pref.VideoPref;
import com.ss.ttm.player.PlaybackParams;
import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.model.VideoInfo;
import com.ss.ttvideoengine.model.VideoModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import kotlin.jvm.functions.Function0;

import org.json.JSONObject;

/**
 * Abstract: the shown code calls playStream, playNextVideo, slideDown, insertAfterCurrent and the
 * other abstract methods at the bottom, and each subclass supplies them. It answers feed-data, ad,
 * anti-addiction, playback and stream-selection callbacks for one category page.
 */
public abstract class ImmersiveBaseScene extends CategoryFeedFragment implements WeakHandler.IHandler,AdListener, AdVisibility,
        ChannelContext, FeedDataView, HomeCategoryManager.StreamProvider,
        AntiAddictionViewHost, LifecycleListener, PlaybackListener, PlayResultCallback, StreamSelectListener {

    public static boolean sImmersiveState;

    protected final int mainMessageId = 1111110;
    protected final int secondaryMessageId = 1111111;
    protected final int maxRetryCount = 11;
    /**
     * Millisecond delays. preloadDelay (6000) is the value every shown caller passes to
     * scheduleHideControls, and the focus listener re-arms the 1110 message with it.
     */
    protected final long longDelay = 10000;
    protected final long retryDelay = 3000;
    protected final long preloadDelay = 6000;
    protected final long hideControlsDelay = 5000;
    /**
     * Both live auto-next times are read from settings once, when the scene object is built, so a
     * later settings change only reaches scenes created after it.
     */
    protected final long liveAutoNextTime = PluginSettings.inst().mLiveAutoNextTime.get();
    protected final long ecommerceLiveAutoNextTime = PluginSettings.inst().mEcommerceLiveAutoNextTime.get();
    //------------------ui视图变量--------------
    protected TvKeyEventRelativeLayout rootLayout;
    /**
     * tv布局管理器，用于控制视频列表的布局形式
     */
    protected TvGridLayoutManager layoutManager;
    /**
     * 视频播放器控件
     */
    protected SimpleMediaView playerView;
    /**
     * 直播页面
     */
    protected LivePlayerView liveView;
    /**
     * Its layout resource is replaced in onCreateContentView with the one LiveViewFactory reports,
     * so any later inflation of the stub gives that factory's layout.
     */
    protected ViewStub liveStub;
    /**
     * 视频加载页面 用于展示播放器loading状态
     */
    protected PlaceLayout loadingView;
    /**
     * 空视图占位页面 用于视频加载失败后展示的重试页
     */
    protected EmptyView emptyView;
    /**
     * Set only when the mEmptyViewStub setting is on; emptyView then stays null until
     * ensureEmptyView inflates this stub, so code that touches emptyView calls ensureEmptyView
     * first in that mode.
     */
    protected ViewStub emptyViewStub;

    /**
     * 封面图
     */
    protected AsyncImageView coverImage;
    /**
     * 热点流插入小窗视图
     */
    protected AsyncImageView hotStreamSlideImage;
    //----------------------------
    /**
     * 是否已点击过播放器
     */
    protected boolean isPlayClicked;
    /**
     * 播放控制类Context
     */
    protected VideoContext videoContext;

    //----------------------------
    private RefreshTask refreshTask;
    /**
     * Created in onCreate. onDestroy unsubscribes svPagePresenter and sets it to null, so the
     * cancelPresenterLoad call that follows there only clears the flag.
     */
    protected SVPagePresenter svPagePresenter;
    protected HotTopicPresenter hotTopicPresenter;

    /**
     * Lazily created by showBillBoards, which clears and refills it on each call; commands 1011
     * and 1012 in videoPlayListener search it by billboard id.
     */
    protected ArrayList<BillBoard> billBoards;

    /**
     * The board whose id matched initialBillboardId in showBillBoards, or the first board when
     * none matched; its topic list feeds showStreams, onCategoryLoaded and playFirstHotTopic.
     */
    protected BillBoard currentBillBoard;

    protected HotTopic currentHotTopic;

    /**
     * When set and the stream's hot info has a hot type above 1, it wins over the billboard's
     * topics in showBillBoards and in command 1012; resetHotTopic clears it.
     */
    protected HotTopic topHotTopic;

    /**
     * The stream resetHotTopic plays again when hot-topic mode ends; while it is null,
     * resetHotTopic only resets the two flags.
     */
    protected StreamBean currentStreamBean;

    protected StreamBean lastStreamBean;

    /**
     * registerVipListener replaces this with a reference to its new listener. Since the overlay
     * host only receives this WeakReference, the vipListener field is the strong reference that
     * keeps the listener reachable.
     */
    protected WeakReference weakListenerRef = new WeakReference<>(this.vipListener);

    /**
     * 弱引用消息句柄
     */
    protected final WeakHandler mWeakHandler = new WeakHandler(Looper.getMainLooper(), this);
    /**
     * 精选页数据列表
     */
    protected List<StreamBean> streamList = new ArrayList<>();
    /**
     * 当前播放的视频
     */
    protected StreamBean currentStream;
    /**
     * -1 means no item is selected. onPause2 recomputes it with indexOf, and playNextStreamInList
     * and onProgressUpdate only advance when it lies inside streamList.
     */
    protected int currentIndex = -1;
    /**
     * 是否正在请求数据
     */
    protected boolean isRequesting = false;
    protected GuideVisibilityListener guideHelper;
    /**
     * While true, preloadNeighborVideos and addPreloadItems read currentHotTopic's stream list
     * instead of streamList, and showStreams and onCategoryLoaded play the topic's first stream
     * instead of binding its thumbnail.
     */
    protected boolean isHotTopicMode = false;
    /**
     * While true, command 1020 advances inside streamList through playNextStreamInList, and
     * command 10150 records the current episode id in playedEpisodeIds.
     */
    protected boolean isRefreshPending = false;
    protected boolean canPlayNext = true;
    protected boolean isPaused = false;

    protected long lastPlayTime = Long.MAX_VALUE;

    /**
     * Only consumed by showBillBoards, and only while isHotTopicMode is also true; it is then
     * cleared and the new topic's first stream starts.
     */
    protected boolean pendingHotTopic = false;

    protected boolean canAutoPlay = true;

    /**
     * Set in onPause when a visible live view was stopped; onResume replays the live stream only
     * when this is set and then clears it on that path.
     */
    protected boolean pendingResume = false;
    /**
     * While true, command 1010 queues no preloads; commands 1005 and 1006 clear it.
     */
    protected boolean isAdPlaying = false;
    /**
     * Armed by command 1005 and consumed by the next command 1001, which then copies the source
     * group id, category and neighbour links onto the chosen stream.
     */
    protected boolean needsPlaylistUpdate = false;
    protected boolean canPlayNextFlag = false;
    /** Set by a login-state change; the next purchase check reloads the trial state and clears it. */
    public static boolean sShown;
    protected boolean isLoadingFlag;
    protected boolean isRefreshingFlag;
    protected int incentiveAwardTime;
    protected boolean isInnerStreamMode;
    protected boolean isFirstPlayAfterRefresh;
    protected boolean isCategoryBarManual;
    protected boolean isLiveEnterPending;
    protected String slideDirection;
    /**
     * Replaced in isNextAdPlayable with a new controller from AdService, released in onResume,
     * paused and dropped in onDestroyView. isAdShowing and isAdShowingFeed read it.
     */
    protected SubAdController preloadHelper;
    protected boolean isHotTopicLoading = false;
    protected boolean isBillboardLoading = false;

    protected List<String> tagList;

    protected String categoryName;

    protected String categoryTitle;

    protected String preloadDirection;

    /**
     * channelId and uiConf come from the fragment arguments in onCreate; getPreloadAdHelper passes
     * channelId on to the top-view ad controller.
     */
    protected long channelId;
    protected ChannelUiConf uiConf;


    /**
     * onDestroy stops it and sets it to null; the pre-draw callback below checks for null, so a
     * draw that lands after destruction reports nothing.
     */
    protected RenderTimeReporter feedHelper = new RenderTimeReporter();

    public LongVideoService playerService = null;

    protected ChangeObserver<StreamBean> streamObserver = bean -> onStreamChanged(bean);
    protected ChangeObserver<StreamActionBean> actionObserver = bean -> onActionChanged(bean);
    protected ChangeObserver<UserInfoBean> userInfoObserver = bean -> onUserInfoChanged(bean);

    /**
     * For each child added: while the main launch is unfinished, the child is reported as the
     * fully drawn boot view. A pre-draw listener then reports through feedHelper once, right
     * before that child's first frame.
     */
    private ViewGroup.OnHierarchyChangeListener hierarchyChangeListener = new ViewGroup.OnHierarchyChangeListener() {
        @Override
        public void onChildViewAdded(View parent, View child) {
            if (!LaunchUtils.isMainLaunchFinished()) {
                LaunchUtils.reportAppBootWithFullDrawn(child);
                RenderTimeReporter.markAppOpen();
            }
            child.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The listener removes itself before reporting, which makes it one-shot per
                    // child; without this it would report on every frame the child draws.
                    child.getViewTreeObserver().removeOnPreDrawListener(this);
                    if (feedHelper != null) {
                        feedHelper.onPlayPause(); // reports enter_category_to_drawn
                    }
                    // Returning true lets the pending frame draw; false would cancel it.
                    return true;
                }
            });
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
        }
    };

    /**
     * Content is built in onCreateContentView so that subclasses and initPlayerView share one
     * creation path.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return onCreateContentView(inflater, container, savedInstanceState);
    }

    /**
     * onDestroy calls onAdStart on it and then drops it.
     */
    protected AdService.AdDialogCallback purchaseCallback = null;

    /**
     * 广告 帮助类 实现
     */
    protected AdController adHelper;
    /**
     * 刷新任务
     */
    RefreshRunnable refreshRunnable;
    private View.OnClickListener clickListener;

    /**
     * Both flags are read from settings once, at construction; they are boxed Booleans that the if
     * statements unbox.
     */
    private Boolean authorDisplayEnabled = PluginSettings.inst().mEnableAuthorDisplay.enable();
    private Boolean hotIndicatorEnabled = PluginSettings.inst().mShowHotIndicator.enable();

    /**
     * Registered in onCreateContentView only when the HDMI test setting is on, the activity exists
     * and the category is the immersive tab; onDestroyView unregisters it.
     */
    private HdmiReceiver hdmiHelper;
    protected int targetIndex;
    /**
     * onCreate sets it false and onDestroy sets it true before anything else, so a RefreshRunnable
     * that still runs after that returns at once.
     */
    protected boolean isDestroyed;
    /**
     * Fetched from AdService when the scene object is constructed. onCreateContentView attaches
     * the player to it, onDestroyView shows it, and loadCoverImage skips the cover while it
     * reports shown.
     */
    private TopviewAdPresenter topviewAdHelper = PluginServiceLocator.obtainService(AdService.class).getTopviewAd();
    protected ImmersiveWindowCallbackWrapper windowCallbackWrapper;

    /**
     * Reports when a trial playback should move on. During a trail-watch play the limit is the
     * highlight end time; for a pending trail watch it is the highlight offset. Any other stream
     * returns false. For example, with a highlight end of 30000, a position of 29999 gives false
     * and 30000 gives true. onProgressUpdate calls it on each progress tick.
     */
    boolean isAutoNextTime(StreamBean stream, int pos) {
        if (PlayProgressHelper.INSTANCE.isTrailWatchPlay(stream)) {
            return pos >= PlayProgressHelper.INSTANCE.getHighlightEndTime(stream);
        }
        if (PlayProgressHelper.INSTANCE.isPendingTrailWatch(stream)) {
            return pos >= PlayProgressHelper.INSTANCE.getHighlightOffset(stream);
        }
        return false;
    }

    /**
     * Shows the feed layers through FeedPlayController and moves focus to the page content. It
     * does nothing while the scene is detached from an activity.
     */
    protected void requestMainFocus() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        FeedPlayController.updateLayerVisibility(activity, true, false);
        View main = getContentView();
        if (main != null) {
            main.requestFocus();
        }
    }

    /**
     * Applies refreshed play tokens. They are written into currentStream only when its video id
     * equals vid, so later plays of that stream use them. If our player is the context's current
     * view, not released, and playing the same vid, its PlayEntity gets the tokens too.
     */
    @Override
    public void onTokenRefreshed(RefreshTokenJson data, String vid) {
        if (data.getData() == null) {
            return;
        }
        String authToken = data.getData().getAuthToken();
        String playBizToken = data.getData().getBizToken();
        // An empty auth token leaves the stream and the player untouched.
        if (TextUtils.isEmpty(authToken)) {
            return;
        }
        //更新stream信息
        StreamBean streamBean = currentStream;
        // Both the stream check and the entity check compare against vid, so a refresh that
        // arrives after the user moved to another video changes nothing.
        if (streamBean != null && streamBean.getVideo_id() != null && streamBean.getVideo_id().equals(vid)) {
            streamBean.setPlay_auth_token(authToken);
            streamBean.setPlay_biz_token(playBizToken);
            if (videoContext != null && playerView != null && videoContext.isCurrentView(playerView) && !videoContext.isReleased()) {
                PlayEntity playEntity = playerView.getPlayEntity();
                if (playEntity != null && playEntity.getVideoId() != null && playEntity.getVideoId().equals(vid)) {
                    playEntity.setPtoken(playBizToken);
                    playEntity.setAuthorization(authToken);
                    // The entity is re-set with the new tokens even when no restart follows, so
                    // the next play request carries them.
                    playerView.setPlayEntity(playEntity, true);
                    Lifecycle lifecycle = null;
                    if (videoContext.getLayerHostMediaLayout() != null) {
                        lifecycle = videoContext.getLayerHostMediaLayout().getObservedLifecycle();
                    }
                    // The stream is restarted only while the observed lifecycle is RESUMED, so a
                    // backgrounded page is not started. release comes first so that playSimple
                    // opens a fresh session with the new tokens.
                    if (lifecycle != null && lifecycle.getCurrentState() == Lifecycle.State.RESUMED) {
                        playerView.release();
                        VideoPlayHelper.INSTANCE.playSimple(playerView, currentStream, false, true);
                    }
                }
            }
        }
    }

    @Override
    public void onPlayError(com.ss.ttvideoengine.utils.Error error) {
        playerView.notifyEvent(new CommonLayerEvent(10058, error));
    }

    /**
     * The deferred refresh handed to PrivacyConsentManager.waitForDeviceId. refreshCategory
     * rewrites the two fields of this single instance, so only the latest type and force flag are
     * kept.
     */
    private class RefreshTask implements Function0<Boolean> {
        int refreshType;
        boolean forceRefresh;

        @Override
        public Boolean invoke() {
            return runRefresh();
        }

        public RefreshTask(int refreshType, boolean forceRefresh) {
            this.refreshType = refreshType;
            this.forceRefresh = forceRefresh;
        }

        /**
         * Reuses one RefreshRunnable and copies the latest arguments into it. Off the main thread
         * the runnable is posted on rootLayout, so refreshCategoryData always runs on the UI
         * thread; on the main thread it runs inline. The result is always true.
         */
        public Boolean runRefresh() {
            if (refreshRunnable == null) {
                refreshRunnable = new RefreshRunnable();
            }
            refreshRunnable.refreshType = refreshType;
            refreshRunnable.forceRefresh = forceRefresh;

            if (Looper.getMainLooper() != Looper.myLooper()) {
                // Posting through rootLayout is what allows onDestroy to cancel it with
                // removeCallbacks.
                rootLayout.post(refreshRunnable);
            } else {
                refreshRunnable.run();
            }
            return true;
        }
    }

    /**
     * Shared by every RefreshTask run through the refreshRunnable field; its two fields are
     * overwritten before each run.
     */
    private class RefreshRunnable implements Runnable {
        int refreshType;
        boolean forceRefresh;

        @Override
        public void run() {
            if (isDestroyed) {
                return;
            }
            // refreshCategoryData returns early while isRequesting is set, so the in-flight load
            // is cancelled first; otherwise this refresh would be dropped.
            if (isRequesting) {
                cancelPresenterLoad();
            }
            refreshCategoryData(refreshType, forceRefresh);
        }
    }

    /**
     * Reads the category name, title, channel id and UI config from the arguments, binds
     * mWeakHandler to FeedPlayController, registers for bus events and creates both presenters.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isDestroyed = false;
        Bundle bundle = getArguments();
        // Binding the handler here, before any view exists, lets FeedPlayController post messages
        // that handleMsg receives.
        FeedPlayController.bindHandler(mWeakHandler);
        if (bundle != null) {
            categoryName = bundle.getString("category");
            categoryTitle = bundle.getString("category_title");
            channelId = bundle.getLong("channel_id");
            uiConf = (ChannelUiConf) bundle.getSerializable("uiconfig");
        }

        // 注册事件
        MessageBus.register(this);
        // 数据请求器
        svPagePresenter = new SVPagePresenter(this);

        hotTopicPresenter  = new HotTopicPresenter(this);
        // This can be null when the activity has no video context; the code that reads it later
        // checks for null.
        videoContext = VideoContext.findVideoContext(getActivity());
    }

    /**
     * When an open-API request carries a content id, the first load is forced; otherwise it is a
     * plain refresh. For the immersive tab with in-feed incentive ads enabled, a finished ad's
     * player callback is resumed and kept in longVideoPurchaseHelper for the purchase flow of
     * command 10150.
     */
    protected void loadInitialData() {
        OpenApiRequest request = OpenApiManager.getInstance().getCurrentRequest();
        if (request != null && !TextUtils.isEmpty(request.getContentId())) {
            refreshCategory(RefreshType.forceRefreshOrdinal, true);
        } else {
            refreshCategory(RefreshType.refreshOrdinal);
        }

        if (PluginSettings.inst().mIadInFeed.enable() && TvConstants.CATEGORY_IMMERSIVE_TAB.equals(categoryName)) {
            AdService adService = PluginServiceLocator.obtainService(AdService.class);
            if (adService.isAdFinished()) {
                longVideoPurchaseHelper = adService.getAdPlayerCallback();
                longVideoPurchaseHelper.resume();
            }
        }

    }

    /**
     * Released in onDestroyView through onComplete; command 10150 checks it before showing the
     * purchase layer.
     */
    protected AdLayerController longVideoPurchaseHelper = null;

    /**
     * Keeps a single RefreshTask and updates its arguments. When privacy is accepted and the
     * server device id is known, the refresh runs now; otherwise the task is queued with
     * PrivacyConsentManager. onDestroy unregisters it with removeDidListener.
     */
    private void refreshCategory(int refreshType, boolean forceRefresh) {
        RefreshTask task = this.refreshTask;
        if (task == null) {
            this.refreshTask = new RefreshTask(refreshType, forceRefresh);
        } else {
            task.refreshType = refreshType;
            task.forceRefresh = forceRefresh;
        }
        // 设备id就绪前先挂起刷新任务
        if (PrivacyConsentManager.INSTANCE.isPrivacyAccepted() && !TextUtils.isEmpty(TeaAgent.getServerDeviceId())) {
            refreshCategoryData(refreshType, forceRefresh);
        } else {
            PrivacyConsentManager.INSTANCE.waitForDeviceId(this.refreshTask);
        }
    }

    /**
     * MessageBus subscriber that applies a new resolution configuration to the player; it is
     * ignored while the player or the event is null.
     */
    @Subscribe
    public void tryChangeCurrentVideoResolution(ResolutionChangeEvent event) {
        if (playerView != null && event != null) {
            playerView.setVideoPlayConfiger(new ResolutionPlayConfiger(event.getResolution()));
        }
    }

    /**
     * Hides the cover and restarts currentStream, keeping the current full-screen state, with
     * autoplay and the "forward" direction, then schedules the hide-controls message after 6000
     * ms. It does nothing while detached.
     */
    @Override
    public void onResume2() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        UIUtils.setViewVisibility(coverImage, View.GONE);
        // 如果当前已经有其他的播放器则不要创建播放器
        SimpleMediaView player = VideoContext.getVideoContext(activity).getSimpleMediaView();
        if (player != null && preloadHelper != null && preloadHelper.getMediaView() != null && player != preloadHelper.getMediaView()) {
            return;
        }
        if (playerView != null) {
            playerView.setBackgroundColor(getResources().getColor(com.alvabex.tv.plugin.R.color.transparent));
            playStream(currentStream, playerView.isFullScreen(), true, "forward");
            scheduleHideControls(preloadDelay);
        } else {
            if (playerView != null) {
                if (PluginSettings.inst().mVideoEngineReuse.enable()) {
                    playerView.stop();
                } else {
                    playerView.release();
                }
            }
        }
    }

    /**
     * Moves the selection back to the first item of a non-empty streamList. Example: with five
     * items and item 3 selected, currentStream becomes item 0 and currentIndex becomes 0. With an
     * empty list, currentStream keeps its value and currentIndex becomes indexOf's result, -1 when
     * the stream is not in the list.
     */
    @Override
    public void onPause2() {
        if (streamList != null && streamList.size() > 0) {
            currentStream = streamList.get(0);
        }
        if (currentStream != null) {
            updateLastStream(currentStream);
            currentIndex = streamList.indexOf(this.currentStream);
        }
    }

    /**
     * Re-registers the VIP listener, releases the sub-ad controller and chooses a landscape
     * resolution for non-small videos. When no top-view ad is showing, it resets speed and resumes
     * the player or the stopped live stream and refreshes purchase state; super.onResume runs
     * last.
     */
    @Override
    public void onResume() {
        registerVipListener();
        if (preloadHelper != null) {
            preloadHelper.release();
        }
        Resolution landResolution = null;
        if (videoContext != null && !StreamTypeUtils.isSmallVideo(PlayProgressHelper.INSTANCE.getStreamBean(videoContext.getPlayEntity()))) {
            landResolution = VideoPlayHelper.INSTANCE.loadLandResolution();

            PlayerConfig playerConfig = new PlayerConfig();
            // A bandwidth strategy that applies overrides the stored landscape resolution with the
            // one it wrote into the temporary PlayerConfig.
            if (ResolutionStrategy.applyBandwidthStrategy(PlayProgressHelper.INSTANCE.getStreamBean(videoContext.getPlayEntity()), playerConfig)) {
                landResolution = playerConfig.getResolution();
            }
        }

        if (landResolution != null && videoContext != null) {
            Resolution target = landResolution;
            // The resolution is applied 500 ms later and only if the player's video infos list it
            // at that moment; the check runs when the runnable runs, not when it is posted.
            playerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isResolutionAvailable(target)) {
                        videoContext.setResolution(target, false);
                    }
                }
            }, 500);
        }

        if (adHelper == null || !adHelper.isShowing()) {
            if (playerView != null && playerView.getVisibility() == View.VISIBLE && !PluginServiceLocator.obtainService(TeenagerService.class).getDialogController().isShowing()) {
                // Speed goes back to 1.0 on every resume of the visible player, so a speed chosen
                // before leaving is not carried over.
                PlaybackParams playBackParams = playerView.getPlayBackParams();
                if (playBackParams != null) {
                    playBackParams.setSpeed(1.0f);
                    playerView.setPlayBackParams(playBackParams);
                }
                AppStatusService appStatus = PluginServiceLocator.obtainService(AppStatusService.class);
                // A missing AppStatusService counts as not suspended, and a running benchmark
                // blocks playback.
                if ((appStatus != null ? !appStatus.isSuspended() : true) && !PluginServiceLocator.obtainService(IMineService.class).getBenchMarkManager().isBenchMarkRunning()) {
                    // When the provider's layer is showing, the player is not restarted; only its
                    // layer root is made visible again.
                    if (getPageNum()) {
                        LayerHostMediaLayout layerHostMediaLayout = playerView.getLayerHostMediaLayout();
                        if (layerHostMediaLayout != null) {
                            UIUtils.setViewVisibility(layerHostMediaLayout.getLayerRoot(), View.VISIBLE);
                        }
                    } else {
                        playerView.play();
                    }
                }
            } else if (liveView != null && liveView.getVisibility() == View.VISIBLE && pendingResume) {
                // A stopped live stream is replayed only when onPause stopped it; pendingResume is
                // then cleared whichever branch ran.
                playerView.hideSurfaceVideoView();
                replayLive();
            }
            pendingResume = false;
            refreshPurchaseState(false);
        }
        super.onResume();

    }

    public GuideVisibilityListener getGuideHelper() {
        return guideHelper;
    }

    /**
     * Asks PlayerOverlayHost whether it shows an overlay for this activity.
     */
    public boolean isOverlayShowing() {
        return PluginServiceLocator.obtainService(PlayerOverlayHost.class).isOverlayShowing(getActivity());
    }

    /**
     * True while the PlayerProvider's configured layer is showing on the player, as computed by
     * getPageNum.
     */
    public boolean isPanelShowing() {
        return getPageNum();
    }

    /**
     * True while the exit recommendation dialog or the teenager-mode dialog is up.
     */
    public boolean isDialogShowing() {
        return com.alvabex.tv.plugin.feed.widget.ExitRecDialog.Companion.isShowing()
                || PluginServiceLocator.obtainService(TeenagerService.class).getDialogController().isShowing();
    }

    /**
     * Looks up, on playerView, the layer whose type PlayerLayerProvider reports and returns
     * whether it is showing. A missing service or config gives false. playerView must be set.
     */
    private boolean getPageNum(){
        PlayerProvider instance = PluginServiceLocator.obtainService(PlayerProvider.class);
        if(instance==null){
            return false;
        }
        PlayerLayerProvider playerConfig = instance.getPlayerConfig();
        if(playerConfig==null){
            return  false;
        }
        int pageType = playerConfig.getLayerType();

        BaseVideoLayer videoLayer = playerView.getLayer(pageType);

        return  videoLayer != null && videoLayer.isShowing();
    }


    /**
     * Scans the player's video infos from the last to the first and returns true on the first one
     * whose resolution is the same constant. A null player, inquirer or info list, or an empty
     * list, gives false.
     */
    public boolean isResolutionAvailable(
            Resolution resolution) {
        if (playerView == null) {
            return false;
        }
        VideoStateInquirer videoStateInquirer = playerView.getVideoStateInquirer();
        if (videoStateInquirer == null) {
            return false;
        }
        if (videoStateInquirer.getVideoInfos() == null) {
            return false;
        }
        if (videoStateInquirer.getVideoInfos().size() > 0) {
            for (int i = videoStateInquirer.getVideoInfos().size() - 1; i >= 0; i--) {
                VideoInfo videoInfo = (VideoInfo) videoStateInquirer.getVideoInfos().valueAt(i);
                if (videoInfo != null && videoInfo.getResolution() != null && videoInfo.getResolution() == resolution) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Login is offered only outside IPTV builds and when the host build enables it.
     */
    public boolean canLogin() {
        return !ChannelUtils.isIptv() && HostBuildUtils.isEnableLogin();
    }

    /**
     * True only when the overlay host exists, has VIP info with user VIP info, and that info
     * reports VIP.
     */
    public boolean isVip2() {
        PlayerOverlayHost host = PluginServiceLocator.obtainService(PlayerOverlayHost.class);
        if (host != null) {
            VipInfo vipInfo = host.getVipInfo();
            return vipInfo != null && vipInfo.getUserVipInfo() != null && vipInfo.getUserVipInfo().isVip();
        } else {
            return false;
        }

    }

    /**
     * Runs on each onResume when login is possible, creating a new listener every time. On a VIP
     * change to a VIP user, it refreshes purchase state unless the purchase-success or
     * checkout-counter layer is showing on a playable current stream. That check is skipped
     * without a player or stream, or when the stream disables playback.
     */
    protected void registerVipListener() {
        if (canLogin()) {
            vipListener = new UserVipStatusListener() {
                @Override
                public void onVipStatusChange(UserVipInfo vipInfo) {
                    if (isVip2()) {
                        if (playerView != null && currentStream != null && !currentStream.businessModel.isDisablePlayVideo) {
                            BaseVideoLayer layer = playerView.getLayer(IVideoLayerType.LAYER_TYPE_FULLSCREEN_PURCHASE_SUCCESS.ordinal());
                            if (layer != null && layer.isShowing()) {
                                return;
                            }
                            BaseVideoLayer layer1 = playerView.getLayer(IVideoLayerType.LAYER_TYPE_CHECKOUT_COUNTER.ordinal());
                            if (layer1 != null && layer1.isShowing()) {
                                return;
                            }
                        }
                        refreshPurchaseState(false);
                    }
                }
            };

            PlayerOverlayHost overlayHost = PluginServiceLocator.obtainService(PlayerOverlayHost.class);
            if (overlayHost != null) {
                weakListenerRef = new WeakReference<>(vipListener);
                // The host gets only the weak reference, then host.refresh runs 50 ms later
                // through mWeakHandler, so the new listener receives the current VIP state.
                overlayHost.setVipStateListener(weakListenerRef);
                mWeakHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PlayerOverlayHost host = overlayHost;
                        if (host != null) {
                            host.refresh();
                        }
                    }
                }, 50);
            }
        }
    }

    /**
     * The only strong reference to the listener handed to the overlay host.
     */
    protected UserVipStatusListener vipListener;

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Tells AuthorService which stream was selected, and stops a visible live stream while marking
     * it for replay in onResume.
     */
    @Override
    public void onPause() {
        PluginServiceLocator.obtainService(AuthorService.class).selectStream(currentStream);
        if (liveView != null && liveView.getVisibility() == View.VISIBLE) {
            liveView.stopLive();
            pendingResume = true;
        }

        super.onPause();
    }

    /**
     * Inflates one of two page layouts chosen by the mEmptyViewStub setting: one holds an
     * empty-view stub and the other the empty view itself. It then creates the player inside
     * rootLayout, binds views to FeedPlayController, prepares the list layout manager and adds the
     * optional layers and receivers that settings enable.
     */
    public ViewGroup onCreateContentView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        View layout;

        if(PluginSettings.inst().mEmptyViewStub.enable()) {
            layout = ViewPreLoadFacade.getView(com.alvabex.tv.plugin.R.layout.immersive_fragment_page_opt, group, getActivity(), false);
        } else {
            layout = ViewPreLoadFacade.getView(com.alvabex.tv.plugin.R.layout.immersive_fragment_page, group, getActivity(), false);
        }
        // rootLayout must be set before createPlayerView, which adds the player to it.
        rootLayout = (TvKeyEventRelativeLayout) layout.findViewById(com.alvabex.tv.plugin.R.id.root_view);

        createPlayerView();

        if (isHeaderVisible()) {
            if (PluginSettings.inst().mEnableTopview.enable()) {
                // The top-view ad is attached to the player only when the header is visible and
                // top-view is enabled.
                topviewAdHelper.attachMediaView(playerView);
            }
        }

        liveStub = (ViewStub) layout.findViewById(com.alvabex.tv.plugin.R.id.stub_live_player);
        liveStub.setLayoutResource(PluginServiceLocator.obtainService(LiveViewFactory.class).getLayoutId());

        FeedPlayController.bindMediaView(playerView);
        // liveView is passed as it stands at this point; nothing above has assigned it.
        FeedPlayController.bindLiveView(liveView);
        FeedPlayController.bindScene(this);

        loadingView = (PlaceLayout) layout.findViewById(com.alvabex.tv.plugin.R.id.loading_progress);
        layoutManager = new TvGridLayoutManager(getActivity(), 1, TvGridLayoutManager.VERTICAL, false);
        layoutManager.setFocusCenterAndAligned(true, true);
        // One vertical column, keeping the focused item centred and aligned, with item prefetch
        // turned off.
        layoutManager.setItemPrefetchEnabled(false); // item 预加载
        if(PluginSettings.inst().mEmptyViewStub.enable()) {
            emptyViewStub = (ViewStub) layout.findViewById(com.alvabex.tv.plugin.R.id.empty_view_immersive_stub);
        } else {
            emptyView = (EmptyView) layout.findViewById(com.alvabex.tv.plugin.R.id.empty_view);
            emptyView.getEmptyBtn().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The retry button starts a plain, non-forced refresh.
                    refreshCategory(RefreshType.refreshOrdinal);
                }
            });
        }

        coverImage = (AsyncImageView) layout.findViewById(com.alvabex.tv.plugin.R.id.cover_img);
        hotStreamSlideImage = (AsyncImageView) layout.findViewById(com.alvabex.tv.plugin.R.id.hot_stream_slide_img);
        setupVideoListeners();
        setupKeyListeners();
        observeAntiAddiction();
        HomeCategoryManager.INSTANCE.setStreamProvider(this);
        if(feedHelper != null) {
            feedHelper.playVideo(categoryName, VideoContext.findVideoContext(getActivity()));
        }
        if (PluginSettings.inst().mShowHotRightBottomTip.enable()) {
            // A tip layer is added only when the hot right-bottom tip setting is on.
            playerView.addLayers(new HotTopicTipLayer());
        }
        // A non-zero invalid-watch strategy on the immersive tab adds the control layer from
        // PlayerComponentFactory.
        if (((Integer) PluginSettings.inst().invalidWatchStrategy.get()).intValue() != 0 && TextUtils.equals(TvConstants.CATEGORY_IMMERSIVE_TAB, categoryName)) {
            PlayerComponentFactory componentFactory = PluginServiceLocator.obtainService(PlayerComponentFactory.class);
            playerView.addLayers(componentFactory.getControlLayer());
        }
        Activity activity = getActivity();
        if ((Boolean) PluginSettings.inst().invalidWatchHdmiTestEnable.get() && activity != null && TextUtils.equals(TvConstants.CATEGORY_IMMERSIVE_TAB, categoryName)) {
            hdmiHelper = HdmiReceiver.HdmiReceiverFactory.register(activity);
        }

        return (ViewGroup) layout;
    }

    /**
     * Idempotent: once emptyView is set, nothing happens. Otherwise the stub is inflated, or the
     * view is looked up in rootLayout when no stub exists, and its retry button is wired to a
     * plain refresh. A ViewStub can be inflated only once, which is why the emptyView null check
     * comes first.
     */
    protected void ensureEmptyView() {
        if(emptyView == null) {
            if(emptyViewStub != null) {
                FrameLayout realStub = (FrameLayout) emptyViewStub.inflate();
                emptyView = (EmptyView) realStub.findViewById(com.alvabex.tv.plugin.R.id.empty_view_home);

            } else {
                emptyView = (EmptyView) rootLayout.findViewById(com.alvabex.tv.plugin.R.id.empty_view);
            }
            emptyView.getEmptyBtn().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshCategory(RefreshType.refreshOrdinal);
                }
            });
        }
    }

    /**
     * Borrows a player from the activity's pool when the activity provides one, otherwise builds a
     * new SimpleMediaView, then sets it up and places it in rootLayout at index 1 filling the
     * parent.
     */
    private void createPlayerView() {
        if (getActivity() instanceof SimpleMediaViewPool.PoolProvider && ((SimpleMediaViewPool.PoolProvider) getActivity()).providePool() != null) {
            playerView = ((SimpleMediaViewPool.PoolProvider) getActivity()).providePool().obtain(getActivity());
        } else {
            playerView = new SimpleMediaView(getActivity());
        }
        playerView.onSimpleMediaViewAttrParsed(getActivity(), VUIUtils.dp2px(1.0F), false, false);
        playerView.setFocusable(true);
        playerView.setFocusableInTouchMode(true);
        // The progress-line layer is removed from every player created here, including one that
        // comes from the pool.
        playerView.removeLayer(IVideoLayerType.LAYER_TYPE_PROGRESS_LINE.ordinal());

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // -1 is RelativeLayout.TRUE, so both rules are switched on.
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        // A pooled view may still have a parent, and an Android view cannot be added to a second
        // parent; it is detached first.
        if (playerView.getParent() != null) {
            ((ViewGroup) playerView.getParent()).removeView(playerView);
        }
        // Index 1 puts the player just above the first child of rootLayout in drawing order.
        rootLayout.addView(playerView, 1, params);

    }

    /** Makes the player view if onCreateContentView has not made one yet. */
    protected void initPlayerView() {
        if (playerView == null) {
            createPlayerView();
        }
    }

    /** A plain refresh has bound its data: the loading view goes (showError hides it; hideLoading shows the offline view). */
    protected void onBaseRefreshDone() {
        showError();
    }

    /**
     * Sets the header's avatar, keyed by category name, when the feed presenter yields a header.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FeedHeaderView header = getFeedPresenter();
        if (header != null) {
            header.setUserAvatar(categoryName);
        }

    }

    /**
     * True only when the player is visible and in full screen; refreshCategoryData uses it to skip
     * the tab-switch guide.
     */
    protected boolean isFullScreenVisible() {
        return UIUtils.isViewVisible(playerView) && playerView.isFullScreen();
    }

    /**
     * Records the stream and resumes Fresco's image pipeline, so any paused image requests
     * continue.
     */
    protected void updateLastStream(StreamBean streamBean) {
        lastStreamBean = streamBean;
        Fresco.getImagePipeline().resume();
    }

    /**
     * 响应消息，处理退出全屏
     *
     * @param msg
     */
    @Override
    public void handleMsg(Message msg) {
        if (msg == null) return;
        switch (msg.what) {
            case 10:
                playerView.exitFullScreen();
                break;
            case 1:
                if (playerView.isFullScreen()) {
                    playerView.exitFullScreen();
                    playNextVideo();
                }
                break;
        }
    }

    /**
     * Loads the next page when the list reaches its end. Offline, it reports the load status and
     * shows the offline view only if nothing is loaded. Online, it returns while a load is
     * running; otherwise it starts a forced load with a time value of 0.
     */
    @Override
    public void onEnd() {
        if (!NetworkStateChecker.isNetworkAvailable()) {
            LoadStatusReporter.reportLoadStatus("no_connection", categoryName, RefreshType.forceRefreshOrdinal, 0);
            if (streamList.size() == 0) {
                hideLoading();
            }
            return;
        }
        if (isRequesting) {
            return;
        }

        isRequesting = true;
        svPagePresenter.loadFeed(categoryName, RefreshType.forceRefreshOrdinal, 0);
    }

    /**
     * Public entry for a refresh that is never forced.
     */
    public void refreshCategory(final int type) {
        refreshCategory(type, false);
    }

    /**
     * Starts a page load of the given type. Offline, it reports the status and, when the list is
     * empty or the type is a plain refresh, hides the player and shows the offline view. Online,
     * it returns while a load is running; otherwise it marks the request and asks the presenter
     * for the page after the paging time FeedListUtils derives from the type and the current list.
     */
    public void refreshCategoryData(int type, final boolean forceRefresh) {
        if (!NetworkStateChecker.isNetworkAvailable()) {
            if (PluginSettings.inst().mEmptyViewStub.enable()) {
                // In stub mode the empty view is inflated first, so reportLaunchDraw gets a real
                // view instead of null.
                ensureEmptyView();
            }
            reportLaunchDraw(emptyView);
            LoadStatusReporter.reportLoadStatus("no_connection", categoryName, type, 0);
            if (streamList.size() == 0 || type == RefreshType.refreshOrdinal) {
                // Cancels the pending hide-controls message, since the player is about to be
                // hidden.
                mWeakHandler.removeMessages(1110);
                UIUtils.setViewVisibility(playerView, View.GONE);
                restoreWindowCallback();
                hideLoading();
                FeedPlayController.updateLayerVisibility(getActivity(), true, false);
                FeedPlayController.setFeedEmpty(true);
            }
            return;
        }
        if (isRequesting) {
            return;
        }

        reportLaunchDraw(loadingView);
        if (type == RefreshType.refreshOrdinal && emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        // Despite its name, isRefresh is true only for load-more and login-change loads, and only
        // those trigger the tab-switch guide, and only when not full screen.
        boolean isRefresh = (type == RefreshType.loadMoreOrdinal || type == RefreshType.loginStatusChangeOrdinal);
        if (isRefresh && !isFullScreenVisible()) {
            CategoryGuideManager.INSTANCE.onTabSwitch();
        }
        // Set before the presenter call; onLoadSuccess and onLoadFail clear it, and it keeps a
        // second load from starting until then.
        isRequesting = true;
        if(forceRefresh){
            svPagePresenter.loadFeedWithRefresh(categoryName, type, FeedListUtils.getPagingBehotTime(type, streamList),forceRefresh);
        }else{
            svPagePresenter.loadFeed(categoryName, type, FeedListUtils.getPagingBehotTime(type, streamList));
        }
    }

    /**
     * Clears the flag first, so the next refreshCategoryData is not dropped, then unsubscribes the
     * presenter when one exists.
     */
    void cancelPresenterLoad() {
        isRequesting = false;
        if (svPagePresenter != null) {
            svPagePresenter.unSubscribe();
        }
    }

    /**
     * 刷新数据加载成功
     */
    @Override
    public void onLoadSuccess(List<StreamBean> list, int type, long time, String category, JSONObject requestParams) {
        isRequesting = false;
        if (isImmersiveCategory(category)) {
            // An empty result counts as an empty feed only for plain and forced refreshes; an
            // empty load-more keeps the feed marked non-empty.
            if ((list == null || list.size() == 0) && (type == RefreshType.refreshOrdinal || type == RefreshType.forceRefreshOrdinal)) {
                FeedPlayController.setFeedEmpty(true);
            } else {
                FeedPlayController.setFeedEmpty(false);

                // The lsquare category keeps the player hidden; the other immersive categories
                // show it.
                if ("xg_tv_lsquare".equals(category)) {
                    UIUtils.setViewVisibility(playerView, View.GONE);
                } else {
                    if (playerView != null && playerView.getVisibility() != View.VISIBLE) {
                        UIUtils.setViewVisibility(playerView, View.VISIBLE);
                    }
                }
                if (emptyView != null) {
                    emptyView.setVisibility(View.GONE);
                }

            }
        }

        LoadStatusReporter.reportLoadStatus(LoadStatusReporter.getLoadResultTag(list), category, type, time);
        AppLogCompat.onEventV3BackgroundThread("category_refresh", "category_name", category, "refresh_method", type == RefreshType.loginStatusChangeOrdinal ? "login_status_change" : "pull");
        if (playerView == null) {
            return;
        }

        AuthorService component = PluginServiceLocator.obtainService(AuthorService.class);
        StreamBean current = component.getCurrentStream();

        // On a plain refresh, when AuthorService is loading a stream that the new page lacks, the
        // stream is inserted at the index StreamUtils.findFirstPlayable gives and its autoplay is
        // turned off. For instance, if that index is 1, [X, A, B] becomes [X, current, A, B]. The
        // inner category is left out, and list.contains compares with equals.
        if (component.isLoading() && current != null && type == RefreshType.refreshOrdinal
                && list != null && !list.isEmpty() && !list.contains(current)
                && !"xg_tv_inner".equals(category)) {
            int index = StreamUtils.findFirstPlayable(list);
            list.add(index, current);
            component.setAutoPlay(false);
        }
        // Only immersive-tab pages pass each item through the in-feed incentive-ad rewrite.
        if (list != null && list.size() > 0 && TvConstants.CATEGORY_IMMERSIVE_TAB.equals(category)) {
            for (StreamBean bean : list) {
                applyIadInFeed(bean);
            }
        }

        onDataLoaded(list, type, time, category, requestParams);

        FeedPlayController.failCount = 0;
    }

    /**
     * For cell type 309 items that AdService will cover with an ad, the real trail-watch flag and
     * VIP play control are saved into the real_ fields, and the item is then forced to trail watch
     * with control 0. Example: isTrailWatch false and control 1 become realTrailWatch false, real
     * control 1, isTrailWatch true, control 0. A second pass on the same bean would copy the
     * forced values into the real_ fields, so each bean should go through once.
     */
    protected void applyIadInFeed(StreamBean bean) {
        if (bean != null && bean.getCell_type() == 309
                && bean.businessModel.episodeIncentiveAdControl != 2
                && PluginSettings.inst().mIadInFeed.enable()) {
            if (PluginServiceLocator.obtainService(AdService.class).shouldShowAd((Album) null, bean)) {
                bean.businessModel.canShowIadInFeed = true;
                bean.businessModel.realTrailWatch = bean.businessModel.isTrailWatch;
                bean.businessModel.isTrailWatch = true;
                bean.businessModel.real_lv_vip_play_control = bean.businessModel.lv_vip_play_control;
                bean.businessModel.lv_vip_play_control = 0;
            }
        }
    }

    /**
     * The four category ids whose loads update the feed-empty state and the player visibility in
     * onLoadSuccess.
     */
    private boolean isImmersiveCategory(String category) {
        return TvConstants.CATEGORY_IMMERSIVE_TAB.equals(category) || "xg_tv_hot".equals(category)
                || "xg_tv_smallvideo_immersive".equals(category)
                || "xg_tv_lsquare".equals(category);
    }

    /**
     * Subclasses merge and show the page here; onLoadSuccess calls it after the author-stream
     * insertion and the ad rewrite.
     */
    public abstract void onDataLoaded(List<StreamBean> list, int type, long time, String category, JSONObject rsp);

    /**
     * 刷新数据加载失败
     */
    @Override
    public void onLoadFail(String exception, int type, long time, String categoryName) {
        isRequesting = false;
        // The parameter categoryName shadows the field; this.categoryName is the scene's own
        // category.
        if ((streamList.size() == 0 && this.categoryName.equals(categoryName)) || (type == RefreshType.refreshOrdinal && !categoryName.equals("xg_tv_inner"))) {
            mWeakHandler.removeMessages(1110);
            UIUtils.setViewVisibility(playerView, View.GONE);
            restoreWindowCallback();
            showEmpty();
            FeedPlayController.updateLayerVisibility(getActivity(), true, false);
            FeedPlayController.setFeedEmpty(true);
        }
        if (this.categoryName.equals(categoryName)) {
            onFeedLoadFailure(exception, type, time, categoryName);
        } else if ("xg_tv_inner".equals(categoryName)) {
            onInnerCategoryFail(exception, type, time, categoryName);
        }
    }

    /**
     * Subclass hook for this category's failures; empty here.
     */
    protected void onFeedLoadFailure(String exception, int type, long time, String categoryName) {

    }

    /**
     * Subclass hook for inner-category failures; empty here.
     */
    protected void onInnerCategoryFail(String exception, int type, long time, String categoryName) {

    }

    /**
     * 展示Loading加载页面，使播放器不可见
     */
    @Override
    public void showLoading() {
        if (CategoryGuideManager.INSTANCE.tryAnimateRefreshBubble(0, 0)) {
            return;
        }
        FeedView feedViewService = PluginServiceLocator.obtainService(FeedView.class);
        if (feedViewService != null && feedViewService.getCurrentStreamBean() != null) {
            return;
        }
        if (liveView != null && liveView.getVisibility() == View.VISIBLE) {
            liveView.stopLive();
            UIUtils.setViewVisibility(liveView, View.GONE);
            if (getActivity() instanceof HomeActivity) {
                PluginServiceLocator.obtainService(FullscreenController.class).resetForActivity((HomeActivity) getActivity());
                PluginServiceLocator.obtainService(LoginService.class).getGlobalViewManager().pageResume((HomeActivity) this.getActivity());
            }
        }
        loadingView.bringToFront();
        loadingView.startLoading();
        loadingView.setVisibility(View.VISIBLE);
        UIUtils.setViewVisibility(playerView, View.INVISIBLE);
    }

    /**
     * 隐藏Loading加载页面
     */
    @Override
    public void showError() {
        if (!categoryName.equals("xg_tv_inner") && !categoryName.equals("xg_tv_slide")) {
            boolean isPermitPlay = (!isAdShowingFeed() || !isAdShowing());
            if ((CategoryGuideManager.INSTANCE.tryAnimateBubbleOut(isPermitPlay))) {
                return;
            }
            loadingView.stopLoading();
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * 展示加载失败的空视图并提示重试
     */
    @Override
    public void showEmpty() {
        if (FeedPlayController.isLiveFullScreen()) {
            return;
        }
        if(PluginSettings.inst().mEmptyViewStub.enable()) {
            ensureEmptyView();
        }
        HomeScene homeScene = CategoryGuideManager.INSTANCE.getHomeScene();
        if (null != homeScene) {
            homeScene.dismissTeenagerLoading();
        }
        if (emptyView != null) {
            emptyView.setImageAndHintRes(com.alvabex.tv.plugin.R.drawable.retry, com.alvabex.tv.plugin.R.string.err_network_load);
            emptyView.getEmptyBtn().setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.VISIBLE);
        }
        showError(); // hides the loading view
    }

    /**
     * 展示网络断开的空视图
     */
    @Override
    public void hideLoading() {
        if (FeedPlayController.isLiveFullScreen()) {
            return;
        }
        if(PluginSettings.inst().mEmptyViewStub.enable()) {
            ensureEmptyView();
        }
        HomeScene homeScene = CategoryGuideManager.INSTANCE.getHomeScene();
        if (null != homeScene) {
            homeScene.dismissTeenagerLoading();
        }
        ProxyDetector.showProxyToastIfNeeded();
        showError(); // hides the loading view
        emptyView.setImageAndHintRes(com.alvabex.tv.plugin.R.drawable.net_error, com.alvabex.tv.plugin.R.string.err_network_disconnect);
        emptyView.getEmptyBtn().setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (preloadHelper != null) {
            preloadHelper.pause();
            preloadHelper = null;
        }
        if (PluginSettings.inst().mEnableTopview.enable()) {
            topviewAdHelper.show();
        }
        clickListener = null;
        rootLayout.getViewTreeObserver().removeOnGlobalFocusChangeListener(focusChangeListener);
        focusChangeListener = null;
        Activity activity = this.getActivity();
        HdmiReceiver receiver = hdmiHelper;
        if (receiver != null && activity != null) {
            receiver.unregister(activity);
        }

        if (longVideoPurchaseHelper != null) {
            longVideoPurchaseHelper.onComplete();
            longVideoPurchaseHelper = null;
        }
    }

    @Override
    public void onDestroy() {
        isDestroyed = true;
        if (rootLayout != null) {
            rootLayout.setOnDispatchKeyEvent(null);
            rootLayout.removeAllViews();
        }
        if (refreshRunnable != null && rootLayout != null) {
            rootLayout.removeCallbacks(refreshRunnable);
        }
        if (refreshTask != null) {
            PrivacyConsentManager.INSTANCE.removeDidListener(refreshTask);
        }
        if (purchaseCallback != null) {
            purchaseCallback.onAdStart();
            purchaseCallback = null;
        }
        if(feedHelper != null) {
            feedHelper.onPlayStop();
            feedHelper = null;
        }
        VideoContext context = VideoContext.findVideoContext(getActivity());
        // The context is cleared only when it still points at our player, so a player another page
        // now owns is left alone.
        if (context != null && context.getSimpleMediaView() == playerView) {
            context.setSimpleMediaView(null);
            context.setLayerHostMediaLayout(null);
        }
        if (hotTopicPresenter != null) {
            hotTopicPresenter.reset();
        }
        if (playerView != null) {
            playerView.release();
            // 播放器未能归还复用池时才清理图层
            boolean shouldClearLayers;
            // The pool's release result says whether it took the view back; layers are cleared
            // only when it refused, and a pooled view keeps its layers.
            if (getActivity() instanceof SimpleMediaViewPool.PoolProvider && ((SimpleMediaViewPool.PoolProvider) getActivity()).providePool() != null) {
                playerView.unregisterVideoPlayListener(this.videoPlayListener);
                shouldClearLayers = !((SimpleMediaViewPool.PoolProvider) getActivity()).providePool().release(playerView);
            } else {
                shouldClearLayers = true;
            }
            playerView.exitFullScreen();
            playerView.setKeyEventCallback(null);
            playerView.setFullScreenChangeCallback(null);
            playerView.setOnFocusChangeListener(null);
            playerView.setPlayStatusChangeCallback(null);
            playerView.unregisterVideoPlayListener(this.videoPlayListener);
            playerView.setOnClickListener(null);
            if (shouldClearLayers) {
                playerView.clearLayers();
            }

            playerView = null;
        }

        if (svPagePresenter != null) {
            svPagePresenter.unSubscribe();
            svPagePresenter = null;
        }

        if (layoutManager != null) {
            layoutManager.removeAllViews();
            layoutManager = null;
        }
        currentStream = null;
        lastStreamBean = null;
        // A null token removes every callback and message on this handler, pending refreshes and
        // preloads included.
        mWeakHandler.removeCallbacksAndMessages(null);
        mWeakHandler.removeMessages(10);
        mWeakHandler.removeMessages(1);
        cancelPresenterLoad();
        MessageBus.unregister(this);
        PreloadManager.getInstance().clearPreloadItems();
        OpenApiManager.getInstance().setFromOpenApi(false);
        PlaybackSpeedManager.setGlobalTrackSpeed(1.0f);
        super.onDestroy();
    }

    /**
     * Wires the player's click listener, videoPlayListener and play-status callback. playerView
     * must already exist, so this runs after createPlayerView.
     */
    public void setupVideoListeners() {
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click hides the layers, marks the first interaction, replays a finished video,
                // and stops the thrash animation and the tab counter.
                FeedPlayController.updateLayerVisibility(getActivity(), false, false);
                if (!isPlayClicked) {
                    markInteracted();
                }
                if (playerView.isPlayCompleted()) {
                    playerView.play();
                }
                ThrashAnimator.INSTANCE.stop();
                CategoryGuideManager.INSTANCE.resetTabCounter();
            }
        };
        playerView.setOnClickListener(clickListener);
        playerView.registerVideoPlayListener(this.videoPlayListener);
        playerView.setPlayStatusChangeCallback(new IPlayStatusChangeCallback() {
            @Override
            public void onPlayRenderStart() {
                ImmersiveBaseScene.this.onRenderStartCallback();
            }

            @Override
            public void onVideoPlayCompleted() {
                // The end of a front patch ad does not advance the feed; all other completions
                // call playNextVideo.
                if (isFrontPatchAd()) {
                    return;
                }
                ImmersiveBaseScene.this.playNextVideo();
            }

            // Errors are left to videoPlayListener.onError.
            @Override
            public void onVideoPlayError(com.ss.ttvideoengine.utils.Error error) {

            }
        });

    }

    /**
     * On the first frame: with pre-render mode 2, a second engine is prepared for the playing
     * stream. With preload strategy 1 and the gate still closed, preloadRunnable is posted after
     * the configured preload time; for example, 3000 opens the gate 3 s after the first frame.
     */
    protected void onRenderStartCallback() {
        if (playerView != null) {

            // 多播放器预热
            if (((Integer) PluginSettings.inst().mOpenSimplePreRender.get()).intValue() == 2) {
                StreamBean streamBean = getPlayingStream();
                VideoPlayHelper.INSTANCE.prepareMultiEngine(streamBean, playerView.getVideoStateInquirer());
            }
            if (((Integer) PluginSettings.inst().mVideoPreloadSetting.preloadStrategy().get()).intValue() == 1 && !this.preloadRunnable.preloaded) {
                mWeakHandler.postDelayed(preloadRunnable, ((Long) PluginSettings.inst().mVideoPreloadSetting.preloadTime().get()).longValue());
            }
        }
    }

    /**
     * True when the player's entity carries the "front_patch_ad" tag.
     */
    boolean isFrontPatchAd() {
        if (playerView != null) {
            PlayEntity playEntity = playerView.getPlayEntity();
            return playEntity != null && "front_patch_ad".equals(playEntity.getTag());
        }
        return false;
    }

    /**
     * Sets isPlayClicked once; later calls return at once.
     */
    protected void markInteracted() {
        if (isPlayClicked) {
            return;
        }
        isPlayClicked = true;
    }

    /**
     * 恢复未在播放的播放器
     */
    private void resumePlaybackIfPaused() {
        if (playerView != null && !playerView.isPlaying()) {
            playerView.setBackgroundColor(getResources().getColor(com.alvabex.tv.plugin.R.color.transparent));
            playStream(currentStream, playerView.isFullScreen(), true, "forward");
        }
    }

    //------------控制播放器生命周期状态
    @Override
    public void onStop() {
        if (playerView != null && !playerView.isReleased()) {
            playerView.release();
        }
        if(PluginSettings.inst().mEnableBufferPreload.enable()) {
            PreloadManager.getInstance().clearPreloadTasks();
        }
        VolumeCrescendoController.INSTANCE.restoreVolume();
        ThrashAnimator.INSTANCE.stop();
        CategoryGuideManager.INSTANCE.cancelBubbles();
        if (PluginSettings.inst().mUsePopViewManager.enable()) {
            PluginServiceLocator.obtainService(PopViewService.class).hideAll();
        }
        super.onStop();
    }

    /**
     * Runs from onRenderStart only when buffer preload is off, and only when immersive preload is
     * enabled.
     */
    void preloadImmersiveVideo() {
        if (PluginSettings.inst().mPreloadImmersiveVideoEnable.enable()) {
            PreloadHelper.INSTANCE.preload(getPlayingStream(), true);
        }
    }

    /**
     * Moves back in the author list that the play-control layer holds. It notifies the adjacent
     * cover for DPAD_UP, inserts the previous stream after the current one, plays it without
     * autoplay in the "backward" direction, and preloads further back. At index 0, or when the
     * current stream is not in the list, it shows the no-more toast; without a list it does
     * nothing.
     */
    protected void playPreviousVideo() {
        List<StreamBean> playlist;
        BaseVideoLayer baseVideoLayer = playerView.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal());
        PlayControlLayer playControlLayer;
        if (baseVideoLayer instanceof PlayControlLayer
                && (playControlLayer = (PlayControlLayer) baseVideoLayer).getPlayControlView() != null) {
            playlist = playControlLayer.getPlayControlView().getAuthorVideoList();
        } else {
            playlist = null;
        }
        if (playlist != null) {
            int currentIndex = playlist.indexOf(currentStream);
            if (currentIndex >= 0) {
                int nextIndex = currentIndex - 1;
                if (nextIndex >= 0) {
                    VideoPreloader.notifyAdjacentCover(KeyEvent.KEYCODE_DPAD_UP, currentIndex, playlist, playerView,
                            PluginSettings.inst().mFirstFrame4ShortVideo.enable());
                    insertAfterCurrent(playlist.get(nextIndex));
                    playStream(playlist.get(nextIndex), false, false, "backward");
                    if(PluginSettings.inst().mEnableBufferPreload.enable()) {
                        preloadAuthorItems(nextIndex, ((Integer) PluginSettings.inst().mShortVideoPreloadNum.get()).intValue(), "backward", playlist);
                    }
                    return;
                }
            }
            ToastUtils.showCenterToast(getActivity(), getString(com.alvabex.tv.plugin.R.string.hint_current_no_more_video));
        }
    }

    /**
     * Collects up to preloadNum playable neighbours in the given direction. At either end of the
     * list the collecting stops, and the ones already collected are still preloaded.
     */
    protected void preloadNeighborVideos(String direction) {
        VideoPreloadManager.instance.clearAllPreloadItems();
        List<StreamBean> playlist;
        if (isHotTopicMode) {
            playlist = currentHotTopic.getStreamBeanList();
        } else {
            playlist = streamList;
        }
        if (playlist == null) {
            return;
        }
        int currentIndex = playlist.indexOf(currentStream);
        if (currentIndex == -1) {
            return;
        }

        int preloadNum = ((Integer) PluginSettings.inst().mShortVideoPreloadNum.get()).intValue();
        List<StreamBean> list = new ArrayList<>();

        for (int i = 1; i <= preloadNum; i++) {
            int targetIndex;
            if ("backward".equals(direction)) {
                targetIndex = currentIndex - i;
            } else {
                targetIndex = currentIndex + i;
            }
            if (targetIndex < 0 || targetIndex >= playlist.size()) {
                Logger.i("VideoPreloadServiceImpl", "targetIndex=" + targetIndex + " size=" + playlist.size());
                break;
            }
            StreamBean stream = playlist.get(targetIndex);
            if (stream != null) {
                list.add(stream);
            }
        }

        // With pre-render mode 1, a preload error prepares a second engine when the playing stream
        // is one of the collected items; off the main thread, the check is posted to the main
        // handler first.
        if (((Integer) PluginSettings.inst().mOpenSimplePreRender.get()).intValue() == 1) {
            VideoPreloadManager.instance.setPreloadListener(new PreloadCallback() {
                @Override
                public void onPreloadError(String vid) {
                    if (list != null && list.size() > 0) {
                        if (Looper.myLooper() != Looper.getMainLooper()) {
                            GlobalHandler.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    StreamBean streamBean = getPlayingStream();

                                    for (StreamBean preItem : list) {
                                        if (playerView != null && streamBean == preItem) {
                                            VideoPlayHelper.INSTANCE.prepareMultiEngine(streamBean, playerView.getVideoStateInquirer());
                                        }
                                    }
                                }
                            });
                        } else {
                            StreamBean streamBean = getPlayingStream();

                            for (StreamBean preItem : list) {
                                if (playerView != null && streamBean == preItem) {
                                    VideoPlayHelper.INSTANCE.prepareMultiEngine(streamBean, playerView.getVideoStateInquirer());
                                }
                            }
                        }
                    }
                }

                @Override
                public void onPreloadFinished() {
                }
            });
        }

        Logger.i("VideoPreloadServiceImpl", "ImmersiveBaseScene list.size:" + list.size());
        int isPre4Video = (Integer) PluginSettings.inst().mVideoPreloadSetting.preloadStrategy().get();

        // Strategy 0 preloads at once. Any other strategy closes the gate and only queues the
        // items, which start once preloadRunnable opens the gate.
        if (isPre4Video == 0) {
            VideoPreloadManager.instance.preloadVideos(list, playerView != null && playerView.isFullScreen());
        } else {
            this.preloadRunnable.preloaded = false;
            VideoPreloadManager.instance.addWaitingPreloadVideos(list, playerView != null && playerView.isFullScreen());
        }
    }

    /**
     * Queues preload tasks for up to preloadCount neighbours, skipping items that isPlayableStream
     * rejects. Offsets are positive forward and negative backward: from index 2 backward with
     * count 2, index 1 gets -1 and index 0 gets -2. Reaching either end returns from the method,
     * so the completion listener below is not installed in that case.
     */
    protected void addPreloadItems(int preloadCount, String direction) {
        List<StreamBean> playlist;
        if (isHotTopicMode) {
            playlist = currentHotTopic.getStreamBeanList();
        } else {
            playlist = streamList;
        }
        if (playlist == null) {
            return;
        }
        int daIndex = playlist.indexOf(currentStream);
        if (daIndex == -1) {
            return;
        }
        StreamBean nextFirstStream = null;

        for (int i = 1; i <= preloadCount; i++) {
            int targetIndex;
            if ("backward".equals(direction)) {
                targetIndex = daIndex - i;
            } else {
                targetIndex = daIndex + i;
            }
            if (targetIndex >= 0 && targetIndex < playlist.size()) {
                StreamBean targetStream = playlist.get(targetIndex);
                if (isPlayableStream(targetStream)) {

                    // Only the nearest neighbour, i == 1, is remembered, and only if it is
                    // playable; a non-playable nearest item leaves nextFirstStream null.
                    if (i == 1) {
                        // 记录下一个可播放的视频，用于多播放器预热
                        nextFirstStream = targetStream;
                    }
                    String vid = targetStream.getVideo_id();
                    if (PluginSettings.inst().mAddPreloadVideoAsync.enable()) {
                        // finalI is an effectively final copy of i that the background runnable
                        // can capture.
                        int finalI = i;
                        new ThreadPlus(new Runnable() {
                            @Override
                            public void run() {
                                PreloadManager.getInstance().addPreloadItem(vid, buildPreloadItem(targetStream, "forward".equals(direction) ? finalI : -finalI));
                            }
                        }, "Immersive add Preload", true).start();
                    } else {
                        PreloadManager.getInstance().addPreloadItem(vid, buildPreloadItem(targetStream, "forward".equals(direction) ? i : -i));
                    }
                }
            } else {
                return;
            }
        }
        if (nextFirstStream == null) {
            return;
        }
        if (StreamTypeUtils.isVideo(nextFirstStream) || StreamTypeUtils.isLongVideo(nextFirstStream)) {
            if (((Integer) PluginSettings.inst().mOpenSimplePreRender.get()).intValue() == 1) {
                StreamBean firstStream = nextFirstStream;
                // The listener prepares a second engine only when the playing stream is still that
                // nearest neighbour. A callback that arrives on the main thread does nothing.
                PreloadManager.getInstance().setCompletionListener(new PreloadCallback() {
                    @Override
                    public void onPreloadFinished() {
                        if (Looper.myLooper() != Looper.getMainLooper()) {
                            GlobalHandler.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    StreamBean streamBean = getPlayingStream();

                                    if (playerView != null && streamBean == firstStream) {
                                        VideoPlayHelper.INSTANCE.prepareMultiEngine(streamBean, playerView.getVideoStateInquirer());
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onPreloadError(String vid) {
                    }
                });
            }
        }

    }

    /**
     * Resolution depends on videoType: 1 and 2 take the short-video downgrade controller's
     * resolution when it has one, else the helper's short-video resolution; 3 takes the portrait
     * resolution; others leave it null. Tokens, id and model come from the bean, and offset is
     * stored as given.
     */
    PreloadTask buildPreloadItem(StreamBean bean, int offset) {
        int videoType = bean.businessModel.videoType;
        VideoModel videoModel = VideoModelFactory.createVideoModel(bean);
        Resolution resolution = null;
        if (videoType == 1 || videoType == 2) {
            if (ResolutionDowngradeController.getShortVideo().getResolution() != null) {
                resolution = ResolutionDowngradeController.getShortVideo().getResolution();
            } else {
                resolution = VideoPlayHelper.INSTANCE.getShortVideoResolution();
            }

        } else if (videoType == 3) {
            resolution = VideoPlayHelper.INSTANCE.getPortraitResolution();
        }
        PreloadTask item = new PreloadTask();
        item.resolution = resolution;
        item.bizToken = bean.getPlay_biz_token();
        item.playToken = bean.getPlay_auth_token();
        item.videoId = bean.getVideo_id();
        item.videoModel = videoModel;

        item.videoType = videoType;
        item.offset = offset;
        return item;
    }

    /**
     * Cancels earlier preloads and queues preloadNum neighbours. The forward check uses > 0, so the
     * list's first item is never preloaded in the forward direction.
     */
    private void preloadAuthorItems(int index, int preloadNum, String direction, List<StreamBean> playList) {

        PreloadManager.getInstance().clearPreloadTasks();
        Logger.d("ImmersiveBaseScene", "addAuthorPreloadItems");
        for (int i = 1; i <= preloadNum; i++) {
            StreamBean stream = null;
            if (playList != null && index + i > 0 && index + i < playList.size()) {
                stream = playList.get(index + i);
            }
            if ("backward".equals(direction)) {
                StreamBean backwardStream = null;
                if (playList != null && index - i >= 0 && index - i < playList.size()) {
                    backwardStream = playList.get(index - i);
                }
                stream = backwardStream;
            }
            if (isPlayableStream(stream)) {
                String vid = stream.getVideo_id();
                PreloadManager.getInstance().addPreloadItem(vid, buildPreloadItem(stream, "forward".equals(direction) ? i : -i));
            }
        }
    }

    /**
     * Moves forward in the play-control layer's author list. When the next index reaches the last
     * two items it asks the view to load more; with 10 items and current 7, next is 8 ≥ 8, so more
     * are requested. At the end it shows the toast chosen by authorDisplayEnabled, sets
     * canPlayNext and calls callback, which must then be non-null.
     */
    protected void playNextAuthorVideo(boolean isLong, NoMoreVideoCallback callback, boolean isAutoNext) {

        List<StreamBean> list;
        BaseVideoLayer baseVideoLayer = playerView.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal());
        PlayControlLayer playControlLayer;
        if (baseVideoLayer instanceof PlayControlLayer
                && (playControlLayer = (PlayControlLayer) baseVideoLayer).getPlayControlView() != null) {
            list = playControlLayer.getPlayControlView().getAuthorVideoList();
        } else {
            list = null;
        }
        if (list != null) {
            int currentIndex = list.indexOf(currentStream);
            if (currentIndex >= 0) {
                int nextIndex = currentIndex + 1;
                if (nextIndex < list.size()) {
                    VideoPreloader.notifyAdjacentCover(KeyEvent.KEYCODE_DPAD_DOWN, currentIndex, list, playerView,
                            PluginSettings.inst().mFirstFrame4ShortVideo.enable());
                    if (nextIndex >= list.size() - 2) {
                        BaseVideoLayer layer = playerView.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal());
                        if(layer instanceof PlayControlLayer) {
                            PlayControlLayer layer1 = (PlayControlLayer) layer;
                            if(layer1.getPlayControlView() != null) {
                                layer1.getPlayControlView().loadMore();
                            }
                        }
                    }
                    insertAfterCurrent(list.get(nextIndex));
                    // autoPlay follows isAutoNext, so an automatic advance and a key press reach
                    // playStream differently.
                    playStream(list.get(nextIndex), false, isAutoNext, "forward");
                    if(PluginSettings.inst().mEnableBufferPreload.enable()) {
                        preloadAuthorItems(nextIndex, ((Integer) PluginSettings.inst().mShortVideoPreloadNum.get()).intValue(), "forward", list);
                    }
                    return;
                }
            }
            if (authorDisplayEnabled) {
                ToastUtils.showCenterToast(getActivity(), getString(com.alvabex.tv.plugin.R.string.hint_immersive_channel_author_list_no_more_video));
            } else {
                ToastUtils.showCenterToast(getActivity(), getString(com.alvabex.tv.plugin.R.string.hint_immersive_channel_list_no_more_video));
            }
            canPlayNext = true;
            callback.onNoMoreVideo();
        }
    }

    interface NoMoreVideoCallback {
        void onNoMoreVideo();
    }

    /**
     * Plain, forced and click refreshes count as refreshes; load-more types do not.
     */
    protected boolean isRefreshType(int type) {
        return type == RefreshType.refreshOrdinal || type == RefreshType.forceRefreshOrdinal || type == RefreshType.refreshClickOrdinal;
    }

    /**
     * Only runs when a non-standard feed or overlay ad is allowed. The old sub-ad controller is
     * paused and replaced by a new one from AdService. When the new one is showing, the item's
     * cover is loaded and onPreAdPlayed is posted to run after the current message. The new
     * controller is kept even when it is not showing.
     */
    protected boolean isNextAdPlayable(StreamBean item) {
        boolean canShowAd = AdStateUtils.isNonStandardAdInFeed() || AdStateUtils.isNonStandardAdOverlay();

        if (!canShowAd) {
            return false;
        }
        if (preloadHelper != null) {
            preloadHelper.pause();
        }
        preloadHelper = PluginServiceLocator.obtainService(AdService.class).createController(categoryName, playerView, getSceneProvider());
        if (preloadHelper != null && preloadHelper.isShowing()) {
            loadCoverImage(item);
            if (playerView != null) {
                playerView.post(() -> onPreAdPlayed());
            }
            return true;
        }
        return false;
    }

    /**
     * Hides the player's surface and releases it. If the sub-ad is not playing, feed playback
     * resumes; otherwise the pending 1110 message is removed.
     */
    private void onPreAdPlayed() {
        if (playerView != null) {
            playerView.hideSurfaceVideoView();
            if (!playerView.isReleased()) {
                playerView.release();
            }
        }
        if (preloadHelper != null && !preloadHelper.isPlaying()) {
            resumePlaybackIfPaused();
        } else {
            mWeakHandler.removeMessages(1110);
        }

    }

    /**
     * Needs adHelper, created by getPreloadAdHelper, and unlocked keys, and succeeds only if
     * tryShowAd shows the ad; then the cover is loaded and onTopviewAdPlayed is posted.
     */
    protected boolean tryPlayTopviewAd(StreamBean item) {
        if (adHelper != null && !FeedPlayController.isKeyLocked() && adHelper.tryShowAd()) {
            loadCoverImage(item);
            if (playerView != null) {
                playerView.post(() -> onTopviewAdPlayed());
            }
            return true;
        }
        return false;
    }

    /**
     * Same as onPreAdPlayed, but decided by whether the top-view ad is still showing.
     */
    private void onTopviewAdPlayed() {
        if (playerView != null) {
            playerView.hideSurfaceVideoView();
            if (!playerView.isReleased()) {
                playerView.release();
            }
        }
        if (adHelper != null && !adHelper.isShowing()) {
            resumePlaybackIfPaused();
        } else {
            mWeakHandler.removeMessages(1110);
        }
    }

    /**
     * Returns the navigation scene's current scene when it implements SceneProvider, else null;
     * isNextAdPlayable passes this to AdService.
     */
    public SceneProvider getSceneProvider() {
        NavigationScene navigationScene = getNavigationScene();
        if (navigationScene != null) {
            Scene currentScene = navigationScene.getCurrentScene();
            if (currentScene instanceof SceneProvider) {
                return (SceneProvider) currentScene;
            }
        }
        return null;
    }

    /**
     * The controller's isFinished() is true while the ad is up (the callback's isCompleted and the
     * live player's isAdShowing both report that), so it is read as showing.
     */
    @Override
    public boolean isAdShowing() {
        return preloadHelper != null && preloadHelper.isFinished();
    }

    /**
     * True when a sub-ad controller exists and its progress value is a feed ad type.
     */
    protected boolean isAdShowingFeed() {
        return preloadHelper != null && AdStateUtils.isFeedAdType(preloadHelper.getProgress());
    }

    public String getCategoryId() {
        return categoryName;
    }

    @Override
    public boolean isAvailable() {
        Activity activity = getActivity();
        return activity != null && !activity.isFinishing() && getView() != null;
    }

    @Override
    public StreamBean getStreamBean() {
        return currentStream;
    }

    @Override
    public int getSelectedIndex() {
        return currentIndex;
    }

    @Override
    public ChannelUiConf getChannelUiConf() {
        return uiConf;
    }

    /**
     * The stream the player is actually playing; preload callbacks compare it with their queued
     * items.
     */
    public abstract StreamBean getPlayingStream();

    /**
     * Links prev/next pointers between playable items only; non-playable items are just flagged. A
     * front load links each playable item to the next one in the batch, then links the batch's
     * last playable before streamList's first playable. Other loads also set the short-video flag
     * and link streamList's last playable to the batch's first playable. Example: existing [A,B],
     * batch [C, ad, D] gives C↔D and B↔C.
     */
    public void linkStreams(List<StreamBean> list, int type) {
        if (type == RefreshType.loadMoreFrontOrdinal) {
            //关联已取信息流列表的首尾内部关系
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setImmersivePagePlay(true);
                if (isPlayableStream(list.get(i))) {
                    for (int j = i + 1; j < list.size(); j++) {
                        if (isPlayableStream(list.get(j))) {
                            list.get(i).setNextStreamBean(list.get(j));
                            list.get(j).setPreStreamBean(list.get(i));
                            break;
                        }
                    }
                }
            }

            // With an empty streamList only the links inside the batch are made.
            if (streamList == null || streamList.size() == 0) {
                return;
            }
            //关联已取信息流列表与队列的首尾关系
            StreamBean lastItem = null;
            StreamBean firstItem = null;
            for (int i = list.size() - 1; i >= 0; i--) {
                if (isPlayableStream(list.get(i))) {
                    lastItem = list.get(i);
                    break;
                }
            }
            for (int i = 0; i < streamList.size(); i++) {
                if (isPlayableStream(streamList.get(i))) {
                    firstItem = streamList.get(i);
                    break;
                }
            }
            if (lastItem != null && firstItem != null) {
                firstItem.setPreStreamBean(lastItem);
                lastItem.setNextStreamBean(firstItem);
            }

        } else {
            // Must run before the batch is merged into streamList; otherwise the tail of
            // streamList is the batch itself, and its last playable item would be linked back to
            // its first.
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setImmersivePagePlay(true);
                list.get(i).setShortVideoPagePlay(true);
                if (isPlayableStream(list.get(i))) {
                    for (int j = i + 1; j < list.size(); j++) {
                        if (isPlayableStream(list.get(j))) {
                            list.get(i).setNextStreamBean(list.get(j));
                            list.get(j).setPreStreamBean(list.get(i));
                            break;
                        }
                    }
                }
            }
            if (streamList == null || streamList.size() == 0) {
                return;
            }
            StreamBean lastItem = null;
            StreamBean firstItem = null;
            for (int i = 0; i < list.size(); i++) {
                if (isPlayableStream(list.get(i))) {
                    lastItem = list.get(i);
                    break;
                }
            }
            for (int i = streamList.size() - 1; i >= 0; i--) {
                if (isPlayableStream(streamList.get(i))) {
                    firstItem = streamList.get(i);
                    break;
                }
            }
            // In this branch lastItem holds the batch's first playable and firstItem holds
            // streamList's last playable, so the batch follows the existing list.
            if (lastItem != null && firstItem != null) {
                lastItem.setPreStreamBean(firstItem);
                firstItem.setNextStreamBean(lastItem);
            }
        }
    }

    /**
     * Puts the window's callback back to the one held by windowCallbackWrapper. It does nothing
     * without a wrapper or an activity.
     */
    public void restoreWindowCallback() {
        if (windowCallbackWrapper == null) {
            return;
        }
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.getWindow().setCallback(windowCallbackWrapper.getCallback());
    }

    /**
     * Shows the item's middle image as a cover. It is skipped when the URL is missing or empty, or
     * while the top-view ad is shown. A FeedView playback listener, when the service exists, gets
     * onPlayStart once the final image is set; a failed load only falls through to the base
     * listener.
     */
    protected void loadCoverImage(StreamBean item) {
        if (item == null || item.getMiddle_image() == null || android.text.TextUtils.isEmpty(item.getMiddle_image().getUrl())) {
            return;
        }

        if (topviewAdHelper.getShown()) {
            return;
        }

        UIUtils.setViewVisibility(coverImage, View.VISIBLE);
        FeedView feedView = PluginServiceLocator.obtainService(FeedView.class);
        final FeedPlaybackListener listener = feedView == null ? null : feedView.createPlaybackListener();
        BaseControllerListener<ImageInfo> baseControllerListener = new BaseControllerListener<ImageInfo>() {

            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);

            }

            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);
                if (listener != null) {
                    listener.onPlayStart();
                }

            }
        };
        ImageBindUtils.bindImageWithListener(item, coverImage, 1, false, baseControllerListener);
    }

    /**
     * Only before the main launch finishes: reports the view as the boot's fully drawn view and
     * marks the app open.
     */
    protected void reportLaunchDraw(View view) {
        if (!LaunchUtils.isMainLaunchFinished()) {
            LaunchUtils.reportAppBootWithFullDrawn(view);
            RenderTimeReporter.markAppOpen();
        }
    }

    protected abstract void setupKeyListeners();

    abstract void updateInnerStreams();

    protected abstract void replayLive();

    public int getPriority() {
        return 1;
    }

    public String getLabel() {
        return categoryName;
    }

    /**
     * Sends the player a CacheDirEvent with the channel and the two ids from getStreamId; a null
     * or unknown stream gives -1.
     */
    protected void notifyStreamSwitch(String channelId, StreamBean previous, StreamBean next) {
        long fromGid = getStreamId(previous);
        long toGid = getStreamId(next);
        if (playerView != null) {
            playerView.notifyEvent(new CacheDirEvent(channelId, fromGid, toGid));
        }

    }

    /**
     * Playable items give their group id, and cell type 354 with a live bean gives the live id;
     * anything else, including null, gives -1.
     */
    private long getStreamId(StreamBean bean) {
        if (bean == null) {
            return -1;
        }
        if (isPlayableStream(bean)) {
            return bean.getGroup_id();
        } else if (bean.getCell_type() == 354 && bean.liveBean != null) {
            return bean.liveBean.getId();
        }
        return -1;
    }

    @Override
    public void showBillBoards(List<BillBoard> boardList, long initialBillboardId, long initialHotId) {
        if (billBoards == null) {
            billBoards = new ArrayList<>();
        }
        if (hotIndicatorEnabled && playerView != null) {
            playerView.addLayers(new HotIndicatorVideoLayer());
        }
        billBoards.clear();
        billBoards.addAll(boardList);

        currentBillBoard = billBoards.get(0);
        for (BillBoard board : billBoards
        ) {
            if (board.getBillboard_id() == initialBillboardId) {
                currentBillBoard = board;
                break;
            }
        }
        trimBillBoardTopics(currentBillBoard);
        decorateBillBoard(currentBillBoard);
        if (currentBillBoard.getHot_info_list() != null && currentBillBoard.getHot_info_list().size() > 0) {
            if (topHotTopic != null && currentStream != null && currentStream.getHot_info() != null && isHotTopic(currentStream.getHot_info())) {
                currentHotTopic = topHotTopic;
            } else {
                currentHotTopic = currentBillBoard.getHot_info_list().get(0);
            }
            for (HotTopic topic : currentBillBoard.getHot_info_list()) {
                topic.category = TvConstants.CATEGORY_IMMERSIVE_TAB;
                topic.from_category = TvConstants.CATEGORY_IMMERSIVE_TAB;
                if (topic.getHot_id() == initialHotId) {
                    currentHotTopic = topic;
                }
            }
        }
        // A pending topic switch in hot-topic mode links the current stream to the new topic's
        // first stream, plays it and shows the auto-update toast.
        if (pendingHotTopic && isHotTopicMode) {
            pendingHotTopic = false;
            if (currentHotTopic != null && currentHotTopic.getStreamBeanList() != null && currentHotTopic.getStreamBeanList().size() > 0) {
                currentStream.setNextStreamBean(currentHotTopic.getStreamBeanList().get(0));
                playStream(currentHotTopic.getStreamBeanList().get(0), false, true, "forward");
                ToastUtils.showCenterToast(getActivity(), "由于长时间未离开页面，已自动更新");
            }
        }
    }

    /**
     * Requests only the billboard the current stream's hot info names; without hot info nothing is
     * loaded.
     */
    public void requestBillboards() {
        if (currentStream != null && currentStream.getHot_info() != null) {
            hotTopicPresenter.loadBillboards(categoryName, currentStream.getHot_info().getBillboard_id(), 0);
        }
    }

    @Override
    public void showStreams(List<StreamBean> videos, long streamId, int offset) {
        HotTopic currentTopic = null;
        if (topHotTopic != null && topHotTopic.getHot_id() == streamId) {
            topHotTopic.getStreamBeanList().clear();
            topHotTopic.getStreamBeanList().addAll(videos);
            updateHotIndicatorList(videos);
            decorateHotTopicStreams(videos);
            currentTopic = topHotTopic;
            if (playerView != null && playerView.getLayerHostMediaLayout() != null) {
                playerView.getLayerHostMediaLayout().execCommand(new PlayControlCommand(1012, currentStream));
            }
        } else if (currentBillBoard != null && currentBillBoard.getHot_info_list() != null && currentBillBoard.getHot_info_list().size() > 0) {
            for (HotTopic topic: currentBillBoard.getHot_info_list()){
                if (topic.getHot_id() != streamId) {
                    continue;
                }
                if (topic.getStreamBeanList() == null) {
                    topic.setStreamBeanList(new ArrayList<>());
                }
                topic.getStreamBeanList().clear();
                topic.getStreamBeanList().addAll(videos);
                updateHotIndicatorList(videos);
                int hotIndex = currentBillBoard.getHot_info_list().indexOf(topic) + 1;
                decorateHotStreams(videos, hotIndex);
                currentTopic = topic;
                break;
            }
            // Cross-topic links need the neighbour's list to be loaded. With topics [T1,T2,T3] and
            // T2 loaded, T1's last item links to T2's first and T2's last to T3's first, but only
            // for the neighbours that already hold streams.
            if (currentTopic != null && currentTopic.getStreamBeanList() != null && currentTopic.getStreamBeanList().size() > 0) {
                int currentIndex = currentBillBoard.getHot_info_list().indexOf(currentTopic);
                if ((currentIndex - 1) >= 0 && currentBillBoard.getHot_info_list().get(currentIndex - 1) != null &&
                        currentBillBoard.getHot_info_list().get(currentIndex - 1).getStreamBeanList() != null &&
                        currentBillBoard.getHot_info_list().get(currentIndex - 1).getStreamBeanList().size() > 0) {
                    StreamBean stream = currentBillBoard.getHot_info_list().get(currentIndex - 1).getStreamBeanList().get(currentBillBoard.getHot_info_list().get(currentIndex - 1).getStreamBeanList().size() - 1);
                    if (stream != null) {
                        currentTopic.getStreamBeanList().get(0).setPreStreamBean(stream);
                        stream.setNextStreamBean(currentTopic.getStreamBeanList().get(0));
                    }
                }
                if ((currentIndex + 1) < currentBillBoard.getHot_info_list().size() && currentBillBoard.getHot_info_list().get(currentIndex + 1) != null &&
                        currentBillBoard.getHot_info_list().get(currentIndex + 1).getStreamBeanList() != null &&
                        currentBillBoard.getHot_info_list().get(currentIndex + 1).getStreamBeanList().size() > 0) {
                    StreamBean stream = currentBillBoard.getHot_info_list().get(currentIndex + 1).getStreamBeanList().get(0);
                    if (stream != null) {
                        currentTopic.getStreamBeanList().get(currentTopic.getStreamBeanList().size() - 1).setNextStreamBean(stream);
                        stream.setPreStreamBean(currentTopic.getStreamBeanList().get(currentTopic.getStreamBeanList().size() - 1));
                    }
                }
            }
        }

        // Here offset is compared with the refresh type; a load-more of the topic never switches
        // the current topic.
        if (offset == RefreshType.refreshOrdinal && currentTopic != null) {
            if (isHotTopicMode) {
                currentHotTopic = currentTopic;
                isHotTopicMode = true;
                canPlayNext = false;
                playStream(currentHotTopic.getStreamBeanList().get(0), false, false, "click");
            }else{
                currentHotTopic = currentTopic;
                ImageBindUtils.bindSmallVideoImage(currentHotTopic.getStreamBeanList().get(0), hotStreamSlideImage, 3, 0);

            }
        }
    }

    @Override
    public void onCategoryLoaded(int refreshType, long hotId, int showRankId) {
        if (currentBillBoard == null || currentBillBoard.getHot_info_list() == null || currentBillBoard.getHot_info_list().size() <= 0) {
            return;
        }
        if (refreshType == RefreshType.refreshOrdinal) {
            if (hotId == currentBillBoard.getHot_info_list().get(0).getHot_id()) {
                if (canPlayNext) {
                    if (playerView != null && playerView.isPaused()) {
                        playerView.play();
                    }
                }
            } else {
                ToastUtils.showCenterToast(getActivity(), "该热点已下线");
                HotTopic topic = currentBillBoard.getHot_info_list().get(0);
                if (topic.getStreamBeanList() != null && topic.getStreamBeanList().size() > 0
                ) {
                    currentHotTopic = topic;
                    if (!isHotTopicMode) {
                        ImageBindUtils.bindSmallVideoImage(currentHotTopic.getStreamBeanList().get(0), hotStreamSlideImage, 3, 0);
                    } else {
                        isHotTopicMode = true;
                        canPlayNext = false;
                        playStream(currentHotTopic.getStreamBeanList().get(0), false, false, "click");
                    }
                } else {
                    // The loaded streams come back through showStreams, which plays or binds them
                    // because the refresh type is plain.
                    hotTopicPresenter.loadStream(categoryName, topic.getHot_id(), currentBillBoard.getBillboard_id(), RefreshType.refreshOrdinal, false);
                }
            }
        } else if (refreshType == RefreshType.loadMoreOrdinal || refreshType == RefreshType.loginStatusChangeOrdinal || refreshType == RefreshType.loadMoreFrontOrdinal) {
            int delIndex = -1;
            for (int i = 0; i < currentBillBoard.getHot_info_list().size(); i++) {
                if (currentBillBoard.getHot_info_list().get(i).getHot_id() == hotId) {
                    delIndex = i;
                }
            }
            if (delIndex != -1) {
                currentBillBoard.getHot_info_list().remove(delIndex);
            }
        }
    }

    @Override
    public void onRecordReceived(long duration, int pos) {

    }

    @Override
    public void showHotTopics(List<HotTopic> topics, long currentBillBoardId){
    }

    /**
     * Links item with its direct neighbours in streamList, playable or not, unlike linkStreams.
     * Example: [A,B,C] and item B gives B.next=C, C.pre=B, B.pre=A and A.next=B. An item that is
     * not in the list gets no links.
     */
    protected void linkAdjacentStreams(StreamBean item) {

        if (item == null) {
            return;
        }
        int currentItemIndex = streamList.indexOf(item);
        int nextItemIndex = currentItemIndex + 1;
        if (currentItemIndex != -1 && nextItemIndex < streamList.size()) {
            item.setNextStreamBean(streamList.get(nextItemIndex));

            if (streamList.get(nextItemIndex) != null) {
                streamList.get(nextItemIndex).setPreStreamBean(item);
            }
        }
        int preItemIndex = currentItemIndex - 1;
        if (currentItemIndex != -1 && preItemIndex >= 0) {
            item.setPreStreamBean(streamList.get(preItemIndex));
            if (streamList.get(preItemIndex) != null) {
                streamList.get(preItemIndex).setNextStreamBean(item);
            }
        }
    }

    /**
     * Advances to currentIndex + 1 in streamList. It clears the current item's long-stream flag,
     * links current→next→the one after when it exists, and plays next with the "click" direction.
     * Example: index 2 of 4 plays item 3 and sets no further link. The layers are shown, controls
     * are scheduled to hide after 6000 ms, focus returns and the played-episode set is cleared
     * even when there is no next item.
     */
    protected void playNextStreamInList() {
        canPlayNext = true;
        isRefreshPending = false;
        playerView.notifyEvent(new CommonLayerEvent(10041));
        if (currentIndex >= 0 && currentIndex + 1 < streamList.size()) {
            streamList.get(currentIndex).businessModel.isInLongStream = false;
            final StreamBean next = streamList.get(currentIndex + 1);
            currentStream.setNextStreamBean(next);
            if (currentIndex + 2 < streamList.size()) {
                next.setNextStreamBean(streamList.get(currentIndex + 2));
            }
            playerView.notifyEvent(new TypedEvent(10044));
            VideoPreloader.notifyCover(KeyEvent.KEYCODE_DPAD_DOWN, currentStream, next, playerView, PluginSettings.inst().mFirstFrame4ShortVideo.enable());
            playStream(next, false, false, "click");
        }
        FeedPlayController.updateLayerVisibility(getActivity(), true, false);
        FeedPlayController.setHideControlsPending(true);
        scheduleHideControls(preloadDelay);
        requestMainFocus();
        playedEpisodeIds.clear();
    }

    /**
     * With SwitchState enabled, the focus listener is removed before being added so it is never
     * registered twice; the 1110 message is then posted after delay.
     */
    protected void scheduleHideControls(long delay) {
        if (SwitchState.INSTANCE.isEnabled()) {
            rootLayout.getViewTreeObserver().removeOnGlobalFocusChangeListener(focusChangeListener);
            rootLayout.getViewTreeObserver().addOnGlobalFocusChangeListener(focusChangeListener);
        }
        mWeakHandler.sendEmptyMessageDelayed(1110, delay);
    }

    public abstract void playNextVideo();

    @Override
    public void onDataEmpty() {
        showEmpty();
    }

    /**
     * Leaves hot-topic mode and plays currentStreamBean again, tagging the current board's topics
     * back to the immersive tab and sending events 10077 and 10076 around playStream. When
     * currentStreamBean is set, currentBillBoard must be too.
     */
    protected void resetHotTopic() {
        isHotTopicMode = false;
        canPlayNext = true;
        if (currentStreamBean == null) {
            return;
        }
        for (HotTopic topic : currentBillBoard.getHot_info_list()) {
            topic.from_category = TvConstants.CATEGORY_IMMERSIVE_TAB;
            topic.category = TvConstants.CATEGORY_IMMERSIVE_TAB;
        }
        topHotTopic = null;
        playerView.notifyEvent(new CommonLayerEvent(10077));
        if (currentStreamBean != null) {
            playStream(currentStreamBean, false, false, "click");
            playerView.notifyEvent(new CommonLayerEvent(10076));
        }
    }

    /**
     * One-shot gate: running it allows VideoPreloadManager to start the queued preloads and sets
     * preloaded, so the render-start and progress paths do not run it again. preloadNeighborVideos
     * resets the flag when it queues new items, and onVideoReleased closes the gate again.
     */
    protected class PreloadRunnable implements Runnable {

        boolean preloaded = false;

        @Override
        public void run() {
            VideoPreloadManager.instance.setCanStartPreload(true);
            this.preloaded = true;
        }
    }

    protected PreloadRunnable preloadRunnable = new PreloadRunnable();
    /**
     * Each time focus lands on one of the top-bar widget types, the 1110 message is removed and
     * posted again 6000 ms from now.
     */
    protected ViewTreeObserver.OnGlobalFocusChangeListener focusChangeListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {
        @Override
        public void onGlobalFocusChanged(View oldFocus, View newFocus) {
            if (newFocus instanceof TwoRowTopButton || newFocus instanceof TopSearchLayout || newFocus instanceof TopLayoutBannerLayout) {
                mWeakHandler.removeMessages(1110);
                mWeakHandler.sendEmptyMessageDelayed(1110, preloadDelay);
            }
        }
    };

    /**
     * Drops the board's first topic when it is a top topic; topHotTopic handles that role instead.
     */
    private void trimBillBoardTopics(BillBoard board) {
        if (board == null || board.getHot_info_list() == null || board.getHot_info_list().size() == 0) {
            return;
        }
        HotTopic firstTopic = board.getHot_info_list().get(0);
        if (firstTopic != null && firstTopic.isTopTopic()) {
            board.getHot_info_list().remove(0);
        }
    }

    /**
     * Passes the streams to the hot-indicator layer when one is on the player; an empty list or a
     * missing player changes nothing.
     */
    protected void updateHotIndicatorList(List<StreamBean> streamBeans) {
        if (streamBeans == null || streamBeans.isEmpty() || playerView == null) {
            return;
        }
        BaseVideoLayer layer = playerView.getLayer(IVideoLayerType.LAYER_TYPE_HOT_INDICATOR.ordinal());
        if (layer instanceof HotIndicatorVideoLayer) {
            ((HotIndicatorVideoLayer) layer).updateStreamLists(streamBeans);
        }
    }

    /**
     * Only four cell types count as playable, and null never does. The boxed result is unboxed in
     * every if that uses it.
     */
    protected Boolean isPlayableStream(StreamBean bean) {
        if (bean != null
                && (bean.getCell_type() == 0 || bean.getCell_type() == 321 || bean.getCell_type() == 49 || bean.getCell_type() == 309)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Tags each stream with the current board's name, the given rank, the inner hot category and
     * the immersive tab as its source. rank_in_block comes from indexOf, so equal items share the
     * first index. Example: hotIndex 2 and the third stream give rank 2 and rank_in_block 2. Each
     * stream needs hot_info and log_pb, and currentBillBoard must be set.
     */
    protected void decorateHotStreams(List<StreamBean> videos, int hotIndex) {
        if (videos == null) {
            return;
        }
        for (StreamBean stream : videos) {
            stream.setImmersivePagePlay(true);
            stream.getHot_info().setBillboard_name(currentBillBoard.getBillboard_name());
            stream.getHot_info().setRank(hotIndex);
            stream.businessModel.category_name = "xg_tv_hotnews_inner";
            stream.businessModel.from_category_name = TvConstants.CATEGORY_IMMERSIVE_TAB;
            stream.businessModel.rank_in_block = videos.indexOf(stream);
            stream.businessModel.requestId = stream.getLog_pb().getImpr_id();
            stream.businessModel.is_immersive_hot_category = "xg_tv_hot".equals(this.categoryName) || "xg_tv_smallvideo_immersive".equals(this.categoryName);
        }
    }

    /**
     * Like decorateHotStreams, but copies topHotTopic's hot type into both hot-info objects and
     * sets no board name or rank.
     */
    protected void decorateHotTopicStreams(List<StreamBean> stream) {
        for (StreamBean video : stream
        ) {
            if (topHotTopic != null) {
                if (video.getHot_info() != null) {
                    video.getHot_info().setHot_type(topHotTopic.getHot_type());
                }
                if (video.getVideo_hot_info() != null) {
                    video.getVideo_hot_info().setHot_type(topHotTopic.getHot_type());
                }
            }
            video.setImmersivePagePlay(true);
            video.businessModel.category_name = "xg_tv_hotnews_inner";
            video.businessModel.from_category_name = TvConstants.CATEGORY_IMMERSIVE_TAB;
            video.businessModel.rank_in_block = stream.indexOf(video);
            video.businessModel.requestId = video.getLog_pb().getImpr_id();
            video.businessModel.is_immersive_hot_category = "xg_tv_hot".equals(this.categoryName) || "xg_tv_smallvideo_immersive".equals(this.categoryName);
        }
    }

    /**
     * Gives each topic's streams a rank equal to its position plus one; decorateHotStreams ignores
     * topics without streams.
     */
    protected void decorateBillBoard(BillBoard board) {
        if (board == null || board.getHot_info_list() == null) {
            return;
        }
        for (HotTopic topic : board.getHot_info_list()) {
            decorateHotStreams(topic.getStreamBeanList(), board.getHot_info_list().indexOf(topic) + 1);
        }
    }

    /**
     * Lets the last-item highlight pause happen once; onVideoPlay sets it again when playback
     * starts at position 0.
     */
    boolean canAutoPlayNext = true;
    /**
     * Static, so the handler keeps no reference to the scene; running it starts the preload
     * manager's task.
     */
    private static class PreloadClearTask implements Runnable {
        @Override
        public void run() {
            VideoPreloadManager.instance.launchPreloadTask();
        }
    }

    /**
     * Without topics it falls back to resetHotTopic. Otherwise the first topic becomes current and
     * its first stream plays, or its streams are requested first when none are loaded.
     */
    protected void playFirstHotTopic() {
        if (currentBillBoard == null || currentBillBoard.getHot_info_list() == null || currentBillBoard.getHot_info_list().size() <= 0) {
            resetHotTopic();
            return;
        }
        currentHotTopic = currentBillBoard.getHot_info_list().get(0);
        if (currentHotTopic.getStreamBeanList() != null && currentHotTopic.getStreamBeanList().size() > 0 && currentHotTopic.getStreamBeanList().get(0) != null) {
            playStream(currentHotTopic.getStreamBeanList().get(0), false, false, "forward");
        } else {
            if (currentHotTopic != null) {
                hotTopicPresenter.loadStream(categoryName, currentHotTopic.getHot_id(), currentBillBoard.getBillboard_id(), RefreshType.refreshOrdinal, false);
            }
        }
    }

    /**
     * A hot type above 1 counts as hot: type 1 gives false and type 2 gives true; null gives
     * false.
     */
    protected boolean isHotTopic(HotTopic topTopic) {
        if (topTopic == null) {
            return false;
        }
        if (topTopic.getHot_type() > 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Observes the anti-addiction controller's playing stream with this scene as the lifecycle
     * owner. Each non-timeout change with a stream, while the scene and the player are visible,
     * checks the list starting at the item after getCurrentIndex; an index of 3 checks from 4.
     */
    private void observeAntiAddiction() {
        AntiAddictionController controller = PluginServiceLocator.obtainService(AntiAddictionComponents.class).getController();
        controller.getPlayingStream().observe(this, new Observer<StreamBean>() {
            @Override
            public void onChanged(StreamBean antiAddiction) {
                StreamBean item = antiAddiction;
                controller.getStatusText();
                if (controller.isTimeout()) {
                    return;
                }
                if (item != null && isVisible() && playerView != null && playerView.getVisibility() == View.VISIBLE) {
                    controller.checkPlayList(streamList, getCurrentIndex() + 1, categoryName, true);
                }
            }
        });
    }

    @Override
    public String getToastText() {
        return categoryName;
    }

    @Override
    public boolean isToastShowing() {
        return liveView != null && liveView.getVisibility() == View.VISIBLE;
    }

    public boolean isEmptyViewVisible() {
        return emptyView !=null && emptyView.getVisibility() == View.VISIBLE;
    }

    /**
     * Creates the top-view ad controller once, for this channel, and returns the same one
     * afterwards; tryPlayTopviewAd only works after this has run.
     */
    protected AdController getPreloadAdHelper() {
        if (adHelper == null) {
            adHelper = PluginServiceLocator.obtainService(AdService.class).createTopviewAd(channelId, this);
        }
        return adHelper;
    }

    /**
     * Reads the top-view controller, not the isAdPlaying field, which only commands 1005 and 1006
     * clear.
     */
    public boolean isAdPlaying() {
        return adHelper != null && adHelper.isShowing();
    }

    /**
     * Receives the player's events and layer commands; setupVideoListeners registers it and
     * onDestroy unregisters it.
     */
    private IVideoPlayListener videoPlayListener = new IVideoPlayListener.Stub() {
        // Created once and reused, so removeCallbacks can find the same runnable that was posted.
        private Runnable preloadTask;

        @Override
        public void onFullScreen(VideoStateInquirer inquirer, PlayEntity playEntity, boolean isFullScreen, int orientation, boolean isFirstPlay, boolean saveOrientation) {
            super.onFullScreen(inquirer, playEntity, isFullScreen, orientation, isFirstPlay, saveOrientation);
        }

        @Override
        public void onVideoPreRelease(VideoStateInquirer inquirer, PlayEntity playEntity) {
            super.onVideoPreRelease(inquirer, playEntity);
            ResolutionSwitcher.resetResolutionTrigger(playerView, PlayProgressHelper.INSTANCE.getStreamBean(playEntity));
        }

        @Override
        public void onError(VideoStateInquirer inquirer, PlayEntity playEntity, com.ss.ttvideoengine.utils.Error error) {
            if (videoContext == null) {
                return;
            }
            if (playerView != null && videoContext.isCurrentView(playerView) && playEntity.equals(playerView.getPlayEntity())) {
                // token过期时刷新token
                if (error != null
                        && !videoContext.isReleased() && !TextUtils.isEmpty(playEntity.getVideoId())
                        && (error.internalCode == 10408
                        || error.internalCode == 50401)) {
                    if (StreamTypeUtils.isLongVideo(currentStream)) {
                        PluginServiceLocator.obtainService(LongVideoService.class).reportLoadError(
                                "" + currentStream.businessModel.album_id,
                                "" + currentStream.businessModel.episode_id,
                                "",
                                3,
                                error,
                                PurchaseHelper.createDelegatingListener((LongVideoCallback) getWeakSelf().get()),
                                PluginSettings.inst().mIadInFeed.enable() ? 1 : 0);
                    } else {
                        svPagePresenter.refreshTokenOnError(playEntity.getVideoId(), error);
                    }

                    AppLogCompat.onEventV3("expire_token_refresh", "group_source", "" + currentStream.getGroup_source());
                } else {
                    super.onError(inquirer, playEntity, error);
                    ResolutionSwitcher.resetResolutionTrigger(playerView, PlayProgressHelper.INSTANCE.getStreamBean(playEntity));
                }
            }
        }

        @Override
        public void onRenderStart(VideoStateInquirer inquirer, PlayEntity playEntity) {
            super.onRenderStart(inquirer, playEntity);
            //标识主启动流程完成
            if (!LaunchUtils.isMainColdLaunchFinished()) {
                LaunchUtils.setMainLaunchFinished();
            }

            if (!PluginSettings.inst().mEnableBufferPreload.enable()) {
                preloadImmersiveVideo();
            }

            if (StreamTypeUtils.isSeriesEpisode(currentStream)) {
                currentStream.businessModel.isLongVideoInStreamFirstPlay = false;
            }
            VideoPlayHelper.INSTANCE.startMemoryProbe();
            SceneKeyHandler sceneKeyHandler = PluginServiceLocator.obtainService(SceneKeyHandler.class);
            if (sceneKeyHandler != null && sceneKeyHandler.isVisible() && playerView != null) {
                playerView.release();
            }

            checkOsPlayerPreload();
        }

        // Needs a playing stream, buffer preload and an OS-player video type. Then either the
        // OS-player preload setting or an experiment value above 0 arms the timer.
        private void checkOsPlayerPreload() {
            StreamBean streamBean = getPlayingStream();
            if (streamBean == null) {
                return;
            }
            if (!PluginSettings.inst().mEnableBufferPreload.enable()) {
                return;
            }

            int videoType = streamBean.businessModel.videoType;
            if (PlayerLocalDefaultSettings.isUseOSPlayer(videoType)) {
                if (PluginSettings.inst().mVideoPreloadSetting.enableOsPlayerPreload().enable()) {
                    schedulePreloadTask();
                } else {
                    if (Experiments.getOSPlayerPreloadExperiment(true).intValue() > 0) {
                        schedulePreloadTask();
                    }
                }
            }
        }

        // Removing before posting keeps at most one pending task, so each new first frame pushes
        // the preload 15000 ms later again.
        private void schedulePreloadTask() {
            if (preloadTask == null) {
                preloadTask = new PreloadClearTask();
            }
            mWeakHandler.removeCallbacks(preloadTask);
            mWeakHandler.postDelayed(preloadTask, 15000);
        }

        @Override
        public void onFetchVideoModel(VideoStateInquirer inquirer, PlayEntity playEntity, boolean finish) {
            super.onFetchVideoModel(inquirer, playEntity, finish);
            if (currentStream != null && !currentStream.businessModel.isDisablePlayVideo && StreamTypeUtils.isLongVideo(currentStream)) {
                PluginServiceLocator.obtainService(LongVideoService.class).bindMediaView(playerView, inquirer, playEntity, true);
            }
        }

        @Override
        public void onVideoReleased(VideoStateInquirer inquirer, PlayEntity playEntity) {
            super.onVideoReleased(inquirer, playEntity);
            // 长视频释放时记录或清除观看进度
            if (playEntity != null) {
                String vid = playEntity.getVideoId();
                StreamBean streamBean = PlayProgressHelper.INSTANCE.getStreamBean(playEntity);
                if (!TextUtils.isEmpty(vid) && streamBean != null) {
                    if (StreamTypeUtils.isLongVideo(streamBean)) {
                        Long watchTime = VideoPref.tryGetVideoProgress(vid);
                        if (inquirer.isVideoPlayCompleted()) {
                            WatchTimeStore.removeWatchTime(streamBean.video_id);
                        } else if (watchTime != null){
                            WatchTimeStore.saveWatchTime(streamBean.video_id, watchTime.longValue());
                        }
                    }
                }
            }

            if (preloadTask != null) {
                mWeakHandler.removeCallbacks(preloadTask);
            }
            VideoPreloadManager.instance.setCanStartPreload(false);
            mWeakHandler.removeCallbacks(preloadRunnable);

        }

        @Override
        public void onProgressUpdate(VideoStateInquirer inquirer, PlayEntity playEntity, int currentPosition, int duration) {
            super.onProgressUpdate(inquirer, playEntity, currentPosition, duration);
            StreamBean stream = PlayProgressHelper.INSTANCE.getStreamBean(playEntity);
            if (PluginSettings.inst().mSkipStartAndEnd.enable()
                    && currentStream != null
                    && currentStream.businessModel.isAutoSkipEnable
                    && playEntity.getBundle() != null
                    && VideoPlayHelper.INSTANCE.getSkipStartEnable()
                    && !PlayProgressHelper.INSTANCE.isTrailWatchPlay(stream)
                    && !PlayProgressHelper.INSTANCE.isPendingTrailWatch(stream)) {
                long endTime = playEntity.getBundle().getLong("ending", -1);
                if (endTime > 0 && currentPosition >= endTime) {
                    playerView.notifyEvent(new TypedEvent(10044));
                    slideDown(false, false);
                }
            } else if (isAutoNextTime(stream, currentPosition)) {
                // With 5 items, currentIndex 4 is the last, so playback pauses instead of sliding
                // down.
                if (currentIndex >= 0 && currentIndex >= streamList.size() - 1) {
                    if (canAutoPlayNext) {
                        //已是最后一项，暂停并回到高光起点
                        playerView.pause();
                        if (stream != null) {
                            playerView.seekTo(stream.businessModel.highlightStartTime);
                        }
                        playerView.notifyEvent(new CommonLayerEvent(10006));
                        requestMainFocus();
                        canAutoPlayNext = false;
                    }
                } else {
                    playerView.pause();
                    VideoContext videoContext = VideoContext.getVideoContext(ActivityStack.getTopActivity());
                    if (videoContext != null) {
                        videoContext.setFocusModeState(false);
                    }
                    playerView.notifyEvent(new TypedEvent(10044));
                    slideDown(false, false);
                }
            }
            // Strategy 2 opens the preload gate near the end: with duration 60000 and preload time
            // 5000, it runs from position 55000, once.
            if (preloadRunnable != null && !preloadRunnable.preloaded && ((Integer) PluginSettings.inst().mVideoPreloadSetting.preloadStrategy().get()).intValue() == 2 && duration > 0
                    && duration - currentPosition <= ((Long) PluginSettings.inst().mVideoPreloadSetting.preloadTime().get()).longValue()) {
                preloadRunnable.run();

            }
        }

        @Override
        public boolean onExecCommand(VideoStateInquirer inquirer, PlayEntity playEntity, IVideoLayerCommand command) {
            // Command 100 on a full-screen or immersive player switches to the current stream.
            if (command instanceof PlayerLayerCommand
                    && command.getCommand() == 100 && playerView != null
                    && (playerView.isFullScreen() || currentStream.isImmersivePagePlay())) {
                switchToStream(currentStream);
            }
            boolean isPlayControl = command instanceof PlayControlCommand;
            // Commands 1017 and 10137 both advance inside streamList.
            if (isPlayControl && command.getCommand() == 1017) {
                playNextStreamInList();
            }
            if (10137 == command.getCommand()) {
                playNextStreamInList();
            }
            // Command 10119 refreshes purchase state with a reload.
            if (10119 == command.getCommand()) {
                Logger.e("wangfang", "沉浸式频道收到刷新指令REFRESH_IMMERSIVE_PURCAHSE_VIDEO，准备刷新当前付费视频");
                refreshPurchaseState(true);
            }

            // Command 10120 plays the current stream again without autoplay.
            if (10120 == command.getCommand()) {
                playStream(currentStream, false,false,"click");
            }

            if (command instanceof VideoLayerActionCommand
                    && command.getCommand() == 99 && playerView != null
                    && (playerView.isFullScreen() || currentStream.isImmersivePagePlay())) {
                handleStreamAction(currentStream);
            }
            if(isPlayControl && command.getCommand() == 1003) {
                updateInnerStreams();
            }
            // Command 1000 carries a Long paging time for the inner-stream load-more.
            if(isPlayControl && command.getCommand() == 1000) {
                loadInnerStreams(RefreshType.loadMoreOrdinal, ((Long) command.getParams()).longValue());
            }
            // Commands 1005 and 1006 both re-enable autoplay and next and clear the ad flag; only
            // 1005 also arms needsPlaylistUpdate.
            if(isPlayControl && command.getCommand() == 1005) {
                canPlayNext = true;
                canAutoPlay = true;
                isAdPlaying = false;
                needsPlaylistUpdate = true;
            }
            if(isPlayControl && command.getCommand() == 1006) {
                canAutoPlay = true;
                canPlayNext = true;
                isAdPlaying = false;
            }
            // Command 1001 plays the chosen stream after the current one. Once armed, it first
            // records where the stream came from, takes over the current stream's neighbours and
            // marks hot items, and then disarms.
            if(isPlayControl && command.getCommand() == 1001 && command.getParams() != null) {
                StreamBean streamBean = (StreamBean) command.getParams();
                if (streamBean != null && currentStream != null && needsPlaylistUpdate) {
                    streamBean.businessModel.from_gid = "" +currentStream.getGroup_id();
                    streamBean.businessModel.from_category_name = currentStream.businessModel.category_name;
                    needsPlaylistUpdate = false;
                    if(currentStream != null) {
                        streamBean.setNextStreamBean(currentStream.getNextStreamBean());
                        streamBean.setPreStreamBean(currentStream.getPreStreamBean());
                    }
                    if(streamBean.getHot_info() != null) {
                        streamBean.businessModel.is_playcontrol_video_hot = true;
                    }
                }
                insertAfterCurrent(streamBean);
                if (playerView != null) {
                    playerView.notifyEvent(new TypedEvent(10049));
                }
                playStream(streamBean, false,false,"click");
            }

            // Command 1010 queues preloads in preloadDirection, or "forward" by default, either
            // through the list manager or as tasks, per the usePreloadList setting; it is ignored
            // while an ad plays or buffer preload is off.
            if(isPlayControl && command.getCommand() == 1010 && PluginSettings.inst().mEnableBufferPreload.enable() && !isAdPlaying) {
                boolean isPreCoverCacheDir = PluginSettings.inst().mVideoPreloadSetting.usePreloadList();
                String defaultDirection = "forward";
                if (isPreCoverCacheDir) {
                    preloadNeighborVideos(preloadDirection != null ? preloadDirection : defaultDirection);
                } else {
                    PreloadManager.getInstance().clearPreloadTasks();
                    addPreloadItems(((Integer) PluginSettings.inst().mShortVideoPreloadNum.get()).intValue(), preloadDirection != null ? preloadDirection : defaultDirection);
                    PreloadManager.getInstance().startPendingPreloads();
                }
            }

            // Command 1011 gives the layer the topics of the stream's billboard, falling back to
            // the first billboard, or null when there are none. The local currentStream shadows
            // the field.
            if(isPlayControl && command.getCommand() == 1011 && command.getParams() != null) {
                StreamBean currentStream = (StreamBean) command.getParams();
                if(currentStream == null || currentStream.getHot_info() == null) {
                    return super.onExecCommand(inquirer, playEntity, command);
                }
                currentStream.getHot_info().getHot_id();
                long currentBillBoardId = currentStream.getHot_info().getBillboard_id();
                BillBoard matchedBillBoard = null;
                if (null != billBoards && billBoards.size() > 0) {
                    matchedBillBoard = billBoards.get(0);
                    for (BillBoard billBoard: billBoards
                    ) {
                        if(billBoard.getBillboard_id() == currentBillBoardId){
                            matchedBillBoard =  billBoard;
                            break;
                        }
                    }
                }
                if(playerView != null) {
                    BaseVideoLayer layer = playerView.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal());
                    if(layer instanceof PlayControlLayer) {
                        PlayControlLayer playControlLayer = (PlayControlLayer) layer;
                        if(matchedBillBoard != null&& matchedBillBoard.getHot_info_list() != null && matchedBillBoard.getHot_info_list().size() > 0){
                            playControlLayer.setHotTopics(matchedBillBoard.getHot_info_list());
                        }else{
                            playControlLayer.setHotTopics((List) null);
                        }
                    }
                }
            }
            // 热点数据轮播
            if(isPlayControl && command.getCommand() == 1012 && command.getParams() != null) {
                StreamBean currentStream = (StreamBean) command.getParams();
                if(currentStream == null || currentStream.getHot_info() == null) {
                    return super.onExecCommand(inquirer, playEntity, command);
                }
                long streamId = currentStream.getHot_info().getHot_id();
                long currentBillBoardId = currentStream.getHot_info().getBillboard_id();
                BillBoard matchedBillBoard = null;

                HotTopic matchedHotTopic = null;
                if (null != billBoards) {
                    for (BillBoard billBoard: billBoards
                    ) {
                        if(billBoard.getBillboard_id() == currentBillBoardId){
                            matchedBillBoard =  billBoard;
                            break;
                        }
                    }
                }
                if(null != matchedBillBoard && null != matchedBillBoard.getHot_info_list()) {
                    for (HotTopic billBoard: matchedBillBoard.getHot_info_list()
                    ) {
                        if(billBoard.getHot_id() == streamId){
                            matchedHotTopic =  billBoard;
                            break;
                        }
                    }
                }

                if(topHotTopic != null) {
                    if (isHotTopic(currentStream.getHot_info()) || isHotTopic(currentStream.getVideo_hot_info())) {
                        matchedHotTopic = topHotTopic;
                    }
                }
                if(playerView != null) {
                    BaseVideoLayer layer = playerView.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal());
                    if(layer instanceof PlayControlLayer) {
                        PlayControlLayer playControlLayer = (PlayControlLayer) layer;
                        if(matchedHotTopic != null){
                            playControlLayer.setRecommendList(matchedHotTopic.getStreamBeanList());
                        }else{
                            playControlLayer.setRecommendList(null);
                        }
                    }
                }
            }
            // Command 1013 marks the stream as hot-related and as a secondary insert, puts it
            // after the current one and plays it with firstEnter true.
            if(isPlayControl && command.getCommand() == 1013 && command.getParams() != null) {
                StreamBean streamBean = (StreamBean) command.getParams();
                if(streamBean == null ) {
                    return super.onExecCommand(inquirer, playEntity, command);
                }
                streamBean.setHotRelatedData(true);
                insertAfterCurrent(streamBean);
                streamBean.businessModel.is_secondary_hot_insert = true;
                playStream(streamBean, true,false,"click");
            }

            // Command 10085, sent as a BaseLayerCommand, starts a plain refresh.
            if (command instanceof BaseLayerCommand && command.getCommand() == 10085) {
                refreshCategory(RefreshType.refreshOrdinal);
            }

            // Command 10150 binds the purchase layer and marks it shown when the helper says the
            // current episode needs it, records the episode while a refresh is pending, and
            // answers with event 10156.
            if (command.getCommand() == 10150) {

                if (currentStream != null && longVideoPurchaseHelper != null
                        && longVideoPurchaseHelper.shouldShowPurchase(currentStream.businessModel.album, currentStream.businessModel.episode, currentStream)) {
                    bindPurchaseCallback();
                    longVideoPurchaseHelper.markShown();
                }

                // 记录已播放的剧集
                if(currentStream != null && isRefreshPending) {
                    playedEpisodeIds.add(currentStream.businessModel.episode_id);
                }

                if (playerView != null) {
                    playerView.notifyEvent(new CommonLayerEvent(10156));
                }
            }

            // Command 1020 advances in the list while a refresh is pending; otherwise it slides
            // down and re-arms the controls timer and focus.
            if (isPlayControl && command.getCommand() == 1020) {
                if(isRefreshPending) {
                    playNextStreamInList();
                } else {
                    playerView.notifyEvent(new TypedEvent(10044));
                    slideDown(false, false);
                    FeedPlayController.updateLayerVisibility(getActivity(), true, false);
                    FeedPlayController.setHideControlsPending(true);
                    scheduleHideControls(preloadDelay);
                    requestMainFocus();
                }
            }
            // Command 1019 always goes to the subclass's playNextVideo.
            if(isPlayControl && command.getCommand() == 1019) {
                playerView.notifyEvent(new TypedEvent(10044));
                playNextVideo();
            }

            return super.onExecCommand(inquirer, playEntity, command);
        }

        @Override
        public void onPrepare(VideoStateInquirer inquirer, PlayEntity playEntity) {
            super.onPrepare(inquirer, playEntity);
            VolumeCrescendoController.INSTANCE.start();
        }

        @Override
        public void onVideoPlay(VideoStateInquirer inquirer, PlayEntity playEntity) {
            super.onVideoPlay(inquirer, playEntity);
            // 根据引擎信息记录是否为软解
            if (inquirer != null && inquirer.getEngineInfo() != null) {
                PlayerLocalDefaultSettings.setLandVideoSoftDecodeFromEngineInfo(inquirer.getEngineInfo().contains("软解"));
            }
            StreamBean streamBean = PlayProgressHelper.INSTANCE.getStreamBean(playEntity);
            if (streamBean != null && streamBean.businessModel.videoType == 3
                    && inquirer != null && inquirer.getEngineInfo() != null) {
                PlayerLocalDefaultSettings.setPortVideoSoftDecodeFromEngineInfo(inquirer.getEngineInfo().contains("软解"));
            }
            if (inquirer != null && inquirer.getCurrentPosition() == 0) {
                canAutoPlayNext = true;
            }
            if (playerView != null && (PluginServiceLocator.obtainService(IMineService.class).getBenchMarkManager().isBenchMarkRunning()
                    || PluginServiceLocator.obtainService(PlayerOverlayHost.class).isOverlayShowing(getActivity()))) {
                playerView.pause();
            }
        }
    };

    /**
     * Filled by command 10150 while a refresh is pending and cleared by playNextStreamInList.
     */
    protected HashSet<Long> playedEpisodeIds = new HashSet<>();
    public abstract GuideVisibilityListener getGuideListener();

    /**
     * Asks the long-video purchase layer to refresh; the layer must implement
     * LongVideoViewCallback, since it is cast without a check.
     */
    protected void showLongVideoPurchase() {
        if (playerView != null) {
            BaseVideoLayer layer = playerView.getLayer(IVideoLayerType.LAYER_TYPE_LONG_VIDEO_PURCHASE.ordinal());
            if (layer != null) {
                LongVideoViewCallback callback = (LongVideoViewCallback) layer;
                callback.onRefresh();
            }
        }
    }

    /**
     * Binds once: while the helper already has a callback, nothing changes. Visibility changes go
     * to showPurchaseGuide and events go to onPurchaseCountdown.
     */
    protected void bindPurchaseCallback() {
        if (longVideoPurchaseHelper != null && longVideoPurchaseHelper.getLayerCallback() == null) {
            longVideoPurchaseHelper.setLayerCallback(new LayerCallback() {
                @Override
                public void onLayerVisible(boolean visible) {
                    showPurchaseGuide(visible);
                }

                @Override
                public void onLayerEvent(int event) {
                    onPurchaseCountdown(event);
                }
            });
        }
    }

    /**
     * The first call only adds the guide layer and does not pass visible on; later calls send
     * event 10152 with the flag. The helper's layer is then shown with the current stream's cover.
     */
    void showPurchaseGuide(boolean visible) {
        if (playerView != null) {
            if (playerView.getLayer(IVideoLayerType.LAYER_TYPE_PURCHASE_GUIDE.ordinal()) == null) {
                LongVideoService longVideoService = PluginServiceLocator.obtainService(LongVideoService.class);
                playerView.addLayers(longVideoService.createPurchaseGuideLayer("feed_pay"));
            } else {
                playerView.notifyEvent(new CommonLayerEvent(10152, Boolean.valueOf(visible)));
            }

            if (longVideoPurchaseHelper != null) {
                String url = VideoPlayHelper.INSTANCE.getCoverUrl(currentStream);
                longVideoPurchaseHelper.showLayer(playerView, url, false, true, FeedPlayController.isFeedViewVisible(getActivity()));
            }
        }
    }

    /**
     * Forwards the countdown value as event 10139; at 0 or below it also sends 10140 and marks the
     * long-video purchase state across streamList.
     */
    void onPurchaseCountdown(int first) {

        if (playerView != null) {
            playerView.notifyEvent(new CommonLayerEvent(10139, Integer.valueOf(first)));
            if (first <= 0) {
                playerView.notifyEvent(new CommonLayerEvent(10140));

                PurchaseHelper.markLongPurchaseInStream(null, streamList);

            }

        }
    }

    private static void onActionChanged(StreamActionBean bean) {
    }

    private static void onUserInfoChanged(UserInfoBean bean) {
    }

    private static void onStreamChanged(StreamBean bean) {
    }

    /**
     * Loads more inner streams; command 1000 passes the paging time.
     */
    abstract void loadInnerStreams(int refreshType, long time);

    public abstract void slideDown(boolean needAppLog, boolean isAuto);

    public abstract int getCurrentIndex();

    protected abstract boolean isHeaderVisible();

    /**
     * shouldReload is true for command 10119 and false for resume and VIP changes.
     */
    public abstract void refreshPurchaseState(boolean shouldReload);

    public abstract void switchToStream(StreamBean stream);

    /**
     * direction is one of "forward", "backward" or "click"; preloadDirection and the preload
     * helpers read the same values.
     */
    public abstract void playStream(StreamBean streamBean, boolean firstEnter, boolean autoPlay, String direction);

    @Override
    public void onStreamSelected(StreamBean bean, boolean isAutoPlay, boolean forceSeekToZero, String from) {
        playStream(bean, isAutoPlay, forceSeekToZero, from);
    }

    public abstract void handleStreamAction(StreamBean stream);

    /**
     * The author-list, play-control and hot-insert paths call this before playStream, so the
     * chosen stream sits right after the current one.
     */
    protected abstract void insertAfterCurrent(StreamBean stream);

    abstract void slideUp();

    abstract WeakReference getWeakSelf();

}
