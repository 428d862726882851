/*
 * Decodes a list page made of a sequence of ids, a cursor value and a total count into a ListInfo.
 * The static parse builds the result and reads tags until -1. Tag 1 may repeat and accumulates
 * into a list, while tags 2 and 3 are single values.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.tools.decoder.core.MessageReader;
import com.bytedance.android.tools.proto.adapter.ProtoAdapter;
import com.bytedance.android.tools.proto.adapter.ProtoReader;

import java.util.ArrayList;

import static com.bytedance.android.tools.proto.adapter.ProtoUtils.readVarint;
import static com.bytedance.android.tools.proto.adapter.ProtoUtils.skipField;

public final class ListMessageDecoder implements ProtoAdapter {
    @Override
    public Object decode(ProtoReader reader) {
        return decodeMessage(reader);
    }

    public static ListInfo parse(MessageReader reader) {
        ListInfo info = new ListInfo();
        // The list is created before any field is read, so a message with no tag 1 yields an empty
        // list rather than a null one.
        info.ids = new ArrayList<>();

        final long token = reader.beginMessage();
        while (true) {
            final int tag = reader.nextTag();

            if (tag == -1) break;

            switch (tag) {
                case 1:
                    // Each tag 1 occurrence appends one id. Wire order is kept and duplicate ids
                    // are not removed, so ids 5, 7, 5 give a list of three.
                    info.ids.add(readVarint(reader));
                    break;
                case 2:
                    info.cursor = readVarint(reader);
                    break;
                case 3:
                    // The cast to int keeps only the low 32 bits of the decoded value.
                    info.total = (int) readVarint(reader);
                    break;
                default:
                    skipField(reader);
                    break;
            }
        }

        reader.endMessage(token);
        return info;
    }

    public final ListInfo decodeMessage(ProtoReader reader) {
        return parse(reader);
    }
}
