/*
 * Decodes a PairMessage holding two strings, key from tag 1 and value from tag 2; unlike the map
 * entries in MessageAdapter, neither is required, so either is left as constructed when absent.
 * decode and parse forward to parseFrom.
 */
package com.bytedance.android.livesdkapi.message;

import com.bytedance.android.tools.proto.reader.ProtoAdapter;
import com.bytedance.android.tools.proto.reader.ProtoHelper;
import com.bytedance.android.tools.proto.reader.ProtoReader;

public final class PairAdapter implements ProtoAdapter {
    @Override
    public Object decode(ProtoReader reader) {
        return parse(reader);
    }

    public static PairMessage parseFrom(ProtoReader in) {
        PairMessage o = new PairMessage();
        long token = in.beginMessage();
        for (; ; ) {
            int f = in.nextTag();
            if (f == -1) {
                break;
            }
            switch (f) {
                case 1:
                    o.key = ProtoHelper.readString(in);
                    break;
                case 2:
                    o.value = ProtoHelper.readString(in);
                    break;
                default:
                    // Any other tag is skipped, so a message with extra fields still decodes its
                    // two known ones.
                    ProtoHelper.skipField(in);
                    break;
            }
        }
        in.endMessage(token);
        return o;
    }

    public final PairMessage parse(ProtoReader in) {
        return parseFrom(in);
    }
}
