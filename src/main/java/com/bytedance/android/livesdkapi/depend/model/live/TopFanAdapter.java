/*
 * Decodes one top-fan protobuf message into a FanTicketInfo holding a fan-ticket count and a user.
 * decodeAny calls parseTopFan, which forwards to the static readTopFan; tag 2 is handed to
 * UserAdapter.parseFrom on the same reader, and other tags are skipped.
 */
package com.bytedance.android.livesdkapi.depend.model.live;

import com.bytedance.android.live.base.model.user.UserAdapter;
import com.bytedance.android.tools.proto.adapter.ProtoReader;
import com.bytedance.android.tools.proto.adapter.ProtoReaderUtils;

public final class TopFanAdapter implements com.bytedance.android.tools.proto.adapter.ProtoAdapter{
    @Override
    public Object decodeAny(com.bytedance.android.tools.proto.adapter.ProtoReader protoReader){ return parseTopFan(protoReader);}

public static FanTicketInfo readTopFan(ProtoReader reader) {
    FanTicketInfo obj = new FanTicketInfo();
    long token = reader.beginMessage();
    for (int tag; (tag = reader.nextTag()) != -1; ) {
        switch (tag) {
            case 1:
                // Kept as a full 64-bit value, with no cast to int.
                obj.fanTicket = ProtoReaderUtils.readInt64(reader);
                break;
            case 2:
                obj.user = UserAdapter.parseFrom(reader);
                break;
            default:
                ProtoReaderUtils.skipField(reader);
                break;
        }
    }
    reader.endMessage(token);
    return obj;
}

public final FanTicketInfo parseTopFan(ProtoReader reader){
    return readTopFan(reader);
}
}
