/*
 * Decodes a protobuf stream into a DecodedMessage: decode and readMessage both delegate to the
 * static read, which walks the tags, fills the base message and the room payload, then rewinds the
 * reader.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.livesdkapi.message.MessageParser;
import com.bytedance.android.tools.proto.adapter.ProtoDecoder;
import com.bytedance.android.tools.proto.adapter.ProtoReader;
import com.bytedance.android.tools.proto.adapter.ProtoUtils;

public final class ProtoMessageDecoder implements ProtoDecoder {
    @Override
    public Object decode(ProtoReader reader) {
        return readMessage(reader);
    }

    public final DecodedMessage readMessage(ProtoReader reader) {
        return read(reader);
    }

    public static DecodedMessage read(ProtoReader reader) {
        DecodedMessage decodedMessage = new DecodedMessage();
        // Saved so that reset(mark) at the end returns the reader to the position it had before
        // decoding.
        long mark = reader.mark();
        while (true) {
            int nextTag = reader.nextTag();
            // tag 1 carries the common message data, tag 2 the payload; other tags are skipped
            if (nextTag == -1) {
                break;
            } else if (nextTag == 1) {
                decodedMessage.baseMessage = MessageParser.read(reader);
            } else if (nextTag != 2) {
                ProtoUtils.skipField(reader);
            } else {
                // A repeated tag 1 or 2 overwrites the earlier value, so the last occurrence wins.
                decodedMessage.message = (RoomMessage) new RoomMessageAdapter().decode(reader);
            }
        }
        reader.reset(mark);
        return decodedMessage;
    }
}
