/*
 * Decodes a user message by switching on field tags. Field 1 is the base message, fields 2 to 4
 * are count, index and role read as longs and narrowed to int, field 5 is a user decoded by
 * UserAdapter and field 6 is a content string. Every other tag is skipped, and decode and parse
 * forward to parseFrom.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.live.base.model.user.UserAdapter;
import com.bytedance.android.livesdkapi.message.BaseMessageAdapter;
import com.bytedance.android.tools.proto.runtime.ProtoDecoder;
import com.bytedance.android.tools.proto.runtime.ProtoReader;
import com.bytedance.android.tools.proto.runtime.ScalarDecoder;

public final class UserMessageAdapter implements ProtoDecoder {
    @Override
    public Object decode(final ProtoReader reader) {
        return parse(reader);
    }

    public static UserMessage parseFrom(final ProtoReader reader) {
        final UserMessage userMessage = new UserMessage();
        // The token pairs with endMessage after the loop, so only this message's fields are read
        // before control returns to the caller.
        final long token = reader.beginMessage();
        while (true) {
            final int tag = reader.nextTag();
            if (tag == -1) {
                break;
            }
            switch (tag) {
                case 1: {
                    userMessage.baseMessage = BaseMessageAdapter.parseFrom(reader);
                    continue;
                }
                case 2: {
                    // The (int) cast keeps the low 32 bits, so values above 2147483647 wrap to
                    // negative numbers: 2147483648 becomes -2147483648.
                    userMessage.count = (int)ScalarDecoder.decodeLong(reader);
                    continue;
                }
                case 3: {
                    userMessage.index = (int)ScalarDecoder.decodeLong(reader);
                    continue;
                }
                case 4: {
                    userMessage.role = (int)ScalarDecoder.decodeLong(reader);
                    continue;
                }
                case 5: {
                    userMessage.user = UserAdapter.decode(reader);
                    continue;
                }
                case 6: {
                    userMessage.content = ScalarDecoder.decodeString(reader);
                    continue;
                }
                default: {
                    // skipField consumes the unknown field's data, so the following nextTag call
                    // starts at the next tag.
                    ScalarDecoder.skipField(reader);
                    continue;
                }
            }
        }
        reader.endMessage(token);
        return userMessage;
    }

    public final UserMessage parse(final ProtoReader reader) {
        return parseFrom(reader);
    }
}
