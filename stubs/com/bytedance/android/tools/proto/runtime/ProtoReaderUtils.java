// Replacement for the live SDK's protobuf runtime (a renamed copy, as its callers name it): reads field values of the current field.
package com.bytedance.android.tools.proto.runtime;

import com.bytedance.android.tools.decoder.core.MessageReader;

public final class ProtoReaderUtils {
    private ProtoReaderUtils() {
    }

    public static String readString(MessageReader reader) {
        return reader.readString();
    }

    public static long readLong(MessageReader reader) {
        return reader.readInt64();
    }

    public static int readInt(MessageReader reader) {
        return reader.readInt32();
    }

    public static void skipField(MessageReader reader) {
        reader.skip();
    }

    public static boolean readBoolean(MessageReader reader) {
        return reader.readBool();
    }

    public static void skipUnknown(MessageReader reader) {
        reader.skip();
    }
}
