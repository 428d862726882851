// Replacement for the live SDK's protobuf runtime (a renamed copy, as its callers name it): reads field values of the current field.
package com.bytedance.android.tools.proto.adapter;

import com.bytedance.android.tools.decoder.core.MessageReader;

public final class ProtoValues {
    private ProtoValues() {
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

    public static boolean readBoolean(MessageReader reader) {
        return reader.readBool();
    }

    public static void skip(MessageReader reader) {
        reader.skip();
    }
}
