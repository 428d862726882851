/*
 * Decodes a simple message: field 1 is the base message, fields 2 and 3 are long values stored as
 * id and kind, and field 4 is a label string, with other fields skipped. decode and parse forward
 * to the static parseFrom.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.livesdkapi.message.BaseMessageAdapter;
import com.bytedance.android.tools.proto.runtime.ProtoDecoder;
import com.bytedance.android.tools.proto.runtime.ProtoReader;
import com.bytedance.android.tools.proto.runtime.ScalarDecoder;

public final class SimpleMessageAdapter implements ProtoDecoder {
    @Override
    public Object decode(final ProtoReader reader) {
        return parse(reader);
    }

    public static SimpleMessage parseFrom(final ProtoReader reader) {
        final SimpleMessage simpleMessage = new SimpleMessage();
        // The token from beginMessage is returned through endMessage after the loop, which ends
        // when nextTag gives -1.
        final long token = reader.beginMessage();
        while (true) {
            final int tag = reader.nextTag();
            if (tag == -1) {
                break;
            }
            // Tags are tested in turn, and a repeated tag replaces the earlier value: ids 3 then 8
            // leave id as 8.
            if (tag != 1) {
                if (tag != 2) {
                    if (tag != 3) {
                        if (tag != 4) {
                            ScalarDecoder.skipField(reader);
                        }
                        else {
                            simpleMessage.label = ScalarDecoder.decodeString(reader);
                        }
                    }
                    else {
                        simpleMessage.kind = ScalarDecoder.decodeLong(reader);
                    }
                }
                else {
                    simpleMessage.id = ScalarDecoder.decodeLong(reader);
                }
            }
            else {
                simpleMessage.baseMessage = BaseMessageAdapter.parseFrom(reader);
            }
        }
        reader.endMessage(token);
        return simpleMessage;
    }

    public final SimpleMessage parse(final ProtoReader reader) {
        return parseFrom(reader);
    }
}
