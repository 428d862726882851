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
