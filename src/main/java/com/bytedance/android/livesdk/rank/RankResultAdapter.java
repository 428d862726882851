/*
 * Decodes a RankResult from a ProtoReader by tag, handing tags 1, 2 and 3 to
 * RankEntryAdapter.parse on the same reader. read and decodeMessage both forward to the static
 * parse; decodeMessage returns Object for ProtoDecoder.
 */
package com.bytedance.android.livesdk.rank;

import com.bytedance.android.tools.proto.runtime.ProtoDecoder;
import com.bytedance.android.tools.proto.runtime.ProtoReader;
import com.bytedance.android.tools.proto.runtime.ScalarDecoder;

import java.util.ArrayList;

public final class RankResultAdapter implements ProtoDecoder {
    public final RankResult read(ProtoReader reader) {
        return parse(reader);
    }

    @Override
    public Object decodeMessage(ProtoReader reader) {
        return read(reader);
    }

    // Reads tag/value pairs until the end of the message; unknown tags are skipped.
    public static RankResult parse(ProtoReader reader) {
        RankResult result = new RankResult();
        // Both lists exist before reading, so a message missing tag 1 or tag 2 leaves them empty
        // rather than null.
        result.ranks = new ArrayList<RankEntry>();
        result.seats = new ArrayList<RankEntry>();

        // The token from beginMessage is returned to endMessage after the loop ends on tag -1.
        long __begin = reader.beginMessage();

        while (true) {
            int f = reader.nextTag();
            if (f == -1)
                break;

            switch (f) {
                case 1:
                    result.ranks.add(RankEntryAdapter.parse(reader));
                    break;
                case 2:
                    result.seats.add(RankEntryAdapter.parse(reader));
                    break;
                case 3:
                    // selfInfo is singular, so a repeated tag 3 keeps only the last entry read.
                    result.selfInfo = RankEntryAdapter.parse(reader);
                    break;
                case 4:
                    result.hasMore = ScalarDecoder.decodeBool(reader);
                    break;
                case 5:
                    result.musicWave = ScalarDecoder.decodeString(reader);
                    break;
                case 6:
                    result.total = ScalarDecoder.decodeInt64(reader);
                    break;
                case 7:
                    result.currency = ScalarDecoder.decodeString(reader);
                    break;
                // There is no case for tag 8, so it goes to the default branch.
                case 9:
                    result.rulesUrl = ScalarDecoder.decodeString(reader);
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
