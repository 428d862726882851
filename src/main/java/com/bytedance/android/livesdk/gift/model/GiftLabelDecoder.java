/*
 * Decodes one message into a new FansclubInfo, with minLevel from tag 1 and insertPos from tag 2,
 * both read as ints; any other tag is skipped. GiftDecoder uses it for its tag 6.
 */
package com.bytedance.android.livesdk.gift.model;

import com.bytedance.android.tools.proto.runtime.ProtoReader;
import com.bytedance.android.tools.proto.runtime.ProtoReaderUtils;
import com.bytedance.android.tools.proto.runtime.SafeExecutor;

public final class GiftLabelDecoder implements SafeExecutor {
    @Override
    public Object decodeAny(ProtoReader protoReader) {
        return decodeWith(protoReader);
    }

    public static FansclubInfo decode(ProtoReader reader) {
        final FansclubInfo result = new FansclubInfo();
        long token = reader.beginMessage();
        while (true) {
            int tag = reader.nextTag();
            if (tag == -1) {
                break;
            }

            // A tag seen twice keeps its last value, and an absent tag leaves its field at the
            // value a new FansclubInfo starts with. An empty message therefore yields a
            // FansclubInfo with no field assigned.
            switch (tag) {
                case 1:
                    result.minLevel = ProtoReaderUtils.readInt(reader);
                    break;
                case 2:
                    result.insertPos = ProtoReaderUtils.readInt(reader);
                    break;
                default:
                    ProtoReaderUtils.skipField(reader);
                    break;
            }
        }
        reader.endMessage(token);

        return result;
    }

    public final FansclubInfo decodeWith(ProtoReader reader) {
        return decode(reader);
    }
}
