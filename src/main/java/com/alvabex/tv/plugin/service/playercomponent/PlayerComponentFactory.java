/*
 * Declares factories and accessors for a player. These cover URL resolution, a playback controller
 * built on a SimpleMediaView, stats and control event helpers, a layer provider and a cover layer.
 * They also supply the control, tip and main layers, and read or set a layer's index as a boxed
 * Integer.
 */
package com.alvabex.tv.plugin.service.playercomponent;

import android.content.Context;

import com.alvabex.tv.plugin.common.business.videolayer.view.LayerViewBase;
import com.alvabex.tv.plugin.library.player.common.PlaybackController;
import com.alvabex.tv.plugin.library.player.common.PlayerLayerProvider;
import com.alvabex.tv.plugin.service.playevent.PlayControlEventSender;
import com.ss.android.videoshop.layer.stub.BaseVideoLateInitLayer;
import com.ss.android.videoshop.layer.stub.BaseVideoLayer;
import com.ss.android.videoshop.mediaview.SimpleMediaView;

public interface PlayerComponentFactory {
    String resolveUrl(String rawUrl);
    PlaybackController createPlayerAdapter(SimpleMediaView mediaView);
    PlayerStatsReporter getEventHandler();
    PlayerLayerProvider getPlayerConfig();
    PlayControlEventSender getStatsProvider();
    LayerViewBase createCoverLayer(Context context, boolean enablePlayerLog);
    Integer getLayerIndex(BaseVideoLayer layer);
    void setLayerIndex(BaseVideoLayer layer, int index);
    BaseVideoLateInitLayer getControlLayer();
    BaseVideoLateInitLayer getTipLayer();
    BaseVideoLateInitLayer getMainLayer();
}
