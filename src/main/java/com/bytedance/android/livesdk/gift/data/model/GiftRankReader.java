/*
 * Decodes GiftRankInfo from a ProtoReader. readFrom and decode delegate to the static read, which
 * loops over field tags between beginMessage and endMessage and hands each rules entry to
 * RankRuleReader.
 */
package com.bytedance.android.livesdk.gift.data.model;

import com.bytedance.android.tools.proto.runtime.ProtoDecoder;
import com.bytedance.android.tools.proto.runtime.ProtoReader;
import com.bytedance.android.tools.proto.runtime.ProtoScalarDecoder;

import java.util.ArrayList;

final public class GiftRankReader implements ProtoDecoder {
    @Override
    public Object readFrom(ProtoReader reader) {
        return decode(reader);
    }

    public static GiftRankInfo read(ProtoReader reader) {
        GiftRankInfo obj = new GiftRankInfo();
        // rules is created before any tag is read, so a message with no tag 2 yields an empty list
        // rather than null, and each tag 2 appends one RankRule in input order.
        obj.rules = new ArrayList<GiftRankInfo.RankRule>();
        long token = reader.beginMessage();
        while (true) {
            int nextTag = reader.nextTag();
            if (nextTag == -1)
                break;
            switch (nextTag) {
                case 1:
                    obj.giftId = ProtoScalarDecoder.decodeLong(reader);
                    break;
                case 2:
                    obj.rules.add(RankRuleReader.read(reader));
                    break;
                case 3:
                    obj.text = ProtoScalarDecoder.decodeString(reader);
                    break;
                case 6:
                    obj.detailUrl = ProtoScalarDecoder.decodeString(reader);
                    break;
                case 7:
                    obj.rankListUrl = ProtoScalarDecoder.decodeString(reader);
                    break;
                // Tags 4 and 5 have no case here, so they are skipped like any unknown tag and set
                // no field.
                default:
                    ProtoScalarDecoder.skipUnknown(reader);
                    break;
            }
        }
        reader.endMessage(token);
        return obj;
    }

    public final GiftRankInfo decode(ProtoReader reader) {
        return read(reader);
    }

    public GiftRankReader() {
    }
}
