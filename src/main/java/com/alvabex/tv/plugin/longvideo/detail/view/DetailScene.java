/*
 * Runs the long-video detail page: it loads an album and episode, shows them as a header plus a
 * list of blocks, plays the episode in a SimpleMediaView, and reacts to keys, focus and bus
 * events. Loading goes through a DetailScheduler. loadAlbum registers purchase-SDK init,
 * product-list and order-auth tasks, and the scheduler's final callback calls requestDetail, whose
 * answer arrives in showVideoInfoWithProgress or showEpisodeInfo. Playback callbacks from the
 * VideoContext listener save watch time, preload the next episode and post DetailReloadEvent to
 * move between episodes. tryReloadDetailPage then switches episode or album, either from the
 * preloaded response or through a new request. Incentive-ad, VIP and account listeners share flags
 * such as isAdActive, needsReload and pendingPurchaseRefresh, which decide when onResume reloads
 * the page.
 */
package com.alvabex.tv.plugin.longvideo.detail.view;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.dataplatform.app_framework.Experiments;
import com.bytedance.sdk.account.api.BDAccountEvent;
import com.bytedance.sdk.account.api.BDAccountEventListener;
import com.bytedance.sdk.account.impl.BDAccountDelegate;
import com.bytedance.services.apm.api.EnsureManager;
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.hostcommon.proxy.utils.ALog;
import com.alvabex.hostcommon.proxy.utils.MonitorVideo;
import com.alvabex.hostcommon.proxy.utils.ToastUtils;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.app.framework.app.AppStartReport;
import com.alvabex.tv.plugin.app.framework.constant.LabelConstants;
import com.alvabex.tv.plugin.app.framework.constant.RefreshType;
import com.alvabex.tv.plugin.app.framework.openapi.OpenApiManager;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.alvabex.tv.plugin.common.business.ad.incentive.IncentiveAdTaskDoneEvent;
import com.alvabex.tv.plugin.common.business.event.EventHandler;
import com.alvabex.tv.plugin.common.business.feed.event.CategorySelectEvent;
import com.alvabex.tv.plugin.common.business.base.Disposable;
import com.alvabex.tv.plugin.common.business.live.support.TagLogger;
import com.alvabex.tv.plugin.common.business.login.globalview.BaseLoginGlobalViewManager;
import com.alvabex.tv.plugin.common.business.longvideo.check.IptvPurchaseChecker;
import com.alvabex.tv.plugin.common.business.longvideo.event.DetailReloadEvent;
import com.alvabex.tv.plugin.common.business.longvideo.event.PurchaseSuccessEvent;
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType;
import com.alvabex.tv.plugin.common.business.videolayer.event.ResolutionChangeEvent;
import com.alvabex.tv.plugin.common.business.videolayer.event.ResolutionResetEvent;
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlCommand;
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlLayer;
import com.alvabex.tv.plugin.common.business.videolayer.title.TitleLayerCommand;
import com.alvabex.tv.plugin.common.business.vip.event.LoginCauseVideoCommodityChangeEvent;
import com.alvabex.tv.plugin.common.business.vip.listener.UserVipStatusListener;
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.library.common.model.Album;
import com.alvabex.tv.plugin.library.common.model.Block;
import com.alvabex.tv.plugin.library.common.model.BlockCells;
import com.alvabex.tv.plugin.library.common.model.ChannelUiConf;
import com.alvabex.tv.plugin.library.common.model.CoverListBean;
import com.alvabex.tv.plugin.library.common.model.Episode;
import com.alvabex.tv.plugin.library.common.model.LVideoCell;
import com.alvabex.tv.plugin.library.common.model.ShowMetadata;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.library.common.model.TipListBean;
import com.alvabex.tv.plugin.library.common.model.UserVipInfo;
import com.alvabex.tv.plugin.library.common.model.resp.LongVideoInfoResponse;
import com.alvabex.tv.plugin.library.common.ui.PlaceLayout;
import com.alvabex.tv.plugin.library.common.ui.ViewShakeHelper;
import com.alvabex.tv.plugin.library.common.utility.AlbumAttributeUtils;
import com.alvabex.tv.plugin.library.common.utility.AlbumTextHelper;
import com.alvabex.tv.plugin.library.common.utility.PerformanceTimer;
import com.alvabex.tv.plugin.library.common.utility.ProxyDetector;
import com.alvabex.tv.plugin.library.common.utility.stats.StatsRegistry;
import com.alvabex.tv.plugin.library.common.utility.video.WatchTimeStore;
import com.alvabex.tv.plugin.library.common.utility.videomodel.VideoModelFactory;
import com.alvabex.tv.plugin.library.common.widget.CommonButton;
import com.alvabex.tv.plugin.library.common.widget.EmptyView;
import com.alvabex.tv.plugin.library.block.BlockParser;
import com.alvabex.tv.plugin.library.block.StreamBeanConverter;
import com.alvabex.tv.plugin.library.player.VideoPlayHelper;
import com.alvabex.tv.plugin.library.player.common.ResolutionPlayConfiger;
import com.alvabex.tv.plugin.library.player.playback.PlaybackSpeedManager;
import com.alvabex.tv.plugin.library.player.playback.TextureLayoutHelper;
import com.alvabex.tv.plugin.longvideo.base.SharedDataHolder;
import com.alvabex.tv.plugin.longvideo.base.item.ItemActionListener;
import com.alvabex.tv.plugin.longvideo.base.item.episode.EpisodeBlockView;
import com.alvabex.tv.plugin.longvideo.base.view.LVDetailRecyclerView;
import com.alvabex.tv.plugin.longvideo.detail.adapter.DetailBlockAdapter;
import com.alvabex.tv.plugin.longvideo.detail.episode.EpisodeNumHeader;
import com.alvabex.tv.plugin.longvideo.detail.layout_manager.LVDetailLayoutManager;
import com.alvabex.tv.plugin.longvideo.detail.presenter.DetailPresenter;
import com.alvabex.tv.plugin.longvideo.detail.presenter.DetailScheduleTask;
import com.alvabex.tv.plugin.longvideo.detail.presenter.DetailScheduler;
import com.alvabex.tv.plugin.longvideo.detail.presenter.LongVideoDetailPresenter;
import com.alvabex.tv.plugin.longvideo.detail.view.purchase.DetailGuideTipsController;
import com.alvabex.tv.plugin.longvideo.feed.manager.LVFeedLayoutManager;
import com.alvabex.tv.plugin.longvideo.feed.manager.SkipOpeningHelper;
import com.alvabex.tv.plugin.longvideo.layer.PurchaseGuideLayer;
import com.alvabex.tv.plugin.longvideo.render.VideoRenderMonitor;
import com.alvabex.tv.plugin.longvideo.utils.FocusedChildDrawingOrder;
import com.alvabex.tv.plugin.longvideo.utils.PlayerStreamKt;
import com.alvabex.tv.plugin.purchase.protocol.IPluginPurchaseApi;
import com.alvabex.tv.plugin.purchase.protocol.IPluginPurchaseListener;
import com.alvabex.tv.plugin.scene.TvBaseScene;
import com.alvabex.tv.plugin.service.action.ActionComponents;
import com.alvabex.tv.plugin.service.action.ActionStatusEvent;
import com.alvabex.tv.plugin.service.action.StreamActionService;
import com.alvabex.tv.plugin.service.ad.AdService;
import com.alvabex.tv.plugin.service.ad.layer.AdLayerController;
import com.alvabex.tv.plugin.service.ad.layer.LayerCallback;
import com.alvabex.tv.plugin.service.login.LoginService;
import com.alvabex.tv.plugin.service.mine.IMineService;
import com.alvabex.tv.plugin.service.playback.FeedView;
import com.alvabex.tv.plugin.service.login2.SceneKeyHandler;
import com.alvabex.tv.plugin.service.common.PlayerOverlayHost;
import com.alvabex.tv.plugin.teenager.protocol.TeenagerDialogController;
import com.alvabex.tv.plugin.teenager.protocol.TeenagerService;
import com.alvabex.tv.plugin.ui.ResourcesKt;
import com.alvabex.tv.plugin.utils.ChannelUtils;
import com.alvabex.tv.plugin.utils.SharedPrefHelper;
import com.alvabex.tv.plugin.video.video.AutoReleaseResumeLifeCycleVideoHandler;
import com.alvabex.tv.plugin.widget.TvKeyEventRelativeLayout;
import com.alvabex.utility.GlobalHandler;
import com.jupiter.builddependencies.util.ImportantLog;
import com.ss.android.messagebus.BusProvider;
import com.ss.android.messagebus.Subscriber;
import com.ss.android.videoshop.api.IVideoPlayListener;
import com.ss.android.videoshop.api.VideoStateInquirer;
import com.ss.android.videoshop.command.IVideoLayerCommand;
import com.ss.android.videoshop.context.VideoContext;
import com.ss.android.videoshop.controller.VideoController;
import com.ss.android.videoshop.entity.PlayEntity;
import com.ss.android.videoshop.event.CommonLayerEvent;
import com.ss.android.videoshop.layer.stub.BaseVideoLayer;
import com.ss.android.videoshop.mediaview.LayerHostMediaLayout;
import com.ss.android.videoshop.mediaview.SimpleMediaView;
import com.ss.android.videoshop.pref.VideoPref;
import com.ss.ttvideoengine.Resolution;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function5;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailScene extends TvBaseScene
        implements
        WeakHandler.IHandler,
        Disposable,
        EventHandler,
        ItemActionListener,
        LongVideoDetailView.OnPlayerFullScreenChangeListener,
        LongVideoDetailView2
{

    /**
     * Product ids for the album in currentAlbumId. requestProductList and preloadCallback reuse
     * them only while albumId still equals that id; showEpisodeList replaces them and
     * onSeekRangeChanged clears them.
     */
    List<String> productIdList;
    /**
     * Last response delivered by onPreloadResponse. tryReloadDetailPage plays it without a request
     * when its episode id matches the target; the account listener clears it when the login state
     * flips.
     */
    LongVideoInfoResponse lastResponse;
    /**
     * Created in onActivityCreated; loadAlbum, showEpisodeList and the order-auth steps all use
     * it, so they need onActivityCreated to have run first.
     */
    private DetailScheduler scheduler;
    private String episodeId;
    private long albumAttribute;
    private int rankInBlock;
    private boolean fromMine;
    private long startSeekPosition;
    /**
     * Maps an episode id, as a string, to its position among the non-null cells of currentBlock.
     * It is rebuilt on every seq-0 response and read by handleCommand for previous and next.
     */
    private HashMap<String, Integer> episodeIndexMap;
    private String categoryName;
    private String parentCategoryName;
    private String filterExtra;
    private String logPb;
    private String fromGid;
    private String enterFrom;
    private String albumTitle;
    private int fromButton;
    DetailPresenter presenter;
    private IPluginPurchaseApi purchaseApi;
    private DetailGuideTipsController guideTipsController;
    private LongVideoDetailPresenter longVideoPresenter;
    /**
     * The fields from here to preloadFlag are a snapshot of the last preload response, replayed
     * through showVideoInfoWithProgress when the preloaded episode is chosen.
     */
    private StreamBean preloadStreamBean;
    private long preloadStartPos;
    private int preloadSeq;
    private int preloadFlag;
    private LongVideoDetailPresenter.PreloadRunnable preloadRunnable;
    private VideoContext videoContext;
    private PlaceLayout loadingLayout;
    /**
     * Guards loadAlbum against a second start while a load runs; showError,
     * showVideoInfoWithProgress and showEpisodeInfo clear it.
     */
    private boolean loadingInProgress;
    private IVideoPlayListener videoPlayListener;
    private boolean showHomeButton;
    private String exceptOpenApi;
    private String logExtra;
    private boolean isTicketAlbum;
    private int releaseStatus;
    private int latestSeq;
    /**
     * Set by markPendingResume and consumed once by the next onResume; onCreateView clears it so a
     * rebuilt view starts without one.
     */
    private boolean pendingResume;
    /**
     * True when the first bundle carried a positive from_lynx_search_auto_play. While it holds,
     * binding enters full screen and leaving full screen closes the activity; resetArguments
     * clears it.
     */
    private boolean lynxAutoPlay;
    /**
     * One-shot copy of lynxAutoPlay, consumed by the first album bind so only that episode picks
     * up the search stats.
     */
    private boolean lynxAutoPlayPending;
    private String pendingVid;
    private List<CoverListBean> albumCoverList;
    private LabelConstants.LabelInfo albumLabel;
    TvKeyEventRelativeLayout rootView;
    String albumId;
    int sourceType;
    String querySceneSource;
    Block currentBlock;
    LVDetailRecyclerView recyclerView;
    LVDetailLayoutManager layoutManager;
    DetailBlockAdapter blockAdapter;
    LongVideoDetailView detailView;
    EmptyView emptyView;
    SimpleMediaView mediaView;
    String openApiFrom;
    boolean isCloseAutoPlay;
    boolean isVipEpisode;
    int preloadExperiment;
    LongVideoDetailPresenter.PreloadHandler preloadHandler;
    /**
     * Handler for this scene; handleMsg handles nothing, so the handler is used only to post the
     * focus runnable and to drop pending callbacks.
     */
    WeakHandler handler = new WeakHandler(this);
    private PlayerOverlayHost overlayHost = PluginServiceLocator.obtainService(PlayerOverlayHost.class);
    private String fullScreenFromButton = "";
    private boolean needRefresh = false;
    private boolean isFirstRefresh = true;
    /**
     * Id of the episode after the current one in currentBlock, or -1 when there is none; it drives
     * auto-skip and next-episode preload.
     */
    long nextEpisodeId = -1L;
    /**
     * Lets only the first parsed bundle set the search auto-play flags; later intents never turn
     * them back on.
     */
    private boolean isFirstBundle = true;
    /**
     * True while a full load is owed. onActivityCreated and the retry button set it, a seq-0
     * answer clears it, and onLoginStateChanged reloads while it is set.
     */
    boolean needsReload = false;
    boolean isVipUser = false;
    /**
     * Set when a trial stream finishes playing; onPurchaseSuccess then writes purchaseProgress
     * back for purchaseAlbumId so playback resumes at the trial's end.
     */
    boolean pendingPurchaseRefresh = false;
    String purchaseAlbumId = "";
    long purchaseProgress = 0L;
    /**
     * Stops a second preload for the same episode, from either the timer or the remaining-time
     * check; showVideoInfoWithProgress clears it for each new episode.
     */
    boolean preloadTriggered = false;
    private boolean fromSelectedCategory = false;
    boolean isRadicalIncentive = false;
    private StreamActionService streamActionService = PluginServiceLocator.obtainService(ActionComponents.class).getStreamActionService();
    private TeenagerDialogController teenagerDialog = PluginServiceLocator.obtainService(TeenagerService.class).getDialogController();
    /**
     * Login state seen at construction, compared on each account event so the listener acts only
     * when the state really changes.
     */
    boolean isLoggedIn = BDAccountDelegate.instance(AbsPluginApplication.getInst()).isLogin();
    /**
     * On a login change it drops the preloaded response, which was fetched under the old account,
     * and reloads only if the current stream still needs a purchase.
     */
    private BDAccountEventListener accountListener = new BDAccountEventListener()
    {
        @Override
        public void onReceiveAccountEvent(BDAccountEvent event)
        {
            if (isLoggedIn != BDAccountDelegate.instance(AbsPluginApplication.getInst()).isLogin())
            {
                isLoggedIn = BDAccountDelegate.instance(AbsPluginApplication.getInst()).isLogin();
                lastResponse = null;
                if (isPayRequired(PlayerStreamKt.getStreamBean(mediaView)))
                {
                    reloadOnResume();
                }
            }
        }
    };
    /**
     * The overlay host gets only a WeakReference to this listener, so the field is what keeps it
     * reachable for the scene's lifetime.
     */
    private UserVipStatusListener vipListener = new UserVipStatusListener()
    {
        @Override
        public void onVipStatusChange(UserVipInfo info)
        {
            // Acts only on a real change of VIP state; a null info or the same state does nothing.
            if (info != null && isVipUser != info.isVip())
            {
                isVipUser = info.isVip();
                if (mediaView == null)
                {
                    return;
                }
                StreamBean streamBean = PlayerStreamKt.getStreamBean(mediaView);
                if (streamBean == null)
                {
                    return;
                }
                if (info.isVip() && isPayRequired(streamBean))
                {
                    // Streams from the WASU SDK reload after a 5000 ms delay on the main handler;
                    // all other streams reload at once.
                    if (streamBean.isWasuSdk())
                    {
                        System.out.println("wasu_sdk: delay 5000");
                        GlobalHandler.getMainHandler().postDelayed(this::reloadPage, 5000L);
                    }
                    else
                    {
                        reloadOnResume();
                    }
                }
            }
        }

        // A named method so the delayed post can use a method reference; inside this anonymous
        // class, this is the listener, not the scene.
        private void reloadPage()
        {
            reloadOnResume();
        }
    };
    /**
     * Album id of the page as shown, -1 before the first album. Comparing against it sets
     * isAlbumChanged and decides whether cached product ids still apply.
     */
    long currentAlbumId = -1L;
    private Boolean isAlbumChanged = false;
    private int totalEpisodes = 1;
    private String albumTypeStr = "";
    /**
     * On an album refresh these category names are kept on the episode; any other category is
     * reported as recommend_long.
     */
    private final List<String> specialCategories = Arrays.asList("activity", "buy", "top_guide", "ns_ad", "front_patch_ad", "splash_ad");
    /**
     * True only when from_open_api is non-empty and except_open_api is empty; getOpenApiFrom
     * returns an empty string otherwise.
     */
    private boolean isOpenApiEntry = false;
    /**
     * Set once the ad service has been found, so getAdController looks it up at most once after
     * that.
     */
    private boolean adResolved = false;
    AdLayerController adController = null;
    boolean isAdActive = false;
    /**
     * Set by the first onRenderStart; resumeIncentiveAd does nothing until a frame has rendered.
     */
    boolean renderStarted = false;
    private boolean pendingIadToast = false;
    private boolean needRefreshOnResume = false;
    /**
     * Handed to the recycler view as its scene status helper; it reports true only while the scene
     * is visible.
     */
    private LongVideoDetailView.Condition playbackCondition = new LongVideoDetailView.Condition()
    {
        @Override
        public boolean isSatisfied()
        {
            return isVisible();
        }
    };
    /**
     * Runs when a scheduled preload fires. It is skipped if a preload already ran, and with IPTV
     * purchase on it needs cached product ids for the current album so order auth can go first.
     * type goes on as seq, the fixed 2 as refreshType and result as the episode id.
     */
    LongVideoDetailPresenter.PreloadCallback preloadCallback = new LongVideoDetailPresenter.PreloadCallback()
    {
        @Override
        public void onPreloadResult(int type, String result)
        {
            if (preloadTriggered)
            {
                return;
            }
            if (IptvPurchaseChecker.isIptvPurchaseEnabled())
            {
                if (productIdList != null && StringUtils.equal(albumId, String.valueOf(currentAlbumId)))
                {
                    requestOrderAuthList(productIdList, type, 2, result);
                }
            }
            else
            {
                loadVideoDetail(type, 2, result, null);
            }
        }
    };
    private TagLogger preloadLogger = TagLogger.forTag("long_video_preload");
    private String pendingTag = "";


    /**
     * Reads the auto-play setting and radical-incentive flag, creates the presenter as a lifecycle
     * observer, and registers for bus, account and VIP events before any view exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Read once here; afterwards it decides whether list focus pauses and resumes the player.
        isCloseAutoPlay = PlayerLocalDefaultSettings.isCloseAutoPlay();
        if (getActivity() != null && getActivity().getIntent() != null && getActivity().getIntent().getExtras() != null)
        {
            // Takes the flag from the host activity's intent, so the whole activity shares one
            // value.
            isRadicalIncentive = getActivity().getIntent().getExtras().getBoolean("lv_is_radical_incentive");
        }
        presenter = new DetailPresenter(this);
        getLifecycle().addObserver(presenter);
        BusProvider.register(this);

        BDAccountDelegate.instance(AbsPluginApplication.getInst()).addListener(accountListener);
        if (overlayHost != null)
        {
            overlayHost.setVipStateListener(new WeakReference<UserVipStatusListener>(vipListener));
        }
        purchaseApi = PluginServiceLocator.obtainService(IPluginPurchaseApi.class);
    }


    @Override
    public void onResume()
    {
        // Runs the shared resume steps in order: page resume, pending toast, overlay refresh,
        // refresh check, pending play, login reload, then ad resume.
        super.onResume();
        if (detailView != null)
        {
            detailView.onPageResume();
        }
        showPendingIadToast();
        PlayerOverlayHost playerOverlayHost = PluginServiceLocator.obtainService(PlayerOverlayHost.class);
        if (playerOverlayHost != null)
        {
            playerOverlayHost.refresh();
        }
        // May start an album reload, so it runs before the pending-resume replay below.
        checkRefreshOnResume();
        if (pendingResume)
        {
            // Restarts only a player that was released while the scene was away, is still visible,
            // and only if the teenager password is set and the detail view allows play.
            if (mediaView != null && mediaView.isReleased() && mediaView.getVisibility() == View.VISIBLE && teenagerDialog.isPasswordSet())
            {
                if (detailView != null && detailView.isPlayable())
                {
                    mediaView.play();
                }
            }
            // If playback is forbidden while full screen, the layers get event 10141.
            if (detailView != null && detailView.isForbidPlay())
            {
                if (mediaView != null && mediaView.isFullScreen())
                {
                    mediaView.notifyEvent(new CommonLayerEvent(10141));
                }
            }
            // Cleared whether or not anything was replayed, so one markPendingResume acts on one
            // resume only.
            pendingResume = false;
        }
        SceneKeyHandler keyHandler = PluginServiceLocator.obtainService(SceneKeyHandler.class);
        // With an attached key handler this reloads only when needsReload is already set, because
        // false is passed as the login flag.
        if (keyHandler != null && keyHandler.isAttached())
        {
            onLoginStateChanged(false);
        }
        // Puts order_request into the application's shared killProcessList map on every resume.
        AbsPluginApplication.killProcessList.put("order_request", true);
        if (detailView != null && !detailView.isForbidPlay())
        {
            // Incentive-ad countdown resumes only while the detail view does not forbid play.
            resumeIncentiveAd();
        }
        // While the episode is not playable the layer root stays visible, so overlay layers show
        // over the stopped player.
        if (detailView != null && !detailView.isPlayable() && mediaView != null)
        {
            LayerHostMediaLayout hostMediaLayout = mediaView.getLayerHostMediaLayout();
            if (hostMediaLayout != null)
            {
                UIUtils.setViewVisibility(hostMediaLayout.getLayerRoot(), View.VISIBLE);
            }
        }
    }

    /**
     * A trial of a paid stream, or a pay tip on the current episode, needs a purchase unless the pay page is already shown.
     */
    boolean isPayRequired(StreamBean streamBean)
    {
        // A trial needs the trail-watch flag plus a match from one of four attribute checks: bit
        // 18 or any known bit, on either lv_attribute or attribute.
        boolean trialOfPaid = streamBean != null && streamBean.businessModel.isTrailWatch && (AlbumAttributeUtils.hasAttributeBit18(Long.valueOf(streamBean.businessModel.lv_attribute)) || AlbumAttributeUtils.hasAttributeBit18(Long.valueOf(streamBean.businessModel.attribute)) || AlbumAttributeUtils.hasAnyKnownAttributeBit(Long.valueOf(streamBean.businessModel.lv_attribute)) || AlbumAttributeUtils.hasAnyKnownAttributeBit(Long.valueOf(streamBean.businessModel.attribute)));
        // Pay tip 5003 on the detail view also counts, even without a trial stream.
        boolean hasPayTip = detailView != null && detailView.hasTip("5003");
        // Returns false whenever the overlay host already supports the current activity.
        return (trialOfPaid || hasPayTip) && !PluginServiceLocator.obtainService(PlayerOverlayHost.class).isSupportedActivity(getActivity());
    }

    /**
     * Binds playback to the activity's VideoContext: a lifecycle handler for pause and resume, the
     * play listener below, and optionally the render monitor.
     */
    private void initVideoContext()
    {
        // onCreateView calls this on every view creation, so the old listener is removed first and
        // callbacks never run twice.
        if (videoContext != null && videoPlayListener != null)
        {
            videoContext.unregisterVideoPlayListener(videoPlayListener);
        }
        videoContext = VideoContext.getVideoContext(getActivity());
        // Resume and start are skipped while the episode is not playable, so returning to the page
        // does not restart a video that must stay stopped.
        videoContext.registerLifeCycleVideoHandler(getLifecycle(), new AutoReleaseResumeLifeCycleVideoHandler(videoContext)
        {

            @Override
            public void onLifeCycleOnResume(LifecycleOwner provider, VideoContext context)
            {
                if (detailView != null && !detailView.isPlayable())
                {
                    return;
                }
                super.onLifeCycleOnResume(provider, context);
            }

            @Override
            public void onLifeCycleOnStart(LifecycleOwner provider, VideoContext context)
            {
                if (detailView != null && !detailView.isPlayable())
                {
                    return;
                }
                super.onLifeCycleOnStart(provider, context);
            }
        });
        videoPlayListener = new IVideoPlayListener.Stub()
        {

            @Override
            public void onVideoPlay(VideoStateInquirer inquirer, PlayEntity entity)
            {
                // Clears the finished-state highlight on the player area; onVideoCompleted sets it
                // again.
                super.onVideoPlay(inquirer, entity);
                if (detailView != null)
                {
                    detailView.setLayoutPlayerStatusActivated(false);
                }
                // The soft-decode setting comes from the player type string when the block-logic
                // option is on, and from the engine info otherwise. Each source is checked for one
                // fixed substring.
                if (PluginSettings.inst().mBlockLogicOpt.enable())
                {
                    if (inquirer != null)
                    {
                        String playerType = inquirer.getPlayerType();
                        if (!TextUtils.isEmpty(playerType))
                        {
                            PlayerLocalDefaultSettings.setLandVideoSoftDecodeFromEngineInfo(playerType.contains("\u8f6f\u89e3"));
                        }
                    }
                }
                else if (!(inquirer == null || inquirer.getEngineInfo() == null))
                {
                    PlayerLocalDefaultSettings.setLandVideoSoftDecodeFromEngineInfo(inquirer.getEngineInfo().contains("\u8f6f\u89e3"));
                }
                // Playback that starts while the overlay is VIP-locked or a benchmark runs is
                // paused at once.
                if (PluginServiceLocator.obtainService(PlayerOverlayHost.class).isVipLocked() || PluginServiceLocator.obtainService(IMineService.class).getBenchMarkManager().isBenchMarkRunning())
                {
                    if (mediaView != null)
                    {
                        mediaView.pause();
                    }
                }
            }

            @Override
            public void onProgressUpdate(VideoStateInquirer inquirer, PlayEntity entity, int playProgress, int playDuration)
            {
                super.onProgressUpdate(inquirer, entity, playProgress, playDuration);
                // Auto-skips the ending; the lambda turns the current episode id into the next one
                // from currentBlock.
                SkipOpeningHelper.checkAutoSkipEnding(detailView == null ? null : detailView.getCurEpisode(), nextEpisodeId,
                        currentId -> getNextEpisodeId(((Long) currentId).longValue()), entity, playProgress);
                if (isPreloadEnabled() && nextEpisodeId > 0)
                {
                    // Experiment 4 preloads near the end of playback; experiments 1 to 3 preload
                    // when the episode is bound. Example: duration 2700000 and progress 2640000
                    // leave 60000, which triggers with a threshold of 60000.
                    updatePreloadExperiment();
                    // preload the next episode once the remaining time falls under the configured threshold
                    if (preloadExperiment == 4 && (long) (playDuration - playProgress) <= ((Long) PluginSettings.inst().mVideoPreloadSetting.getPreloadRemainTime().get()).longValue() && !preloadTriggered)
                    {
                        // Cancels a pending preload before replacing the handler, so only one
                        // next-episode preload is scheduled.
                        if (preloadHandler != null)
                        {
                            preloadHandler.cancelPreload();
                        }
                        preloadHandler = new LongVideoDetailPresenter.PreloadHandler(preloadExperiment, RefreshType.refreshEpisodeOrdinal, preloadCallback, String.valueOf(nextEpisodeId));
                        preloadHandler.schedulePreload();
                        // Marks the preload as done, so later progress ticks for this episode do
                        // not schedule another.
                        preloadTriggered = true;
                    }
                }
            }

            @Override
            public void onFetchVideoModel(VideoStateInquirer inquirer, PlayEntity video, boolean modelError)
            {
                super.onFetchVideoModel(inquirer, video, modelError);
                if (!(inquirer == null || inquirer.getCurrentVideoInfo() == null))
                {
                    int width = inquirer.getCurrentVideoInfo().mVWidth;
                    int height = inquirer.getCurrentVideoInfo().mVHeight;
                    // Reports a size bucket: 3 when both width and height are above 1920x1080, 1
                    // for width only, 2 for height only, else 0. Example: 3840x2160 gives 3 and
                    // 2560x1080 gives 1.
                    MonitorVideo.monitorDuration("long_video_player", "long_video_player_video_size", (width > 1920 && height > 1080) ? 3 : width > 1920 ? 1 : height > 1080 ? 2 : 0);
                }
                // Applies the start position to the video model that was just fetched.
                SkipOpeningHelper.applyStartPosition(mediaView, inquirer, video, true);
            }

            @Override
            public void onError(VideoStateInquirer inquirer, PlayEntity entity, com.ss.ttvideoengine.utils.Error error)
            {
                VideoContext context = VideoContext.findVideoContext(getActivity());
                if (context != null)
                {
                    // Handles only errors from this scene's media view and its current entity;
                    // other errors are ignored completely.
                    if (mediaView != null && context.isCurrentView(mediaView) && entity.equals(mediaView.getPlayEntity()))
                    {
                        // Internal codes 10408 or 50401 on a live context with a video id go to
                        // presenter.onPlayerError with the current album and episode. The base
                        // handler is skipped for them.
                        if (error != null && !context.isReleased() && !TextUtils.isEmpty(entity.getVideoId()) && (error.internalCode == 10408 || error.internalCode == 50401))
                        {
                            String albumStr = Long.toString(detailView.getCurAlbum().getAlbum_id());
                            String vid = Long.toString(detailView.getCurEpisode().getEpisode_id());
                            presenter.onPlayerError(albumStr, vid, 3, querySceneSource, error, 1);
                            AppLogCompat.onEventV3("expire_token_refresh", new String[]{"group_source", "" + detailView.getCurEpisode().getGroup_source()});
                            return;
                        }
                        super.onError(inquirer, entity, error);
                        if (error != null)
                        {
                            if (entity != null)
                            {
                                // media_source is 1 when the bundle's use_video_type equals the
                                // WASU type, XSJ being the default, and 0 otherwise.
                                AppLogCompat.onEventV3("video_play_error", new String[]{"vid", entity.getVideoId(), "url", entity.getVideoUrl(), "media_source", entity.getBundle() != null && entity.getBundle().getInt("use_video_type", VideoController.XSJ_VIDEO_TYPE) == VideoController.WASU_VIDEO_TYPE ? "1" : "0", "msg", error.toString()});
                                ALog.e("XG_LOG", "video_play_error_msg " + error.toString());
                                ImportantLog.e("XG_LOG", "video_play_error_msg " + error.toString());
                            }
                        }
                    }
                }
            }

            @Override
            public boolean onExecCommand(VideoStateInquirer inquirer, PlayEntity entity, IVideoLayerCommand command)
            {
                // Before the play-control panel opens, command 1004 fills its episode-choice list
                // and its guess-like list from this page's blocks.
                if (command instanceof PlayControlCommand && command.getCommand() == 1004)
                {
                    String tabText;
                    BaseVideoLayer layer = mediaView.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal());
                    if (layer instanceof PlayControlLayer)
                    {
                        if (currentBlock != null && currentBlock.style == 4)
                        {
                            tabText = "\u5f80\u671f\u8282\u76ee";
                        }
                        else
                        {
                            tabText = "\u9009\u96c6\u5217\u8868";
                        }
                        List<StreamBean> streamBeanList = StreamBeanConverter.blockToStreamBeans(currentBlock);
                        // setLongChooseData below names the choose tab itself (tabText's two
                        // titles) and drops it for an empty list.
                        // Only series or episode-header blocks give choose data; other blocks
                        // clear the list while the tab may still show.
                        if (!isSeriesBlock(currentBlock) && !isEpisodeHeaderBlock(currentBlock))
                        {
                            // Other block kinds give an empty choice list.
                            streamBeanList = new ArrayList<>();
                        }
                        ((PlayControlLayer) layer).getPlayControlView().setLongChooseData(streamBeanList);
                        if (blockAdapter != null)
                        {
                            // With mLVUseGuessLike on, only cells of blocks of type 1003 are
                            // collected; with it off, every block's cells are. Example: blocks of
                            // 5 cells (type 1003) and 3 cells give 5 or 8.
                            List<LVideoCell> guessLikeCells = new ArrayList<>();
                            List<BlockCells> blockCellsList = blockAdapter.getItems();
                            if (blockCellsList != null)
                            {
                                for (int i = 0; i < blockCellsList.size(); i++)
                                {
                                    BlockCells blockCells = blockCellsList.get(i);
                                    if (!(blockCells == null || blockCells.getCells() == null))
                                    {
                                        if (PluginSettings.inst().mLVUseGuessLike.enable())
                                        {
                                            if (blockCells.getBlock() != null && blockCells.getBlock().type == 1003)
                                            {
                                                guessLikeCells.addAll(blockCells.getCells());
                                            }
                                        }
                                        else
                                        {
                                            guessLikeCells.addAll(blockCells.getCells());
                                        }
                                    }
                                }
                            }
                            ((PlayControlLayer) layer).getPlayControlView().setLongGuessLikeList(guessLikeCells);
                        }
                    }
                }
                // Title command 1001 with checkout enabled adds the purchase-guide and
                // checkout-counter layers. Each is added only if the media view does not have it
                // yet.
                if (command instanceof TitleLayerCommand && (command).getCommand() == 1001 && (mediaView != null && detailView != null) && detailView.isCheckoutEnabled())
                {
                    if (mediaView != null && mediaView.getLayer(IVideoLayerType.LAYER_TYPE_PURCHASE_GUIDE.ordinal()) == null)
                    {
                        PurchaseGuideLayer purchaseGuideLayer = new PurchaseGuideLayer();
                        mediaView.addLayers(purchaseGuideLayer);
                    }
                    if (mediaView != null && mediaView.getLayer(IVideoLayerType.LAYER_TYPE_CHECKOUT_COUNTER.ordinal()) == null)
                    {
                        mediaView.addLayers(PluginServiceLocator.obtainService(PlayerOverlayHost.class).getVideoLayer());
                    }
                }
                return super.onExecCommand(inquirer, entity, command);
            }

            @Override
            public void onRenderStart(VideoStateInquirer inquirer, PlayEntity entity)
            {
                // Lets resumeIncentiveAd work from now on.
                renderStarted = true;
                // An active incentive ad is paused as soon as the episode's first frame renders.
                if (isAdActive && adController != null)
                {
                    adController.pause();
                }
                if (!isCloseAutoPlay && detailView != null)
                {
                    // Position below 1 means the header is fully visible, or no item is (-1), so
                    // the video shows; any higher position means the list is scrolled, so the
                    // cover stays up.
                    if (layoutManager.findFirstCompletelyVisibleItemPosition() < 1)
                    {
                        detailView.hideCover();
                        UIUtils.setViewVisibility(mediaView, View.VISIBLE);
                    }
                    else
                    {
                        detailView.showCover();
                        UIUtils.setViewVisibility(mediaView, View.GONE);
                    }
                }
                if (!(entity == null || entity.getBundle() == null))
                {
                    // Keeps the play position for this entity. An isPaused flag in its bundle
                    // pauses playback once, right after the first frame, and is then cleared.
                    entity.getPlaySettings().setKeepPosition(true);
                    if (entity.getBundle().getBoolean("isPaused"))
                    {
                        entity.getBundle().putBoolean("isPaused", false);
                        mediaView.pause();
                    }
                }
                // Syncs list visibility with the player's full-screen state when rendering starts.
                onFullScreenChange(inquirer.isFullScreen());
                super.onRenderStart(inquirer, entity);
            }

            @Override
            public void onVideoPreRelease(VideoStateInquirer inquirer, PlayEntity entity)
            {
                super.onVideoPreRelease(inquirer, entity);
            }

            @Override
            public void onVideoReleased(VideoStateInquirer inquirer, PlayEntity entity)
            {
                // Saves progress by the stream's video id when a video is released mid-way, and
                // deletes it when the video completed.
                super.onVideoReleased(inquirer, entity);
                String vid = entity.getVideoId();
                Bundle bundle = entity.getBundle();
                StreamBean streamBean = null;
                if (bundle != null)
                {
                    streamBean = (StreamBean) bundle.getSerializable("streamBean");
                }
                if (!TextUtils.isEmpty(vid) && streamBean != null)
                {
                    // Nothing is saved when VideoPref has no progress for this vid.
                    Long progress = VideoPref.tryGetVideoProgress(vid);
                    if (progress != null)
                    {
                        if (inquirer.isVideoPlayCompleted())
                        {
                            WatchTimeStore.removeWatchTime(streamBean.getVideo_id());
                            // A completed trial keeps its progress in purchaseProgress, so
                            // onPurchaseSuccess can restore it after a purchase.
                            if (streamBean.businessModel.isTrailWatch)
                            {
                                pendingPurchaseRefresh = true;
                                purchaseAlbumId = streamBean.getVideo_id();
                                purchaseProgress = progress.longValue();
                                return;
                            }
                            return;
                        }
                        WatchTimeStore.saveWatchTime(streamBean.getVideo_id(), progress.longValue());
                    }
                }
            }

            @Override
            public void onFullScreen(VideoStateInquirer inquirer, PlayEntity entity, boolean fullScreen, int targetOrientation, boolean gravity, boolean vertical)
            {
                // Updates this scene's list and home button, then lets the detail view react to
                // the same change.
                onFullScreenChange(fullScreen);
                detailView.onFullScreenChanged(fullScreen);
            }

            @Override
            public void onVideoCompleted(VideoStateInquirer inquirer, PlayEntity entity)
            {
                super.onVideoCompleted(inquirer, entity);
                if (detailView != null)
                {
                    detailView.setLayoutPlayerStatusActivated(true);
                }
                if (!(entity == null || entity.getBundle() == null))
                {
                    StreamBean streamBean = (StreamBean) entity.getBundle().getSerializable("streamBean");
                    if (streamBean != null)
                    {
                        // Progress is deleted and the start position reset to 0, so replaying
                        // begins at the start.
                        WatchTimeStore.removeWatchTime(streamBean.getVideo_id());
                        entity.setStartPosition(0L);
                        Episode episode = new Episode();
                        episode.setAlbum_id(streamBean.businessModel.album_id);
                        episode.setEpisode_id(streamBean.businessModel.episode_id);
                        // Posts mode 18, which moves to the next episode, unless this is a VIP
                        // episode with lv_vip_play_control 0. Example: isVipEpisode true with
                        // control 0 gives no auto-next.
                        if (!isVipEpisode || streamBean.businessModel.lv_vip_play_control != 0)
                        {
                            BusProvider.post(new DetailReloadEvent(getActivity(), 18, episode, 0));
                        }
                    }
                }
            }

            @Override
            public void onResolutionChanged(VideoStateInquirer inquirer, PlayEntity item, Resolution resolution, boolean isUser)
            {
                // Only WASU streams (bundle present, use_video_type equal to the WASU type) copy
                // their progress into WatchTimeStore when the resolution changes.
                if (!(item == null || item.getBundle() == null || VideoController.WASU_VIDEO_TYPE != item.getBundle().getInt("use_video_type", VideoController.XSJ_VIDEO_TYPE)))
                {
                    String vid = item.getVideoId();
                    if (!TextUtils.isEmpty(vid))
                    {
                        Long playTime = VideoPref.tryGetVideoProgress(vid);
                        if (playTime != null)
                        {
                            WatchTimeStore.saveWatchTime(vid, playTime.longValue());
                        }
                    }
                }
            }
        };
        videoContext.registerVideoPlayListener(videoPlayListener);
        // The render monitor is attached only when its switch is on; onDestroy detaches it under
        // the same check.
        if (PluginSettings.inst().mVideoPreloadSetting.getRenderMonitorSwitch().enable())
        {
            VideoRenderMonitor.attachRenderListener(mediaView);
        }
    }


    /**
     * Next-episode preload needs the detail preload switch and a current episode that is absent or
     * not from the WASU SDK; detailView must already exist.
     */
    boolean isPreloadEnabled()
    {
        return PluginSettings.inst().mVideoPreloadSetting.getDetailPreloadSwitch().enable() && (this.detailView.getCurEpisode() == null || !this.detailView.getCurEpisode().isWasuSdk());
    }


    /**
     * Reads the experiment group again on each call, so it can change between episodes.
     */
    void updatePreloadExperiment()
    {
        preloadExperiment = Experiments.getLVDetailPreloadExperiment(true);
    }

    /**
     * Groups 1 to 3 preload at bind time; group 4 is handled by the progress callback, and any
     * other value preloads nothing.
     */
    private boolean isPreloadStage(int experiment) {
        return experiment > 0 && experiment < 4;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        // Arguments are parsed before super.onViewCreated so the flags set on the detail view and
        // adapter below already see them.
        Intent intent;
        Activity activity = getActivity();
        if (activity != null)
        {
            intent = activity.getIntent();
        }
        else
        {
            intent = null;
        }
        if (intent != null)
        {
            parseArguments(intent.getExtras());
            AppStartReport.INSTANCE.reportAppStart(intent, AppStartReport.AppStartSoucrce.DETAIL);
        }
        if (detailView != null)
        {
            detailView.setIsRadicalIncentive(isRadicalIncentive);
            // Guide tips and the adapter's scroll listener are turned on only for open-api
            // entries, judged by getOpenApiFrom.
            detailView.setShowGuideTips(!TextUtils.isEmpty(getOpenApiFrom()));
        }
        if (blockAdapter != null && (blockAdapter instanceof DetailBlockAdapter))
        {
            blockAdapter.setScrollListenerEnabled(!TextUtils.isEmpty(getOpenApiFrom()));
        }
        super.onViewCreated(view, savedInstanceState);
    }

    private void parseArguments(Bundle bundle)
    {
        boolean isGoDetail;
        if (bundle != null)
        {
            // Each key is read again on every parse; keys missing from the bundle become null, 0,
            // false or the defaults given here.
            albumId = bundle.getString("album_id");
            episodeId = bundle.getString("episode_id");
            querySceneSource = bundle.getString("query_scene");
            rankInBlock = bundle.getInt("lv_rank_in_block", 0);
            fromMine = bundle.getBoolean("lv_from_mine", false);
            filterExtra = bundle.getString("filter_extra");
            categoryName = bundle.getString("category_name", "");
            parentCategoryName = bundle.getString("selected_parent_category_name", "");
            logPb = bundle.getString("log_pb", "");
            fromGid = bundle.getString("from_gid");
            enterFrom = bundle.getString("enter_from");
            // -1 means no source button; binding a lv_homo_detail episode resets it to -1 after
            // one use.
            fromButton = bundle.getInt("from_button", -1);
            fullScreenFromButton = bundle.getString("full_screen_from_button", "");
            startSeekPosition = bundle.getLong("start_seek_position");
            openApiFrom = bundle.getString("from_open_api");
            exceptOpenApi = bundle.getString("except_open_api");
            logExtra = bundle.getString("log_extra");
            fromSelectedCategory = bundle.getBoolean("is_from_selected_category_click");
            // Only the first bundle can set search auto-play; handleNewIntent clears lynxAutoPlay
            // and never sets it again.
            if (isFirstBundle)
            {
                isFirstBundle = false;
                lynxAutoPlay = bundle.getInt("from_lynx_search_auto_play", 0) > 0;
                lynxAutoPlayPending = lynxAutoPlay;
            }
            // isGoDetail is true only with a non-empty from_open_api and an empty except_open_api.
            if (TextUtils.isEmpty(openApiFrom) || !TextUtils.isEmpty(exceptOpenApi))
                isGoDetail = false;
            else
                isGoDetail = true;
            isOpenApiEntry = isGoDetail;
            // With no numeric start position, the video_start_pos string is parsed instead; bad
            // text gives 0. Example: "15000" gives 15000 and "abc" gives 0.
            if (startSeekPosition == 0)
            {
                String startPos = bundle.getString("video_start_pos", "0");
                try
                {
                    startSeekPosition = Long.parseLong(startPos);
                }
                catch (Exception e)
                {
                    startSeekPosition = 0;
                }
            }
            if (detailView != null)
            {
                // Clearing the current episode makes the next response count as a new episode, so
                // the page is rebuilt.
                detailView.setCurEpisode(null);
            }
        }
    }

    /**
     * Reloads the page for a new intent: clear old arguments, leave full screen, reset the detail
     * view, parse the new extras, then request an album refresh.
     */
    public void handleNewIntent(Intent intent)
    {
        resetArguments();
        if (mediaView != null && mediaView.isFullScreen())
        {
            mediaView.exitFullScreen();
        }
        if (detailView != null)
        {
            detailView.reset();
        }
        if (intent != null)
        {
            parseArguments(intent.getExtras());
        }
        // The load is skipped if one is already in progress, because loadAlbum checks
        // loadingInProgress.
        loadAlbum(RefreshType.refreshAlbumOrdinal, sourceType);
        VideoRenderMonitor.removeEnterDetailTime(getActivity());
    }

    /**
     * Clears the per-entry arguments and album-derived values; fields not listed keep their values
     * until parseArguments overwrites them.
     */
    private void resetArguments()
    {
        albumId = null;
        episodeId = null;
        querySceneSource = null;
        rankInBlock = 0;
        fromMine = false;
        filterExtra = null;
        categoryName = null;
        logPb = null;
        fromGid = null;
        enterFrom = null;
        fromButton = 0;
        startSeekPosition = 0;
        openApiFrom = null;
        albumCoverList = null;
        albumTypeStr = "";
        totalEpisodes = 1;
        releaseStatus = 0;
        latestSeq = 0;
        lynxAutoPlay = false;
        isAdActive = false;
    }


    @Override
    public void onPause()
    {
        super.onPause();
        // Releases the incentive-ad controller and pauses the detail view's operation animation
        // while the scene is hidden.
        pauseIncentiveAd();
        if (detailView != null)
        {
            detailView.pauseOperationAnimation();
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // needsReload stays true until the first seq-0 response arrives.
        needsReload = true;
        // The scheduler's final callback turns the gathered purchase state into the detail
        // request.
        scheduler = new DetailScheduler(new DetailScheduler.FinalCallback()
        {
            @Override
            public void run(int refreshType, int sourceType, JSONObject jsonObject)
            {
                requestDetail(refreshType, sourceType, jsonObject);
            }
        });
        loadAlbum(RefreshType.refreshOrdinal, sourceType);
    }

    private void requestDetail(int refreshType, int sourceType, JSONObject localParams)
    {
        presenter.requestAlbumInfo(albumId, episodeId, sourceType, querySceneSource, refreshType, localParams, false, getOpenApiFrom(), 1);
    }

    /**
     * Starts a load through the scheduler. The purchase and product tasks run now; the order-auth
     * task runs later, from onPurchaseResult, showEpisodeList or onSeekRangeChanged. The final
     * callback is offered an init chance right away.
     */
    void loadAlbum(int refreshType, final int sourceType)
    {
        if (!loadingInProgress)
        {
            loadingInProgress = true;
            showLoading();
            // Every task gets 11 when IPTV purchase is enabled and 0 otherwise; the scheduler is
            // what interprets the value.
            final int order_request_experiment = IptvPurchaseChecker.isIptvPurchaseEnabled() ? 11 : 0;
            DetailScheduleTask purchaseTask = new DetailScheduleTask("t_purchase", order_request_experiment, new DetailScheduler.TaskCallback()
            {
                @Override
                public void run(int refreshType, int sourceType)
                {
                    requestPurchaseInit(refreshType, sourceType);
                }
            });
            DetailScheduleTask productTask = new DetailScheduleTask("t_pruductlist", order_request_experiment, new DetailScheduler.TaskCallback()
            {
                @Override
                public void run(int refreshType, int sourceType)
                {
                    requestProductList(refreshType, sourceType);
                }
            });
            DetailScheduleTask authTask = new DetailScheduleTask("t_orderauth", order_request_experiment, new DetailScheduler.TaskCallback()
            {
                @Override
                public void run(int refreshType, int sourceType)
                {
                    requestOrderAuthCheck(refreshType, sourceType);
                }
            });
            scheduler.addTask(purchaseTask);
            scheduler.addTask(productTask);
            scheduler.addTask(authTask);
            purchaseTask.execute(refreshType, sourceType);
            productTask.execute(refreshType, sourceType);
            // Offered with null params; whether the final callback runs is up to the scheduler's
            // task states.
            scheduler.tryInvokeFinalCallback("0init", refreshType, sourceType, null);
        }
    }

    private void requestPurchaseInit(final int refreshType, final int sourceType)
    {
        // No new init starts while one runs, so this call gives no result and t_purchase keeps its
        // state.
        if (!purchaseApi.isInitializing())
        {
            purchaseApi.tryInitPurchaseSDK(AbsPluginApplication.getInst(), new IPluginPurchaseListener<String>()
            {
                @Override
                public void onResult(String result)
                {
                    onPurchaseResult(refreshType, sourceType, result);
                }
            });
        }
    }

    private void onPurchaseResult(int refreshType, int sourceType, String result)
    {
        // An empty result marks the purchase task -1 (failed), anything else 1. Either way order
        // auth runs next.
        if (TextUtils.isEmpty(result))
        {
            scheduler.setTaskState("t_purchase", -1);
        }
        else
        {
            scheduler.setTaskState("t_purchase", 1);
        }
        scheduler.getTask("t_orderauth").execute(refreshType, sourceType);
    }

    private void requestProductList(int refreshType, int sourceType)
    {
        // Cached ids are reused only when albumId equals currentAlbumId as a string. Example:
        // "123" matches 123. Otherwise the cache is dropped and the list requested again.
        if (productIdList != null && StringUtils.equal(albumId, String.valueOf(currentAlbumId)))
        {
            showEpisodeList(productIdList, refreshType, sourceType);
        }
        else
        {
            productIdList = null;
            presenter.loadProductList(albumId, refreshType, sourceType);
        }
    }

    private void requestOrderAuthCheck(final int refreshType, final int sourceType)
    {
        int purchaseState = scheduler.getTaskState("t_purchase");
        int productState = scheduler.getTaskState("t_pruductlist");
        // Order auth is requested only when both the purchase and product tasks are 1; otherwise
        // the task becomes -1 and the final callback is tried with null params.
        if (purchaseState == 1 && productState == 1)
        {
            purchaseApi.orderAuth(AbsPluginApplication.getInst(), productIdList, albumId, new IPluginPurchaseListener<JSONObject>()
            {
                @Override
                public void onResult(JSONObject result)
                {
                    onOrderAuthResult(refreshType, sourceType, result);
                }
            });
        }
        else
        {
            scheduler.setTaskState("t_orderauth", -1);
            scheduler.tryInvokeFinalCallback("3noResult", refreshType, sourceType, null);
        }
    }

    private void onOrderAuthResult(int refreshType, int sourceType, JSONObject orderAuthResult)
    {
        // Any answer marks order auth done, and its JSON becomes requestDetail's localParams.
        scheduler.setTaskState("t_orderauth", 1);
        scheduler.tryInvokeFinalCallback("1success", refreshType, sourceType, orderAuthResult);
    }

    String getOpenApiFrom()
    {
        // Returns an empty string unless this entry came from the open API without
        // except_open_api.
        if (isOpenApiEntry)
        {
            return openApiFrom;
        }
        return "";
    }

    private void ensurePresenter()
    {
        if (longVideoPresenter == null)
        {
            longVideoPresenter = new LongVideoDetailPresenter();
        }
    }

    private void requestRefresh(int refreshType, boolean clickChoose2Change)
    {
        // With IPTV purchase on, the cached product list goes back through showEpisodeList and
        // order auth, and clickChoose2Change is not used. Otherwise the presenter loads directly
        // with source 2.
        if (IptvPurchaseChecker.isIptvPurchaseEnabled())
        {
            showEpisodeList(productIdList, refreshType, 2);
        }
        else
        {
            presenter.loadAlbumWithExtra(albumId, episodeId, 2, querySceneSource, refreshType, clickChoose2Change, getOpenApiFrom(), 1);
        }

    }

    @Override
    public WeakHandler getHandler()
    {
        return this.handler;
    }

    void onPreloadResponse(LongVideoInfoResponse response, Long startPos, Integer seq, Integer flag, Boolean isSuccessResponse)
    {
        // A response without an episode leaves the earlier snapshot untouched.
        Episode episode = response.getEpisode();
        if (episode == null)
        {
            return;
        }
        StreamBean streamBean = StreamBeanConverter.episodeToStreamBean(episode);
        preloadStreamBean = streamBean;
        lastResponse = response;
        preloadStartPos = startPos;
        preloadSeq = seq;
        preloadFlag = flag;
        preloadLogger.info("\u83b7\u53d6\u5230\u9884\u52a0\u8f7d\u7684StreamBean:" + streamBean.getTitle());
        int experiment = preloadExperiment;
        // Drops any posted run of the previous preload runnable before a new one is built and run
        // at once.
        getHandler().removeCallbacks(preloadRunnable);
        // Groups 1 and 4 build the runnable with false as the first flag, every other group with
        // true; both pass true as the second.
        if (experiment == 1 || experiment == 4)
        {
            preloadRunnable = new LongVideoDetailPresenter.PreloadRunnable(streamBean, false, true);
            preloadRunnable.run();
        }
        else
        {
            preloadRunnable = new LongVideoDetailPresenter.PreloadRunnable(streamBean, true, true);
            preloadRunnable.run();
        }
        // Marks the preload as done so neither the timer nor the progress check starts another.
        preloadTriggered = true;
    }

    void loadVideoDetail(int seq, int refreshType, String episodeId, JSONObject localParams)
    {
        ensurePresenter();
        // Requests the episode with an empty album id; the five-argument callback is unpacked by
        // type and sent to onPreloadResponse.
        longVideoPresenter.loadVideoDetail("", episodeId, refreshType, querySceneSource, seq, localParams, false, getOpenApiFrom(), new Function5()
        {
            @Override
            public Object invoke(Object obj, Object obj2, Object obj3, Object obj4, Object obj5)
            {
                return handleResponse((LongVideoInfoResponse) obj, (Long) obj2, (Integer) obj3, (Integer) obj4, (Boolean) obj5);
            }

            public Unit handleResponse(LongVideoInfoResponse response, Long startPos, Integer seq, Integer flag, Boolean isSuccessResponse)
            {
                onPreloadResponse(response, startPos, seq, flag, isSuccessResponse);
                // Returns null instead of Unit; the result is not used.
                return null;
            }
        });
    }


    void requestOrderAuthList(List<String> list, final int seq, final int refreshType, final String episodeId)
    {
        // With a non-empty list and a purchase API, the order-auth JSON is passed as localParams
        // to the preload request; otherwise the request goes out with null.
        if (list != null && !list.isEmpty())
        {
            IPluginPurchaseApi api = purchaseApi;
            if (api != null)
            {
                api.orderAuth(AbsPluginApplication.getInst(), list, this.albumId, new IPluginPurchaseListener<JSONObject>()
                {
                    @Override
                    public void onResult(JSONObject result)
                    {
                        loadVideoDetail(seq, refreshType, episodeId, result);
                    }
                });
                // Returns so the preload request is not sent a second time without auth params.
                return;
            }
        }
        loadVideoDetail(seq, refreshType, episodeId, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The view tree is built only once and reused when the scene recreates its view; the init
        // calls after this block run every time.
        if (rootView == null)
        {
            rootView = (TvKeyEventRelativeLayout) inflater.inflate(R.layout.scene_detail, container, false);
            mediaView = rootView.findViewById(R.id.simple_media_view);
            recyclerView = rootView.findViewById(R.id.recyclerView);
            detailView = new LongVideoDetailView(getActivity(), mediaView, isCloseAutoPlay);
            blockAdapter = new DetailBlockAdapter(getActivity(), recyclerView, categoryName, this);
            if (blockAdapter != null && (blockAdapter instanceof DetailBlockAdapter))
            {
                // In radical-incentive mode the adapter hides its items and the layout manager
                // locks scrolling, so only the header is usable.
                blockAdapter.setHideItems(isRadicalIncentive);
            }
            layoutManager = new LVDetailLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
            layoutManager.setScrollLocked(isRadicalIncentive);
            // Prefetch is off and auto-scroll is on for the custom layout manager.
            layoutManager.setItemPrefetchEnabled(false);
            layoutManager.setAutoScroll(true);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setSceneStatusHelper(playbackCondition);
            // Changes the drawing order so the focused child is drawn relative to its siblings.
            recyclerView.setChildDrawingOrderCallback(new FocusedChildDrawingOrder(recyclerView));
            loadingLayout = rootView.findViewById(R.id.loading_progress);
            emptyView = rootView.findViewById(R.id.empty_view);
            bindAdapter();
        }
        // A rebuilt view starts with no pending resume.
        pendingResume = false;
        initCoverLayout();
        initVideoContext();
        initListeners();
        return rootView;
    }


    private void ensureGuideTips()
    {
        // Created once and reattached on every call.
        if (guideTipsController == null)
        {
            guideTipsController = new DetailGuideTipsController(recyclerView, rootView);
        }
        guideTipsController.attach();
    }


    private void initCoverLayout()
    {
    }

    private void bindAdapter()
    {
        // The adapter is set only if it is a RecyclerView.Adapter.
        if (blockAdapter instanceof RecyclerView.Adapter)
        {
            recyclerView.setAdapter((RecyclerView.Adapter) blockAdapter);
        }
    }

    private void initListeners()
    {
        // Key filter for the root layout; returning true consumes the key.
        rootView.setOnDispatchKeyEvent(new TvKeyEventRelativeLayout.KeyEventListener()
        {
            @Override
            public boolean dispatch(KeyEvent e)
            {
                // In radical-incentive mode outside full screen, UP from a header button and RIGHT
                // from the collection button are consumed so focus cannot leave the allowed
                // buttons.
                if (detailView != null && !detailView.isPlayerFullScreen() && isRadicalIncentive)
                {
                    if (e.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP && detailView.hasButtonFocus())
                    {
                        return true;
                    }
                    if (detailView.getCollectionBtn() != null && (detailView.getCollectionBtn() instanceof View) && ((View) detailView.getCollectionBtn()).hasFocus() && e.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT)
                    {
                        return true;
                    }
                }
                // DOWN from the episode image scrolls to position 2 and then moves focus down on
                // the next loop, after layout. With an empty list the focused view shakes instead.
                if (detailView.getEpisodeImaegView() != null && detailView.getEpisodeImaegView().hasFocus() && e.getAction() == KeyEvent.ACTION_DOWN && e.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN)
                {
                    if (blockAdapter.getItemCount() > 0)
                    {
                        layoutManager.scrollToPosition(2);
                        handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if (!(getActivity() == null || getActivity().getCurrentFocus() == null))
                                {
                                    View currentFocus = getActivity().getCurrentFocus().focusSearch(View.FOCUS_DOWN);
                                    if (currentFocus != null)
                                    {
                                        currentFocus.requestFocus();
                                    }
                                }
                            }
                        });
                    }
                    else
                    {
                        ViewShakeHelper.shakeVertical(rootView.findFocus());
                    }
                    return true;
                }
                // BACK or ESC released while the list is scrolled returns to the top, refocuses
                // the player and, with auto-play on, shows and resumes the video. The key is
                // consumed, so the page stays open.
                if (e.getAction() == KeyEvent.ACTION_UP && (e.getKeyCode() == KeyEvent.KEYCODE_BACK || e.getKeyCode() == KeyEvent.KEYCODE_ESCAPE) && recyclerView.canScrollVertically(-1))
                {
                    recyclerView.scrollToPosition(0);
                    if (detailView.getLayoutPlayer() != null)
                    {
                        detailView.getLayoutPlayer().requestFocus();
                    }
                    else
                    {
                        detailView.requestFocus();
                    }
                    if (!isCloseAutoPlay)
                    {
                        // While an error view is visible, the player is not shown again.
                        if (emptyView.getVisibility() == View.VISIBLE)
                        {
                            return true;
                        }
                        mediaView.setVisibility(View.VISIBLE);
                        detailView.hideCover();
                        detailView.animateStatusBarIn();
                        if (detailView.isPlayable())
                        {
                            mediaView.play();
                        }
                    }
                    return true;
                }
                // Keys pass through when the episode is playable or not full screen. Only a
                // full-screen player that may not play has all remaining keys consumed.
                if (detailView.isPlayable() || !detailView.isPlayerFullScreen())
                {
                    return false;
                }
                return true;
            }
        });
        layoutManager.setListener(new LVFeedLayoutManager.FocusCallback()
        {
            @Override
            public void onFocusChanged(View child, int subIndex)
            {
                // With auto-play on, focusing a list item drops pending posts, shows the cover,
                // pauses the player and hides it.
                if (!isCloseAutoPlay)
                {
                    handler.removeCallbacksAndMessages(null);
                    detailView.showCover();
                    detailView.animateStatusBarOut();
                    if (!(mediaView == null || mediaView.isPaused() || mediaView.isPlayCompleted() || mediaView.isReleased()))
                    {
                        mediaView.pause();
                    }
                    UIUtils.setViewVisibility(mediaView, View.GONE);
                }
            }

            @Override
            public void onFocusCleared(View oldLocked)
            {
                if (!isCloseAutoPlay)
                {
                    detailView.animateStatusBarIn();
                    // When focus returns to the header, a stopped but playable video resumes. A
                    // completed one is released first, so play starts it again.
                    if (!(mediaView == null || mediaView.isPlaying() || !detailView.isPlayable()))
                    {
                        if (mediaView.isPlayCompleted())
                        {
                            mediaView.release();
                        }
                        mediaView.play();
                        detailView.hideCover();
                        UIUtils.setViewVisibility(mediaView, View.VISIBLE);
                    }
                    // A non-playable episode still gets a visible player area, so its layers can
                    // show.
                    if (mediaView != null && !detailView.isPlayable())
                    {
                        detailView.hideCover();
                        UIUtils.setViewVisibility(mediaView, View.VISIBLE);
                    }
                }
            }
        });

        emptyView.getEmptyBtn().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Tag go_long comes from showNoContentError and switches to the long-video
                // category instead of retrying. An index below 1 falls back to 2.
                if ("go_long".equals(emptyView.getTag()))
                {
                    Activity activity = getActivity();
                    if (activity == null)
                    {
                        return;
                    }
                    int index = PluginServiceLocator.obtainService(FeedView.class).indexOfCategory("subv_xg_lvideo_tv");
                    if (index < 1)
                    {
                        index = 2;
                    }
                    BusProvider.post(new CategorySelectEvent(index));
                    activity.finish();
                    if (!TextUtils.isEmpty(openApiFrom))
                    {
                        AppStartReport.INSTANCE.setPageSource("subv_xg_lvideo_tv");
                    }
                    if (getSceneContext() != null)
                    {
                        PluginServiceLocator.obtainService(FeedView.class).openHome(getSceneContext());
                        return;
                    }
                    return;
                }
                // Any other tag retries the full load and shows the list again.
                if (presenter != null)
                {
                    needsReload = true;
                    loadAlbum(RefreshType.refreshOrdinal, sourceType);
                    UIUtils.setViewVisibility(emptyView, View.GONE);
                    UIUtils.setViewVisibility(recyclerView, View.VISIBLE);
                }
            }
        });
    }


    @Override
    public void showLoading()
    {
        loadingLayout.startLoading();
        UIUtils.setViewVisibility(loadingLayout, View.VISIBLE);
    }

    @Override
    public void showError()
    {
        // Ends the loading state; loadAlbum is allowed again after this.
        loadingLayout.stopLoading();
        UIUtils.setViewVisibility(loadingLayout, View.GONE);
        loadingInProgress = false;
    }

    public void showMediaView()
    {
        UIUtils.setViewVisibility(mediaView, View.VISIBLE);
    }

    /**
     * The OK panel is pushed over this scene: its player is released and hidden.
     */
    @Override
    public void dispose()
    {
        releaseMediaView();
    }

    public void releaseMediaView()
    {
        // Released only if not already released; the view is hidden either way.
        if (!(mediaView == null || mediaView.isReleased()))
        {
            mediaView.release();
        }
        UIUtils.setViewVisibility(mediaView, View.GONE);
    }

    public void showNoContentError()
    {
        if (mediaView != null && mediaView.isFullScreen())
        {
            mediaView.exitFullScreen();
        }
        // setLoading(false) hides the list and releases the player before the error view shows.
        setLoading(false);
        emptyView.setIconAndText(R.drawable.author_no_more_video, R.string.long_video_error);
        UIUtils.setViewVisibility(emptyView, View.VISIBLE);
        // Tag go_long makes the button jump to the long-video category.
        emptyView.setTag("go_long");
        emptyView.getEmptyBtn().setDescString("\u770b\u5927\u7247");
        emptyView.showButton();
        showError();
    }

    @Override
    public void showEmpty()
    {
        if (mediaView != null && mediaView.isFullScreen())
        {
            mediaView.exitFullScreen();
        }
        setLoading(false);
        // An empty tag makes the button retry the load.
        emptyView.setTag("");
        emptyView.setIconAndText(R.drawable.retry, R.string.err_network_load);
        UIUtils.setViewVisibility(emptyView, View.VISIBLE);
        emptyView.getEmptyBtn().setDescString("\u91cd\u65b0\u52a0\u8f7d");
        emptyView.showButton();
        showError();
    }

    @Override
    public void hideLoading()
    {
        ProxyDetector.showProxyToastIfNeeded();
        // Shows the network-disconnect view and leaves the empty view's tag as it is.
        showError();
        setLoading(false);
        emptyView.setIconAndText(R.drawable.net_error, R.string.err_network_disconnect);
        UIUtils.setViewVisibility(emptyView, View.VISIBLE);
        emptyView.getEmptyBtn().setDescString("\u91cd\u65b0\u52a0\u8f7d");
        emptyView.showButton();
    }

    @Override
    public void showEpisodeList(List<String> list, final int refreshType, final int sourceType)
    {
        // Stores the product list that the cache check in requestProductList and preloadCallback
        // reads.
        if (productIdList != list)
        {
            productIdList = list;
        }
        // A null or empty list marks the product task -1 (failed), otherwise 1. Either way order
        // auth runs.
        if (productIdList == null || productIdList.isEmpty())
        {
            scheduler.setTaskState("t_pruductlist", -1);
            scheduler.getTask("t_orderauth").execute(refreshType, sourceType);
            return;
        }
        scheduler.setTaskState("t_pruductlist", 1);
        scheduler.getTask("t_orderauth").execute(refreshType, sourceType);
        // For sources other than 3, a full refresh shows loading; an album refresh also hides the
        // list and releases the player.
        if (sourceType != 3 && refreshType == RefreshType.refreshOrdinal)
        {
            showLoading();
        }
        if (sourceType != 3 && refreshType == RefreshType.refreshAlbumOrdinal)
        {
            showLoading();
            setLoading(false);
        }
    }


    @Override
    public void showVideoInfo(LongVideoInfoResponse r)
    {
        // The player is released first and replayed only when the response has the same episode as
        // the one shown.
        mediaView.release();
        Episode episode = r.getEpisode();
        if (detailView.getCurEpisode() != null && episode != null && detailView.getCurEpisode().getEpisode_id() == episode.getEpisode_id())
        {
            playEpisodeInfo(episode, RefreshType.refreshEpisodeOrdinal, mediaView.isFullScreen(), false);
        }
    }

    @Override
    public void showPlayError(com.ss.ttvideoengine.utils.Error error)
    {
        // Sends the error to the player layers as event 10058.
        mediaView.notifyEvent(new CommonLayerEvent(10058, error));
    }

    @Override
    public void onPlayerDestroyed()
    {
        Activity activity = getActivity();
        if (activity != null)
        {
            Intent intent = activity.getIntent();
            // Stamps the detail entry time only once per intent; an existing value is kept.
            if (!intent.hasExtra("enter_detail_time"))
            {
                intent.putExtra("enter_detail_time", SystemClock.elapsedRealtime());
            }
        }
    }

    @Override
    public void onSeekRangeChanged(int refreshType, int sourceType)
    {
        // Drops cached product ids, marks the product task -1 and runs order auth again.
        productIdList = null;
        scheduler.setTaskState("t_pruductlist", -1);
        scheduler.getTask("t_orderauth").execute(refreshType, sourceType);
    }

    /**
     * Applies a detail response. Album and full refreshes rebuild the header and, on seq 0, the
     * blocks. Episode refreshes only rebind the episode. Both may schedule a next-episode preload.
     */
    @Override
    public void showVideoInfoWithProgress(LongVideoInfoResponse response, long startPos, int seq, int refreshType, boolean fullScreenPlay)
    {
        if (mediaView == null)
        {
            return;
        }
        // seq 0 is the first page, which settles the owed full load.
        if (seq == 0)
        {
            needsReload = false;
        }
        // A new episode may be preloaded again.
        preloadTriggered = false;
        if (mediaView == null)
        {
            EnsureManager.ensureNotReachHere("DetailScene.refreshDataSuccess, simpleMediaView is null");
            return;
        }
        boolean fullScreen;
        // A full-screen request taken from the open-api manager wins; otherwise the current state
        // of the player is kept.
        fullScreen = OpenApiManager.getInstance().consumeFullScreen("detail");
        if (!fullScreen)
        {
            fullScreen = mediaView.isFullScreen();
        }
        // Home button and guide tips are decided once, on the first response.
        if (isFirstRefresh)
        {
            showHomeButton = OpenApiManager.getInstance().isFromOpenApi() && !teenagerDialog.isShowing();
            initHomeButton();
            isFirstRefresh = false;
            if (!(fullScreen || !showHomeButton || TextUtils.isEmpty(getOpenApiFrom())))
            {
                ensureGuideTips();
            }
        }
        loadingInProgress = false;
        UIUtils.setViewVisibility(emptyView, View.GONE);
        Album album;
        Episode episode;
        if (refreshType == RefreshType.refreshOrdinal || refreshType == RefreshType.refreshAlbumOrdinal)
        {
            detailView.showOperationContainerHome();
            album = response.getAlbum();
            episode = response.getEpisode();
            // An album or episode missing gives the retry view in radical-incentive mode and the
            // no-content view otherwise.
            if (album == null || episode == null)
            {
                if (isRadicalIncentive)
                {
                    showEmpty();
                    return;
                }
                showNoContentError();
                return;
            }
            // An empty or "0" episode id takes the id the server chose.
            if (StringUtils.isEmpty(episodeId) || "0".equals(episodeId))
            {
                episodeId = "" + episode.episode_id;
            }
            if (!isCloseAutoPlay)
            {
                showMediaView();
            }
            episode.businessModel.isRadicalIncentive = isRadicalIncentive;
            // The VIP flag uses the episode's own attribute, before the album attribute replaces
            // it further down.
            boolean episodeRestrict = AlbumAttributeUtils.hasKnownAttributeBit(episode.attribute);
            this.isVipEpisode = episodeRestrict;
            this.isTicketAlbum = AlbumAttributeUtils.hasKnownAttributeBit(album.attribute);
            if (!TextUtils.isEmpty(logExtra))
            {
                try
                {
                    // Search ids from log_extra go on this episode once; finally clears logExtra
                    // so later episodes do not repeat them, even after a parse error.
                    JSONObject extraInfo = new JSONObject(logExtra);
                    episode.businessModel.searchId = extraInfo.optString("search_id");
                    episode.businessModel.requestId = extraInfo.optString("request_id");
                    episode.businessModel.searchResultId = extraInfo.optString("search_result_id");
                    episode.businessModel.searchTabName = extraInfo.optString("search_tab_name");
                } catch (JSONException ignored)
                {
                } finally
                {
                    logExtra = "";
                }
            }
            // The page is rebuilt only for a different episode, or when reloadOnResume set
            // needRefresh.
            if (detailView.getCurEpisode() == null || detailView.getCurEpisode().getEpisode_id() != episode.getEpisode_id() || needRefresh)
            {
                needRefresh = false;
                // Example: starting at -1, album 10 sets currentAlbumId to 10 with no change flag;
                // then album 20 sets it; album 20 again clears it.
                if (currentAlbumId != album.album_id)
                {
                    if (currentAlbumId != -1)
                    {
                        isAlbumChanged = true;
                    }
                    currentAlbumId = album.album_id;
                }
                else
                {
                    isAlbumChanged = false;
                }
                // Old rows and the header are removed before the header is added again below.
                recyclerView.removeAllViews();
                recyclerView.removeHeaderView(detailView);
                blockAdapter.setItems(new ArrayList<>());
                if (album != null)
                {
                    // Only an empty logPb takes the album's value; a null one stays null.
                    if (this.logPb != null && this.logPb.isEmpty())
                    {
                        this.logPb = album.log_pb;
                    }
                    this.albumTitle = album.title;
                }
                episode.businessModel.log_pb_album = this.logPb;
                episode.businessModel.relatedStartSeekPos = this.startSeekPosition;
                episode.businessModel.isFromLynxAutoPlay = this.lynxAutoPlay;
                // Homo-detail entries carry their source fields; fromButton is then reset so only
                // this first bind reports it.
                if ("lv_homo_detail".equals(querySceneSource))
                {
                    episode.businessModel.from_gid = fromGid;
                    episode.businessModel.fromButton = fromButton;
                    episode.businessModel.fullScreenFromButton = fullScreenFromButton;
                    episode.businessModel.fromFeedDdc = true;
                    fromButton = -1;
                }
                // Album refresh uses mode 9 and keeps a category only if it is in
                // specialCategories. Example: buy is kept, while movie becomes recommend_long.
                // Other refreshes use mode 2 with the entry category.
                if (refreshType == RefreshType.refreshAlbumOrdinal)
                {
                    episode.businessModel.mode = 9;
                    if (specialCategories.contains(categoryName))
                    {
                        episode.businessModel.category_name = categoryName;
                        episode.businessModel.from_category_name = categoryName;
                    }
                    else
                    {
                        episode.businessModel.category_name = "recommend_long";
                        episode.businessModel.from_category_name = "recommend_long";
                    }
                    episode.businessModel.from_gid = this.fromGid;
                }
                else
                {
                    episode.businessModel.mode = 2;
                    episode.businessModel.category_name = this.categoryName;
                    episode.businessModel.from_category_name = this.categoryName;
                }
                episode.businessModel.filterCategory = this.filterExtra;
                episode.businessModel.album_title = album.title;
                // Next title and id read currentBlock, which still holds the previous response's
                // block at this point.
                episode.businessModel.nextPlayTitle = getNextEpisodeTitle(episode.getEpisode_id());
                nextEpisodeId = getNextEpisodeId(episode.getEpisode_id());
                albumAttribute = album.attribute;
                // The album attribute replaces the episode's attribute and is copied to the
                // business model.
                episode.attribute = albumAttribute;
                episode.businessModel.attribute = albumAttribute;
                totalEpisodes = album.total_episodes;
                episode.businessModel.totalEpisodes = totalEpisodes;
                episode.businessModel.year = album.year;
                latestSeq = album.latest_seq;
                releaseStatus = album.release_status;
                episode.businessModel.latestSeq = latestSeq;
                episode.businessModel.updateStatus = releaseStatus;
                episode.businessModel.blockStartEvent = false;
                boolean hasLynxProgress = false;
                // Only the first bind after a search auto-play takes the vid's start time, and
                // flags progress when StatsRegistry holds a positive int for that vid.
                if (lynxAutoPlayPending)
                {
                    if (episode.getVideo_info() != null)
                    {
                        pendingVid = episode.getVideo_info().getVid();
                        episode.businessModel.lynxAutoSwitchTime = StatsRegistry.INSTANCE.getStartTime(episode.getVideo_info().getVid());
                        if (StatsRegistry.INSTANCE.getInt(episode.getVideo_info().getVid()) > 0)
                        {
                            hasLynxProgress = true;
                        }
                    }
                    episode.businessModel.blockStartEvent = true;
                    lynxAutoPlayPending = false;
                }
                albumTypeStr = AlbumTextHelper.getAlbumTypeName(album.album_type_list);
                episode.businessModel.albumTypeStr = albumTypeStr;
                albumCoverList = album.cover_list;
                episode.businessModel.albumCoverList = albumCoverList;
                if (album.label != null)
                {
                    episode.businessModel.album_label = album.label.text;
                    albumLabel = album.label;
                }
                PlaybackSpeedManager.setNormalSpeed(isAlbumChanged.booleanValue());
                episode.businessModel.albumRtLabel = album.label;
                // album.label is the same object, so rewriting this text also changes the album's
                // label and albumLabel.
                if (episode.businessModel.albumRtLabel != null && "\u514d\u8d39\u770b".equals(episode.businessModel.albumRtLabel.text))
                {
                    episode.businessModel.albumRtLabel.text = "\u4f1a\u5458";
                }
                episode.businessModel.albumDesc = AlbumTextHelper.buildRatingLine(album);
                episode.businessModel.videoInfoTitle = AlbumTextHelper.buildEpisodeTitle(album, episode);
                episode.businessModel.selectedParentCategoryName = parentCategoryName;
                episode.businessModel.albumIncentiveAdControl = album.tv_incentive_ad_control;
                if (fromSelectedCategory)
                {
                    episode.businessModel.isSelectedCategoryClick = true;
                    fromSelectedCategory = false;
                }
                PlaybackSpeedManager.setNormalSpeed(isAlbumChanged.booleanValue());
                TextureLayoutHelper.updateEpisodeTextureLayout(episode, isAlbumChanged.booleanValue(), mediaView);
                detailView.setAlbumInfo(album);
                detailView.setEnterFrom(enterFrom);
                detailView.setFromMine(fromMine);
                detailView.setRecyclerView(recyclerView);
                detailView.removeEpisodeViews();
                Episode lastEpisode = detailView.getCurEpisode();
                detailView.bindEpisode(episode, hasLynxProgress, rankInBlock, fullScreen, querySceneSource, fullScreenPlay);
                // Ad state is recomputed only when the bound episode differs from the previous
                // one.
                if (!detailView.isSameEpisode(lastEpisode, episode))
                {
                    updateAdState(album, episode);
                }
                detailView.showStatusBar(true);
                detailView.setHomeButtonVisible(showHomeButton && !fullScreen);
                detailView.setPlayerFullScreenChangeListener(this::onFullScreenChange);
                recyclerView.addHeaderView(detailView);
                if (detailView != null)
                {
                    detailView.disableParentClipping();
                }
                // Search auto-play opens the episode in full screen.
                if (lynxAutoPlay)
                {
                    detailView.enterFullScreen();
                }
            }
            // Shows the list again now that content is bound.
            setLoading(true);
            if (seq == 0)
            {
                // With mIadOpt on, only the show metadata goes to the detail view; otherwise the
                // full operation container is bound with the ad controller.
                if (PluginSettings.inst().mIadOpt.enable())
                {
                    ShowMetadata showMetadata = BlockParser.INSTANCE.findShowMetadata(response.getBlock_list());
                    detailView.setActivityCell(showMetadata);
                }
                else
                {
                    detailView.bindOperationContainer(response, adController, false);
                }
                List<BlockCells> cells;
                // Lite mode builds no block cells, so only the header remains.
                if (!ChannelUtils.isLiteMode())
                {
                    cells = BlockParser.INSTANCE.buildBlockCells(response.getBlock_list(), 1, categoryName, refreshType);
                }
                else
                {
                    cells = null;
                }
                int curSort = 0;
                currentBlock = BlockParser.INSTANCE.findEpisodeBlock(response.getBlock_list());
                episodeIndexMap = new HashMap<>();
                // Example: cells [e101, null, e102, e103] give {101:0, 102:1, 103:2} and curSort
                // 3.
                if (currentBlock != null)
                {
                    for (LVideoCell cell : currentBlock.cells)
                    {
                        if (!(cell == null || cell.episode == null))
                        {
                            episodeIndexMap.put("" + cell.episode.getEpisode_id(), curSort);
                            curSort++;
                        }
                    }
                    if (isSeriesBlock(currentBlock))
                    {
                        EpisodeBlockView episodeBlockItem = new EpisodeBlockView(getActivity(), getUiConf());
                        // For release_status 1 the cells are reversed and each index becomes
                        // curSort-1-index. Example with curSort 3: 0 becomes 2, 1 stays 1, 2
                        // becomes 0.
                        if (detailView.getCurAlbum() != null && detailView.getCurAlbum().release_status == 1)
                        {
                            Collections.reverse(currentBlock.getCells());
                            for (Map.Entry<String, Integer> entry : episodeIndexMap.entrySet())
                            {
                                entry.setValue(curSort - 1 - entry.getValue());
                            }
                        }
                        episodeBlockItem.setBlock(currentBlock);
                        episodeBlockItem.setEpisodeId(response.getEpisode().getEpisode_id());
                        detailView.setEpisodeItemView(episodeBlockItem);
                    }
                    else if (isEpisodeHeaderBlock(currentBlock))
                    {
                        // Header blocks get the album's latest_seq as total, the current episode
                        // as a stream bean, and its seq as the selected number.
                        View episodeListItem = detailView.createEpisodeNumItem(currentBlock);
                        EpisodeNumHeader episodeHeader = episodeListItem.findViewById(R.id.episode_list);
                        if (episodeHeader != null)
                        {
                            episodeHeader.setAlbumTotalEpisode(album.latest_seq);
                            episodeHeader.setCurBean(StreamBeanConverter.episodeToStreamBean(response.getEpisode()));
                            episodeHeader.bindData(null, currentBlock);
                            episodeHeader.setCurChoose(response.episode.getSeq());
                        }
                        detailView.setEpisodeListView(episodeListItem);
                    }
                }
                // Block rows are left out while the teenager dialog shows.
                if (cells != null && !teenagerDialog.isShowing())
                {
                    blockAdapter.setItems(cells);
                }
                if (isPreloadEnabled())
                {
                    // Recomputed against the block just parsed; the earlier call used the previous
                    // block.
                    nextEpisodeId = getNextEpisodeId(episode.getEpisode_id());
                }
            }
            // Groups 1 to 3 schedule the next-episode preload at bind time, cancelling any earlier
            // schedule.
            if (isPreloadEnabled() && nextEpisodeId > 0)
            {
                updatePreloadExperiment();
                if (isPreloadStage(preloadExperiment))
                {
                    if (preloadHandler != null)
                    {
                        preloadHandler.cancelPreload();
                    }
                    preloadHandler = new LongVideoDetailPresenter.PreloadHandler(preloadExperiment, RefreshType.refreshEpisodeOrdinal, preloadCallback, String.valueOf(nextEpisodeId));
                    preloadHandler.schedulePreload();
                }
            }
        }
        else if (refreshType == RefreshType.refreshEpisodeOrdinal || refreshType == RefreshType.refreshEpisodeAutoOrdinal)
        {
            episode = response.getEpisode();
            if (episode == null)
            {
                showEmpty();
                return;
            }
            // Episode refreshes keep the album label and fall back to the album attribute when the
            // episode's attribute is 0.
            if (this.albumLabel != null)
            {
                episode.businessModel.album_label = this.albumLabel.text;
            }
            if (episode.attribute == 0)
            {
                episode.attribute = this.albumAttribute;
            }
            // A manual episode change always passes full screen true; an auto-next keeps the
            // player's current state.
            playEpisodeInfo(episode, refreshType, refreshType == RefreshType.refreshEpisodeOrdinal ? true : mediaView.isFullScreen(), fullScreenPlay);
            if (PluginSettings.inst().mIadOpt.enable())
            {
                ShowMetadata showMetadata = BlockParser.INSTANCE.findShowMetadata(response.getBlock_list());
                detailView.setActivityCell(showMetadata);
            }
            else
            {
                detailView.bindOperationContainer(response, adController, true);
            }
            if (!(!isPreloadEnabled() || nextEpisodeId <= 0))
            {
                updatePreloadExperiment();
                if (isPreloadStage(preloadExperiment))
                {
                    if (preloadHandler != null)
                    {
                        preloadHandler.cancelPreload();
                    }
                    preloadHandler = new LongVideoDetailPresenter.PreloadHandler(preloadExperiment, RefreshType.refreshEpisodeOrdinal, preloadCallback, String.valueOf(nextEpisodeId));
                    preloadHandler.schedulePreload();
                }
            }
        }
        // Ends the detail-resume timer on every path that reaches here.
        PerformanceTimer.endLvDetailResume();
    }

    /**
     * Rebinds one episode inside the current album, filling its business model from values kept
     * since the album load, then refreshing ad state when the episode changed.
     */
    void playEpisodeInfo(Episode episode, int refreshType, Boolean fullScreen, boolean clickChoose2Change)
    {
        int auto = 0;
        episode.businessModel.category_name = "related";
        episode.businessModel.from_category_name = categoryName;
        episode.businessModel.selectedParentCategoryName = parentCategoryName;
        episode.businessModel.log_pb_album = logPb;
        episode.businessModel.album_title = albumTitle;
        episode.businessModel.attribute = albumAttribute;
        boolean hasBit18ForAlbumOrEpisode;
        // VIP status for single-episode binds counts bit 2 or bit 18 on the episode.
        if (AlbumAttributeUtils.hasBit2ForAlbumOrEpisode(null, episode) || AlbumAttributeUtils.hasBit18ForAlbumOrEpisode(null, episode))
        {
            hasBit18ForAlbumOrEpisode = true;
        }
        else
        {
            hasBit18ForAlbumOrEpisode = false;
        }
        isVipEpisode = hasBit18ForAlbumOrEpisode;
        episode.businessModel.totalEpisodes = totalEpisodes;
        episode.businessModel.latestSeq = latestSeq;
        episode.businessModel.updateStatus = releaseStatus;
        episode.businessModel.albumTypeStr = albumTypeStr;
        episode.businessModel.albumCoverList = albumCoverList;
        episode.businessModel.mode = 3;
        episode.businessModel.blockStartEvent = false;
        Album album = detailView.getCurAlbum();
        if (album != null)
        {
            episode.businessModel.albumRtLabel = album.label;
            episode.businessModel.albumDesc = AlbumTextHelper.buildRatingLine(album);
            episode.businessModel.videoInfoTitle = AlbumTextHelper.buildEpisodeTitle(album, episode);
            episode.businessModel.albumIncentiveAdControl = album.tv_incentive_ad_control;
        }
        TextureLayoutHelper.updateEpisodeTextureLayout(episode, false, mediaView);
        if ("lv_homo_detail".equals(this.querySceneSource))
        {
            episode.businessModel.from_gid = this.fromGid;
        }
        // An auto-advance uses mode 5 and passes true to bindEpisode; a manual change uses mode 3.
        if (refreshType == RefreshType.refreshEpisodeAutoOrdinal)
        {
            auto = 1;
            episode.businessModel.mode = 5;
        }
        // log_pb is taken from the matching cell of currentBlock, or empty if none matches.
        episode.setLog_pb(getEpisodeLogPb(episode.getEpisode_id()));
        episode.businessModel.nextPlayTitle = getNextEpisodeTitle(episode.getEpisode_id());
        // During search auto-play the vid's start time and auto flag are recorded for later stats.
        if (this.lynxAutoPlay && episode.getVideo_info() != null)
        {
            StatsRegistry.INSTANCE.markStart(episode.getVideo_info().getVid(), Long.valueOf(SystemClock.elapsedRealtime()));
            StatsRegistry.INSTANCE.putInt(episode.getVideo_info().getVid(), Integer.valueOf(auto));
        }
        nextEpisodeId = getNextEpisodeId(episode.getEpisode_id());
        Episode lastEpisode = detailView.getCurEpisode();
        episode.businessModel.isRadicalIncentive = isRadicalIncentive;
        detailView.bindEpisode(episode, auto != 0, rankInBlock, fullScreen.booleanValue(), querySceneSource, clickChoose2Change);
        if (!detailView.isSameEpisode(lastEpisode, episode))
        {
            updateAdState(album, episode);
        }
    }

    @Override
    public void showEpisodeInfo(String errorType, long startPos, int seq, int refreshType)
    {
        // As in showVideoInfoWithProgress, a seq-0 answer settles the owed full load, even if it
        // failed.
        if (seq == 0)
        {
            needsReload = false;
        }
        loadingInProgress = false;
        // no_network shows the disconnect view; no_content_error shows the retry view in
        // radical-incentive mode and the no-content view otherwise; any other type shows the retry
        // view.
        if ("no_network".equals(errorType))
        {
            hideLoading();
        }
        else if ("no_content_error".equals(errorType))
        {
            if (isRadicalIncentive)
            {
                showEmpty();
            }
            else
            {
                showNoContentError();
            }
        }
        else
        {
            showEmpty();
        }
        detailView.showOperationContainerHome();
        VideoRenderMonitor.removeEnterDetailTime(getActivity());
        // A failed album refresh also leaves full screen.
        if (refreshType == RefreshType.refreshAlbumOrdinal)
        {
            if (mediaView != null && mediaView.isFullScreen())
            {
                mediaView.exitFullScreen();
            }
        }
    }

    boolean isSeriesBlock(Block block)
    {
        // && binds before ||: style 4 with either more than one cell and release_status 2, or
        // release_status 1. Example: one cell with status 1 is true, with status 2 false.
        return block != null && block.getCells() != null && detailView.getCurAlbum() != null && block.getStyle() == 4
                && (block.getCells().size() > 1 && detailView.getCurAlbum().release_status == 2
                || detailView.getCurAlbum().release_status == 1);
    }

    boolean isEpisodeHeaderBlock(Block block)
    {
        // Style 3 with more than one cell.
        return block != null && block.getCells() != null && block.getStyle() == 3 && block.getCells().size() > 1;
    }

    public void handleMsg(Message msg)
    {

    }

    @Override
    public void setLoading(boolean isLoading)
    {
        // INVISIBLE keeps the list's layout space while loading. false also hides the operation
        // container and releases the player.
        UIUtils.setViewVisibility(recyclerView, isLoading ? View.VISIBLE : View.INVISIBLE);
        if (!isLoading)
        {
            UIUtils.setViewVisibility(detailView.getOperationContainer(), View.GONE);
            releaseMediaView();
        }
    }

    @Override
    public void onDestroyView()
    {
        if (adController != null)
        {
            // The ad controller is told the view is done before the view is torn down.
            adController.onComplete();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy()
    {
        // Stops bus events and pending posts first, so no callback reaches the parts released
        // below.
        BusProvider.unregister(this);
        handler.removeCallbacksAndMessages(null);
        PluginServiceLocator.obtainService(PlayerOverlayHost.class).startPlayback();
        if (PluginSettings.inst().mVideoPreloadSetting.getRenderMonitorSwitch().enable())
        {
            VideoRenderMonitor.detachRenderListener(mediaView);
        }
        if (longVideoPresenter != null)
        {
            longVideoPresenter.cancelSubscriptions();
        }
        if (preloadHandler != null)
        {
            preloadHandler.cancelPreload();
        }
        if (guideTipsController != null)
        {
            guideTipsController.detach();
        }
        // Layers and callbacks are cleared and the field nulled, so later callbacks that check
        // mediaView do nothing.
        if (mediaView != null)
        {
            BaseVideoLayer baseVideoLayer = mediaView.getLayer(IVideoLayerType.LAYER_TYPE_PURCHASE_GUIDE.ordinal());
            if (baseVideoLayer instanceof PurchaseGuideLayer)
            {
                ((PurchaseGuideLayer) baseVideoLayer).hideView();
            }
            mediaView.clearLayers();
            mediaView.setKeyEventCallback(null);
            mediaView.setPlayStatusChangeCallback(null);
            mediaView = null;
        }
        if (accountListener != null)
        {
            BDAccountDelegate.instance(AbsPluginApplication.getInst()).removeListener(accountListener);
            accountListener = null;
        }
        if (detailView != null)
        {
            detailView.onPause();
        }
        if (videoContext != null)
        {
            // The play listener is removed and the context reference released, then the field is
            // nulled.
            videoContext.unregisterVideoPlayListener(videoPlayListener);
            videoContext.releaseContextRef();
            videoContext = null;
        }
        if (presenter != null)
        {
            presenter.unSubscribe();
        }
        // Resets the global track speed to 1.0 and saves the skip-start toast flag on the way out.
        PlaybackSpeedManager.setGlobalTrackSpeed(1.0f);
        SharedPrefHelper.getInstance().putBoolean("player_config", "skip_start_show_toast", VideoPlayHelper.INSTANCE.getSkipStartShowToast());
        super.onDestroy();
    }

    private boolean hasEpisodeTip(Episode episode, String tipId)
    {
        // Linear scan of the tip list; a null episode, list or tip id gives false.
        if (!(episode == null || episode.tip_list == null))
        {
            for (TipListBean tip : episode.tip_list)
            {
                if (tip.tipId != null && tip.tipId.equals(tipId))
                {
                    return true;
                }
            }
        }
        return false;
    }

    private void showPayEntry(final Episode episode)
    {
        if (episode == null)
        {
            return;
        }
        if (overlayHost == null)
        {
            overlayHost = PluginServiceLocator.obtainService(PlayerOverlayHost.class);
        }
        ViewGroup view = null;
        // Bit 18 on either attribute gives type 1; otherwise any known bit gives type 2; with
        // neither, no view is created.
        if (AlbumAttributeUtils.hasAttributeBit18(Long.valueOf(episode.businessModel.attribute)) || AlbumAttributeUtils.hasAttributeBit18(Long.valueOf(episode.attribute)))
        {
            view = overlayHost.createEpisodeView(getSceneContext(), 1, "detail_pay_click", StreamBeanConverter.episodeToStreamBean(episode), rootView.findFocus());
        }
        else if (AlbumAttributeUtils.hasKnownAttributeBit(episode.businessModel.attribute) || AlbumAttributeUtils.hasKnownAttributeBit(episode.attribute))
        {
            view = overlayHost.createEpisodeView(getSceneContext(), 2, "detail_pay_click", StreamBeanConverter.episodeToStreamBean(episode), rootView.findFocus());
        }
        if (view != null)
        {
            overlayHost.removeView(view);
        }
    }

    @Subscriber
    public void onRefreshProductId(LoginCauseVideoCommodityChangeEvent event)
    {
        // Empty product ids are ignored.
        if (detailView != null && !TextUtils.isEmpty(event.productIds))
        {
            detailView.setProductId(event.productIds);
        }
    }


    @Subscriber
    public void onPurchaseSuccess(PurchaseSuccessEvent event)
    {
        // Writes back the trial progress saved when the trial completed, so the reloaded episode
        // resumes there.
        if (pendingPurchaseRefresh)
        {
            pendingPurchaseRefresh = false;
            WatchTimeStore.saveWatchTime(purchaseAlbumId, purchaseProgress);
        }
        // Reloads now when resumed; otherwise the overlay host is only bound to the activity.
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED))
        {
            reloadOnResume();
        }
        else
        {
            PluginServiceLocator.obtainService(PlayerOverlayHost.class).bindActivity(getActivity());
        }
    }

    @Subscriber
    public void onResolutionChange(ResolutionResetEvent event)
    {
        // Applies the reset resolution to the whole context when the event carries one.
        if (!(videoContext == null || event == null || event.mResolution == null))
        {
            videoContext.setResolution(event.mResolution, true);
        }
    }

    @Subscriber
    public void tryReloadDetailPage(DetailReloadEvent event)
    {
        // Every mode hides the error view and drops the start seek position before switching.
        UIUtils.setViewVisibility(emptyView, View.GONE);
        startSeekPosition = 0;
        final boolean enableUsePreloaded = PluginSettings.inst().mVideoPreloadSetting.getUsePreloadedSwitch().enable();
        // Mode 17 opens another album. The old album id becomes fromGid, the episode id is "0"
        // unless an episode is given, and the album reloads from scratch.
        if (event.showMode == 17)
        {
            filterExtra = "";
            fromGid = albumId;
            albumId = (event.album != null ? event.album.album_id : 0L) + "";
            if (event.album != null)
            {
                albumId = "" + event.album.album_id;
                episodeId = "0";
            }
            if (event.episode != null)
            {
                episodeId = "" + event.episode.getEpisode_id();
            }
            logPb = event.album != null ? event.album.getLog_pb() : "";
            rankInBlock = event.rankInList;
            fromMine = false;
            querySceneSource = "lv_info_long_recommend";
            loadAlbum(RefreshType.refreshAlbumOrdinal, sourceType);
            if (mediaView != null && mediaView.isFullScreen())
            {
                mediaView.exitFullScreen();
            }
            // Hides the list and releases the player while the new album loads.
            setLoading(false);
        }
        else if (event.showMode == 16)
        {
            if (event.album != null)
            {
                albumId = "" + event.album.album_id;
            }
            if (event.episode != null)
            {
                // Choosing the episode already loaded opens it in full screen, or the pay entry
                // when it has tip 5003, and returns without any request.
                if (TextUtils.equals(episodeId, "" + event.episode.getEpisode_id()))
                {
                    if (!(mediaView == null || mediaView.getPlayEntity() == null))
                    {
                        UIUtils.setViewVisibility(mediaView, View.VISIBLE);
                        if (hasEpisodeTip(event.episode, "5003"))
                        {
                            showPayEntry(event.episode);
                        }
                        else
                        {
                            mediaView.enterFullScreen();
                        }
                        if (detailView != null && detailView.isPlayable() && !mediaView.isPlaying())
                        {
                            mediaView.play();
                        }
                        return;
                    }
                }
                episodeId = "" + event.episode.getEpisode_id();
            }
            filterExtra = "";
            querySceneSource = "lv_info_change_episode";
            // The preloaded response is played directly only when preloaded use is on and its
            // episode id matches. Example: target "502" with preloaded episode 502.
            if (lastResponse != null && enableUsePreloaded && !(lastResponse.getEpisode() == null || !episodeId.equals(String.valueOf(lastResponse.getEpisode().episode_id))))
            {
                onPlayerDestroyed();
                preloadLogger.info("\u76f4\u63a5\u64ad\u653e\u9884\u52a0\u8f7d\u7684StreamBean");
                lastResponse.getEpisode().businessModel.videoModel = VideoModelFactory.createVideoModel(preloadStreamBean);
                lastResponse.getEpisode().businessModel.usePreLoadStreamBean = true;
                // The saved preloadFlag is passed as the refresh type.
                showVideoInfoWithProgress(lastResponse, preloadStartPos, preloadSeq, preloadFlag, event.isClickChoose2Change);
            }
            else
            {
                requestRefresh(RefreshType.refreshEpisodeOrdinal, event.isClickChoose2Change);
            }
        }
        else if (event.showMode == 18)
        {
            filterExtra = "";
            if (event.album != null)
            {
                albumId = "" + event.album.album_id;
            }
            if (event.episode != null)
            {
                episodeId = "" + event.episode.getEpisode_id();
                // Mode 18 moves to the episode after the given one; with none left, the player
                // stops and shows the cover unless tip 5001 or 5006 is present.
                long nextId = getNextEpisodeId(event.episode.getEpisode_id());
                if (nextId > 0)
                {
                    episodeId = "" + nextId;
                    querySceneSource = "lv_info_change_episode";
                    if (lastResponse != null && enableUsePreloaded && !(lastResponse.getEpisode() == null || !episodeId.equals(String.valueOf(lastResponse.getEpisode().episode_id))))
                    {
                        onPlayerDestroyed();
                        preloadLogger.info("\u76f4\u63a5\u64ad\u653e\u9884\u52a0\u8f7d\u7684StreamBean");
                        lastResponse.getEpisode().businessModel.videoModel = VideoModelFactory.createVideoModel(preloadStreamBean);
                        lastResponse.getEpisode().businessModel.usePreLoadStreamBean = true;
                        showVideoInfoWithProgress(lastResponse, preloadStartPos, preloadSeq, preloadFlag, true);
                    }
                    else
                    {
                        requestRefresh(RefreshType.refreshEpisodeAutoOrdinal, true);
                    }
                }
                else if (!(detailView == null || detailView.hasTip("5001") || detailView.hasTip("5006")))
                {
                    if (detailView.isPlayerFullScreen())
                    {
                        detailView.exitFullScreen();
                    }
                    else
                    {
                        mediaView.release();
                    }
                    detailView.showCover();
                    mediaView.setVisibility(View.INVISIBLE);
                    mediaView.hideSurfaceVideoView();
                }
            }
        }
        // Purchase info refreshes for every path that does not return early.
        if (detailView != null)
        {
            detailView.refreshPurchaseInfo();
        }
    }

    public String getEpisodeLogPb(long episodeId)
    {
        // Id 0 or no match in currentBlock gives an empty string.
        if (episodeId == 0)
        {
            return "";
        }
        if (currentBlock != null)
        {
            List<LVideoCell> cells = currentBlock.getCells();
            for (int i = 0; i < cells.size(); i++)
            {
                Episode episode = cells.get(i).episode;
                if (episode.getEpisode_id() == episodeId)
                {
                    return episode.getLog_pb();
                }
            }
        }
        return "";
    }

    public long getNextEpisodeId(long episodeId)
    {
        // Example with cells [11, 12, 13]: 12 gives 13, while 13, 99 or 0 give -1. A next id that
        // is not positive also gives -1.
        if (episodeId == 0)
        {
            return -1;
        }
        long nextEpisodeId = -1;
        if (currentBlock != null)
        {
            List<LVideoCell> cells = currentBlock.getCells();
            int nextSort = -1;
            for (int i = 0; i < cells.size(); i++)
            {
                if (cells.get(i).episode.getEpisode_id() == episodeId)
                {
                    nextSort = i;
                    break;
                }
            }
            if (nextSort >= 0 && (nextSort + 1) < cells.size())
            {
                nextEpisodeId = cells.get(nextSort + 1).episode.getEpisode_id();
            }
        }
        if (nextEpisodeId > 0)
        {
            return nextEpisodeId;
        }
        return -1;
    }

    public String getNextEpisodeTitle(long episodeId)
    {
        // Same search as getNextEpisodeId, returning the next cell's title or an empty string.
        if (episodeId == 0)
        {
            return "";
        }
        String nextEpisodeTitle = "";
        if (currentBlock != null)
        {
            List<LVideoCell> cells = currentBlock.getCells();
            int nextSort = -1;
            for (int i = 0; i < cells.size(); i++)
            {
                if (cells.get(i).episode.getEpisode_id() == episodeId)
                {
                    nextSort = i;
                    break;
                }
            }
            if (nextSort >= 0 && (nextSort + 1) < cells.size())
            {
                nextEpisodeTitle = cells.get(nextSort + 1).episode.getTitle();
            }
        }
        return nextEpisodeTitle;
    }


    @Override
    public String getCategory()
    {
        return categoryName;
    }

    @Override
    public ChannelUiConf getUiConf()
    {
        // Ticket albums get a ChannelUiConf with isUseTicketPlayUi; every other album gets null.
        if (!isTicketAlbum)
        {
            return null;
        }
        ChannelUiConf uiConf = new ChannelUiConf();
        uiConf.isUseTicketPlayUi = true;
        return uiConf;
    }

    @Override
    public String getLabel()
    {
        return categoryName;
    }

    private void initHomeButton()
    {
        if (showHomeButton && detailView == null || detailView.getStatusBarView() == null)
        {
            return;
        }
        CommonButton button = detailView.getStatusBarView().getBtnHome();
        if (button == null)
        {
            return;
        }
        // The home button finishes this activity, selects the feed's current index, 1 if negative,
        // opens the home intent with the selected category, and logs openapi or apk as the launch
        // type.
        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Activity activity = getActivity();
                if (activity == null)
                {
                    return;
                }
                int index = PluginServiceLocator.obtainService(FeedView.class).getSelectedIndex();
                if (index < 0)
                {
                    index = 1;
                }
                BusProvider.post(new CategorySelectEvent(index));
                activity.finish();
                if (!TextUtils.isEmpty(openApiFrom))
                {
                    AppStartReport.INSTANCE.setPageSource("xg_tv_feed");
                }
                Context context = getSceneContext();
                FeedView feedService = PluginServiceLocator.obtainService(FeedView.class);
                if (context != null && feedService != null)
                {
                    Intent intent = feedService.buildHomeIntent(context);
                    intent.putExtra("category_id", feedService.getSelectedCategory());
                    context.startActivity(intent);
                }
                AppLogCompat.onEventV3("go_homepage", new String[]{"enter_from", "lvideo_detail", "launch_type", !TextUtils.isEmpty(getOpenApiFrom()) ? "openapi" : "apk"});
            }
        });
    }

    void reloadOnResume()
    {
        // Runs the base resume and page resume, then forces a rebuild even for the same episode
        // through needRefresh.
        super.onResume();
        if (detailView != null)
        {
            detailView.onPageResume();
        }
        needRefresh = true;
        loadAlbum(RefreshType.refreshAlbumOrdinal, sourceType);
    }

    private void checkRefreshOnResume()
    {
        // A local flag, separate from the field of the same name.
        boolean needRefresh = false;
        // The shared need_refresh_page flag is consumed once. Bit 18 or a known bit always
        // reloads; bit 2 alone reloads when logged in or when vip_play_control is 1.
        if (detailView != null && SharedDataHolder.getSharedData().getBoolean("need_refresh_page"))
        {
            SharedDataHolder.getSharedData().put("need_refresh_page", false);
            Episode episode = detailView.getCurEpisode();
            Album album = detailView.getCurAlbum();
            if (episode != null)
            {
                boolean hasExclusiveAttribute;
                if (AlbumAttributeUtils.hasBit18ForAlbumOrEpisode(album, episode) || AlbumAttributeUtils.hasKnownAttributeBit(episode.attribute))
                {
                    hasExclusiveAttribute = true;
                }
                else
                {
                    hasExclusiveAttribute = false;
                }
                if (AlbumAttributeUtils.hasBit2ForAlbumOrEpisode(album, episode) || hasExclusiveAttribute)
                {
                    if ((BDAccountDelegate.instance(getActivity()).isLogin() || episode.vip_play_control == 1) || hasExclusiveAttribute)
                    {
                        needRefresh = true;
                    }
                }
                if (needRefresh)
                {
                    isAdActive = false;
                    detailView.reset();
                    loadAlbum(RefreshType.refreshAlbumOrdinal, sourceType);
                }
            }
        }
        else if (detailView != null && adController != null)
        {
            Episode episode = detailView.getCurEpisode();
            // Without that flag, an active ad controller reloads the page when an incentive task
            // finished, or when an ad shows on an episode with control 0.
            if (needRefreshOnResume || (episode != null && episode.vip_play_control == 0 && adController.isShowing()))
            {
                needRefresh = true;
            }
            if (needRefresh)
            {
                isAdActive = false;
                detailView.reset();
                loadAlbum(RefreshType.refreshAlbumOrdinal, sourceType);
            }
        }
        // Cleared on every call, so a finished incentive task forces at most one reload.
        needRefreshOnResume = false;
    }

    @Override
    public void onFullScreenChange(boolean isFullScreen)
    {
        if (isFullScreen)
        {
            // Full screen hides the list under the player.
            recyclerView.setVisibility(View.GONE);
        }
        else if (lynxAutoPlay)
        {
            // leaving full screen after a search auto play closes the detail page
            recyclerView.setVisibility(View.GONE);
            // After a search auto-play, leaving full screen closes the page. An unfinished stream
            // is marked blockOverEvent, and the stats tag is set to the current vid.
            rootView.setVisibility(View.GONE);
            if (!(mediaView == null || mediaView.isPlayCompleted()))
            {
                StreamBean streamBean = PlayerStreamKt.getStreamBean(mediaView);
                if (!(streamBean == null || streamBean.businessModel == null))
                {
                    streamBean.businessModel.blockOverEvent = true;
                }
            }
            if (!(detailView.getCurEpisode() == null || detailView.getCurEpisode().getVideo_info() == null))
            {
                StatsRegistry.INSTANCE.setTag(detailView.getCurEpisode().getVideo_info().getVid());
            }
            if (getActivity() != null)
            {
                getActivity().finish();
            }
        }
        else
        {
            if (showHomeButton)
            {
                detailView.setHomeButtonVisible(true);
            }
            StatsRegistry.INSTANCE.setTag("");
            // The list comes back only when no load is showing, and a visible login overlay is
            // hidden.
            if (loadingLayout == null || loadingLayout.getVisibility() != View.VISIBLE)
            {
                recyclerView.setVisibility(View.VISIBLE);
                BaseLoginGlobalViewManager manager = PluginServiceLocator.obtainService(LoginService.class).getGlobalViewManager();
                if (manager.isViewShowing())
                {
                    manager.hideView("exit");
                }
            }
        }
    }


    @Override
    public boolean handleEvent(String event, Bundle data)
    {
        // Only the operation_request_full_screen event is handled, and only while a video context
        // exists.
        if (videoContext == null || !"operation_request_full_screen".equals(event))
        {
            return false;
        }
        videoContext.enterFullScreen();
        return true;
    }

    @Override
    public boolean handleCommand(String command, Bundle params)
    {
        switch (command)
        {
            case "operation_request_prev":
                // Prev and next step one place from the current episode's map position. Example:
                // position 3 plays 2 or 4. An episode not in the map returns false.
                if (episodeIndexMap.get("" + detailView.getCurEpisode().getEpisode_id()) != null)
                {
                    return playNeighbor(episodeIndexMap.get("" + detailView.getCurEpisode().getEpisode_id()).intValue() - 1);
                }
                return false;
            case "operation_request_next":
                if (episodeIndexMap.get("" + detailView.getCurEpisode().getEpisode_id()) != null)
                {
                    return playNeighbor(episodeIndexMap.get("" + detailView.getCurEpisode().getEpisode_id()).intValue() + 1);
                }
                return false;
            case "operation_request_select":
                // The index param is 1-based and converted to a 0-based position.
                return playNeighbor(params.getInt("index") - 1);
            case "operation_request_fav":
                // Favourite and un-favourite send the action only when the button's state differs,
                // then return false.
                if (!detailView.getCollectionBtn().isActivated())
                {
                    streamActionService.sendEpisodeAction(detailView.getCurEpisode(), detailView.getCollectionBtn(), rankInBlock, fromMine ? "mine" : "video", new JSONObject(), getSceneContext());
                }
                return false;
            case "operation_request_cancel_fav":
                if (detailView.getCollectionBtn().isActivated())
                {
                    streamActionService.sendEpisodeAction(detailView.getCurEpisode(), detailView.getCollectionBtn(), rankInBlock, fromMine ? "mine" : "video", new JSONObject(), getSceneContext());
                }
                return false;
            default:
                return false;

        }
    }

    /**
     * A negative position counts back from the end of the episode list.
     */
    private boolean playNeighbor(int pos)
    {
        // Each move posts a mode-16 reload event; any exception, such as an index out of range,
        // returns false.
        try
        {
            if (pos < 0)
            {
                BusProvider.post(new DetailReloadEvent(getActivity(), 16, currentBlock.cells.get(pos + episodeIndexMap.size() + 1).episode, 0));
            }
            else
            {
                BusProvider.post(new DetailReloadEvent(getActivity(), 16, currentBlock.cells.get(pos).episode, 0));
            }
        }
        catch (Exception e)
        {
            return false;
        }
        return true;
    }

    @Subscriber
    private void tryReloadFavStatus(ActionStatusEvent event)
    {
        if (detailView != null)
        {
            detailView.onActionStatusEvent(event);
        }
    }

    public void onLoginStateChanged(boolean login)
    {
        // Reloads on login, or whenever a full load is still owed.
        if ((login || needsReload) && presenter != null)
        {
            needsReload = true;
            loadAlbum(RefreshType.refreshOrdinal, sourceType);
        }
    }

    public void markPendingResume()
    {
        pendingResume = true;
    }

    @Subscriber
    public void tryChangeCurrentVideoResolution(ResolutionChangeEvent event)
    {
        // Applies the chosen resolution to the current player through its play configurer.
        if (!(mediaView == null || event == null))
        {
            mediaView.setVideoPlayConfiger(new ResolutionPlayConfiger(event.getResolution()));
        }
    }

    private AdLayerController getAdController()
    {
        // Looks up the ad service until it is found once; after that the cached controller is
        // returned.
        if (adResolved)
        {
            return adController;
        }
        AdService adService = PluginServiceLocator.obtainService(AdService.class);
        if (adService != null)
        {
            adController = adService.getAdPlayerCallback();
            adResolved = true;
        }
        return adController;
    }

    private void updateAdState(Album album, Episode episode)
    {
        // Layers get events 10015 and 10144 before the ad state for the new episode is chosen.
        mediaView.notifyEvent(new CommonLayerEvent(10015));
        mediaView.notifyEvent(new CommonLayerEvent(10144));
        AdLayerController adLayer = getAdController();
        // An eligible episode gets the ad skipped, the layer callback set, the countdown resumed
        // and the controller given to the detail view. Otherwise the ad is released and cleared.
        if (adLayer != null && adLayer.canShowEpisodeAd(album, episode, null))
        {
            isAdActive = true;
            adLayer.skipAd();
            resetAdLayer();
            resumeIncentiveAd();
            detailView.setIncentiveAdManager(adLayer);
        }
        else
        {
            isAdActive = false;
            pauseIncentiveAd();
            detailView.setIncentiveAdManager(null);
        }
        if (adLayer != null)
        {
            // Stream and incentive-ad bindings are refreshed whenever a controller exists,
            // eligible or not.
            adLayer.bindStream(detailView.getCurEpisodeBean());
            detailView.bindIncentiveAd(adLayer);
        }
        showPendingIadToast();
    }

    private void showPendingIadToast()
    {
        if (adController != null && mediaView != null && pendingIadToast)
        {
            // Full screen shows the remaining-time toast and detaches the ad from the player;
            // otherwise the ad attaches.
            if (mediaView.isFullScreen())
            {
                ToastUtils.showCenterToast(AbsPluginApplication.getInst(),
                        ResourcesKt.getResources().getString(R.string.iad_task_done_continue_play,
                                Integer.valueOf(adController.getRemainTime())));
                adController.detachMediaView(mediaView);
            }
            else
            {
                adController.attachMediaView(mediaView);
            }
        }
        // Cleared on every call, so one task-done event gives at most one toast.
        pendingIadToast = false;
    }

    private void resumeIncentiveAd()
    {
        // Resets the ad countdown only for an active ad after the first frame has rendered.
        if (isAdActive && renderStarted && adController != null)
        {
            adController.reset();
        }
    }

    private void pauseIncentiveAd()
    {
        if (adController != null)
        {
            adController.release();
        }
    }

    private void resetAdLayer()
    {
        // Sets the layer callback only once; an existing one is kept.
        if (adController != null && adController.getLayerCallback() == null)
        {
            adController.setLayerCallback(new LayerCallback()
            {
                @Override
                public void onLayerVisible(boolean visible)
                {
                    showPurchaseGuide(visible);
                }

                @Override
                public void onLayerEvent(int remainTime)
                {
                    onIncentiveProgress(remainTime);
                }
            });
        }
    }

    void showPurchaseGuide(boolean visible)
    {
        if (mediaView != null)
        {
            // The purchase-guide layer is added if it is missing; otherwise it is told whether the
            // ad shows. The ad layer then opens over the album cover.
            BaseVideoLayer purchaseGuide = mediaView.getLayer(IVideoLayerType.LAYER_TYPE_PURCHASE_GUIDE.ordinal());
            if (purchaseGuide == null)
            {
                mediaView.addLayers(new PurchaseGuideLayer());
            }
            else
            {
                ((PurchaseGuideLayer) purchaseGuide).setAdShowing(visible);
            }
            if (adController != null)
            {
                String bgUrl = detailView != null ? detailView.getAlbumCoverUrl() : "";
                adController.showLayer(mediaView, bgUrl, true, false, false);
            }
        }
    }

    void onIncentiveProgress(int remainTime)
    {
        if (mediaView != null)
        {
            // Each tick sends the remaining time as event 10139; at 0 or below the ad ends.
            // Example: 5 only notifies, 0 pauses.
            mediaView.notifyEvent(new CommonLayerEvent(10139, Integer.valueOf(remainTime)));
            if (remainTime <= 0)
            {
                // Ending sends 10140, pauses, forbids play for the incentive ad and, with
                // auto-play on and the ad unfinished, highlights the player area.
                mediaView.notifyEvent(new CommonLayerEvent(10140));
                mediaView.pause();
                detailView.setForbidPlayCauseIad(true);
                if (adController != null && !adController.isFinished() && !isCloseAutoPlay)
                {
                    detailView.getLayoutPlayer().setActivated(true);
                }
                isAdActive = false;
            }
        }
    }

    @Subscriber
    private void onReceiveIncentiveAdTaskDoneEvent(IncentiveAdTaskDoneEvent event)
    {
        // A finished task marks the ad active again and allows play.
        isAdActive = true;
        boolean resumed = getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
        detailView.setForbidPlayCauseIad(false);
        if (adController != null)
        {
            // A toast is owed unless the task came from the checkout counter view.
            pendingIadToast = !event.getFromCheckoutCounterView();
            adController.attachMediaView(mediaView);
            adController.setProgressVisible(event.getAwardTime(), resumed);
            // Resumed pages play at once when allowed and show the toast right away in full
            // screen. Otherwise showPendingIadToast shows it later.
            if (resumed)
            {
                if (!mediaView.isPlaying() && detailView.isPlayable() && (!isCloseAutoPlay || mediaView.isFullScreen()))
                {
                    mediaView.play();
                }
                if (mediaView.isFullScreen() && pendingIadToast)
                {
                    ToastUtils.showCenterToast(AbsPluginApplication.getInst(),
                            ResourcesKt.getResources().getString(R.string.iad_task_done_continue_play, Integer.valueOf(event.getAwardTime())));
                    pendingIadToast = false;
                }
            }
        }
        if (!event.getFromCheckoutCounterView() && PluginServiceLocator.obtainService(PlayerOverlayHost.class).isSupportedActivity(getActivity()))
        {
            PluginServiceLocator.obtainService(PlayerOverlayHost.class).bindActivity(getActivity());
        }
        Episode episode = detailView.getCurEpisode();
        // Episodes whose vip_play_control is not 1 must reload on the next resume; a resumed page
        // checks now.
        if (episode != null && episode.vip_play_control != 1)
        {
            needRefreshOnResume = true;
        }
        if (resumed)
        {
            checkRefreshOnResume();
        }
        // The award time goes to the layers as event 10142.
        mediaView.notifyEvent(new CommonLayerEvent(10142, Integer.valueOf(event.getAwardTime())));
    }

    @Override
    public String getPageName()
    {
        return null;
    }

    @Override
    public int getPriority()
    {
        return 40;
    }

}
