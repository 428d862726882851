// Stand-in for the live SDK's decoder for SummaryInfo: reads the nested message; its fields are not known here, so they are skipped.
package com.bytedance.android.live.base.model.info;

import com.bytedance.android.tools.decoder.core.FieldDecoders;
import com.bytedance.android.tools.decoder.core.MessageReader;
import com.bytedance.android.tools.decoder.core.ModelDecoder;

public final class SummaryInfoAdapter implements ModelDecoder {
    @Override
    public Object decode(MessageReader reader) {
        return read(reader);
    }

    public static SummaryInfo read(MessageReader reader) {
        SummaryInfo model = new SummaryInfo();
        long token = reader.beginMessage();
        for (int tag = reader.nextTag(); tag != -1; tag = reader.nextTag()) {
            FieldDecoders.skipField(reader);
        }
        reader.endMessage(token);
        return model;
    }
}
