/*
 * Drives a playback control view for a video player layer, turning player events and
 * remote-control key events into show, hide and refresh calls on that view. Every event enters
 * through handleVideoEvent. Key clicks and long presses pass through handleKeyClick and
 * handleKeyLongPress to requestShow or requestShowByKey. Those either show at once via showNow or
 * showAfterRequest, or, when the pop-view setting is on, store pendingShowType and
 * isPendingKeyShow and queue this layer with PopViewManager, which later calls showPopView. Event
 * 112 makes the layer active and schedules handler messages 10 and 11 for search-word requests;
 * event 115 makes it inactive, and an inactive layer never shows the controls.
 */
package com.alvabex.tv.plugin.video.videolayers.playcontrol;

import android.content.Context;
import android.os.Message;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.bytedance.sdk.account.induce.InduceResult;
import com.alvabex.tv.plugin.action.ActionStatusEvent;
import com.alvabex.tv.plugin.action.ActionUtils;
import com.alvabex.tv.plugin.ad.topview.TopViewAdHelper;
import com.alvabex.tv.plugin.antiaddiction.utils.AntiAddictionWatchTimer;
import com.alvabex.tv.plugin.application.framework.service.locator.ServiceLocator;
import com.alvabex.tv.plugin.library.common.model.HotTopic;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.common.settings.ResolutionSettings;
import com.alvabex.tv.plugin.account.login.utils.LoginGuideHelper;
import com.alvabex.tv.plugin.pop.protocol.PopView;
import com.alvabex.tv.plugin.pop.protocol.PopViewManager;
import com.alvabex.tv.plugin.pop.protocol.PopViewPriority;
import com.alvabex.tv.plugin.pop.protocol.PopViewStrategy;
import com.alvabex.tv.plugin.repository.SearchWordRequester;
import com.alvabex.tv.plugin.library.common.model.resp.WordData;
import com.alvabex.tv.plugin.tvbase.modules.search.SearchWordListener;
import com.alvabex.tv.plugin.utils.FeatureFlags;
import com.alvabex.tv.plugin.utils.SharedPrefHelper;
import com.alvabex.tv.plugin.video.event.VideoEventReporter;
import com.alvabex.tv.plugin.video.video.VideoCacheManager;
import com.alvabex.tv.plugin.video.video.VideoPreloadManager;
import com.alvabex.tv.plugin.video.video.VideoStreamHelper;
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType;
import com.alvabex.tv.plugin.video.videolayers.PlayConfiger;
import com.alvabex.tv.plugin.video.videolayers.gesture.GestureSeekEvent;
import com.alvabex.tv.plugin.video.videolayers.gesture.TouchModeSeekType;
import com.ss.android.messagebus.MessageBus;
import com.ss.android.messagebus.Subscriber;
import com.ss.android.videoshop.api.LayerStateInquirer;
import com.ss.android.videoshop.api.VideoStateInquirer;
import com.ss.android.videoshop.command.ResolutionChangeCommand;
import com.ss.android.videoshop.context.VideoContext;
import com.ss.android.videoshop.event.CommonLayerEvent;
import com.ss.android.videoshop.event.FullScreenChangeEvent;
import com.ss.android.videoshop.event.IVideoLayerEvent;
import com.ss.android.videoshop.event.KeyCodeClickEvent;
import com.ss.android.videoshop.event.KeyCodeLongPressEvent;
import com.ss.android.videoshop.event.ProgressChangeEvent;
import com.ss.android.videoshop.layer.ILayerHost;
import com.ss.android.videoshop.layer.stub.BaseVideoLateInitLayer;
import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.model.VideoRef;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 播放控制栏
 */

public class PlayControlLayer extends BaseVideoLateInitLayer implements WeakHandler.IHandler,
        PopView {

    /**
     * The single view this layer drives. It stays null until onCreateView builds it, so most paths
     * either null-check it or call initLayer first.
     */
    private PlayControlCallback playControlView;

    /**
     * Delay before handler message 10 is sent, in milliseconds because it feeds
     * sendEmptyMessageDelayed. Being static final, it is read once when the class loads, so later
     * changes to the setting have no effect.
     */
    private static final int sugRequestDelay = PluginSettings.inst().mTimeSearchSugRequest.get();
    /**
     * Created on the first event 112 and then reused. Event 115 cancels its request together with
     * any queued message 10.
     */
    private SearchWordRequester searchWordRequester;
    /**
     * Cleared on each event 112 that has a stream, filled through setSearchWordData and read back
     * through getSearchWordData.
     */
    private WordData wordData;

    /**
     * Handed out by getLayerStateInquirer.
     */
    private LayerStateInquirerImpl layerStateInquirer = new LayerStateInquirerImpl(this);

    /**
     * Looked up from ServiceLocator on first use by getPopViewManager, then cached.
     */
    private PopViewManager popViewManager;

    /**
     * 为 true 时，左右按键与确认键一样按按键方式请求显示控制栏
     */
    private boolean changeProgressOnSecondaryKey =
            PluginSettings.inst().mChangeProgressOnSecondaryKeyCode.enable();

    /**
     * True only while handleKeyLongPress is inside its requestShow call. This lets showNow send
     * event 10071 instead of 10064 for topview and feed-ad streams.
     */
    private boolean isLongPressing = false;

    /**
     * 控制栏是否处于激活状态，未激活时不显示
     */
    private boolean isActive = false;

    /**
     * 为 true 时不处理长按按键
     */
    private boolean isKeyBlocked = false;

    private boolean isInitDone = false;

    /**
     * Delivers messages 10 and 11 to handleMsg.
     */
    private WeakHandler handler = new WeakHandler(this);
    /**
     * When true, handleMsg and the vertical-key path skip building the view up front.
     */
    private boolean delayInit = PluginSettings.inst().mEnableDelayControlLayerInit.enable();

    /**
     * The show type waiting on PopViewManager: 0 for the control bar, 1 for play info. -1 means
     * nothing is pending, which is the value isPendingShow tests for and cancelPopRequest
     * restores.
     */
    private int pendingShowType = -1;
    /**
     * Chooses which show path showPopView replays: true for showAfterRequest (key-driven), false
     * for showNow.
     */
    private boolean isPendingKeyShow = false;
    /**
     * Read once per instance. It decides whether shows go through PopViewManager or happen
     * directly.
     */
    private boolean usePopViewManager = PluginSettings.inst().mUsePopViewManager.enable();

    /**
     * Builds the UnifiedPlayControlLayout only once, and only when a context is given. The view
     * always starts GONE, so it stays hidden until a show path refreshes it. The returned single
     * pair fills the parent; if there was no context and no earlier view, the pair holds a null
     * view.
     */
    @Override
    public List<Pair<View, RelativeLayout.LayoutParams>> onCreateView(Context context, LayoutInflater inflater) {
        if (playControlView == null && context != null) {
            playControlView = new UnifiedPlayControlLayout(context);
            playControlView.setVideoLayer(this);
        }

        if (null != playControlView) {
            playControlView.setVisibility(View.GONE);
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return Collections.singletonList(new Pair<View, RelativeLayout.LayoutParams>((View) playControlView, params));
    }

    /**
     * The enum ordinal of the play-control layer type sets this layer's stacking position.
     */
    @Override
    public int getZIndex() {
        return IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal();
    }

    /**
     * Sends four layer events before hiding, so the matching layers see them while the view is
     * still up. Does nothing if the view was never built.
     */
    private void hideControls() {
        if (playControlView != null) {
            notifyEvent(new CommonLayerEvent(10065));
            notifyEvent(new CommonLayerEvent(10079));
            notifyEvent(new CommonLayerEvent(10081));
            notifyEvent(new CommonLayerEvent(10091));
            playControlView.hideControls2();
        }
    }

    /**
     * Dispatches on the event type. The stream bean is read once, before the switch, and shared by
     * all cases. Any exception is logged and not rethrown, so super.handleVideoEvent always runs
     * and its result is returned.
     */
    @Override
    public boolean handleVideoEvent(IVideoLayerEvent event) {
        try {
            StreamBean streamBean = (StreamBean) getSerializableBean();
            switch (event.getType()) {
                case 100:
                    if (playControlView != null) {
                        playControlView.applyPlaybackSpeed();
                    }
                    hideControls();
                    break;
                case 102:
                    hideControls();
                    break;
                // Deactivates the layer, stops ActionStatusEvent delivery and cancels the pending
                // message 10 and the word request, then falls through to the 105 handling below.
                case 115:
                    isActive = false;
                    MessageBus.unregister(this);
                    if (searchWordRequester != null) {
                        handler.removeMessages(10);
                        searchWordRequester.cancel();
                    }
                    // 继续执行 105 的处理
                case 105:
                    if (playControlView != null) {
                        playControlView.updatePlayIcon(true);
                    }
                    hideControls();
                    break;
                // Builds the view if needed before updating the play icon.
                case 106:
                    if (playControlView == null) {
                        initLayer();
                    }
                    playControlView.updatePlayIcon(false);
                    break;
                // Activates the layer and subscribes it to MessageBus. With a stream present, it
                // clears the old search words and restarts both timers. Removing before sending
                // means a repeated 112 resets each delay instead of queuing a second message.
                case 112:
                    isActive = true;
                    MessageBus.register(this);
                    if (searchWordRequester == null) {
                        searchWordRequester = new SearchWordRequester();
                    }
                    if (streamBean != null) {
                        wordData = null;
                        handler.removeMessages(10);
                        handler.sendEmptyMessageDelayed(10, sugRequestDelay);
                        handler.removeMessages(11);
                        handler.sendEmptyMessageDelayed(11, PluginSettings.inst().mRequestRecommendSearchWordDelayTime.get());
                    }
                    break;
                case 117:
                    if (playControlView != null && (playControlView instanceof UnifiedPlayControlLayout)) {
                        ((UnifiedPlayControlLayout) playControlView).refreshClarityItem();
                    }
                    break;
                case 200:
                    if (playControlView != null && (event instanceof ProgressChangeEvent)) {
                        playControlView.onPlayProgress((int) ((ProgressChangeEvent) event).getPosition());
                    }
                    break;
                // Leaving fullscreen hides the controls unless the stream plays on an immersive
                // page, where the controls may stay up outside fullscreen.
                case 300:
                    if (!((FullScreenChangeEvent) event).isFullScreen()
                            && !(streamBean != null && streamBean.isImmersivePagePlay())) {
                        hideControls();
                    }
                    break;
                // A key click first issues command 1007, plus 1011 and 1012 with the stream when
                // it has hot info, and then routes the key through handleKeyClick.
                case 601:
                    if (streamBean != null && streamBean.getHot_info() != null) {
                        execCommand(new IntLayerCommand(1011, streamBean));
                        execCommand(new IntLayerCommand(1012, streamBean));
                    }
                    execCommand(new IntLayerCommand(1007));
                    handleKeyClick(event);
                    break;
                // Same as 601 for a long press, except that commands 1011 and 1012 carry no
                // stream.
                case 602:
                    if (streamBean != null && streamBean.getHot_info() != null) {
                        execCommand(new IntLayerCommand(1011));
                        execCommand(new IntLayerCommand(1012));
                    }
                    execCommand(new IntLayerCommand(1007));
                    handleKeyLongPress(event);
                    break;
                // The view gets the stream info only when this event had to build it. An existing
                // view keeps whatever stream it already holds.
                case 10045:
                    if (playControlView == null) {
                        initLayer();
                        playControlView.setInfo(streamBean);
                    }
                    if (playControlView != null && event.getParams() instanceof Boolean) {
                        playControlView.onCollectStateChanged((boolean) event.getParams());
                    }
                    break;
                case 10047:
                    if (streamBean != null) {
                        requestShow(1, streamBean);
                        ActionUtils.reportPopoverShow(streamBean, "pause_popover_show", "enter_type", "menu");
                    }
                    break;
                // Unlike 10045 and 10057, this case resets the stream whenever the view holds a
                // different stream instance, compared by reference.
                case 10056:
                    if (playControlView == null) {
                        initLayer();
                    }
                    if (playControlView.getCurStreamBean() != streamBean) {
                        playControlView.setInfo(streamBean);
                    }
                    if (playControlView != null && event.getParams() instanceof Boolean) {
                        playControlView.onLikeStateChanged((boolean) event.getParams());
                    }
                    break;
                case 10057:
                    if (playControlView == null) {
                        initLayer();
                        playControlView.setInfo(streamBean);
                    }
                    if (playControlView != null && event.getParams() instanceof Boolean) {
                        playControlView.onFollowStateChanged((boolean) event.getParams());
                    }
                    break;
                case 10077:
                    if (playControlView != null) {
                        playControlView.dismissPopup();
                    }
                    break;
                case 10088:
                case 10131:
                    hideControls();
                    break;
                // Only handleKeyLongPress reads isKeyBlocked; key clicks are not affected.
                case 10098:
                    isKeyBlocked = true;
                    break;
                case 10099:
                    isKeyBlocked = false;
                    break;
                case 10104:
                    switchTo4k();
                    break;
                case 10116:
                    if (streamBean != null) {
                        requestShow(0, streamBean);
                    }
                    break;
                case 100401:
                    handleSeekStart(event);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Logger.e("PlaycontrolLayer", Log.getStackTraceString(e));
        }

        return super.handleVideoEvent(event);
    }

    /**
     * Switches to 4K in a set order. It announces the resolution, sets and saves it through
     * VideoStreamHelper, optionally persists it, issues the change command, stops matching
     * preloads and finally installs a FourK play configer.
     */
    private void switchTo4k() {
        notifyEvent(new CommonLayerEvent(10013, Resolution.FourK.toString(VideoRef.TYPE_VIDEO)));
        VideoStreamHelper.setResolution(Resolution.FourK);
        VideoStreamHelper.saveResolution(Resolution.FourK);
        if (PluginSettings.inst().mResolutionInherit.enable()) {
            // The shared-preference write runs on a ThreadPlus background thread, so the key
            // handler does not wait on storage.
            ThreadPlus.submitRunnable(new Runnable() {
                @Override
                public void run() {
                    SharedPrefHelper.getInstance().putInt("player_config",
                            "land_video_global_resolution_v2",
                            ResolutionSettings.toValue(Resolution.FourK));
                }
            });
        }
        execCommand(new ResolutionChangeCommand("4k", true));

        StreamBean streamBean = VideoStreamHelper.getStream(getPlayEntity());
        if (streamBean != null) {
            // Ad streams stop the default preloader and drop its cache. Streams with videoType 2
            // stop only the long-video preloader. Every other stream leaves preloading as it is.
            if (ActionUtils.isTopViewAd(streamBean) || ActionUtils.isFeedAd(streamBean)) {
                // 停止预加载，清除当前预加载缓存
                VideoPreloadManager.getInstance().cancel();
                VideoCacheManager.getInstance().clearCache();
            } else if (streamBean.businessModel.videoType == 2) {
                VideoPreloadManager.getLongInstance().cancel();
            }
        }
        // A new PlayConfiger on the media view makes later playback on it use FourK as well.
        VideoContext.findVideoContext(getContext()).getSimpleMediaView().setVideoPlayConfiger(
                new PlayConfiger(Resolution.FourK));
    }

    /**
     * PopViewManager calls this once the queued request wins. It replays the stored show type
     * through the same path that queued it, using the stream current at this moment rather than
     * the one seen at request time.
     */
    @Override
    public void showPopView() {
        StreamBean streamBean = (StreamBean) getSerializableBean();
        if (isPendingKeyShow) {
            showAfterRequest(pendingShowType, streamBean);
        } else {
            showNow(pendingShowType, streamBean);
        }
    }

    /**
     * In manager mode, this stores the type, marks the request as not key-driven and queues it. In
     * direct mode, a feed-ad stream whose brief card is not yet hidden suppresses the show
     * entirely. That check applies only in direct mode.
     */
    private void requestShow(int showType, StreamBean streamBean) {
        if (usePopViewManager) {
            pendingShowType = showType;
            isPendingKeyShow = false;
            getPopViewManager().requestPop(this);
        } else {
            // 信息流广告的简要卡片未隐藏时不显示
            if (streamBean != null && streamBean.feedAdInfoBean != null
                    && !streamBean.feedAdInfoBean.getHideBriefCard()) {
                return;
            }
            showNow(showType, streamBean);
        }
    }

    /**
     * Rejects the show, hiding the view and withdrawing any queued request, in three cases: the
     * player is neither fullscreen nor on an immersive page, a login, hot-topic-empty or checkout
     * layer is up, or the layer is inactive. The stream is dereferenced, so it must be non-null.
     */
    private void showNow(int showType, StreamBean streamBean) {
        initLayer();
        if ((!isFullScreen2() && !streamBean.isImmersivePagePlay())
                || isOverlayShowing()
                || !isActive) {
            if (playControlView != null) {
                playControlView.hideControls2();
            }
            if (usePopViewManager) {
                cancelPopRequest();
            }
            return;
        }
        if (playControlView != null) {
            // If the last login-guide result is of type hd_guide, it is marked as shown each time
            // the controls open.
            InduceResult inducedCellLast = LoginGuideHelper.getInstance().getInduceResult();
            String induceType = null;
            if (inducedCellLast != null) {
                induceType = LoginGuideHelper.getInstance().getInduceType(inducedCellLast);
            }
            if ("hd_guide".equals(induceType)) {
                LoginGuideHelper.getInstance().markHdGuideShown();
            }
            playControlView.setInfo(streamBean);
            execCommand(new IntLayerCommand(1016));
            notifyEvent(new CommonLayerEvent(10078));
            notifyEvent(new CommonLayerEvent(10080));
            notifyEvent(new CommonLayerEvent(10041));
            if (getVideoStateInquirer().isPaused()) {
                notifyEvent(new CommonLayerEvent(10090));
            }
            notifyEvent(new CommonLayerEvent(10004));
            notifyEvent(new CommonLayerEvent(10041));
            notifyEvent(new CommonLayerEvent(10034));
            notifyEvent(new CommonLayerEvent(10125));
            notifyEvent(new CommonLayerEvent(10074));

            // Type 0 refreshes the control bar, and for topview or feed ads it also picks the
            // event by long-press state. Type 1 reports a play action and shows play info. Any
            // other type sends only the common events above.
            switch (showType) {
                case 0:
                    if (streamBean.isTopview || streamBean.isFeedAd) {
                        if (!isLongPressing) {
                            notifyEvent(new CommonLayerEvent(10064));
                        } else {
                            notifyEvent(new CommonLayerEvent(10071));
                        }
                    }
                    playControlView.refreshControls2();
                    notifyEvent(new CommonLayerEvent(10030));
                    break;
                case 1:
                    VideoEventReporter.reportPlayAction("play");
                    playControlView.showPlayInfo();
                    notifyEvent(new CommonLayerEvent(10042));
                    break;
            }

        }
        // Runs whenever the guard passes, even if the view is null, and starts the watch timer
        // with this layer's z-index.
        AntiAddictionWatchTimer.INSTANCE.start(getZIndex());
    }

    /**
     * 登录贴片、热点空态或收银台层是否在显示
     */
    private boolean isOverlayShowing() {
        return isLayerShowing(IVideoLayerType.LAYER_TYPE_LOGIN_STICKER.ordinal()) || isLayerShowing(IVideoLayerType.LAYER_TYPE_HOT_TOPIC_EMPTY.ordinal()) || isLayerShowing(IVideoLayerType.LAYER_TYPE_CHECKOUT_COUNTER.ordinal());
    }

    /**
     * 按键触发的显示请求
     */
    private void requestShowByKey(int controlType, StreamBean streamBean) {
        if (usePopViewManager) {
            pendingShowType = controlType;
            isPendingKeyShow = true;
            getPopViewManager().requestPop(this);
        } else {
            showAfterRequest(controlType, streamBean);
        }
    }

    /**
     * Its guard differs from showNow: it rejects on the hot-topic-empty layer or empty hot data,
     * ignores the login and checkout layers, and leaves the view as it is on rejection. Only type
     * 0 does anything, and the watch timer is not started.
     */
    private void showAfterRequest(int controlType, StreamBean streamBean) {
        initLayer();
        if ((!isFullScreen2() && !streamBean.isImmersivePagePlay())
                || isLayerShowing(IVideoLayerType.LAYER_TYPE_HOT_TOPIC_EMPTY.ordinal())
                || (streamBean.businessModel.isEmptyHotData)
                || !isActive) {
            if (usePopViewManager) {
                cancelPopRequest();
            }
            return;
        }
        if (playControlView != null) {
            InduceResult inducedCellLast = LoginGuideHelper.getInstance().getInduceResult();
            String induceType = null;
            if (inducedCellLast != null) {
                induceType = LoginGuideHelper.getInstance().getInduceType(inducedCellLast);
            }
            if ("hd_guide".equals(induceType)) {
                LoginGuideHelper.getInstance().markHdGuideShown();
            }
            playControlView.setInfo(streamBean);
            switch (controlType) {
                case 0:
                    notifyEvent(new CommonLayerEvent(10125));
                    notifyEvent(new CommonLayerEvent(10030));
                    notifyEvent(new CommonLayerEvent(10041));
                    notifyEvent(new CommonLayerEvent(10034));
                    notifyEvent(new CommonLayerEvent(10004));
                    playControlView.refreshControls2();
                    VideoEventReporter.reportPlayAction("play");
                    break;
            }
        }
    }

    /**
     * Acts only for left or right long presses. Nothing happens while the starting or follow layer
     * is shown, while keys are blocked, after playback completed or was released, or without a
     * stream.
     */
    private void handleKeyLongPress(IVideoLayerEvent event) {
        if (!(isLayerShowing(IVideoLayerType.LAYER_TYPE_VIDEO_STARTING.ordinal()) || isLayerShowing(IVideoLayerType.LAYER_TYPE_FOLLOW.ordinal()))) {
            if (!isKeyBlocked && (event instanceof KeyCodeLongPressEvent)) {
                KeyCodeLongPressEvent keyEvent = (KeyCodeLongPressEvent) event;
                if ((keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT
                        || keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT)) {
                    if (getVideoStateInquirer().isVideoPlayCompleted() || getVideoStateInquirer().isReleased()) {
                    } else {
                        StreamBean streamBean = (StreamBean) getSerializableBean();
                        if (streamBean != null) {
                            if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                                VideoEventReporter.reportKeyAction("right_hold");
                            } else {
                                VideoEventReporter.reportKeyAction("left_hold");
                            }
                            // isLongPressing wraps requestShow so that showNow, when it runs
                            // directly, sees the long press. In manager mode the flag is false
                            // again by the time showPopView runs.
                            isLongPressing = true;

                            initLayer();
                            playControlView.setLayoutDirty(true);
                            VideoEventReporter.reportPlayAction("play");
                            requestShow(0, streamBean);
                            // The view is told it was hidden before it receives the long press, so
                            // it handles the key from a hidden state even though a show was just
                            // requested.
                            playControlView.onLayerHidden();
                            playControlView.onKeyLongPress(keyEvent);
                            isLongPressing = false;
                            return;
                        }
                    }
                }
            }
        }

    }

    /**
     * The four key checks are separate ifs, not else-ifs. Trace for DPAD_RIGHT: with
     * changeProgressOnSecondaryKey true, it takes the first block and the third is skipped; with
     * it false, it skips the first and takes the third. ENTER and DPAD_CENTER only ever reach the
     * first block.
     */
    private void handleKeyClick(IVideoLayerEvent event) {
        if (event instanceof KeyCodeClickEvent) {
            if (isConfirmKey(event) || (changeProgressOnSecondaryKey && isHorizontalKey(event))) {
                if (getVideoStateInquirer().isVideoPlayCompleted() || getVideoStateInquirer().isReleased()) {

                } else {
                    StreamBean streamBean = (StreamBean) getSerializableBean();

                    initLayer();
                    playControlView.setLastTimeKeyCode(event);

                    if (streamBean != null) {
                        // While a TopView ad is active, the whole method returns here, so the
                        // horizontal onLayerHidden call and the later blocks are skipped too.
                        if (TopViewAdHelper.INSTANCE.isAdActive()) {
                            return;
                        }

                        if (isHorizontalKey(event)) {
                            if (((KeyCodeClickEvent) event).getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                                VideoEventReporter.reportKeyAction("right_click");
                            } else {
                                VideoEventReporter.reportKeyAction("left_click");
                            }
                            requestShowByKey(0, streamBean);
                        } else {
                            VideoEventReporter.reportKeyAction("ok_click");
                            VideoEventReporter.reportPlayAction("pause");
                            // The OK key opens the control bar only when the purchase guide layer
                            // is not showing. The key and pause actions are reported either way.
                            if (!isLayerShowing(IVideoLayerType.LAYER_TYPE_PURCHASE_GUIDE.ordinal())) {
                                requestShow(0, streamBean);
                            }
                        }

                    }

                    // Runs even when there is no stream, as long as playback is neither completed
                    // nor released.
                    if (isHorizontalKey(event)) {
                        playControlView.onLayerHidden();
                    }
                }
            }

            // Up and down keys hand the key code to the view's playStream. This happens only for
            // collectable streams not playing on an immersive page. Afterwards, controls that are
            // still visible get hidden.
            if (isVerticalKey(event)) {
                if (getVideoStateInquirer().isVideoPlayCompleted() || getVideoStateInquirer().isReleased()) {

                } else {
                    StreamBean streamBean = (StreamBean) getSerializableBean();

                    // With delayInit on, the view is built only when playStream needs it, which is
                    // why the visibility check below also tests for null.
                    if (!delayInit) {
                        initLayer();
                    }

                    if (ActionUtils.isCollectable(streamBean)
                            && streamBean != null && !streamBean.isImmersivePagePlay()) {
                        if (delayInit) {
                            initLayer();
                        }
                        playControlView.playStream(streamBean, ((KeyCodeClickEvent) event).getKeyCode());
                    }
                    // 如果上下翻看频道的时候，控制栏是打开的，应该隐藏掉
                    if (playControlView != null && playControlView.getVisibility() == View.VISIBLE) {
                        hideControls();
                    }
                }
            }

            // Horizontal keys take this path when they do not open progress through the first
            // block.
            if (isHorizontalKey(event) && !changeProgressOnSecondaryKey) {
                StreamBean streamBean = (StreamBean) getSerializableBean();

                initLayer();
                playControlView.setLastTimeKeyCode(event);

                if (streamBean != null) {
                    if (((KeyCodeClickEvent) event).getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        VideoEventReporter.reportKeyAction("right_click");
                    } else {
                        VideoEventReporter.reportKeyAction("left_click");
                    }
                    playControlView.setLayoutDirty(true);
                    if (((KeyCodeClickEvent) event).getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT
                            || ((KeyCodeClickEvent) event).getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                        requestShowByKey(0, streamBean);
                    } else {
                        VideoEventReporter.reportPlayAction("play");
                        requestShow(0, streamBean);
                    }
                }

                playControlView.onLayerHidden();
                // A matching ACTION_UP for the same key goes to the view through its delayed
                // dispatch, after onLayerHidden has run.
                playControlView.dispatchKeyEventDelayed(new KeyEvent(KeyEvent.ACTION_UP, ((KeyCodeClickEvent) event).getKeyCode()));
            }

            // MENU opens play info (type 1) only for streams that are not topview, feed,
            // e-commerce or normal feed ads, and reports the popover.
            if (((KeyCodeClickEvent) event).getKeyCode() == KeyEvent.KEYCODE_MENU) {
                if (getVideoStateInquirer().isVideoPlayCompleted() || getVideoStateInquirer().isReleased()) {

                } else {
                    StreamBean streamBean = (StreamBean) getSerializableBean();

                    if (streamBean != null && !(streamBean.isTopview || streamBean.isFeedAd || streamBean.isEcommerceAd || streamBean.isNormalFeedAd)) {
                        VideoEventReporter.reportKeyAction("menu_click");
                        requestShow(1, streamBean);
                        ActionUtils.reportPopoverShow(streamBean, "pause_popover_show", "enter_type", "menu");
                    }
                }
            }
        }
    }

    /**
     * Shown means the view exists and is VISIBLE.
     */
    @Override
    public boolean isShowing() {
        return playControlView != null && playControlView.getVisibility() == View.VISIBLE;
    }

    /**
     * Built once per instance by an anonymous ArrayList subclass with an instance initializer, and
     * returned as-is by getSupportEvents.
     */
    private ArrayList<Integer> supportEvents = new ArrayList<Integer>() {
        {
            add(115);
            add(100);
            add(112);
            add(105);
            add(113);
            add(102);
            add(106);
            add(300);
            add(601);
            add(602);
            add(200);
            add(208);
            add(603);
            add(100401);
            add(10047);
            add(10045);
            add(10057);
            add(10056);
            add(10077);
            add(10078);
            add(10088);
            add(10098);
            add(10099);
            add(10104);
            add(10116);
            add(117);
            add(10131);
        }
    };

    @Override
    public ArrayList<Integer> getSupportEvents() {
        return supportEvents;
    }

    /**
     * The view is built up front only when slide image pre-render is off. Otherwise the data is
     * forwarded only if the view already exists.
     */
    public void setSlideListData(List<StreamBean> datas, int currentPlayIndex, boolean shouldUpdate, String tag) {
        if (!PluginSettings.inst().mSlideImagePreRender.enable()) {
            initLayer();
        }
        if (playControlView != null) {
            playControlView.setSlideListData(datas, currentPlayIndex, shouldUpdate, tag);
        }
    }

    /**
     * Builds the view on demand so the hot-topic data is never dropped.
     */
    public void setHotTopics(List<HotTopic> hotTopics) {
        if (playControlView == null) {
            initLayer();
        }
        if (playControlView != null) {
            playControlView.setHotTopicData(hotTopics);
        }
    }

    /**
     * Builds the view on demand, like setHotTopics, before forwarding the videos.
     */
    public void setHotTopicVideos(List<StreamBean> videos) {
        if (playControlView == null) {
            initLayer();
        }
        if (playControlView != null) {
            playControlView.setHotTopicVideoListData(videos);
        }
    }

    public PlayControlCallback getPlayControlView() {
        return playControlView;
    }

    @Override
    public LayerStateInquirer getLayerStateInquirer() {
        return layerStateInquirer;
    }

    /**
     * Returns UNKNOWN until the view exists.
     */
    public PlayControlShowType getShowType() {
        if (playControlView == null) {
            return PlayControlShowType.UNKNOWN;
        }
        return playControlView.getShowType();
    }

    /**
     * Hides the controls only when a gesture seek starts while they are visible. Other seek modes
     * and event types are ignored.
     */
    public void handleSeekStart(IVideoLayerEvent event) {
        if (event instanceof GestureSeekEvent &&
                (((GestureSeekEvent) event).getMode() == TouchModeSeekType.SEEK_START)) {
            if (isShowing()) {
                hideControls();
            }
        }
    }

    /**
     * The view must already exist; nothing here builds it.
     */
    public void requestControlFocus() {
        playControlView.requestFocus();
    }

    /**
     * A missing state inquirer counts as not fullscreen, which makes the show guards reject.
     */
    private boolean isFullScreen2() {
        VideoStateInquirer inquirer = getVideoStateInquirer();
        return (inquirer != null && inquirer.isFullScreen());
    }

    /**
     * Casts without checking the type, so callers must pass a KeyCodeClickEvent. handleKeyClick
     * tests instanceof before calling any of these helpers.
     */
    private boolean isConfirmKey(IVideoLayerEvent event) {
        return (((KeyCodeClickEvent) event).getKeyCode() == KeyEvent.KEYCODE_ENTER
                || (((KeyCodeClickEvent) event).getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER));
    }

    private boolean isHorizontalKey(IVideoLayerEvent event) {
        return (((KeyCodeClickEvent) event).getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT
                || ((KeyCodeClickEvent) event).getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT);
    }

    private boolean isVerticalKey(IVideoLayerEvent event) {
        return (((KeyCodeClickEvent) event).getKeyCode() == KeyEvent.KEYCODE_DPAD_UP
                || ((KeyCodeClickEvent) event).getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN);
    }

    /**
     * Does nothing until the view exists, and passes the current stream with the given position.
     */
    public void refreshPlayInfo(int position) {
        if (playControlView != null) {
            StreamBean streamBean = (StreamBean) getSerializableBean();
            playControlView.playStream(streamBean, position);
        }
    }

    /**
     * Both messages build the view first unless delayInit is on. Message 10 asks the requester for
     * words on the current stream and passes this layer along. Message 11 runs only when all three
     * top-layout settings are enabled.
     */
    @Override
    public void handleMsg(Message message) {
        switch (message.what) {
            case 10:
                if (!delayInit) {
                    initLayer();
                }
                searchWordRequester.requestWords((StreamBean) getSerializableBean(), this);
                break;
            case 11:
                if (!delayInit) {
                    initLayer();
                }
                if (PluginSettings.inst().mIsCurrentInTwoRowTopLayout.enable()
                        && FeatureFlags.flags.isTwoRowEnabled()
                        && PluginSettings.inst().mEnableRequestTopLayoutSearchWord.enable()) {
                    // Words found are forwarded to the SearchWordListener registered in
                    // ServiceLocator, if there is one. An empty result is ignored.
                    SearchWordRequester.Callback callback = new SearchWordRequester.Callback() {
                        @Override
                        public void onWordData(WordData wordData) {
                            SearchWordListener searchWordListener = ServiceLocator.get(SearchWordListener.class);
                            if (searchWordListener != null) {
                                searchWordListener.onWordData(wordData);
                            }
                        }

                        @Override
                        public void onEmpty() {

                        }
                    };
                    // The request id depends on the recommend-word setting: 60006 when it is on,
                    // 60005 otherwise.
                    if (PluginSettings.inst().mRecommendWordTypeAfterVideoPlay.enable()) {
                        searchWordRequester.request("60006", (StreamBean) getSerializableBean(),
                                callback);
                    } else {
                        searchWordRequester.request("60005", (StreamBean) getSerializableBean(),
                                callback);
                    }
                }
                break;
        }
    }

    /**
     * Stores the words and refreshes the view's search button so it matches the new data.
     */
    public void setSearchWordData(WordData wordData) {
        this.wordData = wordData;
        // 刷新搜索按钮状态
        if (playControlView != null) {
            playControlView.updateSearchButton();
        }
    }

    public WordData getSearchWordData() {
        return wordData;
    }

    /**
     * Delivered by MessageBus between events 112 and 115. Only type 2 events for collectable
     * streams count, and the id is matched against group_id as a string: group_id 42 matches id
     * "42", and the collect status becomes 1 or 0.
     */
    @Subscriber
    public void receiveActionStatusEvent(ActionStatusEvent event) {
        StreamBean streamBean = (StreamBean) getSerializableBean();
        if (null != event && null != streamBean && null != event.getId() && ActionUtils.isCollectable(streamBean)) {
            if (event.getType() == 2 && event.getId().equals("" + streamBean.group_id)) {
                ActionUtils.setCollectStatus(streamBean, event.getStatus() ? 1 : 0);
            }
        }
    }

    /**
     * The base unregistration runs first, then the view is unbound from the same host.
     */
    @Override
    public void onUnregister(ILayerHost layerHost) {
        super.onUnregister(layerHost);
        if (playControlView != null) {
            playControlView.onLayerUnbind(layerHost);
        }
    }

    /**
     * Looked up only once; later calls reuse the cached manager.
     */
    private PopViewManager getPopViewManager() {
        if (popViewManager == null) {
            popViewManager = ServiceLocator.get(PopViewManager.class);
        }
        return popViewManager;
    }

    /**
     * Tells PopViewManager where this layer ranks among competing pop views.
     */
    @Override
    public PopViewPriority getPriority() {
        return PopViewPriority.PLAY_CONTROL_LAYER;
    }

    /**
     * Asks PopViewManager to show this layer as soon as it is chosen.
     */
    @Override
    public PopViewStrategy getStrategy() {
        return PopViewStrategy.IMMEDIATELY;
    }

    /**
     * Any type other than -1 means a show request is still waiting on PopViewManager.
     */
    @Override
    public boolean isPendingShow() {
        return pendingShowType != -1;
    }

    /**
     * Dismissal from the manager hides the view and clears the pending type, so isPendingShow
     * turns false.
     */
    @Override
    public void onPopDismiss() {
        if (playControlView != null) {
            playControlView.hideControls2();
        }
        cancelPopRequest();
    }

    /**
     * Also called from both show guards when they reject, so a queued request never outlives a
     * failed show.
     */
    public void cancelPopRequest() {
        pendingShowType = -1;
        getPopViewManager().cancelPop(this);
    }
}
