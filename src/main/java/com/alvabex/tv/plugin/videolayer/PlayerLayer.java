/*
 * Implements PlayerLayerProvider as one place that hands out player overlay layers and their type
 * numbers. Layers owned by this module are built new on each call. Others come from feature
 * services through PluginServiceLocator, either from services held in fields since construction or
 * looked up again on each call. Type getters return IVideoLayerType ordinals, the same numbers
 * VideoPlayerConfigurer passes to a media view's getLayer, so a type from here finds a layer added
 * there.
 */
package com.alvabex.tv.plugin.videolayer;

import com.alvabex.tv.plugin.ad.halfscreen.TopviewAdLayer;
import com.alvabex.tv.plugin.ad.incentive.view.hint.IncentiveBottomHintLayer;
import com.alvabex.tv.plugin.ad.incentive.view.timeover.FreeTimeOverLayer;
import com.alvabex.tv.plugin.common.business.longvideo.layer.LongVideoForbiddenLayer;
import com.alvabex.tv.plugin.longvideo.layer.FullTipLayer;
import com.alvabex.tv.plugin.longvideo.layer.PurchaseLayer;
import com.alvabex.tv.plugin.longvideo.layer.longstream.ExitLongStreamLayer;
import com.alvabex.tv.plugin.smallvideo.layer.cover.VerticalVideoInfoLayer;
import com.alvabex.tv.plugin.videolayer.progressline.ProgressLineLayer;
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

public class PlayerLayer implements PlayerLayerProvider {
    /**
     * These three services are resolved once at construction and reused by every getter that
     * delegates to them.
     */
    private final FeedView homeLayerService = PluginServiceLocator.obtainService(FeedView.class);
    private final LongVideoService controlLayerService = PluginServiceLocator.obtainService(LongVideoService.class);
    private final SmallVideoDetailProvider extraLayerService = PluginServiceLocator.obtainService(SmallVideoDetailProvider.class);

    /**
     * Each create method builds a new layer instance per call rather than caching one.
     */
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

    /**
     * Delegates to the feed service; getReplayLayer and getKzpLayer draw from the same service.
     */
    @Override
    public BaseVideoLayer getHomeLayer() {
        return homeLayerService.createHotIndicatorLayer();
    }

    /**
     * StreamChecker is looked up on every call instead of being held in a field; getAuthorLayer
     * also ends here.
     */
    @Override
    public BaseVideoLayer getStreamLayer() {
        StreamChecker helper = PluginServiceLocator.obtainService(StreamChecker.class);
        return helper.getLayer();
    }

    /**
     * Both getAdLayer and getFeedAdLayer return whatever video layer the ad service supplies at
     * call time.
     */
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

    /**
     * Asks the long-video service for its layer under the pay_bar_click key.
     */
    @Override
    public BaseVideoLayer getPayBarLayer() {
        return controlLayerService.getVideoLayer("pay_bar_click");
    }

    /**
     * getControlLayer, getTopicLayer, getCommentLayer and getEpisodeLayer each map to a different
     * long-video service layer; getSearchLayer and getNextEpisodeLayer reuse the comment and
     * episode ones.
     */
    @Override
    public BaseVideoLayer getControlLayer() {
        return controlLayerService.getControlLayer();
    }

    @Override
    public BaseVideoLayer getTopicLayer() {
        return controlLayerService.getMainLayer();
    }

    @Override
    public BaseVideoLayer getCommentLayer() {
        return controlLayerService.getOverlayLayer();
    }

    @Override
    public BaseVideoLayer getEpisodeLayer() {
        return controlLayerService.getSidebarLayer();
    }

    /**
     * The overlay host is looked up per call; getLongTopControlLayer returns this same layer.
     */
    @Override
    public BaseVideoLayer getOverlayLayer() {
        PlayerOverlayHost overlayHost = PluginServiceLocator.obtainService(PlayerOverlayHost.class);
        return overlayHost.getVideoLayer();
    }

    /**
     * Primary and secondary layers come from the small-video detail service; getSmallTopLayer
     * reuses the primary one.
     */
    @Override
    public BaseVideoLayer getSmallVideoPrimaryLayer() {
        return extraLayerService.getPrimaryLayer();
    }

    @Override
    public BaseVideoLayer getReplayLayer() {
        return homeLayerService.createPlayOverLayer();
    }

    @Override
    public BaseVideoLayer getSmallVideoSecondaryLayer() {
        return extraLayerService.getSecondaryLayer();
    }

    @Override
    public BaseVideoLateInitLayer createInteractivePageBackgroundLayer() {
        return new InteractivePageBackgroundLayer();
    }

    /**
     * Returns null when no AdService is registered, so callers must handle a missing layer.
     */
    @Override
    public BaseVideoLateInitLayer createAdLateInitLayer() {
        AdService adService = PluginServiceLocator.obtainService(AdService.class);
        return adService != null ? adService.getLateInitLayer() : null;
    }

    /**
     * Type numbers are enum ordinals, so reordering IVideoLayerType changes every value returned
     * here and in the other type getters.
     */
    @Override
    public int getPlayControlType() {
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
        // Returns null when AdService is not registered; otherwise it asks getLateInitLayer with
        // false.
        AdService adService = PluginServiceLocator.obtainService(AdService.class);
        return adService != null ? adService.getLateInitLayer(false) : null;
    }

    // Layers VideoPlayHelper adds per video type: own layers are built here, the others come from
    // their module's service, as above.
    @Override public BaseVideoLayer getSmallTopLayer() { return getSmallVideoPrimaryLayer(); }
    /**
     * The small-bottom and progress getters build a new layer per call; getSmallTopLayer reuses
     * the delegating getter above and shares its source.
     */
    @Override public BaseVideoLayer getSmallBottomLayer() { return new VerticalVideoInfoLayer(); }
    /**
     * The info and title-bar getters reuse the create methods, so each call also yields a new
     * instance.
     */
    @Override public BaseVideoLayer getInfoLayer() { return createVideoInfoLayer(); }
    @Override public BaseVideoLayer getTitleBarLayer() { return createTitleLayer(); }
    @Override public BaseVideoLayer getProgressLayer() { return new ProgressLineLayer(); }
    /** The half-screen e-commerce ad layer, with volume adjusting. */
    @Override public BaseVideoLayer getVolumeLayer() {
        // The ad service must be registered before this call, since its result is used without a
        // null check; true is passed to getBaseLayer.
        return PluginServiceLocator.obtainService(AdService.class).getBaseLayer(true);
    }
    /**
     * Card video layer taken from the feed service held in homeLayerService.
     */
    @Override public BaseVideoLayer getKzpLayer() { return homeLayerService.createCardVideoLayer(); }
    @Override public BaseVideoLayer getEcommerceLayer() { return new TopviewAdLayer(); }
    @Override public BaseVideoLayer getFeedAdLayer() { return getAdLayer(); }
    @Override public BaseVideoLayer getAuthorLayer() { return getStreamLayer(); }
    @Override public BaseVideoLayer getProductLayer() { return getPlayerHostLayer(); }
    @Override public BaseVideoLayer getLongTopControlLayer() { return getOverlayLayer(); }
    /**
     * The long-video top, bottom-control, bottom, progress and seek getters each return a new
     * layer from the purchase, full-tip, incentive-hint, forbidden and free-time-over classes in
     * that order.
     */
    @Override public BaseVideoLayer getLongTopLayer() { return new PurchaseLayer(); }
    @Override public BaseVideoLayer getLongBottomControlLayer() { return new FullTipLayer(); }
    @Override public BaseVideoLayer getLongBottomLayer() { return new IncentiveBottomHintLayer(); }
    @Override public BaseVideoLayer getLongProgressLayer() { return new LongVideoForbiddenLayer(); }
    @Override public BaseVideoLayer getLongSeekLayer() { return new FreeTimeOverLayer(); }
    @Override public BaseVideoLayer getNextEpisodeLayer() { return getEpisodeLayer(); }
    @Override public BaseVideoLayer getSearchLayer() { return getCommentLayer(); }
    @Override public BaseVideoLayer getLongStreamLayer() { return new ExitLongStreamLayer(); }

    // Type numbers of those layers (what each layer's getLayerType() returns).
    @Override public int layerKeyA() { return getProgressLineType(); }
    /**
     * Keys reuse the named type getters where one exists; layerKeyA and layerKeyH return the same
     * progress-line number.
     */
    @Override public int layerKeyB() { return getEcTrailerType(); }
    @Override public int layerKeyC() { return getEcommerceAdType(); }
    /**
     * The cover, incentive bottom-hint, invalid-watch, follow, exit-long-stream and half-screen ad
     * types have no named getter, so their ordinals are read directly.
     */
    @Override public int layerKeyD() { return IVideoLayerType.LAYER_TYPE_VIDEO_COVER.ordinal(); }
    @Override public int layerKeyE() { return getVerticalVideoInfoType(); }
    @Override public int layerKeyF() { return IVideoLayerType.LAYER_TYPE_INCENTIVE_AD_BOTTOM_HINT.ordinal(); }
    @Override public int layerKeyG() { return IVideoLayerType.LAYER_TYPE_INVALID_WATCH.ordinal(); }
    @Override public int layerKeyH() { return getProgressLineType(); }
    @Override public int layerKeyI() { return getVideoInfoType(); }
    @Override public int layerKeyJ() { return IVideoLayerType.LAYER_TYPE_FOLLOW.ordinal(); }
    @Override public int layerKeyW() { return IVideoLayerType.LAYER_TYPE_EXIT_LONG_STREAM.ordinal(); }
    @Override public int layerKeyX() { return getInteractivePageBgType(); }
    @Override public int layerKeyY() { return IVideoLayerType.LAYER_TYPE_HALF_SCREEN_ECOMMERCE_AD.ordinal(); }
    @Override public int layerKeyZ() { return getTitleType(); }
}
