/*
 * Decodes a RoomEmojiMessage whose tag 1 entries build a list of HighlightText values and whose
 * tag 2 is a string; unknown tags are skipped, and decode and readRoomEmoji forward to the static
 * parseRoomEmoji.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.tools.decoder.core.MessageReader;
import com.bytedance.android.livesdk.chatroom.roommodel.HighlightText;
import com.bytedance.android.livesdk.chatroom.roommodel.HighlightTextAdapter;
import com.bytedance.android.tools.proto.runtime.ProtoDecoder;
import com.bytedance.android.tools.proto.runtime.ProtoReader;
import com.bytedance.android.tools.proto.runtime.ProtoScalarDecoder;
import java.util.ArrayList;

public final class RoomEmojiMessageParser
        implements ProtoDecoder {
    @Override // com.bytedance.android.tools.proto.runtime.ProtoDecoder
    public Object decode(ProtoReader reader) {
        return readRoomEmoji(reader);
    }

    public static RoomEmojiMessage parseRoomEmoji(MessageReader reader) {
        RoomEmojiMessage room_emoji_message = new RoomEmojiMessage();
        // The list is created before reading, so the result holds an empty list, not null, when no
        // tag 1 appears.
        room_emoji_message.highlightTexts = new ArrayList();
        long uptimeMillis = reader.beginMessage();
        while (true) {
            int nextTag = reader.nextTag();
            if (nextTag == -1) {
                break;
            } else if (nextTag != 1) {
                if (nextTag != 2) {
                    ProtoScalarDecoder.skipUnknown(reader);
                } else {
                    room_emoji_message.stringField2 = ProtoScalarDecoder.decodeString(reader);
                }
            } else {
                // Each tag 1 occurrence appends one element in stream order, decoded by a fresh
                // HighlightTextAdapter whose Object result is cast to HighlightText.
                room_emoji_message.highlightTexts.add((HighlightText) new HighlightTextAdapter().decode(reader));
            }
        }
        reader.endMessage(uptimeMillis);
        return room_emoji_message;
    }

    public final RoomEmojiMessage readRoomEmoji(ProtoReader reader) {
        return parseRoomEmoji(reader);
    }
}
