/*
 * Decodes a Payload from an image at tag 1, parsed by ImageModelAdapter.parseFrom on the same
 * reader, and a version at tag 2; unknown tags are skipped, and decode and parse delegate to
 * parseFrom.
 */
package com.bytedance.android.livesdkapi.message;

import com.bytedance.android.tools.decoder.core.MessageReader;
import com.bytedance.android.live.base.model.ImageModelAdapter;
import com.bytedance.android.tools.proto.reader.ProtoAdapter;
import com.bytedance.android.tools.proto.reader.ProtoHelper;
import com.bytedance.android.tools.proto.reader.ProtoReader;

public final class PayloadAdapter implements ProtoAdapter {
    @Override
    public Object decode(ProtoReader reader) {
        return parse(reader);
    }

    public static Payload parseFrom(MessageReader in) {
        Payload o = new Payload();
        long token = in.beginMessage();
        for (; ; ) {
            int f = in.nextTag();
            if (f == -1) {
                break;
            }
            switch (f) {
                case 1:
                    o.image = ImageModelAdapter.parseFrom(in);
                    break;
                case 2:
                    // The version is read as 64 bits and narrowed to int, keeping only the low 32
                    // bits: 4294967297 becomes 1.
                    o.version = (int) ProtoHelper.readInt64(in);
                    break;
                default:
                    ProtoHelper.skipField(in);
                    break;
            }
        }
        in.endMessage(token);
        return o;
    }

    public final Payload parse(ProtoReader in) {
        return parseFrom(in);
    }
}
