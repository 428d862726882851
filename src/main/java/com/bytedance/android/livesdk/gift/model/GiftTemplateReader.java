/*
 * Decodes a GiftTemplate from a ProtoReader. readFrom and decode delegate to the static read,
 * which reads tag 1 as the template id and tag 2 as a nested image, skips every other tag, and
 * brackets the loop with beginMessage and endMessage.
 */
package com.bytedance.android.livesdk.gift.model;

import com.bytedance.android.live.base.model.ImageModelAdapter;
import com.bytedance.android.tools.proto.runtime.ProtoDecoder;
import com.bytedance.android.tools.proto.runtime.ProtoReader;
import com.bytedance.android.tools.proto.runtime.ProtoScalarDecoder;

final public class GiftTemplateReader implements ProtoDecoder {
    @Override
    public Object readFrom(ProtoReader reader) {
        return decode(reader);
    }

    public static GiftTemplate read(ProtoReader reader) {
        GiftTemplate obj = new GiftTemplate();
        long token = reader.beginMessage();
        while (true) {
            int nextTag = reader.nextTag();
            // nextTag gives -1 once no tags remain, and that is the loop's only exit.
            if (nextTag == -1)
                break;
            switch (nextTag) {
                case 1:
                    obj.templateId = ProtoScalarDecoder.decodeLong(reader);
                    break;
                case 2:
                    // Without tag 2, image stays null.
                    obj.image = ImageModelAdapter.decode(reader);
                    break;
                default:
                    ProtoScalarDecoder.skipUnknown(reader);
                    break;
            }
        }
        reader.endMessage(token);
        return obj;
    }

    public final GiftTemplate decode(ProtoReader reader) {
        return read(reader);
    }

    public GiftTemplateReader() {
    }
}
