/*
 * Decodes a RoomUserSeqMessage: tag 1 fills the base header, tags 2 and 5 each append one entry
 * decoded by UserRankDecoder to the contributors or seats list, tags 3, 6 and 7 are long counts,
 * and tag 4 is a string. decode and parse forward to the static parseFrom.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.livesdkapi.message.BaseMessageDecoder;
import com.bytedance.android.tools.proto.adapter.ProtoDecoder;
import com.bytedance.android.tools.proto.adapter.ProtoReader;
import com.bytedance.android.tools.proto.adapter.ProtoValues;
import java.util.ArrayList;

public final class RoomUserSeqDecoder implements ProtoDecoder {
    public static RoomUserSeqMessage parseFrom(ProtoReader jsonReader) {
        RoomUserSeqMessage model = new RoomUserSeqMessage();
        // Both lists are created before the loop, so a message without tag 2 or tag 5 entries
        // returns empty lists, not null. Entries stay in wire order: for example, two tag-2
        // entries give a two-element contributors list.
        model.mContributors = new ArrayList();
        model.seats = new ArrayList();
        long token = jsonReader.beginMessage();
        while (true) {
            int nextInt = jsonReader.nextTag();
            if (nextInt == -1) {
                break;
            } else if (nextInt == 1) {
                model.baseMessage = BaseMessageDecoder.decode(jsonReader);
            } else if (nextInt == 2) {
                model.mContributors.add(UserRankDecoder.parse(jsonReader));
            } else if (nextInt == 3) {
                model.mTotal = ProtoValues.readLong(jsonReader);
            } else if (nextInt == 4) {
                model.popStr = ProtoValues.readString(jsonReader);
            } else if (nextInt == 5) {
                model.seats.add(UserRankDecoder.parse(jsonReader));
            } else if (nextInt == 6) {
                model.mPopularity = ProtoValues.readLong(jsonReader);
            } else if (nextInt != 7) {
                ProtoValues.skip(jsonReader);
            } else {
                model.totalUser = ProtoValues.readLong(jsonReader);
            }
        }
        jsonReader.endMessage(token);
        return model;
    }

    @Override
    public Object decode(ProtoReader jsonReader) {
        return parse(jsonReader);
    }

    public final RoomUserSeqMessage parse(ProtoReader jsonReader) {
        return parseFrom(jsonReader);
    }
}
