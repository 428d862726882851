package com.bytedance.android.livesdkapi.message;

import com.bytedance.android.tools.decoder.core.MessageReader;

/**
 * Reads a message's second payload; it has the fields of a Payload (see PayloadAdapter).
 */
public final class ExtraPayloadDecoder {
    public static Payload decode(MessageReader reader) {
        return PayloadAdapter.parseFrom(reader);
    }
}
