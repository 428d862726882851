/*
 * Builds a StatusResult from a tagged message, reading field 1 as the type and field 2 as msg.
 * decodeFrom and decodeObject only forward to the static decode.
 */
package com.bytedance.android.live.base.model.user2;

import com.bytedance.android.tools.proto.reader.ProtoDecoder;
import com.bytedance.android.tools.proto.reader.ProtoReader;
import com.bytedance.android.tools.proto.reader.ProtoScalarDecoder;

public final class StatusResultAdapter implements ProtoDecoder {
    public final StatusResult decodeFrom(ProtoReader reader) {
        return decode(reader);
    }

    // Reads tagged fields until the end of the message; unknown tags are skipped.
    public static StatusResult decode(ProtoReader reader) {
        // A message without field 2 keeps msg at the empty string set by StatusResult, and one
        // without field 1 leaves type at 0.
        StatusResult model = new StatusResult();
        long token = reader.beginMessage();
        while (true) {
            int tag = reader.nextTag();
            if (tag == -1) {
                reader.endMessage(token);
                return model;
            } else if (tag != 1) {
                if (tag != 2) {
                    ProtoScalarDecoder.skipField(reader);
                } else {
                    model.msg = ProtoScalarDecoder.decodeString(reader);
                }
            } else {
                // The long is cast to int, so 4294967298 becomes 2.
                model.type = (int) ProtoScalarDecoder.decodeLong(reader);
            }
        }
    }

    @Override
    public Object decodeObject(ProtoReader reader) {
        return decodeFrom(reader);
    }
}
