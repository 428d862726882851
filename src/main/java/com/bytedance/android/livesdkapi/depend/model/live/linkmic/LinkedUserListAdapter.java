/*
 * Decodes a protobuf message into LinkedUserList. decode goes through readFrom to the static read.
 * read creates an empty list, opens the message, and appends one user decoded by
 * LinkedUserAdapter.read for each field 1. It skips other field numbers, stops when nextTag
 * returns -1, and closes the message with its token.
 */
package com.bytedance.android.livesdkapi.depend.model.live.linkmic;

import com.bytedance.android.live.liveinteract.model.linkmic.LinkedUser;
import com.bytedance.android.live.liveinteract.model.linkmic.LinkedUserAdapter;
import com.bytedance.android.tools.proto.runtime.ProtoDecoder;
import com.bytedance.android.tools.proto.runtime.ProtoReader;
import com.bytedance.android.tools.proto.runtime.ProtoScalarDecoder;

import java.util.ArrayList;

public final class LinkedUserListAdapter implements ProtoDecoder {
    @Override
    public Object decode(ProtoReader reader) {
        return readFrom(reader);
    }

    public static LinkedUserList read(ProtoReader reader) {
        LinkedUserList result = new LinkedUserList();
        // The list is created before reading, so a message with no field 1 gives an empty list
        // rather than null.
        result.linkedUsers = new ArrayList<LinkedUser>();
        long token = reader.beginMessage();
        for (; ; ) {
            int fieldNumber = reader.nextTag();
            if (fieldNumber == -1) {
                break;
            }
            switch (fieldNumber) {
                case 1:
                    result.linkedUsers.add(LinkedUserAdapter.read(reader));
                    break;
                default:
                    ProtoScalarDecoder.skipUnknownField(reader);
                    break;
            }
        }
        reader.endMessage(token);
        return result;
    }

    public final LinkedUserList readFrom(ProtoReader reader) {
        return read(reader);
    }
}
