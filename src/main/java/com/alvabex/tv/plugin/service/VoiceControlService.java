package com.alvabex.tv.plugin.service;

import com.alvabex.tv.plugin.service.interaction.InteractionHandler;

/**
 * Voice control: an interaction handler that is started once, when it is registered.
 */
public interface VoiceControlService extends InteractionHandler {

    void init();
}
