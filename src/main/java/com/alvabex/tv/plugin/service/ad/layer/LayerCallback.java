/*
 * Receives integer layer event codes and visibility changes; installed through
 * AdLayerController.setLayerCallback.
 */
package com.alvabex.tv.plugin.service.ad.layer;

public interface LayerCallback {
    public void onLayerEvent(int event);

    public void onLayerVisible(boolean visible);
}
