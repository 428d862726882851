/*
 * Decodes a DailyRankResult from a ProtoReader, one field per tag. The entry-valued tags 1, 2, 3,
 * 16 and 19 reuse RankEntryAdapter.parse on the same reader, so each nested entry is read to its
 * end before the next tag is fetched. read and decodeMessage both route to the static parse;
 * decodeMessage returns Object to satisfy ProtoDecoder.
 */
package com.bytedance.android.livesdk.rank;

import com.bytedance.android.tools.proto.runtime.ProtoDecoder;
import com.bytedance.android.tools.proto.runtime.ProtoReader;
import com.bytedance.android.tools.proto.runtime.ScalarDecoder;

import java.util.ArrayList;

public final class DailyRankResultAdapter implements ProtoDecoder {
    public final DailyRankResult read(ProtoReader reader) {
        return parse(reader);
    }

    @Override
    public Object decodeMessage(ProtoReader reader) {
        return read(reader);
    }

    // Reads tag/value pairs until the end of the message; unknown tags are skipped.
    public static DailyRankResult parse(ProtoReader reader) {
        DailyRankResult result = new DailyRankResult();
        // The lists are set before reading, so a message lacking tag 1 or tag 3 gives empty lists,
        // not null. ranks and seats keep wire order because each occurrence appends.
        result.seats = new ArrayList<RankEntry>();
        result.ranks = new ArrayList<RankEntry>();

        // beginMessage and endMessage bracket the loop, and the returned token must reach
        // endMessage unchanged.
        long __begin = reader.beginMessage();

        while (true) {
            int f = reader.nextTag();
            // A value of -1 from nextTag marks the end of this message.
            if (f == -1)
                break;

            switch (f) {
                case 1:
                    result.ranks.add(RankEntryAdapter.parse(reader));
                    break;
                case 2:
                    // This is a singular field: if tag 2 appears more than once, the last entry
                    // read replaces the earlier ones. Tags 16 and 19 behave the same way.
                    result.anchorInfo = RankEntryAdapter.parse(reader);
                    break;
                case 3:
                    result.seats.add(RankEntryAdapter.parse(reader));
                    break;
                case 4:
                    result.chartsDescription = ScalarDecoder.decodeString(reader);
                    break;
                case 5:
                    result.subtitle = ScalarDecoder.decodeString(reader);
                    break;
                case 6:
                    result.title = ScalarDecoder.decodeString(reader);
                    break;
                case 7:
                    result.beginTime = ScalarDecoder.decodeInt64(reader);
                    break;
                case 8:
                    result.direction = ScalarDecoder.decodeString(reader);
                    break;
                case 9:
                    result.regionName = ScalarDecoder.decodeString(reader);
                    break;
                case 10:
                    // If tag 10 is absent, isHideEntrance stays false, the boolean default.
                    result.isHideEntrance = ScalarDecoder.decodeBool(reader);
                    break;
                case 11:
                    result.topImgUrl = ScalarDecoder.decodeString(reader);
                    break;
                case 12:
                    result.deltaTime = ScalarDecoder.decodeInt64(reader);
                    break;
                case 13:
                    result.lastHourDescription = ScalarDecoder.decodeString(reader);
                    break;
                case 14:
                    result.rulesUrl = ScalarDecoder.decodeString(reader);
                    break;
                case 15:
                    result.highlightContent = ScalarDecoder.decodeString(reader);
                    break;
                case 16:
                    result.anchorRegionInfo = RankEntryAdapter.parse(reader);
                    break;
                // Tag 17 has no case, so it falls to the default branch along with any other
                // unlisted tag.
                case 18:
                    result.currency = ScalarDecoder.decodeString(reader);
                    break;
                case 19:
                    result.anchorShopInfo = RankEntryAdapter.parse(reader);
                    break;
                case 20:
                    result.rulesUrlV2 = ScalarDecoder.decodeString(reader);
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
