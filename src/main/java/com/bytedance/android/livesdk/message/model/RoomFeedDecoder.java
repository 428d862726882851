/*
 * Decodes a room feed entry into a RoomMessageInfo. The static parse reads tags until -1 and fills
 * plain fields from varints and strings. It delegates nested parts to BaseMessageParser,
 * MessageFieldParser and RoomCountMessageParser, and tag 7 carries a JSON string that is turned
 * into a RoomExtraConfig. Repeated tag 16 collects room counts into a list, and every other field
 * keeps its last value. decode and decodeMessage both forward to parse.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.livesdkapi.message.BaseMessageParser;
import com.bytedance.android.livesdkapi.message.MessageFieldParser;
import com.bytedance.android.tools.proto.adapter.JsonUtils;
import com.bytedance.android.tools.proto.adapter.ProtoAdapter;
import com.bytedance.android.tools.proto.adapter.ProtoReader;
import com.bytedance.android.tools.proto.adapter.ProtoUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public final class RoomFeedDecoder implements ProtoAdapter {
    @Override
    public Object decode(ProtoReader reader) {
        return decodeMessage(reader);
    }

    public static RoomMessageInfo parse(ProtoReader reader) {
        RoomMessageInfo roomMessageInfo = new RoomMessageInfo();
        // The counts list exists before parsing begins, so a message without tag 16 produces an
        // empty list, not null.
        roomMessageInfo.counts = new ArrayList<>();

        final long token = reader.beginMessage();

        while (true) {
            final int tag = reader.nextTag();

            if (tag == -1) break;

            switch (tag) {
                case 1:
                    roomMessageInfo.baseMessage = BaseMessageParser.parse(reader);
                    break;
                case 2:
                    roomMessageInfo.roomId = ProtoUtils.readString(reader);
                    break;
                case 3:
                    // Casting to int keeps the low 32 bits, and the same narrowing applies to
                    // viewers, category, liveType, mode and level below.
                    roomMessageInfo.status = (int) ProtoUtils.readVarint(reader);
                    break;
                case 4:
                    roomMessageInfo.title = ProtoUtils.readString(reader);
                    break;
                case 5:
                    roomMessageInfo.viewers = (int) ProtoUtils.readVarint(reader);
                    break;
                case 7:
                    // Tag 7 is a string holding JSON. JsonUtils.fromJson uses the TypeToken's type
                    // to build a RoomExtraConfig from it, and the result is cast to that class.
                    roomMessageInfo.config = (RoomExtraConfig) JsonUtils.fromJson(ProtoUtils.readString(reader), new TypeToken<RoomExtraConfig>(){}.getType());
                    break;
                case 8:
                    roomMessageInfo.streamUrl = ProtoUtils.readString(reader);
                    break;
                case 9:
                    roomMessageInfo.cover = MessageFieldParser.parse(reader);
                    break;
                case 10:
                    roomMessageInfo.category = (int) ProtoUtils.readVarint(reader);
                    break;
                case 11:
                    roomMessageInfo.language = ProtoUtils.readString(reader);
                    break;
                case 12:
                    roomMessageInfo.hostName = ProtoUtils.readString(reader);
                    break;
                case 13:
                    // startTime is stored without a cast, unlike the other numeric fields here.
                    roomMessageInfo.startTime = ProtoUtils.readVarint(reader);
                    break;
                case 14:
                    roomMessageInfo.region = ProtoUtils.readString(reader);
                    break;
                case 15:
                    roomMessageInfo.mute = ProtoUtils.readBool(reader);
                    break;
                case 16:
                    // Each tag 16 occurrence appends one parsed count in wire order, so three such
                    // fields give a three-element list.
                    roomMessageInfo.counts.add(RoomCountMessageParser.parseRoomCount(reader));
                    break;
                case 17:
                    roomMessageInfo.liveType = (int) ProtoUtils.readVarint(reader);
                    break;
                case 18:
                    roomMessageInfo.mode = (int) ProtoUtils.readVarint(reader);
                    break;
                case 19:
                    // badge, banner, logo and cover all share MessageFieldParser, each consuming
                    // one embedded structure.
                    roomMessageInfo.badge = MessageFieldParser.parse(reader);
                    break;
                case 20:
                    roomMessageInfo.banner = MessageFieldParser.parse(reader);
                    break;
                case 21:
                    roomMessageInfo.logo = MessageFieldParser.parse(reader);
                    break;
                case 22:
                    roomMessageInfo.level = (int) ProtoUtils.readVarint(reader);
                    break;
                // Tags outside the listed set are consumed and dropped, so the reader continues at
                // the next field.
                default:
                    ProtoUtils.skipField(reader);
                    break;
            }
        }

        // Runs only after the loop has seen -1, closing the scope opened with this token.
        reader.endMessage(token);

        return roomMessageInfo;
    }

    public final RoomMessageInfo decodeMessage(ProtoReader reader) {
        return parse(reader);
    }
}
