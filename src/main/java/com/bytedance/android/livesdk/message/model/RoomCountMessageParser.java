/*
 * Decodes a RoomCountMessage holding two integer fields from a tagged stream, with decode and
 * readRoomCount forwarding to the static parseRoomCount.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.tools.decoder.core.MessageReader;
import com.bytedance.android.tools.proto.runtime.ProtoDecoder;
import com.bytedance.android.tools.proto.runtime.ProtoReader;
import com.bytedance.android.tools.proto.runtime.ProtoScalarDecoder;

public final class RoomCountMessageParser
        implements ProtoDecoder {
    @Override // com.bytedance.android.tools.proto.runtime.ProtoDecoder
    public Object decode(ProtoReader reader) {
        return readRoomCount(reader);
    }

    /**
     * Takes a MessageReader, and readRoomCount passes its ProtoReader straight in, so the two
     * types must stay assignment-compatible for this class to compile.
     */
    public static RoomCountMessage parseRoomCount(MessageReader reader) {
        RoomCountMessage room_count_message = new RoomCountMessage();
        long uptimeMillis = reader.beginMessage();
        while (true) {
            int nextTag = reader.nextTag();
            if (nextTag == -1) {
                break;
            } else if (nextTag != 1) {
                if (nextTag != 2) {
                    ProtoScalarDecoder.skipUnknown(reader);
                } else {
                    // Each value is read as a 64-bit integer and cast to int, which keeps only the
                    // low 32 bits; for example 4294967297 becomes 1.
                    room_count_message.intField2 = (int) ProtoScalarDecoder.decodeInt64(reader);
                }
            } else {
                room_count_message.intField1 = (int) ProtoScalarDecoder.decodeInt64(reader);
            }
        }
        reader.endMessage(uptimeMillis);
        return room_count_message;
    }

    public final RoomCountMessage readRoomCount(ProtoReader reader) {
        return parseRoomCount(reader);
    }
}
