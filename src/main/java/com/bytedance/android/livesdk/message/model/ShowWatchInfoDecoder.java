/*
 * Decodes a ShowWatchInfoMessage from protobuf: tag 1 fills the base header and tag 3 the count,
 * while tag 2 and all other tags are skipped. decode and parse forward to the static parseFrom.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.livesdkapi.message.BaseMessageDecoder;
import com.bytedance.android.tools.proto.adapter.ProtoDecoder;
import com.bytedance.android.tools.proto.adapter.ProtoReader;
import com.bytedance.android.tools.proto.adapter.ProtoValues;

public final class ShowWatchInfoDecoder implements ProtoDecoder {
    public static ShowWatchInfoMessage parseFrom(ProtoReader jsonReader) {
        ShowWatchInfoMessage model = new ShowWatchInfoMessage();
        long token = jsonReader.beginMessage();
        while (true) {
            int nextInt = jsonReader.nextTag();
            if (nextInt == -1) {
                break;
            } else if (nextInt == 1) {
                model.baseMessage = BaseMessageDecoder.decode(jsonReader);
            } else if (nextInt != 3) {
                ProtoValues.skip(jsonReader);
            } else {
                // The count is kept as the string sent on the wire, not converted to a number, so
                // any formatting in it reaches callers unchanged.
                model.count = ProtoValues.readString(jsonReader);
            }
        }
        jsonReader.endMessage(token);
        return model;
    }

    @Override
    public Object decode(ProtoReader jsonReader) {
        return parse(jsonReader);
    }

    public final ShowWatchInfoMessage parse(ProtoReader jsonReader) {
        return parseFrom(jsonReader);
    }
}
