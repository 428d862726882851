/*
 * Decodes a RoomUserRoleMessage from a tagged stream: tag 1 is a nested base message, tags 2 and 3
 * are two users decoded by UserAdapter, tag 4 is an int, and other tags are skipped; decode and
 * readRoomUserRole forward to the static parseRoomUserRole.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.live.base.model.user.UserAdapter;
import com.bytedance.android.livesdkapi.message.BaseMessageDecoder;
import com.bytedance.android.tools.proto.runtime.ProtoDecoder;
import com.bytedance.android.tools.proto.runtime.ProtoReader;
import com.bytedance.android.tools.proto.runtime.ProtoScalarDecoder;

public final class RoomUserRoleMessageParser
        implements ProtoDecoder {
    @Override // com.bytedance.android.tools.proto.runtime.ProtoDecoder
    public Object decode(ProtoReader reader) {
        return readRoomUserRole(reader);
    }

    public static RoomUserRoleMessage parseRoomUserRole(ProtoReader reader) {
        RoomUserRoleMessage room_role_message = new RoomUserRoleMessage();
        long uptimeMillis = reader.beginMessage();
        while (true) {
            int nextTag = reader.nextTag();
            if (nextTag == -1) {
                break;
            } else if (nextTag == 1) {
                room_role_message.baseMessage = BaseMessageDecoder.decode(reader);
            } else if (nextTag == 2) {
                // Tags 2 and 3 use the same decoder and differ only by the field they fill, so
                // swapping them on the wire swaps userField2 and userField3.
                room_role_message.userField2 = UserAdapter.decode(reader);
            } else if (nextTag == 3) {
                room_role_message.userField3 = UserAdapter.decode(reader);
            } else if (nextTag != 4) {
                ProtoScalarDecoder.skipUnknown(reader);
            } else {
                // The 64-bit value is cast to int, keeping only the low 32 bits.
                room_role_message.intField4 = (int) ProtoScalarDecoder.decodeInt64(reader);
            }
        }
        reader.endMessage(uptimeMillis);
        return room_role_message;
    }

    public final RoomUserRoleMessage readRoomUserRole(ProtoReader reader) {
        return parseRoomUserRole(reader);
    }
}
