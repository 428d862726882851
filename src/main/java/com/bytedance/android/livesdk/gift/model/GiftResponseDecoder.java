/*
 * Decodes one message into a new LuckyRollResponse. Its only field read is data, from tag 1, which
 * GiftIconSetDecoder builds using GiftIconItemDecoder for its range entries. Every other tag is
 * skipped.
 */
package com.bytedance.android.livesdk.gift.model;

import com.bytedance.android.tools.proto.runtime.ProtoReader;
import com.bytedance.android.tools.proto.runtime.ProtoReaderUtils;
import com.bytedance.android.tools.proto.runtime.SafeExecutor;

public final class GiftResponseDecoder implements SafeExecutor {
    @Override
    public Object decodeAny(ProtoReader protoReader) {
        return decodeWith(protoReader);
    }

    public static LuckyRollResponse decode(ProtoReader reader) {
        final LuckyRollResponse result = new LuckyRollResponse();
        long token = reader.beginMessage();
        while (true) {
            int tag = reader.nextTag();
            if (tag == -1) {
                break;
            }

            // Without tag 1, data keeps the value a new LuckyRollResponse starts with. If tag 1
            // appears twice, the second decoded object replaces the first rather than merging with
            // it.
            switch (tag) {
                case 1:
                    result.data = GiftIconSetDecoder.decode(reader);
                    break;
                default:
                    ProtoReaderUtils.skipField(reader);
                    break;
            }
        }
        reader.endMessage(token);

        return result;
    }

    public final LuckyRollResponse decodeWith(ProtoReader reader) {
        return decode(reader);
    }
}
