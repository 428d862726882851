/*
 * Declares one callback method with no arguments and no result, for implementers to supply.
 */
package com.alvabex.tv.plugin.common.business.live.layer;

public interface LayerCallback {
    void onLayerEvent();
}
