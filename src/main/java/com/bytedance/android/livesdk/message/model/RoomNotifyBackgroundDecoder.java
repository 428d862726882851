/*
 * Decodes the background block of a room-notify extra: int width and height from tags 1 and 2, any
 * number of URL strings from tag 3, and a URI string from tag 4. The static parseFrom is what the
 * extra decoder calls, and decode and parse forward to it.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.tools.proto.adapter.ProtoDecoder;
import com.bytedance.android.tools.proto.adapter.ProtoReader;
import com.bytedance.android.tools.proto.adapter.ProtoValues;
import java.util.ArrayList;

public final class RoomNotifyBackgroundDecoder implements ProtoDecoder {
    public static RoomNotifyMessageExtra.Background parseFrom(ProtoReader jsonReader) {
        RoomNotifyMessageExtra.Background model = new RoomNotifyMessageExtra.Background();
        // mUrls is created before reading, so a background with no tag 3 yields an empty list,
        // while three tag-3 entries produce a three-element list in wire order.
        model.mUrls = new ArrayList();
        long token = jsonReader.beginMessage();
        while (true) {
            int nextInt = jsonReader.nextTag();
            if (nextInt == -1) {
                break;
            } else if (nextInt == 1) {
                model.width = ProtoValues.readInt(jsonReader);
            } else if (nextInt == 2) {
                model.height = ProtoValues.readInt(jsonReader);
            } else if (nextInt == 3) {
                model.mUrls.add(ProtoValues.readString(jsonReader));
            } else if (nextInt != 4) {
                ProtoValues.skip(jsonReader);
            } else {
                model.mUri = ProtoValues.readString(jsonReader);
            }
        }
        jsonReader.endMessage(token);
        return model;
    }

    @Override
    public Object decode(ProtoReader jsonReader) {
        return parse(jsonReader);
    }

    public final RoomNotifyMessageExtra.Background parse(ProtoReader jsonReader) {
        return parseFrom(jsonReader);
    }
}
