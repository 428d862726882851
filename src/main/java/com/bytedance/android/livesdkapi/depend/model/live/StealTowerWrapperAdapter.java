/*
 * Reads a StealTowerWrapper, an integer mode and a nested steal-tower data message, from a
 * MessageReader. The nested message is handed to StealTowerDataAdapter, which opens and closes it
 * itself.
 */
package com.bytedance.android.livesdkapi.depend.model.live;

import com.bytedance.android.tools.decoder.core.MessageReader;
import com.bytedance.android.tools.decoder.core.ModelDecoder;

/**
 * Decodes a StealTowerWrapper: 1 mode, 2 data. Other tags are skipped.
 */
public final class StealTowerWrapperAdapter implements ModelDecoder {
    public static StealTowerWrapper read(MessageReader reader) {
        StealTowerWrapper model = new StealTowerWrapper();
        long token = reader.beginMessage();
        for (int tag = reader.nextTag(); tag != -1; tag = reader.nextTag()) {
            if (tag == 1) {
                model.mode = reader.readInt32();
            } else if (tag == 2) {
                // Runs a full nested decode in place; if tag 2 repeats, only the last data object
                // is kept.
                model.stealTowerData = StealTowerDataAdapter.read(reader);
            } else {
                reader.skip();
            }
        }
        // Closes the wrapper's own message after any nested one has been closed.
        reader.endMessage(token);
        return model;
    }

    @Override
    public Object decode(MessageReader reader) {
        return read(reader);
    }
}
