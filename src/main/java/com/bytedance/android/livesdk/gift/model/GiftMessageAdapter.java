/*
 * Decodes one tag-based binary message from a ProtoReader into a GiftListResponse, matching each
 * field tag to one field of the result. The static parse does the work, and read and decodeMessage
 * both delegate to it: read returns the typed result, while decodeMessage returns a plain Object
 * to satisfy the ProtoDecoder interface. ScalarDecoder reads the scalar fields. Tags 1, 11, 13, 14
 * and 15 hand the same reader to nested decoders, which read their own sub-message before the loop
 * asks for the next tag. A field whose tag never appears keeps whatever value GiftListResponse
 * starts with.
 */
package com.bytedance.android.livesdk.gift.model;

import com.bytedance.android.livesdk.gift.cell.model.FreeCellAdapter;
import com.bytedance.android.livesdkapi.message.TextDecoder;
import com.bytedance.android.tools.proto.runtime.ProtoDecoder;
import com.bytedance.android.tools.proto.runtime.ProtoReader;
import com.bytedance.android.tools.proto.runtime.ScalarDecoder;

import java.util.ArrayList;

public final class GiftMessageAdapter implements ProtoDecoder {
    public final GiftListResponse read(ProtoReader reader) {
        return parse(reader);
    }

    @Override
    public Object decodeMessage(ProtoReader reader) {
        return read(reader);
    }

    // Reads tag/value pairs until the end of the message; unknown tags are skipped.
    public static GiftListResponse parse(ProtoReader reader) {
        GiftListResponse result = new GiftListResponse();
        // Both lists are created before any field is read, so a message with no tag 11 or 15 still
        // yields empty lists rather than null. Each occurrence of those tags appends one element
        // in wire order.
        result.props = new ArrayList<>();
        result.gifts = new ArrayList<>();

        // The token from beginMessage is handed back to endMessage after the loop, so the two
        // calls must stay paired around all field reads.
        long __begin = reader.beginMessage();

        while (true) {
            int f = reader.nextTag();
            // A tag of -1 from nextTag ends the loop.
            if (f == -1)
                break;

            switch (f) {
                case 1:
                    result.displayText = TextDecoder.decode(reader);
                    break;
                case 2:
                    // The int64 value is narrowed to int, which keeps only its low 32 bits:
                    // 4294967297 becomes 1. Tags 5, 7, 8 and 10 are narrowed the same way.
                    result.fanTicketCount = (int) ScalarDecoder.decodeInt64(reader);
                    break;
                case 3:
                    result.describe = ScalarDecoder.decodeString(reader);
                    break;
                case 4:
                    result.giftId = ScalarDecoder.decodeInt64(reader);
                    break;
                case 5:
                    result.groupCount = (int) ScalarDecoder.decodeInt64(reader);
                    break;
                case 6:
                    result.leftDiamond = ScalarDecoder.decodeInt64(reader);
                    break;
                case 7:
                    result.repeatCount = (int) ScalarDecoder.decodeInt64(reader);
                    break;
                case 8:
                    result.comboCount = (int) ScalarDecoder.decodeInt64(reader);
                    break;
                case 9:
                    result.propDefId = ScalarDecoder.decodeInt64(reader);
                    break;
                case 10:
                    result.propType = (int) ScalarDecoder.decodeInt64(reader);
                    break;
                case 11:
                    // Every tag 11 adds one more decoded element, whereas a singular field such as
                    // tag 14 is overwritten, so only the last value read is kept.
                    result.props.add(GiftFeedDecoder.decode(reader));
                    break;
                case 12:
                    result.msgId = ScalarDecoder.decodeInt64(reader);
                    break;
                case 13:
                    result.freeCell = FreeCellAdapter.decode(reader);
                    break;
                case 14:
                    result.gameGift = GiftResponseDecoder.decode(reader);
                    break;
                case 15:
                    result.gifts.add(GiftDetailDecoder.decode(reader));
                    break;
                case 16:
                    result.roomFanTicketCount = ScalarDecoder.decodeInt64(reader);
                    break;
                case 17:
                    result.groupId = ScalarDecoder.decodeInt64(reader);
                    break;
                default:
                    ScalarDecoder.skipUnknown(reader);
                    break;
            }
        }

        reader.endMessage(__begin);

        return result;
    }
}
