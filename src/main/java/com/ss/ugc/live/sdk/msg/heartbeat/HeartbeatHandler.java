/*
 * Combines message receiving and parsing with heartbeat hooks: a key, a way to add data to an
 * outgoing HeartbeatPacket builder, a priority and an enabled flag.
 */
package com.ss.ugc.live.sdk.msg.heartbeat;

import com.ss.ugc.live.sdk.message.api.MessageReceiver;
import com.ss.ugc.live.sdk.msg.data.HeartbeatPacket;
import com.ss.ugc.live.sdk.msg.dispatch.MessageParser;

public interface HeartbeatHandler extends MessageReceiver, MessageParser {
    String getKey();

    void fillPacket(HeartbeatPacket.HeartbeatPacketBuilder builder);

    int getPriority();

    boolean isEnabled();
}
