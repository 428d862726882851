/*
 * Decodes a RoomGiftListMessage from a tagged stream, filling a nested base message, two strings,
 * three 64-bit integers and a list of gift items. Each tag 5 hands the same reader to
 * GiftItemParser.parseGiftItem, which runs its own beginMessage and endMessage pair nested inside
 * this one. The decode and readRoomGiftList entry points forward to the static parseRoomGiftList.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.livesdkapi.message.BaseMessageDecoder;
import com.bytedance.android.tools.proto.runtime.ProtoDecoder;
import com.bytedance.android.tools.proto.runtime.ProtoReader;
import com.bytedance.android.tools.proto.runtime.ProtoScalarDecoder;
import java.util.ArrayList;

public final class RoomGiftListMessageParser
        implements ProtoDecoder {
    @Override // com.bytedance.android.tools.proto.runtime.ProtoDecoder
    public Object decode(ProtoReader reader) {
        return readRoomGiftList(reader);
    }

    public static RoomGiftListMessage parseRoomGiftList(ProtoReader reader) {
        RoomGiftListMessage room_gift_list_message = new RoomGiftListMessage();
        // Created up front, so a message without tag 5 yields an empty list rather than null.
        room_gift_list_message.giftItems = new ArrayList();
        long uptimeMillis = reader.beginMessage();
        while (true) {
            int nextTag = reader.nextTag();
            if (nextTag == -1) {
                break;
            } else if (nextTag == 1) {
                room_gift_list_message.baseMessage = BaseMessageDecoder.decode(reader);
            } else if (nextTag == 2) {
                room_gift_list_message.stringField2 = ProtoScalarDecoder.decodeString(reader);
            } else if (nextTag == 3) {
                room_gift_list_message.stringField3 = ProtoScalarDecoder.decodeString(reader);
            } else if (nextTag == 4) {
                room_gift_list_message.longField4 = ProtoScalarDecoder.decodeInt64(reader);
            } else if (nextTag != 5) {
                if (nextTag == 6) {
                    room_gift_list_message.longField6 = ProtoScalarDecoder.decodeInt64(reader);
                } else if (nextTag != 7) {
                    ProtoScalarDecoder.skipUnknown(reader);
                } else {
                    room_gift_list_message.longField7 = ProtoScalarDecoder.decodeInt64(reader);
                }
            } else {
                // Each tag 5 appends one item, so items keep their stream order.
                room_gift_list_message.giftItems.add(GiftItemParser.parseGiftItem(reader));
            }
        }
        reader.endMessage(uptimeMillis);
        return room_gift_list_message;
    }

    public final RoomGiftListMessage readRoomGiftList(ProtoReader reader) {
        return parseRoomGiftList(reader);
    }
}
