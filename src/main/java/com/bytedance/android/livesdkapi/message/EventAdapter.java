/*
 * Decodes an Event2 message field by field: parseFrom brackets the read with beginMessage and
 * endMessage and maps tag 1 to type, 3 to flag, 4 to count, 6 to duration, 7 to enabled and 8 to
 * visible, while decode and parse simply forward to it.
 */
package com.bytedance.android.livesdkapi.message;

import com.bytedance.android.tools.proto.reader.ProtoAdapter;
import com.bytedance.android.tools.proto.reader.ProtoHelper;
import com.bytedance.android.tools.proto.reader.ProtoReader;

public final class EventAdapter implements ProtoAdapter {
    @Override
    public Object decode(ProtoReader reader) {
        return parse(reader);
    }

    public static Event2 parseFrom(ProtoReader in) {
        Event2 o = new Event2();
        long token = in.beginMessage();
        // Tags may arrive in any order; if a tag repeats, the later value overwrites the earlier
        // one, and tags 2 and 5 fall to the default branch like any other unknown tag.
        for (; ; ) {
            int f = in.nextTag();
            if (f == -1) {
                break;
            }
            switch (f) {
                case 1:
                    o.type = ProtoHelper.readString(in);
                    break;
                case 3:
                    o.flag = ProtoHelper.readBool(in);
                    break;
                case 4:
                    o.count = ProtoHelper.readInt32(in);
                    break;
                case 6:
                    o.duration = ProtoHelper.readInt32(in);
                    break;
                case 7:
                    o.enabled = ProtoHelper.readBool(in);
                    break;
                case 8:
                    o.visible = ProtoHelper.readBool(in);
                    break;
                default:
                    ProtoHelper.skipField(in);
                    break;
            }
        }
        in.endMessage(token);
        return o;
    }

    public final Event2 parse(ProtoReader in) {
        return parseFrom(in);
    }
}
