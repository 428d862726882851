/*
 * Reads a BattleInfo's tagged fields from a MessageReader into a model object. The shared
 * `decodeInto` opens the message, assigns each known tag and skips the rest, then closes the
 * message. Because the target is a type parameter, a subclass adapter can fill a BattleInfo
 * subtype with the same fields.
 */
package com.bytedance.android.livesdkapi.depend.model.live;

import com.bytedance.android.tools.decoder.core.MessageReader;
import com.bytedance.android.tools.decoder.core.ModelDecoder;

/**
 * Decodes a BattleInfo: 1 theme, 2 sub type, 3 channel id, 4 battle id, 5 finished, 6 mode,
 * 7 start time (ms), 8 config, 9 match type, 10 duration, 11 banner url. Other tags are skipped.
 */
public class BattleInfoAdapter implements ModelDecoder {
    /**
     * Fills and returns the model it is given, so BattleDetailAdapter reuses this loop for a
     * BattleDetail.
     */
    static <T extends BattleInfo> T decodeInto(MessageReader reader, T model) {
        long token = reader.beginMessage();
        // `nextTag` returns -1 at the end of the message. Tags may come in any order, and a
        // repeated tag overwrites the earlier value.
        for (int tag = reader.nextTag(); tag != -1; tag = reader.nextTag()) {
            switch (tag) {
                case 1: model.theme = reader.readString(); break;
                case 2: model.subType = reader.readInt64(); break;
                case 3: model.channelId = reader.readInt64(); break;
                case 4: model.battleId = reader.readInt64(); break;
                case 5: model.finished = reader.readInt64(); break;
                case 6: model.mode = reader.readInt64(); break;
                // Kept as a 64-bit millisecond value; `duration` at tag 10 is read as a 32-bit
                // value instead.
                case 7: model.startTimeMs = reader.readInt64(); break;
                case 8: model.config = reader.readString(); break;
                case 9: model.matchType = reader.readInt64(); break;
                case 10: model.duration = reader.readInt32(); break;
                case 11: model.bannerUrl = reader.readString(); break;
                // Skipping the unknown field's value keeps the reader positioned at the next tag.
                default: reader.skip(); break;
            }
        }
        // Closes the message opened with this token.
        reader.endMessage(token);
        return model;
    }

    @Override
    public Object decode(MessageReader reader) {
        return decodeInto(reader, new BattleInfo());
    }
}
