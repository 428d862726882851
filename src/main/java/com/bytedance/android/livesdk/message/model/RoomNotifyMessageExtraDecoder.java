/*
 * Decodes the extra block of a room-notify message: tag 1 is a long type, tag 2 a nested
 * background handed to RoomNotifyBackgroundDecoder, and tag 3 a room emoji parsed by
 * RoomEmojiMessageParser. Each nested decoder consumes its own sub-message, so this loop resumes
 * at the next tag afterwards.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.tools.proto.adapter.ProtoDecoder;
import com.bytedance.android.tools.proto.adapter.ProtoReader;
import com.bytedance.android.tools.proto.adapter.ProtoValues;

public final class RoomNotifyMessageExtraDecoder implements ProtoDecoder {
    public static RoomNotifyMessageExtra parseFrom(ProtoReader jsonReader) {
        RoomNotifyMessageExtra model = new RoomNotifyMessageExtra();
        long token = jsonReader.beginMessage();
        while (true) {
            int nextInt = jsonReader.nextTag();
            if (nextInt == -1) {
                break;
            } else if (nextInt == 1) {
                model.type = ProtoValues.readLong(jsonReader);
            } else if (nextInt == 2) {
                // If tag 2 appears twice, the second background replaces the first rather than
                // merging with it.
                model.background = RoomNotifyBackgroundDecoder.parseFrom(jsonReader);
            } else if (nextInt != 3) {
                ProtoValues.skip(jsonReader);
            } else {
                model.roomEmoji = RoomEmojiMessageParser.parseRoomEmoji(jsonReader);
            }
        }
        jsonReader.endMessage(token);
        return model;
    }

    @Override
    public Object decode(ProtoReader jsonReader) {
        return parse(jsonReader);
    }

    public final RoomNotifyMessageExtra parse(ProtoReader jsonReader) {
        return parseFrom(jsonReader);
    }
}
