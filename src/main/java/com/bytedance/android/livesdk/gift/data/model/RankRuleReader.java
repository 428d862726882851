/*
 * Decodes one GiftRankInfo.RankRule from a ProtoReader, reading tags 1 to 6 into its id, images,
 * gap text and group between beginMessage and endMessage; GiftRankReader calls read once per rules
 * entry.
 */
package com.bytedance.android.livesdk.gift.data.model;

import com.bytedance.android.live.base.model.ImageModelAdapter;
import com.bytedance.android.tools.proto.runtime.ProtoDecoder;
import com.bytedance.android.tools.proto.runtime.ProtoReader;
import com.bytedance.android.tools.proto.runtime.ProtoScalarDecoder;

final public class RankRuleReader implements ProtoDecoder {
    @Override
    public Object readFrom(ProtoReader reader) {
        return decode(reader);
    }

    public static GiftRankInfo.RankRule read(ProtoReader reader) {
        GiftRankInfo.RankRule obj = new GiftRankInfo.RankRule();
        long token = reader.beginMessage();
        while (true) {
            int nextTag = reader.nextTag();
            if (nextTag == -1)
                break;
            switch (nextTag) {
                case 1:
                    // The long is narrowed with a plain int cast that keeps the low 32 bits, so
                    // 4294967297 becomes 1 and 2147483648 becomes -2147483648.
                    obj.id = (int)ProtoScalarDecoder.decodeLong(reader);
                    break;
                case 2:
                    // Tags 2, 4 and 6 are nested image messages read by ImageModelAdapter, and
                    // each field stays null when its tag is absent.
                    obj.image = ImageModelAdapter.decode(reader);
                    break;
                case 3:
                    obj.gapDesc = ProtoScalarDecoder.decodeString(reader);
                    break;
                case 4:
                    obj.descIcon = ImageModelAdapter.decode(reader);
                    break;
                case 5:
                    // group is narrowed in the same way as id.
                    obj.group = (int)ProtoScalarDecoder.decodeLong(reader);
                    break;
                case 6:
                    obj.giftLabelIcon = ImageModelAdapter.decode(reader);
                    break;
                default:
                    ProtoScalarDecoder.skipUnknown(reader);
                    break;
            }
        }
        reader.endMessage(token);
        return obj;
    }

    public final GiftRankInfo.RankRule decode(ProtoReader reader) {
        return read(reader);
    }

    public RankRuleReader() {
    }
}
