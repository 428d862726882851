/*
 * Decodes a flag message: parseFrom loops over tags until the reader returns -1, reading field 1
 * as the base message and field 2 as a boolean flag, and skipping any other field. decode and
 * parse just forward to it.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.livesdkapi.message.BaseMessageAdapter;
import com.bytedance.android.tools.proto.runtime.ProtoDecoder;
import com.bytedance.android.tools.proto.runtime.ProtoReader;
import com.bytedance.android.tools.proto.runtime.ScalarDecoder;

public final class FlagMessageAdapter implements ProtoDecoder {
    @Override
    public Object decode(final ProtoReader reader) {
        return parse(reader);
    }

    public static FlagMessage parseFrom(final ProtoReader reader) {
        final FlagMessage flagMessage = new FlagMessage();
        // This is paired with endMessage after the loop so the reader leaves exactly this message.
        // If field 2 never appears, the flag keeps whatever value the new object holds.
        final long token = reader.beginMessage();
        while (true) {
            final int tag = reader.nextTag();
            if (tag == -1) {
                break;
            }
            if (tag != 1) {
                if (tag != 2) {
                    ScalarDecoder.skipField(reader);
                }
                else {
                    flagMessage.flag = ScalarDecoder.decodeBool(reader);
                }
            }
            else {
                flagMessage.baseMessage = BaseMessageAdapter.parseFrom(reader);
            }
        }
        reader.endMessage(token);
        return flagMessage;
    }

    public final FlagMessage parse(final ProtoReader reader) {
        return parseFrom(reader);
    }
}
