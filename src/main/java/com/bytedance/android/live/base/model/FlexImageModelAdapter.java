package com.bytedance.android.live.base.model;

import com.bytedance.android.tools.adapter.base.Adapter;
import com.bytedance.android.tools.decoder.core.MessageReader;

/**
 * Decodes a FlexImageModel; it has the fields of an ImageModel.
 */
public final class FlexImageModelAdapter implements Adapter {
    public static FlexImageModel decode(MessageReader reader) {
        return ImageModelAdapter.decodeInto(reader, new FlexImageModel());
    }
}
