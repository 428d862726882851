/*
 * Plays a feed of short videos, long-video episodes and live rooms in one full-screen scene. It
 * switches between the player view (mediaView) and a live view that is inflated on first use.
 * StreamManager drives it: onViewCreated registers a stream page and observes its commands, and
 * each invoke-play command runs onStreamSelected. That method prepares shared state, dispatches by
 * cell type to playShortVideo, playLongVideo or playLive, and then runs afterPlayStarted. D-pad
 * keys from the player callback and from the live-layer interceptor move through the stream via
 * refreshStream and switchToNextStream, which share one throttle timestamp. Back keys restore the
 * scene chrome or leave a secondary stream. A handler runs delayed first-frame, focus-change and
 * live auto-slide messages, and message-bus subscribers keep follow, like, favorite, resolution
 * and long-video state in step with other screens.
 */
package com.alvabex.tv.plugin.feed.category.view.refactor;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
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
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.hostcommon.proxy.utils.ToastUtils;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.app.framework.abtest.screenguide.ScreenGuide;
import com.alvabex.tv.plugin.app.framework.constant.RefreshType;
import com.alvabex.tv.plugin.app.framework.openapi.OpenApiManager;
import com.alvabex.tv.plugin.app.framework.leak.LaunchTraceUtils;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.alvabex.tv.plugin.common.business.ad.ecommerce.EcommerceAdLogger;
import com.alvabex.tv.plugin.common.business.ad.topview.TopviewAdPresenter;
import com.alvabex.tv.plugin.common.business.ad.topview.cache.TopviewAdCache;
import com.alvabex.tv.plugin.common.business.ad.window.AdWindowCallback;
import com.alvabex.tv.plugin.common.business.ad.window.AdWindowHolder;
import com.alvabex.tv.plugin.common.business.event.EventHandler;
import com.alvabex.tv.plugin.common.business.feed.utils.CategoryLoadTracker;
import com.alvabex.tv.plugin.common.business.feed.utils.FeedListUtils;
import com.alvabex.tv.plugin.common.business.live.LivePlayParams;
import com.alvabex.tv.plugin.common.business.live.Slide2NextVideoEvent;
import com.alvabex.tv.plugin.common.business.live.layer.KeyInterceptor;
import com.alvabex.tv.plugin.common.business.live.layer.LayerCallback;
import com.alvabex.tv.plugin.common.business.live.layer.LiveLayer2;
import com.alvabex.tv.plugin.common.business.live.support.RoomTimingTracker;
import com.alvabex.tv.plugin.common.business.login.globalview.BaseLoginGlobalViewManager;
import com.alvabex.tv.plugin.common.business.longvideo.check.IptvPurchaseChecker;
import com.alvabex.tv.plugin.common.business.longvideo.event.DetailReloadEvent;
import com.alvabex.tv.plugin.common.business.longvideo.event.PurchaseSuccessEvent;
import com.alvabex.tv.plugin.common.business.longvideo.playback.PlayPermissionHelper;
import com.alvabex.tv.plugin.common.business.longvideo.purchase.PurchaseHelper;
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType;
import com.alvabex.tv.plugin.common.business.videolayer.event.ResolutionChangeEvent;
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlLayer;
import com.alvabex.tv.plugin.common.business.videolayer.preload.VideoPreloader;
import com.alvabex.tv.plugin.common.business.videolayer.playevent.TypedEvent;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.feed.category.stream.StreamManager;
import com.alvabex.tv.plugin.feed.category.stream.author.BaseStreamMode;
import com.alvabex.tv.plugin.feed.category.stream.author.HotTopicStreamController;
import com.alvabex.tv.plugin.feed.category.stream.author.InnerStreamMode;
import com.alvabex.tv.plugin.feed.category.stream.author.LongStreamMode;
import com.alvabex.tv.plugin.feed.category.stream.author.StreamPage;
import com.alvabex.tv.plugin.feed.category.stream.command.EmptyViewCommand;
import com.alvabex.tv.plugin.feed.category.stream.command.LoadDataFailCommand;
import com.alvabex.tv.plugin.feed.category.stream.command.LoadDataSuccessCommand;
import com.alvabex.tv.plugin.feed.category.stream.command.PlayCommand;
import com.alvabex.tv.plugin.feed.category.stream.command.SpecialAdCommand;
import com.alvabex.tv.plugin.feed.category.stream.command.StreamCommand;
import com.alvabex.tv.plugin.feed.category.stream.utils.ImmersiveSceneManager;
import com.alvabex.tv.plugin.feed.category.stream.utils.ImmersiveTraceHelper;
import com.alvabex.tv.plugin.feed.category.stream.utils.LongVideoStreamHelper;
import com.alvabex.tv.plugin.feed.category.stream.utils.StreamUtils;
import com.alvabex.tv.plugin.feed.category.utils.ECommercePreloader;
import com.alvabex.tv.plugin.feed.category.utils.FeedPlayController;
import com.alvabex.tv.plugin.feed.category.utils.ImmersiveWindowCallbackWrapper;
import com.alvabex.tv.plugin.feed.category.utils.TimeMarker;
import com.alvabex.tv.plugin.feed.category.view.ad.ThrashAnimator;
import com.alvabex.tv.plugin.feed.guide.GuideVisibilityListener;
import com.alvabex.tv.plugin.feed.guide.IScreenGuide;
import com.alvabex.tv.plugin.feed.guide.ScreenGuideManager;
import com.alvabex.tv.plugin.feed.home.view.CategoryGuideManager;
import com.alvabex.tv.plugin.feed.home.view.HomeActivity;
import com.alvabex.tv.plugin.feed.home.view.HomeScene;
import com.alvabex.tv.plugin.feed.layer.allover.PlayOverLayer;
import com.alvabex.tv.plugin.feed.widget.ExitRecDialog;
import com.alvabex.hostcommon.proxy.utils.LaunchUtils;
import com.alvabex.tv.plugin.library.block.StreamDataCache;
import com.alvabex.tv.plugin.library.common.model.ChannelUiConf;
import com.alvabex.tv.plugin.library.common.model.Episode;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.library.common.model.TvExtra;
import com.alvabex.tv.plugin.library.common.model.ad.FeedAdInfoBean;
import com.alvabex.tv.plugin.library.common.utility.AlbumAttributeUtils;
import com.alvabex.tv.plugin.library.common.utility.NetworkStateChecker;
import com.alvabex.tv.plugin.library.common.utility.StreamTypeUtils;
import com.alvabex.tv.plugin.library.player.VideoPlayHelper;
import com.alvabex.tv.plugin.library.player.common.PlayerConfig;
import com.alvabex.tv.plugin.library.player.common.ResolutionPlayConfiger;
import com.alvabex.tv.plugin.library.player.playback.PlayProgressHelper;
import com.alvabex.tv.plugin.library.player.playback.ResolutionSwitcher;
import com.alvabex.tv.plugin.library.player.playback.TextureLayoutHelper;
import com.alvabex.tv.plugin.pop.protocol.PopViewManager;
import com.alvabex.tv.plugin.service.action.ActionComponents;
import com.alvabex.tv.plugin.service.action.ActionStatusEvent;
import com.alvabex.tv.plugin.service.action.StreamActionService;
import com.alvabex.tv.plugin.service.ad.AdService;
import com.alvabex.tv.plugin.service.antiaddiction.AntiAddictionComponents;
import com.alvabex.tv.plugin.service.fullscreen.FullscreenController;
import com.alvabex.tv.plugin.service.interaction.InteractionHandler;
import com.alvabex.tv.plugin.service.login.LoginService;
import com.alvabex.tv.plugin.service.longvideo.LongVideoService;
import com.alvabex.tv.plugin.service.playback.FeedView;
import com.alvabex.tv.plugin.service.playback.PlaybackControl;
import com.alvabex.tv.plugin.service.login2.SceneKeyHandler;
import com.alvabex.tv.plugin.teenager.protocol.TeenagerService;
import com.alvabex.tv.plugin.ui.ResourcesKt;
import com.ss.android.messagebus.Subscribe;
import com.ss.android.videoshop.api.IKeyEventCallback;
import com.ss.android.videoshop.api.IVideoPlayListener;
import com.ss.android.videoshop.api.VideoStateInquirer;
import com.ss.android.videoshop.context.FullScreenWindowCallbackWrapper;
import com.ss.android.videoshop.context.VideoContext;
import com.ss.android.videoshop.entity.PlayEntity;
import com.ss.android.videoshop.event.CommonLayerEvent;
import com.ss.android.videoshop.layer.stub.BaseVideoLayer;
import com.ss.android.videoshop.utils.TimeUtils;
import com.ss.ttvideoengine.Resolution;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class ImmersiveSvSceneRefactor extends ImmersiveBaseSceneRefactor
        implements EventHandler, PlaybackControl {
    /**
     * handleMsg passes every message to the base class first and then switches on these codes, so
     * a code the base class also used would be acted on twice. This one is re-queued on each
     * onPrepare and fires DELAY_FIRST_FRAME_JITTER ms later.
     */
    private static final int MSG_FIRST_FRAME_JITTER = 11;
    /**
     * While a message with this code is queued, scheduleAutoSlide and playLive skip scheduling the
     * 6000 ms auto-hide, and handleMsg treats it as a one-shot focus-change pass.
     */
    private static final int MSG_FOCUS_CHANGE = 1110;
    /**
     * Queued only by liveCallback when a room finishes. refreshStream and switchToNextStream
     * remove it before anything else, so a manual switch cancels a pending automatic one.
     */
    private static final int MSG_AUTO_SLIDE = 1111110;
    /**
     * Milliseconds, used with sendEmptyMessageDelayed.
     */
    private static final long DELAY_FIRST_FRAME_JITTER = 5000;

    private final String logTag = "ImmersiveSvSceneRefactor";

    /**
     * A ViewStub can be inflated only once, so initLiveView flips this flag before calling inflate
     * and later calls reuse liveViewContainer.
     */
    private boolean liveViewInflated = false;
    private FrameLayout liveViewContainer;
    /**
     * The bean last passed to liveView.startLive by playLive; restartLive reads the current bean
     * from StreamManager instead.
     */
    private StreamBean liveStream;
    /**
     * Resolved from the service locator when the scene is constructed. Its enabled, shown and
     * dismissed flags gate the first play in onViewCreated, auto-hide in scheduleAutoSlide and the
     * focus-change pass, and onKeyCodeClick offers it each player key first.
     */
    final TopviewAdPresenter topviewAdPresenter = PluginServiceLocator.obtainService(AdService.class).getTopviewAd();
    private final BaseLoginGlobalViewManager loginViewManager = PluginServiceLocator.obtainService(LoginService.class).getGlobalViewManager();
    /**
     * Read once at construction. playListener.onProgressUpdate calls ScreenGuide.shouldShowGuide()
     * again on every update instead of using this copy.
     */
    private boolean screenGuideEnabled = ScreenGuide.shouldShowGuide();
    /**
     * Stays null unless onViewCreated had an activity and both guide checks passed. Every use in
     * this class null-checks it first.
     */
    ScreenGuideManager screenGuide;
    /**
     * True at construction and reset in onDestroy. playShortVideo clears it on its first call, so
     * only the second and later short videos can request a patch ad.
     */
    private boolean skipFirstPatch = true;

    /**
     * The first onPrepare or the first live PREPARED status, whichever comes first, schedules a
     * 10000 ms auto-hide and clears this flag. Nothing in this class sets it back to true.
     */
    boolean firstPlay = true;
    /**
     * Set after the player key callback handles DPAD_UP or a sliding DPAD_DOWN. With
     * mQuickSwitchVideo enabled, the live-layer interceptor consumes the flag on the next up/down
     * ACTION_UP. It turns on the wrapper's key toggle and returns without switching a second time.
     */
    boolean quickSwitchPending;
    /**
     * Reset by onEngineInitPlay and set when completion is reported, so the pre-release report
     * that follows a finished ad does not also log a play break.
     */
    boolean adCompleted = false;
    /**
     * No code in this class assigns it, so notifySlideDownNoVideo always takes the 10100 branch
     * here.
     */
    private boolean topViewFlag = true;

    /**
     * 上次切换视频的时间，用于限制切换频率
     */
    private long lastSwitchTime = 0;
    /**
     * Read once at construction. A switch that comes within this many milliseconds of the previous
     * accepted one is dropped. With 500, for example, a switch at 1000 ms then one at 1400 ms
     * gives 400 <= 500, so the second is ignored; one at 1501 ms (501 > 500) goes through.
     */
    private int switchIntervalMs = PluginSettings.inst().mSwitchVideoFreq.get();

    /**
     * Kept as strings because LongVideoStreamHelper takes them that way. Both hold "0" until
     * playLongVideo or tryReloadDetailPage writes the bean's or the event's ids.
     */
    private String currentEpisodeId = "0";
    private String currentAlbumId = "0";
    /**
     * Applies like and favorite state to matching beans in receiveActionStatusEvent.
     */
    private StreamActionService userStatusHandler = PluginServiceLocator.obtainService(ActionComponents.class).getStreamActionService();

    public ImmersiveSvSceneRefactor() {
        super();
    }

    /**
     * Delegates to createContentView so that the trace spans added there also cover this entry
     * point.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createContentView(inflater, container, savedInstanceState);
    }

    /**
     * Marks the category load start before the scene exists, so the tracker's timing includes
     * construction. The four values go into the arguments bundle under the keys shown.
     */
    public static ImmersiveBaseSceneRefactor newInstance(String categoryTitle, String category, long channelId, ChannelUiConf uiConf) {
        CategoryLoadTracker.getInstance().markLoadStart(category);
        ImmersiveBaseSceneRefactor fragment = new ImmersiveSvSceneRefactor();
        Bundle bundle = new Bundle();
        bundle.putString("category_title", categoryTitle);
        bundle.putString("category", category);
        bundle.putLong("channel_id", channelId);
        bundle.putSerializable("uiconfig", uiConf);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Brackets the base class's view inflation with a START_UP trace span.
     */
    @Override
    public ViewGroup createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LaunchTraceUtils.startSpan("START_UP", "Recommend.createView");
        ViewGroup ret = super.createContentView(inflater, container, savedInstanceState);
        LaunchTraceUtils.endSpan("START_UP", "Recommend.createView");
        return ret;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        LaunchTraceUtils.startSpan("START_UP", "Recommend.viewCreated");
        // The base class runs first, so mediaView, loadingLayout and the other views used below
        // already exist.
        super.onViewCreated(view, savedInstanceState);
        final Activity activity = getActivity();
        // isScreenGuideEnabled() returns screenGuideEnabled here, so a subclass can turn the guide
        // off by overriding it. Without an activity no manager is built and screenGuide stays
        // null.
        if (activity != null && isScreenGuideEnabled() && screenGuideEnabled) {
            ScreenGuideManager screenGuide = new ScreenGuideManager(activity, this);
            this.screenGuide = screenGuide;
            screenGuide.attachMediaView(mediaView);
        }

        LaunchTraceUtils.endSpan("START_UP", "Recommend.viewCreated");
        FeedView feedView = PluginServiceLocator.obtainService(FeedView.class);
        // invokePlay ends true only when FeedView exists, topview is supported and enabled, a
        // current bean exists and is either not a topview or within the frequency cap, the
        // presenter is enabled, and a live ad carries liveBean. On that path the bean is played at
        // once.
        boolean invokePlay = true;
        if (feedView != null) {
            final StreamBean bean = feedView.getCurrentStreamBean();
            if (isTopviewSupported() && PluginSettings.inst().mEnableTopview.enable() && bean != null
                    && (!bean.isTopview || TopviewAdCache.INSTANCE.isFrequencyAllowed())) {
                if (topviewAdPresenter.getEnabled() && (!bean.isLiveAd || bean.liveBean != null)) {
                    StreamManager.getInstance().invokePlay(bean, false, "forward");
                } else {
                    invokePlay = false;
                }
            } else {
                // Reached when the topview path is not taken. It clears the presenter's dismissed
                // and shown flags and makes the scene chrome visible before any play starts.
                topviewAdPresenter.setDismissed(false);
                topviewAdPresenter.setShown(false);
                ImmersiveSceneManager.applySceneVisibility(activity, true);
                invokePlay = false;
            }
        } else {
            invokePlay = false;
        }
        // App-boot reporting for the player view. With no immediate play and ImmersiveSceneManager
        // not ready, the report is sent only while the main launch is unfinished; every other case
        // reports. loadingLayout is reported again at the end of this method in every case.
        if (!invokePlay && !ImmersiveSceneManager.isReady()) {
            if (!LaunchUtils.isMainLaunchFinished()) {
                reportAppBoot(view);
            }
        } else {
            reportAppBoot(view);
        }
        // The command observer is attached before the stream page is added and entered, so the
        // page's load, play and error commands are routed through dispatchCommand.
        initStreamEventObserver();
        fetchData();
        StreamManager.getInstance().setStreamSource(category);
        // The page is given the invokePlay decision made above, that is, whether playback was
        // already started for the topview bean.
        StreamManager.getInstance().addAndEnterStream(new StreamPage(category, invokePlay));
        reportAppBoot(loadingLayout);
    }

    @Override
    public void onDestroy() {
        // Teardown order matters. The play listener is unregistered before the field is nulled,
        // live listeners are detached before liveView is dropped, and restoreWindowCallback runs
        // while windowCallbackWrapper still holds the wrapped callback.
        if (screenGuide != null) {
            screenGuide.release();
        }
        ImmersiveSceneManager.applySceneVisibility(getActivity(), true);
        skipFirstPatch = true;
        windowCallbackHelper = null;
        // Hands this scene to ImmersiveSceneManager.set while tearing down.
        ImmersiveSceneManager.set(this);
        topviewAdPresenter.release();
        mediaView.unregisterVideoPlayListener(playListener);
        playListener = null;
        mediaView.exitFullScreen();
        if (liveView != null) {
            liveView.stopLive();
            liveView.getLiveLayer().setOnRefreshClickListener(null);
            liveView.getLiveLayer().setCustomOnKeyListener(null);
            liveView = null;
        }
        restoreWindowCallback();
        if (windowCallbackWrapper != null) {
            windowCallbackWrapper.setLiveView(null);
        }
        windowCallbackWrapper = null;
        // Removes every pending first-frame, focus-change and auto-slide message so none reach
        // handleMsg after destroy.
        handler.removeCallbacksAndMessages(null);
        // The base class's onDestroy runs last, after every resource above is released.
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Puts the "order_request" entry into the shared killProcessList map on every resume.
        AbsPluginApplication.killProcessList.put("order_request", true);
    }

    @Override
    public void setupWindowCallback() {
        final Activity activity = getActivity();
        // A null window callback is treated as the activity itself, the same rule
        // isWindowCallbackWrapped uses.
        Window.Callback callback = activity.getWindow().getCallback();
        if (callback == null) {
            callback = activity;
        }
        // Already installed: returning here keeps the immersive wrapper from wrapping itself.
        if (callback instanceof ImmersiveWindowCallbackWrapper) {
            return;
        }

        // Unwraps the player's full-screen wrapper so the immersive wrapper sits over what that
        // wrapper held, and logs the call stack for tracing.
        if (callback instanceof FullScreenWindowCallbackWrapper) {
            callback = ((FullScreenWindowCallbackWrapper) callback).getWrapped();
            Logger.d("Immersive", "setWindowCallback" + Log.getStackTraceString(new Throwable()));
        }

        // While a sub ad is showing and AdWindowHolder holds a callback, that held callback is
        // wrapped in place of the ad window callback.
        if (callback instanceof AdWindowCallback && subAdController != null && subAdController.isShowing()
                && AdWindowHolder.callback != null) {
            callback = AdWindowHolder.callback;
        }
        final VideoContext vc = VideoContext.findVideoContext(mediaView.getContext());
        // The wrapper is built only once per scene, so later calls reinstall the same wrapper
        // around the callback captured the first time.
        if (windowCallbackWrapper == null) {
            windowCallbackWrapper = new ImmersiveWindowCallbackWrapper(callback, vc, liveView);
        }
        if (windowCallbackWrapper != null) {
            activity.getWindow().setCallback(windowCallbackWrapper);
        }
    }

    @Override
    protected void onSceneShown() {
        super.onSceneShown();
        // guideShowing is false only after getGuideListener's onGuideShown, so the NORMAL guide
        // appears here only in that state.
        if (screenGuide != null && !guideShowing) {
            screenGuide.showGuide(IScreenGuide.Group.NORMAL);
        }
    }

    @Override
    public void restoreWindowCallback() {
        // Puts back the callback the wrapper holds but keeps the wrapper, so setupWindowCallback
        // can reinstall it on the next focus gain. Without a wrapper or an activity nothing
        // changes.
        if (windowCallbackWrapper != null) {
            final Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.getWindow().setCallback(windowCallbackWrapper.getCallback());
        }
    }

    /**
     * Reports true when there is no activity, so focus listeners skip setupWindowCallback rather than
     * reaching a null activity.
     */
    private boolean isWindowCallbackWrapped() {
        final Activity activity = getActivity();
        Window.Callback callback = activity;
        if (callback == null) {
            return true;
        }
        // The same null-callback rule as setupWindowCallback, so both methods judge the same
        // window state.
        callback = activity.getWindow().getCallback();
        if (callback == null) {
            callback = activity;
        }
        return callback instanceof ImmersiveWindowCallbackWrapper;
    }

    @Override
    protected void bindLiveLayerListeners() {
        if (liveView == null) {
            return;
        }
        // Same focus logic as the player view's listener. When already wrapped it only hides the
        // scene chrome; otherwise it installs the wrapper and keeps a visible loading layout above
        // the live view.
        liveView.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus && !ImmersiveSceneManager.isPaused()) {
                if (isWindowCallbackWrapped()) {
                    if (ImmersiveSceneManager.isSceneViewVisible(getActivity())) {
                        ImmersiveSceneManager.applySceneVisibility(getActivity(), false);
                    }
                } else {
                    setupWindowCallback();
                    if (loadingLayout.getVisibility() == View.VISIBLE) {
                        loadingLayout.bringToFront();
                    }
                }
            }
        });
        final LiveLayer2 liveLayer = liveView.getLiveLayer();
        // A refresh click replays the current bean with preload false. playLive returns early when
        // the same room id is already playing.
        liveLayer.setOnRefreshClickListener(new LayerCallback() {
            @Override
            public void onLayerEvent() {
                final StreamBean streamBean = StreamManager.getInstance().getCurrentStreamBean();
                playLive(streamBean, false);
            }
        });
        // Checks run in order: the screen guide, then liveView's own dispatch, then the cover.
        // After that come the quick-switch release and the key actions. Each key action still
        // returns false, so the event keeps propagating after this code acts on it.
        liveLayer.setCustomOnKeyListener(new KeyInterceptor() {
            @Override
            public boolean handleKeyEvent(final KeyEvent event) {
                if (event == null) return false;
                if (screenGuide != null && ScreenGuideManager.Companion.dispatchKeyEvent(event)) {
                    return true;
                }
                if (liveView.dispatchKeyEvent(event)) {
                    return true;
                }
                if (liveLayer.isCoverShowing()) {
                    return false;
                }
                if (PluginSettings.inst().mQuickSwitchVideo.enable()) {
                    // Swallows the key release that follows a quick switch started from the player
                    // view, so one press does not move the stream twice.
                    if (quickSwitchPending && event.getAction() == KeyEvent.ACTION_UP && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP)) {
                        quickSwitchPending = false;
                        if (windowCallbackWrapper != null) {
                            windowCallbackWrapper.setKeyToggle(true);
                        }
                        return false;
                    }
                }
                final int keyCode = event.getKeyCode();
                // With the chrome visible and the manager enabled, DPAD_DOWN only logs and hides
                // the chrome at once. Otherwise it hides the chrome and slides down via
                // refreshStream, which may be throttled.
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_UP) {
                    if (ImmersiveSceneManager.isSceneViewVisible(getActivity()) && ImmersiveSceneManager.sEnabled) {
                        showSlideDownHint("down");
                        scheduleAutoHide(0L);
                    } else {
                        if (ImmersiveSceneManager.isSceneViewVisible(getActivity())) {
                            showSlideDownHint("down");
                        }
                        ImmersiveSceneManager.applySceneVisibility(getActivity(), false);
                        refreshStream(false, false);
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_UP) {
                    // DPAD_UP goes through switchToNextStream, which shares refreshStream's
                    // throttle timestamp.
                    switchToNextStream();
                } else if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) && event.getAction() == KeyEvent.ACTION_UP) {
                    cancelAutoHide();
                    if ("main_stream".equals(StreamManager.getInstance().getCurrentStreamName())) {
                        scheduleAutoHide(6000L);
                        focusContentView();
                        restoreWindowCallback();
                        ImmersiveSceneManager.setEnabled(true);
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void bindPlayerListeners() {
        mediaView.setKeyEventCallback(new IKeyEventCallback() {
            @Override
            public void onKeyCodeClick(final int keyCode) {
                // The topview presenter gets a synthesized ACTION_DOWN of the same key first. If
                // it consumes the key, none of the handling below runs.
                if (topviewAdPresenter.onKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode))) {
                    return;
                }
                // quickSwitchPending is set even when switchToNextStream is throttled and no
                // switch happens.
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    ImmersiveSceneManager.applySceneVisibility(getActivity(), false);
                    mediaView.notifyEvent(new TypedEvent(10043));
                    switchToNextStream();
                    quickSwitchPending = true;
                }

                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    // Mirrors the live-layer DPAD_DOWN rule, adding player-layer events and a
                    // windowCallbackHelper reset before the slide-down.
                    if (ImmersiveSceneManager.isSceneViewVisible(getActivity()) && ImmersiveSceneManager.sEnabled) {
                        showSlideDownHint("down");
                        scheduleAutoHide(0L);
                        mediaView.notifyEvent(new CommonLayerEvent(10041));
                    } else {
                        mediaView.notifyEvent(new TypedEvent(10044));
                        if (ImmersiveSceneManager.isSceneViewVisible(getActivity())) {
                            showSlideDownHint("down");
                        }
                        ImmersiveSceneManager.applySceneVisibility(getActivity(), false);
                        windowCallbackHelper.reset();
                        refreshStream(false, false);
                        quickSwitchPending = true;
                    }
                }
                if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
                    // Read before any exit, so in author_stream it is still the author-stream bean
                    // when the main page relinks its neighbors around it.
                    StreamBean streamBean = StreamManager.getInstance().getCurrentStreamBean();
                    cancelAutoHide();
                    // Back handling depends on the current stream name. main_stream restores the
                    // chrome and the window callback. author_stream and hot_stream return to
                    // main_stream, and long_stream may first signal its exit layer.
                    if ("main_stream".equals(StreamManager.getInstance().getCurrentStreamName())) {
                        ImmersiveSceneManager.applySceneVisibility(getActivity(), true);
                        scheduleAutoHide(6000L);
                        focusContentView();
                        restoreWindowCallback();
                        ImmersiveSceneManager.setEnabled(true);
                    } else if ("author_stream".equals(StreamManager.getInstance().getCurrentStreamName())) {
                        StreamManager.getInstance().exitToMainStream();
                        BaseStreamMode stream = StreamManager.getInstance().getStream("main_stream");
                        if (stream instanceof StreamPage) {
                            ((StreamPage) stream).linkNeighbors(streamBean);
                        }
                    } else if ("hot_stream".equals(StreamManager.getInstance().getCurrentStreamName())) {
                        ImmersiveSceneManager.applySceneVisibility(getActivity(), true);
                        ImmersiveSceneManager.setEnabled(true);
                        StreamManager.getInstance().exitToMainStream();
                        scheduleAutoHide(6000L);
                    } else if ("long_stream".equals(StreamManager.getInstance().getCurrentStreamName())) {
                        final BaseVideoLayer chooseLayer = mediaView.getLayer(IVideoLayerType.LAYER_TYPE_EXIT_LONG_STREAM.ordinal());
                        // In long_stream, the first back sends 10113 while the bean is marked
                        // in-long-stream and the exit layer exists but is hidden; in any other
                        // state it exits to main_stream.
                        if (streamBean != null && streamBean.businessModel.isInLongStream && chooseLayer != null && !chooseLayer.isShowing()) {
                            mediaView.notifyEvent(new CommonLayerEvent(10113));
                        } else {
                            StreamManager.getInstance().exitToMainStream();
                        }
                    }
                }
                // MENU, CENTER and ENTER all hide the chrome at once and send 10041. Only CENTER
                // and ENTER log the "ok" event.
                if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                        showSlideDownHint("ok");
                    }
                    scheduleAutoHide(0L);
                    mediaView.notifyEvent(new CommonLayerEvent(10041));
                }
            }

            @Override
            public void dispatchCenterDoubleClick() {

            }

            @Override
            public void onKeyCodeLongPress(final int keyCode) {

            }
        });
        // Like the live view's listener, and in addition it closes the play-control menu when that
        // layer is showing and the wrapper was just installed.
        mediaView.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus && !ImmersiveSceneManager.isPaused()) {
                if (isWindowCallbackWrapped()) {
                    if (ImmersiveSceneManager.isSceneViewVisible(getActivity())) {
                        ImmersiveSceneManager.applySceneVisibility(getActivity(), false);
                    }
                } else {
                    setupWindowCallback();
                    if (loadingLayout.getVisibility() == View.VISIBLE) {
                        loadingLayout.bringToFront();
                    }
                    final BaseVideoLayer chooseLayer = mediaView.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal());
                    if (chooseLayer != null && chooseLayer.isShowing()) {
                        ((PlayControlLayer) mediaView.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal())).hideMenu();
                    }
                }
            }
        });
        // Paired with the unregister call in onDestroy.
        mediaView.registerVideoPlayListener(playListener);
    }

    /**
     * Inverted relative to its name. getGuideListener sets it true when the guide is hidden and
     * false when it is shown. It starts true, so onSceneShown and onProgressUpdate show a guide
     * only after onGuideShown has fired.
     */
    boolean guideShowing = true;
    /**
     * Reset before each sliding DPAD_DOWN from the player view. onDestroy sets it to null.
     */
    TimeMarker windowCallbackHelper = new TimeMarker();

    /**
     * Status updates are ignored unless liveView exists and is visible, so a hidden or released
     * live view cannot schedule slides or alter beans.
     */
    private PureLiveDataCallback liveCallback = new PureLiveDataCallback() {
        @Override
        public void handleData(DataType type, Object data) {
            if (liveView == null || liveView.getVisibility() != View.VISIBLE) {
                return;
            }
            StreamBean streamBean = StreamManager.getInstance().getCurrentStreamBean();
            if (type == DataType.PLAYER_STATUS) {
                // PREPARED clears isLiveFinished, so a room that starts again can queue another
                // auto-slide later.
                if (data == PureLivePlayerStatus.PREPARED) {
                    if (firstPlay) {
                        scheduleAutoHide(10000L);
                        firstPlay = false;
                    }
                    if (streamBean != null) {
                        streamBean.businessModel.isLiveFinished = false;
                    }
                    HomeScene scene = CategoryGuideManager.INSTANCE.getHomeScene();
                    if (scene != null) {
                        scene.onFirstDraw();
                    }
                }
            } else if (type == DataType.ROOM_STATUS) {
                // A finish status while the cover shows is ignored. Otherwise isLiveFinished makes
                // repeated finish statuses queue MSG_AUTO_SLIDE only once per bean.
                if (data == RoomStatus.ROOM_FINISH || data == "room_force_close") {
                    if (liveView.getLiveLayer().isCoverShowing()) {
                        return;
                    }
                    if (streamBean != null && !streamBean.businessModel.isLiveFinished) {
                        streamBean.businessModel.isLiveFinished = true;
                        // 直播结束后延时自动切到下一个
                        if (streamBean.liveBean != null && streamBean.liveBean.isEcommerceLive()) {
                            ToastUtils.showCenterToast(getActivity(), getString(R.string.live_auto_slide_down_to_next));
                            handler.sendEmptyMessageDelayed(MSG_AUTO_SLIDE, ecommerceAutoNextTime);
                        } else {
                            handler.sendEmptyMessageDelayed(MSG_AUTO_SLIDE, liveAutoNextTime);
                        }
                    }
                } else if (data == RoomStatus.ROOM_ENTER_FAILED && OpenApiManager.getInstance().isFromOpenApi()) {
                    if (liveView.getLiveLayer().isCoverShowing()) {
                        return;
                    }
                    refreshStream(true, true);
                    ToastUtils.showCenterToast(getActivity(), getString(R.string.live_missing));
                    StreamManager.getInstance().removeStreamBeanAt(0);
                }
            }
        }
    };

    /**
     * Ties guide prompts, auto-hide timing, the teenager lock and e-commerce ad reporting to the
     * player's lifecycle callbacks.
     */
    private IVideoPlayListener playListener = new IVideoPlayListener.Stub() {
        @Override
        public void onProgressUpdate(final VideoStateInquirer inquirer, final PlayEntity playEntity, final int position, final int duration) {
            // The double-click guide shows at most once per play. onVideoPlay clears
            // doubleClickTriggered, and doubleClickOkShown blocks it for good.
            if (ScreenGuide.shouldShowGuide() && screenGuide != null && !guideShowing
                    && !ScreenGuideManager.doubleClickOkShown && !ScreenGuideManager.doubleClickTriggered) {
                final int watchedDuration = inquirer.getWatchedDuration();
                if (ScreenGuideManager.isDoubleClickOkQualified(watchedDuration, duration)) {
                    final StreamBean currentStreamBean = StreamManager.getInstance().getCurrentStreamBean();
                    // Skipped for a bean whose banDigg equals 1.
                    if (currentStreamBean != null && currentStreamBean.banDigg != 1) {
                        screenGuide.showGuide(IScreenGuide.Group.DOUBLE_CLICK);
                        ScreenGuideManager.doubleClickTriggered = true;
                    }
                }
            }
        }

        @Override
        public void onVideoReleased(final VideoStateInquirer videoStateInquirer, final PlayEntity playEntity) {
            super.onVideoReleased(videoStateInquirer, playEntity);
            if (screenGuide != null) {
                // A released video cancels any guide that was waiting to show.
                screenGuide.cancelPendingShow();
            }
        }

        @Override
        public void onPrepare(final VideoStateInquirer inquirer, final PlayEntity playEntity) {
            if (firstPlay) {
                scheduleAutoHide(10000L);
                firstPlay = false;
            }
            // Remove, then send, restarts the timer, so only one jitter check is pending and it
            // fires 5000 ms after the latest prepare.
            handler.removeMessages(MSG_FIRST_FRAME_JITTER);
            handler.sendEmptyMessageDelayed(MSG_FIRST_FRAME_JITTER, DELAY_FIRST_FRAME_JITTER);
            HomeScene scene = CategoryGuideManager.INSTANCE.getHomeScene();
            if (scene != null) {
                scene.onFirstDraw();
            }
        }

        @Override
        public void onVideoPlay(final VideoStateInquirer videoStateInquirer, final PlayEntity playEntity) {
            if (mediaView != null) {
                // Posted so the check runs after this callback returns. mediaView is checked again
                // because the runnable runs later and may find it gone.
                mediaView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mediaView == null) {
                            return;
                        }
                        TeenagerService service = PluginServiceLocator.obtainService(TeenagerService.class);
                        // An open exit dialog or teenager dialog pauses the play. A locked
                        // teenager lock re-sets its locked state and also pauses.
                        if (ExitRecDialog.Companion.isShowing() || service.getDialogController().isShowing()) {
                            mediaView.pause();
                        } else if (service.getLockController().isLocked()) {
                            service.getLockController().setLocked(true);
                            mediaView.pause();
                        }
                    }
                });
            }
            if (screenGuide != null) {
                ScreenGuideManager.doubleClickTriggered = false;
            }
        }

        @Override
        public void onEngineInitPlay(final VideoStateInquirer inquirer, final PlayEntity playEntity) {
            super.onEngineInitPlay(inquirer, playEntity);
            // Each new engine init starts a fresh ad cycle, so a completion from the previous
            // video cannot suppress this one's break report.
            adCompleted = false;
            resumeEcommerceAd();
        }

        @Override
        public void onVideoCompleted(final VideoStateInquirer inquirer, final PlayEntity playEntity) {
            super.onVideoCompleted(inquirer, playEntity);
            reportAdProgress(inquirer, playEntity, true);
        }

        @Override
        public void onVideoPreRelease(VideoStateInquirer videoStateInquirer, PlayEntity playEntity) {
            super.onVideoPreRelease(videoStateInquirer, playEntity);
            // For long videos, the current position is written as the play entity's start position
            // before release.
            if (StreamTypeUtils.isLongVideo(PlayProgressHelper.instance.getStreamBean(playEntity))) {
                mediaView.getPlayEntity().setStartPosition(videoStateInquirer.getCurrentPosition());
            }
            reportAdProgress(videoStateInquirer, playEntity, false);
        }
    };

    @Override
    public StreamBean getCurrentBean() {
        // Returns StreamManager's first stream bean, not its current one.
        return StreamManager.getInstance().getFirstStreamBean();
    }

    @Override
    public void onHintRequested() {
        if (mediaView == null) {
            return;
        }
        // Only runs while mediaView exists, because showStreamHint notifies it directly.
        showStreamHint();
    }

    public void showStreamHint() {
        // Sends 10044 and then slides down with longTouch true, which also skips the up/down
        // new-user mark. The slide may be throttled.
        mediaView.notifyEvent(new TypedEvent(10044));
        refreshStream(false, true);
    }

    void showPlayControlList() {
        if (mediaView == null) {
            return;
        }
        BaseVideoLayer layer = mediaView.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal());
        // Stops quietly when the play-control layer is missing or of another type, or when no
        // inner stream is registered.
        if (!(layer instanceof PlayControlLayer)) {
            return;
        }
        BaseStreamMode innerMode = StreamManager.getInstance().getStream("inner_stream");
        if (innerMode != null) {
            List<StreamBean> list = innerMode.getStreamList();
            ((PlayControlLayer) layer).showVideoList(list, RefreshType.refreshOrdinal, true, "");
        }
    }

    @Override
    void loadInnerStream(int type, long key) {
        // Creates and registers the inner stream on first use, and reuses it on later calls.
        BaseStreamMode baseStreamMode = StreamManager.getInstance().getStream("inner_stream");
        if (baseStreamMode == null) {
            baseStreamMode = new InnerStreamMode();
            StreamManager.getInstance().addStream(baseStreamMode);
        }
        baseStreamMode.loadStreamData(type, key, null);
    }

    private void fetchData() {
        // Starts only the trace spans; the data itself is loaded by the StreamPage entered in
        // onViewCreated.
        LaunchTraceUtils.startSpan("START_UP", "Recommend.fetchData");
        ImmersiveTraceHelper.markStart();
    }

    @Override
    public void onStreamSelected(StreamBean streamBean, boolean slide, boolean preload, String source) {
        if (streamBean == null || mediaView == null) {
            return;
        }
        // Logs a full stack trace at error level on every selection.
        Logger.e(logTag, "频道invokePlay , stack = " + Log.getStackTraceString(new Exception()));
        Logger.d(logTag, "invokePlay , streamBean = " + streamBean.getTitle() + " , curStream = " + StreamManager.getInstance().getCurrentStreamName());
        // Runs the shared preparation for every bean, including cell types that the dispatch below
        // does not play.
        prepareStream(streamBean, source);
        // Feed cells with cell type 309 go to playLongVideo and other feed cells to
        // playShortVideo. Non-feed type 354 goes to playLive, and other types are only prepared
        // and finished.
        if (StreamUtils.isFeedCell(streamBean)) {
            if (streamBean.getCell_type() == 309) {
                playLongVideo(streamBean, slide, preload, source);
            } else {
                playShortVideo(streamBean, slide, preload, source);
            }
        } else if (streamBean.getCell_type() == 354) {
            if (streamBean.liveBean != null && "xg_tv_lsquare".equals(category)) {
                // In the "xg_tv_lsquare" category the slide direction reaches the live room:
                // source "backward" gives 2, and any other source, such as "forward", gives 1.
                int slideTypeFrom = "backward".equals(source) ? 2 : 1;
                streamBean.liveBean.setSlideTypeFrom(slideTypeFrom);
            }
            playLive(streamBean, preload);
        }
        // Runs after each dispatched play, and also for cell types with no play branch.
        afterPlayStarted(streamBean);
    }

    private void prepareStream(StreamBean streamBean, String source) {
        recordCategoryName(streamBean);
        // StreamManager is told before any player or view state changes, and afterInvokePlay
        // closes the pair in afterPlayStarted.
        StreamManager.getInstance().beforeInvokePlay(streamBean, source);
        preloadEcLive();
        if (StreamUtils.isFeedCell(streamBean)) {
            // For e-commerce and normal feed ads, the guide is dismissed, the show is reported and
            // the login overlay is hidden before playback.
            if (streamBean.isEcommerceAd || streamBean.isNormalFeedAd) {
                if (screenGuide != null) {
                    screenGuide.dismissGuideView();
                }
                EcommerceAdLogger.reportShow(streamBean.feedAdInfoBean);
                loginViewManager.hideView("video_over");
            }
            handleAdStream(streamBean);
            scheduleAutoSlide();
            // Stops a visible live room before mediaView is shown, so audio from the two views
            // cannot overlap.
            pauseLiveIfHome();
            loadInnerStream(RefreshType.refreshOrdinal, 0L);
            // 切换视频显示层
            switchVisibility(mediaView, liveView);
            ResolutionSwitcher.tryUpgradeResolution(mediaView, streamBean);
            if (renderTimeReporter != null) {
                renderTimeReporter.onStreamSelected(streamBean);
            }
            // Passes both StreamManager's current bean and the selected bean, as read after
            // beforeInvokePlay ran.
            notifyStreamChanged(source, StreamManager.getInstance().getCurrentStreamBean(), streamBean);
            TextureLayoutHelper.applyTextureLayout(streamBean, mediaView);
        } else if (streamBean.getCell_type() == 354) {
            // For live cells only the overlay and the player-layer event are handled here;
            // playLive switches the views.
            loginViewManager.hideView("video_over");
            if (mediaView != null) {
                mediaView.notifyEvent(new CommonLayerEvent(10063));
            }
        }
    }

    private void afterPlayStarted(StreamBean streamBean) {
        if (PluginSettings.inst().mUsePopViewManager.enable()) {
            // With the pop-view manager enabled, live cells clear pending pop views and other
            // cells resume them.
            if (streamBean.getCell_type() == 354) {
                PluginServiceLocator.obtainService(PopViewManager.class).clear();
            } else {
                PluginServiceLocator.obtainService(PopViewManager.class).resume();
            }
        }

        // A paused player is restarted only for feed cells.
        if (StreamUtils.isFeedCell(streamBean) && mediaView.isPaused()) {
            mediaView.play();
        }

        BaseStreamMode mainMode = StreamManager.getInstance().getStream("main_stream");
        if (mainMode != null) {
            // The anti-addiction check gets the main list and a page number one greater than
            // getPageIndex, so a page index of 0 is checked as page 1.
            PluginServiceLocator.obtainService(AntiAddictionComponents.class).getController().checkPlayList(mainMode.getStreamList(), mainMode.getPageIndex() + 1, category, true);
        }

        StreamManager.getInstance().afterInvokePlay();
    }

    private void preloadEcLive() {
        // Passes the main stream's current and next beans to the preloader, only when the
        // e-commerce live preload setting is enabled.
        if (PluginSettings.inst().mECLivePreLoadEnable.enable()) {
            BaseStreamMode mainStream = StreamManager.getInstance().getStream("main_stream");
            if (mainStream != null) {
                ECommercePreloader.onStreamCellLoaded(mainStream.getCurrentBean(), mainStream.getNextBean(), getSceneContext());
            }
        }
    }

    private void handleAdStream(StreamBean streamBean) {
        if (streamBean == null) {
            return;
        }
        // Any of these ad or QC flags dismisses the full-screen controller before the bean plays.
        if (streamBean.isEcommerceAd || streamBean.isNormalFeedAd || streamBean.isLiveAd
                || streamBean.isTopview || streamBean.isFeedAd || streamBean.isQCLive || streamBean.isQCLiveVideo) {
            PluginServiceLocator.obtainService(FullscreenController.class).dismiss();
        }
    }

    private void recordCategoryName(StreamBean streamBean) {
        // Only beans with hot info and a category name register a hot-topic stream, and a new
        // controller is built on each such selection.
        if (streamBean == null || streamBean.getHot_info() == null || streamBean.businessModel == null || streamBean.businessModel.category_name == null) {
            return;
        }
        HotTopicStreamController controller = new HotTopicStreamController(streamBean.businessModel.category_name);
        StreamManager.getInstance().addStream(controller);
    }

    private void scheduleAutoSlide() {
        // Schedules the 6000 ms chrome auto-hide only when the chrome is visible, no focus-change
        // message is queued, the manager is not paused and no topview is shown.
        if (ImmersiveSceneManager.isSceneViewVisible(getActivity()) && !handler.hasMessages(MSG_FOCUS_CHANGE) && !ImmersiveSceneManager.isPaused() && !topviewAdPresenter.getShown()) {
            scheduleAutoHide(6000L);
        }
    }

    private void pauseLiveIfHome() {
        // Acts only when the live view is visible. In HomeActivity the full-screen controller is
        // reset and the login view resumed before the live room is stopped.
        if (liveView != null && liveView.getVisibility() == View.VISIBLE) {
            if (getActivity() instanceof HomeActivity) {
                PluginServiceLocator.obtainService(FullscreenController.class).resetForActivity((HomeActivity) getActivity());
                loginViewManager.pageResume((HomeActivity) getActivity());
            }
            liveView.stopLive();
        }
    }

    private void playLongVideo(StreamBean streamBean, boolean slide, boolean preload, String source) {
        Logger.d(logTag, "playLongVideo , streamBean = " + streamBean.getTitle() + " , curStream = " + StreamManager.getInstance().getCurrentStreamName());
        if (StreamTypeUtils.isSeriesEpisode(streamBean) && streamBean != null) {
            LongVideoStreamHelper.INSTANCE.setCurrentBean(streamBean);
        }
        // A bean flagged as purchased in-stream is only refreshed. The flag is cleared so the next
        // selection plays it, and nothing plays on this call.
        if (streamBean.businessModel.isLongPurchaseInStream) {
            LongVideoStreamHelper.INSTANCE.refreshLongVideo(streamBean);
            streamBean.businessModel.isLongPurchaseInStream = false;
            return;
        }
        currentAlbumId = streamBean.businessModel.album_id + "";
        currentEpisodeId = streamBean.businessModel.episode_id + "";
        configureLongVideoLayers(streamBean);
        final boolean longVideoInStreamPlayable = streamBean.businessModel.longVideoInStreamPlayable;
        // Sliding plays start muted. An in-stream playable episode turns reporting off and low
        // latency on, and frame dropping is always on.
        final PlayerConfig config = new PlayerConfig()
                .withMuted(slide)
                .withPreload(preload)
                .withReportEnabled(!longVideoInStreamPlayable)
                .withLowLatency(longVideoInStreamPlayable)
                .withDropFrames(true);
        // Play permission is applied only while a scene context exists; without one the layers are
        // configured but no play starts here.
        if (getSceneContext() != null) {
            PlayPermissionHelper.applyPlayPermission(getSceneContext(), mediaView, streamBean.businessModel.episode, config, null, streamBean);
        }
        if (preload) {
            CategoryGuideManager.INSTANCE.resetTabCounter();
        }
        StreamBean streamBean1 = StreamManager.getInstance().getCurrentStreamBean();
        // Seeks to the highlight start once: the bean must share the current bean's video id, be a
        // series episode and still carry the first-play flag, which is then cleared.
        if (streamBean1 != null && streamBean.video_id.equals(streamBean1.video_id)
                && StreamTypeUtils.isSeriesEpisode(streamBean) && streamBean.businessModel.isLongVideoInStreamFirstPlay
                && mediaView != null) {
            mediaView.seekTo(streamBean.businessModel.highlightStartTime);
            streamBean.businessModel.isLongVideoInStreamFirstPlay = false;
        }
    }

    void playLive(final StreamBean streamBean, final boolean preload) {
        // Nothing happens without live data, and a bean whose room id matches the room already
        // playing is not restarted.
        if (streamBean == null || streamBean.liveBean == null) {
            return;
        }
        if (liveView != null && liveView.getPlayingLiveBean() != null && streamBean.liveBean != null
                && streamBean.liveBean.getId() == liveView.getPlayingLiveBean().getId()) {
            return;
        }
        if (streamBean.liveBean != null) {
            // Stamps the play request with the room id and elapsedRealtime, so the tracker can
            // time from request to render.
            RoomTimingTracker.INSTANCE.recordTimestamp("invoke_play_2_render_key", Long.valueOf(streamBean.liveBean.getRoomId()), SystemClock.elapsedRealtime());
        }
        Logger.d(logTag, "playLive , streamBean = " + streamBean.liveBean.getTitle() + " , curStream = " + StreamManager.getInstance().getCurrentStreamName());
        // The live view is created and bound on first use. Later calls reuse it, so its listeners
        // are bound once per instance.
        if (liveView == null) {
            initLiveView();
            bindLiveView();
        }
        if (mediaView != null) {
            mediaView.removeLayer(IVideoLayerType.LAYER_TYPE_ECOMMERCE_AD.ordinal());
        }
        // Same gate as scheduleAutoSlide, but without the topview check.
        if (ImmersiveSceneManager.isSceneViewVisible(getActivity())
                && !handler.hasMessages(MSG_FOCUS_CHANGE) && !ImmersiveSceneManager.isPaused()) {
            scheduleAutoHide(6000L);
        }
        if (streamBean.liveBean.isEcommerceLive() && getActivity() instanceof HomeActivity) {
            PluginServiceLocator.obtainService(com.alvabex.tv.plugin.service.ecommerce.EcommerceService.class).attachShoppingView((HomeActivity) getActivity());
        }
        // 释放video播放器
        releaseVideoPlayer();
        // 切换视频显示层
        switchVisibility(liveView, mediaView);
        // 播放新的直播视频
        try {
            if (liveView != null) {
                LivePlayParams.LivePlayParamsBuilder builder = new LivePlayParams.LivePlayParamsBuilder();
                TvExtra tvExtra = streamBean.liveBean.getTvExtra();
                liveStream = streamBean;
                // Low latency is on unless tvExtra asks for the inner stream: tvExtra null gives
                // true, getEcLiveRequestInnerStream() == 1 gives false, and 0 gives true.
                boolean lowLatency = tvExtra == null || tvExtra.getEcLiveRequestInnerStream() != 1;
                // Preload is set only in the "xg_tv_lsquare" category while the feed view is not
                // visible.
                LivePlayParams livePlayParams = builder.setLiveData(streamBean.liveBean)
                        .setActivity(getActivity())
                        .setAutoPlay(true)
                        .setResumed(preload)
                        .setPreload(category.equals("xg_tv_lsquare") && !FeedPlayController.isFeedViewVisible(getActivity()))
                        .setPosition(0L)
                        .setDataCallback(liveCallback)
                        .setFullscreen(true)
                        .setSource(category)
                        .setShowBackground(true)
                        .setStream(streamBean)
                        .setLowLatency(lowLatency)
                        .setEnterMethod("immersive_feed_enter_method")
                        .build();
                liveView.startLive(livePlayParams);
            }
        } catch (Throwable e) {
            Log.e(logTag, "playLive failed", e);
        }
        if (screenGuide != null) {
            screenGuide.dismissGuideView();
        }
    }

    private void releaseVideoPlayer() {
        if (mediaView != null) {
            // The layer event goes out before release, while the player still holds its layers.
            mediaView.notifyEvent(new CommonLayerEvent(10041));
            mediaView.release();
            mediaView.hideSurfaceVideoView();
        }
        if (liveView != null) {
            liveView.stopLive();
        }
    }

    private void initLiveView() {
        // A visible loading layout is hidden first so it does not cover the live view.
        if (loadingLayout.getVisibility() == View.VISIBLE) {
            hideLoadingState();
        }
        if (!liveViewInflated) {
            liveViewInflated = true;
            liveViewContainer = (FrameLayout) liveViewStub.inflate();
        }
        // Leaves liveView null when no container exists; playLive and restartLive check liveView
        // before using it.
        if (liveViewContainer == null) {
            return;
        }
        liveView = liveViewContainer.findViewById(R.id.live_player);
        liveView.setBackgroundColor(ResourcesKt.getResColor(R.color.black));
    }

    private void bindLiveView() {
        ImmersiveSceneManager.setLiveView(liveView);
        bindLiveLayerListeners();
        // The live top layout starts in the same visibility as the scene chrome.
        liveView.getLiveLayer().setTopLayoutVisibility(ImmersiveSceneManager.isSceneViewVisible(getActivity()), false, false);
        // The window wrapper and the screen guide are both given the new live view, so their key
        // handling reaches it.
        if (windowCallbackWrapper != null) {
            windowCallbackWrapper.setLiveView(liveView);
        }
        if (screenGuide != null) {
            screenGuide.attachLiveView(liveView);
        }
    }

    @Override
    protected void restartLive() {
        // Unlike playLive, it skips the same-room check and the view switching, and starts the
        // current bean again in place.
        if (liveView == null) {
            return;
        }
        try {
            LivePlayParams.LivePlayParamsBuilder builder = new LivePlayParams.LivePlayParamsBuilder();
            final StreamBean curStreamBean = StreamManager.getInstance().getCurrentStreamBean();
            if (curStreamBean != null && curStreamBean.liveBean != null) {
                if (StreamManager.getInstance().getCurrentStreamBean() != null && StreamManager.getInstance().getCurrentStreamBean().liveBean != null) {
                    RoomTimingTracker.INSTANCE.recordTimestamp("invoke_play_2_render_key", Long.valueOf(StreamManager.getInstance().getCurrentStreamBean().liveBean.getRoomId()), SystemClock.elapsedRealtime());
                }
                final StreamBean streamBean = StreamManager.getInstance().getCurrentStreamBean();
                TvExtra tvExtra = curStreamBean.liveBean.getTvExtra();
                boolean lowLatency = tvExtra == null || tvExtra.getEcLiveRequestInnerStream() != 1;
                LivePlayParams livePlayParams = builder.setLiveData(curStreamBean.liveBean)
                        .setActivity(getActivity())
                        .setAutoPlay(true)
                        .setResumed(false)
                        .setPosition(0L)
                        .setDataCallback(liveCallback)
                        .setFullscreen(true)
                        .setSource(category)
                        .setShowBackground(true)
                        .setStream(streamBean)
                        .setLowLatency(lowLatency)
                        .setEnterMethod("immersive_feed_enter_method")
                        .build();
                liveView.startLive(livePlayParams);
                // Pending pop views are cleared after each restart, as afterPlayStarted does for
                // live cells.
                if (PluginSettings.inst().mUsePopViewManager.enable()) {
                    PluginServiceLocator.obtainService(PopViewManager.class).clear();
                }
            }
        } catch (Throwable e) {
            Log.e(logTag, "restartLive failed", e);
        }
    }

    private void playShortVideo(StreamBean streamBean, boolean slide, boolean preload, String source) {
        Logger.d(logTag, "playShortVideo , streamBean = " + streamBean.getTitle() + " , curStream = " + StreamManager.getInstance().getCurrentStreamName());
        PlayPermissionHelper.removeForbiddenLayer(mediaView);
        // Stores the source for this play before the player starts.
        playSource = source;
        addAllOverLayer();
        Resolution resolution = VideoPlayHelper.instance.getShortVideoResolution();
        // With partitionVideoProportion enabled, vertical videos use the portrait resolution
        // instead of the short-video default.
        if (PluginSettings.inst().partitionVideoProportion.enable() && streamBean != null && streamBean.isVerticalVideo()) {
            resolution = VideoPlayHelper.instance.getPortraitResolution();
        }
        VideoPlayHelper.instance.playWithCallback(mediaView, streamBean, slide, preload,
                new PlayerConfig().withResolution(resolution)
                        .withKeepScreenOn(false),
                renderTimeReporter);
        // The ad controller is fetched once and kept for later plays.
        if (adDialogCallback == null && isFullPlaybackEnabled()) {
            adDialogCallback = PluginServiceLocator.obtainService(AdService.class).getMediaViewController(mediaView);
        }
        // The first short video after creation or destroy gets no patch ad. Every later one may
        // trigger adDialogCallback.onAdSelected.
        if (skipFirstPatch) {
            skipFirstPatch = false;
        } else {
            // Even after the first video, a patch ad is selected only when the scene chrome is
            // hidden and the category is absent from mForbiddenReqPatch.
            if (!ImmersiveSceneManager.isSceneViewVisible(getActivity()) && adDialogCallback != null && !PluginSettings.inst().mForbiddenReqPatch.get().contains(category)) {
                adDialogCallback.onAdSelected(streamBean);
            }
        }

        // A preloaded play resets the category tab counter, as playLongVideo does.
        if (preload) {
            CategoryGuideManager.INSTANCE.resetTabCounter();
        }
    }

    private void addAllOverLayer() {
        // Adds the play-over layer only when none is attached, so repeated plays share one
        // instance.
        if (mediaView.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_LIST_OVER.ordinal()) == null) {
            mediaView.addLayers(new PlayOverLayer());
        }
    }

    private void configureLongVideoLayers(StreamBean streamBean) {
        // The purchase guide layer is added when login is enabled and either attribute field has a
        // known bit.
        if (StreamUtils.isLoginEnabled() && streamBean != null &&
                (AlbumAttributeUtils.hasAnyKnownAttributeBit(streamBean.businessModel.lv_attribute)
                        || AlbumAttributeUtils.hasAnyKnownAttributeBit(streamBean.businessModel.attribute))) {
            mediaView.addLayers(PluginServiceLocator.obtainService(LongVideoService.class).createPurchaseGuideLayer("feed_pay"));
        }
        if (mediaView.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_LIST_OVER.ordinal()) == null) {
            mediaView.addLayers(new PlayOverLayer());
        }
        Episode episode = streamBean.businessModel.episode;
        final LongVideoService longVideoService = PluginServiceLocator.obtainService(LongVideoService.class);
        // The purchase layer receives the episode in the form produced by toEpisodeJson.
        PurchaseHelper.showPurchaseLayer(mediaView, streamBean, longVideoService.toEpisodeJson(episode), longVideoService.getViewCallback());
    }

    private void switchVisibility(View toShow, View toHide) {
        // The hidden view is set to GONE rather than INVISIBLE, so it takes no layout space.
        UIUtils.setViewVisibility(toShow, View.VISIBLE);
        UIUtils.setViewVisibility(toHide, View.GONE);
    }

    @Subscribe
    public void receiveActionStatusEvent(ActionStatusEvent event) {
        if (event == null) {
            return;
        }
        // Either list stays null when its stream is not registered.
        BaseStreamMode mainStream = StreamManager.getInstance().getStream("main_stream");
        BaseStreamMode innerStream = StreamManager.getInstance().getStream("inner_stream");
        List<StreamBean> mainlist = null;
        List<StreamBean> innerList = null;
        if (mainStream != null) {
            mainlist = mainStream.getStreamList();
        }
        if (innerStream != null) {
            innerList = innerStream.getStreamList();
        }
        // 0: 关注, 1: 点赞, 2: 收藏
        switch (event.getType()) {
            case 0:
                for (StreamBean stream : mainlist) {
                    // Follow changes match by user id. Main-stream beans also get their log_pb
                    // following flag set to "1" or "0", while inner-stream beans get only the
                    // follow state.
                    if (stream != null && stream.getUser_info() != null && stream.getUser_info().getUserId().equals(event.getId())) {
                        stream.getUser_info().setFollow(event.getStatus());
                        if (stream.getLog_pb() != null) {
                            stream.getLog_pb().setIs_following(event.getStatus() ? "1" : "0");
                        }
                    }
                }
                if (innerList != null) {
                    for (StreamBean stream : innerList) {
                        if (stream != null && stream.getUser_info() != null && stream.getUser_info().getUserId().equals(event.getId())) {
                            stream.getUser_info().setFollow(event.getStatus());
                        }
                    }
                }
                break;
            case 2:
                // Every main-stream bean with a matching video id gets state 1 or 0, not just the
                // first.
                for (StreamBean stream : mainlist) {
                    if (stream != null && stream.getVideo_id() != null && stream.getVideo_id().equals(event.getId())) {
                        userStatusHandler.setStreamState(stream, event.getStatus() ? 1 : 0);
                    }
                }
                break;

            case 1:
                // Bulk updates walk the id list and stop at the first matching bean for each id,
                // setting both selected and flag. A single update sets only the selected state on
                // the first match.
                if (event.isDeleteAll() && event.getMIdList() != null && event.getMIdList().size() > 0) {
                    for (String id : event.getMIdList()) {
                        for (StreamBean stream : mainlist) {
                            if (stream != null && stream.getVideo_id() != null && stream.getVideo_id().equals(id)) {
                                userStatusHandler.setStreamSelected(stream, event.getStatus());
                                userStatusHandler.setStreamFlag(stream, event.getStatus());
                                break;
                            }
                        }
                    }
                } else {
                    for (StreamBean stream : mainlist) {
                        if (stream != null && stream.getVideo_id() != null && stream.getVideo_id().equals(event.getId())) {
                            userStatusHandler.setStreamSelected(stream, event.getStatus());
                            break;
                        }
                    }
                }
                break;
        }
    }

    @Override
    @Subscribe
    public void tryChangeCurrentVideoResolution(ResolutionChangeEvent event) {
        if (mediaView != null && event != null) {
            // Each event installs a new configer built for the requested resolution.
            mediaView.setVideoPlayConfiger(new ResolutionPlayConfiger(event.getResolution()));
        }
    }

    void showSlideDownHint(String method) {
        // Only sends the "category_bar_clear" analytics event with the given method and shows
        // nothing. JSON errors are ignored.
        try {
            JSONObject object = new JSONObject();
            object.put("method", method);
            AppLogCompat.onEventV3("category_bar_clear", object);
        } catch (Exception ignored) {
        }
    }

    @Override
    public boolean handleEvent(String eventType, Bundle bundle) {
        // Full-screen requests hide the scene chrome and small-screen requests show it. Other
        // event types return false.
        if ("operation_request_full_screen".equals(eventType)) {
            ImmersiveSceneManager.applySceneVisibility(getActivity(), false);
            return true;
        }
        if ("operation_request_small_screen".equals(eventType)) {
            ImmersiveSceneManager.applySceneVisibility(getActivity(), true);
            return true;
        }
        return false;
    }

    @Override
    public boolean handleCommand(String commandType, Bundle bundle) {
        if ("operation_request_fav".equals(commandType)) {
            // Favorite and cancel-favorite both send 10056, with TRUE or FALSE as its value; every
            // other command goes to the interaction handler.
            final Boolean on = Boolean.TRUE;
            mediaView.notifyEvent(new CommonLayerEvent(10056, on));
            return true;
        }
        if ("operation_request_cancel_fav".equals(commandType)) {
            final Boolean off = Boolean.FALSE;
            mediaView.notifyEvent(new CommonLayerEvent(10056, off));
            return true;
        }
        return PluginServiceLocator.obtainService(InteractionHandler.class)
                .handleInteractionActionByEvent(commandType, mediaView);
    }

    @Override
    public void onStreamDismissed(StreamBean streamBean) {
        // Shares onStreamChanged's removal path and also dismisses any snackbar at once.
        onStreamChanged(streamBean);
        ToastUtils.dismissSnackBarImmediate(getActivity());
    }

    @Override
    public void onStreamRemoved(final StreamBean streamBean) {
        onStreamChanged(streamBean);
    }

    @Override
    public void refreshStream(boolean slide, boolean longTouch) {
        // The pending auto-slide is cancelled even when this call is throttled.
        handler.removeMessages(MSG_AUTO_SLIDE);
        // A lastSwitchTime of 0 means no accepted switch yet, so the first call always passes. The
        // timestamp is updated before the mediaView check, so a call made without a player still
        // starts a new interval.
        if (lastSwitchTime > 0 && SystemClock.elapsedRealtime() > 0 && SystemClock.elapsedRealtime() - lastSwitchTime <= switchIntervalMs) {
            return;
        }
        lastSwitchTime = SystemClock.elapsedRealtime();
        ThrashAnimator.INSTANCE.stop();
        if (mediaView == null) {
            return;
        }
        // A long-touch slide does not mark the up/down new-user state.
        if (screenGuide != null && !longTouch) {
            ScreenGuideManager.Companion.markUpDownNewUser();
        }
        StreamManager.getInstance().slideDown(longTouch);
    }

    void switchToNextStream() {
        handler.removeMessages(MSG_AUTO_SLIDE);
        // Shares lastSwitchTime with refreshStream, so an up soon after a down within
        // switchIntervalMs is dropped, and the reverse too.
        if (lastSwitchTime > 0 && SystemClock.elapsedRealtime() > 0 && SystemClock.elapsedRealtime() - lastSwitchTime <= switchIntervalMs) {
            return;
        }
        lastSwitchTime = SystemClock.elapsedRealtime();
        if (screenGuide != null) {
            ScreenGuideManager.Companion.markUpDownNewUser();
        }
        StreamManager.getInstance().slideUp();
    }

    @Override
    public void reload() {
        // Returns to the windowed state: chrome shown, focus on the content view, original window
        // callback and no player full screen.
        ImmersiveSceneManager.applySceneVisibility(getActivity(), true);
        focusContentView();
        restoreWindowCallback();
        mediaView.exitFullScreen();
    }

    @Override
    public void handleMsg(final Message message) {
        // The base class handles each message before the codes below.
        super.handleMsg(message);
        switch (message.what) {
            case MSG_FIRST_FRAME_JITTER: {
                // The first-frame check sends 10041 only when the scene chrome is hidden.
                if (!ImmersiveSceneManager.isSceneViewVisible(getActivity())) {
                    mediaView.notifyEvent(new CommonLayerEvent(10041));
                }
            }
            break;
            case MSG_FOCUS_CHANGE: {
                // The global focus listener is removed first, so this pass runs once even when it
                // returns early below.
                rootLayout.getViewTreeObserver().removeOnGlobalFocusChangeListener(focusChangeListener);
                BaseStreamMode mainStream = StreamManager.getInstance().getStream("main_stream");
                List<StreamBean> list = null;
                if (mainStream != null) {
                    list = mainStream.getStreamList();
                }
                // Stops when the main list is missing or empty, when a topview has been dismissed,
                // or when the exit dialog is open, and the chrome stays as it is in those cases.
                if (list == null || list.size() == 0 || topviewAdPresenter.getDismissed()) {
                    return;
                }
                if (ExitRecDialog.Companion.isShowing()) {
                    return;
                }
                if (getActivity() != null) {
                    final View view = getActivity().getCurrentFocus();
                    // The "auto" event is logged only when some view holds focus and is visible.
                    if (view != null && view.getVisibility() == View.VISIBLE) {
                        showSlideDownHint("auto");
                    }
                }
                ImmersiveSceneManager.applySceneVisibility(getActivity(), false);

                if ((mediaView != null) && (mediaView.getVisibility() == View.VISIBLE)) {
                    mediaView.post(new Runnable() {
                        @Override
                        public void run() {
                            SceneKeyHandler handler = PluginServiceLocator.obtainService(SceneKeyHandler.class);
                            if (mediaView != null && (getNavigationScene() == null || handler == null || !handler.shouldInterceptKeyEvent(getNavigationScene().getCurrentScene()))) {
                                final BaseVideoLayer chooseLayer = mediaView.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal());
                                if (chooseLayer != null && chooseLayer.isShowing()) {
                                }
                            }
                        }
                    });
                    mediaView.notifyEvent(new CommonLayerEvent(10041));
                } else if (liveView != null && liveView.getVisibility() == View.VISIBLE
                        && !liveView.getLiveLayer().getView().hasFocus()) {
                    liveView.requestFocus();
                }
            }
            break;
            // This message is queued when a live room finishes, after liveAutoNextTime or
            // ecommerceAutoNextTime. It slides to the next item using the throttled
            // refreshStream.
            case MSG_AUTO_SLIDE:
                refreshStream(true, true);
                break;
            default:
        }
    }

    @Override
    public void onStreamChanged(StreamBean streamBean) {
        if (streamBean == null) {
            return;
        }
        // Slides down before the bean is removed, so the stream moves off it first. That slide may
        // be throttled.
        showStreamHint();
        if (streamBean.isTopview) {
            Logger.e("Topview", "bean remove");
            FeedView feedView = PluginServiceLocator.obtainService(FeedView.class);
            // A removed topview bean is cleared from FeedView.
            if (feedView != null) {
                feedView.setCurrentStreamBean((StreamBean) null);
            }
        }
        StreamManager.getInstance().removeStreamBean(streamBean);
        // The cached copy is removed only when the bean is no longer StreamManager's current bean
        // after the removal.
        if (StreamManager.getInstance().getCurrentStreamBean() != streamBean) {
            StreamDataCache.INSTANCE.removeStreamBean(category, streamBean);
        }
    }

    void resumeEcommerceAd() {
        StreamBean currentStream = StreamManager.getInstance().getCurrentStreamBean();
        // Reports auto-play only for e-commerce and normal feed ads.
        if (currentStream != null && (currentStream.isEcommerceAd || currentStream.isNormalFeedAd)) {
            EcommerceAdLogger.reportAutoPlay(currentStream.feedAdInfoBean);
        }
    }

    void reportAdProgress(VideoStateInquirer inquirer, PlayEntity playEntity, boolean completely) {
        if (inquirer == null || playEntity == null) {
            return;
        }
        Bundle bundle = playEntity.getBundle();
        if (bundle == null) {
            return;
        }
        // The bean comes from the play entity's bundle, so the report describes the video being
        // released, which may differ from StreamManager's current bean.
        Serializable serializable = bundle.getSerializable("streamBean");
        if (serializable instanceof StreamBean) {
            StreamBean streamBean = (StreamBean) serializable;
            if (streamBean.isEcommerceAd || streamBean.isNormalFeedAd) {
                int currentAdPosition = inquirer.getCurrentPosition();
                int watchedDuration = inquirer.getWatchedDuration();
                int duration = inquirer.getDuration();
                float percent = TimeUtils.timeToFloatPercent(currentAdPosition, duration);
                FeedAdInfoBean adInfo = streamBean.feedAdInfoBean;
                // Completion reports play-over and show-over and sets adCompleted. The pre-release
                // that follows then finds adCompleted true and sends no break, so each ad play
                // gets either an over report or a break report.
                if (completely) {
                    adCompleted = true;
                    EcommerceAdLogger.reportPlayOver(adInfo, watchedDuration, duration, Math.round(percent));
                    EcommerceAdLogger.reportShowOver(adInfo, watchedDuration);
                } else if (!adCompleted) {
                    EcommerceAdLogger.reportPlayBreak(adInfo, watchedDuration, duration, Math.round(percent));
                    EcommerceAdLogger.reportShowOver(adInfo, watchedDuration);
                }
            }
        }
    }

    @Override
    public void autoHideNow() {
        scheduleAutoHide(0L);
    }

    @Override
    public void clearHomePagerFocus() {
        // 清除首页 ViewPager 上的焦点
        try {
            // Any failure, including a missing home scene or pager, is swallowed.
            CategoryGuideManager.INSTANCE.getHomeScene().getMainViewPager().setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            CategoryGuideManager.INSTANCE.getHomeScene().getMainViewPager().clearFocus();
        } catch (Throwable t) {
        }
    }

    protected void handleNoVideo() {
        VideoContext videoContext = VideoContext.getVideoContext(getActivity());
        // When playback has completed, the scene signals the end of the list and returns to the
        // windowed state. Otherwise it shows a toast.
        if (videoContext != null && videoContext.isCompleted()) {
            notifySlideDownNoVideo();
            focusContentView();
            restoreWindowCallback();
        } else {
            ToastUtils.showCenterToast(getActivity(), getString(R.string.hint_current_recent_video));
        }
    }

    protected void notifySlideDownNoVideo() {
        if (mediaView != null) {
            if (topViewFlag) {
                mediaView.notifyEvent(new CommonLayerEvent(10100));
            } else {
                mediaView.notifyEvent(new CommonLayerEvent(10006));
            }
        }
    }

    @Override
    protected boolean isTopviewSupported() {
        return true;
    }

    protected boolean isFullPlaybackEnabled() {
        return true;
    }

    protected boolean isScreenGuideEnabled() {
        return screenGuideEnabled;
    }

    @Subscribe
    public void tryReloadDetailPage(DetailReloadEvent event) {
        // Events are ignored while the scene is not visible.
        if (!isVisible()) {
            return;
        }
        // Only show mode 16 is handled. 10112 is sent only when the scene is not already in
        // long_stream, and then a long stream is added and entered with the current bean.
        if (event.showMode == 16) {
            if (!"long_stream".equals(StreamManager.getInstance().getCurrentStreamName()) && (mediaView != null)) {
                mediaView.notifyEvent(new CommonLayerEvent(10112));
            }
            StreamManager.getInstance().addStream(new LongStreamMode());
            StreamManager.getInstance().enterStream("long_stream", StreamManager.getInstance().getCurrentStreamBean());
            StreamBean streamBean = StreamManager.getInstance().getCurrentStreamBean();
            // A missing album or episode in the event yields "0".
            currentAlbumId = (event.album != null ? event.album.album_id : 0L) + "";
            currentEpisodeId = (event.episode != null ? event.episode.episode_id : 0L) + "";
            // When the current bean is not yet marked in-long-stream and its episode id or parent
            // episode id matches the event's episode, it is marked and the two layer events are
            // sent. Otherwise episodes are requested.
            if (streamBean != null && !streamBean.businessModel.isInLongStream && ((event.episode != null && streamBean.businessModel.episode_id == event.episode.episode_id) || (event.episode != null && streamBean.businessModel.parent_episode_id == event.episode.episode_id))) {
                streamBean.businessModel.isInLongStream = true;
                mediaView.notifyEvent(new CommonLayerEvent(10122));
                mediaView.notifyEvent(new CommonLayerEvent(10113));
            } else {
                // IPTV purchase mode requests the album's episodes; otherwise the detail is loaded
                // for album and episode.
                if (IptvPurchaseChecker.isIptvPurchaseEnabled()) {
                    LongVideoStreamHelper.INSTANCE.requestEpisodes(currentAlbumId, 3, RefreshType.refreshOrdinal);
                } else {
                    LongVideoStreamHelper.INSTANCE.loadLongVideoDetail(currentAlbumId, currentEpisodeId, "", 3, RefreshType.refreshOrdinal, null);
                }
            }
        }
    }

    @Subscribe
    public void receivePurchaseSuccessEvent(PurchaseSuccessEvent event) {
        StreamBean currentBean = StreamManager.getInstance().getCurrentStreamBean();
        if (currentBean != null && currentBean.businessModel != null) {
            // Refreshes with the current bean first, only for trial-watch beans that have a known
            // lv_attribute bit.
            if (AlbumAttributeUtils.hasAnyKnownAttributeBit(currentBean.businessModel.lv_attribute)
                    && currentBean.businessModel.isTrailWatch) {
                refreshLongVideoStream(true);
            }
        }
    }

    @Override
    public void refreshLongVideoStream(boolean refreshCurrentFirst) {
        LongVideoStreamHelper.INSTANCE.refreshStream(refreshCurrentFirst);
    }

    @Override
    public GuideVisibilityListener getGuideListener() {
        // Built once and cached in guideListener.
        if (guideListener == null) {
            guideListener = new GuideVisibilityListener() {
                @Override
                public void onGuideHidden() {
                    guideShowing = true;
                    if (screenGuide != null) {
                        screenGuide.dismissGuideView();
                    }
                }

                @Override
                public void onGuideShown() {
                    guideShowing = false;
                    if (screenGuide != null) {
                        screenGuide.showGuide(IScreenGuide.Group.NORMAL);
                    }
                }
            };
        }
        return guideListener;
    }


    public void onLoadDataSuccess(LoadDataSuccessCommand streamCommand) {
    }

    public void initStreamEventObserver() {
        // The activity is cast to LifecycleOwner, so commands follow the activity's lifecycle
        // rather than this scene's.
        Logger.e(logTag, "initStreamEventObserver , lifecycle status = " + ((LifecycleOwner) getActivity()).getLifecycle().getCurrentState());
        StreamManager.getInstance().observeCommands(((LifecycleOwner) getActivity()), new Observer<StreamCommand>() {
            @Override
            public void onChanged(StreamCommand streamCommand) {
                dispatchCommand(streamCommand);
            }

            public void dispatchCommand(StreamCommand streamCommand) {
                if (streamCommand == null) {
                    return;
                }
                switch (streamCommand.getCommand()) {
                    case COMMAND_LOAD_DATA_SUCCESS:
                        ImmersiveSvSceneRefactor.this.onLoadDataSuccess((LoadDataSuccessCommand) streamCommand);
                        break;
                    case COMMAND_INVOKE_PLAY:
                        // Invoke-play commands are never treated as slides; the command's autoPlay
                        // becomes the preload argument.
                        ImmersiveSvSceneRefactor.this.onStreamSelected(((PlayCommand) streamCommand).streamBean, false, ((PlayCommand) streamCommand).autoPlay, ((PlayCommand) streamCommand).source);
                        break;
                    case COMMAND_SPECIAL_AD:
                        ImmersiveSvSceneRefactor.this.handleSpecialAd((SpecialAdCommand) streamCommand);
                        break;
                    case COMMAND_LOAD_DATA_FAIL:
                        // Passes the command's error message and code, which onRefreshType
                        // compares against a stream name and refresh types.
                        ImmersiveSvSceneRefactor.this.onRefreshType(((LoadDataFailCommand) streamCommand).getErrorMessage(), ((LoadDataFailCommand) streamCommand).getErrorCode());
                        break;
                    case COMMAND_SHOW_NET_WORK_ERROR_VIEW:
                        ImmersiveSvSceneRefactor.this.showNetworkError();
                        break;
                    case COMMAND_EMPTY_VIEW:
                        // An enabled empty-view command shows the network error view; a disabled
                        // one hides the empty view.
                        if (((EmptyViewCommand) streamCommand).enabled) {
                            ImmersiveSvSceneRefactor.this.showNetworkError();
                        } else {
                            UIUtils.setViewVisibility(emptyView, View.GONE);
                        }
                        break;
                    case COMMAND_REPORT_COLD_BOOT:
                        // Offline cold boots report against the empty view; online ones report
                        // against the loading layout.
                        if (!NetworkStateChecker.isNetworkAvailable()) {
                            ImmersiveSvSceneRefactor.this.reportAppBoot(emptyView);
                        } else {
                            ImmersiveSvSceneRefactor.this.reportAppBoot(loadingLayout);
                        }
                        break;
                    case COMMAND_SLIDE_DOWN_NO_VIDEO:
                        ImmersiveSvSceneRefactor.this.handleNoVideo();
                        break;
                    case COMMAND_AUTHOR_STREAM_FINISH:
                        // After leaving the author stream, the scene slides down once in the main
                        // stream, subject to the throttle.
                        StreamManager.getInstance().exitToMainStream();
                        refreshStream(true, true);
                        break;
                    case COMMAND_EXIT_LONG_STREAM:
                        StreamManager.getInstance().exitToMainStream();
                        break;
                    case COMMAND_SHOW_LOADING:
                        ImmersiveSvSceneRefactor.this.showLoadingState();
                        break;
                    case COMMAND_HIDE_LOADING:
                        ImmersiveSvSceneRefactor.this.hideLoadingState();
                        break;
                    case COMMAND_TRY_REFRESH_LV_INFO:
                        ImmersiveSvSceneRefactor.this.refreshLongVideoStream(false);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    void onRefreshType(String streamName, int refreshType) {
        if ("main_stream".equals(streamName)) {
            // Only the main stream's refresh and force-refresh failures replace the player with
            // the error view and show the scene chrome. Other names and types are ignored.
            if (refreshType == RefreshType.refreshOrdinal || refreshType == RefreshType.forceRefreshOrdinal) {
                cancelAutoHide();
                UIUtils.setViewVisibility(mediaView, View.GONE);
                restoreWindowCallback();
                showNetworkError();
                ImmersiveSceneManager.applySceneVisibility(getActivity(), true);
            }
        }
    }

    /** The held special ad goes in right after the current bean, so it plays next, as insertAfterCurrent does. */
    private void cacheSpecialAd(StreamBean stream) {
        List<StreamBean> list = StreamManager.getInstance().getCurrentStreamList();
        int index = StreamManager.getInstance().getCurrentStreamIndex();
        // Needs a valid index, and skips the insert when the ad is already the current bean. With
        // list [A, B, C], index 1 and ad X, the list becomes [A, B, X, C].
        if (stream != null && list != null && index >= 0 && !StreamTypeUtils.isSameStream(list.get(index), stream)) {
            list.add(index + 1, stream);
        }
    }

    /** A live ad without live data, or a topview over its frequency cap, cannot start (as in onViewCreated). */
    private boolean shouldSkipSpecialAd(StreamBean stream) {
        // && binds tighter than ||, so this reads as a live ad without live data, or a topview
        // past its frequency cap.
        return stream.isLiveAd && stream.liveBean == null || stream.isTopview && !TopviewAdCache.INSTANCE.isFrequencyAllowed();
    }

    void handleSpecialAd(SpecialAdCommand command) {
        StreamBean stream = command.streamBean;
        // While the exit dialog is open the ad is only queued next in the list, not played.
        if (ExitRecDialog.Companion.isShowing()) {
            cacheSpecialAd(stream);
        } else {
            // A sub ad that takes the slot ends the handling here.
            if (tryShowSubAd(stream)) {
                return;
            }
            final boolean slide = OpenApiManager.getInstance().consumeFullScreen("home");
            if (!isAdShowing()) {
                if (stream == null || shouldSkipSpecialAd(stream)) {
                    return;
                }
                // Played as a preload selected forward, like a normal play command.
                onStreamSelected(stream, false, true, "forward");
                if (slide) {
                    ImmersiveSceneManager.applySceneVisibility(getActivity(), false);
                }
                if (mediaView.getVisibility() == View.VISIBLE) {
                    List<StreamBean> list = StreamManager.getInstance().getCurrentStreamList();
                    int index = StreamManager.getInstance().getCurrentStreamIndex();
                    // Neighbors are found by position. With index 4, the cover for item 5 is
                    // prepared and, when pre-render is enabled, items 5 and 3 are passed on.
                    int nextIndex = index + 1;
                    VideoPreloader.notifyCover(-1, stream, FeedListUtils.getItemAt(nextIndex, list), mediaView, PluginSettings.inst().mFirstFrame4ShortVideo.enable());
                    if (PluginSettings.inst().mSlideImagePreRender2.enable()) {
                        int preIndex = index - 1;
                        Logger.d("SlideLayout4PreRender", "next : " + nextIndex + " pre : " + preIndex);
                        VideoPreloader.notifyStreamChange(FeedListUtils.getItemAt(nextIndex, list), FeedListUtils.getItemAt(preIndex, list), mediaView);
                    }
                }
            } else {
                // While another ad is showing, an active sub ad is made visible and the ad is
                // handed to StreamManager.invokePlay.
                if (subAdController != null && isSubAdActive()) {
                    subAdController.setVisible(true);
                }
                StreamManager.getInstance().invokePlay(stream, true, "forward");
                if (slide) {
                    ImmersiveSceneManager.applySceneVisibility(getActivity(), false);
                }
            }
        }
    }

    @Subscribe
    public void receiveSlide2NextVideoEvent(Slide2NextVideoEvent event) {
        // Slides down through the same throttled path as a key press.
        refreshStream(true, true);
    }
}
