// Replacement for the live SDK's protobuf runtime (a renamed copy, as its callers name it): the protobuf wire reader.
package com.bytedance.android.tools.proto.runtime;

import com.bytedance.android.tools.decoder.core.MessageReader;

public class ProtoReader extends MessageReader {
    public ProtoReader(byte[] bytes) {
        super(bytes);
    }

    private ProtoReader() {
    }

    /** The reader itself, or one that takes over another reader's input and position. */
    public static ProtoReader of(MessageReader reader) {
        if (reader instanceof ProtoReader) {
            return (ProtoReader) reader;
        }
        ProtoReader r = new ProtoReader();
        r.adopt(reader);
        return r;
    }
}
