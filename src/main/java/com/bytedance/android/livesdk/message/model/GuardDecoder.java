/*
 * Builds a ScreenMessage from a protobuf stream, filling the base header from tag 1, the user from
 * tag 2 through UserAdapter and the content string from tag 3. The static parseFrom holds the
 * loop, and both the interface method decode and parse forward to it.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.live.base.model.user.UserAdapter;
import com.bytedance.android.livesdkapi.message.BaseMessageDecoder;
import com.bytedance.android.tools.proto.adapter.ProtoDecoder;
import com.bytedance.android.tools.proto.adapter.ProtoReader;
import com.bytedance.android.tools.proto.adapter.ProtoValues;

public final class GuardDecoder implements ProtoDecoder {
    public static ScreenMessage parseFrom(ProtoReader jsonReader) {
        ScreenMessage model = new ScreenMessage();
        // The token from beginMessage must be handed back to endMessage after the loop, so the
        // reader returns to the enclosing message's scope.
        long token = jsonReader.beginMessage();
        while (true) {
            int nextInt = jsonReader.nextTag();
            if (nextInt == -1) {
                break;
            } else if (nextInt == 1) {
                model.baseMessage = BaseMessageDecoder.decode(jsonReader);
            } else if (nextInt == 2) {
                model.user = UserAdapter.parseFrom(jsonReader);
            } else if (nextInt != 3) {
                ProtoValues.skip(jsonReader);
            } else {
                model.content = ProtoValues.readString(jsonReader);
            }
        }
        jsonReader.endMessage(token);
        return model;
    }

    @Override
    public Object decode(ProtoReader jsonReader) {
        return parse(jsonReader);
    }

    public final ScreenMessage parse(ProtoReader jsonReader) {
        return parseFrom(jsonReader);
    }
}
