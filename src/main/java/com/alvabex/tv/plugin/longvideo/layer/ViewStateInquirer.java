package com.alvabex.tv.plugin.longvideo.layer;

import com.ss.android.videoshop.api.LayerStateInquirer;

/**
 * Answers layer-state queries for a PurchaseLayer, reporting its view showing through
 * isViewShowing, and false when no layer is set.
 */
public final class ViewStateInquirer implements LayerStateInquirer {

    private PurchaseLayer layer;

    public ViewStateInquirer(PurchaseLayer layer) {
        this.layer = layer;
    }

    public boolean isPurchaseViewShowing() {
        return layer != null && layer.isViewShowing();
    }
}
