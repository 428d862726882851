/*
 * Decodes a room-info message, reading field 1 as the base message and field 2 as a room through
 * RoomAdapter.readRoom. Any other field is skipped, and decode and parse forward to parseFrom.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.livesdkapi.depend.model.live.RoomAdapter;
import com.bytedance.android.livesdkapi.message.BaseMessageAdapter;
import com.bytedance.android.tools.proto.runtime.ProtoDecoder;
import com.bytedance.android.tools.proto.runtime.ProtoReader;
import com.bytedance.android.tools.proto.runtime.ScalarDecoder;

public final class RoomInfoMessageAdapter implements ProtoDecoder {
    @Override
    public Object decode(final ProtoReader reader) {
        return parse(reader);
    }

    public static RoomInfoMessage parseFrom(final ProtoReader reader) {
        final RoomInfoMessage roomInfoMessage = new RoomInfoMessage();
        // The token must reach endMessage after the loop, so the reader exits this message at its
        // boundary.
        final long token = reader.beginMessage();
        while (true) {
            final int tag = reader.nextTag();
            if (tag == -1) {
                break;
            }
            // If field 2 appears more than once, each read replaces the previous room, so the last
            // one in the stream is kept.
            if (tag != 1) {
                if (tag != 2) {
                    ScalarDecoder.skipField(reader);
                }
                else {
                    roomInfoMessage.roomInfo = RoomAdapter.readRoom(reader);
                }
            }
            else {
                roomInfoMessage.baseMessage = BaseMessageAdapter.parseFrom(reader);
            }
        }
        reader.endMessage(token);
        return roomInfoMessage;
    }

    public final RoomInfoMessage parse(final ProtoReader reader) {
        return parseFrom(reader);
    }
}
