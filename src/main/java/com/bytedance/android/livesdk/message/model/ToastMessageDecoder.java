/*
 * Decodes a toast message from a MessageReader: the common header through BaseMessageDecoder and
 * the content as a string, with any other tag skipped.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.livesdkapi.message.BaseMessageDecoder;
import com.bytedance.android.tools.decoder.core.MessageReader;
import com.bytedance.android.tools.decoder.core.ModelDecoder;

/**
 * Decodes a ToastMessage: 1 header, 2 content. Other tags are skipped.
 */
public final class ToastMessageDecoder implements ModelDecoder {
    public static ToastMessage read(MessageReader reader) {
        ToastMessage model = new ToastMessage();
        long token = reader.beginMessage();
        for (int tag = reader.nextTag(); tag != -1; tag = reader.nextTag()) {
            if (tag == 1) {
                // Sets the header that BaseMessage reads. Without it, getMessageId() returns 0.
                model.baseMessage = BaseMessageDecoder.decode(reader);
            } else if (tag == 2) {
                // Stays null if tag 2 never arrives.
                model.content = reader.readString();
            } else {
                reader.skip();
            }
        }
        // Pairs with beginMessage through its token.
        reader.endMessage(token);
        return model;
    }

    @Override
    public Object decode(MessageReader reader) {
        return read(reader);
    }
}
