// Replacement for the live SDK's protobuf runtime (a renamed copy, as its callers name it): a message decoder.
package com.bytedance.android.tools.proto.reader;

import com.bytedance.android.tools.decoder.core.MessageReader;
import com.bytedance.android.tools.decoder.core.ModelDecoder;

/** Implementers decode one message in decodeObject(ProtoReader). */
public interface ProtoDecoder extends ModelDecoder {
    Object decodeObject(ProtoReader reader);

    @Override
    default Object decode(MessageReader reader) {
        ProtoReader r = ProtoReader.of(reader);
        try {
            return decodeObject(r);
        } finally {
            reader.adopt(r);
        }
    }
}
