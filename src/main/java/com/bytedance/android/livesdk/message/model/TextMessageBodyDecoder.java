/*
 * Decodes a RoomConfigMessage from protobuf: tag 1 fills the base header, tag 2 the config info
 * string and tag 3 the long config type, with other tags skipped. The static parseFrom does the
 * work, and decode and parse only forward to it.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.livesdkapi.message.BaseMessageDecoder;
import com.bytedance.android.tools.proto.adapter.ProtoDecoder;
import com.bytedance.android.tools.proto.adapter.ProtoReader;
import com.bytedance.android.tools.proto.adapter.ProtoValues;

public final class TextMessageBodyDecoder implements ProtoDecoder {
    public static RoomConfigMessage parseFrom(ProtoReader jsonReader) {
        RoomConfigMessage model = new RoomConfigMessage();
        long token = jsonReader.beginMessage();
        while (true) {
            int nextInt = jsonReader.nextTag();
            if (nextInt == -1) {
                break;
            } else if (nextInt == 1) {
                model.baseMessage = BaseMessageDecoder.decode(jsonReader);
            } else if (nextInt == 2) {
                // The config info is stored as the raw string and nothing here parses its
                // contents; a repeated tag 2 overwrites the earlier one.
                model.configInfo = ProtoValues.readString(jsonReader);
            } else if (nextInt != 3) {
                ProtoValues.skip(jsonReader);
            } else {
                model.configType = ProtoValues.readLong(jsonReader);
            }
        }
        jsonReader.endMessage(token);
        return model;
    }

    @Override
    public Object decode(ProtoReader jsonReader) {
        return parse(jsonReader);
    }

    public final RoomConfigMessage parse(ProtoReader jsonReader) {
        return parseFrom(jsonReader);
    }
}
