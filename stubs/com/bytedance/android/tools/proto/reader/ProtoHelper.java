// Replacement for the live SDK's protobuf runtime (a renamed copy, as its callers name it): reads field values of the current field.
package com.bytedance.android.tools.proto.reader;

import com.bytedance.android.tools.decoder.core.MessageReader;

public final class ProtoHelper {
    private ProtoHelper() {
    }

    public static String readString(MessageReader reader) {
        return reader.readString();
    }

    public static long readInt64(MessageReader reader) {
        return reader.readInt64();
    }

    public static int readInt32(MessageReader reader) {
        return reader.readInt32();
    }

    public static boolean readBool(MessageReader reader) {
        return reader.readBool();
    }

    public static void skipField(MessageReader reader) {
        reader.skip();
    }
}
