/*
 * Decodes a single RankEntry from a ProtoReader. DailyRankResultAdapter and RankResultAdapter call
 * its static parse directly for every nested entry, while read and decodeMessage wrap the same
 * parse for callers that go through ProtoDecoder. The user field is decoded by UserAdapter on the
 * same reader.
 */
package com.bytedance.android.livesdk.rank;

import com.bytedance.android.live.base.model.user.UserAdapter;
import com.bytedance.android.tools.proto.runtime.ProtoDecoder;
import com.bytedance.android.tools.proto.runtime.ProtoReader;
import com.bytedance.android.tools.proto.runtime.ScalarDecoder;

import java.util.ArrayList;

public final class RankEntryAdapter implements ProtoDecoder {
    public final RankEntry read(ProtoReader reader) {
        return parse(reader);
    }

    @Override
    public Object decodeMessage(ProtoReader reader) {
        return read(reader);
    }

    // Reads tag/value pairs until the end of the message; unknown tags are skipped.
    public static RankEntry parse(ProtoReader reader) {
        RankEntry result = new RankEntry();
        // shopTags starts empty, so an entry with no tag 9 gets an empty list; each tag 9 appends
        // one string in wire order.
        result.shopTags = new ArrayList<String>();

        // The token from beginMessage must be passed back to endMessage once nextTag returns -1.
        long __begin = reader.beginMessage();

        while (true) {
            int f = reader.nextTag();
            if (f == -1)
                break;

            switch (f) {
                case 1:
                    // If tag 1 repeats, the user is replaced by the last one decoded.
                    result.user = UserAdapter.decode(reader);
                    break;
                case 2:
                    result.score = ScalarDecoder.decodeInt64(reader);
                    break;
                case 3:
                    // rank is narrowed from int64 to int, which keeps the low 32 bits, so
                    // 4294967299 becomes 3.
                    result.rank = (int) ScalarDecoder.decodeInt64(reader);
                    break;
                case 4:
                    result.gapDescription = ScalarDecoder.decodeString(reader);
                    break;
                case 5:
                    result.delta = ScalarDecoder.decodeInt64(reader);
                    break;
                case 6:
                    result.richDescription = ScalarDecoder.decodeString(reader);
                    break;
                case 7:
                    result.cityCode = ScalarDecoder.decodeString(reader);
                    break;
                case 8:
                    result.gapRichDescription = ScalarDecoder.decodeString(reader);
                    break;
                case 9:
                    result.shopTags.add(ScalarDecoder.decodeString(reader));
                    break;
                case 10:
                    result.fixedFooterDescription = ScalarDecoder.decodeString(reader);
                    break;
                default:
                    ScalarDecoder.skipUnknown(reader);
                    break;
            }
        }

        reader.endMessage(__begin);

        return result;
    }
}
