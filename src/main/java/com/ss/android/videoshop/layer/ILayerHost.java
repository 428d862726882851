// Replacement for the player shell's layer host: keeps the layers of one media view and passes events and commands between them and the player.
package com.ss.android.videoshop.layer;

import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.view.ViewGroup;

import com.ss.android.videoshop.api.LayerStateInquirer;
import com.ss.android.videoshop.api.VideoStateInquirer;
import com.ss.android.videoshop.command.IVideoLayerCommand;
import com.ss.android.videoshop.entity.PlayEntity;
import com.ss.android.videoshop.event.IVideoLayerEvent;

public interface ILayerHost {
    Context getContext();

    PlayEntity getPlayEntity();

    VideoStateInquirer getVideoStateInquirer();

    ILayer getLayer(int zIndex);

    <T extends LayerStateInquirer> T getLayerStateInquirer(Class<T> clazz);

    boolean notifyEvent(IVideoLayerEvent event);

    void execCommand(IVideoLayerCommand command);

    ViewGroup getLayerRootContainer();

    ViewGroup getLayerMainContainer();

    ViewGroup getLayerForePlayContainer();

    Lifecycle getObservedLifecycle();
}
