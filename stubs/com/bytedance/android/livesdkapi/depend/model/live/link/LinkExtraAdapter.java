// Stand-in for the live SDK's decoder for LinkExtra: reads the nested message; its fields are not known here, so they are skipped.
package com.bytedance.android.livesdkapi.depend.model.live.link;

import com.bytedance.android.tools.proto.runtime.ProtoReader;
import com.bytedance.android.tools.proto.runtime.ScalarDecoder;

public final class LinkExtraAdapter {
    public static LinkExtra read(ProtoReader reader) {
        LinkExtra model = new LinkExtra();
        long token = reader.beginMessage();
        for (int tag = reader.nextTag(); tag != -1; tag = reader.nextTag()) {
            ScalarDecoder.skipField(reader);
        }
        reader.endMessage(token);
        return model;
    }
}
