/*
 * Hosts the purchase view built by LongVideoService over the player and keeps it in step with
 * player events. handleVideoEvent covers completion, stream start, release, focus, VIP,
 * full-screen and key events, and uses hasCompleted with the stream read from the play entity's
 * bundle to choose what the view does. Outside callers can also push play info, stream beans and
 * VIP changes into the view. Most entry points call initLayer first, so the view exists before it
 * is used. ViewStateInquirer and isShowing report the view's state through isPlaying and isLive.
 */
package com.alvabex.tv.plugin.longvideo.layer;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.common.business.longvideo.check.LongVideoPlayerView;
import com.alvabex.tv.plugin.common.business.longvideo.check.LongVideoViewCallback;
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.library.common.model.TipListBean;
import com.alvabex.tv.plugin.service.longvideo.LongVideoService;
import com.alvabex.tv.plugin.service.login.LoginService;
import com.ss.android.videoshop.api.LayerStateInquirer;
import com.ss.android.videoshop.api.VideoStateInquirer;
import com.ss.android.videoshop.context.VideoContext;
import com.ss.android.videoshop.entity.PlayEntity;
import com.ss.android.videoshop.event.CommonLayerEvent;
import com.ss.android.videoshop.event.FullScreenChangeEvent;
import com.ss.android.videoshop.event.IVideoLayerEvent;
import com.ss.android.videoshop.event.KeyCodeDownEvent;
import com.ss.android.videoshop.event.KeyCodeUpEvent;
import com.ss.android.videoshop.layer.stub.BaseVideoLateInitLayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class PurchaseLayer extends BaseVideoLateInitLayer implements LongVideoViewCallback {
    private boolean hasStarted = false;
    /**
     * Set by completion events 102 and 100115 and cleared by 100, 202 and 10012; it lets event
     * 10008 treat the video as completed even when the state inquirer does not.
     */
    private boolean hasCompleted = false;
    /**
     * Stays null if the service returns a view that is not a LongVideoPlayerView, and every use
     * checks for that.
     */
    private LongVideoPlayerView purchaseView;
    private final ViewStateInquirer stateInquirer = new ViewStateInquirer(this);

    /**
     * The event types delivered to this layer; only some of them have a case in handleVideoEvent,
     * and all are passed to the base class afterwards.
     */
    private final ArrayList<Integer> supportEvents = new ArrayList<Integer>() {
        {
            add(10001);
            add(10008);
            add(10012);
            add(300);
            add(202);
            add(100);
            add(112);
            add(603);
            add(604);
            add(106);
            add(115);
            add(102);
            add(10034);
            add(10036);
            add(200);
            add(10067);
            add(10086);
            add(100115);
        }
    };

    @Override
    public List<Pair<View, RelativeLayout.LayoutParams>> onCreateView(Context context, LayoutInflater inflater) {
        LongVideoService service = PluginServiceLocator.obtainService(LongVideoService.class);
        // The created view is always added at full size, but it is kept for later calls only when
        // it is a LongVideoPlayerView.
        View view = service.createView(context);
        if (view instanceof LongVideoPlayerView) {
            this.purchaseView = (LongVideoPlayerView) (view);
        }
        return Collections.singletonList(new Pair<>(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)));
    }

    @Override
    public int getZIndex() {
        return IVideoLayerType.LAYER_TYPE_LONG_VIDEO_PURCHASE.ordinal();
    }

    @Override
    public ArrayList<Integer> getSupportEvents() {
        return supportEvents;
    }

    @Override
    public boolean handleVideoEvent(IVideoLayerEvent event) {
        // Initializing here means the first event of any type builds the view before the switch
        // uses purchaseView.
        initLayer();
        switch (event.getType()) {
            case 102:
            case 100115:
                // Completion is recorded before canShowPurchase runs, so it is kept even when the
                // purchase view is not shown.
                hasCompleted = true;
                if (purchaseView != null && canShowPurchase()) {
                    // Loading is shown in full-screen form when the player is full screen or in
                    // immersive play, else in small form; then the "video_over" global view is
                    // hidden and 10098 is sent.
                    purchaseView.setLoading(isFullScreenOrImmersive());
                    PluginServiceLocator.obtainService(LoginService.class).getGlobalViewManager().hideView("video_over");
                    notifyEvent(new CommonLayerEvent(10098));
                }
                break;
            case 100:
            case 202:
                hasCompleted = false;
                // Starting a new stream drops any work still pending on the layer's handler before
                // the view is reset.
                handler.removeCallbacksAndMessages(null);
                if (purchaseView != null) {
                    if (!isFullScreenOrImmersive()) {
                        StreamBean stream = getStreamBean();
                        if (stream != null && !stream.isImmersivePagePlay()) {
                            // The view is reset only in small-window, non-immersive play with a
                            // stream, outside a custom channel, and when the incentive-ad bottom
                            // hint layer is not showing.
                            if (!isCustomChannel() && !isLayerShowing(IVideoLayerType.LAYER_TYPE_INCENTIVE_AD_BOTTOM_HINT.ordinal())) {
                                purchaseView.onReset();
                            }
                        }
                    }
                    // A stream that is immersive, in a long stream and disabled for playback keeps
                    // its current view state instead of being rebound.
                    if (!isLongStreamDisabled()) {
                        purchaseView.onStreamChanged(isFullScreenOrImmersive(), getStreamBean());
                    }
                    // onHide followed by onShow restarts the view's display for the new stream
                    // before 10099 is sent.
                    purchaseView.onHide();
                    purchaseView.onShow();
                    notifyEvent(new CommonLayerEvent(10099));
                }
                break;
            case 115:
                // Type 115 clears hasStarted and has no break, so it then runs the same steps as
                // 106.
                hasStarted = false;
            case 106:
                handler.removeCallbacksAndMessages(null);
                if (purchaseView != null) {
                    purchaseView.onShow();
                    // onRelease is skipped only for an immersive stream that is disabled for
                    // playback and not in a long stream.
                    if (!isDisabledShortStream()) {
                        purchaseView.onRelease();
                    }
                    notifyEvent(new CommonLayerEvent(10099));
                }
                break;
            case 112:
                hasStarted = true;
                break;
            case 10008: {
                // A parameter of 1 sets the border status to true; any other value sets it to
                // false.
                boolean isClarityTip = event.getParam(Integer.class).equals(1);
                if (purchaseView != null) {
                    purchaseView.setPlayerBorderStatus(isClarityTip);
                    // For example, after event 102 has set hasCompleted, a 10008 event with
                    // parameter 1 calls onVipChanged(true) even if the player no longer reports
                    // completion.
                    if (isVideoCompleted() || hasCompleted) {
                        purchaseView.onVipChanged(isClarityTip);
                    }
                }
                break;
            }
            case 10012:
                if (purchaseView != null) {
                    hasCompleted = false;
                    // The event's handled flag is passed as the VIP state, and completion is
                    // cleared first.
                    purchaseView.onVipChanged(event.isHandled());
                }
                break;
            case 300:
                final FullScreenChangeEvent fullScreenEvent = (FullScreenChangeEvent) event;
                if (purchaseView != null) {
                    // The completed flag comes from the player's state inquirer only, not from
                    // hasCompleted.
                    purchaseView.setFullscreenState(fullScreenEvent.isFullScreen(), isVideoCompleted());
                    getStreamBean();
                    // Entering full screen while the purchase view is paused sends event 10004.
                    if (fullScreenEvent.isFullScreen() && purchaseView.isPaused()) {
                        notifyEvent(new CommonLayerEvent(10004));
                    }
                }
                break;
            case 604:
                if (purchaseView != null) {
                    purchaseView.setCustomChannel(isCustomChannel());
                    // Event 604 is handled as a key-down: the custom-channel flag is refreshed
                    // first, then the key code goes to onSizeChanged with 0.
                    purchaseView.onSizeChanged(((KeyCodeDownEvent) event).getKeyCode(), 0);
                }
                break;
            case 603:
                if (purchaseView != null) {
                    // Event 603 is handled as a key-up and passes 1 as the second argument.
                    purchaseView.onSizeChanged(((KeyCodeUpEvent) event).getKeyCode(), 1);
                }
                break;
            default:
                break;
        }
        return super.handleVideoEvent(event);
    }

    @Override
    public LayerStateInquirer getLayerStateInquirer() {
        return stateInquirer;
    }

    @Override
    public void onPlayInfoLoaded(String authToken, String vid, Map<String, TipListBean> tipsListMap, JSONObject socialVideoExtra, String lvideoResponse) {
        initLayer();
        if (purchaseView != null) {
            purchaseView.onPlayInfoLoaded(authToken, vid, tipsListMap, socialVideoExtra, lvideoResponse);
        }
    }

    /**
     * Shows the purchase view for full screen (or small window) right away, without waiting for
     * the player's full-screen event; used when the player is stopped behind it.
     */
    public void setShowInFullScreen(boolean fullScreen) {
        // Calling initLayer first lets this work before any player event has built the view.
        initLayer();
        if (purchaseView != null) {
            purchaseView.onStreamChanged(fullScreen, getStreamBean());
        }
    }

    public void setStreamBean(StreamBean streamBean) {
        initLayer();
        if (purchaseView != null) {
            purchaseView.setStreamBean(streamBean);
        }
    }

    @Override
    public void onVipChanged(Boolean isVip) {
        initLayer();
        if (purchaseView != null) {
            if (isLongStreamDisabled()) {
                return;
            }
            // A null isVip falls back to the current full-screen or immersive state, and the
            // stream argument is null here, unlike the event paths that pass the current stream.
            purchaseView.onStreamChanged(isVip != null ? isVip : isFullScreenOrImmersive(),null);
        }
    }

    @Override
    public void onRefresh() {
        if (purchaseView != null) {
            // Unlike the other entry points, this does not call initLayer, so it does nothing
            // before the view exists.
            purchaseView.onRelease();
        }
    }

    public boolean isViewShowing() {
        if (purchaseView != null) {
            // The view's isPlaying answers this, while isShowing below uses isLive;
            // ViewStateInquirer reports this one.
            return purchaseView.isPlaying();
        }
        return false;
    }

    private boolean isFullScreenOrImmersive() {
        return isFullScreen() || isImmersivePlay();
    }

    private boolean isFullScreen() {
        VideoContext videoContext = VideoContext.getVideoContext(getContext());
        return videoContext != null && videoContext.isFullScreen();
    }

    private boolean isImmersivePlay() {
        StreamBean streamBean = getStreamBean();
        return streamBean != null && streamBean.isImmersivePagePlay();
    }

    /**
     * This and isDisabledShortStream both need an immersive stream with isDisablePlayVideo set and
     * differ only on isInLongStream, so at most one of them is true.
     */
    private boolean isLongStreamDisabled() {
        StreamBean streamBean = getStreamBean();
        return streamBean != null && streamBean.isImmersivePagePlay() && streamBean.businessModel.isInLongStream && streamBean.businessModel.isDisablePlayVideo;
    }

    private boolean isDisabledShortStream() {
        StreamBean streamBean = getStreamBean();
        return streamBean != null && streamBean.isImmersivePagePlay() && streamBean.businessModel.isDisablePlayVideo && !streamBean.businessModel.isInLongStream;
    }

    private boolean isVideoCompleted() {
        VideoStateInquirer inquirer = getVideoStateInquirer();
        return inquirer != null && inquirer.isVideoPlayCompleted();
    }


    public boolean isCustomChannel() {
        PlayEntity entity = getPlayEntity();
        if (entity != null) {
            Bundle bundle = getPlayEntity().getBundle();
            if (bundle != null) {
                // A missing key reads as false, as does a missing entity or bundle.
                return bundle.getBoolean("is_custom_channel", false);
            }
        }
        return false;
    }

    private StreamBean getStreamBean() {
        if (getPlayEntity() != null && getPlayEntity().getBundle() != null) {
            Serializable serializable = getPlayEntity().getBundle().getSerializable("streamBean");
            if (serializable != null) {
                return (StreamBean) serializable;
            }
        }
        return null;
    }

    private boolean canShowPurchase() {
        StreamBean streamBean = getStreamBean();
        VideoContext videoContext = VideoContext.getVideoContext(getContext());
        // For example, a paused full-screen player on a non-immersive stream, outside a custom
        // channel and not in a long stream, gives true; a playing context, a null stream or a long
        // stream gives false.
        return (!isFullScreenOrImmersive() || streamBean != null && !streamBean.isImmersivePagePlay())
                && videoContext != null && !videoContext.isPlaying() && !isCustomChannel()
                && streamBean != null && !streamBean.businessModel.isInLongStream;
    }

    @Override
    public boolean isShowing() {
        if (purchaseView == null) {
            return false;
        }
        return purchaseView.isLive();
    }
}
