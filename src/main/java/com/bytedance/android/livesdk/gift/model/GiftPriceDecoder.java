/*
 * Decodes one message into a new GiftRankEntry, with giftId as a long from tag 1 and rankListUrl
 * as a string from tag 2; any other tag is skipped. decodeAny and decodeWith only forward to the
 * static decode.
 */
package com.bytedance.android.livesdk.gift.model;

import com.bytedance.android.tools.proto.runtime.ProtoReader;
import com.bytedance.android.tools.proto.runtime.ProtoReaderUtils;
import com.bytedance.android.tools.proto.runtime.SafeExecutor;

public final class GiftPriceDecoder implements SafeExecutor {
    @Override
    public Object decodeAny(ProtoReader protoReader) {
        return decodeWith(protoReader);
    }

    public static GiftRankEntry decode(ProtoReader reader) {
        final GiftRankEntry result = new GiftRankEntry();
        long token = reader.beginMessage();
        while (true) {
            int tag = reader.nextTag();
            if (tag == -1) {
                break;
            }

            // Neither field is required. An empty message returns a GiftRankEntry with nothing
            // assigned, and a repeated tag keeps its last value.
            switch (tag) {
                case 1:
                    result.giftId = ProtoReaderUtils.readLong(reader);
                    break;
                case 2:
                    result.rankListUrl = ProtoReaderUtils.readString(reader);
                    break;
                default:
                    ProtoReaderUtils.skipField(reader);
                    break;
            }
        }
        reader.endMessage(token);

        return result;
    }

    public final GiftRankEntry decodeWith(ProtoReader reader) {
        return decode(reader);
    }
}
