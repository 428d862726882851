/*
 * Reads the steal-tower data inside a StealTowerWrapper from a MessageReader. Each known tag is
 * read with its own width: the start and finish times as 64-bit values, the counts and scores as
 * 32-bit values, the attacker id as a string and the finish flag as a boolean. Other tags are
 * skipped.
 */
package com.bytedance.android.livesdkapi.depend.model.live;

import com.bytedance.android.tools.decoder.core.MessageReader;
import com.bytedance.android.tools.decoder.core.ModelDecoder;

/**
 * Decodes a StealTowerData: 1 start time, 2 count, 3 duration, 4 attacker id, 5 finish time, 6 win,
 * 7 trigger time, 8 finish, 9 target score, 10 open score. Other tags are skipped.
 */
public final class StealTowerDataAdapter implements ModelDecoder {
    /**
     * Called directly by StealTowerWrapperAdapter for its tag 2, and also reachable through
     * `decode`.
     */
    public static StealTowerWrapper.StealTowerData read(MessageReader reader) {
        StealTowerWrapper.StealTowerData model = new StealTowerWrapper.StealTowerData();
        long token = reader.beginMessage();
        for (int tag = reader.nextTag(); tag != -1; tag = reader.nextTag()) {
            if (tag == 1) {
                // 64-bit, like `finishTime` at tag 5, whereas `triggerTime` at tag 7 is read as 32
                // bits.
                model.startTime = reader.readInt64();
            } else if (tag == 2) {
                model.count = reader.readInt32();
            } else if (tag == 3) {
                model.duration = reader.readInt32();
            } else if (tag == 4) {
                model.attackerId = reader.readString();
            } else if (tag == 5) {
                model.finishTime = reader.readInt64();
            } else if (tag == 6) {
                model.win = reader.readInt32();
            } else if (tag == 7) {
                model.triggerTime = reader.readInt32();
            } else if (tag == 8) {
                // The only boolean field; `win` at tag 6 is read as an integer.
                model.finish = reader.readBool();
            } else if (tag == 9) {
                model.targetScore = reader.readInt32();
            } else if (tag == 10) {
                model.openScore = reader.readInt32();
            } else {
                // Skips unknown tags so data added later does not break decoding of the known
                // fields.
                reader.skip();
            }
        }
        // Returns the reader to the enclosing message, which matters because the wrapper keeps
        // reading tags after this call.
        reader.endMessage(token);
        return model;
    }

    @Override
    public Object decode(MessageReader reader) {
        return read(reader);
    }
}
