// Stand-in for the live SDK's decoder for ContentItem: reads the nested message; its fields are not known here, so they are skipped.
package com.bytedance.android.live.base.model.content;

import com.bytedance.android.tools.decoder.core.FieldDecoders;
import com.bytedance.android.tools.decoder.core.MessageReader;
import com.bytedance.android.tools.decoder.core.ModelDecoder;

public final class ContentItemAdapter implements ModelDecoder {
    @Override
    public Object decode(MessageReader reader) {
        return read(reader);
    }

    public static ContentItem read(MessageReader reader) {
        ContentItem model = new ContentItem();
        long token = reader.beginMessage();
        for (int tag = reader.nextTag(); tag != -1; tag = reader.nextTag()) {
            FieldDecoders.skipField(reader);
        }
        reader.endMessage(token);
        return model;
    }
}
