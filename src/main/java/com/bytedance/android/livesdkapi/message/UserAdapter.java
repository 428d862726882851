/*
 * Decodes a UserMessage holding a nested user and a boolean flag: parseFrom reads tag 1 through
 * the base-model UserAdapter and tag 2 as a bool, skipping the rest, and decode and parse delegate
 * to it.
 */
package com.bytedance.android.livesdkapi.message;

import com.bytedance.android.tools.proto.reader.ProtoAdapter;
import com.bytedance.android.tools.proto.reader.ProtoHelper;
import com.bytedance.android.tools.proto.reader.ProtoReader;

public final class UserAdapter implements ProtoAdapter {
    @Override
    public Object decode(ProtoReader reader) {
        return parse(reader);
    }

    public static UserMessage parseFrom(ProtoReader in) {
        UserMessage o = new UserMessage();
        long token = in.beginMessage();
        for (; ; ) {
            int f = in.nextTag();
            if (f == -1) {
                break;
            }
            switch (f) {
                case 1:
                    // The fully qualified name is needed because this class is itself named
                    // UserAdapter.
                    o.user = com.bytedance.android.live.base.model.user.UserAdapter.parseFrom(in);
                    break;
                case 2:
                    o.flag = ProtoHelper.readBool(in);
                    break;
                default:
                    ProtoHelper.skipField(in);
                    break;
            }
        }
        in.endMessage(token);
        return o;
    }

    public final UserMessage parse(ProtoReader in) {
        return parseFrom(in);
    }
}
