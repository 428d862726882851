/*
 * Decodes one message into a new LuckyRollResponse.LuckyRollData, reading tags until the reader
 * reports the end of the message. Tags 1 to 4 and 6 to 8 are scalars assigned directly. Each tag-5
 * field is an embedded entry that GiftIconItemDecoder decodes from the same reader and appends to
 * rangeMap. GiftResponseDecoder calls this decoder for its tag 1.
 */
package com.bytedance.android.livesdk.gift.model;

import com.bytedance.android.tools.proto.runtime.ProtoReader;
import com.bytedance.android.tools.proto.runtime.ProtoReaderUtils;
import com.bytedance.android.tools.proto.runtime.SafeExecutor;

import java.util.ArrayList;

public final class GiftIconSetDecoder implements SafeExecutor {
    @Override
    public Object decodeAny(ProtoReader protoReader) {
        return decodeWith(protoReader);
    }

    public static LuckyRollResponse.LuckyRollData decode(ProtoReader reader) {
        final LuckyRollResponse.LuckyRollData result = new LuckyRollResponse.LuckyRollData();
        // rangeMap is created before any tag is read, so it is empty rather than null when no tag
        // 5 arrives.
        result.rangeMap = new ArrayList<>();
        long token = reader.beginMessage();
        while (true) {
            int tag = reader.nextTag();
            if (tag == -1) {
                break;
            }

            switch (tag) {
                case 1:
                    result.multiplier = ProtoReaderUtils.readInt(reader);
                    break;
                case 2:
                    result.addend = ProtoReaderUtils.readInt(reader);
                    break;
                case 3:
                    result.seed = ProtoReaderUtils.readInt(reader);
                    break;
                case 4:
                    result.token = ProtoReaderUtils.readString(reader);
                    break;
                case 5:
                    // Entries keep their arrival order: three tag-5 fields produce a three-element
                    // list indexed 0 to 2 in that order. A repeated scalar tag, by contrast, keeps
                    // only its last value.
                    result.rangeMap.add(GiftIconItemDecoder.decode(reader));
                    break;
                case 6:
                    result.anchorRankBestUserName = ProtoReaderUtils.readString(reader);
                    break;
                case 7:
                    result.anchorRankBestScore = ProtoReaderUtils.readInt(reader);
                    break;
                case 8:
                    result.bestScoreSelf = ProtoReaderUtils.readInt(reader);
                    break;
                default:
                    ProtoReaderUtils.skipField(reader);
                    break;
            }
        }
        reader.endMessage(token);

        return result;
    }

    public final LuckyRollResponse.LuckyRollData decodeWith(ProtoReader reader) {
        return decode(reader);
    }
}
