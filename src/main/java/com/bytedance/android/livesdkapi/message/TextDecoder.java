/*
 * decode and decodeRichText share decodeInto, which fills whichever DisplayText it is given and
 * returns that same object. The two entries differ only in the type they create.
 */
package com.bytedance.android.livesdkapi.message;

import com.bytedance.android.tools.decoder.core.MessageReader;

/**
 * Decodes a DisplayText: 1 key, 2 default pattern. Other tags are skipped.
 */
public final class TextDecoder {
    public static DisplayText decode(MessageReader reader) {
        return decodeInto(reader, new DisplayText());
    }

    public static RichText decodeRichText(MessageReader reader) {
        return decodeInto(reader, new RichText());
    }

    /**
     * The type parameter lets decodeRichText get a RichText back without a cast.
     */
    private static <T extends DisplayText> T decodeInto(MessageReader reader, T text) {
        long token = reader.beginMessage();
        for (int tag = reader.nextTag(); tag != -1; tag = reader.nextTag()) {
            if (tag == 1) {
                text.key = reader.readString();
            } else if (tag == 2) {
                // If a tag repeats, the later string overwrites the earlier one.
                text.defaultPattern = reader.readString();
            } else {
                reader.skip();
            }
        }
        reader.endMessage(token);
        return text;
    }
}
