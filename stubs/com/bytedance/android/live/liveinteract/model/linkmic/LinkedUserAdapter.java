// Stand-in for the live SDK's decoder for LinkedUser: reads the nested message; its fields are not known here, so they are skipped.
package com.bytedance.android.live.liveinteract.model.linkmic;

import com.bytedance.android.tools.proto.runtime.ProtoReader;
import com.bytedance.android.tools.proto.runtime.ScalarDecoder;

public final class LinkedUserAdapter {
    public static LinkedUser read(ProtoReader reader) {
        LinkedUser model = new LinkedUser();
        long token = reader.beginMessage();
        for (int tag = reader.nextTag(); tag != -1; tag = reader.nextTag()) {
            ScalarDecoder.skipField(reader);
        }
        reader.endMessage(token);
        return model;
    }
}
