/*
 * Decodes a gift panel message: a base message, an enabled flag, a title, the host user and one
 * gift item. Nested structures are delegated, with the host going to UserAdapter.parseFrom and the
 * gift to GiftItemDecoder.parse. Each delegate reads its whole embedded message before this loop
 * asks for the next tag. decode and decodeMessage both end in parse.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.live.base.model.user.UserAdapter;
import com.bytedance.android.livesdkapi.message.BaseMessageParser;
import com.bytedance.android.tools.proto.adapter.ProtoAdapter;
import com.bytedance.android.tools.proto.adapter.ProtoReader;

import static com.bytedance.android.tools.proto.adapter.ProtoUtils.readBool;
import static com.bytedance.android.tools.proto.adapter.ProtoUtils.readString;
import static com.bytedance.android.tools.proto.adapter.ProtoUtils.skipField;

public final class GiftPanelDecoder implements ProtoAdapter {
    @Override
    public Object decode(ProtoReader reader) {
        return decodeMessage(reader);
    }

    public static GiftPanelInfo parse(ProtoReader reader) {
        GiftPanelInfo info = new GiftPanelInfo();
        final long token = reader.beginMessage();

        while (true) {
            final int tag = reader.nextTag();

            if (tag == -1) break;

            switch (tag) {
                case 1:
                    info.baseMessage = BaseMessageParser.parse(reader);
                    break;
                case 2:
                    info.enabled = readBool(reader);
                    break;
                case 3:
                    info.title = readString(reader);
                    break;
                case 4:
                    // The host is decoded by UserAdapter, and a repeated tag 4 replaces the
                    // earlier host.
                    info.host = UserAdapter.parseFrom(reader);
                    break;
                case 5:
                    // Only a single gift is stored, so if tag 5 occurs several times the last item
                    // wins.
                    info.gift = GiftItemDecoder.parse(reader);
                    break;
                default:
                    skipField(reader);
                    break;
            }
        }

        reader.endMessage(token);

        return info;
    }

    public final GiftPanelInfo decodeMessage(ProtoReader reader) {
        return parse(reader);
    }
}
