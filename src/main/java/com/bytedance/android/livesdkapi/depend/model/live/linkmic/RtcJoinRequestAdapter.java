/*
 * Decodes a protobuf message into RtcJoinRequest. decode goes through readFrom to the static read.
 * read opens the message and loops until nextTag returns -1. It maps fields 1 to 5 to the open id,
 * the room id, the RTC extra info, the join flag and the vendor, and skips other numbers. It then
 * closes the message with the token from beginMessage.
 */
package com.bytedance.android.livesdkapi.depend.model.live.linkmic;

import com.bytedance.android.tools.proto.runtime.ProtoDecoder;
import com.bytedance.android.tools.proto.runtime.ProtoReader;
import com.bytedance.android.tools.proto.runtime.ProtoScalarDecoder;

public final class RtcJoinRequestAdapter implements ProtoDecoder {
    @Override
    public Object decode(ProtoReader reader) {
        return readFrom(reader);
    }

    public static RtcJoinRequest read(ProtoReader reader) {
        RtcJoinRequest result = new RtcJoinRequest();
        long token = reader.beginMessage();
        for (; ; ) {
            int fieldNumber = reader.nextTag();
            if (fieldNumber == -1) {
                break;
            }
            switch (fieldNumber) {
                case 1:
                    result.fromOpenId = ProtoScalarDecoder.decodeString(reader);
                    break;
                case 2:
                    result.fromRoomId = ProtoScalarDecoder.decodeInt64(reader);
                    break;
                case 3:
                    result.toRtcExtInfo = ProtoScalarDecoder.decodeString(reader);
                    break;
                case 4:
                    // decodeBool fills rtcJoinChannel; if field 4 is absent, it stays false.
                    result.rtcJoinChannel = ProtoScalarDecoder.decodeBool(reader);
                    break;
                case 5:
                    // The int64 is narrowed to int by keeping its low 32 bits: 4294967297 becomes
                    // 1.
                    result.vendor = (int) ProtoScalarDecoder.decodeInt64(reader);
                    break;
                default:
                    ProtoScalarDecoder.skipUnknownField(reader);
                    break;
            }
        }
        reader.endMessage(token);
        return result;
    }

    public final RtcJoinRequest readFrom(ProtoReader reader) {
        return read(reader);
    }
}
