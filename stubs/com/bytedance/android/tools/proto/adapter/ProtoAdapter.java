// Replacement for the live SDK's protobuf runtime (a renamed copy, as its callers name it): a message decoder.
package com.bytedance.android.tools.proto.adapter;

import com.bytedance.android.tools.decoder.core.MessageReader;
import com.bytedance.android.tools.decoder.core.ModelDecoder;

/** Its copies name the decoding method decode or decodeAny; an implementer overrides one of them and each of the others leads to it. */
public interface ProtoAdapter extends ModelDecoder {
    default Object decode(ProtoReader reader) {
        return decodeAny(reader);
    }

    default Object decodeAny(ProtoReader reader) {
        return decode(reader);
    }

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
