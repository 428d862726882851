/*
 * Decodes one message into a new GiftMessage, reading tags until the reader reports the end of the
 * message and skipping any tag outside 1 to 9. Tags 1 and 8 go to TextDecoder and tag 9 goes to
 * GiftImageInfoDecoder on the same reader, while the rest are read as scalars. A repeated tag
 * keeps its last value. decodeAny and decodeWith only forward to the static decode.
 */
package com.bytedance.android.livesdk.gift.model;

import com.bytedance.android.livesdkapi.message.TextDecoder;
import com.bytedance.android.tools.proto.runtime.ProtoReader;
import com.bytedance.android.tools.proto.runtime.ProtoReaderUtils;
import com.bytedance.android.tools.proto.runtime.SafeExecutor;

public final class GiftDetailDecoder implements SafeExecutor {
    @Override
    public Object decodeAny(ProtoReader protoReader) {
        return decodeWith(protoReader);
    }

    public static GiftMessage decode(ProtoReader reader) {
        final GiftMessage result = new GiftMessage();
        // beginMessage and the endMessage after the loop must be paired with the same token.
        // TextDecoder and GiftImageInfoDecoder nest their own pairs between them.
        long token = reader.beginMessage();
        while (true) {
            int tag = reader.nextTag();
            if (tag == -1) {
                break;
            }

            switch (tag) {
                case 1:
                    result.displayText = TextDecoder.decode(reader);
                    break;
                case 2:
                    result.describe = ProtoReaderUtils.readString(reader);
                    break;
                case 3:
                    result.giftId = ProtoReaderUtils.readLong(reader);
                    break;
                case 4:
                    // groupCount, repeatCount and comboCount arrive as longs and are narrowed to
                    // int, so a value above 2147483647 wraps; for example, 2147483648 becomes
                    // -2147483648.
                    result.groupCount = (int)ProtoReaderUtils.readLong(reader);
                    break;
                case 5:
                    result.repeatCount = (int)ProtoReaderUtils.readLong(reader);
                    break;
                case 6:
                    result.comboCount = (int)ProtoReaderUtils.readLong(reader);
                    break;
                case 7:
                    result.msgId = ProtoReaderUtils.readLong(reader);
                    break;
                case 8:
                    result.trayDisplayText = TextDecoder.decode(reader);
                    break;
                case 9:
                    result.giftBanner = GiftImageInfoDecoder.decode(reader);
                    break;
                default:
                    ProtoReaderUtils.skipField(reader);
                    break;
            }
        }
        reader.endMessage(token);

        return result;
    }

    public final GiftMessage decodeWith(ProtoReader reader) {
        return decode(reader);
    }
}
