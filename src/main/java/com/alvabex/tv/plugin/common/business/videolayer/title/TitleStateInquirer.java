/*
 * State inquirer that TitleLayer returns from getLayerStateInquirer; it only keeps a reference to
 * that layer.
 */
package com.alvabex.tv.plugin.common.business.videolayer.title;

import com.ss.android.videoshop.api.LayerStateInquirer;

public final class TitleStateInquirer implements LayerStateInquirer {

    private TitleLayer layer;

    public TitleStateInquirer(TitleLayer layer) {
        this.layer = layer;
    }


}
