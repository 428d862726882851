/*
 * Decodes a RoomTipMessage carrying a nested base message under tag 1 and a boolean under tag 2,
 * skipping other tags; decode and readRoomTip forward to the static parseRoomTip.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.livesdkapi.message.BaseMessageDecoder;
import com.bytedance.android.tools.proto.runtime.ProtoDecoder;
import com.bytedance.android.tools.proto.runtime.ProtoReader;
import com.bytedance.android.tools.proto.runtime.ProtoScalarDecoder;

public final class RoomTipMessageParser implements ProtoDecoder {
    @Override // com.bytedance.android.tools.proto.runtime.ProtoDecoder
    public Object decode(ProtoReader reader) {
        return readRoomTip(reader);
    }

    public static RoomTipMessage parseRoomTip(ProtoReader reader) {
        RoomTipMessage room_tip_message = new RoomTipMessage();
        long uptimeMillis = reader.beginMessage();
        while (true) {
            int nextTag = reader.nextTag();
            if (nextTag == -1) {
                break;
            } else if (nextTag != 1) {
                if (nextTag != 2) {
                    ProtoScalarDecoder.skipUnknown(reader);
                } else {
                    // A repeated tag 2 overwrites the flag, so the last value wins.
                    room_tip_message.flagField2 = ProtoScalarDecoder.decodeBool(reader);
                }
            } else {
                room_tip_message.baseMessage = BaseMessageDecoder.decode(reader);
            }
        }
        reader.endMessage(uptimeMillis);
        return room_tip_message;
    }

    public final RoomTipMessage readRoomTip(ProtoReader reader) {
        return parseRoomTip(reader);
    }
}
