/*
 * Decodes one gift entry from a tagged protobuf stream into a RoomGiftListMessage.GiftItem,
 * reading tags until the reader reports -1. The static parseGiftItem does the work; decode and
 * readGiftItem only forward to it, and RoomGiftListMessageParser calls it directly for each nested
 * item.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.live.base.model.BaseModelDecoder;
import com.bytedance.android.tools.proto.runtime.ProtoDecoder;
import com.bytedance.android.tools.proto.runtime.ProtoReader;
import com.bytedance.android.tools.proto.runtime.ProtoScalarDecoder;

public final class GiftItemParser
        implements ProtoDecoder {

    @Override
    public Object decode(ProtoReader reader) {
        return readGiftItem(reader);
    }

    public static RoomGiftListMessage.GiftItem parseGiftItem(ProtoReader reader) {
        RoomGiftListMessage.GiftItem gift_item = new RoomGiftListMessage.GiftItem();
        // The value from beginMessage is kept and passed to endMessage once the loop ends, so the
        // two calls bracket every tag read.
        long uptimeMillis = reader.beginMessage();
        while (true) {
            int nextTag = reader.nextTag();
            if (nextTag == -1) {
                break;
            } else if (nextTag == 1) {
                gift_item.stringField1 = ProtoScalarDecoder.decodeString(reader);
            } else if (nextTag == 2) {
                gift_item.stringField2 = ProtoScalarDecoder.decodeString(reader);
            } else if (nextTag == 3) {
                gift_item.longField3 = ProtoScalarDecoder.decodeInt64(reader);
            } else if (nextTag == 4) {
                gift_item.longField4 = ProtoScalarDecoder.decodeInt64(reader);
            } else if (nextTag == 5) {
                gift_item.stringField5 = ProtoScalarDecoder.decodeString(reader);
            } else if (nextTag != 6) {
                ProtoScalarDecoder.skipUnknown(reader);
            } else {
                gift_item.baseModel = BaseModelDecoder.parse(reader);
            }
        }
        reader.endMessage(uptimeMillis);
        return gift_item;
    }

    public final RoomGiftListMessage.GiftItem readGiftItem(ProtoReader reader) {
        return parseGiftItem(reader);
    }
}
