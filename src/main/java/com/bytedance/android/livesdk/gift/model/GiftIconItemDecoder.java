/*
 * Decodes one message into a new LuckyRollResponse.RangeEntry holding three ints: min, max and
 * result, from tags 1 to 3. Any other tag is skipped. GiftIconSetDecoder calls decode once for
 * each tag-5 element to fill its rangeMap list.
 */
package com.bytedance.android.livesdk.gift.model;

import com.bytedance.android.tools.proto.runtime.ProtoReader;
import com.bytedance.android.tools.proto.runtime.ProtoReaderUtils;
import com.bytedance.android.tools.proto.runtime.SafeExecutor;

public final class GiftIconItemDecoder implements SafeExecutor {
    @Override
    public Object decodeAny(ProtoReader protoReader) {
        return decodeWith(protoReader);
    }

    public static LuckyRollResponse.RangeEntry decode(ProtoReader reader) {
        final LuckyRollResponse.RangeEntry result = new LuckyRollResponse.RangeEntry();
        long token = reader.beginMessage();
        while (true) {
            int tag = reader.nextTag();
            if (tag == -1) {
                break;
            }

            // Values are stored exactly as read, with no ordering check between min and max. A
            // missing tag leaves its field at the value a new entry starts with, and a repeated
            // tag keeps its last value.
            switch (tag) {
                case 1:
                    result.min = ProtoReaderUtils.readInt(reader);
                    break;
                case 2:
                    result.max = ProtoReaderUtils.readInt(reader);
                    break;
                case 3:
                    result.result = ProtoReaderUtils.readInt(reader);
                    break;
                default:
                    ProtoReaderUtils.skipField(reader);
                    break;
            }
        }
        reader.endMessage(token);

        return result;
    }

    public final LuckyRollResponse.RangeEntry decodeWith(ProtoReader reader) {
        return decode(reader);
    }
}
