// Stand-in for the live SDK's decoder for InteractInfo: reads the nested message; its fields are not known here, so they are skipped.
package com.bytedance.android.livesdk.chatroom.interact.model;

import com.bytedance.android.tools.proto.runtime.ProtoReader;
import com.bytedance.android.tools.proto.runtime.ScalarDecoder;

public final class InteractInfoDecoder {
    public static InteractInfo decode(ProtoReader reader) {
        InteractInfo model = new InteractInfo();
        long token = reader.beginMessage();
        for (int tag = reader.nextTag(); tag != -1; tag = reader.nextTag()) {
            ScalarDecoder.skipField(reader);
        }
        reader.endMessage(token);
        return model;
    }
}
