/*
 * Decodes one length-scoped protobuf message into a ChatMessageBody. Both decode and decodeMessage
 * forward to the static parse, which reads tagged fields until the reader reports the end of the
 * message. Tag 1 becomes the nested base message and tag 2 the text content.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.livesdkapi.message.BaseMessageParser;
import com.bytedance.android.tools.proto.adapter.ProtoAdapter;
import com.bytedance.android.tools.proto.adapter.ProtoReader;

import static com.bytedance.android.tools.proto.adapter.ProtoUtils.readString;
import static com.bytedance.android.tools.proto.adapter.ProtoUtils.skipField;

public final class AckMessageDecoder implements ProtoAdapter {
    @Override
    public Object decode(ProtoReader reader) {
        return decodeMessage(reader);
    }

    public static ChatMessageBody parse(ProtoReader reader) {
        ChatMessageBody chatMessage = new ChatMessageBody();
        final long token = reader.beginMessage();

        while (true) {
            final int tag = reader.nextTag();

            // nextTag returns -1 once the current message is used up, and this check is the only
            // normal way out of the loop.
            if (tag == -1) break;

            switch (tag) {
                case 1:
                    chatMessage.baseMessage = BaseMessageParser.parse(reader);
                    break;
                case 2:
                    chatMessage.content = readString(reader);
                    break;
                // Tags this decoder does not know are consumed by skipField, so the reader moves
                // on to the next tag instead of stopping.
                default:
                    skipField(reader);
                    break;
            }
        }

        // Closes the scope opened by beginMessage, using the same token, after every field has
        // been read.
        reader.endMessage(token);

        return chatMessage;
    }

    public final ChatMessageBody decodeMessage(ProtoReader reader) {
        return parse(reader);
    }
}
