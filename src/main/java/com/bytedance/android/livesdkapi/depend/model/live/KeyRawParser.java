package com.bytedance.android.livesdkapi.depend.model.live;

import com.bytedance.android.tools.decoder.core.MessageReader;

/**
 * Reads a room's raw key: the field's bytes as they are, as a string.
 */
public final class KeyRawParser {
    public static String decode(MessageReader reader) {
        return reader.readString();
    }
}
