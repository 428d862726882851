// Replacement for the live SDK's protobuf runtime (a renamed copy, as its callers name it): reads field values of the current field.
package com.bytedance.android.tools.proto.runtime;

import com.bytedance.android.tools.decoder.core.MessageReader;

public final class ProtoFields {
    private ProtoFields() {
    }

    public static long readInt64(MessageReader reader) {
        return reader.readInt64();
    }

    public static String readString(MessageReader reader) {
        return reader.readString();
    }

    public static boolean readBool(MessageReader reader) {
        return reader.readBool();
    }

    public static void skip(MessageReader reader) {
        reader.skip();
    }

    public static int readInt32(MessageReader reader) {
        return reader.readInt32();
    }
}
