/*
 * Decodes a protobuf message into OpenIdInfo. decode goes through readFrom to the static read.
 * read opens the message, reads field 1 as the open id string, and skips every other field. When
 * nextTag gives -1, it closes the message with the same token.
 */
package com.bytedance.android.livesdkapi.depend.model.live.linkmic;

import com.bytedance.android.tools.proto.runtime.ProtoDecoder;
import com.bytedance.android.tools.proto.runtime.ProtoReader;
import com.bytedance.android.tools.proto.runtime.ProtoScalarDecoder;

public final class OpenIdInfoAdapter implements ProtoDecoder {
    @Override
    public Object decode(ProtoReader reader) {
        return readFrom(reader);
    }

    public static OpenIdInfo read(ProtoReader reader) {
        OpenIdInfo result = new OpenIdInfo();
        long token = reader.beginMessage();
        for (; ; ) {
            int fieldNumber = reader.nextTag();
            if (fieldNumber == -1) {
                break;
            }
            switch (fieldNumber) {
                case 1:
                    // A repeated field 1 replaces the earlier value, so the last string read wins.
                    result.openId = ProtoScalarDecoder.decodeString(reader);
                    break;
                default:
                    ProtoScalarDecoder.skipUnknownField(reader);
                    break;
            }
        }
        reader.endMessage(token);
        return result;
    }

    public final OpenIdInfo readFrom(ProtoReader reader) {
        return read(reader);
    }
}
