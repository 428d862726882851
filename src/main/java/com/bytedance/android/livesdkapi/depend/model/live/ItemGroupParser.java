/*
 * Decodes a RankList message: tags 1 and 2 are the anchor's two id strings, and each tag 3 is one
 * entry decoded by ItemInfoParser.decode and appended in wire order. read and decodeInstance
 * forward to the static decode.
 */
package com.bytedance.android.livesdkapi.depend.model.live;

import com.bytedance.android.tools.proto.decode.ProtoHelper;
import com.bytedance.android.tools.proto.decode.ProtoReader;
import com.bytedance.android.tools.proto.decode.SafeExecutor;
import java.util.ArrayList;

public final class ItemGroupParser implements SafeExecutor {
    @Override
    public Object read(ProtoReader protoReader) {
        return decodeInstance(protoReader);
    }

    public static RankList decode(ProtoReader protoReader) {
        RankList rankList = new RankList();
        // Set up front so that a message with no tag 3 gives an empty list instead of null.
        rankList.rankList = new ArrayList();
        long beginMessage = protoReader.pushLimit();
        while (true) {
            int nextTag = protoReader.nextTag();
            if (nextTag == -1) {
                protoReader.popLimit(beginMessage);
                return rankList;
            } else if (nextTag == 1) {
                rankList.anchorOpenId = ProtoHelper.readString(protoReader);
            } else if (nextTag == 2) {
                rankList.anchorUnionId = ProtoHelper.readString(protoReader);
            } else if (nextTag != 3) {
                ProtoHelper.skipField(protoReader);
            } else {
                rankList.rankList.add(ItemInfoParser.decode(protoReader));
            }
        }
    }

    public final RankList decodeInstance(ProtoReader protoReader) {
        return decode(protoReader);
    }
}
