/*
 * Consumes a message body without keeping any of it and returns a new AvatarModels.Avatar after
 * calling fillAvatarUrl on it; decode and readRoomEmpty forward to the static parseRoomEmpty.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.tools.proto.runtime.ProtoDecoder;
import com.bytedance.android.tools.proto.runtime.ProtoReader;
import com.bytedance.android.tools.proto.runtime.ProtoScalarDecoder;

public final class RoomEmptyMessageParser
        implements ProtoDecoder {
    @Override // com.bytedance.android.tools.proto.runtime.ProtoDecoder
    public Object decode(ProtoReader reader) {
        return readRoomEmpty(reader);
    }

    public static AvatarModels.Avatar parseRoomEmpty(ProtoReader reader) {
        AvatarModels.Avatar avatar = new AvatarModels.Avatar();
        // The loop still runs to the -1 end marker, so every tag in the body is stepped over
        // before endMessage receives this value.
        long uptimeMillis = reader.beginMessage();
        while (true) {
            int nextTag = reader.nextTag();
            if (nextTag == -1) {
                break;
            }
            // no field is read from the wire; every tag is skipped
            ProtoScalarDecoder.skipUnknown(reader);
        }
        reader.endMessage(uptimeMillis);
        // Called once on the fresh avatar after endMessage, so it runs even when the body was
        // empty.
        avatar.fillAvatarUrl();
        return avatar;
    }

    public final AvatarModels.Avatar readRoomEmpty(ProtoReader reader) {
        return parseRoomEmpty(reader);
    }
}
