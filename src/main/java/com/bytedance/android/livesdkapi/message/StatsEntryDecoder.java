package com.bytedance.android.livesdkapi.message;

import com.bytedance.android.tools.decoder.core.MessageReader;

/**
 * Reads a statistic's display text (see TextDecoder).
 */
public final class StatsEntryDecoder {
    public static DisplayText decode(MessageReader reader) {
        return TextDecoder.decode(reader);
    }
}
