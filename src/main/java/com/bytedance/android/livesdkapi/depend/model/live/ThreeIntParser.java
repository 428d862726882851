/*
 * Decodes a LayoutOption message, reading tag 1 into vendor, tag 2 into dimension and tag 3 into
 * layout, each sent as a 64-bit integer. read and decodeInstance forward to the static decode.
 */
package com.bytedance.android.livesdkapi.depend.model.live;

import com.bytedance.android.tools.proto.decode.ProtoHelper;
import com.bytedance.android.tools.proto.decode.ProtoReader;
import com.bytedance.android.tools.proto.decode.SafeExecutor;

public final class ThreeIntParser implements SafeExecutor {
    @Override
    public Object read(ProtoReader protoReader) {
        return decodeInstance(protoReader);
    }

    public static LayoutOption decode(ProtoReader protoReader) {
        LayoutOption layoutOption = new LayoutOption();
        // Handed back to popLimit on the only exit, when nextTag returns -1.
        long beginMessage = protoReader.pushLimit();
        while (true) {
            int nextTag = protoReader.nextTag();
            if (nextTag == -1) {
                protoReader.popLimit(beginMessage);
                return layoutOption;
            } else if (nextTag == 1) {
                // The int casts keep only the low 32 bits, so a wire value of 4294967298 is stored
                // as 2.
                layoutOption.vendor = (int) ProtoHelper.readInt64(protoReader);
            } else if (nextTag == 2) {
                layoutOption.dimension = (int) ProtoHelper.readInt64(protoReader);
            } else if (nextTag != 3) {
                ProtoHelper.skipField(protoReader);
            } else {
                layoutOption.layout = (int) ProtoHelper.readInt64(protoReader);
            }
        }
    }

    public final LayoutOption decodeInstance(ProtoReader protoReader) {
        return decode(protoReader);
    }
}
