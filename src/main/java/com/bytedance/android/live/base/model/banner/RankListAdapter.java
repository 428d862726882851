/*
 * Builds a RankList from a tagged message. Each field 1 adds one board returned by
 * RankBoardAdapter.read, field 2 sets changeTime, and other numbers go to skipField.
 */
package com.bytedance.android.live.base.model.banner;

import com.bytedance.android.live.base.model.ranking.RankBoardAdapter;
import com.bytedance.android.tools.proto.reader.ProtoDecoder;
import com.bytedance.android.tools.proto.reader.ProtoReader;
import com.bytedance.android.tools.proto.reader.ProtoScalarDecoder;

import java.util.ArrayList;

public final class RankListAdapter implements ProtoDecoder {
    public final RankList decodeFrom(ProtoReader reader) {
        return decode(reader);
    }

    // Reads tagged fields until the end of the message; unknown tags are skipped.
    public static RankList decode(ProtoReader reader) {
        RankList model = new RankList();
        // The list is created before reading, so rankList is empty rather than null when no field
        // 1 is present.
        model.rankList = new ArrayList();
        long token = reader.beginMessage();
        while (true) {
            int tag = reader.nextTag();
            if (tag == -1) {
                reader.endMessage(token);
                return model;
            } else if (tag != 1) {
                if (tag != 2) {
                    ProtoScalarDecoder.skipField(reader);
                } else {
                    // The long is cast to int, so values above 2147483647 wrap around. A repeated
                    // field 2 overwrites the earlier one.
                    model.changeTime = (int) ProtoScalarDecoder.decodeLong(reader);
                }
            } else {
                model.rankList.add(RankBoardAdapter.read(reader));
            }
        }
    }

    @Override
    public Object decodeObject(ProtoReader reader) {
        return decodeFrom(reader);
    }
}
