/*
 * Decodes a HighlightText from a proto stream: tag 1 is the content and tag 2 the highlight flag.
 */
package com.bytedance.android.livesdk.chatroom.roommodel;

import com.bytedance.android.tools.proto.decoder.ProtoDecoder;
import com.bytedance.android.tools.proto.decoder.ProtoReader;
import com.bytedance.android.tools.proto.decoder.ProtoScalarDecoder;

public final class HighlightTextAdapter implements ProtoDecoder {
    @Override
    public Object read(ProtoReader reader) {
        return readModel(reader);
    }

    // Reads fields by tag until the message ends; unknown tags are skipped.
    public static HighlightText decode(ProtoReader reader) {
        // Fields missing from the stream stay at their defaults: content null and needHighLight
        // false.
        HighlightText m = new HighlightText();
        long token = reader.beginMessage();
        while (true) {
            int tag = reader.nextTag();
            if (tag == -1) {
                break;
            } else if (tag == 1) {
                m.content = ProtoScalarDecoder.decodeString(reader);
            } else if (tag != 2) {
                ProtoScalarDecoder.skipField(reader);
            } else {
                m.needHighLight = ProtoScalarDecoder.decodeBool(reader);
            }
        }
        reader.endMessage(token);
        return m;
    }

    public final HighlightText readModel(ProtoReader reader) {
        return decode(reader);
    }
}
