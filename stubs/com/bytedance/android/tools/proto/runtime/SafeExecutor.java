// Replacement for the live SDK's protobuf runtime (a renamed copy, as its callers name it): a message decoder.
package com.bytedance.android.tools.proto.runtime;

import com.bytedance.android.tools.decoder.core.MessageReader;
import com.bytedance.android.tools.decoder.core.ModelDecoder;

/** Its copies name the decoding method decodeAny or read; an implementer overrides one of them and each of the others leads to it. */
public interface SafeExecutor extends ModelDecoder {
    default Object decodeAny(ProtoReader reader) {
        return read(reader);
    }

    default Object read(ProtoReader reader) {
        return decodeAny(reader);
    }

    @Override
    default Object decode(MessageReader reader) {
        ProtoReader r = ProtoReader.of(reader);
        try {
            return decodeAny(r);
        } finally {
            reader.adopt(r);
        }
    }
}
