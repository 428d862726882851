/*
 * Reads the user at the head of a tag list into an OpenUserInfo from a MessageReader. The open id
 * and nickname are strings, and the avatar is a nested image message; other tags are skipped.
 */
package com.bytedance.android.livesdkapi.depend.model.live;

import com.bytedance.android.live.base.model.ImageModelAdapter;
import com.bytedance.android.tools.decoder.core.MessageReader;
import com.bytedance.android.tools.decoder.core.ModelDecoder;

/**
 * Decodes the user heading a tag list, an OpenUserInfo: 1 open id, 2 nick name, 3 avatar.
 * Other tags are skipped.
 */
public final class SectionHeader implements ModelDecoder {
    public static OpenUserInfo read(MessageReader reader) {
        OpenUserInfo info = new OpenUserInfo();
        long token = reader.beginMessage();
        for (int tag = reader.nextTag(); tag != -1; tag = reader.nextTag()) {
            if (tag == 1) {
                info.openId = reader.readString();
            } else if (tag == 2) {
                info.nickName = reader.readString();
            } else if (tag == 3) {
                // Only the avatar is a nested message, and ImageModelAdapter consumes it before
                // the next tag is read here.
                info.avatarThumb = ImageModelAdapter.decode(reader);
            } else {
                // Unknown fields are stepped over rather than rejected.
                reader.skip();
            }
        }
        // Closes this message so the enclosing decoder continues at its own next tag.
        reader.endMessage(token);
        return info;
    }

    @Override
    public Object decode(MessageReader reader) {
        return read(reader);
    }
}
