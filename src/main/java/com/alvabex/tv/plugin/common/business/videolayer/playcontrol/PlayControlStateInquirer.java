/*
 * Answers show-state queries about a PlayControlLayer for the video framework, and copes with a
 * null layer by reporting it as not showing with an UNKNOWN show type.
 */
package com.alvabex.tv.plugin.common.business.videolayer.playcontrol;

import com.ss.android.videoshop.api.LayerStateInquirer;

public final class PlayControlStateInquirer implements LayerStateInquirer {
    /**
     * May be null; both queries check it before use.
     */
    private PlayControlLayer layer;

    public PlayControlStateInquirer(PlayControlLayer layer) {
        this.layer = layer;
    }

    public boolean isLayerShowing() {
        return layer != null && layer.isShowing();
    }

    public PlayControlShowType getLayerShowType() {
        return layer == null ? PlayControlShowType.UNKNOWN : layer.getShowType();
    }
}
