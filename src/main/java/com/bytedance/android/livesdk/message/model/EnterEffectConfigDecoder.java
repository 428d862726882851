/*
 * Reads an enter effect's config from a MessageReader, one tagged field at a time, into a new
 * EnterMessage.EnterEffectConfig. The static read is the entry point that other decoders call, and
 * decode is the ModelDecoder form of the same call.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.live.base.model.ImageModelAdapter;
import com.bytedance.android.livesdkapi.message.TextDecoder;
import com.bytedance.android.tools.decoder.core.MessageReader;
import com.bytedance.android.tools.decoder.core.ModelDecoder;

/**
 * Decodes an EnterEffectConfig: 1 type, 2 icon, 3 text, 4 text icon, 5 badge, 6 stay time, 7 avatar
 * position, 8 animation asset id. Other tags are skipped.
 */
public final class EnterEffectConfigDecoder implements ModelDecoder {
    /**
     * Static, so EnterMessageDecoder can call it for its tag 4 on the same reader, nested inside
     * the enter message.
     */
    public static EnterMessage.EnterEffectConfig read(MessageReader reader) {
        EnterMessage.EnterEffectConfig model = new EnterMessage.EnterEffectConfig();
        long token = reader.beginMessage();
        // nextTag returning -1 ends the fields of this message. Fields that never appear keep
        // their Java defaults (0 or null). A tag that repeats is assigned again, so its last value
        // wins.
        for (int tag = reader.nextTag(); tag != -1; tag = reader.nextTag()) {
            if (tag == 1) {
                model.type = reader.readInt32();
            } else if (tag == 2) {
                model.icon = ImageModelAdapter.decode(reader);
            } else if (tag == 3) {
                model.text = TextDecoder.decodeRichText(reader);
            } else if (tag == 4) {
                model.textIcon = ImageModelAdapter.decode(reader);
            } else if (tag == 5) {
                model.badge = ImageModelAdapter.decode(reader);
            } else if (tag == 6) {
                model.stayTime = reader.readInt32();
            } else if (tag == 7) {
                model.avatarPos = reader.readInt32();
            } else if (tag == 8) {
                // The animation asset id is the one field here read as a 64-bit value; the other
                // numbers are read as 32-bit.
                model.animAssetId = reader.readInt64();
            } else {
                // An unknown tag's value is stepped over, so the next nextTag reads the following
                // field.
                reader.skip();
            }
        }
        // Closes the message with the token that beginMessage returned at the start.
        reader.endMessage(token);
        return model;
    }

    @Override
    public Object decode(MessageReader reader) {
        return read(reader);
    }
}
