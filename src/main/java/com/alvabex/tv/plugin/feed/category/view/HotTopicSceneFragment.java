package com.alvabex.tv.plugin.feed.category.view;

import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.alvabex.hostcommon.proxy.utils.FrescoUtils;
import com.alvabex.hostcommon.proxy.utils.ToastUtils;
import com.alvabex.inflate.ViewPreLoadFacade;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.app.framework.constant.RefreshType;
import com.alvabex.tv.plugin.app.framework.openapi.OpenApiManager;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.common.business.ad.AdVisibility;
import com.alvabex.tv.plugin.common.business.event.EventHandler;
import com.alvabex.tv.plugin.common.business.feed.FeedView;
import com.alvabex.tv.plugin.common.business.feed.cache.CacheRegistry;
import com.alvabex.tv.plugin.common.business.feed.header.FeedHeaderView;
import com.alvabex.tv.plugin.common.business.feed.utils.CategoryLoadTracker;
import com.alvabex.tv.plugin.common.business.feed.utils.HotTopicReporter;
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType;
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlCommand;
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlLayer;
import com.alvabex.tv.plugin.common.business.videolayer.preload.VideoPreloader;
import com.alvabex.tv.plugin.common.business.videolayer.playevent.IntValueEvent;
import com.alvabex.tv.plugin.common.business.videolayer.playevent.StreamSwitchEvent;
import com.alvabex.tv.plugin.common.business.videolayer.playevent.TypedEvent;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.feed.category.adapter.hottopic.BillBoardTabPresenter;
import com.alvabex.tv.plugin.feed.category.adapter.hottopic.BillboardAdapter;
import com.alvabex.tv.plugin.feed.category.adapter.hottopic.HotTopicAdapter;
import com.alvabex.tv.plugin.feed.category.adapter.hottopic.HotTopicAdapter2;
import com.alvabex.tv.plugin.feed.category.adapter.hottopic.HotTopicClickListener;
import com.alvabex.tv.plugin.feed.category.adapter.hottopic.HotTopicLoadMoreListener;
import com.alvabex.tv.plugin.feed.category.adapter.hottopic.StreamBeanAdapter;
import com.alvabex.tv.plugin.feed.category.cache.HotTopicCache;
import com.alvabex.tv.plugin.feed.category.presenter.HotTopicPresenter;
import com.alvabex.tv.plugin.feed.category.utils.FeedPlayController;
import com.alvabex.tv.plugin.feed.category.utils.HotIndicatorController;
import com.alvabex.tv.plugin.feed.category.view.secondarypage.SecondaryPageFragment;
import com.alvabex.tv.plugin.feed.home.view.CategoryGuideManager;
import com.alvabex.tv.plugin.feed.home.view.HomeCategoryManager;
import com.alvabex.tv.plugin.feed.layer.hottopic.HotTopicTipLayer;
import com.alvabex.tv.plugin.feed.layer.hottopic.indicator.HotIndicatorLayout;
import com.alvabex.tv.plugin.feed.layer.hottopic.indicator.HotIndicatorVideoLayer;
import com.alvabex.tv.plugin.feed.monitor.RenderTimeReporter;
import com.alvabex.tv.plugin.library.common.model.BillBoard;
import com.alvabex.tv.plugin.library.common.model.ChannelUiConf;
import com.alvabex.tv.plugin.library.common.model.HotTopic;
import com.alvabex.tv.plugin.library.common.model.LogPbBean;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.library.common.ui.FadingViewGroup;
import com.alvabex.tv.plugin.library.common.ui.PlaceLayout;
import com.alvabex.utility.CollectionUtils2;
import com.alvabex.tv.plugin.library.common.utility.SwitchState;
import com.alvabex.tv.plugin.library.common.utility.privacy.PrivacyConsentManager;
import com.alvabex.tv.plugin.library.common.utility.videomodel.VideoModelFactory;
import com.alvabex.tv.plugin.library.common.widget.EmptyView;
import com.alvabex.tv.plugin.library.common.widget.ImageBackgroundHelper;
import com.alvabex.tv.plugin.library.common.widget.recyclerview.EdgeCallback;
import com.alvabex.tv.plugin.library.common.widget.recyclerview.TvGridLayoutManager;
import com.alvabex.tv.plugin.library.player.VideoPlayHelper;
import com.alvabex.tv.plugin.library.player.common.PlayerConfig;
import com.alvabex.tv.plugin.library.player.common.SimpleMediaViewPool;
import com.alvabex.tv.plugin.library.player.event.CacheDirEvent;
import com.alvabex.tv.plugin.library.player.playback.PlayProgressHelper;
import com.alvabex.tv.plugin.library.player.playback.PlaybackSpeedManager;
import com.alvabex.tv.plugin.library.player.playback.ResolutionSwitcher;
import com.alvabex.tv.plugin.library.player.playback.TextureLayoutHelper;
import com.alvabex.tv.plugin.library.player.preloader.PreloadManager;
import com.alvabex.tv.plugin.library.player.preloader.PreloadTask;
import com.alvabex.tv.plugin.library.player.preloader.VideoPreloadManager;
import com.alvabex.tv.plugin.library.player.preloader.listener.PreloadCallback;
import com.alvabex.tv.plugin.service.ad.lifecycle.LifecycleListener;
import com.alvabex.tv.plugin.service.antiaddiction.dialog.AntiAddictionViewHost;
import com.alvabex.tv.plugin.service.login2.SceneKeyHandler;
import com.alvabex.tv.plugin.service.playback.PlaybackListener;
import com.alvabex.tv.plugin.service.player.StreamSelectListener;
import com.alvabex.tv.plugin.ui.VUIUtils;
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView;
import com.alvabex.tv.plugin.widget.recyclerview.TvLinearLayoutManager;
import com.alvabex.utility.GlobalHandler;
import com.ss.android.messagebus.MessageBus;
import com.ss.android.videoshop.api.IFullScreenChangeCallback;
import com.ss.android.videoshop.api.IKeyEventCallback;
import com.ss.android.videoshop.api.IVideoPlayListener;
import com.ss.android.videoshop.api.VideoStateInquirer;
import com.ss.android.videoshop.command.IVideoLayerCommand;
import com.ss.android.videoshop.context.VideoContext;
import com.ss.android.videoshop.entity.PlayEntity;
import com.ss.android.videoshop.event.CommonLayerEvent;
import com.ss.android.videoshop.layer.stub.BaseVideoLayer;
import com.ss.android.videoshop.mediaview.SimpleMediaView;
import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.model.VideoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 热点Fragment视图类
 */
public class HotTopicSceneFragment extends CategoryFeedFragment implements WeakHandler.IHandler, AdVisibility,
        EventHandler, FeedView, FeedDataView,
        HomeCategoryManager.StreamProvider, AntiAddictionViewHost, LifecycleListener, PlaybackListener,
        StreamSelectListener {

    // 视频事件来源标识
    protected final String hotEventSource = "hot_event";
    // 视频播放器来源标识
    protected final String videoPlayerSource = "video_player";
    // 网格间距
    private final int gridSpacing = VUIUtils.dp2px(11);
    // 媒体视图组件
    protected SimpleMediaView mediaView;
    // 榜单列表视图
    protected CommonRecyclerView billboardRecyclerView;
    // 热点列表视图
    protected CommonRecyclerView hotTopicRecyclerView;
    // 视频封面列表视图
    protected CommonRecyclerView videoCoverRecyclerView;
    // 渐变视图组
    protected FadingViewGroup fadingViewGroup;
    // 布局管理器
    protected TvLinearLayoutManager billboardLayoutManager;
    /**
     * Vertical manager for the topic list. It keeps the focused row centred, and for
     * SecondaryPageFragment instances it uses a different centring setup with the centre moved up
     * by 40dp.
     */
    protected TvLinearLayoutManager hotTopicLayoutManager;
    /**
     * Single-column grid for the covers. Its edge callback, set in setupLayoutManagers, is where
     * many in-list up/down switches pause the player, pick nextStream and later start it.
     */
    protected TvGridLayoutManager videoLayoutManager;
    // 适配器
    protected BillBoardTabPresenter hotTopicAdapter;
    /**
     * Adapter for the cover list. Code that changes streams also pushes the same items here,
     * because focus positions are computed with streams.indexOf and must match adapter positions.
     */
    protected StreamBeanAdapter videoCoverAdapter;
    /**
     * Tab strip for the billboards. Its item-focus callback and the RecyclerView's onItemSelected
     * both route to onBillboardSelected.
     */
    protected BillboardAdapter billboardAdapter;
    // 空页面
    protected EmptyView emptyView;
    // 加载状态视图
    protected PlaceLayout loadingView;
    // 根布局
    protected ViewGroup rootLayout;
    // 当前分类名称
    protected String category = "xg_tv_hotnews";
    // UI配置
    protected ChannelUiConf uiConf;
    // 上次按键事件
    protected int lastKeyCode;
    // 进入来源
    protected String enterFrom;
    // 热点展示逻辑类
    protected HotTopicPresenter presenter;
    //视频播放时长统计
    protected RenderTimeReporter playTracker = new RenderTimeReporter();
    // 刷新标志
    protected boolean needRefresh = false;
    // 上次活跃时间
    private long lastActiveTime = System.currentTimeMillis();
    // 刷新消息ID
    protected final int refreshMessageId = 1001;
    /**
     * Debounce in milliseconds for topic focus under the new UI. Each focus change removes the
     * pending refreshMessageId and posts it again, so handleMsg loads only the topic that is still
     * focused 300 ms after the last move; three moves 100 ms apart load only the third.
     */
    protected int refreshDelay = 300;
    // 待选中的热点位置
    protected int pendingPosition = 0;
    // 下一个要播放的热点节目
    protected StreamBean nextStream;
    // 下一个待刷新的热点节目
    protected HotTopic pendingHotTopic;
    // 视频播放结束标志
    protected boolean videoCompleted;
    // 是否正在切换节目
    protected boolean isSwitching;
    // 当前选择的榜单
    protected BillBoard billBoard;
    // 当前选择的热点
    protected HotTopic currentHotTopic;
    // 当前的节目
    protected StreamBean currentStream;
    // 消息处理器
    protected final WeakHandler handler = new WeakHandler(Looper.getMainLooper(), this);
    // 当前榜单的ID
    protected long billboardId = 0;
    // 当前热点的ID
    protected long hotTopicId = 0;
    // 上次居中显示的热点视图
    protected View lastFocusedView;
    // 点击进入全屏的热点视图
    protected View hotTopicItemView;
    // 是否跳过回调后的处理
    protected boolean skipFocusCallback = false;
    // 当前播放的热点进入全屏
    protected boolean hotTopicFullScreen = false;
    // 視頻播放监听器
    protected IVideoPlayListener videoPlayListener;
    // 当前的榜单列表
    protected List<BillBoard> billBoards = new ArrayList<>();
    // 当前榜单的热点
    protected List<HotTopic> hotTopics = new ArrayList<>();
    // 当前热点的LIST
    protected List<StreamBean> streams = new ArrayList<>();
    // 进入全屏的来源
    protected String fullScreenSource = "";
    // 是否自动播放
    protected boolean autoPlayEnabled = true;
    // 播放方向
    protected String playDirection = "forward";
    // 热点热度
    HotIndicatorLayout hotIndicator;
    // 刷新且播放
    protected boolean needSelectHotTopic = false;
    // 热点热度显示类
    HotIndicatorController hotTopicTracker = new HotIndicatorController();
    // 是否开启热度提示
    private boolean hotIndicatorEnabled = PluginSettings.inst().mShowHotIndicator.enable();
    // 视频上边距
    int topMargin = VUIUtils.dp2px(118.5F);

    /**
     * 创建视图
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // Delegates to createContentView, which also starts the first data load or renders the
        // cached billboards, so building the view always kicks off content.
        return createContentView(inflater, container, bundle);
    }

    /**
     * 创建热点Fragment
     */
    public static HotTopicSceneFragment newInstance(String categoryTitle, String category, final ChannelUiConf uiconf,
                                                    long billboardId, long hotTopicId, String fromCategoryName) {
        // Load timing for the category starts here, before the fragment even exists.
        // showBillBoards closes it with finishLoadAsync on its stream and no-stream paths.
        CategoryLoadTracker.getInstance().markLoadStart(category);
        HotTopicSceneFragment fragment = new HotTopicSceneFragment();
        // The billboard and topic ids act as a deep link. onCreate reads them once and then zeroes
        // them inside the same bundle.
        Bundle args = new Bundle();
        args.putString("category_title", categoryTitle);
        args.putString("category", category);
        args.putLong("billboard_id", billboardId);
        args.putLong("hot_topic_id", hotTopicId);
        args.putString("hot_topic_from_category_name", fromCategoryName);
        args.putSerializable("uiconfig", uiconf);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 生命周期方法
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The activity intent's enter_from is the default entry source. A non-empty
        // hot_topic_from_category_name argument overrides it, and bindHotTopicInfo later copies
        // the result onto the streams it decorates.
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (getActivity() != null && getActivity().getIntent() != null
                && getActivity().getIntent().getExtras() != null) {
            enterFrom = getActivity().getIntent().getExtras().getString("enter_from");
        }
        if (bundle != null) {
            category = bundle.getString("category");
            billboardId = bundle.getLong("billboard_id");
            hotTopicId = bundle.getLong("hot_topic_id");
            final String fromCategoryName = bundle.getString("hot_topic_from_category_name");
            if (!StringUtils.isEmpty(fromCategoryName)) {
                enterFrom = fromCategoryName;
            }
            uiConf = (ChannelUiConf) bundle.getSerializable("uiconfig");
            // Zeroing the stored ids consumes the deep link, so a later re-creation from the same
            // arguments reads 0 and lands on the first billboard and topic. loadCachedBillboards
            // also only uses the cache when both ids are 0.
            bundle.putLong("billboard_id", 0L);
            bundle.putLong("hot_topic_id", 0L);
        }
        //记录渲染时长
        VideoContext videoContext = VideoContext.findVideoContext(getActivity());
        // Render-time tracking is tied to the activity's VideoContext here. onStreamSelected feeds
        // it each selection, and onDestroy ends it with onPlayStop.
        playTracker.playVideo(category, videoContext);
        MessageBus.register(this);
        // The presenter is created before the view, so the load started from createContentView can
        // use it.
        presenter = new HotTopicPresenter(this);
    }

    /**
     * 创建内容视图
     */
    @Override
    public ViewGroup createContentView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {

        // The layout may come from a preinflation facade rather than a fresh inflate. rootLayout
        // is assigned before initVideoView, which inserts the player into it.
        View root = ViewPreLoadFacade.getView(R.layout.layout_hot_topic_scene, container, getActivity(), false);
        rootLayout = (ViewGroup) root;
        rootLayout.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Back or Escape outside full screen rebuilds billboard focusability from the
                // billboard count, making a single billboard unfocusable, and then hands focus to
                // the feed header. Any other key, or any key in full screen, is left unconsumed.
                boolean consumed = false;
                if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE)
                        && !mediaView.isFullScreen()) {
                    if (billBoards.size() == 1) {
                        ((ViewGroup) billboardRecyclerView).setDescendantFocusability(
                                ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                        billboardRecyclerView.setFocusable(false);
                    } else {
                        ((ViewGroup) billboardRecyclerView).setDescendantFocusability(
                                ViewGroup.FOCUS_AFTER_DESCENDANTS);
                        billboardRecyclerView.setFocusable(true);
                    }
                    consumed = getFeedPresenter().requestFocus();
                }
                return consumed;
            }
        });
        // Order matters here. The player must exist before setupVideoPlayer and
        // updateLayoutMargins touch it, and the lists must be wired before loadCachedBillboards,
        // which can call showBillBoards synchronously from the cache.
        initVideoView();
        billboardRecyclerView = (CommonRecyclerView) root.findViewById(R.id.rv_list);
        fadingViewGroup = (FadingViewGroup) root.findViewById(R.id.fading_view);
        hotTopicRecyclerView = (CommonRecyclerView) root.findViewById(R.id.rv_hot_topic);
        videoCoverRecyclerView = (CommonRecyclerView) root.findViewById(R.id.rv_video_cover);
        hotIndicator = (HotIndicatorLayout) root.findViewById(R.id.hot_indicator);
        emptyView = (EmptyView) root.findViewById(R.id.empty_view);
        loadingView = (PlaceLayout) root.findViewById(R.id.loading_progress);
        // The indicator stays hidden until showContentViews reveals it. showBillBoards hides it
        // again when the indicator setting is off.
        UIUtils.setViewVisibility(hotIndicator, View.GONE);
        setupRecyclerViews();
        setupVideoPlayer();
        loadCachedBillboards();
        FrescoUtils.clearMemoryCaches();
        updateLayoutMargins();
        // The feed header may be null. When it is present it receives the category for its avatar.
        FeedHeaderView headerView = this.getFeedPresenter();
        if (headerView != null) {
            headerView.setUserAvatar(category);
        }
        return (ViewGroup) root;
    }

    /**
     * Takes a SimpleMediaView from the activity's pool when the activity offers one and the pool
     * is non-null, otherwise creates a new view. onDestroy hands pooled views back through the
     * same pool check.
     */
    protected void initVideoView() {
        if ((getActivity() instanceof SimpleMediaViewPool.PoolProvider)
                && ((SimpleMediaViewPool.PoolProvider) getActivity()).providePool() != null) {
            mediaView = ((SimpleMediaViewPool.PoolProvider) getActivity()).providePool()
                    .obtain(getActivity());
        } else {
            mediaView = new SimpleMediaView(getActivity());
        }

        // A pooled view may still be attached to an earlier parent. Android's addView throws
        // IllegalStateException for a child that already has a parent, so it is detached first.
        if (mediaView.getParent() != null) {
            ((ViewGroup) mediaView.getParent()).removeView(mediaView);
        }

        // The player box is 604x340dp at left 311dp and top topMargin. onFullScreen restores the
        // hot indicator to the same box when leaving full screen, and updateLayoutMargins rewrites
        // the top margin, so these numbers must stay in step.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(VUIUtils.dp2px(604),
                VUIUtils.dp2px(340));
        layoutParams.topMargin = topMargin;
        layoutParams.leftMargin = VUIUtils.dp2px(311);

        // The player stays hidden until onStreamSelected makes it visible. onTopReached may hide
        // it again during cover scrolls.
        mediaView.setVisibility(View.GONE);
        mediaView.setRadius(VUIUtils.dp2px(6));
        // The player is inserted at child index 3 rather than appended, so children after that
        // index draw over the video. addView with an index larger than the child count throws, so
        // the inflated root needs at least three children.
        rootLayout.addView(mediaView, 3, layoutParams);
    }

    protected void loadCachedBillboards() {
        // The skip type used by HotTopicReporter is reset at the start of each load.
        HotTopicReporter.resetSkipType();
        // The cache is used only on a plain entry. A deep link carrying a billboard or topic id
        // always goes to the network so the requested items can be selected.
        if (HotTopicCache.getInstance().isCacheEnabled() && billboardId == 0 && hotTopicId == 0) {
            final List<BillBoard> cacheBillboards = HotTopicCache.getInstance().get(category);
            // A missing or empty cache entry falls through to the network request below.
            if (!CollectionUtils2.isEmpty(cacheBillboards)) {
                CategoryLoadTracker.getInstance().markFromCache(category, true);
                showBillBoards(cacheBillboards, billboardId, hotTopicId);
                return;
            }
        }
        loadHotTopicData();
    }

    private void loadHotTopicData() {
        // Until privacy consent is given, the request is parked as a task that runs once a device
        // id is available. A task parked earlier is unregistered first, so only one waits at a
        // time.
        if (!PrivacyConsentManager.INSTANCE.isPrivacyAccepted()) {
            // 等待隐私授权和deviceId获取完成
            if (pendingTask != null) {
                PrivacyConsentManager.INSTANCE.removeDidListener(pendingTask);
                pendingTask = null;
            }
            pendingTask = new MainThreadTask(new Runnable() {
                @Override
                public void run() {
                    // The fragment may be destroyed while the task waits, and destroyed2 stops the
                    // request then. An in-flight billboard load is reset before a fresh one is
                    // issued.
                    if (!destroyed2) {
                        if (presenter.billboardLoading) {
                            presenter.reset();
                        }
                        requestHotTopics(billboardId, hotTopicId);
                    }
                }
            });
            PrivacyConsentManager.INSTANCE.waitForDeviceId(pendingTask);
        } else {
            requestHotTopics(billboardId, hotTopicId);
        }
    }

    public void setupVideoPlayer() {
        // Layers are cleared first because the media view can come from a pool with layers added
        // by an earlier owner.
        mediaView.clearLayers();
        if (PluginSettings.inst().mShowHotRightBottomTip.enable()) {
            mediaView.addLayers(new HotTopicTipLayer());
        }

        // Handles keys the player reports back. Down and up switch to the adjacent stream, while
        // Back and Escape return focus to the lists and leave full screen in two delayed steps.
        mediaView.setKeyEventCallback(new IKeyEventCallback() {
            @Override
            public void dispatchCenterDoubleClick() {

            }

            @Override
            public void onKeyCodeLongPress(int keyCode) {

            }

            @Override
            public void onKeyCodeClick(int keyCode) {
                // Resetting this lets the next cover-list edge or scroll-idle callback run instead
                // of being skipped.
                skipFocusCallback = false;
                if (KeyEvent.KEYCODE_DPAD_DOWN == keyCode) {
                    HotTopicReporter.markActiveSkip();
                    // findNextStream may splice the following topic's streams into streams or
                    // request them. A null result means nothing was ready yet, and only the layer
                    // event below is sent.
                    StreamBean nextStream = findNextStream(KeyEvent.KEYCODE_DPAD_DOWN);
                    mediaView.notifyEvent(new CommonLayerEvent(10096));
                    if (nextStream != null) {
                        HotTopicReporter.reportPlayerSelect(currentHotTopic);
                        // A manual switch turns autoplay off. Edge and idle callbacks then
                        // re-select with autoPlay false until a completion sets it back to true.
                        autoPlayEnabled = false;
                        // Direction 0 is used for downward moves and 1 for upward ones, both here
                        // and in the other callers.
                        postIndicatorUpdate(nextStream, 0);
                        mediaView.notifyEvent(new TypedEvent(10044));
                        VideoPreloader.notifyCover(
                                KeyEvent.KEYCODE_DPAD_DOWN, currentStream,
                                nextStream, mediaView, false);
                        // The stream plays with autoPlay true and clearFocus false. scrollToStream
                        // then only scrolls the covers and clears their focused position, with
                        // autoPlay and playWhenReady both false.
                        onStreamSelected(nextStream, true, false, "forward");
                        scrollToStream(nextStream, false, false, true);
                    }
                } else if (KeyEvent.KEYCODE_DPAD_UP == keyCode) {
                    HotTopicReporter.markActiveSkip();
                    StreamBean nextStream = findNextStream(KeyEvent.KEYCODE_DPAD_UP);
                    mediaView.notifyEvent(new CommonLayerEvent(10096));
                    if (nextStream != null) {
                        HotTopicReporter.reportPlayerSelect(currentHotTopic);
                        autoPlayEnabled = false;
                        postIndicatorUpdate(nextStream, 1);
                        mediaView.notifyEvent(new TypedEvent(10043));
                        VideoPreloader.notifyCover(
                                KeyEvent.KEYCODE_DPAD_UP, currentStream, nextStream,
                                mediaView, false);
                        onStreamSelected(nextStream, true, false, "backward");
                        scrollToStream(nextStream, false, false, true);
                    }
                } else if (KeyEvent.KEYCODE_ESCAPE == keyCode || keyCode == KeyEvent.KEYCODE_BACK) {
                    // The billboard and topic lists are blocked from taking focus while the
                    // selection is rebuilt, so the requestFocus below lands on the covers or the
                    // clicked topic. resetFocusAfterReturn reopens them about 150 ms later (50 +
                    // 100).
                    hotTopicRecyclerView.clearFocus();
                    billboardRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                    hotTopicRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                    // The topic list scrolls to the current topic only when the new UI is on. The
                    // old UI relies on the adjacent-row rule inside selectTopic.
                    selectTopic(currentHotTopic, PluginSettings.inst().mEnableHotTopicNewUI.enable());
                    hotTopicRecyclerView.setCurrentFocusPosition(hotTopics.indexOf(currentHotTopic));
                    // Reloading the adapter from streams keeps adapter positions equal to streams
                    // indices before the focus position is set from indexOf.
                    videoCoverAdapter.setStreams(streams);
                    // nextStream is pinned to the current stream, so the scroll-idle listener
                    // targets the same item rather than an older neighbour.
                    nextStream = currentStream;
                    // scrollToStream returns true when the target differs from the list's focus
                    // position. Storing that value suppresses the edge or idle callback the
                    // programmatic scroll will trigger.
                    skipFocusCallback = scrollToStream(currentStream, false, true, false);
                    videoCoverRecyclerView.setCurrentFocusPosition(streams.indexOf(currentStream));
                    // If full screen was entered by clicking a topic row, focus returns to that
                    // row; otherwise it returns to the covers.
                    if (hotTopicFullScreen) {
                        if (hotTopicItemView != null) {
                            hotTopicItemView.requestFocus();
                        }
                    } else {
                        videoCoverRecyclerView.requestFocus();
                    }
                    videoCoverRecyclerView.postDelayed(() -> showFeedOnReturn(), 50);
                }
            }

            // Shows the header again and, 100 ms later, restores focusability. A paused player is
            // resumed unless the current stream is the placeholder built by onCategoryLoaded.
            private void showFeedOnReturn() {
                UIUtils.setViewVisibility(getFeedPresenter(), View.VISIBLE);
                videoCoverRecyclerView.postDelayed(() -> resetFocusAfterReturn(), 100);
                if (mediaView.isPaused() && !(currentStream.businessModel.isEmptyHotData)) {
                    mediaView.play();
                }
            }

            // Billboard focusability follows isFocusable, which showBillBoards and selectTopic set
            // from the billboard count. Full screen is left only after the lists can take focus
            // again.
            private void resetFocusAfterReturn() {
                if (billboardRecyclerView.isFocusable()) {
                    billboardRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                } else {
                    billboardRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                }
                hotTopicRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                mediaView.exitFullScreen();
                // The flag set by the topic-row click is consumed here, and focus goes back to
                // that row.
                if (hotTopicFullScreen) {
                    hotTopicFullScreen = false;
                    if (hotTopicItemView != null) {
                        hotTopicItemView.requestFocus();
                    }
                }
            }
        });

        // Commands from the play-control layer are matched by numeric code. The listener fills
        // that layer with lists when asked and applies the selections made inside it.
        videoPlayListener = new IVideoPlayListener.Stub() {
            @Override
            public boolean onExecCommand(VideoStateInquirer inquirer, PlayEntity playEntity,
                                         IVideoLayerCommand command) {
                // Code 1011 pushes the current billboard's topic list into the play-control layer,
                // if that layer is present.
                if ((command instanceof PlayControlCommand) && command.getCommand() == 1011 && mediaView != null) {
                    BaseVideoLayer baseVideoLayer = mediaView.getLayer(
                            IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal());
                    if (baseVideoLayer instanceof PlayControlLayer && billBoard != null) {
                        ((PlayControlLayer) baseVideoLayer).setHotTopics(billBoard.getHot_info_list());
                    }
                }
                // Code 1012 pushes the current topic's streams into the play-control layer as its
                // recommend list.
                if ((command instanceof PlayControlCommand) && command.getCommand() == 1012 && mediaView != null) {
                    BaseVideoLayer baseVideoLayer = mediaView.getLayer(
                            IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal());
                    if (baseVideoLayer instanceof PlayControlLayer && currentHotTopic != null) {
                        ((PlayControlLayer) baseVideoLayer).setRecommendList(currentHotTopic.getStreamBeanList());
                    }
                }

                // Code 1013 carries a StreamBean, which is played at once with source "click".
                if ((command instanceof PlayControlCommand) && command.getCommand() == 1013 && command.getParams() != null) {
                    StreamBean newStreamBean = (StreamBean) command.getParams();
                    onStreamSelected(newStreamBean, true, false, "click");
                }

                // Code 1014 carries a topic. It is ignored unless it belongs to the current
                // billboard.
                if ((command instanceof PlayControlCommand) && command.getCommand() == 1014 && command.getParams() != null) {
                    HotTopic hotTopic = (HotTopic) command.getParams();
                    if (hotTopic == null || billBoard == null || hotTopic.getBillboard_id() != billBoard.getBillboard_id()) {
                        return super.onExecCommand(inquirer, playEntity, command);
                    }
                    // Matching is by hot id, and only the first match is handled before the loop
                    // breaks.
                    for (HotTopic tempTopic : billBoard.getHot_info_list()) {
                        if (tempTopic.getHot_id() == hotTopic.getHot_id()) {
                            // 命令携带视频列表时直接选中，否则请求刷新
                            if (hotTopic.getStreamBeanList() != null && hotTopic.getStreamBeanList().size() > 0) {
                                // When the command brings its own streams, the three topic-list
                                // positions are moved to the topic's index, streams is replaced
                                // and the first stream plays.
                                currentHotTopic = hotTopic;
                                hotTopicRecyclerView.scrollToPosition(billBoard.getHot_info_list().indexOf(tempTopic));
                                hotTopicRecyclerView.setCurrentFocusPosition(billBoard.getHot_info_list().indexOf(tempTopic));
                                hotTopicAdapter.setSelectedPosition(billBoard.getHot_info_list().indexOf(tempTopic));
                                streams.clear();
                                streams.addAll(hotTopic.getStreamBeanList());
                                hotTopicTracker.setStreams(hotTopic.getStreamBeanList());
                                onStreamSelected(hotTopic.getStreamBeanList().get(0), true, false, "click");

                                // The first stream becomes nextStream, so the scroll-idle listener
                                // targets it rather than an older neighbour.
                                nextStream = hotTopic.getStreamBeanList().get(0);
                            } else {
                                //刷新streams
                                pendingHotTopic = null;
                                // pendingHotTopic is cleared so the new-UI guard in showStreams
                                // does not drop this refreshOrdinal response. That response then
                                // replaces streams and selects its first item.
                                requestHotTopicsWithFlag(tempTopic.getHot_id(), billBoard.getBillboard_id(), RefreshType.refreshOrdinal, tempTopic.isTopTopic());
                            }
                            break;
                        }
                    }
                }

                if ((command instanceof PlayControlCommand) && command.getCommand() == 1015) {
                    // Codes 1015 and 1016 show and hide the hot indicator over the player.
                    if (hotIndicator.getVisibility() == View.GONE) {
                        hotIndicator.setVisibility(View.VISIBLE);
                    }
                }
                if ((command instanceof PlayControlCommand) && command.getCommand() == 1016) {
                    if (hotIndicator.getVisibility() == View.VISIBLE) {
                        hotIndicator.setVisibility(View.GONE);
                    }
                }
                // Every command is also passed on to the base listener, including the ones handled
                // above.
                return super.onExecCommand(inquirer, playEntity, command);
            }

            @Override
            public void onVideoCompleted(VideoStateInquirer inquirer, PlayEntity playEntity) {
                // Completion resets the reporter's skip type, because this move is automatic
                // rather than a user skip.
                HotTopicReporter.resetSkipType();
                // While videoCompleted is true, the next onTopReached skips its own neighbour
                // choice and clears the flag. It is reset here only after the last stream of the
                // last topic; for example, with 5 topics at index 4 and 3 streams at index 2 it
                // ends up false.
                videoCompleted = true;
                if (currentHotTopic != null && !CollectionUtils2.isEmpty(hotTopics) && currentStream != null && !CollectionUtils2.isEmpty(streams)) {
                    // 播放最后一个视频
                    if (hotTopics.indexOf(currentHotTopic) == hotTopics.size() - 1 && streams.indexOf(currentStream) == streams.size() - 1) {
                        videoCompleted = false;
                    }
                }
                // Always advances downward. findNextStream wraps to topic 0 after the last topic.
                nextStream = findNextStream(KeyEvent.KEYCODE_DPAD_DOWN);
                if (nextStream != null) {
                    postIndicatorUpdate(nextStream, 0);
                    mediaView.notifyEvent(new TypedEvent(10044));
                    // In full screen there is no cover scroll to drive the switch, so the next
                    // stream is played directly with clearFocus true.
                    if (mediaView.isFullScreen()) { // 全屏状态
                        VideoPreloader.notifyCover(KeyEvent.KEYCODE_DPAD_DOWN, currentStream,
                                nextStream,
                                mediaView, false);
                        HotTopicReporter.reportPlayerSelect(currentHotTopic);
                        onStreamSelected(nextStream, true, true, "forward");
                        scrollToStream(nextStream, false, false, true);
                    } else {
                        if (videoCoverRecyclerView.hasFocus()) {
                            HotTopicReporter.reportPlayerSelect(currentHotTopic);
                        }
                        // Outside full screen the cover list drives the switch. Autoplay and
                        // forward direction are set for the scroll callbacks, and scrollToStream
                        // with autoPlay true runs 100 ms later so the layout manager starts
                        // playback.
                        autoPlayEnabled = true;
                        playDirection = "forward";
                        if (videoCoverRecyclerView.hasFocus()) { // 焦点跟随下一条
                            // While the list scrolls, the root blocks descendant focus so nothing
                            // else grabs it. After 300 ms focus returns to nextStream's cover if
                            // it is still in streams.
                            rootLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                            videoCoverRecyclerView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    rootLayout.setDescendantFocusability(
                                            ViewGroup.FOCUS_AFTER_DESCENDANTS);
                                    int focusPosition = streams.indexOf(nextStream);
                                    if (focusPosition != -1) {
                                        videoCoverRecyclerView.setCurrentFocusPosition(focusPosition);
                                    }
                                    videoCoverRecyclerView.requestFocus();
                                }
                            }, 300);
                        }
                        // isSwitching makes the topic list swallow DPAD_RIGHT until onRenderStart
                        // clears it, or until scrollToStream finds no view to scroll to.
                        isSwitching = true;
                        videoCoverRecyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrollToStream(nextStream, true,
                                        videoCoverRecyclerView.hasFocus(), true);
                            }
                        }, 100);
                    }
                }

            }

            @Override
            public void onFullScreen(VideoStateInquirer inquirer, PlayEntity playEntity, boolean isFullScreen,
                                     int layoutDirection, boolean immersive,
                                     boolean isMobile) {
                // The hot indicator overlays the player, so its box mirrors the player's: the
                // whole parent in full screen, and 604x340dp at left 311dp and top topMargin
                // otherwise.
                super.onFullScreen(inquirer, playEntity, isFullScreen,
                        layoutDirection, immersive,
                        isMobile);
                hotIndicator.bringToFront();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) hotIndicator.getLayoutParams();
                if (isFullScreen) {
                    // Entering full screen tries a higher resolution for the stream stored in the
                    // play entity.
                    ResolutionSwitcher.tryUpgradeResolution(mediaView, PlayProgressHelper.instance.getStreamBean(playEntity));
                    // 进入全屏使用全部布局
                    layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                    layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    layoutParams.topMargin = 0;
                    layoutParams.leftMargin = 0;
                } else {
                    // Leaving full screen clears the source that onStreamSelected copies onto
                    // streams. loadMoreIfNeeded returns early in full screen, so it runs here for
                    // the stream that was playing.
                    fullScreenSource = "";
                    layoutParams.width = VUIUtils.dp2px(604);
                    layoutParams.height = VUIUtils.dp2px(340);
                    layoutParams.topMargin = topMargin;
                    layoutParams.leftMargin = VUIUtils.dp2px(311);
                    loadMoreIfNeeded(PlayProgressHelper.instance.getStreamBean(playEntity));
                }
                hotIndicator.setLayoutParams(layoutParams);
            }

            @Override
            public void onRenderStart(VideoStateInquirer inquirer, PlayEntity playEntity) {
                super.onRenderStart(inquirer, playEntity);
                // The player is released on its first frame whenever a SceneKeyHandler service
                // reports it is visible.
                SceneKeyHandler sceneKeyHandler = PluginServiceLocator.obtainService(SceneKeyHandler.class);
                if (sceneKeyHandler != null && sceneKeyHandler.isVisible()) {
                    if (mediaView != null) {
                        mediaView.release();
                    }
                }
                // The first rendered frame ends a switch and re-enables DPAD_RIGHT in the topic
                // list.
                isSwitching = false;
                // With the pre-render setting on, neighbour topics are warmed one second after
                // rendering starts.
                if (PluginSettings.inst().mSlideHotImagePreRender.enable()) {
                    rootLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            preloadHotImages();
                        }
                    }, 1000);
                }
            }
        };
        mediaView.registerVideoPlayListener(videoPlayListener);
        // Leaving full screen shows the feed header again. The click handlers hide it before
        // entering full screen.
        mediaView.setFullScreenChangeCallback(new IFullScreenChangeCallback() {
            @Override
            public void onExitFullScreen() {
                UIUtils.setViewVisibility(getFeedPresenter(), View.VISIBLE);
            }
        });
    }

    public void setupRecyclerViews() {
        // Each list gets false for all four edges in setFocusOut. The border listeners set in
        // setupListeners decide where focus moves between lists.
        billboardRecyclerView.setFocusOut(false, false, false, false);
        if(PluginSettings.inst().mEnableHotTopicNewUI.enable()){
            billboardRecyclerView.setPadding(VUIUtils.dp2px(27),0,0,0);
        }
        hotTopicRecyclerView.setFocusOut(false, false, false, false);
        fadingViewGroup.setShowEdges(false, true, false, true);
        fadingViewGroup.setFadeGradients(VUIUtils.dp2px(80.0F),
                null, null);
        hotTopicRecyclerView.setFadingViewGroup(fadingViewGroup, false, true,
                false, true);
        hotTopicRecyclerView.setMShakeLeftRightWhenReachBorder(false);

        videoCoverRecyclerView.setFocusOut(false, false, false, false);
        videoCoverRecyclerView.setFadingEdgeEnable(true);
        videoCoverRecyclerView.setFadingDirectionEnable(false, false, false, true);
        videoCoverRecyclerView.setFadingEdgeLength(VUIUtils.dp2px(80.0F));
        videoCoverRecyclerView.setNeedHelpFocus(true);
        videoCoverRecyclerView.setAutoFindFocusOutWindow(true);

        // Layout managers must exist before adapters are attached, and listeners come last because
        // they reference all three lists.
        setupLayoutManagers();
        setupAdapters();
        setupListeners();
    }

    public void setupLayoutManagers() {

        billboardLayoutManager = new TvLinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        // Item prefetch is disabled on all three managers.
        billboardLayoutManager.setItemPrefetchEnabled(false);
        billboardRecyclerView.setLayoutManager(billboardLayoutManager);
        billboardRecyclerView.setCurrentFocusPosition(0);

        hotTopicLayoutManager = new TvLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // SecondaryPageFragment subclasses get a different centring setup for topics, a 40dp
        // upward centre offset, and an 18dp cover top offset instead of 11dp.
        boolean isThirdPage = this instanceof SecondaryPageFragment;
        if (isThirdPage) {
            hotTopicLayoutManager.setFocusCenter(true, false);
            hotTopicLayoutManager.setCenterOffset(-(int) UIUtils.dip2Px(getActivity(), 40));
        } else {
            hotTopicLayoutManager.setFocusCenter(true, true);
        }
        hotTopicLayoutManager.setItemPrefetchEnabled(false);
        hotTopicRecyclerView.setLayoutManager(hotTopicLayoutManager);

        videoLayoutManager = new TvGridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL,
                false);
        videoLayoutManager.setAlignTop(true);
        videoLayoutManager.setItemPrefetchEnabled(false);
        // onTopReached and onBottomReached bracket a scroll of the cover list. The first pauses
        // and hides the player and picks nextStream, and the second plays it when the play-opt
        // setting is on or on a secondary page.
        videoLayoutManager.setEdgeCallback(new EdgeCallback() {
            @Override
            public void onTopReached() {
                // Full screen has its own switching through the key callback, so edge events are
                // ignored there.
                if (mediaView.isFullScreen()) {
                    return;
                }
                // skipFocusCallback is set by scrollToStream when a programmatic scroll changes
                // position. In that case the player keeps running instead of pausing.
                if (!skipFocusCallback) {
                    mediaView.pause();
                    mediaView.notifyEvent(new CommonLayerEvent(10096));
                    // Without the play-opt setting on a main page, the player is hidden and its
                    // background cleared. Otherwise it is moved up by a full screen height, and
                    // the scroll-idle listener resets the shift to 0 when play-opt is on.
                    if (!PluginSettings.inst().mHotTopicPlayOpt.enable()
                            && !(HotTopicSceneFragment.this instanceof SecondaryPageFragment)) {
                        mediaView.getLayerHostMediaLayout().setBackground(null);
                        UIUtils.setViewVisibility(mediaView, View.GONE);
                    } else {
                        mediaView.setTranslationY(-UIUtils.getScreenHeight(getApplicationContext()));
                    }
                }
                // After a completion the neighbour was already chosen, so this block is skipped
                // once and videoCompleted is cleared below.
                if (!videoCompleted) {
                    int nextStreamIndex;
                    // lastKeyCode is the last up/down key pressed in the cover list, and any other
                    // value counts as up. For example, focus at 2 with DOWN gives index 3; if
                    // streams holds 3 items that is out of range, and findNextStream moves into
                    // the next topic.
                    if (lastKeyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        nextStreamIndex = videoCoverRecyclerView.getCurrentFocusPosition() + 1;
                        playDirection = "forward";
                    } else {
                        playDirection = "backward";
                        nextStreamIndex = videoCoverRecyclerView.getCurrentFocusPosition() - 1;
                    }
                    nextStream = null;
                    if (nextStreamIndex >= 0 && nextStreamIndex < streams.size()) {
                        nextStream = streams.get(nextStreamIndex);
                    } else {
                        nextStream = findNextStream(lastKeyCode);
                    }
                    if (nextStream != null) {
                        // Both branches preset the blurred background and cover of nextStream, so
                        // the hidden player shows it before onBottomReached or the idle listener
                        // plays it.
                        if (lastKeyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                            postIndicatorUpdate(nextStream, 0);
                            mediaView.notifyEvent(new TypedEvent(10044));
                            ImageBackgroundHelper.setBlurBackground(nextStream,
                                    mediaView.getLayerHostMediaLayout());
                            VideoPreloader.notifyCover(KeyEvent.KEYCODE_DPAD_DOWN, currentStream,
                                    nextStream,
                                    mediaView, false);
                        } else {
                            postIndicatorUpdate(nextStream, 1);
                            mediaView.notifyEvent(new TypedEvent(10043));
                            ImageBackgroundHelper.setBlurBackground(nextStream,
                                    mediaView.getLayerHostMediaLayout());
                            VideoPreloader.notifyCover(KeyEvent.KEYCODE_DPAD_UP, currentStream,
                                    nextStream, mediaView, false);
                        }
                    }
                }
                videoCompleted = false;
            }

            @Override
            public void onBottomReached() {
                // Below API 18 (JELLY_BEAN_MR2) the stream under the focus position is selected
                // directly. If the position is past the list, findNextStream supplies one, and a
                // null result stops onStreamSelected early.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    int focusPosition = videoCoverRecyclerView.getCurrentFocusPosition();
                    if (focusPosition < streams.size()) {
                        onStreamSelected(streams.get(focusPosition), false, autoPlayEnabled,
                                playDirection);
                    } else {
                        nextStream = findNextStream(lastKeyCode);
                        if (lastKeyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                            onStreamSelected(nextStream, false, false, "forward");
                        } else {
                            onStreamSelected(nextStream, false, false, "backward");
                        }
                    }
                } else {
                    // On API 18 and above, playback starts here only with play-opt or on a
                    // secondary page, and never in full screen; otherwise the scroll-idle listener
                    // starts it. skipFocusCallback is consumed here whenever this branch runs.
                    if ((PluginSettings.inst().mHotTopicPlayOpt.enable() || HotTopicSceneFragment.this instanceof SecondaryPageFragment) && nextStream != null && !mediaView.isFullScreen()) {
                        if (!skipFocusCallback) {
                            onStreamSelected(nextStream, false, autoPlayEnabled, playDirection);
                        }
                        skipFocusCallback = false;
                    }
                }
            }
        });
        // Secondary pages get an 18dp cover top offset, and main pages get the 11dp gridSpacing.
        if (isThirdPage) {
            videoLayoutManager.setTopOffset(VUIUtils.dp2px(18));
        } else {
            videoLayoutManager.setTopOffset(gridSpacing);
        }
        videoCoverRecyclerView.setLayoutManager(videoLayoutManager);
    }

    void postIndicatorUpdate(StreamBean streamBean, int direction) {
        // Posted to the main handler, so the indicator update runs after the current key or
        // callback has finished.
        GlobalHandler.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                hotTopicTracker.updateIndicator(streamBean, direction);
            }
        });
    }

    public void setupAdapters() {
        // Billboard focus from the adapter and selection from the list both call
        // onBillboardSelected, so a billboard may be handled twice for one move.
        billboardAdapter = new BillboardAdapter(getActivity(), category, new BillboardAdapter.OnItemFocusListener() {
            @Override
            public void onItemFocus(int position) {
                onBillboardSelected(position);
            }
        }, uiConf);
        billboardRecyclerView.setAdapter(billboardAdapter);

        // The adapter class follows the new-UI setting. Both variants are used through the
        // BillBoardTabPresenter type.
        if (PluginSettings.inst().mEnableHotTopicNewUI.enable()) {
            hotTopicAdapter = new HotTopicAdapter2(getActivity(), category, uiConf);
        } else {
            hotTopicAdapter = new HotTopicAdapter(getActivity(), category, uiConf);
        }
        hotTopicAdapter.setSelectListener(new HotTopicClickListener() {
            @Override
            public void onTopicFocused(int position, HotTopic topic) {
                // Under the new UI, merely focusing a topic loads it after the debounce. The old
                // UI loads only on click, through selectHotTopic.
                if (PluginSettings.inst().mEnableHotTopicNewUI.enable()) {
                    pendingPosition = position;
                    handler.removeMessages(refreshMessageId);
                    handler.sendEmptyMessageDelayed(refreshMessageId, refreshDelay);
                }
                if (topic != null) {
                    HotTopicReporter.reportHotEventFocus(topic, false);
                }
            }
        });
        hotTopicRecyclerView.setAdapter((RecyclerView.Adapter) hotTopicAdapter);

        videoCoverAdapter = new StreamBeanAdapter(getActivity(), uiConf);
        // The adapter's own load-more callback does nothing. More covers come from
        // appendNextTopicStreams and findNextStream instead.
        videoCoverAdapter.setHasMore(true);
        videoCoverAdapter.setLoadBeforeCount(2);
        videoCoverAdapter.usePageLoadmoreStratagy2 = true;
        videoCoverAdapter.setLoadMoreListener(hasMore -> {
            //do nothing
        });
        videoCoverAdapter.setFocusListener(new HotTopicLoadMoreListener() {
            @Override
            public void onFocusChanged(boolean canLoad) {
                // Focus is reported for the current topic only when the adapter passes canLoad as
                // true.
                if (canLoad) {
                    HotTopicReporter.reportPlayerFocus(currentHotTopic);
                }
            }
        });
        videoCoverRecyclerView.setAdapter(videoCoverAdapter);
    }

    protected void setupListeners() {
        billboardRecyclerView.setShakeWhenReachBorder(true);
        // Billboard borders act only while the strip is focusable. UP goes to the content view and
        // DOWN to the topic list, and true is returned even when the target is missing, so focus
        // stays put.
        billboardRecyclerView.setOnBorderListener(new CommonRecyclerView.BorderListener() {
            @Override
            public boolean onBorderReached(KeyEvent event, int direction, View borderOwner,
                                           RecyclerView recyclerView) {
                if (billboardRecyclerView.isFocusable()) {
                    if (direction == View.FOCUS_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
                        View contentView = getContentView();
                        if (contentView != null) {
                            return contentView.requestFocus();
                        }
                        return true;
                    } else if (direction == View.FOCUS_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (hotTopicRecyclerView != null) {
                            return hotTopicRecyclerView.requestFocus();
                        }
                        return true;
                    }
                }

                return false;
            }
        });
        billboardRecyclerView.setOnItemListener(new CommonRecyclerView.IOnItemListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View view, int position) {
            }

            @Override
            public void onItemSelected(RecyclerView recyclerView, View view, int position) {
                onBillboardSelected(position);
            }

            @Override
            public void onItemPreSelected(RecyclerView recyclerView, View view, int position) {
            }
        });

        hotTopicRecyclerView.setOnDispatchKeyEvent(new CommonRecyclerView.OnDispatchKeyEvent() {

            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                // Up and down key-downs block the billboard and cover lists, so focus moves only
                // between topics. Any other key, or a key-up, reopens them; the billboards reopen
                // only when the strip itself is focusable.
                if (event.getKeyCode() != KeyEvent.KEYCODE_DPAD_UP
                        && event.getKeyCode() != KeyEvent.KEYCODE_DPAD_DOWN
                        || event.getAction() != KeyEvent.ACTION_DOWN) {
                    if (billboardRecyclerView.isFocusable()) {
                        billboardRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                    } else {
                        billboardRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                    }
                    videoCoverRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                } else {
                    HotTopicReporter.markActiveSkip();
                    billboardRecyclerView.setDescendantFocusability(
                            ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                    videoCoverRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                }
                // RIGHT is swallowed while a playing video has 2 seconds or less left, for example
                // duration 60000 ms and position 58500 ms leaves 1500 ms. It is also swallowed
                // while the covers are scrolling or a switch is in progress.
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    if (mediaView != null && mediaView.isPlaying() && (mediaView.getDuration() - mediaView.getCurrentPosition() <= 2 * 1000)) {
                        return true;
                    }
                    if (videoCoverRecyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE || isSwitching) {
                        return true;
                    }
                }
                return false;
            }
        });
        hotTopicRecyclerView.setOnBorderListener(new CommonRecyclerView.BorderListener() {
            @Override
            public boolean onBorderReached(KeyEvent event, int direction, View borderOwner,
                                           RecyclerView recyclerView) {
                // Topic list UP goes to the billboards when they are focusable, otherwise to the
                // content view. RIGHT goes to the covers, and both directions reopen the lists
                // before moving.
                if (direction == View.FOCUS_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (billboardRecyclerView.isFocusable()) {
                        billboardRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                    } else {
                        billboardRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                    }
                    videoCoverRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                    if (billboardRecyclerView != null && billboardRecyclerView.isFocusable()) {
                        return billboardRecyclerView.requestFocus();
                    } else {
                        return getContentView().requestFocus();
                    }
                } else if (direction == View.FOCUS_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (billboardRecyclerView.isFocusable()) {
                        billboardRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                    } else {
                        billboardRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                    }
                    videoCoverRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                    if (videoCoverRecyclerView != null) {
                        return videoCoverRecyclerView.requestFocus();
                    }
                    return true;
                }
                return false;
            }
        });
        hotTopicRecyclerView.setOnItemListener(new CommonRecyclerView.IOnItemListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int pos) {
                // In the old UI a click selects the topic. In the new UI the topic was already
                // loaded by focus, so a click enters full screen with the hot_event source and
                // remembers the row so Back can return to it.
                if (!PluginSettings.inst().mEnableHotTopicNewUI.enable()) {
                    selectHotTopic(pos);
                } else {
                    // A released player cannot enter full screen, so the click is ignored.
                    if (mediaView.isReleased()) {
                        return;
                    }
                    hotTopicFullScreen = true;
                    hotTopicItemView = itemView;
                    UIUtils.setViewVisibility(getFeedPresenter(), View.GONE);
                    setFullScreenSource(hotEventSource);
                    mediaView.enterFullScreen();
                }
            }

            @Override
            public void onItemSelected(RecyclerView recyclerView, View view, int position) {
            }

            @Override
            public void onItemPreSelected(RecyclerView recyclerView, View view, int position) {
            }
        });
        hotTopicRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }
        });
        hotTopicRecyclerView.getViewTreeObserver().addOnDrawListener(new ViewTreeObserver.OnDrawListener() {
            @Override
            public void onDraw() {
                // The superclass's flushCache runs on each draw pass of the topic list, so it
                // needs to stay cheap.
                HotTopicSceneFragment.super.flushCache();
            }
        });

        videoCoverRecyclerView.setOnBorderListener(new CommonRecyclerView.BorderListener() {
            @Override
            public boolean onBorderReached(KeyEvent event, int direction, View borderOwner, RecyclerView recyclerView) {
                // LEFT from the covers always goes to the topic list.
                if (direction == View.FOCUS_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (hotTopicRecyclerView != null) {
                        return hotTopicRecyclerView.requestFocus();
                    } else {
                        return true;
                    }
                }
                return false;
            }
        });
        videoCoverRecyclerView.setOnDispatchKeyEvent(new CommonRecyclerView.OnDispatchKeyEvent() {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                // Every key in the cover list resets skipFocusCallback, so user-driven scrolls
                // fire their edge and idle callbacks.
                skipFocusCallback = false;
                if (event.getAction() == KeyEvent.ACTION_DOWN && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP)) {
                    HotTopicReporter.markActiveSkip();
                    // The direction, manual mode and lastKeyCode recorded here are read later by
                    // onTopReached and the idle listener.
                    playDirection = event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN ? "forward" : "backward";
                    autoPlayEnabled = false;
                    lastKeyCode = event.getKeyCode();
                    HotTopicReporter.reportPlayerSelect(currentHotTopic);
                    // At either end of the list, findNextStream runs before the list moves, so the
                    // neighbouring topic's streams are spliced in first. For example, with 4
                    // covers and focus on 3, DOWN appends the next topic's covers.
                    if ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN && videoCoverRecyclerView.getCurrentFocusPosition() == streams.size() - 1)
                            || (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP && videoCoverRecyclerView.getCurrentFocusPosition() == 0)) {
                        StreamBean nextStream = findNextStream(event.getKeyCode());
                        // For UP with a result, focus is requested on the covers again after 50
                        // ms. The key is still left unconsumed.
                        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP && nextStream != null) {
                            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                                videoCoverRecyclerView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        videoCoverRecyclerView.requestFocus();
                                    }
                                }, 50);
                            }
                            return false;
                        }
                    }

                }
                // UP on the first stream of the billboard's first topic leaves the covers for the
                // billboards when they are focusable, otherwise for the content view. Any other UP
                // sets needSelectHotTopic, so onStreamSelected sends the topic-change events.
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                    if (billBoard != null && billBoard.getHot_info_list() != null
                            && billBoard.getHot_info_list().indexOf(currentHotTopic) == 0
                            && currentHotTopic != null
                            && currentHotTopic.getStreamBeanList() != null
                            && currentHotTopic.getStreamBeanList().indexOf(currentStream) == 0) {
                        if (billboardRecyclerView.isFocusable()) {
                            return billboardRecyclerView.requestFocus();
                        }
                        View contentView = getContentView();
                        if (contentView != null) {
                            return contentView.requestFocus();
                        }
                    } else {
                        needSelectHotTopic = true;
                    }
                }
                return false;
            }
        });
        videoCoverRecyclerView.setOnItemListener(new CommonRecyclerView.IOnItemListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View view, int position) {
                // A click opens full screen with the video_player source, unless the player was
                // released.
                if (mediaView.isReleased()) {
                    return;
                }
                HotTopicReporter.reportPlayerClick(currentHotTopic);
                UIUtils.setViewVisibility(getFeedPresenter(), View.GONE);
                setFullScreenSource(videoPlayerSource);
                mediaView.enterFullScreen();
            }

            @Override
            public void onItemSelected(RecyclerView recyclerView, View view, int position) {
            }

            @Override
            public void onItemPreSelected(RecyclerView recyclerView, View view, int position) {
            }
        });
        videoCoverRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // On idle with play-opt, the player is moved back on screen, because playback was
                // already started by onBottomReached. Otherwise nextStream is played here unless
                // skipFocusCallback was set, and the list then snaps to nextStream's index if it
                // is in streams.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (PluginSettings.inst().mHotTopicPlayOpt.enable()) {
                        mediaView.setTranslationY(0);
                    } else {
                        if (nextStream != null) {
                            if (!skipFocusCallback) {
                                onStreamSelected(nextStream, false, autoPlayEnabled, playDirection);
                            }
                            skipFocusCallback = false;
                        }
                    }
                    if (streams.contains(nextStream)) {
                        videoCoverRecyclerView.scrollToPosition(
                                streams.indexOf(nextStream));
                    }
                }
            }
        });
    }

    protected void setFullScreenSource(String hotTopicSceneEnterFullScreenSource) {
        // The source is written onto the StreamBean in the current PlayEntity bundle and into
        // fullScreenSource. onStreamSelected copies that field onto later streams until
        // onFullScreen clears it on exit.
        if (this.mediaView == null) {
            return;
        }
        PlayEntity playEntity = mediaView.getPlayEntity();
        if (playEntity != null) {
            Bundle bundle = playEntity.getBundle();
            if (bundle != null) {
                Object streamSerializable = bundle.getSerializable("streamBean");
                if (streamSerializable instanceof StreamBean) {
                    ((StreamBean) streamSerializable).businessModel.hotTopicSceneEnterFullScreenSource = hotTopicSceneEnterFullScreenSource;
                }
            }
        }
        fullScreenSource = hotTopicSceneEnterFullScreenSource;
    }

    protected void selectHotTopic(int position) {
        // Selecting the current topic again does nothing. Under the new UI the choice is recorded
        // as pendingHotTopic, so showStreams drops responses for other topics.
        if (hotTopics != null && position >= 0 && position < hotTopics.size() && currentHotTopic != null) {
            if (hotTopics.get(position).getHot_id() == currentHotTopic.getHot_id()) {
                return;
            }
            if (PluginSettings.inst().mEnableHotTopicNewUI.enable()) {
                pendingHotTopic = hotTopics.get(position);
            }
        }
        // Pinned top topics and ordinary topics are reported with different click events.
        if (hotTopics.get(position).isTopTopic()) {
            HotTopicReporter.reportHotEventTopClick(hotTopics.get(position));
        } else {
            HotTopicReporter.reportHotEventClick(hotTopics.get(position));
        }
        // nextStream is cleared so the scroll-idle listener does not replay a stream from the
        // topic being left.
        nextStream = null;
        if (hotTopics.get(position) == null || hotTopics.get(position).getStreamBeanList() == null
                || hotTopics.get(position).getStreamBeanList().size() <= 0) {
            // A topic without streams becomes current and is fetched with refreshOrdinal.
            // showStreams, or onCategoryLoaded when the fetch is empty, then fills the covers and
            // plays.
            if (hotTopics.get(position) != null) { // 请求该热点的视频列表
                currentHotTopic = hotTopics.get(position);
                requestHotTopicsWithFlag(hotTopics.get(position).getHot_id(),
                        billBoard.getBillboard_id(),
                        RefreshType.refreshOrdinal, hotTopics.get(position).isTopTopic());
            }
            return;
        }

        // The adapter receives the topic's own list, while streams is rebuilt as a separate list
        // of the same items, so later splicing into streams changes only the adapter through
        // addStreams.
        streams.clear();
        videoCoverAdapter.setStreams(hotTopics.get(position).getStreamBeanList());
        videoCoverRecyclerView.scrollToPosition(0);
        videoCoverRecyclerView.setCurrentFocusPosition(0);
        streams.clear();
        streams.addAll(hotTopics.get(position).getStreamBeanList());
        autoPlayEnabled = false;
        mediaView.notifyEvent(new CommonLayerEvent(10096));
        // These checks use currentHotTopic before onStreamSelected changes it. For example,
        // current index 2 and position 3 send event 10128 with DPAD_DOWN; a jump further than one
        // topic sends neither event.
        if (position == hotTopics.indexOf(currentHotTopic) + 1) { // 下一个
            mediaView.notifyEvent(new IntValueEvent(10128, KeyEvent.KEYCODE_DPAD_DOWN));
        } else if (position == hotTopics.indexOf(currentHotTopic) - 1) { // 上一个
            mediaView.notifyEvent(new IntValueEvent(10128, KeyEvent.KEYCODE_DPAD_UP));
        }
        // The topic's first stream is selected without autoplay. The topic list itself is moved by
        // the topic-sync steps inside onStreamSelected.
        onStreamSelected(hotTopics.get(position).getStreamBeanList().get(0), false, false, "forward");
    }

    // append Stream List
    public void appendNextTopicStreams() {
        // Called when the selected cover is the adapter's last item. It appends the next topic's
        // streams to streams and the adapter, or fetches them with loadMoreOrdinal so showStreams
        // appends them on arrival.
        if (null == currentHotTopic || hotTopics == null) {
            return;
        }
        int index = hotTopics.indexOf(currentHotTopic);
        int nextTopicIndex = index + 1;
        if (index >= 0 && nextTopicIndex < hotTopics.size() && hotTopics.get(nextTopicIndex) != null) {
            if (hotTopics.get(nextTopicIndex).getStreamBeanList() != null
                    && hotTopics.get(nextTopicIndex).getStreamBeanList().size() > 0) {
                streams.addAll(hotTopics.get(nextTopicIndex).getStreamBeanList());
                videoCoverAdapter.addStreams(hotTopics.get(nextTopicIndex).getStreamBeanList(), false);
            } else {
                requestHotTopicsWithFlag(hotTopics.get(nextTopicIndex).getHot_id(), billBoard.getBillboard_id(),
                        RefreshType.loadMoreOrdinal, hotTopics.get(nextTopicIndex).isTopTopic());
            }
        }
    }

    // find next stream; 匹配顺序; 当前列表判定-> 整体索引判定
    protected StreamBean findNextStream(int direct) {
        // Resolves the neighbour of currentStream for DPAD_UP or DPAD_DOWN only; other keys return
        // null. As side effects it moves the topic selection and grows streams ahead of time. Null
        // also comes back when currentStream is not in streams, or when the neighbour's topic must
        // first be fetched.
        StreamBean nextStreamBean = null;
        if (streams == null || streams.size() == 0) {
            return nextStreamBean;
        }
        if (direct != KeyEvent.KEYCODE_DPAD_UP
                && direct != KeyEvent.KEYCODE_DPAD_DOWN) {
            return nextStreamBean;
        }
        int currentIndex = streams.indexOf(currentStream);
        if (currentIndex == -1) { // 当前节目不存在于集合中 丢弃本次请求;
            return nextStreamBean;
        }
        int compareIndex = currentIndex;
        switch (direct) {
            case KeyEvent.KEYCODE_DPAD_UP:
                compareIndex -= 1;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                compareIndex += 1;
                break;
        }
        /*
         * 当前列表匹配成功下一个在当前列表的StreamBean
         */
        if (compareIndex >= 0 && compareIndex < streams.size()) {
            // Inside the list the neighbour may still belong to another topic, because topics are
            // spliced together. In that case the topic selection moves one step in the same
            // direction; for example, topic 3's last stream followed by topic 4's first with DOWN
            // selects topic 4.
            nextStreamBean = streams.get(compareIndex);
            if (nextStreamBean.getHot_info().getHot_id() != currentHotTopic.getHot_id()) {
                int currentTopicIndex =
                        direct == KeyEvent.KEYCODE_DPAD_UP ? hotTopics.indexOf(
                                currentHotTopic) - 1 : hotTopics.indexOf(currentHotTopic) + 1;
                if (currentTopicIndex >= 0 && currentTopicIndex < hotTopics.size()) {
                    // 更新currentHotTopic;
                    if (PluginSettings.inst().mEnableHotTopicNewUI.enable()) {
                        selectTopic(hotTopics.get(currentTopicIndex), true);
                    } else {
                        selectTopic(hotTopics.get(currentTopicIndex), false);
                    }
                    hotTopicRecyclerView.setCurrentFocusPosition(currentTopicIndex);
                }
            } else { // 设置相邻集合;
                // The neighbour is in the same topic, so the adjacent topic's streams are prepared
                // at the boundary.
                int nextStreamCurrentTopicIndex = hotTopics.indexOf(currentHotTopic);
                if (direct == KeyEvent.KEYCODE_DPAD_UP
                        && currentIndex == 0) { // 当前在第一个时检测上一个关联列表
                    nextStreamCurrentTopicIndex = nextStreamCurrentTopicIndex - 1;
                    if (nextStreamCurrentTopicIndex >= 0 && nextStreamCurrentTopicIndex < hotTopics.size() &&
                            hotTopics.get(nextStreamCurrentTopicIndex).getStreamBeanList() != null
                            && hotTopics.get(nextStreamCurrentTopicIndex).getStreamBeanList().size() > 0) {
                        streams.addAll(0,
                                hotTopics.get(nextStreamCurrentTopicIndex).getStreamBeanList());
                        videoCoverAdapter.addStreams(
                                hotTopics.get(nextStreamCurrentTopicIndex).getStreamBeanList(), true);
                    } else if (nextStreamCurrentTopicIndex >= 0
                            && nextStreamCurrentTopicIndex < hotTopics.size()
                            && ((hotTopics.get(nextStreamCurrentTopicIndex).getStreamBeanList() == null)
                            || (hotTopics.get(nextStreamCurrentTopicIndex).getStreamBeanList().size() == 0))) {
                        // reload
                        requestHotTopicsWithFlag(
                                hotTopics.get(nextStreamCurrentTopicIndex).getHot_id(),
                                billBoard.getBillboard_id(), RefreshType.loadMoreFrontOrdinal,
                                hotTopics.get(nextStreamCurrentTopicIndex).isTopTopic());
                    }
                } else if (direct == KeyEvent.KEYCODE_DPAD_DOWN
                        && currentIndex == streams.size() - 2) { // 当前为倒数第二个时准备下一个关联列表
                    // Moving down onto the last stream appends the next topic's streams now, or
                    // requests them with loadMoreOrdinal. For example, with 5 covers and current
                    // at 3, DOWN onto 4 appends the next topic.
                    nextStreamCurrentTopicIndex = nextStreamCurrentTopicIndex + 1;
                    if (nextStreamCurrentTopicIndex < hotTopics.size() &&
                            hotTopics.get(nextStreamCurrentTopicIndex).getStreamBeanList() != null
                            && hotTopics.get(nextStreamCurrentTopicIndex).getStreamBeanList().size() > 0) {
                        streams.addAll(hotTopics.get(nextStreamCurrentTopicIndex).getStreamBeanList());
                        videoCoverAdapter.addStreams(
                                hotTopics.get(nextStreamCurrentTopicIndex).getStreamBeanList(), false);
                    } else if (nextStreamCurrentTopicIndex < hotTopics.size()
                            && (hotTopics.get(nextStreamCurrentTopicIndex).getStreamBeanList() == null
                            || hotTopics.get(nextStreamCurrentTopicIndex).getStreamBeanList().size() == 0)) {
                        requestHotTopicsWithFlag(
                                hotTopics.get(nextStreamCurrentTopicIndex).getHot_id(),
                                billBoard.getBillboard_id(), RefreshType.loadMoreOrdinal,
                                hotTopics.get(nextStreamCurrentTopicIndex).isTopTopic());
                    }
                }
            }
        } else { // 上/下 一个关联节目为空 -> 请求后续， 播放新关联节目第一个视频;
            if (compareIndex < 0) { // 播放上一个Hot关联的最后一个;-- 列表中可能是前一个, 也可能时新的Hot列表;
                // Above the first stream, the previous topic's streams are prepended when they are
                // loaded, and its last stream is returned.
                int preHotTopicIndex = hotTopics.indexOf(currentHotTopic) - 1;
                if (preHotTopicIndex >= 0 && preHotTopicIndex < hotTopics.size()) {
                    if (hotTopics.get(preHotTopicIndex) != null && hotTopics.get(preHotTopicIndex).getStreamBeanList() != null
                            && hotTopics.get(preHotTopicIndex).getStreamBeanList().size() > 0) {
                        streams.addAll(0, hotTopics.get(preHotTopicIndex).getStreamBeanList());
                        videoCoverAdapter.addStreams(hotTopics.get(preHotTopicIndex).getStreamBeanList(), true);
                        // 修正头部focus错位问题
                        if (hotTopicRecyclerView.getCurrentFocusPosition() == preHotTopicIndex + 1
                                || hotTopicRecyclerView.getCurrentFocusPosition() == preHotTopicIndex - 1) {
                            // For example, with the previous topic at 2 and focus at 3, the focus
                            // position becomes 2.
                            hotTopicRecyclerView.setCurrentFocusPosition(hotTopicRecyclerView.getCurrentFocusPosition() - 1);
                        }
                        // The previous topic's last stream is the item just above the old first,
                        // and it is the return value.
                        StreamBean nextStream = hotTopics.get(preHotTopicIndex).getStreamBeanList().get(hotTopics.get(preHotTopicIndex).getStreamBeanList().size() - 1);
                        // When that topic has a single stream, or the new UI is on, the other
                        // lists are blocked and playAndFocusStream plays it with autoplay 150 ms
                        // later.
                        if (hotTopics.get(preHotTopicIndex).getStreamBeanList().size() == 1 || PluginSettings.inst().mEnableHotTopicNewUI.enable()) {
                            billboardRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                            hotTopicRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                            videoCoverRecyclerView.postDelayed(() -> playAndFocusStream(nextStream), 150);
                        }
                        // Prepending changes neighbours, so the pre and next links are rebuilt
                        // over the whole list.
                        linkStreamSiblings(streams);
                        return nextStream;
                    } else if (hotTopics.get(preHotTopicIndex) != null) {
                        // Without loaded streams, the previous topic is fetched with
                        // loadMoreFrontOrdinal and null is returned. showStreams prepends the
                        // result and makes its last item nextStream, and needSelectHotTopic lets
                        // onStreamSelected send the topic-change events.
                        needSelectHotTopic = true;
                        requestHotTopicsWithFlag(hotTopics.get(preHotTopicIndex).getHot_id(), billBoard.getBillboard_id()
                                , RefreshType.loadMoreFrontOrdinal, hotTopics.get(preHotTopicIndex).isTopTopic());
                    }
                }
            } else if (compareIndex >= streams.size()) { // 播放下一个关联的第一个;
                // Below the last stream, the next topic's streams are appended when loaded, the
                // topic selection moves to it, and its first stream is returned and linked after
                // currentStream.
                int nextHotTopicIndex = hotTopics.indexOf(currentHotTopic) + 1;
                if (nextHotTopicIndex < hotTopics.size()) {
                    if (hotTopics.get(nextHotTopicIndex) != null && hotTopics.get(nextHotTopicIndex).getStreamBeanList() != null
                            && hotTopics.get(nextHotTopicIndex).getStreamBeanList().size() > 0) {
                        streams.addAll(hotTopics.get(nextHotTopicIndex).getStreamBeanList());
                        videoCoverAdapter.addStreams(hotTopics.get(nextHotTopicIndex).getStreamBeanList(), false);
                        selectTopic(hotTopics.get(nextHotTopicIndex), false);
                        hotTopicRecyclerView.setCurrentFocusPosition(nextHotTopicIndex);
                        nextStreamBean = hotTopics.get(nextHotTopicIndex).getStreamBeanList().get(0);
                        currentStream.setNextStreamBean(nextStreamBean);
                    } else if (hotTopics.get(nextHotTopicIndex) != null) {
                        // An unloaded next topic is fetched with loadMoreAndPlayOrdinal.
                        // showStreams appends it and plays its first stream, keeping full screen
                        // if the player is in it.
                        requestHotTopicsWithFlag(hotTopics.get(nextHotTopicIndex).getHot_id(), billBoard.getBillboard_id()
                                , RefreshType.loadMoreAndPlayOrdinal, hotTopics.get(nextHotTopicIndex).isTopTopic());
                    }
                } else {
                    // 重头播放；需要考虑索引0为新数据时的情形;
                    if (hotTopics.get(0) != null && hotTopics.get(0).getStreamBeanList() != null
                            && hotTopics.get(0).getStreamBeanList().size() > 0) {
                        // Past the last topic playback wraps to topic 0. Streams and the adapter
                        // are replaced, the player is released, and the first stream plays in a
                        // post once the list has laid out; for example, 5 topics at index 4 moving
                        // down lead to topic 0, stream 0.
                        selectTopic(hotTopics.get(0), false);
                        hotTopicRecyclerView.setCurrentFocusPosition(0);
                        hotTopicRecyclerView.scrollToPosition(0);
                        streams.clear();
                        streams.addAll(hotTopics.get(0).getStreamBeanList());
                        nextStreamBean = hotTopics.get(0).getStreamBeanList().get(0);
                        // Descendant focus stays blocked on the root until the post restores it
                        // and focuses cover 0.
                        rootLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                        videoCoverAdapter.setStreams(hotTopics.get(0).getStreamBeanList());
                        mediaView.release();
                        videoCoverRecyclerView.scrollToPosition(0);

                        final StreamBean streamBeanSaved = nextStreamBean;
                        videoCoverRecyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                rootLayout.setDescendantFocusability(
                                        ViewGroup.FOCUS_AFTER_DESCENDANTS);
                                videoCoverRecyclerView.setCurrentFocusPosition(0);
                                videoCoverRecyclerView.requestFocus();
                                // The autoPlay argument takes the player's full-screen state, so a
                                // wrap in full screen keeps playing while a wrap in the list only
                                // loads.
                                onStreamSelected(streamBeanSaved, mediaView.isFullScreen(),
                                        autoPlayEnabled, "forward");
                            }
                        });
                        currentStream.setNextStreamBean(nextStreamBean);
                    } else if (hotTopics != null && hotTopics.size() > 0 && hotTopics.get(0) != null) {
                        // If topic 0 has no streams yet, it is requested with loadMoreOrdinal and
                        // null is returned.
                        requestHotTopicsWithFlag(hotTopics.get(0).getHot_id(), billBoard.getBillboard_id()
                                , RefreshType.loadMoreOrdinal, hotTopics.get(0).isTopTopic());
                    }
                }
            }
        }
        return nextStreamBean;
    }

    private void playAndFocusStream(StreamBean stream) {
        // Counterpart of the focus block set before the 150 ms delay in findNextStream. It reopens
        // the lists and then scrolls with autoPlay and playWhenReady both true.
        videoCoverRecyclerView.requestFocus();
        if (billboardRecyclerView.isFocusable()) {
            billboardRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        } else {
            billboardRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        }
        hotTopicRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        scrollToStream(stream, true, true, true);
    }

    protected void selectTopic(HotTopic hotTopic, Boolean needScroll) {
        if (hotTopics == null) {
            return;
        }
        // Makes hotTopic current and pushes its streams to the indicator layer and tracker at
        // once. Scrolling the topic list and moving the highlight happen in later posts; an
        // unknown topic gives position -1.
        final int position = hotTopics.indexOf(hotTopic);
        currentHotTopic = hotTopic;
        if (currentHotTopic != null) {
            updateHotIndicator(currentHotTopic.getStreamBeanList());
            hotTopicTracker.setStreams(currentHotTopic.getStreamBeanList());
        }
        // The list scrolls in full screen, when needScroll is set, or in the old UI when focus
        // sits on a row next to the target.
        if (mediaView.isFullScreen() || needScroll ||
                (!PluginSettings.inst().mEnableHotTopicNewUI.enable() && (hotTopicRecyclerView.getCurrentFocusPosition() == position + 1
                        || hotTopicRecyclerView.getCurrentFocusPosition() == position - 1))) {
            // An item that is not laid out is scrolled to first, so the post can find and centre
            // its view.
            if (hotTopicLayoutManager.findViewByPosition(position) == null) {
                hotTopicLayoutManager.scrollToPosition(position);
            }
            hotTopicRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    View view = hotTopicLayoutManager.findViewByPosition(position);
                    // lastFocusedView skips centring the same row view twice in a row.
                    if (lastFocusedView == null || (lastFocusedView != view)) {
                        if (view != null) {
                            hotTopicLayoutManager.scrollToCenter(hotTopicRecyclerView, view, false, false, false);
                            hotTopicRecyclerView.post(() -> postVideoFocus());
                            lastFocusedView = view;
                        }
                    }
                    // The billboards are made unfocusable during centring. Two posts later they
                    // are restored from the billboard count (one billboard stays unfocusable) and
                    // the root's descendant focus is reopened.
                    billboardRecyclerView.setFocusable(false);
                }

                private void postVideoFocus() {
                    videoCoverRecyclerView.post(() -> restoreFocusability());
                }

                private void restoreFocusability() {
                    if (billBoards.size() == 1) {
                        billboardRecyclerView.setFocusable(false);
                    } else {
                        billboardRecyclerView.setFocusable(true);
                    }
                    rootLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                }
            });
        }

        // The adapter highlight moves 50 ms later, after the scroll posts above.
        hotTopicRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                hotTopicAdapter.setSelectedPosition(position);
            }
        }, 50);
    }

    // 移动到目标StreamBean并延迟播放
    protected boolean scrollToStream(StreamBean streamBean, final boolean autoPlay, final boolean playWhenReady,
                                     final boolean clearFocus) {
        // Scrolls the covers to streamBean and lets the layout manager settle on it. It returns
        // true when the target differs from the list's focus position, and callers store that in
        // skipFocusCallback.
        if (streams == null) {
            return false;
        }
        boolean skip = false;
        final int focusPosition = streams.indexOf(streamBean);
        if (videoLayoutManager.findViewByPosition(focusPosition) == null) {
            // A target that is not laid out is scrolled to one row above itself, or to 0 for
            // positions 0 and -1. For example, target 4 scrolls to 3, then the post aligns 4.
            videoCoverRecyclerView.scrollToPosition(
                    focusPosition <= 0 ? 0 : focusPosition - 1);
        }
        if (focusPosition != videoCoverRecyclerView.getCurrentFocusPosition()) {
            skip = true;
        }
        videoCoverRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (clearFocus) {
                    // clearFocus resets the manager's focused position to -1 before aligning.
                    videoLayoutManager.setFocusedPosition(-1);
                }
                final View view = videoLayoutManager.findViewByPosition(focusPosition);
                if (view != null) {
                    videoLayoutManager.postScrollToChild(videoCoverRecyclerView,
                            view, autoPlay,
                            playWhenReady);
                } else {
                    // With no view to scroll to, no callback will end the switch, so isSwitching
                    // is cleared here.
                    isSwitching = false;
                }

                // The list's focus position is set even when the target is -1.
                videoCoverRecyclerView.setCurrentFocusPosition(focusPosition);
            }
        });
        return skip;
    }

    // 请求榜单数据
    protected void requestHotTopics(long billboardId, long hotTopicId) {
        // Full billboard load for the category. The presenter answers through showBillBoards,
        // onDataEmpty or onRecordReceived.
        presenter.loadBillboards(category, billboardId, hotTopicId);
    }

    protected void requestHotTopicsWithType(long billboardId, long hotTopicId, int refreshType) {
        // Loads one billboard's topics, which arrive through showHotTopics. needRefresh makes the
        // next onStreamSelected run loadMoreIfNeeded first and skip the later call.
        presenter.loadHotTopics(category, billboardId, hotTopicId, refreshType);
        needRefresh = true;
    }

    protected void requestHotTopicsWithFlag(long hotTopicId, long billboardId, int refreshType,
                                            boolean isTopTopic) {
        // Fetches one topic's streams. refreshType decides how showStreams or onCategoryLoaded
        // merges the result.
        presenter.loadStream(category, hotTopicId, billboardId, refreshType, isTopTopic);
    }

    // 退出全屏并释放播放器
    @Override
    public void reload() {
        // reload leaves full screen and releases the player without requesting data.
        if (mediaView != null) {
            mediaView.exitFullScreen();
            mediaView.release();
        }
    }

    @Override
    public void refreshFeed(int refreshType) {
        // The refreshType argument is not used. The current billboard is reloaded with no topic
        // preselected, and nothing happens before a billboard is shown.
        if (billBoard == null) {
            return;
        }
        requestHotTopics(billBoard.getBillboard_id(), 0);
        needRefresh = true;
    }

    // stream切换时设置视频播放
    @Override
    public void onStreamSelected(StreamBean selectedStreamBean, boolean autoPlay, final boolean clearFocus,
                                 String source) {
        // refreshIfStale may restart the whole load once a day has passed. The needRefresh
        // load-more runs before the null check, so it also runs for a null selection.
        refreshIfStale();
        if (needRefresh) {
            loadMoreIfNeeded(selectedStreamBean);
        }
        if (selectedStreamBean == null) {
            return;
        }
        /**
         * 相同节目
         */
        boolean repeatTitle = selectedStreamBean.getHot_info() != null && currentStream != null
                && currentStream.getHot_info() != null && selectedStreamBean.getHot_info().getHot_id() != 0
                && currentStream.getHot_info().getHot_id() != 0
                && selectedStreamBean.getHot_info().getHot_id() == currentStream.getHot_info().getHot_id()
                && selectedStreamBean.getVideo_id().equals(currentStream.getVideo_id());
        /**
         * 重复selectedStreamBean
         */
        if (currentStream != null && !"-1".equals(selectedStreamBean.getVideo_id()) && repeatTitle && mediaView.isPlaying()) {
            // The same topic, the same video id, a real stream (not the "-1" placeholder) and a
            // player that is already playing mean there is nothing to do. Hot ids of 0 never
            // match, so streams without topic ids always continue.
            return;
        }
        // Neighbour covers are announced, and the next topic is requested when the selection is
        // its topic's last stream.
        notifyPreNextStreams(selectedStreamBean);
        requestNextTopicIfNeeded(selectedStreamBean);
        // The cache-dir event carries the source string as its direction and is sent only for
        // autoplayed real streams.
        if (autoPlay && !(selectedStreamBean.businessModel.isEmptyHotData)) {
            notifyStreamSwitch(source, currentStream, selectedStreamBean);
        }
        /**
         * 播放之后定位列表
         */
        if (!autoPlay && currentStream != null && currentStream.getHot_info().getHot_id() != selectedStreamBean.getHot_info().getHot_id() && !(selectedStreamBean.businessModel.isEmptyHotData)) {
            // A non-autoplay move into another topic makes the topic list follow. The old UI
            // always selects the topic, and the new UI only does so when the topic list does not
            // hold focus.
            for (HotTopic hotTopic : hotTopics) {
                if (hotTopic.getHot_id() == selectedStreamBean.getHot_info().getHot_id()) {
                    if (!PluginSettings.inst().mEnableHotTopicNewUI.enable()) {
                        selectTopic(hotTopic, false);
                    } else {
                        if (!hotTopicRecyclerView.hasFocus()) {
                            selectTopic(hotTopic, true);
                        }
                    }
                    hotTopicRecyclerView.setCurrentFocusPosition(hotTopics.indexOf(hotTopic));
                    if (needSelectHotTopic) {
                        // The events announce the move to the player's layers, and the flag set in
                        // the cover key handler or findNextStream is consumed.
                        postIndicatorUpdate(nextStream, 1);
                        mediaView.notifyEvent(new TypedEvent(10043));
                        mediaView.notifyEvent(new TypedEvent(10007));
                        needSelectHotTopic = false;
                    }
                    break;
                }
            }
        }
        /**
         * 当前hot选中
         */
        if (streams != null && currentStream != null && selectedStreamBean.getHot_info().getHot_id() != currentStream.getHot_info().getHot_id()) {
            // A second topic sync runs for any change of topic. With focus in the topic list under
            // the old UI only currentHotTopic is swapped; otherwise the list follows, except that
            // clearFocus under the new UI skips selectTopic.
            if (hotTopicRecyclerView.hasFocus() && !PluginSettings.inst().mEnableHotTopicNewUI.enable()) {
                HotTopic lastHotTopic = findHotTopicById(selectedStreamBean.getHot_info().getHot_id());
                if (lastHotTopic != null) {
                    currentHotTopic = lastHotTopic;
                }
            } else {
                HotTopic lastHotTopic = findHotTopicById(selectedStreamBean.getHot_info().getHot_id());
                if (!PluginSettings.inst().mEnableHotTopicNewUI.enable()) {
                    selectTopic(lastHotTopic, false);
                } else if (!clearFocus) {
                    selectTopic(lastHotTopic, false);
                }
                // A hot id that is not in hotTopics gives index -1 here.
                int lastHotTopicPosition = hotTopics.indexOf(lastHotTopic);
                hotTopicRecyclerView.setCurrentFocusPosition(lastHotTopicPosition);
                if (!PluginSettings.inst().mEnableHotTopicNewUI.enable() && hotTopicRecyclerView.hasFocus()) {
                    hotTopicRecyclerView.requestFocus();
                }
            }
        }
        /**
         * 预加载下一个节目的封面
         */
        notifyNextStream(selectedStreamBean);
        /**
         * 按需加载下一个话题的节目
         */
        if (!(needRefresh)) {
            // The load-more runs here unless it already ran at the start. The flag is then
            // cleared.
            loadMoreIfNeeded(selectedStreamBean);
        }
        needRefresh = false;
        // currentStream changes only after the topic checks, which compare the selection against
        // the previous stream.
        setCurrentStream(selectedStreamBean);
        /**
         * 预加载视频
         */
        preloadNearbyVideos(source);
        mediaView.setVisibility(View.VISIBLE);
        // The placeholder from onCategoryLoaded pauses the player and sends its layer events, but
        // it still goes through playWithConfig below.
        if (selectedStreamBean.businessModel.isEmptyHotData) { // 当前视频状态为空
            mediaView.pause();
            mediaView.notifyEvent(new CommonLayerEvent(10095));
            mediaView.notifyEvent(new CommonLayerEvent(10097, selectedStreamBean));
            mediaView.notifyEvent(new CommonLayerEvent(10046, selectedStreamBean));
        }
        /**
         * streamIndicator刷新
         */
        hotTopicTracker.updateStream(selectedStreamBean);
        /**
         * 预加载上一条和下一条
         */
        if (autoPlay) {
            // Adjacent streams are prefetched only when this selection autoplays.
            VideoPreloader.prefetchAdjacent(streams.indexOf(selectedStreamBean), streams, false);
        }
        TextureLayoutHelper.applyTextureLayout(selectedStreamBean, mediaView);
        playTracker.onStreamSelected(selectedStreamBean);
        // The full-screen source is carried onto each selected stream.
        selectedStreamBean.businessModel.hotTopicSceneEnterFullScreenSource = fullScreenSource;
        // With the partition setting on, the resolution is chosen by orientation. Otherwise
        // videoType 3 gets the portrait resolution and all other types get the short-video one.
        if (PluginSettings.inst().partitionVideoProportion.enable()) {
            if (selectedStreamBean.isVerticalVideo()) {
                VideoPlayHelper.instance.playWithConfig(mediaView, selectedStreamBean,
                        autoPlay, clearFocus, new PlayerConfig()
                                .withResolution(VideoPlayHelper.instance.getPortraitResolution()));
            } else {
                VideoPlayHelper.instance.playWithConfig(mediaView, selectedStreamBean,
                        autoPlay, clearFocus, new PlayerConfig()
                                .withResolution(VideoPlayHelper.instance.getShortVideoResolution()));
            }
        } else {
            if (selectedStreamBean.businessModel.videoType == 3) {
                VideoPlayHelper.instance.playWithConfig(mediaView, selectedStreamBean,
                        autoPlay, clearFocus, new PlayerConfig()
                                .withResolution(VideoPlayHelper.instance.getPortraitResolution()));
            } else {
                VideoPlayHelper.instance.playWithConfig(mediaView, selectedStreamBean,
                        autoPlay, clearFocus, new PlayerConfig()
                                .withResolution(VideoPlayHelper.instance.getShortVideoResolution()));
            }
        }
    }

    /**
     * Looks the selection up in currentHotTopic's own list, not in streams. A stream from another
     * topic gives -1 + 1 = 0, which targetIndex > 0 rejects, and the last stream of a topic has no
     * next to prefetch.
     */
    protected void notifyNextStream(StreamBean selectedStreamBean) { // 预加载下一个封面
        if (currentHotTopic == null || CollectionUtils2.isEmpty(currentHotTopic.getStreamBeanList())) {
            return;
        }
        int targetIndex = currentHotTopic.getStreamBeanList().indexOf(selectedStreamBean) + 1;
        if (targetIndex > 0 && targetIndex < currentHotTopic.getStreamBeanList().size()) {
            StreamBean nextStream = currentHotTopic.getStreamBeanList().get(targetIndex);
            if (nextStream != null) {
                VideoPreloader.prefetchCover(nextStream);
            }
        }
    }

    /**
     * Handles the topics before and after the current one. Unloaded neighbours are fetched with
     * preloadOrdinal, and loaded ones get their first cover prefetched and a StreamSwitchEvent,
     * with the previous topic in the second slot and the next in the first.
     */
    protected void preloadHotImages() {
        if (hotTopics == null || currentHotTopic == null) {
            return;
        }
        int index = hotTopics.indexOf(currentHotTopic);
        if (index == -1) {
            return;
        }
        int prevIndex = index - 1;
        int nextIndex = index + 1;

        // Each check tolerates an index of -1 or past the end, so the first and last topics are
        // handled.
        if (isTopicWithoutStreams(prevIndex)) {
            requestHotTopicsWithFlag(hotTopics.get(prevIndex).getHot_id(), billBoard.getBillboard_id(),
                    RefreshType.preloadOrdinal, hotTopics.get(prevIndex).isTopTopic());
        } else if (isTopicWithStreams(prevIndex)) {
            // 预加载上一个话题第一条的封面
            VideoPreloader.prefetchCover(hotTopics.get(prevIndex).getStreamBeanList().get(0));
            // 预加载播放视频
            mediaView.notifyEvent(new StreamSwitchEvent(null, hotTopics.get(prevIndex).getStreamBeanList().get(0)));
        }
        if (isTopicWithoutStreams(nextIndex)) {
            requestHotTopicsWithFlag(hotTopics.get(nextIndex).getHot_id(), billBoard.getBillboard_id(),
                    RefreshType.preloadOrdinal, hotTopics.get(nextIndex).isTopTopic());
        } else if (isTopicWithStreams(nextIndex)) {
            VideoPreloader.prefetchCover(hotTopics.get(nextIndex).getStreamBeanList().get(0));
            mediaView.notifyEvent(
                    new StreamSwitchEvent(hotTopics.get(nextIndex).getStreamBeanList().get(0), null));
        }

    }

    /**
     * Both helpers return false for out-of-range or null entries. They differ only in whether the
     * topic's stream list is empty.
     */
    private boolean isTopicWithoutStreams(int index) {
        return hotTopics != null && index >= 0 && index < hotTopics.size() && hotTopics.get(index) != null
                && CollectionUtils2.isEmpty(hotTopics.get(index).getStreamBeanList());
    }

    private boolean isTopicWithStreams(int index) {
        return hotTopics != null && index >= 0 && index < hotTopics.size() && hotTopics.get(index) != null
                && !CollectionUtils2.isEmpty(hotTopics.get(index).getStreamBeanList());
    }

    protected void loadMoreIfNeeded(StreamBean selectedStreamBean) {
        // Skipped in full screen, because onFullScreen calls this again on exit. It is also
        // skipped when the current topic has no streams.
        if (mediaView == null || mediaView.isFullScreen()) {
            return;
        }
        if (hotTopics == null || hotTopics.size() <= 0 || currentHotTopic == null
                || currentHotTopic.getStreamBeanList() == null
                || currentHotTopic.getStreamBeanList().size() <= 0) {
            return;
        }
        // Reaching the adapter's last cover appends the next topic.
        if (videoCoverAdapter.isLastItem(selectedStreamBean)) {
            appendNextTopicStreams();
        }
    }

    protected void refreshIfStale() {
        // lastActiveTime is set only at construction and here, so this fires once per day of the
        // fragment's life, not after idle time. For example, created at t and selecting at
        // t+24h+5min reloads, and the next check counts from that selection.
        if (System.currentTimeMillis() - lastActiveTime >= DateUtils.DAY_IN_MILLIS * 1) {
            hotTopicId = 0;
            billboardId = 0;
            lastActiveTime = System.currentTimeMillis();
            requestHotTopics(0, 0);
            // The user is told the page refreshed automatically, and ids are reset so the reload
            // starts from the first billboard.
            ToastUtils.showCenterToast(getActivity(), "由于长时间未离开页面，已自动更新");
        }
    }

    protected void notifyStreamSwitch(String direction, StreamBean from, StreamBean to) {
        // Group ids of both streams are sent with the source string. Null on either side sends
        // nothing.
        if (from == null || to == null) {
            return;
        }
        long fromId = from.getGroup_id();
        long toId = to.getGroup_id();
        if (mediaView != null) {
            mediaView.notifyEvent(new CacheDirEvent(direction, fromId, toId));
        }
    }

    protected void setCurrentStream(StreamBean selectedStreamBean) {
        // Identity comparison; an equal but distinct object still replaces the field.
        if (currentStream == selectedStreamBean) {
            return;
        }
        currentStream = selectedStreamBean;
    }

    @Override
    public void showBillBoards(List<BillBoard> billBoards, final long billboardId, final long hotTopicId) {
        // Entry point for a full billboard load from the network or the cache. It replaces
        // billBoards, picks the billboard by id (first by default) and the topic by id (first by
        // default), then selects that topic's first stream; ids of 0 select the first entries.
        showContentViews();
        this.billBoards.clear();
        this.billBoards.addAll(billBoards);
        billboardAdapter.setBillboards(billBoards);

        // The indicator is bound to the tracker only when the setting is on, otherwise it is
        // hidden again after showContentViews.
        if (hotIndicatorEnabled) {
            hotTopicTracker.bindIndicatorLayout(hotIndicator);
        } else {
            UIUtils.setViewVisibility(hotIndicator, View.GONE);
        }

        this.billBoard = this.billBoards.get(0);
        for (BillBoard billBoard : this.billBoards) {
            if (billBoard.getBillboard_id() == billboardId) {
                this.billBoard = billBoard;
                break;
            }
        }

        // A billboard without topics resets both ids and shows the empty view, whose button
        // reloads from the first billboard.
        if (this.billBoard == null || CollectionUtils2.isEmpty(this.billBoard.getHot_info_list())) {
            this.billboardId = 0;
            this.hotTopicId = 0;
            emptyView.getEmptyBtn().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    requestHotTopics(0, 0);
                    UIUtils.setViewVisibility(emptyView, View.GONE);
                }
            });
            showEmptyView();
            return;
        }

        // A single billboard makes the strip unfocusable. Other focus code copies this through
        // isFocusable, and selectTopic repeats the count rule.
        if (this.billBoards.size() == 1) {
            ((ViewGroup) billboardRecyclerView).setDescendantFocusability(
                    ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            billboardRecyclerView.setFocusable(false);
        } else {
            ((ViewGroup) billboardRecyclerView).setDescendantFocusability(
                    ViewGroup.FOCUS_AFTER_DESCENDANTS);
            billboardRecyclerView.setFocusable(true);
        }
        billboardRecyclerView.setCurrentFocusPosition(this.billBoards.indexOf(this.billBoard));

        // The billboard highlight moves after layout.
        this.billboardRecyclerView.post(() -> refreshBillboardAdapter());

        this.currentHotTopic = this.billBoard.getHot_info_list().get(0);
        // Each topic gets the fixed category. If several topics share hotTopicId, the last match
        // wins.
        for (HotTopic hotTopic : this.billBoard.getHot_info_list()) {
            hotTopic.category = "xg_tv_hotnews";
            if (hotTopic.getHot_id() == hotTopicId) {
                this.currentHotTopic = hotTopic;
            }
        }
        // 置顶话题没有视频时移除首项，之后再请求其视频
        boolean topNeedReload = false;
        if (this.currentHotTopic.isTopTopic()) {
            boolean isNextEmpty = this.currentHotTopic.getStreamBeanList() == null || this.currentHotTopic.getStreamBeanList().size() == 0;
            if (isNextEmpty) {
                // topNeedReload sends the empty-stream case below to a refreshOrdinal fetch
                // instead of the empty view.
                topNeedReload = true;
                this.billBoard.getHot_info_list().remove(0);
                if (this.billBoard.getHot_info_list().size() > 0) {
                    this.currentHotTopic = this.billBoard.getHot_info_list().get(0);
                }
            }
        }
        this.hotTopics.clear();
        this.hotTopics.addAll(this.billBoard.getHot_info_list());
        hotTopicAdapter.setHotTopics(this.billBoard.getHot_info_list());
        // needScroll is true, so the topic list centres the chosen topic even without focus.
        selectTopic(currentHotTopic, true);
        hotTopicRecyclerView.setCurrentFocusPosition(this.billBoard.getHot_info_list().indexOf(currentHotTopic));
        if (hotTopicRecyclerView.hasFocus()) {
            hotTopicRecyclerView.requestFocus();
        }
        hotTopicAdapter.setSelectedPosition(this.billBoard.getHot_info_list().indexOf(currentHotTopic));

        streams.clear();
        if (this.currentHotTopic.getStreamBeanList() != null) {
            streams.addAll(this.currentHotTopic.getStreamBeanList());
        }

        // No streams on the chosen topic means either a fetch after the top-topic removal or the
        // empty view. Load tracking is finished on both paths.
        if (this.currentHotTopic.getStreamBeanList() == null || this.currentHotTopic.getStreamBeanList().size() <= 0) {
            if (topNeedReload) {
                requestHotTopicsWithFlag(this.currentHotTopic.getHot_id(), this.currentHotTopic.getBillboard_id(),
                        RefreshType.refreshOrdinal, false);
            } else {
                showEmptyView();
                super.flushCache();
            }
            CategoryLoadTracker.getInstance().finishLoadAsync(category);
            return;
        }

        // Setting currentStream before onStreamSelected makes it see no topic change, so it does
        // not move the topic list a second time.
        currentStream = currentHotTopic.getStreamBeanList().get(0);
        videoCoverAdapter.setStreams(currentHotTopic.getStreamBeanList());
        videoCoverRecyclerView.scrollToPosition(0);
        videoCoverRecyclerView.setCurrentFocusPosition(0);

        bindHotTopicInfo(currentHotTopic);
        // Links the first topic's streams, including the bridge from a pinned topic's last stream
        // to the next topic.
        linkStreamSiblings(streams);
        // The open-API full-screen flag for "home" decides autoplay. When it is set, the feed view
        // is reset after playback starts.
        boolean autoPlay = OpenApiManager.getInstance().consumeFullScreen("home");
        onStreamSelected(currentStream, autoPlay, true, "forward");
        if (autoPlay) {
            FeedPlayController.resetFeedView();
        }
        CategoryLoadTracker.getInstance().finishLoadAsync(category);
    }

    private void refreshBillboardAdapter() {
        billboardAdapter.setSelectedPosition(billBoards.indexOf(billBoard));
    }

    @Override
    public void onDataEmpty() {
        // The same reset as the empty-billboard path in showBillBoards: ids go to 0 and the button
        // reloads from the start.
        billboardId = 0;
        hotTopicId = 0;
        emptyView.getEmptyBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestHotTopics(0, 0);
                UIUtils.setViewVisibility(emptyView, View.GONE);
            }
        });
        showEmptyView();
    }

    @Override
    public void showHotTopics(List<HotTopic> hotTopics, final long billboardId) {
        // 切换到新榜单时重置榜单;
        this.billBoard = this.billBoards.get(0);
        // Response to requestHotTopicsWithType for one billboard. The matching billboard, or the
        // first by default, receives the topics and becomes current, and its first topic and first
        // stream are selected.
        for (BillBoard b : this.billBoards) {
            if (b.getBillboard_id() == billboardId) {
                this.billBoard = b;
                break;
            }
        }

        for (HotTopic topic : hotTopics) {
            // Topics get the same fixed category as in showBillBoards.
            topic.category = "xg_tv_hotnews";
        }

        this.billBoard.setHot_info_list(hotTopics);
        billboardRecyclerView.setCurrentFocusPosition(billBoards.indexOf(this.billBoard));
        showContentViews();
        if (this.billBoard.getHot_info_list() != null) {
            this.hotTopics.clear();
            this.hotTopics.addAll(this.billBoard.getHot_info_list());
            this.currentHotTopic = this.billBoard.getHot_info_list().get(0);
            this.hotTopicRecyclerView.scrollToPosition(0);
            this.hotTopicRecyclerView.setCurrentFocusPosition(0);
            hotTopicAdapter.setHotTopics(this.billBoard.getHot_info_list());
            selectTopic(currentHotTopic, false);
            if (currentHotTopic.getStreamBeanList() != null
                    && currentHotTopic.getStreamBeanList().size() > 0) {
                onStreamSelected(currentHotTopic.getStreamBeanList().get(0), false,
                        false, "click");
            }
            if (this.currentHotTopic.getStreamBeanList() != null && this.currentHotTopic.getStreamBeanList().size() > 0) {
                streams.clear();
                streams.addAll(this.currentHotTopic.getStreamBeanList());
                // currentStream is set before the second selection, so that call sees the same hot
                // id and leaves the topic list alone.
                this.currentStream = this.currentHotTopic.getStreamBeanList().get(0);
                this.videoCoverAdapter.setStreams(this.currentHotTopic.getStreamBeanList());
                this.onStreamSelected(this.currentStream, false, true, "forward");
            } else {
                // A first topic without streams shows the empty view.
                showEmptyView();
            }
        } else {
            showEmptyView();
        }
    }

    @Override
    public void onRecordReceived(long recordId, final int refreshType) {
        // Whatever recordId and refreshType carry, the empty view is shown. Its retry reloads the
        // current billboard's topics, or billboard 0 when none is set.
        emptyView.getEmptyBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long billboardId = 0;
                if (billBoard != null) {
                    billboardId = billBoard.getBillboard_id();
                }
                requestHotTopicsWithType(billboardId, 0, RefreshType.refreshOrdinal);
                UIUtils.setViewVisibility(emptyView, View.GONE);
            }
        });
        showEmptyView();
    }

    @Override
    public void showStreams(final List<StreamBean> streams, final long hotTopicId, int refreshType) {
        // Merges one topic's streams according to refreshType. refreshOrdinal replaces streams and
        // selects the first, loadMore and loadMoreAndPlay append, loadMoreFront prepends, and
        // preload only warms covers and the player.
        showContentViews();

        // The topic's own list is replaced and decorated first, whatever the refresh type.
        for (HotTopic hotTopic : this.hotTopics) {
            if (hotTopic.getHot_id() != hotTopicId) {
                continue;
            }
            if (hotTopic.getStreamBeanList() == null) {
                hotTopic.setStreamBeanList(new ArrayList<>());
            }
            hotTopic.getStreamBeanList().clear();
            hotTopic.getStreamBeanList().addAll(streams);
            bindHotTopicInfo(hotTopic);
            break;
        }
        // The topic row's video count is updated after layout.
        hotTopicRecyclerView.post(() -> updateHotTopicStreams(streams, hotTopicId));
        if (refreshType == RefreshType.refreshOrdinal) {
            if (PluginSettings.inst().mEnableHotTopicNewUI.enable()) {
                // Under the new UI a response for a topic other than pendingHotTopic is dropped,
                // so fast focus moves don't replace the covers with an older choice.
                if (pendingHotTopic != null && pendingHotTopic.getHot_id() != hotTopicId) {
                    return;
                } else {
                    if (streams != null) {
                        hotTopicTracker.setStreams(streams);
                    }
                }
            }
            this.streams.clear();
            this.streams.addAll(streams);
            // Only the old UI selects the topic here. The new UI already selected it on focus.
            for (HotTopic hotTopic : this.billBoard.getHot_info_list()) {
                if (hotTopic == null) {
                    continue;
                }
                // 需要进行视频选择时刷新;
                if (hotTopic.getHot_id() == hotTopicId) {
                    if (!PluginSettings.inst().mEnableHotTopicNewUI.enable()) {
                        selectTopic(hotTopic, false);
                    }
                    break;
                }
            }
            videoCoverAdapter.setStreams(this.streams);
            videoCoverRecyclerView.scrollToPosition(0);
            videoCoverRecyclerView.setCurrentFocusPosition(0);
            // If the covers hold focus, the other lists are blocked, cover 0 is focused after 50
            // ms, and the lists are reopened one post later.
            if (videoCoverRecyclerView.hasFocus()) {
                billboardRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                hotTopicRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                videoCoverRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        videoCoverRecyclerView.setCurrentFocusPosition(0);
                        videoCoverRecyclerView.requestFocus();
                        videoCoverRecyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (billboardRecyclerView.isFocusable()) {
                                    billboardRecyclerView.setDescendantFocusability(
                                            ViewGroup.FOCUS_AFTER_DESCENDANTS);
                                } else {
                                    billboardRecyclerView.setDescendantFocusability(
                                            ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                                }
                                hotTopicRecyclerView.setDescendantFocusability(
                                        ViewGroup.FOCUS_AFTER_DESCENDANTS);
                            }
                        });
                    }
                }, 50);
            }
            // currentStream and nextStream are set after the selection, so the scroll-idle
            // listener targets the first stream.
            mediaView.notifyEvent(new CommonLayerEvent(10096));
            onStreamSelected(streams.get(0), false, true, "forward");
            currentStream = streams.get(0);
            nextStream = currentStream;
        } else if (refreshType == RefreshType.loadMoreOrdinal || refreshType == RefreshType.loadMoreAndPlayOrdinal) {
            // A response for the first topic is not appended here. Streams that already end with
            // this topic are skipped, so a repeated response for the same topic does not duplicate
            // covers.
            if (hotTopics == null || hotTopics.size() <= 0 || hotTopics.get(0) == null
                    || hotTopics.get(0).getHot_id() != hotTopicId) {
                if (this.streams != null && this.streams.size() > 0 && this.streams.get(
                        this.streams.size() - 1).getHot_info().getHot_id() != hotTopicId) {
                    this.streams.addAll(streams);
                    this.videoCoverAdapter.addStreams(streams, false);
                    // loadMoreAndPlay selects the first new stream, and autoPlay follows the
                    // player's full-screen state.
                    if (refreshType == RefreshType.loadMoreAndPlayOrdinal && !CollectionUtils2.isEmpty(streams)) {
                        if (mediaView != null) {
                            onStreamSelected(streams.get(0), mediaView.isFullScreen(), true, "forward");
                        }
                    }
                }
            }
        } else if (refreshType == RefreshType.loadMoreFrontOrdinal) {
            // nextStream becomes the last item of the prepended batch, the one just above the old
            // first. For example, 3 prepended streams make streams[2] nextStream.
            nextStream = streams.get(streams.size() - 1);
            this.streams.addAll(0, streams);
            int targetId = -1;
            // If several topics share the id, the last match wins.
            for (int i = 0; i < hotTopics.size(); i++) {
                if (hotTopics.get(i).getHot_id() == hotTopicId) {
                    targetId = i;
                }
            }
            // 修正头部focus错位问题
            if (hotTopicRecyclerView.getCurrentFocusPosition() == targetId + 1
                    || hotTopicRecyclerView.getCurrentFocusPosition() == targetId - 1) {
                hotTopicRecyclerView.setCurrentFocusPosition(
                        hotTopicRecyclerView.getCurrentFocusPosition() - 1);
            }
            // The other lists stay blocked until focusStreamList runs 150 ms later.
            billboardRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            hotTopicRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            this.videoCoverAdapter.addStreams(streams, true);
            videoCoverRecyclerView.postDelayed(() -> focusStreamList(), 150);
        }
        // Links are rebuilt over the merged list after any change.
        linkStreamSiblings(this.streams);

        // A preload response prefetches its first cover. If its topic sits right before or after
        // the current one and the player is playing, the first stream is also sent as a
        // StreamSwitchEvent in the matching slot.
        if (RefreshType.preloadOrdinal == refreshType) {
            // 预加载封面
            VideoPreloader.prefetchCover(streams.get(0));

            int targetId = -1;
            for (int i = 0; i < hotTopics.size(); i++) {
                if (hotTopics.get(i).getHot_id() == hotTopicId) {
                    targetId = i;
                }
            }
            if (targetId == -1 || streams.size() == 0) {
                return;
            }
            if (targetId == hotTopics.indexOf(currentHotTopic) - 1) { // 上一个
                // 预加载播放视频
                if (mediaView.isPlaying()) {
                    mediaView.notifyEvent(new StreamSwitchEvent(null, streams.get(0)));
                }
            } else if (targetId == hotTopics.indexOf(currentHotTopic) + 1) { // 下一个
                // 预加载播放视频
                if (mediaView.isPlaying()) {
                    mediaView.notifyEvent(new StreamSwitchEvent(streams.get(0), null));
                }
            }
        }
    }

    private void updateHotTopicStreams(List streams, long hotTopicId) {
        // Raw list passed to the adapter, which updates the count shown on the topic row.
        hotTopicAdapter.updateVideoCount(streams, hotTopicId);
    }

    private void focusStreamList() {
        // Runs 150 ms after a prepend in showStreams. It focuses the covers and reopens the lists
        // that were blocked.
        videoCoverRecyclerView.requestFocus();
        if (billboardRecyclerView.isFocusable()) {
            billboardRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        } else {
            billboardRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        }
        hotTopicRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
    }

    @Override
    public void onCategoryLoaded(final int refreshType, final long hotTopicId, int totalCount) {
        // Handles a topic fetch that returned nothing. The topic gets one placeholder stream with
        // video id "-1" and isEmptyHotData set, plus a video count of 0, so selection and focus
        // still work while onStreamSelected pauses the player for it.
        HotTopic target = null;
        for (HotTopic hotTopic : this.hotTopics) {
            if (hotTopic.getHot_id() == hotTopicId) {
                target = hotTopic;
                if (hotTopic.getStreamBeanList() == null) {
                    hotTopic.setStreamBeanList(new ArrayList<StreamBean>());
                }
                hotTopic.getStreamBeanList().clear();
                StreamBean stream = new StreamBean();
                stream.businessModel.isEmptyHotData = true;
                stream.video_id = "-1";
                stream.setHot_info(hotTopic);
                stream.setLog_pb(new LogPbBean());
                hotTopic.getStreamBeanList().add(stream);
                bindHotTopicInfo(hotTopic);
                hotTopic.setVideoNumber(0);
                break;
            }
        }
        // An id not found in hotTopics changes nothing.
        if (target == null) {
            return;
        }
        // The refresh path mirrors showStreams: covers are replaced, focus is restored when the
        // covers had it, and the placeholder is selected.
        if (refreshType == RefreshType.refreshOrdinal) {
            streams.clear();
            streams.addAll(target.getStreamBeanList());
            selectTopic(target, false);
            videoCoverAdapter.setStreams(streams);
            videoCoverRecyclerView.scrollToPosition(0);
            videoCoverRecyclerView.setCurrentFocusPosition(0);
            if (videoCoverRecyclerView.hasFocus()) {
                billboardRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                hotTopicRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                videoCoverRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        videoCoverRecyclerView.setCurrentFocusPosition(0);
                        videoCoverRecyclerView.requestFocus();
                        videoCoverRecyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (billboardRecyclerView.isFocusable()) {
                                    billboardRecyclerView.setDescendantFocusability(
                                            ViewGroup.FOCUS_AFTER_DESCENDANTS);
                                } else {
                                    billboardRecyclerView.setDescendantFocusability(
                                            ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                                }
                                hotTopicRecyclerView.setDescendantFocusability(
                                        ViewGroup.FOCUS_AFTER_DESCENDANTS);
                            }
                        });
                    }
                }, 50);
            }
            onStreamSelected(streams.get(0), false, false, "click");
            currentStream = streams.get(0);
            nextStream = currentStream;
        } else if (refreshType == RefreshType.loadMoreOrdinal) {
            streams.addAll(target.getStreamBeanList());
            videoCoverAdapter.addStreams(target.getStreamBeanList(), false);
        } else if (refreshType == RefreshType.loadMoreFrontOrdinal) {
            // Load-front prepends the placeholder and makes it nextStream, the same way
            // showStreams handles a real batch.
            nextStream = target.getStreamBeanList().get(0);
            streams.addAll(0, target.getStreamBeanList());
            int targetId = -1;
            for (int i = 0; i < hotTopics.size(); i++) {
                if (hotTopics.get(i).getHot_id() == hotTopicId) {
                    targetId = i;
                }
            }
            // 修正头部focus错位问题
            if (hotTopicRecyclerView.getCurrentFocusPosition() == targetId + 1
                    || hotTopicRecyclerView.getCurrentFocusPosition() == targetId - 1) {
                hotTopicRecyclerView.setCurrentFocusPosition(
                        hotTopicRecyclerView.getCurrentFocusPosition() - 1);
            }
            billboardRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            hotTopicRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            this.videoCoverAdapter.addStreams(target.getStreamBeanList(), true);
            videoCoverRecyclerView.postDelayed(() -> refocusStreamList(), 150);
        }
    }

    private void refocusStreamList() {
        // Same reopening as focusStreamList, run 150 ms after the placeholder is prepended.
        videoCoverRecyclerView.requestFocus();
        if (billboardRecyclerView.isFocusable()) {
            billboardRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        } else {
            billboardRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        }
        hotTopicRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
    }

    protected void showContentViews() {
        // showBillBoards hides the indicator again after calling this when the indicator setting
        // is off.
        UIUtils.setViewVisibility(billboardRecyclerView, View.VISIBLE);
        UIUtils.setViewVisibility(hotTopicRecyclerView, View.VISIBLE);
        UIUtils.setViewVisibility(videoCoverRecyclerView, View.VISIBLE);
        UIUtils.setViewVisibility(hotIndicator, View.VISIBLE);
        UIUtils.setViewVisibility(emptyView, View.GONE);
    }

    /**
     * Hides the lists and indicator, releases and hides the player, and shows the network-error
     * empty view with its retry button. The loading spinner is ended too.
     */
    protected void showEmptyView() {
        UIUtils.setViewVisibility(billboardRecyclerView, View.GONE);
        UIUtils.setViewVisibility(hotTopicRecyclerView, View.GONE);
        UIUtils.setViewVisibility(videoCoverRecyclerView, View.GONE);
        UIUtils.setViewVisibility(hotIndicator, View.GONE);
        mediaView.release();
        UIUtils.setViewVisibility(mediaView, View.GONE);
        if (emptyView != null) {
            emptyView.setImageAndHintRes(R.drawable.net_error,
                    R.string.err_network_disconnect);
            emptyView.getEmptyBtn().setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.VISIBLE);
        }
        onLoadEnd();
    }

    @Override
    public void onLoadStart() {
        // When the guide bubble animates while a topic load is running, the bubble stands in for
        // the spinner. Otherwise the spinner's alpha, translation and scale are reset to their
        // defaults before it starts.
        boolean animated = CategoryGuideManager.INSTANCE.tryAnimateRefreshBubble(
                VUIUtils.dp2px(10), 0);
        if (animated && presenter.hotTopicLoading) {
            return;
        }
        loadingView.setAlpha(1);
        loadingView.setTranslationY(0);
        loadingView.setScaleX(1);
        loadingView.setScaleY(1);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.startLoading();
    }

    @Override
    public void onLoadEnd() {
        // If the bubble's exit animation runs, the spinner is left as it is.
        boolean animated = CategoryGuideManager.INSTANCE.tryAnimateBubbleOut(true);
        if (animated) {
            return;
        }
        loadingView.stopLoading();
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public View getEmptyView() {
        // The loading view stands in as the empty view.
        return loadingView;
    }

    @Override
    public boolean canScroll() {
        // Scrolling is reported as allowed only while a topic load is in progress.
        return presenter.hotTopicLoading;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return this.hotTopicRecyclerView;
    }

    protected void onBillboardSelected(int position) {
        // Switches locally only when the target billboard differs and its first topic already has
        // streams. A billboard whose topic list is null is fetched, and showHotTopics follows; one
        // with topics but no first-topic streams only gets highlighted.
        if (this.billBoards == null || this.billBoards.size() == 0) {
            return;
        }
        billboardAdapter.setSelectedPosition(position);
        if (this.billBoards.get(position) != null && this.billBoards.get(position) != billBoard
                && this.billBoards.get(position).getHot_info_list() != null
                && this.billBoards.get(position).getHot_info_list().size() > 0
                && this.billBoards.get(position).getHot_info_list().get(0) != null
                && this.billBoards.get(position).getHot_info_list().get(0).getStreamBeanList() != null
                && this.billBoards.get(position).getHot_info_list().get(0).getStreamBeanList().size() > 0) {
            billBoard = this.billBoards.get(position);
            billboardRecyclerView.setCurrentFocusPosition(position);
            hotTopics.clear();
            hotTopics.addAll(this.billBoards.get(position).getHot_info_list());
            hotTopicAdapter.setHotTopics(hotTopics);
            selectTopic(hotTopics.get(0), false);
            hotTopicRecyclerView.setCurrentFocusPosition(0);
            streams.clear();
            streams.addAll(hotTopics.get(0).getStreamBeanList());
            videoCoverAdapter.setStreams(streams);
            // Autoplay is turned off, and the first stream is selected without autoplay.
            autoPlayEnabled = false;
            onStreamSelected(hotTopics.get(0).getStreamBeanList().get(0), false, false, "forward");
        } else if (this.billBoards.get(position) != null
                && this.billBoards.get(position).getHot_info_list() == null) {
            requestHotTopicsWithType(this.billBoards.get(position).getBillboard_id(), 0,
                    RefreshType.refreshOrdinal);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The billboards are cached even when the list is empty. A later loadCachedBillboards
        // skips an empty entry and loads from the network.
        if (HotTopicCache.getInstance().isCacheEnabled()) {
            HotTopicCache.getInstance().put(category, billBoards);
            CacheRegistry.getInstance().refreshAll();
        }
        if (mediaView != null) {
            // The corner radius is cleared because the view may go back to a shared pool.
            mediaView.setRadius(VUIUtils.dp2px(0));
        }
    }

    @Override
    public void onDestroy() {
        // The player is released before leaving full screen, and the listener is unregistered
        // before the view goes back to the pool.
        if (mediaView != null) {
            mediaView.release();
            if (mediaView.isFullScreen()) {
                mediaView.exitFullScreen();
            }
            mediaView.unregisterVideoPlayListener(videoPlayListener);
            if ((getActivity() instanceof SimpleMediaViewPool.PoolProvider)
                    && ((SimpleMediaViewPool.PoolProvider) getActivity()).providePool() != null) {
                ((SimpleMediaViewPool.PoolProvider) getActivity()).providePool().release(mediaView);
            }
        }
        if (presenter != null) {
            // presenter.reset runs on destroy, as it does before a deferred privacy request in
            // loadHotTopicData.
            presenter.reset();
        }
        UIUtils.setViewVisibility(videoCoverRecyclerView, View.GONE);
        UIUtils.setViewVisibility(billboardRecyclerView, View.GONE);
        UIUtils.setViewVisibility(hotTopicRecyclerView, View.GONE);
        UIUtils.setViewVisibility(mediaView, View.GONE);
        billboardId = 0;
        hotTopicId = 0;
        playTracker.onPlayStop();
        // Playback speed is reset to 1 for players used after this screen.
        PlaybackSpeedManager.setGlobalTrackSpeed(1);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Playback resumes unless the current stream is a placeholder or the play-control layer is
        // showing.
        if (mediaView != null && currentStream != null && !currentStream.businessModel.isEmptyHotData) {
            BaseVideoLayer layer = mediaView.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal());
            if (layer == null || !layer.isShowing()) {
                mediaView.play();
            }
        }
        super.onResume();
    }

    /**
     * 更新布局的边距
     */
    public void updateLayoutMargins() {
        // SwitchState adds 26dp to both margins: 144.5 against 118.5dp for the player and
        // indicator, and 97.5 against 71.5dp for the billboards. onFullScreen restores the
        // indicator to this topMargin on exit.
        final int billboardTopMargin;
        if (SwitchState.INSTANCE.isEnabled()) {
            topMargin = VUIUtils.dp2px(144.5F);
            billboardTopMargin = VUIUtils.dp2px(97.5F);
        } else {
            topMargin = VUIUtils.dp2px(118.5F);
            billboardTopMargin = VUIUtils.dp2px(71.5F);
        }
        RelativeLayout.LayoutParams billboardLayoutParams = (RelativeLayout.LayoutParams) billboardRecyclerView.getLayoutParams();
        billboardLayoutParams.topMargin = billboardTopMargin;
        billboardRecyclerView.setLayoutParams(billboardLayoutParams);

        RelativeLayout.LayoutParams mediaViewLayoutParams = (RelativeLayout.LayoutParams) mediaView.getLayoutParams();
        mediaViewLayoutParams.topMargin = topMargin;
        mediaView.setLayoutParams(mediaViewLayoutParams);

        RelativeLayout.LayoutParams hotIndicatorLayoutParams = (RelativeLayout.LayoutParams) hotIndicator.getLayoutParams();
        hotIndicatorLayoutParams.topMargin = topMargin;
        hotIndicator.setLayoutParams(hotIndicatorLayoutParams);
    }

    @Override
    public void onStop() {
        // The player is released on stop unless a placeholder is current, and onResume plays
        // again.
        if (mediaView != null && currentStream != null && !currentStream.businessModel.isEmptyHotData) {
            mediaView.release();
        }
        super.onStop();
    }

    public void bindHotTopicInfo(HotTopic hotTopic) {
        // Stamps each stream of a topic with its rank, billboard names, index within the topic,
        // entry source fields and log category. It reads billBoard, so a billboard must be
        // current.
        if (hotTopic == null || hotTopic.getStreamBeanList() == null) {
            return;
        }
        for (StreamBean item : hotTopic.getStreamBeanList()) {
            item.getHot_info().setRank(hotTopic.getRank()); // 设置HotInfo
            item.getHot_info().setBillboard_name(billBoard.getBillboard_name());
            item.getHot_info().setBillboard_short_name(billBoard.getBillboard_short_name());
            item.businessModel.rank_in_block = hotTopic.getStreamBeanList().indexOf(item);

            if (!TextUtils.isEmpty(enterFrom)) {
                item.businessModel.from_category_name = enterFrom;
                // The landing group is the topic's first stream, set only when an entry source is
                // known.
                item.businessModel.landing_group_id = hotTopic.getStreamBeanList().get(0).getGroup_id();
            }
            if (item.getLog_pb() != null) {
                item.getLog_pb().setCategory_name("xg_tv_hotnews");
                item.getLog_pb().setEnter_from("click_category");
                // The impression id is copied from the log data, whose category and enter_from are
                // overwritten first.
                item.businessModel.impr_id = item.getLog_pb().getImpr_id();
            }
            item.businessModel.category_name = "xg_tv_hotnews";
        }
    }

    protected void linkStreamSiblings(List<StreamBean> streams) {
        // Chains each non-null stream to its list neighbours, while the two ends keep their outer
        // links. For example, [a,b,c] gives a.next=b, b.pre=a, b.next=c, c.pre=b.
        if (streams == null || streams.size() <= 0) {
            return;
        }
        for (int i = 0; i < streams.size(); i++) {
            StreamBean stream = streams.get(i);
            if (stream != null) {
                if (i > 0) {
                    stream.setPreStreamBean(streams.get(i - 1));
                }
                if (i + 1 < streams.size()) {
                    stream.setNextStreamBean(streams.get(i + 1));
                }
            }
        }

        // The bridge applies only when the last stream belongs to a pinned topic and
        // currentHotTopic is found in the billboard.
        StreamBean stream = streams.get(streams.size() - 1);
        if (stream != null && (stream.getHot_info() != null) && stream.getHot_info().isTopTopic() &&
                (billBoard != null) && (billBoard.getHot_info_list() != null) && (currentHotTopic != null)) {
            int index = billBoard.getHot_info_list().indexOf(currentHotTopic);
            int nextIndex = index + 1;
            if ((index != -1) && nextIndex < billBoard.getHot_info_list().size()) {
                // 把置顶话题的最后一条与下一个话题的第一条相连
                HotTopic nextHotTopic = billBoard.getHot_info_list().get(nextIndex);
                if (nextHotTopic != null && nextHotTopic.getStreamBeanList() != null &&
                        nextHotTopic.getStreamBeanList().size() > 0) {
                    stream.setNextStreamBean(nextHotTopic.getStreamBeanList().get(0));
                    nextHotTopic.getStreamBeanList().get(0).setPreStreamBean(stream);
                }
            }
        }
    }

    private void updateHotIndicator(List<StreamBean> streams) {
        // Only a HotIndicatorVideoLayer in the hot-indicator slot receives the list.
        if (streams == null || streams.isEmpty() || mediaView == null) {
            return;
        }
        BaseVideoLayer layer = mediaView.getLayer(IVideoLayerType.LAYER_TYPE_HOT_INDICATOR.ordinal());
        if (layer instanceof HotIndicatorVideoLayer) {
            ((HotIndicatorVideoLayer) layer).updateStreamLists(streams);
        }
    }

    protected void preloadNearbyVideos(String focus) {
        // Two settings must both be on. The preloader setting then chooses between the
        // manager-based path and the count-based path, which clears its old items first.
        if (!PluginSettings.inst().mEnableBufferPreload.enable() || !PluginSettings.inst().mEnableHotSceneBufferPreload.enable()) {
            return;
        }

        if (PluginSettings.inst().mVideoPreloadSetting.isPreloadEnabled()) {
            preloadByPreloader(focus);
        } else {
            PreloadManager.getInstance().clearPreloadItems();
            preloadVideosByCount(((Integer) PluginSettings.inst().mShortVideoPreloadNum.get()).intValue(), focus);
        }

    }

    /**
     * Clears old items and queues up to the configured number of streams in the play direction.
     * For example, with 2 and 7 streams, current 5 going forward queues only 6, because 7 is out
     * of range.
     */
    private void preloadByPreloader(String focus) {
        if (this.streams == null || this.streams.size() == 0) {
            return;
        }
        VideoPreloadManager.INSTANCE.clearAllPreloadItems();
        int current = this.streams.indexOf(currentStream);
        if (current == -1) {
            return;
        }

        int num = ((Integer) PluginSettings.inst().mShortVideoPreloadNum.get()).intValue();

        List<StreamBean> preloadList = new ArrayList<>();

        // Up to num streams are collected in the play direction. Reaching either end of the list
        // stops the loop, and the streams already collected are kept.
        for (int i = 1; i <= num; i++) {
            int preloadIndex;
            if ("backward".equals(focus)) {
                preloadIndex = current - i;
            } else {
                preloadIndex = current + i;
            }
            if (preloadIndex < 0 || preloadIndex >= this.streams.size()) {
                break;
            }
            StreamBean preCurrentStreamBean = this.streams.get(preloadIndex);
            if (preCurrentStreamBean != null) {
                preloadList.add(preCurrentStreamBean);
            }
        }

        // The next topic's first stream is added only when the current topic's list does not hold
        // exactly one stream, and only if it is not already queued.
        if (currentHotTopic != null && currentHotTopic.getStreamBeanList() != null && currentHotTopic.getStreamBeanList().size() != 1) {
            int index = hotTopics.indexOf(currentHotTopic);
            if (index != -1 && index + 1 < hotTopics.size()) {
                HotTopic hotTopic = hotTopics.get(index + 1);
                if (hotTopic != null && hotTopic.getStreamBeanList() != null && !hotTopic.getStreamBeanList().isEmpty()) {
                    StreamBean firstStreamOfNextChapter = hotTopic.getStreamBeanList().get(0);
                    if (firstStreamOfNextChapter != null && !preloadList.contains(firstStreamOfNextChapter)) {
                        preloadList.add(firstStreamOfNextChapter);
                    }
                }
            }
        }

        VideoPreloadManager.INSTANCE.preloadVideos(preloadList, false);
    }

    /**
     * Queues one PreloadTask per stream, keyed by video id. The status is i for "forward" and -i
     * for other sources.
     */
    private void preloadVideosByCount(int preloadSize, String focus) {
        if (this.streams == null || this.streams.size() == 0) {
            return;
        }
        int current = this.streams.indexOf(currentStream);
        if (current == -1) {
            return;
        }
        PreloadTask task;
        for (int i = 1; i <= preloadSize; i++) {
            int preloadIndex;
            if ("backward".equals(focus)) {
                preloadIndex = current - i;
            } else {
                preloadIndex = current + i;
            }
            // As in preloadByPreloader, reaching the edge just stops the loop, and the items
            // already queued stay queued.
            if (preloadIndex < 0 || preloadIndex >= this.streams.size()) {
                break;
            }
            StreamBean preCurrentStreamBean = this.streams.get(preloadIndex);
            String videoId = preCurrentStreamBean.getVideo_id();
            if ("forward".equals(focus)) {
                task = buildPreloadTask(preCurrentStreamBean, i);
            } else {
                task = buildPreloadTask(preCurrentStreamBean, -i);
            }
            PreloadManager.getInstance().addPreloadItem(videoId, task);
            // The completion listener only logs success.
            PreloadManager.getInstance().setCompletionListener(new PreloadCallback() {
                @Override
                public void onPreloadFinished() {
                    Logger.d("HotTopicScene", "PreloadSuccess");
                }

                @Override
                public void onPreloadError(String errorCode) {

                }
            });
        }
    }

    private PreloadTask buildPreloadTask(StreamBean preloadData, int status) {
        // preloadCount is filled from businessModel.videoType, and the resolution is always the
        // portrait one.
        int veoType = preloadData.businessModel.videoType;
        VideoModel videoModel = VideoModelFactory.createVideoModel(preloadData);
        Resolution resolution = VideoPlayHelper.instance.getPortraitResolution();
        PreloadTask task = new PreloadTask();
        task.resolution = resolution;
        task.sourceUrl = preloadData.getPlay_biz_token();
        task.playToken = preloadData.getPlay_auth_token();
        task.videoId = preloadData.getVideo_id();
        task.videoModel = videoModel;
        task.preloadCount = veoType;
        task.status = status;
        return task;
    }

    @Override
    public StreamBean getStreamBean() {
        // This provider exposes no single stream and always returns null.
        return null;
    }

    @Override
    public String getToastText() {
        return category;
    }

    @Override
    public ViewGroup getContainer() {
        return null;
    }

    @Override
    public boolean isAdShowing() {
        return false;
    }

    @Override
    public boolean isToastShowing() {
        return false;
    }

    @Override
    public void onEnd() {
    }

    public void notifyPreNextStreams(StreamBean currentStream){
        // The parameter hides the currentStream field. Neighbours come from streams, with null at
        // either end, and a stream not in streams sends nothing.
        int current = streams.indexOf(currentStream);
        if(current == -1){
            return;
        }
        //构建前一个
        StreamBean preCurrentStreamBean = null;
        if(current - 1 >= 0){
            preCurrentStreamBean = streams.get(current - 1);
        }
        //构建下一个
        StreamBean nextCurrentStreamBean = null;
        if(current + 1 < streams.size()){
            nextCurrentStreamBean = streams.get(current + 1);
        }

        if(nextCurrentStreamBean != null) {
             Logger.e("lihua", "notifyNextPreStreamBean , nextStreamBean = " + nextCurrentStreamBean.getTitle());
        }
        VideoPreloader.notifyStreamChange(nextCurrentStreamBean,
                preCurrentStreamBean, mediaView);
    }

    @Override
    public boolean handleEvent(String event, Bundle args) {
        // No events are handled, so every event is left to other handlers.
        return false;
    }

    protected void requestNextTopicIfNeeded(StreamBean selectedStreamBean) {
        // Runs only when the selection is the last stream of currentHotTopic. An unloaded next
        // topic is requested with loadMoreOrdinal, and the last topic requests topic 0; for
        // example, 6 topics with current index 5 give nextIndex 6, so topic 0 is requested.
        if (currentHotTopic == null || currentHotTopic.getStreamBeanList() == null) {
            return;
        }
        // 不是最后一个选择
        if (currentHotTopic.getStreamBeanList().indexOf(selectedStreamBean)
                != currentHotTopic.getStreamBeanList().size() - 1) {
            return;
        }
        int index = billBoard != null && billBoard.getHot_info_list() != null ? billBoard
                .getHot_info_list().indexOf(currentHotTopic) : -1;
        if (index == -1) {
            return;
        }
        int nextIndex = index + 1;
        HotTopic nextTopic;
        if (nextIndex < billBoard.getHot_info_list().size() && (
                (billBoard.getHot_info_list().get(nextIndex).getStreamBeanList() == null
                        || billBoard.getHot_info_list().get(nextIndex).getStreamBeanList().size() == 0))) {
            nextTopic = billBoard.getHot_info_list().get(nextIndex);
            if (nextTopic != null) {
                presenter.loadStream(category, nextTopic.getHot_id(), nextTopic.getBillboard_id(), RefreshType.loadMoreOrdinal, nextTopic.isTopTopic());
            }
        } else if (billBoard != null && billBoard.getHot_info_list() != null &&
                nextIndex == billBoard.getHot_info_list().size() &&
                billBoard.getHot_info_list().get(0) != null) {
            presenter.loadStream(category, billBoard.getHot_info_list().get(0).getHot_id(),
                    billBoard.getHot_info_list().get(0).getBillboard_id(), RefreshType.loadMoreOrdinal,
                    billBoard.getHot_info_list().get(0).isTopTopic());
        }
    }

    protected HotTopic findHotTopicById(long hotId) {
        // Returns the first topic with that id, or null.
        for (HotTopic hotTopic : hotTopics) {
            if (hotTopic != null && hotTopic.getHot_id() == hotId) {
                return hotTopic;
            }
        }
        return null;
    }

    @Override
    public boolean handleCommand(String command, Bundle args) {
        // Only "operation_request_next" is handled, and it always returns false. It mirrors a
        // completion: it picks the next stream, marks videoCompleted so onTopReached skips its own
        // choice, and announces the cover.
        if (!"operation_request_next".equals(command)) {
            return false;
        }
        HotTopicReporter.resetSkipType();
        nextStream = findNextStream(KeyEvent.KEYCODE_DPAD_DOWN);
        videoCompleted = true;
        if (nextStream != null) {
            postIndicatorUpdate(nextStream, 0);
            mediaView.notifyEvent(new TypedEvent(10044));
            VideoPreloader.notifyCover(
                    KeyEvent.KEYCODE_DPAD_DOWN, currentStream,
                    nextStream, mediaView, false);
            // In full screen nothing else happens. Otherwise focus is moved onto the covers if
            // they lack it.
            if (mediaView.isFullScreen()) {
                return false;
            }
            if (!videoCoverRecyclerView.hasFocus()) {
                videoCoverRecyclerView.requestFocus();
            }
        }
        return false;
    }

    public void handleMsg(Message msg) {
        // Debounced topic load from the new-UI focus listener. It highlights the row, feeds the
        // tracker and calls selectHotTopic, which returns early for the topic that is already
        // current.
        if (msg.what == refreshMessageId) {
            if (pendingPosition == -1 || pendingPosition >= hotTopics.size()) {
                return;
            }
            hotTopicAdapter.setSelectedPosition(pendingPosition);
            if (hotTopics != null && pendingPosition >= 0 && pendingPosition < hotTopics.size() && currentHotTopic != null) {
                if (hotTopics.get(pendingPosition).getStreamBeanList() != null) {
                    hotTopicTracker.setStreams(hotTopics.get(pendingPosition).getStreamBeanList());
                }
            }
            selectHotTopic(pendingPosition);
        }
    }
}
