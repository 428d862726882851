/*
 * Decodes a StampMessage: tag 1 fills the base message header, and each tag 2 appends one Stamp
 * decoded by ProductDecoder.parseFrom to the stamps list. decode and parse forward to the static
 * parseFrom.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.livesdkapi.message.BaseMessageDecoder;
import com.bytedance.android.tools.proto.adapter.ProtoDecoder;
import com.bytedance.android.tools.proto.adapter.ProtoReader;
import com.bytedance.android.tools.proto.adapter.ProtoValues;
import java.util.ArrayList;

public final class ProductListDecoder implements ProtoDecoder {
    public static StampMessage parseFrom(ProtoReader jsonReader) {
        StampMessage model = new StampMessage();
        // Creating the list up front means a message with no tag-2 entries returns an empty list
        // instead of null, and repeated tag 2 entries are added in arrival order.
        model.stamps = new ArrayList();
        long token = jsonReader.beginMessage();
        while (true) {
            int nextInt = jsonReader.nextTag();
            if (nextInt == -1) {
                break;
            } else if (nextInt == 1) {
                model.baseMessage = BaseMessageDecoder.decode(jsonReader);
            } else if (nextInt != 2) {
                ProtoValues.skip(jsonReader);
            } else {
                model.stamps.add(ProductDecoder.parseFrom(jsonReader));
            }
        }
        jsonReader.endMessage(token);
        return model;
    }

    @Override
    public Object decode(ProtoReader jsonReader) {
        return parse(jsonReader);
    }

    public final StampMessage parse(ProtoReader jsonReader) {
        return parseFrom(jsonReader);
    }
}
