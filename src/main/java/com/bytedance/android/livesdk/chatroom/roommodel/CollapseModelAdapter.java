/*
 * Decodes a CollapseModel from a proto stream: tag 1 is the title through TextDecoder, 2 the
 * image, 3 the enable flag and 4 the background color. read and readModel both end in the static
 * decode, which EntranceAdapter also calls for nested collapse messages.
 */
package com.bytedance.android.livesdk.chatroom.roommodel;

import com.bytedance.android.live.base.model.ImageModelAdapter;
import com.bytedance.android.livesdkapi.message.TextDecoder;
import com.bytedance.android.tools.proto.decoder.ProtoDecoder;
import com.bytedance.android.tools.proto.decoder.ProtoReader;
import com.bytedance.android.tools.proto.decoder.ProtoScalarDecoder;

public final class CollapseModelAdapter implements ProtoDecoder {
    @Override
    public Object read(ProtoReader reader) {
        return readModel(reader);
    }

    // Reads fields by tag until the message ends; unknown tags are skipped.
    public static CollapseModel decode(ProtoReader reader) {
        // Fields missing from the stream keep Java defaults: null title, image and color, and
        // enable false.
        CollapseModel m = new CollapseModel();
        // This token pairs the message with the endMessage call after the loop.
        long token = reader.beginMessage();
        while (true) {
            int tag = reader.nextTag();
            if (tag == -1) {
                break;
            } else if (tag == 1) {
                m.collapseTitle = TextDecoder.decode(reader);
            } else if (tag == 2) {
                m.collapseImage = ImageModelAdapter.decode(reader);
            } else if (tag == 3) {
                m.enable = ProtoScalarDecoder.decodeBool(reader);
            } else if (tag != 4) {
                ProtoScalarDecoder.skipField(reader);
            } else {
                m.backgroundColor = ProtoScalarDecoder.decodeString(reader);
            }
        }
        reader.endMessage(token);
        return m;
    }

    public final CollapseModel readModel(ProtoReader reader) {
        return decode(reader);
    }
}
