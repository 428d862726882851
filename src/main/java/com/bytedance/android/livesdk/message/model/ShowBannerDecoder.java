/*
 * Decodes a VerifyMessage from protobuf: tag 1 is the base message header, tag 2 an int action and
 * tag 3 a content string, with other tags skipped. The static parseFrom does the reading, and
 * decode and parse forward to it.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.livesdkapi.message.BaseMessageDecoder;
import com.bytedance.android.tools.proto.adapter.ProtoDecoder;
import com.bytedance.android.tools.proto.adapter.ProtoReader;
import com.bytedance.android.tools.proto.adapter.ProtoValues;

public final class ShowBannerDecoder implements ProtoDecoder {
    public static VerifyMessage parseFrom(ProtoReader jsonReader) {
        VerifyMessage model = new VerifyMessage();
        long token = jsonReader.beginMessage();
        while (true) {
            int nextInt = jsonReader.nextTag();
            if (nextInt == -1) {
                break;
            } else if (nextInt == 1) {
                model.baseMessage = BaseMessageDecoder.decode(jsonReader);
            } else if (nextInt == 2) {
                model.action = ProtoValues.readInt(jsonReader);
            } else if (nextInt != 3) {
                ProtoValues.skip(jsonReader);
            } else {
                model.content = ProtoValues.readString(jsonReader);
            }
        }
        // endMessage closes the scope opened by beginMessage using its token, leaving the reader
        // positioned after this message.
        jsonReader.endMessage(token);
        return model;
    }

    @Override
    public Object decode(ProtoReader jsonReader) {
        return parse(jsonReader);
    }

    public final VerifyMessage parse(ProtoReader jsonReader) {
        return parseFrom(jsonReader);
    }
}
