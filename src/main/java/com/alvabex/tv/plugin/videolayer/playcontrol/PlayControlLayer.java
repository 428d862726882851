/*
 * Routes the player's integer-typed events and remote-key events into a lazily built
 * PlayControlView (a UnifiedPlayControlLayout) and decides when it is shown in full or in a light
 * form. handleVideoEvent is the entry point: key clicks and long presses go through handleKeyClick
 * and handleLongPress, which call requestShow or requestLightShow. Depending on a setting, those
 * either run showLayerNow or showLayerLight at once, or record pendingPopPosition and queue this
 * layer as a PopViewItem whose showPopView later replays the request. Events 112 and 115 toggle
 * messageBusRegistered, and both show paths return early while it is false. Messages 10 and 11 on
 * a WeakHandler fetch search words in the background.
 */
package com.alvabex.tv.plugin.videolayer.playcontrol;

import android.content.Context;
import android.os.Message;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.bytedance.sdk.account.induce.InduceResult;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.common.business.ad.topview.TopviewAdPresenter;
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType;
import com.alvabex.tv.plugin.common.business.videolayer.gesture.TouchModeSeekEvent;
import com.alvabex.tv.plugin.common.business.videolayer.gesture.TouchModeSeekType;
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlCommand;
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlShowType;
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlStateInquirer;
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlView;
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.repository.SearchSugRepository;
import com.alvabex.tv.plugin.common.business.videolayer.resolution.ResolutionUpgradeManager;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.library.common.model.HotTopic;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.library.common.model.resp.WordData;
import com.alvabex.tv.plugin.library.common.utility.PersonalRecommendManager;
import com.alvabex.tv.plugin.library.common.utility.SwitchState;
import com.alvabex.tv.plugin.library.common.utility.StreamTypeUtils;
import com.alvabex.tv.plugin.library.common.utility.PerformanceTimer;
import com.alvabex.tv.plugin.library.player.VideoPlayHelper;
import com.alvabex.tv.plugin.library.player.common.ResolutionPlayConfiger;
import com.alvabex.tv.plugin.library.player.resolution.ResolutionDowngradeController;
import com.alvabex.tv.plugin.library.player.resolution.ResolutionUtils;
import com.alvabex.tv.plugin.library.player.playback.EnergySavingTracker;
import com.alvabex.tv.plugin.library.player.playback.PlayProgressHelper;
import com.alvabex.tv.plugin.pop.protocol.PopViewItem;
import com.alvabex.tv.plugin.pop.protocol.PopViewManager;
import com.alvabex.tv.plugin.pop.protocol.PopViewPriority;
import com.alvabex.tv.plugin.pop.protocol.PopViewStrategy;
import com.alvabex.tv.plugin.service.action.ActionStatusEvent;
import com.alvabex.tv.plugin.service.action.ActionComponents;
import com.alvabex.tv.plugin.service.action.StreamActionService;
import com.alvabex.tv.plugin.service.ad.AdService;
import com.alvabex.tv.plugin.service.antiaddiction.AntiAddictionComponents;
import com.alvabex.tv.plugin.service.playback.FeedView;
import com.alvabex.tv.plugin.service.login.LoginService;
import com.alvabex.tv.plugin.utils.SharedPrefHelper;
import com.ss.android.messagebus.MessageBus;
import com.ss.android.messagebus.Subscribe;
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
import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.model.VideoRef;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlayControlLayer
        extends com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlLayer
        implements PopViewItem {

    /**
     * Read once when the class loads, so a later settings change is not seen. It is the delay
     * passed to sendEmptyMessageDelayed for message 10 on each event 112.
     */
    private static final int sugRequestDelay = PluginSettings.inst().mTimeSearchSugRequest.get();

    /**
     * Null until onCreateView builds it with a non-null context. Paths that test for null, call
     * initLayer and then dereference it rely on initLayer leaving this set.
     */
    private PlayControlView playControlView;
    /**
     * Created on the first event 112 and reused after that. Event 115 unsubscribes it but keeps
     * the instance, and handleMsg uses it for both messages.
     */
    private SearchSugRepository wordRepository;
    /**
     * Cleared on every event 112 that has a bean, so getRecommendWord returns null until
     * showSearchSuggest delivers a word for the new item.
     */
    private WordData recommendWord;
    /**
     * Looked up lazily by getPopViewManager; callers go through that method rather than read this
     * field directly.
     */
    private PopViewManager popViewManager;

    /**
     * Set only when onCreateView finds a key-click timing in flight. hideLayer detaches it but
     * does not null the field.
     */
    private ViewTreeObserver.OnDrawListener drawListener = null;

    /**
     * Handed out by getLayerStateInquirer and bound to this layer at construction.
     */
    private PlayControlStateInquirer layerInquirer =
            new PlayControlStateInquirer(this);

    private boolean pendingFlag = false;

    /**
     * When true, left and right clicks take the confirm-key branch in handleKeyClick (light show)
     * and skip the separate fast-forward branch.
     */
    private boolean changeProgressOnSecondaryKey =
            PluginSettings.inst().mChangeProgressOnSecondaryKeyCode.enable();
    /**
     * True only while handleLongPress runs requestShow. It makes showLayerNow send 10071 instead
     * of 10064 for topview or feed-ad beans.
     */
    private boolean longPressing;

    // 页面恢复后置为true，离开后置为false
    private boolean messageBusRegistered = false;

    /**
     * Set by event 10098 and cleared by 10099. Only handleLongPress checks it, so single clicks
     * still go through while it is set.
     */
    private boolean keyInputBlocked = false;

    /**
     * Carries messages 10 and 11, which it delivers to handleMsg.
     */
    private WeakHandler messageHandler = new WeakHandler(this);

    // play control layer懒加载
    private boolean delayLayerInit =
            PluginSettings.inst().mEnableDelayControlLayerInit.enable();

    /**
     * -1 means no pending request; canShow depends on that sentinel. Otherwise it holds the type,
     * 0 or 1, that showPopView passes to the show method.
     */
    private int pendingPopPosition = -1;
    /**
     * Chooses between showLayerLight (true) and showLayerNow (false) when the PopViewManager calls
     * showPopView.
     */
    private boolean preferCompactShow = false;

    /**
     * When true, every show request is queued through the PopViewManager instead of shown
     * directly. In that mode the ad brief-card check in requestShow is not applied.
     */
    private boolean usePopViewManager =
            PluginSettings.inst().mUsePopViewManager.enable();

    private final StreamActionService actionService;
    private final TopviewAdPresenter topViewController;

    /**
     * Resolves both services once at construction; the fields are final and used by the key and
     * event handlers without further lookups.
     */
    public PlayControlLayer() {
        actionService =
                PluginServiceLocator.obtainService(ActionComponents.class).getStreamActionService();

        topViewController =
                PluginServiceLocator.obtainService(AdService.class).getTopviewAd();
    }

    /**
     * The event types this layer reports through getSupportEvents. Types 113, 208, 603 and 10078
     * have no case in handleVideoEvent, so they reach only the superclass handler.
     */
    private ArrayList<Integer> supportEvents = new ArrayList<Integer>() {{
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
        add(10149);
        add(10156);
    }};

    /**
     * Builds the view only once and reuses it on later calls, and each call resets it to GONE. The
     * view is returned as the single child, filling the layer. If a key-click timing is running,
     * an OnDrawListener ends it on each draw until hideLayer removes the listener.
     */
    @Override
    public List<Pair<View, RelativeLayout.LayoutParams>> onCreateView(Context context, LayoutInflater inflater) {
        if (playControlView == null && context != null) {
            playControlView = new UnifiedPlayControlLayout(context);
            playControlView.setVideoLayer(this);
        }

        if (playControlView != null) {
            playControlView.setVisibility(View.GONE);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // Pairs with the PerformanceTimer.startKeyCodeClick calls in the key handlers, so the
        // timing ends on the first frame drawn after a key press.
        if (PerformanceTimer.isKeyCodeClickSent()) {
            drawListener = new ViewTreeObserver.OnDrawListener() {
                @Override
                public void onDraw() {
                    PerformanceTimer.endKeyCodeClick();
                }
            };
            ((ViewGroup) playControlView).getViewTreeObserver()
                    .addOnDrawListener(drawListener);
        }

        return Collections.singletonList(
                new Pair<View, RelativeLayout.LayoutParams>((View) playControlView, params));
    }

    /**
     * The z-order comes from the enum ordinal, so reordering IVideoLayerType changes the stacking.
     * The same value is the key passed to lockLayer at the end of showLayerNow.
     */
    @Override
    public int getZIndex() {
        return IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal();
    }

    /**
     * Detaches the draw listener, broadcasts four layer events in a fixed order and then calls
     * showControl on the view. It does nothing at all before the view exists.
     */
    private void hideLayer() {
        if (playControlView != null) {
            if (drawListener != null) {
                ((ViewGroup) playControlView).getViewTreeObserver()
                        .removeOnDrawListener(drawListener);
            }
            notifyEvent(new CommonLayerEvent(10065));
            notifyEvent(new CommonLayerEvent(10079));
            notifyEvent(new CommonLayerEvent(10081));
            notifyEvent(new CommonLayerEvent(10091));
            playControlView.showControl();
        }
    }

    /**
     * Reads the current bean once, then dispatches on the event type. Any exception from a case,
     * including a ClassCastException on the bean or event casts, is logged and swallowed. The
     * event is always passed on to the superclass afterwards, and that return value is the result.
     */
    @Override
    public boolean handleVideoEvent(IVideoLayerEvent event) {
        try {
            StreamBean bean = (StreamBean) getSerializableBean();
            switch (event.getType()) {
                // Resumes playback on the view first, then runs the hideLayer broadcast.
                case 100:
                    if (playControlView != null) {
                        playControlView.resumePlayback();
                    }
                    hideLayer();
                    break;
                case 102:
                    hideLayer();
                    break;
                // Disables search while the menu is showing; event 106 turns it back on.
                case 105:
                    if (playControlView != null) {
                        playControlView.setMenuShowing(true);
                        playControlView.setEnableSearch(false);
                    }
                    break;
                // Reverses event 105, creating the view first if needed.
                case 106:
                    if (playControlView == null) {
                        initLayer();
                    }
                    playControlView.setMenuShowing(false);
                    playControlView.setEnableSearch(true);
                    break;
                // Registers the @Subscribe handlers. Each pending message is removed before it is
                // resent, so repeated events restart the delay instead of queuing duplicates. For
                // example, with a 1000 ms delay and two events 300 ms apart, message 10 fires
                // once, 1300 ms after the first event.
                case 112:
                    messageBusRegistered = true;
                    MessageBus.register(this);
                    if (wordRepository == null) {
                        wordRepository = new SearchSugRepository();
                    }
                    if (bean != null) {
                        recommendWord = null;
                        messageHandler.removeMessages(10);
                        messageHandler.sendEmptyMessageDelayed(10, sugRequestDelay);
                        messageHandler.removeMessages(11);
                        messageHandler
                                .sendEmptyMessageDelayed(11,
                                        PluginSettings.inst().mRequestRecommendSearchWordDelayTime.get());
                    }
                    break;
                // Reverses event 112. Only message 10 is removed here, so a message 11 already
                // queued still reaches handleMsg.
                case 115:
                    messageBusRegistered = false;
                    MessageBus.unregister(this);
                    if (wordRepository != null) {
                        messageHandler.removeMessages(10);
                        wordRepository.unsubscribeAll();
                    }
                    hideLayer();
                    break;
                case 117:
                    if (playControlView != null && playControlView instanceof UnifiedPlayControlLayout) {
                        ((UnifiedPlayControlLayout) playControlView).refreshClarityItem();
                    }
                    break;
                // Keeps the menu position in step with playback progress; events that are not
                // ProgressChangeEvent are ignored.
                case 200:
                    if (playControlView != null && event instanceof ProgressChangeEvent) {
                        playControlView.setMenuPosition(((ProgressChangeEvent) event).getPosition());
                    }
                    break;
                // The cast assumes type 300 always carries a FullScreenChangeEvent; a mismatch
                // lands in the outer catch. Leaving full screen runs hideLayer unless the bean
                // plays in an immersive page.
                case 300:
                    boolean isFullScreen = ((FullScreenChangeEvent) event).isFullScreen();
                    if (!isFullScreen && (bean == null || !bean.isImmersivePagePlay())) {
                        hideLayer();
                    }
                    break;
                // With hot info, commands 1011 and 1012 carry the bean. Command 1007 is always
                // sent before the key is handled.
                case 601:
                    if (bean != null && bean.getHot_info() != null) {
                        execCommand(new PlayControlCommand(1011, bean));
                        execCommand(new PlayControlCommand(1012, bean));
                    }
                    execCommand(new PlayControlCommand(1007));

                    handleKeyClick(event);
                    break;
                // Same command sequence as 601 but without the bean attached, followed by
                // long-press handling.
                case 602:
                    if (bean != null && bean.getHot_info() != null) {
                        execCommand(new PlayControlCommand(1011));
                        execCommand(new PlayControlCommand(1012));
                    }
                    execCommand(new PlayControlCommand(1007));

                    handleLongPress(event);
                    break;
                // Non-Boolean params leave the topic block flag unchanged.
                case 10045:
                    if (playControlView == null) {
                        initLayer();
                        playControlView.setInfo(bean);
                    }

                    if (playControlView != null && event.getParams() instanceof Boolean) {
                        playControlView.setBlockShowTopic((boolean) event.getParams());
                    }
                    break;
                // Shows the full panel with type 1, like the MENU key path, but without that
                // path's ad-bean checks and trigger action.
                case 10047:
                    if (bean != null) {
                        requestShow(1, bean);
                        actionService.sendStreamText(bean, "pause_popover_show",
                                "enter_type", "menu");
                    }
                    break;
                // setInfo runs only when the view holds a different bean instance (a reference
                // comparison), then applies the Boolean params to play-next.
                case 10056:
                    if (playControlView == null) {
                        initLayer();
                    }
                    if (playControlView.getCurStreamBean() != bean) {
                        playControlView.setInfo(bean);
                    }

                    if (playControlView != null && event.getParams() instanceof Boolean) {
                        playControlView.setEnablePlayNext((boolean) event.getParams());
                    }
                    break;
                // Non-Boolean params leave the long-press flag unchanged.
                case 10057:
                    if (playControlView == null) {
                        initLayer();
                        playControlView.setInfo(bean);
                    }

                    if (playControlView != null && event.getParams() instanceof Boolean) {
                        playControlView.setLongPressEnabled((boolean) event.getParams());
                    }
                    break;
                case 10077:
                    if (playControlView != null) {
                        playControlView.clearCache();
                    }
                    break;
                case 10088:
                case 10131:
                    hideLayer();
                    break;
                case 100401:
                    handleSeekStart(event);
                    break;
                // Together with 10098 this toggles keyInputBlocked, which only long presses check.
                case 10099:
                    keyInputBlocked = false;
                    break;
                case 10098:
                    keyInputBlocked = true;
                    break;
                // Switches playback to 4K; see set4kResolution.
                case 10104:
                    set4kResolution();
                    break;
                case 10116:
                    if (bean != null) {
                        requestShow(0, bean);
                    }
                    break;
                // Opens the menu only when the panel is already visible.
                case 10149:
                    if (isShowing() && playControlView instanceof UnifiedPlayControlLayout) {
                        ((UnifiedPlayControlLayout) playControlView).showMenu();
                    }
                    break;
                case 10156:
                    if (playControlView instanceof UnifiedPlayControlLayout) {
                        ((UnifiedPlayControlLayout) playControlView).updateMaxProgress();
                    }
                    break;
            }
        } catch (Exception e) {
            Logger.e("PlaycontrolLayer", Log.getStackTraceString(e));
        }
        return super.handleVideoEvent(event);
    }

    /**
     * Announces the 4K choice with event 10013, sets the helper's short and landscape resolutions,
     * persists the choice when inheritance is enabled, and executes the change command. It then
     * stops automatic downgrade checks for the current stream type and installs a 4K play configer
     * on the media view.
     */
    private void set4kResolution() {
        notifyEvent(new CommonLayerEvent(10013,
                Resolution.FourK.toString(VideoRef.TYPE_VIDEO)));

        VideoPlayHelper.instance.setShortVideoResolution(Resolution.FourK);
        VideoPlayHelper.instance.setLandResolution(Resolution.FourK);

        // The shared-preference write and the energy-saving switch time both run on a background
        // thread via ThreadPlus, so they may land after the command below.
        if (PluginSettings.inst().mResolutionInherit.enable()) {
            ThreadPlus.submitRunnable(new Runnable() {
                @Override
                public void run() {
                    SharedPrefHelper.getInstance().putInt(
                            "player_config",
                            "land_video_global_resolution_v2",
                            ResolutionUtils.resolutionToCode(Resolution.FourK));
                    EnergySavingTracker.instance.setSwitchTime(2);
                }
            });
        }

        execCommand(new ResolutionChangeCommand("4k", true));

        StreamBean bean = PlayProgressHelper.instance.getStreamBean(getPlayEntity());
        // Short and small videos stop the default downgrade controller's checks and mark a user
        // change for the upgrade manager. Beans with videoType 2 stop the long-video controller's
        // checks, and other stream types touch neither.
        if (bean != null) {
            if (StreamTypeUtils.isVideo(bean) || StreamTypeUtils.isSmallVideo(bean)) {
                ResolutionDowngradeController
                        .getInstance().cancelChecks();
                ResolutionUpgradeManager.getInstance().markUserChanged();
            } else if (bean.businessModel.videoType == 2) {
                ResolutionDowngradeController
                        .getLongVideoInstance().cancelChecks();
            }
        }

        // The configer is set on the context's media view, so plays started there later begin at
        // 4K too.
        VideoContext videoContext = VideoContext.findVideoContext(getContext());
        videoContext.getSimpleMediaView().setVideoPlayConfiger(
                new ResolutionPlayConfiger(Resolution.FourK));
    }

    /**
     * Called back by the PopViewManager to replay the queued request. It uses the bean current at
     * this moment, which can differ from the one passed to requestShow.
     */
    @Override
    public void showPopView() {
        StreamBean bean = (StreamBean) getSerializableBean();
        if (preferCompactShow) {
            showLayerLight(pendingPopPosition, bean);
        } else {
            showLayerNow(pendingPopPosition, bean);
        }
    }

    /**
     * Type 0 or 1 flows unchanged into showLayerNow. With the manager, it records the type and
     * queues this item. Without it, a bean whose feed ad brief card is not hidden is never shown;
     * for example, getHideBriefCard() returning false makes it return early.
     */
    private void requestShow(int type, StreamBean bean) {
        if (usePopViewManager) {
            pendingPopPosition = type;
            preferCompactShow = false;
            getPopViewManager().add(this);
        } else {
            if (bean != null && bean.feedAdInfoBean != null
                    && !bean.feedAdInfoBean.getHideBriefCard()) {
                return;
            }
            showLayerNow(type, bean);
        }
    }

    /**
     * When not full screen and not immersive, when a blocking layer is showing, or while
     * unregistered, it calls showControl and releases the manager slot. Otherwise it fills the
     * view and broadcasts a fixed event sequence, with 10041 sent twice and 10090 only while
     * paused. The anti-addiction lock runs only when that first check passes.
     */
    private void showLayerNow(int type, StreamBean bean) {
        PlayControlReporter.recordEnterTime();

        // Runs before the check so the view exists for showControl in the rejected branch.
        initLayer();

        // 非全屏、被其他浮层遮挡或页面未恢复时，不显示
        if ((!isFullScreenPlaying() && !bean.isImmersivePagePlay())
                || isBlockingLayerShowing() || !messageBusRegistered) {
            if (playControlView != null) {
                playControlView.showControl();
            }
            if (usePopViewManager) {
                clearPendingShow();
            }
            return;
        }

        if (playControlView != null) {
            LoginService loginService =
                    PluginServiceLocator.obtainService(LoginService.class);
            InduceResult induceResult = loginService.getInduceResult();
            // A login induce result whose enter_from is "hd_guide" completes the login here;
            // showLayerLight has the same check.
            if (induceResult != null && "hd_guide".equals(getEnterFrom(induceResult))) {
                loginService.onLoginSuccess();
            }
            playControlView.setInfo(bean);

            execCommand(new PlayControlCommand(1016));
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

            // Type 1 reports "play" and calls release on the view. Type 0 resets it, sending 10064
            // or 10071 first for topview or feed-ad beans. Any other type gets only the common
            // events above.
            switch (type) {
                case 1:
                    PlayControlReporter.reportControlPanelShow("play");
                    playControlView.release();
                    break;
                case 0:
                    if (bean.isTopview || bean.isFeedAd) {
                        if (!longPressing) {
                            notifyEvent(new CommonLayerEvent(10064));
                        } else {
                            notifyEvent(new CommonLayerEvent(10071));
                        }
                    }
                    playControlView.resetState();
                    notifyEvent(new CommonLayerEvent(10030));
                    break;
            }
        }
        PluginServiceLocator.obtainService(AntiAddictionComponents.class)
                .getController()
                .lockLayer(getZIndex());
    }

    /**
     * Never returns null: a null result or missing extra info gives an empty string.
     */
    public String getEnterFrom(InduceResult result) {
        if (result != null && result.extraInfo != null) {
            return result.extraInfo.optString("enter_from", "");
        }
        return "";
    }

    /**
     * 是否正在显示视频遮盖物，避免重合
     */
    private boolean isBlockingLayerShowing() {
        // Checks each of the four layers with its own one-element array and is true if any one of
        // them is showing.
        return isLayerShowing(new int[]{
                IVideoLayerType.LAYER_TYPE_LOGIN_STICKER.ordinal()})
                || isLayerShowing(new int[]{
                IVideoLayerType.LAYER_TYPE_HOT_TOPIC_EMPTY.ordinal()})
                || isLayerShowing(new int[]{
                IVideoLayerType.LAYER_TYPE_CHECKOUT_COUNTER.ordinal()})
                || isLayerShowing(new int[]{
                IVideoLayerType.LAYER_TYPE_LONG_VIDEO_PURCHASE.ordinal()});
    }

    /**
     * Mirrors requestShow but marks the request compact. Neither branch applies the ad brief-card
     * check.
     */
    private void requestLightShow(int popPosition, StreamBean streamBean) {
        if (usePopViewManager) {
            pendingPopPosition = popPosition;
            preferCompactShow = true;
            getPopViewManager().add(this);
        } else {
            showLayerLight(popPosition, streamBean);
        }
    }

    /* 轻量显示控制面板 */
    private void showLayerLight(int type, StreamBean streamBean) {
        // Unlike showLayerNow, it also rejects beans marked isEmptyHotData. It does not check the
        // login sticker or checkout counter, does not call showControl on rejection and never
        // takes the anti-addiction lock. Only type 0 sends events, calls handleBackPressed and
        // reports; other types just set the bean.
        PlayControlReporter.recordEnterTime();

        initLayer();

        if ((!isFullScreenPlaying() && !streamBean.isImmersivePagePlay())
                || isLayerShowing(new int[]{
                IVideoLayerType.LAYER_TYPE_HOT_TOPIC_EMPTY.ordinal()})
                || streamBean.businessModel.isEmptyHotData
                || !messageBusRegistered
                || isLayerShowing(new int[]{
                       IVideoLayerType.LAYER_TYPE_LONG_VIDEO_PURCHASE.ordinal()
                })) {
            if (usePopViewManager) {
                clearPendingShow();
            }
            return;
        }

        if (playControlView != null) {
            LoginService loginService =
                    PluginServiceLocator.obtainService(LoginService.class);
            InduceResult induceResult = loginService.getInduceResult();
            if (induceResult != null && "hd_guide".equals(getEnterFrom(induceResult))) {
                loginService.onLoginSuccess();
            }

            playControlView.setInfo(streamBean);

            if (type == 0) {
                notifyEvent(new CommonLayerEvent(10125));
                notifyEvent(new CommonLayerEvent(10030));
                notifyEvent(new CommonLayerEvent(10041));
                notifyEvent(new CommonLayerEvent(10034));
                notifyEvent(new CommonLayerEvent(10004));
                playControlView.handleBackPressed();
                PlayControlReporter.reportControlPanelShow("play");
            }
        }
    }


    /**
     * Acts only on left or right long presses while no starting or follow layer is showing, input
     * is not blocked, and playback is neither completed nor released. It locks the view, shows the
     * full panel, refreshes it and forwards the original event to the view.
     */
    private void handleLongPress(IVideoLayerEvent event) {
        if (isLayerShowing(new int[]{IVideoLayerType.LAYER_TYPE_VIDEO_STARTING.ordinal()}) ||
                isLayerShowing(new int[]{IVideoLayerType.LAYER_TYPE_FOLLOW.ordinal()}) ||
                keyInputBlocked) {
            return;
        }
        if (!(event instanceof KeyCodeLongPressEvent)) {
            return;
        }

        KeyCodeLongPressEvent longPressEvent = (KeyCodeLongPressEvent) event;

        if (longPressEvent.getKeyCode() != KeyEvent.KEYCODE_DPAD_RIGHT && longPressEvent.getKeyCode() != KeyEvent.KEYCODE_DPAD_LEFT) {
            return;
        }

        if (getVideoStateInquirer().isVideoPlayCompleted() ||
                getVideoStateInquirer().isReleased()) {
            return;
        }

        PerformanceTimer.startKeyCodeClick();

        StreamBean bean = (StreamBean) getSerializableBean();
        if (bean != null) {
            if (longPressEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                PlayControlReporter.setTriggerAction("right_hold");
            } else {
                PlayControlReporter.setTriggerAction("left_hold");
            }
            // Reset right after requestShow returns. If the manager runs showPopView later rather
            // than inside add, the flag is already false by then.
            longPressing = true;

            initLayer();
            playControlView.setLocked(true);

            PlayControlReporter.reportControlPanelShow("play");
            requestShow(0, bean);
            playControlView.refreshUi();

            playControlView.handleLongPressEvent(longPressEvent);

            longPressing = false;
        }
    }

    /**
     * Events that are not KeyCodeClickEvent are ignored. The four blocks are independent ifs, so
     * the setting decides the route. With changeProgressOnSecondaryKey true, DPAD_RIGHT takes the
     * first block and skips the fast-forward block; with it false, DPAD_RIGHT skips the first
     * block and is handled by the fast-forward block.
     */
    private void handleKeyClick(IVideoLayerEvent event) {
        if (event instanceof KeyCodeClickEvent) {
            // Only confirm and D-pad keys start the click timing; MENU does not.
            if (isConfirmKey(event) || isVerticalKey(event) || isHorizontalKey(event)) {
                PerformanceTimer.startKeyCodeClick();
            }

            if (isConfirmKey(event) || (changeProgressOnSecondaryKey && isHorizontalKey(event))) {
                if (getVideoStateInquirer().isVideoPlayCompleted() ||
                        getVideoStateInquirer().isReleased()) {
                    return;
                }

                StreamBean bean = (StreamBean) getSerializableBean();
                initLayer();
                playControlView.setLastTimeKeyCode(event);

                if (bean != null) {
                    // TopView 时禁止Key事件
                    if (topViewController.getShown()) {
                        return;
                    }

                    // Horizontal keys ask for the light panel with type 0. ENTER and DPAD_CENTER
                    // ask for the full panel and report "pause".
                    if (isHorizontalKey(event)) {
                        if (((KeyCodeClickEvent) event).getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                            PlayControlReporter.setTriggerAction("right_click");
                        } else {
                            PlayControlReporter.setTriggerAction("left_click");
                        }
                        requestLightShow(0, bean);
                    } else {
                        PlayControlReporter.setTriggerAction("ok_click");
                        PlayControlReporter.reportControlPanelShow("pause");
                        requestShow(0, bean);
                    }
                }

                // Runs even when the bean is null, but not after the topview early return above.
                if (isHorizontalKey(event)) {
                    playControlView.refreshUi();
                }
            }

            // With delayLayerInit on, the view is created only for long-video episode switching,
            // so the visibility check below must allow a null view.
            if (isVerticalKey(event)) {
                if (getVideoStateInquirer().isVideoPlayCompleted() ||
                        getVideoStateInquirer().isReleased()) {
                    return;
                }

                StreamBean bean = (StreamBean) getSerializableBean();

                if (!delayLayerInit) {
                    initLayer();
                }

                // 切换剧集
                if (StreamTypeUtils.isLongVideo(bean) && bean != null
                        && !bean.isImmersivePagePlay()) {
                    if (delayLayerInit) {
                        initLayer();
                    }
                    // Passes the raw up or down key code as the second argument, whereas
                    // setSelectedIndex passes an index.
                    playControlView.playStream(bean, ((KeyCodeClickEvent) event).getKeyCode());
                }

                if (playControlView != null
                        && playControlView.getVisibility() == View.VISIBLE) {
                    hideLayer();
                }
            }

            /* 快进快退 */
            if (isHorizontalKey(event)) {
                // Runs only when the secondary-key setting is off, since otherwise the first block
                // already handled left and right.
                if (!changeProgressOnSecondaryKey) {
                    StreamBean bean = (StreamBean) getSerializableBean();
                    initLayer();
                    playControlView.setLastTimeKeyCode(event);

                    if (bean != null) {
                        if (((KeyCodeClickEvent) event).getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                            PlayControlReporter.setTriggerAction("right_click");
                        } else {
                            PlayControlReporter.setTriggerAction("left_click");
                        }
                        // Locks the view before the show request, matching the long-press path.
                        playControlView.setLocked(true);

                        if (((KeyCodeClickEvent) event).getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT
                                || ((KeyCodeClickEvent) event).getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                            requestLightShow(0, bean);
                        } else {
                            PlayControlReporter.reportControlPanelShow("play");
                            requestShow(0, bean);
                        }
                    }
                    playControlView.refreshUi();
                    // The view receives a synthesized ACTION_UP KeyEvent with the clicked key code
                    // and no matching down event.
                    playControlView.handleKeyEvent(
                            new KeyEvent(KeyEvent.ACTION_UP, ((KeyCodeClickEvent) event).getKeyCode()));
                }
            }

            // Ad beans (topview, feed, e-commerce, normal feed) never get the menu panel here.
            if (((KeyCodeClickEvent) event).getKeyCode() == KeyEvent.KEYCODE_MENU &&
                    !getVideoStateInquirer().isVideoPlayCompleted() &&
                    !getVideoStateInquirer().isReleased()) {
                // Shows the full panel with type 1, as event 10047 does, but records "menu_click"
                // first.
                StreamBean bean = (StreamBean) getSerializableBean();
                if (bean != null && !bean.isTopview && !bean.isFeedAd && !bean.isEcommerceAd
                        && !bean.isNormalFeedAd) {
                    PlayControlReporter.setTriggerAction("menu_click");
                    requestShow(1, bean);
                    actionService.sendStreamText(bean, "pause_popover_show",
                            "enter_type", "menu");
                }
            }
        }
    }

    /**
     * INVISIBLE counts as not showing, the same as GONE. Event 10149 and handleSeekStart use this.
     */
    @Override
    public boolean isShowing() {
        return playControlView != null && playControlView.getVisibility() == View.VISIBLE;
    }

    @Override
    public ArrayList<Integer> getSupportEvents() {
        return supportEvents;
    }

    /**
     * With slide pre-rendering enabled it does not create the view, and the list is not kept when
     * no view exists yet.
     */
    @Override
    public void showVideoList(List<StreamBean> list, int videoIndex, boolean autoPlay,
                              String from) {
        if (!PluginSettings.inst().mSlideImagePreRender.enable()) {
            initLayer();
        }

        if (playControlView != null) {
            playControlView.setVideoListData(list, videoIndex, autoPlay, from);
        }
    }

    /**
     * Creates the view on demand so the topics reach it even before the first show.
     */
    @Override
    public void setHotTopics(List<HotTopic> topics) {
        if (playControlView == null) {
            initLayer();
        }

        if (playControlView != null) {
            playControlView.setHotTopicData(topics);
        }
    }

    @Override
    public void setRecommendList(List<StreamBean> list) {
        if (playControlView == null) {
            initLayer();
        }

        if (playControlView != null) {
            playControlView.setHotTopicVideoListData(list);
        }
    }

    /**
     * Forwards paging data as given; the view interprets hasMore and loadSuccess.
     */
    @Override
    public void updateVideoList(List<StreamBean> list,
                                boolean hasMore, boolean loadSuccess) {
        if (playControlView == null) {
            initLayer();
        }

        if (playControlView != null) {
            playControlView.setRecommendData(list, hasMore, loadSuccess);
        }
    }

    @Override
    public PlayControlView getPlayControlView() {
        return playControlView;
    }

    @Override
    public void hideMenu() {
        if (playControlView != null) {
            playControlView.hideMenu();
        }
    }

    @Override
    public LayerStateInquirer getLayerStateInquirer() {
        return layerInquirer;
    }

    /**
     * UNKNOWN until a view exists; after that the view decides.
     */
    @Override
    public PlayControlShowType getShowType() {
        if (playControlView == null) {
            return PlayControlShowType.UNKNOWN;
        }
        return playControlView.getControlShowType();
    }


    /**
     * Runs hideLayer only for a touch seek start while the panel is visible.
     */
    public void handleSeekStart(IVideoLayerEvent event) {
        if (event instanceof TouchModeSeekEvent
                && ((TouchModeSeekEvent) event).getSeekType() == TouchModeSeekType.SEEK_START
                && isShowing()) {
            hideLayer();
        }
    }

    /**
     * Has no null check, so it needs the view to be created first.
     */
    public void requestFocus() {
        playControlView.requestFocus();
    }

    /**
     * A missing inquirer counts as not full screen, which sends both show paths to their rejection
     * branch unless the bean is immersive.
     */
    private boolean isFullScreenPlaying() {
        VideoStateInquirer videoStateInquirer = getVideoStateInquirer();
        return videoStateInquirer != null && videoStateInquirer.isFullScreen();
    }

    /**
     * Callers must pass a KeyCodeClickEvent; the cast throws otherwise.
     */
    private boolean isConfirmKey(IVideoLayerEvent event) {
        KeyCodeClickEvent clickEvent = (KeyCodeClickEvent) event;
        return clickEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER
                || clickEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER;
    }

    /**
     * True for D-pad right and left.
     */
    private boolean isHorizontalKey(IVideoLayerEvent event) {
        KeyCodeClickEvent clickEvent = (KeyCodeClickEvent) event;
        return clickEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT
                || clickEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT;
    }

    /**
     * True for D-pad up and down.
     */
    private boolean isVerticalKey(IVideoLayerEvent event) {
        KeyCodeClickEvent clickEvent = (KeyCodeClickEvent) event;
        return clickEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP
                || clickEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN;
    }

    /**
     * Reuses the current bean and passes the index to playStream; it does nothing before the view
     * exists.
     */
    @Override
    public void setSelectedIndex(int index) {
        if (playControlView != null) {
            StreamBean bean = (StreamBean) getSerializableBean();
            playControlView.playStream(bean, index);
        }
    }


    /**
     * Returns null before the view exists rather than an empty list.
     */
    @Override
    public List<StreamBean> getStreamList() {
        if (playControlView != null) {
            return playControlView.getLongStreamList();
        }
        return null;
    }

    /**
     * Message 10 asks for a play-control suggestion and passes the repository a weak reference, so
     * a pending request does not keep the layer alive. Message 11 asks for a top-layout word only
     * when three switches are all on, and hands the result to FeedView's header if that service is
     * present.
     */
    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case 10:
                if (!delayLayerInit) {
                    initLayer();
                }

                wordRepository.requestPlayControlSuggest((StreamBean) getSerializableBean(),
                        new WeakReference<com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlLayer>(this));
                break;
            case 11:
                if (!delayLayerInit) {
                    initLayer();
                }

                if (SwitchState.INSTANCE.isEnabled()
                        && PersonalRecommendManager.INSTANCE.isPersonalRecommend()
                        && PluginSettings.inst().mEnableRequestTopLayoutSearchWord.enable()) {
                    SearchSugRepository.SearchSugCallback searchSugCallback =
                            new SearchSugRepository.SearchSugCallback() {
                                @Override
                                public void onSuggestResult(WordData wordData) {
                                    FeedView feedView = PluginServiceLocator
                                            .obtainService(FeedView.class);
                                    if (feedView != null) {
                                        feedView.setHeaderWordData(wordData);
                                    }
                                }

                                // Failure is ignored, so the header keeps whatever word it had.
                                @Override
                                public void onFailed() {

                                }
                            };
                    // The setting chooses between request codes "60006" and "60005"; everything
                    // else about the request is identical.
                    if (PluginSettings.inst().mRecommendWordTypeAfterVideoPlay.enable()) {
                        wordRepository.requestTopLayoutData("60006",
                                (StreamBean) getSerializableBean(), searchSugCallback);
                    } else {
                        wordRepository.requestTopLayoutData("60005",
                                (StreamBean) getSerializableBean(), searchSugCallback);
                    }
                }
                break;
        }
    }

    /**
     * Stores the word for getRecommendWord even before the view exists, and calls pausePlayback on
     * the view only when it does.
     */
    @Override
    public void showSearchSuggest(WordData wordData) {
        recommendWord = wordData;
        if (playControlView != null) {
            playControlView.pausePlayback();
        }
    }

    public WordData getRecommendWord() {
        return recommendWord;
    }

    /**
     * Delivered only while registered, between events 112 and 115. Only long-video beans react,
     * and only to type 2 events whose id equals the bean's group_id as a string. For example,
     * group_id 42, id "42" and status true call setStreamState(bean, 1).
     */
    @Subscribe
    public void receiveActionStatusEvent(ActionStatusEvent event) {
        StreamBean bean = (StreamBean) getSerializableBean();
        if (event != null && bean != null && event.getId() != null) {
            if (StreamTypeUtils.isLongVideo(bean)) {
                if (event.getType() == 2
                        && event.getId().equals("" + bean.group_id)) {
                    PluginServiceLocator.obtainService(ActionComponents.class)
                            .getStreamActionService()
                            .setStreamState(bean, event.getStatus() ? 1 : 0);
                }
            }
        }
    }

    /**
     * The superclass unregisters first, then the host is handed to the view.
     */
    @Override
    public void onUnregister(ILayerHost layerHost) {
        super.onUnregister(layerHost);
        if (playControlView != null) {
            playControlView.attachLayerHost(layerHost);
        }
    }

    private PopViewManager getPopViewManager() {
        if (popViewManager == null) {
            popViewManager = PluginServiceLocator.obtainService(PopViewManager.class);
        }
        return popViewManager;
    }

    /**
     * Gives the manager this layer's fixed priority for ordering pop views.
     */
    @Override
    public PopViewPriority getPriority() {
        return PopViewPriority.PLAY_CONTROL_LAYER;
    }

    @Override
    public PopViewStrategy getStrategy() {
        return PopViewStrategy.IMMEDIATELY;
    }

    /**
     * True only while a request is pending, that is until clearPendingShow resets the position to
     * -1.
     */
    @Override
    public boolean canShow() {
        return pendingPopPosition != -1;
    }

    /**
     * Calls showControl on the view, then releases the pending request through clearPendingShow.
     */
    @Override
    public void dismissPopView() {
        if (playControlView != null) {
            playControlView.showControl();
        }
        clearPendingShow();
    }

    /**
     * Resets the pending position so canShow turns false, then calls the manager's show with this
     * item. Both show paths call it when they reject a queued request.
     */
    public void clearPendingShow() {
        pendingPopPosition = -1;
        getPopViewManager().show(this);
    }
}
