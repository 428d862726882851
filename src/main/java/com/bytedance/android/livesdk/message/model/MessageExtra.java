package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.tools.adapter.base.Adapter;
import com.bytedance.android.tools.decoder.core.MessageReader;

/**
 * Extra data of a room message; none of its fields is read yet, so decoding steps over them.
 */
public class MessageExtra implements Adapter {
    public static MessageExtra decode(MessageReader reader) {
        long token = reader.beginMessage();
        for (int tag = reader.nextTag(); tag != -1; tag = reader.nextTag()) {
            reader.skip();
        }
        reader.endMessage(token);
        return new MessageExtra();
    }
}
