/*
 * Decodes a LinkerDetail message whose only handled field is tag 1, read as a 64-bit integer; each
 * occurrence is boxed and appended to linkerPlayModes in wire order. read and decodeInstance
 * forward to the static decode.
 */
package com.bytedance.android.livesdkapi.depend.model.live;

import com.bytedance.android.tools.proto.decode.ProtoHelper;
import com.bytedance.android.tools.proto.decode.ProtoReader;
import com.bytedance.android.tools.proto.decode.SafeExecutor;
import java.util.ArrayList;

public final class LongListParser implements SafeExecutor {
    @Override
    public Object read(ProtoReader protoReader) {
        return decodeInstance(protoReader);
    }

    public static LinkerDetail decode(ProtoReader protoReader) {
        LinkerDetail linkerDetail = new LinkerDetail();
        // Created before reading, so a message with no tag 1 gives an empty list rather than null.
        linkerDetail.linkerPlayModes = new ArrayList();
        long beginMessage = protoReader.pushLimit();
        while (true) {
            int nextTag = protoReader.nextTag();
            if (nextTag == -1) {
                protoReader.popLimit(beginMessage);
                return linkerDetail;
            } else if (nextTag != 1) {
                ProtoHelper.skipField(protoReader);
            } else {
                linkerDetail.linkerPlayModes.add(Long.valueOf(ProtoHelper.readInt64(protoReader)));
            }
        }
    }

    public final LinkerDetail decodeInstance(ProtoReader protoReader) {
        return decode(protoReader);
    }
}
