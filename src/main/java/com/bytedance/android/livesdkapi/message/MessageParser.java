package com.bytedance.android.livesdkapi.message;

import com.bytedance.android.tools.decoder.core.MessageReader;

/**
 * Reads the common header of a live message (see MessageHeaderAdapter).
 */
public final class MessageParser {
    public static MessageHeader read(MessageReader reader) {
        return MessageHeaderAdapter.parse(reader);
    }
}
