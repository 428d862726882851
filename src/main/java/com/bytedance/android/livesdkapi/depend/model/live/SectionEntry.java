/*
 * Reads one tag of a tag list into a LiveTagInfo from a MessageReader. Both images are nested
 * messages read through ImageModelAdapter, while the colour and content are read as plain strings.
 */
package com.bytedance.android.livesdkapi.depend.model.live;

import com.bytedance.android.live.base.model.ImageModelAdapter;
import com.bytedance.android.tools.decoder.core.MessageReader;
import com.bytedance.android.tools.decoder.core.ModelDecoder;

/**
 * Decodes a tag of a tag list, a LiveTagInfo: 1 background image, 2 icon, 3 font colour,
 * 4 content. Other tags are skipped.
 */
public final class SectionEntry implements ModelDecoder {
    public static LiveTagInfo read(MessageReader reader) {
        LiveTagInfo info = new LiveTagInfo();
        long token = reader.beginMessage();
        for (int tag = reader.nextTag(); tag != -1; tag = reader.nextTag()) {
            if (tag == 1) {
                // The background image and icon (tag 2) are each decoded as nested messages; a
                // repeated tag replaces the earlier image.
                info.bgImage = ImageModelAdapter.decode(reader);
            } else if (tag == 2) {
                info.iconImage = ImageModelAdapter.decode(reader);
            } else if (tag == 3) {
                // The colour is kept as the string it arrives as, and nothing parses it here.
                info.fontColor = reader.readString();
            } else if (tag == 4) {
                info.content = reader.readString();
            } else {
                // Skips any tag other than 1 to 4, which keeps the reader aligned with the fields
                // that follow.
                reader.skip();
            }
        }
        // Must match the `beginMessage` token so the reader resumes after this tag entry.
        reader.endMessage(token);
        return info;
    }

    @Override
    public Object decode(MessageReader reader) {
        return read(reader);
    }
}
