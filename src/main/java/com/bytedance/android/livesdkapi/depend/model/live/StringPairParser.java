/*
 * Decodes a HotSentenceInfo message, reading tag 1 as the id string and tag 2 as the title string.
 * read and decodeInstance forward to the static decode.
 */
package com.bytedance.android.livesdkapi.depend.model.live;

import com.bytedance.android.tools.proto.decode.ProtoHelper;
import com.bytedance.android.tools.proto.decode.ProtoReader;
import com.bytedance.android.tools.proto.decode.SafeExecutor;

public final class StringPairParser implements SafeExecutor {
    @Override
    public Object read(ProtoReader protoReader) {
        return decodeInstance(protoReader);
    }

    public static HotSentenceInfo decode(ProtoReader protoReader) {
        HotSentenceInfo hotSentenceInfo = new HotSentenceInfo();
        // The value goes back to popLimit on the single exit at nextTag == -1; unhandled tags are
        // skipped, a repeated tag keeps its last value, and an absent one leaves its field as the
        // new object set it.
        long beginMessage = protoReader.pushLimit();
        while (true) {
            int nextTag = protoReader.nextTag();
            if (nextTag == -1) {
                protoReader.popLimit(beginMessage);
                return hotSentenceInfo;
            } else if (nextTag == 1) {
                hotSentenceInfo.id = ProtoHelper.readString(protoReader);
            } else if (nextTag != 2) {
                ProtoHelper.skipField(protoReader);
            } else {
                hotSentenceInfo.title = ProtoHelper.readString(protoReader);
            }
        }
    }

    public final HotSentenceInfo decodeInstance(ProtoReader protoReader) {
        return decode(protoReader);
    }
}
