package com.bytedance.android.live.base.model;

import com.bytedance.android.tools.decoder.core.MessageReader;

/**
 * One short touch area of a room; none of its fields is read yet, so decoding steps over them.
 */
public class ShortTouchArea {
    public static ShortTouchArea decode(MessageReader reader) {
        long token = reader.beginMessage();
        for (int tag = reader.nextTag(); tag != -1; tag = reader.nextTag()) {
            reader.skip();
        }
        reader.endMessage(token);
        return new ShortTouchArea();
    }
}
