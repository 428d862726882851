// Replacement for the live SDK's protobuf runtime (a renamed copy, as its callers name it): a message decoder.
package com.bytedance.android.tools.proto.decode;

import com.bytedance.android.tools.decoder.core.MessageReader;
import com.bytedance.android.tools.decoder.core.ModelDecoder;

/** Implementers decode one message in read(ProtoReader). */
public interface SafeExecutor extends ModelDecoder {
    Object read(ProtoReader reader);

    @Override
    default Object decode(MessageReader reader) {
        ProtoReader r = ProtoReader.of(reader);
        try {
            return read(r);
        } finally {
            reader.adopt(r);
        }
    }
}
