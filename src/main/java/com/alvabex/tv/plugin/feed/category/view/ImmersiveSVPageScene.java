package com.alvabex.tv.plugin.feed.category.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.bytedance.android.purelive.api.callback.DataType;
import com.bytedance.android.purelive.api.callback.PureLiveDataCallback;
import com.bytedance.android.purelive.api.model.PureLivePlayerStatus;
import com.bytedance.android.purelive.api.model.RoomStatus;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.sdk.account.api.BDAccountEvent;
import com.bytedance.sdk.account.impl.BDAccountDelegate;
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.hostcommon.proxy.utils.LaunchUtils;
import com.alvabex.hostcommon.proxy.utils.ToastUtils;
import com.alvabex.tv.plugin.app.framework.abtest.screenguide.ScreenGuide;
import com.alvabex.tv.plugin.app.framework.constant.RefreshType;
import com.alvabex.tv.plugin.app.framework.constant.TvConstants;
import com.alvabex.tv.plugin.app.framework.openapi.OpenApiManager;
import com.alvabex.tv.plugin.app.framework.openapi.OpenApiRequest;
import com.alvabex.tv.plugin.app.framework.leak.LaunchTraceUtils;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.alvabex.tv.plugin.common.business.ad.ecommerce.EcommerceAdLogger;
import com.alvabex.tv.plugin.common.business.ad.incentive.IncentiveAdTaskDoneEvent;
import com.alvabex.tv.plugin.common.business.ad.event.AdEventReporter;
import com.alvabex.tv.plugin.common.business.ad.topview.TopviewAdPresenter;
import com.alvabex.tv.plugin.common.business.ad.topview.cache.TopviewAdCache;
import com.alvabex.tv.plugin.common.business.ad.window.AdWindowCallback;
import com.alvabex.tv.plugin.common.business.ad.window.AdWindowHolder;
import com.alvabex.tv.plugin.common.business.feed.cache.CacheRegistry;
import com.alvabex.tv.plugin.common.business.feed.event.Slide2PreVideoEvent;
import com.alvabex.tv.plugin.common.business.feed.utils.CategoryLoadTracker;
import com.alvabex.tv.plugin.common.business.feed.utils.StreamListUtils;
import com.alvabex.tv.plugin.common.business.live.LivePlayParams;
import com.alvabex.tv.plugin.common.business.live.Slide2NextVideoEvent;
import com.alvabex.tv.plugin.common.business.live.layer.LiveLayer2;
import com.alvabex.tv.plugin.common.business.live.layer.KeyInterceptor;
import com.alvabex.tv.plugin.common.business.live.layer.LayerCallback;
import com.alvabex.tv.plugin.common.business.live.support.RoomTimingTracker;
import com.alvabex.tv.plugin.common.business.live.view.LivePlayerView;
import com.alvabex.tv.plugin.common.business.login.globalview.BaseLoginGlobalViewManager;
import com.alvabex.tv.plugin.common.business.login.refresh.RefreshDataSource;
import com.alvabex.tv.plugin.common.business.login.refresh.RefreshController;
import com.alvabex.tv.plugin.common.business.login.refresh.LoginStateChangeUpdate;
import com.alvabex.tv.plugin.common.business.login.refresh.RefreshListener;
import com.alvabex.tv.plugin.common.business.longvideo.callback.LongVideoCallback;
import com.alvabex.tv.plugin.common.business.longvideo.event.DetailReloadEvent;
import com.alvabex.tv.plugin.common.business.longvideo.event.PurchaseSuccessEvent;
import com.alvabex.tv.plugin.common.business.longvideo.purchase.PurchaseHelper;
import com.alvabex.tv.plugin.common.business.longvideo.playback.PlayPermissionHelper;
import com.alvabex.tv.plugin.common.business.longvideo.check.IptvPurchaseChecker;
import com.alvabex.tv.plugin.common.business.longvideo.check.LongVideoViewCallback;
import com.alvabex.tv.plugin.common.business.operation.IOperationHandler;
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType;
import com.alvabex.tv.plugin.common.business.videolayer.base.PlayerLayerCommand;
import com.alvabex.tv.plugin.common.business.videolayer.event.ResolutionChangeEvent;
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlLayer;
import com.alvabex.tv.plugin.common.business.videolayer.playevent.TypedEvent;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.feed.category.cache.ImmersiveStreamCache;
import com.alvabex.tv.plugin.feed.category.presenter.SVPagePresenter;
import com.alvabex.tv.plugin.feed.category.stream.utils.StreamUtils;
import com.alvabex.tv.plugin.feed.category.stream.utils.ImmersiveSceneManager;
import com.alvabex.tv.plugin.feed.category.utils.FeedPlayController;
import com.alvabex.tv.plugin.feed.category.utils.ImmersiveWindowCallbackWrapper;
import com.alvabex.tv.plugin.feed.category.utils.ECommercePreloader;
import com.alvabex.tv.plugin.feed.category.utils.TimeMarker;
import com.alvabex.tv.plugin.feed.category.utils.ad.ImmersiveAdFilter;
import com.alvabex.tv.plugin.feed.category.view.ad.ThrashAnimator;
import com.alvabex.tv.plugin.feed.guide.GuideVisibilityListener;
import com.alvabex.tv.plugin.feed.guide.IScreenGuide;
import com.alvabex.tv.plugin.feed.guide.ScreenGuideManager;
import com.alvabex.tv.plugin.feed.home.HomeLaunchState;
import com.alvabex.tv.plugin.feed.home.tab.HomeTab;
import com.alvabex.tv.plugin.feed.home.view.HomeActivity;
import com.alvabex.tv.plugin.feed.home.view.HomeScene;
import com.alvabex.tv.plugin.feed.home.view.HomeSceneHolder;
import com.alvabex.tv.plugin.feed.layer.allover.PlayOverLayer;
import com.alvabex.tv.plugin.feed.widget.ExitRecDialog;
import com.alvabex.tv.plugin.feed.widget.brandupdate.BrandUpdateDialog;
import com.alvabex.tv.plugin.library.common.model.Album;
import com.alvabex.tv.plugin.library.common.model.BusinessModel;
import com.alvabex.tv.plugin.library.common.model.ChannelUiConf;
import com.alvabex.tv.plugin.library.common.model.Episode;
import com.alvabex.tv.plugin.library.common.model.HotTopic;
import com.alvabex.tv.plugin.library.common.model.LogPbBean;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.library.common.model.TvExtra;
import com.alvabex.tv.plugin.library.common.model.ad.FeedAdInfoBean;
import com.alvabex.tv.plugin.library.common.model.resp.LongVideoInfoResponse;
import com.alvabex.tv.plugin.library.common.utility.AlbumAttributeUtils;
import com.alvabex.tv.plugin.library.common.utility.ListUtils;
import com.alvabex.tv.plugin.library.common.utility.StreamExtraUtils;
import com.alvabex.tv.plugin.library.common.utility.StreamTypeUtils;
import com.alvabex.tv.plugin.library.common.widget.ImageBackgroundHelper;
import com.alvabex.tv.plugin.library.block.StreamBeanConverter;
import com.alvabex.tv.plugin.library.block.StreamDataCache;
import com.alvabex.tv.plugin.library.player.VideoPlayHelper;
import com.alvabex.tv.plugin.library.player.common.PlayerConfig;
import com.alvabex.tv.plugin.library.player.common.ResolutionPlayConfiger;
import com.alvabex.tv.plugin.library.player.playback.PlayProgressHelper;
import com.alvabex.tv.plugin.library.player.playback.ResolutionSwitcher;
import com.alvabex.tv.plugin.library.player.playback.TextureLayoutHelper;
import com.alvabex.tv.plugin.common.business.videolayer.preload.VideoPreloader;
import com.alvabex.tv.plugin.pop.protocol.PopViewService;
import com.alvabex.tv.plugin.purchase.protocol.IPluginPurchaseListener;
import com.alvabex.tv.plugin.purchase.protocol.IPluginPurchaseApi;
import com.alvabex.tv.plugin.service.action.ActionComponents;
import com.alvabex.tv.plugin.service.action.StreamActionService;
import com.alvabex.tv.plugin.service.action.ActionStatusEvent;
import com.alvabex.tv.plugin.service.ad.AdService;
import com.alvabex.tv.plugin.service.antiaddiction.AntiAddictionComponents;
import com.alvabex.tv.plugin.service.dialog.DialogService;
import com.alvabex.tv.plugin.service.ecommerce.EcommerceService;
import com.alvabex.tv.plugin.service.interaction.InteractionHandler;
import com.alvabex.tv.plugin.service.login.LoginService;
import com.alvabex.tv.plugin.service.longvideo.LongVideoService;
import com.alvabex.tv.plugin.service.playblock.PlayBlockService;
import com.alvabex.tv.plugin.service.topview.ITopviewCallback;
import com.alvabex.tv.plugin.service.topview.TopviewService;
import com.alvabex.tv.plugin.teenager.protocol.TeenagerService;
import com.alvabex.tv.plugin.ui.ResourcesKt;
import com.alvabex.tv.plugin.utils.SharedPrefHelper;
import com.alvabex.utility.GlobalHandler;
import com.alvabex.vmmapping.UserInfoMapping;
import com.ss.android.videoshop.api.IKeyEventCallback;
import com.ss.android.videoshop.api.IVideoPlayListener;
import com.ss.android.videoshop.api.VideoStateInquirer;
import com.ss.android.videoshop.context.FullScreenWindowCallbackWrapper;
import com.ss.android.videoshop.context.VideoContext;
import com.ss.android.videoshop.entity.PlayEntity;
import com.ss.android.videoshop.event.CommonLayerEvent;
import com.ss.android.videoshop.layer.stub.BaseVideoLateInitLayer;
import com.ss.android.videoshop.layer.stub.BaseVideoLayer;
import com.ss.android.videoshop.utils.TimeUtils;
import com.ss.ttvideoengine.Resolution;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves four roles at once: as IOperationHandler it answers screen and interaction operations, as
 * RefreshDataSource it hands its list and page position to the login refresh controller, as
 * LongVideoCallback it receives episode detail and purchase results, and as ITopviewCallback it
 * drops finished or closed ad streams. The scene is built through newInstance, which packs the
 * category arguments into a Bundle.
 */
public class ImmersiveSVPageScene extends ImmersiveBaseScene implements IOperationHandler,
        RefreshDataSource<StreamBean>, LongVideoCallback, ITopviewCallback {
    /**
     * Static, so it is shared by every instance in the process; onViewCreated clears it the first
     * time the focus option applies, so the posted guide-focus request happens at most once per
     * process.
     */
    private static boolean sFirstVisit = true;
    /**
     * Static start stamp written by loadInitialData and read by reportFetchDataCost, measured with
     * SystemClock.elapsedRealtime.
     */
    private static long fetchStartTime;
    /**
     * Static one-shot flag: once reportFetchDataCost has run, later data loads in any instance
     * skip the report.
     */
    private static boolean isFetchDataReported;
    /**
     * Static one-shot flag paired with isFetchDataReported; reportSetData ends the setData trace
     * span only once per process.
     */
    private static boolean isSetDataReported;
    /**
     * Container inflated from liveStub on the first playLive call; liveViewInflated stops a second
     * inflate of the same stub.
     */
    private FrameLayout liveContainer;
    /**
     * Obtained lazily in playShortVideo and only when isPatchAdEnabled returns true; stays null
     * otherwise, and every use checks for null.
     */
    private AdService.AdDialogCallback patchAdManager;
    /**
     * Created only in onViewCreated when an activity exists and the guide is enabled, so every use
     * in this class checks it for null first.
     */
    ScreenGuideManager screenGuide;
    /**
     * The live item most recently handed to playLive; the live data callback, the refresh-click
     * listener and replayLive all read it.
     */
    StreamBean liveStreamBean;
    /**
     * Set true after the player key callback handles D-pad up or down; the live key interceptor
     * consumes it on the next D-pad up or down release and turns the window wrapper's key toggle
     * on.
     */
    boolean quickSwitchPending;
    /**
     * Built in initLoginStateUpdate; onDestroy calls startRefresh on it, and requestNextPage and
     * onDataLoaded take the login-change path only when it is non-null.
     */
    RefreshController loginStateUpdate;
    /**
     * The last series episode passed to playVideoStream; onVideoInfoLoadedAt copies its episode id
     * and category into from_gid and from_category_name when the loaded album matches.
     */
    private StreamBean longVideoStreamBean;
    /**
     * Created only when the mBlockLongVideoInStream setting is off, so it can be null when
     * onDestroy passes it back to the account delegate.
     */
    private com.bytedance.sdk.account.api.x30_b accountEventListener;
    /**
     * Keeps at most one inner-category request in flight; set in requestInnerStreams and cleared
     * when "xg_tv_inner" data arrives in onDataLoaded or fails in onInnerCategoryFail.
     */
    boolean isInnerCategoryLoading = false;
    /**
     * Keeps at most one main-category request in flight; requestStreams drops calls while it is
     * set, and setStreamData or onFeedLoadFailure clears it.
     */
    boolean isRefreshLoading = false;
    /**
     * False once a load returns null or its last item carries the "noMore" tag; slideDown and
     * slideToNext stop requesting more pages while it is false.
     */
    protected boolean hasMoreData = true;
    /**
     * Cleared by the player key callback on any key other than back or escape.
     */
    boolean keyBackPending = false;
    private boolean liveViewInflated = false;
    /**
     * Last refreshed result of the "xg_tv_inner" category, reshown by updateInnerStreams and kept
     * in sync with follow changes by receiveActionStatusEvent.
     */
    private List<StreamBean> latestStreamList = new ArrayList<>();
    /**
     * Position of the playing item in streamList, returned by getPageNum and getCurrentIndex;
     * switchCurrentBean copies the base class's currentIndex into it, and list trims, inserts and
     * removals adjust it.
     */
    private int currentIndex2 = 0;
    /**
     * Read once when the scene is constructed; isScreenGuideEnabled and isSlideAdEnabled both
     * return this same value.
     */
    private boolean screenGuideEnabled = ScreenGuide.shouldShowGuide();
    /**
     * Lets the first playShortVideo call after creation or destroy skip
     * patchAdManager.onAdSelected; onDestroy sets it back to true.
     */
    private boolean isFirstDestroyFlag = true;
    /**
     * Passed as setFirstEnter to the first live start, then cleared in playLive's finally block
     * even when starting the live throws.
     */
    private boolean isFirstLiveEnter = true;
    /**
     * Lets the first refresh-type inner request through when the play-control layer has no view
     * yet; requestInnerStreams clears it, and onViewCreated sets it again.
     */
    private boolean isFirstFocusCheck = true;
    /**
     * Shared by the video and live callbacks: whichever prepare arrives first schedules the
     * 10-second hide of the top layers and clears it.
     */
    boolean isFirstPrepare = true;
    boolean isFirstPlayStart = true;
    boolean isFirstEnginePlay = true;
    /**
     * Reset at the first prepare and used by onVideoPlay to keep the first hide of the top layers
     * about 10 seconds after that prepare.
     */
    long sceneStartTime = System.currentTimeMillis();
    /**
     * Counts onPrepare calls; onVideoPlay reschedules the hide only while fewer than two videos
     * have been prepared.
     */
    int playCount = 0;
    /**
     * Set when an e-commerce ad video completes so the later pre-release report does not also send
     * a play-break event for the same play; cleared at each engine init.
     */
    boolean isEcommerceAdWatched = false;
    /**
     * True until the first setStreamData call, which picks between events 10100 and 10006 in
     * sendSlideLimitEvent.
     */
    private boolean isFirstLoad = true;
    /**
     * Episode id kept as a decimal string, default "0", written by playVideoStream and
     * tryReloadDetailPage and passed to every loadVideoDetail call here.
     */
    private String episodeIdText = "0";
    String albumIdText = "0";
    /**
     * elapsedRealtime of the last accepted slide; zero means no slide yet, so the first slide is
     * never debounced.
     */
    private long lastSlideTime = 0L;
    /**
     * Minimum gap in milliseconds between two slides, read from settings once per instance; for
     * example with 500, a slideDown 300 ms after the previous one returns without doing anything.
     */
    private int slideMinInterval = (Integer) PluginSettings.inst().mSwitchVideoFreq.get();
    /**
     * Topview ad presenter from the ad service; its enabled, shown and dismissed flags steer
     * topview handling in onViewCreated, setStreamData and handleMsg.
     */
    final TopviewAdPresenter topViewManager = PluginServiceLocator.obtainService(AdService.class)
            .getTopviewAd();
    /**
     * Stream action service whose action count drives the dislike-after-login flow and whose state
     * setters are driven by receiveActionStatusEvent.
     */
    final StreamActionService actionManager = PluginServiceLocator.obtainService(ActionComponents.class).getStreamActionService();
    private final BaseLoginGlobalViewManager loginGlobalViewManager = PluginServiceLocator.obtainService(LoginService.class)
            .getGlobalViewManager();
    /**
     * Receives live player and room status; every branch is skipped unless the live view exists
     * and is visible, so events from a hidden live view change nothing.
     */
    private PureLiveDataCallback liveDataCallback = new PureLiveDataCallback() {
        @Override
        public void handleData(DataType type, Object o) {
            if (ImmersiveSVPageScene.this.liveView != null && ImmersiveSVPageScene.this.liveView.getVisibility() == View.VISIBLE) {
                if (type == DataType.PLAYER_STATUS) {
                    // First prepared live plays the same role as the first prepared video: it
                    // cancels any pending hide, schedules one in 10 seconds, and clears
                    // isFirstPlayStart so onVideoPlay will not reschedule it.
                    if (o == PureLivePlayerStatus.PREPARED) {
                        if (ImmersiveSVPageScene.this.isFirstPrepare) {
                            ImmersiveSVPageScene.this.mWeakHandler.removeMessages(1110);
                            ImmersiveSVPageScene.this.scheduleHideControls(10000L);
                            ImmersiveSVPageScene scene = ImmersiveSVPageScene.this;
                            scene.isFirstPrepare = false;
                            scene.isFirstPlayStart = false;
                        }
                        // Clearing the finished flag on every prepare lets a later room-finish
                        // status be handled again for the same item.
                        if (ImmersiveSVPageScene.this.liveStreamBean != null) {
                            ImmersiveSVPageScene.this.liveStreamBean.businessModel.isLiveFinished = false;
                        }
                        // The home scene is told its first frame is drawn on each prepared status;
                        // null is possible and skipped.
                        HomeScene scene = HomeSceneHolder.INSTANCE.getHomeScene();
                        if (scene != null) {
                            scene.onFirstDraw();
                        }
                    }
                } else if (type == DataType.ROOM_STATUS) {
                    // Statuses other than finish or "room_force_close" reach this branch; only an
                    // enter failure from an open-api launch and an ad force-close on a QC live
                    // video are acted on here.
                    if (o != RoomStatus.ROOM_FINISH && o != "room_force_close") {
                        // A live room opened through the open API that fails to enter is skipped:
                        // slide to the next item, show the missing-live toast, and drop the first
                        // list entry. With the live panel open nothing happens.
                        if (o == RoomStatus.ROOM_ENTER_FAILED && OpenApiManager.getInstance().isFromOpenApi()) {
                            if (ImmersiveSVPageScene.this.liveView.getLiveLayer().isPanelShowing()) {
                                return;
                            }
                            ImmersiveSVPageScene.this.slideDown(true, true);
                            ToastUtils.showCenterToast(ImmersiveSVPageScene.this.getActivity(),
                                    ImmersiveSVPageScene.this.getString(com.alvabex.tv.plugin.R.string.live_missing));
                            ImmersiveSVPageScene.this.streamList.remove(0);
                        } else if (o == "room_ad_force_close" && ImmersiveSVPageScene.this.liveStreamBean != null
                                && ImmersiveSVPageScene.this.liveStreamBean.isQCLiveVideo) {
                            ImmersiveSVPageScene scene = ImmersiveSVPageScene.this;
                            scene.removeStream(scene.liveStreamBean);
                            return;
                        }
                    } else {
                        // While the live panel is showing, a finished room is left on screen.
                        if (ImmersiveSVPageScene.this.liveView.getLiveLayer().isPanelShowing()) {
                            return;
                        }
                        // The isLiveFinished flag makes the finish handling run once per prepared
                        // live; message 1111110 later runs slideDown(true, true) in handleMsg.
                        if (ImmersiveSVPageScene.this.liveStreamBean != null
                                && !ImmersiveSVPageScene.this.liveStreamBean.businessModel.isLiveFinished) {
                            ImmersiveSVPageScene.this.liveStreamBean.businessModel.isLiveFinished = true;
                            // E-commerce lives get a toast and the retryDelay wait before the
                            // automatic slide; other lives wait longDelay.
                            if (ImmersiveSVPageScene.this.liveStreamBean.liveBean != null
                                    && ImmersiveSVPageScene.this.liveStreamBean.liveBean.isEcommerceLive()) {
                                ToastUtils.showCenterToast(ImmersiveSVPageScene.this.getActivity(),
                                        ImmersiveSVPageScene.this.getString(com.alvabex.tv.plugin.R.string.live_auto_slide_down_to_next));
                                ImmersiveSVPageScene.this.mWeakHandler.sendEmptyMessageDelayed(1111110,
                                        ImmersiveSVPageScene.this.retryDelay);
                            } else {
                                ImmersiveSVPageScene.this.mWeakHandler.sendEmptyMessageDelayed(1111110,
                                        ImmersiveSVPageScene.this.longDelay);
                            }
                        }
                    }
                }
            }
        }
    };
    /**
     * Video player listener registered in setupKeyListeners and unregistered in onDestroy; it
     * drives guide display, first-frame timing, auto-hide scheduling, launch reporting and
     * e-commerce ad reporting.
     */
    private IVideoPlayListener videoPlayListener3 = new IVideoPlayListener.Stub() {
        @Override
        public void onProgressUpdate(VideoStateInquirer inquirer, PlayEntity entity, int currentPosition, int duration) {
            // The double-click guide shows at most once per video: it needs the guide enabled and
            // visible, no tips or earlier double-click guide showing, enough watched time, and
            // liking not banned on the current item.
            if (ImmersiveSVPageScene.this.isSlideAdEnabled() && ImmersiveSVPageScene.this.screenGuide != null
                    && !ImmersiveSVPageScene.this.isGuideHidden
                    && !ScreenGuideManager.Companion.isGuideTipsShowing() && !ScreenGuideManager.doubleClickOkShown
                    && ScreenGuideManager.isDoubleClickOkQualified(inquirer.getWatchedDuration(), duration)
                    && ImmersiveSVPageScene.this.currentStream.banDigg != 1) {
                ImmersiveSVPageScene.this.screenGuide.showGuide(IScreenGuide.Group.DOUBLE_CLICK);
                // Static flag; onVideoPlay resets it, so the next video can show the double-click
                // guide again.
                ScreenGuideManager.doubleClickOkShown = true;
            }
        }

        @Override
        public void onVideoReleased(VideoStateInquirer inquirer, PlayEntity entity) {
            super.onVideoReleased(inquirer, entity);
            // A released video cancels any guide still waiting to be shown for it.
            if (ImmersiveSVPageScene.this.screenGuide != null) {
                ImmersiveSVPageScene.this.screenGuide.cancelPendingShow();
            }
        }

        @Override
        public void onPrepare(VideoStateInquirer inquirer, PlayEntity entity) {
            if (PluginSettings.inst().mImageBackgroundOpt4ImmersiveSVPageScene.enable()) {
                ImmersiveSVPageScene.this.updatePlayerBackground(inquirer, entity);
            }
            // On the first prepare the hide is scheduled only when no launch dialogs are pending;
            // with dialogs pending, onVideoPlay schedules it instead.
            if (ImmersiveSVPageScene.this.isFirstPrepare) {
                ImmersiveSVPageScene.this.sceneStartTime = System.currentTimeMillis();
                if (HomeLaunchState.INSTANCE.getPendingDialogCount() <= 0) {
                    ImmersiveSVPageScene.this.mWeakHandler.removeMessages(1110);
                    ImmersiveSVPageScene.this.scheduleHideControls(10000L);
                }
                ImmersiveSVPageScene.this.isFirstPrepare = false;
            }
            ImmersiveSVPageScene.this.playCount++;
            // Message 11 is restarted on every prepare, so only a video that stays prepared for 5
            // seconds reaches the case 11 branch of handleMsg.
            ImmersiveSVPageScene.this.mWeakHandler.removeMessages(11);
            ImmersiveSVPageScene.this.mWeakHandler.sendEmptyMessageDelayed(11, 5000L);
            HomeScene scene = HomeSceneHolder.INSTANCE.getHomeScene();
            if (scene != null) {
                scene.onFirstDraw();
            }
        }

        @Override
        public void onEnginePlayStart(VideoStateInquirer inquirer, PlayEntity entity) {
            super.onEnginePlayStart(inquirer, entity);
            // Reports once per instance, on the first engine start.
            if (ImmersiveSVPageScene.this.isFirstEnginePlay) {
                ImmersiveSVPageScene scene = ImmersiveSVPageScene.this;
                scene.isFirstEnginePlay = false;
                scene.reportFirstVideoInfo();
            }
        }

        @Override
        public void onVideoPlay(VideoStateInquirer inquirer, PlayEntity entity) {
            // Posted to the player view so the pause check runs on the main thread after play
            // starts; playback is paused when the exit recommendation dialog or the teenager
            // dialog is showing, or when the teenager lock is on.
            if (ImmersiveSVPageScene.this.playerView != null) {
                ImmersiveSVPageScene.this.playerView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ImmersiveSVPageScene.this.playerView == null) {
                            return;
                        }
                        TeenagerService teenagerService = PluginServiceLocator.obtainService(TeenagerService.class);
                        if (!ExitRecDialog.Companion.isShowing() && !teenagerService.getDialogController().isShowing()) {
                            if (teenagerService.getLockController().isLocked()) {
                                teenagerService.getLockController().setLocked(true);
                                ImmersiveSVPageScene.this.playerView.pause();
                            }
                        } else {
                            ImmersiveSVPageScene.this.playerView.pause();
                        }
                    }
                });
            }
            if (ImmersiveSVPageScene.this.screenGuide != null) {
                // Reset only when a guide manager exists, so the double-click guide may show again
                // during this video.
                ScreenGuideManager.doubleClickOkShown = false;
            }
            // Runs once per instance. With launch dialogs pending on the first or second video,
            // the hide is rescheduled to keep the 10-second window from sceneStartTime: elapsed
            // 4000 ms gives 6000 ms, elapsed 12000 ms gives 3000 ms.
            if (ImmersiveSVPageScene.this.isFirstPlayStart) {
                ImmersiveSVPageScene.this.isFirstPlayStart = false;
                if (HomeLaunchState.INSTANCE.getPendingDialogCount() > 0 && ImmersiveSVPageScene.this.playCount < 2) {
                    long elapsed = System.currentTimeMillis() - ImmersiveSVPageScene.this.sceneStartTime;
                    ImmersiveSVPageScene.this.mWeakHandler.removeMessages(1110);
                    if (elapsed < 10000L) {
                        ImmersiveSVPageScene.this.scheduleHideControls(10000L - elapsed);
                    } else {
                        ImmersiveSVPageScene.this.scheduleHideControls(3000L);
                    }
                }
            }
        }

        @Override
        public void onEngineInitPlay(VideoStateInquirer inquirer, PlayEntity entity) {
            super.onEngineInitPlay(inquirer, entity);
            ImmersiveSVPageScene scene = ImmersiveSVPageScene.this;
            // The watched flag is cleared before the auto-play report so the new play starts
            // without an earlier completion.
            scene.isEcommerceAdWatched = false;
            scene.reportEcommerceAdPlay();
        }

        @Override
        public void onVideoCompleted(VideoStateInquirer inquirer, PlayEntity entity) {
            super.onVideoCompleted(inquirer, entity);
            // A completed play sends the play-over and show-over events and sets
            // isEcommerceAdWatched.
            ImmersiveSVPageScene.this.reportEcommerceAdProgress(inquirer, entity, true);
        }

        @Override
        public void onVideoPreRelease(VideoStateInquirer inquirer, PlayEntity entity) {
            super.onVideoPreRelease(inquirer, entity);
            // The bean is read from the play entity because currentStream may already point at the
            // next item when the old video is released.
            StreamBean bean = PlayProgressHelper.INSTANCE.getStreamBean(entity);
            if (StreamTypeUtils.isLongVideo(bean)) {
                // Long videos keep their current position as the next start position, so playing
                // the same entity again resumes there.
                entity.setStartPosition(inquirer.getCurrentPosition());
            }
            ImmersiveSVPageScene.this.reportEcommerceAdProgress(inquirer, entity, false);
            // Items marked canShowIadInFeed release the purchase helper when their video leaves.
            if (bean != null && bean.businessModel.canShowIadInFeed && ImmersiveSVPageScene.this.longVideoPurchaseHelper != null) {
                ImmersiveSVPageScene.this.longVideoPurchaseHelper.release();
            }
        }
    };
    /**
     * Reset on D-pad down in the player key callback; onDestroy sets it to null.
     */
    TimeMarker slideHelper = new TimeMarker();
    /**
     * Toggled by the guide visibility listener; the double-click guide and onRenderStartCallback
     * show guides only while it is false.
     */
    boolean isGuideHidden = true;

    /**
     * Delegates to onCreateContentView, so both entry points build the same view tree.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateContentView(inflater, container, savedInstanceState);
    }

    /**
     * Measures elapsedRealtime since LaunchTraceUtils.getAppStartTime and sends it as
     * total_duration; a JSONException only drops the event.
     */
    void reportFirstVideoInfo() {
        Long startTime = LaunchTraceUtils.getAppStartTime();
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("total_duration", SystemClock.elapsedRealtime() - startTime.longValue());
            AppLogCompat.onEventV3("open_app_to_first_video_info", jSONObject);
        } catch (JSONException e) {
        }
    }

    /**
     * Chooses the player background per video: nothing when the aspect ratios match, a blurred
     * cover for videoType 3, plain black otherwise. Zero sizes from a missing inquirer, video info
     * or layout disable the match test. Example: a 1080x1920 video (ratio 1.78) in a 1920x1080
     * view (ratio 0.56) differs by more than 0.01, so a background is set.
     */
    void updatePlayerBackground(VideoStateInquirer videoStateInquirer, PlayEntity playEntity) {
        boolean isGaussBackground = false;
        int videoWidth;
        int videoHeight;
        if (videoStateInquirer != null && videoStateInquirer.getCurrentVideoInfo() != null) {
            videoWidth = videoStateInquirer.getCurrentVideoInfo().mVWidth;
            videoHeight = videoStateInquirer.getCurrentVideoInfo().mVHeight;
        } else {
            videoHeight = 0;
            videoWidth = 0;
        }
        int width;
        int height;
        if (this.playerView != null && this.playerView.getLayerHostMediaLayout() != null) {
            width = this.playerView.getLayerHostMediaLayout().getWidth();
            height = this.playerView.getLayerHostMediaLayout().getHeight();
        } else {
            width = 0;
            height = 0;
        }
        StreamBean streamBean = null;
        // The bean is taken from the play entity's "streamBean" extra, not from currentStream, so
        // the background matches the video being prepared.
        if (playEntity != null && playEntity.getBundle() != null && playEntity.getBundle().getSerializable("streamBean") != null) {
            streamBean = (StreamBean) playEntity.getBundle().getSerializable("streamBean");
        }
        if (streamBean != null && streamBean.businessModel != null && streamBean.businessModel.videoType == 3) {
            isGaussBackground = true;
        }
        if (this.playerView == null) {
            return;
        }
        // the video already fills the view with the same aspect ratio
        if (videoWidth != 0 && videoHeight != 0 && height != 0 && width != 0
                && Math.abs(videoHeight * 1.0F / videoWidth - height * 1.0F / width) < 0.01F) {
            Logger.d("ImmersiveSVPageScene", "-->skip set background");
            return;
        }
        // View changes must run on the main thread, so a call from any other thread posts the same
        // work to the player view and checks the view again when it runs.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (isGaussBackground) {
                ImageBackgroundHelper.setBlurBackground(streamBean, this.playerView.getLayerHostMediaLayout());
                Logger.d("ImmersiveSVPageScene", "-->setGaussImageBackground");
            } else {
                if (this.playerView.getLayerHostMediaLayout() != null) {
                    this.playerView.getLayerHostMediaLayout().setBackgroundResource(com.alvabex.tv.plugin.R.color.black_100);
                }
                Logger.d("ImmersiveSVPageScene", "-->setBackgroundResource");
            }
        } else {
            // Final copies for the anonymous Runnable, which can only capture effectively final
            // locals.
            final boolean useGaussBackground = isGaussBackground;
            final StreamBean streamBean2 = streamBean;
            this.playerView.post(new Runnable() {
                @Override
                public void run() {
                    if (ImmersiveSVPageScene.this.playerView == null) {
                        return;
                    }
                    if (useGaussBackground) {
                        ImageBackgroundHelper.setBlurBackground(streamBean2,
                                ImmersiveSVPageScene.this.playerView.getLayerHostMediaLayout());
                        Logger.d("ImmersiveSVPageScene", "-->setGaussImageBackground");
                    } else {
                        if (ImmersiveSVPageScene.this.playerView.getLayerHostMediaLayout() != null) {
                            ImmersiveSVPageScene.this.playerView.getLayerHostMediaLayout()
                                    .setBackgroundResource(com.alvabex.tv.plugin.R.color.black_100);
                        }
                        Logger.d("ImmersiveSVPageScene", "-->setBackgroundResource");
                    }
                }
            });
        }
    }

    /**
     * Marks the category load start before the scene exists, then packs title, category, channel
     * id and UI config into the arguments Bundle under the keys the scene reads.
     */
    public static ImmersiveSVPageScene newInstance(String categoryTitle, String category, long channelId, ChannelUiConf channelUiConf) {
        CategoryLoadTracker.getInstance().markLoadStart(category);
        ImmersiveSVPageScene sVPageScene = new ImmersiveSVPageScene();
        Bundle bundle = new Bundle();
        bundle.putString("category_title", categoryTitle);
        bundle.putString("category", category);
        bundle.putLong("channel_id", channelId);
        bundle.putSerializable("uiconfig", channelUiConf);
        sVPageScene.setArguments(bundle);
        return sVPageScene;
    }

    @Override
    public ViewGroup onCreateContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The trace span covers only the base view inflation; the listener, player and
        // login-refresh setup that follow rely on the views it creates.
        LaunchTraceUtils.startSpan("START_UP", "Recommend.createView");
        ViewGroup contentView = super.onCreateContentView(layoutInflater, viewGroup, bundle);
        LaunchTraceUtils.endSpan("START_UP", "Recommend.createView");
        initAccountEventListener();
        initPlayerView();
        initLoginStateUpdate();
        return contentView;
    }

    /**
     * Builds the login refresh controller with this scene as its data source and reacts to its
     * start and end of refresh.
     */
    private void initLoginStateUpdate() {
        this.loginStateUpdate = new LoginStateChangeUpdate<>(this);
        this.loginStateUpdate.setRefreshListener(new RefreshListener() {
            @Override
            public void onRefreshStart() {
                // With exactly one recorded action, the stored dislike group id is checked against
                // the playing item: a match slides past it immediately; the toast text depends
                // only on whether the count is one.
                if (ImmersiveSVPageScene.this.actionManager.getActionCount() == 1) {
                    long j = SharedPrefHelper.getInstance().getLong("default_settings", "dislike_gid", 0L);
                    if (ImmersiveSVPageScene.this.currentStream != null && j == ImmersiveSVPageScene.this.currentStream.group_id) {
                        ImmersiveSVPageScene.this.slideDown(false, true);
                    }
                    ToastUtils.showCenterToast(ImmersiveSVPageScene.this.getActivity(), "登录后才能记住你不喜欢的视频哦");
                } else {
                    ToastUtils.showCenterToast(ImmersiveSVPageScene.this.getActivity(), "下次可在顶部导航-“我的”登录");
                }
            }

            @Override
            public void onRefreshEnd() {
                if (ImmersiveSVPageScene.this.loginStateUpdate != null) {
                    try {
                        JSONObject jSONObject = new JSONObject();
                        jSONObject.put("front_item_type_json", ImmersiveSVPageScene.this.loginStateUpdate.getRefreshKey());
                        jSONObject.put("fetch_from_dislike", true);
                        ImmersiveSVPageScene.this.requestStreams(RefreshType.loginStatusChangeOrdinal,
                                StreamListUtils.getFrontCursor(ImmersiveSVPageScene.this.streamList), jSONObject);
                    } catch (Throwable th) {
                    }
                } else {
                    ImmersiveSVPageScene.this.requestStreams(RefreshType.loginStatusChangeOrdinal,
                            StreamListUtils.getFrontCursor(ImmersiveSVPageScene.this.streamList));
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        LaunchTraceUtils.startSpan("START_UP", "Recommend.viewCreated");
        super.onViewCreated(view, savedInstanceState);
        this.isFirstFocusCheck = true;
        boolean enable = PluginSettings.inst().mEnterImmersiveSceneWithSimpleMediaViewFocus.enable();
        boolean shown = false;
        // The media view takes focus only on the first visit in the process, when the setting is
        // on and the current tab is unknown or the immersive tab.
        if (enable && sFirstVisit && (HomeTab.getCurrentCategoryId() == null
                || HomeTab.getCurrentCategoryId().equals(TvConstants.CATEGORY_IMMERSIVE_TAB))) {
            sFirstVisit = false;
            if (this.playerView != null) {
                ImmersiveSVPageScene scene = this;
                this.playerView.post(() -> scene.requestGuideFocus());
            }
        }
        Activity activity = getActivity();
        // Both checks read the same screenGuideEnabled field unless a subclass overrides
        // isScreenGuideEnabled.
        if (activity != null && isScreenGuideEnabled() && this.screenGuideEnabled) {
            this.screenGuide = new ScreenGuideManager(activity, this);
            this.screenGuide.attachMediaView(this.playerView);
        }
        LaunchTraceUtils.endSpan("START_UP", "Recommend.viewCreated");
        TopviewService topviewService = PluginServiceLocator.obtainService(TopviewService.class);
        if (topviewService != null) {
            StreamBean topviewStream = topviewService.getTopviewStream();
            // A topview stream is played at once when topview is allowed here and in settings, and
            // either it is not a real topview or the frequency cap allows it; a live ad also needs
            // its live bean. Playing it sets shown, which skips the cache and preset paths below.
            if (isTopviewEnabled() && PluginSettings.inst().mEnableTopview.enable() && topviewStream != null
                    && (!topviewStream.isTopview || TopviewAdCache.INSTANCE.isFrequencyAllowed())) {
                if (this.topViewManager.getEnabled() && (!topviewStream.isLiveAd || topviewStream.liveBean != null)) {
                    playStream(topviewStream, false, false, "forward");
                    shown = true;
                }
            } else {
                // Without a usable topview the presenter's dismissed and shown flags are cleared
                // and the top layers are shown.
                this.topViewManager.setDismissed(false);
                this.topViewManager.setShown(false);
                FeedPlayController.updateLayerVisibility(activity, true, false);
            }
        }
        // The launch draw is always reported when a topview played or the guide is visible;
        // otherwise only while the main launch has not finished.
        if (!shown && !FeedPlayController.isGuideVisible()) {
            if (!LaunchUtils.isMainLaunchFinished()) {
                reportLaunchDraw(view);
            }
        } else {
            reportLaunchDraw(view);
        }
        // Cached items are used only when no topview played. If the cache holds no more items than
        // mLoadMorePreNum, a load-more request follows at once: 3 cached items with a value of 5
        // gives 3 - 5 <= 0, so it loads.
        if (useStreamCache() && ImmersiveStreamCache.getInstance().isCacheEnabled() && !shown) {
            List<StreamBean> cached = ImmersiveStreamCache.getInstance().get(this.categoryName);
            if (!ListUtils.isEmpty(cached)) {
                CategoryLoadTracker.getInstance().markFromCache(this.categoryName, true);
                setStreamData(cached, RefreshType.refreshOrdinal, -1);
                if (this.streamList != null && this.streamList.size() - ((Integer) PluginSettings.inst().mLoadMorePreNum.get()).intValue() <= 0) {
                    requestStreams(RefreshType.loadMoreOrdinal, StreamListUtils.getLoadMoreCursor(this.streamList));
                }
                return;
            }
        }
        // A preset stream becomes a one-item list; when the subclass reports one but returns null,
        // the network load is used instead.
        if (hasPresetStream() && !shown) {
            StreamBean presetStream = getPresetStream();
            if (presetStream != null) {
                List<StreamBean> list = new LinkedList<>();
                list.add(presetStream);
                setStreamData(list, RefreshType.refreshOrdinal, -1);
            } else {
                loadInitialData();
            }
            return;
        }
        loadInitialData();
    }

    /**
     * Posted from onViewCreated so focus is requested after the view is laid out.
     */
    private void requestGuideFocus() {
        this.playerView.requestFocus();
    }

    @Override
    public void onDestroy() {
        ScreenGuideManager screenGuide = this.screenGuide;
        if (screenGuide != null) {
            screenGuide.release();
        }
        RefreshController loginStateUpdate = this.loginStateUpdate;
        if (loginStateUpdate != null) {
            // The login refresh controller is started here, on destroy.
            loginStateUpdate.startRefresh();
        }
        FeedPlayController.updateLayerVisibility(getActivity(), true, false);
        this.isFirstDestroyFlag = true;
        this.isFirstLiveEnter = true;
        this.slideHelper = null;
        FeedPlayController.release(this);
        this.topViewManager.release();
        // The listener is unregistered before the field is nulled, so the player keeps no
        // reference to this scene.
        this.playerView.unregisterVideoPlayListener(this.videoPlayListener3);
        this.videoPlayListener3 = null;
        this.playerView.exitFullScreen();
        // The live view's listeners are cleared so the layer keeps no callbacks into this scene.
        if (this.liveView != null) {
            this.liveView.stopLive();
            this.liveView.getLiveLayer().setOnRefreshClickListener(null);
            this.liveView.getLiveLayer().setCustomOnKeyListener(null);
            this.liveView = null;
        }
        // The activity window gets its earlier callback back before the wrapper is dropped; with
        // the wrapper nulled first, restoreWindowCallback would do nothing.
        restoreWindowCallback();
        if (this.windowCallbackWrapper != null) {
            this.windowCallbackWrapper.setLiveView(null);
        }
        this.windowCallbackWrapper = null;
        // Removes every pending message, so no hide, slide or status message runs after destroy.
        this.mWeakHandler.removeCallbacksAndMessages(null);
        // Passes the same account listener object that initAccountEventListener created, which is
        // null when that method skipped creating it.
        BDAccountDelegate.instance(getActivity()).b(this.accountEventListener);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // With the cache enabled, the list is saved with a start index: full-cache mode stores the
        // next item, so a scene left on index 4 reopens at 5. Otherwise the follow observers are
        // unbound.
        if (useStreamCache() && ImmersiveStreamCache.getInstance().isCacheEnabled()) {
            int index = this.currentIndex2;
            int saveIndex = ImmersiveStreamCache.getInstance().isFullCacheMode() ? index + 1 : index;
            ImmersiveStreamCache.getInstance().put(this.categoryName, this.streamList, saveIndex, 10);
            CacheRegistry.getInstance().refreshAll();
        } else {
            resetFollowFromList(this.streamList);
        }
        // In-feed IAD mode releases and drops the long-video service handle; refreshPurchaseState
        // fetches it again when needed.
        if (PluginSettings.inst().mIadInFeed.enable() && this.playerService != null) {
            this.playerService.release();
            this.playerService = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks "order_request" in the application's killProcessList each time the scene resumes.
        AbsPluginApplication.killProcessList.put("order_request", true);
        // Any pending ad held by the ad filter is dropped on both resume and pause.
        ImmersiveAdFilter.INSTANCE.setPendingAd(null);
        // The current IAD item gets layer event 10155 on resume.
        if (this.currentStream != null && this.currentStream.businessModel.canShowIadInFeed && this.playerView != null) {
            this.playerView.notifyEvent(new CommonLayerEvent(10155));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ImmersiveAdFilter.INSTANCE.setPendingAd(null);
    }

    /**
     * Installs the immersive window callback wrapper over whatever callback the window has, so
     * window key dispatch goes through the wrapper. An installed wrapper returns early, preventing
     * double wrapping; a full-screen wrapper is unwrapped first, and an ad callback is swapped for
     * the saved holder callback while the preload ad shows.
     */
    public void setupWindowCallback() {
        Activity activity = getActivity();
        Window.Callback callback = activity.getWindow().getCallback();
        if (callback == null) {
            callback = activity;
        }
        if (callback instanceof ImmersiveWindowCallbackWrapper) {
            return;
        }
        if (callback instanceof FullScreenWindowCallbackWrapper) {
            callback = ((FullScreenWindowCallbackWrapper) callback).getWrapped();
            Logger.d("Immersive", "setWindowCallback" + Log.getStackTraceString(new Throwable()));
        }
        if (callback instanceof AdWindowCallback && this.preloadHelper != null && this.preloadHelper.isShowing()
                && AdWindowHolder.callback != null) {
            callback = AdWindowHolder.callback;
        }
        VideoContext findVideoContext = VideoContext.findVideoContext(this.playerView.getContext());
        // The wrapper is created once and reused; restoreWindowCallback puts back the callback
        // captured here.
        if (this.windowCallbackWrapper == null) {
            this.windowCallbackWrapper = new ImmersiveWindowCallbackWrapper(callback, findVideoContext, this.liveView);
        }
        if (this.windowCallbackWrapper != null) {
            activity.getWindow().setCallback(this.windowCallbackWrapper);
        }
    }

    @Override
    public List<StreamBean> getItems() {
        return this.streamList;
    }

    @Override
    public int getPageNum() {
        return this.currentIndex2;
    }

    @Override
    public void requestNextPage() {
        if (this.loginStateUpdate != null) {
            try {
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("front_item_type_json", this.loginStateUpdate.getRefreshKey());
                requestStreams(RefreshType.loginStatusChangeOrdinal, StreamListUtils.getFrontCursor(this.streamList), jSONObject);
            } catch (Throwable th) {
            }
        } else {
            requestStreams(RefreshType.loginStatusChangeOrdinal, StreamListUtils.getFrontCursor(this.streamList));
        }
    }

    @Override
    public String getCursor() {
        return getClass().getSimpleName();
    }

    @Override
    public LoginStateChangeUpdate.DeleteType getDeleteType() {
        return LoginStateChangeUpdate.DeleteType.END;
    }

    @Override
    protected void onRenderStartCallback() {
        super.onRenderStartCallback();
        if (PluginSettings.inst().mPlayerVideoModelClearOpt.enable() && this.currentStream != null
                && this.currentStream.businessModel != null && this.currentStream.businessModel.videoModel != null) {
            this.currentStream.businessModel.videoModel = null;
        }
        ScreenGuideManager screenGuide = this.screenGuide;
        if (screenGuide != null && !this.isGuideHidden) {
            screenGuide.showGuide(IScreenGuide.Group.NORMAL);
        }
        if (this.longVideoPurchaseHelper != null) {
            if (this.currentStream != null && this.currentStream.businessModel.canShowIadInFeed) {
                this.longVideoPurchaseHelper.bindStream(this.currentStream);
                if (this.longVideoPurchaseHelper.shouldShowPurchase(this.currentStream.businessModel.album,
                        this.currentStream.businessModel.episode, this.currentStream)) {
                    bindPurchaseCallback();
                    showLongVideoPurchase();
                    this.longVideoPurchaseHelper.markShown();
                }
            } else {
                // Non-IAD items unbind the helper so it keeps no earlier item.
                this.longVideoPurchaseHelper.bindStream((StreamBean) null);
            }
        }
    }

    /**
     * Adds the late-init trail-watch layer once for a new IAD item that is not in real trail
     * watch, then forwards a pending incentive award only when isRefreshingFlag is set; both
     * values are cleared afterwards, so an award is delivered at most once.
     */
    private void addTrailWatchLayer(StreamBean streamBean) {
        if (streamBean != null && streamBean.businessModel.canShowIadInFeed && !this.currentStream.businessModel.realTrailWatch
                && this.playerView.getLayer(IVideoLayerType.LAYER_TYPE_TRAIL_WATCH_STICKER.ordinal()) == null) {
            AdService adService = PluginServiceLocator.obtainService(AdService.class);
            if (adService != null) {
                BaseVideoLateInitLayer layer = adService.getLateInitLayer(FeedPlayController.isFeedViewVisible(getActivity()));
                this.playerView.addLayers(layer);
            }
        }
        if (this.playerView != null && this.incentiveAwardTime > 0 && this.isRefreshingFlag) {
            this.playerView.notifyEvent(new CommonLayerEvent(10151, Integer.valueOf(this.incentiveAwardTime)));
        }
        this.incentiveAwardTime = 0;
        this.isRefreshingFlag = false;
    }

    @Override
    public void restoreWindowCallback() {
        if (this.windowCallbackWrapper != null) {
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.getWindow().setCallback(this.windowCallbackWrapper.getCallback());
        }
    }

    /**
     * Reports true when there is no activity, so callers skip wrapping; otherwise checks the
     * window's callback, or the activity itself when the window has none.
     */
    private boolean isWindowCallbackWrapped() {
        Activity activity = getActivity();
        Window.Callback callback = activity;
        if (callback == null) {
            return true;
        }
        Window.Callback windowCallback = activity.getWindow().getCallback();
        if ((windowCallback != null ? windowCallback : callback) instanceof ImmersiveWindowCallbackWrapper) {
            return true;
        }
        return false;
    }

    /**
     * Wires focus, refresh-click and key handling on the live view; playLive calls it once after
     * inflating the live view.
     */
    protected void setupLiveListeners() {
        if (this.liveView == null) {
            return;
        }
        ImmersiveSVPageScene scene = this;
        this.liveView.setOnFocusChangeListener((view, hasFocus) -> scene.onLiveFocusChanged(view, hasFocus));
        LiveLayer2 liveLayer = this.liveView.getLiveLayer();
        liveLayer.setOnRefreshClickListener(new LayerCallback() {
            @Override
            public void onLayerEvent() {
                ImmersiveSVPageScene scene = ImmersiveSVPageScene.this;
                scene.playLive(scene.liveStreamBean, false);
            }
        });
        liveLayer.setCustomOnKeyListener(new KeyInterceptor() {
            @Override
            public boolean handleKeyEvent(KeyEvent keyEvent) {
                if (keyEvent == null) {
                    return false;
                }
                if (ImmersiveSVPageScene.this.screenGuide != null && ScreenGuideManager.Companion.dispatchKeyEvent(keyEvent)) {
                    return true;
                }
                // The panel sees the key first; its result is kept to decide later whether OK
                // should bring up the category bar.
                boolean panelHandled = liveLayer.dispatchPanelKey(keyEvent);
                if (ImmersiveSVPageScene.this.liveView.dispatchKeyEvent(keyEvent)) {
                    return true;
                }
                // With the main-stream layout option on and the panel open without handling the
                // key, the key is left to other handlers.
                if (ImmersiveSVPageScene.this.shouldLetLiveHandleKey(keyEvent) && !panelHandled && liveLayer.isPanelShowing()
                        && PluginSettings.inst().mEcommerceLiveMainStreamLayoutEnable.enable()
                        && !liveLayer.isMainStreamLayoutShowing()) {
                    return false;
                }
                // The release of the D-pad key that triggered a switch in the player callback is
                // not treated as a new slide; it only turns the wrapper's key toggle back on.
                if (PluginSettings.inst().mQuickSwitchVideo.enable() && ImmersiveSVPageScene.this.quickSwitchPending
                        && keyEvent.getAction() == KeyEvent.ACTION_UP && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN || keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP)) {
                    ImmersiveSVPageScene scene1 = ImmersiveSVPageScene.this;
                    scene1.quickSwitchPending = false;
                    if (scene1.windowCallbackWrapper != null) {
                        ImmersiveSVPageScene.this.windowCallbackWrapper.setKeyToggle(true);
                    }
                    return false;
                }
                int keyCode = keyEvent.getKeyCode();
                // D-pad down with the feed layers and immersive mode visible hides them at once
                // through message 1110; otherwise the layers are hidden and the list slides down.
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    if (FeedPlayController.isFeedViewVisible(ImmersiveSVPageScene.this.getActivity())
                            && ImmersiveSceneManager.sEnabled) {
                        ImmersiveSVPageScene.this.d("down");
                        ImmersiveSVPageScene.this.mWeakHandler.sendEmptyMessage(1110);
                    } else {
                        if (FeedPlayController.isFeedViewVisible(ImmersiveSVPageScene.this.getActivity())) {
                            ImmersiveSVPageScene.this.d("down");
                        }
                        FeedPlayController.updateLayerVisibility(ImmersiveSVPageScene.this.getActivity(), false, false);
                        ImmersiveSVPageScene.this.slideDown(false, false);
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    ImmersiveSVPageScene.this.slideUp();
                } else if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    if (!ImmersiveSVPageScene.this.interceptBackKey()) {
                        ImmersiveSVPageScene.this.showCategoryBarByKey();
                    }
                } else if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) && keyEvent.getAction() == KeyEvent.ACTION_UP && panelHandled) {
                    ImmersiveSVPageScene.this.showCategoryBarByKey();
                }
                return false;
            }
        });
    }

    /**
     * When the live view gains focus outside a paused immersive state, an installed wrapper only
     * hides visible feed layers; otherwise the wrapper is installed and a visible loading view is
     * raised above the live view.
     */
    private void onLiveFocusChanged(View view, boolean hasFocus) {
        if (hasFocus && !ImmersiveSceneManager.isPaused()) {
            if (isWindowCallbackWrapped()) {
                if (FeedPlayController.isFeedViewVisible(getActivity())) {
                    FeedPlayController.updateLayerVisibility(getActivity(), false, false);
                }
                return;
            }
            setupWindowCallback();
            if (this.loadingView.getVisibility() == View.VISIBLE) {
                this.loadingView.bringToFront();
            }
        }
    }

    /**
     * Only in main-list mode: the bar is hidden again after 6 seconds, focus returns to the main
     * view and the original window callback is restored.
     */
    void showCategoryBarByKey() {
        this.mWeakHandler.removeMessages(1110);
        if (this.canPlayNext) {
            scheduleHideControls(6000L);
            requestMainFocus();
            restoreWindowCallback();
            ImmersiveSceneManager.setEnabled(true);
        }
    }

    @Override
    protected void setupKeyListeners() {
        this.playerView.setKeyEventCallback(new IKeyEventCallback() {
            @Override
            public void onKeyCodeClick(int keyCode) {
                if (ImmersiveSVPageScene.this.topViewManager.onKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode))) {
                    return;
                }
                // D-pad up hides the layers, notifies event 10043, slides back and arms
                // quickSwitchPending for the live key interceptor.
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    FeedPlayController.updateLayerVisibility(ImmersiveSVPageScene.this.getActivity(), false, false);
                    ImmersiveSVPageScene.this.playerView.notifyEvent(new TypedEvent(10043));
                    ImmersiveSVPageScene.this.slideUp();
                    ImmersiveSVPageScene.this.quickSwitchPending = true;
                }
                if (keyCode != KeyEvent.KEYCODE_ESCAPE && keyCode != KeyEvent.KEYCODE_BACK) {
                    ImmersiveSVPageScene.this.keyBackPending = false;
                }
                // D-pad down either hides the visible layers at once, or, with layers hidden,
                // notifies event 10044, resets the slide marker and slides forward.
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    if (FeedPlayController.isFeedViewVisible(ImmersiveSVPageScene.this.getActivity())
                            && ImmersiveSceneManager.sEnabled) {
                        ImmersiveSVPageScene.this.d("down");
                        ImmersiveSVPageScene.this.mWeakHandler.removeMessages(1110);
                        ImmersiveSVPageScene.this.mWeakHandler.sendEmptyMessage(1110);
                        ImmersiveSVPageScene.this.playerView.notifyEvent(new CommonLayerEvent(10041));
                    } else {
                        ImmersiveSVPageScene.this.playerView.notifyEvent(new TypedEvent(10044));
                        if (FeedPlayController.isFeedViewVisible(ImmersiveSVPageScene.this.getActivity())) {
                            ImmersiveSVPageScene.this.d("down");
                        }
                        FeedPlayController.updateLayerVisibility(ImmersiveSVPageScene.this.getActivity(), false, false);
                        ImmersiveSVPageScene.this.slideHelper.reset();
                        ImmersiveSVPageScene.this.slideDown(false, false);
                        ImmersiveSVPageScene.this.quickSwitchPending = true;
                    }
                }
                // Back leaves the current mode step by step: main list shows the bars; author-list
                // mode returns to the main list; hot-topic mode resets the topic; a long-video run
                // shows the exit layer or goes to the next list item.
                if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) && !ImmersiveSVPageScene.this.interceptBackKey()) {
                    ImmersiveSVPageScene.this.mWeakHandler.removeMessages(1110);
                    if (ImmersiveSVPageScene.this.canPlayNext) {
                        FeedPlayController.updateLayerVisibility(ImmersiveSVPageScene.this.getActivity(), true, false);
                        ImmersiveSVPageScene.this.scheduleHideControls(6000L);
                        ImmersiveSVPageScene.this.requestMainFocus();
                        ImmersiveSVPageScene.this.restoreWindowCallback();
                        ImmersiveSceneManager.setEnabled(true);
                    } else if (ImmersiveSVPageScene.this.isInnerStreamMode) {
                        ImmersiveSVPageScene scene = ImmersiveSVPageScene.this;
                        scene.isInnerStreamMode = false;
                        scene.canPlayNext = true;
                        // Relinking the adjacent streams around the current item restores the main
                        // list's next and previous chain.
                        scene.linkAdjacentStreams(scene.currentStream);
                    } else if (ImmersiveSVPageScene.this.isHotTopicMode) {
                        FeedPlayController.updateLayerVisibility(ImmersiveSVPageScene.this.getActivity(), true, false);
                        ImmersiveSceneManager.setEnabled(true);
                        ImmersiveSVPageScene.this.resetHotTopic();
                        ImmersiveSVPageScene.this.scheduleHideControls(6000L);
                    } else if (ImmersiveSVPageScene.this.isRefreshPending) {
                        BaseVideoLayer layer = ImmersiveSVPageScene.this.playerView.getLayer(IVideoLayerType.LAYER_TYPE_EXIT_LONG_STREAM.ordinal());
                        // Inside a long stream with the exit layer present but hidden, event 10113
                        // is sent instead of leaving.
                        if (ImmersiveSVPageScene.this.currentStream.businessModel.isInLongStream && layer != null
                                && !layer.isShowing()) {
                            ImmersiveSVPageScene.this.playerView.notifyEvent(new CommonLayerEvent(10113));
                        } else {
                            ImmersiveSVPageScene.this.playNextStreamInList();
                        }
                    }
                }
                // Menu, OK and Enter cancel any pending hide and send message 1110 again at once;
                // only OK and Enter log the "ok" bar-clear event.
                if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                    ImmersiveSVPageScene.this.mWeakHandler.removeMessages(1110);
                    if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                        ImmersiveSVPageScene.this.d("ok");
                    }
                    ImmersiveSVPageScene.this.mWeakHandler.sendEmptyMessage(1110);
                    ImmersiveSVPageScene.this.playerView.notifyEvent(new CommonLayerEvent(10041));
                }
            }

            @Override
            public void dispatchCenterDoubleClick() {
            }

            @Override
            public void onKeyCodeLongPress(int keyCode) {
            }
        });
        ImmersiveSVPageScene scene = this;
        // The video listener is registered here; onDestroy unregisters it.
        this.playerView.setOnFocusChangeListener((view, hasFocus) -> scene.onPlayerFocusChanged(view, hasFocus));
        this.playerView.registerVideoPlayListener(this.videoPlayListener3);
    }

    /**
     * Same focus handling as onLiveFocusChanged, plus focus moves into the play-control view when
     * that layer is showing.
     */
    private void onPlayerFocusChanged(View view, boolean hasFocus) {
        if (hasFocus && !ImmersiveSceneManager.isPaused()) {
            if (isWindowCallbackWrapped()) {
                if (FeedPlayController.isFeedViewVisible(getActivity())) {
                    FeedPlayController.updateLayerVisibility(getActivity(), false, false);
                }
                return;
            }
            setupWindowCallback();
            if (this.loadingView.getVisibility() == View.VISIBLE) {
                this.loadingView.bringToFront();
            }
            BaseVideoLayer layer = this.playerView.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal());
            if (layer != null && layer.isShowing()) {
                ((PlayControlLayer) this.playerView.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal()))
                        .getPlayControlView().requestFocus();
            }
        }
    }

    /**
     * Looks one item ahead by mode: the main list after currentIndex2, the current hot topic's
     * list after the current item, or the author list of the play-control view; returns null at
     * the end or when the current item is not found. Example: index 4 in a 5-item list gives null.
     */
    public StreamBean findNextStream() {
        if (this.canPlayNext) {
            if (this.streamList != null) {
                int index = this.currentIndex2;
                if (index + 1 >= 0) {
                    index++;
                    if (index < this.streamList.size()) {
                        return this.streamList.get(this.currentIndex2 + 1);
                    }
                }
            }
        } else if (this.isHotTopicMode) {
            List<StreamBean> streamBeanList = this.currentHotTopic.getStreamBeanList();
            if (streamBeanList != null && !streamBeanList.isEmpty()) {
                int indexOf = streamBeanList.indexOf(this.currentStream);
                if (indexOf != -1 && ++indexOf >= 0 && indexOf < streamBeanList.size()) {
                    return streamBeanList.get(indexOf);
                }
            }
        } else {
            BaseVideoLayer layer = this.playerView.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal());
            if (layer instanceof PlayControlLayer) {
                PlayControlLayer playControlLayer = (PlayControlLayer) layer;
                if (playControlLayer.getPlayControlView() != null) {
                    List<StreamBean> authorVideoList = playControlLayer.getPlayControlView().getAuthorVideoList();
                    if (authorVideoList != null) {
                        int indexOf = authorVideoList.indexOf(this.currentStream);
                        if (indexOf >= 0) {
                            indexOf++;
                            if (indexOf < authorVideoList.size()) {
                                return authorVideoList.get(indexOf);
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void playNextVideo() {
        if (this.playerView == null) {
            return;
        }
        slideToNext();
    }

    /**
     * Advances one item: in main-list mode the index moves forward (skipping ads on the immersive
     * tab when the filter says so), a page is requested when near the end, and the new item plays;
     * outside main-list mode it falls back to slideDown(false, true).
     */
    public void slideToNext() {
        this.playerView.notifyEvent(new TypedEvent(10044));
        if (this.canPlayNext) {
            if (TextUtils.equals(TvConstants.CATEGORY_IMMERSIVE_TAB, this.categoryName)
                    && ImmersiveAdFilter.INSTANCE.shouldSkipAds()) {
                skipToNextNormalStream();
            } else {
                this.currentIndex2++;
            }
            if (this.hasMoreData) {
                int index = this.currentIndex2;
                // Requests the next page once the index is within mLoadMorePreNum of the end: 20
                // items, a value of 5 and index 15 gives 15 >= 15.
                if (index >= 0 && index >= this.streamList.size() - ((Integer) PluginSettings.inst().mLoadMorePreNum.get()).intValue()) {
                    requestStreams(RefreshType.loadMoreOrdinal, StreamListUtils.getLoadMoreCursor(this.streamList));
                }
            }
            if (this.currentIndex2 < this.streamList.size() && this.currentIndex2 >= 0) {
                StreamBean streamBean = this.streamList.get(this.currentIndex2);
                if (this.playerView.getVisibility() == View.VISIBLE) {
                    VideoPreloader.notifyCover(KeyEvent.KEYCODE_DPAD_DOWN, this.currentStream, streamBean, this.playerView,
                            PluginSettings.inst().mFirstFrame4ShortVideo.enable());
                }
                if (PluginSettings.inst().mFirstFrame4ShortVideo.enable()) {
                    Logger.d("SlideLayout4PreRender", "next : " + (this.currentIndex2 + 1) + " pre : " + (this.currentIndex2 - 1));
                    VideoPreloader.notifyStreamChange(StreamListUtils.getOrNull(this.currentIndex2 + 1, this.streamList),
                            StreamListUtils.getOrNull(this.currentIndex2 - 1, this.streamList), this.playerView);
                }
                playStream(streamBean, false, true, "forward");
                this.playerView.notifyEvent(new CommonLayerEvent(10066));
            } else {
                // Past the end while more data is expected, the recent-video toast is shown
                // instead of the slide-limit event: 20 items, index 20 gives 20 >= 18.
                if (this.hasMoreData) {
                    int index = this.currentIndex2;
                    if (index >= 0 && index >= this.streamList.size() - 2) {
                        showRecentToast();
                        return;
                    }
                }
                sendSlideLimitEvent();
                requestMainFocus();
                restoreWindowCallback();
            }
        } else {
            slideDown(false, true);
        }
    }

    // skips live rooms and ads when moving to the next stream
    private void skipToNextNormalStream() {
        // If no normal item follows, currentIndex2 stays one past the old position, which
        // slideToNext treats as past the end when that equals the list size.
        this.currentIndex2++;
        for (int i = this.currentIndex2; i < this.streamList.size(); i++) {
            StreamBean streamBean = ListUtils.getOrNull(this.streamList, i);
            if (streamBean != null && streamBean.getCell_type() != 354 && !streamBean.isFeedAd && !streamBean.isTopview
                    && !streamBean.isLiveAd && !streamBean.isNormalFeedAd && !streamBean.isEcommerceAd) {
                this.currentIndex2 = i;
                return;
            }
        }
    }

    /**
     * Makes streamBean the current item; the same instance returns early. An item not in the list
     * changes currentStream only, and currentIndex2 is always copied from currentIndex, even when
     * updateIndex is false.
     */
    private void switchCurrentBean(StreamBean streamBean, boolean updateIndex) {
        if (this.currentStream == streamBean) {
            return;
        }
        this.currentStream = streamBean;
        int indexOf = this.streamList.indexOf(streamBean);
        if (indexOf != -1) {
            if (updateIndex) {
                this.currentIndex = indexOf;
            }
            this.currentIndex2 = this.currentIndex;
            // The next episode title is stored on the current item's business model for the layers
            // to read.
            String nextPlayTitle = PlayProgressHelper.INSTANCE.getNextEpisodeTitle(this.currentIndex, this.streamList);
            this.currentStream.businessModel.nextPlayTitle = nextPlayTitle;
            updateLastStream(streamBean);
        }
    }

    @Override
    void updateInnerStreams() {
        if (this.playerView != null) {
            BaseVideoLayer layer = this.playerView.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal());
            if (layer instanceof PlayControlLayer) {
                ((PlayControlLayer) layer).showVideoList(this.latestStreamList, RefreshType.refreshOrdinal, true, "");
            }
        }
    }

    @Override
    WeakReference getWeakSelf() {
        return new WeakReference<>(this);
    }

    @Override
    void loadInnerStreams(int type, long cursor) {
        requestInnerStreams(type, cursor);
    }

    @Override
    protected void loadInitialData() {
        LaunchTraceUtils.startSpan("START_UP", "Recommend.fetchData");
        fetchStartTime = SystemClock.elapsedRealtime();
        Logger.i("preloadImmersiveData", "fetchDataStart " + fetchStartTime);
        super.loadInitialData();
    }

    /**
     * Sends fetch time and the presenter's preload time once per process, ends the fetchData trace
     * span and starts the setData span that reportSetData ends. The two puts sit in separate try
     * blocks so one failure does not drop the other value.
     */
    private void reportFetchDataCost() {
        if (isFetchDataReported) {
            return;
        }
        isFetchDataReported = true;
        LaunchTraceUtils.endSpan("START_UP", "Recommend.fetchData");
        long elapsedRealtime = SystemClock.elapsedRealtime() - fetchStartTime;
        long preloadCost = SVPagePresenter.preloadCostMs;
        Logger.i("preloadImmersiveData", "fetchDataCost " + elapsedRealtime);
        Logger.i("preloadImmersiveData", "preloadFetchDataCost " + preloadCost);
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("fetch_data_cost", elapsedRealtime);
        } catch (JSONException e) {
        }
        try {
            jSONObject.put("fetch_data_total_cost", preloadCost);
        } catch (JSONException e) {
        }
        AppLogCompat.onEventV3("recommond_fetch_data", jSONObject);
        LaunchTraceUtils.startSpan("START_UP", "Recommend.setData");
    }

    private void reportSetData() {
        if (isSetDataReported) {
            return;
        }
        isSetDataReported = true;
        LaunchTraceUtils.endSpan("START_UP", "Recommend.setData");
    }

    @Override
    public void onDataLoaded(List<StreamBean> list, int type, long hotId, String category, JSONObject newDataInfo) {
        if (this.loginStateUpdate != null && type == RefreshType.loginStatusChangeOrdinal) {
            // Only results requested by onRefreshEnd carry "fetch_from_dislike"; others skip the
            // dislike handling.
            boolean fromDislike = newDataInfo != null && newDataInfo.has("fetch_from_dislike")
                    ? newDataInfo.optBoolean("fetch_from_dislike") : false;
            if (this.actionManager.getActionCount() > 0 && BDAccountDelegate.instance(AbsPluginApplication.getInst()).a()
                    && fromDislike) {
                long dislikeGid = SharedPrefHelper.getInstance().getLong("default_settings", "dislike_gid", 0L);
                this.loginStateUpdate.scheduleRefresh(this.actionManager.getActionCount(), dislikeGid);
                // The list may have changed, so the index is found again from the playing item.
                this.currentIndex2 = this.streamList.indexOf(this.currentStream);
                if (this.currentStream != null && dislikeGid == this.currentStream.group_id) {
                    // When the playing item is the disliked one, command 100 is sent to the
                    // play-control layer one second later on the main handler.
                    BaseVideoLayer layer = this.playerView.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal());
                    GlobalHandler.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            layer.execCommand(new PlayerLayerCommand(100));
                        }
                    }, 1000L);
                }
            }
        }
        // Called on every result, but only the first per process reports.
        reportFetchDataCost();
        if (this.categoryName.equals(category)) {
            setStreamData(list, type, -1);
        } else if ("xg_tv_inner".equals(category)) {
            // Inner results lose their live cells first; refresh results are also kept in
            // latestStreamList for updateInnerStreams.
            filterInnerStreams(list);
            if (isRefreshType(type)) {
                this.latestStreamList = list;
            }
            BaseVideoLayer layer = this.playerView.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal());
            if (layer instanceof PlayControlLayer) {
                ((PlayControlLayer) layer).showVideoList(list, type, true, "");
            }
            this.isInnerCategoryLoading = false;
        }
        reportSetData();
        // Only a plain refresh reports completion to the base class; force refreshes and page
        // loads do not.
        if (type == RefreshType.refreshOrdinal) {
            super.onBaseRefreshDone();
        }
    }

    @Override
    protected void markInteracted() {
        if (this.isPlayClicked) {
            return;
        }
        super.markInteracted();
    }

    @Override
    protected void onInnerCategoryFail(String category, int type, long cursor, String message) {
        this.isInnerCategoryLoading = false;
        super.onInnerCategoryFail(category, type, cursor, message);
    }

    @Override
    protected void onFeedLoadFailure(String category, int type, long cursor, String message) {
        this.isRefreshLoading = false;
        super.onFeedLoadFailure(category, type, cursor, message);
    }

    /**
     * Called after a front page was prepended to streamList. The last item of that page sits just
     * before the old first item, so index size - 1 plays backward: 6 prepended items give index 5.
     * Without a player view the index is set to size, the old current item. An empty page shows
     * the no-more toast.
     */
    public void onFrontStreamsLoaded(List<StreamBean> list) {
        if (list.size() > 0) {
            if (this.playerView == null) {
                this.currentIndex2 = list.size();
                return;
            }
            this.currentIndex2 = list.size() - 1;
            StreamBean streamBean = StreamListUtils.getOrNull(this.currentIndex2, this.streamList);
            if (this.playerView.getVisibility() == View.VISIBLE) {
                VideoPreloader.notifyCover(KeyEvent.KEYCODE_DPAD_UP, this.currentStream, streamBean, this.playerView,
                        PluginSettings.inst().mFirstFrame4ShortVideo.enable());
            }
            playStream(streamBean, false, false, "backward");
        } else {
            showNoMoreToast();
        }
    }

    /**
     * Returns the first item with no TV extra or whose extra does not mark it unplayable, and 0
     * when the list is empty or every item is unplayable.
     */
    private int findFirstPlayableIndex(List<StreamBean> streams) {
        if (streams != null && !streams.isEmpty()) {
            for (int i = 0; i < streams.size(); i++) {
                StreamBean streamBean = streams.get(i);
                if (StreamExtraUtils.extractTvExtra(streamBean) == null
                        || StreamExtraUtils.extractTvExtra(streamBean).isNotPlay() != 1) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Merges a loaded page by refresh type: a front page is prepended, a load-more or login page
     * is appended, and a refresh or force refresh replaces the list and starts playback.
     * currentRefreshIndex below 0 means start at the first playable item. hasMoreData, the loading
     * flag and follow observers are then updated for the new items.
     */
    public void setStreamData(List<StreamBean> streams, int type, int currentRefreshIndex) {
        if (streams == null) {
            this.hasMoreData = false;
            streams = new ArrayList<>(0);
        }
        this.isFirstLoad = false;
        // The open-api live check runs before the items are linked to each other.
        checkLiveMissing(streams);
        linkStreams(streams, type);
        int firstPlayableIndex = findFirstPlayableIndex(streams);
        if (currentRefreshIndex < 0) {
            currentRefreshIndex = firstPlayableIndex;
        }
        if (type != RefreshType.refreshOrdinal && type != RefreshType.forceRefreshOrdinal) {
            if (type != RefreshType.loadMoreOrdinal && type != RefreshType.loginStatusChangeOrdinal) {
                if (type == RefreshType.loadMoreFrontOrdinal) {
                    this.streamList.addAll(0, streams);
                    onFrontStreamsLoaded(streams);
                }
            } else {
                this.streamList.addAll(streams);
                // drops already watched streams at the head of the list
                if (PluginSettings.inst().mEnableStreamCacheOpt.enable() && this.currentIndex2 > 10) {
                    // Trims from the head until at most 10 items lie before the current one,
                    // moving both indexes down with it: currentIndex2 14 removes 4 items and
                    // leaves 10.
                    Iterator iterator = this.streamList.listIterator();
                    while (this.currentIndex2 > 10 && iterator.hasNext()) {
                        iterator.next();
                        iterator.remove();
                        this.currentIndex2--;
                        this.currentIndex--;
                    }
                }
            }
        } else {
            // A refresh always returns to main-list mode, clears any long-video run and marks the
            // next play as the first after refresh.
            this.canPlayNext = true;
            this.isFirstPlayAfterRefresh = true;
            this.isRefreshPending = false;
            if (this.playerView != null) {
                this.playerView.notifyEvent(new CommonLayerEvent(10048));
                this.playerView.notifyEvent(new CommonLayerEvent(10106));
            }
            this.currentIndex2 = currentRefreshIndex;
            // Follow observers of the old items are unbound before the list is cleared.
            resetFollowFromList(this.streamList);
            this.streamList.clear();
            this.streamList.addAll(streams);
            // An empty refresh hides the player, restores the window callback, shows the empty
            // view and brings the layers back.
            if (this.streamList.size() == 0) {
                this.mWeakHandler.removeMessages(1110);
                UIUtils.setViewVisibility(this.playerView, View.GONE);
                restoreWindowCallback();
                showEmpty();
                FeedPlayController.updateLayerVisibility(getActivity(), true, false);
                return;
            }
            // While the topview presenter is enabled, the topview item is spliced in front of the
            // new list when it is usable and the player is already on a topview or feed ad, or it
            // is a live ad. The presenter is then disabled, so only one refresh does this.
            boolean hasTopview = this.topViewManager.getEnabled();
            StreamBean streamBean = null;
            if (hasTopview) {
                TopviewService topviewService = PluginServiceLocator.obtainService(TopviewService.class);
                if (topviewService != null) {
                    StreamBean topviewStream;
                    if (OpenApiManager.getInstance().isFromOpenApi()
                            && !PluginSettings.inst().mTopviewOpenApiFeedAdEnable.enable()) {
                        topviewStream = null;
                    } else {
                        topviewStream = topviewService.getTopviewStream();
                    }
                    PlayEntity playEntity = this.playerView.getPlayEntity();
                    Bundle bundle;
                    if (playEntity != null) {
                        bundle = playEntity.getBundle();
                    } else {
                        bundle = null;
                    }
                    if (topviewStream != null && (!topviewStream.isLiveAd || topviewStream.liveBean != null) && (bundle != null
                            && (bundle.getBoolean("is_topview") || bundle.getBoolean("is_feed_ad")) || topviewStream.isLiveAd)) {
                        topviewStream.setNextStreamBean(this.streamList.get(0));
                        if (this.streamList.size() > 0) {
                            this.streamList.get(0).setPreStreamBean(topviewStream);
                        }
                        this.streamList.add(0, topviewStream);
                    }
                }
                this.topViewManager.setEnabled(false);
            } else {
                // Without the presenter enabled, a topview that was never shown is cleared from
                // the service.
                TopviewService topviewService = PluginServiceLocator.obtainService(TopviewService.class);
                if (topviewService != null && !this.topViewManager.getShown()) {
                    topviewService.setTopviewStream((StreamBean) null);
                }
            }
            // The start item is the list head unless currentRefreshIndex points to a later valid
            // item.
            if (this.streamList.size() > 0) {
                streamBean = this.streamList.get(0);
            }
            if (currentRefreshIndex > 0 && this.streamList.size() > currentRefreshIndex) {
                streamBean = this.streamList.get(currentRefreshIndex);
            }
            // A start near the end also requests the next page: 6 items, a value of 5 and index 1
            // gives 1 >= 1.
            if (currentRefreshIndex >= this.streamList.size() - ((Integer) PluginSettings.inst().mLoadMorePreNum.get()).intValue()) {
                requestStreams(RefreshType.loadMoreOrdinal, StreamListUtils.getLoadMoreCursor(this.streamList));
            }
            // A showing ad helper takes over starting playback; otherwise a playable next ad
            // leaves playback alone.
            if (this.adHelper != null && this.adHelper.isShowing()) {
                tryPlayTopviewAd(streamBean);
            } else if (!isNextAdPlayable(streamBean)) {
                // The "home" full-screen flag is consumed even when no item plays, so it applies
                // once.
                boolean fromHome = OpenApiManager.getInstance().consumeFullScreen("home");
                if (!isAdShowing()) {
                    if (streamBean != null) {
                        playStream(streamBean, false, true, "forward");
                        if (fromHome) {
                            FeedPlayController.updateLayerVisibility(getActivity(), false, false);
                        }
                        if (this.playerView.getVisibility() == View.VISIBLE) {
                            VideoPreloader.notifyCover(-1, streamBean,
                                    StreamListUtils.getOrNull(this.currentIndex2 + 1, this.streamList), this.playerView,
                                    PluginSettings.inst().mFirstFrame4ShortVideo.enable());
                            if (PluginSettings.inst().mSlideImagePreRender2.enable()) {
                                Logger.d("SlideLayout4PreRender", "next : " + (this.currentIndex2 + 1) + " pre : " + (this.currentIndex2 - 1));
                                VideoPreloader.notifyStreamChange(StreamListUtils.getOrNull(this.currentIndex2 + 1, this.streamList),
                                        StreamListUtils.getOrNull(this.currentIndex2 - 1, this.streamList), this.playerView);
                            }
                        }
                    }
                } else {
                    if (this.preloadHelper != null && isAdShowingFeed()) {
                        this.preloadHelper.setVisible(true);
                    }
                    playStream(streamBean, false, true, "forward");
                    if (fromHome) {
                        FeedPlayController.updateLayerVisibility(getActivity(), false, false);
                    }
                }
            }
        }
        // Front pages do not change hasMoreData; other pages set it from the last item's "noMore"
        // tag.
        if (streams.size() > 0 && RefreshType.isNotLoadMoreFront(type)) {
            this.hasMoreData = !"noMore".equals(streams.get(streams.size() - 1).getTag());
        }
        this.isRefreshLoading = false;
        CategoryLoadTracker.getInstance().finishLoad(this.categoryName);
        updateFollowFromList(streams);
    }

    /**
     * For an open-api live request (content type 5), a toast is shown when the first playable item
     * is not that room, compared by id string; the request is then cleared, so the check runs once
     * per request.
     */
    private void checkLiveMissing(List<StreamBean> streams) {
        if (streams != null && !streams.isEmpty()) {
            int index = findFirstPlayableIndex(streams);
            if (isLiveOpenApiActive() && (streams.get(index).liveBean == null || streams.get(index).liveBean != null
                    && !String.valueOf(streams.get(index).liveBean.getId())
                    .equals(OpenApiManager.getInstance().getCurrentRequest().getContentId()))) {
                ToastUtils.showCenterToast(getActivity(), getString(com.alvabex.tv.plugin.R.string.live_missing));
            }
            if (isLiveOpenApiActive()) {
                OpenApiManager.getInstance().setCurrentRequest((OpenApiRequest) null);
            }
        }
    }

    private boolean isLiveOpenApiActive() {
        return OpenApiManager.getInstance().getCurrentRequest() != null
                && OpenApiManager.getInstance().getCurrentRequest().getContentType() == 5;
    }

    @Override
    public void playStream(StreamBean streamBean, boolean firstEnter, boolean autoPlay, String direction) {
        if (streamBean != null && this.playerView != null) {
            if (streamBean.getCell_type() == 354 && streamBean.liveBean != null) {
                RoomTimingTracker.INSTANCE.recordTimestamp("click_2_render_key",
                        Long.valueOf(streamBean.liveBean.getRoomId()), SystemClock.elapsedRealtime());
            }
            // Automatic hiding is scheduled only for the first play after a refresh, with the
            // layers visible and no hide pending.
            if (!this.mWeakHandler.hasMessages(1110) && FeedPlayController.isFeedViewVisible(getActivity())
                    && this.isFirstPlayAfterRefresh) {
                FeedPlayController.scheduleAutoHide();
            }
            this.isFirstPlayAfterRefresh = false;
            if (PluginSettings.inst().mECLivePreLoadEnable.enable()) {
                preloadNextLive(streamBean);
            }
            Logger.i("ImmersiveSVPage", "invokePlay\uff1aid=" + streamBean.getGroup_id() + " time=" + System.currentTimeMillis());
            if (streamBean.getHot_info() != null && this.isHotTopicMode) {
                requestHotTopics();
            }
            if (isPlayableStream(streamBean)) {
                // Hot-related items load their billboard; a hot type above 1 also becomes the top
                // topic and loads its first page, otherwise the top topic is cleared.
                if (streamBean.getHot_info() != null && streamBean.isHotRelatedData()) {
                    this.hotTopicPresenter.loadBillboards(this.categoryName, streamBean.getHot_info().getBillboard_id(),
                            streamBean.getHot_info().getHot_id());
                    if (streamBean.getHot_info() != null && streamBean.getHot_info().getHot_type() > 1) {
                        this.topHotTopic = streamBean.getHot_info();
                        this.hotTopicPresenter.loadStream(this.categoryName, streamBean.getHot_info().getHot_id(), 0L,
                                RefreshType.loadMoreOrdinal, false);
                    } else {
                        this.topHotTopic = null;
                    }
                }
                loadNextHotTopicIfNeeded(streamBean);
                if (streamBean.getLog_pb() != null) {
                    streamBean.businessModel.requestId = streamBean.getLog_pb().getImpr_id();
                }
                // Ad items dismiss the guide, report an impression and hide the "video_over" login
                // view before playing.
                if (streamBean.isEcommerceAd || streamBean.isNormalFeedAd) {
                    ScreenGuideManager screenGuide = this.screenGuide;
                    if (screenGuide != null) {
                        screenGuide.dismissGuideView();
                    }
                    EcommerceAdLogger.reportShow(streamBean.feedAdInfoBean);
                    this.loginGlobalViewManager.hideView("video_over");
                }
                if (streamBean.getCell_type() == 309) {
                    playVideoStream(streamBean, firstEnter, autoPlay, direction);
                } else {
                    playShortVideo(streamBean, firstEnter, autoPlay, direction);
                }
                // A paused player is resumed after the new item is set up.
                if (this.playerView.isPaused()) {
                    this.playerView.play();
                }
            } else if (streamBean.getCell_type() == 354) {
                this.loginGlobalViewManager.hideView("video_over");
                if (this.playerView != null) {
                    this.playerView.notifyEvent(new CommonLayerEvent(10063));
                }
                // Selecting the live room already playing returns early, which also skips the
                // pop-view and anti-addiction calls below.
                if (this.liveView != null && this.liveView.getPlayingLiveBean() != null && streamBean.liveBean != null
                        && streamBean.liveBean.getId() == this.liveView.getPlayingLiveBean().getId()) {
                    return;
                }
                playLive(streamBean, autoPlay);
            }
            if (PluginSettings.inst().mUsePopViewManager.enable()) {
                if (streamBean.getCell_type() == 354) {
                    PluginServiceLocator.obtainService(PopViewService.class).onLiveShow();
                } else {
                    PluginServiceLocator.obtainService(PopViewService.class).onVideoShow();
                }
            }
            // Anti-addiction checks the list starting at the item after the current index.
            PluginServiceLocator.obtainService(AntiAddictionComponents.class).getController()
                    .checkPlayList(this.streamList, getCurrentIndex() + 1, this.categoryName, true);
        }
    }

    /**
     * Plays a long-video or episode item: it may first fetch fresh episode details, then sets up
     * inner streams, layers, preloading, covers, purchase layers and player options before handing
     * the item to the permission helper.
     */
    private void playVideoStream(StreamBean streamBean, boolean isFirstPlay, boolean autoPlay, String direction) {
        if (FeedPlayController.isFeedViewVisible(getActivity()) && !this.mWeakHandler.hasMessages(1110)
                && ImmersiveSceneManager.isPaused() && !this.topViewManager.getShown()) {
            scheduleHideControls(6000L);
        }
        if (this.liveView != null) {
            this.liveView.stopLive();
        }
        // Remembers series episodes for from_gid in onVideoInfoLoadedAt.
        if (StreamTypeUtils.isSeriesEpisode(streamBean)) {
            this.longVideoStreamBean = streamBean;
        }
        // The current item is switched before the purchase checks, because addTrailWatchLayer
        // below reads currentStream.
        switchCurrentBean(streamBean, true);
        if (streamBean.businessModel.isLongPurchaseInStream && this.longVideoPurchaseHelper != null
                && PluginServiceLocator.obtainService(AdService.class).shouldShowAd((Album) null, streamBean)) {
            // The in-stream purchase flag is cleared when the purchase view is showing and the
            // item is not in real trail watch, or when it is not showing and the item is; in the
            // other two cases it stays.
            if (this.longVideoPurchaseHelper.isShowing()) {
                if (!streamBean.businessModel.realTrailWatch) {
                    streamBean.businessModel.isLongPurchaseInStream = false;
                }
            } else if (streamBean.businessModel.realTrailWatch) {
                streamBean.businessModel.isLongPurchaseInStream = false;
            }
        }
        // A flagged item releases the player and fetches episode details; onVideoInfoLoadedAt
        // plays the result. The flag is cleared so the next call for this item plays directly.
        if (streamBean.businessModel.isLongPurchaseInStream) {
            if (this.playerView != null && !this.playerView.isReleased()) {
                this.playerView.release();
            }
            requestLongVideoInfo(streamBean, new WeakReference<LongVideoCallback>(this));
            streamBean.businessModel.isLongPurchaseInStream = false;
            return;
        }
        requestInnerStreams(RefreshType.refreshOrdinal, 0L);
        switchVisibility(this.playerView, this.liveView);
        ResolutionSwitcher.tryUpgradeResolution(this.playerView, streamBean);
        if (this.feedHelper != null) {
            this.feedHelper.onStreamSelected(streamBean);
        }
        if (StreamUtils.isLoginEnabled() && (AlbumAttributeUtils.isPayAttribute(streamBean.businessModel.lv_attribute)
                || AlbumAttributeUtils.isPayAttribute(streamBean.businessModel.attribute))) {
            this.playerView.addLayers(PluginServiceLocator.obtainService(LongVideoService.class).createPurchaseGuideLayer("feed_pay"));
        }
        if (this.playerView.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_LIST_OVER.ordinal()) == null) {
            this.playerView.addLayers(new PlayOverLayer());
        }
        // Buffer preloading is skipped during a long-video run; otherwise either neighbours or a
        // count of items in the slide direction are preloaded.
        if (PluginSettings.inst().mEnableBufferPreload.enable() && !this.isRefreshPending) {
            if (PluginSettings.inst().mVideoPreloadSetting.isAdjacentPreloadEnabled()) {
                preloadNeighborVideos(direction);
            } else {
                com.alvabex.tv.plugin.library.player.preloader.VideoPreloadManager.instance.cancelAllPreloadTasks();
                addPreloadItems(((Integer) PluginSettings.inst().mShortVideoPreloadNum.get()).intValue(), direction);
            }
        }
        // Covers are prefetched for this item and its neighbour in the slide direction: index 3
        // forward gives 4, backward gives 2; out-of-range neighbours are skipped.
        if (PluginSettings.inst().mOptimizeSlideImage.enable()) {
            VideoPreloader.prefetchCover(streamBean);
            int i;
            if ("forward".equals(direction)) {
                i = this.currentIndex2 + 1;
            } else {
                i = this.currentIndex2 - 1;
            }
            if (i >= 0 && i < this.streamList.size()) {
                VideoPreloader.prefetchCover(this.streamList.get(i));
            }
        } else {
            VideoPreloader.prefetchAdjacent(this.currentIndex2, this.streamList, false);
        }
        this.albumIdText = "" + streamBean.businessModel.album_id;
        this.episodeIdText = "" + streamBean.businessModel.episode_id;
        // The purchase layer is shown with the existing purchase layer as its callback, or the
        // service default when none is attached.
        if (streamBean != null && streamBean.businessModel.episode != null && StreamTypeUtils.isLongVideo(streamBean)) {
            LongVideoService longVideoService = PluginServiceLocator.obtainService(LongVideoService.class);
            Episode episode = streamBean.businessModel.episode;
            if (this.playerView != null) {
                LongVideoViewCallback purchaseLayerCallback = this.playerView.getLayer(IVideoLayerType.LAYER_TYPE_LONG_VIDEO_PURCHASE.ordinal())
                        != null
                        ? (LongVideoViewCallback) this.playerView.getLayer(IVideoLayerType.LAYER_TYPE_LONG_VIDEO_PURCHASE.ordinal())
                        : longVideoService.getViewCallback();
                PurchaseHelper.showPurchaseLayer(this.playerView, streamBean, longVideoService.toEpisodeJson(episode),
                        purchaseLayerCallback);
            }
        }
        TextureLayoutHelper.updateEpisodeTextureLayout(streamBean.businessModel.episode, false, this.playerView);
        boolean longVideoInStreamPlayable = streamBean.businessModel.longVideoInStreamPlayable;
        // First plays start muted, autoPlay sets preload, and items marked playable in stream turn
        // reporting off and low latency on.
        PlayerConfig playOptions = new PlayerConfig().withMuted(isFirstPlay)
                .withPreload(autoPlay).withReportEnabled(!longVideoInStreamPlayable)
                .withLowLatency(longVideoInStreamPlayable).withDropFrames(true);
        // Permission handling and the trail-watch layer run only while the scene has a context.
        if (getSceneContext() != null) {
            PlayPermissionHelper.applyPlayPermission(getSceneContext(), this.playerView, streamBean.businessModel.episode,
                    playOptions, null, streamBean);
            addTrailWatchLayer(streamBean);
        }
        if (!this.isPlayClicked && isFirstPlay) {
            markInteracted();
        }
        if (autoPlay) {
            HomeSceneHolder.INSTANCE.onVideoPlayRequested();
        }
        // A series episode replayed on the same video on its first in-stream play jumps to its
        // highlight start once.
        if (this.currentStream != null && streamBean.video_id == this.currentStream.video_id
                && StreamTypeUtils.isSeriesEpisode(streamBean) && streamBean.businessModel.isLongVideoInStreamFirstPlay
                && this.playerView != null) {
            this.playerView.seekTo(streamBean.businessModel.highlightStartTime);
            streamBean.businessModel.isLongVideoInStreamFirstPlay = false;
        }
    }

    /**
     * Starts a live room. The live view is inflated and wired on first use; the video player is
     * released and hidden, visibility swaps to live, and the live is started with this scene's
     * data callback. When the scene is not visible, the start is deferred through
     * isLiveEnterPending.
     */
    void playLive(StreamBean streamBean, boolean fromSlide) {
        if (this.liveView == null) {
            if (this.loadingView.getVisibility() == View.VISIBLE) {
                showError(); // hides the loading view
            }
            // The stub is inflated at most once; a null container stops the live start.
            if (!this.liveViewInflated) {
                this.liveViewInflated = true;
                this.liveContainer = (FrameLayout) this.liveStub.inflate();
            }
            FrameLayout liveContainer = this.liveContainer;
            if (liveContainer == null) {
                return;
            }
            this.liveView = (LivePlayerView) liveContainer.findViewById(com.alvabex.tv.plugin.R.id.live_player);
            this.liveView.setBackgroundColor(ResourcesKt.getResColor(com.alvabex.tv.plugin.R.color.black));
            FeedPlayController.bindLiveView(this.liveView);
            setupLiveListeners();
            this.liveView.getLiveLayer().setTopLayoutVisibility(FeedPlayController.isFeedViewVisible(getActivity()), false, false);
            if (this.windowCallbackWrapper != null) {
                this.windowCallbackWrapper.setLiveView(this.liveView);
            }
            ScreenGuideManager screenGuide = this.screenGuide;
            if (screenGuide != null) {
                screenGuide.attachLiveView(this.liveView);
            }
        }
        if (this.playerView != null) {
            this.playerView.removeLayer(IVideoLayerType.LAYER_TYPE_ECOMMERCE_AD.ordinal());
        }
        this.currentStream = streamBean;
        // Only currentIndex is updated here, not currentIndex2; the slide methods set
        // currentIndex2 before calling playStream.
        this.currentIndex = this.streamList.indexOf(this.currentStream);
        this.liveStreamBean = streamBean;
        if (FeedPlayController.isFeedViewVisible(getActivity()) && !this.mWeakHandler.hasMessages(1110)
                && ImmersiveSceneManager.isPaused()) {
            scheduleHideControls(6000L);
        }
        // Without a live bean the item is current but nothing starts.
        if (streamBean.liveBean == null) {
            return;
        }
        if (streamBean.liveBean.isEcommerceLive() && getActivity() instanceof HomeActivity) {
            PluginServiceLocator.obtainService(EcommerceService.class).attachShoppingView((HomeActivity) getActivity());
        }
        if (this.playerView != null) {
            this.playerView.notifyEvent(new CommonLayerEvent(10041));
            this.playerView.release();
            this.playerView.hideSurfaceVideoView();
        }
        if (this.liveView != null) {
            this.liveView.stopLive();
        }
        switchVisibility(this.liveView, this.playerView);
        try {
            if (this.liveView != null) {
                if (!isVisible()) {
                    this.isLiveEnterPending = true;
                } else {
                    LivePlayParams.LivePlayParamsBuilder builder = new LivePlayParams.LivePlayParamsBuilder();
                    TvExtra tvExtra = this.liveStreamBean.liveBean.getTvExtra();
                    // Low latency is requested unless the item's TV extra sets the inner-stream
                    // flag to 1.
                    boolean requestInnerStream = tvExtra == null || tvExtra.getEcLiveRequestInnerStream() != 1;
                    // Preload is requested only for "xg_tv_lsquare" with the feed layers hidden;
                    // resumed is set from fromSlide.
                    LivePlayParams request = builder.setLiveData(this.liveStreamBean.liveBean).setActivity(getActivity())
                            .setAutoPlay(true).setResumed(fromSlide)
                            .setPreload(this.categoryName.equals("xg_tv_lsquare")
                            && !FeedPlayController.isFeedViewVisible(getActivity())).setStartTime(0L)
                            .setDataCallback(this.liveDataCallback).setFullscreen(true)
                            .setSource(this.categoryName).setShowLoading(true).setStream(streamBean)
                            .setLowLatency(requestInnerStream).setEnterMethod("immersive_feed_enter_method")
                            .setFirstEnter(this.isFirstLiveEnter).build();
                    RoomTimingTracker.INSTANCE.recordTimestamp("invoke_play_2_render_key",
                            Long.valueOf(this.liveStreamBean.liveBean.getRoomId()), SystemClock.elapsedRealtime());
                    this.liveView.startLive(request);
                }
            }
        } catch (Throwable th) {
        } finally {
            // Runs even when building or starting the live throws, so only the first attempt
            // counts as a first enter.
            this.isFirstLiveEnter = false;
        }
        ScreenGuideManager screenGuide = this.screenGuide;
        if (screenGuide != null) {
            screenGuide.dismissGuideView();
        }
    }

    @Override
    protected void replayLive() {
        if (this.liveView == null) {
            return;
        }
        try {
            if (this.liveStreamBean != null && this.liveStreamBean.liveBean != null) {
                RoomTimingTracker.INSTANCE.recordTimestamp("invoke_play_2_render_key",
                        Long.valueOf(this.liveStreamBean.liveBean.getRoomId()), SystemClock.elapsedRealtime());
            }
            LivePlayParams.LivePlayParamsBuilder builder = new LivePlayParams.LivePlayParamsBuilder();
            TvExtra tvExtra = this.liveStreamBean.liveBean.getTvExtra();
            boolean requestInnerStream = tvExtra == null || tvExtra.getEcLiveRequestInnerStream() != 1;
            LivePlayParams request = builder.setLiveData(this.liveStreamBean.liveBean).setActivity(getActivity())
                    .setAutoPlay(true).setResumed(false).setStartTime(0L).setDataCallback(this.liveDataCallback)
                    .setFullscreen(true).setSource(this.categoryName).setShowLoading(true)
                    .setStream(this.currentStream).setLowLatency(requestInnerStream)
                    .setEnterMethod("immersive_feed_enter_method").build();
            this.liveView.startLive(request);
            if (PluginSettings.inst().mUsePopViewManager.enable()) {
                PluginServiceLocator.obtainService(PopViewService.class).onLiveShow();
            }
        } catch (Throwable th) {
        }
    }

    /**
     * Plays a short video. The switch is announced with the old currentStream before
     * switchCurrentBean replaces it. A visible live view is stopped, its shopping view detached
     * and the login view resumed, and then the player is shown with resolution, preload, cover,
     * texture and patch-ad handling.
     */
    private void playShortVideo(StreamBean streamBean, boolean isFirstPlay, boolean autoPlay, String direction) {
        PlayPermissionHelper.removeForbiddenLayer(this.playerView);
        this.slideDirection = direction;
        notifyStreamSwitch(direction, this.currentStream, streamBean);
        requestInnerStreams(RefreshType.refreshOrdinal, 0L);
        if (FeedPlayController.isFeedViewVisible(getActivity()) && !this.mWeakHandler.hasMessages(1110)
                && ImmersiveSceneManager.isPaused() && !this.topViewManager.getShown()) {
            scheduleHideControls(6000L);
        }
        if (this.liveView != null && this.liveView.getVisibility() == View.VISIBLE) {
            if (getActivity() instanceof HomeActivity) {
                PluginServiceLocator.obtainService(EcommerceService.class).detachShoppingView((HomeActivity) getActivity());
                this.loginGlobalViewManager.pageResume((HomeActivity) getActivity());
            }
            this.liveView.stopLive();
        }
        switchVisibility(this.playerView, this.liveView);
        ResolutionSwitcher.tryUpgradeResolution(this.playerView, streamBean);
        if (this.feedHelper != null) {
            this.feedHelper.onStreamSelected(streamBean);
        }
        if (this.playerView.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_LIST_OVER.ordinal()) == null) {
            this.playerView.addLayers(new PlayOverLayer());
        }
        switchCurrentBean(streamBean, true);
        if (PluginSettings.inst().mEnableBufferPreload.enable() && !this.isRefreshPending) {
            if (PluginSettings.inst().mVideoPreloadSetting.isAdjacentPreloadEnabled()) {
                preloadNeighborVideos(direction);
            } else {
                com.alvabex.tv.plugin.library.player.preloader.VideoPreloadManager.instance.cancelAllPreloadTasks();
                addPreloadItems(((Integer) PluginSettings.inst().mShortVideoPreloadNum.get()).intValue(), direction);
            }
        }
        // Covers: the optimize option prefetches this item and its neighbour in the slide
        // direction; without it, adjacent covers are prefetched only when the pre-render option is
        // off.
        if (PluginSettings.inst().mOptimizeSlideImage.enable()) {
            VideoPreloader.prefetchCover(streamBean);
            int i;
            if ("forward".equals(direction)) {
                i = this.currentIndex2 + 1;
            } else {
                i = this.currentIndex2 - 1;
            }
            if (i >= 0 && i < this.streamList.size()) {
                VideoPreloader.prefetchCover(this.streamList.get(i));
            }
        } else if (!PluginSettings.inst().mSlideImagePreRender.enable()) {
            VideoPreloader.prefetchAdjacent(this.currentIndex2, this.streamList,
                    PluginSettings.inst().mFirstFrame4ShortVideo.enable());
        }
        TextureLayoutHelper.applyTextureLayout(streamBean, this.playerView);
        resetEcommerceState(streamBean);
        Resolution resolution = VideoPlayHelper.INSTANCE.getLandResolution();
        // Vertical videos use the portrait resolution when the proportion option is on; everything
        // else uses the landscape resolution.
        Resolution playResolution = PluginSettings.inst().partitionVideoProportion.enable() && streamBean != null
                && streamBean.isVerticalVideo() ? VideoPlayHelper.INSTANCE.getPortraitResolution() : resolution;
        VideoPlayHelper.INSTANCE.playVideo(this.playerView, streamBean, isFirstPlay, autoPlay,
                new PlayerConfig().withResolution(playResolution).withKeepScreenOn(Boolean.valueOf(false))
                .withNeedSeekHint(PluginSettings.inst().mRemoveHotTopicEmptyLayer4ImmersiveSVPageScene.enable()), this.feedHelper,
                !PluginSettings.inst().mImageBackgroundOpt4ImmersiveSVPageScene.enable());
        if (this.patchAdManager == null && isPatchAdEnabled()) {
            this.patchAdManager = PluginServiceLocator.obtainService(AdService.class).getMediaViewController(this.playerView);
        }
        // The first short video after creation skips the patch ad; later ones request it only with
        // layers hidden and the category not in the forbidden set.
        if (this.isFirstDestroyFlag) {
            this.isFirstDestroyFlag = false;
        } else if (!FeedPlayController.isFeedViewVisible(getActivity()) && this.patchAdManager != null
                && !((Set) PluginSettings.inst().mForbiddenReqPatch.get()).contains(this.categoryName)) {
            this.patchAdManager.onAdSelected(streamBean);
        }
        if (!this.isPlayClicked && isFirstPlay) {
            markInteracted();
        }
        if (autoPlay) {
            HomeSceneHolder.INSTANCE.onVideoPlayRequested();
        }
    }

    /**
     * Any kind of ad or QC live item clears the e-commerce shopping state before it plays.
     */
    private void resetEcommerceState(StreamBean streamBean) {
        if (streamBean != null && (streamBean.isEcommerceAd || streamBean.isNormalFeedAd || streamBean.isLiveAd || streamBean.isTopview
                || streamBean.isFeedAd || streamBean.isQCLive || streamBean.isQCLiveVideo)) {
            PluginServiceLocator.obtainService(EcommerceService.class).clearShoppingState();
        }
    }

    public void requestHotTopics() {
        // Hot topics are reloaded at most once every 24 hours.
        if (System.currentTimeMillis() - lastPlayTime >= DateUtils.DAY_IN_MILLIS) {
            // lastPlayTime is updated before loading, and pendingHotTopic marks that billboard
            // data is expected.
            lastPlayTime = System.currentTimeMillis();
            this.pendingHotTopic = true;
            this.hotTopicPresenter.loadBillboards(this.categoryName, 0L, 0L);
        }
    }

    /**
     * Shows one view and hides the other; either may be null.
     */
    private void switchVisibility(View show, View hide) {
        UIUtils.setViewVisibility(show, View.VISIBLE);
        UIUtils.setViewVisibility(hide, View.GONE);
    }

    @Override
    public void onAdStreamClosed(StreamBean streamBean) {
        removeStream(streamBean);
        ToastUtils.dismissSnackBarImmediate(getActivity());
    }

    @Override
    public void onAdStreamFinished(StreamBean streamBean) {
        removeStream(streamBean);
    }

    /**
     * Requests the "xg_tv_inner" list, at most one at a time. Refresh requests are skipped when
     * focus is outside the business layer, or when the play-control view is missing after the
     * first check. A non-zero delay from settings posts the load, and the presenter is checked
     * again when it runs.
     */
    public void requestInnerStreams(int type, long cursor) {
        if (!this.isInnerCategoryLoading && this.svPagePresenter != null) {
            if (type == RefreshType.refreshOrdinal) {
                BaseVideoLayer layer = this.playerView.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal());
                if (layer != null) {
                    PlayControlLayer playControlLayer = (PlayControlLayer) layer;
                    if (playControlLayer.getPlayControlView() != null && !playControlLayer.getPlayControlView().isFocusInBusinessLayer()) {
                        return;
                    }
                }
                if (layer != null && ((PlayControlLayer) layer).getPlayControlView() == null && !this.isFirstFocusCheck) {
                    return;
                }
            }
            this.isFirstFocusCheck = false;
            // The loading flag is set before any delay, so a second request during the wait is
            // dropped.
            this.isInnerCategoryLoading = true;
            int delay = (Integer) PluginSettings.inst().mQualityInnerCategoryOpt.get();
            if (delay == 0) {
                this.svPagePresenter.loadFeed("xg_tv_inner", type, cursor);
            } else {
                GlobalHandler.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (ImmersiveSVPageScene.this.svPagePresenter != null) {
                            ImmersiveSVPageScene.this.svPagePresenter.loadFeed("xg_tv_inner", type, cursor);
                        }
                    }
                }, delay);
            }
        }
    }

    /**
     * Same as the three-argument form with no extra JSON.
     */
    public void requestStreams(int type, long cursor) {
        requestStreams(type, cursor, null);
    }

    public void requestStreams(int type, long cursor, JSONObject extra) {
        // Drops the request while another is loading, so a load-more asked for during a refresh is
        // lost until a later trigger.
        if (!this.isRefreshLoading && this.svPagePresenter != null) {
            this.isRefreshLoading = true;
            this.svPagePresenter.loadFeedWithExtra(this.categoryName, type, cursor, extra);
        }
    }

    @Override
    public void slideDown(boolean needAppLog, boolean isAuto) {
        Logger.i("ImmersiveSVPage", "slideDown time=" + System.currentTimeMillis());
        this.mWeakHandler.removeMessages(1111110);
        if (this.lastSlideTime > 0L && SystemClock.elapsedRealtime() > 0L
                && SystemClock.elapsedRealtime() - this.lastSlideTime <= this.slideMinInterval) {
            return;
        }
        this.lastSlideTime = SystemClock.elapsedRealtime();
        ThrashAnimator.INSTANCE.stop();
        if (this.playerView == null) {
            return;
        }
        if (this.screenGuide != null && !isAuto) {
            ScreenGuideManager.Companion.pauseGuideTips();
        }
        // In hot-topic mode the next item of the topic plays; at the end of the last billboard
        // topic it wraps to the first topic.
        if (this.isHotTopicMode) {
            StreamBean streamBean = findNextHotTopicStream(1);
            if (streamBean != null) {
                VideoPreloader.notifyCover(KeyEvent.KEYCODE_DPAD_DOWN, this.currentStream, streamBean, this.playerView,
                        PluginSettings.inst().mFirstFrame4ShortVideo.enable());
                playStream(streamBean, false, false, "forward");
            } else if (this.currentBillBoard != null && this.currentBillBoard.getHot_info_list() != null
                    && this.currentBillBoard.getHot_info_list().indexOf(this.currentHotTopic) == this.currentBillBoard.getHot_info_list().size() - 1) {
                playFirstHotTopic();
            }
            return;
        }
        if (this.canPlayNext) {
            // findNext returns the next index and item, or null at the end; covers and pre-render
            // hints are sent only when the player is visible and the next item is playable.
            Pair pair = StreamListUtils.findNext(this.currentIndex2, this.streamList);
            if (this.playerView.getVisibility() == View.VISIBLE && pair != null && isPlayableStream((StreamBean) pair.second)) {
                VideoPreloader.notifyCover(KeyEvent.KEYCODE_DPAD_DOWN, this.currentStream,
                        StreamListUtils.getOrNull(this.currentIndex2 + 1, this.streamList), this.playerView,
                        PluginSettings.inst().mFirstFrame4ShortVideo.enable());
                if (PluginSettings.inst().mSlideImagePreRender.enable()) {
                    Logger.d("SlideLayout4PreRender", "next : " + (this.currentIndex2 + 2) + " pre : " + this.currentIndex2);
                    VideoPreloader.notifyStreamChange(StreamListUtils.getOrNull(this.currentIndex2 + 2, this.streamList),
                            this.currentStream, this.playerView);
                }
            } else if (PluginSettings.inst().mSlideImagePreRender.enable()) {
                Logger.d("SlideLayout4PreRender", "next : null  pre : null");
                VideoPreloader.notifyStreamChange(null, null, this.playerView);
            }
            if (pair != null) {
                // Before playing the next item: any topview is dismissed, live ad progress is
                // stored, and a QC live gets play-break and show-over reports with its live
                // duration.
                this.currentIndex2 = (Integer) pair.first;
                if (isTopviewPlaying()) {
                    PluginServiceLocator.obtainService(AdService.class).dismissAd();
                }
                if (FeedPlayController.isLivePlaying()) {
                    PluginServiceLocator.obtainService(AdService.class)
                            .setAdProgress(FeedPlayController.getLivePlayDuration());
                }
                if (this.currentStream != null && this.currentStream.isQCLive) {
                    AdEventReporter.instance.reportPlayBreak(this.currentStream.qcAdInfoBean,
                            FeedPlayController.getLivePlayDuration(), false);
                    AdEventReporter.instance.reportShowOverWithDuration(this.currentStream.qcAdInfoBean,
                            FeedPlayController.getLivePlayDuration());
                }
                // Lives in "xg_tv_lsquare" reached by sliding down are tagged with slide type 1.
                if (pair.second != null && ((StreamBean) pair.second).liveBean != null && "xg_tv_lsquare".equals(this.categoryName)) {
                    ((StreamBean) pair.second).liveBean.setSlideTypeFrom(1);
                }
                playStream((StreamBean) pair.second, false, isAuto, "forward");
                this.playerView.notifyEvent(new CommonLayerEvent(10066));
            } else {
                showRecentToast();
            }
            // Near the end another page is requested, as in slideToNext.
            if (this.hasMoreData && this.currentIndex2 >= this.streamList.size() - ((Integer) PluginSettings.inst().mLoadMorePreNum.get()).intValue()) {
                requestStreams(RefreshType.loadMoreOrdinal, StreamListUtils.getLoadMoreCursor(this.streamList));
            }
            return;
        }
        // Author-list mode plays the next author video; when none is left, the callback calls
        // slideDown again with needAppLog true.
        if (this.isInnerStreamMode) {
            playNextAuthorVideo(needAppLog, new ImmersiveBaseScene.NoMoreVideoCallback() {
                @Override
                public void onNoMoreVideo() {
                    ImmersiveSVPageScene.this.slideDown(true, isAuto);
                }
            }, isAuto);
            return;
        }
        if (this.isRefreshPending) {
            // A paid trail-watch item that finished playing stays put while logged in.
            if (this.playerView.isPlayCompleted() && this.currentStream != null && StreamUtils.isLoginEnabled()
                    && (AlbumAttributeUtils.isPayAttribute(this.currentStream.businessModel.lv_attribute)
                    || AlbumAttributeUtils.isPayAttribute(this.currentStream.businessModel.attribute))
                    && this.currentStream.businessModel.isTrailWatch) {
                return;
            }
            BaseVideoLayer layer = this.playerView.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal());
            if (layer instanceof PlayControlLayer && layer != null) {
                // Within an episode run the next episode goes through the play-control view while
                // rank is below the total; the last episode moves to the next list item.
                if (this.currentStream.businessModel.rank < this.currentStream.businessModel.totalEpisodes) {
                    ((PlayControlLayer) layer).getPlayControlView().handleKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
                } else {
                    playNextStreamInList();
                }
            }
        }
    }

    /**
     * Tells the e-commerce preloader about this item and the next item in the list, or null at the
     * end.
     */
    private void preloadNextLive(StreamBean streamBean) {
        Pair pair = StreamListUtils.findNext(this.currentIndex2, this.streamList);
        ECommercePreloader.onStreamCellLoaded(streamBean,
                pair != null && pair.second != null ? (StreamBean) pair.second : null, getSceneContext());
    }

    /**
     * Moves back by mode, mirroring slideDown: pending automatic slides are cancelled, the same
     * debounce applies, and the guide tips pause on every slide. With no previous item, a front
     * page is requested when the subclass allows it.
     */
    void slideUp() {
        this.mWeakHandler.removeMessages(1111110);
        if (this.lastSlideTime > 0L && SystemClock.elapsedRealtime() > 0L
                && SystemClock.elapsedRealtime() - this.lastSlideTime <= this.slideMinInterval) {
            return;
        }
        this.lastSlideTime = SystemClock.elapsedRealtime();
        if (this.screenGuide != null) {
            ScreenGuideManager.Companion.pauseGuideTips();
        }
        if (this.isHotTopicMode) {
            StreamBean streamBean = findNextHotTopicStream(0);
            if (streamBean != null) {
                VideoPreloader.notifyCover(KeyEvent.KEYCODE_DPAD_DOWN, this.currentStream, streamBean, this.playerView,
                        PluginSettings.inst().mFirstFrame4ShortVideo.enable());
                playStream(streamBean, false, false, "backward");
            }
            return;
        }
        if (this.canPlayNext) {
            Pair pair = StreamListUtils.findPrevious(this.currentIndex2, this.streamList);
            if (this.playerView.getVisibility() == View.VISIBLE && pair != null && isPlayableStream((StreamBean) pair.second)) {
                // pair.first + 1 is the index of the item being left.
                VideoPreloader.notifyAdjacentCover(KeyEvent.KEYCODE_DPAD_UP, ((Integer) pair.first).intValue() + 1, this.streamList,
                        this.playerView, PluginSettings.inst().mFirstFrame4ShortVideo.enable());
                if (PluginSettings.inst().mSlideImagePreRender.enable()) {
                    Logger.d("SlideLayout4PreRender", "next : " + this.currentIndex2 + " pre : " + (this.currentIndex2 - 2));
                    VideoPreloader.notifyStreamChange(StreamListUtils.getOrNull(this.currentIndex2, this.streamList),
                            StreamListUtils.getOrNull(this.currentIndex2 - 2, this.streamList), this.playerView);
                }
            } else if (PluginSettings.inst().mSlideImagePreRender.enable()) {
                Logger.d("SlideLayout4PreRender", "next : null  pre : null");
                VideoPreloader.notifyStreamChange(null, null, this.playerView);
            }
            // QC live reports are sent whenever the main list is active, even when no previous
            // item exists.
            if (this.currentStream != null && this.currentStream.isQCLive) {
                AdEventReporter.instance.reportPlayBreak(this.currentStream.qcAdInfoBean,
                        FeedPlayController.getLivePlayDuration(), false);
                AdEventReporter.instance.reportShowOverWithDuration(this.currentStream.qcAdInfoBean,
                        FeedPlayController.getLivePlayDuration());
            }
            if (pair != null) {
                this.currentIndex2 = (Integer) pair.first;
                if (isTopviewPlaying()) {
                    PluginServiceLocator.obtainService(AdService.class).dismissAd();
                }
                // Lives in "xg_tv_lsquare" reached by sliding up are tagged with slide type 2.
                if (pair.second != null && ((StreamBean) pair.second).liveBean != null && "xg_tv_lsquare".equals(this.categoryName)) {
                    ((StreamBean) pair.second).liveBean.setSlideTypeFrom(2);
                }
                playStream((StreamBean) pair.second, false, false, "backward");
                this.playerView.notifyEvent(new CommonLayerEvent(10066));
            } else if (canLoadMoreFront()) {
                requestStreams(RefreshType.loadMoreFrontOrdinal, StreamListUtils.getFrontCursor(this.streamList));
            }
            return;
        }
        if (this.isInnerStreamMode) {
            playPreviousVideo();
            return;
        }
        if (this.isRefreshPending) {
            // During an episode run, D-pad up is passed to the play-control view.
            BaseVideoLayer layer = this.playerView.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal());
            if (layer instanceof PlayControlLayer && layer != null && this.currentStream != null) {
                ((PlayControlLayer) layer).getPlayControlView().handleKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
            }
        }
    }

    @Override
    public void reload() {
        FeedPlayController.updateLayerVisibility(getActivity(), true, false);
        requestMainFocus();
        restoreWindowCallback();
        this.playerView.exitFullScreen();
    }

    @Override
    public void handleMsg(Message message) {
        super.handleMsg(message);
        switch (message.what) {
            case 11:
                // Sent 5 seconds after each prepare; with layers hidden it sends event 10041.
                if (!FeedPlayController.isFeedViewVisible(getActivity()) && this.playerView != null) {
                    this.playerView.notifyEvent(new CommonLayerEvent(10041));
                }
                break;
            case 1110:
                // The global focus listener is removed before anything else, even when the hide is
                // then skipped.
                this.rootLayout.getViewTreeObserver().removeOnGlobalFocusChangeListener(this.focusChangeListener);
                // Nothing hides with an empty list, a dismissed topview or a showing ad.
                if (this.streamList == null || this.streamList.size() == 0 || this.topViewManager.getDismissed()) {
                    return;
                }
                if (this.adHelper != null && this.adHelper.isShowing()) {
                    return;
                }
                // With the brand-update dialog or another dialog showing, the hide is retried in 6
                // seconds.
                if (!BrandUpdateDialog.shownFlag && (PluginServiceLocator.obtainService(DialogService.class) == null
                        || !PluginServiceLocator.obtainService(DialogService.class).isShowing())) {
                    if (getActivity() != null) {
                        View currentFocusView = getActivity().getCurrentFocus();
                        if (currentFocusView != null && currentFocusView.getVisibility() == View.VISIBLE) {
                            d("auto");
                        }
                    }
                    // Hiding is animated unless the bar was opened by hand, and the manual flag is
                    // cleared for next time.
                    FeedPlayController.updateLayerVisibility(getActivity(), false, !this.isCategoryBarManual);
                    this.isCategoryBarManual = false;
                    if (this.playerView != null && this.playerView.getVisibility() == View.VISIBLE) {
                        this.playerView.post(new Runnable() {
                            @Override
                            public void run() {
                                DialogService dialogService = PluginServiceLocator.obtainService(DialogService.class);
                                if (ImmersiveSVPageScene.this.playerView != null
                                        && (ImmersiveSVPageScene.this.getNavigationScene() == null || dialogService == null
                                        || !dialogService.isDialogScene(ImmersiveSVPageScene.this.getNavigationScene().getCurrentScene()))) {
                                    BaseVideoLayer layer = ImmersiveSVPageScene.this.playerView.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal());
                                    if (layer != null && layer.isShowing()) {
                                    }
                                }
                            }
                        });
                        this.playerView.notifyEvent(new CommonLayerEvent(10041));
                    } else if (this.liveView != null && this.liveView.getVisibility() == View.VISIBLE
                            && !this.liveView.getLiveLayer().getView().hasFocus()) {
                        this.liveView.requestFocus();
                    }
                } else {
                    this.mWeakHandler.removeMessages(1110);
                    this.mWeakHandler.sendEmptyMessageDelayed(1110, 6000L);
                }
                break;
            case 1111:
                this.isCategoryBarManual = true;
                break;
            case 1111110:
                slideDown(true, true);
                break;
            case 1111111:
                slideUp();
                break;
            default:
                break;
        }
    }

    /**
     * Event-bus request to advance, handled as an automatic slide.
     */
    @com.ss.android.messagebus.Subscriber
    public void receiveSlide2NextVideoEvent(Slide2NextVideoEvent event) {
        slideDown(true, true);
    }

    /**
     * Event-bus request to go back one item.
     */
    @com.ss.android.messagebus.Subscriber
    public void receiveSlide2PreVideoEvent(Slide2PreVideoEvent event) {
        slideUp();
    }

    /**
     * Applies follow, selection and state changes to the lists. Type 0 is follow state, type 1
     * selected and flag state, type 2 stream state; delete-all resets every item.
     */
    @com.ss.android.messagebus.Subscriber
    public void receiveActionStatusEvent(ActionStatusEvent event) {
        if (event == null) {
            return;
        }
        int type = event.getType();
        if (type != 0) {
            if (type != 1) {
                // Type 2 sets state 1 or 0 on each item whose video id matches, or 0 on all for
                // delete-all.
                if (type == 2) {
                    for (StreamBean streamBean : this.streamList) {
                        if (event.isDeleteAll()) {
                            this.actionManager.setStreamState(streamBean, 0);
                            continue;
                        }
                        if (streamBean != null && streamBean.getVideo_id() != null && streamBean.getVideo_id().equals(event.getId())) {
                            this.actionManager.setStreamState(streamBean, event.getStatus() ? 1 : 0);
                        }
                    }
                }
            } else if (event.isDeleteAll()) {
                for (StreamBean streamBean : this.streamList) {
                    this.actionManager.setStreamSelected(streamBean, false);
                    this.actionManager.setStreamFlag(streamBean, false);
                }
            } else {
                // Type 1 updates only the first matching item, then returns.
                for (StreamBean streamBean : this.streamList) {
                    if (streamBean != null && streamBean.getVideo_id() != null && streamBean.getVideo_id().equals(event.getId())) {
                        this.actionManager.setStreamSelected(streamBean, event.getStatus());
                        return;
                    }
                }
            }
        } else {
            // Type 0 updates the user's follow flag and the log_pb "1" or "0" value in the main
            // list, then only the follow flag in the inner list.
            for (StreamBean streamBean : this.streamList) {
                String following = "0";
                if (event.isDeleteAll()) {
                    streamBean.getUser_info().setFollow(false);
                    if (streamBean.getLog_pb() != null) {
                        streamBean.getLog_pb().setIs_following("0");
                    }
                    continue;
                }
                if (streamBean != null && streamBean.getUser_info() != null && streamBean.getUser_info().getUserId().equals(event.getId())) {
                    streamBean.getUser_info().setFollow(event.getStatus());
                    if (streamBean.getLog_pb() != null) {
                        LogPbBean log_pb = streamBean.getLog_pb();
                        if (event.getStatus()) {
                            following = "1";
                        }
                        log_pb.setIs_following(following);
                    }
                }
            }
            List<StreamBean> latestStreamList = this.latestStreamList;
            if (latestStreamList != null) {
                for (StreamBean streamBean : latestStreamList) {
                    if (event.isDeleteAll()) {
                        streamBean.getUser_info().setFollow(false);
                        continue;
                    }
                    if (streamBean != null && streamBean.getUser_info() != null
                            && streamBean.getUser_info().getUserId().equals(event.getId())) {
                        streamBean.getUser_info().setFollow(event.getStatus());
                    }
                }
            }
        }
    }

    /**
     * Places streamBean right after the current item and relinks its neighbours. An episode run is
     * ended first and the current item restored from currentIndex. A copy of the same stream
     * elsewhere is unlinked and removed. Example: [A, B, C] with B current becomes [A, B, X, C]
     * with B, X and C linked in order.
     */
    @Override
    protected void insertAfterCurrent(StreamBean streamBean) {
        if (streamBean != null && this.currentStream != null) {
            if (this.isRefreshPending) {
                this.canPlayNext = true;
                this.isRefreshPending = false;
                this.playerView.notifyEvent(new CommonLayerEvent(10041));
                if (this.streamList != null && this.currentIndex >= 0 && this.currentIndex < this.streamList.size()) {
                    this.currentStream = this.streamList.get(this.currentIndex);
                }
            }
            int indexOf = this.streamList.indexOf(this.currentStream);
            if (!StreamTypeUtils.isSameStream(this.currentStream, streamBean) && indexOf != -1) {
                int existingIndex = indexOfBean(streamBean, this.streamList);
                if (existingIndex != -1) {
                    StreamBean existing = this.streamList.get(existingIndex);
                    if (existing.getPreStreamBean() != null) {
                        existing.getPreStreamBean().setNextStreamBean(existing.getNextStreamBean());
                    }
                    if (existing.getNextStreamBean() != null) {
                        existing.getNextStreamBean().setPreStreamBean(existing.getPreStreamBean());
                    }
                    // With X at index 0, [X, B, C] first becomes [B, C], so the current position
                    // is found again below.
                    this.streamList.remove(existingIndex);
                }
                int currentPosition = this.streamList.indexOf(this.currentStream);
                int insertPosition = currentPosition + 1;
                if (insertPosition > this.streamList.size()) {
                    this.streamList.add(streamBean);
                } else {
                    this.streamList.add(insertPosition, streamBean);
                }
                this.currentStream.setNextStreamBean(streamBean);
                streamBean.setPreStreamBean(this.currentStream);
                currentPosition += 2;
                if (currentPosition < this.streamList.size()) {
                    streamBean.setNextStreamBean(this.streamList.get(currentPosition));
                    this.streamList.get(currentPosition).setPreStreamBean(streamBean);
                }
                streamBean.setImmersivePagePlay(true);
                streamBean.setShortVideoPagePlay(true);
            }
        }
    }

    /**
     * Finds the first non-null item that isSameStream reports as equal, or -1.
     */
    private int indexOfBean(StreamBean target, List<StreamBean> streamList) {
        if (streamList != null && !streamList.isEmpty() && target != null) {
            for (int i = 0; i < streamList.size(); i++) {
                StreamBean streamBean = streamList.get(i);
                if (streamBean != null && StreamTypeUtils.isSameStream(streamBean, target)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Resolution events replace the player's play configurer with one for the new resolution.
     */
    @Override
    @com.ss.android.messagebus.Subscriber
    public void tryChangeCurrentVideoResolution(ResolutionChangeEvent event) {
        if (this.playerView != null && event != null) {
            this.playerView.setVideoPlayConfiger(new ResolutionPlayConfiger(event.getResolution()));
        }
    }

    /**
     * Logs a "category_bar_clear" event with the given method name; any exception is swallowed.
     */
    void d(String method) {
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("method", method);
            AppLogCompat.onEventV3("category_bar_clear", jSONObject);
        } catch (Exception e) {
        }
    }

    /**
     * Removes live cells (type 354) in place and marks the rest for immersive play; i is stepped
     * back after each removal so the shifted item is checked: [v, L, L, v] becomes [v, v].
     */
    private void filterInnerStreams(List<StreamBean> streamBeans) {
        if (ListUtils.isEmpty(streamBeans)) {
            return;
        }
        for (int i = 0; i < streamBeans.size(); i++) {
            if (streamBeans.get(i) != null && streamBeans.get(i).getCell_type() == 354) {
                streamBeans.remove(i);
                i--;
            } else if (streamBeans.get(i) != null) {
                streamBeans.get(i).setImmersivePagePlay(true);
            }
        }
    }

    @Override
    public boolean handleScreenOperation(String operateName, Bundle bundle) {
        if ("operation_request_full_screen".equals(operateName)) {
            FeedPlayController.updateLayerVisibility(getActivity(), false, false);
            return true;
        }
        if ("operation_request_small_screen".equals(operateName)) {
            FeedPlayController.updateLayerVisibility(getActivity(), true, false);
            return true;
        }
        return false;
    }

    @Override
    public boolean handleInteractionOperation(String operateName, Bundle bundle) {
        if ("operation_request_fav".equals(operateName)) {
            this.playerView.notifyEvent(new CommonLayerEvent(10056, Boolean.valueOf(true)));
            return true;
        }
        if ("operation_request_cancel_fav".equals(operateName)) {
            this.playerView.notifyEvent(new CommonLayerEvent(10056, Boolean.valueOf(false)));
            return true;
        }
        return PluginServiceLocator.obtainService(InteractionHandler.class).handleInteractionActionByEvent(operateName, this.playerView);
    }

    /**
     * Finds the next (direction 1) or previous (direction 0) hot-topic item. Inside the topic, the
     * next topic is requested within two items of the end and the previous topic within two of the
     * start. Past an edge, it moves into an adjacent loaded topic or requests it and returns null.
     * Example: 10 items, position 8 forward gives target 9 > 7, so the next topic is requested if
     * empty.
     */
    private StreamBean findNextHotTopicStream(int direction) {
        if (this.currentBillBoard != null && this.currentHotTopic != null && this.currentBillBoard.getHot_info_list() != null
                && this.currentHotTopic.getStreamBeanList() != null) {
            int topicIndex = this.currentBillBoard.getHot_info_list().indexOf(this.currentHotTopic);
            int position = indexOfCurrentInHotTopic();
            // An item not found in a topic that is not a hot topic, with no top topic, cannot be
            // moved from.
            if (position == -1 && !isHotTopic(this.currentHotTopic) && this.topHotTopic == null) {
                return null;
            }
            int target;
            if (direction == 1) {
                target = position + 1;
            } else {
                target = position - 1;
            }
            // Moving forward inside the top topic returns the next item directly; past its end,
            // the general code below takes over.
            if (direction == 1 && this.currentHotTopic == this.topHotTopic && isHotTopic(this.currentHotTopic)) {
                if (target >= 0 && target < this.currentHotTopic.getStreamBeanList().size()) {
                    if (target > this.currentHotTopic.getStreamBeanList().size() - 3) {
                        int nextTopic = topicIndex + 1;
                        if (nextTopic < this.currentBillBoard.getHot_info_list().size()) {
                            if (((HotTopic) this.currentBillBoard.getHot_info_list().get(nextTopic)).getHot_video_list() == null
                                    || ((HotTopic) this.currentBillBoard.getHot_info_list().get(nextTopic)).getHot_video_list().size() == 0) {
                                this.hotTopicPresenter.loadStream(this.categoryName,
                                        ((HotTopic) this.currentBillBoard.getHot_info_list().get(nextTopic)).getHot_id(),
                                        this.currentBillBoard.getBillboard_id(), RefreshType.loadMoreOrdinal, false);
                            }
                        } else if (nextTopic == this.currentBillBoard.getHot_info_list().size()
                                && (((HotTopic) this.currentBillBoard.getHot_info_list().get(0)).getHot_video_list() == null
                                || ((HotTopic) this.currentBillBoard.getHot_info_list().get(0)).getHot_video_list().size() == 0)) {
                            this.hotTopicPresenter.loadStream(this.categoryName,
                                    ((HotTopic) this.currentBillBoard.getHot_info_list().get(0)).getHot_id(),
                                    this.currentBillBoard.getBillboard_id(), RefreshType.loadMoreOrdinal, false);
                        }
                    }
                    return (StreamBean) this.currentHotTopic.getStreamBeanList().get(target);
                }
            } else {
                // Going back from the first item of the first billboard topic enters the top topic
                // at its last item.
                if (direction == 0 && topicIndex == 0 && target == -1 && this.topHotTopic != null) {
                    this.currentHotTopic = this.topHotTopic;
                    int size = this.topHotTopic.getStreamBeanList().size();
                    if (size > 0) {
                        decorateHotTopicStreams(this.currentHotTopic.getStreamBeanList());
                        return (StreamBean) this.currentHotTopic.getStreamBeanList().get(size - 1);
                    }
                    return null;
                }
                // A current topic missing from the billboard with a top topic set moves back
                // inside the current list.
                if (direction == 0 && topicIndex == -1 && this.topHotTopic != null) {
                    if (target >= 0 && target < this.topHotTopic.getStreamBeanList().size()) {
                        return (StreamBean) this.currentHotTopic.getStreamBeanList().get(target);
                    }
                    return null;
                }
            }
            if (target >= 0 && target < this.currentHotTopic.getStreamBeanList().size()) {
                if (direction == 0 && target < 2) {
                    int previousTopic = topicIndex - 1;
                    if (previousTopic >= 0 && previousTopic < this.currentBillBoard.getHot_info_list().size()
                            && (((HotTopic) this.currentBillBoard.getHot_info_list().get(previousTopic)).getStreamBeanList() == null
                            || ((HotTopic) this.currentBillBoard.getHot_info_list().get(previousTopic)).getStreamBeanList().size() == 0)) {
                        this.hotTopicPresenter.loadStream(this.categoryName,
                                ((HotTopic) this.currentBillBoard.getHot_info_list().get(previousTopic)).getHot_id(),
                                this.currentBillBoard.getBillboard_id(), RefreshType.loadMoreFrontOrdinal, false);
                    }
                } else if (direction == 1 && target > this.currentHotTopic.getStreamBeanList().size() - 3) {
                    int nextTopic = topicIndex + 1;
                    if (nextTopic < this.currentBillBoard.getHot_info_list().size()) {
                        if (((HotTopic) this.currentBillBoard.getHot_info_list().get(nextTopic)).getHot_video_list() == null
                                || ((HotTopic) this.currentBillBoard.getHot_info_list().get(nextTopic)).getHot_video_list().size() == 0) {
                            this.hotTopicPresenter.loadStream(this.categoryName,
                                    ((HotTopic) this.currentBillBoard.getHot_info_list().get(nextTopic)).getHot_id(),
                                    this.currentBillBoard.getBillboard_id(), RefreshType.loadMoreOrdinal, false);
                        }
                    } else if (nextTopic == this.currentBillBoard.getHot_info_list().size()
                            && (((HotTopic) this.currentBillBoard.getHot_info_list().get(0)).getHot_video_list() == null
                            || ((HotTopic) this.currentBillBoard.getHot_info_list().get(0)).getHot_video_list().size() == 0)) {
                        this.hotTopicPresenter.loadStream(this.categoryName,
                                ((HotTopic) this.currentBillBoard.getHot_info_list().get(0)).getHot_id(),
                                this.currentBillBoard.getBillboard_id(), RefreshType.loadMoreOrdinal, false);
                    }
                }
                decorateHotTopicStreams(this.currentHotTopic.getStreamBeanList());
                return (StreamBean) this.currentHotTopic.getStreamBeanList().get(target);
            }
            // Before the first item, the previous topic's last item plays if loaded; otherwise
            // that topic is requested and null returned.
            if (target < 0) {
                int previousTopic = topicIndex - 1;
                if (previousTopic >= 0 && previousTopic < this.currentBillBoard.getHot_info_list().size()) {
                    if (((HotTopic) this.currentBillBoard.getHot_info_list().get(previousTopic)).getStreamBeanList() != null
                            && ((HotTopic) this.currentBillBoard.getHot_info_list().get(previousTopic)).getStreamBeanList().size() > 0) {
                        this.currentHotTopic = (HotTopic) this.currentBillBoard.getHot_info_list().get(previousTopic);
                        decorateHotTopicStreams(this.currentHotTopic.getStreamBeanList());
                        return (StreamBean) this.currentHotTopic.getStreamBeanList().get(this.currentHotTopic.getStreamBeanList().size() - 1);
                    }
                    this.hotTopicPresenter.loadStream(this.categoryName,
                            ((HotTopic) this.currentBillBoard.getHot_info_list().get(previousTopic)).getHot_id(),
                            this.currentBillBoard.getBillboard_id(), RefreshType.loadMoreFrontOrdinal, false);
                }
            } else {
                int nextTopic = topicIndex + 1;
                if (nextTopic < this.currentBillBoard.getHot_info_list().size()) {
                    if (((HotTopic) this.currentBillBoard.getHot_info_list().get(nextTopic)).getStreamBeanList() != null
                            && ((HotTopic) this.currentBillBoard.getHot_info_list().get(nextTopic)).getStreamBeanList().size() > 0) {
                        this.currentHotTopic = (HotTopic) this.currentBillBoard.getHot_info_list().get(nextTopic);
                        decorateHotTopicStreams(this.currentHotTopic.getStreamBeanList());
                        return (StreamBean) this.currentHotTopic.getStreamBeanList().get(0);
                    }
                    this.hotTopicPresenter.loadStream(this.categoryName,
                            ((HotTopic) this.currentBillBoard.getHot_info_list().get(nextTopic)).getHot_id(),
                            this.currentBillBoard.getBillboard_id(), RefreshType.loadMoreOrdinal, false);
                }
            }
        }
        return null;
    }

    /**
     * Matches by identity or equal video id; returns -1 when not found or no topic is set.
     */
    private int indexOfCurrentInHotTopic() {
        if (this.currentHotTopic != null && this.currentHotTopic.getStreamBeanList() != null) {
            for (int i = 0; i < this.currentHotTopic.getStreamBeanList().size(); i++) {
                StreamBean streamBean = (StreamBean) this.currentHotTopic.getStreamBeanList().get(i);
                if (streamBean == this.currentStream || streamBean.getVideo_id() != null
                        && streamBean.getVideo_id().equals(this.currentStream.getVideo_id())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Reads the "is_topview" and "is_feed_ad" flags from the playing entity's bundle.
     */
    private boolean isTopviewPlaying() {
        return this.playerView != null && this.playerView.getPlayEntity() != null
                && this.playerView.getPlayEntity().getBundle() != null
                && (this.playerView.getPlayEntity().getBundle().getBoolean("is_topview")
                || this.playerView.getPlayEntity().getBundle().getBoolean("is_feed_ad"));
    }

    /**
     * Slides to the next item first, so currentStream is the follower; then the removed item's
     * predecessor is linked to it, the item is dropped from the list, and a topview is cleared in
     * the service. The index is found again and the data cache updated only when currentStream
     * changed.
     */
    public void removeStream(StreamBean streamBean) {
        if (streamBean == null) {
            return;
        }
        Logger.e("Topview", "bean remove");
        slideToNext();
        if (streamBean.getPreStreamBean() != null) {
            this.currentStream.setPreStreamBean(streamBean.getPreStreamBean());
            streamBean.getPreStreamBean().setNextStreamBean(this.currentStream);
        }
        this.streamList.remove(streamBean);
        if (streamBean.isTopview) {
            TopviewService topviewService = PluginServiceLocator.obtainService(TopviewService.class);
            if (topviewService != null) {
                topviewService.setTopviewStream((StreamBean) null);
            }
        }
        if (this.currentStream != streamBean) {
            this.currentIndex2 = this.streamList.indexOf(this.currentStream);
            StreamDataCache.INSTANCE.removeStreamBean(this.categoryName, streamBean);
        }
    }

    @Override
    public StreamBean getPlayingStream() {
        return this.currentStream;
    }

    // Player command 100 and layer action 99 drop the stream and move on, as the sibling feed scenes do.
    @Override
    public void switchToStream(StreamBean stream) {
        removeStream(stream);
    }

    @Override
    public void handleStreamAction(StreamBean stream) {
        removeStream(stream);
    }

    /**
     * Sends the auto-play report when the current item is an e-commerce or normal feed ad.
     */
    void reportEcommerceAdPlay() {
        StreamBean streamBean = this.currentStream;
        if (streamBean != null && (streamBean.isEcommerceAd || streamBean.isNormalFeedAd)) {
            EcommerceAdLogger.reportAutoPlay(streamBean.feedAdInfoBean);
        }
    }

    /**
     * Reports how an e-commerce or normal feed ad ended, from the bean in the play entity.
     * Completion sends play-over and show-over; a release before completion sends play-break and
     * show-over, unless completion already did. The percent is rounded to an int.
     */
    void reportEcommerceAdProgress(VideoStateInquirer videoStateInquirer, PlayEntity playEntity, boolean isCompleted) {
        if (videoStateInquirer != null && playEntity != null) {
            Bundle bundle = playEntity.getBundle();
            if (bundle == null) {
                return;
            }
            Serializable serializable = bundle.getSerializable("streamBean");
            if (serializable instanceof StreamBean) {
                StreamBean streamBean = (StreamBean) serializable;
                if (streamBean.isEcommerceAd || streamBean.isNormalFeedAd) {
                    int currentPosition = videoStateInquirer.getCurrentPosition();
                    int watchedDuration = videoStateInquirer.getWatchedDuration();
                    int duration = videoStateInquirer.getDuration();
                    float timeToFloatPercent = TimeUtils.timeToFloatPercent(currentPosition, duration);
                    FeedAdInfoBean feedAdInfoBean = streamBean.feedAdInfoBean;
                    if (isCompleted) {
                        this.isEcommerceAdWatched = true;
                        EcommerceAdLogger.reportPlayOver(feedAdInfoBean, watchedDuration,
                                duration, Math.round(timeToFloatPercent));
                        EcommerceAdLogger.reportShowOver(feedAdInfoBean, watchedDuration);
                    } else if (!this.isEcommerceAdWatched) {
                        EcommerceAdLogger.reportPlayBreak(feedAdInfoBean, watchedDuration,
                                duration, Math.round(timeToFloatPercent));
                        EcommerceAdLogger.reportShowOver(feedAdInfoBean, watchedDuration);
                    }
                }
            }
        }
    }

    /**
     * Sends message 1110 without delay, so handleMsg hides the layers.
     */
    public void autoHideNow() {
        this.mWeakHandler.sendEmptyMessage(1110);
    }

    /**
     * Lets the home pager's children take focus before clearing its own; any exception, such as a
     * missing home scene, is swallowed.
     */
    public void clearHomePagerFocus() {
        try {
            HomeSceneHolder.INSTANCE.getHomeScene().getMainViewPager().setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            HomeSceneHolder.INSTANCE.getHomeScene().getMainViewPager().clearFocus();
        } catch (Throwable th) {
        }
    }

    @Override
    public int getCurrentIndex() {
        return this.currentIndex2;
    }

    /**
     * When streamBean is the last item of its topic, the next billboard topic is requested if it
     * has no items yet.
     */
    private void loadNextHotTopicIfNeeded(StreamBean streamBean) {
        if (this.currentHotTopic != null && this.currentHotTopic.getStreamBeanList() != null
                && this.currentHotTopic.getStreamBeanList().indexOf(streamBean) == this.currentHotTopic.getStreamBeanList().size() - 1) {
            int indexOf;
            if (this.currentBillBoard != null && this.currentBillBoard.getHot_info_list() != null) {
                indexOf = this.currentBillBoard.getHot_info_list().indexOf(this.currentHotTopic);
            } else {
                indexOf = -1;
            }
            if (indexOf != -1) {
                indexOf++;
                if (indexOf < this.currentBillBoard.getHot_info_list().size()
                        && (((HotTopic) this.currentBillBoard.getHot_info_list().get(indexOf)).getStreamBeanList() == null
                        || ((HotTopic) this.currentBillBoard.getHot_info_list().get(indexOf)).getStreamBeanList().size() == 0)) {
                    HotTopic hotTopic = (HotTopic) this.currentBillBoard.getHot_info_list().get(indexOf);
                    if (hotTopic != null) {
                        this.hotTopicPresenter.loadStream(this.categoryName, hotTopic.getHot_id(),
                                this.currentBillBoard.getBillboard_id(), RefreshType.loadMoreOrdinal, false);
                    }
                }
            }
        }
    }

    protected void showNoMoreToast() {
        ToastUtils.showCenterToast(getActivity(), getString(com.alvabex.tv.plugin.R.string.hint_current_no_more_video));
    }

    protected void showRecentToast() {
        ToastUtils.showCenterToast(getActivity(), getString(com.alvabex.tv.plugin.R.string.hint_current_recent_video));
    }

    /**
     * Before any data has been set, event 10100 is sent; after that, 10006.
     */
    protected void sendSlideLimitEvent() {
        if (this.playerView != null) {
            if (this.isFirstLoad) {
                this.playerView.notifyEvent(new CommonLayerEvent(10100));
            } else {
                this.playerView.notifyEvent(new CommonLayerEvent(10006));
            }
        }
    }

    /**
     * Hook for subclasses; default is the value read at construction.
     */
    protected boolean isScreenGuideEnabled() {
        return this.screenGuideEnabled;
    }

    /**
     * Hook gating the double-click guide; default shares the guide flag.
     */
    protected boolean isSlideAdEnabled() {
        return this.screenGuideEnabled;
    }

    /**
     * Enters an episode run on show mode 16 while visible: event 10112 once, main-list mode off,
     * ids stored. If the current item is that episode or its parent, it is marked as in a long
     * stream and nothing is loaded; otherwise episode details are loaded, by album id with IPTV
     * purchase or by album and episode ids.
     */
    @com.ss.android.messagebus.Subscriber
    public void tryReloadDetailPage(DetailReloadEvent event) {
        if (!isVisible()) {
            return;
        }
        if (event.showMode == 16) {
            if (!this.isRefreshPending && this.playerView != null) {
                this.playerView.notifyEvent(new CommonLayerEvent(10112));
            }
            this.isRefreshPending = true;
            this.canPlayNext = false;
            this.albumIdText = new StringBuilder().append(event.album != null ? event.album.album_id : 0L).append("").toString();
            this.episodeIdText = new StringBuilder().append(event.episode != null ? event.episode.episode_id : 0L).append("").toString();
            if (this.currentStream != null && !this.currentStream.businessModel.isInLongStream && (event.episode != null
                    && this.currentStream.businessModel.episode_id == event.episode.episode_id
                    || event.episode != null && this.currentStream.businessModel.parent_episode_id == event.episode.episode_id)) {
                this.currentStream.businessModel.isInLongStream = true;
                this.playerView.notifyEvent(new CommonLayerEvent(10122));
                this.playerView.notifyEvent(new CommonLayerEvent(10113));
                // Played IAD episodes outside trail watch are recorded so onVideoInfoLoadedAt
                // unlocks them later.
                if (this.currentStream.businessModel.canShowIadInFeed && !this.currentStream.businessModel.isTrailWatch) {
                    this.playedEpisodeIds.add(this.currentStream.businessModel.episode_id);
                }
                return;
            }
            if (IptvPurchaseChecker.isIptvPurchaseEnabled()) {
                PluginServiceLocator.obtainService(LongVideoService.class)
                        .loadEpisodeDetail(this.albumIdText, RefreshType.refreshOrdinal, 3,
                        com.alvabex.tv.plugin.common.business.longvideo.purchase.PurchaseHelper.INSTANCE.createDelegatingListener((LongVideoCallback) new WeakReference(this).get()));
            } else {
                PluginServiceLocator.obtainService(LongVideoService.class)
                        .loadVideoDetail(this.albumIdText, this.episodeIdText,
                        com.alvabex.tv.plugin.common.business.longvideo.purchase.PurchaseHelper.INSTANCE.createDelegatingListener((LongVideoCallback) new WeakReference(this).get()),
                        "", 3, RefreshType.refreshOrdinal, null, false, PluginSettings.inst().mIadInFeed.enable() ? 1 : 0);
            }
        }
    }

    /**
     * A purchase refreshes the playing item when it is paid and limited by trail watch, disabled
     * play or IAD; hidden IAD items also get event 10106.
     */
    @com.ss.android.messagebus.Subscriber
    public void receivePurchaseSuccessEvent(PurchaseSuccessEvent event) {
        if (this.currentStream != null && AlbumAttributeUtils.isPayAttribute(this.currentStream.businessModel.lv_attribute)
                && (this.currentStream.businessModel.isTrailWatch || this.currentStream.businessModel.isDisablePlayVideo
                || this.currentStream.businessModel.canShowIadInFeed)) {
            if (this.currentStream.businessModel.canShowIadInFeed && !isVisible() && this.playerView != null) {
                this.playerView.notifyEvent(new CommonLayerEvent(10106));
            }
            refreshPurchaseState(true);
        }
    }

    @Override
    public void refreshPurchaseState(boolean shouldReload) {
        if (!isVisible()) {
            return;
        }
        if (this.playerService == null) {
            this.playerService = PluginServiceLocator.obtainService(LongVideoService.class);
        }
        if (PluginServiceLocator.obtainService(PlayBlockService.class).isBlocked(getActivity()) && this.currentStream != null
                && !this.currentStream.businessModel.isDisablePlayVideo) {
            return;
        }
        if (shouldReload || isVip2() && this.currentStream != null && this.currentStream.businessModel != null
                && AlbumAttributeUtils.isVipAttribute(Long.valueOf(this.currentStream.businessModel.lv_attribute))
                && this.currentStream.businessModel.isTrailWatch
                || isVip2() && this.currentStream != null && this.currentStream.businessModel.canShowIadInFeed
                || this.playerService != null && this.playerService.needsRefresh() || sShown || this.isLoadingFlag) {
            sShown = false;
            this.isLoadingFlag = false;
            PurchaseHelper.markLongPurchaseInStream(this.currentStream, this.streamList);
            if (this.currentStream != null && StreamTypeUtils.isLongVideo(this.currentStream)
                    && (TvConstants.CATEGORY_IMMERSIVE_TAB.equals(this.currentStream.businessModel.category_name)
                    || "xg_tv_feed".equals(this.currentStream.businessModel.category_name))) {
                showLongVideoPurchase();
                requestLongVideoInfo(this.currentStream, new WeakReference<LongVideoCallback>(this));
            }
        }
    }

    /**
     * An incentive award lets playback continue: visible scenes toast and refresh or resume now;
     * hidden scenes defer with isLoadingFlag or by restoring trail state. Real trail-watch IAD
     * items also arm the award for addTrailWatchLayer.
     */
    @com.ss.android.messagebus.Subscriber
    private void onReceiveIncentiveAdTaskDoneEvent(IncentiveAdTaskDoneEvent event) {
        this.incentiveAwardTime = event.getAwardTime();
        if (this.longVideoPurchaseHelper != null) {
            this.longVideoPurchaseHelper.setProgressVisible(this.incentiveAwardTime, isVisible());
        }
        if (isVisible()) {
            if (!event.getFromCheckoutCounterView()) {
                ToastUtils.showCenterToast(AbsPluginApplication.getInst(),
                        ResourcesKt.getResources()
                        .getString(com.alvabex.tv.plugin.R.string.iad_task_done_continue_play,
                        Integer.valueOf(event.getAwardTime())));
            }
            if (this.currentStream != null) {
                if (this.currentStream.businessModel.realTrailWatch) {
                    refreshPurchaseState(true);
                } else if (this.currentStream.businessModel.isTrailWatch) {
                    if (this.playerView != null) {
                        if (!this.playerView.isPlaying()) {
                            this.playerView.play();
                        }
                        this.playerView.notifyEvent(new CommonLayerEvent(10150));
                    }
                    PurchaseHelper.markLongPurchaseInStream(this.currentStream, this.streamList);
                } else {
                    if (this.playerView != null && !this.playerView.isPlaying()) {
                        this.playerView.play();
                    }
                    PurchaseHelper.markLongPurchaseInStream(this.currentStream, this.streamList);
                }
            }
        } else if (this.currentStream != null) {
            if (this.currentStream.businessModel.realTrailWatch) {
                this.isLoadingFlag = true;
            } else if (this.currentStream.businessModel.isTrailWatch) {
                // Trail-watch flags are restored from their real values while hidden, so the next
                // play uses them.
                this.currentStream.businessModel.isTrailWatch = this.currentStream.businessModel.realTrailWatch;
                this.currentStream.businessModel.lv_vip_play_control = this.currentStream.businessModel.real_lv_vip_play_control;
            } else {
                PurchaseHelper.markLongPurchaseInStream(this.currentStream, this.streamList);
            }
        }
        if (this.currentStream != null && this.currentStream.businessModel.canShowIadInFeed && this.currentStream.businessModel.realTrailWatch) {
            this.isRefreshingFlag = true;
            this.currentStream.businessModel.autoUseIadFreeTime = true;
        }
        if (this.playerView != null) {
            this.playerView.notifyEvent(new CommonLayerEvent(10142, Integer.valueOf(event.getAwardTime())));
        }
        if (this.playerView != null && !event.getFromCheckoutCounterView()) {
            if (this.currentStream != null && this.currentStream.businessModel.realTrailWatch) {
                this.playerView.notifyEvent(new CommonLayerEvent(10048));
            }
            this.playerView.notifyEvent(new CommonLayerEvent(10106));
        }
        if (this.isRefreshPending && this.currentStream != null) {
            this.playedEpisodeIds.add(this.currentStream.businessModel.episode_id);
        }
    }

    /**
     * Converts loaded episode details to a stream item and plays or stores it. Played IAD episodes
     * get their real trail state back. During an episode run it plays as a long stream; otherwise
     * it replaces the current item, relinks neighbours and replays, or only replaces a matching
     * item elsewhere in the list.
     */
    @Override
    public void onVideoInfoLoadedAt(LongVideoInfoResponse longVideoInfo, long cursor, int type, int mode) {
        if (longVideoInfo != null) {
            StreamBean streamBean = StreamBeanConverter.longVideoToStreamBean(longVideoInfo);
            if (streamBean != null && this.currentStream != null) {
                applyIadInFeed(streamBean);
                if (streamBean.businessModel.canShowIadInFeed && this.playedEpisodeIds.contains(streamBean.businessModel.episode_id)) {
                    streamBean.businessModel.isTrailWatch = streamBean.businessModel.realTrailWatch;
                    streamBean.businessModel.lv_vip_play_control = streamBean.businessModel.real_lv_vip_play_control;
                }
                // Loaded items are marked as video type 2 and mode 3 and take the current item's
                // category, or this scene's when that is empty.
                streamBean.businessModel.videoType = 2;
                streamBean.businessModel.mode = 3;
                if (this.currentStream != null && this.currentStream.businessModel != null
                        && !TextUtils.isEmpty(this.currentStream.businessModel.category_name)) {
                    streamBean.businessModel.category_name = this.currentStream.businessModel.category_name;
                } else {
                    streamBean.businessModel.category_name = this.categoryName;
                }
                if (this.isRefreshPending) {
                    this.playerView.notifyEvent(new CommonLayerEvent(10048));
                    streamBean.businessModel.isInLongStream = true;
                    streamBean.businessModel.category_name = this.currentStream.businessModel.category_name;
                    StreamBean longVideoStreamBean = this.longVideoStreamBean;
                    if (longVideoStreamBean != null && longVideoStreamBean.businessModel.album_id == streamBean.businessModel.album_id) {
                        streamBean.businessModel.from_gid = "" + this.longVideoStreamBean.businessModel.episode_id;
                        streamBean.businessModel.from_category_name = this.longVideoStreamBean.businessModel.category_name;
                    }
                    streamBean.setImmersivePagePlay(true);
                    this.playerView.release();
                    playStream(streamBean, false, true, "forward");
                } else {
                    streamBean.businessModel.isLongVideoInStreamFirstPlay = this.currentStream.businessModel.isLongVideoInStreamFirstPlay;
                    streamBean.setNextStreamBean(this.currentStream.getNextStreamBean());
                    streamBean.setPreStreamBean(this.currentStream.getPreStreamBean());
                    streamBean.setImmersivePagePlay(true);
                    int index = this.currentIndex2;
                    // Replacement at the current index requires that entry to match by
                    // isSameStreamBy; neighbours then point at the new item.
                    if (index >= 0 && index < this.streamList.size()
                            && StreamTypeUtils.isSameStreamBy(this.streamList.get(this.currentIndex2), streamBean, true)) {
                        if (streamBean.businessModel.canShowIadInFeed && this.currentStream.businessModel.autoUseIadFreeTime) {
                            streamBean.businessModel.isTrailWatch = streamBean.businessModel.realTrailWatch;
                            streamBean.businessModel.lv_vip_play_control = streamBean.businessModel.real_lv_vip_play_control;
                        }
                        this.streamList.set(this.currentIndex2, streamBean);
                        if (this.currentIndex2 - 1 >= 0) {
                            this.streamList.get(this.currentIndex2 - 1).setNextStreamBean(streamBean);
                        }
                        if (this.currentIndex2 + 1 < this.streamList.size()) {
                            this.streamList.get(this.currentIndex2 + 1).setPreStreamBean(streamBean);
                        }
                        this.playerView.release();
                        playStream(streamBean, false, true, "forward");
                    } else {
                        int indexOfBeanInList = indexOfBeanInList(this.streamList, streamBean);
                        if (indexOfBeanInList >= 0) {
                            this.streamList.set(indexOfBeanInList, streamBean);
                        }
                    }
                }
            }
        }
    }

    /**
     * Finds the first index whose item matches by isSameStreamBy with its third argument true, or
     * -1.
     */
    private int indexOfBeanInList(List<StreamBean> streamList, StreamBean streamBean) {
        if (streamList == null) {
            return -1;
        }
        for (int i = 0; i < streamList.size(); i++) {
            if (StreamTypeUtils.isSameStreamBy(streamList.get(i), streamBean, true)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Tags returned with episodes go to the purchase service for order auth, whose result is
     * passed into a second detail load; without tags the details are loaded at once.
     */
    @Override
    public void onEpisodesLoaded(List<String> tags, int refreshType, int requestMode) {
        if (this.tagList != tags) {
            this.tagList = tags;
        }
        if (tags != null && !tags.isEmpty()) {
            PluginServiceLocator.obtainService(IPluginPurchaseApi.class)
                    .orderAuth(AbsPluginApplication.getInst(), tags, this.albumIdText, new IPluginPurchaseListener() {
                @Override
                public void onResult(Object object) {
                    reloadWithAuth((JSONObject) object);
                }

                public void reloadWithAuth(JSONObject jSONObject) {
                    PluginServiceLocator.obtainService(LongVideoService.class)
                            .loadVideoDetail(ImmersiveSVPageScene.this.albumIdText, ImmersiveSVPageScene.this.episodeIdText,
                            com.alvabex.tv.plugin.common.business.longvideo.purchase.PurchaseHelper.INSTANCE.createDelegatingListener((LongVideoCallback) new WeakReference(ImmersiveSVPageScene.this)
                            .get()), "", requestMode, refreshType, jSONObject, false, PluginSettings.inst().mIadInFeed.enable() ? 1 : 0);
                }
            });
            return;
        }
        PluginServiceLocator.obtainService(LongVideoService.class)
                .loadVideoDetail(this.albumIdText, this.episodeIdText,
                com.alvabex.tv.plugin.common.business.longvideo.purchase.PurchaseHelper.INSTANCE.createDelegatingListener((LongVideoCallback) new WeakReference(this).get()),
                "", requestMode, refreshType, null, false, PluginSettings.inst().mIadInFeed.enable() ? 1 : 0);
    }

    @Override
    public void onPlayProgress(int refreshType, int requestMode) {
        this.tagList = null;
        PluginServiceLocator.obtainService(LongVideoService.class)
                .loadVideoDetail(this.albumIdText, this.episodeIdText,
                com.alvabex.tv.plugin.common.business.longvideo.purchase.PurchaseHelper.INSTANCE.createDelegatingListener((LongVideoCallback) new WeakReference(this).get()),
                "", requestMode, refreshType, null, false, PluginSettings.inst().mIadInFeed.enable() ? 1 : 0);
    }

    @Override
    public void onVideoInfoLoaded(LongVideoInfoResponse response) {
        if (this.playerView != null) {
            this.playerView.release();
            onVideoInfoLoadedAt(response, 0L, 0, 0);
        }
    }

    @Override
    public void onError2(com.ss.ttvideoengine.utils.Error error) {
        if (this.playerView != null) {
            this.playerView.notifyEvent(new CommonLayerEvent(10058, error));
        }
    }

    /**
     * Loads details only for long videos with an episode; with IPTV purchase enabled by episode
     * id, otherwise by album and episode ids. The weak reference is read when calling, so a
     * collected scene passes null.
     */
    private void requestLongVideoInfo(StreamBean streamBean, WeakReference<LongVideoCallback> reference) {
        if (streamBean == null) {
            return;
        }
        BusinessModel businessModel = streamBean.businessModel;
        Episode episode = null;
        Album album;
        if (businessModel != null) {
            episode = businessModel.episode;
            album = businessModel.album;
        } else {
            album = null;
        }
        if (episode != null && StreamTypeUtils.isLongVideo(streamBean)) {
            boolean albumRequest = IptvPurchaseChecker.isIptvPurchaseEnabled();
            String empty = "";
            if (albumRequest) {
                PluginServiceLocator.obtainService(LongVideoService.class)
                        .loadEpisodeDetail(episode != null ? "" + episode.episode_id : empty, RefreshType.refreshOrdinal, 3,
                        reference.get());
            } else {
                PluginServiceLocator.obtainService(LongVideoService.class)
                        .loadVideoDetail(album != null ? "" + album.album_id : "", episode != null ? "" + episode.episode_id : empty,
                        com.alvabex.tv.plugin.common.business.longvideo.purchase.PurchaseHelper.INSTANCE.createDelegatingListener(reference.get()), "", 3, RefreshType.refreshOrdinal,
                        null, false, PluginSettings.inst().mIadInFeed.enable() ? 1 : 0);
            }
        }
    }

    /**
     * Account events of type 0 or 1 set the base sShown flag and refresh the purchase state of a
     * paid trail-watch or IAD item.
     */
    private void initAccountEventListener() {
        if (!PluginSettings.inst().mBlockLongVideoInStream.enable()) {
            this.accountEventListener = new com.bytedance.sdk.account.api.x30_b() {
                @Override
                public void onReceiveAccountEvent(BDAccountEvent event) {
                    if (event.type == 0 || event.type == 1) {
                        ImmersiveBaseScene.sShown = true;
                        if (ImmersiveSVPageScene.this.currentStream != null
                                && AlbumAttributeUtils.isPayAttribute(ImmersiveSVPageScene.this.currentStream.businessModel.lv_attribute)
                                && (ImmersiveSVPageScene.this.currentStream.businessModel.isTrailWatch
                                || ImmersiveSVPageScene.this.currentStream.businessModel.canShowIadInFeed)) {
                            ImmersiveSVPageScene.this.refreshPurchaseState(false);
                        }
                    }
                }
            };
            BDAccountDelegate.instance(getActivity()).a(this.accountEventListener);
        }
    }

    /**
     * Binds action and user-info observers for each non-null new item; resetFollowFromList does
     * the same with false before items leave.
     */
    private void updateFollowFromList(List<StreamBean> streamList) {
        if (streamList != null && !streamList.isEmpty()) {
            for (StreamBean streamBean : streamList) {
                if (streamBean != null) {
                    this.actionManager.requestStreamActions(true, streamBean, this.actionObserver, this.streamObserver);
                    if (streamBean.getUser_info() != null) {
                        UserInfoMapping.bind(streamBean.getUser_info(), this.userInfoObserver);
                    }
                }
            }
        }
    }

    /**
     * Called before a refresh clears the list and when the view is destroyed without the cache.
     */
    private void resetFollowFromList(List<StreamBean> streamList) {
        if (streamList != null && !streamList.isEmpty()) {
            for (StreamBean streamBean : streamList) {
                if (streamBean != null) {
                    this.actionManager.requestStreamActions(false, streamBean, this.actionObserver, this.streamObserver);
                    if (streamBean.getUser_info() != null) {
                        UserInfoMapping.bind(streamBean.getUser_info(), this.userInfoObserver);
                    }
                }
            }
        }
    }

    /**
     * Built once and cached in guideHelper. Showing the guide clears isGuideHidden and installs
     * the window wrapper when a player is visible; hiding sets it and resumes the guide tips.
     */
    @Override
    public GuideVisibilityListener getGuideListener() {
        if (this.guideHelper == null) {
            this.guideHelper = new GuideVisibilityListener() {
                @Override
                public void onGuideShown() {
                    ImmersiveSVPageScene scene = ImmersiveSVPageScene.this;
                    scene.isGuideHidden = false;
                    if (scene.screenGuide != null) {
                        ImmersiveSVPageScene.this.screenGuide.showGuide(IScreenGuide.Group.NORMAL);
                    }
                    if (ImmersiveSVPageScene.this.playerView != null && ImmersiveSVPageScene.this.playerView.getVisibility() == View.VISIBLE
                            || ImmersiveSVPageScene.this.liveView != null && ImmersiveSVPageScene.this.liveView.getVisibility() == View.VISIBLE) {
                        ImmersiveSVPageScene.this.setupWindowCallback();
                    }
                }

                @Override
                public void onGuideHidden() {
                    ImmersiveSVPageScene scene = ImmersiveSVPageScene.this;
                    scene.isGuideHidden = true;
                    if (scene.screenGuide != null) {
                        ScreenGuideManager.Companion.resumeGuideTips();
                    }
                }
            };
        }
        return this.guideHelper;
    }

    /**
     * No work when a play starts.
     */
    @Override
    public void onPlayStarted(String id, long cursor, int type, int mode) {
    }

    /**
     * Subclass hook; the default lets the live layer keep keys the panel left unhandled.
     */
    protected boolean shouldLetLiveHandleKey(KeyEvent event) {
        return true;
    }

    /**
     * Subclass hook; returning true keeps back and escape from reaching this scene's back
     * handling.
     */
    protected boolean interceptBackKey() {
        return false;
    }

    /**
     * Subclass hook; false makes onViewCreated and onDestroyView skip the stream cache.
     */
    protected boolean useStreamCache() {
        return true;
    }

    /**
     * Subclass hook paired with getPresetStream; true makes onViewCreated start from that item.
     */
    protected boolean hasPresetStream() {
        return false;
    }

    protected StreamBean getPresetStream() {
        return null;
    }

    /**
     * Subclass hook; false keeps onViewCreated from playing a topview.
     */
    protected boolean isTopviewEnabled() {
        return true;
    }

    /**
     * Subclass hook; false stops playShortVideo from creating the patch ad controller.
     */
    protected boolean isPatchAdEnabled() {
        return true;
    }

    /**
     * Subclass hook; false stops slideUp from requesting a front page at the top of the list.
     */
    protected boolean canLoadMoreFront() {
        return true;
    }

    @Override
    public boolean hasMore() {
        return false;
    }

    @Override
    public void setContentVisibility(boolean visibility) {
    }

    public String getSceneName() {
        return "ImmersiveSVPageScene";
    }

    @Override
    protected boolean isHeaderVisible() {
        return false;
    }
}
