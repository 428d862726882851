/*
 * Decodes an EntranceConfig from a proto stream and hands each slot's nested message to
 * EntranceAdapter.decode. The token from beginMessage is held across the tag loop and returned to
 * endMessage.
 */
package com.bytedance.android.livesdk.chatroom.roommodel;

import com.bytedance.android.tools.proto.decoder.ProtoDecoder;
import com.bytedance.android.tools.proto.decoder.ProtoReader;
import com.bytedance.android.tools.proto.decoder.ProtoScalarDecoder;

public final class EntranceConfigAdapter implements ProtoDecoder {
    @Override
    public Object read(ProtoReader reader) {
        return readModel(reader);
    }

    // Reads fields by tag until the message ends; unknown tags are skipped.
    public static EntranceConfig decode(ProtoReader reader) {
        EntranceConfig m = new EntranceConfig();
        long token = reader.beginMessage();
        while (true) {
            int tag = reader.nextTag();
            if (tag == -1) {
                break;
            }
            // Tag numbers do not follow declaration order: 1 is top right, 2 bottom right, 3 gift
            // panel, 4 middle, 5 activity top right, 6 top left and 7 live scene. A repeated tag
            // overwrites its slot, so the last occurrence wins.
            switch (tag) {
                case 1:
                    m.topRight = EntranceAdapter.decode(reader);
                    break;
                case 2:
                    m.bottomRight = EntranceAdapter.decode(reader);
                    break;
                case 3:
                    m.giftPanel = EntranceAdapter.decode(reader);
                    break;
                case 4:
                    m.middle = EntranceAdapter.decode(reader);
                    break;
                case 5:
                    m.activityTopRight = EntranceAdapter.decode(reader);
                    break;
                case 6:
                    m.topLeft = EntranceAdapter.decode(reader);
                    break;
                case 7:
                    m.liveScene = EntranceAdapter.decode(reader);
                    break;
                // Tags outside 1 to 7 are skipped, so unrecognized fields are passed over and
                // decoding continues.
                default:
                    ProtoScalarDecoder.skipField(reader);
                    break;
            }
        }
        reader.endMessage(token);
        return m;
    }

    public final EntranceConfig readModel(ProtoReader reader) {
        return decode(reader);
    }
}
