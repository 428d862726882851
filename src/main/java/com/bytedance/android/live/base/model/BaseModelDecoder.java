package com.bytedance.android.live.base.model;

import com.bytedance.android.live.base.model.common.BaseModel;
import com.bytedance.android.tools.decoder.core.MessageReader;

/**
 * Reads a BaseModel; it has no fields, so the message is stepped over.
 */
public final class BaseModelDecoder {
    public static BaseModel parse(MessageReader reader) {
        long token = reader.beginMessage();
        for (int tag = reader.nextTag(); tag != -1; tag = reader.nextTag()) {
            reader.skip();
        }
        reader.endMessage(token);
        return new BaseModel();
    }
}
