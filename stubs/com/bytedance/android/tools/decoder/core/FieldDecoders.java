// Replacement for the live SDK's protobuf runtime (a renamed copy, as its callers name it): reads field values of the current field.
package com.bytedance.android.tools.decoder.core;

public final class FieldDecoders {
    private FieldDecoders() {
    }

    public static String decodeString(MessageReader reader) {
        return reader.readString();
    }

    public static long decodeLong(MessageReader reader) {
        return reader.readInt64();
    }

    public static void skipField(MessageReader reader) {
        reader.skip();
    }
}
