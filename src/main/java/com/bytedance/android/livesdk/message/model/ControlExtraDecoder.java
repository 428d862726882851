/*
 * Decodes the embedded extra-info block of a ControlMessage: a key, a numeric type, three nested
 * fields parsed by MessageFieldParser, and a text string. ControlMessageDecoder calls the static
 * parse directly for its tag 4, and decode and decodeMessage route through the same method. Fields
 * the sender leaves out keep the defaults of a freshly constructed ControlExtraInfo.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.livesdkapi.message.MessageFieldParser;
import com.bytedance.android.tools.proto.adapter.ProtoAdapter;
import com.bytedance.android.tools.proto.adapter.ProtoReader;

import static com.bytedance.android.tools.proto.adapter.ProtoUtils.readString;
import static com.bytedance.android.tools.proto.adapter.ProtoUtils.readVarint;
import static com.bytedance.android.tools.proto.adapter.ProtoUtils.skipField;

public final class ControlExtraDecoder implements ProtoAdapter {

    @Override
    public Object decode(ProtoReader reader) {
        return decodeMessage(reader);
    }

    public static ControlMessage.ControlExtraInfo parse(ProtoReader reader) {
        ControlMessage.ControlExtraInfo extraInfo = new ControlMessage.ControlExtraInfo();
        // The token marks this nested message's bounds and must be handed back to endMessage when
        // parsing ends.
        final long token = reader.beginMessage();

        while (true) {
            final int tag = reader.nextTag();

            // -1 means no fields remain inside this embedded message.
            if (tag == -1) break;

            switch (tag) {
                case 1:
                    extraInfo.key = readString(reader);
                    break;
                case 2:
                    // Unlike the int fields in sibling decoders, this value is stored without a
                    // cast, so it keeps the full width that readVarint returns.
                    extraInfo.type = readVarint(reader);
                    break;
                case 3:
                    // Tags 3, 4 and 5 each hold a nested structure of the same shape, all decoded
                    // by MessageFieldParser. A repeated tag overwrites the earlier value.
                    extraInfo.icon = MessageFieldParser.parse(reader);
                    break;
                case 4:
                    extraInfo.background = MessageFieldParser.parse(reader);
                    break;
                case 5:
                    extraInfo.border = MessageFieldParser.parse(reader);
                    break;
                case 6:
                    extraInfo.text = readString(reader);
                    break;
                // Skipping unknown tags lets a message carrying extra fields still decode the ones
                // listed here.
                default:
                    skipField(reader);
                    break;
            }
        }

        reader.endMessage(token);
        return extraInfo;
    }

    public final ControlMessage.ControlExtraInfo decodeMessage(ProtoReader reader) {
        return parse(reader);
    }
}
