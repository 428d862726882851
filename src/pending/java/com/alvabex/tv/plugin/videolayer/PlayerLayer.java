package com.alvabex.tv.plugin.videolayer;

import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType;
import com.alvabex.tv.plugin.common.business.videolayer.InteractivePageBackgroundLayer;
import com.alvabex.tv.plugin.common.business.videolayer.playerror.PlayErrorLayer;
import com.alvabex.tv.plugin.common.business.videolayer.title.TitleLayer;
import com.alvabex.tv.plugin.library.player.common.PlayerLayerProvider;
import com.alvabex.tv.plugin.player2.PlayerHost;
import com.alvabex.tv.plugin.service.ad.AdService;
import com.alvabex.tv.plugin.service.playback.FeedView;
import com.alvabex.tv.plugin.service.longvideo.LongVideoService;
import com.alvabex.tv.plugin.service.common.PlayerOverlayHost;
import com.alvabex.tv.plugin.service.player2.SmallVideoDetailProvider;
import com.alvabex.tv.plugin.service.stream.StreamChecker;
import com.alvabex.tv.plugin.videolayer.digg.DiggLayer;
import com.alvabex.tv.plugin.videolayer.resolution.AutoResolutionLayer;
import com.alvabex.tv.plugin.videolayer.slide.SlideVideoLayer;
import com.alvabex.tv.plugin.videolayer.videoinfo.VideoInfoLayer;
import com.ss.android.videoshop.layer.stub.BaseVideoLateInitLayer;
import com.ss.android.videoshop.layer.stub.BaseVideoLayer;

/**
 * Supplies layers and layer type ids. Each create method returns a new layer on every call. The
 * get methods delegate to services, which decide whether an instance is shared.
 */
public class PlayerLayer implements PlayerLayerProvider {
    /**
     * These three services are looked up once, when this object is built. The other services are
     * looked up on each call.
     */
    private final FeedView homeLayerService = PluginServiceLocator.obtainService(FeedView.class);
    private final LongVideoService controlLayerService = PluginServiceLocator.obtainService(LongVideoService.class);
    private final SmallVideoDetailProvider extraLayerService = PluginServiceLocator.obtainService(SmallVideoDetailProvider.class);

    @Override
    public BaseVideoLateInitLayer createPlayErrorLayer() {
        return new PlayErrorLayer();
    }

    @Override
    public BaseVideoLateInitLayer createAutoResolutionLayer() {
        return new AutoResolutionLayer();
    }

    @Override
    public BaseVideoLateInitLayer createTitleLayer() {
        return new TitleLayer();
    }

    @Override
    public BaseVideoLateInitLayer createVideoInfoLayer() {
        return new VideoInfoLayer();
    }

    @Override
    public BaseVideoLateInitLayer createSlideLayer() {
        return new SlideVideoLayer();
    }

    @Override
    public BaseVideoLateInitLayer createDiggLayer() {
        return new DiggLayer();
    }

    @Override
    public BaseVideoLayer getHomeLayer() {
        return homeLayerService.getHomeLayer();
    }

    @Override
    public BaseVideoLayer getStreamLayer() {
        StreamChecker helper = PluginServiceLocator.obtainService(StreamChecker.class);
        return helper.getLayer();
    }

    @Override
    public BaseVideoLayer getAdLayer() {
        AdService adService = PluginServiceLocator.obtainService(AdService.class);
        return adService.getVideoLayer();
    }

    @Override
    public BaseVideoLayer getPlayerHostLayer() {
        PlayerHost extraService = PluginServiceLocator.obtainService(PlayerHost.class);
        return extraService.getVideoLayer();
    }

    @Override
    public BaseVideoLayer getPayBarLayer() {
        // The pay bar layer is fetched by tag string rather than through a dedicated getter, so
        // the tag must match the one the service registers.
        return controlLayerService.getLayerByTag("pay_bar_click");
    }

    @Override
    public BaseVideoLayer getControlLayer() {
        return controlLayerService.getControlLayer();
    }

    @Override
    public BaseVideoLayer getTopicLayer() {
        return controlLayerService.getTopicLayer();
    }

    @Override
    public BaseVideoLayer getCommentLayer() {
        return controlLayerService.getCommentLayer();
    }

    @Override
    public BaseVideoLayer getEpisodeLayer() {
        return controlLayerService.getEpisodeLayer();
    }

    @Override
    public BaseVideoLayer getOverlayLayer() {
        PlayerOverlayHost overlayHost = PluginServiceLocator.obtainService(PlayerOverlayHost.class);
        return overlayHost.getVideoLayer();
    }

    @Override
    public BaseVideoLayer getSmallVideoPrimaryLayer() {
        return extraLayerService.getPrimaryLayer();
    }

    @Override
    public BaseVideoLayer getReplayLayer() {
        return homeLayerService.getReplayLayer();
    }

    @Override
    public BaseVideoLayer getSmallVideoSecondaryLayer() {
        return extraLayerService.getSecondaryLayer();
    }

    @Override
    public BaseVideoLateInitLayer createInteractivePageBackgroundLayer() {
        return new InteractivePageBackgroundLayer();
    }

    @Override
    public BaseVideoLateInitLayer createAdLateInitLayer() {
        AdService adService = PluginServiceLocator.obtainService(AdService.class);
        // Returns null when AdService is absent. This is the only method here that checks for a
        // missing service, so callers must handle null.
        return adService != null ? adService.getLateInitLayer() : null;
    }

    @Override
    public int getPlayControlType() {
        // Layer type ids are IVideoLayerType ordinals. They must equal the ids the layers register
        // under, since lookups such as getLayer(getPlayControlType()) use them. Reordering the
        // enum changes every id.
        return IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal();
    }

    @Override
    public int getTitleType() {
        return IVideoLayerType.LAYER_TYPE_TITLE.ordinal();
    }

    @Override
    public int getInteractionType() {
        return IVideoLayerType.LAYER_TYPE_INTERACTION.ordinal();
    }

    @Override
    public int getSlideAnimType() {
        return IVideoLayerType.LAYER_TYPE_VIDEO_SLIDE_ANIM.ordinal();
    }

    @Override
    public int getHotTopicEmptyType() {
        return IVideoLayerType.LAYER_TYPE_HOT_TOPIC_EMPTY.ordinal();
    }

    @Override
    public int getVideoInfoType() {
        return IVideoLayerType.LAYER_TYPE_VIDEO_INFO.ordinal();
    }

    @Override
    public int getEcTrailerType() {
        return IVideoLayerType.LAYER_TYPE_EC_TRAILER.ordinal();
    }

    @Override
    public int getEcommerceAdType() {
        return IVideoLayerType.LAYER_TYPE_ECOMMERCE_AD.ordinal();
    }

    @Override
    public int getVerticalVideoInfoType() {
        return IVideoLayerType.LAYER_TYPE_VERTICAL_VIDEO_INFO.ordinal();
    }

    @Override
    public int getPlayErrorType() {
        return IVideoLayerType.LAYER_TYPE_PLAY_ERROR.ordinal();
    }

    @Override
    public int getAutoChangeResolutionType() {
        return IVideoLayerType.AUTO_CHANGE_RESOLUTION.ordinal();
    }

    @Override
    public int getProgressLineType() {
        return IVideoLayerType.LAYER_TYPE_PROGRESS_LINE.ordinal();
    }

    @Override
    public int getLikeType() {
        return IVideoLayerType.LAYER_TYPE_LIKE.ordinal();
    }

    @Override
    public int getHotTopicType() {
        return IVideoLayerType.LAYER_TYPE_HOT_TOPIC.ordinal();
    }

    @Override
    public int getInteractivePageBgType() {
        return IVideoLayerType.LAYER_INTERACTIVE_PAGE_BG.ordinal();
    }

    @Override
    public int getIncentiveAdHalfType() {
        return IVideoLayerType.LAYER_INCENTIVE_AD_HALF.ordinal();
    }

    @Override
    public int getTrailWatchPopupType() {
        return IVideoLayerType.LAYER_TYPE_TRAIL_WATCH_POPUP.ordinal();
    }

    /** The trail-watch popup comes from the ad service (its sticker layer, without the book sticker). */
    @Override
    public BaseVideoLayer createTrailLayer() {
        AdService adService = PluginServiceLocator.obtainService(AdService.class);
        return adService != null ? adService.getLateInitLayer(false) : null;
    }
}
