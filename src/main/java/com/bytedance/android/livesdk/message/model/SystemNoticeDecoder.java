/*
 * Decodes a RoomNotifyMessage: tag 1 is the base header, tags 2 and 4 the schema and content
 * strings, tag 3 a long notify type, tag 5 the user through UserAdapter and tag 6 an extra block.
 * decode, listed first here, forwards through parse to the static parseFrom.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.live.base.model.user.UserAdapter;
import com.bytedance.android.livesdkapi.message.BaseMessageDecoder;
import com.bytedance.android.tools.proto.adapter.ProtoDecoder;
import com.bytedance.android.tools.proto.adapter.ProtoReader;
import com.bytedance.android.tools.proto.adapter.ProtoValues;

public final class SystemNoticeDecoder implements ProtoDecoder {
    @Override
    public Object decode(ProtoReader jsonReader) {
        return parse(jsonReader);
    }

    public static RoomNotifyMessage parseFrom(ProtoReader jsonReader) {
        RoomNotifyMessage model = new RoomNotifyMessage();
        long token = jsonReader.beginMessage();
        while (true) {
            int nextInt = jsonReader.nextTag();
            if (nextInt == -1) {
                break;
            } else if (nextInt == 1) {
                model.baseMessage = BaseMessageDecoder.decode(jsonReader);
            } else if (nextInt == 2) {
                model.schema = ProtoValues.readString(jsonReader);
            } else if (nextInt == 3) {
                model.notifyType = ProtoValues.readLong(jsonReader);
            } else if (nextInt == 4) {
                model.content = ProtoValues.readString(jsonReader);
            } else if (nextInt == 5) {
                model.user = UserAdapter.parseFrom(jsonReader);
            } else if (nextInt != 6) {
                ProtoValues.skip(jsonReader);
            } else {
                // The extra is decoded by RoomNotifyMessageExtraDecoder, which itself descends
                // into the background and room emoji sub-messages before control returns to this
                // loop.
                model.extra = RoomNotifyMessageExtraDecoder.parseFrom(jsonReader);
            }
        }
        jsonReader.endMessage(token);
        return model;
    }

    public final RoomNotifyMessage parse(ProtoReader jsonReader) {
        return parseFrom(jsonReader);
    }
}
