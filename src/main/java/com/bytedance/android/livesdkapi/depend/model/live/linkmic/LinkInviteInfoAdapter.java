/*
 * Decodes a protobuf message into LinkInviteInfo. decode goes through readFrom to the static read.
 * read opens the message and loops over tags until nextTag gives -1. It stores strings and numbers
 * directly and hands fields 3, 5 and 8 to the nested adapters' static read methods on the same
 * reader. It skips unknown numbers and closes the message with its token, so the nested reads must
 * finish before the outer loop continues.
 */
package com.bytedance.android.livesdkapi.depend.model.live.linkmic;

import com.bytedance.android.tools.proto.runtime.ProtoDecoder;
import com.bytedance.android.tools.proto.runtime.ProtoReader;
import com.bytedance.android.tools.proto.runtime.ProtoScalarDecoder;

public final class LinkInviteInfoAdapter implements ProtoDecoder {
    @Override
    public Object decode(ProtoReader reader) {
        return readFrom(reader);
    }

    public static LinkInviteInfo read(ProtoReader reader) {
        LinkInviteInfo result = new LinkInviteInfo();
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
                    // Fields 3 and 5 are nested messages. LinkMicUserInfoAdapter.read opens and
                    // closes its own message on this reader, then control comes back to this loop.
                    result.fromUserLinkmicInfo = LinkMicUserInfoAdapter.read(reader);
                    break;
                case 4:
                    result.toOpenId = ProtoScalarDecoder.decodeString(reader);
                    break;
                case 5:
                    result.toUserLinkmicInfo = LinkMicUserInfoAdapter.read(reader);
                    break;
                case 6:
                    // The int64 is narrowed to int by keeping its low 32 bits: 4294967297 becomes
                    // 1, and 2147483648 becomes -2147483648. replyStatus below is narrowed the
                    // same way.
                    result.linkType = (int) ProtoScalarDecoder.decodeInt64(reader);
                    break;
                case 7:
                    result.replyStatus = (int) ProtoScalarDecoder.decodeInt64(reader);
                    break;
                case 8:
                    // When field 8 repeats, each occurrence is decoded fresh and the last one
                    // replaces the earlier ones rather than merging with them.
                    result.linkerSetting = LinkerSettingAdapter.read(reader);
                    break;
                default:
                    ProtoScalarDecoder.skipUnknownField(reader);
                    break;
            }
        }
        reader.endMessage(token);
        return result;
    }

    public final LinkInviteInfo readFrom(ProtoReader reader) {
        return read(reader);
    }
}
