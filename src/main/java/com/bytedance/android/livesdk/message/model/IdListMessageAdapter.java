/*
 * Decodes an id-list message, reading field 1 as the base message and each field-2 occurrence as
 * one long id appended in stream order. Other fields are skipped, and decode and parse forward to
 * parseFrom.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.livesdkapi.message.BaseMessageAdapter;
import com.bytedance.android.tools.proto.runtime.ProtoDecoder;
import com.bytedance.android.tools.proto.runtime.ProtoReader;
import com.bytedance.android.tools.proto.runtime.ScalarDecoder;

import java.util.ArrayList;

public final class IdListMessageAdapter implements ProtoDecoder {
    @Override
    public Object decode(final ProtoReader reader) {
        return parse(reader);
    }

    public static IdListMessage parseFrom(final ProtoReader reader) {
        final IdListMessage idListMessage = new IdListMessage();
        // The list is created before reading, so a message with no field 2 yields an empty list,
        // not null.
        idListMessage.ids = new ArrayList<Long>();
        final long token = reader.beginMessage();
        while (true) {
            final int tag = reader.nextTag();
            if (tag == -1) {
                break;
            }
            if (tag != 1) {
                if (tag != 2) {
                    ScalarDecoder.skipField(reader);
                }
                else {
                    // Each occurrence adds one id, so three field-2 values 5, 9, 5 give [5, 9, 5];
                    // duplicates are kept.
                    idListMessage.ids.add(ScalarDecoder.decodeLong(reader));
                }
            }
            else {
                idListMessage.baseMessage = BaseMessageAdapter.parseFrom(reader);
            }
        }
        reader.endMessage(token);
        return idListMessage;
    }

    public final IdListMessage parse(final ProtoReader reader) {
        return parseFrom(reader);
    }
}
