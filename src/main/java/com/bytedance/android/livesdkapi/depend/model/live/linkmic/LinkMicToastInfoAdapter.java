/*
 * Builds a LinkMicToastInfo by reading three string tags from one nested message. read is the
 * static entry other decoders call, and decode wraps it for the ModelDecoder interface.
 */
package com.bytedance.android.livesdkapi.depend.model.live.linkmic;

import com.bytedance.android.tools.decoder.core.MessageReader;
import com.bytedance.android.tools.decoder.core.ModelDecoder;

/**
 * Decodes a LinkMicToastInfo: 1 link-mic id, 2 open id, 3 toast text. Other tags are skipped.
 */
public final class LinkMicToastInfoAdapter implements ModelDecoder {
    public static LinkMicToastInfo read(MessageReader reader) {
        LinkMicToastInfo model = new LinkMicToastInfo();
        long token = reader.beginMessage();
        for (int tag = reader.nextTag(); tag != -1; tag = reader.nextTag()) {
            // Each read overwrites the field, so if a tag appears twice the later string wins.
            if (tag == 1) {
                model.linkmicIdStr = reader.readString();
            } else if (tag == 2) {
                model.openId = reader.readString();
            } else if (tag == 3) {
                model.toastMsg = reader.readString();
            } else {
                // Skipping an unknown tag steps over its value so the next nextTag call lands on a
                // real tag.
                reader.skip();
            }
        }
        reader.endMessage(token);
        return model;
    }

    @Override
    public Object decode(MessageReader reader) {
        return read(reader);
    }
}
