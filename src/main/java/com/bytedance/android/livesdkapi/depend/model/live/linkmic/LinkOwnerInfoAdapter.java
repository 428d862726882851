/*
 * Decodes a protobuf message into LinkOwnerInfo. decode goes through readFrom to the static read.
 * read opens the message and loops until nextTag returns -1. It maps field 1 to ownerId, field 2
 * to ownerRoomId and field 3 to linkType, and skips any other number. It then ends the message
 * with the token it got at the start.
 */
package com.bytedance.android.livesdkapi.depend.model.live.linkmic;

import com.bytedance.android.tools.proto.runtime.ProtoDecoder;
import com.bytedance.android.tools.proto.runtime.ProtoReader;
import com.bytedance.android.tools.proto.runtime.ProtoScalarDecoder;

public final class LinkOwnerInfoAdapter implements ProtoDecoder {
    @Override
    public Object decode(ProtoReader reader) {
        return readFrom(reader);
    }

    public static LinkOwnerInfo read(ProtoReader reader) {
        LinkOwnerInfo result = new LinkOwnerInfo();
        long token = reader.beginMessage();
        for (; ; ) {
            int fieldNumber = reader.nextTag();
            if (fieldNumber == -1) {
                break;
            }
            switch (fieldNumber) {
                case 1:
                    result.ownerId = ProtoScalarDecoder.decodeInt64(reader);
                    break;
                case 2:
                    result.ownerRoomId = ProtoScalarDecoder.decodeInt64(reader);
                    break;
                case 3:
                    // The int64 on the wire is narrowed to int, keeping the low 32 bits:
                    // 4294967299 becomes 3. The two ids above stay full longs.
                    result.linkType = (int) ProtoScalarDecoder.decodeInt64(reader);
                    break;
                default:
                    ProtoScalarDecoder.skipUnknownField(reader);
                    break;
            }
        }
        reader.endMessage(token);
        return result;
    }

    public final LinkOwnerInfo readFrom(ProtoReader reader) {
        return read(reader);
    }
}
