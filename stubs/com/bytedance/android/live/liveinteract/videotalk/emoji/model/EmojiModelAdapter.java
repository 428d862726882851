// Stand-in for the live SDK's decoder for EmojiModel: reads the nested message; its fields are not known here, so they are skipped.
package com.bytedance.android.live.liveinteract.videotalk.emoji.model;

import com.bytedance.android.tools.decoder.core.FieldDecoders;
import com.bytedance.android.tools.decoder.core.MessageReader;
import com.bytedance.android.tools.decoder.core.ModelDecoder;
import com.bytedance.android.tools.proto.runtime.ProtoReader;
import com.bytedance.android.tools.proto.runtime.ScalarDecoder;

public final class EmojiModelAdapter implements ModelDecoder {
    @Override
    public Object decode(MessageReader reader) {
        EmojiModel model = new EmojiModel();
        long token = reader.beginMessage();
        for (int tag = reader.nextTag(); tag != -1; tag = reader.nextTag()) {
            FieldDecoders.skipField(reader);
        }
        reader.endMessage(token);
        return model;
    }

    public static EmojiModel parseFrom(ProtoReader reader) {
        EmojiModel model = new EmojiModel();
        long token = reader.beginMessage();
        for (int tag = reader.nextTag(); tag != -1; tag = reader.nextTag()) {
            ScalarDecoder.skipField(reader);
        }
        reader.endMessage(token);
        return model;
    }
}
