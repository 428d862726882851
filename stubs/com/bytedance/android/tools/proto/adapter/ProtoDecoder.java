// Replacement for the live SDK's protobuf runtime (a renamed copy, as its callers name it): a message decoder.
package com.bytedance.android.tools.proto.adapter;

import com.bytedance.android.tools.decoder.core.MessageReader;
import com.bytedance.android.tools.decoder.core.ModelDecoder;

/** Implementers decode one message in decode(ProtoReader). */
public interface ProtoDecoder extends ModelDecoder {
    Object decode(ProtoReader reader);

    @Override
    default Object decode(MessageReader reader) {
        ProtoReader r = ProtoReader.of(reader);
        try {
            return decode(r);
        } finally {
            reader.adopt(r);
        }
    }
}
