/*
 * Decodes a general room message by switching on each field tag. The base message, message id,
 * priority, level, source type, count, a user and an anchor, visibility, extra data, sequence,
 * timestamp, a list payload, a gift, text, two payload kinds and a rank each come from their own
 * tag. Nested values go to their own decoders, scalars go through ScalarDecoder, and every
 * unlisted tag, including 12 and 17, is skipped. decode and parse forward to parseFrom.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.live.base.model.user.UserAdapter;
import com.bytedance.android.livesdk.gift.model.GiftDecoder;
import com.bytedance.android.livesdkapi.message.BaseMessageAdapter;
import com.bytedance.android.livesdkapi.message.ExtraPayloadDecoder;
import com.bytedance.android.livesdkapi.message.PayloadAdapter;
import com.bytedance.android.tools.proto.runtime.ProtoDecoder;
import com.bytedance.android.tools.proto.runtime.ProtoReader;
import com.bytedance.android.tools.proto.runtime.ScalarDecoder;

public final class RoomMessageAdapter implements ProtoDecoder {
    @Override
    public Object decode(final ProtoReader reader) {
        return parse(reader);
    }

    public static RoomMessage parseFrom(final ProtoReader reader) {
        final RoomMessage roomMessage = new RoomMessage();
        final long token = reader.beginMessage();
        while (true) {
            final int tag = reader.nextTag();
            // -1 marks the end of the current message
            if (tag == -1) {
                break;
            }
            // Each case reads exactly one field and continues the loop. A repeated tag overwrites
            // the earlier value, so the last occurrence wins.
            switch (tag) {
                case 1: {
                    roomMessage.baseMessage = BaseMessageAdapter.parseFrom(reader);
                    continue;
                }
                case 2: {
                    roomMessage.msgId = ScalarDecoder.decodeLong(reader);
                    continue;
                }
                case 3: {
                    // Int fields are read as longs and narrowed, keeping the low 32 bits, so a
                    // value of 2147483648 comes out as -2147483648.
                    roomMessage.priority = (int)ScalarDecoder.decodeLong(reader);
                    continue;
                }
                case 4: {
                    roomMessage.level = (int)ScalarDecoder.decodeLong(reader);
                    continue;
                }
                case 5: {
                    roomMessage.sourceType = (int)ScalarDecoder.decodeLong(reader);
                    continue;
                }
                case 6: {
                    roomMessage.count = (int)ScalarDecoder.decodeLong(reader);
                    continue;
                }
                case 7: {
                    roomMessage.user = UserAdapter.decode(reader);
                    continue;
                }
                case 8: {
                    // Tags 7 and 8 both use UserAdapter.decode; only the tag decides whether the
                    // result lands in user or in anchor.
                    roomMessage.anchor = UserAdapter.decode(reader);
                    continue;
                }
                case 9: {
                    roomMessage.visible = ScalarDecoder.decodeBool(reader);
                    continue;
                }
                case 10: {
                    roomMessage.extra = MessageExtra.decode(reader);
                    continue;
                }
                case 11: {
                    roomMessage.sequence = ScalarDecoder.decodeLong(reader);
                    continue;
                }
                case 13: {
                    roomMessage.timestamp = ScalarDecoder.decodeLong(reader);
                    continue;
                }
                case 14: {
                    roomMessage.listPayload = ListMessageDecoder.parse(reader);
                    continue;
                }
                case 15: {
                    roomMessage.gift = GiftDecoder.decode(reader);
                    continue;
                }
                case 16: {
                    roomMessage.text = ScalarDecoder.decodeString(reader);
                    continue;
                }
                case 18: {
                    roomMessage.payload = PayloadAdapter.parseFrom(reader);
                    continue;
                }
                case 19: {
                    roomMessage.extraPayload = ExtraPayloadDecoder.decode(reader);
                    continue;
                }
                case 20: {
                    roomMessage.rank = (int)ScalarDecoder.decodeLong(reader);
                    continue;
                }
                default: {
                    // skipField moves past the unknown field's data, so the next nextTag call
                    // starts at a real tag.
                    ScalarDecoder.skipField(reader);
                    continue;
                }
            }
        }
        // Closing with the token returns the reader to the enclosing message, if there is one.
        reader.endMessage(token);
        return roomMessage;
    }

    public final RoomMessage parse(final ProtoReader reader) {
        return parseFrom(reader);
    }
}
