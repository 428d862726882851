/*
 * Decodes a protobuf message into LinkerSetting. LinkInviteInfoAdapter calls the static read for
 * its field 8, and decode reaches the same method through readFrom. read opens the message and
 * maps fields 1 to 6 onto the settings. It skips other numbers, ends when nextTag gives -1, and
 * closes the message with its token. An absent field keeps 0 or null.
 */
package com.bytedance.android.livesdkapi.depend.model.live.linkmic;

import com.bytedance.android.tools.proto.runtime.ProtoDecoder;
import com.bytedance.android.tools.proto.runtime.ProtoReader;
import com.bytedance.android.tools.proto.runtime.ProtoScalarDecoder;

public final class LinkerSettingAdapter implements ProtoDecoder {
    @Override
    public Object decode(ProtoReader reader) {
        return readFrom(reader);
    }

    public static LinkerSetting read(ProtoReader reader) {
        LinkerSetting result = new LinkerSetting();
        long token = reader.beginMessage();
        for (; ; ) {
            int fieldNumber = reader.nextTag();
            if (fieldNumber == -1) {
                break;
            }
            switch (fieldNumber) {
                case 1:
                    // maxMemberLimit and ownerRoomId are longs, so their int64 values are stored
                    // without narrowing.
                    result.maxMemberLimit = ProtoScalarDecoder.decodeInt64(reader);
                    break;
                case 2:
                    // linkType, scene and vendor are narrowed from int64 to int by keeping the low
                    // 32 bits; for example, 4294967296 becomes 0.
                    result.linkType = (int) ProtoScalarDecoder.decodeInt64(reader);
                    break;
                case 3:
                    result.scene = (int) ProtoScalarDecoder.decodeInt64(reader);
                    break;
                case 4:
                    result.ownerOpenId = ProtoScalarDecoder.decodeString(reader);
                    break;
                case 5:
                    result.ownerRoomId = ProtoScalarDecoder.decodeInt64(reader);
                    break;
                case 6:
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

    public final LinkerSetting readFrom(ProtoReader reader) {
        return read(reader);
    }
}
