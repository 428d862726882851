/*
 * Builds the message manager from a channel config and returns it through the public
 * MessageSubscriber interface.
 */
package com.ss.ugc.live.sdk.message;

import com.ss.ugc.live.sdk.message.api.MessageSubscriber;
import com.ss.ugc.live.sdk.message.data.ChannelConfig;

public class MessageManagerFactory {
    public static MessageSubscriber create(ChannelConfig config) {
        return new MessageManager(config);
    }
}
