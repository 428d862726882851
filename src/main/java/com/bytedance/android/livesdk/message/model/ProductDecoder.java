/*
 * Decodes one Stamp from protobuf: an int type and status, string id, title, open and web URLs and
 * description, two images through ImageModelAdapter, and cover info through CoverInfoAdapter.
 * parseFrom is static because the stamp-list decoder calls it once per list entry, and decode and
 * parse forward to it.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.live.base.model.ImageModelAdapter;
import com.bytedance.android.livesdkapi.cover.CoverInfoAdapter;
import com.bytedance.android.tools.proto.adapter.ProtoDecoder;
import com.bytedance.android.tools.proto.adapter.ProtoReader;
import com.bytedance.android.tools.proto.adapter.ProtoValues;

public final class ProductDecoder implements ProtoDecoder {
    public static Stamp parseFrom(ProtoReader jsonReader) {
        Stamp model = new Stamp();
        long token = jsonReader.beginMessage();
        while (true) {
            int nextInt = jsonReader.nextTag();
            if (nextInt == -1) {
                break;
            } else if (nextInt == 1) {
                model.type = ProtoValues.readInt(jsonReader);
            } else if (nextInt == 2) {
                model.id = ProtoValues.readString(jsonReader);
            } else if (nextInt == 3) {
                model.title = ProtoValues.readString(jsonReader);
            } else if (nextInt == 4) {
                model.openUrl = ProtoValues.readString(jsonReader);
            } else if (nextInt == 5) {
                model.webUrl = ProtoValues.readString(jsonReader);
            } else if (nextInt == 6) {
                model.icon = ImageModelAdapter.decode(jsonReader);
            } else if (nextInt == 7) {
                model.status = ProtoValues.readInt(jsonReader);
            } else if (nextInt == 8) {
                model.description = ProtoValues.readString(jsonReader);
            } else if (nextInt == 9) {
                model.thumbnail = ImageModelAdapter.decode(jsonReader);
            } else if (nextInt != 98) {
                ProtoValues.skip(jsonReader);
            } else {
                model.extra = CoverInfoAdapter.readCoverInfo(jsonReader);
            }
        }
        // Fields whose tag never appears keep whatever value Stamp's constructor leaves in them,
        // so callers can receive a Stamp with missing strings or images.
        jsonReader.endMessage(token);
        return model;
    }

    @Override
    public Object decode(ProtoReader jsonReader) {
        return parse(jsonReader);
    }

    public final Stamp parse(ProtoReader jsonReader) {
        return parseFrom(jsonReader);
    }
}
