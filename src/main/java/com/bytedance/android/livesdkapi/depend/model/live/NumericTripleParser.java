/*
 * Decodes a LayoutConfig message, reading tags 1, 2 and 3 as 32-bit integers into vendor, layout
 * and dimension. Unhandled tags are skipped, and read and decodeInstance forward to the static
 * decode.
 */
package com.bytedance.android.livesdkapi.depend.model.live;

import com.bytedance.android.tools.proto.decode.ProtoHelper;
import com.bytedance.android.tools.proto.decode.ProtoReader;
import com.bytedance.android.tools.proto.decode.SafeExecutor;

public final class NumericTripleParser implements SafeExecutor {
    @Override
    public Object read(ProtoReader protoReader) {
        return decodeInstance(protoReader);
    }

    public static LayoutConfig decode(ProtoReader protoReader) {
        LayoutConfig layoutConfig = new LayoutConfig();
        // Restored by popLimit on the only exit, when nextTag returns -1; fields the message omits
        // keep the defaults of the new LayoutConfig.
        long beginMessage = protoReader.pushLimit();
        while (true) {
            int nextTag = protoReader.nextTag();
            if (nextTag == -1) {
                protoReader.popLimit(beginMessage);
                return layoutConfig;
            } else if (nextTag == 1) {
                layoutConfig.vendor = ProtoHelper.readInt32(protoReader);
            } else if (nextTag == 2) {
                // Here tag 2 is layout and tag 3 is dimension, the reverse of ThreeIntParser's
                // mapping for LayoutOption.
                layoutConfig.layout = ProtoHelper.readInt32(protoReader);
            } else if (nextTag != 3) {
                ProtoHelper.skipField(protoReader);
            } else {
                layoutConfig.dimension = ProtoHelper.readInt32(protoReader);
            }
        }
    }

    public final LayoutConfig decodeInstance(ProtoReader protoReader) {
        return decode(protoReader);
    }
}
