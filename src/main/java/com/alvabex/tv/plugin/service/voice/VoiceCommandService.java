package com.alvabex.tv.plugin.service.voice;

import com.ss.android.videoshop.layer.stub.BaseVideoLayer;

/**
 * The last voice command received by a player's event layer, kept until it has been logged.
 */
public interface VoiceCommandService {

    /** The pending command code of the player's event layer (-1 when it has none), 0 for any other layer. */
    int getVoiceCommand(BaseVideoLayer layer);

    /** Clears the event layer's pending command once the given (positive) command has been logged. */
    void clearVoiceCommand(BaseVideoLayer layer, int command);
}
