/*
 * Decodes a protobuf message into an empty PlaceholderMessage. decode and readFrom lead to the
 * static read. read opens the message and passes every tag to skipUnknownField until nextTag
 * returns -1. It then closes the message with its token.
 */
package com.bytedance.android.livesdkapi.depend.model.live.linkmic;

import com.bytedance.android.tools.proto.runtime.ProtoDecoder;
import com.bytedance.android.tools.proto.runtime.ProtoReader;
import com.bytedance.android.tools.proto.runtime.ProtoScalarDecoder;

public final class PlaceholderMessageAdapter implements ProtoDecoder {
    @Override
    public Object decode(ProtoReader reader) {
        return readFrom(reader);
    }

    public static PlaceholderMessage read(ProtoReader reader) {
        PlaceholderMessage result = new PlaceholderMessage();
        long token = reader.beginMessage();
        for (; ; ) {
            int fieldNumber = reader.nextTag();
            if (fieldNumber == -1) {
                break;
            }
            // With only a default branch, every field number is skipped, so the instance returned
            // never holds decoded data.
            switch (fieldNumber) {
                default:
                    ProtoScalarDecoder.skipUnknownField(reader);
                    break;
            }
        }
        reader.endMessage(token);
        return result;
    }

    public final PlaceholderMessage readFrom(ProtoReader reader) {
        return read(reader);
    }
}
