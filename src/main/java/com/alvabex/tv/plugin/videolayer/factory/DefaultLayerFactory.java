/*
 * Supplies the player component slots with concrete layer, cover, adapter and reporter classes,
 * and answers voice-command queries. Each getter builds a new instance per call, with nothing
 * cached. The voice-command methods delegate to getLayerIndex and setLayerIndex, which act only on
 * EventLayer instances and ignore every other layer type. resolveUrl passes the URL through to
 * EventParamUtils.
 */
package com.alvabex.tv.plugin.videolayer.factory;

import android.content.Context;

import com.alvabex.tv.plugin.common.business.videolayer.view.LayerViewBase;
import com.alvabex.tv.plugin.library.player.common.PlayerLayerProvider;
import com.alvabex.tv.plugin.library.player.common.PlaybackController;
import com.alvabex.tv.plugin.service.playercomponent.PlayerComponentFactory;
import com.alvabex.tv.plugin.service.playercomponent.PlayerStatsReporter;
import com.alvabex.tv.plugin.service.playevent.PlayControlEventSender;
import com.alvabex.tv.plugin.service.voice.VoiceCommandService;
import com.alvabex.tv.plugin.videolayer.PlayerLayer;
import com.alvabex.tv.plugin.videolayer.SimpleMediaLayer;
import com.alvabex.tv.plugin.videolayer.event.EventLayer;
import com.alvabex.tv.plugin.videolayer.event.EventParamUtils;
import com.alvabex.tv.plugin.videolayer.history.WatchHistoryUploader;
import com.alvabex.tv.plugin.videolayer.invalidwatch.InvalidWatchLayer;
import com.alvabex.tv.plugin.videolayer.playcontrol.PlayControlStatsBridge;
import com.alvabex.tv.plugin.videolayer.slide.SlideVideoLayer;
import com.alvabex.tv.plugin.videolayer.starting.StartingCoverLayer;
import com.alvabex.tv.plugin.videolayer.starting.StartingLayer;
import com.ss.android.videoshop.layer.stub.BaseVideoLateInitLayer;
import com.ss.android.videoshop.layer.stub.BaseVideoLayer;
import com.ss.android.videoshop.mediaview.SimpleMediaView;

public class DefaultLayerFactory implements PlayerComponentFactory, VoiceCommandService {

    @Override
    public PlayerLayerProvider getPlayerConfig() {
        // A new object is returned on each call, so callers must not expect a shared instance.
        return new PlayerLayer();
    }

    @Override
    public BaseVideoLateInitLayer getMainLayer() {
        return new StartingCoverLayer();
    }

    @Override
    public LayerViewBase createCoverLayer(Context context, boolean isAutoPlay) {
        return new StartingLayer(context, isAutoPlay);
    }

    @Override
    public PlaybackController createPlayerAdapter(SimpleMediaView mediaView) {
        return new SimpleMediaLayer(mediaView);
    }

    @Override
    public PlayerStatsReporter getEventHandler() {
        return new WatchHistoryUploader();
    }

    @Override
    public PlayControlEventSender getStatsProvider() {
        return new PlayControlStatsBridge();
    }

    @Override
    public BaseVideoLateInitLayer getTipLayer() {
        return new SlideVideoLayer();
    }

    @Override
    public BaseVideoLateInitLayer getControlLayer() {
        return new InvalidWatchLayer();
    }

    /**
     * Reads the EventLayer's voice command; for any other layer type it returns null.
     */
    @Override
    public Integer getLayerIndex(BaseVideoLayer layer) {
        if (layer instanceof EventLayer) {
            return ((EventLayer) layer).getMVoiceCommand();
        }
        return null;
    }

    @Override
    public void setLayerIndex(BaseVideoLayer layer, int index) {
        // Layers other than EventLayer are ignored without error.
        if (layer instanceof EventLayer) {
            ((EventLayer) layer).resetVoiceCommand(index);
        }
    }

    // The voice command is the event layer's index above.
    @Override
    public int getVoiceCommand(BaseVideoLayer layer) {
        Integer command = getLayerIndex(layer);
        // A null index becomes 0, so any non-EventLayer layer reports command 0.
        return command != null ? command : 0;
    }

    @Override
    public void clearVoiceCommand(BaseVideoLayer layer, int command) {
        // Clearing stores the passed command through resetVoiceCommand, so the layer ends up
        // holding that value.
        setLayerIndex(layer, command);
    }

    @Override
    public String resolveUrl(String url) {
        // The URL is rewritten by EventParamUtils.toClickEvent and returned as is.
        return EventParamUtils.toClickEvent(url);
    }
}
