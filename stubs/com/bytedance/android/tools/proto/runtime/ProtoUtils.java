// Replacement for the live SDK's protobuf runtime (a renamed copy, as its callers name it): reads field values of the current field.
package com.bytedance.android.tools.proto.runtime;

import com.bytedance.android.tools.decoder.core.MessageReader;

public final class ProtoUtils {
    private ProtoUtils() {
    }

    public static void skipField(MessageReader reader) {
        reader.skip();
    }
}
