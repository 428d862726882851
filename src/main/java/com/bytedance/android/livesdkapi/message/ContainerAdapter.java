/*
 * Decodes one Container message from a ProtoReader: parseFrom opens the message with beginMessage,
 * reads tags until nextTag returns -1, fills id from tag 1 and info from tag 2 via Info.parseFrom,
 * and closes with endMessage using the same token. decode and parse both delegate to parseFrom.
 */
package com.bytedance.android.livesdkapi.message;

import com.bytedance.android.livesdkapi.message.Container.Info;
import com.bytedance.android.tools.proto.reader.ProtoAdapter;
import com.bytedance.android.tools.proto.reader.ProtoHelper;
import com.bytedance.android.tools.proto.reader.ProtoReader;

public final class ContainerAdapter implements ProtoAdapter {
    @Override
    public Object decode(ProtoReader reader) {
        return parse(reader);
    }

    public static Container parseFrom(ProtoReader in) {
        Container o = new Container();
        long token = in.beginMessage();
        for (; ; ) {
            int f = in.nextTag();
            if (f == -1) {
                break;
            }
            switch (f) {
                case 2:
                    o.info = Info.parseFrom(in);
                    break;
                case 1:
                    o.id = ProtoHelper.readInt64(in);
                    break;
                default:
                    // Unknown tags go to skipField so the loop can continue past them to later
                    // fields.
                    ProtoHelper.skipField(in);
                    break;
            }
        }
        in.endMessage(token);
        return o;
    }

    public final Container parse(ProtoReader in) {
        return parseFrom(in);
    }
}
