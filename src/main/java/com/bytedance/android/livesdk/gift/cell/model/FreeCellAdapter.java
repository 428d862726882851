// Stand-in for the live SDK's decoder for the free gift cell (GiftCountdownInfo): reads the nested message; its fields are not known here, so they are skipped.
package com.bytedance.android.livesdk.gift.cell.model;

import com.bytedance.android.tools.proto.runtime.ProtoReader;
import com.bytedance.android.tools.proto.runtime.ScalarDecoder;

public final class FreeCellAdapter {
    public static com.bytedance.android.livesdk.gift.data.model.GiftCountdownInfo decode(ProtoReader reader) {
        com.bytedance.android.livesdk.gift.data.model.GiftCountdownInfo model = new com.bytedance.android.livesdk.gift.data.model.GiftCountdownInfo();
        long token = reader.beginMessage();
        for (int tag = reader.nextTag(); tag != -1; tag = reader.nextTag()) {
            ScalarDecoder.skipField(reader);
        }
        reader.endMessage(token);
        return model;
    }
}
