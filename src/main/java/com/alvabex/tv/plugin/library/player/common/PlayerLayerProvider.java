package com.alvabex.tv.plugin.library.player.common;

import com.ss.android.videoshop.layer.stub.BaseVideoLateInitLayer;
import com.ss.android.videoshop.layer.stub.BaseVideoLayer;

/**
 * Supplies the layers a player view is built from, and the layer type number of each kind of
 * layer, so pages can find a layer on the player by its kind.
 */
public interface PlayerLayerProvider {

    BaseVideoLateInitLayer createPlayErrorLayer();
    BaseVideoLateInitLayer createAutoResolutionLayer();
    BaseVideoLateInitLayer createTitleLayer();
    BaseVideoLateInitLayer createVideoInfoLayer();
    BaseVideoLateInitLayer createSlideLayer();
    BaseVideoLateInitLayer createDiggLayer();
    BaseVideoLayer getHomeLayer();
    BaseVideoLayer getStreamLayer();
    BaseVideoLayer getAdLayer();
    BaseVideoLayer getPlayerHostLayer();
    BaseVideoLayer getPayBarLayer();
    BaseVideoLayer getControlLayer();
    BaseVideoLayer getTopicLayer();
    BaseVideoLayer getCommentLayer();
    BaseVideoLayer getEpisodeLayer();
    BaseVideoLayer getOverlayLayer();
    BaseVideoLayer getSmallVideoPrimaryLayer();
    BaseVideoLayer getReplayLayer();
    BaseVideoLayer getSmallVideoSecondaryLayer();
    BaseVideoLateInitLayer createInteractivePageBackgroundLayer();
    BaseVideoLateInitLayer createAdLateInitLayer();
    /** The trail-watch popup layer (type getTrailWatchPopupType()); null when there is none. */
    BaseVideoLayer createTrailLayer();
    /** Layers VideoPlayHelper adds per video type (short, long, small). */
    BaseVideoLayer getSmallTopLayer();
    BaseVideoLayer getSmallBottomLayer();
    BaseVideoLayer getInfoLayer();
    BaseVideoLayer getTitleBarLayer();
    BaseVideoLayer getProgressLayer();
    BaseVideoLayer getVolumeLayer();
    BaseVideoLayer getKzpLayer();
    BaseVideoLayer getEcommerceLayer();
    BaseVideoLayer getFeedAdLayer();
    BaseVideoLayer getAuthorLayer();
    BaseVideoLayer getProductLayer();
    BaseVideoLayer getLongTopControlLayer();
    BaseVideoLayer getLongTopLayer();
    BaseVideoLayer getLongBottomControlLayer();
    BaseVideoLayer getLongBottomLayer();
    BaseVideoLayer getLongProgressLayer();
    BaseVideoLayer getLongSeekLayer();
    BaseVideoLayer getNextEpisodeLayer();
    BaseVideoLayer getSearchLayer();
    BaseVideoLayer getLongStreamLayer();
    /** Layer type numbers VideoPlayHelper looks those layers up (or removes them) by. */
    int layerKeyA();
    int layerKeyB();
    int layerKeyC();
    int layerKeyD();
    int layerKeyE();
    int layerKeyF();
    int layerKeyG();
    int layerKeyH();
    int layerKeyI();
    int layerKeyJ();
    int layerKeyW();
    int layerKeyX();
    int layerKeyY();
    int layerKeyZ();
    int getPlayControlType();
    int getTitleType();
    int getInteractionType();
    int getSlideAnimType();
    int getHotTopicEmptyType();
    int getVideoInfoType();
    int getEcTrailerType();
    int getEcommerceAdType();
    int getVerticalVideoInfoType();
    int getPlayErrorType();
    int getAutoChangeResolutionType();
    int getProgressLineType();
    int getLikeType();
    int getHotTopicType();
    int getInteractivePageBgType();
    int getIncentiveAdHalfType();
    int getTrailWatchPopupType();

    /** Type of the layer that shows the page position; the play control shows it. */
    default int getLayerType() {
        return getPlayControlType();
    }
}
