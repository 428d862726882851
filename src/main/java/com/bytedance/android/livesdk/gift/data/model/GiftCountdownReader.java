/*
 * Decodes a GiftCountdownInfo from a ProtoReader by walking the message's field tags. readFrom and
 * decode both lead to the static read, which opens the message with beginMessage, maps tags 1 to
 * 13 onto fields, sends every other tag to skipUnknown, and closes with endMessage using the token
 * from beginMessage.
 */
package com.bytedance.android.livesdk.gift.data.model;

import com.bytedance.android.live.base.model.user.UserAdapter;
import com.bytedance.android.tools.proto.runtime.ProtoDecoder;
import com.bytedance.android.tools.proto.runtime.ProtoReader;
import com.bytedance.android.tools.proto.runtime.ProtoScalarDecoder;

final public class GiftCountdownReader implements ProtoDecoder {
    @Override
    public Object readFrom(ProtoReader reader) {
        return decode(reader);
    }

    /**
     * A tag that appears twice overwrites the earlier value, because each case assigns rather than
     * accumulates; absent tags keep the defaults of a new GiftCountdownInfo.
     */
    public static GiftCountdownInfo read(ProtoReader reader) {
        GiftCountdownInfo obj = new GiftCountdownInfo();
        // The token is passed unchanged to endMessage once the tag loop ends, so the two calls
        // bracket every read for this message.
        long token = reader.beginMessage();
        while (true) {
            int nextTag = reader.nextTag();
            // nextTag returning -1 is the only way out of the loop.
            if (nextTag == -1)
                break;
            switch (nextTag) {
                case 1:
                    obj.timeNowMs = ProtoScalarDecoder.decodeLong(reader);
                    break;
                case 2:
                    obj.timeStartMs = ProtoScalarDecoder.decodeLong(reader);
                    break;
                case 3:
                    obj.timeFreezeEndMs = ProtoScalarDecoder.decodeLong(reader);
                    break;
                case 4:
                    obj.timeDoubleEndMs = ProtoScalarDecoder.decodeLong(reader);
                    break;
                case 5:
                    obj.timeEndMs = ProtoScalarDecoder.decodeLong(reader);
                    break;
                case 6:
                    obj.freeCellLength = ProtoScalarDecoder.decodeLong(reader);
                    break;
                case 7:
                    obj.isFreeze = ProtoScalarDecoder.decodeBool(reader);
                    break;
                case 8:
                    obj.isDouble = ProtoScalarDecoder.decodeBool(reader);
                    break;
                case 9:
                    // Tag 9 is a nested message that UserAdapter reads from the same reader;
                    // without it contributeMostUser stays null.
                    obj.contributeMostUser = UserAdapter.decode(reader);
                    break;
                case 10:
                    obj.contributeMostCoins = ProtoScalarDecoder.decodeLong(reader);
                    break;
                case 11:
                    obj.distanceFromPreviousOne = ProtoScalarDecoder.decodeLong(reader);
                    break;
                case 12:
                    obj.indexInDayRanklist = ProtoScalarDecoder.decodeLong(reader);
                    break;
                case 13:
                    obj.giftId = ProtoScalarDecoder.decodeLong(reader);
                    break;
                default:
                    // A message carrying extra tags still fills the known fields, because anything
                    // outside 1 to 13 lands here.
                    ProtoScalarDecoder.skipUnknown(reader);
                    break;
            }
        }
        reader.endMessage(token);
        return obj;
    }

    public final GiftCountdownInfo decode(ProtoReader reader) {
        return read(reader);
    }

    public GiftCountdownReader() {
    }
}
