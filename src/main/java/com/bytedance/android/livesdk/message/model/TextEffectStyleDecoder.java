/*
 * Reads one text effect style from a MessageReader into a new TextEffectConfig.TextEffectStyle,
 * matching each tag to a field. Rich text and the background image go through their own decoders
 * on the same reader. Numbers are read directly, and colours are read as strings. The static read
 * is the shared entry point, and decode wraps it for ModelDecoder.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.live.base.model.ImageModelAdapter;
import com.bytedance.android.livesdkapi.message.TextDecoder;
import com.bytedance.android.tools.decoder.core.MessageReader;
import com.bytedance.android.tools.decoder.core.ModelDecoder;

/**
 * Decodes a TextEffectStyle: 1 text, 2 background, 3 start, 4 duration, 5 x, 6 y, 7 width, 8
 * height, 9 font size, 10 shadow colour, 11 shadow dx, 12 shadow dy, 13 shadow radius, 14 stroke
 * colour, 15 stroke width. Other tags are skipped.
 */
public final class TextEffectStyleDecoder implements ModelDecoder {
    /**
     * Static, so a decoder of the enclosing config can read each style inline without an instance.
     */
    public static TextEffectConfig.TextEffectStyle read(MessageReader reader) {
        TextEffectConfig.TextEffectStyle model = new TextEffectConfig.TextEffectStyle();
        long token = reader.beginMessage();
        // The loop ends when nextTag returns -1. Tags that never appear leave their fields at 0 or
        // null, and a repeated tag overwrites the earlier value.
        for (int tag = reader.nextTag(); tag != -1; tag = reader.nextTag()) {
            if (tag == 1) {
                model.text = TextDecoder.decodeRichText(reader);
            } else if (tag == 2) {
                model.background = ImageModelAdapter.decode(reader);
            } else if (tag == 3) {
                // Start and duration are read as 64-bit values; every other number in this style
                // is read as 32-bit.
                model.start = reader.readInt64();
            } else if (tag == 4) {
                model.duration = reader.readInt64();
            } else if (tag == 5) {
                model.x = reader.readInt32();
            } else if (tag == 6) {
                model.y = reader.readInt32();
            } else if (tag == 7) {
                model.width = reader.readInt32();
            } else if (tag == 8) {
                model.height = reader.readInt32();
            } else if (tag == 9) {
                model.textFontSize = reader.readInt32();
            } else if (tag == 10) {
                // Colours are kept as the string they arrive in, with no parsing here. The stroke
                // colour at tag 14 is handled the same way.
                model.shadowColor = reader.readString();
            } else if (tag == 11) {
                model.shadowDx = reader.readInt32();
            } else if (tag == 12) {
                model.shadowDy = reader.readInt32();
            } else if (tag == 13) {
                model.shadowRadius = reader.readInt32();
            } else if (tag == 14) {
                model.strokeColor = reader.readString();
            } else if (tag == 15) {
                model.strokeWidth = reader.readInt32();
            } else {
                // Skipping the value of an unknown tag keeps the reader on the next field's tag.
                reader.skip();
            }
        }
        // Closes the nested message with the token from beginMessage, so a caller's reader
        // continues after this style.
        reader.endMessage(token);
        return model;
    }

    @Override
    public Object decode(MessageReader reader) {
        return read(reader);
    }
}
