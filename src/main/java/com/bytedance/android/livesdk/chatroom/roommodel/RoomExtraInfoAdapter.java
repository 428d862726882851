/*
 * Decodes RoomExtraInfo from a proto stream: tag 1 is the digg color, tag 2 the pay scores and tag
 * 3 a nested user-role enter message. The enter message is parsed with a runtime ProtoReader built
 * from this reader, which is then adopted back.
 */
package com.bytedance.android.livesdk.chatroom.roommodel;

import com.bytedance.android.livesdk.message.model.RoomUserRoleMessageParser;
import com.bytedance.android.tools.proto.decoder.ProtoDecoder;
import com.bytedance.android.tools.proto.decoder.ProtoReader;
import com.bytedance.android.tools.proto.decoder.ProtoScalarDecoder;

public final class RoomExtraInfoAdapter implements ProtoDecoder {
    @Override
    public Object read(ProtoReader reader) {
        return readModel(reader);
    }

    // Reads fields by tag until the message ends; unknown tags are skipped.
    public static RoomExtraInfo decode(ProtoReader reader) {
        // The new object starts with payScores at -1, and that value stays when tag 2 never
        // appears.
        RoomExtraInfo m = new RoomExtraInfo();
        long token = reader.beginMessage();
        while (true) {
            int tag = reader.nextTag();
            if (tag == -1) {
                break;
            } else if (tag == 1) {
                // The cast to int keeps the low 32 bits, while payScores below keeps the full
                // long.
                m.diggColor = (int) ProtoScalarDecoder.decodeLong(reader);
            } else if (tag == 2) {
                m.payScores = ProtoScalarDecoder.decodeLong(reader);
            } else if (tag != 3) {
                ProtoScalarDecoder.skipField(reader);
            } else {
                // adopt(r) runs before the next nextTag, so it must stay right after the parse;
                // moving or dropping it changes what the outer reader sees when the loop
                // continues.
                com.bytedance.android.tools.proto.runtime.ProtoReader r = com.bytedance.android.tools.proto.runtime.ProtoReader.of(reader);
                m.enterMsg = RoomUserRoleMessageParser.parseRoomUserRole(r);
                reader.adopt(r);
            }
        }
        reader.endMessage(token);
        return m;
    }

    public final RoomExtraInfo readModel(ProtoReader reader) {
        return decode(reader);
    }
}
