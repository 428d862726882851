/*
 * Hands the reader straight to ImageModelAdapter.decode and returns its ImageModel unchanged, so
 * field and null rules live there.
 */
package com.bytedance.android.livesdkapi.message;

import com.bytedance.android.live.base.model.ImageModel;
import com.bytedance.android.live.base.model.ImageModelAdapter;
import com.bytedance.android.tools.decoder.core.MessageReader;

/**
 * Reads an image field of a message.
 */
public final class MessageFieldParser {
    public static ImageModel parse(MessageReader reader) {
        return ImageModelAdapter.decode(reader);
    }
}
