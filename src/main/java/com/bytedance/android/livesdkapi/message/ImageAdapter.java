/*
 * Decodes an ImageMessage whose only recognized field is tag 1, an image parsed by
 * ImageModelAdapter.parseFrom on the same reader; other tags are skipped, and decode and parse
 * delegate to the static parseFrom.
 */
package com.bytedance.android.livesdkapi.message;

import com.bytedance.android.live.base.model.ImageModelAdapter;
import com.bytedance.android.tools.proto.reader.ProtoAdapter;
import com.bytedance.android.tools.proto.reader.ProtoHelper;
import com.bytedance.android.tools.proto.reader.ProtoReader;

public final class ImageAdapter implements ProtoAdapter {
    @Override
    public Object decode(ProtoReader reader) {
        return parse(reader);
    }

    public static ImageMessage parseFrom(ProtoReader in) {
        ImageMessage o = new ImageMessage();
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
                default:
                    ProtoHelper.skipField(in);
                    break;
            }
        }
        // endMessage takes the token returned by beginMessage above, pairing the two calls for
        // this message's read.
        in.endMessage(token);
        return o;
    }

    public final ImageMessage parse(ProtoReader in) {
        return parseFrom(in);
    }
}
