// Replacement for the player shell's layer: a view group drawn over the video that hears the playback's events.
package com.ss.android.videoshop.layer;

import com.ss.android.videoshop.api.LayerStateInquirer;
import com.ss.android.videoshop.api.VideoStateInquirer;
import com.ss.android.videoshop.command.IVideoLayerCommand;
import com.ss.android.videoshop.event.IVideoLayerEvent;

import java.util.ArrayList;

public interface ILayer {
    int getZIndex();

    ArrayList<Integer> getSupportEvents();

    boolean handleVideoEvent(IVideoLayerEvent event);

    void onRegister(ILayerHost host);

    void onUnregister(ILayerHost host);

    boolean isShowing();

    LayerStateInquirer getLayerStateInquirer();

    ILayerHost getHost();

    VideoStateInquirer getVideoStateInquirer();

    void execCommand(IVideoLayerCommand command);
}
