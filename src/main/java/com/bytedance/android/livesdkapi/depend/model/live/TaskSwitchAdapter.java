/*
 * Builds a TaskSwitch by walking the tags of one nested message between beginMessage and
 * endMessage. read is static so other decoders can call it inline, and decode only wraps it for
 * the ModelDecoder interface.
 */
package com.bytedance.android.livesdkapi.depend.model.live;

import com.bytedance.android.tools.decoder.core.MessageReader;
import com.bytedance.android.tools.decoder.core.ModelDecoder;

/**
 * Decodes a TaskSwitch: 1 whether tasks are on. Other tags are skipped.
 */
public final class TaskSwitchAdapter implements ModelDecoder {
    public static TaskSwitch read(MessageReader reader) {
        TaskSwitch model = new TaskSwitch();
        long token = reader.beginMessage();
        // nextTag gives -1 at the end of the message; with no tag 1, enableTask keeps whatever
        // value the new TaskSwitch started with.
        for (int tag = reader.nextTag(); tag != -1; tag = reader.nextTag()) {
            if (tag == 1) {
                model.enableTask = reader.readBool();
            } else {
                reader.skip();
            }
        }
        // Takes the token beginMessage returned, so each begin must be paired with this end.
        reader.endMessage(token);
        return model;
    }

    @Override
    public Object decode(MessageReader reader) {
        return read(reader);
    }
}
