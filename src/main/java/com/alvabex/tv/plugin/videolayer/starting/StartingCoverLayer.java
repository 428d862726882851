/*
 * Shows a full-size starting view while a video starts, built from the cover URL, title and stream
 * bean in the play entity's bundle, and hides or resets it on stop-like events. Event 100 decides
 * whether to show it, based on the feed player, ad flags, full-screen state, device class and
 * settings. The canShowLayer flag, which applies only when the mLayerOpt setting is on, lets
 * events 10038, 10039 and 10007 suppress the next show. Event 300 resizes the view's loading
 * indicator and, in custom channels, toggles its image cover. The view is created lazily, either
 * in onCreateView or through initLayer, and is reused across videos.
 */
package com.alvabex.tv.plugin.videolayer.starting;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bytedance.common.utility.StringUtils;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType;
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.service.playback.FeedView;
import com.ss.android.videoshop.api.VideoStateInquirer;
import com.ss.android.videoshop.entity.PlayEntity;
import com.ss.android.videoshop.event.FullScreenChangeEvent;
import com.ss.android.videoshop.event.IVideoLayerEvent;
import com.ss.android.videoshop.layer.stub.BaseVideoLateInitLayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StartingCoverLayer extends BaseVideoLateInitLayer {
    /**
     * Created once and reused; null until the view is first needed.
     */
    private StartingLayer startingView;
    /**
     * Read from settings when the view is created. Event 10007 reads the setting again instead of
     * using this field.
     */
    private boolean lowerDevice;
    /**
     * Gate used only when mLayerOpt is enabled. Event 100 reopens it in place of a show, and event
     * 10039 reopens it directly.
     */
    private boolean canShowLayer = true;

    @Override
    public List<Pair<View, RelativeLayout.LayoutParams>> onCreateView(Context context, LayoutInflater inflater) {
        // Without a context no view is created, and the layer stays hidden.
        if (context == null) {
            return null;
        }
        lowerDevice = PlayerLocalDefaultSettings.isLowerDevice();
        if (startingView == null) {
            startingView = new StartingLayer(this, context, lowerDevice);
        }
        return Collections.singletonList(new Pair<View, RelativeLayout.LayoutParams>(startingView,
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)));
    }

    @Override
    public int getZIndex() {
        return IVideoLayerType.LAYER_TYPE_VIDEO_STARTING.ordinal();
    }

    @Override
    public boolean isShowing() {
        return startingView != null && startingView.getVisibility() == View.VISIBLE;
    }

    private ArrayList<Integer> supportEvents = new ArrayList<Integer>() {{
        add(115);
        add(100);
        add(112);
        add(113);
        add(119);
        add(300);
        add(10038);
        add(10039);
        add(10011);
        add(10084);
        add(10007);
    }};

    @Override
    public ArrayList<Integer> getSupportEvents() {
        return supportEvents;
    }

    @Override
    public boolean handleVideoEvent(IVideoLayerEvent event) {
        switch (event.getType()) {
            case 100:
                // Nothing is shown while the feed player is active, or for topview or feed-ad
                // entities. Errors from a missing entity or bundle are swallowed, and the checks
                // below test the entity again.
                FeedView feedView = PluginServiceLocator.obtainService(FeedView.class);
                if (feedView != null && feedView.isPlayerActive()) {
                    break;
                }
                try {
                    if (getPlayEntity().getBundle().getBoolean("is_topview") ||
                            getPlayEntity().getBundle().getBoolean("is_feed_ad")) {
                        break;
                    }
                } catch (Throwable e) {
                }
                // Showing is allowed when not in full screen, on a low-end device, or when the
                // slider is disabled. A custom channel in window mode shows only the cover. With
                // mLayerOpt on and the gate closed, this start just reopens the gate without
                // showing.
                if (getPlayEntity() != null && (isNotFullScreen() || lowerDevice || PluginSettings.inst().mDisableSlider.enable())) {
                    if (isCustomChannel() && isNotFullScreen()) {
                        showCover();
                    } else if (PluginSettings.inst().mLayerOpt.enable() && !canShowLayer) {
                        canShowLayer = true;
                    } else {
                        showStartingView();
                    }
                }
                // Deep videos, and custom channels in full screen, refresh the cover and title.
                // That refresh calls showStartingView again, still subject to the gate.
                if (getPlayEntity() != null && isDeepVideo()) {
                    updateCoverAndTitle();
                }
                if (getPlayEntity() != null && isCustomChannel() && !isNotFullScreen()) {
                    updateCoverAndTitle();
                }
                break;
            case 119:
                resetStartingView();
                break;
            case 10084:
                resetStartingView();
                break;
            case 115:
                PlayEntity entity = getPlayEntity();
                if (entity != null) {
                    Bundle bundle = entity.getBundle();
                    Boolean isPlayingAd = false;
                    // While the bundle flags an ad as playing, the view is kept as it is.
                    if (bundle != null && bundle.getBoolean("is_playing_ad")) {
                        isPlayingAd = true;
                    }
                    if (!isPlayingAd) {
                        resetStartingView();
                    }
                } else {
                    resetStartingView();
                }
                break;
            case 112:
                // The setting chooses between fading out and clearing the title, and a full reset.
                if (PluginSettings.inst().mIsStartingCoverAnimDismiss.enable()) {
                    //clear title
                    clearTitle();
                } else {
                    resetStartingView();
                }
                break;
            case 113:
                resetStartingView();
                break;
            case 300:
                // In custom channels the image cover is toggled first. The cast below assumes that
                // event 300 is always a FullScreenChangeEvent.
                if (isCustomChannel()) {
                    handleFullScreenChange(event);
                }
                FullScreenChangeEvent screenChangeEvent = (FullScreenChangeEvent) event;
                if (startingView != null) {
                    startingView.adjustLoadingSize(screenChangeEvent.isFullScreen());
                }
                break;
            case 10011:
                showStartingView();
                break;
            case 10038:
                canShowLayer = false;
                break;
            case 10039:
                canShowLayer = true;
                break;
            case 10007:
                // Low-end devices keep the gate open, but the cover is still turned off.
                if (!PlayerLocalDefaultSettings.isLowerDevice()) {
                    canShowLayer = false;
                }
                if (startingView != null) {
                    startingView.setShowCover(false);
                }
                break;
            default:
                break;
        }
        return super.handleVideoEvent(event);
    }

    private void handleFullScreenChange(IVideoLayerEvent event){
        // A full-screen change can arrive before the view exists, so it is created here first.
        if (startingView == null){
            initLayer();
        }
        if (startingView != null) {
            FullScreenChangeEvent screenChangeEvent = (FullScreenChangeEvent) event;
            if (screenChangeEvent.isFullScreen()) {
                startingView.showImageCover();
            } else {
                startingView.hideImageCover();
            }
        }
    }

    protected void showStartingView() {
        // The same gate as in event 100. It means event 10011 and updateCoverAndTitle also respect
        // a closed gate.
        if (PluginSettings.inst().mLayerOpt.enable() && !canShowLayer) {
            return;
        }
        initLayer();
        if (startingView != null && getPlayEntity() != null) {
            Bundle bundle = getPlayEntity().getBundle();
            if (bundle != null) {
                // The stream bean is passed on only when the bundle holds one under "streamBean".
                // The view is then shown with a delay.
                StreamBean streamBean = (StreamBean) bundle.getSerializable("streamBean");
                if (streamBean != null) {
                    startingView.setStreamBean(streamBean);
                }
            }
            startingView.showDelayed();
        }
    }

    private void clearTitle() {
        if (startingView != null) {
            startingView.fadeOut();
            startingView.setTitle(null);  //设置标题为空
        }
    }

    /**
     * Hides the view and clears its url and title, ready for the next video.
     */
    protected void resetStartingView() {
        if (startingView != null) {
            startingView.hide();
            startingView.setUrl(null);
            startingView.setTitle(null);
        }
    }

    private boolean isNotFullScreen() {
        VideoStateInquirer inquirer = getVideoStateInquirer();
        return inquirer == null || !inquirer.isFullScreen();
    }

    private void updateCoverAndTitle() {
        initLayer();
        String url = "";
        String title = "";
        if (getPlayEntity() != null) {
            Bundle bundle = getPlayEntity().getBundle();
            if (bundle != null) {
                url = bundle.getString("video_cover_url", "");
                title = bundle.getString("video_title", "");
            }
        }
        if (!StringUtils.isEmpty(title)) {
            // Wraps the first space-separated word in book-title brackets and appends the second.
            // For example, "Show 12" becomes "《Show》12", "Show Part 2" becomes "《Show》Part"
            // because later words are dropped, and "Show" becomes "《Show》". An empty title stays
            // empty.
            String[] array = title.split(" ");
            if ((array.length) > 1) {
                title = "《" + array[0] + "》" + array[1];
            } else {
                title = "《" + title + "》";
            }
        }
        startingView.setUrl(url);
        startingView.setTitle(title);
        showStartingView();
    }

    public void showCover() {
        initLayer();
        String url = "";
        if (getPlayEntity() != null) {
            Bundle bundle = getPlayEntity().getBundle();
            if (bundle != null) {
                url = bundle.getString("video_cover_url", "");
            }
        }
        // Shows only the cover image, telling the view whether playback is windowed.
        startingView.showWithUrl(url, isNotFullScreen());
    }

    private boolean isDeepVideo() {
        boolean isDeepVideo = false;
        if (getPlayEntity() != null) {
            Bundle bundle = getPlayEntity().getBundle();
            if (bundle != null) {
                isDeepVideo = bundle.getBoolean("is_deep_video", false);
            }
        }
        return isDeepVideo;
    }

    /**
     * Reads the "is_custom_channel" bundle flag, giving false when the entity or bundle is
     * missing.
     */
    public boolean isCustomChannel() {
        boolean isCustomChannel = false;
        if (getPlayEntity() != null) {
            Bundle bundle = getPlayEntity().getBundle();
            if (bundle != null) {
                isCustomChannel = bundle.getBoolean("is_custom_channel", false);
            }
        }
        return isCustomChannel;
    }
}
