/*
 * Decodes a protobuf message into LinkedUserWrapper in the same way as LinkedUserListAdapter. read
 * starts with an empty list and opens the message. It adds one LinkedUserAdapter.read result for
 * each field 1 and skips other numbers. When nextTag returns -1, it closes the message with the
 * token from beginMessage and returns.
 */
package com.bytedance.android.livesdkapi.depend.model.live.linkmic;

import com.bytedance.android.live.liveinteract.model.linkmic.LinkedUser;
import com.bytedance.android.live.liveinteract.model.linkmic.LinkedUserAdapter;
import com.bytedance.android.tools.proto.runtime.ProtoDecoder;
import com.bytedance.android.tools.proto.runtime.ProtoReader;
import com.bytedance.android.tools.proto.runtime.ProtoScalarDecoder;

import java.util.ArrayList;

public final class LinkedUserWrapperAdapter implements ProtoDecoder {
    @Override
    public Object decode(ProtoReader reader) {
        return readFrom(reader);
    }

    public static LinkedUserWrapper read(ProtoReader reader) {
        LinkedUserWrapper result = new LinkedUserWrapper();
        result.linkedUsers = new ArrayList<LinkedUser>();
        long token = reader.beginMessage();
        for (; ; ) {
            int fieldNumber = reader.nextTag();
            if (fieldNumber == -1) {
                break;
            }
            switch (fieldNumber) {
                case 1:
                    // Each field 1 adds one user, so three occurrences give a three-item list in
                    // input order.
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

    public final LinkedUserWrapper readFrom(ProtoReader reader) {
        return read(reader);
    }
}
