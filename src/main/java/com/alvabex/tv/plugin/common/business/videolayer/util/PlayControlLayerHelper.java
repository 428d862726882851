/*
 * Finds the play-control layer on a SimpleMediaView by its IVideoLayerType ordinal and returns
 * that layer's PlayControlView, alongside a shared static playControlReady flag.
 */
package com.alvabex.tv.plugin.common.business.videolayer.util;

import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType;
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlLayer;
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlView;
import com.ss.android.videoshop.layer.stub.BaseVideoLayer;
import com.ss.android.videoshop.mediaview.SimpleMediaView;

public class PlayControlLayerHelper {
    public static boolean playControlReady = false;
    /**
     * Returns null when the view is null, when no layer sits at that index, or when the layer
     * there is not a PlayControlLayer.
     */
    public static PlayControlView getPlayControlLayer(SimpleMediaView simpleMediaView) {
        if (simpleMediaView != null) {
            BaseVideoLayer playControlLayer = simpleMediaView.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal());
            if (playControlLayer instanceof PlayControlLayer) {
                return ((PlayControlLayer) playControlLayer).getPlayControlView();
            }
        }
        return null;
    }
}
