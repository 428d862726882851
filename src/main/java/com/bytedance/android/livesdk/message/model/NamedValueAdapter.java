/*
 * Decodes a named value from its nested message, reading field 1 as the name string and field 2 as
 * an image through the image adapter, and skipping anything else. decode and parse forward to the
 * static parseFrom.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.live.base.model.ImageModelAdapter;
import com.bytedance.android.tools.proto.runtime.ProtoDecoder;
import com.bytedance.android.tools.proto.runtime.ProtoReader;
import com.bytedance.android.tools.proto.runtime.ScalarDecoder;

public final class NamedValueAdapter implements ProtoDecoder {
    @Override
    public Object decode(final ProtoReader reader) {
        return parse(reader);
    }

    public static RoomRankMessage.NamedValue parseFrom(final ProtoReader reader) {
        final RoomRankMessage.NamedValue namedValue = new RoomRankMessage.NamedValue();
        // The begin/end pair confines the loop to this value's fields. A field that never appears
        // leaves the new object's default in place.
        final long token = reader.beginMessage();
        while (true) {
            final int tag = reader.nextTag();
            if (tag == -1) {
                break;
            }
            if (tag != 1) {
                if (tag != 2) {
                    ScalarDecoder.skipField(reader);
                }
                else {
                    namedValue.image = ImageModelAdapter.parseFrom(reader);
                }
            }
            else {
                namedValue.name = ScalarDecoder.decodeString(reader);
            }
        }
        reader.endMessage(token);
        return namedValue;
    }

    public final RoomRankMessage.NamedValue parse(final ProtoReader reader) {
        return parseFrom(reader);
    }
}
