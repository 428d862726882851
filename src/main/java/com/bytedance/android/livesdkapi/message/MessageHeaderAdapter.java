/*
 * parse is the shared entry that BaseMessageAdapter, BaseMessageDecoder, BaseMessageParser and
 * MessageParser all call. decode wraps it for ModelDecoder.
 */
package com.bytedance.android.livesdkapi.message;

import com.bytedance.android.tools.decoder.core.MessageReader;
import com.bytedance.android.tools.decoder.core.ModelDecoder;

/**
 * Decodes a MessageHeader: 1 message id, 2 display text. Other tags are skipped.
 */
public final class MessageHeaderAdapter implements ModelDecoder {
    public static MessageHeader parse(MessageReader reader) {
        MessageHeader header = new MessageHeader();
        long token = reader.beginMessage();
        for (int tag = reader.nextTag(); tag != -1; tag = reader.nextTag()) {
            if (tag == 1) {
                // The id is read as a 64-bit integer to fill the long field.
                header.messageId = reader.readInt64();
            } else if (tag == 2) {
                // The nested text is read by TextDecoder.decode, so a header always holds a plain
                // DisplayText, not a RichText.
                header.displayText = TextDecoder.decode(reader);
            } else {
                reader.skip();
            }
        }
        reader.endMessage(token);
        return header;
    }

    @Override
    public Object decode(MessageReader reader) {
        return parse(reader);
    }
}
