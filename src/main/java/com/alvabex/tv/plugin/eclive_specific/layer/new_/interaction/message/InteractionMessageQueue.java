/*
 * Holds interaction PureLiveOption messages: a current message that can be set and read, the last
 * message, and a clear operation.
 */
package com.alvabex.tv.plugin.eclive_specific.layer.new_.interaction.message;

import com.bytedance.android.purelive.api.model.PureLiveOption;

public interface InteractionMessageQueue {
    public void clear();
    public PureLiveOption getLastMessage();
    public void setCurrentMessage(PureLiveOption message);
    public PureLiveOption getCurrentMessage();
}
