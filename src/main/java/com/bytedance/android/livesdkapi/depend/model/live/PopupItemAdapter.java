/*
 * Reads a PopupItem from a MessageReader, one tag at a time. Known tags are assigned to the model,
 * and the image is read through the nested image decoder. Unknown tags are skipped, and the
 * message is closed before the model is returned.
 */
package com.bytedance.android.livesdkapi.depend.model.live;

import com.bytedance.android.live.base.model.ImageModelAdapter;
import com.bytedance.android.tools.decoder.core.MessageReader;
import com.bytedance.android.tools.decoder.core.ModelDecoder;

/**
 * Decodes a PopupItem: 1 id, 2 title, 3 text, 4 image, 5 schema url, 6 action type, 7 frame type, 8
 * width, 9 height, 10 priority, 11 extra. Other tags are skipped.
 */
public final class PopupItemAdapter implements ModelDecoder {
    public static PopupItem read(MessageReader reader) {
        PopupItem model = new PopupItem();
        // The token pairs with `endMessage` below and marks the end of this message.
        long token = reader.beginMessage();
        // Tags may arrive in any order. A tag that is absent leaves its field at the PopupItem
        // default, and a repeated tag keeps its last value.
        for (int tag = reader.nextTag(); tag != -1; tag = reader.nextTag()) {
            if (tag == 1) {
                model.id = reader.readInt64();
            } else if (tag == 2) {
                model.title = reader.readString();
            } else if (tag == 3) {
                model.text = reader.readString();
            } else if (tag == 4) {
                // The image is its own nested message, which `ImageModelAdapter.decode` reads
                // completely before the next tag is read here.
                model.image = ImageModelAdapter.decode(reader);
            } else if (tag == 5) {
                model.schemaUrl = reader.readString();
            } else if (tag == 6) {
                model.actionType = reader.readInt32();
            } else if (tag == 7) {
                model.frameType = reader.readInt32();
            } else if (tag == 8) {
                model.width = reader.readInt32();
            } else if (tag == 9) {
                model.height = reader.readInt32();
            } else if (tag == 10) {
                model.priority = reader.readInt32();
            } else if (tag == 11) {
                model.extra = reader.readString();
            } else {
                // Unknown fields are consumed so the following tag is read from the right
                // position.
                reader.skip();
            }
        }
        // Must run after the loop so the reader resumes after this message.
        reader.endMessage(token);
        return model;
    }

    @Override
    public Object decode(MessageReader reader) {
        return read(reader);
    }
}
