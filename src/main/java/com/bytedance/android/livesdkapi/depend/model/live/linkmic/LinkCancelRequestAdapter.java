/*
 * Decodes a protobuf message into LinkCancelRequest. decode and readFrom both lead to the static
 * read. read opens the message and loops until nextTag returns -1. It maps fields 1, 2 and 3 to
 * the from open id, the to open id and the cancel type, skips other numbers, and then closes the
 * message with its token.
 */
package com.bytedance.android.livesdkapi.depend.model.live.linkmic;

import com.bytedance.android.tools.proto.runtime.ProtoDecoder;
import com.bytedance.android.tools.proto.runtime.ProtoReader;
import com.bytedance.android.tools.proto.runtime.ProtoScalarDecoder;

public final class LinkCancelRequestAdapter implements ProtoDecoder {
    @Override
    public Object decode(ProtoReader reader) {
        return readFrom(reader);
    }

    public static LinkCancelRequest read(ProtoReader reader) {
        LinkCancelRequest result = new LinkCancelRequest();
        long token = reader.beginMessage();
        for (; ; ) {
            int fieldNumber = reader.nextTag();
            if (fieldNumber == -1) {
                break;
            }
            // Field numbers follow the wire layout, not the order of the declarations: cancelType
            // is declared first but is field 3.
            switch (fieldNumber) {
                case 1:
                    result.fromOpenId = ProtoScalarDecoder.decodeString(reader);
                    break;
                case 2:
                    result.toOpenId = ProtoScalarDecoder.decodeString(reader);
                    break;
                case 3:
                    // cancelType is a long, so the 64-bit value is stored whole, with no narrowing
                    // cast.
                    result.cancelType = ProtoScalarDecoder.decodeInt64(reader);
                    break;
                default:
                    ProtoScalarDecoder.skipUnknownField(reader);
                    break;
            }
        }
        reader.endMessage(token);
        return result;
    }

    public final LinkCancelRequest readFrom(ProtoReader reader) {
        return read(reader);
    }
}
