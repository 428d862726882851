/*
 * Drives the title overlay shown over full-screen playback. handleVideoEvent maps player events
 * onto show and hide calls on a lazily created TitleView. show checks for other overlays and a
 * one-shot suppress flag, binds the title, stream info and tip from the play entity's bundle, and
 * queues handler message 101 while playing. handleMsg then fades the title out and 350 ms later
 * sends message 102, which executes command 1001 and notifies event 10001. Events 10034 and 10014
 * announce showing and hiding.
 */
package com.alvabex.tv.plugin.common.business.videolayer.title;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType;
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlStateInquirer;
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.ss.android.videoshop.api.LayerStateInquirer;
import com.ss.android.videoshop.api.VideoStateInquirer;
import com.ss.android.videoshop.entity.PlayEntity;
import com.ss.android.videoshop.event.CommonLayerEvent;
import com.ss.android.videoshop.event.FullScreenChangeEvent;
import com.ss.android.videoshop.event.IVideoLayerEvent;
import com.ss.android.videoshop.event.KeyCodeClickEvent;
import com.ss.android.videoshop.event.KeyCodeLongPressEvent;
import com.ss.android.videoshop.layer.stub.BaseVideoLateInitLayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TitleLayer extends BaseVideoLateInitLayer {

    /**
     * Handed out by getLayerStateInquirer; it holds only a reference back to this layer.
     */
    private TitleStateInquirer stateInquirer = new TitleStateInquirer(this);
    /**
     * One-shot veto: event 10153 sets it, and event 112 clears it. Otherwise the next unblocked
     * show call consumes it and returns without showing.
     */
    private boolean suppressShow = false;

    /**
     * Event types this layer subscribes to; each has a case in handleVideoEvent except 106, which
     * falls to default.
     */
    private ArrayList<Integer> supportEvents = new ArrayList<Integer>() {
        {
            add(300);
            add(100);
            add(101);
            add(106);
            add(104);
            add(601);
            add(602);
            add(112);
            add(10004);
            add(10031);
            add(10134);
            add(10153);
        }
    };

    private TitleView titleView;

    @Override
    public List<Pair<View, RelativeLayout.LayoutParams>> onCreateView(Context context, LayoutInflater inflater) {
        // Created once and reused; titleView stays null until the framework calls this, which is
        // why hide and isShowing check for null.
        if (this.titleView == null) {
            titleView = new TitleView(context);
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(android.widget.RelativeLayout
                .LayoutParams.MATCH_PARENT, android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);

        final List<Pair<View, RelativeLayout.LayoutParams>> views = Collections.singletonList(
                new Pair<View, RelativeLayout.LayoutParams>
                        (this.titleView, layoutParams));
        return views;
    }

    @Override
    public int getZIndex() {
        return IVideoLayerType.LAYER_TYPE_TITLE.ordinal();
    }

    private boolean isInFullScreen() {
        VideoStateInquirer videoStateInquirer = getVideoStateInquirer();
        return videoStateInquirer != null && videoStateInquirer.isFullScreen();
    }
    @Override
    public ArrayList<Integer> getSupportEvents() {
        return supportEvents;
    }

    @Override
    public boolean handleVideoEvent(IVideoLayerEvent event) {

        switch (event.getType()) {
            case 300:
                if (!((FullScreenChangeEvent) event).isFullScreen()) {
                    hide(false);
                }
                break;
            case 104: {
                // Shows the title if hidden and queues an auto-hide in 3 s. While the title is
                // already showing, the hasMessages check keeps repeated 104 events from stacking
                // timers.
                if (isInFullScreen() && !isCustomChannel()) {
                    if (!isShowing()) {
                        show(true);
                    }
                    if (handler != null && !handler.hasMessages(101)) {
                        handler.sendEmptyMessageDelayed(101, 3000);
                    }
                }
                break;
            }
            case 101:
                hide(false);
                break;
            case 10004:
                hide(false);
                break;
            case 10134:
                hide(false);
                break;
            case 10031:
                // Shows without the fade-in; deep videos and custom channels never get the title
                // from this event or from event 100.
                if (isInFullScreen() && !isDeepVideo() && !isCustomChannel()) {
                    show(false);
                }
                break;
            case 100:
                if (isInFullScreen() && !isDeepVideo() && !isCustomChannel()) {
                    // Event 100 fades the title in, except on devices flagged as lower, which get
                    // a plain visibility change.
                    show(!PlayerLocalDefaultSettings.isLowerDevice());
                }
                break;
            case 10153:
                suppressShow = true;
                break;
            case 112:
                suppressShow = false;
                break;
            case 601:
                if (event instanceof KeyCodeClickEvent) {
                    KeyCodeClickEvent clickEvent = (KeyCodeClickEvent) event;
                    if (clickEvent.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                        hide(false);
                    }
                }
                break;
            case 602:
                if (event instanceof KeyCodeLongPressEvent) {
                    KeyCodeLongPressEvent clickEvent = (KeyCodeLongPressEvent) event;
                    if (clickEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER || clickEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
                        // Long-pressing enter or centre calls showTitle unless the entity is
                        // tagged longvideo; unlike show, showTitle skips the overlay and suppress
                        // checks and queues no auto-hide.
                        if (getPlayEntity() == null || !"longvideo".equals(getPlayEntity().getTag())) {
                            showTitle();
                        }
                    }
                }
                break;
            default:
                break;
        }

        return super.handleVideoEvent(event);
    }

    /**
     * Gap between the fade-out started by message 101 and message 102.
     */
    private static final int HIDE_TITLE_LAYER_DELAY = 350;

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case 101:
                //延迟隐藏Layer遮罩
                hide(!PlayerLocalDefaultSettings.isLowerDevice());
                // Message 102 follows 350 ms later, leaving room for TitleView's 300 ms fade-out
                // to end.
                handler.sendEmptyMessageDelayed(102, HIDE_TITLE_LAYER_DELAY);
                break;
            case 102:
                // Reached 350 ms after message 101, whether or not that hide found the title
                // visible.
                execCommand(new TitleLayerCommand(1001));
                notifyEvent(new CommonLayerEvent(10001));
                break;
            default:
                break;
        }
        super.handleMsg(msg);
    }

    private void showTitle() {
        initLayer();
        // Cancels a pending auto-hide; nothing queues a new one here, so the title stays until
        // another event hides it.
        handler.removeMessages(101);
        PlayEntity playEntity = getPlayEntity();
        if (playEntity == null || playEntity.getBundle() == null) {
            return;
        }
        Bundle bundle = playEntity.getBundle();
        if (bundle == null) {
            return;
        }
        String videoTitle = bundle.getString("video_title");
        if (!TextUtils.isEmpty(videoTitle)) {
            // hideTip is true, so this path never shows the operation tip, and platformActive
            // false means no fade-in.
            titleView.bind(getStreamBean(bundle), videoTitle, false, true);
        }
    }

    private void show(boolean platformActive) {
        // Each guard returns before initLayer. Nothing changes while the play-control layer or the
        // checkout, purchase-success or half-screen incentive-ad layers are showing.
        PlayControlStateInquirer stateInquirer = getLayerStateInquirer(PlayControlStateInquirer.class);
        if (stateInquirer != null && stateInquirer.isLayerShowing()) {
            return;
        }
        if (isLayerShowing(new int[]{IVideoLayerType.LAYER_TYPE_CHECKOUT_COUNTER.ordinal()})) {
            return;
        }
        if (isLayerShowing(new int[]{IVideoLayerType.LAYER_TYPE_FULLSCREEN_PURCHASE_SUCCESS.ordinal()})) {
            return;
        }
        if (isLayerShowing(new int[]{IVideoLayerType.LAYER_INCENTIVE_AD_HALF.ordinal()})) {
            return;
        }
        // The flag is consumed only when no other overlay blocked the call first.
        if (suppressShow) {
            suppressShow = false;
            return;
        }
        initLayer();
        handler.removeMessages(101);
        // Sent before the bundle checks, so it goes out even when nothing gets bound.
        notifyEvent(new CommonLayerEvent(10034));

        //  显示顶部Title Start
        PlayEntity playEntity = getPlayEntity();
        if (playEntity == null || playEntity.getBundle() == null) {
            return;
        }
        Bundle bundle = playEntity.getBundle();
        String videoTitle = bundle.getString("video_title");

        if (!TextUtils.isEmpty(videoTitle)) {
            if (isCustomChannel()) {
                titleView.bind(getStreamBean(bundle), videoTitle, platformActive, true);
            } else {
                // The tip is shown only when the bundle has long false and show_slide_tip true,
                // which gives hideTip false; any other pair gives true. Custom channels always
                // hide it.
                titleView.bind(getStreamBean(bundle), videoTitle, platformActive, !bundle.getBoolean("long") && bundle.getBoolean("show_slide_tip")?false:true);
            }
            // Auto-hide in 3 s only while playing; paused playback leaves the title up.
            if (getVideoStateInquirer().isPlaying()) {
                handler.sendEmptyMessageDelayed(101, 3000);
            }
        }
    }

    @Override
    public LayerStateInquirer getLayerStateInquirer() {
        return stateInquirer;
    }

    private void hide(boolean controller) {
        // Event 10014 goes out only when a visible title is actually dismissed; controller picks
        // the fade-out over an instant hide.
        if (titleView != null && titleView.getVisibility() == View.VISIBLE) {
            titleView.dismiss(controller);
            notifyEvent(new CommonLayerEvent(10014));
        }
    }

    private boolean isDeepVideo() {
        PlayEntity playEntity = getPlayEntity();
        boolean isDeepVideo = false;
        if (playEntity != null) {
            Bundle bundle = getPlayEntity().getBundle();
            if (bundle != null) {
                isDeepVideo = bundle.getBoolean("is_deep_video", false);
            }
        }

        return isDeepVideo;
    }

    private boolean isCustomChannel() {
        PlayEntity playEntity = getPlayEntity();
        boolean isCustomChannel = false;
        if (playEntity != null) {
            Bundle bundle = getPlayEntity().getBundle();
            if (bundle != null) {
                isCustomChannel = bundle.getBoolean("is_custom_channel", false);
            }
        }

        return isCustomChannel;
    }

    @Override
    public boolean isShowing() {
        return titleView != null && titleView.getVisibility() == View.VISIBLE;
    }

    /**
     * Returns null when the bundle has no StreamBean under streamBean; TitleView.bind then skips
     * labels and description.
     */
    private StreamBean getStreamBean(Bundle bundle) {
        Serializable serializable = bundle.getSerializable("streamBean");
        if (serializable instanceof StreamBean) {
            return (StreamBean) serializable;
        }
        return null;
    }
}
