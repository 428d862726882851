/*
 * Lets a FeedMessage.Item be decoded through ModelDecoder by handing the reader to Item.parseFrom,
 * which steps over every field.
 */
package com.bytedance.android.livesdkapi.message;

import com.bytedance.android.tools.decoder.core.MessageReader;
import com.bytedance.android.tools.decoder.core.ModelDecoder;

/**
 * Decodes a FeedMessage.Item.
 */
public final class FeedItemAdapter implements ModelDecoder {
    @Override
    public Object decode(MessageReader reader) {
        return FeedMessage.Item.parseFrom(reader);
    }
}
