/*
 * Decodes one gift item, made of a name, an image URL and a free flag, into a
 * GiftPanelInfo.GiftItemInfo. GiftPanelDecoder calls the static parse for its tag 5, and decode
 * and decodeMessage reach the same method. The loop ends when nextTag returns -1, and endMessage
 * then closes the scope opened by beginMessage.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.tools.proto.adapter.ProtoAdapter;
import com.bytedance.android.tools.proto.adapter.ProtoReader;

import static com.bytedance.android.tools.proto.adapter.ProtoUtils.readBool;
import static com.bytedance.android.tools.proto.adapter.ProtoUtils.readString;
import static com.bytedance.android.tools.proto.adapter.ProtoUtils.skipField;

public final class GiftItemDecoder implements ProtoAdapter {
    @Override
    public Object decode(ProtoReader reader) {
        return decodeMessage(reader);
    }

    public static GiftPanelInfo.GiftItemInfo parse(ProtoReader reader) {
        GiftPanelInfo.GiftItemInfo gift = new GiftPanelInfo.GiftItemInfo();
        final long token = reader.beginMessage();

        while (true) {
            final int tag = reader.nextTag();

            if (tag == -1) break;

            switch (tag) {
                case 1:
                    gift.name = readString(reader);
                    break;
                case 2:
                    gift.imageUrl = readString(reader);
                    break;
                case 3:
                    // When tag 3 is absent, free keeps whatever default GiftItemInfo gives it.
                    gift.free = readBool(reader);
                    break;
                // Any tag other than 1 to 3 is skipped so that the remaining known fields still
                // decode.
                default:
                    skipField(reader);
                    break;
            }
        }

        reader.endMessage(token);

        return gift;
    }

    public final GiftPanelInfo.GiftItemInfo decodeMessage(ProtoReader reader) {
        return parse(reader);
    }
}
