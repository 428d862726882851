package com.bytedance.android.livesdkapi.depend.model.live;

import com.bytedance.android.tools.decoder.core.MessageReader;

/**
 * Decodes a ScoreEntry; it has the fields of a ScoreBase.
 */
public final class ScoreEntryAdapter extends ScoreBaseAdapter {
    public static ScoreEntry read(MessageReader reader) {
        return decodeInto(reader, new ScoreEntry());
    }

    @Override
    public Object decode(MessageReader reader) {
        return read(reader);
    }
}
