/*
 * Decodes a protobuf message that has no mapped fields into a new EmptyMessage. The decode method
 * from ProtoDecoder calls readFrom, which calls the static read. read opens the message, passes
 * every tag to skipUnknownField, and then closes the message with the token that beginMessage
 * returned.
 */
package com.bytedance.android.livesdkapi.depend.model.live.linkmic;

import com.bytedance.android.tools.proto.runtime.ProtoDecoder;
import com.bytedance.android.tools.proto.runtime.ProtoReader;
import com.bytedance.android.tools.proto.runtime.ProtoScalarDecoder;

public final class EmptyMessageAdapter implements ProtoDecoder {
    @Override
    public Object decode(ProtoReader reader) {
        return readFrom(reader);
    }

    public static EmptyMessage read(ProtoReader reader) {
        EmptyMessage result = new EmptyMessage();
        long token = reader.beginMessage();
        for (; ; ) {
            int fieldNumber = reader.nextTag();
            if (fieldNumber == -1) {
                break;
            }
            // The switch has only a default branch, so any tag, such as field 1, is skipped and
            // the result stays empty.
            switch (fieldNumber) {
                default:
                    ProtoScalarDecoder.skipUnknownField(reader);
                    break;
            }
        }
        reader.endMessage(token);
        return result;
    }

    public final EmptyMessage readFrom(ProtoReader reader) {
        return read(reader);
    }
}
