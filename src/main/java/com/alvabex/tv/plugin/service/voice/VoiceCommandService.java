package com.alvabex.tv.plugin.service.voice;

import com.ss.android.videoshop.layer.stub.BaseVideoLayer;

/**
 * The last voice command received by a player's event layer, kept until it has been logged.
 */
public interface VoiceCommandService {

    /** The pending command code of the layer, 0 when there is none. */
    int getVoiceCommand(BaseVideoLayer layer);

    /** Clears the layer's pending command if it is still the given one. */
    void clearVoiceCommand(BaseVideoLayer layer, int command);
}
