/*
 * Exposes an InteractionMessageQueue through a single getter on whatever object owns it.
 */
package com.alvabex.tv.plugin.eclive_specific.layer.new_;

import com.alvabex.tv.plugin.eclive_specific.layer.new_.interaction.message.InteractionMessageQueue;

public interface InteractionQueueOwner {
    public InteractionMessageQueue getInteractionMessageQueue ();
}
