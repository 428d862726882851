/*
 * Decodes a control message carrying a base message, an action code, a tips string and an optional
 * extra-info block. The loop reads tags until -1, and tag 4 hands the reader to
 * ControlExtraDecoder.parse, which consumes the whole nested message before control returns here.
 * decode and decodeMessage both lead to parse.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.livesdkapi.message.BaseMessageParser;
import com.bytedance.android.tools.proto.adapter.ProtoAdapter;
import com.bytedance.android.tools.proto.adapter.ProtoReader;

import static com.bytedance.android.tools.proto.adapter.ProtoUtils.readString;
import static com.bytedance.android.tools.proto.adapter.ProtoUtils.readVarint;
import static com.bytedance.android.tools.proto.adapter.ProtoUtils.skipField;

public final class ControlMessageDecoder implements ProtoAdapter {
    @Override
    public Object decode(ProtoReader reader) {
        return decodeMessage(reader);
    }

    public static ControlMessage parse(ProtoReader reader) {
        ControlMessage message = new ControlMessage();
        final long token = reader.beginMessage();

        while (true) {
            final int tag = reader.nextTag();

            if (tag == -1) break;

            switch (tag) {
                case 1:
                    message.baseMessage = BaseMessageParser.parse(reader);
                    break;
                case 2:
                    // The (int) cast keeps only the low 32 bits of a wider value, so an action of
                    // 4294967297 would be stored as 1.
                    message.action = (int) readVarint(reader);
                    break;
                case 3:
                    message.tips = readString(reader);
                    break;
                case 4:
                    // If tag 4 appears more than once, only the last extra-info block is kept.
                    message.extraInfo = ControlExtraDecoder.parse(reader);
                    break;
                default:
                    skipField(reader);
                    break;
            }
        }

        reader.endMessage(token);

        return message;
    }

    public final ControlMessage decodeMessage(ProtoReader reader) {
        return parse(reader);
    }
}
