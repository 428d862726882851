package com.bytedance.android.livesdkapi.depend.model.live;

import com.bytedance.android.tools.decoder.core.MessageReader;
import com.bytedance.android.tools.decoder.core.ModelDecoder;

/**
 * Decodes a LiveBasicInfo; it has no fields yet, so the message is stepped over.
 */
public final class LiveBasicInfoAdapter implements ModelDecoder {
    @Override
    public Object decode(MessageReader reader) {
        long token = reader.beginMessage();
        for (int tag = reader.nextTag(); tag != -1; tag = reader.nextTag()) {
            reader.skip();
        }
        reader.endMessage(token);
        return new LiveBasicInfo();
    }
}
