/*
 * Decodes a protobuf message into LinkMicUserInfo. LinkInviteInfoAdapter calls the static read
 * directly for nested fields, while decode and readFrom reach the same method. read opens the
 * message and maps fields 1 to 9 onto the fields. It passes any other number to skipUnknownField,
 * stops when nextTag returns -1, and closes the message with the token from beginMessage. A field
 * that never appears keeps its Java default: null, 0 or false.
 */
package com.bytedance.android.livesdkapi.depend.model.live.linkmic;

import com.bytedance.android.tools.proto.runtime.ProtoDecoder;
import com.bytedance.android.tools.proto.runtime.ProtoReader;
import com.bytedance.android.tools.proto.runtime.ProtoScalarDecoder;

public final class LinkMicUserInfoAdapter implements ProtoDecoder {
    @Override
    public Object decode(ProtoReader reader) {
        return readFrom(reader);
    }

    public static LinkMicUserInfo read(ProtoReader reader) {
        LinkMicUserInfo result = new LinkMicUserInfo();
        long token = reader.beginMessage();
        for (; ; ) {
            int fieldNumber = reader.nextTag();
            if (fieldNumber == -1) {
                break;
            }
            switch (fieldNumber) {
                case 1:
                    result.accessKey = ProtoScalarDecoder.decodeString(reader);
                    break;
                case 2:
                    result.linkMicId = ProtoScalarDecoder.decodeInt64(reader);
                    break;
                case 3:
                    // decodeBool fills joinable; if field 3 is absent, joinable stays false.
                    result.joinable = ProtoScalarDecoder.decodeBool(reader);
                    break;
                case 4:
                    // confluenceType uses decodeInt32, while vendor at field 9 is read as int64
                    // and cast; both end up in int fields.
                    result.confluenceType = ProtoScalarDecoder.decodeInt32(reader);
                    break;
                case 5:
                    result.rtcExtInfo = ProtoScalarDecoder.decodeString(reader);
                    break;
                case 6:
                    result.rtcAppId = ProtoScalarDecoder.decodeString(reader);
                    break;
                case 7:
                    result.rtcAppSign = ProtoScalarDecoder.decodeString(reader);
                    break;
                case 8:
                    result.linkmicIdStr = ProtoScalarDecoder.decodeString(reader);
                    break;
                case 9:
                    // The cast keeps the low 32 bits, so a vendor value of 4294967298 on the wire
                    // is stored as 2.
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

    public final LinkMicUserInfo readFrom(ProtoReader reader) {
        return read(reader);
    }
}
