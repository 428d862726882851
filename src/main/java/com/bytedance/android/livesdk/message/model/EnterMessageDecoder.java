/*
 * Builds an EnterMessage from a MessageReader by dispatching each tag to a field reader. Nested
 * parts (header, user, rich text, effect config, image) are read by their own decoders on the same
 * reader, between this decoder's beginMessage and endMessage.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.live.base.model.ImageModelAdapter;
import com.bytedance.android.live.base.model.user.UserAdapter;
import com.bytedance.android.livesdkapi.message.BaseMessageDecoder;
import com.bytedance.android.livesdkapi.message.TextDecoder;
import com.bytedance.android.tools.decoder.core.MessageReader;
import com.bytedance.android.tools.decoder.core.ModelDecoder;

/**
 * Decodes an EnterMessage: 1 header, 2 user, 3 anchor display text, 4 effect config, 5 background
 * image. Other tags are skipped.
 */
public final class EnterMessageDecoder implements ModelDecoder {
    public static EnterMessage read(MessageReader reader) {
        EnterMessage model = new EnterMessage();
        long token = reader.beginMessage();
        for (int tag = reader.nextTag(); tag != -1; tag = reader.nextTag()) {
            if (tag == 1) {
                // Fills the common header that BaseMessage reads. Without tag 1, baseMessage stays
                // null and getMessageId() returns 0.
                model.baseMessage = BaseMessageDecoder.decode(reader);
            } else if (tag == 2) {
                model.user = UserAdapter.parseFrom(reader);
            } else if (tag == 3) {
                model.anchorDisplayText = TextDecoder.decodeRichText(reader);
            } else if (tag == 4) {
                // Delegates to EnterEffectConfigDecoder.read, which opens and closes its own
                // nested message on this reader.
                model.enterEffectConfig = EnterEffectConfigDecoder.read(reader);
            } else if (tag == 5) {
                model.backgroundImage = ImageModelAdapter.decode(reader);
            } else {
                // Unknown tags are skipped, so the loop stays on field boundaries and reaches the
                // -1 end.
                reader.skip();
            }
        }
        // Pairs with the beginMessage call that gave this token.
        reader.endMessage(token);
        return model;
    }

    @Override
    public Object decode(MessageReader reader) {
        return read(reader);
    }
}
