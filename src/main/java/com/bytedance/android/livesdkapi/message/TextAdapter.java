/*
 * Decodes a TextMessage whose single known field, tag 1, is read as a string into text; every
 * other tag is skipped, and decode and parse both forward to the static parseFrom.
 */
package com.bytedance.android.livesdkapi.message;

import com.bytedance.android.tools.proto.reader.ProtoAdapter;
import com.bytedance.android.tools.proto.reader.ProtoHelper;
import com.bytedance.android.tools.proto.reader.ProtoReader;

public final class TextAdapter implements ProtoAdapter {
    @Override
    public Object decode(ProtoReader reader) {
        return parse(reader);
    }

    public static TextMessage parseFrom(ProtoReader in) {
        TextMessage o = new TextMessage();
        long token = in.beginMessage();
        for (; ; ) {
            int f = in.nextTag();
            if (f == -1) {
                break;
            }
            switch (f) {
                case 1:
                    // If tag 1 appears more than once, only the last string is kept.
                    o.text = ProtoHelper.readString(in);
                    break;
                default:
                    ProtoHelper.skipField(in);
                    break;
            }
        }
        in.endMessage(token);
        return o;
    }

    public final TextMessage parse(ProtoReader in) {
        return parseFrom(in);
    }
}
