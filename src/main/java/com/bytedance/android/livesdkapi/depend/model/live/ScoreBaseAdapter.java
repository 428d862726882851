/*
 * Reads a ScoreBase, an open id string and a 32-bit score, from a MessageReader, skipping other
 * tags. The generic `decodeInto` lets ScoreEntryAdapter fill a ScoreEntry with the same fields.
 */
package com.bytedance.android.livesdkapi.depend.model.live;

import com.bytedance.android.tools.decoder.core.MessageReader;
import com.bytedance.android.tools.decoder.core.ModelDecoder;

/**
 * Decodes a ScoreBase: 1 open id, 2 score. Other tags are skipped.
 */
public class ScoreBaseAdapter implements ModelDecoder {
    /**
     * Returns the object it was given, so a subclass gets back its own type without a cast.
     */
    static <T extends ScoreBase> T decodeInto(MessageReader reader, T model) {
        long token = reader.beginMessage();
        for (int tag = reader.nextTag(); tag != -1; tag = reader.nextTag()) {
            if (tag == 1) {
                model.openId = reader.readString();
            } else if (tag == 2) {
                model.score = reader.readInt32();
            } else {
                reader.skip();
            }
        }
        // Closes the message so the caller's reader continues after it.
        reader.endMessage(token);
        return model;
    }

    @Override
    public Object decode(MessageReader reader) {
        return decodeInto(reader, new ScoreBase());
    }
}
