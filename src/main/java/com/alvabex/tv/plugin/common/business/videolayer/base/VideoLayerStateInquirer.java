/*
 * Marker interface that extends LayerStateInquirer without adding methods.
 */
package com.alvabex.tv.plugin.common.business.videolayer.base;

import com.ss.android.videoshop.api.LayerStateInquirer;

public interface VideoLayerStateInquirer extends LayerStateInquirer {
}
