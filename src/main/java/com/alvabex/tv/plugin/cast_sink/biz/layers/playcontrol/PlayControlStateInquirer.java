/*
 * LayerStateInquirer for PlayControlLayer2, holding the layer it was created with;
 * PlayControlLayer2 returns it from getLayerStateInquirer.
 */
package com.alvabex.tv.plugin.cast_sink.biz.layers.playcontrol;

import com.ss.android.videoshop.api.LayerStateInquirer;

public final class PlayControlStateInquirer implements LayerStateInquirer {
    private PlayControlLayer2 layer;
    public PlayControlStateInquirer(PlayControlLayer2 layer) {
        this.layer = layer;
    }
}
