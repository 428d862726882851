/*
 * Decodes a protobuf message into FromOpenIdInfo. decode, from the ProtoDecoder interface, goes
 * through readFrom to the static read. read opens the message and reads tags until nextTag gives
 * -1. It stores field 1 as the open id string, skips every other field number, and then closes the
 * message with the same token.
 */
package com.bytedance.android.livesdkapi.depend.model.live.linkmic;

import com.bytedance.android.tools.proto.runtime.ProtoDecoder;
import com.bytedance.android.tools.proto.runtime.ProtoReader;
import com.bytedance.android.tools.proto.runtime.ProtoScalarDecoder;

public final class FromOpenIdInfoAdapter implements ProtoDecoder {
    @Override
    public Object decode(ProtoReader reader) {
        return readFrom(reader);
    }

    public static FromOpenIdInfo read(ProtoReader reader) {
        FromOpenIdInfo result = new FromOpenIdInfo();
        long token = reader.beginMessage();
        for (; ; ) {
            int fieldNumber = reader.nextTag();
            if (fieldNumber == -1) {
                break;
            }
            switch (fieldNumber) {
                case 1:
                    // If field 1 appears twice, the later string replaces the earlier one.
                    result.fromOpenId = ProtoScalarDecoder.decodeString(reader);
                    break;
                default:
                    ProtoScalarDecoder.skipUnknownField(reader);
                    break;
            }
        }
        reader.endMessage(token);
        return result;
    }

    public final FromOpenIdInfo readFrom(ProtoReader reader) {
        return read(reader);
    }
}
