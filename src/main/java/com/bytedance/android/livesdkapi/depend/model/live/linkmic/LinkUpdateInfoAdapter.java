/*
 * Builds a LinkUpdateInfo whose updateInfo map is filled from repeated tag-3 entries, each a
 * nested message with its own key and value. read is the static entry, and decode wraps it for
 * ModelDecoder.
 */
package com.bytedance.android.livesdkapi.depend.model.live.linkmic;

import com.bytedance.android.tools.decoder.core.MessageReader;
import com.bytedance.android.tools.decoder.core.ModelDecoder;

import java.util.HashMap;

/**
 * Decodes a LinkUpdateInfo: 1 from open id, 2 to open id, 3 update info entries (1 key, 2 value).
 * Other tags are skipped.
 */
public final class LinkUpdateInfoAdapter implements ModelDecoder {
    public static LinkUpdateInfo read(MessageReader reader) {
        LinkUpdateInfo model = new LinkUpdateInfo();
        // The map is made before any tag is read, so it is never null, even when the message has
        // no tag 3.
        model.updateInfo = new HashMap<>();
        long token = reader.beginMessage();
        for (int tag = reader.nextTag(); tag != -1; tag = reader.nextTag()) {
            if (tag == 1) {
                model.fromOpenId = reader.readString();
            } else if (tag == 2) {
                model.toOpenId = reader.readString();
            } else if (tag == 3) {
                // Each entry has its own begin/end token inside the outer message's token.
                long entry = reader.beginMessage();
                String key = null;
                String value = null;
                for (int t = reader.nextTag(); t != -1; t = reader.nextTag()) {
                    if (t == 1) {
                        key = reader.readString();
                    } else if (t == 2) {
                        value = reader.readString();
                    } else {
                        reader.skip();
                    }
                }
                // Closing the entry before the put lets the outer loop resume with the next outer
                // tag.
                reader.endMessage(entry);
                // An entry missing its key or its value is dropped. A repeated key keeps the later
                // value: entries (a, 1) then (a, 2) leave a mapped to 2.
                if (key != null && value != null) {
                    model.updateInfo.put(key, value);
                }
            } else {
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
