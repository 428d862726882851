// Replacement for the live SDK's protobuf runtime (a renamed copy, as its callers name it): reads field values of the current field.
package com.bytedance.android.tools.proto.reader;

import com.bytedance.android.tools.decoder.core.MessageReader;

public final class ProtoScalarDecoder {
    private ProtoScalarDecoder() {
    }

    public static String decodeString(MessageReader reader) {
        return reader.readString();
    }

    public static long decodeLong(MessageReader reader) {
        return reader.readInt64();
    }

    public static boolean decodeBool(MessageReader reader) {
        return reader.readBool();
    }

    public static void skipField(MessageReader reader) {
        reader.skip();
    }
}
