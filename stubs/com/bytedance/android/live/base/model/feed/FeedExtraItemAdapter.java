// Stand-in for the live SDK's decoder for FeedExtra.Item: reads the nested message; its fields are not known here, so they are skipped.
package com.bytedance.android.live.base.model.feed;

import com.bytedance.android.tools.adapter.base.Adapter;
import com.bytedance.android.tools.decoder.core.FieldDecoders;
import com.bytedance.android.tools.decoder.core.MessageReader;
import com.bytedance.android.tools.decoder.core.ModelDecoder;

public final class FeedExtraItemAdapter implements ModelDecoder, Adapter {
    @Override
    public Object decode(MessageReader reader) {
        return read(reader);
    }

    public static FeedExtra.Item read(MessageReader reader) {
        FeedExtra.Item model = new FeedExtra.Item();
        long token = reader.beginMessage();
        for (int tag = reader.nextTag(); tag != -1; tag = reader.nextTag()) {
            FieldDecoders.skipField(reader);
        }
        reader.endMessage(token);
        return model;
    }
}
