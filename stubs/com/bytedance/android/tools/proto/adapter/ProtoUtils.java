// Replacement for the live SDK's protobuf runtime (a renamed copy, as its callers name it): reads field values of the current field.
package com.bytedance.android.tools.proto.adapter;

import com.bytedance.android.tools.decoder.core.MessageReader;

public final class ProtoUtils {
    private ProtoUtils() {
    }

    public static long readVarint(MessageReader reader) {
        return reader.readInt64();
    }

    public static String readString(MessageReader reader) {
        return reader.readString();
    }

    public static boolean readBool(MessageReader reader) {
        return reader.readBool();
    }

    public static void skipField(MessageReader reader) {
        reader.skip();
    }
}
