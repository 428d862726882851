/*
 * Implements a like ("digg") layer over video playback that reacts to four event types to submit a
 * like for the current stream and to play or hide its animation. handleVideoEvent runs initLayer
 * once, on the first 605, 10045 or 10060 event, then routes each action through canShowDigg.
 * canShowDigg combines the ad flag in the play entity's bundle, the stream's banDigg value,
 * whether the play-control or follow layers are showing, full-screen or immersive state, and a
 * plugin setting. The DiggView made in onCreateView holds this layer, so submitDigg can notify a
 * 10060 event through it, and the 10060 case plays the animation when the video id matches.
 */
package com.alvabex.tv.plugin.videolayer.digg;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.library.player.playback.PlayProgressHelper;
import com.ss.android.videoshop.entity.PlayEntity;
import com.ss.android.videoshop.event.CommonLayerEvent;
import com.ss.android.videoshop.event.IVideoLayerEvent;
import com.ss.android.videoshop.layer.stub.BaseVideoLateInitLayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DiggLayer extends BaseVideoLateInitLayer {
    /**
     * Created once in onCreateView and then reused; it stays null until then, so only the 10136
     * case checks it for null while the other cases call into it directly.
     */
    private DiggView likeView;
    /**
     * Set to true before initLayer runs, so initLayer runs at most once per instance and is not
     * retried even if it throws.
     */
    private Boolean initialized = false;
    /**
     * The event types this layer subscribes to, each handled by a case in handleVideoEvent; any
     * other type only reaches the superclass.
     */
    private ArrayList<Integer> supportedEvents = new ArrayList<Integer>() {{
        add(10045);
        add(605);
        add(10060);
        add(10136);
    }};

    @Override
    public List<Pair<View, RelativeLayout.LayoutParams>> onCreateView(Context context, LayoutInflater layoutInflater) {
        // Built lazily and kept, so repeated calls return the same view; setVideoLayer gives the
        // view the layer it notifies from submitDigg.
        if (this.likeView == null) {
            this.likeView = new DiggView(context);
            this.likeView.setVideoLayer(this);
        }
        return Collections.singletonList(
                new Pair(this.likeView,
                        new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT)
                ));
    }

    @Override
    public int getZIndex() {
        // The z-index is the position of LAYER_TYPE_LIKE in the IVideoLayerType enum, so
        // reordering that enum changes this layer's z-index.
        return IVideoLayerType.LAYER_TYPE_LIKE.ordinal();
    }

    @Override
    public ArrayList<Integer> getSupportEvents() {
        return this.supportedEvents;
    }

    @Override
    public boolean handleVideoEvent(IVideoLayerEvent event) {
        // The serializable bean may be null. Failures in the switch are logged by the catch.
        StreamBean streamBean = (StreamBean) this.getSerializableBean();
        try {
            switch (event.getType()) {
                case 605:
                case 10045: {
                    // Both 605 and 10045 initialise lazily here before any use of the view.
                    if (!initialized) {
                        this.initialized = true;
                        this.initLayer();
                    }
                    // The like is submitted only when every display condition holds; submitDigg
                    // itself returns early on a null bean.
                    if (canShowDigg()) {
                        likeView.submitDigg(streamBean);
                    }
                    break;
                }
                case 10060: {
                    if (!initialized) {
                        this.initialized = true;
                        this.initLayer();
                    }
                    if (event instanceof CommonLayerEvent) {
                        // The params are cast to String; a non-String or null id throws inside the
                        // try and skips the animation.
                        String videoId = (String) event.getParams();
                        // Only an event naming the current stream's video plays the animation;
                        // events for another video id are ignored.
                        if (streamBean != null && videoId.equals(streamBean.getVideo_id())) {
                            if (canShowDigg()) {
                                likeView.playDiggAnimation();
                            }
                        }
                    }
                    break;
                }
                case 10136: {
                    // Hiding needs no initialisation and happens only when the view exists and is
                    // on screen.
                    if (likeView != null && likeView.isShown()) {
                        likeView.hideAnimation();
                    }
                    break;
                }
            }
        } catch (Throwable throwable) {
            Log.e("DiggLayer", "handleVideoEvent failed", throwable);
        }
        // The superclass handler runs after every event, whether or not a case matched or threw,
        // and its result is returned.
        return super.handleVideoEvent(event);
    }

    /**
     * Every condition must hold. Example: full screen, not an ad, banDigg 0, neither layer showing
     * and the setting off gives true; changing banDigg to 1 alone gives false.
     */
    public boolean canShowDigg() {
        boolean mIsAdVideo = false;
        PlayEntity playEntity = getPlayEntity();
        if (playEntity != null) {
            Bundle bundle = playEntity.getBundle();
            if (bundle != null) {
                // A missing key reads as false, so only an explicit true marks the video as an ad.
                mIsAdVideo = bundle.getBoolean("is_ecommerce_ad", false);
            }
        }
        boolean isBanDigg = false;
        // Only a banDigg value of exactly 1 blocks likes; a missing bean or any other value allows
        // them.
        if (PlayProgressHelper.INSTANCE.getStreamBean(getPlayEntity()) != null
                && PlayProgressHelper.INSTANCE.getStreamBean(getPlayEntity()).banDigg == 1) {
            isBanDigg = true;
        }
        boolean isEnableLike = !isBanDigg;

        boolean isLayerShowing = isLayerShowing(new int[]{
                IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal(),
        });
        boolean isFollowShowing = isLayerShowing(new int[]{
                IVideoLayerType.LAYER_TYPE_FOLLOW.ordinal(),
        });
        return !isLayerShowing && !isFollowShowing && !mIsAdVideo && isFullScreenOrImmersive() && isEnableLike && !PluginSettings.inst().mIsDisableDoubleClickTips.enable();
    }

    /**
     * True when the state inquirer reports full screen or the stream bean is in immersive page
     * play; with neither inquirer nor bean it is false.
     */
    private boolean isFullScreenOrImmersive() {
        StreamBean streamBean = null;
        if (getPlayEntity() != null && PlayProgressHelper.INSTANCE.getStreamBean(getPlayEntity()) != null) {
            streamBean = PlayProgressHelper.INSTANCE.getStreamBean(getPlayEntity());
        }
        return (getVideoStateInquirer() != null && getVideoStateInquirer().isFullScreen())
                || (streamBean != null && streamBean.isImmersivePagePlay());

    }
}
