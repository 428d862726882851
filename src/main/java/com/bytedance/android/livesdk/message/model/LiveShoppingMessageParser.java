/*
 * Decodes a LiveShoppingMessage from a tagged stream: tag 1 is a nested base message, tags 2 and
 * 10 are 32-bit integers, and other tags are skipped; decode and readLiveShopping forward to the
 * static parseLiveShopping.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.livesdkapi.message.BaseMessageDecoder;
import com.bytedance.android.tools.proto.runtime.ProtoDecoder;
import com.bytedance.android.tools.proto.runtime.ProtoReader;
import com.bytedance.android.tools.proto.runtime.ProtoScalarDecoder;

public final class LiveShoppingMessageParser
        implements ProtoDecoder {
    @Override // com.bytedance.android.tools.proto.runtime.ProtoDecoder
    public Object decode(ProtoReader reader) {
        return readLiveShopping(reader);
    }

    public static LiveShoppingMessage parseLiveShopping(ProtoReader reader) {
        LiveShoppingMessage ecom_room_data = new LiveShoppingMessage();
        long uptimeMillis = reader.beginMessage();
        while (true) {
            int nextTag = reader.nextTag();
            // A repeated tag overwrites the earlier value, because each branch assigns rather than
            // appends.
            if (nextTag == -1) {
                break;
            } else if (nextTag == 1) {
                ecom_room_data.baseMessage = BaseMessageDecoder.decode(reader);
            } else if (nextTag == 2) {
                ecom_room_data.msgType = ProtoScalarDecoder.decodeInt32(reader);
            } else if (nextTag != 10) {
                ProtoScalarDecoder.skipUnknown(reader);
            } else {
                ecom_room_data.updateType = ProtoScalarDecoder.decodeInt32(reader);
            }
        }
        reader.endMessage(uptimeMillis);
        return ecom_room_data;
    }

    public final LiveShoppingMessage readLiveShopping(ProtoReader reader) {
        return parseLiveShopping(reader);
    }
}
