package com.bytedance.android.live.base.model;

import com.bytedance.android.tools.adapter.base.Adapter;
import com.bytedance.android.tools.decoder.core.MessageReader;

/**
 * Decodes the text content of an ImageModel on its own.
 */
public final class ImageContentAdapter implements Adapter {

    public static ImageModel.Content decode(MessageReader reader) {
        return ImageModelAdapter.decodeContent(reader);
    }
}
