/*
 * Decodes a RoomTipMessage from protobuf: tag 1 is the shared base message header, tag 2 the
 * content text and tag 3 the landscape-support flag, and other tags are skipped. decode and parse
 * forward to the static parseFrom, which allocates the model, walks tags until nextTag returns -1
 * and then closes the message with its token.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.livesdkapi.message.BaseMessageDecoder;
import com.bytedance.android.tools.proto.adapter.ProtoDecoder;
import com.bytedance.android.tools.proto.adapter.ProtoReader;
import com.bytedance.android.tools.proto.adapter.ProtoValues;

public final class GiftTipBodyDecoder implements ProtoDecoder {
    public static RoomTipMessage parseFrom(ProtoReader jsonReader) {
        RoomTipMessage model = new RoomTipMessage();
        long token = jsonReader.beginMessage();
        while (true) {
            int nextInt = jsonReader.nextTag();
            if (nextInt == -1) {
                break;
            } else if (nextInt == 1) {
                model.baseMessage = BaseMessageDecoder.decode(jsonReader);
            } else if (nextInt == 2) {
                model.content = ProtoValues.readString(jsonReader);
            } else if (nextInt != 3) {
                ProtoValues.skip(jsonReader);
            } else {
                // A field sent more than once keeps its last value, since each read simply
                // overwrites the field.
                model.supportLandscape = ProtoValues.readBoolean(jsonReader);
            }
        }
        jsonReader.endMessage(token);
        return model;
    }

    @Override
    public Object decode(ProtoReader jsonReader) {
        return parse(jsonReader);
    }

    public final RoomTipMessage parse(ProtoReader jsonReader) {
        return parseFrom(jsonReader);
    }
}
