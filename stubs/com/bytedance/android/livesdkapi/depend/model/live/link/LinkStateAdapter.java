// Stand-in for the live SDK's decoder for LinkState: reads the nested message; its fields are not known here, so they are skipped.
package com.bytedance.android.livesdkapi.depend.model.live.link;

import com.bytedance.android.tools.proto.runtime.ProtoReader;
import com.bytedance.android.tools.proto.runtime.ScalarDecoder;

public final class LinkStateAdapter {
    public static LinkState read(ProtoReader reader) {
        LinkState model = new LinkState();
        long token = reader.beginMessage();
        for (int tag = reader.nextTag(); tag != -1; tag = reader.nextTag()) {
            ScalarDecoder.skipField(reader);
        }
        reader.endMessage(token);
        return model;
    }
}
