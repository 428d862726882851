/*
 * Decodes a profile message holding a base message, a user and a content string. The static parse
 * opens the message scope, reads tags until -1, sends tag 1 to BaseMessageParser and tag 2 to
 * UserAdapter, and reads tag 3 as text. decode and decodeMessage are thin entry points that
 * forward to parse.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.live.base.model.user.UserAdapter;
import com.bytedance.android.livesdkapi.message.BaseMessageParser;
import com.bytedance.android.tools.proto.adapter.ProtoAdapter;
import com.bytedance.android.tools.proto.adapter.ProtoReader;

import static com.bytedance.android.tools.proto.adapter.ProtoUtils.readString;
import static com.bytedance.android.tools.proto.adapter.ProtoUtils.skipField;

public final class ProfileMessageDecoder implements ProtoAdapter {
    @Override
    public Object decode(ProtoReader reader) {
        return decodeMessage(reader);
    }

    public static ProfileMessage parse(ProtoReader reader) {
        ProfileMessage profileMessage = new ProfileMessage();
        final long token = reader.beginMessage();

        while (true) {
            final int tag = reader.nextTag();

            if (tag == -1) break;

            switch (tag) {
                case 1:
                    profileMessage.baseMessage = BaseMessageParser.parse(reader);
                    break;
                case 2:
                    // UserAdapter.parseFrom consumes the full embedded user message, leaving the
                    // reader at the next field of this message.
                    profileMessage.user = UserAdapter.parseFrom(reader);
                    break;
                case 3:
                    profileMessage.content = readString(reader);
                    break;
                // Skipping unknown tags keeps the three fields above decodable even when the
                // message carries others.
                default:
                    skipField(reader);
                    break;
            }
        }

        reader.endMessage(token);

        return profileMessage;
    }

    public final ProfileMessage decodeMessage(ProtoReader reader) {
        return parse(reader);
    }
}
