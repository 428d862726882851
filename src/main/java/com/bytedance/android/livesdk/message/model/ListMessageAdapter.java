/*
 * Decodes a paged list message. Field 1 is the base message, fields 2 and 3 are long start and end
 * values, field 5 is a long total, and each field 4 is a nested item decoded by ListItemAdapter
 * and appended. Unknown fields are skipped, and the instance methods forward to parseFrom.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.livesdkapi.message.BaseMessageAdapter;
import com.bytedance.android.tools.proto.runtime.ProtoDecoder;
import com.bytedance.android.tools.proto.runtime.ProtoReader;
import com.bytedance.android.tools.proto.runtime.ScalarDecoder;

import java.util.ArrayList;

public final class ListMessageAdapter implements ProtoDecoder {
    @Override
    public Object decode(final ProtoReader reader) {
        return parse(reader);
    }

    public static ListMessage parseFrom(final ProtoReader reader) {
        final ListMessage listMessage = new ListMessage();
        // The list is created up front, so a message without any field 4 gives an empty list
        // rather than null.
        listMessage.items = new ArrayList<ListItem>();
        final long token = reader.beginMessage();
        while (true) {
            final int tag = reader.nextTag();
            if (tag == -1) {
                break;
            }
            if (tag != 1) {
                if (tag != 2) {
                    if (tag != 3) {
                        if (tag != 4) {
                            if (tag != 5) {
                                ScalarDecoder.skipField(reader);
                            }
                            else {
                                listMessage.total = ScalarDecoder.decodeLong(reader);
                            }
                        }
                        else {
                            // Items keep stream order. Each nested item is read fully, including
                            // its own begin/end pair, before the next tag is read here.
                            listMessage.items.add(ListItemAdapter.parseFrom(reader));
                        }
                    }
                    else {
                        listMessage.end = ScalarDecoder.decodeLong(reader);
                    }
                }
                else {
                    listMessage.start = ScalarDecoder.decodeLong(reader);
                }
            }
            else {
                listMessage.baseMessage = BaseMessageAdapter.parseFrom(reader);
            }
        }
        reader.endMessage(token);
        return listMessage;
    }

    public final ListMessage parse(final ProtoReader reader) {
        return parseFrom(reader);
    }
}
